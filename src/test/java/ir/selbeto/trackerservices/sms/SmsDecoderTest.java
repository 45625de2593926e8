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
        assertTrue(decoder.decodeAnswer("Etebar: 5000 Rial").contains("5000"));
        assertEquals("unknown text", decoder.decodeAnswer("unknown text"));
    }
}
