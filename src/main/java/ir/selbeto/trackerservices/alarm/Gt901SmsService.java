/*
 * Builds short SMS command texts for a tracker device and sends each one to the tracker's own
 * number, given by the Tracker's Mobile field, through an SmsManager that the caller supplies.
 * Every public method follows the same steps. It returns silently if the tracker or SmsManager is
 * null, formats a command word followed by "123456" and any argument, passes the result through
 * DataUtil.translateToNumber, sends it to DataUtil.formatNumber(tracker.Mobile), and then shows a
 * Toast if an Activity was given. The three static strings are the only shared state and are never
 * written. No method depends on another having run first, and each call sends at most one SMS.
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
 * Each command is a separate static method with its own copy of the same guard, send and
 * error-reporting code, so a change to how sending or failures are handled has to be repeated in
 * every method.
 */
public class Gt901SmsService {
    /**
     * Shown from a catch block only when tracker.Mobile is null or empty, so a failure caused by a
     * missing tracker number is reported apart from any other IllegalArgumentException.
     */
    static final String empty_mobile_message = "شماره موبایل ردیاب خالی است.";
    /**
     * Fallback text for an IllegalArgumentException when tracker.Mobile does have a value; the
     * exception itself is neither shown nor logged.
     */
    static final String error_message = "خطا در ارسال ";
    /**
     * Shown right after sendTextMessage returns. Because no sent or delivery PendingIntent is
     * passed, it only means the text was handed to the SMS layer, not that the tracker received
     * it.
     */
    static final String message = "درخواست ارسال شد";

    /**
     * Private so that no instances are created; every member is reached statically.
     */
    private Gt901SmsService() {
    }

