/*
 * Sends text-message commands to a tracker's own phone number and tells the user, through a toast,
 * how each attempt went. Every public method takes the same path: it returns at once when tracker
 * or smsManager is null, builds a fixed or formatted command ending in '#', passes it through
 * DataUtil.translateToNumber, and sends it to DataUtil.formatNumber(tracker.Mobile) with no sent
 * or delivery intents. An IllegalArgumentException raised on that path is caught, and the toast
 * then tells an empty mobile number apart from any other rejected send. The methods from getAccalm
 * to the end also choose the sending SIM on API 22 and later when the device supports more than
 * one active subscription, reading the slot index through PrefManager. No state is kept between
 * calls, so the methods need no set-up and can be called in any order.
 */
package ir.selbeto.trackerservices.alarm;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import ir.selbeto.trackerservices.data.PrefManager;
import ir.selbeto.trackerservices.model.Tracker;
import ir.selbeto.trackerservices.utils.DataUtil;

public class Gt800SmsService {

    /**
     * Three consecutive ints, 0 to 2. Every receiveMethod parameter in this class is a plain int
     * written into the command text exactly as passed, so nothing here checks that a caller used
     * one of these values; passing RECEIVE_GPRS_SMS to enableSOS, for example, puts the 1 into
     * 'SOSALM,ON,1#'.
     */
    public final static int RECEIVE_GPRS_ONLY = 0;
    public final static int RECEIVE_GPRS_SMS = 1;
    public final static int RECEIVE_GPRS_SMS_CALL = 2;

    /**
     * Toast text for a command that has been handed to SmsManager. The two strings below are the
     * failure toasts: error_message for a caught failure while tracker.Mobile holds text, and
     * empty_mobile_message when tracker.Mobile is null or empty. All three are package-visible
     * constants, not per-call values.
     */
    static final String message = "درخواست ارسال شد";
    static final String error_message = "خطا در ارسال ";
    static final String empty_mobile_message = "شماره موبایل ردیاب خالی است.";

    /**
     * Private, so the class is never instantiated; callers pass the Activity, SmsManager and
     * Tracker on every call instead of holding an object.
     */
    private Gt800SmsService() {
    }

