package ir.selbeto.shared.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import ir.selbeto.shared.utils.NotificationUtil;
import ir.selbeto.trackerservices.data.PrefManager;
import ir.selbeto.trackerservices.model.Tracker;
import ir.selbeto.trackerservices.service.TrackerService;
import ir.selbeto.trackerservices.sms.Gt800SmsDecoder;
import ir.selbeto.trackerservices.sms.Gt899SmsDecoder;
import ir.selbeto.trackerservices.sms.Gt900ProSmsDecoder;
import ir.selbeto.trackerservices.sms.Gt900SmsDecoder;
import ir.selbeto.trackerservices.sms.Gt901SmsDecoder;
import ir.selbeto.trackerservices.sms.Gt960SmsDecoder;
import ir.selbeto.trackerservices.sms.SmsDecoder;
import ir.selbeto.trackerservices.sms.Tk06aSmsDecoder;
import ir.selbeto.trackerservices.sms.Tk06bSmsDecoder;

/**
 * Shows a notification for an SMS from a known tracker number, with the body decoded for that
 * tracker's model.
 */
public class SmsReceiver extends BroadcastReceiver {
    private static final String TAG = "SmsReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Tracker.List trackers = TrackerService.getInstance(context).getTrackers();

        if (bundle != null) {
            try {
                // Each PDU is a byte array; a missing extra makes the loop throw, and that is
                // caught and logged below. A long reply comes as several PDUs of one message:
                // their bodies are joined, and the whole text is decoded once, at the last PDU.
                Object[] pdus = (Object[]) bundle.get("pdus");
                String body = "";
                for (Object pdu : pdus) {

                    // The preference is read for each PDU; when notifications are off, the PDU is
                    // skipped without being parsed.
                    if (isNotificationActive(context)) {

                        SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) pdu);
                        String sender = smsMessage.getDisplayOriginatingAddress();
                        body += smsMessage.getDisplayMessageBody();
                        if (pdu != pdus[pdus.length - 1])
                            continue;
                        String message = body;

                        Log.d(TAG, "Received SMS: " + message + ", Sender: " + sender);

                        Tracker tracker = null;
                        int i = 0;
                        // Numbers are compared by their last 10 digits
                        for (Tracker tr : trackers) {
                            String trackerMobile = tr.Mobile.length() > 10 ? tr.Mobile.substring(tr.Mobile.length() - 10) : tr.Mobile;
                            // Trimming sender again changes nothing once it is 10 characters, e.g.
                            // "+989121234567" becomes "9121234567".
                            sender = sender.length() > 10 ? sender.substring(sender.length() - 10) : sender;
                            if (trackerMobile.equals(sender)) {
                                tracker = tr;
                                break;
                            }
                            // Counts the trackers before the match, so i is the matched tracker's
                            // position in the list.
                            i++;
                        }

                        // If Tracker is null, we have not this device in our list!
                        if (tracker == null)
                            return;

                        message = parseMessage(message, tracker.ModelId);
                        NotificationUtil.showNotification(context, tracker.Title, message, i);
                    }
                }
            } catch (Exception e) {
                // Any failure, including one from decoding, is logged and the remaining PDUs are
                // dropped.
                Log.e(TAG, "Exception: " + e.getMessage());
            }
        }
    }

    /**
     * Decodes the message with the decoder matching the tracker model.
     *
     * @param message the received message body
     * @param modelId the tracker model id
     * @return the decoded message, or the message itself if the model has no decoder
     */
    private String parseMessage(String message, int modelId) {
        String msg;
        SmsDecoder decoder = null;
        // TYPE_GT06 and TYPE_GT800 share the Gt800 decoder; any other unlisted id leaves the
        // message unchanged.
        switch (modelId) {
                case Tracker.TYPE_TK06B:
                       decoder = new Tk06bSmsDecoder();
                    break;

                case Tracker.TYPE_TK06A:
                       decoder = new Tk06aSmsDecoder();
                    break;
                case Tracker.TYPE_GT06:
                       decoder = new Gt800SmsDecoder();
                    break;
                case Tracker.TYPE_GT800:
                       decoder = new Gt800SmsDecoder();
                    break;
                case Tracker.TYPE_GT900:
                       decoder = new Gt900SmsDecoder();
                    break;
                case Tracker.TYPE_GT899:
                       decoder = new Gt899SmsDecoder();
                    break;
                case Tracker.TYPE_GT900Pro:
                       decoder = new Gt900ProSmsDecoder();
                    break;
                case Tracker.TYPE_GT960:
                       decoder = new Gt960SmsDecoder();
                    break;
                case Tracker.TYPE_GT901:
                       decoder = new Gt901SmsDecoder();
                    break;
        }


        if (decoder != null)
            msg = decoder.decodeAnswer(message);
        else
            msg = message;
        return msg;
    }

    private boolean isNotificationActive(Context context) {
        PrefManager pref = new PrefManager(context);
        return pref.getNotification();
    }
}
