/*
 * Exercises AntiaddictionMgr's real-name registration, payment limits and play-time allowance
 * through its string-returning API. Each test calls init and then loginOut first, so it begins
 * logged out. Play time is moved forward by idling Robolectric's main looper.
 */
package com.alvelix.plugin.customize.antiaddiction;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AntiaddictionMgrTest {
    private final AntiaddictionMgr mgr = AntiaddictionMgr.getInstance();

    @Before
    public void setUp() {
        mgr.init(RuntimeEnvironment.getApplication());
        mgr.loginOut();
    }

    /** An ID card number of someone who turned `age` today. */
    private static String idOfAge(int age) {
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -age);
        // Builds 17 digits and then appends a check character. Each digit is weighted by 2^(17-i)
        // mod 11, and the sum mod 11 indexes the character table.
        String body = "110105" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(birth.getTime()) + "001";
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (body.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        return body + "10X98765432".charAt(sum % 11);
    }

    @Test
    public void registerChecksNameAndIdCheckDigitAndKeepsAge() {
        // This number's check digit is wrong: its first 17 digits weigh to 167, and 167 % 11 = 2
        // picks X. So this call fails, and so does the next one, which has the right check but no
        // name.
        mgr.register("张三", "110105194912310021");
        mgr.register("", "11010519491231002X");
        assertEquals("false", mgr.isRegistered());
        assertEquals("guest", mgr.getUserType());
        // A lowercase x is accepted as the check character.
        mgr.register("张三", "11010519491231002x");
        assertEquals("adult", mgr.getUserType());
        mgr.register("李四", idOfAge(18));
        assertEquals("adult", mgr.getUserType());
        mgr.register("李四", idOfAge(17));
        assertEquals("minor", mgr.getUserType());
        mgr.loginOut();
        assertEquals("false", mgr.isRegistered());
    }

    @Test
    public void paymentsKeepToTheAgeLimits() {
        assertEquals("false", mgr.canPay("1"));
        mgr.register("李四", idOfAge(7));
        // At age 7 even 1 is refused, just as for a guest.
        assertEquals("false", mgr.canPay("1"));
        mgr.register("李四", idOfAge(16));
        // At age 16 a single payment may be 100 but not 100.01, with 400 as the cap.
        assertEquals("true", mgr.canPay("100"));
        assertEquals("false", mgr.canPay("100.01"));
        assertEquals("400", mgr.maxAmount());
        mgr.register("李四", idOfAge(10));
        assertEquals("200", mgr.maxAmount());
        // At age 10 a single payment of 51 is refused. The three payments total 180 of the 200
        // cap, leaving 20.
        assertEquals("false", mgr.canPay("51"));
        mgr.pay("50");
        mgr.pay("50");
        mgr.pay("80");
        assertEquals("20", mgr.leftAmount());
        assertEquals("false", mgr.canPay("30"));
        assertEquals("true", mgr.canPay("20"));
        mgr.register("张三", idOfAge(30));
        assertEquals("true", mgr.canPay("5000"));
        // An adult may pay any amount and reports -1 as the amount left.
        assertEquals("-1", mgr.leftAmount());
    }

    @Test
    public void playTimeCountsOnlyWhileResumed() {
        // A guest starts with 60 minutes, and thirty minutes of looper time after onResume leave
        // 30.
        assertEquals("60", mgr.getLeftTime());
        mgr.onResume();
        shadowOf(Looper.getMainLooper()).idleFor(30, TimeUnit.MINUTES);
        assertEquals("30", mgr.getLeftTime());
        // Registering a 12-year-old gives 60 again.
        mgr.register("李四", idOfAge(12));
        assertEquals("60", mgr.getLeftTime());
        mgr.onPause();
        // Time spent paused, and a new init, leave the 60 untouched. Two resumed hours bring it to
        // 0, not below, and an adult then reports -1.
        shadowOf(Looper.getMainLooper()).idleFor(30, TimeUnit.MINUTES);
        mgr.init(RuntimeEnvironment.getApplication());
        assertEquals("60", mgr.getLeftTime());
        mgr.onResume();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.HOURS);
        assertEquals("0", mgr.getLeftTime());
        mgr.onPause();
        mgr.register("张三", idOfAge(30));
        assertEquals("-1", mgr.getLeftTime());
    }
}
