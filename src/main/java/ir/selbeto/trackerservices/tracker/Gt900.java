/*
 * Defines a further model's SMS vocabulary as constant strings only; with no behaviour here,
 * correctness rests on callers formatting each template with matching arguments. Command keywords
 * run straight into a %s slot, and several add a space plus a fixed digit or a %d value. The
 * response constants for turn on/off, admin, alarm, speed, battery, vibration and voice hold the
 * same texts as their Gt899 counterparts.
 */
package ir.selbeto.trackerservices.tracker;

public class Gt900 {

    //All SMS COMMAND
    public static final String SMS_COMMAND_TURN_ON="amniyat%s";
    public static final String SMS_RESPONSE_TURN_ON="AMNIYAT,Tanzimat anjam shod";
    public static final String SMS_COMMAND_TURN_OFF="noamniyat%s";
    public static final String SMS_RESPONSE_TURN_OFF="NOAMNIYAT,Tanzimat anjam shod";
    public static final String SMS_COMMAND_ADMIN_DEFINE="modir%s %s";
    public static final String SMS_RESPONSE_REMOVE_ADMIN="MODIR,Tanzimat anjam shod";
    public static final String SMS_COMMAND_ADMIN_REMOVE="MODIR%s";
    public static final String SMS_COMMAND_CENTERNUM_DEFINE="karbar%s %s";
    public static final String SMS_RESPONSE_CENTERNUM="KARBAR,Tanzimat anjam shod";
    /**
     * Two %s slots: String.format(SMS_COMMAND_CENTERNUM_REMOVE, "a", "b") gives "HAZFEKARBARa b".
     * The define counterpart uses the same two-slot shape with a lowercase keyword.
     */
    public static final String SMS_COMMAND_CENTERNUM_REMOVE="HAZFEKARBAR%s %s";
    public static final String SMS_RESPONSE_CONFIG_TRACKER="RAHANDAZI,Tanzimat anjam shod";
    public static final String SMS_COMMAND_CONFIG_TRACKER="Rahandazi%s";
    /**
     * Fixed four-line text separated by \n with no placeholders, identical to the sample in Gt899,
     * so it can be compared as is without formatting.
     */
    public static final String SMS_RESPONSE_FIND_LOCATION="http://maps.google.com/maps?q=N38.084110,E46.236943\n" +
            "sorat:0.00km/h\n" +
            "Tarikh:18:10:17\n" +
            "zaman:23:52:26";
    public static final String SMS_COMMAND_FIND_LOCATION="makan%s";

    public static final String SMS_COMMAND_ALARM_DISABLE="hoshdar%s 0 ";
    public static final String SMS_RESPONSE_ALARM="HOSHDAR,Tanzimat anjam shod";
    public static final String SMS_COMMAND_ALARM_DOOR_ENABLE="SERGAT%s 1";
    public static final String SMS_RESPONSE_ALARM_DOOR="SERGAT,Tanzimat anjam shod";
    public static final String SMS_COMMAND_ALARM_DOOR_DISABLE="SERGAT%s 0";
    /**
     * This, SMS_COMMAND_ALARM_DISABLE and SMS_RESPONSE_ALARM_SEND_SMS share the hoshdar%s prefix
     * and differ in the digit after the space: 3, 0 or 2.
     */
    public static final String SMS_COMMAND_ALARM_SEND_CAALL="hoshdar%s 3";
    public static final String SMS_RESPONSE_ALARM_SEND_SMS="hoshdar%s 2";
    public static final String SMS_COMMAND_ALARM_OVER_SPEED="sorat%s %d";
    public static final String SMS_RESPONSE_ALARM_OVER_SPEED="SORAT,Tanzimat anjam shod";
    /**
     * The ON/OFF pair differ only in the fixed 1 or 0 after the space, and both take a single %s
     * argument.
     */
    public static final String SMS_COMMAND_ALARM_CUT_BATTERY_ON="SERGATEBATTERY%s 1";
    public static final String SMS_COMMAND_ALARM_CUT_BATTERY_OFF="SERGATEBATTERY%s 0";
    public static final String SMS_RESPONSE_ALARM_CUT_BATTERY="SERGATEBATTERY,Tanzimat anjam shod";
    public static final String SMS_COMMAND_ALARM_BATTERY_LOW_ON="Batteryzayif%s 1";
    public static final String SMS_RESPONSE_ALARM_BATTERY_LOW="Batteryzayif,Tanzimat anjam shod";
    public static final String SMS_COMMAND_ALARM_BATTERY_LOW_OFF="Batteryzayif%s 0";
    /**
     * %s then %d. The %d slot accepts Integer, Long, Short, Byte or BigInteger; any other type
     * throws IllegalFormatConversionException.
     */
    public static final String SMS_COMMAND_ALARM_CAR_VIBRATION="Larzesh%s %d";
    public static final String SMS_RESPONSE_ALARM_CAR_VIBRATION="LARZESH,Tanzimat anjam shod";

    public static final String SMS_COMMAND_LISTEN_VOICE_ENABLE="seda%s";
    public static final String SMS_COMMAND_LISTEN_VOICE_DISABLE="hazfeseda%s";
    public static final String SMS_RESPONSE_LISTEN_VOICE_ENABLE="SEDA,Tanzimat anjam shod";
    public static final String SMS_RESPONSE_LISTEN_VOICE_DISABLE="HAZFESEDA,Tanzimat anjam shod";
}
