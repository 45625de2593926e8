/*
 * Builds short text commands for a tracker device and sends each one by SMS to the tracker's own
 * number, with one static method per command. Each method puts a keyword, the tracker's Password
 * and sometimes an argument into a string, passes it through DataUtil.translateToNumber, and sends
 * it through the caller's SmsManager to DataUtil.formatNumber(tracker.Mobile). The only feedback
 * is a Toast on the given Activity: the success text once the send call returns, or, on
 * IllegalArgumentException, an empty-mobile text or a general error text. The methods share no
 * state beyond the three message constants, so they can be called in any order, and a null tracker
 * or SmsManager makes every method do nothing.
 */
package ir.selbeto.trackerservices.alarm;

import android.app.Activity;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.widget.Toast;

import ir.selbeto.trackerservices.model.Tracker;
import ir.selbeto.trackerservices.utils.DataUtil;

import java.util.Locale;

public class Tk06bSmsService {

    /**
     * Success toast text, shown as soon as sendTextMessage returns without throwing.
     */
    static final String message="درخواست ارسال شد";
     /**
      * Toast text for a failed send when tracker.Mobile is null or empty.
      */
     static final String empty_mobile_message="شماره موبایل ردیاب خالی است.";
     /**
      * Toast text for any other IllegalArgumentException raised while building or sending the
      * command.
      */
     static final String error_message="خطا در ارسال ";
    /**
     * The private constructor stops instantiation, so the class is used only through its static
     * methods.
     */
    private Tk06bSmsService(){}

