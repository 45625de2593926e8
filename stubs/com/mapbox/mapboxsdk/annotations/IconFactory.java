// Stand-in for the Mapbox Maps SDK's IconFactory (com.mapbox.mapboxsdk): its renderer is native GL,
// which can't load on the JVM. Resource icons keep the resource id; nothing is decoded.
package com.mapbox.mapboxsdk.annotations;

import android.content.Context;
import android.graphics.Bitmap;

public final class IconFactory {
    private static IconFactory instance;
    private int nextId;

    private IconFactory() {
    }

    public static synchronized IconFactory getInstance(Context context) {
        if (instance == null)
            instance = new IconFactory();
        return instance;
    }

    public Icon fromResource(int resourceId) {
        return new Icon("com.mapbox.icons.resource_" + resourceId, null);
    }

    public Icon fromBitmap(Bitmap bitmap) {
        return new Icon("com.mapbox.icons.icon_" + (++nextId), bitmap);
    }
}
