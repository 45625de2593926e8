/*
 * Builds short text commands for a tracker, passes each one through DataUtil.translateToNumber,
 * and sends it by SMS to the number returned by DataUtil.formatNumber(tracker.Mobile). Every
 * public method is a static, independent sender: the methods share no mutable state, only the
 * three message constants, and need no call order. Each one returns silently if the tracker or the
 * SmsManager is null. Each one catches IllegalArgumentException from the send and shows the
 * empty-number toast when tracker.Mobile is null or empty, or the general error toast otherwise.
 * Exceptions of any other type are not caught.
 */
package ir.selbeto.trackerservices.alarm;

import android.app.Activity;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import ir.selbeto.trackerservices.model.Tracker;
import ir.selbeto.trackerservices.utils.DataUtil;

/**
 * Holds static members only, so callers pass the Activity, SmsManager and Tracker on every call
 * rather than keeping them in an instance.
 */
public class Gt960SmsService {

    /**
     * Toast text for a failed send when tracker.Mobile holds a non-empty value.
     */
    static final String error_message = "خطا در ارسال ";
    /**
     * Toast text for a failed send when tracker.Mobile is null or empty.
     */
    static final String empty_mobile_message = "شماره موبایل ردیاب خالی است.";
    /**
     * Toast text shown after sendTextMessage returns without throwing. Every sender uses it except
     * sosManagement, which shows its sos argument, and centerManagement, which shows nothing on
     * success.
     */
    static final String message = "درخواست ارسال شد";

    /**
     * A private constructor prevents instances, so all access goes through the static methods.
     */
    private Gt960SmsService() {

    }


