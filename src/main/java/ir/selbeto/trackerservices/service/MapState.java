/*
 * Process-wide singleton that caches the map zoom level and current position. Each value is loaded
 * lazily from PrefManager on first read, and each accepted set is written through to PrefManager
 * as well as to the cache.
 */
package ir.selbeto.trackerservices.service;

import android.content.Context;
import android.util.Log;

import ir.selbeto.trackerservices.data.PrefManager;
import ir.selbeto.trackerservices.model.Point;

public class MapState {
    private static MapState instance;

    /**
     * -1 means not loaded yet. getZoomLevel goes back to preferences as long as the cached value
     * stays negative.
     */
    private int zoomLevel = -1;
    private Point currentPosition = null;

    private MapState() {

    }

    public static MapState getInstance() {
        if (instance == null) {
            instance = new MapState();
        }
        return instance;
    }

    public int getZoomLevel(Context context) {
        if (zoomLevel < 0) {
            PrefManager prefManager = new PrefManager(context);
            zoomLevel = prefManager.getZoomLevel();
        }
        return zoomLevel;
    }

    public Point getCurrentPosition(Context context) {
        if (currentPosition == null) {
            PrefManager prefManager = new PrefManager(context);
            currentPosition = prefManager.getCurrentPosition();
        }
        return currentPosition;
    }

    public void setZoomLevel(Context context, int zoomLevels) {
        Log.d("state",zoomLevels+"");
        // Only 0 through 19 inclusive are accepted. For example 20 or -1 leaves both the cache and
        // preferences unchanged.
        if (zoomLevels >= 0 && zoomLevels <= 19) {
            zoomLevel = zoomLevels;
            PrefManager prefManager = new PrefManager(context);
            prefManager.setZoomLevel(zoomLevel);
        }
    }

    public void setCurrentPosition(Context context, Point position) {
        // A null position is ignored, so once a position has been set the cache never becomes null
        // again.
        if (position != null) {
            currentPosition = position;
            PrefManager prefManager = new PrefManager(context);
            prefManager.setCurrentPosition(currentPosition);
        }
    }
}
