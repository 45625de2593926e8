/*
 * Turns the command texts sent to a GT960 tracker and the reply texts it sends back into readable
 * descriptions. Two static tables, filled once when the class loads, map regular expressions to
 * description text. decodeRequest searches the request table and decodeAnswer searches the answer
 * table, and in each case a pattern counts only if it matches the whole text. When no pattern
 * matches, the text is passed to a separate request or answer decoder and that decoder's result is
 * returned. The shown methods only read the tables.
 */
package ir.selbeto.trackerservices.sms;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class Gt960SmsDecoder implements SmsDecoder {

    //regex patterns mapped to their descriptions
    static final Map<String, String> requestMap = new HashMap<>();
    /**
     * Keys in both maps are regular expressions rather than literal text, so an unescaped '.'
     * matches any character. HashMap iteration order is unspecified, so when two keys can match
     * the same text, which description wins depends on that order.
     */
    static final Map<String, String> answerMap = new HashMap<>();

    static {

        //REGEX Strings to detect requested SMS's
        //--------------------------------------------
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
        // The asterisks are escaped because '*' is a regex quantifier, so this key matches only
        // the exact text "BALANCE,*141*1##".
        requestMap.put("BALANCE,\\*141\\*1##", "موجودی شارژ سیم کارت");
        // Matching is case-sensitive, so these lowercase keys do not match "ACCALM,ON#", which
        // matches no key in this table.
        requestMap.put("Accalm,on#", "هشدار درب را فعال کن");
        requestMap.put("Accalm,off#", "هشدار درب را غیرفعال کن");


        //regex to detect charge requested sms
        requestMap.put("BALANCE,\\*141\\*\\d{16}##", "شارژ کن سیم کارت را");
        requestMap.put("Sospermit#", "فعالسازی امنیت شماره های ادمین");


        //end REGEX ------------------------------------------------------------


        //REGEX String to detect answer SMS's
        //-------------------------------------------
        answerMap.put("OK!", "درخواست انجام شد!");
        // \s* allows zero or more spaces, so both "ACCALM:ON" and "ACCALM: ON" match.
        answerMap.put("ACCALM:\\s*ON", "وضعیت خودرو:روشن");
        answerMap.put("ACCALM:\\s*OFF", "وضعیت خودرو: خاموش");
        answerMap.put("ACCREP:\\s*ON", "وضعیت هشدار روشن و خاموش شدن خودرو: روشن");
        answerMap.put("ACCREP:\\s*OFF", "وضعیت هشدار روشن و خاموش شدن خودرو: خاموش");
        // The trailing .* accepts any text after the sentence.
        answerMap.put("The command is not from the center number.*", "توجه ! فقط شماره ای که بعنوان شماره سنتر تعریف شده است میتواند خودرو را خاموش کند.");
        // Both this key and the literal "20sec" key further down match "The terminal will restart
        // after 20sec!". They carry the same description, so the unspecified map order does not
        // change the result.
        answerMap.put("The terminal will restart after \\d{2}sec!", "دستگاه پس از 20 ثانیه ریست خواهد شد");
        // Because the match must cover the whole text, a reply with a speed does not match the
        // plain "Success!" key.
        answerMap.put("Cut off the fuel supply: Success! Speed: \\d+km/h.", "توجه ! خودروی شما با موفقیت خاموش شد .");
        answerMap.put("Cut off the fuel supply: Success!", "توجه ! خودروی شما با موفقیت خاموش شد .");
        // \d{2} needs a two-digit limit: "speed limit: 20km/h." matches, but "speed limit: 5km/h."
        // matches neither Delay key. The final unescaped '.' accepts any one character.
        answerMap.put("Cut off the fuel supply: Delay! speed limit: \\d{2}km/h.", "بدلیل سرعت خطرناک (بالای 20 کیلومتر) خودرو خاموش نشد،بمحض رسیدن سرعت خودرو به زیر 20 کیلومتر خودرو خاموش خواهد شد.");
        answerMap.put("Cut off the fuel supply: Delay! speed limit", "بدلیل سرعت بالا ، خودروی شما پس از رسیدن به سرعت زیر 20 خاموش می گردد.");
        answerMap.put("Restore fuel supply: Success!", "اجازه روشن شدن به خودروی شما صادر گردید .");
        answerMap.put("Already in the state of fuel supply to resume, the command is not running!", "شما قبلا اجازه روشن شدن را به خودرو ارسال نموده بودید.");
        answerMap.put("Already in the state of fuel supply cut off, the command is not running!", "شما قبلا اجازه خاموش شدن را به خودرو ارسال نموده بودید.");
        answerMap.put("Cut off Power Alarm!.*", "هشدار! دستگاه از باتری خودرو جدا گردید و یا باتری خودرو شما از خودرو جدا شد.");
        answerMap.put("Attention! The built-in battery is low, please charge!", "هشدار ! باتری ردیاب ضعیف هست .");
        // \d+ accepts any number of digits, e.g. "Speeding! The speed of 125km/h, please slow
        // down, drive safely!".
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
    public String decodeRequest(String request) {
        // An empty output means nothing has matched yet. TextUtils.isEmpty below treats null the
        // same way.
        String output = "";
        String pattern;
        //go through the map and check that the given argument matches any key in it
        for (Map.Entry<String, String> entry : requestMap.entrySet()) {
            pattern = entry.getKey();
            // Pattern.matches compiles the key on every call and succeeds only when the entire
            // request fits the pattern. The first matching entry in iteration order wins.
            if (Pattern.matches(pattern, request)) {
                output = entry.getValue();
                break;
            }
        }
        //check if the output is still empty or not
        if (TextUtils.isEmpty(output)) {
            // Reached only when no table key matched.
            output = Gt960RequestSmsUtil.decode(request);
        }
        return output;
    }

    @Override
    public String decodeAnswer(String answer) {
        String output = "";
        String key;
        String value = "";
        //go through the map and check if the reply matches anything in it
        for (Map.Entry<String, String> entry : answerMap.entrySet()) {
            key = entry.getKey();
            value = entry.getValue();
            if (Pattern.matches(key, answer)) {
                try {
                    // Because the key matched the whole answer, replaceAll normally swaps the
                    // entire text for the description. The description is read as a replacement
                    // string, where '$' and '\' have special meaning.
                    output = answer.replaceAll(key, value);
                } catch (Exception e) {
                    // When replacement fails, output stays empty and the loop still stops at the
                    // break, so the fallback decoder handles the text.
                    Log.i("SMS", e.getMessage());
                    Log.i("SMS", answer);
                }
                break;
            }
        }
        // Covers both cases: no key matched, or the replacement threw an exception.
        if (TextUtils.isEmpty(output)) {
            output = Gt960AnswerSmsUtil.decode(answer);
        }
        return output;
    }
}
