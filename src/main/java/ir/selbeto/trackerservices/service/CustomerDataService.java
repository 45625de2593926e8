/*
 * Keeps a SignalR hub connection open to the tracker server and republishes each "position" push
 * as a RealTimeEvent on the default EventBus. Every connect or reconnect goes through init().
 * init() drops any pending retry, cancels an unfinished SocketConnection task and starts a new
 * one, which runs initWebSocketConnection off the main thread. That task posts
 * SocketConnectionEvent(true or false). On failure it schedules a retry after 10 seconds if a
 * network is present. Reconnects are also started by the connection's Disconnected or Reconnecting
 * state and by local network-state broadcasts, all gated by the static isActive flag.
 */
package ir.selbeto.trackerservices.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import donky.microsoft.aspnet.signalr.client.ConnectionState;
import donky.microsoft.aspnet.signalr.client.LogLevel;
import donky.microsoft.aspnet.signalr.client.Logger;
import donky.microsoft.aspnet.signalr.client.SignalRFuture;
import donky.microsoft.aspnet.signalr.client.StateChangedCallback;
import donky.microsoft.aspnet.signalr.client.hubs.HubConnection;
import donky.microsoft.aspnet.signalr.client.hubs.HubProxy;
import donky.microsoft.aspnet.signalr.client.hubs.SubscriptionHandler1;
import donky.microsoft.aspnet.signalr.client.transport.ServerSentEventsTransport;

import ir.selbeto.trackerservices.data.PrefManager;
import ir.selbeto.trackerservices.dataModel.RealTimeData;
import ir.selbeto.trackerservices.event.RealTimeEvent;
import ir.selbeto.trackerservices.event.SocketConnectionEvent;
import ir.selbeto.trackerservices.network.AccessToken;
import ir.selbeto.trackerservices.network.NetworkStateReceiver;
import ir.selbeto.trackerservices.network.NetworkUtil;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutionException;

import org.greenrobot.eventbus.EventBus;

public class CustomerDataService extends Service {
    public static final String TAG = "CustomerDataService";

    AccessToken accessToken;
    HubProxy hubProxy;
    /**
     * This flag is static and so shared across service instances. init sets it, and onDestroy
     * clears it. Both checkSocketConnection overloads read it so that late callbacks do not
     * reconnect a destroyed service.
     */
    private static boolean isActive = false;
    /**
     * When the system property tracker.server is unset the built-in default host is used. Either
     * way /signalr is appended, because the connection below is created without the client's
     * default URL suffix.
     */
    String serverUrl = System.getProperty("tracker.server", "https://ws.tracker.example") + "/signalr";
    String token;
    HubConnection connection;
    /**
     * Holds at most one delayed retry. It is replaced or cleared by init, checkRetryConnection, a
     * successful connect and onDestroy.
     */
    Handler handler;
    Thread thread;
    /**
     * The current connect attempt. It is replaced on every init so only the newest attempt
     * matters.
     */
    SocketConnection socketTask;

    public CustomerDataService() {

    }

