/*
 * Turns a status or alarm SMS from the tracker into a Persian sentence for display. decode tries
 * each pattern in patternList in order. The first whose whole-string match succeeds selects,
 * through its integer key, one decode method. That method reads the pattern's numbered groups and
 * builds the text with the shared helpers getOnOrOff, getAlarmType, getRadius, getSpeed and
 * getInterval. A message that matches no pattern comes back unchanged.
 */
package ir.selbeto.trackerservices.sms;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Gt800AnswerSmsUtil {

    /**
     * Keys paired with the patterns in patternList. decode switches on them, so each value must
     * stay unique.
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
     * All patterns are case-insensitive and used with matches(), so each must cover the whole SMS,
     * and a trailing (.*) lets any text follow the last field. Here group 2 is the switch word,
     * group 4 the radius and group 6 the alarm type. Any prefix without a '|' may come before
     * 'Moving Switch:'.
     */
    private static final Pattern pMovingAnswer = Pattern.compile("([^|]*Moving Switch:)([a-zA-Z]+);\\s+(Radius:)([0-9]+)m;\\s+(Alarm Type:)([0-9]+)(.*)", Pattern.CASE_INSENSITIVE);
    private static final Pattern pDoorAnswer = Pattern.compile("(DOORALM:)\\s*([a-zA-Z]+),\\s*([0-9]+)(.*)", Pattern.CASE_INSENSITIVE);
    /**
     * Group 3 is read as the alarm type. Groups 4 to 6 must be present as numbers but do not
     * appear in the decoded text.
     */
    private static final Pattern pPowerAnswer = Pattern.compile("(POWERALM:)\\s*([a-zA-Z]+),\\s*([0-9]+),\\s*([0-9]+),\\s*([0-9]+),\\s*([0-9]+)(.*)", Pattern.CASE_INSENSITIVE);
    private static final Pattern pSOSAnswer = Pattern.compile("(SOSALM:)([a-zA-Z]+)\\s*(mode:)([0-9]+)(.*)", Pattern.CASE_INSENSITIVE);
    /**
     * In the link patterns the URL in group 3 must end the message, since the full match allows
     * nothing after it. The greedy (.*) before it makes group 3 start at the last 'http' from
     * which such a tail still matches.
     */
    private static final Pattern pSOSFAnswer = Pattern.compile("(niyaz be komak!)(.*)((https?|http)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|])", Pattern.CASE_INSENSITIVE);//لینک
    private static final Pattern pSENAnswer = Pattern.compile("(SENALM:)([a-zA-Z]+),\\s*([0-9]+)(.*)", Pattern.CASE_INSENSITIVE);
    private static final Pattern pSpeedAnswer = Pattern.compile("(SPEED:)([a-zA-Z]+),\\s*([0-9]+),\\s*([0-9]+),\\s*([0-9]+)(.*)", Pattern.CASE_INSENSITIVE);
    private static final Pattern pVibrationAnswer = Pattern.compile("(Vibration Alarm!)(.*)((https?|http)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|])", Pattern.CASE_INSENSITIVE);//لینک
    private static final Pattern pMovedAnswer = Pattern.compile("(Attention! The vehicle is moved.)(.*)((https?|http)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|])", Pattern.CASE_INSENSITIVE);//لینک
    /**
     * Starts with (.*), so the credit phrase may appear anywhere in the message; group 3 holds the
     * amount.
     */
    private static final Pattern pCharge = Pattern.compile("(.*)(Etebar:)\\s*([0-9]+)\\s*(Rial)(.*)", Pattern.CASE_INSENSITIVE);
    private static final Pattern pEmergency = Pattern.compile("(Emergency call!)(.*)((https?|http)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|])", Pattern.CASE_INSENSITIVE);//لینک


    /**
     * Order decides precedence: decode stops at the first matching pattern, so a message that fits
     * two patterns is decoded by the earlier one.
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
     * Example: 'DOORALM: on, 1' fails the moving pattern and matches pDoorAnswer. decodeDoorAnswer
     * then gives the door heading, the on word from getOnOrOff and the alarm label for 1. A null
     * sms makes matcher throw.
     */
    public static String decode(String sms) {

        for (int i = 0; i < patternList.size(); ++i) {
            Pair subject = patternList.get(i);
            Matcher matcher = subject.getPattern().matcher(sms);
            if (matcher.matches()) {
                // Every key in patternList has a case below, so this empty default is always
                // replaced.
                String result = "";
                switch (subject.getKey()) {
                    case TYPE_MOVING_ANSWER:
                        result = decodeMovingAnswer(matcher);
                        break;
                    case TYPE_DOOR_ANSWER:
                        result = decodeDoorAnswer(matcher);
                        break;
                    case TYPE_POWER_ANSWER:
                        result = decodePowerAnswer(matcher);
                        break;
                    case TYPE_SOS_ANSWER:
                        result = decodeSosAnswer(matcher);
                        break;
                    case TYPE_SEN_ANSWER:
                        result = decodeSenAnswer(matcher);
                        break;
                    case TYPE_SPEED_ANSWER:
                        result = decodeSpeedAnswer(matcher);
                        break;
                    case TYPE_Vibration_ANSWER:
                        result = decodeVibrationAnswer(matcher);
                        break;
                    case TYPE_Moved_ANSWER:
                        result = decodeVMovedAnswer(matcher);
                        break;
                    case TYPE_Charge_ANSWER:
                        result = decodeCharge(matcher);
                        break;
                    case TYPE_SOS_F_ANSWER:
                        result = decodeSosAnswerFarsi(matcher);
                        break;
                    case TYPE_EMERGENCY_ANSWER:
                        result = decodeEmergencyAnswer(matcher);
                        break;
                }
                return result;
            }
        }

        return sms;
    }

    /**
     * Group 3 is the interval, group 4 the speed and group 5 the alarm type. For example,
     * 'SPEED:ON, 030, 80, 2' shows an interval of 30, a speed of 80 and the alarm label for 2.
     */
    private static String decodeSpeedAnswer(Matcher matcher) {
        return "هشدار سرعت : " + getOnOrOff(matcher.group(2)) + " ، "
                + getInterval(matcher.group(3)) + " ، " + getSpeed(matcher.group(4)) + " ، "
                + parseAlarmType(matcher, 5);
    }

    /**
     * The groups hold digits only, so parseInt can fail only on overflow: a value above 2147483647
     * throws NumberFormatException out of decode. Leading zeros vanish, so '030' becomes 30.
     */
    private static String getSpeed(String speed) {
        return "سرعت :" + Integer.parseInt(speed) + " کیلومتر ";
    }

    private static String getInterval(String interval) {
        return "وقفه :" + Integer.parseInt(interval) + " ثانیه ";
    }

    private static String decodeSosAnswer(Matcher matcher) {
        // Group 3 is the literal 'mode:', so the alarm type is read from group 4.
        return "هشدار نجات :" + getOnOrOff(matcher.group(2)) + " " + parseAlarmType(matcher, 4);
    }

    /**
     * Shows only the URL from group 3; the text in group 2 is dropped.
     */
    private static String decodeSosAnswerFarsi(Matcher matcher) {
        return "نیاز به کمک :" + matcher.group(3) + " ";
    }

    /**
     * As with the help message, only the link in group 3 is kept.
     */
    private static String decodeEmergencyAnswer(Matcher matcher) {
        return "تماس اضطراری :" + matcher.group(3) + " ";
    }

    private static String decodeSenAnswer(Matcher matcher) {
        return "هشدار ضربه: " + getOnOrOff(matcher.group(2)) + " " + parseAlarmType(matcher, 3);
    }

    /**
     * Only the first number after the switch word is used.
     */
    private static String decodePowerAnswer(Matcher matcher) {
        return "هشدار سرقت باتری: " + getOnOrOff(matcher.group(2))
                + " ، " + parseAlarmType(matcher, 3);
    }

    private static String decodeDoorAnswer(Matcher matcher) {
        return "هشدار درب خودرو :" + getOnOrOff(matcher.group(2))
                + " ، " + parseAlarmType(matcher, 3);
    }

    /**
     * parseRadius reads group 4, and the alarm type sits in group 6 because groups 3 and 5 hold
     * the literal labels.
     */
    private static String decodeMovingAnswer(Matcher matcher) {
        return "هشدار جابجایی :" + getOnOrOff(matcher.group(2)) + " ، " +
                parseRadius(matcher) + " " + parseAlarmType(matcher, 6);
    }

    private static String decodeVibrationAnswer(Matcher matcher) {
        // Group 2 is copied raw, so any text between the heading and the link appears as-is before
        // the URL.
        return "هشدار لرزش :" + matcher.group(2) + " " + matcher.group(3);
    }

    /**
     * Matches ON or OFF in any letter case. Any other word is returned unchanged rather than
     * rejected.
     */
    private static String getOnOrOff(String onOrOff) {
        if (onOrOff.equalsIgnoreCase("ON")) {
            onOrOff = "روشن";
        } else if (onOrOff.equalsIgnoreCase("OFF")) {
            onOrOff = "خاموش";
        }
        return onOrOff;
    }

    private static String parseAlarmType(Matcher matcher, int group) {
        return "نوع هشدار: " + getAlarmType(matcher.group(group));
    }

    /**
     * Values 0, 1 and 2 pick fixed labels. Any other number, for example 5, keeps the unknown
     * label.
     */
    private static String getAlarmType(String alarmType) {
        String type = "نامعلوم ";
        switch (Integer.parseInt(alarmType)) {
            case 0:
                type = "جی پی آر اس";
                break;
            case 1:
                type = "جی پی آر اس و پیامک";
                break;
            case 2:
                type = "جی پی آر اس ، پیامک و تماس";
                break;
        }

        return type;
    }

    private static String parseRadius(Matcher matcher) {
        return "بشعاع :" + getRadius(matcher.group(4));
    }

    private static String decodeVMovedAnswer(Matcher matcher) {
        // Puts a fixed notice before the raw text in group 2 and the link in group 3.
        return "توجه ! خودرو جابجا گردید." + matcher.group(2) + " " + matcher.group(3);
    }

    private static String decodeCharge(Matcher matcher) {
        // Group 3 is inserted as matched, without parseInt, so leading zeros stay and a large
        // amount cannot overflow.
        return "توجه ! شارژ دستگاه مبلغ : " + matcher.group(3) + "ریال می باشد";
    }

    private static String getRadius(String radius) {
        return Integer.parseInt(radius) + " متر";
    }
}
