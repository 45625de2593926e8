/*
 * Holds the SMS texts for a second command dialect. It covers the same actions as the
 * '#'-delimited set plus power cut, vibration alarm, alarm delivery mode and owner number. Each
 * command is a keyword followed directly by the first argument, with any further value after one
 * space, filled through String.format in placeholder order. Many reply and message constants are
 * empty strings, and the non-empty replies take a "KEYWORD,CONFIG OK" or "KEYWORD,PASSWORD ERR"
 * shape.
 */
package ir.selbeto.trackerservices.tracker;

public class Tk06B {

    /**
     * There is no separator between the keyword and the first argument, so "a" and "b" give
     * "admina b".
     */
    public static final String SMS_COMMAND_DEFINE_ADMIN="admin%s %s";
    public static final String SMS_RESPONSE_DEFINE_ADMIN_SUCCESS="ADMIN,CONFIG OK";
    public static final String SMS_RESPONSE_DEFINE_ADMIN_FAIL="ADMIN,PASSWORD ERR";
    public static final String SMS_COMMAND_DEFINE_ADMIN_MESSAGE="ادمین تعریف شد";

    public static final String SMS_COMMAND_SINGLE_TRACK="smslink%s";
    public static final String SMS_RESPONSE_SINGLE_TRACK_SUCCESS="google_map_link";
    public static final String SMS_RESPONSE_SINGLE_TRACK_FAIL="GOOGLE,PASSWORD ERR";
    public static final String SMS_COMMAND_SINGLE_TRACK_MESSAGE_FAIL="رمز شنیدن صدای سارق اشتباه است";
    public static final String SMS_COMMAND_SINGLE_TRACK_MESSAGE_SUCCESS="موقعیت خودرو دریافت شد";
    public static final String SMS_COMMAND_SINGLE_TRACK_MESSAGE="";

    public static final String SMS_COMMAND_REMOVE_ADMIN="noadmin%s %s";
    public static final String SMS_RESPONSE_REMOVE_ADMIN_SUCCESS="NOADMIN,CONFIG OK";
    public static final String SMS_RESPONSE_REMOVE_ADMIN_FAIL="NOADMIN,PASSWORD ERR";
    public static final String SMS_COMMAND_REMOVE_ADMIN_MESSAGE="ادمین حذف شد";

    /**
     * %d needs an integral argument; "a" and 120 give "speeda 120".
     */
    public static final String SMS_COMMAND_ALARM_OVER_SPEED="speed%s %d";
    public static final String SMS_RESPONSE_ALARM_OVER_SPEED_SUCCESS="";
    public static final String SMS_RESPONSE_ALARM_OVER_SPEED_FAIL="";
    public static final String SMS_COMMAND_ALARM_OVER_SPEED_MESSAGE_FAIL="" ;
    public static final String SMS_COMMAND_ALARM_OVER_SPEED_MESSAGE_SUCCESS="ارسال هشدار سرعت در دستگاه ثبت شد";

    /**
     * Removal reuses the speed keyword with a literal value of 0, so it takes only the first
     * argument: "a" gives "speeda 0".
     */
    public static final String SMS_COMMAND_ALARM_REMOVE_OVER_SPEED="speed%s 0";
    public static final String SMS_RESPONSE_ALARM_REMOVE_OVER_SPEED_SUCCESS="";
    public static final String SMS_RESPONSE_ALARM_REMOVE_OVER_SPEED_FAIL="";
    public static final String SMS_COMMAND_ALARM_OVER_REMOVE_SPEED_MESSAGE_FAIL="" ;
    public static final String SMS_COMMAND_ALARM_OVER_REMOVE_SPEED_MESSAGE_SUCCESS="ارسال هشدار سرعت از دستگاه حذف شد";

    /**
     * Power off and its cancel differ only in the two-letter prefix, DY versus TY, each followed
     * directly by the argument.
     */
    public static final String SMS_COMMAND_POWER_OFF_CAR="DY%s";
    public static final String SMS_RESPONSE_POWER_OFF_CAR_ON_SUCCESS="";
    public static final String SMS_RESPONSE_POWER_OFF_CAR_FAIL="";
    public static final String SMS_COMMAND_POWER_OFF_CAR_MESSAGE_FAIL="" ;
    public static final String SMS_COMMAND_POWER_OFF_CAR_MESSAGE_SUCCESS="خودرو خاموش شد";

    public static final String SMS_COMMAND_CANCEL_POWER_OFF_CAR="TY%s";
    public static final String SMS_RESPONSE_CANCEL_POWER_OFF_CAR_ON_SUCCESS="";
    public static final String SMS_RESPONSE_CANCEL_POWER_OFF_CAR_FAIL="";
    public static final String SMS_COMMAND_CANCEL_POWER_OFF_CAR_MESSAGE_FAIL="" ;
    public static final String SMS_COMMAND_CANCEL_POWER_OFF_CAR_MESSAGE_SUCCESS="لغو خاموشی خودرو انجام شد";

