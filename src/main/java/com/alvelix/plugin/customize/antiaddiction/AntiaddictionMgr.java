package com.alvelix.plugin.customize.antiaddiction;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import realname.RealNameService;

/**
 * Minor protection under the national rules: a player registers with name and ID card through the
 * real-name service; the kept birth date decides the user type, the daily play time (minors 90
 * minutes, guests 60, adults no limit) and the payment limits (under 8 none; 8-15: 50 a payment,
 * 200 a month; 16-17: 100 and 400; adults no limit). Play time counts between onResume and onPause
 * and starts anew each day; payments add up per month. Amounts are kept in cents.
 */
public class AntiaddictionMgr {
    static private AntiaddictionMgr instance;
    private static final String PREFS = "antiaddiction";

    private SharedPreferences prefs;
    private String birthDate = "";
    private String playDay = "";
    private long playedMs;
    private String payMonth = "";
    private long monthPaid;
    private long resumedAt = -1;

    public static AntiaddictionMgr getInstance() {
        if (instance == null) {
            instance = new AntiaddictionMgr();
        }
        return instance;
    }

    public void init(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        birthDate = prefs.getString("birthDate", "");
        playDay = prefs.getString("playDay", "");
        playedMs = prefs.getLong("playedMs", 0);
        payMonth = prefs.getString("payMonth", "");
        monthPaid = prefs.getLong("monthPaid", 0);
        resumedAt = -1;
    }

    public void onResume() {
        countPlay();
        resumedAt = SystemClock.elapsedRealtime();
    }

    public void onPause() {
        countPlay();
        resumedAt = -1;
        save();
    }

    public void onDestroy() {
        onPause();
    }

    public void register(String name, String idCard) {
        if (!RealNameService.verify(name, idCard)) {
            return;
        }
        birthDate = idCard.substring(6, 14);
        save();
    }

    public String isRegistered() {
        return birthDate.isEmpty() ? "false" : "true";
    }

    public void loginOut() {
        birthDate = "";
        save();
    }

    public String getUserType() {
        if (birthDate.isEmpty()) {
            return "guest";
        }
        return getAge() < 18 ? "minor" : "adult";
    }

    /**
     * Minutes of play left today, "-1" for adults.
     */
    public String getLeftTime() {
        String type = getUserType();
        if ("adult".equals(type)) {
            return "-1";
        }
        countPlay();
        long limitMs = ("minor".equals(type) ? 90 : 60) * 60000L;
        return String.valueOf(Math.max(0, limitMs - playedMs) / 60000L);
    }

    public String canPay(String amount) {
        long cents = toCents(amount);
        if (cents < 0) {
            return "false";
        }
        long single = getSingleLimit();
        if (single < 0) {
            return "true";
        }
        return cents <= single && cents <= getMonthLeft() ? "true" : "false";
    }

    public void pay(String amount) {
        long cents = toCents(amount);
        if (cents <= 0) {
            return;
        }
        getMonthLeft();
        monthPaid += cents;
        save();
    }

    public String maxAmount() {
        long limit = getMonthLimit();
        return limit < 0 ? "-1" : toText(limit);
    }

    public String leftAmount() {
        return getMonthLimit() < 0 ? "-1" : toText(getMonthLeft());
    }

    private int getAge() {
        int today = Integer.parseInt(now("yyyyMMdd"));
        return (today - Integer.parseInt(birthDate)) / 10000;
    }

    /** Cents a single payment may reach; -1 for no limit. Guests cannot pay. */
    private long getSingleLimit() {
        String type = getUserType();
        if ("adult".equals(type)) {
            return -1;
        }
        if ("guest".equals(type) || getAge() < 8) {
            return 0;
        }
        return getAge() < 16 ? 5000 : 10000;
    }

    /** Cents a month's payments may reach; -1 for no limit. */
    private long getMonthLimit() {
        long single = getSingleLimit();
        if (single <= 0) {
            return single;
        }
        return getAge() < 16 ? 20000 : 40000;
    }

    private long getMonthLeft() {
        String month = now("yyyyMM");
        if (!month.equals(payMonth)) {
            payMonth = month;
            monthPaid = 0;
        }
        return Math.max(0, getMonthLimit() - monthPaid);
    }

    /** Adds the play since the last count to today's total; a new day starts at 0. */
    private void countPlay() {
        String day = now("yyyyMMdd");
        if (!day.equals(playDay)) {
            playDay = day;
            playedMs = 0;
        }
        if (resumedAt >= 0) {
            long time = SystemClock.elapsedRealtime();
            playedMs += time - resumedAt;
            resumedAt = time;
        }
    }

    private void save() {
        if (prefs == null) {
            return;
        }
        prefs.edit().putString("birthDate", birthDate).putString("playDay", playDay).putLong("playedMs", playedMs)
                .putString("payMonth", payMonth).putLong("monthPaid", monthPaid).apply();
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /** The amount in cents; -1 when it is not a number or below 0. */
    private static long toCents(String amount) {
        try {
            long cents = new BigDecimal(amount.trim()).movePointRight(2).longValue();
            return cents < 0 ? -1 : cents;
        } catch (Exception e) {
            return -1;
        }
    }

    private static String toText(long cents) {
        return BigDecimal.valueOf(cents, 2).stripTrailingZeros().toPlainString();
    }
}
