/*
 * Checks whether Google Play services can be used on this device.
 */
package ir.selbeto.shared.utils;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class GooglePlayUtil {
    private static String TAG = "GooglePlayUtil";

    public static boolean isGooglePlayAvailable(Activity activity) {

        int googlePlayResult = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);

        // Any result other than SUCCESS, such as missing, disabled or needing an update, is
        // reported as unavailable.
        if (googlePlayResult != ConnectionResult.SUCCESS) {
            return false;
        }
        return true;
    }

}
