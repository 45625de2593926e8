package ir.selbeto.trackerservices.sms;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class Tk06aSmsDecoder implements SmsDecoder {

    /**
     * Keys are regexes that must match the whole message. Values are Persian descriptions returned
     * in place of the raw text. Passwords are six digits and phone numbers eleven.
     */
    static final Map<String , String> requestMap = new LinkedHashMap<>();
    /**
     * Keys start and end with .* because Pattern.matches needs the whole text to match. Since .
     * does not cross line breaks, a multi-line reply matches no key. Matching is case-sensitive,
     * so these expect a lowercase "ok". Keys are tried in the order they are put, so a narrower
     * key (no admin, cancel speed) comes before the broader one that also matches it.
     */
    static final Map<String , String> answerMap = new LinkedHashMap<>();

    static {
        //request;
        //#admin#<password>#<phone>#
        requestMap.put("#admin#\\d{6}#\\d{11}#","درخواست ثبت ادمین");

        //#noadmin#<password>#<phone>#
        requestMap.put("#noadmin#\\d{6}#\\d{11}#","درخواست حذف ادمین");

        //#ACC#ON#
        requestMap.put("#ACC#ON#","درخواست هشدار روشن شدن خودرو");

        //#ACC#OFF#
        requestMap.put("#ACC#OFF#","درخواست لغو هشدار روشن شدن خودرو");

        //#smslink#<password>#
        requestMap.put("#smslink#\\d{6}#","درخواست موقعیت خودرو");

        //#monitor#<password>#
        requestMap.put("#monitor#\\d{6}#","درخواست شنیدن صدای سارق");

        //#tracker#<password>#
        requestMap.put("#tracker#\\d{6}#","درخواست غیرفعال کردن شنود خودرو");

        //#SPEED#<password>#<speed>#
        requestMap.put("#SPEED#\\d{6}#\\d+#","درخواست ثبت هشدار سرعت");

        //#NOSPEED#<password>#
        requestMap.put("#NOSPEED#\\d{6}#","درخواست لغو هشدار سرعت");

        //#stopoil#<password>#
        requestMap.put("#stopoil#\\d{6}#","درخواست خاموش کردن خودرو");

        //#supplyoil#<password>#
        requestMap.put("#supplyoil#\\d{6}#","درخواست لغو خاموشی خودرو");

        //answers;

        //no.*admin.*ok.*
        answerMap.put(".*no.*admin.*ok.*","ادمین حذف شد");

        //admin.*ok.*
        answerMap.put(".*admin.*ok.*","ادمین تعریف شد");

        //ACC.*ON.*OK.*
        answerMap.put(".*ACC.*ON.*OK.*","هشدار روشن شدن خودرو ثبت شد");

        //ACC.*OFF.*OK.*
        answerMap.put(".*ACC.*OFF.*OK.*","لغو هشدار روشن شدن خودرو ثیت شد");

        //http.*
        answerMap.put(".*http.*","");

        //monitor.*ok.*
        answerMap.put(".*monitor.*ok.*","شنیدن صدای ردیاب فعال شد");

        //tracker.*ok.*
        answerMap.put(".*tracker.*ok.*","غیرفعال کردن شنود ثبت شد");

        //cancel.*speed.*ok.*
        answerMap.put(".*cancel.*speed.*ok.*","ارسال هشدار سرعت از دستگاه حذف شد");

        //speed.*ok.*
        answerMap.put(".*speed.*ok.*","ارسال هشدار سرعت در دستگاه ثبت شد");

        //speed.*error.*
        answerMap.put(".*speed.*error.*","خطا در ثبت هشدار سرعت");

        //stop.*oil.*ok.*
        answerMap.put(".*stop.*oil.*ok.*","خاموشی خودرو انجام شد");

        //supply.*oil.*ok.*
        answerMap.put(".*supply.*oil.*ok.*","لغو خاموشی خودرو انجام شد");
    }

    @Override
    public String decodeRequest(String message) {

        String pattern;
        String value = "";
        for (Map.Entry<String, String> entry: requestMap.entrySet()) {
            pattern = entry.getKey();
            if(Pattern.matches(pattern,message)) {
                value = entry.getValue();
                break;
            }
        }

        // An unknown request comes back unchanged.
        if (!TextUtils.isEmpty(value)) return value;
        else return message;

    }

    @Override
    public String decodeAnswer(String message) {
        String pattern;
        String value = "";
        for (Map.Entry<String, String> entry: answerMap.entrySet()) {
            pattern = entry.getKey();
            if(Pattern.matches(pattern,message)) {
                value = entry.getValue();
                break;
            }
        }

        // The http key maps to an empty string, which counts as no match, so position reports go
        // on to decodeSentMessage.
        if (!TextUtils.isEmpty(value)) return value;
        else return decodeSentMessage(message);
    }

    // Splits a position report into the part before "Speed" and the part from "Speed" up to "Time".
    private String decodeSentMessage(String message) {

        if (TextUtils.isEmpty(message) || !message.contains("http://")) return message;
        // If "Speed" or "Time" is missing, or "Time" comes first, substring throws. The finally
        // block then returns the unchanged message, because message is non-empty here, so the
        // catch's null never reaches the caller.
        try {
            int speedStartIndex = message.indexOf("Speed");
            int speedEndIndex = message.indexOf("Time");
            // For example, "A Speed:5 Time:1" gives "A" and "Speed:5", which are joined as
            // "A\nSpeed:5".
            String latlon = message.substring(0, speedStartIndex);
            message.replace(latlon, "");
            latlon = latlon.trim();

            String speed = message.substring(speedStartIndex, speedEndIndex);
            message.replace(speed, "");
            speed = speed.trim();

            message = latlon + "\n" + speed;
        } catch (Exception e) {
            return null;
        } finally {
            if (!TextUtils.isEmpty(message))
                return message;
            else message = "";
        }

        return message;
    }
}
