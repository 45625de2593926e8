/*
 * Turns the text of tracker SMS messages into Persian-language descriptions. One method handles
 * messages sent to the device and one handles the replies it sends back. Each method walks a
 * static map whose keys are regular expressions that must match the entire message, and returns
 * the value of the first key that matches. When nothing matches, or building a reply's text fails,
 * the message is handed to a separate decode helper for requests or for answers. Both maps are
 * filled in static initializers and read on every call.
 */
package ir.selbeto.trackerservices.sms;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class Gt800SmsDecoder implements SmsDecoder {

    // Keys are regular expressions matched against the whole SMS text
    final static Map<String, String> requestMap;
    static {
        // HashMap iteration order is unspecified, so if two keys could fully match one message,
        // which one wins is not fixed. The request keys here never overlap in that way. Matching
        // is case-sensitive, so ACCALM# and Accalm,on# are separate entries.
        requestMap = new HashMap<>();

        requestMap.put("PARAM#", "درخواست مشخصات دستگاه");
        requestMap.put("STATUS#", "درخواست وضعیت دستگاه");

        requestMap.put("WHERE#", "درخواست موقعیت یابی افلاین + سرعت و تاریخ");
        requestMap.put("URL#", "درخواست موقعیت یابی افلاین");

        requestMap.put("MOVING#", "درخواست وضعیت کنونی هشدار جابجایی");
        requestMap.put("MOVING,OFF#", "درخواست غیرفعال کردن هشدار جابجایی");
        requestMap.put("ANGLEREP#", "درخواست وضعیت کنونی زاویه ارسال داده ");
        requestMap.put("ANGLEREP,OFF#", "درخواست غیرفعال‌سازی زاویه ارسال داده");

        requestMap.put("SENALM#", "درخواست وضعیت کنونی هشدار ضربه");
        requestMap.put("SENALM,OFF#", "درخواست غیرفعال‌سازی هشدار ضربه");

        requestMap.put("POWERALM#", "درخواست وضعیت فعلی هشدار سرقت باتری");
        requestMap.put("POWERALM,OFF#", "درخواست غیرفعال‌سازی هشدار سرقت باتری");
        requestMap.put("BATALM#", "درخواست وضعیت فعلی هشدار کم شدن باتری");
        requestMap.put("BATALM,OFF#", "درخواست غیرفعال‌سازی هشدار کم شدن باتری");

        requestMap.put("SOSALM#", "درخواست وضعیت کنونی کلید نجات");
        requestMap.put("SOSALM,OFF#", "درخواست غیرفعال‌سازی کلید نجات");

        requestMap.put("SPEED#", "درخواست وضعیت کنونی هشدار سرعت");
        requestMap.put("SPEED,OFF#", "درخواست غیرفعال‌سازی هشدار سرعت");

        requestMap.put("DOORALM#", "درخواست وضعیت کنونی هشدار درب");
        requestMap.put("DOORALM,OFF#", "درخواست غیرفعال‌سازی هشدار درب");

        requestMap.put("ACCALM#", "درخواست وضعیت روشن و یا خاموش بودن خودرو");

        requestMap.put("ACCREP#", "وضعیت کنونی هشدار روشن و یا خاموش شدن خودرو");
        requestMap.put("ACCREP,ON#", "درخواست فعال‌سازی هشدار روشن و یا خاموش شدن خودرو");
        requestMap.put("ACCREP,OFF#", "درخواست غیرفعال‌سازی هشدار روشن و یا خاموش شدن خودرو");

        requestMap.put("RELAY,1#", "فعال‌سازی خاموش کردن خودرو");
        requestMap.put("RELAY,0#", "غیرفعال‌سازی خاموش کردن خودرو");

        // The asterisks are escaped so they match literally, so this key matches only
        // BALANCE,*141*1## exactly.
        requestMap.put("BALANCE,\\*141\\*1##", "موجودی شارژ سیم کارت");
        requestMap.put("Accalm,on#", "هشدار درب را فعال کن");
        requestMap.put("Accalm,off#", "هشدار درب را غیرفعال کن");

        // \d{16} demands exactly sixteen digits. BALANCE,*141* followed by sixteen digits and ##
        // picks this entry, while the single digit 1 form above cannot match here.
        requestMap.put("BALANCE,\\*141\\*\\d{16}##", "شارژ کن سیم کارت را");

        requestMap.put("Sospermit#", "فعالسازی امنیت شماره های ادمین");

    }

    /**
     * Keys are regular expressions that must match the whole reply text. An unescaped dot in a key
     * matches any single character.
     */
    final static Map<String, String> answerMap;
    static {
        answerMap = new HashMap<>();

        answerMap.put("OK!", "درخواست انجام شد!");

        answerMap.put("ACCALM:\\s*ON", "وضعیت خودرو:روشن");
        answerMap.put("ACCALM:\\s*OFF", "وضعیت خودرو: خاموش");

        answerMap.put("ACCREP:\\s*ON", "وضعیت هشدار روشن و خاموش شدن خودرو: روشن");
        answerMap.put("ACCREP:\\s*OFF", "وضعیت هشدار روشن و خاموش شدن خودرو: خاموش");

        answerMap.put("The command is not from the center number.*", "توجه ! فقط شماره ای که بعنوان شماره سنتر تعریف شده است میتواند خودرو را خاموش کند.");
        // Both this key and the literal 20sec key below match a reply ending in after 20sec!. Both
        // map to the same text, so the unspecified map order does not change the result.
        answerMap.put("The terminal will restart after \\d{2}sec!", "دستگاه پس از 20 ثانیه ریست خواهد شد");

        // A reply such as ...Success! Speed: 35km/h. matches this key. The bare Success! reply
        // only matches the shorter key on the next line, because matching is whole-string.
        answerMap.put("Cut off the fuel supply: Success! Speed: \\d+km/h.", "توجه ! خودروی شما با موفقیت خاموش شد .");
        answerMap.put("Cut off the fuel supply: Success!", "توجه ! خودروی شما با موفقیت خاموش شد .");
        answerMap.put("Cut off the fuel supply: Delay! speed limit: \\d{2}km/h.", "بدلیل سرعت خطرناک (بالای 20 کیلومتر) خودرو خاموش نشد،بمحض رسیدن سرعت خودرو به زیر 20 کیلومتر خودرو خاموش خواهد شد.");
        // This key only matches a reply that ends right after speed limit. A reply that goes on
        // with digits and km/h. is caught by the key above.
        answerMap.put("Cut off the fuel supply: Delay! speed limit", "بدلیل سرعت بالا ، خودروی شما پس از رسیدن به سرعت زیر 20 خاموش می گردد.");
        answerMap.put("Restore fuel supply: Success!", "اجازه روشن شدن به خودروی شما صادر گردید .");
        answerMap.put("Already in the state of fuel supply to resume, the command is not running!", "شما قبلا اجازه روشن شدن را به خودرو ارسال نموده بودید.");
        answerMap.put("Already in the state of fuel supply cut off, the command is not running!", "شما قبلا اجازه خاموش شدن را به خودرو ارسال نموده بودید.");

        answerMap.put("Cut off Power Alarm!.*", "هشدار! دستگاه از باتری خودرو جدا گردید و یا باتری خودرو شما از خودرو جدا شد.");
        answerMap.put("Attention! The built-in battery is low, please charge!", "هشدار ! باتری ردیاب ضعیف هست .");
        answerMap.put("Speeding! The speed of \\d+km/h, please slow down, drive safely!", "هشدار ! سرعت خودروی شما از سرعت تعریف شده تجاوز کرد .");

        answerMap.put("Attention!Vehicle side door is opened.", "توجه ! درب خودرو باز شد");
        answerMap.put("tavajoh! Darbe khodro baz shod.", "توجه ! درب خودرو باز شد");

        answerMap.put("Error! Only center phone number and SOS phone numbers are allowed to set.", "دستور از طرف ادمین فرستاده نشده و اجرا نخواهد شد");
        answerMap.put("Error! Only SOS phone numbers are allowed to listen.", "شماره شما ادمین نیستید لطفا ابتدا شماره خودتان را ادمین کرده سپس دوباره تکرار نمایید");

        answerMap.put("The Acommand is not from the center number, The command is not executed!", "توجه ! فقط شماره هایی که بعنوان اس او اس تعریف شده اند اجازه شنیدن صدای داخل کابین را دارند .");
        answerMap.put("The terminal will restart after 20sec!", "دستگاه پس از 20 ثانیه ریست خواهد شد");
        answerMap.put("The request is issued, please receive the return result later.", "درخواست اطلاع از میزان شارژ سیم کارت ردیاب شما در حال اجرا میباشد لطفا چند لحظه صبر نمایید");

        answerMap.put("ACC ON", "خودرو روشن شد");
        answerMap.put("ACC OFF", "خودرو خاموش شد");
        answerMap.put("DEFENSE", "تخیر جابجایی");


        answerMap.put("Can not analyse.", "اپراتور سیم کارت داخل ردیاب شما در حال حاضر پاسخگو نیست لطفا چند دقیقه بعد سعی نمایید");

        answerMap.put("SOSPERMIT:1,1", "فعالسازی امنیت شماره های ادمین با موفقیت ثبت شد");
    }

    @Override
    public String decodeRequest(String pattern) {
        String result = "";
        for (Map.Entry<String, String> entry : requestMap.entrySet()) {
            String regex = entry.getKey();
            String value = entry.getValue();
            // Pattern.matches compiles the key on each call and needs the whole input to match.
            // For example, PARAM# followed by a trailing space matches no entry and goes to the
            // fallback.
            if (Pattern.matches(regex, pattern)) {
                result = value;
                break;
            }
        }
        // TextUtils.isEmpty is true for null or zero length. Every request value is non-empty, so
        // any match returns here.
        if (!TextUtils.isEmpty(result)) return result;

        // Reached only when no key matched the whole message.
        return Gt800RequestSmsUtil.decode(pattern);
    }

    @Override
    public String decodeAnswer(String pattern) {
        String result = "";
        for (Map.Entry<String, String> entry : answerMap.entrySet()) {
            String regex = entry.getKey();
            String value = entry.getValue();
            if (Pattern.matches(regex, pattern)) {
                try {
                    // With a whole-string match, replaceAll swaps the entire message for the
                    // value. The value is read as a replacement string, so a dollar sign or
                    // backslash in it would be treated as a group reference or an escape.
                    result = pattern.replaceAll(regex, value);
                } catch (Exception ex) {
                    Log.i("SMS", ex.getMessage());
                    Log.i("SMS", pattern);
                    // Clearing the result makes a failed replacement fall through to the answer
                    // helper below.
                    result = "";
                }
                // The loop stops at the first matching key even when its replacement failed, so no
                // other key is tried.
                break;
            }
        }
        if (!TextUtils.isEmpty(result)) return result;

        // Reached when no key matched or the replacement threw.
        return Gt800AnswerSmsUtil.decode(pattern);
    }
}
