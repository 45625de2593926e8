/*
 * Starts a ZXing barcode scan from the given activity; the scan result returns to that activity's
 * onActivityResult.
 */
package ir.selbeto.trackerservices.utils;

import android.app.Activity;

import com.google.zxing.integration.android.IntentIntegrator;

public class QrCode {

    public static void Scan(Activity activity){
        IntentIntegrator integratorPrimary = new IntentIntegrator(activity);
        integratorPrimary.initiateScan();
    }
}
