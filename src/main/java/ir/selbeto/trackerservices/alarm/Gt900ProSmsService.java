/*
 * Builds short SMS command strings for a tracker device and sends them to the number held in a
 * Tracker, one static method per command. Each method follows the same path: it returns silently
 * when the tracker or SmsManager is null, formats a command word followed by the fixed string
 * "654321" and any argument, and passes the text through DataUtil.translateToNumber. It then hands
 * the text to SmsManager.sendTextMessage, addressed via DataUtil.formatNumber(tracker.Mobile). No
 * state is kept between calls and no call order is required. Feedback is given only through toasts
 * on the optional Activity, using the three shared message constants.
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
 * Stateless holder of static send methods; callers pass the Activity, SmsManager and Tracker on
 * every call rather than configuring an instance once.
 */
public class Gt900ProSmsService {

    /**
     * Private so the class cannot be instantiated; every member is static and there is nothing to
     * initialize.
     */
    private Gt900ProSmsService() {
    }

    /**
     * Toast text shown in the catch branch when tracker.Mobile is null or empty, so a missing
     * destination gets its own message instead of the generic error. It is package-private, so
     * other classes in this package can read it too.
     */
    static final String empty_mobile_message = "شماره موبایل ردیاب خالی است.";
    /**
     * Toast text shown after sendTextMessage returns without throwing. Every send passes null sent
     * and delivery intents, so this only means the message was handed to the platform, not that it
     * reached the tracker.
     */
    static final String message = "درخواست ارسال شد";
    /**
     * Generic toast text for an IllegalArgumentException when the mobile number is present; the
     * literal ends in a space and nothing is appended to it.
     */
    static final String error_message = "خطا در ارسال ";


    /**
     * Sends the Reset command; with the fixed string the formatted text is "Reset654321" before
     * translateToNumber. It takes no argument, so the text is the same for every tracker and only
     * the destination varies.
     */
    public static void configTracker(final Activity baseActivity, final SmsManager smsManager, final Tracker tracker) {
        // Checked before the try so that the catch block can read tracker.Mobile without a null
        // check of its own; a null tracker ends the call with no toast at all.
        if (tracker == null) {
            return;
        }
        // A null SmsManager also returns silently, even when an Activity is available, so the user
        // sees nothing in this case.
        if (smsManager == null) {
            return;
        }
        // Only IllegalArgumentException is caught; any other exception thrown by DataUtil or
        // SmsManager propagates to the caller, and no toast is shown.
        try {
            String reset = String.format("Reset%s", "654321");
            // Runs before sending, so the tracker receives the translated form of the text; every
            // method in this class applies this step in the same place.
            reset = DataUtil.translateToNumber(reset);
            // Service center, sent and delivery intents are all null, so the default service
            // center is used and no result callback is registered. SmsManager.sendTextMessage
            // throws IllegalArgumentException for an empty destination or empty text, which is the
            // case the catch below handles.
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, reset, null, null);
            // The Activity is optional; when it is null the SMS is still sent and the method
            // simply gives no feedback.
            if (baseActivity != null) {
                Toast.makeText(baseActivity, message, Toast.LENGTH_LONG).show();
            }
        } catch (IllegalArgumentException illegalArgumentException) {
            if (baseActivity != null) {
                // TextUtils.isEmpty is true for both null and "", so either form of missing number
                // picks the more specific message; the check reads the raw field, not the value
                // returned by formatNumber.
                if (TextUtils.isEmpty(tracker.Mobile)) {
                    Toast.makeText(baseActivity, empty_mobile_message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(baseActivity, error_message, Toast.LENGTH_LONG).show();
                }
            }

        }

    }


