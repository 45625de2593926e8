/*
 * Drives MapsActivity under Robolectric against the backend reached through Backend, one test per
 * user job. Each test first creates server data with account() or post(), then opens the screen
 * with start(). start() also runs RestClientService by hand, because Robolectric only records the
 * services an activity starts. Tests then poll with Backend.waitFor until markers, titles or
 * dialogs appear, and read the map's markers by reflection on whichever fragment fills
 * fragment_container. The default ProxySelector is shared process-wide: offline() swaps it and
 * closeAll restores it. closeAll also tears down every opened screen and the one service
 * controller after each test.
 */
package ir.selbeto.shared.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ir.selbeto.Backend;
import ir.selbeto.shared.R;
import ir.selbeto.shared.ui.fragment.BulmakFragment;
import ir.selbeto.shared.ui.fragment.GoogleMapFragment;
import ir.selbeto.shared.ui.fragment.MapBoxFragment;
import ir.selbeto.shared.ui.fragment.OsmFragment;
import ir.selbeto.trackerservices.data.PrefManager;
import ir.selbeto.trackerservices.model.Tracker;
import ir.selbeto.trackerservices.model.UpdateRequest;
import ir.selbeto.trackerservices.network.NetworkStateReceiver;
import ir.selbeto.trackerservices.network.ServiceGenerator;
import ir.selbeto.trackerservices.network.api.UpdateApi;
import ir.selbeto.trackerservices.service.RestClientService;
import ir.selbeto.trackerservices.service.TrackerService;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

/** The map screen (MapsActivity) against the backend stand-in, each job run as a user would. */
@RunWith(RobolectricTestRunner.class)
public class MapsScreenTest {

    /**
     * The Robolectric application; its shadow records the activities and services started, which
     * nextActivity() and start() pop.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every controller start() built, kept so closeAll can destroy them; a test that destroys one
     * itself removes it first.
     */
    private final List<ActivityController<MapsActivity>> screens = new ArrayList<>();
    /**
     * The single RestClientService controller, null until start() sees a started intent for that
     * service; later start() calls reuse it.
     */
    private ServiceController<RestClientService> rest;


    @After
    public void closeAll() {
        // Restored before anything else so that a test failing while offline does not cut every
        // later test off the server.
        ProxySelector.setDefault(ONLINE);
        // Each controller is walked back through the lifecycle in order, pause, then stop, then
        // destroy, as Android would close it.
        for (ActivityController<MapsActivity> screen : screens)
            screen.pause().stop().destroy();
        if (rest != null)
            rest.destroy();
    }

    // ---- helpers ----

    private static final ProxySelector ONLINE = ProxySelector.getDefault();

    /** No route to any host: every connection is refused, as without network. */
    private static void offline() {
        // Sends every URI through an HTTP proxy at loopback port 1, so each connection attempt
        // fails at the socket instead of reaching the server.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
            }

            // Left empty so there is no retry or fallback; the failure reaches the app's HTTP
            // client as an IOException.
            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    /**
     * Posts raw JSON to a server path and returns the response body as text;
     * drawerHeaderShowsStoreNameAndSupportCode uses it to set a store name that the Backend
     * helpers do not cover.
     */
    private static String post(String path, String json) throws IOException {
        return new OkHttpClient().newCall(new Request.Builder().url(Backend.SERVER.url() + path)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build()).execute().body().string();
    }

    /**
     * Signs in and adds one tracker per entry as the app does; each reports a fix that many minutes
     * ago (null: it never sent one). Returns the TrackerIds.
     */
    private int[] account(String nationalCode, long serial, Integer... minutesAgo) throws Exception {
        // The access token from signing in authorises each addTracker call below.
        String token = Backend.signIn(nationalCode).access_token;
        int[] ids = new int[minutesAgo.length];
        for (int i = 0; i < minutesAgo.length; i++) {
            // Serials, titles and phones follow the index: serial 2000 with three entries gives
            // serials 2000 to 2002, titles Car 1 to Car 3, and phones 09120000100 to 09120000102.
            ids[i] = Backend.addTracker(token, serial + i, Tracker.TYPE_GT800, "Car " + (i + 1), "09120000" + (100 + i));
            // A null entry sends no report, so that tracker has no position and gets no marker.
            // Reported fixes sit at latitude 35.7 + i/100, so the second car is at 35.71. The age
            // is in milliseconds: 30 minutes becomes 1,800,000.
            if (minutesAgo[i] != null)
                Backend.report(serial + i, 35.7 + i / 100.0, 51.4, 0, minutesAgo[i] * 60000L);
        }
        // The ids are in the same order as minutesAgo, so ids[1] is Car 2.
        return ids;
    }

