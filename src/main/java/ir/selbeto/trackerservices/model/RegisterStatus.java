/*
 * Holds a registration result with user id, a token string and Status, which is 1 on completion or
 * one of four negative failure codes.
 */
package ir.selbeto.trackerservices.model;

public class RegisterStatus {
    public int UserId;
    public int Status;
    public String token;
    public static final int REGISTER_COMPLETE = 1;
    public static final int MODEL_ERROR = -1;
    public static final int ALREADY_REGISTERED = -2;
    public static final int REGISTER_DISABLED_FOR_MOBILE_NUMBER = -3;
    public static final int ERRO_REGISTER = -4;
}
