// Stand-in for the Mapbox Maps SDK's MapView (com.mapbox.mapboxsdk): its renderer is native GL, which
// can't load on the JVM. A plain FrameLayout (info windows are added to it) holding one in-memory
// MapboxMap, handed over by getMapAsync on the main looper; lifecycle calls have nothing to render.
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private MapboxMap mapboxMap;
    private boolean destroyed;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void onCreate(Bundle savedInstanceState) {
        mapboxMap = new MapboxMap();
    }

    /**
     * A view destroyed before the map came up calls nobody back.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && mapboxMap != null)
                    callback.onMapReady(mapboxMap);
            }
        });
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onLowMemory() {
    }

    public void onDestroy() {
        destroyed = true;
    }
}