    /**
     * Turning the alarm on and off use the same keyword with a trailing 1 or 0; unlike the '#'
     * dialect, these templates need one argument.
     */
    public static final String SMS_COMMAND_ALARM_CAR_TURN_ON="ACC%s 1";
    public static final String SMS_COMMAND_ALARM_CAR_TURN_ON_MESSAGE="هشدار روشن شدن خودرو";

    public static final String SMS_COMMAND_CANCEL_ALARM__CAR_TURN_ON="ACC%s 0";
    public static final String SMS_COMMAND_CANCEL_ALARM_CAR_TURN_ON_MESSAGE="لغو هشدار روشن شدن خودرو";

    public static final String SMS_COMMAND_STOP_LISTEN_VOICE="tracker%s";
    public static final String SMS_COMMAND_LISTEN_VOICE="monitor%s";
    public static final String SMS_RESPONSE_LISTEN_VOICE_SUCCESS="MONITOR,CONFIG OK";
    public static final String SMS_RESPONSE_LISTEN_VOICE_FAIL="";

    /**
     * Uses lowercase kc with 0 or 1, while the alarm delivery templates below use uppercase KC
     * with the same layout, so the two families differ only in letter case and trailing digit.
     */
    public static final String SMS_COMMAND_PETROL_OR_ELECTRICITY_OFF="kc%s 0";
    public static final String SMS_RESPONSE_CUT_PETROL_OR_ELECTRICITY_OFF_ONSUCCESS="";
    public static final String SMS_RESPONSE_CUT_PETROL_OR_ELECTRICITY_OFF_FAIL="";
    public static final String SMS_COMMAND_CUT_PETROL_OR_ELECTRICITY_OFF_MESSAGE_FAIL="" ;
    public static final String SMS_COMMAND_CUT_PETROL_OR_ELECTRICITY_OFF_MESSAGE_SUCCESS="برق و یا بنزین قطع شد";

    public static final String SMS_COMMAND_PETROL_OR_ELECTRICITY_ON="kc%s 1";
    public static final String SMS_RESPONSE_CUT_PETROL_OR_ELECTRICITY_ON_ONSUCCESS="";
    public static final String SMS_RESPONSE_CUT_PETROL_OR_ELECTRICITY_ON_FAIL="";
    public static final String SMS_COMMAND_CUT_PETROL_OR_ELECTRICITY_ON_MESSAGE_FAIL="" ;
    public static final String SMS_COMMAND_CUT_PETROL_OR_ELECTRICITY_ON_MESSAGE_SUCCESS="برق یا بنزین وصل شد";

    /**
     * As in the speed template, the second value is %d and must be integral: "a" and 3 give
     * "vibratea 3".
     */
    public static final String SMS_COMMAND_ALARM_CAR_VIBRATION="vibrate%s %d";
    public static final String SMS_RESPONSE_ALARM_CAR_VIBRATION_SUCCESS="";
    public static final String SMS_RESPONSE_ALARM_CAR_VIBRATION_FAIL="";
    public static final String SMS_COMMAND_ALARM_CAR_VIBRATION_MESSAGE_FAIL="" ;
    public static final String SMS_COMMAND_ALARM_CAR_VIBRATION_MESSAGE_SUCCESS="ارسال هشدار لرزش در دستگاه ثبت شد";

    /**
     * The trailing digit picks the mode: 2 for a call, 1 for a message, 0 to cancel.
     */
    public static final String SMS_COMMAND_SEND_ALARM_AS_CALL="KC%s 2";
    public static final String SMS_COMMAND_SEND_ALARM_AS_MESSAGE="KC%s 1";
    public static final String SMS_COMMAND_CANCEL_SEND_ALARM="KC%s 0";

    /**
     * Defining and removing the owner share the centernum prefix; define adds a space and a second
     * argument, so "a" and "b" give "centernuma b", while removal sends "centernuma".
     */
    public static final String SMS_COMMAND_DEFINE_CENTERNUM="centernum%s %s";
    public static final String SMS_RESPONSE_DEFINE_CENTERNUM_SUCCESS="CENTERNUM,CONFIG OK";
    public static final String SMS_RESPONSE_DEFINE_CENTERNUM_FAIL="CENTERNUM,PASSWORD ERR";
    public static final String SMS_COMMAND_DEFINE_CENTERNUM_MESSAGE="شماره صاحب ردیاب در دستگاه ثبت شد";

    /**
     * Its success and fail reply texts equal those of the define block, so the reply text alone
     * does not tell the two commands apart.
     */
    public static final String SMS_COMMAND_REMOVE_OWNER="centernum%s";
    public static final String SMS_RESPONSE_REMOVE_OWNER_SUCCESS="CENTERNUM,CONFIG OK";
    public static final String SMS_RESPONSE_REMOVE_OWNER_FAIL="CENTERNUM,PASSWORD ERR";
    public static final String SMS_COMMAND_REMOVE_OWNER_MESSAGE="شماره صاحب ردیاب از دستگاه حذف شد";



}
