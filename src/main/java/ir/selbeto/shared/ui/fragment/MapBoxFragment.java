/*
 * Shows trackers on a Mapbox map in one of two modes held in mStatus: a live view of car markers
 * with red track polylines and direction arrows, or a single location-history route with start,
 * end, park and arrow markers. Arrow icons are rotated copies of one drawable, keyed by bearing
 * and kept in a memory LruCache backed by a disk cache. Missing rotations are made on a thread
 * pool, and MyHandler brings them back to the UI thread, caches them and then draws the arrows.
 * Drawing waits for mapReadyCallback to deliver the map. Lifecycle callbacks save the camera into
 * MapState, close the caches and drop markerMap on stop, and redraw on resume.
 */
package ir.selbeto.shared.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.LruCache;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mapbox.android.core.permissions.PermissionsListener;
import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mikepenz.materialdrawer.Drawer;

import ir.selbeto.shared.R;
import ir.selbeto.shared.map.MapConstants;
import ir.selbeto.shared.service.TrackerTrackService;
import ir.selbeto.shared.ui.activity.MapsActivity;
import ir.selbeto.shared.utils.MapUtil;
import ir.selbeto.trackerservices.cache.DiskLruImageCache;
import ir.selbeto.trackerservices.data.PrefManager;
import ir.selbeto.trackerservices.dataModel.HistoryData;
import ir.selbeto.trackerservices.event.OnDataChanged;
import ir.selbeto.trackerservices.event.OpenHistoryDialogEvent;
import ir.selbeto.trackerservices.model.Point;
import ir.selbeto.trackerservices.model.PositionHistory;
import ir.selbeto.trackerservices.model.RealTimePosition;
import ir.selbeto.trackerservices.model.Tracker;
import ir.selbeto.trackerservices.service.MapState;
import ir.selbeto.trackerservices.service.TrackerService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MapBoxFragment extends Fragment implements MapsActivity.MapCallbacks {

    /**
     * Style constant passed to setMapType once the map is ready; it is overwritten from the
     * arguments bundle.
     */
    int mapType = MapConstants.MAP_BOX_STYLE_LIGHT;
    public static final String TAG = "MapBoxFragment";
    /**
     * Guards bitmap lookups in rotateImages and the posting of cache messages from worker threads.
     */
    private static final Object lock = new Object();
    private final static int PERMISSIONS_LOCATION = 1;
    // Constants
    private static final int DISK_CACHE_SIZE = 1024 * 1024 * 15; // 15MB
    /**
     * Subfolder name handed to DiskLruImageCache for the rotated arrow bitmaps.
     */
    private static final String DISK_CACHE_SUBDIR = "arrows";
    Drawer mDrawer;
    private DiskLruImageCache mDiskLruCache;
    private LruCache<String, Bitmap> mMemoryCache;
    Polyline historyPolyLine;
    private PositionHistory.List route;
    Marker startMarker;
    Marker endMarker;
    CameraPosition cameraPosition;
    /**
     * Either STATUS_NORMAL (live trackers) or STATUS_LOCATION_HISTORY (one route); it chooses what
     * onMapReady, initResume, refreshMarkers and onBackPress draw.
     */
    private int mStatus = MapConstants.STATUS_NORMAL;
    ExecutorService executorService;
    IconFactory iconFactory;
    /**
     * Tracker id to its car marker; onStop sets this to null, and refreshMarkers or
     * onTrackerSelected rebuild it.
     */
    Map<Integer, Marker> markerMap = new HashMap<>();
    /**
     * Tracker id to its live track polyline, so updateTrackerMarker can remove the old line before
     * drawing a new one.
     */
    Map<Integer, Polyline> polylineMap = new HashMap<>();
    /**
     * Tracker id to the arrow markers drawn along its track, removed before each redraw in
     * updateTrackerMarker.
     */
    Map<Integer, List<Marker>> arrowMarkers = new HashMap<>();
    /**
     * Set after the first read so that a retained instance whose view is recreated keeps a status
     * changed later, for example by setLocationHistory, instead of reverting to the arguments.
     */
    private boolean argumentsRead = false;
    /**
     * LatLng form of the history route, indexed in parallel with route so drawArrowHead can look
     * up point i for route entry i.
     */
    List<LatLng> mPoints;
    HistoryData mHistoryData;
    Handler handler;
    /**
     * Lets initResume skip the first resume, because onMapReady already draws the map at that
     * point.
     */
    private boolean isFirstStart = true;

    private MapboxMap mapboxMap;
    private MapView mapView;

    /**
     * Packs the style and starting status into arguments, which onCreateView reads once.
     */
    public static MapBoxFragment newInstance(int mapType, int status) {
        MapBoxFragment fragment = new MapBoxFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("map_type", mapType);
        bundle.putInt("status", status);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the same fragment object and its fields across configuration changes, which is why
        // argumentsRead is needed.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mapbox, container, false);

        // READ ARGUMENTS
        Bundle bundle = getArguments();
        // Arguments are applied only on the first view creation, so the current mode survives
        // later view rebuilds.
        if (bundle != null && !argumentsRead) {
            mapType = bundle.getInt("map_type", MapConstants.MAP_BOX_STYLE_LIGHT);
            mStatus = bundle.getInt("status", MapConstants.STATUS_NORMAL);
            argumentsRead = true;
        }

        mapView = rootView.findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(mapReadyCallback);
        // The host activity must be a MapsActivity, or this cast throws.
        mDrawer = ((MapsActivity) getActivity()).getDrawer();
        FloatingActionButton fab = getActivity().findViewById(R.id.fab_location_animation);
        fab.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_my_location_24dp));
        fab.setVisibility(View.VISIBLE);
        initToolbar();
        // INITIALIZE CACHE
        handler = new Handler();
        // A saved camera wins; without saved state the caches are prepared here, and otherwise
        // they are created on first use.
        if (savedInstanceState != null) {
            cameraPosition = savedInstanceState.getParcelable("state");
        } else {
            checkIfCacheIsUsable();
        }
        // When neither saved state nor the map supplied a camera, the zoom and center that onPause
        // stored in MapState are used.
        if (cameraPosition == null) {
            int zoom = MapState.getInstance().getZoomLevel(getActivity());
            Point cameraLatLng = MapState.getInstance().getCurrentPosition(getActivity());
            cameraPosition = new CameraPosition.Builder().
                    zoom(zoom)
                    .target(new LatLng(cameraLatLng.Lat, cameraLatLng.Lon))
                    .build();
        }

        return rootView;
    }

    private void initToolbar() {
    }

    /**
     * Branches are checked in order: both caches missing creates both; otherwise a missing memory
     * cache rebuilds only that one; otherwise a missing or closed disk cache is reopened. If both
     * exist and the disk cache is open, nothing is done.
     */
    private void checkIfCacheIsUsable() {
        if (mMemoryCache == null && mDiskLruCache == null)
            initCache();
        else if (mMemoryCache == null)
            initMemoryCache();
        else if (mDiskLruCache == null || mDiskLruCache.isClosed())
            initDiskCache();
    }

    private void initCache() {
        initMemoryCache();
        initDiskCache();
    }

    /**
     * Sizes the cache in kilobytes: for example a 256 MB heap limit gives 262144 KB, and one
     * eighth of that is a 32768 KB budget, measured against sizeOf below.
     */
    private void initMemoryCache() {
        // Get memory class of this device, exceeding this amount will throw an
        // OutOfMemory exception.
        final int memClass = (int) (Runtime.getRuntime().maxMemory() / 1024);

        // Use 1/8th of the available memory for this memory cache.
        final int cacheSize = memClass / 8;

        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // The cache size will be measured in kilobytes rather than
                // number of items.
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    /**
     * Opens a 15728640-byte PNG cache under the application context, so it does not hold on to the
     * activity.
     */
    private void initDiskCache() {

        mDiskLruCache = new DiskLruImageCache(getContext().getApplicationContext(), DISK_CACHE_SUBDIR,
                DISK_CACHE_SIZE, Bitmap.CompressFormat.PNG, 0);
    }

    /**
     * Writes the bitmap to both cache levels, skipping a level that already has the key, so
     * repeated rotations for the same bearing do not replace stored images.
     */
    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        checkIfCacheIsUsable();
        if (getBitmapFromMemCache(key) == null) {
            mMemoryCache.put(key, bitmap);
        }
        if (!mDiskLruCache.isClosed() && !mDiskLruCache.containsKey(key)) {
            mDiskLruCache.put(key, bitmap);
        }
    }

    /**
     * Lazily rebuilds the caches if onStop or removeReferences cleared them before this call.
     */
    public Bitmap getBitmapFromMemCache(String key) {
        if (mMemoryCache == null)
            checkIfCacheIsUsable();
        return mMemoryCache.get(key);
    }

    /**
     * Looks up a rotated arrow by bearing in memory first, then on disk, and copies a disk hit
     * into memory so the next lookup is faster; returns null when neither level has the key, which
     * tells callers to start a rotation.
     */
    public Bitmap loadBitmap(int bearing) {
        checkIfCacheIsUsable();
        String imageKey = String.valueOf(bearing);

        Bitmap memoryBitmap = getBitmapFromMemCache(imageKey);

        if (memoryBitmap != null)
            return memoryBitmap;

        Bitmap diskBitmap = mDiskLruCache.getBitmap(imageKey);

        if (diskBitmap != null) {
            mMemoryCache.put(imageKey, diskBitmap);
            return diskBitmap;
        } else
            return null;
    }

    /**
     * Rebuilds the live view: in normal mode it clears everything from the map and re-adds a
     * marker, polyline and arrows for each tracker whose id is positive. In history mode it leaves
     * the map unchanged.
     */
    private void refreshMarkers() {
        if (markerMap == null) {
            markerMap = new HashMap<>();
        }
        if (arrowMarkers == null) {
            arrowMarkers = new HashMap<>();
        }
        if (markerMap == null) {
            polylineMap = new HashMap<>();
        }
        if (mStatus == MapConstants.STATUS_NORMAL) {
            if (mapboxMap != null) {
                mapboxMap.clear();
            }
            int iconId;
            for (Tracker item : TrackerService.getInstance(getActivity()).getTrackers()) {
                if (item.TrackerId > 0) {
                    // The car icon colour follows the tracker's send status, and any status other
                    // than green or yellow falls back to red.
                    switch (item.getSendStatus()) {
                        case Tracker.STATUS_GREEN:
                            iconId = R.drawable.car_green;
                            break;
                        case Tracker.STATUS_YELLOW:
                            iconId = R.drawable.car_yellow;
                            break;
                        case Tracker.STATUS_RED:
                            iconId = R.drawable.car_red;
                            break;
                        default:
                            iconId = R.drawable.car_red;
                            break;
                    }

                    addTrackerMarker(item, iconId, TrackerTrackService.getTrackerTrack(item.TrackerId));
                }
            }
        }
    }

    /**
     * Draws the arrows along one tracker's track, one per segment between consecutive points.
     * Segments whose rotated bitmap is not cached are sent to a pool of one thread per processor.
     * The task for the last segment carries isLast, so once its bitmap is cached the handler calls
     * drawRealTime for the whole track. When the last segment is already cached, drawRealTime runs
     * directly.
     */
    private void drawFootPrint(int trackerId, LatLng currentPos, List<LatLng> mPoints, String title, String snippet) {
        executorService = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
        Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.speed_low);
        for (int i = 0; i < mPoints.size() - 1; i++) {
            // With n points there are n-1 segments, so the last one has index n-2; with fewer than
            // two points the loop does not run.
            boolean isLast = i == mPoints.size() - 2;

            double bearing = MapUtil.getBearingMapBox(mPoints.get(i), mPoints.get(i + 1));
            // Round the bearing to a multiple of 3 degrees so that
            // fewer rotated images have to be created and cached.
            int adjBearing = (int) (3 * Math.round(bearing / 3));

            Bitmap bitmap = loadBitmap(adjBearing);

            if (isLast && bitmap == null) {
                executorService.execute(new RealTimeImageRotator(this, trackerId, mPoints, image, adjBearing, true, title, snippet, currentPos));
            } else if (bitmap == null) {
                executorService.execute(new RealTimeImageRotator(this, trackerId, mPoints, image, adjBearing, false, title, snippet, currentPos));
            } else if (isLast) {
                drawRealTime(trackerId, mPoints, title, snippet, currentPos);
            }
        }
        // Blocks the calling UI thread until every rotation has finished; their handler messages
        // are queued on that thread and handled after this method returns.
        executorService.shutdown();
        try {
            executorService.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Adds a car marker only when the map is ready and the tracker has a position with both
     * latitude and longitude non-zero. A polyline and arrows are added only when the track has at
     * least two points.
     */
    private void addTrackerMarker(Tracker tracker, int iconId, RealTimePosition.List points) {
        String date = tracker.getFormattedDate();
        if (mapboxMap != null && tracker.Position != null &&
                tracker.Position.Lat != 0.0 && tracker.Position.Lon != 0.0) {
            Icon icon = iconFactory.fromResource(iconId);
            LatLng pos = new LatLng(tracker.Position.Lat, tracker.Position.Lon);
            Marker marker = mapboxMap.addMarker(
                    new MarkerOptions()
                    .position(pos)
                    .title(tracker.Title)
                    .icon(icon)
                    .snippet(date));
            markerMap.put(tracker.TrackerId, marker);
            if (points != null && points.size() > 1 && mapboxMap != null) {
                List<LatLng> mPoints = MapUtil.toMapBoxLatLang(points);
                Polyline polyline = addPolyLine(mPoints);
                if (polyline != null) {
                    if (polylineMap == null) {
                        polylineMap = new HashMap<>();
                    }
                    polylineMap.put(tracker.TrackerId, polyline);
                }
                // The car's own position is passed so drawRealTime does not put an arrow on top of
                // the car marker.
                drawFootPrint(tracker.TrackerId, pos, mPoints, getString(R.string.move_direction), "");
            }
        }
    }

    /**
     * Turning location off goes straight to enableLocation(false).
     */
    public void toggleGps(boolean enableGps) {
        if (enableGps) {
            PermissionsListener permissionsListener = new PermissionsListener() {
                @Override
                public void onExplanationNeeded(List<String> permissionsToExplain) {
                    enableLocation(false);
                }

                @Override
                public void onPermissionResult(boolean granted) {
                    if (granted) {
                        enableLocation(true);
                    } else {
                        enableLocation(false);
                    }
                }
            };
        } else {
            enableLocation(false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
        // Stored under the key that onCreateView reads back; null when the map is not ready, which
        // makes onCreateView fall back to MapState.
        outState.putParcelable("state", mapboxMap != null ? mapboxMap.getCameraPosition() : null);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // The registration check avoids a second register after onResume runs again without an
        // onStop in between.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        initResume();
    }

    /**
     * Frees both caches and drops markerMap; the next draw recreates them through
     * checkIfCacheIsUsable and refreshMarkers.
     */
    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        if (mDiskLruCache != null) {
            mDiskLruCache.close();
            mDiskLruCache = null;
        }
        if (mMemoryCache != null) {
            mMemoryCache.evictAll();
            mMemoryCache = null;
        }
        if (markerMap != null) {
            markerMap.clear();
            markerMap = null;
        }
    }

    /**
     * On later resumes it redraws the current mode: normal mode removes tracker markers, clears
     * the map and any history, and then rebuilds the trackers; history mode redraws the route. If
     * the map was never delivered, it asks for it again.
     */
    private void initResume() {
        if (!isFirstStart) {
            if (mapboxMap != null) {
                switch (mStatus) {
                    case MapConstants.STATUS_NORMAL:
                        clearMarkers();
                        mapboxMap.deselectMarkers();
                        mapboxMap.clear();
                        clearLocationHistory();
                        refreshMarkers();
                        break;
                    case MapConstants.STATUS_LOCATION_HISTORY:
                        showLocationHistory();
                        // Recreates the maps that onStop dropped (markers only if the route is gone).
                        refreshMarkers();
                        break;
                }
            } else {
                mapView.getMapAsync(mapReadyCallback);
            }
        }
        isFirstStart = false;
    }

    /**
     * Stores the camera zoom, truncated to an int, and the center for the next onCreateView, then
     * removes the tracker markers from the map.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mapboxMap != null) {
            MapState.getInstance().setZoomLevel(getActivity(), (int) mapboxMap.getCameraPosition().zoom);
            LatLng latLng = mapboxMap.getCameraPosition().target;
            Point p = new Point();
            p.Lat = latLng.getLatitude();
            p.Lon = latLng.getLongitude();
            MapState.getInstance().setCurrentPosition(getActivity(), p);
            clearMarkers();
        }
        mapView.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        removeReferences();
    }

    /**
     * Releases view-bound objects and destroys the MapView, since the retained fragment outlives
     * its view; the map is requested again when the next view is created.
     */
    private void removeReferences() {
        mDiskLruCache = null;
        mMemoryCache = null;
        mDrawer = null;
        historyPolyLine = null;
        startMarker = null;
        endMarker = null;
        iconFactory = null;
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }
        mapboxMap = null;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Changes MapBox map type
     *
     * @param type Map type, defines how map will look
     */
    @Override
    public void setMapType(int type) {
        // Before the map is ready this call has no effect and the mapType field is not changed;
        // onMapReady applies the field instead. Unknown type values leave the current style.
        if (mapboxMap != null) {
            switch (type) {
                case MapConstants.MAP_BOX_STYLE_LIGHT:
                    mapboxMap.setStyle("mapbox://styles/mapbox/light-v10");
                    break;
                case MapConstants.MAP_BOX_STYLE_SATELLITE:
                    mapboxMap.setStyle("mapbox://styles/mapbox/satellite-v9");
                    break;
                case MapConstants.MAP_BOX_STYLE_STREETS:
                    mapboxMap.setStyle("mapbox://styles/mapbox/streets-v11");
                    break;
                case MapConstants.MAP_BOX_STYLE_OUTDOOR:
                    mapboxMap.setStyle("mapbox://styles/mapbox/outdoors-v11");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Clears location history and returns the fragment to real-time status
     */
    @Override
    public void clearLocationHistory() {
        // Leaves route as an empty list rather than null and returns to normal mode; callers
        // redraw the map separately.
        mStatus = MapConstants.STATUS_NORMAL;
        mHistoryData = null;
        route = null;
        route = new PositionHistory.List();
    }

    @Override
    public void setLocationHistory(HistoryData historyData) {
        // If the map is not ready, showLocationHistory resets the status to normal, so the history
        // is not drawn later by onMapReady.
        mStatus = MapConstants.STATUS_LOCATION_HISTORY;
        mHistoryData = historyData;
        route = historyData.getRoute();
        showLocationHistory();
    }

    /**
     * Needs a ready map and a route with at least one point; it clears the map, draws the route as
     * a 2-pixel red line, puts start and end markers carrying the covered distance, then adds park
     * and arrow markers through rotateImages. Without a map or route the mode falls back to
     * normal.
     */
    private void showLocationHistory() {
        if (mapboxMap != null && route != null) {
            checkIfCacheIsUsable();

            mapboxMap.clear();

            mPoints = MapUtil.toMapBoxLatLang(route);

            // DRAW ROUTE
            PolylineOptions options = new PolylineOptions();
            options.addAll(mPoints);
            options.width(2);
            options.color(Color.RED);

            historyPolyLine = mapboxMap.addPolyline(options);

            startMarker = mapboxMap.addMarker(new MarkerOptions()
                    .position(mPoints.get(0))
                    .title(getString(R.string.covered_distance_message))
                    .snippet(String.format(getString(R.string.covered_distance), mHistoryData.getCoveredDistance()))
                    .icon(iconFactory.fromResource(R.drawable.markers_start)));

            endMarker = mapboxMap.addMarker(new MarkerOptions()
                    .position(mPoints.get(mPoints.size() - 1))
                    .title(getString(R.string.covered_distance_message))
                    .snippet(String.format(getString(R.string.covered_distance), mHistoryData.getCoveredDistance()))
                    .icon(iconFactory.fromResource(R.drawable.markers_end)));

            rotateImages();
        } else {
            mStatus = MapConstants.STATUS_NORMAL;
        }
    }

    /**
     * Method gets called every time a new RealTimeData items is
     * added to a specific tracker. We will draw arrow in
     * direction of the car relative to geographics north pole.
     */
    private void drawRealTime(int trackerId, List<LatLng> points, String title, String snippet, LatLng currentPos) {
        // Each segment start point gets an arrow marker whose icon is the cached bitmap for that
        // segment's rounded bearing. Segments whose bitmap is still missing are skipped, and so is
        // the point equal to currentPos, which already holds the car marker.
        if (points != null) {
            for (int i = 0; i < points.size() - 1; i++) {

                double bearing = MapUtil.getBearingMapBox(points.get(i), points.get(i + 1));
                // Round the bearing to a multiple of 3 degrees so that
                // fewer rotated images have to be created and cached.
                int adjBearing = (int) (3 * Math.round(bearing / 3));

                Bitmap bitmap = loadBitmap(adjBearing);

                LatLng p = points.get(i);

                if (bitmap != null && (p.getLatitude() != currentPos.getLatitude() || p.getLongitude() != currentPos.getLongitude())) {
                    // Arrows are grouped per tracker so that updateTrackerMarker can remove them
                    // before the next redraw.
                    List<Marker> markers = arrowMarkers.get(trackerId);
                    if (markers == null) {
                        markers = new ArrayList<>();
                        arrowMarkers.put(trackerId, markers);
                    }

                    try {
                        Icon icon = iconFactory.fromBitmap(bitmap);
                        Marker arrowMarker = mapboxMap.addMarker(new MarkerOptions()
                                .position(p)
                                .title(title)
                                .snippet(snippet)
                                .icon(icon));
                        markers.add(arrowMarker);
                    } catch (Exception ex) { // Null Pointer Exception when IconFactory is null
                    }
                }
            }
        }
    }

    /**
     * This method creates threads to rotate images
     * and updates them on UI thread
     */
    private void rotateImages() {
        executorService = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
        Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.speed_low);
        Bitmap bitmap = null;
        for (int i = 0; i < route.size() - 1; i++) {
            boolean isLast = i == route.size() - 2;
            // The bearing is truncated, not rounded to a multiple of 3, so history arrows use
            // different cache keys than the live arrows of drawFootPrint.
            int adjBearing = (int) route.get(i).Bearing;
            if (route.get(i).IsPark) {
                addParkMarker(route.get(i));
            } else if (route.get(i).DrawArrow) {
                synchronized (lock) {
                    bitmap = loadBitmap(adjBearing);
                }
            }
            if (isLast && route.get(i).DrawArrow) {
                if (bitmap == null) {
                    executorService.execute(new HistoryImageRotator(this, image, mPoints, adjBearing, true));
                } else {
                    drawArrowHead(mPoints);
                }
            } else if (isLast) {
                drawArrowHead(mPoints);
            } else if (route.get(i).DrawArrow && bitmap == null)
                executorService.execute(new HistoryImageRotator(this, image, mPoints, adjBearing, false));
        }
        // As in drawFootPrint, the UI thread waits for all rotations, and the queued cache and
        // draw messages are handled after this method returns.
        executorService.shutdown();
        try {
            executorService.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Adds one arrow marker for each route entry flagged DrawArrow whose bitmap is cached, with
     * speed in the title and the entry's date in the snippet. points must be at least as long as
     * route, because index i reads the point that belongs to route entry i.
     */
    private void drawArrowHead(List<LatLng> points) {
        for (int i = 0; i < route.size() - 1; i++) {
            if (route.get(i).DrawArrow) {
                double startLat = points.get(i).getLatitude();
                double startLng = points.get(i).getLongitude();
                double destLat = points.get(i + 1).getLatitude();
                double destLng = points.get(i + 1).getLongitude();
                // The key is route.Bearing truncated, as rotateImages cached it.
                double bearing = route.get(i).Bearing;
                Bitmap bitmap = loadBitmap((int) bearing);
                if (bitmap != null) {
                    Icon icon = iconFactory.fromBitmap(bitmap);
                    mapboxMap.addMarker(new MarkerOptions()
                            .position(points.get(i))
                            .title(String.format(getString(R.string.history_title), "" + route.get(i).Speed))
                            .snippet(String.format(getString(R.string.history_date), route.get(i).getFormattedDate()))
                            .icon(icon));
                }
            }
        }
    }

    /**
     * Hides and removes each tracker marker from the map but keeps the entries in markerMap, so
     * later lookups may find markers that are no longer shown.
     */
    private void clearMarkers() {
        if (markerMap != null)
            for (Map.Entry<Integer, Marker> entry : markerMap.entrySet()) {
                Marker marker = entry.getValue();
                marker.hideInfoWindow();
                marker.remove();
            }
    }

    @Override
    public void onTrackerSelected(int trackerId) {
        // markerMap is null after onStop; refreshMarkers recreates it before the loop below reads
        // it.
        if (markerMap == null) {
            refreshMarkers();
        }
        // Hide all info windows
        for (Map.Entry<Integer, Marker> entry : markerMap.entrySet()) {
            entry.getValue().hideInfoWindow();
        }

        // Only a tracker that has a marker moves the camera; the camera animates to it over 200 ms
        // and then opens its info window.
        Marker marker = markerMap.get(trackerId);
        if (marker != null) {
            if (this.mapboxMap != null) {
                CameraPosition position = new CameraPosition.Builder()
                        .target(marker.getPosition()).build();

                if (position != null) {
                    Log.i("Developer", position.target.getLongitude() + " getLongitude");
                    Log.i("Developer", position.target.getLatitude() + " getLatitude");
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(position);

                    if (cameraUpdate != null) {
                      mapboxMap.animateCamera(cameraUpdate, 200);
                        marker.showInfoWindow(mapboxMap, mapView);

                    }
                }
            }
        }
    }

    /**
     * Adds marker to mark the place where the car was parked
     */
    private void addParkMarker(PositionHistory position) {
        // The title is built by getParkTime from the park-time format string; the icon is the stop
        // drawable.
        mapboxMap.addMarker(new MarkerOptions()
                .position(new LatLng(position.Lat, position.Lon))
                .snippet(String.format(getString(R.string.history_date), position.getFormattedDate()))
                .title(position.getParkTime(getString(R.string.park_time)))
                .icon(iconFactory.fromResource(R.drawable.markers_stop)));
    }

    /**
     * Returns null when the map is not ready; otherwise a 4-pixel red line, twice the width of the
     * history route.
     */
    private Polyline addPolyLine(List<LatLng> points) {
        Polyline polyline = null;
        if (mapboxMap != null) {
            PolylineOptions options = new PolylineOptions();
            options.addAll(points);
            options.width(4);
            options.color(Color.RED);
            polyline = mapboxMap.addPolyline(options);
        }
        return polyline;
    }

    /**
     * Moves a tracker's car marker to the newest point of its track and refreshes its snippet with
     * that point's date and whole-number speed. When updatePolyline is set, it also replaces the
     * track line and redraws its arrows. Tracks with fewer than two points are ignored.
     */
    private void updateTrackerMarker(int trackerId, boolean updatePolyline, boolean centerIn) {
        if (markerMap == null) {
            refreshMarkers();
        }
        if (polylineMap == null) {
            polylineMap = new HashMap<>();
        }
        if (arrowMarkers == null) {
            arrowMarkers = new HashMap<>();
        }

        RealTimePosition.List updatePoints = TrackerTrackService.getTrackerTrack(trackerId);
        if (updatePoints != null && updatePoints.size() > 1) {
            if (markerMap != null) {
                Marker marker = markerMap.get(trackerId);
                // The last point of the track is taken as the current position.
                RealTimePosition p = updatePoints.get(updatePoints.size() - 1);
                LatLng pos = new LatLng(p.Lat, p.Lon);
                if (marker != null) {
                    // A tracker that sends new data is shown with the green icon, whatever its
                    // earlier status.
                    marker.setIcon(iconFactory.fromResource(R.drawable.car_green));
                    marker.setPosition(pos);
                    marker.setSnippet(String.format(getString(R.string.snippet),
                            p.getFormattedDate(), (int) (p.Speed)));
                    }
                if (updatePolyline) {
                    List<LatLng> mPoints = MapUtil.toMapBoxLatLang(updatePoints);
                    Polyline p1 = polylineMap.get(trackerId);
                    if (p1 != null) {
                        p1.remove();
                    }
                    Polyline polyline = addPolyLine(mPoints);
                    polylineMap.put(trackerId, polyline);

                    // Remove old markers
                    List<Marker> markers = arrowMarkers.get(trackerId);
                    if (markers != null) {
                        for (Marker m : markers) {
                            m.remove();
                        }
                    }

                    drawFootPrint(trackerId, pos, mPoints, getString(R.string.move_direction), "");
                }
            }
        }
    }

    @Override
    public void addRealTimeData(int id, boolean isPolyline, boolean centerCamera) {
        if (mStatus != MapConstants.STATUS_LOCATION_HISTORY) {
            updateTrackerMarker(id, isPolyline, centerCamera);
        }
    }

    @Override
    public int onBackPress() {
        // Check if we have to return to real time view
        if (mStatus == MapConstants.STATUS_LOCATION_HISTORY) {

            if (mapboxMap != null) {
                mapboxMap.clear();
            }
            // The memory cache is emptied but not set to null, so checkIfCacheIsUsable below takes
            // its third branch and reopens only the closed disk cache before the live markers are
            // redrawn.
            mMemoryCache.evictAll();
            mDiskLruCache.close();

            clearLocationHistory();
            checkIfCacheIsUsable();
            refreshMarkers();

            // HANDLED tells the caller that back was consumed by leaving history mode.
            // NOT_HANDLED means nothing was handled here.
            return HANDLED;
        }

        return NOT_HANDLED;
    }

    @Override
    public void onClickSecondButton(View view) {
        // Only the location FAB is handled; when GPS is off a toast is shown instead of enabling
        // location.
        if (view.getId() == R.id.fab_location_animation) {
            LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                Toast.makeText(getActivity(),
                        getActivity().getString(R.string.gps_not_on), Toast.LENGTH_SHORT)
                        .show();
            } else {
                toggleGps(true);
            }
        }
    }

    /**
     * Sticky delivery on the main thread means an event posted while this fragment was
     * unregistered, between onStop and onResume, arrives when it registers again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onTrackerDataChanged(final OnDataChanged data){
        // Removes every sticky event, of any type, so the same change is not delivered again on
        // the next register.
        EventBus.getDefault().removeAllStickyEvents();
        if(data.isChanged) {
            refreshMarkers();
        }
    }

    /**
     * Class created so we can use Pool Executor easier
     * Pass MapBoxFragment class to prevent possible memory leaks
     */
    static class HistoryImageRotator implements Runnable {
        Bitmap image;
        int adjBearing;
        boolean isLast;
        MyHandler handler;
        List<LatLng> mPoints;

        /**
         * The handler is created here on the calling UI thread, so its messages are handled on
         * that thread's looper.
         */
        public HistoryImageRotator(MapBoxFragment fragment, Bitmap image, List<LatLng> mPoints, int adjBearing, boolean isLast) {
            if (this.image == null) {
                this.image = image;
            }
            this.isLast = isLast;
            this.adjBearing = adjBearing;
            this.mPoints = mPoints;

            // handler is used for updating user interface
            handler = new MyHandler(fragment);
        }

        @Override
        public void run() {
            Log.d("bitmap", "process");

            // Rotate icon which we want to represent traveling direction be rotating bitmap.
            Matrix matrix = new Matrix();
            matrix.postRotate(adjBearing);
            Bitmap rotatedBitmap = Bitmap.createBitmap(
                    this.image, 0, 0, this.image.getWidth(), this.image.getHeight(),
                    matrix, true);

            // Messages from one thread stay in order, so this cache message is handled before the
            // draw message sent below.
            synchronized (lock) {
                // Add bitmap to cache
                String imageKey = String.valueOf(this.adjBearing);

                BitmapCacheValueHolder holder = new BitmapCacheValueHolder();
                holder.key = imageKey;
                holder.bitmap = rotatedBitmap;

                Message msg = new Message();
                msg.what = 2;
                msg.obj = holder;
                handler.sendMessage(msg);
            }

            if (this.isLast) {
                PositionHistoryValueHolder holder = new PositionHistoryValueHolder();
                holder.points = this.mPoints;
                // Send information to handle
                Message msg = new Message();
                msg.what = 1;
                msg.obj = holder;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Class created so we can use Pool Executor easier
     * Pass MapBoxFragment class to prevent possible memory leaks
     */
    class RealTimeImageRotator implements Runnable {
        Bitmap image;
        int adjBearing;
        boolean isLast;
        MyHandler handler;
        List<LatLng> mPoints;
        String title;
        String snippet;
        LatLng currentPos;
        int trackerId;

        public RealTimeImageRotator(MapBoxFragment fragment, int trackerId, List<LatLng> mPoints, Bitmap image,
                                    int adjBearing, boolean isLast, String title, String snippet, LatLng currentPos) {
            if (this.image == null) {
                this.image = image;
            }
            this.isLast = isLast;
            this.adjBearing = adjBearing;
            this.title = title;
            this.snippet = snippet;
            this.currentPos = currentPos;
            this.mPoints = mPoints;
            this.trackerId = trackerId;
            // handler is used for updating user interface
            handler = new MyHandler(fragment);
        }

        @Override
        public void run() {
            Log.d("bitmap", "process");

            // Rotate icon which we want to represent traveling direction be rotating bitmap.
            Matrix matrix = new Matrix();
            matrix.postRotate(adjBearing);
            Bitmap rotatedBitmap = Bitmap.createBitmap(
                    this.image, 0, 0, this.image.getWidth(), this.image.getHeight(),
                    matrix, true);

            // Add bitmap to cache
            synchronized (lock) {
                String imageKey = String.valueOf(this.adjBearing);

                BitmapCacheValueHolder holder = new BitmapCacheValueHolder();
                holder.key = imageKey;
                holder.bitmap = rotatedBitmap;

                Message msg = new Message();
                msg.what = 2;
                msg.obj = holder;
                handler.sendMessage(msg);
            }

            if (this.isLast) {
                RealTimeValueHolder holder = new RealTimeValueHolder(this.trackerId, this.mPoints, this.title, this.snippet, this.currentPos);
                Message msg = new Message();
                msg.what = 3;
                msg.obj = holder;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Used to pass position history values as parameters
     * to Handler
     */
    private static class PositionHistoryValueHolder {
        public List<LatLng> points;
    }

    /**
     * Used to pass trackerId, points and arrow parameters
     * to Handler
     */
    private static class RealTimeValueHolder {
        public int trackerId;
        public List<LatLng> points;
        public String title;
        public String snippet;
        public LatLng currentPos;

        public RealTimeValueHolder(int trackerId, List<LatLng> points, String title, String snippet, LatLng currentPos) {
            this.trackerId = trackerId;
            this.points = points;
            this.title = title;
            this.snippet = snippet;
            this.currentPos = currentPos;
        }
    }

    /**
     * Used to pass values needed when adding image to cache
     * to Handler
     */
    private static class BitmapCacheValueHolder {
        public Bitmap bitmap;
        public String key;
    }

    /**
     * This handler is responsible for communicating with
     * Main UI thread
     * <p>
     * Declare the Handler as a static class.
     * This  will not prevent memory leaks on it's own.
     * The object now holds a weak reference to the fragment though,
     * which in most cases (like this one) is enough.
     */
    private static class MyHandler extends Handler {
        WeakReference<MapBoxFragment> mFrag;

        public MyHandler(MapBoxFragment frag) {
            mFrag = new WeakReference<MapBoxFragment>(frag);
        }

        @Override
        public void handleMessage(Message msg) {
            MapBoxFragment frag = mFrag.get();

            if (frag != null) {
                if (msg.what == 1) {
                  frag.drawArrowHead(((PositionHistoryValueHolder) msg.obj).points);
                } else if (msg.what == 2) {
                  BitmapCacheValueHolder holder = (BitmapCacheValueHolder) msg.obj;
                  frag.addBitmapToMemoryCache(holder.key, holder.bitmap);
                } else if (msg.what == 3) {
                  RealTimeValueHolder holder = (RealTimeValueHolder) msg.obj;
                  frag.drawRealTime(holder.trackerId, holder.points, holder.title, holder.snippet, holder.currentPos);
                }
            }
        }
    }

    /**
     * Runs when the map is ready: stores it, applies the style and camera, creates iconFactory
     * (which every marker drawing needs), draws the current mode, then installs the marker-click
     * and info-window handlers.
     */
    protected OnMapReadyCallback mapReadyCallback = new OnMapReadyCallback() {
        @Override
        public void onMapReady(MapboxMap map) {
            mapboxMap = map;
            setMapType(mapType);
            if (cameraPosition != null) {
                mapboxMap.setCameraPosition(cameraPosition);

            }
            iconFactory = IconFactory.getInstance(getActivity());
            if (mStatus == MapConstants.STATUS_NORMAL) {
                refreshMarkers();
            } else if (mStatus == MapConstants.STATUS_LOCATION_HISTORY) {
                showLocationHistory();
            }
            // A click records the clicked tracker as the last tracker; returning false keeps the
            // default behaviour of selecting the marker and opening its info window.
            map.setOnMarkerClickListener(new MapboxMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    mapboxMap.deselectMarkers();
                    int trackerId = 0;
                    // Markers are compared by identity, so only car markers in markerMap give a
                    // tracker id; arrow and history markers leave it at 0.
                    for (Map.Entry<Integer, Marker> entry : markerMap.entrySet()) {
                        entry.getValue().hideInfoWindow();
                        if (entry.getValue() == marker)
                            trackerId = entry.getKey();
                    }
                    // 0 means the clicked marker is no tracker's, so the last tracker is left
                    // unchanged.
                    if (trackerId > 0)
                        new PrefManager(getActivity()).setLastTracker(trackerId);
                    return false;
                }
            });
            // Each info window is inflated fresh, showing the marker's title and snippet plus two
            // buttons that are visible only in normal mode.
            map.setInfoWindowAdapter(new MapboxMap.InfoWindowAdapter() {
                @Override
                public View getInfoWindow(final Marker marker) {
                    View view = getLayoutInflater(null).inflate(R.layout.mapbox_info_window, null);
                    TextView title = view.findViewById(R.id.title);
                    TextView snippet = view.findViewById(R.id.snippet);
                    Button historyButton = view.findViewById(R.id.button_history);
                    Button googleMapsButton = view.findViewById(R.id.button_go_to_location);
                    title.setText(marker.getTitle());
                    snippet.setText(marker.getSnippet());
                    historyButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The id comes from whichever tracker marker currently shows its
                            // window, not from the marker this view was built for.
                            int trackerId = getShownWindowTrackerId();
                            EventBus.getDefault().post(new OpenHistoryDialogEvent(trackerId));
                            mapboxMap.deselectMarkers();
                        }
                    });

                    googleMapsButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Locale.ENGLISH keeps a dot as the decimal separator in the
                            // coordinates so the URI stays parseable on devices with other
                            // locales.
                            String uri = String.format(Locale.ENGLISH, "http://maps.google.com/maps?daddr=%f,%f (%s)",
                                    marker.getPosition().getLatitude(), marker.getPosition().getLongitude(), "من تا حودرو");

                            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                            intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                            mapboxMap.deselectMarkers();
                            // First tries the Google Maps app directly; if it is missing, any app
                            // that can view the URI is used, and a toast is shown when none
                            // exists.
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException ex) {
                                try {
                                    Intent unrestrictedIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                                    startActivity(unrestrictedIntent);
                                } catch (ActivityNotFoundException e) {
                                    Toast.makeText(getActivity(), "گوگل مپز نصب نشده است", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    });

                    if (mStatus == MapConstants.STATUS_LOCATION_HISTORY) {
                        historyButton.setVisibility(View.GONE);
                        googleMapsButton.setVisibility(View.GONE);
                    } else {
                        historyButton.setVisibility(View.VISIBLE);
                        googleMapsButton.setVisibility(View.VISIBLE);
                    }
                    return view;
                }
            });
        }
    };

    /**
     * Returns the tracker id of a marker whose info window is shown, or 0 when none is shown; if
     * several are shown, the last one in map iteration order wins.
     */
    public int getShownWindowTrackerId() {
        int id = 0;
        for (Map.Entry<Integer, Marker> entry : markerMap.entrySet()) {
            Marker marker = entry.getValue();
            if (marker.isInfoWindowShown()) {
                id = entry.getKey();
            }
        }
        return id;
    }

    private void enableLocation(boolean enabled) {
    }

}
