/*
 * Holds another model's command set as string constants, pairing most SMS_COMMAND_* templates with
 * an SMS_RESPONSE_* text. Each command template starts with a keyword followed directly by %s, and
 * some add a space and a fixed digit or a %d value. String.format therefore needs one argument per
 * slot, in order. Most response constants are fixed texts sharing one suffix; the exceptions are
 * the sample location reply and one entry that carries a %s slot.
 */
package ir.selbeto.trackerservices.tracker;

public class Gt899 {
    /**
     * Shares the Extpower%s keyword with the SMS_COMMAND_ALARM_CUT_BATTERY_ON/OFF pair below and
     * differs only in its fixed trailing digit, so the three give distinct texts for the same %s
     * value.
     */
    public static final String CALL_COMMAND_ALARM_CUT_BATTERY_ON="Extpower%s 2";
    //All SMS COMMAND
    public static final String SMS_COMMAND_TURN_ON="Dy%s";
    public static final String SMS_RESPONSE_TURN_ON="AMNIYAT,Tanzimat anjam shod";
    public static final String SMS_COMMAND_TURN_OFF="Ty%s";
    public static final String SMS_RESPONSE_TURN_OFF="NOAMNIYAT,Tanzimat anjam shod";
    /**
     * Two %s slots filled in order: String.format(SMS_COMMAND_ADMIN_DEFINE, "a", "b") gives
     * "Centernuma b", with no separator between the keyword and the first value.
     */
    public static final String SMS_COMMAND_ADMIN_DEFINE="Centernum%s %s";
    public static final String SMS_RESPONSE_REMOVE_ADMIN="MODIR,Tanzimat anjam shod";
    /**
     * Has only one slot, so formatting it with the two arguments used for the define template
     * leaves the second unused; String.format ignores extra arguments.
     */
    public static final String SMS_COMMAND_ADMIN_REMOVE="Centernum%s";
    public static final String SMS_COMMAND_CENTERNUM_DEFINE="Admin%s %s";
    public static final String SMS_RESPONSE_CENTERNUM="KARBAR,Tanzimat anjam shod";
    public static final String SMS_COMMAND_CENTERNUM_REMOVE="Noadmin%s %s";
    public static final String SMS_RESPONSE_CONFIG_TRACKER="RAHANDAZI,Tanzimat anjam shod";
    public static final String SMS_COMMAND_CONFIG_TRACKER="Reset%s";
    /**
     * A fixed sample reply, not a template, with its lines joined by \n.
     */
    public static final String SMS_RESPONSE_FIND_LOCATION="http://maps.google.com/maps?q=N38.084110,E46.236943\n" +
            "sorat:0.00km/h\n" +
            "Tarikh:18:10:17\n" +
            "zaman:23:52:26";
    public static final String SMS_COMMAND_FIND_LOCATION="Smslink%s";

    public static final String SMS_COMMAND_ALARM_DISABLE="Kc%s 1";
    public static final String SMS_RESPONSE_ALARM="HOSHDAR,Tanzimat anjam shod";
    public static final String SMS_COMMAND_ALARM_DOOR_ENABLE="Acc%s 1";
    public static final String SMS_RESPONSE_ALARM_DOOR="SERGAT,Tanzimat anjam shod";
    public static final String SMS_COMMAND_ALARM_DOOR_DISABLE="Acc%s 0";
    public static final String SMS_COMMAND_ALARM_SEND_CAALL="Kc%s 2";
    /**
     * Despite its response name this is a %s template in the Kc family. It,
     * SMS_COMMAND_ALARM_DISABLE and SMS_COMMAND_ALARM_SEND_CAALL differ only in the trailing 0, 1
     * or 2.
     */
    public static final String SMS_RESPONSE_ALARM_SEND_SMS="Kc%s 0";
    /**
     * %s then %d: String.format(SMS_COMMAND_ALARM_OVER_SPEED, "x", 80) gives "Speedx 80". Passing
     * 80 as a String fails on the %d slot.
     */
    public static final String SMS_COMMAND_ALARM_OVER_SPEED="Speed%s %d";
    public static final String SMS_RESPONSE_ALARM_OVER_SPEED="SORAT,Tanzimat anjam shod";
    public static final String SMS_COMMAND_ALARM_CUT_BATTERY_ON="Extpower%s 1";
    public static final String SMS_COMMAND_ALARM_CUT_BATTERY_OFF="Extpower%s 0";
    public static final String SMS_COMMAND_ALARM_BATTERY_LOW_ON="Lowbat%s 1";
    public static final String SMS_RESPONSE_ALARM_BATTERY_LOW="Batteryzayif,Tanzimat anjam shod";
    public static final String SMS_COMMAND_ALARM_BATTERY_LOW_OFF="Lowbat%s 0";
    public static final String SMS_COMMAND_ALARM_CAR_VIBRATION="Vibrate%s %d";
    public static final String SMS_RESPONSE_ALARM_CAR_VIBRATION="LARZESH,Tanzimat anjam shod";

    public static final String SMS_COMMAND_LISTEN_VOICE_ENABLE="Monitor%s";
    public static final String SMS_COMMAND_LISTEN_VOICE_DISABLE="Tracker%s";
    public static final String SMS_RESPONSE_LISTEN_VOICE_ENABLE="SEDA,Tanzimat anjam shod";
    public static final String SMS_RESPONSE_LISTEN_VOICE_DISABLE="HAZFESEDA,Tanzimat anjam shod";


}
