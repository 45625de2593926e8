/*
 * Turns a comma-separated command SMS such as 'SENALM,ON,1' into a Persian description for
 * display. decode uses the same first-match scheme as the answer decoder. Patterns are tried in
 * patternList order, and the first full, case-insensitive match selects a decode method by its
 * integer key. That method formats the numbered groups with getOnOrOff, getAlarmType and the
 * number helpers. Text that matches no pattern is returned as given.
 */
package ir.selbeto.trackerservices.sms;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Gt800RequestSmsUtil {

    /**
     * Package-visible keys paired with the patterns below. decode switches on them, so each must
     * be unique.
     */
    static final int TYPE_ENABLE_MOVING = 1;
    static final int TYPE_ENABLE_ANGLE = 2;
    static final int TYPE_ENABLE_SEN = 3;
    static final int TYPE_ENABLE_POWER = 4;
    static final int TYPE_ENABLE_BATTERY = 5;
    static final int TYPE_ENABLE_SOS = 6;
    static final int TYPE_ENABLE_SPEED = 7;
    static final int TYPE_ENABLE_DOOR = 8;

    /**
     * Fields are split by bare commas, and no spaces are allowed. Group 2 is the switch word,
     * group 3 the radius and group 4 the alarm type. The trailing (.*) accepts anything after.
     */
    private static final Pattern pEnableMoving = Pattern.compile("(Moving,)([a-zA-Z]+),([0-9]+),([0-9]+)(.*)", Pattern.CASE_INSENSITIVE);
    /**
     * Group 3 is the angle and group 4 the alarm type.
     */
    private static final Pattern pEnableAngleRep = Pattern.compile("(ANGLEREP,)([a-zA-Z]+),([0-9]+),([0-9]+)(.*)", Pattern.CASE_INSENSITIVE);
    private static final Pattern pEnableSEN = Pattern.compile("(SENALM,)([a-zA-Z]+),([0-9]+)(.*)", Pattern.CASE_INSENSITIVE);
    private static final Pattern pEnablePOWER = Pattern.compile("(POWERALM,)([a-zA-Z]+),([0-9]+)(.*)", Pattern.CASE_INSENSITIVE);
    private static final Pattern pEnableBATTERY = Pattern.compile("(BATALM,)([a-zA-Z]+),([0-9]+)(.*)", Pattern.CASE_INSENSITIVE);
    private static final Pattern pEnableSOS = Pattern.compile("(SOSALM,)([a-zA-Z]+),([0-9]+)(.*)", Pattern.CASE_INSENSITIVE);
    /**
     * Group 3 is the interval, group 4 the speed and group 5 the alarm type.
     */
    private static final Pattern pEnableSpeed = Pattern.compile("(SPEED,)([a-zA-Z]+),([0-9]+),([0-9]+),([0-9]+)(.*)", Pattern.CASE_INSENSITIVE);
    private static final Pattern pEnableDoor = Pattern.compile("(DOORALM,)([a-zA-Z]+),([0-9]+)(.*)", Pattern.CASE_INSENSITIVE);


    /**
     * Each pattern begins with its own literal command word, and none of these words is a prefix
     * of another, so a message can match at most one pattern and the order does not change
     * results.
     */
    static ArrayList<Pair> patternList = new ArrayList<Pair>() {{
        add(Pair.createPair(pEnableMoving, TYPE_ENABLE_MOVING));
        add(Pair.createPair(pEnableAngleRep, TYPE_ENABLE_ANGLE));
        add(Pair.createPair(pEnableSEN, TYPE_ENABLE_SEN));
        add(Pair.createPair(pEnablePOWER, TYPE_ENABLE_POWER));
        add(Pair.createPair(pEnableBATTERY, TYPE_ENABLE_BATTERY));
        add(Pair.createPair(pEnableSOS, TYPE_ENABLE_SOS));
        add(Pair.createPair(pEnableSpeed, TYPE_ENABLE_SPEED));
        add(Pair.createPair(pEnableDoor, TYPE_ENABLE_DOOR));
    }};

    /**
     * Example: 'moving,on,0200,2' matches pEnableMoving. It yields the moving heading, the on
     * word, a radius of 200 m and the alarm label for 2. A null sms makes matcher throw.
     */
    public static String decode(String sms) {

        for (int i = 0; i < patternList.size(); ++i) {
            Pair subject = patternList.get(i);
            Matcher matcher = subject.getPattern().matcher(sms);
            if (matcher.matches()) {
                String result = "";
                switch (subject.getKey()) {
                    case TYPE_ENABLE_MOVING:
                        result = decodeEnableMoving(matcher);
                        break;
                    case TYPE_ENABLE_ANGLE:
                        result = decodeEnableAngle(matcher);
                        break;
                    case TYPE_ENABLE_SEN:
                        result = decodeEnableSen(matcher);
                        break;
                    case TYPE_ENABLE_POWER:
                        result = decodeEnablePower(matcher);
                        break;
                    case TYPE_ENABLE_BATTERY:
                        result = decodeEnableBattery(matcher);
                        break;
                    case TYPE_ENABLE_SOS:
                        result = decodeSOS(matcher);
                        break;
                    case TYPE_ENABLE_SPEED:
                        result = decodeSpeed(matcher);
                        break;
                    case TYPE_ENABLE_DOOR:
                        result = decodeDoor(matcher);
                        break;
                }
                return result;
            }
        }
        return sms;
    }

    private static String decodeDoor(Matcher matcher) {
        return "درخواست هشدار درب : " + getOnOrOff(matcher.group(2)) + " ، "
                + parseAlarmType(matcher, 3);
    }

    /**
     * Unlike the answer form, the fields here are split by bare commas, but the group order is the
     * same: interval, speed, then alarm type.
     */
    private static String decodeSpeed(Matcher matcher) {
        return "درخواست هشدار سرعت : " + getOnOrOff(matcher.group(2)) + " ، "
                + getInterval(matcher.group(3)) + " ، " + getSpeed(matcher.group(4)) + " ، "
                + parseAlarmType(matcher, 5);
    }

    /**
     * parseInt on a digits-only group fails only when the value exceeds the int range, which
     * throws NumberFormatException out of decode. Leading zeros are dropped.
     */
    private static String getSpeed(String speed) {
        return "سرعت :" + Integer.parseInt(speed) + " کیلومتر ";
    }

    private static String getInterval(String interval) {
        return "وقفه :" + Integer.parseInt(interval) + " ثانیه ";
    }

    private static String decodeSOS(Matcher matcher) {
        return "درخواست هشدار نجات : " + getOnOrOff(matcher.group(2)) + " ، "
                + parseAlarmType(matcher, 3);
    }

    /**
     * The SOS, battery, power, sensor and door requests share one layout: the switch word in group
     * 2 and the alarm type in group 3.
     */
    private static String decodeEnableBattery(Matcher matcher) {
        return "درخواست هشدار کم شدن باتری ردیاب : " + getOnOrOff(matcher.group(2)) + " ، "
                + parseAlarmType(matcher, 3);
    }

    private static String decodeEnablePower(Matcher matcher) {
        return "درخواست هشدار سرقت باتری ردیاب : " + getOnOrOff(matcher.group(2)) + " ، "
                + parseAlarmType(matcher, 3);
    }

    private static String decodeEnableSen(Matcher matcher) {
        return "درخواست هشدار ضربه : " + getOnOrOff(matcher.group(2)) + " ، "
                + parseAlarmType(matcher, 3);
    }

    /**
     * Group 3 goes through getAngle, so 'ANGLEREP,ON,30,1' shows 30 degrees followed by the alarm
     * label for 1.
     */
    private static String decodeEnableAngle(Matcher matcher) {
        return "درخواست تعیین زاویه ارسال داده :" + getOnOrOff(matcher.group(2)) + " ، "
                + getAngle(matcher.group(3)) + " ، " + parseAlarmType(matcher, 4);
    }

    private static String getAngle(String angle) {
        return "زاویه ارسال:" + Integer.parseInt(angle) + " درجه";
    }

    /**
     * The radius is group 3 here, not group 4 as in the answer format, which is why parseRadius
     * takes the group number.
     */
    private static String decodeEnableMoving(Matcher matcher) {
        return "درخواست هشدار جابجایی : " + getOnOrOff(matcher.group(2)) + " ، " +
                parseRadius(matcher, 3) + " ، " + parseAlarmType(matcher, 4);
    }

    /**
     * Words other than ON and OFF, in any letter case, pass through unchanged.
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
     * Only 0, 1 and 2 have labels; any other number keeps the unknown label.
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

    private static String parseRadius(Matcher matcher, int group) {
        return "بشعاع :" + getRadius(matcher.group(group));
    }

    private static String getRadius(String radius) {
        return Integer.parseInt(radius) + " متر";
    }
}
