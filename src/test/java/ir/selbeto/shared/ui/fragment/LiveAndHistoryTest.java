/*
 * Runs the map screen end to end against the Backend helper: each test signs in, adds trackers,
 * posts their fixes, opens MapsActivity and starts by hand the services it asked for, then polls
 * with Backend.waitFor until the markers, lines or dialogs appear. Map state is read from the
 * osmdroid MapView overlays, and from Google and Mapbox fragments through their fields, some
 * reached by reflection. Replay timing is tied to the looper clock by pausing ShadowChoreographer
 * and stepping idle() in 50 ms frames. A few tests skip the UI and check date formatting, park
 * times and EventBus history answers directly. Activities and services collected in the two lists
 * are destroyed after every test.
 */
package ir.selbeto.shared.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.model.LatLng;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.Nameable;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import ir.selbeto.Backend;
import ir.selbeto.shared.R;
import ir.selbeto.shared.dialog.LocationHistoryDialog;
import ir.selbeto.shared.ui.activity.MapsActivity;
import ir.selbeto.shared.ui.view.CustomOSMMarker;
import ir.selbeto.shared.utils.MapUtil;
import ir.selbeto.trackerservices.data.PrefManager;
import ir.selbeto.trackerservices.dataModel.response.LocationHistoryResponse;
import ir.selbeto.trackerservices.event.HistoryLoadErrorEvent;
import ir.selbeto.trackerservices.event.HistoryLoadedEvent;
import ir.selbeto.trackerservices.event.LoadHistoryEvent;
import ir.selbeto.trackerservices.model.PositionHistory;
import ir.selbeto.trackerservices.service.RestClientService;
import ir.selbeto.trackerservices.utils.DataUtil;
import ir.selbeto.trackerservices.utils.DateTimeUtil;


