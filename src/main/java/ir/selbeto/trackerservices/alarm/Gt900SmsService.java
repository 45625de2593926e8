/*
 * Sends fixed text commands over SMS to a tracker device whose number is held in Tracker.Mobile,
 * with one public static method per command. Each method takes the same path: it returns silently
 * if the tracker or SmsManager is null, builds a body by formatting a keyword with the literal
 * "654321" and any argument, and passes it through DataUtil.translateToNumber. It then sends the
 * body to DataUtil.formatNumber(tracker.Mobile) and shows a toast on the given Activity. The only
 * shared state is the three toast texts, and no method depends on another having been called
 * first.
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
 * Holds no per-instance or mutable state, so each method reads tracker.Mobile at call time and any
 * number of commands can be sent back to back from any caller that holds an SmsManager.
 */
public class Gt900SmsService {
    /**
     * Toast text used in the catch branch when sending threw IllegalArgumentException while
     * tracker.Mobile was non-empty.
     */
    static final String error_message = "خطا در ارسال ";
    /**
     * Toast text shown once sendTextMessage returns without throwing; every call passes null sent
     * and delivery intents, so this reflects only that the request was handed to SmsManager, not
     * that the device received it.
     */
    static final String message = "درخواست ارسال شد";
    /**
     * Toast text used in the catch branch when tracker.Mobile is null or empty, since
     * TextUtils.isEmpty treats both alike.
     */
    static final String empty_mobile_message = "شماره موبایل ردیاب خالی است.";

    /**
     * Private so the class is never instantiated; every member is reached statically.
     */
    private Gt900SmsService() {
    }


