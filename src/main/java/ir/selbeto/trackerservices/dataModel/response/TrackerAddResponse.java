/*
 * Holds the result of adding a tracker: Status is one of the STATUS_ codes, 1 for success and
 * distinct negatives for failures, with the tracker id alongside.
 */
package ir.selbeto.trackerservices.dataModel.response;

public class TrackerAddResponse {
    public static final int STATUS_OK = 1;
    public static final int STATUS_MODEL_ERROR = -1;
    public static final int STATUS_TRACKER_NOT_FOUND = -2;
    public static final int STATUS_TRACKER_HAS_ANOTHER_ADMIN = -3;
    public static final int STATUS_ALREADY_ADDED = -4;
    public int Status;
    public int TrackerId;

}
