// Stand-in for the Mapbox Maps SDK's CameraUpdateFactory (com.mapbox.mapboxsdk): its renderer is
// native GL, which can't load on the JVM.
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.maps.MapboxMap;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /**
     * Values left unset in the given position (null target, negative zoom, tilt or bearing) keep
     * the map's current ones.
     */
    public static CameraUpdate newCameraPosition(final CameraPosition cameraPosition) {
        return new CameraUpdate() {
            @Override
            public CameraPosition getCameraPosition(MapboxMap mapboxMap) {
                CameraPosition current = mapboxMap.getCameraPosition();
                return new CameraPosition(
                        cameraPosition.target != null ? cameraPosition.target : current.target,
                        cameraPosition.zoom >= 0 ? cameraPosition.zoom : current.zoom,
                        cameraPosition.tilt >= 0 ? cameraPosition.tilt : current.tilt,
                        cameraPosition.bearing >= 0 ? cameraPosition.bearing : current.bearing);
            }
        };
    }
}
