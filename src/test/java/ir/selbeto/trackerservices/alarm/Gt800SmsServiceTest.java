package ir.selbeto.trackerservices.alarm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.SmsManager;

import ir.selbeto.trackerservices.model.Tracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
public class Gt800SmsServiceTest {

    @Test
    public void sosNumberTypedInPersianDigitsIsSentInAscii() {
        Tracker tracker = new Tracker("car");
        tracker.ModelId = Tracker.TYPE_GT800;
        tracker.Mobile = "\u06F0\u06F9\u06F1\u06F2\u06F3\u06F4\u06F5\u06F6\u06F7\u06F8\u06F9"; // 09123456789

        SmsManager smsManager = SmsManager.getDefault();
        Gt800SmsService.sosManagement(null, smsManager, tracker,
                "\u06F0\u06F9\u06F3\u06F5\u06F1\u06F1\u06F1\u06F2\u06F2\u06F3\u06F3", 1); // 09351112233

        ShadowSmsManager.TextSmsParams sent = shadowOf(smsManager).getLastSentTextMessageParams();
        assertEquals("+989123456789", sent.getDestinationAddress());
        assertEquals("SOS,A,09351112233#", sent.getText());
    }
}
