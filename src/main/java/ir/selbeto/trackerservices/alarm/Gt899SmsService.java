/*
 * Sends text-message commands to a tracker device whose phone number is stored on a Tracker. Every
 * public method takes the same path: return silently unless both the Tracker and the SmsManager
 * are non-null, format a command keyword with a password and an optional argument, run the text
 * through DataUtil.translateToNumber, send it to DataUtil.formatNumber(tracker.Mobile), and show a
 * toast on the Activity if one was given. The class keeps no state except three constant toast
 * texts, so methods can be called in any order and each call stands alone. If sending throws
 * IllegalArgumentException, the toast shows the empty-number text when tracker.Mobile is empty and
 * the general error text otherwise.
 */
package ir.selbeto.trackerservices.alarm;

import android.app.Activity;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.widget.Toast;

import ir.selbeto.trackerservices.model.Tracker;
import ir.selbeto.trackerservices.utils.DataUtil;

import java.util.Locale;

/**
 * Holds only static members; each command method builds its text inline rather than through a
 * shared helper, so a change to the send or error handling has to be repeated in every method.
 */
public class Gt899SmsService {
    /**
     * The private constructor keeps the class from being instantiated; callers use the static
     * methods directly.
     */
    private Gt899SmsService() {
    }

    /**
     * Shown once sendTextMessage returns without throwing, which means only that the platform
     * accepted the message; no sent or delivery report is requested, so actual delivery is never
     * confirmed.
     */
    final static String message = "درخواست ارسال شد";
    /**
     * Shown when IllegalArgumentException is caught and tracker.Mobile is non-empty, so the cause
     * was something other than a missing number, such as an empty formatted destination or empty
     * text.
     */
    final static String error_message = "خطا در ارسال ";
    /**
     * Shown when IllegalArgumentException is caught and tracker.Mobile is null or empty;
     * TextUtils.isEmpty treats both the same way.
     */
    final static String empty_mobile_message = "شماره موبایل ردیاب خالی است.";

