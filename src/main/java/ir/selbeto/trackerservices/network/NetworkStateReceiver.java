/*
 * Watches connectivity broadcasts and sends them again inside the app as
 * EVENT_NETWORK_STATE_CHANGED local broadcasts. onReceive picks INTERNET_AVAILABLE or
 * INTERNET_UNAVAILABLE from the intent's extras, and sendInternetStatus puts that int under
 * ARG_INTERNET_STATE. sendState uses the same action with ARG_NETWORK_STATE instead, so a listener
 * must check which extra is present.
 */
package ir.selbeto.trackerservices.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class NetworkStateReceiver extends BroadcastReceiver {
    public static final String ARG_NETWORK_STATE = "arg_network_state";
    public static final String ARG_INTERNET_STATE = "arg_internet_state";
    public  static final String EVENT_NETWORK_STATE_CHANGED = "event_network_state_changed";
    /**
     * The status travels as an int, so a listener reading ARG_INTERNET_STATE with getIntExtra gets
     * its own default, not 1 or -1, when the extra is absent.
     */
    public static final int INTERNET_AVAILABLE = 1;
    public static final int INTERNET_UNAVAILABLE = -1;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("app","Network connectivity change");
        // UNAVAILABLE is sent when the intent has no extras or says that no network is left. A
        // network that goes while another stays up sends nothing.
        if (intent.getExtras() != null) {
            // EXTRA_NETWORK_INFO describes the network this broadcast is about, so CONNECTED here
            // means that network came up.
            NetworkInfo ni = (NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
            if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED) {
                sendInternetStatus(context, INTERNET_AVAILABLE);
            } else if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
                sendInternetStatus(context, INTERNET_UNAVAILABLE);
            }
        } else {
            sendInternetStatus(context, INTERNET_UNAVAILABLE);
        }


    }

    private void sendState(Context context, NetworkInfo.State state){

        Intent intent = new Intent(EVENT_NETWORK_STATE_CHANGED);
        intent.putExtra(ARG_NETWORK_STATE, state);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void sendInternetStatus(Context context, int status){
        Intent intent = new Intent(EVENT_NETWORK_STATE_CHANGED);
        intent.putExtra(ARG_INTERNET_STATE, status);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * doInBackground runs the reachability check off the main thread; onPostExecute then maps true
     * to 1 and false to -1 on the main thread before sending it.
     */
    private class CheckInternetTask extends AsyncTask<Void, Void, Boolean> {

        private final Context mContext;

        public CheckInternetTask(Context context) {
            mContext = context;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {

            return NetworkUtil.hasActiveInternetConnection(mContext);
        }

        @Override
        protected void onPostExecute(Boolean result) {

            int status = result?INTERNET_AVAILABLE:INTERNET_UNAVAILABLE;
            sendInternetStatus(mContext, status);
        }
    }
}