    /**
     * Sends the KC command with value 0. The format string yields "KC654321 0 ", including the
     * trailing space, before translateToNumber; the other two KC senders use 2 and 3 with no
     * trailing space.
     */
    public static void sendAlarmDisable(final Activity baseActivity, final SmsManager smsManager, final Tracker tracker) {
        if (tracker == null) {
            return;
        }
        if (smsManager == null) {
            return;
        }
        try {
            String msg = String.format("KC%s 0 ", "654321");
            msg = DataUtil.translateToNumber(msg);
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (baseActivity != null) {
                Toast.makeText(baseActivity, message, Toast.LENGTH_LONG).show();
            }
        } catch (IllegalArgumentException illegalArgumentException) {
            if (baseActivity != null) {
                if (TextUtils.isEmpty(tracker.Mobile)) {
                    Toast.makeText(baseActivity, empty_mobile_message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(baseActivity, error_message, Toast.LENGTH_LONG).show();
                }
            }

        }

    }

    /**
     * Sends the KC command with value 2, giving "KC654321 2" before translation. Apart from that
     * digit it matches sendAlarmDisable and sendAlarmAsCall, so the three differ only in the value
     * after the space.
     */
    public static void SendAlarmAsSMS(final Activity baseActivity, final SmsManager smsManager, final Tracker tracker) {
        if (tracker == null) {
            return;
        }
        if (smsManager == null) {
            return;
        }
        try {
            String msg = String.format("KC%s 2", "654321");
            msg = DataUtil.translateToNumber(msg);
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (baseActivity != null) {
                Toast.makeText(baseActivity, message, Toast.LENGTH_LONG).show();
            }
        } catch (IllegalArgumentException illegalArgumentException) {
            if (baseActivity != null) {
                if (TextUtils.isEmpty(tracker.Mobile)) {
                    Toast.makeText(baseActivity, empty_mobile_message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(baseActivity, error_message, Toast.LENGTH_LONG).show();
                }
            }

        }

    }

    /**
     * Sends the KC command with value 3 ("KC654321 3" before translation); it shares the null
     * checks and error handling of the other KC senders.
     */
    public static void sendAlarmAsCall(final Activity baseActivity, final SmsManager smsManager, final Tracker tracker) {
        if (tracker == null) {
            return;
        }
        if (smsManager == null) {
            return;
        }
        try {
            String msg = String.format("KC%s 3", "654321");
            msg = DataUtil.translateToNumber(msg);
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (baseActivity != null) {
                Toast.makeText(baseActivity, message, Toast.LENGTH_LONG).show();
            }
        } catch (IllegalArgumentException illegalArgumentException) {
            if (baseActivity != null) {
                if (TextUtils.isEmpty(tracker.Mobile)) {
                    Toast.makeText(baseActivity, empty_mobile_message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(baseActivity, error_message, Toast.LENGTH_LONG).show();
                }
            }

        }

    }

    /**
     * Sends "Smslink654321" before translation. Only the request is sent here; any incoming SMS
     * from the tracker is not read by this class.
     */
    public static void getCarLocation(final Activity baseActivity, final SmsManager smsManager, final Tracker tracker) {
        if (tracker == null) {
            return;
        }
        if (smsManager == null) {
            return;
        }
        try {
            String msg = String.format("Smslink%s", "654321");
            msg = DataUtil.translateToNumber(msg);
            // The destination is formatted from tracker.Mobile on every call, so a change to that
            // field takes effect on the next send without any other step.
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (baseActivity != null) {
                Toast.makeText(baseActivity, message, Toast.LENGTH_LONG).show();
            }
        } catch (IllegalArgumentException illegalArgumentException) {
            if (baseActivity != null) {
                if (TextUtils.isEmpty(tracker.Mobile)) {
                    Toast.makeText(baseActivity, empty_mobile_message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(baseActivity, error_message, Toast.LENGTH_LONG).show();
                }
            }
        }

    }

    /**
     * Sends the amniyat command, "amniyat654321" before translation; its counterpart
     * deactivateCarPowerOff sends the same text with "no" in front of the command word.
     */
    public static void activateCarPowerOff(final Activity baseActivity, final SmsManager smsManager, final Tracker tracker) {
        if (tracker == null) {
            return;
        }
        if (smsManager == null) {
            return;
        }
        try {
            String msg = String.format("amniyat%s", "654321");
            msg = DataUtil.translateToNumber(msg);
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (baseActivity != null) {
                Toast.makeText(baseActivity, message, Toast.LENGTH_LONG).show();
            }
        } catch (IllegalArgumentException illegalArgumentException) {
            if (baseActivity != null) {
                if (TextUtils.isEmpty(tracker.Mobile)) {
                    Toast.makeText(baseActivity, empty_mobile_message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(baseActivity, error_message, Toast.LENGTH_LONG).show();
                }
            }

        }

    }


    /**
     * Sends "noamniyat654321" before translation, the no-prefixed form of the command sent by
     * activateCarPowerOff.
     */
    public static void deactivateCarPowerOff(final Activity baseActivity, final SmsManager smsManager, final Tracker tracker) {
        if (tracker == null) {
            return;
        }
        if (smsManager == null) {
            return;
        }
        try {
            String msg = String.format("noamniyat%s", "654321");
            msg = DataUtil.translateToNumber(msg);
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (baseActivity != null) {
                Toast.makeText(baseActivity, message, Toast.LENGTH_LONG).show();
            }
        } catch (IllegalArgumentException illegalArgumentException) {
            if (baseActivity != null) {
                if (TextUtils.isEmpty(tracker.Mobile)) {
                    Toast.makeText(baseActivity, empty_mobile_message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(baseActivity, error_message, Toast.LENGTH_LONG).show();
                }
            }

        }

    }

    /**
     * Sends SERGAT with argument 1, "SERGAT654321 1" before translation; deactivateDoor sends the
     * same command with 0.
     */
    public static void activateDoor(final Activity baseActivity, final SmsManager smsManager, final Tracker tracker) {
        if (tracker == null) {
            return;
        }
        if (smsManager == null) {
            return;
        }
        try {
            String msg = String.format("SERGAT%s 1", "654321");
            msg = DataUtil.translateToNumber(msg);
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (baseActivity != null) {
                Toast.makeText(baseActivity, message, Toast.LENGTH_LONG).show();
            }
        } catch (IllegalArgumentException illegalArgumentException) {
            if (baseActivity != null) {
                if (TextUtils.isEmpty(tracker.Mobile)) {
                    Toast.makeText(baseActivity, empty_mobile_message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(baseActivity, error_message, Toast.LENGTH_LONG).show();
                }
            }

        }

    }
    /**
     * Sends SERGAT with argument 0; apart from that digit it is identical to activateDoor.
     */
    public static void deactivateDoor(final Activity baseActivity, final SmsManager smsManager, final Tracker tracker) {
        if (tracker == null) {
            return;
        }
        if (smsManager == null) {
            return;
        }
        try {
            String msg = String.format("SERGAT%s 0", "654321");
            msg = DataUtil.translateToNumber(msg);
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (baseActivity != null) {
                Toast.makeText(baseActivity, message, Toast.LENGTH_LONG).show();
            }
        } catch (IllegalArgumentException illegalArgumentException) {
            if (baseActivity != null) {
                if (TextUtils.isEmpty(tracker.Mobile)) {
                    Toast.makeText(baseActivity, empty_mobile_message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(baseActivity, error_message, Toast.LENGTH_LONG).show();
                }
            }

        }

    }
    /**
     * Sends Centernum with the given number as a second field; for adminNumber "12345" the text is
     * "Centernum654321 12345" before translation. The argument is inserted as given, so a null
     * adminNumber becomes the literal text "null" through String.format.
     */
    public static void defineAdmin(final Activity baseActivity, final SmsManager smsManager, final Tracker tracker, final String adminNumber) {
        if (tracker == null) {
            return;
        }
        if (smsManager == null) {
            return;
        }
        try {
            // adminNumber is not checked; an empty string still yields a non-empty text ending in
            // a space, so the empty-text case of sendTextMessage does not arise from it.
            String msg = String.format("Centernum%s %s", "654321", adminNumber);
            msg = DataUtil.translateToNumber(msg);
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (baseActivity != null) {
                Toast.makeText(baseActivity, message, Toast.LENGTH_LONG).show();
            }
        } catch (IllegalArgumentException illegalArgumentException) {
            if (baseActivity != null) {
                if (TextUtils.isEmpty(tracker.Mobile)) {
                    Toast.makeText(baseActivity, empty_mobile_message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(baseActivity, error_message, Toast.LENGTH_LONG).show();
                }
            }

        }

    }
    /**
     * Sends Centernum with no number, "Centernum654321" before translation. It shares the command
     * word with defineAdmin and differs only in omitting the second field.
     */
    public static void removeAdmin(final Activity baseActivity, final SmsManager smsManager, final Tracker tracker) {
        if (tracker == null) {
            return;
        }
        if (smsManager == null) {
            return;
        }
        try {
            String msg = String.format("Centernum%s", "654321");
            msg = DataUtil.translateToNumber(msg);
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (baseActivity != null) {
                Toast.makeText(baseActivity, message, Toast.LENGTH_LONG).show();
            }
        } catch (IllegalArgumentException illegalArgumentException) {
            if (baseActivity != null) {
                if (TextUtils.isEmpty(tracker.Mobile)) {
                    Toast.makeText(baseActivity, empty_mobile_message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(baseActivity, error_message, Toast.LENGTH_LONG).show();
                }
            }

        }

    }
    /**
     * Sends Admin with the given number, "Admin654321 12345" for adminNumber "12345". As in
     * defineAdmin, null is formatted as "null" and no check of the number's form is made.
     */
    public static void defineOwner(final Activity baseActivity, final SmsManager smsManager, final Tracker tracker, final String adminNumber) {
        if (tracker == null) {
            return;
        }
        if (smsManager == null) {
            return;
        }
        try {
            String msg = String.format("Admin%s %s", "654321", adminNumber);
            msg = DataUtil.translateToNumber(msg);
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (baseActivity != null) {
                Toast.makeText(baseActivity, message, Toast.LENGTH_LONG).show();
            }
        } catch (IllegalArgumentException illegalArgumentException) {
            if (baseActivity != null) {
                if (TextUtils.isEmpty(tracker.Mobile)) {
                    Toast.makeText(baseActivity, empty_mobile_message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(baseActivity, error_message, Toast.LENGTH_LONG).show();
                }
            }
        }

    }
    /**
     * Sends Noadmin with a number as the second field, for example "Noadmin654321 12345"; unlike
     * removeAdmin, this removal command carries the number.
     */
    public static void removeOwner(final Activity baseActivity, final SmsManager smsManager, final Tracker tracker, final String adminNumber) {
        if (tracker == null) {
            return;
        }
        if (smsManager == null) {
            return;
        }
        try {
            String msg = String.format("Noadmin%s %s", "654321", adminNumber);
            msg = DataUtil.translateToNumber(msg);
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (baseActivity != null) {
                Toast.makeText(baseActivity, message, Toast.LENGTH_LONG).show();
            }
        } catch (IllegalArgumentException illegalArgumentException) {
            if (baseActivity != null) {
                if (TextUtils.isEmpty(tracker.Mobile)) {
                    Toast.makeText(baseActivity, empty_mobile_message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(baseActivity, error_message, Toast.LENGTH_LONG).show();
                }
            }

        }

    }

    /**
     * Sends Speed with the given integer; speed 80 gives "Speed654321 80" before translation. No
     * range check is made, so 0 produces the same text as deactivateCarOverSpeed and a negative
     * value is sent with its minus sign.
     */
    public static void activateCarOverSpeed(final Activity baseActivity, final SmsManager smsManager, final Tracker tracker, final int speed) {
        if (tracker == null) {
            return;
        }
        if (smsManager == null) {
            return;
        }
        try {
            // String.format here uses the default locale, so the digits produced by %d follow the
            // device's locale settings; the Vibrate methods pass Locale.ENGLISH instead.
            String msg = String.format("Speed%s %d", "654321", speed);
            msg = DataUtil.translateToNumber(msg);
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (baseActivity != null) {
                Toast.makeText(baseActivity, message, Toast.LENGTH_LONG).show();
            }
        } catch (IllegalArgumentException illegalArgumentException) {
            if (baseActivity != null) {
                if (TextUtils.isEmpty(tracker.Mobile)) {
                    Toast.makeText(baseActivity, empty_mobile_message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(baseActivity, error_message, Toast.LENGTH_LONG).show();
                }
            }

        }

    }
    /**
     * Sends the Speed command with a fixed value of 0, giving "Speed654321 0" before translation;
     * the result equals activateCarOverSpeed called with speed 0.
     */
    public static void deactivateCarOverSpeed(final Activity baseActivity, final SmsManager smsManager, final Tracker tracker) {
        if (tracker == null) {
            return;
        }
        if (smsManager == null) {
            return;
        }
        try {
            // The 0 goes through %d with the default locale, the same formatting path as the user
            // value in activateCarOverSpeed.
            String msg = String.format("Speed%s %d", "654321", 0);
            msg = DataUtil.translateToNumber(msg);
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (baseActivity != null) {
                Toast.makeText(baseActivity, message, Toast.LENGTH_LONG).show();
            }
        } catch (IllegalArgumentException illegalArgumentException) {
            if (baseActivity != null) {
                if (TextUtils.isEmpty(tracker.Mobile)) {
                    Toast.makeText(baseActivity, empty_mobile_message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(baseActivity, error_message, Toast.LENGTH_LONG).show();
                }
            }

        }

    }

    /**
     * Sends Vibrate with the given level; level 2 gives "Vibrate654321 2" before translation. The
     * level is not range-checked, so any int is formatted and sent.
     */
    public static void activateCarVibration(final Activity baseActivity, final SmsManager smsManager, final Tracker tracker, final int level) {
        if (tracker == null) {
            return;
        }
        if (smsManager == null) {
            return;
        }
        try {
            // Locale.ENGLISH fixes %d to ASCII digits whatever the device locale is, so the number
            // in the text does not depend on system settings.
            String msg = String.format(Locale.ENGLISH, "Vibrate%s %d", "654321", level);
            msg = DataUtil.translateToNumber(msg);
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (baseActivity != null) {
                Toast.makeText(baseActivity, message, Toast.LENGTH_LONG).show();
            }
        } catch (IllegalArgumentException illegalArgumentException) {
            if (baseActivity != null) {
                if (TextUtils.isEmpty(tracker.Mobile)) {
                    Toast.makeText(baseActivity, empty_mobile_message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(baseActivity, error_message, Toast.LENGTH_LONG).show();
                }
            }

        }

    }
    /**
     * Sends Vibrate with a fixed level of 0, the same text activateCarVibration produces for level
     * 0.
     */
    public static void deactivateCarVibration(final Activity baseActivity, final SmsManager smsManager, final Tracker tracker) {
        if (tracker == null) {
            return;
        }
        if (smsManager == null) {
            return;
        }
        try {
            String msg = String.format(Locale.ENGLISH, "Vibrate%s %d", "654321", 0);
            msg = DataUtil.translateToNumber(msg);
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (baseActivity != null) {
                Toast.makeText(baseActivity, message, Toast.LENGTH_LONG).show();
            }
        } catch (IllegalArgumentException illegalArgumentException) {
            if (baseActivity != null) {
                if (TextUtils.isEmpty(tracker.Mobile)) {
                    Toast.makeText(baseActivity, empty_mobile_message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(baseActivity, error_message, Toast.LENGTH_LONG).show();
                }
            }

        }

    }

    /**
     * Sends "seda654321" before translation; deactivateCarVoice sends the same suffix after the
     * word hazfeseda.
     */
    public static void activateCarVoice(final Activity baseActivity, final SmsManager smsManager, final Tracker tracker) {
        if (tracker == null) {
            return;
        }
        if (smsManager == null) {
            return;
        }
        try {
            String msg = String.format("seda%s", "654321");
            msg = DataUtil.translateToNumber(msg);
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (baseActivity != null) {
                Toast.makeText(baseActivity, message, Toast.LENGTH_LONG).show();
            }
        } catch (IllegalArgumentException illegalArgumentException) {
            if (baseActivity != null) {
                if (TextUtils.isEmpty(tracker.Mobile)) {
                    Toast.makeText(baseActivity, empty_mobile_message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(baseActivity, error_message, Toast.LENGTH_LONG).show();
                }
            }

        }

    }
    /**
     * Sends "hazfeseda654321" before translation, the counterpart of activateCarVoice.
     */
    public static void deactivateCarVoice(final Activity baseActivity, final SmsManager smsManager, final Tracker tracker) {
        if (tracker == null) {
            return;
        }
        if (smsManager == null) {
            return;
        }
        try {
            String msg = String.format("hazfeseda%s", "654321");
            msg = DataUtil.translateToNumber(msg);
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (baseActivity != null) {
                Toast.makeText(baseActivity, message, Toast.LENGTH_LONG).show();
            }
        } catch (IllegalArgumentException illegalArgumentException) {
            if (baseActivity != null) {
                if (TextUtils.isEmpty(tracker.Mobile)) {
                    Toast.makeText(baseActivity, empty_mobile_message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(baseActivity, error_message, Toast.LENGTH_LONG).show();
                }
            }

        }

    }

    /**
     * Sends EXTPOWER with argument 1, "EXTPOWER654321 1" before translation; deactivateCutBattery
     * sends 0.
     */
    public static void activateCutBattery(final Activity baseActivity, final SmsManager smsManager, final Tracker tracker) {
        if (tracker == null) {
            return;
        }
        if (smsManager == null) {
            return;
        }
        try {
            String msg = String.format("EXTPOWER%s 1", "654321");
            msg = DataUtil.translateToNumber(msg);
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (baseActivity != null) {
                Toast.makeText(baseActivity, message, Toast.LENGTH_LONG).show();
            }
        } catch (IllegalArgumentException illegalArgumentException) {
            if (baseActivity != null) {
                if (TextUtils.isEmpty(tracker.Mobile)) {
                    Toast.makeText(baseActivity, empty_mobile_message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(baseActivity, error_message, Toast.LENGTH_LONG).show();
                }
            }

        }

    }
    /**
     * Sends EXTPOWER with argument 0; otherwise identical to activateCutBattery.
     */
    public static void deactivateCutBattery(final Activity baseActivity, final SmsManager smsManager, final Tracker tracker) {
        if (tracker == null) {
            return;
        }
        if (smsManager == null) {
            return;
        }
        try {
            String msg = String.format("EXTPOWER%s 0", "654321");
            msg = DataUtil.translateToNumber(msg);
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (baseActivity != null) {
                Toast.makeText(baseActivity, message, Toast.LENGTH_LONG).show();
            }
        } catch (IllegalArgumentException illegalArgumentException) {
            if (baseActivity != null) {
                if (TextUtils.isEmpty(tracker.Mobile)) {
                    Toast.makeText(baseActivity, empty_mobile_message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(baseActivity, error_message, Toast.LENGTH_LONG).show();
                }
            }

        }

    }
    /**
     * Sends Lowbat with argument 1, "Lowbat654321 1" before translation; deactivateLowBattery
     * sends 0.
     */
    public static void activateLowBattery(final Activity baseActivity, final SmsManager smsManager, final Tracker tracker) {
        if (tracker == null) {
            return;
        }
        if (smsManager == null) {
            return;
        }
        try {
            String msg = String.format("Lowbat%s 1", "654321");
            msg = DataUtil.translateToNumber(msg);
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (baseActivity != null) {
                Toast.makeText(baseActivity, message, Toast.LENGTH_LONG).show();
            }
        } catch (IllegalArgumentException illegalArgumentException) {
            if (baseActivity != null) {
                if (TextUtils.isEmpty(tracker.Mobile)) {
                    Toast.makeText(baseActivity, empty_mobile_message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(baseActivity, error_message, Toast.LENGTH_LONG).show();
                }
            }

        }

    }
    /**
     * Sends Lowbat with argument 0, the last of the on/off pairs in this class that differ only in
     * their trailing digit.
     */
    public static void deactivateLowBattery(final Activity baseActivity, final SmsManager smsManager, final Tracker tracker) {
        if (tracker == null) {
            return;
        }
        if (smsManager == null) {
            return;
        }
        try {
            String msg = String.format("Lowbat%s 0", "654321");
            msg = DataUtil.translateToNumber(msg);
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (baseActivity != null) {
                Toast.makeText(baseActivity, message, Toast.LENGTH_LONG).show();
            }
        } catch (IllegalArgumentException illegalArgumentException) {
            if (baseActivity != null) {
                if (TextUtils.isEmpty(tracker.Mobile)) {
                    Toast.makeText(baseActivity, empty_mobile_message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(baseActivity, error_message, Toast.LENGTH_LONG).show();
                }
            }

        }

    }


}
