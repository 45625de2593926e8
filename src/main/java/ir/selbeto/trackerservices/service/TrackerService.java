/*
 * Keeps the app's list of trackers in a static in-memory list, backed by a JSON string stored
 * through PrefManager, and hands out one shared instance from getInstance. getTrackers fills the
 * list from storage when it is empty. addTracker and addTrackers write the list and post a sticky
 * OnDataChanged event on the default EventBus. updateTracker and deleteTracker edit the cached
 * list and write it back. updateTrackerPosition changes memory only, so saveTrackers must follow
 * it for positions to be stored.
 */
package ir.selbeto.trackerservices.service;

import android.content.Context;

import com.google.gson.Gson;

import ir.selbeto.trackerservices.data.PrefManager;
import ir.selbeto.trackerservices.dataModel.request.TrackerUpdateRequest;
import ir.selbeto.trackerservices.event.OnDataChanged;
import ir.selbeto.trackerservices.event.RealTimeEvent;
import ir.selbeto.trackerservices.model.Position;
import ir.selbeto.trackerservices.model.Tracker;

import org.greenrobot.eventbus.EventBus;

public class  TrackerService {

    private static TrackerService instance = null;
    PrefManager prefManager;
    Context context;
    /**
     * Static, so it is shared by every caller. getTrackers treats an empty list as not loaded yet.
     */
    private static Tracker.List mTrackers = new Tracker.List();

    private TrackerService(Context ctx) {
        // Only the application context is kept, so the long-lived singleton does not hold on to
        // whichever component first called getInstance.
        context = ctx.getApplicationContext();
        prefManager = new PrefManager(context);
    }

    /**
     * The first call creates the instance from ctx; later calls ignore ctx and return the same
     * object.
     */
    public static TrackerService getInstance(Context ctx) {
        if (instance == null)
            instance = new TrackerService(ctx);

        return instance;
    }

    public void addTracker(Tracker newTracker) {
        if (newTracker == null || newTracker.TrackerId <= 0) {
            return;
        }

        // Reads storage, not mTrackers, so unsaved in-memory changes such as positions from
        // updateTrackerPosition are replaced by the stored copy. Stored ids are not checked, so
        // adding the same TrackerId twice stores it twice.
        String data = prefManager.loadTrackersJson();
        Gson gson = new Gson();
        Tracker.List trackers = gson.fromJson(data, Tracker.List.class);

        if (trackers == null) {
            trackers = new Tracker.List();
        }
        trackers.add(newTracker);
        data = gson.toJson(trackers);
        prefManager.saveTrackers(data);

        mTrackers = trackers;

        // Sticky, so a subscriber that registers later still receives the last OnDataChanged.
        EventBus.getDefault().postSticky(new OnDataChanged(true));
    }

    public void notifyDataSetChanged(){
        // Unlike the add methods, a plain post reaches only subscribers registered at this moment.
        EventBus.getDefault().post(new OnDataChanged(true));
    }

    public void addTrackers(Tracker.List items) {
        prefManager = new PrefManager(context);
        Gson gson = new Gson();
        if (items == null || items.size() <= 0)
            return;

        // The caller's list object itself becomes the cache, so later edits through either
        // reference affect both. Null or empty input leaves storage and cache untouched.
        mTrackers = items;
        String data = gson.toJson(mTrackers);
        prefManager.saveTrackers(data);
        EventBus.getDefault().postSticky(new OnDataChanged(true));
    }

    /**
     * Edits only the first cached tracker with a matching TrackerId and saves the whole list. No
     * event is posted, and nothing is written if no tracker matches.
     */
    public void updateTracker(TrackerUpdateRequest newTrackerInfo) {
        for (Tracker tracker : mTrackers) {
            if (tracker.TrackerId != newTrackerInfo.TrackerId) {
                continue;
            }
            tracker.Title = newTrackerInfo.Title;
            tracker.Mobile = newTrackerInfo.Mobile;
            tracker.Password = newTrackerInfo.Password;

            Gson g = new Gson();
            String data = g.toJson(mTrackers);
            prefManager.saveTrackers(data);

            break;
        }
    }

    public void deleteTracker(int trackerId) {
        for (int i = 0; i < mTrackers.size(); i++) {
            if (mTrackers.get(i).TrackerId != trackerId) {
                continue;
            }
            // Only the first match is removed, and breaking right after remove avoids walking the
            // shifted list.
            mTrackers.remove(i);

            Gson g = new Gson();
            String data = g.toJson(mTrackers);
            prefManager.saveTrackers(data);

            break;
        }
    }

    public Tracker.List getTrackers() {
        if (mTrackers == null)
            mTrackers = new Tracker.List();

        // An empty cache is reloaded from storage on every call, so an empty list costs a read and
        // a parse each time.
        if (mTrackers.size() == 0) {
            Gson gson = new Gson();
            String data = prefManager.loadTrackersJson();
            try {
                // A parse failure is swallowed and leaves the empty list in place.
                mTrackers = gson.fromJson(data, mTrackers.getClass());
            } catch (Exception ignored) {

            }
            // nothing stored yet: keep an empty list instead of null
            if (mTrackers == null)
                mTrackers = new Tracker.List();

        }
        return mTrackers;
    }

    public void updateTrackerPosition(RealTimeEvent event) {
        // Every tracker with this id gets a fresh Position object, and nothing is saved here.
        for (Tracker tracker : mTrackers) {
            if (tracker.TrackerId != event.TrackerId) {
                continue;
            }
            Position position = new Position();
            position.Lat = event.Lat;
            position.Lon = event.Lon;
            position.LastUpdate = event.Datetime;
            tracker.Position = position;
        }
    }

    public void saveTrackers() {
        // An empty list is never written, so storage keeps its previous content while the cache is
        // empty.
        if (mTrackers == null || mTrackers.size() <= 0)
            return;

        Gson g = new Gson();
        String data = g.toJson(mTrackers);
        prefManager.saveTrackers(data);
    }

}
