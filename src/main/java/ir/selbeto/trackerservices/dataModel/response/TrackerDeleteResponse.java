/*
 * Holds the result of deleting a tracker; Status is compared against the three STATUS_ codes
 * declared here.
 */
package ir.selbeto.trackerservices.dataModel.response;

public class TrackerDeleteResponse {
    public static final int STATUS_NO_ACCESS = -2;
    public static final int STATUS_MODEL_ERROR = -1;
    public static final int STATUS_DELETE_COMPLETE = 1;
    public int Status;
}
