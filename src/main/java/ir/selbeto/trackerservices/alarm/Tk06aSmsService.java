/*
 * Builds text commands for a GPS tracker and sends them by SMS to the tracker's own mobile number,
 * with one static method per command. Each method follows the same path. It returns silently when
 * the tracker or SmsManager is null, formats a hash-delimited command, passes it through
 * DataUtil.translateToNumber, formats the destination with DataUtil.formatNumber, sends it and
 * reports the outcome with a Toast. Only IllegalArgumentException is caught, so any other
 * exception reaches the caller. No state is kept between calls, so the methods can be called in
 * any order.
 */
package ir.selbeto.trackerservices.alarm;

import android.app.Activity;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.widget.Toast;

import ir.selbeto.trackerservices.model.Tracker;
import ir.selbeto.trackerservices.utils.DataUtil;

public class Tk06aSmsService {

    /**
     * The private constructor blocks instantiation, since every member is static.
     */
    private Tk06aSmsService() {
    }

    /**
     * Toast text shown after sendTextMessage returns without throwing; it means the SMS was handed
     * to the platform, not that the tracker acted on it.
     */
    static final String message = "درخواست ارسال شد";
    /**
     * Shown when sending throws IllegalArgumentException while the tracker still has a non-empty
     * mobile number.
     */
    static final String error_message = "خطا در ارسال ";
    /**
     * Shown instead of error_message when tracker.Mobile is null or empty; the check is made on
     * the raw field, not on the formatted number.
     */
    static final String empty_mobile_message = "شماره موبایل ردیاب خالی است.";

