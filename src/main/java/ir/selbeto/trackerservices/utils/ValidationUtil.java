/*
 * Checks network reachability and validates user input: a 10-digit national code with its check
 * digit, mobile numbers and 16-digit charge PINs. Each method stands alone and keeps no state.
 */
package ir.selbeto.trackerservices.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidationUtil {

    /**
     * Reports true when the active network is connected or connecting; this reflects only the
     * device's network state, not whether a remote host can be reached.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
    /**
     * Runs a single system ping and blocks until it exits; exit code 0 means a reply came back.
     * The host comes from the tracker.ping.host system property, with a default used when the
     * property is unset. An I/O error or an interrupt gives false.
     */
    public static boolean isOnline() {
        Runtime runtime = Runtime.getRuntime();
        try {
            Process ipProcess = runtime.exec("/system/bin/ping -c 1 " + System.getProperty("tracker.ping.host", "8.8.8.8"));
            int     exitValue = ipProcess.waitFor();
            return (exitValue == 0);
        } catch (IOException e)          { e.printStackTrace(); }
        catch (InterruptedException e) { e.printStackTrace(); }
        return false;
    }
    /**
     * Rejects empty input, anything other than ten digits, and codes made of one repeated digit,
     * then checks the last digit. The first nine digits are weighted 10 down to 2 and summed; a
     * remainder below 2 must equal the control digit, otherwise the control digit must be 11 minus
     * the remainder. For "0012345679" the sum is 112, the remainder is 2, and 11 - 2 = 9 matches.
     */
    public static Boolean isValidNationalCode(String nationalCode) {
        String REGEX = "\\d{10}";
        Pattern PATTERN = Pattern.compile(REGEX);
        Boolean isValid = true;
        if (TextUtils.isEmpty(nationalCode)) {
            isValid = false;
        } else {
            if (nationalCode.length() != 10) {
                isValid = false;
            } else {
                Matcher matcher = PATTERN.matcher(nationalCode);
                if (!matcher.matches()) {
                    isValid = false;
                } else {
                    String[] invalidNids = {"0000000000", "1111111111", "2222222222", "3333333333", "4444444444",
                            "5555555555", "6666666666", "7777777777", "8888888888", "9999999999"};
                    if (Arrays.asList(invalidNids).contains(nationalCode)) isValid = false;
                    else {
                        int sum = 0;
                        char[] numberArray = nationalCode.toCharArray();
                        sum += (Character.getNumericValue(numberArray[0])) * 10;
                        sum += (Character.getNumericValue(numberArray[1])) * 9;
                        sum += (Character.getNumericValue(numberArray[2])) * 8;
                        sum += (Character.getNumericValue(numberArray[3])) * 7;
                        sum += (Character.getNumericValue(numberArray[4])) * 6;
                        sum += (Character.getNumericValue(numberArray[5])) * 5;
                        sum += (Character.getNumericValue(numberArray[6])) * 4;
                        sum += (Character.getNumericValue(numberArray[7])) * 3;
                        sum += (Character.getNumericValue(numberArray[8])) * 2;
                        int controlDigit = Character.getNumericValue(numberArray[9]);
                        int lastDigit = sum % 11;
                        if (lastDigit < 2) {
                            if (controlDigit != lastDigit) isValid = false;
                        } else if (11 - lastDigit != controlDigit) isValid = false;
                    }
                }
            }
        }
        return isValid;
    }
    /**
     * Accepts 09, a listed two-digit operator group, then 3 and 4 digits with optional hyphens, so
     * "09123456789" and "0912-345-6789" both pass. The whole string must match.
     */
    public static boolean isValidMobileNumber(String MobileNumber) {
        Pattern pattern = Pattern.compile("09(0[1-5]|1[0-9]|3[0-9]|2[0-2]|9[0-9])-?[0-9]{3}-?[0-9]{4}");
        Matcher matcher = pattern.matcher(MobileNumber);

        if (matcher.matches())
            return true;
        else
            return false;
    }
    /**
     * Accepts exactly 16 ASCII digits with no separators.
     */
    public static boolean isValidpinCodeCharge(String pincode) {
        Pattern pattern = Pattern.compile("[0-9]{16}");
        Matcher matcher = pattern.matcher(pincode);

        if (matcher.matches())
            return true;
        else
            return false;
    }
}
