/*
 * Rewrites an outgoing settings command SMS, whose fields are separated by commas with no spaces,
 * as a Persian summary. decode tries each regex in patternList in order. The first that matches
 * the whole text picks a formatter through its integer key, and unmatched text comes back
 * unchanged. Formatters read capture groups by index and share helpers for the ON or OFF word,
 * alarm-type labels and values with units.
 */
package ir.selbeto.trackerservices.sms;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Gt960RequestSmsUtil {
    /**
     * Package-visible keys paired with patterns in patternList; each needs a case in the decode
     * switch, or a match on its pattern is passed over.
     */
    static final int TYPE_ENABLE_MOVING = 1;
    static final int TYPE_ENABLE_ANGLE = 2;
    static final int TYPE_ENABLE_SEN = 3;
    static final int TYPE_ENABLE_POWER = 4;
    static final int TYPE_ENABLE_BATTERY = 5;
    static final int TYPE_ENABLE_SOS = 6;
    static final int TYPE_ENABLE_SPEED = 7;
    static final int TYPE_ENABLE_DOOR = 8;

    //moving
    private static final Pattern pEnableMoving = Pattern.compile("(Moving,)([a-zA-Z]+),([0-9]+),([0-9]+)(.*)", Pattern.CASE_INSENSITIVE);
    //angle
    private static final Pattern pEnableAngleRep = Pattern.compile("(ANGLEREP,)([a-zA-Z]+),([0-9]+),([0-9]+)(.*)", Pattern.CASE_INSENSITIVE);
    //sen
    private static final Pattern pEnableSEN = Pattern.compile("(SENALM,)([a-zA-Z]+),([0-9]+)(.*)", Pattern.CASE_INSENSITIVE);
    //power
    private static final Pattern pEnablePOWER = Pattern.compile("(POWERALM,)([a-zA-Z]+),([0-9]+)(.*)", Pattern.CASE_INSENSITIVE);
    //battery
    private static final Pattern pEnableBATTERY = Pattern.compile("(BATALM,)([a-zA-Z]+),([0-9]+)(.*)", Pattern.CASE_INSENSITIVE);
    //sos
    private static final Pattern pEnableSOS = Pattern.compile("(SOSALM,)([a-zA-Z]+),([0-9]+)(.*)", Pattern.CASE_INSENSITIVE);
    //speed
    private static final Pattern pEnableSpeed = Pattern.compile("(SPEED,)([a-zA-Z]+),([0-9]+),([0-9]+),([0-9]+)(.*)", Pattern.CASE_INSENSITIVE);
    //door
    private static final Pattern pEnableDoor = Pattern.compile("(DOORALM,)([a-zA-Z]+),([0-9]+)(.*)", Pattern.CASE_INSENSITIVE);

    /**
     * Placed after the Pattern fields so they are already set when this initializer runs; each
     * pattern starts with its own keyword, so none compete.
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
     * No whitespace is allowed between fields: 'SOSALM,ON,1' matches, but 'SOSALM, ON, 1' comes
     * back unchanged. Text after the last field is absorbed by the final group.
     */
    public static String decode(String message) {
        Matcher matcher;
        for (int i = 0; i < patternList.size(); i++) {
            Pair pair = patternList.get(i);
            matcher = pair.getPattern().matcher(message);
            if (matcher.matches()) {
                switch (pair.getKey()) {
                    case TYPE_ENABLE_MOVING:
                        return decodeEnableMoving(matcher);
                    case TYPE_ENABLE_ANGLE:
                        return decodeEnableAngle(matcher);
                    case TYPE_ENABLE_SEN:
                        return decodeEnableSen(matcher);
                    case TYPE_ENABLE_POWER:
                        return decodeEnablePower(matcher);
                    case TYPE_ENABLE_BATTERY:
                        return decodeEnableBattery(matcher);
                    case TYPE_ENABLE_SOS:
                        return decodeSOS(matcher);
                    case TYPE_ENABLE_SPEED:
                        return decodeSpeed(matcher);
                    case TYPE_ENABLE_DOOR:
                        return decodeDoor(matcher);
                }
            }
        }
        return message;
    }

    /**
     * 'DOORALM,ON,2' gives the ON word and the type-2 label.
     */
    private static String decodeDoor(Matcher matcher) {
        return "درخواست هشدار درب : " +
                getOnOrOff(matcher.group(2)) +
                " ، " +
                parseAlarmType(matcher, 3);
    }

    /**
     * Interval seconds are in group 3, speed in group 4 and alarm type in group 5:
     * 'SPEED,ON,10,90,0' shows 10 seconds, 90 km and the type-0 label.
     */
    private static String decodeSpeed(Matcher matcher) {
        return "درخواست هشدار سرعت : " +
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
     * parseInt drops leading zeros; digits beyond int range throw NumberFormatException out of
     * decode.
     */
    private static String getSpeed(String group) {
        return "سرعت :" + Integer.parseInt(group) + " کیلومتر ";
    }

    private static String getInterval(String group) {
        return "وقفه :" + Integer.parseInt(group) + " ثانیه ";
    }

    /**
     * Reads the number after the switch, group 3, as the alarm type.
     */
    private static String decodeSOS(Matcher matcher) {
        return "درخواست هشدار نجات : " +
                getOnOrOff(matcher.group(2)) +
                " ، " +
                parseAlarmType(matcher, 3);
    }

    /**
     * The BATALM, POWERALM and SENALM formatters share this layout and differ only in their
     * heading.
     */
    private static String decodeEnableBattery(Matcher matcher) {
        return "درخواست هشدار کم شدن باتری ردیاب : " +
                getOnOrOff(matcher.group(2)) +
                " ، " +
                parseAlarmType(matcher, 3);
    }

    private static String decodeEnablePower(Matcher matcher) {
        return "درخواست هشدار سرقت باتری ردیاب : " +
                getOnOrOff(matcher.group(2)) +
                " ، " +
                parseAlarmType(matcher, 3);
    }

    private static String decodeEnableSen(Matcher matcher) {
        return "درخواست هشدار ضربه : " +
                getOnOrOff(matcher.group(2)) +
                " ، " +
                parseAlarmType(matcher, 3);
    }

    /**
     * 'ANGLEREP,ON,30,1' gives the ON word, 30 degrees and the type-1 label.
     */
    private static String decodeEnableAngle(Matcher matcher) {
        return "درخواست تعیین زاویه ارسال داده :" +
                getOnOrOff(matcher.group(2)) +
                " ، " +
                getAngle(matcher.group(3))
                + " ، " +
                parseAlarmType(matcher, 4);
    }

    private static String getAngle(String group) {
        return "زاویه ارسال:" + Integer.parseInt(group) + " درجه";
    }

    /**
     * Radius comes from group 3 and alarm type from group 4: 'Moving,ON,500,2' gives 500 metres
     * and the type-2 label.
     */
    private static String decodeEnableMoving(Matcher matcher) {
        return "درخواست هشدار جابجایی : " +
                getOnOrOff(matcher.group(2)) +
                " ، " +
                parseRadius(matcher, 3) +
                " ، " +
                parseAlarmType(matcher, 4);
    }

    /**
     * Only ON and OFF, regardless of letter case, are translated; other letters pass through.
     */
    private static String getOnOrOff(String answer) {
        if (answer.equalsIgnoreCase("ON"))
            answer = "روشن";
        else if (answer.equalsIgnoreCase("OFF"))
            answer = "خاموش";
        return answer;
    }

    /**
     * The index is 3 for the single-number alarms, 4 for angle and moving, and 5 for speed.
     */
    private static String parseAlarmType(Matcher matcher, int group) {
        return "نوع هشدار: " + getAlarmType(matcher.group(group));
    }

    /**
     * 0, 1 and 2 have labels; any other number gets the default label instead of an error.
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
     * Takes the index because the radius group differs between message shapes.
     */
    private static String parseRadius(Matcher matcher, int group) {
        return "بشعاع :" +
                getRadius(matcher.group(group));
    }

    private static String getRadius(String group) {
        return Integer.parseInt(group) + " متر";
    }
}
