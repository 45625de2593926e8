package ir.selbeto.trackerservices.sms;

import android.text.TextUtils;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class Gt900ProSmsDecoder implements SmsDecoder {
    /**
     * Matching is case-sensitive, so lowercase prefixes such as "smslink" and uppercase ones such
     * as "DY" must be sent exactly as written here.
     */
    static final Map<String, String> requestMap = new LinkedHashMap<>();
    /**
     * Keys are tried in the order they are put. ".*ADMIN.*OK.*" also matches NOADMIN replies, so
     * the NOADMIN key is put first.
     */
    static final Map<String, String> answerMap = new LinkedHashMap<>();

    static {
        requestMap.put("centernum\\d{6}\\s\\d{11}", "درخواست ثبت شماره صاخب ردیاب");
        requestMap.put("centernum\\d{6}", "درخواست حذف شماره صاحب ردیاب");
        requestMap.put("admin\\d{6}\\s\\d{11}", "درخواست ثبت ادمین");
        requestMap.put("noadmin\\d{6}\\s\\d{11}", "درخواست حذف ادمین");
        // "\s" accepts any single whitespace character before the flag. The KC keys use a literal
        // space, so "KC123456\t1" matches none of them.
        requestMap.put("ACC\\d{6}\\s1", "درخواست هشدار روشن شدن خودرو");
        requestMap.put("ACC\\d{6}\\s0", "درخواست لغو هشدار روشن شدن خودرو");
        requestMap.put("smslink\\d{6}", "درخواست موقعیت خودرو");
        requestMap.put("monitor\\d{6}", "درخواست شنیدن صدای سارق");
        requestMap.put("tracker\\d{6}", "درخواست غیرفعال کردن شنود خودرو");
        requestMap.put("speed\\d{6}\\s\\d+", "درخواست ثبت هشدار سرعت");
        requestMap.put("vibrate\\d{6}\\s\\d+", "درخواست ثبت هشدار لرزش");
        requestMap.put("DY\\d{6}", "درخواست خاموش کردن خودرو");
        requestMap.put("TY\\d{6}", "درخواست لغو خاموشی خودرو");
        requestMap.put("KC\\d{6} 1", "ارسال هشدارها از طریق پیامک");
        requestMap.put("KC\\d{6} 2", "ارسال هشدارها از طریق تماس");
        requestMap.put("KC\\d{6} 0", "لغو ارسال هشدارها");


        answerMap.put(".*CENTERNUM.*OK.*", "تعریف یا حذف صاحب ردیاب انجام شد");
        answerMap.put(".*NOADMIN.*OK.*", "ادمین حذف شد");
        answerMap.put(".*ADMIN.*OK.*", "ادمین تعریف شد");
        answerMap.put(".*ACC.*OK.*", "هشدار روشن شدن خودرو ثبت شد");
        answerMap.put(".*http.*", "");

        answerMap.put(".*MONITOR.*OK.*", "شنیدن صدای ردیاب ثبت شد");
        answerMap.put(".*TRACKER.*CONFIG.*OK.*", "غیرفعال کردن شنود ثبت شد");
        answerMap.put(".*SPEED.*OK.*", "هشدار سرعت ثبت شد");
        answerMap.put(".*VIBRATE.*OK.*", "هشدار لرزش ثبت شد");
        answerMap.put(".*DY.*CONFIG.*OK.*", "خاموشی خودرو انجام شد");
        answerMap.put(".*TY.*CONFIG.*OK.*", "لغو خاموشی خودرو انجام شد");
    }

    @Override
    public String decodeRequest(String requestString) {
        String result = "";

        for (Map.Entry<String, String> entry : requestMap.entrySet()) {
            if (Pattern.matches(entry.getKey(), requestString)) {
                result = entry.getValue();
                break;
            }
        }
        return !TextUtils.isEmpty(result) ? result : requestString;
    }

    @Override
    public String decodeAnswer(String answer) {
        Log.d("answer", answer);

        String result = "";

        for (Map.Entry<String, String> entry : answerMap.entrySet()) {
            if (Pattern.matches(entry.getKey(), answer)) {
                result = entry.getValue();
                break;
            }
        }
        return !TextUtils.isEmpty(result) ? result : decodeSentMessage(answer);
    }

    /**
     * Null, empty, or link-free text is returned as is. Otherwise the result is the trimmed text
     * before "Speed", a newline, then the trimmed text from "Speed" up to "Date".
     */
    private String decodeSentMessage(String text) {
        String textToSent = "";
        if (!TextUtils.isEmpty(text)) {
            if (text.contains("http://")) {
                try {
                    // A missing "Speed" or "Date", or "Date" before "Speed", makes substring
                    // throw. The original text then comes back, since textToSent is still empty.
                    int speedIndexStart = text.indexOf("Speed");
                    String latlon = text.substring(0, speedIndexStart);
                    text.replace(latlon, "");
                    String _latlon = latlon.trim();
                    int dateIndexStart = text.indexOf("Date");
                    String speedMessageStart = text.substring(speedIndexStart, dateIndexStart);
                    text.replace(speedMessageStart, "");
                    String _speedMessageStart = speedMessageStart.trim();

                    textToSent = _latlon + "\n" + _speedMessageStart;

                } catch (Exception x) {
                    return !TextUtils.isEmpty(textToSent) ? textToSent : text;
                } finally {
                    // This return in finally runs after both the try and the catch and decides the
                    // result. It gives the joined text if it was built, and the input otherwise.
                    return !TextUtils.isEmpty(textToSent) ? textToSent : text;
                }
            } else return text;
        } else return text;
    }
}
