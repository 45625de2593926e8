// Stand-in for the Mapbox Maps SDK's Polyline (com.mapbox.mapboxsdk): its renderer is native GL, which
// can't load on the JVM.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final List<LatLng> points;
    private MapboxMap mapboxMap;

    Polyline(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    /**
     * Called by MapboxMap.addPolyline, as in the real SDK.
     */
    public void setMapboxMap(MapboxMap mapboxMap) {
        this.mapboxMap = mapboxMap;
    }

    public void remove() {
        if (mapboxMap != null)
            mapboxMap.removePolyline(this);
    }
}
