/*
 * Shows tracker positions on a map in one of two modes. In normal mode each tracker gets a colored
 * car marker, its recent track and direction arrows. In history mode a stored route is drawn with
 * start, end, park and arrow markers, and a car marker can replay it. The map arrives
 * asynchronously from a child SupportMapFragment: onMapReady configures it and draws for the
 * current mStatus, later resumes redraw, and onPause and onStop release the map, markers and
 * caches. Arrow icons are one bitmap rotated per bearing on pool threads, passed back through
 * MyHandler into memory and disk caches keyed by the bearing, then placed from the main thread.
 */
package ir.selbeto.shared.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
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

import androidx.annotation.Nullable;
import androidx.collection.LruCache;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mikepenz.materialdrawer.Drawer;

import ir.selbeto.shared.R;
import ir.selbeto.shared.animation.FabIconChangeAnimation;
import ir.selbeto.shared.animation.GAnimationUtils;
import ir.selbeto.shared.animation.GMarkerAnimation;
import ir.selbeto.shared.animation.LatLngInterpolator;
import ir.selbeto.shared.dialog.AnimationSpeedDialog;
import ir.selbeto.shared.map.MapConstants;
import ir.selbeto.shared.map.MapWrapperLayout;
import ir.selbeto.shared.map.OnInfoWindowElemTouchListener;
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
import ir.selbeto.trackerservices.utils.AndroidUtilities;
import ir.selbeto.trackerservices.utils.FontUtils;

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

/**
 * A retained fragment whose fields, such as mapType, mStatus and argumentsRead, outlive
 * configuration changes while its view and map are rebuilt. The hosting MapsActivity drives mode
 * changes, tracker selection and live updates through the MapCallbacks methods.
 */