    /**
     * This runs on every start request, and each call restarts the connection attempt through
     * init(). The network receiver is unregistered first, so it stays registered once.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "start onStartCommand");
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mUpdateReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(mUpdateReceiver, new IntentFilter(NetworkStateReceiver.EVENT_NETWORK_STATE_CHANGED));
        init();
        Log.d(TAG, "end onStartCommand");
        return START_STICKY;
    }

    private void init() {
        isActive = true;

        // A pending retry is dropped first so that the retry and this fresh attempt cannot both
        // start a connection.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so a failure in the
        // replaced task never schedules a retry.
        if (socketTask != null && !socketTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            socketTask.cancel(true);
        }
        socketTask = null;
        socketTask = new SocketConnection(this);
        // execute() uses AsyncTask's default serial executor. The new task therefore starts only
        // after the cancelled one has returned from doInBackground.
        socketTask.execute();
    }

    /**
     * Runs on the AsyncTask's background thread and may block there. When the existing connection
     * is already Connected it only refreshes the token fields and returns normally, which the task
     * reports as success.
     */
    private void initWebSocketConnection() throws Exception {
        Log.d(TAG, "called");

        PrefManager prefManager = new PrefManager(this);
        accessToken = prefManager.getAccessToken();
        // The token is rebuilt from PrefManager on each attempt, so a token saved since the last
        // connect is picked up. It is passed to HubConnection as its query string.
        token = "access_token=" + accessToken.getAccessToken();
        // State is compared by enum name. Any state other than Connected, including Connecting,
        // leads to a full rebuild.
        if (connection == null || !connection.getState().name().equals("Connected")) {
            if (connection != null) {
                try {
                    if (hubProxy != null)
                        hubProxy.removeSubscription("tracker");
                    // The old connection's state callback is detached first, so its Disconnected
                    // does not call init() and cancel this attempt.
                    connection.stateChanged(null);
                    connection.disconnect();
                    connection.stop();
                    connection = null;
                    hubProxy = null;
                } catch (Exception ignored) {
                }
            }
            // The third argument is false, so the client uses serverUrl exactly as built above
            // rather than adding its own path.
            connection = new HubConnection(serverUrl, token, false, new Logger() {
                @Override
                public void log(String message, LogLevel level) {
                    Log.d(TAG, "Connection : " + message);
                }
            });

            hubProxy = connection.createHubProxy("tracker");
            // Forces the Server-Sent Events transport instead of letting the client negotiate one.
            ServerSentEventsTransport transport = new ServerSentEventsTransport(connection.getLogger());
            SignalRFuture<Void> awaitConnection = connection.start(transport);
            try {
                // Blocks until the start succeeds or fails. A failure is logged and rethrown, so
                // doInBackground posts false and returns -1.
                awaitConnection.get();
                // A retry scheduled while this start was blocking is no longer needed once
                // connected.
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                    handler = null;
                }
            } catch (InterruptedException | ExecutionException e) {
                Log.e(TAG, "Error : " + e.toString());
                e.printStackTrace();
                throw e;
            }

            // Each "position" payload is deserialized into RealTimeData. Non-null data is
            // forwarded as a RealTimeEvent with tracker id, latitude, longitude, speed and time. A
            // null payload is only logged.
            hubProxy.on("position",
                    new SubscriptionHandler1<RealTimeData>() {
                        @Override
                        public void run(RealTimeData data) {
                            if (data != null) {
                                Log.d(TAG, "Postion  : " + data.TrackerId + "  " + data.Lat + "  " + data.Lon + "  " + data.Dt);
                                EventBus.getDefault().post(new RealTimeEvent(data.TrackerId, data.Lat, data.Lon, data.Speed, data.Dt));
                            } else {
                                Log.i(TAG, "Resive Data null");
                            }

                        }
                    }, RealTimeData.class);
            // The state callback is attached only after the start has completed, so the
            // transitions during this initial start never reach checkSocketConnection.
            connection.stateChanged(new StateChangedCallback() {
                @Override
                public void stateChanged(ConnectionState oldState, ConnectionState newState) {
                    Log.d(TAG, "Old State : " + oldState.name());
                    Log.d(TAG, "New State : " + newState.name());
                    checkSocketConnection(newState.name());
                }
            });
        }
    }

    /**
     * Schedules a retry only while NetworkUtil reports a network. Otherwise recovery waits for a
     * network-state broadcast.
     */
    private void checkRetryConnection() {
        if (NetworkUtil.isConnectedToNetwork(this)) {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
            // Handler() binds to the calling thread's looper. This method is reached from
            // onPostExecute, so that is the main thread.
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    init();
                }
            }, 1000 * 10);
        }
    }

    /**
     * Reconnecting is treated like Disconnected. Either one rebuilds the connection through init
     * instead of waiting on the client's own reconnect.
     */
    private void checkSocketConnection(String state) {
        if (isActive && (state.equals("Disconnected") || state.equals("Reconnecting")))
            init();
    }

    /**
     * Handles network broadcasts. With no connection yet, any broadcast, even one with a state
     * other than INTERNET_AVAILABLE, starts init. With a connection, only INTERNET_AVAILABLE while
     * not Connected does.
     */
    private void checkSocketConnection(int conn) {
        Log.d(TAG, "net change");
        if (isActive) {
            if (connection != null) {
                if (conn == NetworkStateReceiver.INTERNET_AVAILABLE && !connection.getState().name().equals("Connected"))
                    init();
            } else init();
        }
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy step1");
        // Cleared first so that the Disconnected state raised by the teardown below does not call
        // init and restart the connection.
        isActive = false;

        if (handler != null) {
            Log.d(TAG, "onDestroy step2");
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        thread = null;
        Log.d(TAG, "onDestroy step3");
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mUpdateReceiver);
        try {
            Log.d(TAG, "onDestroy step4");
            if (connection != null) {
                Log.d(TAG, "onDestroy step5");
                if (hubProxy != null) {
                    Log.d(TAG, "onDestroy step6");
                    hubProxy.removeSubscription("tracker");
                    hubProxy = null;
                }
                // Errors during teardown are only logged, so super.onDestroy always runs.
                connection.disconnect();
                connection.stop();
                connection = null;
            }
        } catch (Exception ex) {
            Log.e(TAG, "Error : " + ex.getMessage());
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service: binding is not supported.
        return null;
    }

    /**
     * The WeakReference lets the service be collected while a connect blocks. The result is 1 on
     * success, -1 on failure and 0 if the service was already gone.
     */
    private static class SocketConnection extends AsyncTask<Void, Void, Integer> {
        private WeakReference<CustomerDataService> reference;

        public SocketConnection(CustomerDataService reference) {
            this.reference = new WeakReference<>(reference);
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            CustomerDataService dataService = reference.get();
            if (dataService != null) {
                try {
                    dataService.initWebSocketConnection();
                    EventBus.getDefault().post(new SocketConnectionEvent(true));
                    return 1;

                } catch (Exception e) {
                    EventBus.getDefault().post(new SocketConnectionEvent(false));
                    return -1;
                }
            }
            return 0;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            // Only a failure (-1) asks for a retry. Results 0 and 1 end the attempt.
            if (integer == -1) {
                CustomerDataService dataService = reference.get();
                if (dataService != null)
                    dataService.checkRetryConnection();
            }
        }
    }

    private BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra reads as 0 and is passed on as that state.
            int conn = intent.getIntExtra(NetworkStateReceiver.ARG_INTERNET_STATE, 0);
            checkSocketConnection(conn);
        }
    };


}
