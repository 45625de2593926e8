package ir.selbeto.shared.animation;

import com.google.android.gms.maps.model.LatLng;

import org.osmdroid.util.GeoPoint;

/**
 * The osmdroid twin of LatLngInterpolator: position between a and b at the given fraction.
 */
public interface GeoPointInterpolator {

    GeoPoint interpolate(float fraction, GeoPoint a, GeoPoint b);

    /**
     * Great-circle interpolation, done by LatLngInterpolator.Spherical.
     */
    class Spherical implements GeoPointInterpolator {
        private final LatLngInterpolator spherical = new LatLngInterpolator.Spherical();

        @Override
        public GeoPoint interpolate(float fraction, GeoPoint a, GeoPoint b) {
            LatLng result = spherical.interpolate(fraction, new LatLng(a.getLatitude(), a.getLongitude()),
                    new LatLng(b.getLatitude(), b.getLongitude()));
            return new GeoPoint(result.latitude, result.longitude);
        }
    }
}
