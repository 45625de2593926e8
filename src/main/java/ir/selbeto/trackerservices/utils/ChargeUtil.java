package ir.selbeto.trackerservices.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class ChargeUtil {

    /**
     * Dials the USSD code at once (ACTION_CALL, so CALL_PHONE must be granted). "#" is encoded,
     * since in a tel: URI it would start the fragment and cut the code off.
     */
    public static void USSDDirectly(String ussd, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + ussd.replace("#", Uri.encode("#"))));
        activity.startActivity(intent);
    }
}
