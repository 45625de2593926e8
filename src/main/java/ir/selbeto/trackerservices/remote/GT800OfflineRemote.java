/*
 * Sends fixed command texts to a tracker's mobile number as plain SMS and reports the outcome to
 * the user with a long toast. Each of the five public methods follows the same path. The command
 * literal goes through DataUtil.translateToNumber and the tracker's Mobile through
 * DataUtil.formatNumber. SmsManager.sendTextMessage then sends the text with no sent or delivery
 * intents, so the success toast only means the platform accepted the send, not that the tracker
 * received it. The class keeps no state beyond constants and is never instantiated.
 */
package ir.selbeto.trackerservices.remote;

import android.app.Activity;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.widget.Toast;

import ir.selbeto.trackerservices.model.Tracker;
import ir.selbeto.trackerservices.utils.DataUtil;

public class GT800OfflineRemote {


    public static final int RECEIVE_GPRS_ONLY = 0;
    public static final int RECEIVE_GPRS_SMS = 1;
    public static final int RECEIVE_GPRS_SMS_CALL = 2;

    /**
     * The private constructor keeps this a holder of static methods only.
     */
    private GT800OfflineRemote() {
    }

    /**
     * This is the toast shown after sendTextMessage returns. It is referenced as
     * GT800OfflineRemote.message because each method declares a local variable also named message
     * that shadows it.
     */
    static final String message = "درخواست ارسال شد";
    /**
     * This is shown instead of error_message when the send threw IllegalArgumentException and
     * tracker.Mobile is null or empty.
     */
    static final String empty_mobile_message = "شماره موبایل ردیاب خالی است.";
    static final String error_message = "خطا در ارسال ";

    /**
     * Sends the command "#A.tv on*". A null tracker or smsManager makes the call do nothing, with
     * no toast. A null activity still sends but shows no feedback.
     */
    public static void UnlockDoor(Activity activity, SmsManager smsManager, Tracker tracker){
        if(tracker != null && smsManager != null) {
            try {
                // This local holds the SMS body and hides the static toast text of the same name
                // inside this method.
                String message = DataUtil.translateToNumber("#A.tv on*");
                // sendTextMessage throws IllegalArgumentException when the destination or text is
                // empty, which is the only failure the catch below handles. Other exceptions reach
                // the caller.
                smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, message, null, null);
                if (activity != null)
                    Toast.makeText(activity, GT800OfflineRemote.message, Toast.LENGTH_LONG).show();
            } catch (IllegalArgumentException e) {
                // TextUtils.isEmpty is true for both null and "". An empty mobile number therefore
                // gets its own message, and any other rejected number or text gets the generic
                // error.
                if (activity != null) {
                    if (TextUtils.isEmpty(tracker.Mobile))
                        Toast.makeText(activity, GT800OfflineRemote.empty_mobile_message, Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(activity, GT800OfflineRemote.error_message, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Follows the same send-and-toast path as UnlockDoor, but with the command "#A.fam on*". The
     * same null checks and the same error toasts apply.
     */
    public static void LockDoor(Activity activity, SmsManager smsManager, Tracker tracker){
        if(tracker != null && smsManager != null) {
            try {
                String message = DataUtil.translateToNumber("#A.fam on*");
                smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, message, null, null);
                if (activity != null)
                    Toast.makeText(activity, GT800OfflineRemote.message, Toast.LENGTH_LONG).show();
            } catch (IllegalArgumentException e) {
                if (activity != null) {
                    if (TextUtils.isEmpty(tracker.Mobile))
                        Toast.makeText(activity, GT800OfflineRemote.empty_mobile_message, Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(activity, GT800OfflineRemote.error_message, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Sends "#A.tb on*" in the same way. Nothing is sent unless both tracker and smsManager are
     * non-null.
     */
    public static void StartMotor(Activity activity, SmsManager smsManager, Tracker tracker){
        if(tracker != null && smsManager != null) {
            try {
                String message = DataUtil.translateToNumber("#A.tb on*");
                // Any formatting done by DataUtil.formatNumber happens before the send. An empty
                // result leads to the IllegalArgumentException branch.
                smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, message, null, null);
                if (activity != null)
                    Toast.makeText(activity, GT800OfflineRemote.message, Toast.LENGTH_LONG).show();
            } catch (IllegalArgumentException e) {
                if (activity != null) {
                    if (TextUtils.isEmpty(tracker.Mobile))
                        Toast.makeText(activity, GT800OfflineRemote.empty_mobile_message, Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(activity, GT800OfflineRemote.error_message, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Sends "#A.DRIVE on*" in the same way and with the same feedback rules.
     */
    public static void DriveingDontKey(Activity activity, SmsManager smsManager, Tracker tracker){
        if(tracker != null && smsManager != null) {
            try {
                String message = DataUtil.translateToNumber("#A.DRIVE on*");
                smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, message, null, null);
                if (activity != null)
                    Toast.makeText(activity, GT800OfflineRemote.message, Toast.LENGTH_LONG).show();
            } catch (IllegalArgumentException e) {
                if (activity != null) {
                    if (TextUtils.isEmpty(tracker.Mobile))
                        Toast.makeText(activity, GT800OfflineRemote.empty_mobile_message, Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(activity, GT800OfflineRemote.error_message, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Sends "#A.all off*" in the same way and with the same feedback rules.
     */
    public static void StopSmartSystem(Activity activity, SmsManager smsManager, Tracker tracker){
        if(tracker != null && smsManager != null) {
            try {
                String message = DataUtil.translateToNumber("#A.all off*");
                smsManager.sendTextMessage(DataUtil.formatNumber(tracker.Mobile), null, message, null, null);
                if (activity != null)
                    Toast.makeText(activity, GT800OfflineRemote.message, Toast.LENGTH_LONG).show();
            } catch (IllegalArgumentException e) {
                // The toast is skipped when no activity was given, so a failed send from a caller
                // without an activity passes silently.
                if (activity != null) {
                    if (TextUtils.isEmpty(tracker.Mobile))
                        Toast.makeText(activity, GT800OfflineRemote.empty_mobile_message, Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(activity, GT800OfflineRemote.error_message, Toast.LENGTH_LONG).show();
                }
            }
        }
    }


}
