/*
 * Location overlay for osmdroid that swaps the default person icon and direction arrow for bitmaps
 * decoded from the app's own drawables. The swap happens after the superclass constructor has run,
 * so these bitmaps take the place of any it assigned.
 */
package ir.selbeto.shared.map;

import android.content.Context;
import android.graphics.BitmapFactory;

import ir.selbeto.shared.R;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.mylocation.IMyLocationProvider;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;

public class BCustomLocationOverlay extends MyLocationNewOverlay{

    public BCustomLocationOverlay(Context context,IMyLocationProvider myLocationProvider, MapView mapView) {
        super(myLocationProvider, mapView);
         mPersonBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.location);
         mDirectionArrowBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.direction_arrow);
    }
}
