/*
 * Holds a generic result: a Status code, 1 for success or -4 for model error, plus a message.
 */
package ir.selbeto.trackerservices.model;

public class Status {
    public int Status;
    public String Message;
    public static final int REQUEST_SUCCESSFUL=1;
    public static final int MODEL_ERROR=-4;
}
