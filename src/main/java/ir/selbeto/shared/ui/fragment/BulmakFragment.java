/*
 * Shows trackers on an osmdroid map inside the host activity and switches between two modes: a
 * live view with one marker and an optional track line per tracker, and a history view that draws
 * one stored route with start, end, park and animated markers. The host activity drives it through
 * MapsActivity.MapCallbacks (real-time updates, selection, history, back press and FAB clicks).
 * EventBus carries selection and dialog requests out and data-change notices in. mStatus decides
 * which drawing path runs after each lifecycle step. markerMap and polylineMap, keyed by tracker
 * id, let later updates move existing overlays instead of rebuilding them, and every overlay is
 * added through addLayout, which keeps the drawing order fixed.
 */
package ir.selbeto.shared.ui.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ir.selbeto.shared.R;
import ir.selbeto.shared.animation.BAnimationUtils;
import ir.selbeto.shared.animation.BMarkerAnimation;
import ir.selbeto.shared.animation.FabIconChangeAnimation;
import ir.selbeto.shared.animation.GMarkerAnimation;
import ir.selbeto.shared.animation.GeoPointInterpolator;
import ir.selbeto.shared.dialog.AnimationSpeedDialog;
import ir.selbeto.shared.map.BClickableInfoWindow;
import ir.selbeto.shared.map.BCustomLocationOverlay;
import ir.selbeto.shared.service.TrackerTrackService;
import ir.selbeto.shared.ui.activity.MapsActivity;
import ir.selbeto.shared.ui.view.CustomOSMMarker;
import ir.selbeto.shared.utils.MapUtil;
import ir.selbeto.trackerservices.data.PrefManager;
import ir.selbeto.trackerservices.dataModel.HistoryData;
import ir.selbeto.trackerservices.event.OnDataChanged;
import ir.selbeto.trackerservices.event.OnSelectTracker;
import ir.selbeto.trackerservices.event.OpenAlarmFragmentEvent;
import ir.selbeto.trackerservices.event.OpenHistoryDialogEvent;
import ir.selbeto.trackerservices.model.Point;
import ir.selbeto.trackerservices.model.PositionHistory;
import ir.selbeto.trackerservices.model.RealTimePosition;
import ir.selbeto.trackerservices.model.Tracker;
import ir.selbeto.trackerservices.service.MapState;
import ir.selbeto.trackerservices.service.TrackerService;
import ir.selbeto.trackerservices.utils.AndroidUtilities;
import ir.selbeto.trackerservices.utils.DataUtil;
import ir.selbeto.trackerservices.utils.FontUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.osmdroid.config.Configuration;
import org.osmdroid.events.MapEventsReceiver;
import org.osmdroid.tileprovider.tilesource.TileSourcePolicy;
import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.MapEventsOverlay;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polyline;
import org.osmdroid.views.overlay.infowindow.InfoWindow;
import org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;

public class BulmakFragment extends Fragment implements MapsActivity.MapCallbacks, Polyline.OnClickListener {
    /**
     * Live mode: one marker per tracker, updated by real-time data.
     */
    private static final int STATUS_NORMAL = 1;
    /**
     * History mode: a single route is drawn and can be animated; live updates are ignored while it
     * is active.
     */
    private static final int STATUS_LOCATION_HISTORY = 2;
    private String TAG = "BulmakFragment";
    private TextView toolbarTitle;
    private MapView mapView;
    private LocationManager locationManager;
    private MyLocationNewOverlay mLocationOverlay;
    private HistoryData mHistoryData;
    /**
     * Chosen once from the fragment arguments, then switched by setLocationHistory and
     * onBackPress.
     */
    private int mStatus = STATUS_NORMAL;
    /**
     * Route of the history mode; onStop keeps it in history mode so the route can be redrawn after
     * a resume.
     */
    private PositionHistory.List route;
    /**
     * Route converted to GeoPoints; it is rebuilt from route by showLocationHistory and read again
     * when an animation ends.
     */
    private List<GeoPoint> points;
    private CustomOSMMarker startMarker, animMarker;
    private CustomOSMMarker endMarker;
    private View parent_view;
    /**
     * Tracker id to its live marker, used to move markers and to find which info window is open.
     * onStop sets it to null, and refreshMarkers or the selection and update methods create it
     * again.
     */
    private Map<Integer, CustomOSMMarker> markerMap = new HashMap<>();

    /**
     * Tracker id to its track line. Tracker ids drawn here are always above 0, so key 0 is free
     * for the history route and never clashes with a tracker.
     */
    private Map<Integer, Polyline> polylineMap = new HashMap<Integer, Polyline>();
    private AnimatorSet animatorSet;
    private FloatingActionButton fabLocationAnimation;
    /**
     * True while BMarkerAnimation is moving animMarker. onPause and the animation listener use it
     * to stop or reset playback.
     */
    private boolean isPlayingAnimation = false;

    /**
     * The status is stored in the arguments so it survives recreation. onCreateView reads it only
     * once, through argumentsRead.
     */
    public static BulmakFragment newInstance(int status) {
        BulmakFragment fragment = new BulmakFragment();
        Bundle args = new Bundle();
        args.putInt("status", status);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Guards the arguments so they are applied only on the first view creation. With the instance
     * retained, a later mode change made by setLocationHistory or onBackPress is not overwritten
     * when the view is rebuilt.
     */
    private boolean argumentsRead =false;
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // The instance outlives configuration changes, so fields such as route and mStatus
        // persist. Only the view is rebuilt, which is why removeReferences clears view references
        // in onDestroyView.
        setRetainInstance(true);
    }

    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        parent_view = inflater.inflate(R.layout.fragment_bulmak, container, false);
        final Bundle arguments = getArguments();
        if (arguments != null && argumentsRead==false) {
            mStatus = arguments.getInt("status", STATUS_NORMAL);
            argumentsRead=true;
        }
        // toolbarTitle and the FAB belong to the activity layout, not this fragment's view, so
        // they are looked up through getActivity().
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        toolbarTitle = getActivity().findViewById(R.id.toolbar_title);

