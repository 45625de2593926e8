// Stand-in for Google Maps' MapsInitializer (play-services-maps): the real renderer lives in the
// Google Play services app, which is not here; the in-memory stand-in needs no set-up.
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static int initialize(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
