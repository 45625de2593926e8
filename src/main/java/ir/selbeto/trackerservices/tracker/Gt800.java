/*
 * Holds one model's text commands as public static final String constants in a class with no
 * methods, so callers read them directly. Constants without %d or %s are complete as written.
 * Those with slots are java.util.Formatter patterns and must go through String.format with one
 * argument per slot, in order. Nothing here checks argument ranges or types: a %d slot given a
 * String throws IllegalFormatConversionException, and too few arguments throw
 * MissingFormatArgumentException.
 */
package ir.selbeto.trackerservices.tracker;

public class Gt800 {
    public static final String SMS_COMMAND_DEVICE_STATUS="STATUS#";
    public static final String SMS_COMMAND_WHERE="WHERE#";
    public static final String SMS_COMMAND_DEFENSE_SET="DEFENSE,%d#";
    public static final String SMS_COMMAND_DEFENSE_STATUS="DEFENSE#";
    /**
     * One %d slot: String.format(SMS_COMMAND_LEVEL_SET, 3) gives "LEVEL,3#". The value goes in
     * unchecked, so any range the receiver accepts has to be enforced by the caller.
     */
    public static final String SMS_COMMAND_LEVEL_SET="LEVEL,%d#";
    public static final String SMS_COMMAND_LEVEL_STATUS="LEVEL#";
    public static final String SMS_COMMAND_DISABLE_POWERALM="POWERALM,OFF#";
    public static final String SMS_COMMAND_ENABLE_POWERALM="POWERALM,ON,%d#";
    public static final String SMS_COMMAND_DISABLE_DOORALM="DOORALM,OFF#";
    public static final String SMS_COMMAND_ENABLE_DOORALM="DOORALM,ON,%d#";
    public static final String SMS_COMMAND_DISABLE_ACCREP="ACCREP,OFF#";
    public static final String SMS_COMMAND_ENABLE_ACCREP="ACCREP,ON#";
    public static final String SMS_COMMAND_ACCREP_STATUS="ACCREP#";
    public static final String SMS_COMMAND_ACCALM_STATUS="ACCALM#";
    public static final String SMS_COMMAND_DISABLE_ANGLEREP="ANGLEREP,OFF#";
    /**
     * Only the first number is a slot and the trailing 3 is fixed, so
     * String.format(SMS_COMMAND_ENABLE_ANGLEREP, 30) gives "ANGLEREP,ON,30,3#".
     */
    public static final String SMS_COMMAND_ENABLE_ANGLEREP="ANGLEREP,ON,%d,3#";
    public static final String SMS_COMMAND_ANGLEREP_STATUS="ANGLEREP#";
    public static final String SMS_COMMAND_DISABLE_SOSALM="SOSALM,OFF#";
    public static final String SMS_COMMAND_ENABLE_SOSALM="SOSALM,ON,%d#";
    public static final String SMS_COMMAND_SOSALM_STATUS="SOSALM#";
    /**
     * The %s slot takes any object through its string form, so a number passed here is inserted as
     * its decimal text. SOS_DELETE uses the same single-slot shape.
     */
    public static final String SMS_COMMAND_SOS_ADD="SOS,A,%s#";
    public static final String SMS_COMMAND_SOS_DELETE="SOS,D,%s#";
    public static final String SMS_COMMAND_SOS_STATUS="SOS#";
    public static final String SMS_COMMAND_DISABLE_RELAY="RELAY,1#";
    public static final String SMS_COMMAND_ENABLE_RELAY="RELAY,0#";
    public static final String SMS_COMMAND_STATUS_RELAY="RELAY#";
    /**
     * Same text as SMS_COMMAND_STATUS_RELAY, so an equality check against either constant matches
     * both.
     */
    public static final String SMS_COMMAND_RELAY_STATUS="RELAY#";
    public static final String SMS_COMMAND_SOUND_CAR="JT#";
    public static final String SMS_COMMAND_URL="URL#";
    public static final String SMS_COMMAND_RESET="RESET#";
    public static final String SMS_COMMAND_POWERALM_STATUS="POWERALM#";
    public static final String SMS_COMMAND_DOORALM_STATUS="DOORALM#";
    public static final String SMS_COMMAND_MOVING_STATUS="MOVING#";
    public static final String SMS_COMMAND_SENALM_STATUS="SENALM#";
    public static final String SMS_COMMAND_SENSOR_GET="SENSOR#";
    public static final String SMS_COMMAND_DISABLE_BATALM="BATALM,OFF#";
    public static final String SMS_COMMAND_ENABLE_BATALM="BATALM,ON,%d#";
    public static final String SMS_COMMAND_BATALM_STATUS="BATALM#";
    /**
     * Three %d slots filled in argument order: String.format(SMS_COMMAND_SENSOR, 1, 2, 3) gives
     * "SENSOR,1,2,3#".
     */
    public static final String SMS_COMMAND_SENSOR="SENSOR,%d,%d,%d#";
    public static final String SMS_COMMAND_ENABLE_SENALM="SENALM,ON,%d#";
    public static final String SMS_COMMAND_DISABLE_SENALM="SENALM,OFF#";
    public static final String SMS_COMMAND_DISABLE_MOVING="MOVING,OFF#";
    public static final String SMS_COMMAND_ENABLE_MOVING="MOVING,ON,%d,%d#";
    public static final String SMS_COMMAND_DEVICE_PROPERTIES="PARAM#";
    public static final String SMS_COMMAND_CENTER_STATUS="CENTER#";
    public static final String SMS_COMMAND_CENTER_ADD="CENTER,A,%s#";
    public static final String SMS_COMMAND_CENTER_DELETE="CENTER,D#";
    public static final String SMS_COMMAND_SPEED_STATUS="SPEED#";
    public static final String SMS_COMMAND_ENABLE_SPEED="SPEED,ON,%d,%d,%d#";
    public static final String SMS_COMMAND_DISABLE_SPEED="SPEED,OFF#";
    /**
     * From here on the constants use mixed case, and some use a #...* framing instead of a
     * trailing #. They are still literal text, so their case must be kept exactly as written.
     */
    public static final String SMS_ENABLE_ACCALM="Accalm,on#";
    public static final String SMS_DISABLE_ACCALM="Accalm,off#";
    public static final String SMS_SENSORSET_STATUS="Sensorset#";
    public static final String SMS_GET_ACCALM="ACCALM#";
    public static final String SMS_UNLOCK_DOOR="#A.tv on*";
    public static final String SMS_LOCK_DOOR="#A.fam on*";
    public static final String SMS_DRIVING_DONT_KEY="#A.DRIVE on*";
    /**
     * The # after the slot is part of the literal, so String.format(SMS_SET_CHARGE_SIM, "1") gives
     * "BALANCE,*141*1#", whereas SMS_GET_CHARGE_SIM ends in ##.
     */
    public static final String SMS_SET_CHARGE_SIM="BALANCE,*141*%s#";
    public static final String SMS_GET_CHARGE_SIM="BALANCE,*141*1##";
    public static final String SMS_START_MOTOR="#A.tb on*";
    public static final String SMS_STOP_SMART_SYSTEM="#A.all off*";
    public static final String SMS_Sos_Permit="Sospermit#";
    /**
     * %s is the only variable field, and SMS_SENSORSET_DISABLE is this text with that field fixed:
     * String.format(SMS_SENSORSET_LEVEL, "5") equals it.
     */
    public static final String SMS_SENSORSET_LEVEL="Sensorset,10,1,%s,1#";
    public static final String SMS_SENSORSET_DISABLE="Sensorset,10,1,5,1#";
}