        // initUI must run first because bindUI uses mapView and fabLocationAnimation.
        initUI(parent_view);
        bindUI();
        // Restores the zoom and center that onPause stored in MapState, so the map reopens where
        // the user left it.
        int zoom = MapState.getInstance().getZoomLevel(getActivity());
        // A stored zoom below 3, such as 1, is raised to 3 before it is applied.
        if (zoom < 3) {
            zoom = 3;
        }
        Point currentPosition = MapState.getInstance().getCurrentPosition(getActivity());
        mapView.getController().setZoom(zoom);
        GeoPoint center = new GeoPoint(currentPosition.Lat, currentPosition.Lon);
        mapView.getController().setCenter(center);
        // setCenter jumps to the point at once; animateTo then runs the controller's own pan to
        // the same point.
        mapView.getController().animateTo(center);
        Log.i(TAG, "load Lat:" + currentPosition.Lat + "Lon:" + currentPosition.Lon);
        return parent_view;
    }

    private void initUI(View view) {
        Log.d(TAG, "initUI");
        FontUtils.overrideFonts(getActivity(), view, 3, false);

        mapView = view.findViewById(R.id.mapview);
        // The FAB lives in the activity and is shared. Its tag, "Location" or "Animation", is what
        // onClickSecondButton reads to choose between centering on the device and play/pause.
        fabLocationAnimation = getActivity().findViewById(R.id.fab_location_animation);
        fabLocationAnimation.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_my_location_24dp));
        fabLocationAnimation.setTag("Location");
        fabLocationAnimation.setVisibility(View.VISIBLE);

    }
    private void bindUI() {
        Log.d(TAG, "bindUI");

        // osmdroid sends this value as the User-Agent of every tile request.
        Configuration.getInstance().setUserAgentValue("RadyabVYOUR_APP_KEY");
        String layer = "Bulmak";

        int maxZoom = 19;
        int minZoom = 0;
        String TILE_SOURCE_BASE_URL = "https://map.bulmak.ir/V2/tiles/";
        String TILE_SOURCE_EXTENSION = ".png";
        String Copyright = "© BNDBS";
        // Tiles are 256 px PNGs fetched from one base URL for zoom levels 0 to 19. The first
        // argument of TileSourcePolicy caps concurrent downloads at two.
        XYTileSource bulmak = new XYTileSource(layer, minZoom, maxZoom, 256, TILE_SOURCE_EXTENSION,
                new String[]{TILE_SOURCE_BASE_URL}, Copyright,
                new TileSourcePolicy(2, 15));

        mapView.setTileSource(bulmak);
        mapView.setMultiTouchControls(true);
        mapView.setBackgroundColor(Color.parseColor("#f2efe9"));
        mapView.setTilesScaledToDpi(true);
        mapView.setBuiltInZoomControls(false);
        mapView.setMaxZoomLevel(19.0);
        // The view allows zoom 6 to 19, a narrower range than the tile source's 0 to 19.
        mapView.setMinZoomLevel(6.0);
        // Adds the device-location overlay only when fine-location permission is already granted.
        // Nothing is requested here.
        initMyLocation(null);
        // Needs the FAB from initUI; playOrPauseAnimation and the animation listener use it to
        // swap between play and pause icons.
        fabAnimation = new FabIconChangeAnimation(fabLocationAnimation);
        // The FAB icon and tag are set to match the mode, so a click in history mode plays the
        // route instead of centering on the device.
        if (mStatus == STATUS_NORMAL) {
            Log.d(TAG, "Status : STATUS_NORMAL");
            fabLocationAnimation.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_my_location_24dp));
            fabLocationAnimation.setTag("Location");
            refreshMarkers();
        } else if (mStatus == STATUS_LOCATION_HISTORY) {
            Log.d(TAG, "Status : STATUS_LOCATION_HISTORY");
            fabLocationAnimation.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_play_arrow_24dp));
            fabLocationAnimation.setTag("Animation");
            showLocationHistory();
        } else {
            Log.d(TAG, "Status : Other");
        }
    }

    /**
     * Adds one overlay while keeping a fixed draw order: location overlay at the bottom, then
     * lines, then markers. A fresh tap receiver goes at index 0. Overlays of any other type,
     * including the tap receiver from an earlier call, are dropped because they are not collected
     * into any group.
     */
    public void addLayout(Overlay overlay) {
        Log.d(TAG, "addLayout");
        List<Overlay> overlays = mapView.getOverlays();
        List<Overlay> markers = new ArrayList<>();
        List<Overlay> polyline = new ArrayList<>();
        List<Overlay> location = new ArrayList<>();

        // Regroup overlays so location sits below polylines, and markers are drawn on top
        for (Overlay mapObject : overlays) {
            if (mapObject instanceof Marker || mapObject instanceof CustomOSMMarker) {
                markers.add(mapObject);
            } else if (mapObject instanceof Polyline) {
                polyline.add(mapObject);
            } else if (mapObject instanceof MyLocationNewOverlay) {
                location.add(mapObject);
            }
            mapView.getOverlays().remove(mapObject);
        }


        // The new overlay joins its group before the map is refilled. This is how a polyline added
        // after markers, as in showLocationHistory, still ends up under them.
        if (overlay instanceof Marker || overlay instanceof CustomOSMMarker) {
            markers.add(overlay);
        } else if (overlay instanceof Polyline) {
            polyline.add(overlay);
        } else if (overlay instanceof MyLocationNewOverlay) {
            location.add(overlay);
        }

        // Clears whatever the removal loop left, so only the three regrouped lists are put back.
        mapView.getOverlays().clear();
        Log.i(TAG, "Location : " + location.size());
        mapView.getOverlays().addAll(location);
        Log.i(TAG, "Location : " + polyline.size());
        mapView.getOverlays().addAll(polyline);
        Log.i(TAG, "Location : " + markers.size());
        mapView.getOverlays().addAll(markers);

        // A tap on empty map closes every open info window. Long presses return false and are not
        // consumed.
        MapEventsOverlay mapEventsOverlay = new MapEventsOverlay(getActivity(), new MapEventsReceiver() {
            @Override
            public boolean singleTapConfirmedHelper(GeoPoint p) {
                Log.d(TAG, "singleTapConfirmedHelper");
                InfoWindow.closeAllInfoWindowsOn(mapView);

                return true;
            }

            @Override
            public boolean longPressHelper(GeoPoint p) {
                Log.d(TAG, "longPressHelper");
                return false;
            }
        });
        // Put first in the list, so it is drawn beneath every other overlay.
        mapView.getOverlays().add(0, mapEventsOverlay);
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        // EventBus throws if the same subscriber is registered twice. Resuming after a pause
        // without a stop would otherwise register again, because only onStop unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // isFirstStart is cleared here before initResume reads it, so initResume's redraw runs on
        // every resume, including the first.
        if(isFirstStart==true){
            isFirstStart=false;
        }
        initResume();
    }

    private boolean isFirstStart=true;
    /**
     * Redraws the map for the current mode after a resume. In live mode it wipes all overlays and
     * history fields and rebuilds the markers; in history mode it redraws the kept route. If the
     * map reference was cleared, it is only looked up again from parent_view and nothing is drawn.
     */
    private void initResume(){
        Log.d(TAG, "initResume"+isFirstStart);
        if (isFirstStart==false) {
            Log.i(TAG,"bulmak step1");
            if (mapView != null) {
                Log.i(TAG,"bulmak step2");
                if (mStatus == STATUS_NORMAL) {
                    Log.i(TAG,"bulmak step3");
                    // onStop already cleared the overlays and set markerMap to null.
                    // refreshMarkers recreates both maps and repopulates the map.
                    mapView.getOverlays().clear();
                    mapView.invalidate();
                    mapView.clearAnimation();
                    clearLocationHistory();
                    refreshMarkers();
                } else if (mStatus == STATUS_LOCATION_HISTORY) {
                    Log.i(TAG,"bulmak step4");
                    showLocationHistory();
                }
            } else {
                mapView = parent_view.findViewById(R.id.mapview);
                Log.i(TAG,"bulmak step5");
            }

        }
        isFirstStart=false;
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop");
        // Overlays are removed while the fragment is not visible; initResume rebuilds them.
        if (mapView != null) {
            mapView.clearAnimation();
            mapView.getOverlays().clear();
            mapView.invalidate();
        }
        // A route being viewed is kept, so initResume draws it again.
        if (mStatus != STATUS_LOCATION_HISTORY) {
            clearLocationHistory();
        }
        // Stops any animator this fragment holds so it does not update markers while stopped.
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
        // Setting the maps to null rather than only clearing them marks them for rebuilding. Each
        // method that reads them first checks for null and recreates or refreshes them.
        if (markerMap != null) {
            markerMap.clear();
            markerMap = null;
        }
        if (polylineMap != null) {
            polylineMap.clear();
            polylineMap = null;
        }
        // In history mode route survives, so showLocationHistory can derive points again on
        // resume.
        if (points != null) {
            points.clear();
            points = null;
        }
        // Paired with the guarded register in onResume; sticky events posted meanwhile are
        // delivered on the next registration.
        EventBus.getDefault().unregister(this);
        super.onStop();

    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView");
        super.onDestroyView();
        removeReferences();
    }

    /**
     * The fragment is retained but its view is not. Every field that points into the old view, or
     * into objects built on it, is cleared so the destroyed view can be collected. The location
     * overlay stops listening first so location updates do not keep running.
     */
    private void removeReferences() {
        Log.d(TAG, "removeReferences");
        toolbarTitle = null;
        startMarker = null;
        endMarker = null;
        locationManager = null;
        if (mLocationOverlay != null) {
            mLocationOverlay.disableMyLocation();
        }
        mLocationOverlay = null;
        mapView = null;
    }

    /**
     * Rebuilds every live marker from TrackerService. It does nothing except recreate the maps
     * unless the mode is live. Markers are not added if mapView is null, because addTrackerMarker
     * checks it.
     */
    private void refreshMarkers() {
        Log.d(TAG, "refreshMarkers");
        if (markerMap == null) {
            markerMap = new HashMap<>();
        }
        if (polylineMap == null) {
            polylineMap = new HashMap<>();
        }
        if (mStatus == STATUS_NORMAL) {
            if (mapView != null) {
                // Closes info windows before clearing, so no window stays attached to a marker
                // that is being removed.
                InfoWindow.closeAllInfoWindowsOn(mapView);
                mapView.getOverlays().clear();
                mapView.invalidate();
            }

            for (final Tracker tracker : TrackerService.getInstance(getActivity()).getTrackers()) {
                // Ids of 0 or below are skipped. Only positive ids reach markerMap, which lets
                // getShownWindowTrackerId use 0 for no tracker.
                if (tracker.TrackerId > 0) {
                    switch (tracker.getSendStatus()) {
                        case Tracker.STATUS_RED:
                            addTrackerMarker(tracker, R.drawable.car_red, TrackerTrackService.getTrackerTrack(tracker.TrackerId));
                            break;
                        case Tracker.STATUS_GREEN:
                            addTrackerMarker(tracker, R.drawable.car_green, TrackerTrackService.getTrackerTrack(tracker.TrackerId));
                            break;
                        case Tracker.STATUS_YELLOW:
                            addTrackerMarker(tracker, R.drawable.car_yellow, TrackerTrackService.getTrackerTrack(tracker.TrackerId));
                            break;
                        // Any send status other than green or yellow falls back to the red icon.
                        default:
                            addTrackerMarker(tracker, R.drawable.car_red, TrackerTrackService.getTrackerTrack(tracker.TrackerId));
                            break;
                    }
                }
            }
        }
    }



    /**
     * Creates one tracker marker, registers it in markerMap and, when the tracker has a track of
     * at least two points, draws and registers its line. A latitude or longitude of exactly 0 is
     * treated as no fix, and the tracker is left off the map.
     */
    private void addTrackerMarker(final Tracker tracker, int icon, final RealTimePosition.List trackerTrack) {
        Log.d(TAG, "addTrackerMarker");
        String snippet = tracker.getFormattedDate();
        if (mapView != null) {
        if (tracker.Position != null && tracker.Position.Lat != 0 && tracker.Position.Lon != 0) {

                GeoPoint startPoint = new GeoPoint(tracker.Position.Lat, tracker.Position.Lon);
                CustomOSMMarker marker = new CustomOSMMarker(mapView);
                marker.setPosition(startPoint);
                // Anchor (0.5, 1.0) pins the bottom center of the car icon to the position.
                marker.setAnchor(0.5f, 1.0f);
                marker.setSnippet(snippet);
                marker.setTitle(tracker.Title);
                // Both info-window buttons share the listeners below, which find their tracker by
                // asking which marker has its window open.
                marker.setInfoWindow(new BClickableInfoWindow(R.layout.bulmak_map_info_window, mapView, tracker.Title, snippet, infoWindowButtonHistoryClickListener, infoWindowButtonAlertClickListener));
                marker.setIcon(ContextCompat.getDrawable(getActivity(), icon));
                marker.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker, MapView mapView) {
                        // A tap centers, zooms to 15, opens the window, stores the tracker as the
                        // last selected one in PrefManager and announces the selection on
                        // EventBus. Returning true stops osmdroid's default marker click handling.
                        mapView.getController().setCenter(marker.getPosition());
                        mapView.getController().zoomTo(15);
                        mapView.getController().animateTo(marker.getPosition());
                        marker.showInfoWindow();
                        PrefManager prefManager = new PrefManager(getActivity());
                        prefManager.setLastTracker(tracker.TrackerId);
                        EventBus.getDefault().post(new OnSelectTracker(tracker.TrackerId));
                        return true;
                    }
                });
                markerMap.put(tracker.TrackerId, marker);
                addLayout(marker);
                // A single point cannot form a line, so the track is drawn only from two points
                // up.
                if (trackerTrack != null && trackerTrack.size() > 1 && mapView!=null) {
                    List<GeoPoint> listPoint = MapUtil.toOsmPoint(trackerTrack);
                    Polyline polyline = addPolyLine(listPoint);
                    if (polyline != null) {
                        if (polylineMap == null) {
                            polylineMap = new HashMap<>();
                        }
                        polylineMap.put(tracker.TrackerId, polyline);
                    }
                }
            }
        }
    }

    /**
     * Posts a history-dialog request for whichever tracker's window is open. When no tracker
     * window is open, such as for the history markers that are not in markerMap, it closes all
     * windows instead.
     */
    private View.OnClickListener infoWindowButtonHistoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d(TAG, "infoWindowButtonHistoryClickListener");
            int trackerId = getShownWindowTrackerId();
            if (trackerId > 0) {
                EventBus.getDefault().post(new OpenHistoryDialogEvent(trackerId));
            } else {
                InfoWindow.closeAllInfoWindowsOn(mapView);
            }
        }
    };
    /**
     * Same lookup as the history button, but posts a request to open the alarm screen for the
     * tracker.
     */
    private View.OnClickListener infoWindowButtonAlertClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d(TAG, "infoWindowButtonAlertClickListener");
            int trackerId = getShownWindowTrackerId();
            if (trackerId > 0) {
                EventBus.getDefault().post(new OpenAlarmFragmentEvent(trackerId));
            } else {
                InfoWindow.closeAllInfoWindowsOn(mapView);
            }
        }
    };


    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
        if (mapView != null) {
            // Saves zoom and center so onCreateView can restore them the next time the view is
            // built.
            MapState.getInstance().setZoomLevel(getActivity(), mapView.getZoomLevel());
            GeoPoint center = (GeoPoint) mapView.getMapCenter();
            Point point = new Point();
            point.Lat = center.getLatitude();
            point.Lon = center.getLongitude();
            MapState.getInstance().setCurrentPosition(getActivity(), point);
            Log.i(TAG, "save Lat:" + point.Lat + "Lon:" + point.Lon);
            InfoWindow.closeAllInfoWindowsOn(mapView);

        }
        // Playback is stopped rather than paused. The static BMarkerAnimation animator and this
        // handler are torn down, and the next play starts from the saved animationPos, if one
        // exists.
        if (isPlayingAnimation) {
            if (BMarkerAnimation.animatorSet != null) {
                // Listeners are removed before end() so the end callback does not rebuild history
                // markers during the pause.
                BMarkerAnimation.animatorSet.removeAllListeners();
                BMarkerAnimation.animatorSet.end();
                BMarkerAnimation.animatorSet.cancel();
                BMarkerAnimation.animatorSet = null;
            }

            if (animationHandler != null) {
                animationHandler.removeCallbacksAndMessages(null);
                animationHandler = null;
            }
            if (mapView != null) {
                mapView.clearAnimation();
            }

            isPlayingAnimation = false;
        }

    }

    private void initMyLocation(final Bundle savedInstanceState) {
        Log.d(TAG, "initMyLocation");
        initMyLocation(savedInstanceState, false);
    }

    /**
     * When location permission is granted, replaces the location overlay and, if a last known fix
     * exists, zooms to 15 on it. The GPS fix is preferred and the network fix is the fallback.
     * With no fix at all, the overlay is disabled. Without permission, nothing happens.
     */
    private void initMyLocation(final Bundle savedInstanceState, final boolean setting) {
        Log.d(TAG, "initMyLocation save");
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // The overlay of an earlier call stops listening and leaves the map.
            if (mLocationOverlay != null) {
                mLocationOverlay.disableMyLocation();
                mapView.getOverlays().remove(mLocationOverlay);
            }
            GpsMyLocationProvider prov = new GpsMyLocationProvider(getActivity());
            // The overlay is built on the current mapView. It must run after initUI, and it needs
            // locationManager from onCreateView.
            mLocationOverlay = new BCustomLocationOverlay(getActivity(), prov, mapView);
            mLocationOverlay.enableMyLocation();
            // Following is switched off so location updates do not pull the map away from what the
            // user is viewing.
            mLocationOverlay.disableFollowLocation();
            addLayout(mLocationOverlay);

            mLocationOverlay.setDrawAccuracyEnabled(false);
            Location myLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (myLocation == null) {
                myLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (myLocation != null) {
                GeoPoint myLocationPoint = new GeoPoint(myLocation);
                mapView.getController().zoomTo(15);
                mapView.getController().animateTo(myLocationPoint);
                if (setting) {
                    new Thread() {
                        @Override
                        public void run() {
                            int n = 10;
                            int sleepTime = 1;
                            for (int i = 1; i <= n; i++) {
                                try {
                                    Thread.sleep(sleepTime * 1000);
                                } catch (InterruptedException ie) {
                                    ie.printStackTrace();
                                }
                                try {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                        }
                                    });
                                } catch (Exception ex) {

                                }
                            }
                        }
                    }.start();
                }
            } else {
                mLocationOverlay.setEnabled(false);
            }
        }
    }



    /**
     * Returns the id of a tracker whose info window is shown, or 0 when none is. If several are
     * open, the last one met in HashMap iteration wins. A map set to null by onStop is rebuilt
     * first, so the loop never runs on null.
     */
    public int getShownWindowTrackerId() {
        Log.d(TAG, "getShownWindowTrackerId");
        int id = 0;
        if (markerMap == null) {
            refreshMarkers();
        }
        for (Map.Entry<Integer, CustomOSMMarker> entry : markerMap.entrySet()) {
            if (entry.getValue().isInfoWindowShown()) {
                id = entry.getKey();
            }
        }
        Log.d(TAG, "get ShownWindow Tracker Id : " + id);
        return id;
    }

    @Override
    public void setMapType(int mapType) {
        Log.d(TAG, "setMapType");
    }

    /**
     * Drops only the references. Overlays already on the map stay until a caller clears them.
     */
    @Override
    public void clearLocationHistory() {
        Log.d(TAG, "clearLocationHistory");
        mHistoryData = null;
        route = null;
        points = null;
        startMarker = null;
        endMarker = null;
    }

    @Override
    public void setLocationHistory(HistoryData historyData) {
        Log.d(TAG, "setLocationHistory");
        mHistoryData = historyData;
        route = historyData.getRoute();
        mStatus = STATUS_LOCATION_HISTORY;
        showLocationHistory();
    }

    /**
     * Draws the stored route: a blue line under key 0 of polylineMap, a start marker at the first
     * point, and an end marker plus the animated car at the last point, followed by park markers.
     * An empty or null route leaves the map untouched. The title is replaced with the app name as
     * soon as the points exist and the fragment is attached.
     */
    private void showLocationHistory() {
        Log.d(TAG, "showLocationHistory");
        if (route != null && route.size() > 0) {
            toolbarTitle.setText("درحال دریافت مسیر");
            // After onDestroyView cleared mapView, the view is looked up again from the last
            // inflated layout.
            if (mapView == null) {
                mapView = parent_view.findViewById(R.id.mapview);
            }
            // Removes the live markers so only the route is shown.
            mapView.getOverlays().clear();
             points = MapUtil.toOsmPoint(route,0);
            fabLocationAnimation.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_play_arrow_24dp));
            fabLocationAnimation.setTag("Animation");
            if (points != null) {
                if (isAdded()) {
                    toolbarTitle.setText(getString(R.string.app_name));
                    Log.i(TAG,"getstring");
                    Polyline mapPolyline = new Polyline(mapView);
                    mapPolyline.setPoints(points);
                    mapPolyline.setColor(Color.BLUE);
                    mapPolyline.setWidth(3f);
                    mapPolyline.setOnClickListener(this);
                    if (polylineMap == null) {
                        polylineMap = new HashMap<>();
                    }
                    // Key 0 marks the route line, and onBackPress removes exactly this key.
                    // Tracker lines use positive ids.
                    polylineMap.put(0, mapPolyline);


                    startMarker = new CustomOSMMarker(mapView);
                    startMarker.setPosition(points.get(0));
                    startMarker.setAnchor(0.5f, 1.0f);
                    startMarker.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.markers_start));
                    startMarker.setInfoWindow(new BClickableInfoWindow(R.layout.bulmak_map_info_window, mapView,
                            getString(R.string.covered_distance_message),
                            String.format(getString(R.string.covered_distance), mHistoryData.getCoveredDistance()),
                            infoWindowButtonHistoryClickListener));
                    // History markers hide the action button; their windows only show the covered
                    // distance.
                    startMarker.setVisiableButton(View.GONE);

                    endMarker = new CustomOSMMarker(mapView);
                    endMarker.setPosition(points.get(points.size()-1));
                    endMarker.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.markers_end));
                    endMarker.setAnchor(0.5f, 1.0f);
                    endMarker.setInfoWindow(new BClickableInfoWindow(R.layout.bulmak_map_info_window, mapView,
                            getString(R.string.covered_distance_message),
                            String.format(getString(R.string.covered_distance), mHistoryData.getCoveredDistance()),
                            infoWindowButtonHistoryClickListener));
                    endMarker.setVisiableButton(View.GONE);

                    animMarker = new CustomOSMMarker(mapView);
                    // The car starts on the last point, the same spot as the end marker.
                    animMarker.setPosition(points.get(points.size()-1));
                    animMarker.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.car_blue));
                    animMarker.setAnchor(0.5f, 1.0f);
                    animMarker.setInfoWindow(new BClickableInfoWindow(R.layout.bulmak_map_info_window, mapView,
                            getString(R.string.covered_distance_message),
                            String.format(getString(R.string.covered_distance), mHistoryData.getCoveredDistance()),
                            infoWindowButtonHistoryClickListener));
                    animMarker.setVisiableButton(View.GONE);

                    // Adding markers before the line does not matter, because addLayout re-sorts
                    // every call so the line stays below the markers.
                    addLayout(startMarker);
                    addLayout(endMarker);
                    addLayout(animMarker);
                    addLayout(mapPolyline);
                    rotateImages();
                    InfoWindow.closeAllInfoWindowsOn(mapView);
                    mapView.invalidate();
                }
            }
        }
    }

    /**
     * Adds a stop marker for each route entry flagged IsPark. The last entry is never checked,
     * because the loop stops at size - 1; with 5 entries, indices 0 to 3 are tested.
     */
    private void rotateImages() {
        for (int i = 0; i < route.size() - 1; i++) {
            PositionHistory history = route.get(i);
            if (history.IsPark) {
                addParkMarker(route.get(i));
            }
        }
    }

    /**
     * The park time and the entry date form the info-window text; the time passes through
     * DataUtil.toPersianNumber.
     */
    private void addParkMarker(PositionHistory his) {
        CustomOSMMarker parkMarker = new CustomOSMMarker(mapView);
        parkMarker.setPosition(new GeoPoint(his.Lat, his.Lon));
        parkMarker.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.markers_stop));
        parkMarker.setAnchor(0.5f, 1.0f);
        parkMarker.setInfoWindow(new BClickableInfoWindow(R.layout.bulmak_map_info_window, mapView,
                DataUtil.toPersianNumber(his.getParkTime(getString(R.string.park_time))),
                String.format(getString(R.string.history_date), his.getFormattedDate() ),
                infoWindowButtonHistoryClickListener));
        parkMarker.setVisiableButton(View.GONE);

        addLayout(parkMarker);
    }

    private int selectTrackerId = 0;

    /**
     * Closes all tracker windows, then opens the chosen tracker's window and centers on it at zoom
     * 15. Ids without a live marker, for example during history mode when markerMap is empty,
     * change nothing beyond closing the windows.
     */
    @Override
    public void onTrackerSelected(int trackerId) {
        Log.d(TAG, "onTrackerSelected");
        if (markerMap == null) {
            markerMap = new HashMap<>();
        }
        if (mapView != null) {
            for (Map.Entry<Integer, CustomOSMMarker> entry : markerMap.entrySet()) {
                entry.getValue().closeInfoWindow();
            }
            CustomOSMMarker marker = markerMap.get(trackerId);
            if (marker != null) {
                selectTrackerId=trackerId;
                if (!marker.isInfoWindowOpen()) {
                    marker.showInfoWindow();
                }
                mapView.getController().setCenter(marker.getPosition());
                mapView.getController().zoomTo(15);
                mapView.getController().animateTo(marker.getPosition());
            }
        }
    }

    @Override
    public void addRealTimeData(int trackerId, boolean refreshLine, boolean moveMap) {
        Log.d(TAG, "addRealTimeData");
        if (mStatus != STATUS_LOCATION_HISTORY) {
            updateTrackerMarker(trackerId, refreshLine, moveMap);
        }
    }

    /**
     * Returns null only when no map exists. The caller must handle that before storing the line.
     */
    private Polyline addPolyLine(List<GeoPoint> listPoint) {
        Log.d(TAG, "addPolyLine");

        if (mapView != null) {
            Polyline mapPolyline = new Polyline(mapView);
            mapPolyline.setPoints(listPoint);
            mapPolyline.setColor(Color.BLUE);
            mapPolyline.setWidth(3f);
            mapPolyline.setOnClickListener(this);
            addLayout(mapPolyline);
            return mapPolyline;
        } else {
            return null;
        }
    }

    /**
     * Moves a tracker's marker to the newest point of its cached track and, if asked, extends its
     * line. Tracks with fewer than two points are ignored. A tracker with a track but no marker
     * can still get a line.
     */
    private void updateTrackerMarker(int trackerId, boolean refreshLine, boolean moveMap) {
        Log.d(TAG, "updateTrackerMarker");
        if (mapView != null) {
        if (markerMap == null) {
            refreshMarkers();
        }
        if (polylineMap == null) {
            polylineMap = new HashMap<>();
        }

            RealTimePosition.List trackerTrack = TrackerTrackService.getTrackerTrack(trackerId);
            if (trackerTrack != null) {
                if (trackerTrack.size() > 1) {
                    if (markerMap != null) {
                        CustomOSMMarker marker = markerMap.get(trackerId);
                        // The last entry of the track is taken as the current position.
                        RealTimePosition p = trackerTrack.get(trackerTrack.size() - 1);
                        GeoPoint newPosition = new GeoPoint(p.Lat, p.Lon);
                        if (marker != null) {
                            // An open window is closed and reopened so it shows the new snippet at
                            // the new position. IllegalStateException from reopening is swallowed.
                            boolean openInfoWindow = marker.isInfoWindowOpen();
                            if (openInfoWindow) {
                                marker.closeInfoWindow();
                            }
                            // Any moving tracker is shown green, whatever its send status was when
                            // the marker was built.
                            marker.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.car_green));
                            marker.setPosition(newPosition);
                            // Speed is cut to a whole number before formatting; 47.8 becomes "47".
                            marker.setSnippet(String.format(getString(R.string.snippetFarsi), p.getFormattedDate(), DataUtil.toPersianNumber("" + (int) p.Speed)));
                            if (openInfoWindow) {
                                try {
                                    marker.showInfoWindow();
                                } catch (IllegalStateException ex) {
                                }
                            }
                            if(moveMap) {
                                MapsActivity mapsActivity = (MapsActivity) getActivity();
                                // Centers only when BAnimationUtils.shouldMoveMap decides so for
                                // this marker and screen size. This avoids re-centering on every
                                // update.
                                if (BAnimationUtils.shouldMoveMap(mapView, marker, AndroidUtilities.getScreenSize(mapsActivity))) {
                                    mapView.getController().setCenter(marker.getPosition());
                                    mapView.getController().animateTo(marker.getPosition());
                                }
                            }
                        }
                        if (refreshLine) {
                            List<GeoPoint> listPoint = MapUtil.toOsmPoint(trackerTrack);
                            Polyline existPolyLine = polylineMap.get(trackerId);
                            // An existing line gets the full new point list; otherwise a line is
                            // created and stored under the tracker id.
                            if (existPolyLine != null) {
                                existPolyLine.setPoints(listPoint);
                            } else {
                                Polyline polyLine = addPolyLine(listPoint);
                                polylineMap.put(trackerId, polyLine);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public int onBackPress() {
        Log.d(TAG, "onBackPress");
        if (mStatus == STATUS_LOCATION_HISTORY) {
            // Resetting onSpeedSet makes the next playback ask for a speed again, and clearing
            // animationPos restarts it from the beginning.
            isPlayingAnimation=false;
            animationSpeed=1;
            onSpeedSet=null;
            animationPos=null;
            if(mapView!=null){
                InfoWindow.closeAllInfoWindowsOn(mapView);
                if (startMarker != null) {
                    startMarker.remove(mapView);
                }
                if (endMarker != null) {
                    endMarker.remove(mapView);
                }
                if (animMarker != null) {
                    animMarker.remove(mapView);
                }
                if (polylineMap != null) {
                    if (!polylineMap.isEmpty()) {
                        int id = 0;
                        if (polylineMap.containsKey(id)) {
                            mapView.getOverlays().remove(polylineMap.get(id));
                        }
                    }
                }
            }
            BMarkerAnimation.stop(animationHandler);
            if(fabLocationAnimation!=null){
                fabLocationAnimation.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_my_location_24dp));
                fabLocationAnimation.setTag("Location");
            }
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
            clearLocationHistory();
            if (mapView != null) {
                mapView.getOverlays().clear();
                mapView.invalidate();
                mapView.clearAnimation();
            }
            // The mode must be live before refreshMarkers, which draws only in that mode.
            mStatus = STATUS_NORMAL;
            refreshMarkers();
            return HANDLED;
        }
        return NOT_HANDLED;
    }

    @Override
    public boolean onClick(Polyline polyline, MapView mapView, GeoPoint eventPos) {
        return false;
    }

    @Override
    public void onClickSecondButton(View view) {
        Log.d(TAG, "onClickSecondButton");
        if (view.getId() == R.id.fab_location_animation) {
            if (fabLocationAnimation.getTag().equals("Location")) {
                final LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.gps_not_on), Toast.LENGTH_SHORT).show();
                } else {
                    initMyLocation(null, true);
                }
            } else {
                playOrPauseAnimation();
            }
        }
    }
    /**
     * Sticky and on the main thread, so a change posted while the fragment was stopped is
     * delivered on re-registration. All sticky events are then removed so the same notice is not
     * delivered again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onTrackerDataChanged(OnDataChanged event) {
        EventBus.getDefault().removeAllStickyEvents();
        if(event.isChanged){
            refreshMarkers();
        }
    }


    /**
     * Created once per playback session. When it is not null, a speed has already been chosen, and
     * later plays skip the dialog.
     */
    AnimationSpeedDialog.OnSpeedSet onSpeedSet;
    int animationSpeed = 1;
    private Handler animationHandler;
    /**
     * Position returned by BMarkerAnimation.pause. It is passed back to playOrResume to continue
     * from that point, or null to start over.
     */
    private BMarkerAnimation.AnimInfo animationPos;
    boolean animationPaused = false;
    private FabIconChangeAnimation fabAnimation;
    /**
     * Toggles route playback. The first play opens AnimationSpeedDialog and starts only after a
     * speed is picked. After a pause, it resumes from animationPos with the same handler.
     * Otherwise it restarts with a fresh handler. Any call while playing, or while the map or car
     * marker is missing, pauses and records the position.
     */
    private void playOrPauseAnimation() {
        Log.d(TAG, "playOrPauseAnimation");
        Log.i(TAG,"step1");
        if (mapView != null && animMarker != null && !isPlayingAnimation) {
            Log.i(TAG,"step2");
            if (onSpeedSet == null) {
                Log.i(TAG,"step3");
                onSpeedSet = new AnimationSpeedDialog.OnSpeedSet() {
                    @Override
                    public void speed(int s) {
                        animationSpeed = s;
                        // A new Handler is created here so playback callbacks are tied to this
                        // session and can be removed as a group.
                        animationHandler=new Handler();
                        BMarkerAnimation.playOrResume(getActivity(), animMarker, route, animationSpeed, new GeoPointInterpolator.Spherical(), animatorListener, animationHandler, animationPos, mapView);
                        isPlayingAnimation = true;
                        fabAnimation.animatePause();
                    }
                };
                AnimationSpeedDialog dialog = new AnimationSpeedDialog(getActivity(), onSpeedSet);
                dialog.show();
            } else {
                Log.i(TAG,"step4");
                if (animationPaused == true) {
                    BMarkerAnimation.playOrResume(getActivity(), animMarker, route, animationSpeed, new GeoPointInterpolator.Spherical(), animatorListener, animationHandler, animationPos, mapView);
                    isPlayingAnimation = true;
                    fabAnimation.animatePause();
                    animationPaused = false;
                } else {
                    // Callbacks pending from an earlier run are removed before a new handler
                    // replaces it.
                    if (animationHandler != null) {
                        animationHandler.removeCallbacksAndMessages(null);
                        animationHandler = null;
                    }
                    animationHandler=new Handler();
                    BMarkerAnimation.playOrResume(getActivity(), animMarker, route, animationSpeed, new GeoPointInterpolator.Spherical(), animatorListener, animationHandler, animationPos, mapView);
                    isPlayingAnimation = true;
                    fabAnimation.animatePause();
                }
            }
        } else {
            Log.i(TAG,"step5");
            // Also reached when mapView or animMarker is null; the position then comes from
            // whatever handler exists.
            animationPos = BMarkerAnimation.pause(animationHandler);
            isPlayingAnimation = false;
            fabAnimation.animatePlay();
            animationPaused = true;
        }
    }

    /**
     * Shared by every playback. An end resets the session, so the next play asks for a speed
     * again. A cancel only clears the playing flag.
     */
    Animator.AnimatorListener animatorListener=new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            Log.d(TAG, "onAnimationStart");
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            Log.d(TAG, "onAnimationEnd");
            // Markers are removed and rebuilt so the car returns to the end of the route and the
            // windows reset.
            BMarkerAnimation.stop(animationHandler);
            if (mapView != null) {
                InfoWindow.closeAllInfoWindowsOn(mapView);
                if (startMarker != null) {
                    startMarker.remove(mapView);
                }
                if (endMarker != null) {
                    endMarker.remove(mapView);
                }
                if (animMarker != null) {
                    animMarker.remove(mapView);
                }
            }
            animationPos = null;
            onSpeedSet = null;
            animationHandler = null;
            isPlayingAnimation = false;
            // Clears the static animator of GMarkerAnimation as well as this fragment's state.
            GMarkerAnimation.animatorSet = null;
            fabAnimation.animatePlay();
            if (mapView != null) {
                if (points != null) {
                    if (points.size() > 0) {
                        // Markers are rebuilt only while still in history mode. If onBackPress has
                        // already left, the route is not restored.
                        if (mStatus == STATUS_LOCATION_HISTORY) {


                            startMarker = new CustomOSMMarker(mapView);
                            startMarker.setPosition(points.get(0));
                            startMarker.setAnchor(0.5f, 1.0f);
                            startMarker.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.markers_start));
                            startMarker.setInfoWindow(new BClickableInfoWindow(R.layout.bulmak_map_info_window, mapView,
                                    getString(R.string.covered_distance_message),
                                    String.format(getString(R.string.covered_distance), mHistoryData.getCoveredDistance()),
                                    infoWindowButtonHistoryClickListener));
                            startMarker.setVisiableButton(View.GONE);

                            endMarker = new CustomOSMMarker(mapView);
                            // Rebuilt at the same spots as in showLocationHistory. The route line
                            // itself was never removed, so only the markers are added again.
                            endMarker.setPosition(points.get(points.size()-1));
                            endMarker.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.markers_end));
                            endMarker.setAnchor(0.5f, 1.0f);
                            endMarker.setInfoWindow(new BClickableInfoWindow(R.layout.bulmak_map_info_window, mapView,
                                    getString(R.string.covered_distance_message),
                                    String.format(getString(R.string.covered_distance), mHistoryData.getCoveredDistance()),
                                    infoWindowButtonHistoryClickListener));
                            endMarker.setVisiableButton(View.GONE);

                            animMarker = new CustomOSMMarker(mapView);
                            animMarker.setPosition(points.get(points.size()-1));
                            animMarker.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.car_blue));
                            animMarker.setAnchor(0.5f, 1.0f);
                            animMarker.setInfoWindow(new BClickableInfoWindow(R.layout.bulmak_map_info_window, mapView,
                                    getString(R.string.covered_distance_message),
                                    String.format(getString(R.string.covered_distance), mHistoryData.getCoveredDistance()),
                                    infoWindowButtonHistoryClickListener));
                            animMarker.setVisiableButton(View.GONE);

                            addLayout(startMarker);
                            addLayout(endMarker);
                            addLayout(animMarker);
                            mapView.invalidate();
                        }
                    }
                }
            }


        }

        @Override
        public void onAnimationCancel(Animator animation) {
            Log.d(TAG, "onAnimationCancel");
            isPlayingAnimation = false;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            Log.d(TAG, "onAnimationRepeat");
        }
    };


}