    /**
     * Sends "Reset" with the tracker password appended and no separator; for example, Password
     * "1234" gives "Reset1234" before translation.
     */
    public static void configTracker(Activity activity, SmsManager smsManager, Tracker tracker) {
        // If either argument is null, nothing is sent and no toast appears, so the caller gets no
        // sign that the command was skipped.
        if (tracker != null && smsManager != null) {
            try {
                // Only %s placeholders appear here, so the default locale used by String.format
                // does not change the result.
                String msg = String.format("Reset%s", tracker.Password);
                // The whole formatted command, keyword and password included, is replaced by the
                // translateToNumber result, so formatting has to happen first for the password to
                // pass through it as well.
                msg = DataUtil.translateToNumber(msg);
                // A null service-centre address uses the default SMS centre, and the null sent and
                // delivery intents mean no callback ever fires. The text is sent as a single
                // message and is not split into parts here.
                smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
                // A null Activity still lets the SMS go out; only the feedback toast is dropped,
                // which lets the method run without a UI.
                if (activity != null)
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            } catch (IllegalArgumentException ex) {
                // Android's sendTextMessage throws IllegalArgumentException when the destination
                // or text is empty. This branch only chooses which toast to show, and any other
                // exception type is not caught and reaches the caller.
                if (activity != null)
                    if (TextUtils.isEmpty(tracker.Mobile))
                        Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends the "Kc" keyword with the password and the argument 1, for example "Kc1234 1". The Kc
     * family differs only in this final digit: 0, 1 or 2.
     */
    public static void sendAlarmDisable(Activity activity, SmsManager smsManager, Tracker tracker) {
        if (tracker != null && smsManager != null) {
            try {
                String msg = String.format("Kc%s 1", tracker.Password);
                msg = DataUtil.translateToNumber(msg);
                // Only the destination goes through DataUtil.formatNumber; the message body goes
                // through translateToNumber instead.
                smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
                if (activity != null)
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            } catch (IllegalArgumentException ex) {
                if (activity != null)
                    if (TextUtils.isEmpty(tracker.Mobile))
                        Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends "Kc" with the argument 0, for example "Kc1234 0". This is the same keyword as
     * sendAlarmDisable and sendAlarmAsCall, with only the digit changed.
     */
    public static void SendAlarmAsSMS(Activity activity, SmsManager smsManager, Tracker tracker) {
        if (tracker != null && smsManager != null) {
            try {
                String msg = String.format("Kc%s 0", tracker.Password);
                msg = DataUtil.translateToNumber(msg);
                smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
                if (activity != null)
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            } catch (IllegalArgumentException ex) {
                if (activity != null)
                    if (TextUtils.isEmpty(tracker.Mobile))
                        Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends "Kc" with the argument 2, for example "Kc1234 2".
     */
    public static void sendAlarmAsCall(Activity activity, SmsManager smsManager, Tracker tracker) {
        if (tracker != null && smsManager != null) {
            try {
                String msg = String.format("Kc%s 2", tracker.Password);
                msg = DataUtil.translateToNumber(msg);
                smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
                if (activity != null)
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            } catch (IllegalArgumentException ex) {
                if (activity != null)
                    if (TextUtils.isEmpty(tracker.Mobile))
                        Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends "Smslink" directly followed by the password, for example "Smslink1234". Any reply from
     * the device arrives as an incoming SMS, and nothing in this class reads it.
     */
    public static void getCarLocation(Activity activity, SmsManager smsManager, Tracker tracker) {
        if (tracker != null && smsManager != null) {
            try {
                String msg = String.format("Smslink%s", tracker.Password);
                msg = DataUtil.translateToNumber(msg);
                smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
                if (activity != null)
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            } catch (IllegalArgumentException ex) {
                if (activity != null)
                    if (TextUtils.isEmpty(tracker.Mobile))
                        Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends "Dy" followed by the password, for example "Dy1234". It is paired with
     * deactivateCarPowerOff, which uses the "Ty" keyword.
     */
    public static void activateCarPowerOff(Activity activity, SmsManager smsManager, Tracker tracker) {
        if (tracker != null && smsManager != null) {
            try {
                String msg = String.format("Dy%s", tracker.Password);
                msg = DataUtil.translateToNumber(msg);
                smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
                if (activity != null)
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            } catch (IllegalArgumentException ex) {
                if (activity != null)
                    if (TextUtils.isEmpty(tracker.Mobile))
                        Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends "Ty" followed by the password, the counterpart of the "Dy" command above.
     */
    public static void deactivateCarPowerOff(Activity activity, SmsManager smsManager, Tracker tracker) {
        if (tracker != null && smsManager != null) {
            try {
                String msg = String.format("Ty%s", tracker.Password);
                msg = DataUtil.translateToNumber(msg);
                smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
                if (activity != null)
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            } catch (IllegalArgumentException ex) {
                if (activity != null)
                    if (TextUtils.isEmpty(tracker.Mobile))
                        Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends "Acc" with the password and argument 1, for example "Acc1234 1". deactivateDoor sends
     * the same keyword with 0.
     */
    public static void activateDoor(Activity activity, SmsManager smsManager, Tracker tracker) {
        if (tracker != null && smsManager != null) {
            try {
                String msg = String.format("Acc%s 1", tracker.Password);
                msg = DataUtil.translateToNumber(msg);
                smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
                if (activity != null)
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            } catch (IllegalArgumentException ex) {
                if (activity != null)
                    if (TextUtils.isEmpty(tracker.Mobile))
                        Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends "Acc" with the password and argument 0, for example "Acc1234 0".
     */
    public static void deactivateDoor(Activity activity, SmsManager smsManager, Tracker tracker) {
        if (tracker != null && smsManager != null) {
            try {
                String msg = String.format("Acc%s 0", tracker.Password);
                msg = DataUtil.translateToNumber(msg);
                smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
                if (activity != null)
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            } catch (IllegalArgumentException ex) {
                if (activity != null)
                    if (TextUtils.isEmpty(tracker.Mobile))
                        Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends "Centernum", the password, a space and the given number, for example "Centernum1234 M"
     * for mobile "M". That number goes through translateToNumber as part of the whole text, but
     * not through formatNumber.
     */
    public static void defineAdmin(Activity activity, SmsManager smsManager, Tracker tracker, String mobile) {
        if (tracker != null && smsManager != null) {
            try {
                // The mobile argument is inserted exactly as given, with no check here, so an
                // empty value still leaves a trailing space after the password.
                String msg = String.format("Centernum%s %s", tracker.Password, mobile);
                msg = DataUtil.translateToNumber(msg);
                smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
                if (activity != null)
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            } catch (IllegalArgumentException ex) {
                if (activity != null)
                    if (TextUtils.isEmpty(tracker.Mobile))
                        Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Uses the same "Centernum" keyword as defineAdmin but without the space and number, for
     * example "Centernum1234"; only the missing argument sets this command apart.
     */
    public static void removeAdmin(Activity activity, SmsManager smsManager, Tracker tracker) {
        if (tracker != null && smsManager != null) {
            try {
                String msg = String.format("Centernum%s", tracker.Password);
                msg = DataUtil.translateToNumber(msg);
                smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
                if (activity != null)
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            } catch (IllegalArgumentException ex) {
                if (activity != null)
                    if (TextUtils.isEmpty(tracker.Mobile))
                        Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();

            }
        }
    }

    /**
     * Sends "Admin", the password, a space and the given number, for example "Admin1234 M".
     */
    public static void defineOwner(Activity activity, SmsManager smsManager, Tracker tracker, String mobile) {
        if (tracker != null && smsManager != null) {
            try {
                String msg = String.format("Admin%s %s", tracker.Password, mobile);
                msg = DataUtil.translateToNumber(msg);
                smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
                if (activity != null)
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            } catch (IllegalArgumentException ex) {
                if (activity != null)
                    if (TextUtils.isEmpty(tracker.Mobile))
                        Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends "Noadmin", the password, a space and the number to remove, for example "Noadmin1234
     * M". Unlike removeAdmin, this removal command still carries a number.
     */
    public static void removeOwner(Activity activity, SmsManager smsManager, Tracker tracker, String mobile) {
        if (tracker != null && smsManager != null) {
            try {
                String msg = String.format("Noadmin%s %s", tracker.Password, mobile);
                msg = DataUtil.translateToNumber(msg);
                smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
                if (activity != null)
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            } catch (IllegalArgumentException ex) {
                if (activity != null)
                    if (TextUtils.isEmpty(tracker.Mobile))
                        Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends "Speed", the password, a space and the speed as a decimal integer, for example speed
     * 80 gives "Speed1234 80". No range check is made, so a negative value is sent with its minus
     * sign.
     */
    public static void activateCarOverSpeed(Activity activity, SmsManager smsManager, Tracker tracker, int speed) {
        if (tracker != null && smsManager != null) {
            try {
                // String.format is called here without an explicit locale, so %d renders digits in
                // the device's default locale before translateToNumber runs, unlike the vibration
                // commands, which pin Locale.ENGLISH.
                String msg = String.format("Speed%s %d", tracker.Password, speed);
                msg = DataUtil.translateToNumber(msg);
                smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
                if (activity != null)
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            } catch (IllegalArgumentException ex) {
                if (activity != null)
                    if (TextUtils.isEmpty(tracker.Mobile))
                        Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends the same "Speed" command with the value 0, for example "Speed1234 0". A zero speed is
     * how this class turns the over-speed setting off.
     */
    public static void deactivateCarOverSpeed(Activity activity, SmsManager smsManager, Tracker tracker) {
        if (tracker != null && smsManager != null) {
            try {
                // The literal 0 goes through %d in the default locale, exactly as in
                // activateCarOverSpeed.
                String msg = String.format("Speed%s %d", tracker.Password, 0);
                msg = DataUtil.translateToNumber(msg);
                smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
                if (activity != null)
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            } catch (IllegalArgumentException ex) {
                if (activity != null)
                    if (TextUtils.isEmpty(tracker.Mobile))
                        Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends "Vibrate", a password and the sensitivity, for example sensitive 3 gives
     * "Vibrate123456 3". Here the password slot is filled from a string literal rather than
     * tracker.Password, so the tracker supplies only the destination number.
     */
    public static void activateCarVibration(Activity activity, SmsManager smsManager, Tracker tracker, int sensitive) {
        if (tracker != null && smsManager != null) {
            try {
                // Locale.ENGLISH fixes %d to ASCII digits whatever the device locale is, so the
                // sensitivity digits reach translateToNumber the same way on every device.
                String msg = String.format(Locale.ENGLISH, "Vibrate%s %d", "123456", sensitive);
                msg = DataUtil.translateToNumber(msg);
                smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
                if (activity != null)
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            } catch (IllegalArgumentException ex) {
                if (activity != null)
                    if (TextUtils.isEmpty(tracker.Mobile))
                        Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends the "Vibrate" command with sensitivity 0, for example "Vibrate123456 0", using the
     * same literal password and the same Locale.ENGLISH formatting.
     */
    public static void deactivateCarVibration(Activity activity, SmsManager smsManager, Tracker tracker) {
        if (tracker != null && smsManager != null) {
            try {
                String msg = String.format(Locale.ENGLISH, "Vibrate%s %d", "123456", 0);
                msg = DataUtil.translateToNumber(msg);
                smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
                if (activity != null)
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            } catch (IllegalArgumentException ex) {
                if (activity != null)
                    if (TextUtils.isEmpty(tracker.Mobile))
                        Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends "Monitor" followed by the literal password, giving "Monitor123456" whatever
     * tracker.Password holds. It is paired with deactivateCarVoice, which sends a different
     * keyword rather than a flag.
     */
    public static void activateCarVoice(Activity activity, SmsManager smsManager, Tracker tracker) {
        if (tracker != null && smsManager != null) {
            try {
                // The format has no numeric placeholder, so the result is the same on every device
                // locale.
                String msg = String.format("Monitor%s", "123456");
                msg = DataUtil.translateToNumber(msg);
                smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
                if (activity != null)
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            } catch (IllegalArgumentException ex) {
                if (activity != null)
                    if (TextUtils.isEmpty(tracker.Mobile))
                        Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends "Tracker" followed by the literal password, giving "Tracker123456". It switches back
     * from the "Monitor" command by using another keyword rather than a 0 or 1 argument.
     */
    public static void deactivateCarVoice(Activity activity, SmsManager smsManager, Tracker tracker) {
        if (tracker != null && smsManager != null) {
            try {
                String msg = String.format("Tracker%s", "123456");
                msg = DataUtil.translateToNumber(msg);
                smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
                if (activity != null)
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            } catch (IllegalArgumentException ex) {
                if (activity != null)
                    if (TextUtils.isEmpty(tracker.Mobile))
                        Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends "Extpower" with the literal password and argument 1, giving "Extpower123456 1".
     * deactivateCutBattery differs only in the final digit.
     */
    public static void activateCutBattery(Activity activity, SmsManager smsManager, Tracker tracker) {
        if (tracker != null && smsManager != null) {
            try {
                // The trailing digit is written into the format string itself instead of a %d
                // placeholder, so locale cannot change it before translation.
                String msg = String.format("Extpower%s 1", "123456");
                msg = DataUtil.translateToNumber(msg);
                smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
                if (activity != null)
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            } catch (IllegalArgumentException ex) {
                if (activity != null)
                    if (TextUtils.isEmpty(tracker.Mobile))
                        Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends "Extpower" with the literal password and argument 0, giving "Extpower123456 0".
     */
    public static void deactivateCutBattery(Activity activity, SmsManager smsManager, Tracker tracker) {
        if (tracker != null && smsManager != null) {
            try {
                String msg = String.format("Extpower%s 0", "123456");
                msg = DataUtil.translateToNumber(msg);
                smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
                if (activity != null)
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            } catch (IllegalArgumentException ex) {
                if (activity != null)
                    if (TextUtils.isEmpty(tracker.Mobile))
                        Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends "Lowbat" with the literal password and argument 1, giving "Lowbat123456 1". Like the
     * other literal-password commands, it ignores tracker.Password.
     */
    public static void activateLowBattery(Activity activity, SmsManager smsManager, Tracker tracker) {
        if (tracker != null && smsManager != null) {
            try {
                // The tracker is used only for its Mobile field here, but it must still be
                // non-null to pass the guard above.
                String msg = String.format("Lowbat%s 1", "123456");
                msg = DataUtil.translateToNumber(msg);
                smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
                if (activity != null)
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            } catch (IllegalArgumentException ex) {
                if (activity != null)
                    if (TextUtils.isEmpty(tracker.Mobile))
                        Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends "Lowbat" with the literal password and argument 0, giving "Lowbat123456 0". It is the
     * counterpart of activateLowBattery.
     */
    public static void deactivateLowBattery(Activity activity, SmsManager smsManager, Tracker tracker) {
        if (tracker != null && smsManager != null) {
            try {
                // The fixed " 0" suffix is part of the format string, so the command text is the
                // same on every call apart from what translateToNumber does to it.
                String msg = String.format("Lowbat%s 0", "123456");
                msg = DataUtil.translateToNumber(msg);
                smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
                if (activity != null)
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            } catch (IllegalArgumentException ex) {
                // As in every other method, an empty tracker.Mobile gets the empty-number toast;
                // any other IllegalArgumentException gets the general error toast.
                if (activity != null)
                    if (TextUtils.isEmpty(tracker.Mobile))
                        Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }
}