    /**
     * Sends the reset command; with no extra argument, the text formatted before translation is
     * reset123456.
     */
    public static void configTracker(final Activity activity, final SmsManager smsManager, final Tracker tracker) {

        // A null tracker or SmsManager ends the call before anything is sent or shown, and the
        // caller gets no sign that nothing happened.
        if (tracker == null)
            return;
        if (smsManager == null)
            return;

        // The try covers formatting, translation and sending, so an IllegalArgumentException from
        // any of these three steps ends in the same catch.
        try {
            // Formatting one constant into another always yields the same text; the exact
            // characters sent still depend on what translateToNumber returns for it.
            final String msgRestoreFactorySetting = String.format("reset%s", "123456");
            final String msg = DataUtil.translateToNumber(msgRestoreFactorySetting);

            // A null service-centre address uses the default one. The two null PendingIntents mean
            // no callback reports whether sending or delivery succeeded.
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            // The Activity is optional: without one the SMS is still sent, but nothing is shown to
            // the user.
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        } catch (final IllegalArgumentException ie) {
            // Only IllegalArgumentException is handled here, and any other exception reaches the
            // caller. TextUtils.isEmpty counts both null and "" as empty, so either one selects
            // empty_mobile_message.
            if (activity != null)
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the kc command with the argument 0, which gives kc123456 0 before translation. The
     * next two methods send the same command and differ only in that final number.
     */
    public static void sendAlarmDisable(final Activity activity, final SmsManager smsManager, final Tracker tracker) {

        if (tracker == null)
            return;
        if (smsManager == null)
            return;

        try {
            final String msgDisableAlarm = String.format("kc%s 0", "123456");
            final String msg = DataUtil.translateToNumber(msgDisableAlarm);

            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        } catch (final IllegalArgumentException ie) {
            if (activity != null)
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the kc command with argument 2, giving kc123456 2. Callers must use the capitalised
     * name exactly as declared.
     */
    public static void SendAlarmAsSMS(final Activity activity, final SmsManager smsManager, final Tracker tracker) {

        if (tracker == null)
            return;
        if (smsManager == null)
            return;

        try {
            final String msgAlarmAsSMS = String.format("kc%s 2", "123456");
            final String msg = DataUtil.translateToNumber(msgAlarmAsSMS);

            // The destination is always the tracker's own number, never a number passed in by the
            // caller.
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        } catch (final IllegalArgumentException ie) {
            if (activity != null)
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the kc command with argument 3, giving kc123456 3.
     */
    public static void sendAlarmAsCall(final Activity activity, final SmsManager smsManager, final Tracker tracker) {

        if (tracker == null)
            return;
        if (smsManager == null)
            return;

        try {
            final String msgAlarmAsCall = String.format("kc%s 3", "123456");
            final String msg = DataUtil.translateToNumber(msgAlarmAsCall);

            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        } catch (final IllegalArgumentException ie) {
            if (activity != null)
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Sends smslink123456. The method only sends the request; it neither waits for nor reads any
     * reply from the tracker.
     */
    public static void getCarLocation(final Activity activity, final SmsManager smsManager, final Tracker tracker) {

        if (tracker == null)
            return;

        if (smsManager == null)
            return;

        try {
            final String msgRequestLocation = String.format("smslink%s", "123456");
            final String msg = DataUtil.translateToNumber(msgRequestLocation);

            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        } catch (final IllegalArgumentException ie) {
            if (activity != null)
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends dy123456 with no argument. The local variable name has no effect on the text; the
     * paired method below sends ty123456.
     */
    public static void activateCarPowerOff(Activity activity, SmsManager smsManager, Tracker tracker) {

        if (tracker == null)
            return;
        if (smsManager == null)
            return;

        try {
            final String msgEngineOn = String.format("dy%s", "123456");
            final String msg = DataUtil.translateToNumber(msgEngineOn);

            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        } catch (final IllegalArgumentException ie) {
            if (activity != null)
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends ty123456, the counterpart of the dy command above.
     */
    public static void deactivateCarPowerOff(Activity activity, SmsManager smsManager, Tracker tracker) {

        if (tracker == null)
            return;
        if (smsManager == null)
            return;

        try {
            final String msgEngineOff = String.format("ty%s", "123456");
            final String msg = DataUtil.translateToNumber(msgEngineOff);

            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        } catch (final IllegalArgumentException ie) {
            if (activity != null)
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends acc123456 1. deactivateDoor sends the same command with 0, so the trailing digit is
     * the only difference between the two texts.
     */
    public static void activateDoor(Activity activity, SmsManager smsManager, Tracker tracker) {

        if (tracker == null)
            return;
        if (smsManager == null)
            return;
        try {
            final String msgDoorOn = String.format("acc%s 1", "123456");
            final String msg = DataUtil.translateToNumber(msgDoorOn);

            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        } catch (final IllegalArgumentException ie) {
            if (activity != null)
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends acc123456 0.
     */
    public static void deactivateDoor(Activity activity, SmsManager smsManager, Tracker tracker) {

        if (tracker == null)
            return;
        if (smsManager == null)
            return;
        try {
            final String msgDoorOff = String.format("acc%s 0", "123456");
            final String msg = DataUtil.translateToNumber(msgDoorOff);

            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        } catch (final IllegalArgumentException ie) {
            if (activity != null)
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Puts the caller's mobile after a space, so for a mobile m the text is centernum123456 m. The
     * mobile is not checked: String.format writes a null mobile as the word null and sends it as
     * is.
     */
    public static void defineAdmin(Activity activity, SmsManager smsManager, Tracker tracker, String mobile) {

        if (tracker == null)
            return;
        if (smsManager == null)
            return;
        try {
            // The mobile is formatted before translateToNumber runs, so the helper processes it
            // along with the command word.
            final String msgAdmin = String.format("centernum%s %s", "123456", mobile);
            final String msg = DataUtil.translateToNumber(msgAdmin);

            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        } catch (final IllegalArgumentException ie) {
            if (activity != null)
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the centernum command with nothing after it, centernum123456. It differs from
     * defineAdmin only in having no appended number.
     */
    public static void removeAdmin(Activity activity, SmsManager smsManager, Tracker tracker) {

        if (tracker == null)
            return;
        if (smsManager == null)
            return;

        try {
            final String msgRemoveAdmin = String.format("centernum%s", "123456");
            final String msg = DataUtil.translateToNumber(msgRemoveAdmin);
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        } catch (final IllegalArgumentException ie) {
            if (activity != null)
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends admin123456 followed by a space and mobile. As in defineAdmin, the argument is not
     * checked for null or empty.
     */
    public static void defineOwner(Activity activity, SmsManager smsManager, Tracker tracker, String mobile) {

        if (tracker == null)
            return;
        if (smsManager == null)
            return;

        try {
            final String msgOwner = String.format("admin%s %s", "123456", mobile);
            final String msg = DataUtil.translateToNumber(msgOwner);
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);

            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        } catch (final IllegalArgumentException ie) {
            if (activity != null)
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends noadmin123456 followed by the given mobile, so the caller must name the number the
     * command applies to; an empty mobile leaves a trailing space.
     */
    public static void removeOwner(Activity activity, SmsManager smsManager, Tracker tracker, String mobile) {

        if (tracker == null)
            return;
        if (smsManager == null)
            return;

        try {
            final String msgNoOwner = String.format("noadmin%s %s", "123456", mobile);
            final String msg = DataUtil.translateToNumber(msgNoOwner);

            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        } catch (final IllegalArgumentException ie) {
            if (activity != null)
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Puts overSpeed after a space, so 80 gives speed123456 80. No range check is made, so a
     * negative value is sent as it stands, and zero yields exactly the same text as
     * deactivateCarOverSpeed.
     */
    public static void activateCarOverSpeed(Activity activity, SmsManager smsManager, Tracker tracker, int overSpeed) {
        //این دستور سرعت مجاز را مشخص میکند
        //سرعت مجاز به کیلومتر در ساعت است
        if (tracker == null)
            return;
        if (smsManager == null)
            return;
        try {
            // Here %d is formatted with the device's default locale, unlike the vibration methods,
            // which fix Locale.ENGLISH.
            final String msgOverSpeedOn = String.format("speed%s %d", "123456", overSpeed);
            final String msg = DataUtil.translateToNumber(msgOverSpeedOn);
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        } catch (final IllegalArgumentException ie) {
            if (activity != null)
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Formats the speed command with a fixed 0, giving speed123456 0.
     */
    public static void deactivateCarOverSpeed(Activity activity, SmsManager smsManager, Tracker tracker) {
        //دستور میزان سرعت مجاز را غیر فعال میکند
        if (tracker == null)
            return;
        if (smsManager == null)
            return;
        try {
            final String msgOverSpeedOff = String.format("speed%s %d", "123456", 0);
            final String msg = DataUtil.translateToNumber(msgOverSpeedOff);
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);

            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        } catch (final IllegalArgumentException ie) {
            if (activity != null)
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Puts level after a space, unchecked, so level 2 gives vibrate123456 2; any int, including a
     * negative one, is sent.
     */
    public static void activateCarVibration(Activity activity, SmsManager smsManager, Tracker tracker, int level) {
        if (tracker == null)
            return;
        if (smsManager == null)
            return;
        try {
            // Locale.ENGLISH makes %d write the number in ASCII digits with no grouping, whatever
            // the device locale is.
            final String msgVibrationOn = String.format(Locale.ENGLISH, "vibrate%s %d", "123456", level);
            final String msg = DataUtil.translateToNumber(msgVibrationOn);
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        } catch (final IllegalArgumentException ie) {
            if (activity != null)
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends vibrate123456 0, which is the same text activateCarVibration produces for level 0.
     */
    public static void deactivateCarVibration(Activity activity, SmsManager smsManager, Tracker tracker) {

        if (tracker == null)
            return;
        if (smsManager == null)
            return;
        try {
            final String msgVibrationOff = String.format(Locale.ENGLISH, "vibrate%s %d", "123456", 0);
            final String msg = DataUtil.translateToNumber(msgVibrationOff);
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        } catch (final IllegalArgumentException ie) {

            if (activity != null)
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends monitor123456 with no argument.
     */
    public static void activateCarVoice(Activity activity, SmsManager smsManager, Tracker tracker) {
        if (tracker == null)
            return;
        if (smsManager == null)
            return;
        try {
            final String msgVoiceMonitor = String.format("monitor%s", "123456");
            final String msg = DataUtil.translateToNumber(msgVoiceMonitor);
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        } catch (final IllegalArgumentException ie) {
            if (activity != null)
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends extpower123456 1; deactivateCutBattery sends the same command with 0.
     */
    public static void activateCutBattery(Activity activity, SmsManager smsManager, Tracker tracker) {
        if (tracker == null)
            return;
        if (smsManager == null)
            return;
        try {
            final String msgCutBattery = String.format("extpower%s 1", "123456");
            final String msg = DataUtil.translateToNumber(msgCutBattery);
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        } catch (final IllegalArgumentException ie) {
            if (activity != null)
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends extpower123456 0.
     */
    public static void deactivateCutBattery(Activity activity, SmsManager smsManager, Tracker tracker) {

        if (tracker == null)
            return;
        if (smsManager == null)
            return;

        try {
            // Apart from this text, the steps match every other method: guard, translate, send to
            // the tracker, then show a Toast or report an error.
            final String msgCutBatteryOff = String.format("extpower%s 0", "123456");
            final String msg = DataUtil.translateToNumber(msgCutBatteryOff);
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        } catch (final IllegalArgumentException ie) {
            if (activity != null)
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends lowbat123456 1; the method below sends the same command with 0.
     */
    public static void activateLowBattery(Activity activity, SmsManager smsManager, Tracker tracker) {

        if (tracker == null)
            return;
        if (smsManager == null)
            return;

        try {
            final String msgLowBatteryOn = String.format("lowbat%s 1", "123456");
            final String msg = DataUtil.translateToNumber(msgLowBatteryOn);
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        } catch (final IllegalArgumentException ie) {
            if (activity != null)
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends lowbat123456 0. As with the other on/off pairs in this class, only the final digit
     * differs.
     */
    public static void deactivateLowBattery(Activity activity, SmsManager smsManager, Tracker tracker) {

        if (tracker == null)
            return;
        if (smsManager == null)
            return;

        try {
            // Nothing is stored after the send, so calling this method twice sends two identical
            // messages.
            final String msgLowBatteryOff = String.format("lowbat%s 0", "123456");
            final String msg = DataUtil.translateToNumber(msgLowBatteryOff);
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        } catch (final IllegalArgumentException ie) {
            if (activity != null)
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
        }
    }
}
