/*
 * Maps outgoing command texts and incoming reply texts to Persian labels using two static regex
 * tables that are read in insertion order, and returns the raw text when no entry fits.
 * decodeRequest uses requestMap alone. decodeAnswer tries answerMap first, then passes any reply
 * still unlabeled to decodeSentMessage, which pulls out the parts before "Speed" and before
 * "Date". The tables are built once in the static initializer and are shared, read-only, by all
 * instances.
 */
package ir.selbeto.trackerservices.sms;

import android.text.TextUtils;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * sms decoder for Gt901 traking devices
 */
public class Gt901SmsDecoder implements SmsDecoder {

    /**
     * Keys are regexes matched against the whole text, and values are the Persian labels shown in
     * their place. Keys are tried in the order they are put, so when several keys fit, the first
     * one put wins. For example, "NOADMIN ... OK" fits both keys and NOADMIN is put first.
     */
    static final Map<String, String> requestMap = new LinkedHashMap<String, String>();
    /**
     * Reply patterns in priority order; the empty label on the "http" entry marks a match that
     * must still go through decodeSentMessage.
     */
    static final Map<String, String> answerMap = new LinkedHashMap<String, String>();

    static {
        // Pattern.matches needs the whole text to fit, so a bare "centernum" code with six digits
        // skips this key and matches the next.
        requestMap.put("centernum\\d{6}\\s\\d{11}", "درخواست ثبت شماره صاخب ردیاب");
        requestMap.put("centernum\\d{6}", "درخواست حذف شماره صاحب ردیاب");
        requestMap.put("admin\\d{6}\\s\\d{11}", "درخواست ثبت ادمین");
        requestMap.put("noadmin\\d{6}\\s\\d{11}", "درخواست حذف ادمین");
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
        // Without DOTALL, ".*" stops at line breaks, so a multi-line reply misses this key but
        // still reaches decodeSentMessage because the result stays empty.
        answerMap.put(".*http.*", "");
        answerMap.put(".*MONITOR.*OK.*", "شنیدن صدای ردیاب ثبت شد");
        answerMap.put(".*TRACKER.*CONFIG.*OK.*", "غیرفعال کردن شنود ثبت شد");
        answerMap.put(".*SPEED.*OK.*", "هشدار سرعت ثبت شد");
        answerMap.put(".*VIBRATE.*OK.*", "هشدار لرزش ثبت شد");
        answerMap.put(".*DY.*CONFIG.*OK.*", "خاموشی خودرو انجام شد");
        answerMap.put(".*TY.*CONFIG.*OK.*", "لغو خاموشی خودرو انجام شد");

    }

    /**
     * Scans requestMap in order and returns the first matching label, or the request itself.
     */
    @Override
    public String decodeRequest(String request) {
        String result = "";
        for (Map.Entry<String, String> entry : requestMap.entrySet()) {
            String key = entry.getKey();
            if (Pattern.matches(key, request)) {
                result = entry.getValue();
                break;
            }
        }
        if (!TextUtils.isEmpty(result)) {
            return result;
        }
        return request;
    }

    /**
     * Labels only replies that fully match a key with a non-empty label; everything else is
     * reshaped by decodeSentMessage or returned unchanged.
     */
    @Override
    public String decodeAnswer(String answer) {
        Log.d("answer", answer);
        // decode result from answer map
        String result = "";
        for (Map.Entry<String, String> entry : answerMap.entrySet()) {
            String key = entry.getKey();
            if (Pattern.matches(key, answer)) {
                result = entry.getValue();
                break;
            }
        }
        if (!TextUtils.isEmpty(result)) {
            return result;
        }
        // check if this is a location link message
        return decodeSentMessage(answer);
    }

    private String decodeSentMessage(String answer) {

        String result = "";
        if (TextUtils.isEmpty(answer) || !answer.contains("http://")) {
            return answer;
        }
        try {
            // A missing "Speed" gives -1 here, and substring then throws, which is caught below.
            int speedIndex = answer.indexOf("Speed");
            String time = answer.substring(0, speedIndex);
            answer.replace(time, "");
            time = time.trim();
            // The search runs over the whole reply, so "Date" must follow "Speed"; otherwise
            // substring throws and the raw reply is returned.
            int dateIndex = answer.indexOf("Date");
            String speed = answer.substring(speedIndex, dateIndex);
            answer.replace(speed, "");
            speed = speed.trim();
            result = time + "\n" + speed;
        } catch (Exception e) {
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
            return answer;
        } catch (Throwable e) {
            return answer;
        }
        if (!TextUtils.isEmpty(result)) {
            return result;
        }
        return answer;
    }
}