    /**
     * Sends the fixed query command "where#" with no parameters.
     */
    public static void getWhereIsTracker(Activity activity, SmsManager smsManager, Tracker tracker) {

        // With no tracker there is no number to address, and with no SmsManager there is nothing
        // to send through, so the call ends before any send or toast.
        if (tracker == null) return;
        if (smsManager == null) return;

        // The try wraps both the send and the toast, so a throwing send skips the success toast
        // and goes straight to the error branch.
        try {
            String where = DataUtil.translateToNumber("where#");
            // The null service-centre address makes the send use the default SMSC. The null sent
            // and delivery intents mean no result comes back, so a success toast only shows that
            // the send call returned, not that the message was delivered.
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, where, null, null);
            // Activity is optional; a null Activity still sends the message and only suppresses
            // the toast.
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        } catch (IllegalArgumentException ex) {
            // The error toasts also need an Activity; without one, a failure passes with no
            // visible sign.
            if (activity != null) {
                // TextUtils.isEmpty is true for both null and "". A missing number therefore gets
                // the specific message, and any other argument error gets the general one.
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    // plan: 1 = add SOS number, 2 = delete SOS number, 3 = request parameters
    public static void sosManagement(Activity activity, SmsManager smsManager, Tracker tracker, String sos, int plan) {

        // Same null guards as the other senders: no send and no toast.
        if (tracker == null) return;
        if (smsManager == null) return;
        try {
            // The empty string marks "no command chosen", and the check after the branch tests for
            // it.
            String inputSms = "";
            // With sos "12345", plan 1 gives "sos,a,12345#" and plan 2 gives "sos,d,12345#". For
            // plan 3 the format string has no placeholder, so sos is ignored and the text is
            // "param#".
            if (plan == 1)
                inputSms = String.format("sos,a,%s#", sos);
            else if (plan == 2)
                inputSms = String.format("sos,d,%s#", sos);
            else if (plan == 3)
                inputSms = String.format("param#", sos);
            // Any plan other than 1, 2 or 3 leaves inputSms empty, so the method returns without
            // sending, logging or toasting.
            if (inputSms.isEmpty()) return;

            // Translation runs after formatting, so the inserted sos value goes through
            // translateToNumber along with the fixed text.
            inputSms = DataUtil.translateToNumber(inputSms);
            // The destination is the tracker's number, not the sos number; sos only appears inside
            // the message body.
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, inputSms, null, null);
            // The success toast shows the sos argument itself rather than the shared request
            // message, including for plan 3.
            if (activity != null)
                Toast.makeText(activity, sos, Toast.LENGTH_LONG).show();
        } catch (IllegalArgumentException ex) {
            // Only this method logs the failure, under the tag "GT960", before showing the toast.
            Log.d("GT960", ex.getMessage());
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    // plan: 1 = set center number, 2 = delete center number, 3 = request parameters
    public static void centerManagement(Activity activity, SmsManager smsManager, Tracker tracker, String center, int plan) {
        // A null tracker or SmsManager returns before the plan is examined.
        if (tracker == null) return;
        if (smsManager == null) return;
        try {
            String inputSms = "";
            // With center "12345", plan 1 gives "center,a,12345#". Plan 2 sends "center,d#" and
            // plan 3 sends "param#", so center is used only by plan 1.
            if (plan == 1)
                inputSms = String.format("center,a,%s#", center);
            else if (plan == 2)
                inputSms = "center,d#";
            else if (plan == 3)
                inputSms = "param#";
            // Plan values outside 1 to 3 leave the text empty and return before any send.
            if (inputSms.isEmpty()) return;

            inputSms = DataUtil.translateToNumber(inputSms);
            // No toast follows a successful send here; the user hears back from this method only
            // through the catch branch.
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, inputSms, null, null);
        } catch (IllegalArgumentException ex) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * The three ints are inserted in the order interval, speed, receiveMethod, with no range or
     * sign check.
     */
    public static void enableSpeed(Activity activity, SmsManager smsManager, Tracker tracker, int interval, int speed, int receiveMethod) {

        if (tracker == null) return;
        if (smsManager == null) return;

        try {
            // For example, interval 10, speed 80 and receiveMethod 1 give "speed,on,10,80,1#".
            // String.format uses the device's default locale for %d.
            String msg = DataUtil.translateToNumber(String.format("speed,on,%d,%d,%d#", interval, speed, receiveMethod));
            // The number is formatted from tracker.Mobile on each call, so a change to the
            // tracker's number takes effect on the next send.
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        } catch (IllegalArgumentException ex) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends the fixed "speed,off#" with no parameters; enableSpeed sends the "on" form.
     */
    public static void disableSpeed(Activity activity, SmsManager smsManager, Tracker tracker) {
        if (tracker == null) return;
        if (smsManager == null) return;
        try {
            String msg = DataUtil.translateToNumber("speed,off#");
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        } catch (IllegalArgumentException ex) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends the fixed "reset#" command with no parameters, using the same guards and toasts as the
     * other fixed-text senders.
     */
    public static void reset(Activity activity, SmsManager smsManager, Tracker tracker) {

        if (tracker == null) return;
        if (smsManager == null) return;

        try {
            String msg = DataUtil.translateToNumber("reset#");
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        } catch (IllegalArgumentException ex) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends "relay,1#"; disableRelay differs only in sending 0 instead of 1.
     */
    public static void enableRelay(Activity activity, SmsManager smsManager, Tracker tracker) {
        if (tracker == null) return;
        if (smsManager == null) return;

        try {
            String msg = DataUtil.translateToNumber("relay,1#");
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        } catch (IllegalArgumentException ex) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends "relay,0#", the counterpart of enableRelay.
     */
    public static void disableRelay(Activity activity, SmsManager smsManager, Tracker tracker) {
        if (tracker == null) return;
        if (smsManager == null) return;

        try {
            String msg = DataUtil.translateToNumber("relay,0#");
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        } catch (IllegalArgumentException ex) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Only receiveMethod varies here; the two trailing 2 values are fixed in the format string.
     */
    public static void enablePower(Activity activity, SmsManager smsManager, Tracker tracker, int receiveMethod) {

        if (tracker == null) return;
        if (smsManager == null) return;

        try {
            // For example, receiveMethod 1 gives "poweralm,on,1,2,2#".
            String msg = DataUtil.translateToNumber(String.format("poweralm,on,%d,2,2#", receiveMethod));
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        } catch (IllegalArgumentException ex) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Sends the fixed "poweralm,off#" with no parameters.
     */
    public static void disablePower(Activity activity, SmsManager smsManager, Tracker tracker) {
        if (tracker == null) return;
        if (smsManager == null) return;

        try {
            String msg = DataUtil.translateToNumber("poweralm,off#");
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        } catch (IllegalArgumentException ex) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * receiveMethod is inserted as given. Zero or negative values are not rejected here.
     */
    public static void enableSense(Activity activity, SmsManager smsManager, Tracker tracker, int receiveMethod) {

        // As in every sender, null checks come before the try, so a null tracker never reaches the
        // catch, where tracker.Mobile is read.
        if (tracker == null) return;
        if (smsManager == null) return;

        try {
            // For example, receiveMethod 1 gives "senalm,on,1#".
            String msg = DataUtil.translateToNumber(String.format("senalm,on,%d#", receiveMethod));
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        } catch (IllegalArgumentException ex) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Sends the fixed "senalm,off#"; enableSense sends the "on" form with a receiveMethod.
     */
    public static void disableSense(Activity activity, SmsManager smsManager, Tracker tracker) {
        if (tracker == null) return;
        if (smsManager == null) return;
        try {
            String msg = DataUtil.translateToNumber("senalm,off#");
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        } catch (IllegalArgumentException ex) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * receiveMethod is inserted unchecked as the single parameter.
     */
    public static void enableDoor(Activity activity, SmsManager smsManager, Tracker tracker, int receiveMethod) {

        if (tracker == null) return;
        if (smsManager == null) return;

        try {
            // For example, receiveMethod 2 gives "sergat,on,2#".
            String msg = DataUtil.translateToNumber(String.format("sergat,on,%d#", receiveMethod));
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        } catch (IllegalArgumentException ex) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Sends the fixed "sergat,off#" with no parameters.
     */
    public static void disableDoor(Activity activity, SmsManager smsManager, Tracker tracker) {
        if (tracker == null) return;
        if (smsManager == null) return;
        try {
            String msg = DataUtil.translateToNumber("sergat,off#");
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        } catch (IllegalArgumentException ex) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * receiveMethod is sent unchecked as the single parameter.
     */
    public static void enableSOS(Activity activity, SmsManager smsManager, Tracker tracker, int receiveMethod) {

        // Guards, try and catch follow the same pattern as enableSense and enableDoor; only the
        // command word differs.
        if (tracker == null) return;
        if (smsManager == null) return;

        try {
            // For example, 1 gives "sosalm,on,1#".
            String msg = DataUtil.translateToNumber(String.format("sosalm,on,%d#", receiveMethod));
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        } catch (IllegalArgumentException ex) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Sends the fixed "sosalm,off#" with no parameters.
     */
    public static void disableSOS(Activity activity, SmsManager smsManager, Tracker tracker) {
        if (tracker == null) return;
        if (smsManager == null) return;
        try {
            String msg = DataUtil.translateToNumber("sosalm,off#");
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        } catch (IllegalArgumentException ex) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * degree is followed by a fixed "1". disableAngle sends the "off" form instead.
     */
    public static void enableAngle(Activity activity, SmsManager smsManager, Tracker tracker, int degree) {

        // A null tracker or SmsManager returns before degree is formatted.
        if (tracker == null) return;
        if (smsManager == null) return;

        try {
            // For example, degree 30 gives "anglerep,on,30,1#"; negative or large values are
            // formatted as given.
            String msg = DataUtil.translateToNumber(String.format("anglerep,on,%d,1#", degree));
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        } catch (IllegalArgumentException ex) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Sends the fixed "anglerep,off#" with no parameters.
     */
    public static void disableAngle(Activity activity, SmsManager smsManager, Tracker tracker) {
        if (tracker == null) return;
        if (smsManager == null) return;
        try {
            String msg = DataUtil.translateToNumber("anglerep,off#");
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        } catch (IllegalArgumentException ex) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

}
