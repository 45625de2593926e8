/*
 * Tests that each device's SMS decoder turns device replies and user requests into Persian labels.
 * The cases cover known phrases, a reply with a variable amount, unknown text, keys that overlap
 * where the more specific label must win, and fuel replies with extra trailing text.
 */
package ir.selbeto.trackerservices.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmsDecoderTest {

    @Test
    public void gt800AnswerIsDecodedByTableThenByPattern() {
        SmsDecoder decoder = new Gt800SmsDecoder();
        assertEquals("توجه ! خودروی شما با موفقیت خاموش شد .",
                decoder.decodeAnswer("Cut off the fuel supply: Success!"));
        // The balance reply has no fixed wording, so only the check that the amount 5000 survives
        // in the result is made.
        assertTrue(decoder.decodeAnswer("Etebar: 5000 Rial").contains("5000"));
        // Text that matches nothing is expected back unchanged, not empty or null.
        assertEquals("unknown text", decoder.decodeAnswer("unknown text"));
    }

    @Test
    public void overlappingKeysGiveTheSpecificLabel() {
        for (SmsDecoder decoder : new SmsDecoder[]{new Gt899SmsDecoder(), new Gt900SmsDecoder(),
                new Gt900ProSmsDecoder(), new Gt901SmsDecoder(), new Tk06bSmsDecoder()})
            assertEquals("ادمین حذف شد", decoder.decodeAnswer("NOADMIN OK"));
        assertEquals("درخواست حذف هشدار سرعت", new Gt899SmsDecoder().decodeRequest("speed123456 0"));
        SmsDecoder tk06a = new Tk06aSmsDecoder();
        // TK06A replies are lower case with different spacing and punctuation, and they still get
        // the same label.
        assertEquals("ادمین حذف شد", tk06a.decodeAnswer("no admin ok!"));
        assertEquals("ارسال هشدار سرعت از دستگاه حذف شد", tk06a.decodeAnswer("cancel speed ok !"));
    }

    @Test
    public void fuelRepliesSayWhatTheDeviceDid() {
        for (SmsDecoder decoder : new SmsDecoder[]{new Gt800SmsDecoder(), new Gt960SmsDecoder()}) {
            assertEquals("توجه ! خودروی شما با موفقیت خاموش شد .",
                    decoder.decodeAnswer("Cut off the fuel supply: Success! Speed: 15km/h."));
            assertEquals("شما قبلا اجازه روشن شدن را به خودرو ارسال نموده بودید.", decoder.decodeAnswer(
                    "Already in the state of fuel supply to resume, the command is not running!"));
        }
    }
}
