/*
 * Carries a Tracker.List plus a clearOld flag; the list is private and returned by reference from
 * getTrackers.
 */
package ir.selbeto.trackerservices.event;

import ir.selbeto.trackerservices.model.Tracker;

public class TrackersLoadedEvent {
    public boolean clearOld;
    private Tracker.List trackers;
    public TrackersLoadedEvent(Tracker.List trackers,boolean clear){
        clearOld=clear;
        this.trackers=trackers;
    }

    public Tracker.List getTrackers() {
        return trackers;
    }
}
