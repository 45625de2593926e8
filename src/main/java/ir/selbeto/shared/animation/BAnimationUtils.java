/*
 * Decides whether an osmdroid map should recentre on a marker by projecting the marker to screen
 * pixels and comparing it with a reference point; the caller in BMarkerAnimation passes the screen
 * size.
 */
package ir.selbeto.shared.animation;

import android.graphics.Point;
import android.util.Log;

import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;
import org.osmdroid.views.overlay.Marker;

public class BAnimationUtils {

    public static boolean shouldMoveMap(MapView mMap, Marker marker, Point point) {
        if (mMap == null || marker == null || point == null) {
            return false;
        }
        Point screenPosition = null;
        Projection projection = mMap.getProjection();
        if (projection != null) {
            screenPosition = projection.toPixels(marker.getPosition(), null);
        }
        Log.i("screenPosition", screenPosition+"");
        Log.i("point", point+"");
        // True when the marker is within 30 px of the point on either axis, within 30 px of the
        // left or top edge, or past the point on either axis. With point (1080, 1920), a marker at
        // (1060, 500) gives true by the x test, and one at (500, 800) gives false.
        return screenPosition != null && (Math.abs(screenPosition.x - point.x) < 30 || Math.abs(screenPosition.y - point.y) < 30 ||
                (screenPosition.x < 30) || screenPosition.y < 30 || screenPosition.x > point.x || screenPosition.y > point.y);
    }
}
