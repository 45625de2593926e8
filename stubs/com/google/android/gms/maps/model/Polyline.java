// Stand-in for Google Maps' Polyline (play-services-maps): the real renderer lives in the Google Play
// services app, which is not here.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final List<Polyline> polylines;
    private List<LatLng> points;

    /**
     * Called by GoogleMap.addPolyline; polylines is the map's list, which remove() leaves.
     */
    public Polyline(List<Polyline> polylines, PolylineOptions options) {
        this.polylines = polylines;
        points = new ArrayList<>(options.getPoints());
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    public void remove() {
        polylines.remove(this);
    }
}
