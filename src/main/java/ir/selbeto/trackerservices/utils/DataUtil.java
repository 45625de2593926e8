package ir.selbeto.trackerservices.utils;

/**
 * Digit conversion between Persian and ASCII, the SMS address form of a phone number, and the
 * mobile and national code checks (those live in ValidationUtil).
 */
public class DataUtil {

    /**
     * ASCII digits become Persian digits; every other character stays.
     */
    public static String toPersianNumber(String text) {
        if (text == null)
            return null;
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9')
                builder.append((char) ('\u06F0' + (c - '0')));
            else
                builder.append(c);
        }
        return builder.toString();
    }

    /**
     * Persian (U+06F0..U+06F9) and Arabic-Indic (U+0660..U+0669) digits become ASCII digits; every
     * other character stays.
     */
    public static String translateToNumber(String text) {
        if (text == null)
            return null;
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '\u06F0' && c <= '\u06F9')
                builder.append((char) ('0' + (c - '\u06F0')));
            else if (c >= '\u0660' && c <= '\u0669')
                builder.append((char) ('0' + (c - '\u0660')));
            else
                builder.append(c);
        }
        return builder.toString();
    }

    /**
     * The number as an SMS address in the international form the inbox stores, e.g. "۰۹۱۲ ۳۴۵ ۶۷۸۹",
     * "09123456789", "989123456789" and "00989123456789" all give "+989123456789". Other forms
     * (short codes, numbers already starting with "+") keep their digits. An empty or null number
     * is returned as it is.
     */
    public static String formatNumber(String number) {
        if (number == null || number.trim().isEmpty())
            return number;
        String digits = translateToNumber(number).trim();
        boolean plus = digits.startsWith("+");
        digits = digits.replaceAll("[^0-9]", "");
        if (plus)
            return "+" + digits;
        if (digits.startsWith("0098"))
            return "+" + digits.substring(2);
        if (digits.startsWith("98") && digits.length() == 12)
            return "+" + digits;
        if (digits.startsWith("09") && digits.length() == 11)
            return "+98" + digits.substring(1);
        if (digits.startsWith("9") && digits.length() == 10)
            return "+98" + digits;
        return digits;
    }

    public static boolean isValidMobileNumber(String mobileNumber) {
        return ValidationUtil.isValidMobileNumber(mobileNumber);
    }

    public static Boolean isValidNationalCode(String nationalCode) {
        return ValidationUtil.isValidNationalCode(nationalCode);
    }
}
