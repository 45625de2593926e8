package ir.selbeto.trackerservices.sms;

import android.text.TextUtils;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class Tk06bSmsDecoder implements SmsDecoder {

    /**
     * Keys must match the whole message, so "admin" never matches a "noadmin" text and the two
     * centernum forms never overlap. KC keys use a literal space where the others accept any
     * whitespace.
     */
    static final Map<String , String> requestMap = new LinkedHashMap<>();
    /**
     * Keys start and end with .* because Pattern.matches needs the whole text to match. Line
     * breaks defeat the . wildcard. Matching is case-sensitive, so these expect an uppercase "OK".
     * The ACC key covers both the on and off replies. Keys are tried in the order they are put, so
     * NOADMIN comes before the ADMIN key that also matches it.
     */
    static final Map<String , String> answerMap = new LinkedHashMap<>();

    static {

        //requests:

        //centernum<password> <phone>
        requestMap.put("centernum\\d{6}\\s\\d{11}","درخواست ثبت شماره صاخب ردیاب");

        //centernum<password>
        requestMap.put("centernum\\d{6}","درخواست حذف شماره صاحب ردیاب");

        //admin<password> <phone>
        requestMap.put("admin\\d{6}\\s\\d{11}","درخواست ثبت ادمین");

        //noadmin<password> <phone>
        requestMap.put("noadmin\\d{6}\\s\\d{11}","درخواست حذف ادمین");

        //ACC<password> 1
        requestMap.put("ACC\\d{6}\\s1","درخواست هشدار روشن شدن خودرو");

        //ACC<password> 0
        requestMap.put("ACC\\d{6}\\s0","درخواست لغو هشدار روشن شدن خودرو");

        //smslink<password>
        requestMap.put("smslink\\d{6}","درخواست موقعیت خودرو");

        //monitor<password>
        requestMap.put("monitor\\d{6}","درخواست شنیدن صدای سارق");

        //tracker<password>
        requestMap.put("tracker\\d{6}","درخواست غیرفعال کردن شنود خودرو");

        //speed<password> <speed>
        requestMap.put("speed\\d{6}\\s\\d+","درخواست ثبت هشدار سرعت");

        //vibrate<password> <level>
        requestMap.put("vibrate\\d{6}\\s\\d+","درخواست ثبت هشدار لرزش");

        //DY<password>
        requestMap.put("DY\\d{6}","درخواست خاموش کردن خودرو");

        //TY<password>
        requestMap.put("TY\\d{6}","درخواست لغو خاموشی خودرو");

        //KC<password> 1
        requestMap.put("KC\\d{6} 1","ارسال هشدارها از طریق پیامک");

        //KC<password> 2
        requestMap.put("KC\\d{6} 2","ارسال هشدارها از طریق تماس");

        //KC<password> 0
        requestMap.put("KC\\d{6} 0","لغو ارسال هشدارها");

        //answers:

        //CENTERNUM.*OK.*
        answerMap.put(".*CENTERNUM.*OK.*","تعریف یا حذف صاحب ردیاب انجام شد");

        //NOADMIN.*OK.*
        answerMap.put(".*NOADMIN.*OK.*","ادمین حذف شد");

        //ADMIN.*OK.*
        answerMap.put(".*ADMIN.*OK.*","ادمین تعریف شد");

        //ACC.*OK.*
        answerMap.put(".*ACC.*OK.*","هشدار روشن شدن خودرو ثبت شد");

        //http.*
        answerMap.put(".*http.*","");

        //MONITOR.*OK.*
        answerMap.put(".*MONITOR.*OK.*","شنیدن صدای ردیاب ثبت شد");

        //TRACKER.*CONFIG.*OK.*
        answerMap.put(".*TRACKER.*CONFIG.*OK.*","غیرفعال کردن شنود ثبت شد");

        //SPEED.*OK.*
        answerMap.put(".*SPEED.*OK.*","هشدار سرعت ثبت شد");

        //VIBRATE.*OK.*
        answerMap.put(".*VIBRATE.*OK.*","هشدار لرزش ثبت شد");

        //DY.*CONFIG.*OK.*
        answerMap.put(".*DY.*CONFIG.*OK.*","خاموشی خودرو انجام شد");

        //TY.*CONFIG.*OK.*
        answerMap.put(".*TY.*CONFIG.*OK.*","لغو خاموشی خودرو انجام شد");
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

        // A request that matches no key is returned unchanged.
        if (!TextUtils.isEmpty(value)) return value;
        return message;
    }

    @Override
    public String decodeAnswer(String message) {
        Log.d("answer", message);
        String pattern;
        String value = "";
        for (Map.Entry<String, String> entry: answerMap.entrySet()) {
            pattern = entry.getKey();
            if(Pattern.matches(pattern,message)) {
                value = entry.getValue();
                break;
            }
        }

        // The http key maps to an empty string, which counts as no match, so position reports
        // reach decodeSentMessage.
        if (!TextUtils.isEmpty(value)) return value;

        return decodeSentMessage(message);
    }

    // Splits a position report into the part before "Speed" and the part from "Speed" up to "Date".
    private String decodeSentMessage(String message) {
        if (TextUtils.isEmpty(message) || !message.contains("http://")) return message;
        // If "Speed" or "Date" is missing, or "Date" comes first, substring throws. The finally
        // block then returns the unchanged message, overriding the catch's null.
        try {
            int speedStartIndex = message.indexOf("Speed");
            int speedEndIndex = message.indexOf("Date");
            // For example, "A Speed:5 Date:1" gives "A" and "Speed:5", which are joined as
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
