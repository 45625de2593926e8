/*
 * Holds credentials plus a result Status, where 1 means authorized and the negative constants mark
 * failures.
 */
package ir.selbeto.trackerservices.model;

import com.google.gson.annotations.SerializedName;

public class LoginStatus {
    public String UserName;
    /**
     * Gson reads and writes this field under the JSON key Pass.
     */
    @SerializedName("Pass")
    public String Password;
    public int Status;
    public static final int CODE_ALREADY_USED = -1;
    public static final int DATE_INVALID = -2;
    public static final int MODEL_ERROR = -3;
    public static final int AUTHORIZE_COMPLETE = 1;
    public static final int CODE_WRONG = -4;
}