    /**
     * Sends "centernum" + password + space + ownerMobile; password "123456" and owner "5551234"
     * give "centernum123456 5551234" before DataUtil.translateToNumber is applied. A null
     * ownerMobile is written by String.format as the text "null".
     */
    public static void defineOwner(Activity activity,SmsManager smsManager,Tracker tracker,String ownerMobile) {
        // With a null tracker or SmsManager the method returns silently, with no toast, because
        // the activity checks sit inside this block.
        if (tracker != null&& smsManager!=null) {
            try {
                String msgT = String.format("centernum%s %s",tracker.Password,ownerMobile);

                String msg =  DataUtil.translateToNumber(msgT);

                // Both PendingIntent arguments are null, so the app never learns whether the SMS
                // was sent or delivered; the following toast means only that SmsManager accepted
                // the request.
                smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);

                // A null activity still lets the SMS go out; it only suppresses the toast.
                if (activity != null)
                    Toast.makeText(activity, Tk06bSmsService.message, Toast.LENGTH_LONG).show();

            } catch (IllegalArgumentException e) {
                // SmsManager.sendTextMessage throws IllegalArgumentException for an empty
                // destination or text; no other exception type is caught here, so those propagate
                // to the caller.
                if (activity != null) {
                    // TextUtils.isEmpty is true for both null and "", and it tests the raw
                    // tracker.Mobile rather than the formatted number.
                    if (TextUtils.isEmpty(tracker.Mobile))
                        Toast.makeText(activity, Tk06bSmsService.empty_mobile_message, Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(activity, Tk06bSmsService.error_message, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Uses the same "centernum" keyword as defineOwner but puts nothing after the password, so
     * password "123456" gives "centernum123456".
     */
    public static void removeOwner(Activity activity,SmsManager smsManager,Tracker tracker){
        if (tracker != null && smsManager!=null) {
            try {
                String msgT = String.format("centernum%s",tracker.Password);

                String msg =  DataUtil.translateToNumber(msgT);

                smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);

                if (activity != null)
                    Toast.makeText(activity, Tk06bSmsService.message, Toast.LENGTH_LONG).show();

            } catch (IllegalArgumentException e) {
                if (activity != null) {
                    if (TextUtils.isEmpty(tracker.Mobile))
                        Toast.makeText(activity, Tk06bSmsService.empty_mobile_message, Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(activity, Tk06bSmsService.error_message, Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    /**
     * Sends "admin" + password + space + adminMobile. Password "123456" and number "5551234" give
     * "admin123456 5551234".
     */
    public static void defineAdmin(Activity activity,SmsManager smsManager,Tracker tracker,String adminMobile) {
        if (tracker != null && smsManager!=null) {
            try {
                // A null adminMobile is written by String.format as the text "null", so the
                // command still has two parts.
                String msgT = String.format("admin%s %s",tracker.Password,adminMobile);

                String msg =DataUtil.translateToNumber(msgT);

                smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);

                if (activity != null)
                    Toast.makeText(activity, Tk06bSmsService.message, Toast.LENGTH_LONG).show();

            } catch (IllegalArgumentException e) {
                if (activity != null) {
                    if (TextUtils.isEmpty(tracker.Mobile))
                        Toast.makeText(activity, Tk06bSmsService.empty_mobile_message, Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(activity, Tk06bSmsService.error_message, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Sends "noadmin" + password + space + adminMobile, so adminMobile is the number named in the
     * command.
     */
    public static void removeAdmin(Activity activity,SmsManager smsManager,Tracker tracker,String adminMobile) {
        if (tracker != null && smsManager!=null) {
            try {

                // Uses the same layout as defineAdmin and differs only in the "noadmin" keyword,
                // so both methods need the same adminMobile argument.
                String msgT = String.format("noadmin%s %s",tracker.Password,adminMobile);

                String msg =DataUtil.translateToNumber(msgT);

                smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);

                if (activity != null)
                    Toast.makeText(activity, Tk06bSmsService.message, Toast.LENGTH_LONG).show();

            } catch (IllegalArgumentException e) {
                if (activity != null) {
                    if (TextUtils.isEmpty(tracker.Mobile))
                        Toast.makeText(activity, Tk06bSmsService.empty_mobile_message, Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(activity, Tk06bSmsService.error_message, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Appends the integer vibration after a space; password "123456" with vibration 3 gives
     * "vibrate123456 3" before translation.
     */
    public static void activateCarVibration(Activity activity,SmsManager smsManager,Tracker tracker,int vibration){
        if (tracker != null && smsManager!=null) {
            try {

                // Locale.ENGLISH makes %d print ASCII digits whatever the device locale is; a
                // negative value is printed with a leading minus sign.
                String msgT = String.format(Locale.ENGLISH,"vibrate%s %d",tracker.Password,vibration);

                String msg =DataUtil.translateToNumber(msgT);

                smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);

                if (activity != null)
                    Toast.makeText(activity, Tk06bSmsService.message, Toast.LENGTH_LONG).show();

            } catch (IllegalArgumentException e) {
                if (activity != null) {
                    if (TextUtils.isEmpty(tracker.Mobile))
                        Toast.makeText(activity, Tk06bSmsService.empty_mobile_message, Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(activity, Tk06bSmsService.error_message, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Sends the same command as activateCarVibration with the value fixed at 0, giving
     * "vibrate123456 0" for password "123456".
     */
    public static void deactivateCarVibration(Activity activity,SmsManager smsManager,Tracker tracker){
        if (tracker != null && smsManager!=null) {
            try {

                // The 0 goes through %d with Locale.ENGLISH, so it is printed exactly as
                // activateCarVibration would print a 0 argument.
                String msgT = String.format(Locale.ENGLISH,"vibrate%s %d",tracker.Password,0);

                String msg =DataUtil.translateToNumber(msgT);

                smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);

                if (activity != null)
                    Toast.makeText(activity, Tk06bSmsService.message, Toast.LENGTH_LONG).show();

            } catch (IllegalArgumentException e) {
                if (activity != null) {
                    if (TextUtils.isEmpty(tracker.Mobile))
                        Toast.makeText(activity, Tk06bSmsService.empty_mobile_message, Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(activity, Tk06bSmsService.error_message, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Sends "ACC" + password + " 1"; password "123456" gives "ACC123456 1". The trailing digit is
     * the only thing that separates it from deactivateCarTurnOnAlarm.
     */
    public static void activateCarTurnOnAlarm(Activity activity,SmsManager smsManager,Tracker tracker) {
        if (tracker != null && smsManager!=null) {
            try {
                String msgT = String.format("ACC%s 1",tracker.Password);

                String msg =  DataUtil.translateToNumber(msgT);

                smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);

                if (activity != null)
                    Toast.makeText(activity, Tk06bSmsService.message, Toast.LENGTH_LONG).show();

            } catch (IllegalArgumentException e) {
                if (activity != null) {
                    if (TextUtils.isEmpty(tracker.Mobile))
                        Toast.makeText(activity, Tk06bSmsService.empty_mobile_message, Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(activity, Tk06bSmsService.error_message, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Sends the same "ACC" command as activateCarTurnOnAlarm with the trailing digit 0, for
     * example "ACC123456 0".
     */
    public static void deactivateCarTurnOnAlarm(Activity activity,SmsManager smsManager,Tracker tracker) {
        if (tracker != null && smsManager!=null) {
            try {
                String msgT = String.format("ACC%s 0",tracker.Password);

                String msg =  DataUtil.translateToNumber(msgT);

                smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);

                if (activity != null)
                    Toast.makeText(activity, Tk06bSmsService.message, Toast.LENGTH_LONG).show();

            } catch (IllegalArgumentException e) {
                if (activity != null) {
                    if (TextUtils.isEmpty(tracker.Mobile))
                        Toast.makeText(activity, Tk06bSmsService.empty_mobile_message, Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(activity, Tk06bSmsService.error_message, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Sends "smslink" + password with no argument; password "123456" gives "smslink123456".
     */
    public static void getCarLocation(Activity activity,SmsManager smsManager,Tracker tracker) {
        if (tracker != null && smsManager!=null) {
            try {

                String msgT = String.format("smslink%s",tracker.Password);

                String msg =  DataUtil.translateToNumber(msgT);

                smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);

                if (activity != null)
                    Toast.makeText(activity, Tk06bSmsService.message, Toast.LENGTH_LONG).show();

            } catch (IllegalArgumentException e) {
                if (activity != null) {
                    if (TextUtils.isEmpty(tracker.Mobile))
                        Toast.makeText(activity, Tk06bSmsService.empty_mobile_message, Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(activity, Tk06bSmsService.error_message, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Sends "monitor" + password with no argument, for example "monitor123456".
     */
    public static void activateCarVoice(Activity activity,SmsManager smsManager,Tracker tracker) {
        if (tracker != null && smsManager!=null) {
            try {

                String msgT = String.format("monitor%s",tracker.Password);

                String msg =  DataUtil.translateToNumber(msgT);

                smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);

                if (activity != null)
                    Toast.makeText(activity, Tk06bSmsService.message, Toast.LENGTH_LONG).show();

            } catch (IllegalArgumentException e) {
                if (activity != null) {
                    if (TextUtils.isEmpty(tracker.Mobile))
                        Toast.makeText(activity, Tk06bSmsService.empty_mobile_message, Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(activity, Tk06bSmsService.error_message, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Turns voice off with a different keyword, not a variant of "monitor": it sends "tracker" +
     * password, for example "tracker123456".
     */
    public static void deactivateCarVoice(Activity activity,SmsManager smsManager,Tracker tracker) {
        if (tracker != null && smsManager!=null) {
            try {

                String msgT = String.format("tracker%s",tracker.Password);

                String msg =  DataUtil.translateToNumber(msgT);

                smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);

                if (activity != null)
                    Toast.makeText(activity, Tk06bSmsService.message, Toast.LENGTH_LONG).show();

            } catch (IllegalArgumentException e) {
                if (activity != null) {
                    if (TextUtils.isEmpty(tracker.Mobile))
                        Toast.makeText(activity, Tk06bSmsService.empty_mobile_message, Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(activity, Tk06bSmsService.error_message, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Appends the speed limit after a space; password "123456" with speed 80 gives "speed123456
     * 80" before translation. This %d uses the default locale, unlike the vibration methods.
     */
    public static void activateCarOverSpeed(Activity activity,SmsManager smsManager,Tracker tracker,int speed) {
        if (tracker != null && smsManager!=null) {
            try {

                String msgT = String.format("speed%s %d",tracker.Password,speed);

                String msg =  DataUtil.translateToNumber(msgT);

                smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);

                if (activity != null)
                    Toast.makeText(activity, Tk06bSmsService.message, Toast.LENGTH_LONG).show();

            } catch (IllegalArgumentException e) {
                if (activity != null) {
                    if (TextUtils.isEmpty(tracker.Mobile))
                        Toast.makeText(activity, Tk06bSmsService.empty_mobile_message, Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(activity, Tk06bSmsService.error_message, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Sends "speed" + password with a literal " 0" in the pattern, for example "speed123456 0", so
     * no number formatting is involved.
     */
    public static void deactivateCarOverSpeed(Activity activity,SmsManager smsManager,Tracker tracker) {
        if (tracker != null && smsManager!=null) {
            try {

                String msgT = String.format("speed%s 0",tracker.Password);

                String msg =  DataUtil.translateToNumber(msgT);

                smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);

                if (activity != null)
                    Toast.makeText(activity, Tk06bSmsService.message, Toast.LENGTH_LONG).show();

            } catch (IllegalArgumentException e) {
                if (activity != null) {
                    if (TextUtils.isEmpty(tracker.Mobile))
                        Toast.makeText(activity, Tk06bSmsService.empty_mobile_message, Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(activity, Tk06bSmsService.error_message, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Sends "DY" + password with no argument; password "123456" gives "DY123456". Its counterpart
     * deactivateCarPowerOff uses the separate keyword "TY".
     */
    public static void activateCarPowerOff(Activity activity,SmsManager smsManager,Tracker tracker) {
        if (tracker != null && smsManager!=null) {
            try {

                String msgT = String.format("DY%s",tracker.Password);

                String msg =  DataUtil.translateToNumber(msgT);

                // Each method sends exactly one SMS through this call; nothing retries or queues
                // the command if the send fails.
                smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);

                if (activity != null)
                    Toast.makeText(activity, Tk06bSmsService.message, Toast.LENGTH_LONG).show();

            } catch (IllegalArgumentException e) {
                if (activity != null) {
                    if (TextUtils.isEmpty(tracker.Mobile))
                        Toast.makeText(activity, Tk06bSmsService.empty_mobile_message, Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(activity, Tk06bSmsService.error_message, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Sends "TY" + password, for example "TY123456", as the counterpart of the "DY" command in
     * activateCarPowerOff.
     */
    public static void deactivateCarPowerOff(Activity activity,SmsManager smsManager,Tracker tracker) {
        if (tracker != null && smsManager!=null) {
            try {

                String msgT = String.format("TY%s",tracker.Password);

                String msg =  DataUtil.translateToNumber(msgT);

                smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);

                if (activity != null)
                    Toast.makeText(activity, Tk06bSmsService.message, Toast.LENGTH_LONG).show();

            } catch (IllegalArgumentException e) {
                if (activity != null) {
                    if (TextUtils.isEmpty(tracker.Mobile))
                        Toast.makeText(activity, Tk06bSmsService.empty_mobile_message, Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(activity, Tk06bSmsService.error_message, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Sends "KC" + password + " 1", for example "KC123456 1". The three KC methods share the
     * keyword and differ only in the digit: 1 here, 0 in cancelSendAlarm and 2 in sendAlarmAsCall.
     */
    public static void sendAlarmAsMessage(Activity activity,SmsManager smsManager,Tracker tracker){
        if (tracker != null && smsManager!=null) {
            try {

                String msgT = String.format("KC%s 1",tracker.Password);

                String msg =  DataUtil.translateToNumber(msgT);

                smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);

                if (activity != null)
                    Toast.makeText(activity, Tk06bSmsService.message, Toast.LENGTH_LONG).show();

            } catch (IllegalArgumentException e) {
                // Only the raw tracker.Mobile decides which error text appears, so a non-empty but
                // rejected number gets the general error toast.
                if (activity != null) {
                    if (TextUtils.isEmpty(tracker.Mobile))
                        Toast.makeText(activity, Tk06bSmsService.empty_mobile_message, Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(activity, Tk06bSmsService.error_message, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Sends "KC" + password + " 0", for example "KC123456 0", the zero variant of the KC command.
     */
    public static void cancelSendAlarm(Activity activity,SmsManager smsManager,Tracker tracker) {
        if (tracker != null && smsManager!=null) {
            try {

                String msgT = String.format("KC%s 0",tracker.Password);

                String msg =  DataUtil.translateToNumber(msgT);

                smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);

                if (activity != null)
                    Toast.makeText(activity, Tk06bSmsService.message, Toast.LENGTH_LONG).show();

            } catch (IllegalArgumentException e) {
                if (activity != null) {
                    if (TextUtils.isEmpty(tracker.Mobile))
                        Toast.makeText(activity, Tk06bSmsService.empty_mobile_message, Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(activity, Tk06bSmsService.error_message, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Sends "KC" + password + " 2", for example "KC123456 2", the call variant of the KC command.
     * As in every method here, the toast shows only after the send call returns.
     */
    public static void sendAlarmAsCall(Activity activity,SmsManager smsManager,Tracker tracker) {
        if (tracker != null && smsManager!=null) {
            try {

                String msgT = String.format("KC%s 2",tracker.Password);

                String msg =  DataUtil.translateToNumber(msgT);

                smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, msg, null, null);

                if (activity != null)
                    Toast.makeText(activity, Tk06bSmsService.message, Toast.LENGTH_LONG).show();

            } catch (IllegalArgumentException e) {
                // The error branch mirrors every other method: it shows no toast without an
                // activity and otherwise picks the empty-mobile or general error text.
                if (activity != null) {
                    if (TextUtils.isEmpty(tracker.Mobile))
                        Toast.makeText(activity, Tk06bSmsService.empty_mobile_message, Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(activity, Tk06bSmsService.error_message, Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
