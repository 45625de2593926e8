// Stand-in for Mapbox's PermissionsListener (mapbox-android-core): the Mapbox SDK's renderer is
// native GL, which can't load on the JVM, so the SDK is replaced by plain stand-ins.
package com.mapbox.android.core.permissions;

import java.util.List;

public interface PermissionsListener {
    void onExplanationNeeded(List<String> permissionsToExplain);

    void onPermissionResult(boolean granted);
}