    // دستور ثبت شماره ادمین در دستگاه
    public static void defineAdmin(Activity activity, SmsManager smsManager, Tracker tracker, String adminMobile) {
        // A null tracker or SmsManager ends the call with no SMS and no toast, so the user gets no
        // feedback at all in that case.
        if (tracker == null || smsManager == null)
            return;

        try {
            // With password 1234 and admin number N, the text before translateToNumber is
            // #admin#1234#N#. String.format writes a null password or null adminMobile as the word
            // null.
            String text = DataUtil.translateToNumber(String.format("#admin#%s#%s#", tracker.Password, adminMobile));

            // The raw tracker.Mobile is passed through formatNumber, and the SMS is addressed to
            // whatever that returns.
            String phone = DataUtil.formatNumber(tracker.Mobile);
            // No sent or delivery PendingIntents are passed, so the app gets no delivery result.
            // sendTextMessage rejects an empty destination or empty text with
            // IllegalArgumentException, which the catch below turns into a toast.
            smsManager.sendTextMessage(phone, null, text, null, null);
            // A null activity still sends the SMS and only skips the toast, so callers without a
            // screen can use the method.
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        } catch (IllegalArgumentException ignored) {
            if (activity != null) {
                // An empty tracker number gets the specific hint; any other
                // IllegalArgumentException falls back to the generic error text.
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    // دستور حذف شماره ادمین از دستگاه
    public static void removeAdmin(Activity activity, SmsManager smsManager, Tracker tracker, String adminMobile) {
        // Same guard as defineAdmin: nothing is sent and nothing is shown when either argument is
        // null.
        if (tracker == null || smsManager == null)
            return;

        try {
            // Same shape as defineAdmin, with the noadmin keyword in place of admin, so password
            // 1234 and number N give #noadmin#1234#N#.
            String text = DataUtil.translateToNumber(String.format("#noadmin#%s#%s#", tracker.Password, adminMobile));
            String phone = DataUtil.formatNumber(tracker.Mobile);
            smsManager.sendTextMessage(phone, null, text, null, null);
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        } catch (IllegalArgumentException ignored) {
            if (activity != null) {
                // The error toast choice repeats the defineAdmin rule.
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    // ** فعال کردن زنگ روشن شدن ماشین :
    public static void activateCarTurnOnAlarm(Activity activity, SmsManager smsManager, Tracker tracker) {
        if (tracker == null || smsManager == null)
            return;

        try {
            String text = DataUtil.translateToNumber(String.format("#ACC#ON#", tracker.Password));
            String phone = DataUtil.formatNumber(tracker.Mobile);
            smsManager.sendTextMessage(phone, null, text, null, null);
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        } catch (IllegalArgumentException ignored) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    // ** غیر فعال کردن زنگ روشن شدن ماشین :
    public static void deactivateCarTurnOnAlarm(Activity activity, SmsManager smsManager, Tracker tracker) {
        if (tracker == null || smsManager == null)
            return;

        try {
            String text = DataUtil.translateToNumber(String.format("#ACC#OFF#", tracker.Password));
            String phone = DataUtil.formatNumber(tracker.Mobile);
            smsManager.sendTextMessage(phone, null, text, null, null);
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        } catch (IllegalArgumentException ignored) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    // ارسال موقعیت ماشین
    public static void getCarLocation(Activity activity, SmsManager smsManager, Tracker tracker) {
        if (tracker == null || smsManager == null)
            return;

        try {
            // Password 1234 yields #smslink#1234#. The method returns as soon as the message is
            // handed to SmsManager and does not wait for or read any answer.
            String text = DataUtil.translateToNumber(String.format("#smslink#%s#", tracker.Password));
            String phone = DataUtil.formatNumber(tracker.Mobile);
            smsManager.sendTextMessage(phone, null, text, null, null);
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        } catch (IllegalArgumentException ignored) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    // وصل شدن به ماشین و استماع صدای محیط
    public static void activateCarVoice(Activity activity, SmsManager smsManager, Tracker tracker) {
        if (tracker == null || smsManager == null)
            return;

        try {
            // Password 1234 yields #monitor#1234#.
            String text = DataUtil.translateToNumber(String.format("#monitor#%s#", tracker.Password));
            String phone = DataUtil.formatNumber(tracker.Mobile);
            smsManager.sendTextMessage(phone, null, text, null, null);
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        } catch (IllegalArgumentException ignored) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    // قطع اتصال از ماشین
    public static void deactivateCarVoice(Activity activity, SmsManager smsManager, Tracker tracker) {
        if (tracker == null || smsManager == null)
            return;

        try {
            // Listening is ended by sending the tracker keyword, for example #tracker#1234#,
            // rather than a dedicated off word; this class has no other command for it.
            String text = DataUtil.translateToNumber(String.format("#tracker#%s#", tracker.Password));
            String phone = DataUtil.formatNumber(tracker.Mobile);
            smsManager.sendTextMessage(phone, null, text, null, null);
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        } catch (IllegalArgumentException ignored) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    // فعال کردن آلارم بیش از حد سرعت
    public static void activateCarOverSpeed(Activity activity, SmsManager smsManager, Tracker tracker, int maxSpeed) {
        if (tracker == null || smsManager == null)
            return;

        try {
            // %d writes maxSpeed as a plain decimal with no range check, so 80 with password 1234
            // gives #SPEED#1234#80#. Zero or negative values are sent as written.
            String text = DataUtil.translateToNumber(String.format("#SPEED#%s#%d#", tracker.Password, maxSpeed));
            String phone = DataUtil.formatNumber(tracker.Mobile);
            smsManager.sendTextMessage(phone, null, text, null, null);
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        } catch (IllegalArgumentException ignored) {
            if (activity != null) {
                // Even with a valid speed, an empty tracker number still reaches this branch
                // through the IllegalArgumentException from the send.
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    // غیر فعال کرن آلارم بیش از حد سرعت
    public static void deactivateCarOverSpeed(Activity activity, SmsManager smsManager, Tracker tracker) {
        if (tracker == null || smsManager == null)
            return;

        try {
            // The NOSPEED command carries only the password, for example #NOSPEED#1234#, with no
            // limit value.
            String text = DataUtil.translateToNumber(String.format("#NOSPEED#%s#", tracker.Password));
            String phone = DataUtil.formatNumber(tracker.Mobile);
            smsManager.sendTextMessage(phone, null, text, null, null);
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        } catch (IllegalArgumentException ignored) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    // ** فعال کردن قطع سوخت ماشین :
    public static void activateCarPowerOff(Activity activity, SmsManager smsManager, Tracker tracker) {
        if (tracker == null || smsManager == null)
            return;

        try {
            // stopoil and supplyoil, in deactivateCarPowerOff, form an on/off pair. Both carry
            // only the password, for example #stopoil#1234#.
            String text = DataUtil.translateToNumber(String.format("#stopoil#%s#", tracker.Password));
            String phone = DataUtil.formatNumber(tracker.Mobile);
            smsManager.sendTextMessage(phone, null, text, null, null);
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        } catch (IllegalArgumentException ignored) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    // ** غیر فعال کردن قطع سوخت ماشین :
    public static void deactivateCarPowerOff(Activity activity, SmsManager smsManager, Tracker tracker) {
        if (tracker == null || smsManager == null)
            return;

        try {
            // Password 1234 yields #supplyoil#1234#, which undoes the command sent by
            // activateCarPowerOff.
            String text = DataUtil.translateToNumber(String.format("#supplyoil#%s#", tracker.Password));
            String phone = DataUtil.formatNumber(tracker.Mobile);
            smsManager.sendTextMessage(phone, null, text, null, null);
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        } catch (IllegalArgumentException ignored) {
            if (activity != null) {
                // As in every method here, the toast is only a local report; the tracker's state
                // is never read back.
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }
}
