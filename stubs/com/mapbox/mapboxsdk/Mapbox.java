// Stand-in for the Mapbox Maps SDK's Mapbox (com.mapbox.mapboxsdk): its renderer is native GL, which
// can't load on the JVM. Keeps the application context and access token.
package com.mapbox.mapboxsdk;

import android.content.Context;

public final class Mapbox {
    private static Mapbox instance;
    private final Context context;
    private final String accessToken;

    private Mapbox(Context context, String accessToken) {
        this.context = context;
        this.accessToken = accessToken;
    }

    public static synchronized Mapbox getInstance(Context context, String accessToken) {
        if (instance == null)
            instance = new Mapbox(context.getApplicationContext(), accessToken);
        return instance;
    }
}
