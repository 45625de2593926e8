/*
 * Holds the command and reply strings for one more model. It keeps the same constant names as
 * Gt900 but has different keyword texts and reply wording for the admin, reset, alarm, speed,
 * power, battery and vibration entries. Templates are filled with String.format, one argument per
 * %s or %d slot in order, and plain responses are fixed text. Because the names match across these
 * classes while the values differ, the class chosen, not the constant name, decides which text a
 * name yields.
 */
package ir.selbeto.trackerservices.tracker;

public class Gt900Pro {

    //All SMS COMMAND
    public static final String SMS_COMMAND_TURN_ON="amniyat%s";
    public static final String SMS_RESPONSE_TURN_ON="AMNIYAT,Tanzimat anjam shod";
    public static final String SMS_COMMAND_TURN_OFF="noamniyat%s";
    public static final String SMS_RESPONSE_TURN_OFF="NOAMNIYAT,Tanzimat anjam shod";
    /**
     * The keyword runs into the first %s and a space separates the second:
     * String.format(SMS_COMMAND_ADMIN_DEFINE, "a", "b") gives "Centernuma b".
     */
    public static final String SMS_COMMAND_ADMIN_DEFINE="Centernum%s %s";
    public static final String SMS_RESPONSE_REMOVE_ADMIN="CENTERNUM,Tanzimat anjam shod";
    public static final String SMS_COMMAND_ADMIN_REMOVE="Centernum%s";
    public static final String SMS_COMMAND_CENTERNUM_DEFINE="Admin%s %s";
    public static final String SMS_RESPONSE_CENTERNUM="ADMIN,Tanzimat anjam shod";
    public static final String SMS_COMMAND_CENTERNUM_REMOVE="Noadmin%s %s";
    public static final String SMS_RESPONSE_CONFIG_TRACKER="RESET,Tanzimat anjam shod";
    public static final String SMS_COMMAND_CONFIG_TRACKER="Reset%s";
    /**
     * Fixed text with no slots, the same four \n-separated lines as in Gt900.
     */
    public static final String SMS_RESPONSE_FIND_LOCATION="http://maps.google.com/maps?q=N38.084110,E46.236943\n" +
            "sorat:0.00km/h\n" +
            "Tarikh:18:10:17\n" +
            "zaman:23:52:26";
    public static final String SMS_COMMAND_FIND_LOCATION="Smslink%s";

    public static final String SMS_COMMAND_ALARM_DISABLE="KC%s 0 ";
    public static final String SMS_RESPONSE_ALARM="KC,Tanzimat anjam shod";
    public static final String SMS_COMMAND_ALARM_DOOR_ENABLE="SERGAT%s 1";
    public static final String SMS_RESPONSE_ALARM_DOOR="SERGAT,Tanzimat anjam shod";
    public static final String SMS_COMMAND_ALARM_DOOR_DISABLE="SERGAT%s 0";
    /**
     * This, SMS_COMMAND_ALARM_DISABLE and SMS_RESPONSE_ALARM_SEND_SMS share KC%s and differ only
     * in the text after the space.
     */
    public static final String SMS_COMMAND_ALARM_SEND_CAALL="KC%s 3";
    public static final String SMS_RESPONSE_ALARM_SEND_SMS="KC%s 2";
    /**
     * %s then %d: String.format(SMS_COMMAND_ALARM_OVER_SPEED, "x", 120) gives "Speedx 120".
     */
    public static final String SMS_COMMAND_ALARM_OVER_SPEED="Speed%s %d";
    public static final String SMS_RESPONSE_ALARM_OVER_SPEED="SPEED,Tanzimat anjam shod";
    public static final String SMS_COMMAND_ALARM_CUT_BATTERY_ON="EXTPOWER%s 1";
    public static final String SMS_COMMAND_ALARM_CUT_BATTERY_OFF="EXTPOWER%s 0";
    public static final String SMS_RESPONSE_ALARM_CUT_BATTERY="EXTPOWER,Tanzimat anjam shod";
    public static final String SMS_COMMAND_ALARM_BATTERY_LOW_ON="Lowbat%s 1";
    public static final String SMS_RESPONSE_ALARM_BATTERY_LOW="LOWBAT,Tanzimat anjam shod";
    public static final String SMS_COMMAND_ALARM_BATTERY_LOW_OFF="Lowbat%s 0";
    public static final String SMS_COMMAND_ALARM_CAR_VIBRATION="Vibrate%s %d";
    public static final String SMS_RESPONSE_ALARM_CAR_VIBRATION="VIBRATE,Tanzimat anjam shod";

    public static final String SMS_COMMAND_LISTEN_VOICE_ENABLE="seda%s";
    public static final String SMS_COMMAND_LISTEN_VOICE_DISABLE="hazfeseda%s";
    public static final String SMS_RESPONSE_LISTEN_VOICE_ENABLE="SEDA,Tanzimat anjam shod";
    public static final String SMS_RESPONSE_LISTEN_VOICE_DISABLE="HAZFESEDA,Tanzimat anjam shod";


}
