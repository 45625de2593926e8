// Stand-in for the Mapbox Maps SDK's CameraUpdate (com.mapbox.mapboxsdk): its renderer is native GL,
// which can't load on the JVM.
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.maps.MapboxMap;

public interface CameraUpdate {
    CameraPosition getCameraPosition(MapboxMap mapboxMap);
}
