/*
 * Rewrites an incoming alarm or settings-reply SMS as a Persian summary. decode runs the text
 * against each regex in patternList in order. The first pattern that matches the whole message
 * picks a formatter through its integer key, and text that no pattern matches is returned
 * unchanged. Formatters read capture groups by index and share helpers that turn ON or OFF into
 * Persian words, alarm-type codes into labels and digit groups into values with units.
 */
package ir.selbeto.trackerservices.sms;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Gt960AnswerSmsUtil {
    //moving
    private static final Pattern pMovingAnswer = Pattern.compile("([^|]*Moving Switch:)([a-zA-Z]+);\\s+(Radius:)([0-9]+)m;\\s+(Alarm Type:)([0-9]+)(.*)", Pattern.CASE_INSENSITIVE);
    //Door
    private static final Pattern pDoorAnswer = Pattern.compile("(SERGAT:)\\s*([a-zA-Z]+),\\s*([0-9]+)(.*)", Pattern.CASE_INSENSITIVE);
    //POWER
    private static final Pattern pPowerAnswer = Pattern.compile("(POWERALM:)\\s*([a-zA-Z]+),\\s*([0-9]+),\\s*([0-9]+),\\s*([0-9]+),\\s*([0-9]+)(.*)", Pattern.CASE_INSENSITIVE);
    //sos
    private static final Pattern pSOSAnswer = Pattern.compile("(SOSALM:)([a-zA-Z]+)\\s*(mode:)([0-9]+)(.*)", Pattern.CASE_INSENSITIVE);
    //sos farsi
    private static final Pattern pSOSFAnswer = Pattern.compile("(niyaz be komak!)(.*)((https?|http)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|])", Pattern.CASE_INSENSITIVE);
    //sen
    private static final Pattern pSENAnswer = Pattern.compile("(SENALM:)([a-zA-Z]+),\\s*([0-9]+)(.*)", Pattern.CASE_INSENSITIVE);
    //speed
    private static final Pattern pSpeedAnswer = Pattern.compile("(SPEED:)([a-zA-Z]+),\\s*([0-9]+),\\s*([0-9]+),\\s*([0-9]+)(.*)", Pattern.CASE_INSENSITIVE);
    //vibration
    private static final Pattern pVibrationAnswer = Pattern.compile("(Vibration Alarm!)(.*)((https?|http)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|])", Pattern.CASE_INSENSITIVE);
    //moved
    private static final Pattern pMovedAnswer = Pattern.compile("(Attention! The vehicle is moved.)(.*)((https?|http)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|])", Pattern.CASE_INSENSITIVE);
    //charge
    private static final Pattern pCharge = Pattern.compile("(.*)(Etebar:)\\s*([0-9]+)\\s*(Rial)(.*)", Pattern.CASE_INSENSITIVE);
    //emergency
    private static final Pattern pEmergency = Pattern.compile("(Emergency call!)(.*)((https?|http)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|])", Pattern.CASE_INSENSITIVE);


    /**
     * Keys paired with patterns in patternList; a key with no case in the decode switch makes its
     * match fall through to the next pattern.
     */
    private static final int TYPE_MOVING_ANSWER = 1;
    private static final int TYPE_DOOR_ANSWER = 2;
    private static final int TYPE_POWER_ANSWER = 3;
    private static final int TYPE_SOS_ANSWER = 4;
    private static final int TYPE_SEN_ANSWER = 5;
    private static final int TYPE_SPEED_ANSWER = 6;
    private static final int TYPE_Vibration_ANSWER = 7;
    private static final int TYPE_Moved_ANSWER = 8;
    private static final int TYPE_Charge_ANSWER = 9;
    private static final int TYPE_SOS_F_ANSWER = 10;
    private static final int TYPE_EMERGENCY_ANSWER = 11;


    /**
     * Must follow the Pattern fields, since static fields initialize in textual order and an
     * earlier placement would store nulls. List order is match priority; the charge pattern
     * accepts any text before 'Etebar:' and sits after the more specific ones.
     */
    static ArrayList<Pair> patternList = new ArrayList<Pair>() {{
        add(Pair.createPair(pMovingAnswer, TYPE_MOVING_ANSWER));
        add(Pair.createPair(pDoorAnswer, TYPE_DOOR_ANSWER));
        add(Pair.createPair(pPowerAnswer, TYPE_POWER_ANSWER));
        add(Pair.createPair(pSOSAnswer, TYPE_SOS_ANSWER));
        add(Pair.createPair(pSENAnswer, TYPE_SEN_ANSWER));
        add(Pair.createPair(pSpeedAnswer, TYPE_SPEED_ANSWER));
        add(Pair.createPair(pVibrationAnswer, TYPE_Vibration_ANSWER));
        add(Pair.createPair(pMovedAnswer, TYPE_Moved_ANSWER));
        add(Pair.createPair(pCharge, TYPE_Charge_ANSWER));
        add(Pair.createPair(pSOSFAnswer, TYPE_SOS_F_ANSWER));
        add(Pair.createPair(pEmergency, TYPE_EMERGENCY_ANSWER));
    }};


    /**
     * matches() needs a pattern to cover the entire message, ignoring letter case.
     */
    public static String decode(String message) {
        Matcher matcher;
        for (int i = 0; i < patternList.size(); i++) {
            Pair pair = patternList.get(i);
            matcher = pair.getPattern().matcher(message);
            if (matcher.matches()) {
                switch (pair.getKey()) {
                    case TYPE_MOVING_ANSWER:
                        return decodeMovingAnswer(matcher);
                    case TYPE_DOOR_ANSWER:
                        return decodeDoorAnswer(matcher);
                    case TYPE_POWER_ANSWER:
                        return decodePowerAnswer(matcher);
                    case TYPE_SOS_ANSWER:
                        return decodeSosAnswer(matcher);
                    case TYPE_SEN_ANSWER:
                        return decodeSenAnswer(matcher);
                    case TYPE_SPEED_ANSWER:
                        return decodeSpeedAnswer(matcher);
                    case TYPE_Vibration_ANSWER:
                        return decodeVibrationAnswer(matcher);
                    case TYPE_Moved_ANSWER:
                        return decodeVMovedAnswer(matcher);
                    case TYPE_Charge_ANSWER:
                        return decodeCharge(matcher);
                    case TYPE_SOS_F_ANSWER:
                        return decodeSosAnswerFarsi(matcher);
                    case TYPE_EMERGENCY_ANSWER:
                        return decodeEmergencyAnswer(matcher);
                }
            }
        }
        return message;
    }

    /**
     * Group 2 is the switch, 3 the interval in seconds, 4 the speed in km and 5 the alarm type;
     * trailing group 6 is dropped. 'SPEED:ON, 30, 120, 1' gives the ON word, 30 seconds, 120 km
     * and the type-1 label.
     */
    private static String decodeSpeedAnswer(Matcher matcher) {

        return "هشدار سرعت : " +
                getOnOrOff(matcher.group(2)) +
                " ، " +
                getInterval(matcher.group(3))
                + " ، " +
                getSpeed(matcher.group(4))
                + " ، " +
                parseAlarmType(matcher, 5)
                ;
    }

    /**
     * parseInt drops leading zeros, so '080' shows as 80; more digits than an int holds throw
     * NumberFormatException out of decode.
     */
    private static String getSpeed(String group) {
        return "سرعت :" + Integer.parseInt(group) + " کیلومتر ";
    }

    private static String getInterval(String group) {
        return "وقفه :" + Integer.parseInt(group) + " ثانیه ";
    }

    /**
     * Group 4 is the number after 'mode:', shown as the alarm type.
     */
    private static String decodeSosAnswer(Matcher matcher) {
        return "هشدار نجات :" + getOnOrOff(matcher.group(2)) + " " + parseAlarmType(matcher, 4);
    }

    /**
     * Only the URL in group 3 is kept; the text between the phrase and the link is discarded, and
     * matches() requires the message to end with the URL.
     */
    private static String decodeSosAnswerFarsi(Matcher matcher) {
        return "نیاز به کمک :" + matcher.group(3) + " ";
    }

    private static String decodeEmergencyAnswer(Matcher matcher) {
        return "تماس اضطراری :" + matcher.group(3) + " ";
    }

    private static String decodeSenAnswer(Matcher matcher) {
        return "هشدار ضربه: " +
                getOnOrOff(matcher.group(2))
                + " " +
                parseAlarmType(matcher, 3);
    }

    /**
     * Four numbers are captured in groups 3 to 6, but only group 3 is read, as the alarm type.
     */
    private static String decodePowerAnswer(Matcher matcher) {
        return "هشدار سرقت باتری: " +
                getOnOrOff(matcher.group(2))
                + " ، " +
                parseAlarmType(matcher, 3);
    }

    private static String decodeDoorAnswer(Matcher matcher) {
        return "هشدار درب خودرو :" +
                getOnOrOff(matcher.group(2))
                + " ، " +
                parseAlarmType(matcher, 3);
    }

    /**
     * Reads groups 2, 4 and 6, skipping the prefix and the literal labels. 'Moving Switch:OFF;
     * Radius:200m; Alarm Type:2' gives the OFF word, 200 metres and the type-2 label.
     */
    private static String decodeMovingAnswer(Matcher matcher) {
        return "هشدار جابجایی :" +
                getOnOrOff(matcher.group(2))
                + " ، " +
                parseRadius(matcher) +
                " " +
                parseAlarmType(matcher, 6);
    }

    /**
     * Keeps both the free text after the phrase, group 2, and the URL, group 3.
     */
    private static String decodeVibrationAnswer(Matcher matcher) {
        return "هشدار لرزش :" +
                matcher.group(2)
                + " " +
                matcher.group(3)
                ;
    }


    /**
     * Case-insensitive: 'on' and 'ON' map alike, while other words such as 'YES' come back
     * unchanged. Every caller passes a letters-only group, so the argument is never null.
     */
    private static String getOnOrOff(String answer) {
        if (answer.equalsIgnoreCase("ON"))
            answer = "روشن";
        else if (answer.equalsIgnoreCase("OFF"))
            answer = "خاموش";
        return answer;
    }

    /**
     * The alarm-type number sits in group 3, 4, 5 or 6 depending on the message kind, hence the
     * index.
     */
    private static String parseAlarmType(Matcher matcher, int group) {
        return "نوع هشدار: " + getAlarmType(matcher.group(group));
    }

    /**
     * Codes 0, 1 and 2 have labels; any other value, such as 7, gets the default label rather than
     * an error.
     */
    private static String getAlarmType(String group) {
        switch (Integer.parseInt(group)) {
            case 0:
                return "جی پی آر اس";
            case 1:
                return "جی پی آر اس و پیامک";
            case 2:
                return "جی پی آر اس ، پیامک و تماس";
            default:
                return "نامعلوم ";
        }
    }

    /**
     * Fixed to group 4, the radius in the moving pattern, which is its only caller.
     */
    private static String parseRadius(Matcher matcher) {
        return "بشعاع :" +
                getRadius(matcher.group(4));
    }

    private static String decodeVMovedAnswer(Matcher matcher) {
        return "توجه ! خودرو جابجا گردید."
                +
                matcher.group(2)
                + " " +
                matcher.group(3)
                ;
    }

    /**
     * Group 3 is copied as text, not parsed, so leading zeros stay and large amounts cannot
     * overflow.
     */
    private static String decodeCharge(Matcher matcher) {
        return "توجه ! شارژ دستگاه مبلغ : " +
                matcher.group(3)
                + "ریال می باشد"
                ;
    }


    private static String getRadius(String group) {
        return Integer.parseInt(group) + " متر";
    }
}