    /** Opens the map screen; Android (here the test) then runs the services it started. */
    private MapsActivity start() {
        // setup() runs create, start, postCreate, resume and visible, so the screen is fully shown
        // before its recorded starts are drained.
        ActivityController<MapsActivity> screen = Robolectric.buildActivity(MapsActivity.class).setup();
        screens.add(screen);
        while (nextActivity() != null) ; // the permission prompts
        Intent service;
        // Runs each recorded RestClientService start and discards other services. startCommand
        // uses flags 0 and start id 1, and a second start() in the same test reuses the existing
        // controller.
        while ((service = shadowOf(app).getNextStartedService()) != null)
            if (service.getComponent().getClassName().equals(RestClientService.class.getName()))
                rest = (rest != null ? rest : Robolectric.buildService(RestClientService.class, service).create()).startCommand(0, 1);
        return screen.get();
    }

    /**
     * The map fragment currently shown, or null before one is attached.
     */
    private static Fragment map(MapsActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Reflection on fields declared by the owner's own runtime class only, not its superclasses; a
     * missing name throws NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The car markers of the map shown, whichever map it is. */
    private static List<Object> markers(MapsActivity activity) throws Exception {
        // Google and Mapbox fragments keep a map object under mMap or mapboxMap, whose markers
        // field holds the cars. Any other fragment is searched for osmdroid Marker overlays in its
        // mapview. A null fragment, or one without a view, yields an empty list.
        Fragment fragment = map(activity);
        List<Object> markers = new ArrayList<>();
        if (fragment instanceof GoogleMapFragment)
            markers.addAll((List<?>) field(field(fragment, "mMap"), "markers"));
        else if (fragment instanceof MapBoxFragment)
            markers.addAll((List<?>) field(field(fragment, "mapboxMap"), "markers"));
        else if (fragment != null && fragment.getView() != null)
            for (Overlay overlay : ((MapView) fragment.getView().findViewById(R.id.mapview)).getOverlays())
                if (overlay instanceof Marker)
                    markers.add(overlay);
        return markers;
    }

    /**
     * Returns -1 instead of throwing while the map object is not reachable yet, so a waitFor
     * condition such as == 3 keeps polling; 0 means the map is up with no cars.
     */
    private static int markerCount(MapsActivity activity) {
        try {
            return markers(activity).size();
        } catch (Exception e) { // map not up yet
            return -1;
        }
    }

    /**
     * Casts every marker to osmdroid Marker, so it fits only a shown map whose markers are
     * osmdroid overlays. Throws AssertionError when no marker has the title.
     */
    private static Marker bulmakMarker(MapsActivity activity, String title) throws Exception {
        for (Object marker : markers(activity))
            if (title.equals(((Marker) marker).getTitle()))
                return (Marker) marker;
        throw new AssertionError("no marker " + title);
    }

    /**
     * Pops the oldest activity start not yet consumed, or null when none is left.
     */
    private Intent nextActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Advances the main looper's clock by millis and runs every task due by then; idle(0) runs
     * only what is already due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    // ---- job 8: trackers on the map ----

    @Test
    public void trackersFillTheSpinnerAndEachGetsACarColouredBySendStatus() throws Exception {
        // Fixes 0, 30 and 120 minutes old give Car 1, Car 2 and Car 3, which are expected green,
        // yellow and red.
        account("2000000002", 2000, 0, 30, 120);
        MapsActivity activity = start();
        Backend.waitFor(() -> markerCount(activity) == 3);

        Spinner spinner = activity.findViewById(R.id.toolbar_spinner);
        // Three trackers plus the trailing add-new entry at position 3.
        assertEquals(4, spinner.getCount());
        assertEquals(activity.getString(R.string.add_new_tracker), ((Tracker) spinner.getItemAtPosition(3)).Title);
        // getCreatedFromResId tells which drawable resource built the marker icon.
        assertEquals(R.drawable.car_green, shadowOf(bulmakMarker(activity, "Car 1").getIcon()).getCreatedFromResId());
        assertEquals(R.drawable.car_yellow, shadowOf(bulmakMarker(activity, "Car 2").getIcon()).getCreatedFromResId());
        assertEquals(R.drawable.car_red, shadowOf(bulmakMarker(activity, "Car 3").getIcon()).getCreatedFromResId());
    }

    // ---- job 9: select a tracker ----

    @Test
    public void choosingATrackerCentresTheMapOnItAndOpensItsInfoWindow() throws Exception {
        // Car 1 and Car 2 have fresh fixes and Car 3 has none, hence two markers.
        account("2000000010", 2010, 0, 0, null);
        MapsActivity activity = start();
        Backend.waitFor(() -> markerCount(activity) == 2);
        Spinner spinner = activity.findViewById(R.id.toolbar_spinner);

        // Position 1 is Car 2, placed at 35.71, 51.4 by account().
        spinner.setSelection(1);
        // Two seconds of looper time let the centring and the info window open before the checks.
        idle(2000);
        Marker car2 = bulmakMarker(activity, "Car 2");
        assertTrue(car2.isInfoWindowOpen());
        // Opening Car 2's window leaves Car 1's closed.
        assertFalse(bulmakMarker(activity, "Car 1").isInfoWindowOpen());
        MapView mapView = map(activity).getView().findViewById(R.id.mapview);
        assertEquals(35.71, mapView.getMapCenter().getLatitude(), 0.001);
        assertEquals(51.4, mapView.getMapCenter().getLongitude(), 0.001);

        // Position 2 is Car 3, which never sent a fix, so a toast appears instead of centring.
        spinner.setSelection(2);
        idle(0);
        assertEquals(activity.getString(R.string.postion_not_send), ShadowToast.getTextOfLatestToast());

        // The add-new entry opens SecondActivity with frag_param 4, the same value the drawer's
        // tracker item sends.
        spinner.setSelection(3);
        idle(0);
        Intent add = nextActivity();
        assertEquals(SecondActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(4, add.getIntExtra("frag_param", 0));
    }

    // ---- job 10: switch map ----

    @Test
    public void eachMapButtonShowsItsMapWithTheCars() throws Exception {
        // Two cars with fixes, so every map is expected to show two markers.
        account("2000000029", 2020, 0, 0);
        MapsActivity activity = start();
        Backend.waitFor(() -> markerCount(activity) == 2);
        // button, map shown, its type (Google: map type and traffic; Mapbox: style)
        Object[][] buttons = {
                {R.id.fab_button_google_map_normal, GoogleMapFragment.class, "1 false"},
                {R.id.fab_button_google_map_traffic, GoogleMapFragment.class, "1 true"},
                {R.id.fab_button_google_map_satelite, GoogleMapFragment.class, "2 false"},
                {R.id.fab_button_google_map_hybrid, GoogleMapFragment.class, "4 false"},
                {R.id.fab_button_mapbox_light, MapBoxFragment.class, "mapbox://styles/mapbox/light-v10"},
                {R.id.fab_button_mapbox_satellite, MapBoxFragment.class, "mapbox://styles/mapbox/satellite-v9"},
                {R.id.fab_button_osm, OsmFragment.class, null},
                {R.id.fab_button_bulmak, BulmakFragment.class, null}};
        // Clicks every button in turn on the same activity, so each row also checks switching from
        // the map of the row before it.
        for (Object[] button : buttons) {
            activity.findViewById((Integer) button[0]).performClick();
            idle(1000);
            Fragment shown = map(activity);
            assertEquals(button[1], shown.getClass());
            // The fragment's simple name is the failure message, naming the map whose marker count
            // is wrong.
            assertEquals(shown.getClass().getSimpleName(), 2, markers(activity).size());
            if (shown instanceof GoogleMapFragment) {
                Object googleMap = field(shown, "mMap");
                // Joins the Google map object's mapType and trafficEnabled fields with a space;
                // for example, the traffic button expects "1 true".
                assertEquals(button[2], field(googleMap, "mapType") + " " + field(googleMap, "trafficEnabled"));
            } else if (shown instanceof MapBoxFragment) {
                // For Mapbox the expected value is the style URL field of its map object.
                assertEquals(button[2], field(field(shown, "mapboxMap"), "styleUrl"));
            }
        }
    }

    // ---- jobs 16 and 22: reload after a load that failed without network ----

    private MapsActivity startOffline() {
        // Cuts the network before start() so the first tracker load fails and the toolbar shows
        // connection_error. Zero markers means the map is up but empty, since -1 would mean no
        // map. The network is then restored so a reload can succeed.
        offline();
        MapsActivity activity = start();
        Backend.waitFor(() -> activity.getString(R.string.connection_error).equals(
                ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString()));
        assertEquals(0, markerCount(activity));
        ProxySelector.setDefault(ONLINE);
        return activity;
    }

    @Test
    public void pullingTheMapDownReloadsTheTrackers() throws Exception {
        account("2000000037", 2030, 0, 0);
        MapsActivity activity = startOffline();

        View swipe = activity.findViewById(R.id.swipeContainer);
        // Drags along the horizontal middle of the refresh container.
        float x = swipe.getWidth() / 2f;
        long down = SystemClock.uptimeMillis();
        // Synthetic pull: down at y 50, moves at y 60, 90 and so on up to 450, then up at 450, all
        // timed from one down time, so the drag covers 400 px.
        swipe.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 50, 0));
        for (int y = 60; y <= 450; y += 30)
            swipe.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, x, y, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(down, down + 500, MotionEvent.ACTION_UP, x, 450, 0));
        idle(1000);
        // The pull alone only starts the refreshing state; the reload is triggered by the
        // animation-end call below.
        assertTrue(((SwipeRefreshLayout) swipe).isRefreshing());
        // Robolectric runs the spinner's animation but draws no frame, so the end-of-animation call
        // that the view gets when drawn (and that tells the refresh listener) is made here.
        Method onAnimationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        // onAnimationEnd is protected on View, so it is opened by reflection.
        onAnimationEnd.setAccessible(true);
        // The progress circle is a child the layout creates itself, so it is found by its
        // ImageView type among the container's children.
        for (int i = 0; i < ((ViewGroup) swipe).getChildCount(); i++)
            if (((ViewGroup) swipe).getChildAt(i) instanceof ImageView)
                onAnimationEnd.invoke(((ViewGroup) swipe).getChildAt(i));
        // Two markers show that the reload after the pull fetched both trackers.
        Backend.waitFor(() -> markerCount(activity) == 2);
    }

    @Test
    public void networkComingBackReloadsTheTrackers() throws Exception {
        account("2000000045", 2040, 0, 0);
        MapsActivity activity = startOffline();

        // A CONNECTIVITY_ACTION broadcast carrying a connected Wi-Fi NetworkInfo, sent through the
        // application context so the app's network receiver gets it.
        Intent connected = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        connected.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(connected);
        Backend.waitFor(() -> markerCount(activity) == 2);
    }

    // ---- job 17: drawer ----

    private void clickDrawerItem(MapsActivity activity, IDrawerItem<?, ?> item) {
        // Opens the drawer and scrolls its list to the item, then idles so the row is laid out.
        // findViewHolderForAdapterPosition returns null for a row not laid out, which would fail
        // the click with a NullPointerException.
        Drawer drawer = activity.getDrawer();
        drawer.openDrawer();
        int position = drawer.getPosition(item);
        drawer.getRecyclerView().scrollToPosition(position);
        idle(0);
        drawer.getRecyclerView().findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(0);
    }

    @Test
    public void drawerItemsOpenTheirScreensAndPages() throws Exception {
        // Two cars with fixes, then tracker position 1 is selected, which the alarm screens must
        // receive.
        account("2000000053", 2050, 0, 0);
        MapsActivity activity = start();
        Backend.waitFor(() -> markerCount(activity) == 2);
        ((Spinner) activity.findViewById(R.id.toolbar_spinner)).setSelection(1);
        idle(0);

        // Each drawer item paired with the frag_param SecondActivity is expected to receive.
        Object[][] screens = {{activity.itemTracker, 4}, {activity.itemProfile, 1}, {activity.itemAlarms, 5},
                {activity.itemAlarmMessage, 6}, {activity.itemSupport, 3}};
        for (Object[] screen : screens) {
            clickDrawerItem(activity, (IDrawerItem<?, ?>) screen[0]);
            Intent second = nextActivity();
            assertEquals(SecondActivity.class.getName(), second.getComponent().getClassName());
            assertEquals(screen[1], second.getIntExtra("frag_param", 0));
            // Only frag_param 5 and 6, the alarm screens, carry select_tracker, which holds the
            // spinner position 1 chosen above.
            if ((Integer) screen[1] >= 5)
                assertEquals(1, second.getIntExtra("select_tracker", -1));
        }
        // Tracker history opens a dialog rather than a screen; it is dismissed so it does not
        // cover the next drawer clicks.
        clickDrawerItem(activity, activity.itemTrackerHistory);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // These items leave the app: the first two are checked by the intent's data or target
        // package, and the website item also finishes the map screen.
        clickDrawerItem(activity, activity.itemTelegram);
        assertEquals("https://t.me/tracker_example_channel", nextActivity().getDataString());
        clickDrawerItem(activity, activity.itemGoogleMap);
        assertEquals("com.google.android.apps.maps", nextActivity().getComponent().getPackageName());
        clickDrawerItem(activity, activity.itemWebsite);
        assertEquals(activity.getString(R.string.website), nextActivity().getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void directChargeChecksTheMobileNumberThenDialsTheUssdCode() throws Exception {
        account("2000000061", 2060, 0);
        MapsActivity activity = start();
        // Granted after start so the later call intent goes out without a permission prompt.
        shadowOf(app).grantPermissions(android.Manifest.permission.CALL_PHONE);

        clickDrawerItem(activity, activity.itemDirectCharge);
        // "12345" is rejected as a mobile number, so a new dialog replaces the first and no
        // activity starts.
        Dialog first = ShadowDialog.getLatestDialog();
        ((EditText) first.findViewById(R.id.ed_sim_card)).setText("12345");
        ((AlertDialog) first).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second != first && second.isShowing());
        assertNull(nextActivity());

        ((EditText) second.findViewById(R.id.ed_sim_card)).setText("09121234567");
        ((AlertDialog) second).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A valid number yields an ACTION_CALL intent whose dialled string wraps the number as the
        // assertion shows.
        idle(0);
        Intent call = nextActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("*733*2*09121234567#", call.getData().getSchemeSpecificPart());
    }

    // ---- job 18: drawer header ----

    @Test
    public void drawerHeaderShowsStoreNameAndSupportCode() throws Exception {
        account("2000000071", 2070, 0);
        // Sets the store name for serial 2070 on the server before start(), so the header can load
        // it.
        post("/admin/Device", "{\"SerialNumber\":2070,\"StoreName\":\"Saadat\"}");
        MapsActivity activity = start();
        Backend.waitFor(() -> markerCount(activity) == 1);

        View header = activity.getDrawer().getHeader();
        assertEquals(activity.getString(R.string.store_name) + " Saadat",
                ((TextView) header.findViewById(R.id.nav_profile_store_name)).getText().toString());
        // The support line arrives later than the store name, so the test polls for it.
        Backend.waitFor(() -> ((TextView) header.findViewById(R.id.txt_support)).getText().length() > 0);
        // The text must end with a space and one to six Extended Arabic-Indic digits, U+06F0 to
        // U+06F9, in parentheses.
        assertTrue(((TextView) header.findViewById(R.id.txt_support)).getText().toString().matches(".* \\([\u06f0-\u06f9]{1,6}\\)"));
        // Loading the header also stores the user profile with a positive UserId in preferences.
        assertTrue(new PrefManager(app).getUserProfile().UserId > 0);
    }

    // ---- job 19: expiry gate ----

    @Test
    public void anExpiredTrackerBringsTheBlockingPaymentDialog() throws Exception {
        int[] ids = account("2000000088", 2080, 0, 0);
        // Marks Car 2 expired on the server, which is enough to block the whole account.
        Backend.SERVER.setExpired(ids[1], true);
        MapsActivity activity = start();
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());

        AlertDialog expired = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.tracker_account_expired_message),
                ((TextView) expired.findViewById(android.R.id.message)).getText().toString());
        // Back does not close the dialog, so the user can only pay.
        expired.onBackPressed();
        assertTrue(expired.isShowing());
        // While the account is blocked, the tracker service holds no trackers.
        assertEquals(0, TrackerService.getInstance(activity).getTrackers().size());
        expired.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // The pay button opens the website's invoice page and finishes the map screen.
        assertEquals(activity.getString(R.string.website) + "Finance/Invoice", nextActivity().getDataString());
        assertTrue(activity.isFinishing());
    }

    // ---- job 20: forced update ----

    @Test
    public void aRequiredUpdateBringsTheBlockingUpdateDialog() throws Exception {
        // An account with no trackers, so no other dialog is shown.
        account("2000000096", 2090);
        MapsActivity activity = start();
        // Sets the server's update answer, including the apk link checked below.
        Backend.SERVER.setApp(6, 1000, true, "https://tracker.example/app.apk");
        // CustomApplication asks GET App and posts the answer from a background thread (after its 10 s wait)
        UpdateRequest update = ServiceGenerator.createService(UpdateApi.class, app).getUpdate(6).execute().body();
        // Posts from a separate thread, as the real poster does, and joins it so the post has
        // happened before idle(0) runs whatever it queued on the main looper.
        Thread poster = new Thread(() -> EventBus.getDefault().post(update));
        poster.start();
        poster.join();
        idle(0);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Back does not close the update dialog; the positive button opens the apk link and
        // finishes the screen.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals("https://tracker.example/app.apk", nextActivity().getDataString());
        assertTrue(activity.isFinishing());
    }

    // ---- job 21: first-run tutorial ----

    private static List<MaterialShowcaseView> tutorial(MapsActivity activity) {
        // The showcase views attach straight to the window's decor view, so they are found among
        // its direct children.
        List<MaterialShowcaseView> shown = new ArrayList<>();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++)
            if (decor.getChildAt(i) instanceof MaterialShowcaseView)
                shown.add((MaterialShowcaseView) decor.getChildAt(i));
        return shown;
    }

    @Test
    public void theTutorialShowsOnTheFirstStartOnly() throws Exception {
        account("2000000101", 2100);
        MapsActivity first = start();
        // Two tutorial steps, each showing one showcase that a click dismisses so the next can
        // appear.
        for (int step = 0; step < 2; step++) {
            idle(1000);
            assertEquals(1, tutorial(first).size());
            tutorial(first).get(0).performClick();
        }
        // Destroys the first screen now and removes it from screens, so closeAll does not destroy
        // it twice.
        screens.remove(0).pause().stop().destroy();

        MapsActivity second = start();
        // Three seconds with no showcase show that the first run was remembered.
        idle(3000);
        assertEquals(0, tutorial(second).size());
    }

    @Test
    public void losingTheNetworkIsToldAsNoInternet() {
        // Collects each internet state sent on the local broadcast; a missing extra is recorded as
        // 0.
        List<Integer> states = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                states.add(intent.getIntExtra(NetworkStateReceiver.ARG_INTERNET_STATE, 0));
            }
        }, new IntentFilter(NetworkStateReceiver.EVENT_NETWORK_STATE_CHANGED));
        Intent lost = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        lost.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        // EXTRA_NO_CONNECTIVITY marks the broadcast as no network at all.
        lost.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true);
        app.sendBroadcast(lost);
        idle(0);
        // Exactly one state, INTERNET_UNAVAILABLE, must come out of the one broadcast.
        assertEquals(Collections.singletonList(NetworkStateReceiver.INTERNET_UNAVAILABLE), states);
    }

    // ---- job 28: a tapped tracker SMS notification while logged out; recreation ----

    @Test
    public void anSmsNotificationTappedWhileLoggedOutOpensTheLogin() throws Exception {
        // No account is signed in, and the tap carries the SMS-push extras; only create() is run.
        Intent tap = new Intent(app, MapsActivity.class).putExtra("is_sms_push", true).putExtra("tracker_id", 0);
        MapsActivity loggedOut = Robolectric.buildActivity(MapsActivity.class, tap).create().get();
        // The screen redirects to LoginActivity and finishes itself.
        assertEquals(LoginActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertTrue(loggedOut.isFinishing());
    }

    @Test
    public void theMapScreenSavesItsViewStateForRecreation() throws Exception {
        account("2000000126", 2120, 0);
        start();
        Bundle saved = new Bundle();
        // Saving state from the live controller must include the view hierarchy entry under
        // "android:viewHierarchyState".
        screens.get(0).saveInstanceState(saved);
        assertTrue(saved.containsKey("android:viewHierarchyState"));
    }
}
