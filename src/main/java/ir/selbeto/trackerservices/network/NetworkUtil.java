package ir.selbeto.trackerservices.network;

import android.content.Context;

import ir.selbeto.trackerservices.utils.ValidationUtil;

/**
 * Network checks under the names the services use; the work is ValidationUtil's.
 */
public class NetworkUtil {

    /**
     * True while a network is connected or connecting; says nothing about traffic passing.
     */
    public static boolean isConnectedToNetwork(Context context) {
        return ValidationUtil.isOnline(context);
    }

    /**
     * A connected network and a ping that comes back. Blocks, so call it off the main thread.
     */
    public static boolean hasActiveInternetConnection(Context context) {
        return ValidationUtil.isOnline(context) && ValidationUtil.isOnline();
    }
}
