/*
 * Serves tracker-list and location-history requests that arrive as EventBus events, runs them
 * through Retrofit, and answers with sticky events so subscribers that register later still get
 * the last result. The service registers with the default bus in onCreate and unregisters in
 * onDestroy. onStartCommand only marks the service running and announces RestServiceStartedEvent.
 * A tracker load is ignored while another is in flight, whereas a history load replaces the
 * pending one.
 */
package ir.selbeto.trackerservices.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import ir.selbeto.trackerservices.dataModel.response.LocationHistoryResponse;
import ir.selbeto.trackerservices.event.HistoryLoadErrorEvent;
import ir.selbeto.trackerservices.event.HistoryLoadedEvent;
import ir.selbeto.trackerservices.event.LoadHistoryEvent;
import ir.selbeto.trackerservices.event.LoadTrackersEvent;
import ir.selbeto.trackerservices.event.RestServiceStartedEvent;
import ir.selbeto.trackerservices.event.TrackerLoadErrorEvent;
import ir.selbeto.trackerservices.event.TrackersLoadedEvent;
import ir.selbeto.trackerservices.model.Tracker;
import ir.selbeto.trackerservices.network.APIHelper;
import ir.selbeto.trackerservices.network.ServiceGenerator;
import ir.selbeto.trackerservices.network.api.PositionApi;
import ir.selbeto.trackerservices.network.api.TrackerApi;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RestClientService extends Service {
    public static final String TAG = "RestClientService";

    public static boolean isServiceRunning = false;

    /**
     * Set to null in onDestroy. Each callback fetches the default bus again, so a result that
     * arrives after destroy is still posted.
     */
    EventBus bus;
    /**
     * Non-null only while a tracker request is in flight. It acts as the guard in loadTrackers.
     */
    Call<Tracker.List> trackerCall;
    /**
     * Non-null while a history request is pending. It is cancelled when a newer request arrives.
     */
    Call<LocationHistoryResponse.List> historyCall;

    public RestClientService() {
        Log.d(TAG, "RestClientService");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "service starts");
        isServiceRunning = true;
        // This is a plain post, not a sticky one, so only subscribers already registered see that
        // the service started.
        EventBus.getDefault().post(new RestServiceStartedEvent());
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        bus = EventBus.getDefault();
        // The check avoids EventBus's error on registering the same subscriber twice.
        if (!bus.isRegistered(this))
            bus.register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        bus = null;
        super.onDestroy();
    }

    /**
     * With no thread mode, EventBus calls this handler on the thread that posted the event.
     */
    @Subscribe
    public void onLoadTrackers(LoadTrackersEvent event) {
        // Clears every sticky event on the default bus, not only tracker results, before a new
        // load starts. Subscribers that register later therefore see no stale result.
        bus.removeAllStickyEvents();
        loadTrackers(event.clearOld);
    }

    @Subscribe
    public void onLoadHistory(LoadHistoryEvent event) {
        loadHistory(event.trackerId, event.startDate, event.endDate);
    }

    /**
     * A new history request cancels the one still in flight, whose failure is then not reported.
     */
    private void loadHistory(final int trackerId, String startDate, String endDate) {
        if(historyCall != null)
            historyCall.cancel();
        // A fresh PositionApi instance is created for each request.
        historyCall = ServiceGenerator.createService(PositionApi.class, getApplicationContext())
                .get(trackerId, startDate, endDate);
        historyCall.enqueue(new Callback<LocationHistoryResponse.List>() {
            @Override
            public void onResponse(Call<LocationHistoryResponse.List> call, Response<LocationHistoryResponse.List> response) {
                historyCall = null;
                if (bus == null) {
                    bus = EventBus.getDefault();
                }
                // Retrofit's body() is null for an unsuccessful HTTP response, so
                // HistoryLoadedEvent can carry a null list.
                if (response != null)
                    bus.postSticky(new HistoryLoadedEvent(response.body(), trackerId));
                else {
                    Log.e(TAG, "HistoryLoadErrorEvent1");
                    bus.postSticky(new HistoryLoadErrorEvent());
                }
            }

            @Override
            public void onFailure(Call<LocationHistoryResponse.List> call, Throwable t) {
                // A call cancelled by a newer request leaves that request and its result alone.
                if (call.isCanceled())
                    return;
                // Cleared only for a real failure, because a cancelled call's slot already holds
                // the newer request.
                historyCall = null;
                if (bus == null) {
                    bus = EventBus.getDefault();
                }
                Log.e(TAG, "HistoryLoadErrorEvent2");
                Log.e(TAG, "" + t.getMessage());
                bus.postSticky(new HistoryLoadErrorEvent());
            }
        });
    }

    /**
     * While a request is pending, later calls return at once and their clearOld value is lost.
     */
    private void loadTrackers(final boolean clearOld) {
        if (trackerCall != null)
            return;

        trackerCall = ServiceGenerator.createService(TrackerApi.class, getApplicationContext())
                .get();
        // The retry behaviour comes from APIHelper.enqueueWithRetry. The callback below sees only
        // the final outcome.
        APIHelper.enqueueWithRetry(trackerCall, new Callback<Tracker.List>() {
            @Override
            public void onResponse(Call<Tracker.List> call, Response<Tracker.List> response) {
                trackerCall = null;
                if (bus == null) {
                    bus = EventBus.getDefault();
                }
                // As with history, a non-2xx response posts TrackersLoadedEvent with a null body
                // rather than an error event.
                if (response != null)
                    bus.postSticky(new TrackersLoadedEvent(response.body(), clearOld));
                else {
                    bus.postSticky(new TrackerLoadErrorEvent());
                }
            }

            @Override
            public void onFailure(Call<Tracker.List> call, Throwable t) {
                // Cleared on failure too, so the next LoadTrackersEvent can start a new request.
                trackerCall = null;
                if (bus == null) {
                    bus = EventBus.getDefault();
                }
                bus.postSticky(new TrackerLoadErrorEvent());
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
