// Stand-in for Google Maps' UiSettings (play-services-maps): the real renderer lives in the Google
// Play services app, which is not here; settings are only kept.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean mapToolbarEnabled = true;

    UiSettings() {
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }
}
