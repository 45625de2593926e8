/*
 * Shows trackers on an osmdroid map inside a retained fragment, in one of two modes: a live mode
 * that draws a car marker for each tracker with a usable position, or a route mode that draws a
 * history polyline with start and end markers. onCreateView reads the status argument once, builds
 * the map, draws whichever mode mStatus selects, and restores the zoom and center that onPause
 * saved through MapState. The hosting MapsActivity drives it through the MapCallbacks methods, and
 * EventBus OnDataChanged events rebuild the live markers. markerMap, keyed by tracker id, links
 * marker creation, selection, info-window clicks and live updates, and is null between onStop and
 * the next refresh.
 */
package ir.selbeto.shared.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mikepenz.materialdrawer.Drawer;

import ir.selbeto.shared.R;
import ir.selbeto.shared.dialog.LogOutDialog;
import ir.selbeto.shared.map.ClickableInfoWindow;
import ir.selbeto.shared.map.MapConstants;
import ir.selbeto.shared.ui.activity.MapsActivity;
import ir.selbeto.shared.utils.MapUtil;
import ir.selbeto.trackerservices.dataModel.HistoryData;
import ir.selbeto.trackerservices.event.OnDataChanged;
import ir.selbeto.trackerservices.event.OpenHistoryDialogEvent;
import ir.selbeto.trackerservices.model.Point;
import ir.selbeto.trackerservices.model.Position;
import ir.selbeto.trackerservices.model.PositionHistory;
import ir.selbeto.trackerservices.model.RealTimePosition;
import ir.selbeto.trackerservices.model.Tracker;
import ir.selbeto.trackerservices.service.MapState;
import ir.selbeto.trackerservices.service.TrackerService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.osmdroid.events.MapEventsReceiver;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.MapEventsOverlay;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Polyline;
import org.osmdroid.views.overlay.infowindow.InfoWindow;
import org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;

public class OsmFragment extends Fragment implements MapsActivity.MapCallbacks{
    public static final String TAG = "OsmFragment";

    /**
     * First and last points of the shown route; showLocationHistory sets them and
     * clearLocationHistory drops them.
     */
    Marker startMarker;
    Marker endMarker;

    /**
     * The route as map points from MapUtil.toOsmPoint; null outside route mode.
     */
    List<GeoPoint> points;
    /**
     * Picks what initMap draws, and while it is STATUS_LOCATION_HISTORY addRealTimeData and
     * onTrackerDataChanged leave the live markers alone.
     */
    private int mStatus = MapConstants.STATUS_NORMAL;
    //real time = 1
    //history = 2