import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polyline;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 11-15 from the map screen against the backend stand-in: live feed, toolbar toggles,
 * location history, route replay and my location.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveAndHistoryTest {

    /** A drive north in 222 m steps, parked 10 minutes at the middle fix; FAR is off the screen from A. */
    private static final double LON = 51.40, A = 35.700, B = 35.702, C = 35.704, D = 35.706, E = 35.708, FAR = 35.75;

    /**
     * Application context used for preferences, system services and the shadow application.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Every activity opened through open(), kept so tearDown can destroy those a test left alive.
     */
    private final List<ActivityController<MapsActivity>> activities = new ArrayList<>();
    /**
     * Services built by openMap or by a test, destroyed in tearDown.
     */
    private final List<ServiceController<? extends Service>> services = new ArrayList<>();

    @After
    public void tearDown() {
        // Some tests destroy an activity themselves, so only those not yet destroyed go through
        // pause, stop and destroy.
        for (ActivityController<MapsActivity> a : activities)
            if (!a.get().isDestroyed())
                a.pause().stop().destroy();
        for (ServiceController<? extends Service> s : services)
            s.destroy();
    }

    /** Signs in, stocks a device and adds it as the app does. */
    private void tracker(String nationalCode, long serial) throws Exception {
        // Uses the sign-in's access token to add the device; the name Car plus serial is what
        // car() and osmCars() later match on marker titles.
        Backend.addTracker(Backend.signIn(nationalCode).getAccessToken(), serial, 9, "Car " + serial, "09121234567");
    }

    /** The device's fix (POST /device/position), secondsAgo before now. */
    private static void report(long serial, double lat, double speed, int secondsAgo) {
        // The offset is turned into milliseconds; every fix here shares longitude LON, so routes
        // run straight north.
        Backend.report(serial, lat, LON, speed, secondsAgo * 1000L);
    }

    /** The last hour's drive: A, B, parked at C for 10 minutes, D, E. */
    private static void drive(long serial) {
        // Six fixes from 50 to 20 minutes ago; the two at C frame the 10-minute park, and the
        // tests expect a history line of 5 points and a single park marker at C.
        report(serial, A, 40, 50 * 60);
        report(serial, B, 40, 45 * 60);
        report(serial, C, 0, 40 * 60);
        report(serial, C, 0, 30 * 60);
        report(serial, D, 40, 25 * 60);
        report(serial, E, 40, 20 * 60);
    }

    private MapsActivity open() {
        // Registered before returning so tearDown can destroy it even if the test fails.
        ActivityController<MapsActivity> controller = Robolectric.buildActivity(MapsActivity.class).setup();
        activities.add(controller);
        return controller.get();
    }

    /** Opens the map and runs the services it starts (REST client, real-time feed). */
    @SuppressWarnings("unchecked")
    private MapsActivity openMap() throws Exception {
        MapsActivity activity = open();
        Intent started;
        // Started services are only queued, so each queued intent is turned into a running service
        // here until none is left.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(started.getComponent().getClassName());
            // The service class comes from the intent's component, and start ids run 1, 2, … in
            // start order.
            services.add(Robolectric.buildService(type, started).create().startCommand(0, services.size() + 1));
        }
        return activity;
    }

    private static List<Overlay> overlays(MapsActivity activity) {
        // Both the osmdroid and Bulmak screens are read through this MapView, and its overlays
        // hold markers, lines and location overlays.
        return ((MapView) activity.findViewById(R.id.mapview)).getOverlays();
    }

    private static List<CustomOSMMarker> markersAt(MapsActivity activity, double lat) {
        // Latitude is compared exactly, so only markers placed on the test's own constants match.
        List<CustomOSMMarker> found = new ArrayList<>();
        for (Overlay o : overlays(activity))
            if (o instanceof CustomOSMMarker && ((CustomOSMMarker) o).getPosition().getLatitude() == lat)
                found.add((CustomOSMMarker) o);
        return found;
    }

    private static CustomOSMMarker car(MapsActivity activity, long serial) {
        // First marker titled Car plus the serial, or null when the live car is not on the map.
        for (Overlay o : overlays(activity))
            if (o instanceof CustomOSMMarker && ("Car " + serial).equals(((CustomOSMMarker) o).getTitle()))
                return (CustomOSMMarker) o;
        return null;
    }

    private static Polyline line(MapsActivity activity, int points) {
        // Picks a polyline by its exact point count, which tells the history line of 5 points from
        // other lines.
        for (Overlay o : overlays(activity))
            if (o instanceof Polyline && ((Polyline) o).getActualPoints().size() == points)
                return (Polyline) o;
        return null;
    }

    /** Lets the clock run in frames of 50 ms. */
    private static void idle(long millis) {
        // The first idle runs what is due now; each later step moves the clock 50 ms, so
        // idle(2000) takes 40 steps and idle(0) none.
        shadowOf(Looper.getMainLooper()).idle();
        for (long t = 0; t < millis; t += 50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Drawer item "history" → LocationHistoryDialog. */
    private static Dialog historyFromDrawer(MapsActivity activity) {
        // Selecting with the click flag set runs the drawer's handler as a user tap would; the
        // latest dialog is returned whether or not an item matched.
        for (IDrawerItem item : activity.getDrawer().getDrawerItems())
            if (((Nameable) item).getName().getText(activity).equals(activity.getString(R.string.drawer_item_tracker_history)))
                activity.getDrawer().setSelection(item, true);
        return ShadowDialog.getLatestDialog();
    }

    /** Touches a date field of the history dialog, picks today's Persian date moved by years, then the time. */
    private static void pickDate(MapsActivity activity, Dialog dialog, int field, String tag, int years) {
        // A down touch on the field opens the date picker fragment named by tag plus _date in the
        // framework FragmentManager.
        dialog.findViewById(field).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle(0);
        Dialog date = ((android.app.DialogFragment) activity.getFragmentManager().findFragmentByTag(tag + "_date")).getDialog();
        // The first NumberPicker found depth-first is taken as the year, so the picked date is
        // today's moved by whole years.
        NumberPicker year = (NumberPicker) find(date.getWindow().getDecorView(), NumberPicker.class);
        year.setValue(year.getValue() + years);
        ((android.app.AlertDialog) date).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // After the date is confirmed a time picker follows under tag plus _time; it is accepted
        // unchanged.
        Dialog time = ((android.app.DialogFragment) activity.getFragmentManager().findFragmentByTag(tag + "_time")).getDialog();
        ((android.app.AlertDialog) time).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    private static View find(View view, Class<?> type) {
        // Depth-first, the view itself first; returns the first match or null.
        if (type.isInstance(view))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    private static boolean shows(Dialog dialog, String text) {
        // False for a null, hidden or text-less dialog, so it is safe to poll while no dialog
        // exists yet.
        return dialog != null && dialog.isShowing() && hasText(dialog.getWindow().getDecorView(), text);
    }

    private static boolean hasText(View view, String text) {
        // Text must match exactly, not as a substring.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (hasText(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }

    @Test
    public void reportedPositionMovesTheMarkerGrowsItsLineAndTheCameraFollows() throws Exception {
        tracker("3000000011", 3001);
        report(3001, A, 0, 60);
        // Real-time mode is stored before the map opens, so the live feed is running from the
        // start.
        new PrefManager(app).setGoRealTime(true);
        MapsActivity activity = openMap();
        Backend.waitFor(() -> car(activity, 3001) != null);
        // the device keeps reporting its new place until the feed has brought it
        int[] tick = {0};
        Backend.waitFor(() -> {
            // The array lets the lambda count polls; the far fix is posted on the first poll and
            // every 25th after it.
            if (tick[0]++ % 25 == 0)
                report(3001, FAR, 40, 0);
            return car(activity, 3001).getPosition().getLatitude() == FAR;
        });
        // The last polyline in overlay order is taken as the live track.
        Polyline track = null;
        for (Overlay o : overlays(activity))
            if (o instanceof Polyline)
                track = (Polyline) o;
        assertEquals(A, track.getActualPoints().get(0).getLatitude(), 0);
        assertEquals(FAR, track.getActualPoints().get(track.getActualPoints().size() - 1).getLatitude(), 0);
        // The camera follows the car to FAR within 1e-4 degrees.
        assertEquals(FAR, ((MapView) activity.findViewById(R.id.mapview)).getMapCenter().getLatitude(), 1e-4);
    }

    @Test
    public void toolbarTogglesKeepTheirStateAcrossARestart() throws Exception {
        Backend.signIn("3000000021");
        // Signed in with no trackers; each of the three toggles is flipped once.
        Menu menu = ((Toolbar) open().findViewById(R.id.toolbar)).getMenu();
        menu.performIdentifierAction(R.id.action_show_realtime_line, 0);
        menu.performIdentifierAction(R.id.action_show_notification, 0);
        menu.performIdentifierAction(R.id.action_show_go_realtime, 0);
        // Destroying the first activity before opening a second shows the toggle state outlives
        // the instance that set it.
        activities.get(0).pause().stop().destroy();
        menu = ((Toolbar) open().findViewById(R.id.toolbar)).getMenu();
        assertFalse(menu.findItem(R.id.action_show_realtime_line).isChecked());
        assertFalse(menu.findItem(R.id.action_show_notification).isChecked());
        assertTrue(menu.findItem(R.id.action_show_go_realtime).isChecked());
    }

    @Test
    public void historyFromTheDrawerDrawsTheRouteWithItsMarkersAndBackLeavesIt() throws Exception {
        tracker("3000000038", 3003);
        drive(3003);
        MapsActivity activity = openMap();
        Backend.waitFor(() -> car(activity, 3003) != null);
        // The dialog's OK is pressed with its defaults, which must cover the last hour's drive.
        historyFromDrawer(activity).findViewById(R.id.button_ok).performClick();
        Backend.waitFor(() -> line(activity, 5) != null);
        assertEquals(1, markersAt(activity, A).size());  // start
        assertEquals(1, markersAt(activity, C).size());  // park
        assertEquals(2, markersAt(activity, E).size());  // end and the car for the replay
        CustomOSMMarker start = markersAt(activity, A).get(0);
        start.showInfoWindow();
        // The expected distance text is built from three A-to-B steps: at about 222 m a step that
        // is about 0.67 km, fed through the same format string.
        double km = 3 * MapUtil.getDistance(A, LON, B, LON) / 1000;
        assertEquals(String.format(activity.getString(R.string.covered_distance), km),
                ((TextView) start.getInfoWindow().getView().findViewById(R.id.snippet)).getText().toString());
        // Back leaves the route view: the 5-point line goes and the live car is drawn again.
        activity.onBackPressed();
        assertNull(line(activity, 5));
        assertNotNull(car(activity, 3003));
    }

    @Test
    public void historyDialogRefusesASpanOverTwoDaysAndSaysWhenNothingWasFound() throws Exception {
        tracker("3000000046", 3004);
        report(3004, A, 0, 60);
        MapsActivity activity = openMap();
        Backend.waitFor(() -> car(activity, 3004) != null);
        CustomOSMMarker car = car(activity, 3004);
        car.showInfoWindow();
        // The history dialog is reached from the car's info window here, not from the drawer.
        car.getInfoWindow().getView().findViewById(R.id.button_history).performClick();
        idle(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.radio_date).performClick();
        // Start a year back and end today spans far more than two days, so OK shows invalid_date
        // and the dialog stays open.
        pickDate(activity, dialog, R.id.ed_start_date, "start", -1);
        pickDate(activity, dialog, R.id.ed_end_date, "end", 0);
        dialog.findViewById(R.id.button_ok).performClick();
        assertEquals(activity.getString(R.string.invalid_date), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // With the end also a year back the span is accepted, the dialog closes, and since nothing
        // was reported then the not-found dialog follows.
        pickDate(activity, dialog, R.id.ed_end_date, "end", -1);
        dialog.findViewById(R.id.button_ok).performClick();
        assertFalse(dialog.isShowing());
        Backend.waitFor(() -> shows(ShadowDialog.getLatestDialog(), activity.getString(R.string.history_not_found)));
    }

    @Test
    public void replayMovesTheCarAlongTheRouteAndPausesOnBulmakAndGoogle() throws Exception {
        tracker("3000000054", 3005);
        drive(3005);
        MapsActivity activity = openMap();
        Backend.waitFor(() -> car(activity, 3005) != null);
        historyFromDrawer(activity).findViewById(R.id.button_ok).performClick();
        Backend.waitFor(() -> line(activity, 5) != null);
        View fab = activity.findViewById(R.id.fab_location_animation);
        // The button's tag is Animation while a route is shown; on the plain map it is Location.
        assertEquals("Animation", fab.getTag());
        // Taken before play: one of the two markers at E is the replay car, told apart below as
        // the one that has left E.
        List<CustomOSMMarker> atEnd = markersAt(activity, E);
        // With the choreographer paused, animation frames run only as idle() moves the clock.
        ShadowChoreographer.setPaused(true);  // animation frames follow the clock
        fab.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(2000);  // back to the start A in a second, then a second a step: between A and B
        CustomOSMMarker moving = atEnd.get(0).getPosition().getLatitude() != E ? atEnd.get(0) : atEnd.get(1);
        double lat = moving.getPosition().getLatitude();
        assertTrue(lat > A && lat < B);
        fab.performClick();  // pause
        // Paused, two more seconds leave the car exactly where it stopped.
        idle(2000);
        assertEquals(lat, moving.getPosition().getLatitude(), 0);
        fab.performClick();  // play on
        idle(2000);
        assertNotEquals(lat, moving.getPosition().getLatitude(), 0);

        activity.onBackPressed();
        // Frames run freely again while the Google map loads.
        ShadowChoreographer.setPaused(false);
        activity.findViewById(R.id.fab_button_google_map_normal).performClick();
        idle(100);
        // Fields of the Google fragment are read directly to follow its replay marker and points.
        GoogleMapFragment google = (GoogleMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        historyFromDrawer(activity).findViewById(R.id.button_ok).performClick();
        Backend.waitFor(() -> google.animMarker != null && google.mPoints != null && google.mPoints.size() == 5);
        LatLng before = google.animMarker.getPosition();
        ShadowChoreographer.setPaused(true);
        fab.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1500);
        // The route runs north, so after 1.5 s of replay the marker's latitude has grown.
        assertTrue(google.animMarker.getPosition().latitude > before.latitude);
    }

    @Test
    public void locationButtonShowsTheLastFixOrSaysGpsIsOff() throws Exception {
        Backend.signIn("3000000062");
        MapsActivity activity = openMap();
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With GPS off, pressing the button only shows the gps_not_on toast.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        View fab = activity.findViewById(R.id.fab_location_animation);
        assertEquals("Location", fab.getTag());
        fab.performClick();
        assertEquals(activity.getString(R.string.gps_not_on), ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(D);
        fix.setLongitude(LON);
        // The last known fix at D is what the button is expected to centre on.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        for (int map : new int[]{R.id.fab_button_bulmak, R.id.fab_button_osm}) {
            activity.findViewById(map).performClick();
            idle(0);
            // Only the OSM button puts an OsmFragment in the container; the Bulmak screen is
            // another fragment, yet both are read through the same MapView.
            assertEquals(map == R.id.fab_button_osm, activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof OsmFragment);
            fab.performClick();
            // Three seconds of clock for the overlay to take the fix and the camera to move there.
            idle(3000);
            boolean overlay = false;
            for (Overlay o : overlays(activity))
                overlay |= o instanceof MyLocationNewOverlay && o.isEnabled();
            assertTrue(overlay);
            assertEquals(D, ((MapView) activity.findViewById(R.id.mapview)).getMapCenter().getLatitude(), 1e-4);
        }
    }

    @Test
    public void aGt800HistoryWhoseFirstFixJumpedShowsItsLastFix() throws Exception {
        // The tracker is added with model 4 instead of through tracker().
        Backend.addTracker(Backend.signIn("3000000070").getAccessToken(), 3007, 4, "Car 3007", "09121234567");
        report(3007, A, 40, 50 * 60);
        report(3007, FAR, 40, 20 * 60);  // 5.5 km on: the start is dropped, the last fix starts the route
        MapsActivity activity = openMap();
        Backend.waitFor(() -> car(activity, 3007) != null);
        historyFromDrawer(activity).findViewById(R.id.button_ok).performClick();
        // The start, the end and the replay car all sit on the last fix.
        Backend.waitFor(() -> markersAt(activity, FAR).size() == 3);  // start, end and the replay car
    }

    @Test
    public void aBulmakRouteComesBackAfterTheBackgroundAndReplayGoesOnFromThePause() throws Exception {
        tracker("3000000089", 3008);
        drive(3008);
        MapsActivity activity = openMap();
        Backend.waitFor(() -> car(activity, 3008) != null);
        historyFromDrawer(activity).findViewById(R.id.button_ok).performClick();
        Backend.waitFor(() -> line(activity, 5) != null);
        // A full background round trip without recreating the activity; the route line must still
        // be there afterwards.
        activities.get(0).pause().stop().restart().resume();
        assertNotNull(line(activity, 5));

        View fab = activity.findViewById(R.id.fab_location_animation);
        List<CustomOSMMarker> atEnd = markersAt(activity, E);
        ShadowChoreographer.setPaused(true);
        fab.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1500);  // halfway from A to B
        CustomOSMMarker moving = atEnd.get(0).getPosition().getLatitude() != E ? atEnd.get(0) : atEnd.get(1);
        fab.performClick();  // pause
        double lat = moving.getPosition().getLatitude();
        // Resuming carries on from the paused point: 300 ms later the car is past it but not
        // beyond B.
        fab.performClick();  // play on: on to B, not back to the start
        idle(300);
        assertTrue(moving.getPosition().getLatitude() > lat && moving.getPosition().getLatitude() <= B);
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class, not its superclasses, and throws if
        // the field is declared elsewhere.
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void aMapboxTapSavesItsTracker() throws Exception {
        int id = Backend.addTracker(Backend.signIn("3000000097").getAccessToken(), 3009, 9, "Car 3009", "09121234567");
        drive(3009);
        MapsActivity activity = openMap();
        Backend.waitFor(() -> car(activity, 3009) != null);
        activity.findViewById(R.id.fab_button_mapbox_light).performClick();
        idle(100);
        MapBoxFragment mapbox = (MapBoxFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The map's marker click listener is read from private fields and called directly in place
        // of a real tap.
        Object map = field(mapbox, "mapboxMap");
        com.mapbox.mapboxsdk.maps.MapboxMap.OnMarkerClickListener tap =
                (com.mapbox.mapboxsdk.maps.MapboxMap.OnMarkerClickListener) field(map, "onMarkerClickListener");
        // Clearing the stored tracker first means the later equality can only come from the tap.
        new PrefManager(app).setLastTracker(0);
        // markerMap is keyed by the tracker id that addTracker returned.
        tap.onMarkerClick(mapbox.markerMap.get(id));
        assertEquals(id, new PrefManager(app).getLastTracker());
    }

    private static int osmCars(MapsActivity activity, long serial) {
        int n = 0;
        for (Overlay o : overlays(activity))
            n += o instanceof org.osmdroid.views.overlay.Marker && ("Car " + serial).equals(((org.osmdroid.views.overlay.Marker) o).getTitle()) ? 1 : 0;
        return n;
    }

    @Test
    public void osmKeepsOneLiveMarkerPerTrackerThroughDataChangesAndNoneOverARoute() throws Exception {
        tracker("3000000100", 3010);
        drive(3010);
        MapsActivity activity = openMap();
        Backend.waitFor(() -> car(activity, 3010) != null);
        activity.findViewById(R.id.fab_button_osm).performClick();
        idle(100);
        // A sticky data-changed event makes the screen redraw its trackers, which must leave
        // exactly one car marker.
        org.greenrobot.eventbus.EventBus.getDefault().postSticky(new ir.selbeto.trackerservices.event.OnDataChanged(true));
        assertEquals(1, osmCars(activity, 3010));

        historyFromDrawer(activity).findViewById(R.id.button_ok).performClick();
        Backend.waitFor(() -> line(activity, 5) != null);
        // The same event while a route is shown must leave no live car marker on the map.
        org.greenrobot.eventbus.EventBus.getDefault().postSticky(new ir.selbeto.trackerservices.event.OnDataChanged(true));
        assertEquals(0, osmCars(activity, 3010));
    }

    @Test
    public void pressingTheLocationButtonAgainLeavesOneListeningOverlay() throws Exception {
        Backend.signIn("3000000119");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MapsActivity activity = openMap();
        View fab = activity.findViewById(R.id.fab_location_animation);
        for (int map : new int[]{R.id.fab_button_bulmak, R.id.fab_button_osm}) {
            activity.findViewById(map).performClick();
            idle(0);
            // Two presses in a row, on both the Bulmak and OSM screens, must still leave only one
            // overlay listening for location.
            fab.performClick();
            fab.performClick();
            int listening = 0;
            for (Overlay o : overlays(activity))
                listening += o instanceof MyLocationNewOverlay && ((MyLocationNewOverlay) o).isMyLocationEnabled() ? 1 : 0;
            assertEquals(1, listening);
        }
    }

    private static int historyArrows(List<?> markers, java.util.function.Function<Object, String> title, String notArrow) {
        int n = 0;
        // Every marker not titled with the start and end text counts as an arrow; for example
        // start, end and two arrows give 2.
        for (Object m : markers)
            n += notArrow.equals(title.apply(m)) ? 0 : 1;
        return n;
    }

    @Test
    public void historyArrowsAreDrawnFromEachPointsOwnBearingOnGoogleAndMapbox() throws Exception {
        tracker("3000000127", 3012);
        // Offsets are given in milliseconds here: 50 * 60000 is 50 minutes ago.
        Backend.report(3012, 35.70, 51.40, 40, 50 * 60000L);
        Backend.report(3012, 35.70, 51.41, 40, 45 * 60000L);  // heads north to a fix that is dropped
        Backend.report(3012, 35.75, 51.41, 40, 40 * 60000L);
        Backend.report(3012, 35.69, 51.42, 40, 35 * 60000L);  // heads east
        Backend.report(3012, 35.69, 51.43, 40, 30 * 60000L);
        MapsActivity activity = openMap();
        Backend.waitFor(() -> car(activity, 3012) != null);
        String notArrow = activity.getString(R.string.covered_distance_message);
        for (int button : new int[]{R.id.fab_button_google_map_normal, R.id.fab_button_mapbox_light}) {
            activity.findViewById(button).performClick();
            idle(100);
            Object fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            // The Google fragment keeps its map in mMap and the Mapbox one in mapboxMap; each map
            // holds its markers in a field named markers.
            String mapField = fragment instanceof GoogleMapFragment ? "mMap" : "mapboxMap";
            java.util.function.Function<Object, String> title = fragment instanceof GoogleMapFragment
                    ? m -> ((com.google.android.gms.maps.model.Marker) m).getTitle()
                    : m -> ((com.mapbox.mapboxsdk.annotations.Marker) m).getTitle();
            // the first showing rotates and caches the arrows; the second draws them from the cache
            for (int showing = 0; showing < 2; showing++) {
                if (showing > 0)
                    activity.onBackPressed();
                historyFromDrawer(activity).findViewById(R.id.button_ok).performClick();
                // The map's own list is held, so the wait below sees markers as they are added.
                List<?> markers = (List<?>) field(field(fragment, mapField), "markers");
                // Waits until at least two non-arrow markers, the start and end, are drawn.
                Backend.waitFor(() -> markers.size() - historyArrows(markers, title, notArrow) >= 2);  // start and end
                idle(100);
            }
            // B (to the north) and C (to the east) each get their arrow
            assertEquals(2, historyArrows((List<?>) field(field(fragment, mapField), "markers"), title, notArrow));
            // Leaves the route before switching to the next map.
            activity.onBackPressed();
        }
    }

    @Test
    public void historyTimesReadAsTehranTimeOnADeviceSetToTehran() {
        TimeZone before = TimeZone.getDefault();
        // The default zone is JVM-wide, so it is restored in finally.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tehran"));
        try {
            LocationHistoryResponse response = new LocationHistoryResponse();
            response.LastUpdate = "2024-01-10-12-00-00";
            PositionHistory position = new PositionHistory(null, response.LastUpdate, A, LON, 0, 0, false, false);
            String tehran = DataUtil.toPersianNumber("1402/10/20 15:30:00");
            // The timestamp is read as UTC: 12:00 plus Tehran's 3:30 gives 15:30, and 2024-01-10
            // is 1402/10/20 in the Persian calendar, shown in Persian digits.
            assertEquals(tehran, response.getFormattedDate());
            assertEquals(tehran, position.getFormattedDate());
        } finally {
            TimeZone.setDefault(before);
        }
    }

    @Test
    public void aParkOfADayAndMoreShowsAllItsHours() {
        PositionHistory park = new PositionHistory("2024-01-10-12-00-00", "2024-01-11-13-00-00", C, LON, 0, 0, false, true);
        // From 12:00 one day to 13:00 the next is 25 hours, and the hours are not wrapped at 24;
        // the label passed in comes first.
        assertEquals("park 25:00:00", park.getParkTime("park"));
    }

    /** Takes the answers to history requests that the REST service posts. */
    public static class HistoryAnswers {
        /**
         * Synchronized because the test thread reads the list while answers may be added on the
         * thread that posts them.
         */
        final List<Object> events = Collections.synchronizedList(new ArrayList<>());

        @Subscribe
        public void loaded(HistoryLoadedEvent event) {
            events.add(event);
        }

        @Subscribe
        public void failed(HistoryLoadErrorEvent event) {
            events.add(event);
        }
    }

    @Test
    public void aNewHistoryRequestReplacesTheOneInFlightWithoutAnError() throws Exception {
        int trackerId = Backend.addTracker(Backend.signIn("3000018026").getAccessToken(), 3018, 9, "Car 3018", "09121234567");
        drive(3018);
        // Only the REST service is started, without any activity, so the answers come from it
        // alone.
        services.add(Robolectric.buildService(RestClientService.class).create().startCommand(0, 1));
        HistoryAnswers answers = new HistoryAnswers();
        EventBus.getDefault().register(answers);
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        Calendar from = (Calendar) now.clone();
        // Two hours back covers the whole of the last hour's drive.
        from.add(Calendar.HOUR, -2);
        String start = DateTimeUtil.convertToFormattedString(from, true);
        String end = DateTimeUtil.convertToFormattedString(now, true);
        EventBus.getDefault().post(new LoadHistoryEvent(trackerId, start, end));
        // The second identical request is posted while the first may still be in flight.
        EventBus.getDefault().post(new LoadHistoryEvent(trackerId, start, end));
        Backend.waitFor(() -> answers.events.stream().anyMatch(e -> e instanceof HistoryLoadedEvent));
        // Gives a late second answer or an error time to arrive before the count is checked.
        Thread.sleep(500);
        assertEquals(1, answers.events.size());
        // One answer carrying the drive's 5 history points.
        assertEquals(5, ((HistoryLoadedEvent) answers.events.get(0)).getHistory().size());
    }

    /**
     * Just after local midnight the local date is a day ahead of UTC's, as in Iran from 00:00 to
     * 03:30. The dialog reads the machine's clock, which no test can set, so the zone is pinned
     * such that the local clock reads at most 00:30 now. A picked Persian date and time (Iran time,
     * 3:30 ahead of UTC from Mehr on) reach GET Position as that moment in UTC, and time only
     * means today's local date.
     */
    @Test
    public void historyTimesJustAfterLocalMidnightKeepThePickedDay() throws Exception {
        tracker("3000000070", 3007);
        report(3007, A, 0, 60);
        MapsActivity activity = openMap();
        Backend.waitFor(() -> car(activity, 3007) != null);
        TimeZone zone = TimeZone.getDefault();
        // For example at 10:00 UTC, local is 30 minutes and the offset is 24:00 + 0:30 - 10:00 =
        // 14:30, so the clock reads 00:30 tomorrow; at 00:20 UTC, local is 10 minutes and it reads
        // 00:10.
        long day = 24 * 3600000L, utc = System.currentTimeMillis() % day, local = Math.min(30 * 60000L, utc / 2);
        // The offset is at most a day in milliseconds, which fits in an int.
        TimeZone.setDefault(new SimpleTimeZone((int) (day + local - utc), "just after midnight"));
        try {
            Dialog dialog = historyFromDrawer(activity);
            dialog.findViewById(R.id.radio_date).performClick();
            // The picked Persian day 1405/09/26 is 2026-12-17; 10:00 and 12:00 Iran time go out as
            // 06:30 and 08:30 UTC.
            pick(activity, dialog, R.id.ed_start_date, "start", new int[]{1405, 9, 26}, 10, 0);
            pick(activity, dialog, R.id.ed_end_date, "end", new int[]{1405, 9, 26}, 12, 0);
            assertEquals("1405/09/26 10:00:00", ((EditText) dialog.findViewById(R.id.ed_start_date)).getText().toString());
            dialog.findViewById(R.id.button_ok).performClick();
            assertEquals("2026-12-17-06-30-00", LocationHistoryDialog.startDate);
            assertEquals("2026-12-17-08-30-00", LocationHistoryDialog.endDate);

            dialog = historyFromDrawer(activity);
            dialog.findViewById(R.id.radio_time).performClick();
            // Time-only mode opens no date picker, so null skips straight to the time.
            pick(activity, dialog, R.id.ed_start_date, "start", null, 12, 0);
            pick(activity, dialog, R.id.ed_end_date, "end", null, 13, 0);
            dialog.findViewById(R.id.button_ok).performClick();
            // %tF on Calendar.getInstance() gives today's date in the pinned zone, which the sent
            // dates must start with.
            String today = String.format(Locale.US, "%tF", Calendar.getInstance());
            assertEquals(today, LocationHistoryDialog.startDate.substring(0, 10));
            assertEquals(today, LocationHistoryDialog.endDate.substring(0, 10));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** Touches a field of the history dialog, picks the Persian date (year, month from 1, day) unless null, then the time. */
    private static void pick(MapsActivity activity, Dialog dialog, int field, String tag, int[] date, int hour, int minute) {
        // The down touch opens the date picker, or only the time picker when the dialog is in time
        // mode.
        dialog.findViewById(field).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle(0);
        if (date != null) {
            Dialog picker = ((android.app.DialogFragment) activity.getFragmentManager().findFragmentByTag(tag + "_date")).getDialog();
            // The row holding the first NumberPicker is taken as year, month and day in that order
            // and set from the array.
            ViewGroup row = (ViewGroup) find(picker.getWindow().getDecorView(), NumberPicker.class).getParent();
            for (int i = 0; i < date.length; i++)
                ((NumberPicker) row.getChildAt(i)).setValue(date[i]);
            ((android.app.AlertDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle(0);
        }
        Dialog time = ((android.app.DialogFragment) activity.getFragmentManager().findFragmentByTag(tag + "_time")).getDialog();
        TimePicker clock = (TimePicker) find(time.getWindow().getDecorView(), TimePicker.class);
        // Hour and minute are set directly on the TimePicker before its OK is pressed.
        clock.setHour(hour);
        clock.setMinute(minute);
        ((android.app.AlertDialog) time).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }
}