public class GoogleMapFragment extends Fragment implements OnMapReadyCallback, MapsActivity.MapCallbacks {
    /**
     * 1024 * 1024 * 15 = 15,728,640 bytes of disk space for rotated arrow bitmaps, stored as PNG
     * under the "arrows" subdirectory.
     */
    private static final int DISK_CACHE_SIZE = 1024 * 1024 * 15;
    private static final String DISK_CACHE_SUBDIR = "arrows";
    private static final String TAG = "GoogleMapFragment";
    /**
     * Static, so it is shared by every instance of the fragment; it guards cache lookups in
     * rotateImages and message posting in both rotator tasks.
     */
    private static final Object lock = new Object();
    /**
     * Car marker that replays the history route; onAnimationEnd removes it and recreates it at the
     * first route point so the replay can run again.
     */
    Marker animMarker;
    /**
     * Handler given to GMarkerAnimation; removing its callbacks and messages is how playback is
     * stopped in onPause, clearLocationHistory and playOrPauseAnimation.
     */
    Handler animationHandler;
    CameraPosition cameraPosition;
    Polyline historyPolyLine;
    MapWrapperLayout mapWrapperLayout;
    ExecutorService executorService;
    Marker startMarker;
    Marker endMarker;
    /**
     * History route as LatLng, built from route in showLocationHistory; its indexes match route's
     * so drawArrowHead can pair route.get(i) with points.get(i).
     */
    List<LatLng> mPoints;
    HistoryData mHistoryData;
    AnimationSpeedDialog.OnSpeedSet onSpeedSet;
    /**
     * On end, the start, end and car markers are rebuilt at their initial places so the route can
     * be replayed; on cancel only the playing flag is cleared, and animationPos is kept.
     */
    Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {

        public void onAnimationStart(Animator animation) {
            Log.d(TAG, "onAnimationStart");


        }

        public void onAnimationEnd(Animator animation) {
            Log.d(TAG, "onAnimationEnd");
            if (startMarker != null)
                startMarker.remove();
            if (endMarker != null)
                endMarker.remove();
            if (animMarker != null)
                animMarker.remove();
            // Markers are rebuilt only while still in history mode with a non-empty route, so
            // leaving history mode before the replay ends leaves nothing behind.
            if (mMap != null && mPoints != null && mPoints.size() > 0 && mStatus == MapConstants.STATUS_LOCATION_HISTORY) {
                startMarker = mMap.addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.markers_start))
                        .position(mPoints.get(0))
                        .title(getString(R.string.covered_distance_message))
                        .snippet(String.format(getString(R.string.covered_distance), mHistoryData.getCoveredDistance())));
                endMarker = mMap.addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.markers_end))
                        .position(mPoints.get(mPoints.size() - 1))
                        .title(getString(R.string.covered_distance_message))
                        .snippet(String.format(getString(R.string.covered_distance), mHistoryData.getCoveredDistance())));
                animMarker = mMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.car_blue))
                        .position(mPoints.get(0))
                        .title(getString(R.string.covered_distance_message))
                        .snippet(String.format(getString(R.string.covered_distance), mHistoryData.getCoveredDistance())));
            }
            isPlayingAnimation = false;
            // The next play starts from the first point.
            animationPos = null;
            // Clearing the shared animator set means onPause and removeReferences find null and do
            // not try to stop a finished animation.
            GMarkerAnimation.animatorSet = null;
            fabAnimation.animatePlay();
        }

        public void onAnimationCancel(Animator animation) {
            Log.d(TAG, "onAnimationCancel");
            isPlayingAnimation = false;
        }

        public void onAnimationRepeat(Animator animation) {
            Log.d(TAG, "onAnimationRepeat");
        }

    };
    /**
     * Read once from the arguments in onCreateView; setUpMap treats MAP_TYPE_NONE as normal map
     * plus traffic.
     */
    int mapType = GoogleMap.MAP_TYPE_NORMAL;
    SupportMapFragment mapFragment;
    /**
     * Chosen in AnimationSpeedDialog and reused for later plays; onBackPress resets it to 1.
     */
    int animationSpeed = 1;
    Drawer mDrawer;
    /**
     * Track line per TrackerId, updated in place by updateTrackerMarker instead of being redrawn.
     */
    Map<Integer, Polyline> polylineMap = new HashMap<>();
    /**
     * Arrow markers per TrackerId, kept so they can be removed before a tracker's arrows are
     * redrawn.
     */
    Map<Integer, List<Marker>> arrowMarkers = new HashMap<>();
    /**
     * Car marker per TrackerId; used to find the tracker behind a clicked marker or a shown info
     * window.
     */
    Map<Integer, Marker> markerMap = new HashMap<>();
    /**
     * Current mode: 1 = real time, 2 = location history.
     */
    private int mStatus = MapConstants.STATUS_NORMAL;
    private GoogleMap mMap;
    private DiskLruImageCache mDiskLruCache;
    private LruCache<String, Bitmap> mMemoryCache;
    private TextView historyTitle;
    private TextView historySnippet;
    private View historyWindow;
    private TextView infoTitle;
    private TextView infoSnippet;
    private Button infoButton;
    private Button goButton;
    private OnInfoWindowElemTouchListener infoButtonListener;
    private OnInfoWindowElemTouchListener goButtonListener;
    private ViewGroup infoWindow;
    /**
     * Because the instance is retained, onCreateView runs again after recreation; this flag stops
     * the arguments from overwriting a mode later set through setLocationHistory or
     * clearLocationHistory.
     */
    private boolean argumentsRead = false;
    /**
     * Location history data
     */
    private PositionHistory.List route;
    private AnimatorSet animatorSet;
    /**
     * Reset to true in each onCreateView so the first onResume after it skips redrawing and leaves
     * that to onMapReady.
     */
    private boolean isFirstStart = true;
    private boolean isPlayingAnimation = false;
    /**
     * Replay position returned by GMarkerAnimation.pause and handed back to playOrResume; null
     * means start from the first point.
     */
    private GMarkerAnimation.AnimInfo animationPos;
    private FabIconChangeAnimation fabAnimation;

    public GoogleMapFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param mType mMap type
     * @return A new instance of fragment GoogleMapFragment.
     */
    public static GoogleMapFragment newInstance(int mType, int status) {
        GoogleMapFragment fragment = new GoogleMapFragment();

        Bundle args = new Bundle();
        args.putInt("map_type", mType);
        args.putInt("status", status);

        fragment.setArguments(args);


        return fragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps this instance, and with it the mode and history data, across activity recreation.
        setRetainInstance(true);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_google_map, container, false);
        // The layout's root view must be a MapWrapperLayout, or this cast throws
        // ClassCastException.
        mapWrapperLayout = (MapWrapperLayout) view;

        // The host must be a MapsActivity; the drawer reference is dropped again in
        // removeReferences.
        mDrawer = ((MapsActivity) getActivity()).getDrawer();
        isFirstStart = true;

        Bundle args = getArguments();

        if (args != null) {
            if (!argumentsRead) {
                mapType = args.getInt("map_type", GoogleMap.MAP_TYPE_NORMAL);
                mStatus = args.getInt("status", MapConstants.STATUS_NORMAL);
                argumentsRead = true;
            }
        }

        // Zoom and centre come from MapState, which onPause fills, so the map reopens where the
        // user left it.
        int zoomLevel = MapState.getInstance().getZoomLevel(getActivity());
        Point p = MapState.getInstance().getCurrentPosition(getActivity());
        cameraPosition = CameraPosition.fromLatLngZoom(new LatLng(p.Lat, p.Lon), zoomLevel);

        // Only on first creation; otherwise the caches are created lazily by checkIfCacheIsUsable
        // when first used.
        if (savedInstanceState == null) {
            checkIfCacheIsUsable();
        }

        initToolbar();


        // Only requests the map; all drawing waits for onMapReady.
        setUpMapIfNeeded();


        return view;
    }


    private void initToolbar() {
    }


    private void initCache() {
        initMemoryCache();
        initDiskCache();
    }

    /**
     * Example: with 256 MB of heap, maxMemory is 262,144 KB and the cache holds 32,768 KB of
     * bitmaps, since sizeOf measures each entry in kilobytes.
     */
    private void initMemoryCache() {
        // Get max available VM memory, exceeding this amount will throw an
        // OutOfMemory exception. Stored in kilobytes as LruCache takes an
        // int in its constructor.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

        // Use 1/8th of the available memory for this memory cache.
        final int cacheSize = maxMemory / 8;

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
     * If building the cache through getContext throws, it is built once more with the activity's
     * application context.
     */
    private void initDiskCache() {
        try {
            mDiskLruCache = new DiskLruImageCache(getContext().getApplicationContext(), DISK_CACHE_SUBDIR, DISK_CACHE_SIZE, Bitmap.CompressFormat.PNG, 0);
        } catch (Exception ex) {
            mDiskLruCache = new DiskLruImageCache(getActivity().getApplicationContext(), DISK_CACHE_SUBDIR, DISK_CACHE_SIZE, Bitmap.CompressFormat.PNG, 0);
        }
    }

    /**
     * Runs on the main thread when MyHandler gets a what=2 message. A key already in memory or on
     * disk keeps its first bitmap, and the disk write is skipped while that cache is closed.
     */
    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        checkIfCacheIsUsable();
        if (getBitmapFromMemCache(key) == null)
            mMemoryCache.put(key, bitmap);
        if (!mDiskLruCache.isClosed())
            if (!mDiskLruCache.containsKey(key))
                mDiskLruCache.put(key, bitmap);

    }

    /**
     * Creates whichever cache is missing: both together, or the memory cache first, or else the
     * disk cache when it is absent or closed, as onBackPress leaves it.
     */
    private void checkIfCacheIsUsable() {
        if (mMemoryCache == null && mDiskLruCache == null) {
            initCache();
            return;
        }
        if (mMemoryCache == null) {
            initMemoryCache();
        } else if (mDiskLruCache == null || (mDiskLruCache != null && mDiskLruCache.isClosed())) {
            initDiskCache();
        }
    }

    /**
     * May create the caches first, so callers can use it before onCreateView has set them up.
     */
    public Bitmap getBitmapFromMemCache(String key) {
        if (mMemoryCache == null) {
            checkIfCacheIsUsable();
        }
        return mMemoryCache.get(key);
    }

    /**
     * The key is the bearing as decimal text, e.g. 45 gives "45". Memory is checked first, and a
     * disk hit is copied into memory. Null tells the caller that a rotator task must still produce
     * the bitmap.
     */
    public Bitmap loadBitmap(int adjBearing) {
        checkIfCacheIsUsable();

        String imageKey = String.valueOf(adjBearing);
        Bitmap bitmap = getBitmapFromMemCache(imageKey);
        if (bitmap != null) {
            return bitmap;
        }

        bitmap = mDiskLruCache.getBitmap(imageKey);

        if (bitmap != null) {
            mMemoryCache.put(imageKey, bitmap);
            return bitmap;
        }
        return null;
    }

    /**
     * Reuses a child map fragment tagged "google_map_frag" if one exists, otherwise adds a new one
     * to map_fragment_container; getMapAsync then calls onMapReady once the map is ready.
     */
    public void setUpMapIfNeeded() {
        if (mMap == null) {
            mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentByTag("google_map_frag");
            if (mapFragment == null) {
                mapFragment = new SupportMapFragment();
                getChildFragmentManager().beginTransaction().
                        replace(R.id.map_fragment_container, mapFragment).commit();

            }

            mapFragment.getMapAsync(this);
        }
    }

    public void onStart() {
        super.onStart();

        initStart();

    }

    /**
     * The FAB belongs to the activity layout; it is shown only in history mode, where it plays and
     * pauses the replay.
     */
    private void initStart() {
        FloatingActionButton fab = getActivity().findViewById(R.id.fab_location_animation);
        fabAnimation = new FabIconChangeAnimation(fab);
        if (mStatus == MapConstants.STATUS_LOCATION_HISTORY)
            fab.setVisibility(View.VISIBLE);
        else
            fab.setVisibility(View.GONE);
    }

    public void onResume() {
        super.onResume();
        // onResume runs many times, so the check prevents double registration; onStop unregisters.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        initResume();

    }

    /**
     * Skips the first resume after view creation, which onMapReady covers. Later, a live map is
     * redrawn for the current mode; since onPause drops mMap, the usual path is to request a new
     * map.
     */
    private void initResume() {
        if (!isFirstStart)

            if (mMap != null) {
                if (mStatus == MapConstants.STATUS_NORMAL) {
                    mMap.clear();

                    clearLocationHistory();

                    refreshMarkers();
                } else if (mStatus == MapConstants.STATUS_LOCATION_HISTORY) {
                    showLocationHistory();
                }
            } else
                setUpMapIfNeeded();
        isFirstStart = false;

    }

    /**
     * Removes the child map fragment, saves the camera to MapState, stops any running replay and
     * drops the map reference, so the next resume starts from a new map.
     */
    public void onPause() {
        super.onPause();

        if (mapFragment != null)
            getChildFragmentManager().beginTransaction().remove(mapFragment).commit();

        if (mMap != null) {
            cameraPosition = mMap.getCameraPosition();
            // The zoom is stored as an int, so 15.7 is restored as 15.
            MapState.getInstance().setZoomLevel(getActivity(), (int) mMap.getCameraPosition().zoom);
            LatLng p = mMap.getCameraPosition().target;
            Point point = new Point();
            point.Lat = p.latitude;
            point.Lon = p.longitude;
            MapState.getInstance().setCurrentPosition(getActivity(), point);

        }
        if (isPlayingAnimation) {
            if (GMarkerAnimation.animatorSet != null) {
                // Listeners are removed before end() so ending the set fires no callbacks into the
                // fragment.
                GMarkerAnimation.animatorSet.removeAllListeners();
                GMarkerAnimation.animatorSet.end();
                GMarkerAnimation.animatorSet.cancel();

                GMarkerAnimation.animatorSet = null;
            }

            if (animationHandler != null) {
                animationHandler.removeCallbacksAndMessages(null);

                animationHandler = null;
            }
            if (mMap != null) {
                mMap.clear();

            }
            isPlayingAnimation = false;

        }

        if (mMap != null)
            mMap = null;


    }

    /**
     * Stops pending rotator tasks, clears the map and closes the disk cache. The three marker maps
     * are set to null, and refreshMarkers or updateTrackerMarker recreate them on next use.
     */
    public void onStop() {


        if (executorService != null && !executorService.isTerminated()) {
            executorService.shutdownNow();

            executorService = null;
        }

        if (mMap != null) {
            mMap.clear();
            mMap = null;
        }

        if (historyPolyLine != null) {
            historyPolyLine.remove();
            historyPolyLine = null;
        }
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
        if (markerMap != null) {
            markerMap.clear();
            markerMap = null;
        }
        if (arrowMarkers != null) {
            arrowMarkers.clear();
            arrowMarkers = null;
        }
        if (polylineMap != null) {
            polylineMap.clear();
            polylineMap = null;
        }
        if (mMemoryCache != null) {
            mMemoryCache.evictAll();
        }
        if (mDiskLruCache != null) {
            mDiskLruCache.close();

            mDiskLruCache = null;
        }

        EventBus.getDefault().unregister(this);

        super.onStop();
    }

    public void onDestroyView() {
        super.onDestroyView();

        removeReferences();
    }

    /**
     * Drops view and map references when the view is destroyed; mapWrapperLayout is detached from
     * the map and marker before its own reference goes.
     */
    private void removeReferences() {
        this.mDiskLruCache = null;
        this.mMemoryCache = null;
        this.mDrawer = null;
        this.historyWindow = null;
        historyTitle = null;
        historyPolyLine = null;
        historySnippet = null;
        infoButton = null;
        infoButtonListener = null;
        infoSnippet = null;
        infoWindow = null;
        infoTitle = null;
        goButton = null;
        this.goButtonListener = null;
        this.startMarker = null;
        this.endMarker = null;
        mapWrapperLayout.init(null, 0);
        mapWrapperLayout.setMarkerWithInfoWindow(null, null);
        mapWrapperLayout = null;

        this.mMap = null;

        if (GMarkerAnimation.animatorSet != null) {
            GMarkerAnimation.animatorSet.cancel();
            GMarkerAnimation.animatorSet = null;
        }
        animationPos = null;
        onSpeedSet = null;
        isPlayingAnimation = false;
    }

    /**
     * When a map and car marker exist and nothing is playing, it plays. The first play shows the
     * speed dialog and starts from its callback; later plays reuse the chosen speed. In every
     * other case, including while playing, it pauses and keeps the position for resuming.
     */
    private void playOrPauseAnimation() {
        Log.i(TAG, "step1");
        if (mMap != null && animMarker != null && !isPlayingAnimation) {
            Log.i(TAG, "step2");
            if (onSpeedSet == null) {
                Log.i(TAG, "step3");
                onSpeedSet = new AnimationSpeedDialog.OnSpeedSet() {
                    @Override
                    public void speed(int sp) {
                        animationSpeed = sp;


                        animationHandler = new Handler();

                        GMarkerAnimation.playOrResume(getActivity(), animMarker, route, animationSpeed, new LatLngInterpolator.Spherical(), animatorListener, animationHandler, animationPos, mMap);


                        isPlayingAnimation = true;

                        fabAnimation.animatePause();
                    }
                };
                AnimationSpeedDialog speedDialog = new AnimationSpeedDialog(getActivity(), onSpeedSet);
                speedDialog.show();
            } else {
                Log.i(TAG, "step4");
                // Pending callbacks of the previous handler are removed before a new handler
                // replaces it.
                if (animationHandler != null)
                    animationHandler.removeCallbacksAndMessages(null);
                animationHandler = new Handler();
                GMarkerAnimation.playOrResume(getActivity(), animMarker, route, animationSpeed, new LatLngInterpolator.Spherical(), animatorListener, animationHandler, animationPos, mMap);
                isPlayingAnimation = true;
                fabAnimation.animatePause();
            }
        } else {
            Log.i(TAG, "step5");
            // The position GMarkerAnimation.pause returns is what the next play resumes from.
            animationPos = GMarkerAnimation.pause(animationHandler);
            isPlayingAnimation = false;
            fabAnimation.animatePlay();

        }


    }

    /**
     * Configures a map that has just arrived: type and traffic, camera, my-location layer, the two
     * info-window layouts and their buttons, and the marker click handling.
     */
    private void setUpMap() {
        if (mMap != null) {
            MapsInitializer.initialize(getActivity());


            mMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                @Override
                public boolean onMyLocationButtonClick() {
                    // Only warns when GPS is off; returning false keeps the default my-location
                    // button behavior.
                    if (!MapUtil.isGpsOn(getContext())) {
                        Toast.makeText(getContext(), getString(R.string.gps_not_on), Toast.LENGTH_SHORT).show();
                    }
                    return false;
                }
            });
            // Type 0 selects the normal map with traffic enabled
            if (mapType == GoogleMap.MAP_TYPE_NONE) {
                Log.i(TAG, "setMapType");
                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

                mMap.setTrafficEnabled(true);
            } else {
                mMap.setTrafficEnabled(false);
                mMap.setMapType(mapType);
            }

            mMap.getUiSettings().setMapToolbarEnabled(false);
            if (cameraPosition != null)
                mMap.moveCamera(CameraUpdateFactory
                        .newCameraPosition(cameraPosition));
            // The my-location layer needs ACCESS_FINE_LOCATION, so it is enabled only when that
            // permission is granted.
            if (ContextCompat.checkSelfPermission(getActivity(),
                    android.Manifest.permission.ACCESS_FINE_LOCATION) ==

                    PackageManager.PERMISSION_GRANTED)
                mMap.setMyLocationEnabled(true);

            // One view, reused as the info window for every marker in history mode.
            historyWindow = getLayoutInflater(null).inflate(R.layout.history_window, null);
            historyTitle = historyWindow.findViewById(R.id.title);
            historySnippet = historyWindow.findViewById(R.id.snippet);


            // MapWrapperLayout initialization
            // 39 - default marker height
            // 20 - offset between the default InfoWindow bottom edge and mapWrapperLayout view
            mapWrapperLayout.init(mMap, getPixelsFromDp(getContext(), 59));


            // We want to reuse the info window for all the markers,
            // so let's create only one class member instance
            this.infoWindow = (ViewGroup) getLayoutInflater(null).inflate(R.layout.google_map_info_window, null);
            this.infoTitle = infoWindow.findViewById(R.id.title);
            this.infoSnippet = infoWindow.findViewById(R.id.snippet);
            this.infoButton = infoWindow.findViewById(R.id.button_history);
            this.goButton = infoWindow.findViewById(R.id.button_go_to_location);
            FontUtils.setNormalTypeFace(getActivity(), this.infoTitle, true);
            FontUtils.setLightTypeFace(getActivity(), this.infoSnippet, true);
            FontUtils.setNormalTypeFace(getActivity(), this.infoButton, true);
            FontUtils.setNormalTypeFace(getActivity(), this.goButton, true);
            FontUtils.setNormalTypeFace(getActivity(), this.historyTitle, false);
            FontUtils.setNormalTypeFace(getActivity(), this.historySnippet, false);

            // Setting custom OnTouchListener which deals with the pressed state
            // so it shows up
            this.infoButtonListener = new OnInfoWindowElemTouchListener(infoButton) {
                @Override
                protected void onClickConfirmed(View v, Marker marker) {
                    int id = getShownWindowTrackerId();
                    EventBus.getDefault().post(new OpenHistoryDialogEvent(id));

                }
            };

            infoButton.setOnTouchListener(infoButtonListener);

            // Builds a directions URI to the marker. Locale.ENGLISH keeps a dot as the decimal
            // separator on any device locale, e.g. 35.7, 51.4 gives "daddr=35.700000,51.400000
            // (label)". The maps app is tried first, then any app that views the URI, and if
            // neither exists a toast is shown.
            this.goButtonListener = new OnInfoWindowElemTouchListener(goButton) {
                @Override
                protected void onClickConfirmed(View v, Marker marker) {

                    if (marker != null) {
                        String uri = String.format(Locale.ENGLISH, "http://maps.google.com/maps?daddr=%f,%f (%s)",
                                marker.getPosition().latitude, marker.getPosition().longitude, getString(R.string.to_my_car));
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                        intent.setClassName("com.google.android.apps.maps",
                                "com.google.android.maps.MapsActivity");
                        try {
                            startActivity(intent);

                        } catch (ActivityNotFoundException ex) {

                            try {
                                Intent unrestrictedIntent = new Intent(
                                        android.content.Intent.ACTION_VIEW,
                                        Uri.parse(uri));
                                startActivity(unrestrictedIntent);
                            } catch (ActivityNotFoundException innerEx) {
                                Toast.makeText(getActivity(), "گوگل مپز نصب نشده است", Toast.LENGTH_LONG)
                                        .show();
                            }

                        }
                    }
                }


            };

            goButton.setOnTouchListener(goButtonListener);
            // getInfoWindow returns null, so the default frame wraps getInfoContents. In normal
            // mode the shared infoWindow is filled for the marker and registered with
            // mapWrapperLayout so its buttons get touches; history mode uses the plain title and
            // snippet view. Any exception leads to a null return and the default contents.
            this.mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                @Override
                public View getInfoWindow(Marker marker) {
                    return null;
                }

                @Override
                public View getInfoContents(Marker marker) {
                    try {
                        if (mStatus == MapConstants.STATUS_NORMAL) {
                            // Setting up the infoWindow with current's marker info
                            GoogleMapFragment.this.infoTitle.setText(marker.getTitle());
                            GoogleMapFragment.this.infoSnippet.setText(marker.getSnippet());
                            GoogleMapFragment.this.infoButtonListener.setMarker(marker);
                            GoogleMapFragment.this.goButtonListener.setMarker(marker);

                            // We must call this to set the current marker and infoWindow references
                            // to the MapWrapperLayout
                            mapWrapperLayout.setMarkerWithInfoWindow(marker, infoWindow);
                            return infoWindow;
                        } else {
                            historyTitle.setText(marker.getTitle());
                            historySnippet.setText(marker.getSnippet());
                            return historyWindow;
                        }
                    } catch (Exception ignored) {

                    }
                    return null;
                }
            });

            // Below zoom 12 a click flies to zoom 17 on the marker, saves the tracker as the last
            // one and returns true, which suppresses the info window. At zoom 12 or more it
            // returns false and the default handling applies. Example: zoom 10 animates to 17;
            // zoom 14 does not.
            this.mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    int zoomLevel = 17;
                    if (mMap == null)
                        return false;
                    if (mMap.getCameraPosition() == null)
                        return false;
                    float zoom = mMap.getCameraPosition().zoom;
                    if (zoom < 12) {

                        CameraPosition camPos = new CameraPosition.Builder()
                                .target(marker.getPosition())
                                .zoom(zoomLevel)
                                .build();
                        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(camPos));
                        // Finds the tracker by searching markerMap's values, since the map is
                        // keyed by id and not by marker.
                        int id = 0;
                        for (Map.Entry<Integer, Marker> entry : markerMap.entrySet())
                            if (entry.getValue().equals(marker))
                                id = entry.getKey();
                        // 0 means the clicked marker is no tracker's, so nothing is saved.
                        if (id > 0) {
                            new PrefManager(getActivity()).setLastTracker(id);
                        }

                        return true;
                    }
                    return false;
                }
            });
        }

    }

    /**
     * Returns the TrackerId whose marker shows its info window, or 0 when none does; if several
     * show one, the last in HashMap iteration order wins.
     */
    private int getShownWindowTrackerId() {
        int id = 0;
        for (Map.Entry<Integer, Marker> entry : markerMap.entrySet()) {

            if (entry.getValue().isInfoWindowShown()) {
                id = entry.getKey();
            }

        }
        return id;
    }

    /**
     * Recreates any marker maps onStop set to null, even in history mode, so callers can use them
     * afterwards. In normal mode it clears the map and draws every tracker with a positive
     * TrackerId: a green or yellow car for those send statuses, red otherwise.
     */
    private void refreshMarkers() {
        if (markerMap == null)
            markerMap = new HashMap<>();
        if (arrowMarkers == null)
            arrowMarkers = new HashMap<>();
        if (polylineMap == null)
            polylineMap = new HashMap<>();
        if (mStatus != MapConstants.STATUS_NORMAL)
            return;
        if (mMap != null) {
            // Clearing the map removes the old lines too, so the stale Polyline objects are
            // dropped.
            mMap.clear();
            // The cleared lines go too, so each track gets a new one.
            polylineMap.clear();
        }


        List<Tracker> trackers = TrackerService.getInstance(getActivity()).getTrackers();
        for (final Tracker tracker : trackers) {
            if (tracker.TrackerId > 0) {


                int icon;
                int status = tracker.getSendStatus();
                switch (status) {
                    case Tracker.STATUS_GREEN:
                        icon = R.drawable.car_green;
                        break;
                    case Tracker.STATUS_YELLOW:
                        icon = R.drawable.car_yellow;
                        break;
                    default:
                        icon = R.drawable.car_red;
                }


                addTrackerMarker(tracker, icon, TrackerTrackService.getTrackerTrack(tracker.TrackerId));

            }


        }
    }

    /**
     * Skips trackers with no map, no position, or a latitude or longitude of exactly 0. A track
     * line and arrows are added only when the track has at least two points.
     */
    private void addTrackerMarker(Tracker tracker, int icon, RealTimePosition.List track) {
        String snippet = tracker.getFormattedDate();
        if (mMap == null || tracker.Position == null || tracker.Position.Lat == 0 || tracker.Position.Lon == 0)
            return;


        LatLng p = new LatLng(tracker.Position.Lat, tracker.Position.Lon);
        Marker marker = mMap.addMarker(new MarkerOptions().
                position(p).
                title(tracker.Title)
                .icon(BitmapDescriptorFactory.fromResource(icon))
                .snippet(snippet));
        markerMap.put(tracker.TrackerId, marker);

        if (track != null && track.size() > 1 && mMap != null) {

            List<LatLng> rawList = MapUtil.toGoogleLatLang(track);


            Polyline polyline = addPolyLine(rawList);

            if (polyline != null) {
                if (polylineMap == null)
                    polylineMap = new HashMap<>();
                polylineMap.put(tracker.TrackerId, polyline);
            }

            drawFootPrint(tracker.TrackerId, p, rawList, getString(R.string.move_direction), "");


        }
    }

    @Nullable
    private Polyline addPolyLine(List<LatLng> list) {
        Polyline polyline = null;
        if (mMap != null) {
            PolylineOptions rectLine = new PolylineOptions();

            rectLine.addAll(list);
            rectLine.width(4);
            rectLine.geodesic(true);
            rectLine.color(Color.RED);
            rectLine.clickable(false);


            polyline = mMap.addPolyline(rectLine);
        }
        return polyline;
    }

    /**
     * Live update for one tracker from its cached track. The marker moves to the last point, turns
     * green and shows date and speed (42.9 shows as 42). The camera pans only when GAnimationUtils
     * says it should. With drawTrack the line is updated or created, and the arrows are replaced.
     * A track under two points changes nothing.
     */
    private void updateTrackerMarker(int trackerId, boolean drawTrack, boolean moveCamera) {
        if (mMap != null) {
            // With markerMap missing, refreshMarkers rebuilds all trackers; in history mode it
            // only recreates empty maps.
            if (markerMap == null)
                refreshMarkers();
            if (polylineMap == null)
                polylineMap = new HashMap<>();
            if (arrowMarkers == null)
                arrowMarkers = new HashMap<>();


            RealTimePosition.List track = TrackerTrackService.getTrackerTrack(trackerId);
            if (track == null || track.size() <= 1)
                return;


            if (markerMap != null) {

                Marker tm = markerMap.get(trackerId);


                RealTimePosition p = track.get(track.size() - 1);
                LatLng latLng = new LatLng(p.Lat, p.Lon);
                if (tm != null) {
                    tm.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.car_green));
                    tm.setPosition(latLng);
                    tm.setSnippet(String.format(getString(R.string.snippet), p.getFormattedDate(), (int) p.Speed));
                    try {
                        // showInfoWindow can throw IllegalStateException, which is ignored so the
                        // rest of the update still runs.
                        tm.showInfoWindow();
                    } catch (IllegalStateException ex) {

                    }

                    if (moveCamera) {
                        if (GAnimationUtils.shouldMoveMap(mMap, tm, AndroidUtilities.getScreenSize((MapsActivity) getActivity()))) {
                            LatLng center = tm.getPosition();
                           mMap.animateCamera(CameraUpdateFactory.newLatLng(center));

                        }
                    }
                }
                if (drawTrack) {
                    List<LatLng> rawList = MapUtil.toGoogleLatLang(track);

                    Polyline polyline = polylineMap.get(trackerId);

                    if (polyline != null) {
                        polyline.setPoints(rawList);
                    } else {
                        polyline = addPolyLine(rawList);
                        polylineMap.put(trackerId, polyline);

                    }

                    // Old arrows are removed from the map before drawFootPrint draws the new set.
                    List<Marker> markers = arrowMarkers.get(trackerId);
                    if (markers != null) {
                        for (Marker marker : markers) {
                            marker.remove();
                        }
                    }


                    drawFootPrint(trackerId, latLng, rawList, getString(R.string.move_direction), "");
                }

            }
        }
    }


    /**
     * This method takes DP value and converts it to PX in regard to screen density
     *
     * @param context application context
     * @param dp      dp value
     * @return value in pixels
     */
    public static int getPixelsFromDp(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * In normal mode clearLocationHistory also hides the FAB and resets history state before
     * trackers are drawn; in history mode the stored route is drawn.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        setUpMap();
        if (mStatus == MapConstants.STATUS_NORMAL) {
            if (mMap != null) {
                mMap.clear();
            }

            clearLocationHistory();


            refreshMarkers();
        } else if (mStatus == MapConstants.STATUS_LOCATION_HISTORY) {
            showLocationHistory();

        }
    }

    /**
     * Uses the same mapping as setUpMap, where MAP_TYPE_NONE means a normal map with traffic;
     * without a map the call does nothing.
     */
    @Override
    public void setMapType(int type) {
        if (mMap != null)
            if (type == GoogleMap.MAP_TYPE_NONE) {
                Log.i(TAG, "setMapType");
                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

                mMap.setTrafficEnabled(true);
            } else {
                mMap.setTrafficEnabled(false);
                mMap.setMapType(type);
            }
    }

    /**
     * Returns to normal mode, hides the FAB and stops playback callbacks. Route becomes an empty
     * list, not null, so later readers see size 0. History markers are removed only when a history
     * line was drawn.
     */
    public void clearLocationHistory() {
        mStatus = MapConstants.STATUS_NORMAL;
        FloatingActionButton fab = getActivity().findViewById(R.id.fab_location_animation);
        fab.setVisibility(View.GONE);

        mHistoryData = null;
        route = null;
        if (animationHandler != null)
            animationHandler.removeCallbacksAndMessages(null);
        animationHandler = null;


        route = new PositionHistory.List();
        if (mMap != null) {
            if (historyPolyLine != null) {
                historyPolyLine.remove();
                if (startMarker != null)
                    startMarker.remove();
                if (endMarker != null)
                    endMarker.remove();
                if (animMarker != null)
                    animMarker.remove();
            }
        }
    }

    /**
     * The route is read from the first to the last point, so it needs at least one entry. Without
     * a map, drawing waits until onMapReady or a resume finds history mode.
     */
    @Override
    public void setLocationHistory(HistoryData data) {
        this.mHistoryData = data;
        route = data.getRoute();
        mStatus = MapConstants.STATUS_LOCATION_HISTORY;
        showLocationHistory();
    }

    /**
     * Clears the map and draws the route: a 2 px red line, start and end markers and the car
     * marker at the start, then arrows and park markers through rotateImages. It also resets the
     * FAB to its play icon and pans to the start.
     */
    private void showLocationHistory() {


        if (mMap != null && mStatus == MapConstants.STATUS_LOCATION_HISTORY) {
            checkIfCacheIsUsable();

            mMap.clear();

            // Same length and order as route, which drawArrowHead relies on.
            mPoints = MapUtil.toGoogleLatLang(route);


            PolylineOptions rectLine = new PolylineOptions();

            rectLine.addAll(mPoints);
            rectLine.width(2);
            rectLine.geodesic(true);
            rectLine.color(Color.RED);
            rectLine.clickable(true);
            rectLine.geodesic(true);

            historyPolyLine = mMap.addPolyline(rectLine);


            startMarker = mMap.addMarker(new MarkerOptions().position(mPoints.get(0))
                    .title(getString(R.string.covered_distance_message))
                    .snippet(String.format(getString(R.string.covered_distance), mHistoryData.getCoveredDistance()))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.markers_start)));
            endMarker = mMap.addMarker(new MarkerOptions()
                    .title(getString(R.string.covered_distance_message))
                    .snippet(String.format(getString(R.string.covered_distance), mHistoryData.getCoveredDistance()))
                    .position(mPoints.get(mPoints.size() - 1))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.markers_end)));


            animMarker = mMap.addMarker(new MarkerOptions().position(mPoints.get(0))
                    .title(getString(R.string.covered_distance_message))
                    .snippet(String.format(getString(R.string.covered_distance), mHistoryData.getCoveredDistance()))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.car_blue)));

            rotateImages();

            FloatingActionButton fab = getActivity().findViewById(R.id.fab_location_animation);
            fab.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_play_arrow_24dp));

            fab.setVisibility(View.VISIBLE);
            mMap.animateCamera(CameraUpdateFactory.newLatLng(animMarker.getPosition()));


            isPlayingAnimation = false;

        }


    }

    /**
     * Queues a RealTimeImageRotator for each segment whose bearing is not cached. The last
     * segment's task is flagged so it also posts the drawing of the arrows; if that bearing is
     * already cached, drawRealTime runs at once. Called on the main thread, the method waits for
     * the rotations, but caching and drawing run later as MyHandler messages.
     */
    private void drawFootPrint(final int trackerId, final LatLng currentPos, final List<LatLng> points, final String title, final String snippet) {

        // A new pool per call, stored in the field that onStop shuts down; its size is the
        // processor count.
        executorService = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());

        // Unrotated arrow shared read-only by all tasks of this call.
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.speed_low);


        boolean isLast;
        for (int i = 0; i < points.size() - 1; i++) {

            isLast = i == points.size() - 2;

            // Bearings are rounded to multiples of 3 degrees to limit the number of cached arrows
            int adjBearing = (int) (Math.round(MapUtil.getBearingGoogleMap(points.get(i), points.get(i + 1)) / 3.0) * 3);
            // Example: a bearing of 46.4 gives 15.47 after dividing by 3, rounded to 15, so key
            // 45; 47.0 gives 15.67, rounded to 16, so key 48.
            Bitmap cachedIcon = loadBitmap(adjBearing);
            if (isLast && cachedIcon == null)
                executorService.execute(new RealTimeImageRotator(GoogleMapFragment.this, trackerId, points, icon, adjBearing, true, title, snippet, currentPos));
            else if (cachedIcon == null)
                executorService.execute(new RealTimeImageRotator(GoogleMapFragment.this, trackerId, points, icon, adjBearing, false, title, snippet, currentPos));
            else if (isLast) {
                drawRealTime(trackerId, points, title, snippet, currentPos);


            }


        }


        // shutdown lets queued tasks finish; awaiting Long.MAX_VALUE nanoseconds waits until they
        // have all run, and an interrupt ends the wait early.
        executorService.shutdown();

        try {
            executorService.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
        } catch (InterruptedException ignored) {

        }


    }

    /**
     * History arrows use each point's stored Bearing truncated to int (123.9 gives 123), not
     * rounded to 3 degrees. Park points get a stop marker, and uncached arrow bearings get a
     * HistoryImageRotator. On the last segment drawArrowHead runs now, or after a flagged task
     * caches the missing bitmap. Routes under two points draw nothing.
     */
    private void rotateImages() {
        executorService = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());

        Bitmap cachedIcon = null;
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.speed_low);
        boolean isLast;
        for (int i = 0; i < route.size() - 1; i++) {
            isLast = i == route.size() - 2;

            int adjBearing = (int) route.get(i).Bearing;
            if (route.get(i).IsPark) {
                addParkMarker(route.get(i));
            } else if (route.get(i).DrawArrow)
                synchronized (lock) {
                    // The lookup holds the same lock the rotators use when posting their cache
                    // messages.
                    cachedIcon = loadBitmap(adjBearing);
                }
            if (isLast && route.get(i).DrawArrow) {
                if (cachedIcon == null)
                    executorService.execute(new HistoryImageRotator(GoogleMapFragment.this, icon, mPoints, adjBearing, true));
                else
                    drawArrowHead(mPoints);

            } else if (isLast) {
                drawArrowHead(mPoints);
            } else if (route.get(i).DrawArrow && cachedIcon == null)
                executorService.execute(new HistoryImageRotator(GoogleMapFragment.this, icon, mPoints, adjBearing, false));


        }
        executorService.shutdown();

        try {
            executorService.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
        } catch (InterruptedException ignored) {

        }

    }

    /**
     * Adds a centered arrow at each DrawArrow point, titled with its speed and dated in the
     * snippet; points must be at least as long as route.
     */
    private void drawArrowHead(List<LatLng> points) {
        for (int i = 0; i < route.size() - 1; i++) {


            if (route.get(i).DrawArrow) {
                double lat = points.get(i).latitude;
                double lng = points.get(i).longitude;
                double lat2 = points.get(i + 1).latitude;
                double lng2 = points.get(i + 1).longitude;
                // The key is the point's own bearing, truncated as rotateImages cached it. An
                // arrow is drawn only if a bitmap for that angle is already cached, so uncached
                // angles are silently skipped.
                int b = (int) route.get(i).Bearing;

                Bitmap cachedIcon = loadBitmap(b);

                if (cachedIcon != null)
                    mMap.addMarker(new MarkerOptions().position(points.get(i))
                            .title(String.format(getString(R.string.history_title), "" + route.get(i).Speed)).snippet(String.format(getString(R.string.history_date), route.get(i).getFormattedDate()))
                            .icon(BitmapDescriptorFactory.fromBitmap(cachedIcon)).anchor(0.5f, 0.5f));
            }
        }
    }

    /**
     * A centered stop marker at the park point, titled with the park time.
     */
    private void addParkMarker(PositionHistory p) {
        mMap.addMarker(new MarkerOptions().position(new LatLng(p.Lat, p.Lon))
                .snippet(String.format(getString(R.string.history_date), p.getFormattedDate()))
                .title(p.getParkTime(getString(R.string.park_time)))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.markers_stop)).anchor(0.5f, 0.5f));
    }

    /**
     * Adds an arrow at the start of each segment, skipping bearings not yet cached and any point
     * exactly equal to currentPos, where the car marker sits. Each marker is recorded in
     * arrowMarkers for later removal.
     */
    private void drawRealTime(int trackerId, List<LatLng> points, String title, String snippet, LatLng currentPos) {

        if (points == null)
            return;


        for (int i = 0; i < points.size() - 1; i++) {
            // Uses the same 3-degree rounding as drawFootPrint, so both compute the same cache key
            // for a segment.
            int adjBearing = (int) (Math.round(MapUtil.getBearingGoogleMap(points.get(i), points.get(i + 1)) / 3.0) * 3);
            Bitmap cachedIcon = loadBitmap(adjBearing);

            final LatLng p = points.get(i);
            if (cachedIcon == null || (p.latitude == currentPos.latitude && p.longitude == currentPos.longitude))
                continue;
            List<Marker> markers = arrowMarkers.get(trackerId);
            if (markers == null) {
                markers = new ArrayList<>();

                arrowMarkers.put(trackerId, markers);
            }
            // A failure to add one arrow is ignored and the loop goes on with the next segment.
            try {
                Marker m = mMap.addMarker(new MarkerOptions().position(p)
                        .title(title)
                        .snippet(snippet)
                        .icon(BitmapDescriptorFactory.fromBitmap(cachedIcon)).anchor(0.5f, 0.5f));
                markers.add(m);
            } catch (Exception ignored) {

            }


        }
    }

    /**
     * Hides every tracker's info window, then pans to the chosen tracker and opens its window; if
     * markerMap was cleared, the markers are rebuilt first.
     */
    @Override
    public void onTrackerSelected(int trackerId) {
        if (markerMap == null)
            refreshMarkers();
        for (Map.Entry<Integer, Marker> entry : markerMap.entrySet()) {
            Marker marker = entry.getValue();
            if (marker != null)
                marker.hideInfoWindow();
        }
        Marker marker = markerMap.get(trackerId);

        if (marker != null && mMap != null) {
            mMap.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
            try {
                marker.showInfoWindow();
            } catch (IllegalStateException ignored) {

            }
        }
    }

    /**
     * Ignored in history mode so live positions do not draw over the stored route.
     */
    @Override
    public void addRealTimeData(int trackerId, boolean drawTrack, boolean moveCamera) {
        if (mStatus != MapConstants.STATUS_LOCATION_HISTORY)
            updateTrackerMarker(trackerId, drawTrack, moveCamera);
    }

    /**
     * Returns HANDLED when the press was used to leave history mode, and NOT_HANDLED when the
     * caller should handle it.
     */
    public int onBackPress() {
        // Leaving history mode empties the memory cache and closes the disk cache.
        // checkIfCacheIsUsable then sees the closed disk cache and opens a new one. Speed and
        // speed callback are reset, so the next replay asks for a speed again.
        if (mStatus == MapConstants.STATUS_LOCATION_HISTORY) {
            mMemoryCache.evictAll();
            mDiskLruCache.close();
            this.checkIfCacheIsUsable();
            isPlayingAnimation = false;
            animationSpeed = 1;
            onSpeedSet = null;
            animationPos = null;
            // Stops playback through GMarkerAnimation before the history state is cleared.
            GMarkerAnimation.stop(animationHandler);


            if (isPlayingAnimation) {
                if (animatorSet != null) {
                    animatorSet.removeAllListeners();
                    animatorSet.end();
                    animatorSet.cancel();

                    animatorSet = null;
                }

                if (animationHandler != null) {
                    animationHandler.removeCallbacksAndMessages(null);

                    animationHandler = null;
                }

                isPlayingAnimation = false;

            }


            // After leaving history, the map is cleared and every tracker is drawn again.
            clearLocationHistory();
            if (mMap != null) {
                mMap.clear();

            }
            refreshMarkers();
            return HANDLED;
        }
        return NOT_HANDLED;
    }

    @Override
    public void onClickSecondButton(View view) {

        int id = view.getId();
        // Only the replay FAB is handled; other views are ignored.
        if (id == R.id.fab_location_animation) {
            playOrPauseAnimation();
        }
    }

    /**
     * Sticky, so a change posted before onResume registered the fragment is still delivered. Every
     * sticky event is then removed so it is not delivered again on the next registration. Trackers
     * are redrawn only for an actual change outside history mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onTrackerDataChanged(OnDataChanged onDataChanged) {

        if (isAdded()) {

            EventBus.getDefault().removeAllStickyEvents();

            if (onDataChanged.isChanged) {
                if (mStatus != MapConstants.STATUS_LOCATION_HISTORY) {
                    Log.i(TAG, "refresh");
                    refreshMarkers();
                }
            }
        }
    }

    /**
     * Payload of a what=1 message, which draws history arrows.
     */
    private static class PositionHistoryValueHolder {
        public List<LatLng> points;
    }

    /**
     * Payload of a what=2 message, which caches a rotated bitmap.
     */
    private static class BitmapCacheValueHolder {
        public String key;
        public Bitmap bitmap;
    }

    /**
     * Payload of a what=3 message, which draws a tracker's real-time arrows.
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
     * Pool task for history arrows. It is static and reaches the fragment only through MyHandler's
     * weak reference. It rotates the arrow, posts it for caching, and if flagged last, posts a
     * request to draw the arrows. Its own cache message is queued before its draw message, so its
     * bitmap is stored first.
     */
    static class HistoryImageRotator implements Runnable {
        boolean isLast;
        Bitmap image;
        int adjBearing;
        List<LatLng> mPoints;


        MyHandler handler;

        public HistoryImageRotator(GoogleMapFragment frag, Bitmap image, List<LatLng> mPoints, int adjBearing, boolean isLast) {

            // The field is still null here, so the given image is always stored.
            if (this.image == null)
                this.image = image;

            this.isLast = isLast;
            this.adjBearing = adjBearing;
            this.mPoints = mPoints;
            handler = new MyHandler(frag);

        }

        @Override
        public void run() {
            Log.d("bitmap", "process");
            Matrix rotateMatrix = new Matrix();
            // Rotation is in degrees; createBitmap sizes the result to the rotated bounds, keeping
            // the arrow centered for the 0.5, 0.5 anchor, and true enables filtering.
            rotateMatrix.postRotate((adjBearing));
            Bitmap rotateBitmap = Bitmap.createBitmap(image, 0, 0,
                    image.getWidth(), image.getHeight(), rotateMatrix,
                    true);
            synchronized (lock) {
                String imageKey = String.valueOf(adjBearing);
                BitmapCacheValueHolder holder = new BitmapCacheValueHolder();
                holder.key = imageKey;
                holder.bitmap = rotateBitmap;
                Message msg = new Message();
                msg.what = 2;
                msg.obj = holder;

                handler.sendMessage(msg);
            }

            if (isLast) {
                PositionHistoryValueHolder holder = new PositionHistoryValueHolder();
                holder.points = mPoints;
                Message msg = new Message();
                msg.what = 1;
                msg.obj = holder;
                handler.sendMessage(msg);
            }

        }
    }

    /**
     * Created on the thread that builds a rotator, the main thread here, so handleMessage runs
     * there. It uses a weak reference so a pending message does not keep the fragment alive, and
     * drops messages once the fragment is gone. Codes: 1 draws history arrows, 2 caches a bitmap,
     * 3 draws real-time arrows.
     */
    private static class MyHandler extends Handler {


        WeakReference<GoogleMapFragment> mFrag;

        public MyHandler(GoogleMapFragment frag) {
            this.mFrag = new WeakReference<>(frag);
        }

        @Override
        public void handleMessage(Message msg) {
            GoogleMapFragment googleMapFragment = mFrag.get();
            if (googleMapFragment == null || msg == null)
                return;
            if (msg.what == 1) {
                PositionHistoryValueHolder holder = (PositionHistoryValueHolder) msg.obj;

                googleMapFragment.drawArrowHead(holder.points);
            } else if (msg.what == 2) {
                BitmapCacheValueHolder holder = (BitmapCacheValueHolder) msg.obj;


                googleMapFragment.addBitmapToMemoryCache(holder.key, holder.bitmap);

            } else if (msg.what == 3) {
                RealTimeValueHolder holder = (RealTimeValueHolder) msg.obj;
                googleMapFragment.drawRealTime(holder.trackerId, holder.points, holder.title, holder.snippet, holder.currentPos);
            }
        }
    }

    /**
     * Same as HistoryImageRotator, but its final message carries the tracker id, title, snippet
     * and car position so drawRealTime can place that tracker's arrows.
     */
    class RealTimeImageRotator implements Runnable {
        boolean isLast;
        Bitmap image;
        int adjBearing;
        String title;
        String snippet;
        LatLng currentPos;
        List<LatLng> mPoints;
        int trackerId;

        MyHandler handler;

        public RealTimeImageRotator(GoogleMapFragment frag, int trackerId, List<LatLng> mPoints, Bitmap image, int adjBearing, boolean isLast, String title, String snippet, LatLng currentPos) {

            // The field is still null here, so the given image is always stored.
            if (this.image == null)
                this.image = image;

            this.isLast = isLast;
            this.adjBearing = adjBearing;
            this.title = title;
            this.snippet = snippet;
            this.currentPos = currentPos;
            this.mPoints = mPoints;
            this.trackerId = trackerId;
            handler = new MyHandler(frag);

        }

        @Override
        public void run() {
            Log.d("bitmap", "process");
            Matrix rotateMatrix = new Matrix();
            rotateMatrix.postRotate((adjBearing));
            Bitmap rotateBitmap = Bitmap.createBitmap(image, 0, 0,
                    image.getWidth(), image.getHeight(), rotateMatrix,
                    true);
            // Posting under the shared lock keeps it apart from rotateImages' cache lookups.
            synchronized (lock) {
                String imageKey = String.valueOf(adjBearing);
                BitmapCacheValueHolder holder = new BitmapCacheValueHolder();
                holder.key = imageKey;
                holder.bitmap = rotateBitmap;
                Message msg = new Message();
                msg.what = 2;
                msg.obj = holder;

                handler.sendMessage(msg);
            }

            if (isLast) {

                RealTimeValueHolder holder = new RealTimeValueHolder(trackerId, mPoints, title, snippet, currentPos);
                Message msg = new Message();
                msg.what = 3;
                msg.obj = holder;
                handler.sendMessage(msg);

            }

        }
    }
}
