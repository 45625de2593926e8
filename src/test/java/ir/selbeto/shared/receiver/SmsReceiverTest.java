/*
 * Delivers SMS_RECEIVED broadcasts, built from raw 3GPP PDUs, to the app as the phone would, and
 * checks the notifications the receiver posts for tracker replies. Each test signs in a new
 * account through Backend, puts trackers into TrackerService, sets the notification preference,
 * broadcasts, then idles the main looper so the receiver runs before notifications are counted.
 * smsReceived builds one UCS-2 PDU. longSmsReceived cuts a longer body into parts, reuses
 * smsReceived for each part and adds a concatenation header. Senders are given in the
 * international form of the trackers' mobiles.
 */
package ir.selbeto.shared.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.provider.Telephony;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import ir.selbeto.Backend;
import ir.selbeto.shared.ui.activity.MapsActivity;
import ir.selbeto.shared.ui.activity.SecondActivity;
import ir.selbeto.trackerservices.data.PrefManager;
import ir.selbeto.trackerservices.model.Position;
import ir.selbeto.trackerservices.model.Tracker;
import ir.selbeto.trackerservices.service.TrackerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class SmsReceiverTest {

    @Test
    public void trackerSmsBecomesANotificationThatOpensItsAlarmMessages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Backend.signIn("5280000000");
        Tracker.List trackers = new Tracker.List();
        // The order matters: 5901 is list position 0 and 5800 is position 1, which the tap extras
        // are checked against.
        trackers.add(tracker(5901, Tracker.TYPE_GT900, "09125000901"));
        trackers.add(tracker(5800, Tracker.TYPE_GT800, "09125000800"));
        TrackerService.getInstance(app).addTrackers(trackers);
        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));

        // With notifications off, the same SMS must post nothing.
        new PrefManager(app).setNotification(false);
        // "+989125000800" is what DataUtil.formatNumber gives for the tracker mobile
        // "09125000800", so the message belongs to tracker 5800.
        app.sendBroadcast(smsReceived("+989125000800", "Cut off the fuel supply: Success!"));
        idle();
        assertEquals(0, notifications.size());

        new PrefManager(app).setNotification(true);
        app.sendBroadcast(smsReceived("+989125000800", "Cut off the fuel supply: Success!"));
        idle();
        // The first posted notification, since the broadcast sent while notifications were off
        // posted none; its title is the tracker title "Car 5800".
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("Car 5800", shadowOf(notification).getContentTitle().toString());
        assertEquals("توجه ! خودروی شما با موفقیت خاموش شد .", shadowOf(notification).getContentText().toString());

        // The intent saved in the PendingIntent; building MapsActivity with it replays the user's
        // tap.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        Robolectric.buildActivity(MapsActivity.class, tap).setup();
        idle();
        Intent next;
        // Skips whatever else the map started until SecondActivity appears.
        do {
            next = shadowOf(app).getNextStartedActivity();
        } while (!SecondActivity.class.getName().equals(next.getComponent().getClassName()));
        assertEquals(SecondActivity.ARG_FRAG_ALARM_MESSAGE, next.getIntExtra("frag_param", 0));
        // 1 is tracker 5800's position in the list, not its TrackerId.
        assertEquals(1, next.getIntExtra("select_tracker", -1));
    }

    private static Tracker tracker(int id, int modelId, String mobile) {
        Tracker tracker = new Tracker("Car " + id);
        tracker.TrackerId = id;
        tracker.ModelId = modelId;
        tracker.Mobile = mobile;
        tracker.Position = new Position();
        tracker.Position.Lat = 38.07;
        tracker.Position.Lon = 46.29;
        // Same yyyy-MM-dd-HH-mm-ss layout that Backend.report sends.
        tracker.Position.LastUpdate = "2024-03-05-09-07-00";
        return tracker;
    }

    /** SMS_RECEIVED as the phone broadcasts it: one GSM SMS-DELIVER PDU, UCS-2 body. */
    private static Intent smsReceived(String from, String body) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // Drops the "+"; the type byte 0x91 written below marks the number as international.
        String digits = from.substring(1);
        pdu.write(0);      // no SMSC address
        pdu.write(0x04);   // SMS-DELIVER
        // The address length counts digits, not bytes: 12 for "989125000800".
        pdu.write(digits.length());
        pdu.write(0x91);   // international number
        // Semi-octets: each pair of digits is packed with the second digit in the high nibble, so
        // "98" becomes 0x89. An odd digit count fills the last high nibble with 0xF.
        for (int i = 0; i < digits.length(); i += 2)
            pdu.write((i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0xF) << 4 | digits.charAt(i) - '0');
        pdu.write(0);      // protocol id
        pdu.write(0x08);   // UCS-2
        byte[] time = {0x42, 0x30, 0x50, (byte) 0x90, 0x70, 0x00, 0x00}; // 2024-03-05 09:07:00
        pdu.write(time, 0, time.length);
        // UTF-16BE equals UCS-2 for these characters, two bytes each, so "OK!" gives 6 bytes.
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        // With UCS-2 the user data length counts octets, not characters.
        pdu.write(text.length);
        pdu.write(text, 0, text.length);
        // "3gpp" selects GSM PDU parsing; "pdus" holds one byte array per part.
        return new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new byte[][]{pdu.toByteArray()}).putExtra("format", "3gpp");
    }

    private static void idle() {
        // Broadcast delivery runs on the main looper, so the receiver has run only after this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A reply too long for one SMS comes as two PDUs: one notification with the whole reply decoded. */
    @Test
    public void longReplyInTwoPartsIsDecodedWhole() throws Exception {
        ShadowNotificationManager notifications = signedInWith("5280000019", tracker(5800, Tracker.TYPE_GT800, "09125000800"));
        RuntimeEnvironment.getApplication().sendBroadcast(
                longSmsReceived("+989125000800", "Already in the state of fuel supply cut off, the command is not running!"));
        idle();
        // Two PDUs give one notification, so the parts are joined before the reply is handled.
        assertEquals(1, notifications.size());
        assertEquals("شما قبلا اجازه خاموش شدن را به خودرو ارسال نموده بودید.",
                shadowOf(notifications.getAllNotifications().get(0)).getContentText().toString());
    }

    /** Two trackers' notifications at once: each opens its own tracker. */
    @Test
    public void eachTrackersNotificationOpensThatTracker() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowNotificationManager notifications = signedInWith("5280000027",
                tracker(5901, Tracker.TYPE_GT900, "09125000901"), tracker(5800, Tracker.TYPE_GT800, "09125000800"));
        app.sendBroadcast(smsReceived("+989125000901", "OK!"));
        app.sendBroadcast(smsReceived("+989125000800", "OK!"));
        idle();
        // Two notifications remain, so the second did not replace the first.
        assertEquals(2, notifications.size());
        for (Notification notification : notifications.getAllNotifications()) {
            // The tracker_id extra is the list position: 0 for 5901, which was added first, and 1
            // for 5800.
            int position = "Car 5901".equals(shadowOf(notification).getContentTitle().toString()) ? 0 : 1;
            assertEquals(position, shadowOf(notification.contentIntent).getSavedIntent().getIntExtra("tracker_id", -1));
        }
    }

    /** SMS_RECEIVED for a body over one UCS-2 SMS: its parts of 67 characters, each PDU with a concatenation header. */
    private static Intent longSmsReceived(String from, String body) {
        // Rounds up: the 72-character reply above gives (72 + 66) / 67 = 2 parts, of 67 and 5
        // characters.
        int parts = (body.length() + 66) / 67;
        byte[][] pdus = new byte[parts][];
        for (int i = 0; i < parts; i++) {
            String part = body.substring(i * 67, Math.min(body.length(), i * 67 + 67));
            // Takes the single PDU that smsReceived builds for this part and rebuilds it with a
            // header.
            byte[] single = ((byte[][]) smsReceived(from, part).getSerializableExtra("pdus"))[0];
            // The single PDU ends with one length byte and two bytes per character, so this is the
            // offset of that length byte.
            int length = single.length - 2 * part.length() - 1; // up to the user data length
            ByteArrayOutputStream pdu = new ByteArrayOutputStream();
            pdu.write(single, 0, length);
            // The new length counts the 6 header bytes plus the text octets: a 67-character part
            // gives 6 + 134 = 140, the most one SMS carries.
            pdu.write(6 + 2 * part.length());
            // The last two bytes are the part count and this part's 1-based number. The other
            // bytes are the same in every part, which ties the parts to one message.
            pdu.write(new byte[]{5, 0, 3, 42, (byte) parts, (byte) (i + 1)}, 0, 6);
            // Copies the text octets and skips the old length byte.
            pdu.write(single, length + 1, 2 * part.length());
            pdus[i] = pdu.toByteArray();
            // Byte 0 is the zero SMSC length, so byte 1 is the SMS-DELIVER first octet; OR-ing in
            // 0x40 sets the header flag and keeps the 0x04.
            pdus[i][1] |= 0x40; // user data header present
        }
        return new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION).putExtra("pdus", pdus).putExtra("format", "3gpp");
    }

    /** A signed-in user with these trackers and notifications on; the notifications posted. */
    private static ShadowNotificationManager signedInWith(String nationalCode, Tracker... trackers) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Backend.signIn(nationalCode);
        Tracker.List list = new Tracker.List();
        for (Tracker tracker : trackers)
            list.add(tracker);
        TrackerService.getInstance(app).addTrackers(list);
        // Every test that uses this helper runs with notifications on.
        new PrefManager(app).setNotification(true);
        return shadowOf(app.getSystemService(NotificationManager.class));
    }
}
