/*
 * Turns a system broadcast into an in-app event. On each call it reads whether the GPS provider is
 * on and sends that again as a local broadcast. Listeners register with LocalBroadcastManager for
 * EVENT_LOCATION_DEVICE_STATE_CHANGED and read the boolean under ARG_LOCATION_DEVICE_STATE.
 */
package ir.selbeto.trackerservices.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class LocationDeviceStateReceiver extends BroadcastReceiver {

    public static final String ARG_LOCATION_DEVICE_STATE = "arg_location_device_state";
    public  static final String EVENT_LOCATION_DEVICE_STATE_CHANGED = "event_loaction_device_state_changed";

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d("loc","changed");

        // The GPS provider's state after the change is reported: true while it is on.
        boolean isOpened = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
        sendState(context, isOpened);

    }

    /**
     * A local broadcast stays inside this process, so only receivers registered with this app's
     * LocalBroadcastManager get it.
     */
    private void sendState(Context context, boolean state){

        Intent intent = new Intent(EVENT_LOCATION_DEVICE_STATE_CHANGED);
        intent.putExtra(ARG_LOCATION_DEVICE_STATE, state);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
