/*
 * Keeps an in-memory history of positions for each tracker, in one static SparseArray keyed by
 * tracker id that every caller in the process shares. addTrackers seeds each tracker's list with
 * its last known position at zero speed. addToTrack appends real-time events unless they are
 * judged duplicates. getTrackerTrack hands out the stored list, and clear drops every history at
 * once.
 */
package ir.selbeto.shared.service;

import android.util.Log;
import android.util.SparseArray;

import ir.selbeto.shared.utils.MapUtil;
import ir.selbeto.trackerservices.event.RealTimeEvent;
import ir.selbeto.trackerservices.model.RealTimePosition;
import ir.selbeto.trackerservices.model.Tracker;
import ir.selbeto.trackerservices.utils.DateTimeUtil;

public class TrackerTrackService {
    public static final String TAG = "TrackerTrackService";

    private static SparseArray<RealTimePosition.List> tracks = new SparseArray<>();
    /**
     * Trimming runs before the add and only when size exceeds this, so a list can hold 101 points:
     * at 101 the oldest is removed and a new point brings it back to 101.
     */
    static final int MAX_TRACK_SIZE = 100;

    public static boolean addToTrack(RealTimeEvent realTimeEvent) {
        RealTimePosition.List list = tracks.get(realTimeEvent.TrackerId);
        if (list == null) {
            list = new RealTimePosition.List();
            tracks.put(realTimeEvent.TrackerId, list);
        }
        // This runs even when the event is later rejected as a duplicate, so a full list still
        // loses its oldest point. addTrackers never trims.
        if (list.size() > MAX_TRACK_SIZE)
            list.remove(0);

        boolean duplicate = false;
        if (list.size() > 0) {
            RealTimePosition lastPoint = list.get(list.size() - 1);
            // A stationary event (speed 0) closer than MapUtil.minDistance to the last stored
            // point counts as a repeat of that point.
            if (realTimeEvent.Speed == 0 && MapUtil.getDistance(lastPoint.Lat, lastPoint.Lon, realTimeEvent.Lat, realTimeEvent.Lon) < MapUtil.minDistance) {
                duplicate = true;
            } else {
                // Otherwise the event is a duplicate if isTimeGreater is false for any stored
                // point. The loop does not stop early; it only sets the flag.
                long timeLocalInMilis = DateTimeUtil.getTimeLocalInMilis(realTimeEvent.Datetime);
                for (RealTimePosition point : list) {
                    if (!point.isTimeGreater(timeLocalInMilis))
                        duplicate = true;
                }
            }
        }
        Log.d(TAG, (!duplicate) + "");
        if (!duplicate)
            list.add(new RealTimePosition(realTimeEvent.Lat, realTimeEvent.Lon, realTimeEvent.Speed, realTimeEvent.Datetime));
        // True means the event was appended to the track.
        return !duplicate;
    }

    public static void addTrackers(Tracker.List trackerList) {
        for (Tracker t : trackerList) {
            RealTimePosition.List list = tracks.get(t.TrackerId);
            if (list == null) {
                list = new RealTimePosition.List();
                tracks.put(t.TrackerId, list);
            }
            // The seed point is appended with speed 0 and without the duplicate or size checks
            // that addToTrack applies.
            list.add(new RealTimePosition(t.Position.Lat, t.Position.Lon, 0d, t.Position.LastUpdate));
        }
    }
    public static RealTimePosition.List getTrackerTrack(int trackerId){
        // Returns the live list held in the map, so changes made by the caller change the stored
        // track. Returns null for an id that has no entry yet.
        return tracks.get(trackerId);
    }
    /**
     * Replaces the map with a fresh SparseArray, so lists handed out earlier are no longer
     * reachable through this service.
     */
    public static void clear(){
        tracks.clear();
        tracks=null;
        tracks=new SparseArray<>();
    }
}
