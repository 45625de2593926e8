/*
 * Identifies a tracker by id and carries its new title, mobile and password.
 */
package ir.selbeto.trackerservices.dataModel.request;

public class TrackerUpdateRequest {
    public int TrackerId;
    public String Title;
    public String Mobile;
    public String Password;
}