    private View.OnClickListener infoWindowButtonClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
          int trackerId = getShownWindowTrackerId();
            if(trackerId > 0)
                EventBus.getDefault().post(new OpenHistoryDialogEvent(trackerId));
        }
    };

    Drawer mDrawer;
    TextView toolbarTitle;

    /**
     * Tracker id to its live marker; refreshMarkers fills it, onStop empties and nulls it.
     */
    Map<Integer, Marker> markerMap = new HashMap<>();

    /**
     * The status is read only on the first onCreateView; later mode changes go through
     * setLocationHistory and onBackPress and never touch these arguments.
     */
    public static OsmFragment newInstance(int status) {
        OsmFragment fragment = new OsmFragment();
        Bundle args = new Bundle();
        args.putInt("status",status);
        fragment.setArguments(args);
        return fragment;
    }
    private PositionHistory.List route;

    LocationManager locationManager;

    MapView mapView;
   /**
    * The retained instance runs onCreateView again after a configuration change; this flag stops
    * the bundle's status from overwriting a mode chosen since.
    */
   private boolean argumentsRead = false;

   HistoryData mHistoryData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fields such as mStatus, route and markerMap outlive activity recreation, so only the
        // views are rebuilt.
        setRetainInstance(true);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_osm, container, false);
        Bundle args = this.getArguments();

        if ((args != null) && (!argumentsRead)) {
            mStatus = args.getInt("status", MapConstants.STATUS_NORMAL);
            argumentsRead = true;
        }

        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        // The button and title belong to the activity's layout, so they are found through
        // getActivity() rather than the inflated view.
        FloatingActionButton fab = getActivity().findViewById(R.id.fab_location_animation);
        toolbarTitle = getActivity().findViewById(R.id.toolbar_title);

        fab.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.ic_my_location_24dp));
        fab.setVisibility(View.VISIBLE);

        // initView must come first because initMap and all later steps use mapView; initMap draws
        // markers or the route before the camera is set below.
        initView(view);
        initMap();
        initToolbar();
        // The saved zoom is raised to at least 3, e.g. a stored 1 becomes 3 while 12 stays 12.
        int zoom = MapState.getInstance().getZoomLevel(getActivity());
        if(zoom < 3)
            zoom = 3;

        Point currentPosition = MapState.getInstance().getCurrentPosition(getActivity());

        // Setting the default zoom level
        mapView.getController().setZoom(zoom);

        // Setting the default center
        GeoPoint startPoint = new GeoPoint(currentPosition.Lat,currentPosition.Lon);
        mapView.getController().setCenter(startPoint);
        mapView.getController().animateTo(startPoint);

        Log.i(TAG,"load Lat:"+currentPosition.Lat+"Lon:"+currentPosition.Lon);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // EventBus rejects a second registration of the same subscriber, hence the check; because
        // the subscription is sticky, registering also delivers the last posted OnDataChanged.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // onStop took the live markers off; they are drawn again.
        if (markerMap == null && mStatus == MapConstants.STATUS_NORMAL)
            refreshMarkers();
    }
    @Override
    public void onStop() {
        super.onStop();
        // markerMap is set to null here and its markers leave the map, so onResume builds them
        // afresh; every reader of markerMap checks for null first.
        EventBus.getDefault().unregister(this);
        if(markerMap != null) {
            mapView.getOverlays().removeAll(markerMap.values());
            markerMap.clear();
            markerMap = null;
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        removeReferences();
    }

    /**
     * Releases view-bound objects when the view goes while the retained fragment lives on;
     * markerMap, route and mStatus are kept.
     */
    private void removeReferences(){
        toolbarTitle = null;
        mDrawer = null;
        startMarker = null;
        endMarker = null;
        locationManager = null;
        mLocationOverlay = null;
        mapView = null;
    }
    private void initToolbar(){

        // The cast requires the host to be MapsActivity, otherwise a ClassCastException is thrown.
        mDrawer = ((MapsActivity)getActivity()).getDrawer();
    }
    private void initView(View root) {
        Log.d("dev_user", "init called");
        mapView = root.findViewById(R.id.mapview);
    }


    private void initMap() {
        // Connect the tile source to the map

        mapView.setTileSource(TileSourceFactory.MAPNIK);

        // Enable mulit-touch response
        mapView.setMultiTouchControls(true);
        MapEventsReceiver mReceiver = new MapEventsReceiver() {
            @Override
            public boolean singleTapConfirmedHelper(GeoPoint p) {
                // Tapping empty map closes open info windows; returning false leaves the tap
                // unconsumed.
                InfoWindow.closeAllInfoWindowsOn(mapView);
                return false;
            }

            @Override
            public boolean longPressHelper(GeoPoint p) {
                return false;
            }
        };
        // Put at index 0, the events overlay lies beneath the markers added later.
        MapEventsOverlay OverlayEvents = new MapEventsOverlay(getActivity(), mReceiver);
        mapView.getOverlays().add(0, OverlayEvents);


        initMyLocation(null);

        // Only these two statuses draw anything; any other value leaves the map with just the
        // events and location overlays.
        if (mStatus == MapConstants.STATUS_NORMAL)
            refreshMarkers();
        else if (mStatus == MapConstants.STATUS_LOCATION_HISTORY)
            showLocationHistory();
    }

    /**
     * Rebuilds live markers from TrackerService's current list; trackers with id 0 or below are
     * skipped here, and addMarker skips those without a position.
     */
    private void refreshMarkers(){
        if(markerMap == null) {
            markerMap = new HashMap<>();

        }
        // The markers of an earlier call leave the map before each tracker's new one is added.
        mapView.getOverlays().removeAll(markerMap.values());
        markerMap.clear();
        Tracker.List trackers = TrackerService.getInstance(getActivity()).getTrackers();

        for (Tracker c : trackers) {
            if(c.TrackerId <= 0)
                continue;

            // Red is the default, so a send status outside the three cases below still shows a red
            // car.
            int markerImage = R.drawable.car_red;

            switch (c.getSendStatus()) {
                case Tracker.STATUS_GREEN:
                    markerImage = R.drawable.car_green;
                    break;
                case Tracker.STATUS_YELLOW:
                    markerImage = R.drawable.car_yellow;
                    break;
                case Tracker.STATUS_RED:
                    markerImage = R.drawable.car_red;
                    break;
            }
            String trackerDate = c.getFormattedDate();
            addMarker(c.TrackerId, c.Title,markerImage,trackerDate,c.Position, null);
        }
    }

    /**
     * A position with Lat or Lon exactly 0 counts as missing, so that tracker gets neither a
     * marker nor a markerMap entry, e.g. Lat 35.7, Lon 0 is dropped.
     */
    private void addMarker(int trackerId,String name,int imageId,String snippet,Position position, RealTimePosition.List rList){
        if(position == null || position.Lat == 0 || position.Lon == 0)
            return;

        GeoPoint point = new GeoPoint(position.Lat, position.Lon);
        Marker marker = new Marker(mapView);
        marker.setPosition(point);
        // Anchors the icon at its bottom center, so the car's base sits on the coordinate.
        marker.setAnchor(0.5f, 1.0f);
        marker.setSnippet(snippet);
        marker.setTitle(name);

        ClickableInfoWindow infoWindow = new ClickableInfoWindow(R.layout.osm_map_info_window, mapView,name,snippet,infoWindowButtonClickListener);

        marker.setInfoWindow(infoWindow);
        marker.setIcon(ContextCompat.getDrawable(getActivity(), imageId));


        mapView.getOverlays().add(marker);
        markerMap.put(trackerId, marker);
    }

    @Override
    public void onPause() {
        super.onPause();

        // mapView is null after onDestroyView, so nothing is saved then; the zoom and center
        // stored here are what onCreateView restores.
        if(mapView != null) {
            MapState.getInstance().setZoomLevel(getActivity(),mapView.getZoomLevel());
            GeoPoint currentPos = (GeoPoint)mapView.getMapCenter();
            Point pos = new Point();
            pos.Lat = currentPos.getLatitude();
            pos.Lon = currentPos.getLongitude();
            MapState.getInstance().setCurrentPosition(getActivity(),pos);
            Log.i(TAG,"save Lat:"+pos.Lat+"Lon:"+pos.Lon);
        }
    }
    MyLocationNewOverlay mLocationOverlay;
    /**
     * Does nothing without fine location permission; each call replaces the location overlay and,
     * when a last known fix exists, animates to it.
     */
    private void initMyLocation(Bundle savedInstanceState) {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // The overlay of an earlier call stops listening and leaves the map.
            if (mLocationOverlay != null) {
                mLocationOverlay.disableMyLocation();
                mapView.getOverlays().remove(mLocationOverlay);
            }
            mLocationOverlay = new MyLocationNewOverlay(new GpsMyLocationProvider(getActivity()), mapView);
            mLocationOverlay.enableMyLocation();
            // The map does not chase the device, so the user's panning is kept.
            mLocationOverlay.disableFollowLocation();
            mapView.getOverlays().add(mLocationOverlay);
            mLocationOverlay.setDrawAccuracyEnabled(false);

            // Only cached fixes are read; no fresh location is requested here.
            Location gpsLocation = locationManager
                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // Fall back to the network provider when GPS has no fix
            if (gpsLocation == null) {
                gpsLocation = locationManager
                        .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (gpsLocation != null) {
                GeoPoint startPoint = new GeoPoint(gpsLocation);
                mapView.getController().animateTo(startPoint);

            } else {
                // With no fix from either provider the overlay is turned off.
                mLocationOverlay.setEnabled(false);
            }
        }
    }

    private void showLogOutDialog(){

        new LogOutDialog(getActivity()).show();

    }

    /**
     * Scans every marker and returns the id of one whose info window is open, 0 if none; if
     * markerMap was null it is rebuilt first, and fresh markers have no open window, so the result
     * is then 0.
     */
    public int getShownWindowTrackerId(){
       if(markerMap == null)
           refreshMarkers();

        int trackerId = 0;

        Iterator<Map.Entry<Integer, Marker>> it = markerMap.entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry<Integer, Marker> pair = it.next();

            Marker m = pair.getValue();
            if(m.isInfoWindowShown()) {
                trackerId = pair.getKey();
            }
        }

        return trackerId;
    }

    /**
     * Drops the route data only; overlays stay on the map, so onBackPress clears them itself
     * before calling this.
     */
    @Override
    public void clearLocationHistory() {
        mHistoryData = null;
        route = null;
        points = null;
        startMarker = null;
        endMarker = null;
    }

    @Override
    public void setMapType(int layer) {
    }

    /**
     * mStatus changes before drawing, so live marker updates stop from here on.
     */
    @Override
    public void setLocationHistory(HistoryData data) {
        mHistoryData = data;
        route = mHistoryData.getRoute();

        mStatus = MapConstants.STATUS_LOCATION_HISTORY;
        showLocationHistory();
    }



    /**
     * Does nothing for a null or empty route; otherwise every overlay is cleared, including live
     * markers, the events overlay and the location overlay, and the route alone is drawn.
     */
    private void showLocationHistory(){
        if(route == null || route.size() <= 0)
            return;

        toolbarTitle.setText("\u062f\u0631\u062d\u0627\u0644 \u062f\u0631\u06cc\u0627\u0641\u062a \u0645\u0633\u06cc\u0631");;

        mapView.getOverlayManager().clear();
        points = MapUtil.toOsmPoint(route, 0);

        // getString needs the fragment attached, so drawing stops if it is not.
        if(points == null || !isAdded())
            return;

        toolbarTitle.setText(getString(R.string.app_name));
        Log.i(TAG,"getstring");

        Polyline polyLine = new Polyline(mapView);
        polyLine.setPoints(points);
        polyLine.setColor(Color.BLUE);
        polyLine.setWidth(3);



        startMarker = new Marker(mapView);
        endMarker = new Marker(mapView);

        // For a one-point route the start and end markers share that point.
        startMarker.setPosition(points.get(0));
        startMarker.setAnchor(0.5f, 1.0f);
        startMarker.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.markers_start));
        startMarker.setSnippet(getString(R.string.start_point));
        endMarker.setPosition(points.get(points.size() - 1));
        endMarker.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.markers_end));
        endMarker.setAnchor(0.5f, 1.0f);
        endMarker.setSnippet(getString(R.string.end_point));
        mapView.getOverlays().add(startMarker);
        mapView.getOverlays().add(endMarker);


        // Added after the markers, the polyline is drawn above them.
        mapView.getOverlayManager().add(polyLine);
        mapView.invalidate();

        InfoWindow.closeAllInfoWindowsOn(mapView);
    }

    /**
     * Closing every window first keeps at most one open, so getShownWindowTrackerId finds the
     * selected tracker.
     */
    @Override
    public void onTrackerSelected(int trackerId) {

        // A null map becomes empty rather than rebuilt, so the lookup below finds nothing and
        // returns.
        if(markerMap == null) {
            markerMap = new HashMap<>();
        }

        if (mapView == null) {
            return;
        }

        Iterator<Map.Entry<Integer, Marker>> it = markerMap.entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry<Integer, Marker> pair = it.next();

            Marker m = pair.getValue();
            m.closeInfoWindow();
        }

        Marker marker = markerMap.get(trackerId);

        if(marker == null)
            return;

        marker.showInfoWindow();
        mapView.getController().setCenter(marker.getPosition());
        // The zoom is fixed at 15 for a selection, whatever the current level.
        mapView.getController().zoomTo(15);
        mapView.getController().animateTo(marker.getPosition());

    }


    /**
     * Moves an existing live marker; calls made in route mode are dropped.
     */
    @Override
    public void addRealTimeData(int trackerId,boolean drawTrack,boolean moveCamera) {
        if(mStatus != MapConstants.STATUS_LOCATION_HISTORY) {
          updateTrackerMarker(trackerId);

        }
    }

    @Override
    public int onBackPress() {
        // Returns HANDLED when back was used to leave route mode, NOT_HANDLED when the caller
        // should handle it.
        if(mStatus == MapConstants.STATUS_LOCATION_HISTORY) {
            mStatus = MapConstants.STATUS_NORMAL;

            // Clearing takes away the route and also the events and location overlays;
            // refreshMarkers puts back only the tracker markers.
            mapView.getOverlayManager().clear();

            clearLocationHistory();

            refreshMarkers();

            return HANDLED;
        }

        return NOT_HANDLED;
    }

    @Override
    public void onClickSecondButton(View v) {
        int id = v.getId();

        if (id == R.id.fab_location_animation) {

            // A fresh LocationManager is fetched here rather than the field.
            LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            boolean gpsEnable = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (!gpsEnable) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.gps_not_on), Toast.LENGTH_SHORT).show();
            } else {
                // Rebuilds the location overlay and moves to the last known fix.
                initMyLocation(null);
            }
        }
    }

    private void drawRoute(List<GeoPoint> points){
        Polyline line = new Polyline(mapView);
        line.setPoints(points);
        mapView.getOverlayManager().add(line);
    }

    /**
     * Updates a marker in place, so a tracker without one is ignored until the next
     * refreshMarkers; the icon is set to green whatever the send status.
     */
    private void updateTrackerMarker(int trackerId){
        if(markerMap == null)
            return;

        if(markerMap.size() == 0)
            return;

        if(!markerMap.containsKey(trackerId))
            return;

        Marker m = markerMap.get(trackerId);

        Tracker.List trackers = TrackerService.getInstance(getActivity()).getTrackers();

        Tracker tracker = null;
        for (Tracker c : trackers) {
            if (c.TrackerId == trackerId) {
                tracker = c;
                break;
            }
        }

        if(m != null && tracker != null) {

            m.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.car_green));
            m.setPosition(new GeoPoint(tracker.Position.Lat, tracker.Position.Lon));
            m.setSnippet(tracker.getFormattedDate());
        }
    }

    // Called when an OnDataChanged event is posted
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onTrackerDataChanged(OnDataChanged event) {
        // Clears sticky events of every type on the default bus, so the next registration in
        // onResume does not replay this one.
        EventBus.getDefault().removeAllStickyEvents();

        // Live markers are not drawn over a route being shown.
        if(event.isChanged && mStatus != MapConstants.STATUS_LOCATION_HISTORY)
            refreshMarkers();
    }

}
