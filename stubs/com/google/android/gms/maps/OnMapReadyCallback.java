// Stand-in for Google Maps' OnMapReadyCallback (play-services-maps): the real map renderer lives in
// the Google Play services app, which is not here, so maps are plain in-memory objects.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