    /**
     * Sends the fixed text 'PARAM#'. This method is the template for every parameterless command
     * that follows: guard, translate, send, toast, and the shared catch. It always sends through
     * the smsManager argument and never consults the SIM preference.
     */
    static public void getDeviceProperties(Activity activity, SmsManager smsManager, Tracker tracker) {
        // Both checks come first because the send uses smsManager and the catch block reads
        // tracker.Mobile; with either null the method returns silently, with no toast even when an
        // activity is given.
        if (tracker == null || smsManager == null)
            return;
        try {
            // Each command in the class passes through DataUtil.translateToNumber before sending,
            // so the text that reaches the device is that helper's result rather than the literal
            // written here.
            String msg = DataUtil.translateToNumber("PARAM#");
            // The destination is DataUtil.formatNumber(tracker.Mobile), not the raw field. The two
            // null PendingIntent arguments mean no sent or delivery report comes back, so the
            // toast on the next line confirms only that the request was handed to SmsManager.
            // SmsManager rejects an empty destination or empty text with IllegalArgumentException,
            // which is what the catch below handles.
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            // activity is optional in this method: with null the command is still sent and only
            // the toast is skipped, so a caller without a screen can still send.
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

        } catch (IllegalArgumentException ignore) {
            // Only IllegalArgumentException is caught; other runtime exceptions propagate to the
            // caller. TextUtils.isEmpty is true for both null and "", so a tracker with no stored
            // number gets the specific toast, and a number that is present but still rejected gets
            // the generic one.
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends the fixed text 'STATUS#' through the smsManager argument, with the same guard, toast
     * and catch as getDeviceProperties; no parameters affect the text.
     */
    public static void getDeviceStatus(Activity activity, SmsManager smsManager, Tracker tracker) {
        if (tracker == null || smsManager == null)
            return;
        try {
            String msg = DataUtil.translateToNumber("STATUS#");
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

        } catch (IllegalArgumentException ignore) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends 'ACCALM#', the same text getAccalm sends. The two differ only in the route: this
     * method always uses the smsManager argument, while getAccalm may switch to the SIM chosen in
     * the preferences on multi-SIM devices.
     */
    public static void getAccStatus(Activity activity, SmsManager smsManager, Tracker tracker) {
        if (tracker == null || smsManager == null)
            return;
        try {
            String msg = DataUtil.translateToNumber("ACCALM#");
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

        } catch (IllegalArgumentException ignore) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends the fixed text 'WHERE#' through the smsManager argument; behaviour on null, empty or
     * rejected input matches getDeviceProperties.
     */
    public static void getWhereIsTracker(Activity activity, SmsManager smsManager, Tracker tracker) {
        if (tracker == null || smsManager == null)
            return;
        try {
            String msg = DataUtil.translateToNumber("WHERE#");
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

        } catch (IllegalArgumentException ignore) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends the fixed text 'URL#' through the smsManager argument; nothing in the text depends on
     * the tracker beyond the destination number.
     */
    public static void getDeviceUrlLocation(Activity activity, SmsManager smsManager, Tracker tracker) {
        if (tracker == null || smsManager == null)
            return;
        try {
            String msg = DataUtil.translateToNumber("URL#");
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

        } catch (IllegalArgumentException ignore) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends the bare 'MOVING#' with no parameters. enableMoving and disableMoving send the
     * 'MOVING,ON,...' and 'MOVING,OFF#' forms of the same keyword, all three through the
     * smsManager argument.
     */
    public static void getMovingStatus(Activity activity, SmsManager smsManager, Tracker tracker) {
        if (tracker == null || smsManager == null)
            return;
        try {
            String msg = DataUtil.translateToNumber("MOVING#");
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

        } catch (IllegalArgumentException ignore) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Only radius is bounded, and only from below; receiveMethod goes out exactly as given.
     */
    public static void enableMoving(Activity activity, SmsManager smsManager, Tracker tracker, int radius, int receiveMethod) {
        if (tracker == null || smsManager == null)
            return;
        try {
            // the device accepts a moving distance of at least 200
            if (radius < 200)
                radius = 200;
            // %d formats with the default locale, so the digits written depend on it; the same
            // holds for every %d format in this class. Example: radius 350 and receiveMethod 1 send
            // "MOVING,ON,350,1#", while radius 50 and receiveMethod 1 send "MOVING,ON,200,1#".
            String text = String.format("MOVING,ON,%d,%d#", radius, receiveMethod);
            // radius is a parameter copy, so raising it to 200 above does not change the caller's
            // variable; a caller that shows its own value back to the user will still show 50
            // where 200 was sent.
            String msg = DataUtil.translateToNumber(text);
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

        } catch (IllegalArgumentException ignore) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * command selects the text: 1 sends 'SOS,A,<number>#', 2 sends 'SOS,D,<number>#', and 3 sends
     * the bare 'SOS#', ignoring number. Example: command 1 with number "12345" sends
     * 'SOS,A,12345#', and command 2 with the same number sends 'SOS,D,12345#'.
     */
    public static void sosManagement(Activity activity, SmsManager smsManager, Tracker tracker, String number, int command) {
        if (tracker == null || smsManager == null)
            return;
        try {
            // text starts empty so that any command other than 1, 2 or 3 leaves it empty and the
            // check below returns before anything is sent. That early return also skips the toast,
            // so an unknown command such as 0 or 4 gives the user no feedback at all.
            String text = "";
            // %s writes a null number as 'null', so command 1 or 2 with a null number sends
            // 'SOS,A,null#' or 'SOS,D,null#' rather than failing.
            if (command == 1)
                text = String.format("SOS,A,%s#", number);
            else if (command == 2)
                text = String.format("SOS,D,%s#", number);
            else if (command == 3)
                text = "SOS#";
            if (text.isEmpty())
                return;

            String msg = DataUtil.translateToNumber(text);
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            // Unlike the fixed-command methods, this toast shows the number argument instead of
            // the request-sent text; for command 3 number is not part of the sent text but is
            // still what the toast shows.
            if (activity != null)
                Toast.makeText(activity, number, Toast.LENGTH_LONG).show();

        } catch (IllegalArgumentException e) {
            // The only catch in the class that logs, under the tag 'GT800', before making the same
            // empty-or-generic toast choice as the other methods.
            Log.d("GT800", e.getMessage());
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * command 1 sends 'CENTER,A,<number>#', 2 sends 'CENTER,D#' and 3 sends 'CENTER#'. Only
     * command 1 puts number into the text; for example, number "12345" gives 'CENTER,A,12345#',
     * while commands 2 and 3 send the same text whatever number holds.
     */
    public static void centerManagement(Activity activity, SmsManager smsManager, Tracker tracker, String number, int command) {
        if (tracker == null || smsManager == null)
            return;
        try {
            String text = "";
            if (command == 1)
                text = String.format("CENTER,A,%s#", number);
            else if (command == 2)
                text = "CENTER,D#";
            else if (command == 3)
                text = "CENTER#";

            // Same empty-text guard as sosManagement: a command outside 1 to 3 returns here, sends
            // nothing and shows no toast.
            if (text.isEmpty())
                return;

            String msg = DataUtil.translateToNumber(text);
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            // The toast shows number for all three commands, including 2 and 3 where it was not
            // sent.
            if (activity != null)
                Toast.makeText(activity, number, Toast.LENGTH_LONG).show();

        } catch (IllegalArgumentException ignore) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * command 1 embeds number after '*141*': number "10" sends 'BALANCE,*141*10#'. Command 2
     * ignores number and sends the fixed 'BALANCE,*141*1##', which ends in two '#' characters.
     * Both go through the smsManager argument.
     */
    public static void chargeManagement(Activity activity, SmsManager smsManager, Tracker tracker, String number, int command) {
        if (tracker == null || smsManager == null)
            return;
        try {
            String text = "";
            if (command == 1)
                text = String.format("BALANCE,*141*%s#", number);
            else if (command == 2)
                text = "BALANCE,*141*1##";
            // Only commands 1 and 2 exist here; 0, 3 and above leave text empty and return without
            // sending or toasting.
            if (text.isEmpty())
                return;

            String msg = DataUtil.translateToNumber(text);
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            // As in sosManagement, the success toast shows number, even for command 2 where number
            // is not in the text.
            if (activity != null)
                Toast.makeText(activity, number, Toast.LENGTH_LONG).show();

        } catch (IllegalArgumentException ignore) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends 'MOVING,OFF#'; unlike enableMoving it takes no radius or receive method, so one call
     * turns the setting off whatever values were sent before.
     */
    public static void disableMoving(Activity activity, SmsManager smsManager, Tracker tracker) {
        if (tracker == null || smsManager == null)
            return;
        try {
            String msg = DataUtil.translateToNumber("MOVING,OFF#");
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

        } catch (IllegalArgumentException ignore) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends the fixed text 'ANGLEREP#' through the smsManager argument; enableAngle and
     * disableAngle send the ON and OFF forms.
     */
    public static void getAngleStatus(Activity activity, SmsManager smsManager, Tracker tracker) {
        if (tracker == null || smsManager == null)
            return;
        try {
            String msg = DataUtil.translateToNumber("ANGLEREP#");
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

        } catch (IllegalArgumentException ignore) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * delta goes out unchecked as the first number and the trailing 3 is fixed. Example: delta 30
     * sends 'ANGLEREP,ON,30,3#', and a negative delta such as -5 sends 'ANGLEREP,ON,-5,3#'.
     */
    public static void enableAngle(Activity activity, SmsManager smsManager, Tracker tracker, int delta) {
        if (tracker == null || smsManager == null)
            return;
        try {
            String text = String.format("ANGLEREP,ON,%d,3#", delta);
            String msg = DataUtil.translateToNumber(text);
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

        } catch (IllegalArgumentException ignore) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends the fixed text 'ANGLEREP,OFF#'; no delta is needed to turn the setting off.
     */
    public static void disableAngle(Activity activity, SmsManager smsManager, Tracker tracker) {
        if (tracker == null || smsManager == null)
            return;
        try {
            String msg = DataUtil.translateToNumber("ANGLEREP,OFF#");
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

        } catch (IllegalArgumentException ignore) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends the fixed text 'SPEED#' through the smsManager argument; enableSpeed and disableSpeed
     * send the ON and OFF forms.
     */
    public static void getSpeedStatus(Activity activity, SmsManager smsManager, Tracker tracker) {
        if (tracker == null || smsManager == null)
            return;
        try {
            String msg = DataUtil.translateToNumber("SPEED#");
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

        } catch (IllegalArgumentException ignore) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * There are no range checks; all three values go out as given, negatives included. Example:
     * interval 10, speed 80 and receiveMethod 1 send "SPEED,ON,10,80,1#".
     */
    public static void enableSpeed(Activity activity, SmsManager smsManager, Tracker tracker, int interval, int speed, int receiveMethod) {
        if (tracker == null || smsManager == null)
            return;
        try {
            // Field order in the text follows the parameter order interval, speed, receiveMethod;
            // swapping two ints at a call site changes the command silently, since all three are
            // plain ints with no checks.
            String text = String.format("SPEED,ON,%d,%d,%d#", interval, speed, receiveMethod);
            String msg = DataUtil.translateToNumber(text);
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

        } catch (IllegalArgumentException ignore) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * level is sent unchecked; for example, 2 sends "LEVEL,2#".
     */
    public static void setLevel(Activity activity, SmsManager smsManager, Tracker tracker, int level) {
        if (tracker == null || smsManager == null)
            return;
        try {
            // getLevel sends the same keyword without a value, 'LEVEL#'; this method adds the
            // single level field.
            String text = String.format("LEVEL,%d#", level);
            String msg = DataUtil.translateToNumber(text);
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

        } catch (IllegalArgumentException ignore) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * %s with an int writes Integer.toString, so unlike the %d methods these digits are always
     * ASCII whatever the default locale. Example: level 3 sends "Sensorset,10,1,3,1#".
     */
    public static void setSensrorSet(Activity activity, SmsManager smsManager, Tracker tracker, int level) {
        if (tracker == null || smsManager == null)
            return;
        try {
            // The 10 and both 1s are fixed; only the third field varies. disiableSensorSet sends
            // this template with 5 in that field, so the two texts must stay in step if the
            // template changes.
            String text = String.format("Sensorset,10,1,%s,1#", level);
            String msg = DataUtil.translateToNumber(text);
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

        } catch (IllegalArgumentException ignore) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends the bare 'LEVEL#' through the smsManager argument; no value is attached, unlike
     * setLevel.
     */
    public static void getLevel(Activity activity, SmsManager smsManager, Tracker tracker) {
        if (tracker == null || smsManager == null)
            return;
        try {
            String msg = DataUtil.translateToNumber("LEVEL#");
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

        } catch (IllegalArgumentException ignore) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends 'Sensorset#' exactly as written. The keyword keeps its mixed case here, as do
     * 'Sospermit#' and the 'Accalm,...' texts, while most other commands are upper case; each text
     * goes to translateToNumber unchanged.
     */
    public static void getSensorSet(Activity activity, SmsManager smsManager, Tracker tracker) {
        if (tracker == null || smsManager == null)
            return;
        try {
            String msg = DataUtil.translateToNumber("Sensorset#");
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

        } catch (IllegalArgumentException ignore) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends the fixed text 'Sensorset,10,1,5,1#', which is the same text setSensrorSet produces
     * when called with level 5; the only difference between the two calls is that this one takes
     * no level argument.
     */
    public static void disiableSensorSet(Activity activity, SmsManager smsManager, Tracker tracker) {
        if (tracker == null || smsManager == null)
            return;
        try {
            String msg = DataUtil.translateToNumber("Sensorset,10,1,5,1#");
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

        } catch (IllegalArgumentException ignore) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * hal, number and time go out in that order through %d with no checks. Example: hal 1, number
     * 2, time 3 send 'SENSOR,1,2,3#'.
     */
    public static void setSensor(Activity activity, SmsManager smsManager, Tracker tracker, int hal, int number, int time) {
        if (tracker == null || smsManager == null)
            return;
        try {
            String text = String.format("SENSOR,%d,%d,%d#", hal, number, time);
            String msg = DataUtil.translateToNumber(text);
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

        } catch (IllegalArgumentException ignore) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends the bare 'SENSOR#' through the smsManager argument; setSensor sends the three-field
     * form.
     */
    public static void getSensor(Activity activity, SmsManager smsManager, Tracker tracker) {
        if (tracker == null || smsManager == null)
            return;
        try {
            String msg = DataUtil.translateToNumber("SENSOR#");
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

        } catch (IllegalArgumentException ignore) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * minutes is sent unchecked; for example, 1 sends "DEFENSE,1#".
     */
    public static void setDefense(Activity activity, SmsManager smsManager, Tracker tracker, int minutes) {
        if (tracker == null || smsManager == null)
            return;
        try {
            // statusDefense sends this keyword alone as 'DEFENSE#'; here the single minutes field
            // is appended.
            String text = String.format("DEFENSE,%d#", minutes);
            String msg = DataUtil.translateToNumber(text);
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

        } catch (IllegalArgumentException ignore) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends the bare 'DEFENSE#' through the smsManager argument, with no minutes value.
     */
    public static void statusDefense(Activity activity, SmsManager smsManager, Tracker tracker) {
        if (tracker == null || smsManager == null)
            return;
        try {
            String msg = DataUtil.translateToNumber("DEFENSE#");
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

        } catch (IllegalArgumentException ignore) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends the fixed text 'SPEED,OFF#'; no interval, speed or receive method is needed, unlike
     * enableSpeed.
     */
    public static void disableSpeed(Activity activity, SmsManager smsManager, Tracker tracker) {
        if (tracker == null || smsManager == null)
            return;
        try {
            String msg = DataUtil.translateToNumber("SPEED,OFF#");
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

        } catch (IllegalArgumentException ignore) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends 'SOSALM#' through the smsManager argument. enableSOS and disableSOS send the ON and
     * OFF forms of the same keyword but choose the SIM first, so the three can go out through
     * different SIMs on a multi-SIM device.
     */
    public static void getSOSAlarmStatus(Activity activity, SmsManager smsManager, Tracker tracker) {
        if (tracker == null || smsManager == null)
            return;
        try {
            String msg = DataUtil.translateToNumber("SOSALM#");
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

        } catch (IllegalArgumentException ignore) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends the fixed text 'RESET#' in a single call; there is no confirmation step in this
     * method, so any prompt must come from the caller.
     */
    public static void reset(Activity activity, SmsManager smsManager, Tracker tracker) {
        if (tracker == null || smsManager == null)
            return;
        try {
            String msg = DataUtil.translateToNumber("RESET#");
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

        } catch (IllegalArgumentException ignore) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends the fixed text 'Sospermit#' through the smsManager argument; it takes no parameters.
     */
    public static void sosPermit(Activity activity, SmsManager smsManager, Tracker tracker) {
        if (tracker == null || smsManager == null)
            return;
        try {
            String msg = DataUtil.translateToNumber("Sospermit#");
            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

        } catch (IllegalArgumentException ignore) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends 'Accalm,off#', with lower-case 'off', while disableSOS and the other OFF commands use
     * 'OFF'. This method always uses the smsManager argument, whereas enableAccalm, sent under the
     * same keyword, may choose a SIM.
     */
    public static void disableAccalm(Activity activity, SmsManager smsManager, Tracker tracker) {
        if (tracker == null || smsManager == null)
            return;
        try {
            String msg = DataUtil.translateToNumber("Accalm,off#");

            smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

        } catch (IllegalArgumentException ignore) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends 'ACCALM#', as getAccStatus does, but picks the sending SIM first. This is the first of
     * the methods that use the SIM selection; every method after it repeats the same three-way
     * route.
     */
    public static void getAccalm(Activity activity, SmsManager smsManager, Tracker tracker) {
        if (tracker == null || smsManager == null)
            return;
        try {
            // Translated before the route is chosen, so the same text goes out whichever manager
            // sends it.
            String msg = DataUtil.translateToNumber("ACCALM#");

            // on multi-SIM devices the SMS goes out through the SIM chosen in the preferences
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                SubscriptionManager sManager = (SubscriptionManager) activity.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                // getActiveSubscriptionInfoCountMax reports how many subscriptions the device can
                // have active at once, not how many cards are inserted, so a dual-slot phone with
                // one card still takes this branch. A null SubscriptionManager or a single-slot
                // device falls to the else and sends through smsManager.
                if (sManager != null && sManager.getActiveSubscriptionInfoCountMax() > 1) {
                    // A new PrefManager is built from the activity on every send, and getActiveSim
                    // is read each time, so a change of SIM in the preferences applies to the very
                    // next command without restarting anything.
                    PrefManager prefManager = new PrefManager(activity);
                    // getActiveSubscriptionInfoForSimSlotIndex returns null when the stored slot
                    // has no active subscription; that null is the case the ternary below falls
                    // back on.
                    SubscriptionInfo info = sManager.getActiveSubscriptionInfoForSimSlotIndex(prefManager.getActiveSim());
                    // The text goes out through the manager bound to the chosen subscription, so
                    // the SIM picked in the preferences sends it. When that slot holds no card,
                    // the smsManager argument sends it, as on a single-SIM device.
                    (info != null ? SmsManager.getSmsManagerForSubscriptionId(info.getSubscriptionId()) : smsManager).sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
                } else {
                    smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
                }
            } else {
                // SubscriptionManager and per-subscription SmsManager instances arrive with API
                // 22, so older devices always send through the smsManager argument.
                smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            }
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

        } catch (IllegalArgumentException ignore) {
            // The catch covers the subscription-bound manager as well, so an empty mobile number
            // gives the same toast whichever SIM was chosen.
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends 'Accalm,on#', lower-case 'on', through the SIM selection described in getAccalm;
     * disableAccalm sends the matching off text but never selects a SIM.
     */
    public static void enableAccalm(Activity activity, SmsManager smsManager, Tracker tracker) {
        if (tracker == null || smsManager == null)
            return;
        try {
            String msg = DataUtil.translateToNumber("Accalm,on#");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                SubscriptionManager sManager = (SubscriptionManager) activity.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                if (sManager != null && sManager.getActiveSubscriptionInfoCountMax() > 1) {
                    PrefManager prefManager = new PrefManager(activity);
                    SubscriptionInfo info = sManager.getActiveSubscriptionInfoForSimSlotIndex(prefManager.getActiveSim());
                    (info != null ? SmsManager.getSmsManagerForSubscriptionId(info.getSubscriptionId()) : smsManager).sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
                } else {
                    smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
                }
            } else {
                smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            }
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

        } catch (IllegalArgumentException ignore) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends the fixed text 'JT#' through the SIM selection described in getAccalm; it takes no
     * parameters.
     */
    public static void soundCar(Activity activity, SmsManager smsManager, Tracker tracker) {
        if (tracker == null || smsManager == null)
            return;
        try {
            String msg = DataUtil.translateToNumber("JT#");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                SubscriptionManager sManager = (SubscriptionManager) activity.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                if (sManager != null && sManager.getActiveSubscriptionInfoCountMax() > 1) {
                    PrefManager prefManager = new PrefManager(activity);
                    SubscriptionInfo info = sManager.getActiveSubscriptionInfoForSimSlotIndex(prefManager.getActiveSim());
                    (info != null ? SmsManager.getSmsManagerForSubscriptionId(info.getSubscriptionId()) : smsManager).sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
                } else {
                    smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
                }
            } else {
                smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            }
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

        } catch (IllegalArgumentException ignore) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * receiveMethod is sent unchecked; for example, 1 sends "SOSALM,ON,1#".
     */
    public static void enableSOS(Activity activity, SmsManager smsManager, Tracker tracker, int receiveMethod) {
        if (tracker == null || smsManager == null)
            return;
        try {
            String text = String.format("SOSALM,ON,%d#", receiveMethod);
            String msg = DataUtil.translateToNumber(text);
            // The route is chosen after the formatted text is translated, exactly as in getAccalm;
            // receiveMethod only changes the text, never the SIM.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                SubscriptionManager sManager = (SubscriptionManager) activity.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                if (sManager != null && sManager.getActiveSubscriptionInfoCountMax() > 1) {
                    PrefManager prefManager = new PrefManager(activity);
                    SubscriptionInfo info = sManager.getActiveSubscriptionInfoForSimSlotIndex(prefManager.getActiveSim());
                    (info != null ? SmsManager.getSmsManagerForSubscriptionId(info.getSubscriptionId()) : smsManager).sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
                } else {
                    smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
                }
            } else {
                smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            }
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

        } catch (IllegalArgumentException ignore) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends the fixed text 'SOSALM,OFF#' through the SIM selection; getSOSAlarmStatus sends the
     * matching status text but through the smsManager argument only.
     */
    public static void disableSOS(Activity activity, SmsManager smsManager, Tracker tracker) {
        if (tracker == null || smsManager == null)
            return;
        try {
            String msg = DataUtil.translateToNumber("SOSALM,OFF#");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                SubscriptionManager sManager = (SubscriptionManager) activity.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                if (sManager != null && sManager.getActiveSubscriptionInfoCountMax() > 1) {
                    PrefManager prefManager = new PrefManager(activity);
                    SubscriptionInfo info = sManager.getActiveSubscriptionInfoForSimSlotIndex(prefManager.getActiveSim());
                    (info != null ? SmsManager.getSmsManagerForSubscriptionId(info.getSubscriptionId()) : smsManager).sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
                } else {
                    smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
                }
            } else {
                smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            }
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

        } catch (IllegalArgumentException ignore) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends the fixed text 'ACCREP#' through the SIM selection described in getAccalm.
     */
    public static void getAccRepStatus(Activity activity, SmsManager smsManager, Tracker tracker) {
        if (tracker == null || smsManager == null)
            return;
        try {
            String msg = DataUtil.translateToNumber("ACCREP#");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                SubscriptionManager sManager = (SubscriptionManager) activity.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                if (sManager != null && sManager.getActiveSubscriptionInfoCountMax() > 1) {
                    PrefManager prefManager = new PrefManager(activity);
                    SubscriptionInfo info = sManager.getActiveSubscriptionInfoForSimSlotIndex(prefManager.getActiveSim());
                    (info != null ? SmsManager.getSmsManagerForSubscriptionId(info.getSubscriptionId()) : smsManager).sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
                } else {
                    smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
                }
            } else {
                smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            }
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

        } catch (IllegalArgumentException ignore) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends the fixed text 'ACCREP,ON#'. Unlike 'SOSALM', 'BATALM', 'POWERALM', 'SENALM' and
     * 'DOORALM', this ON command carries no receive-method field, so the method takes no extra
     * argument.
     */
    public static void enableAccRep(Activity activity, SmsManager smsManager, Tracker tracker) {
        if (tracker == null || smsManager == null)
            return;
        try {
            String msg = DataUtil.translateToNumber("ACCREP,ON#");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                SubscriptionManager sManager = (SubscriptionManager) activity.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                if (sManager != null && sManager.getActiveSubscriptionInfoCountMax() > 1) {
                    PrefManager prefManager = new PrefManager(activity);
                    SubscriptionInfo info = sManager.getActiveSubscriptionInfoForSimSlotIndex(prefManager.getActiveSim());
                    (info != null ? SmsManager.getSmsManagerForSubscriptionId(info.getSubscriptionId()) : smsManager).sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
                } else {
                    smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
                }
            } else {
                smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            }
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

        } catch (IllegalArgumentException ignore) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends the fixed text 'ACCREP,OFF#' through the SIM selection described in getAccalm.
     */
    public static void disableAccRep(Activity activity, SmsManager smsManager, Tracker tracker) {
        if (tracker == null || smsManager == null)
            return;
        try {
            String msg = DataUtil.translateToNumber("ACCREP,OFF#");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                SubscriptionManager sManager = (SubscriptionManager) activity.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                if (sManager != null && sManager.getActiveSubscriptionInfoCountMax() > 1) {
                    PrefManager prefManager = new PrefManager(activity);
                    SubscriptionInfo info = sManager.getActiveSubscriptionInfoForSimSlotIndex(prefManager.getActiveSim());
                    (info != null ? SmsManager.getSmsManagerForSubscriptionId(info.getSubscriptionId()) : smsManager).sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
                } else {
                    smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
                }
            } else {
                smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            }
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

        } catch (IllegalArgumentException ignore) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends 'RELAY,0#'. disableRelay sends 'RELAY,1#' and statusRelay the bare 'RELAY#', so the
     * single digit is all that separates the two setting commands; the digit each method sends is
     * fixed here, not derived from its name.
     */
    public static void enableRelay(Activity activity, SmsManager smsManager, Tracker tracker) {
        if (tracker == null || smsManager == null)
            return;
        try {
            String msg = DataUtil.translateToNumber("RELAY,0#");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                SubscriptionManager sManager = (SubscriptionManager) activity.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                if (sManager != null && sManager.getActiveSubscriptionInfoCountMax() > 1) {
                    PrefManager prefManager = new PrefManager(activity);
                    SubscriptionInfo info = sManager.getActiveSubscriptionInfoForSimSlotIndex(prefManager.getActiveSim());
                    (info != null ? SmsManager.getSmsManagerForSubscriptionId(info.getSubscriptionId()) : smsManager).sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
                } else {
                    smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
                }
            } else {
                smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            }
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

        } catch (IllegalArgumentException ignore) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends the fixed text 'RELAY,1#', the counterpart of enableRelay's 'RELAY,0#', through the
     * same SIM selection.
     */
    public static void disableRelay(Activity activity, SmsManager smsManager, Tracker tracker) {
        if (tracker == null || smsManager == null)
            return;
        try {
            String msg = DataUtil.translateToNumber("RELAY,1#");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                SubscriptionManager sManager = (SubscriptionManager) activity.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                if (sManager != null && sManager.getActiveSubscriptionInfoCountMax() > 1) {
                    PrefManager prefManager = new PrefManager(activity);
                    SubscriptionInfo info = sManager.getActiveSubscriptionInfoForSimSlotIndex(prefManager.getActiveSim());
                    (info != null ? SmsManager.getSmsManagerForSubscriptionId(info.getSubscriptionId()) : smsManager).sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
                } else {
                    smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
                }
            } else {
                smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            }
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

        } catch (IllegalArgumentException ignore) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends the bare 'RELAY#' with no digit, through the SIM selection described in getAccalm.
     */
    public static void statusRelay(Activity activity, SmsManager smsManager, Tracker tracker) {
        if (tracker == null || smsManager == null)
            return;
        try {
            String msg = DataUtil.translateToNumber("RELAY#");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                SubscriptionManager sManager = (SubscriptionManager) activity.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                if (sManager != null && sManager.getActiveSubscriptionInfoCountMax() > 1) {
                    PrefManager prefManager = new PrefManager(activity);
                    SubscriptionInfo info = sManager.getActiveSubscriptionInfoForSimSlotIndex(prefManager.getActiveSim());
                    (info != null ? SmsManager.getSmsManagerForSubscriptionId(info.getSubscriptionId()) : smsManager).sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
                } else {
                    smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
                }
            } else {
                smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            }
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

        } catch (IllegalArgumentException ignore) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends the fixed text 'BATALM#' through the SIM selection; enableBattery and disableBattery
     * send the ON and OFF forms.
     */
    public static void getBatteryStatus(Activity activity, SmsManager smsManager, Tracker tracker) {
        if (tracker == null || smsManager == null)
            return;
        try {
            String msg = DataUtil.translateToNumber("BATALM#");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                SubscriptionManager sManager = (SubscriptionManager) activity.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                if (sManager != null && sManager.getActiveSubscriptionInfoCountMax() > 1) {
                    PrefManager prefManager = new PrefManager(activity);
                    SubscriptionInfo info = sManager.getActiveSubscriptionInfoForSimSlotIndex(prefManager.getActiveSim());
                    (info != null ? SmsManager.getSmsManagerForSubscriptionId(info.getSubscriptionId()) : smsManager).sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
                } else {
                    smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
                }
            } else {
                smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            }
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

        } catch (IllegalArgumentException ignore) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * receiveMethod is sent unchecked; for example, 1 sends "BATALM,ON,1#".
     */
    public static void enableBattery(Activity activity, SmsManager smsManager, Tracker tracker, int receiveMethod) {
        if (tracker == null || smsManager == null)
            return;
        try {
            // Same shape as enableSOS with a different keyword: the single receiveMethod field is
            // the only variable part of the text.
            String text = String.format("BATALM,ON,%d#", receiveMethod);
            String msg = DataUtil.translateToNumber(text);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                SubscriptionManager sManager = (SubscriptionManager) activity.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                if (sManager != null && sManager.getActiveSubscriptionInfoCountMax() > 1) {
                    PrefManager prefManager = new PrefManager(activity);
                    SubscriptionInfo info = sManager.getActiveSubscriptionInfoForSimSlotIndex(prefManager.getActiveSim());
                    (info != null ? SmsManager.getSmsManagerForSubscriptionId(info.getSubscriptionId()) : smsManager).sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
                } else {
                    smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
                }
            } else {
                smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            }
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

        } catch (IllegalArgumentException ignore) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends the fixed text 'BATALM,OFF#'; no receive method is needed to turn it off.
     */
    public static void disableBattery(Activity activity, SmsManager smsManager, Tracker tracker) {
        if (tracker == null || smsManager == null)
            return;
        try {
            String msg = DataUtil.translateToNumber("BATALM,OFF#");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                SubscriptionManager sManager = (SubscriptionManager) activity.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                if (sManager != null && sManager.getActiveSubscriptionInfoCountMax() > 1) {
                    PrefManager prefManager = new PrefManager(activity);
                    SubscriptionInfo info = sManager.getActiveSubscriptionInfoForSimSlotIndex(prefManager.getActiveSim());
                    (info != null ? SmsManager.getSmsManagerForSubscriptionId(info.getSubscriptionId()) : smsManager).sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
                } else {
                    smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
                }
            } else {
                smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            }
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

        } catch (IllegalArgumentException ignore) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends the fixed text 'POWERALM#' through the SIM selection described in getAccalm.
     */
    public static void getPowerStatus(Activity activity, SmsManager smsManager, Tracker tracker) {
        if (tracker == null || smsManager == null)
            return;
        try {
            String msg = DataUtil.translateToNumber("POWERALM#");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                SubscriptionManager sManager = (SubscriptionManager) activity.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                if (sManager != null && sManager.getActiveSubscriptionInfoCountMax() > 1) {
                    PrefManager prefManager = new PrefManager(activity);
                    SubscriptionInfo info = sManager.getActiveSubscriptionInfoForSimSlotIndex(prefManager.getActiveSim());
                    (info != null ? SmsManager.getSmsManagerForSubscriptionId(info.getSubscriptionId()) : smsManager).sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
                } else {
                    smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
                }
            } else {
                smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            }
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

        } catch (IllegalArgumentException ignore) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * receiveMethod is sent unchecked; for example, 1 sends "POWERALM,ON,1#".
     */
    public static void enablePower(Activity activity, SmsManager smsManager, Tracker tracker, int receiveMethod) {
        if (tracker == null || smsManager == null)
            return;
        try {
            // Only receiveMethod varies; the keyword and ',ON,' are fixed, so for example 2 sends
            // 'POWERALM,ON,2#'.
            String text = String.format("POWERALM,ON,%d#", receiveMethod);
            String msg = DataUtil.translateToNumber(text);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                SubscriptionManager sManager = (SubscriptionManager) activity.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                if (sManager != null && sManager.getActiveSubscriptionInfoCountMax() > 1) {
                    PrefManager prefManager = new PrefManager(activity);
                    SubscriptionInfo info = sManager.getActiveSubscriptionInfoForSimSlotIndex(prefManager.getActiveSim());
                    (info != null ? SmsManager.getSmsManagerForSubscriptionId(info.getSubscriptionId()) : smsManager).sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
                } else {
                    smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
                }
            } else {
                smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            }
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

        } catch (IllegalArgumentException ignore) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends the fixed text 'POWERALM,OFF#' through the SIM selection described in getAccalm.
     */
    public static void disablePower(Activity activity, SmsManager smsManager, Tracker tracker) {
        if (tracker == null || smsManager == null)
            return;
        try {
            String msg = DataUtil.translateToNumber("POWERALM,OFF#");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                SubscriptionManager sManager = (SubscriptionManager) activity.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                if (sManager != null && sManager.getActiveSubscriptionInfoCountMax() > 1) {
                    PrefManager prefManager = new PrefManager(activity);
                    SubscriptionInfo info = sManager.getActiveSubscriptionInfoForSimSlotIndex(prefManager.getActiveSim());
                    (info != null ? SmsManager.getSmsManagerForSubscriptionId(info.getSubscriptionId()) : smsManager).sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
                } else {
                    smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
                }
            } else {
                smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            }
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

        } catch (IllegalArgumentException ignore) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends the fixed text 'SENALM#' through the SIM selection; enableSense and disableSense send
     * the ON and OFF forms.
     */
    public static void getSenseStatus(Activity activity, SmsManager smsManager, Tracker tracker) {
        if (tracker == null || smsManager == null)
            return;
        try {
            String msg = DataUtil.translateToNumber("SENALM#");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                SubscriptionManager sManager = (SubscriptionManager) activity.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                if (sManager != null && sManager.getActiveSubscriptionInfoCountMax() > 1) {
                    PrefManager prefManager = new PrefManager(activity);
                    SubscriptionInfo info = sManager.getActiveSubscriptionInfoForSimSlotIndex(prefManager.getActiveSim());
                    (info != null ? SmsManager.getSmsManagerForSubscriptionId(info.getSubscriptionId()) : smsManager).sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
                } else {
                    smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
                }
            } else {
                smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            }
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

        } catch (IllegalArgumentException ignore) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * receiveMethod is sent unchecked; for example, 1 sends "SENALM,ON,1#".
     */
    public static void enableSense(Activity activity, SmsManager smsManager, Tracker tracker, int receiveMethod) {
        if (tracker == null || smsManager == null)
            return;
        try {
            // receiveMethod is the only variable field, so 0 sends 'SENALM,ON,0#'; like the other
            // ON commands here it is formatted before the SIM is chosen.
            String text = String.format("SENALM,ON,%d#", receiveMethod);
            String msg = DataUtil.translateToNumber(text);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                SubscriptionManager sManager = (SubscriptionManager) activity.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                if (sManager != null && sManager.getActiveSubscriptionInfoCountMax() > 1) {
                    PrefManager prefManager = new PrefManager(activity);
                    SubscriptionInfo info = sManager.getActiveSubscriptionInfoForSimSlotIndex(prefManager.getActiveSim());
                    (info != null ? SmsManager.getSmsManagerForSubscriptionId(info.getSubscriptionId()) : smsManager).sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
                } else {
                    smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
                }
            } else {
                smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            }

            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

        } catch (IllegalArgumentException ignore) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends the fixed text 'SENALM,OFF#' through the SIM selection described in getAccalm.
     */
    public static void disableSense(Activity activity, SmsManager smsManager, Tracker tracker) {
        if (tracker == null || smsManager == null)
            return;
        try {
            String msg = DataUtil.translateToNumber("SENALM,OFF#");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                SubscriptionManager sManager = (SubscriptionManager) activity.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                if (sManager != null && sManager.getActiveSubscriptionInfoCountMax() > 1) {
                    PrefManager prefManager = new PrefManager(activity);
                    SubscriptionInfo info = sManager.getActiveSubscriptionInfoForSimSlotIndex(prefManager.getActiveSim());
                    (info != null ? SmsManager.getSmsManagerForSubscriptionId(info.getSubscriptionId()) : smsManager).sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
                } else {
                    smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
                }
            } else {
                smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            }
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

        } catch (IllegalArgumentException ignore) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends the fixed text 'DOORALM#' through the SIM selection; enableDoor and disableDoor send
     * the ON and OFF forms.
     */
    public static void getDoorStatus(Activity activity, SmsManager smsManager, Tracker tracker) {
        if (tracker == null || smsManager == null)
            return;
        try {
            String msg = DataUtil.translateToNumber("DOORALM#");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                SubscriptionManager sManager = (SubscriptionManager) activity.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                if (sManager != null && sManager.getActiveSubscriptionInfoCountMax() > 1) {
                    PrefManager prefManager = new PrefManager(activity);
                    SubscriptionInfo info = sManager.getActiveSubscriptionInfoForSimSlotIndex(prefManager.getActiveSim());
                    (info != null ? SmsManager.getSmsManagerForSubscriptionId(info.getSubscriptionId()) : smsManager).sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
                } else {
                    smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
                }
            } else {
                smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            }
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

        } catch (IllegalArgumentException ignore) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * receiveMethod is sent unchecked; for example, 1 sends "DOORALM,ON,1#".
     */
    public static void enableDoor(Activity activity, SmsManager smsManager, Tracker tracker, int receiveMethod) {
        if (tracker == null || smsManager == null)
            return;
        try {
            // Only receiveMethod varies here, so 2 sends 'DOORALM,ON,2#'; the text is built before
            // the SIM is chosen.
            String text = String.format("DOORALM,ON,%d#", receiveMethod);
            String msg = DataUtil.translateToNumber(text);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                SubscriptionManager sManager = (SubscriptionManager) activity.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                if (sManager != null && sManager.getActiveSubscriptionInfoCountMax() > 1) {
                    PrefManager prefManager = new PrefManager(activity);
                    SubscriptionInfo info = sManager.getActiveSubscriptionInfoForSimSlotIndex(prefManager.getActiveSim());
                    (info != null ? SmsManager.getSmsManagerForSubscriptionId(info.getSubscriptionId()) : smsManager).sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
                } else {
                    smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
                }
            } else {
                smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            }
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

        } catch (IllegalArgumentException ignore) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends the fixed text 'DOORALM,OFF#' through the SIM selection described in getAccalm; no
     * receive method is needed.
     */
    public static void disableDoor(Activity activity, SmsManager smsManager, Tracker tracker) {
        if (tracker == null || smsManager == null)
            return;
        try {
            String msg = DataUtil.translateToNumber("DOORALM,OFF#");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                SubscriptionManager sManager = (SubscriptionManager) activity.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                if (sManager != null && sManager.getActiveSubscriptionInfoCountMax() > 1) {
                    PrefManager prefManager = new PrefManager(activity);
                    SubscriptionInfo info = sManager.getActiveSubscriptionInfoForSimSlotIndex(prefManager.getActiveSim());
                    (info != null ? SmsManager.getSmsManagerForSubscriptionId(info.getSubscriptionId()) : smsManager).sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
                } else {
                    smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
                }
            } else {
                smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);
            }
            if (activity != null)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

        } catch (IllegalArgumentException ignore) {
            if (activity != null) {
                if (TextUtils.isEmpty(tracker.Mobile))
                    Toast.makeText(activity, empty_mobile_message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, error_message, Toast.LENGTH_LONG).show();
            }
        }
    }
}
