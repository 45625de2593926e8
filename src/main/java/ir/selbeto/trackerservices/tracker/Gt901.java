/*
 * Lists a further model's commands as String.format templates with a %s slot right after the
 * keyword, some followed by a space plus a fixed digit or %d. The keywords are lowercase forms of
 * those in Gt899, though some fixed digits differ. The class uses a subset of Gt900's constant
 * names and has a voice enable entry but no voice disable command or reply. Responses are fixed
 * texts, except the one SEND_SMS entry that holds a %s slot.
 */
package ir.selbeto.trackerservices.tracker;

public class Gt901 {
    //All SMS COMMAND
    public static final String SMS_COMMAND_TURN_ON="dy%s";
    public static final String SMS_RESPONSE_TURN_ON="AMNIYAT,Tanzimat anjam shod";
    public static final String SMS_COMMAND_TURN_OFF="ty%s";
    public static final String SMS_RESPONSE_TURN_OFF="NOAMNIYAT,Tanzimat anjam shod";
    public static final String SMS_COMMAND_ADMIN_DEFINE="centernum%s %s";
    public static final String SMS_RESPONSE_REMOVE_ADMIN="MODIR,Tanzimat anjam shod";
    public static final String SMS_COMMAND_ADMIN_REMOVE="centernum%s";
    public static final String SMS_COMMAND_CENTERNUM_DEFINE="admin%s %s";
    public static final String SMS_RESPONSE_CENTERNUM="KARBAR,Tanzimat anjam shod";
    public static final String SMS_COMMAND_CENTERNUM_REMOVE="noadmin%s %s";
    /**
     * Unlike the other replies in this class, this is a single word with no comma-separated
     * suffix, and it equals the keyword of the command template below.
     */
    public static final String SMS_RESPONSE_CONFIG_TRACKER="reset";
    public static final String SMS_COMMAND_CONFIG_TRACKER="reset%s";
    /**
     * A fixed sample reply joined by \n, not a template.
     */
    public static final String SMS_RESPONSE_FIND_LOCATION="http://maps.google.com/maps?q=N38.084110,E46.236943\n" +
            "sorat:0.00km/h\n" +
            "Tarikh:18:10:17\n" +
            "zaman:23:52:26";
    public static final String SMS_COMMAND_FIND_LOCATION="smslink%s";

    /**
     * This, SMS_COMMAND_ALARM_SEND_CAALL and SMS_RESPONSE_ALARM_SEND_SMS share the kc%s prefix and
     * differ only in the trailing 0, 3 or 2.
     */
    public static final String SMS_COMMAND_ALARM_DISABLE="kc%s 0";
    public static final String SMS_RESPONSE_ALARM="HOSHDAR,Tanzimat anjam shod";
    public static final String SMS_COMMAND_ALARM_DOOR_ENABLE="acc%s 1";
    public static final String SMS_RESPONSE_ALARM_DOOR="SERGAT,Tanzimat anjam shod";
    public static final String SMS_COMMAND_ALARM_DOOR_DISABLE="acc%s 0";
    public static final String SMS_COMMAND_ALARM_SEND_CAALL="kc%s 3";
    public static final String SMS_RESPONSE_ALARM_SEND_SMS="kc%s 2";
    /**
     * %s then %d in that order: String.format(SMS_COMMAND_ALARM_OVER_SPEED, "x", 60) gives "speedx
     * 60".
     */
    public static final String SMS_COMMAND_ALARM_OVER_SPEED="speed%s %d";
    public static final String SMS_RESPONSE_ALARM_OVER_SPEED="SORAT,Tanzimat anjam shod";
    public static final String SMS_COMMAND_ALARM_CUT_BATTERY_ON="extpower%s 1";
    public static final String SMS_COMMAND_ALARM_CUT_BATTERY_OFF="extpower%s 0";
    public static final String SMS_RESPONSE_ALARM_CUT_BATTERY="SERGATEBATTERY,Tanzimat anjam shod";
    public static final String SMS_COMMAND_ALARM_BATTERY_LOW_ON="lowbat%s 1";
    public static final String SMS_RESPONSE_ALARM_BATTERY_LOW="Batteryzayif,Tanzimat anjam shod";
    public static final String SMS_COMMAND_ALARM_BATTERY_LOW_OFF="lowbat%s 0";
    public static final String SMS_COMMAND_ALARM_CAR_VIBRATION="vibrate%s %d";
    public static final String SMS_RESPONSE_ALARM_CAR_VIBRATION="LARZESH,Tanzimat anjam shod";

    /**
     * Only the enable side of the voice pair exists in this class, so a reference to
     * Gt901.SMS_COMMAND_LISTEN_VOICE_DISABLE will not compile.
     */
    public static final String SMS_COMMAND_LISTEN_VOICE_ENABLE="monitor%s";
    public static final String SMS_RESPONSE_LISTEN_VOICE_ENABLE="SEDA,Tanzimat anjam shod";


}
