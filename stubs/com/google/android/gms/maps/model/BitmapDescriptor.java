// Stand-in for Google Maps' BitmapDescriptor (play-services-maps): the real renderer lives in the
// Google Play services app, which is not here. Holds the drawable resource id or the bitmap.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final int resourceId;
    private final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }
}
