// Stand-in for Google Maps' CameraUpdate (play-services-maps): the real renderer lives in the Google
// Play services app, which is not here. Carries a full camera position, or a target and/or zoom
// that GoogleMap applies to its in-memory camera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    private final CameraPosition position;
    private final LatLng target;
    private final float zoom;

    CameraUpdate(CameraPosition position, LatLng target, float zoom) {
        this.position = position;
        this.target = target;
        this.zoom = zoom;
    }

    /**
     * A missing target or a NaN zoom keeps the current one.
     */
    CameraPosition apply(CameraPosition current) {
        if (position != null)
            return position;
        return new CameraPosition(target != null ? target : current.target,
                Float.isNaN(zoom) ? current.zoom : zoom, current.tilt, current.bearing);
    }
}
