/*
 * Carries the id of one tracker, set by the constructor.
 */
package ir.selbeto.trackerservices.event;

public class OnSelectTracker {
    public int TrackerId;
    public OnSelectTracker(int trackerId){
        TrackerId=trackerId;
    }
}