    /**
     * Sends the body "Rahandazi654321" with no argument; the other methods repeat this exact
     * structure and differ only in the format string and its arguments.
     */
    public static void configTracker(Activity activity, SmsManager sms, Tracker tracker) {
        // A null tracker or SmsManager ends the call with nothing sent, no toast and nothing
        // reported to the caller, so callers cannot tell this case from a successful send.
        if (tracker == null || sms == null) {
            return;
        }
        try {
            // Formatting "Rahandazi%s" with "654321" gives "Rahandazi654321"; the same literal is
            // inserted right after the keyword in every command in this class.
            String smsContext = String.format("Rahandazi%s", "654321");
            // Every method runs the formatted body through translateToNumber after formatting, so
            // any argument inserted by the format also passes through it before sending.
            smsContext = DataUtil.translateToNumber(smsContext);
            // SmsManager throws IllegalArgumentException when the destination address or the body
            // is empty, which is the case the catch below is written for; the null PendingIntents
            // mean no sent or delivery callback is ever delivered.
            sms.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null,
                    smsContext, null, null);
            // A null Activity is allowed: the SMS is still sent, only the on-screen feedback is
            // skipped.
            if (activity != null) {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        } catch (IllegalArgumentException e) {
            if (activity != null) {
                // Checking the raw tracker.Mobile rather than the formatted number lets the user
                // see that the failure came from a missing tracker number.
                if (TextUtils.isEmpty(tracker.Mobile)) {
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    /**
     * Sends "hoshdar654321 0 ", including the trailing space; SendAlarmAsSMS and sendAlarmAsCall
     * use the same keyword with 2 and 3, so only the digit after the space differs between the
     * three.
     */
    public static void sendAlarmDisable(Activity activity, SmsManager sms, Tracker tracker) {
        if (tracker == null || sms == null) {
            return;
        }
        try {
            // The trailing space after 0 is part of the body as sent; the other two hoshdar
            // commands have none.
            String smsContext = String.format("hoshdar%s 0 ", "654321");
            smsContext = DataUtil.translateToNumber(smsContext);
            sms.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null,
                    smsContext, null, null);
            if (activity != null) {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        } catch (IllegalArgumentException e) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile)) {
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    /**
     * Sends "hoshdar654321 2", the same keyword as sendAlarmDisable with the argument 2.
     */
    public static void SendAlarmAsSMS(Activity activity, SmsManager sms, Tracker tracker) {
        if (tracker == null || sms == null) {
            return;
        }
        try {
            String smsContext = String.format("hoshdar%s 2", "654321");
            smsContext = DataUtil.translateToNumber(smsContext);
            sms.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null,
                    smsContext, null, null);
            if (activity != null) {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        } catch (IllegalArgumentException e) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile)) {
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    /**
     * Sends "hoshdar654321 3", the same keyword as sendAlarmDisable with the argument 3.
     */
    public static void sendAlarmAsCall(Activity activity, SmsManager sms, Tracker tracker) {
        if (tracker == null || sms == null) {
            return;
        }
        try {
            String smsContext = String.format("hoshdar%s 3", "654321");
            smsContext = DataUtil.translateToNumber(smsContext);
            sms.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null,
                    smsContext, null, null);
            if (activity != null) {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        } catch (IllegalArgumentException e) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile)) {
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    /**
     * Sends "makan654321" with no argument; this method only sends and neither waits for nor reads
     * any reply.
     */
    public static void getCarLocation(Activity activity, SmsManager sms, Tracker tracker) {
        if (tracker == null || sms == null) {
            return;
        }
        try {
            String smsContext = String.format("makan%s", "654321");
            smsContext = DataUtil.translateToNumber(smsContext);
            sms.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null,
                    smsContext, null, null);
            if (activity != null) {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        } catch (IllegalArgumentException e) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile)) {
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    /**
     * Sends "amniyat654321" with no argument; deactivateCarPowerOff sends the same keyword
     * prefixed with "no".
     */
    public static void activateCarPowerOff(Activity activity, SmsManager sms, Tracker tracker) {
        if (tracker == null || sms == null) {
            return;
        }
        try {
            String smsContext = String.format("amniyat%s", "654321");
            smsContext = DataUtil.translateToNumber(smsContext);
            sms.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null,
                    smsContext, null, null);
            if (activity != null) {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        } catch (IllegalArgumentException e) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile)) {
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    /**
     * Sends "noamniyat654321", the keyword used by activateCarPowerOff with "no" in front.
     */
    public static void deactivateCarPowerOff(Activity activity, SmsManager sms, Tracker tracker) {
        if (tracker == null || sms == null) {
            return;
        }
        try {
            String smsContext = String.format("noamniyat%s", "654321");
            smsContext = DataUtil.translateToNumber(smsContext);
            sms.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null,
                    smsContext, null, null);
            if (activity != null) {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        } catch (IllegalArgumentException e) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile)) {
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    /**
     * Sends "SERGAT654321 1"; deactivateDoor differs only in the trailing 0, and the battery
     * commands use the longer keyword "SERGATEBATTERY", so the two pairs do not share a body.
     */
    public static void activateDoor(Activity activity, SmsManager sms, Tracker tracker) {
        if (tracker == null || sms == null) {
            return;
        }
        try {
            String smsContext = String.format("SERGAT%s 1", "654321");
            smsContext = DataUtil.translateToNumber(smsContext);
            sms.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null,
                    smsContext, null, null);
            if (activity != null) {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        } catch (IllegalArgumentException e) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile)) {
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    /**
     * Sends "SERGAT654321 0", the counterpart of activateDoor.
     */
    public static void deactivateDoor(Activity activity, SmsManager sms, Tracker tracker) {
        if (tracker == null || sms == null) {
            return;
        }
        try {
            String smsContext = String.format("SERGAT%s 0", "654321");
            smsContext = DataUtil.translateToNumber(smsContext);
            sms.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null,
                    smsContext, null, null);
            if (activity != null) {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        } catch (IllegalArgumentException e) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile)) {
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    /**
     * Sends "modir654321 " followed by adminNumber exactly as given, for example "modir654321 X"
     * for "X"; nothing here checks the number, so an empty value leaves a trailing space and a
     * null one is formatted as the text "null".
     */
    public static void defineAdmin(Activity activity, SmsManager sms, Tracker tracker, String adminNumber) {
        if (tracker == null || sms == null) {
            return;
        }
        try {
            // The admin number is inserted before translateToNumber runs, so it is transformed
            // along with the rest of the body.
            String smsContext = String.format("modir%s %s", "654321", adminNumber);
            smsContext = DataUtil.translateToNumber(smsContext);
            sms.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null,
                    smsContext, null, null);
            if (activity != null) {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        } catch (IllegalArgumentException e) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile)) {
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    /**
     * Sends "MODIR654321" with no number argument, unlike defineAdmin; the keyword differs from
     * defineAdmin's only in case and is sent exactly as written.
     */
    public static void removeAdmin(Activity activity, SmsManager sms, Tracker tracker) {
        if (tracker == null || sms == null) {
            return;
        }
        try {
            String smsContext = String.format("MODIR%s", "654321");
            smsContext = DataUtil.translateToNumber(smsContext);
            sms.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null,
                    smsContext, null, null);
            if (activity != null) {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        } catch (IllegalArgumentException e) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile)) {
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    /**
     * Sends "karbar654321 " followed by ownerNumber as given; like defineAdmin, a null number
     * becomes the text "null" and an empty one leaves a trailing space.
     */
    public static void defineOwner(Activity activity, SmsManager sms, Tracker tracker, String ownerNumber) {
        if (tracker == null || sms == null) {
            return;
        }
        try {
            String smsContext = String.format("karbar%s %s", "654321", ownerNumber);
            smsContext = DataUtil.translateToNumber(smsContext);
            sms.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null,
                    smsContext, null, null);
            if (activity != null) {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        } catch (IllegalArgumentException e) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile)) {
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    /**
     * Sends "HAZFEKARBAR654321 " followed by ownerNumber, so unlike removeAdmin this removal names
     * the number it targets.
     */
    public static void removeOwner(Activity activity, SmsManager sms, Tracker tracker, String ownerNumber) {
        if (tracker == null || sms == null) {
            return;
        }
        try {
            String smsContext = String.format("HAZFEKARBAR%s %s", "654321", ownerNumber);
            smsContext = DataUtil.translateToNumber(smsContext);
            sms.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null,
                    smsContext, null, null);
            if (activity != null) {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        } catch (IllegalArgumentException e) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile)) {
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    /**
     * Sends "sorat654321 " followed by speed, for example "sorat654321 80" for 80; there is no
     * range check, so -5 is sent as "-5" and 0 gives the same body as deactivateCarOverSpeed.
     */
    public static void activateCarOverSpeed(Activity activity, SmsManager sms, Tracker tracker, int speed) {
        if (tracker == null || sms == null) {
            return;
        }
        try {
            // This format call passes no Locale, so the digits of %d follow the device's default
            // locale before translateToNumber runs.
            String smsContext = String.format("sorat%s %d", "654321", speed);
            smsContext = DataUtil.translateToNumber(smsContext);
            sms.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null,
                    smsContext, null, null);
            if (activity != null) {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        } catch (IllegalArgumentException e) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile)) {
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    /**
     * Sends "sorat654321 0": the disable is the same command as activateCarOverSpeed with a speed
     * of 0.
     */
    public static void deactivateCarOverSpeed(Activity activity, SmsManager sms, Tracker tracker) {
        if (tracker == null || sms == null) {
            return;
        }
        try {
            String smsContext = String.format("sorat%s %d", "654321", 0);
            smsContext = DataUtil.translateToNumber(smsContext);
            sms.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null,
                    smsContext, null, null);
            if (activity != null) {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        } catch (IllegalArgumentException e) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile)) {
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    /**
     * Sends "Larzesh654321 " followed by vibrationStrength, for example "Larzesh654321 3" for 3;
     * the value is not range checked, and 0 yields the same body as deactivateCarVibration.
     */
    public static void activateCarVibration(Activity activity, SmsManager sms, Tracker tracker, int vibrationStrength) {
        if (tracker == null || sms == null) {
            return;
        }
        try {
            // Locale.ENGLISH makes %d produce ASCII digits whatever the device locale is, unlike
            // the sorat commands above.
            String smsContext = String.format(Locale.ENGLISH, "Larzesh%s %d", "654321", vibrationStrength);
            smsContext = DataUtil.translateToNumber(smsContext);
            sms.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null,
                    smsContext, null, null);
            if (activity != null) {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        } catch (IllegalArgumentException e) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile)) {
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    /**
     * Sends "Larzesh654321 0", the same command as activateCarVibration with a strength of 0, also
     * formatted with Locale.ENGLISH.
     */
    public static void deactivateCarVibration(Activity activity, SmsManager sms, Tracker tracker) {
        if (tracker == null || sms == null) {
            return;
        }
        try {
            String smsContext = String.format(Locale.ENGLISH, "Larzesh%s %d", "654321", 0);
            smsContext = DataUtil.translateToNumber(smsContext);
            sms.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null,
                    smsContext, null, null);
            if (activity != null) {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        } catch (IllegalArgumentException e) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile)) {
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    /**
     * Sends "seda654321" with no argument; deactivateCarVoice sends the same keyword prefixed with
     * "hazfe".
     */
    public static void activateCarVoice(Activity activity, SmsManager sms, Tracker tracker) {
        if (tracker == null || sms == null) {
            return;
        }
        try {
            String smsContext = String.format("seda%s", "654321");
            smsContext = DataUtil.translateToNumber(smsContext);
            sms.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null,
                    smsContext, null, null);
            if (activity != null) {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        } catch (IllegalArgumentException e) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile)) {
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    /**
     * Sends "hazfeseda654321", the keyword used by activateCarVoice with "hazfe" in front.
     */
    public static void deactivateCarVoice(Activity activity, SmsManager sms, Tracker tracker) {
        if (tracker == null || sms == null) {
            return;
        }
        try {
            String smsContext = String.format("hazfeseda%s", "654321");
            smsContext = DataUtil.translateToNumber(smsContext);
            sms.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null,
                    smsContext, null, null);
            if (activity != null) {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        } catch (IllegalArgumentException e) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile)) {
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    /**
     * Sends "SERGATEBATTERY654321 1"; deactivateCutBattery differs only in the trailing 0.
     */
    public static void activateCutBattery(Activity activity, SmsManager sms, Tracker tracker) {
        if (tracker == null || sms == null) {
            return;
        }
        try {
            String smsContext = String.format("SERGATEBATTERY%s 1", "654321");
            smsContext = DataUtil.translateToNumber(smsContext);
            sms.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null,
                    smsContext, null, null);
            if (activity != null) {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        } catch (IllegalArgumentException e) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile)) {
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    /**
     * Sends "SERGATEBATTERY654321 0", the counterpart of activateCutBattery.
     */
    public static void deactivateCutBattery(Activity activity, SmsManager sms, Tracker tracker) {
        if (tracker == null || sms == null) {
            return;
        }
        try {
            String smsContext = String.format("SERGATEBATTERY%s 0", "654321");
            smsContext = DataUtil.translateToNumber(smsContext);
            sms.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null,
                    smsContext, null, null);
            if (activity != null) {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        } catch (IllegalArgumentException e) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile)) {
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    /**
     * Sends "Batteryzayif654321 1"; deactivateLowBattery differs only in the trailing 0.
     */
    public static void activateLowBattery(Activity activity, SmsManager sms, Tracker tracker) {
        if (tracker == null || sms == null) {
            return;
        }
        try {
            String smsContext = String.format("Batteryzayif%s 1", "654321");
            smsContext = DataUtil.translateToNumber(smsContext);
            sms.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null,
                    smsContext, null, null);
            if (activity != null) {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        } catch (IllegalArgumentException e) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile)) {
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    /**
     * Sends "Batteryzayif654321 0", the counterpart of activateLowBattery; like every other
     * method, a null tracker or SmsManager sends nothing and shows no toast.
     */
    public static void deactivateLowBattery(Activity activity, SmsManager sms, Tracker tracker) {
        if (tracker == null || sms == null) {
            return;
        }
        try {
            String smsContext = String.format("Batteryzayif%s 0", "654321");
            smsContext = DataUtil.translateToNumber(smsContext);
            sms.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null,
                    smsContext, null, null);
            if (activity != null) {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        } catch (IllegalArgumentException e) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile)) {
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

}
