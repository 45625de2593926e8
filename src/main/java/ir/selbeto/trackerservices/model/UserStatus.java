/*
 * Holds a request result: Status is 1 when accepted or a negative code, with an accompanying Code
 * string.
 */
package ir.selbeto.trackerservices.model;

public class UserStatus {
    public int Status;
    public String Code;

    public static final int MODEL_ERROR=-1;
    public static final int NOT_REGISTERED=-2;
    public static final int REQUEST_ACCEPTED=1;

    public static final int CODE_ALREADY_REQUESTED=-3;
}
