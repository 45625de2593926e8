package ir.selbeto.trackerservices.sms;

import android.text.TextUtils;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class Gt899SmsDecoder implements SmsDecoder {
    /**
     * Keys are tried in the order they are put. When a text fits several keys, the first one put
     * wins, so each narrower key (such as NOADMIN before ADMIN) is put before the broader one.
     */
    static final Map<String, String> requestMap = new LinkedHashMap<>();
    /**
     * Reply patterns are wrapped in ".*", so they match a keyword anywhere in the reply. The first
     * key in insertion order that matches decides the result.
     */
    static final Map<String, String> answerMap = new LinkedHashMap<>();

    static {
        requestMap.put("Reset\\d{6}", "درخواست راه اندازی دستگاه");
        // The ".*1" tail accepts anything between the digits and a final 1. For example, "Kc123456
        // 1" and "Kc123456 21" both match, and this entry is tried before the " 0" and " 2"
        // entries.
        requestMap.put("Kc\\d{6}.*1", "درخواست فعال‌سازی هشدار از طریق پیامک");
        requestMap.put("Kc\\d{6} 0","درخواست غیرفعال‌سازی هشدار");
        requestMap.put("Kc\\d{6} 2", "درخواست فعال‌سازی هشدار از طریق تماس");
        requestMap.put("Smslink\\d{6}", "درخواست موقعیت کنونی خودرو");
        requestMap.put("Ty\\d{6}", "درخواست غیرفعال‌سازی خاموش کردن خودرو");
        requestMap.put("Dy\\d{6}", "درخواست فعال‌سازی خاموش کردن خودرو");
        requestMap.put("Acc\\d{6} 0","درخواست غیرفعال‌سازی هشدار سرقت");
        requestMap.put("Acc\\d{6} 1", "درخواست فعال‌سازی هشدار سرقت");
        requestMap.put("Acc\\d{6} 2", "درخواست فعال‌سازی از طریق تماس");
        requestMap.put("Centernum\\d{6}\\s\\d{11}", "درخواست ثبت ادمین");
        requestMap.put("Centernum\\d{6}", "درخواست حذف ادمین");
        requestMap.put("Admin\\d{6}\\s\\d{11}", "درخواست ثبت کاربر");
        requestMap.put("Noadmin\\d{6}\\s\\d{11}", "درخواست حذف کاربر");
        // "speed123456 0" also fits the broader "speed\d{6}\s\d+" key below. Because this key is
        // put first, a zero value is reported as removing the speed alert rather than setting one.
        requestMap.put("speed\\d{6} 0", "درخواست حذف هشدار سرعت");
        requestMap.put("speed\\d{6}\\s\\d+", "درخواست ثبت هشدار سرعت");
        requestMap.put("vibrate\\d{6}\\s\\d+", "درخواست ثبت هشدار لرزش");
        requestMap.put("monitor\\d{6}", "درخواست شنیدن صدای سارق");
        requestMap.put("tracker\\d{6}", "درخواست غیرفعال کردن شنود خودرو");
        requestMap.put("Extpower\\d{6} 1", "درخواست فعال‌سازی هشدار سرقت باتری");
        requestMap.put("Extpower\\d{6} 0", "درخواست غیرفعال‌سازی هشدار سرقت باتری با پیامک");
        requestMap.put("Extpower\\d{6} 2", "درخواست فعال‌سازی هشدار سرقت باتری با تماس");
        requestMap.put("Lowbat\\d{6} 1", "درخواست فعال‌سازی هشدار ضعف باتری");
        requestMap.put("Lowbat\\d{6} 0", "درخواست غیرفعال‌سازی هشدار ضعف باتری با پیامک");
        requestMap.put("Lowbat\\d{6} 2", "درخواست فعال‌سازی هشدار ضعف باتری با تماس");

        answerMap.put(".*RESET.*OK.*", "راه اندازی شد");
        answerMap.put(".*DY.*OK.*", "فعال‌سازی خاموش کردن خودرو");
        answerMap.put(".*TY.*OK.*", "غیرفعال‌سازی خاموش کردن خودرو");
        answerMap.put(".*SPEED.*OK.*", "هشدار سرعت ثبت شد");
        answerMap.put(".*VIBRATE.*OK.*", "هشدار لرزش ثبت شد");
        answerMap.put(".*CENTERNUM.*OK.*", "تعریف یا حذف صاحب ردیاب انجام شد");
        answerMap.put(".*NOADMIN.*OK.*", "ادمین حذف شد");
        answerMap.put(".*ADMIN.*OK.*", "ادمین تعریف شد");
        answerMap.put(".*MONITOR.*OK.*", "شنیدن صدای ردیاب ثبت شد");
        answerMap.put(".*ACC.*OK.*", "هشدار درب خودرو ثبت شد");
        answerMap.put(".*www.*", "");
        answerMap.put(".*TRACKER.*CONFIG.*OK.*", "غیرفعال کردن شنود ثبت شد");
        answerMap.put(".*EXTPOWER.*CONFIG.*OK.*", "ثبت تنظیمات سرقت باتری");
        answerMap.put(".*LOWBAT.*CONFIG.*OK.*", "ثبت تنظیمات ضعیف شدن باتری");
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

    private String decodeSentMessage(String text) {
        String textToSent = "";
        if (!TextUtils.isEmpty(text)) {
            if (text.contains("http://")) {
                try {
                    // If "Speed" or "Date" is missing, or "Date" comes before "Speed", substring
                    // throws. The catch then leaves textToSent empty and the original text is
                    // returned.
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
                    // A return in finally overrides the catch's return and any exception. Both
                    // give the joined text when it was built, and the original text otherwise.
                    return !TextUtils.isEmpty(textToSent) ? textToSent : text;
                }
            } else return text;
        } else return text;
    }
}
