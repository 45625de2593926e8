// Stand-in for the Mapbox Maps SDK's Icon (com.mapbox.mapboxsdk): its renderer is native GL, which
// can't load on the JVM. Holds an id and, for icons made from bitmaps, the bitmap.
package com.mapbox.mapboxsdk.annotations;

import android.graphics.Bitmap;

public class Icon {
    private final String id;
    private final Bitmap bitmap;

    Icon(String id, Bitmap bitmap) {
        this.id = id;
        this.bitmap = bitmap;
    }
}
