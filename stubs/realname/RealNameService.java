/*
 * Stand-in for the national real-name verification service (its server is not rebuilt here): a
 * person passes when the name is given in letters (two or more, '·' allowed between them) and the
 * ID card number is a well-formed 18-character resident ID: 17 digits, a birth date that exists
 * and is not in the future, and the ISO 7064 MOD 11-2 check character (0-9 or X).
 */
package realname;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import standin.StandIn;

public class RealNameService {
    private static final String CHECK_CHARS = "10X98765432";

    public static boolean verify(String name, String idCard) {
        boolean passed = isName(name) && isIdCard(idCard);
        String shown = idCard == null || idCard.length() < 4 ? "" : "**************" + idCard.substring(idCard.length() - 4);
        StandIn.print("real-name check: " + name + " " + shown + (passed ? " passed" : " refused"));
        return passed;
    }

    private static boolean isName(String name) {
        String text = name == null ? "" : name.trim();
        return text.matches("\\p{L}+(·\\p{L}+)*") && text.replace("·", "").length() >= 2;
    }

    private static boolean isIdCard(String id) {
        if (id == null || !id.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        // ISO 7064 MOD 11-2: weight of position i (from the left, 0-based) is 2^(17-i) mod 11
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        if (CHECK_CHARS.charAt(sum % 11) != Character.toUpperCase(id.charAt(17))) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        format.setLenient(false);
        try {
            Date birth = format.parse(id.substring(6, 14));
            return id.substring(6, 8).compareTo("19") >= 0 && !birth.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
