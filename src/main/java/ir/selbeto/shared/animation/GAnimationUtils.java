/*
 * Plays a route on a Google Map by stepping a flat bitmap marker through a list of LatLng points,
 * and decides when the camera should follow a marker. setAnimation places the marker at the first
 * point, zooms there, and hands off to animateMarker, which moves the marker one point per Handler
 * tick.
 */
package ir.selbeto.shared.animation;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

public class GAnimationUtils {

    /**
     * directionPoint must hold at least one point, since get(0) is read at once; the call must run
     * on a Looper thread because animateMarker builds a Handler.
     */
    public static void setAnimation(GoogleMap mMap, List<LatLng> directionPoint, Bitmap mDrawable){
        Marker marker = mMap.addMarker(new MarkerOptions()
                .position(directionPoint.get(0))
                .icon(BitmapDescriptorFactory.fromBitmap(mDrawable))
                .flat(true));

        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(directionPoint.get(0), 10));

        animateMarker(mMap, marker, directionPoint, false);
    }

    private static void animateMarker(final GoogleMap mMap, final Marker marker, final List<LatLng> directionPoint,
                                      final boolean hideMarker) {
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        mMap.getProjection();
        final Interpolator interpolator = new LinearInterpolator();

        handler.post(new Runnable() {
            // Index of the next point; it advances once per tick, whatever the elapsed time.
            int i=0;
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                float t = interpolator.getInterpolation((float) elapsed
                        / 30000);

                if(i<directionPoint.size()) {
                    marker.setPosition(directionPoint.get(i));
                }

                i++;

                // The loop runs for 30 s in total, not until the points run out: with 16 ms ticks
                // that is at most about 1875 points, so later points are never shown, and a
                // shorter route leaves the marker at its last point until time is up.
                if (t < 1.0) {
                    // Post again 16ms later.
                    handler.postDelayed(this, 16);
                } else {
                    // setAnimation passes false, so the marker ends up visible.
                    if (hideMarker) {
                        marker.setVisible(false);
                    } else {
                        marker.setVisible(true);
                    }
                }
            }
        });
    }


    /**
     * Same test as BAnimationUtils.shouldMoveMap, projecting with toScreenLocation: true when the
     * marker is within 30 px of point on an axis, near the top or left edge, or past point.
     */
    public static boolean shouldMoveMap(GoogleMap mMap, Marker marker, Point point) {
        if (mMap == null || marker == null || point == null) {
            return false;
        }
        Point screenPosition = null;
        Projection projection = mMap.getProjection();
        if (projection != null) {
            screenPosition = projection.toScreenLocation(marker.getPosition());
        }
        return screenPosition != null && (Math.abs(screenPosition.x - point.x) < 30 || Math.abs(screenPosition.y - point.y) < 30 ||
                (screenPosition.x < 30) || screenPosition.y < 30 || screenPosition.x > point.x || screenPosition.y > point.y);
    }

}
