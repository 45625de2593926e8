/*
 * Holds one model's lowercase, #-terminated SMS commands as constants, either complete texts or
 * String.format templates with %s and %d slots. It defines no response strings.
 */
package ir.selbeto.trackerservices.tracker;

public class Gt960 {
    //Sms command
    public static final String SMS_COMMAND_WHERE="where#";
    public static final String SMS_COMMAND_RESET="reset#";
    /**
     * SMS_COMMAND_CENTER_STATUS and SMS_COMMAND_SOS_STATUS hold the same param# text, so either
     * status constant yields identical content.
     */
    public static final String SMS_COMMAND_CENTER_STATUS="param#";
    public static final String SMS_COMMAND_CENTER_ADD="center,a,%s#";
    public static final String SMS_COMMAND_CENTER_DELETE="center,d#";

    public static final String SMS_COMMAND_DISABLE_POWERALM="poweralm,off#";
    /**
     * Only the first number is a slot and the two trailing 2s are fixed:
     * String.format(SMS_COMMAND_ENABLE_POWERALM, 1) gives "poweralm,on,1,2,2#".
     */
    public static final String SMS_COMMAND_ENABLE_POWERALM="poweralm,on,%d,2,2#";
    public static final String SMS_COMMAND_DISABLE_DOORALM="sergat,off#";
    public static final String SMS_COMMAND_ENABLE_DOORALM="sergat,on,%d#";

    public static final String SMS_COMMAND_DISABLE_ANGLEREP="anglerep,off#";
    public static final String SMS_COMMAND_ENABLE_ANGLEREP="anglerep,on,%d,1#";

    public static final String SMS_COMMAND_SOS_STATUS="param#";
    public static final String SMS_COMMAND_SOS_ADD="sos,a,%s#";
    public static final String SMS_COMMAND_SOS_DELETE="sos,d,%s#";
    public static final String SMS_COMMAND_DISABLE_SOSALM="sosalm,off#";
    public static final String SMS_COMMAND_ENABLE_SOSALM="sosalm,on,%d#";

    public static final String SMS_COMMAND_DISABLE_RELAY="relay,0#";
    public static final String SMS_COMMAND_ENABLE_RELAY="relay,1#";

    public static final String SMS_COMMAND_DISABLE_SPEED="speed,off#";
    /**
     * Three %d slots filled in argument order: String.format(SMS_COMMAND_ENABLE_SPEED, 1, 2, 3)
     * gives "speed,on,1,2,3#".
     */
    public static final String SMS_COMMAND_ENABLE_SPEED="speed,on,%d,%d,%d#";

    public static final String SMS_COMMAND_DISABLE_SENALM="senalm,off#";
    public static final String SMS_COMMAND_ENABLE_SENALM="senalm,on,%d#";
}
