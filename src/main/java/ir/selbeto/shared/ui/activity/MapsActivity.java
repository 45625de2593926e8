/*
 * Hosts the tracker map screen. It checks for a stored access token, starts the REST and socket
 * services, and builds the side drawer, the toolbar tracker spinner and the floating map-type menu
 * around one map fragment kept under the tag MAP_FRAG and driven through MapCallbacks. Tracker
 * lists, history, real-time points and connection changes arrive as EventBus events; loads are
 * started by posting events, and the toolbar title serves as a status line. The static needUpdate
 * flag links onStart, the network receiver and the load handlers so a stale or failed load is
 * retried. Drawer items and notifications open SecondActivity with a frag_param code and, for
 * tracker screens, a select_tracker spinner position.
 */
package ir.selbeto.shared.ui.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mapbox.android.telemetry.TelemetryEnabler;
import com.mapbox.mapboxsdk.Mapbox;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;

import ir.selbeto.shared.R;
import ir.selbeto.shared.adapter.ToolbarSpinnerAdapter;
import ir.selbeto.shared.dialog.LocationHistoryDialog;
import ir.selbeto.shared.map.MapConstants;
import ir.selbeto.shared.service.TrackerTrackService;
import ir.selbeto.shared.ui.fragment.BulmakFragment;
import ir.selbeto.shared.ui.fragment.GoogleMapFragment;
import ir.selbeto.shared.ui.fragment.MapBoxFragment;
import ir.selbeto.shared.ui.fragment.OsmFragment;
import ir.selbeto.shared.ui.view.MapSwipeRefreshLayout;
import ir.selbeto.shared.ui.view.NDSpinner;
import ir.selbeto.shared.ui.view.RtlPrimaryDrawerItem;
import ir.selbeto.shared.utils.CExceptionHandler;
import ir.selbeto.shared.utils.GooglePlayUtil;
import ir.selbeto.shared.utils.MapUtil;
import ir.selbeto.shared.utils.ViewUtils;
import ir.selbeto.toolbar.RtlToolbar;
import ir.selbeto.trackerservices.data.PrefManager;
import ir.selbeto.trackerservices.dataModel.HistoryData;
import ir.selbeto.trackerservices.dataModel.UserProfileGet;
import ir.selbeto.trackerservices.dataModel.response.LocationHistoryResponse;
import ir.selbeto.trackerservices.event.GoRealTimeStatusChangedEvent;
import ir.selbeto.trackerservices.event.HistoryLoadErrorEvent;
import ir.selbeto.trackerservices.event.HistoryLoadedEvent;
import ir.selbeto.trackerservices.event.LoadHistoryEvent;
import ir.selbeto.trackerservices.event.LoadTrackersEvent;
import ir.selbeto.trackerservices.event.OnDataChanged;
import ir.selbeto.trackerservices.event.OnSelectTracker;
import ir.selbeto.trackerservices.event.OpenAlarmFragmentEvent;
import ir.selbeto.trackerservices.event.OpenHistoryDialogEvent;
import ir.selbeto.trackerservices.event.RealTimeEvent;
import ir.selbeto.trackerservices.event.RealTimeStatusChangedEvent;
import ir.selbeto.trackerservices.event.RestServiceStartedEvent;
import ir.selbeto.trackerservices.event.SocketConnectionEvent;
import ir.selbeto.trackerservices.event.TrackerLoadErrorEvent;
import ir.selbeto.trackerservices.event.TrackersLoadedEvent;
import ir.selbeto.trackerservices.model.Tracker;
import ir.selbeto.trackerservices.model.UpdateRequest;
import ir.selbeto.trackerservices.network.NetworkStateReceiver;
import ir.selbeto.trackerservices.network.ServiceGenerator;
import ir.selbeto.trackerservices.network.api.AccountApi;
import ir.selbeto.trackerservices.service.CustomerDataService;
import ir.selbeto.trackerservices.service.RestClientService;
import ir.selbeto.trackerservices.service.TrackerService;
import ir.selbeto.trackerservices.utils.ChargeUtil;
import ir.selbeto.trackerservices.utils.DataUtil;
import ir.selbeto.trackerservices.utils.FontUtils;
import ir.selbeto.trackerservices.utils.SocialMediaUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

/**
 * Serves as the click listener for every map-type button and the second floating button; onClick
 * tells them apart by view id.
 */
public class MapsActivity extends AppCompatActivity implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback {

    public static final String TAG = "MapsActivity";

    /**
     * Id under which the showcase library records the two-step intro, tied to this screen's class
     * name.
     */
    private static final String SHOWCASE_ID = MapsActivity.class.getSimpleName();

    /**
     * Static, so every instance in the process shares it: set by a fresh create, a stop longer
     * than two minutes or a failed load, and cleared by getTrackersFromServer.
     */
    public static boolean needUpdate = false;
    /**
     * Time of the last onStop; onStart measures the hidden period from it and then clears it.
     */
    Calendar stopTime;
    /**
     * Static flag; once any instance sets it, onCreate and onResume of later instances in the
     * process re-apply the stored map choice.
     */
    static boolean swActivity;
    /**
     * The map fragment last put in fragment_container; swapFragment checks its class to choose
     * between a style change and a new fragment.
     */
    private Fragment fragment;
    RtlToolbar mToolbar;
    MapSwipeRefreshLayout mapSwipeRefreshLayout;
    /**
     * Map constant last handled by swapFragment; a call with the same value returns at once.
     */
    private int currentItem;
    /**
     * The same object as fragment, cast to MapCallbacks, so map calls go through one interface
     * whichever map library is shown.
     */
    private MapCallbacks mapCallbacks;
    Drawer mDrawer;
    NDSpinner mCarSpinner;
    FloatingActionButton fabGoogleMapButtonNormal;
    FloatingActionButton fabGoogleMapButtonTraffic;
    FloatingActionButton fabGoogleMapButtonHybrid;
    FloatingActionButton fabGoogleMapButtonSatellite;
    FloatingActionButton fabOsmButton;
    FloatingActionButton fabMapBoxButtonLight;
    FloatingActionButton fabBulmakButton;
    FloatingActionButton fabMapBoxButtonSatellite;
    com.google.android.material.floatingactionbutton.FloatingActionButton fabSecondBut;
    FloatingActionMenu fabMapsMenu;
    /**
     * True until the spinner's first selection callback after creation; that callback neither
     * opens the add-tracker screen nor replaces a tracker already in selectedTracker.
     */
    private boolean isFirstStart = true;
    /**
     * Set when a history route is drawn; the spinner listener asks the fragment to leave history
     * mode before selecting another tracker, and a handled back press clears it.
     */
    private boolean isShowingLocationHistory = false;
    /**
     * Limits the location-setting prompt to one attempt per activity instance; kept across
     * recreation through the saved state.
     */
    boolean isFirstLaunch = true;
    /**
     * Set by checkTrackersTime when a loaded tracker has expired; saved with the instance state,
     * and while set onStart shows the expiry dialog again.
     */
    boolean isExpired = false;
    /**
     * TrackerId shown on the map; onResume loads it from preferences, and a value of zero or less
     * lets the first spinner callback choose the tracker.
     */
    int selectedTracker;

    PrimaryDrawerItem itemHome;
    PrimaryDrawerItem itemProfile;
    PrimaryDrawerItem itemTelegram;
    PrimaryDrawerItem itemSupport;
    PrimaryDrawerItem itemAlarms;
    PrimaryDrawerItem itemAlarmMessage;
    PrimaryDrawerItem itemDirectCharge;
    PrimaryDrawerItem itemTracker;
    PrimaryDrawerItem itemWebsite;
    PrimaryDrawerItem itemGoogleMap;
    PrimaryDrawerItem itemTrackerHistory;
    PrimaryDrawerItem itemRemote;

    PrefManager prefManager;

    /**
     * Real-time toggles read from preferences, changed by the status events and passed to the
     * fragment with each accepted real-time point.
     */
    boolean isRealTimeActive;
    boolean isGoRealTimeActive;

    /**
     * The last history response that was drawn on the map.
     */
    LocationHistoryResponse.List locationHistoryResponses;
    ToolbarSpinnerAdapter spinnerAdapter;

    TextView toolbarTitle;
    TextView tvNavStoreName;

    /**
     * Maps drawer taps to actions; returning true after starting SecondActivity tells the drawer
     * library the click was consumed.
     */
    Drawer.OnDrawerItemClickListener drawerItemClickListener = new Drawer.OnDrawerItemClickListener() {
        @Override
        public boolean onItemClick(View view, int i, IDrawerItem iDrawerItem) {
            // Codes sent as frag_param: 1 profile, 3 support, 4 trackers, 5 alarms, 6 alarm
            // messages, 7 remote. The same 4, 5 and 6 are used by the add-tracker, alarm-event and
            // notification paths.
            Intent second = new Intent(MapsActivity.this, SecondActivity.class);
            // Stays 0 for items handled in place (history, charge, Telegram, maps app, website),
            // so no SecondActivity is started for them.
            int fragParam = 0;
            if (iDrawerItem != null) {
                if (iDrawerItem.getIdentifier() == itemHome.getIdentifier()) {
                    // Home uses -1 so it also fails the fragParam > 0 test and only the drawer's
                    // own handling runs.
                    fragParam = -1;
                } else if (iDrawerItem.getIdentifier() == itemProfile.getIdentifier()) {
                    fragParam = SecondActivity.ARG_FRAG_PROFILE;
                } else if (iDrawerItem.getIdentifier() == itemTracker.getIdentifier()) {
                    fragParam = SecondActivity.ARG_FRAG_TRACKER;
                } else if (iDrawerItem.getIdentifier() == itemTrackerHistory.getIdentifier()) {
                    // The dialog starts on the selected spinner position, or 0 when the spinner is
                    // empty; from the drawer the tracker id passed is always 0.
                    if (mCarSpinner.getCount() > 0) {
                        openHistoryDialog(0, mCarSpinner.getSelectedItemPosition());
                    } else {
                        openHistoryDialog(0, 0);
                    }
                } else if (iDrawerItem.getIdentifier() == itemSupport.getIdentifier()) {
                    fragParam = SecondActivity.ARG_FRAG_MESSAGE;
                } else if (iDrawerItem.getIdentifier() == itemAlarms.getIdentifier()) {
                    // SecondActivity receives a spinner position, not a TrackerId, under
                    // select_tracker; 0 is used when the spinner has no items.
                    if (mCarSpinner.getCount() > 0) {
                        second.putExtra("select_tracker", mCarSpinner.getSelectedItemPosition());
                    } else {
                        second.putExtra("select_tracker", 0);
                    }
                    fragParam = SecondActivity.ARG_FRAG_ALARMS;
                } else if (iDrawerItem.getIdentifier() == itemAlarmMessage.getIdentifier()) {
                    if (mCarSpinner.getCount() > 0) {
                        second.putExtra("select_tracker", mCarSpinner.getSelectedItemPosition());
                    } else {
                        second.putExtra("select_tracker", 0);
                    }
                    fragParam = SecondActivity.ARG_FRAG_ALARM_MESSAGE;
                } else if (iDrawerItem.getIdentifier() == itemRemote.getIdentifier()) {
                    second.putExtra("select_tracker", mCarSpinner.getCount() > 0 ? mCarSpinner.getSelectedItemPosition() : 0);
                    fragParam = SecondActivity.ARG_FRAG_REMOTE;
                }
                else if (iDrawerItem.getIdentifier() == itemDirectCharge.getIdentifier()) {
                    displayDirectChargeDialog();
                } else if (iDrawerItem.getIdentifier() == itemTelegram.getIdentifier()) {
                    try {
                        // Any failure while opening Telegram is swallowed, so the tap then does
                        // nothing.
                        SocialMediaUtil.openTelegram(MapsActivity.this, getString(R.string.telegram_channel_name));
                    } catch (Exception ignored) {
                    }
                } else if (iDrawerItem.getIdentifier() == itemGoogleMap.getIdentifier()) {
                    try {
                        // The format string has no placeholders, so the result is the literal URL
                        // with My Location as both start and destination.
                        String geoUri = String.format(Locale.ENGLISH, "https://www.google.com/maps?output=classic&f=d&daddr=My+Location&saddr=My+Location");
                        Uri gmmIntentUri = Uri.parse(geoUri);
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        // First attempt targets the Google Maps app's activity by class name; when
                        // that activity is absent, ActivityNotFoundException leads to the generic
                        // attempt below.
                        mapIntent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                        try {
                            startActivity(mapIntent);
                        } catch (ActivityNotFoundException ex) {
                            try {
                                // Second attempt drops the explicit class so any app that handles
                                // the URL can open it; only when none exists is the toast shown.
                                geoUri = String.format(Locale.ENGLISH, "https://www.google.com/maps?output=classic&f=d&daddr=My+Location&saddr=My+Location");
                                gmmIntentUri = Uri.parse(geoUri);
                                mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                                startActivity(mapIntent);
                            } catch (ActivityNotFoundException innerEx) {
                                Toast.makeText(MapsActivity.this, "گوگل مپز نصب نشده است", Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (Exception ignored) {
                    }
                } else if (iDrawerItem.getIdentifier() == itemWebsite.getIdentifier()) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.website)));
                        startActivity(intent);
                        // Opening the website also closes this screen.
                        MapsActivity.this.finish();
                    } catch (Exception ignored) {
                    }

                }
            }


            // Only positive codes start SecondActivity; first the drawer selection returns to home
            // without firing the listener and the drawer closes, so home is highlighted on return.
            if (fragParam > 0) {
                second.putExtra("frag_param", fragParam);
                mDrawer.setSelection(itemHome, false);
                mDrawer.closeDrawer();
                startActivity(second);
                return true;
            }

            // Items handled in place return false so the drawer library applies its own default
            // behaviour.
            return false;
        }
    };
    /**
     * Request code of the single fine-location request; onRequestPermissionsResult has no case for
     * it, so its result reaches the default branch.
     */
    private static final int REQUEST_LOCATION = 1;
    /**
     * Request code of the combined request made by checkPermissions.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;

    /**
     * Receives the range picked in LocationHistoryDialog and starts the history load for that
     * tracker.
     */
    private LocationHistoryDialog.onHistoryDateSetListener dateSetListener = new LocationHistoryDialog.onHistoryDateSetListener() {
        @Override
        public void onDateSet(int trackerId, String fromLabel, String toLabel) {
            getLocationHistory(trackerId, fromLabel, toLabel);
        }
    };


    /**
     * Contract between this activity and the hosted map fragment; swapFragment and the restore
     * paths cast the fragment to it.
     */
    public interface MapCallbacks {
        /**
         * Return values of onBackPress: HANDLED means the fragment consumed the back press and the
         * activity clears history mode; any other value lets the activity continue.
         */
        int HANDLED = 1;
        int NOT_HANDLED = 2;

        /**
         * Takes a GoogleMap MAP_TYPE constant for Google fragments and a MapConstants style for
         * MapBox fragments, as swapFragment passes them.
         */
        void setMapType(int type);

        void setLocationHistory(HistoryData historyData);

        /**
         * Receives a TrackerId, not a spinner position.
         */
        void onTrackerSelected(int trackerId);

        int onBackPress();

        void onClickSecondButton(View v);

        /**
         * Called only after TrackerTrackService accepted a new point for the tracker, together
         * with the current real-time toggles.
         */
        void addRealTimeData(int trackerId, boolean isRealTime, boolean isGoRealTime);

        void clearLocationHistory();
    }

    /**
     * Order matters: the login check decides whether any of the map screen is built, Mapbox is set
     * up before bindUI(savedInstanceState) can create a MapBox fragment, and the notification
     * intent is handled last, once the drawer exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Installed before super.onCreate so failures during creation already reach
        // CExceptionHandler.
        Thread.setDefaultUncaughtExceptionHandler(new CExceptionHandler(MapsActivity.this, getApplicationContext()));

        super.onCreate(savedInstanceState);

        // The window is forced to left-to-right; the dialogs here set right-to-left on their own
        // decor views instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        isFirstStart = true;

        // Without a stored access token the map screen is never built and LoginActivity opens
        // instead.
        if (isUserLoggedIn()) {
            setContentView(R.layout.activity_maps);
            // The REST service starts only on a fresh create; after recreation it is not started
            // again.
            if (savedInstanceState == null) {
                startRestService();
            }


            bindUI();
            PrefManager prf = new PrefManager(this);
            // Tags crash reports with the stored profile's national code when it has one.
            if (prf.getUserProfile() != null && !TextUtils.isEmpty(prf.getUserProfile().NationalCode)) {
                FirebaseCrashlytics.getInstance().setUserId(prf.getUserProfile().NationalCode);
            }
            // Mapbox needs its key before any MapView exists, and bindUI(savedInstanceState) below
            // may already create a MapBox fragment.
            Mapbox.getInstance(this, getString(R.string.map_box_api_key));
            TelemetryEnabler.updateTelemetryState(TelemetryEnabler.State.ENABLED);
            // Second overload: registers for events, wires listeners and the spinner, and picks
            // the first map; it relies on the views found by the first overload.
            bindUI(savedInstanceState);
            initDrawer();

            // The intro targets mCarSpinner, so it runs after the views are bound.
            presentShowcaseSequence();

            // Runtime permission requests exist only from Android 6, so both requests are limited
            // to that level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkPermissions();
                swActivity = true;
            }

            // Separate request for fine location under REQUEST_LOCATION, made only when that
            // permission is still missing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestLocationPermission();
                swActivity = true;
            }


            isFirstStart = true;
            // Only a fresh start forces a tracker load, starts the socket service and checks
            // whether GPS is on; after recreation these steps are not repeated.
            if (savedInstanceState == null) {
                needUpdate = true;
                startWebSocketService();
                checkLocationSetting();
                swActivity = true;

            }


            // swapFragment ignores a value equal to currentItem, which bindUI has usually just set
            // to the stored map, so switching to Bulmak first makes the second call rebuild it.
            // Example: stored Google normal, bindUI sets currentItem to it, the Bulmak call
            // replaces it, then a Google fragment is created again. If the stored map is Bulmak,
            // the first call builds it and the second returns at once.
            if (swActivity) {
                PrefManager prf2 = new PrefManager(this);
                int mapPref = prf2.getCurrentMap();
                swapFragment(MapConstants.BULMAK_MAP_NORMAL);
                swapFragment(mapPref);
            }
        } else {
            // finish() removes this screen so leaving the login screen does not come back here.
            Intent login = new Intent(this, LoginActivity.class);
            startActivity(login);
            finish();
        }

        // Runs in both branches; when logged out mDrawer is null and the method returns early.
        if (savedInstanceState == null) {
            checkNotificationIntent(getIntent());
        }
    }

    /**
     * A notification marked as an SMS push opens the alarm-message screen (frag_param 6) for the
     * tracker it carries: SmsReceiver puts the tracker's list position under "tracker_id". Logged
     * out, the drawer was never built and the login screen is opening instead, so nothing is done.
     */
    private void checkNotificationIntent(Intent intent) {
        if (intent == null || mDrawer == null) {
            return;
        }
        if (intent.getBooleanExtra("is_sms_push", false)) {
            Intent second = new Intent(MapsActivity.this, SecondActivity.class);
            second.putExtra("frag_param", SecondActivity.ARG_FRAG_ALARM_MESSAGE);
            second.putExtra("select_tracker", intent.getIntExtra("tracker_id", 0));
            mDrawer.setSelection(itemHome, false);
            mDrawer.closeDrawer();
            startActivity(second);
        }
    }

    /**
     * First overload: only finds the views and sets the title; the second overload depends on
     * these fields.
     */
    private void bindUI() {
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setOverflowIcon(ContextCompat.getDrawable(this, R.drawable.ic_dots_vertical));
        mapSwipeRefreshLayout = findViewById(R.id.swipeContainer);
        fabSecondBut = findViewById(R.id.fab_location_animation);
        fabMapsMenu = findViewById(R.id.fab_menu_maps);
        fabGoogleMapButtonNormal = findViewById(R.id.fab_button_google_map_normal);
        fabGoogleMapButtonTraffic = findViewById(R.id.fab_button_google_map_traffic);
        fabGoogleMapButtonSatellite = findViewById(R.id.fab_button_google_map_satelite);
        fabGoogleMapButtonHybrid = findViewById(R.id.fab_button_google_map_hybrid);
        fabMapBoxButtonLight = findViewById(R.id.fab_button_mapbox_light);
        fabBulmakButton = findViewById(R.id.fab_button_bulmak);
        fabMapBoxButtonSatellite = findViewById(R.id.fab_button_mapbox_satellite);
        fabOsmButton = findViewById(R.id.fab_button_osm);
        mCarSpinner = findViewById(R.id.toolbar_spinner);
        toolbarTitle = findViewById(R.id.toolbar_title);
        // The title doubles as a status line that the load and socket handlers overwrite.
        toolbarTitle.setText(getString(R.string.app_name));

        FontUtils.setLightTypeFace(MapsActivity.this, toolbarTitle, false);

        // The app's RtlToolbar takes the place of the support action bar, which is hidden when
        // present.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

    }

    private void bindUI(Bundle savedInstanceState) {
        // EventBus rejects registering the same subscriber twice, hence the check; onDestroy
        // unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        prefManager = new PrefManager(this);
        // Starting values of the real-time toggles; later changes arrive through the status
        // events.
        isRealTimeActive = prefManager.getRealTime();
        isGoRealTimeActive = prefManager.getGoRealTime();

        fabSecondBut.setOnClickListener(this);
        fabGoogleMapButtonNormal.setOnClickListener(this);
        fabGoogleMapButtonTraffic.setOnClickListener(this);
        fabGoogleMapButtonSatellite.setOnClickListener(this);
        fabGoogleMapButtonHybrid.setOnClickListener(this);
        fabMapBoxButtonLight.setOnClickListener(this);
        fabBulmakButton.setOnClickListener(this);
        fabMapBoxButtonSatellite.setOnClickListener(this);
        fabOsmButton.setOnClickListener(this);

        // Inflates the spinner layout with the toolbar as parent for its layout params and adds it
        // on the left side.
        final View spinnerView = LayoutInflater.from(MapsActivity.this).inflate(R.layout.toolbar_spinner, mToolbar, false);
        final ActionBar.LayoutParams lp =
                new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.LEFT;
        mToolbar.addView(spinnerView, lp);

        mToolbar.setOnMenuItemClickListener(new ToolbarMenuListener(this));
        MenuItem realTime = mToolbar.getMenu().findItem(R.id.action_show_realtime_line);
        MenuItem goRealTime = mToolbar.getMenu().findItem(R.id.action_show_go_realtime);
        MenuItem notificationItem = mToolbar.getMenu().findItem(R.id.action_show_notification);
        // The menu checkboxes are set from preferences so they match the stored toggles on every
        // create.
        realTime.setChecked(prefManager.getRealTime());
        notificationItem.setChecked(prefManager.getNotification());
        goRealTime.setChecked(prefManager.getGoRealTime());

        // The adapter holds the stored trackers plus the trailing add-new-tracker entry from
        // getTrackers.
        spinnerAdapter = new ToolbarSpinnerAdapter(this);
        spinnerAdapter.addItems(getTrackers());
        mCarSpinner.setAdapter(spinnerAdapter);
        mCarSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The last position holds the entry getTrackers appends, so choosing it opens the
                // add screen; on the first automatic callback it is skipped, so an account with no
                // trackers, where that entry sits at position 0, does not open the add screen at
                // start.
                if (position == mCarSpinner.getAdapter().getCount() - 1 && !isFirstStart) {
                    showAddTrackerDialog();
                } else {
                    Tracker selected = (Tracker) spinnerAdapter.getItem(position);
                    if (selected != null && mapCallbacks != null) {
                        // Leaving history mode first lets the fragment drop the route before
                        // another tracker is shown; the flag is cleared only when the fragment
                        // reports HANDLED.
                        if (isShowingLocationHistory) {
                            int handleResult = mapCallbacks.onBackPress();
                            if (handleResult == MapCallbacks.HANDLED) {
                                isShowingLocationHistory = false;
                            }
                        }

                        // A tracker at exactly 0,0 only gets the postion_not_send toast and the
                        // map is not moved; a null Position skips this check.
                        if (selected.Position != null && selected.Position.Lon == 0 && selected.Position.Lat == 0) {
                            Toast.makeText(getApplicationContext(), R.string.postion_not_send, Toast.LENGTH_LONG).show();
                        } else if (selectedTracker <= 0 || !isFirstStart) {
                            selectedTracker = selected.TrackerId;
                            mapCallbacks.onTrackerSelected(selected.TrackerId);
                            prefManager.setLastTracker(selected.TrackerId);
                        }
                    }

                }
                // Cleared after the first callback whatever branch ran, so only that one callback
                // counts as the automatic initial selection.
                isFirstStart = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // swipe refresh
        mapSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull on the map forces a reload from the server.
                getTrackersFromServer(true);
            }
        });

        // A fresh create picks the stored map when Google Play services are available, and the
        // MapBox satellite style otherwise.
        if (savedInstanceState == null) {
            mCarSpinner.setSelection(0);

            if (GooglePlayUtil.isGooglePlayAvailable(this)) {
                swapFragment(prefManager.getCurrentMap());
            } else {
                swapFragment(MapConstants.MAP_BOX_STYLE_SATELLITE);
            }
        } else {
            // After recreation the fragment manager has already restored the map fragment under
            // MAP_FRAG, so it is reused and only cast; Google normal is built when none was
            // restored.
            fragment = getSupportFragmentManager().findFragmentByTag("MAP_FRAG");
            if (fragment != null) {
                mapCallbacks = (MapCallbacks) fragment;
            } else {
                swapFragment(MapConstants.GOOGLE_MAP_NORMAL);
            }
        }

        // Restores the spinner position and the two flags written by onSaveInstanceState.
        if (savedInstanceState != null) {
            final int lastSelectedTracker = savedInstanceState.getInt("spinner_position", 0);
            mCarSpinner.setSelection(lastSelectedTracker);
            isFirstLaunch = savedInstanceState.getBoolean("is_first_launch", true);
            isExpired = savedInstanceState.getBoolean("is_expired", false);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the spinner position, not the TrackerId; it is restored by index, so it relies on
        // the list keeping its order.
        outState.putInt("spinner_position", mCarSpinner.getSelectedItemPosition());
        outState.putBoolean("is_first_launch", isFirstLaunch);
        outState.putBoolean("is_expired", isExpired);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onStart; it selects the saved position again and re-links mapCallbacks to the
        // restored fragment.
        final int lastSelectedTracker = savedInstanceState.getInt("spinner_position", 0);
        mCarSpinner.setSelection(lastSelectedTracker);

        fragment = getSupportFragmentManager().findFragmentByTag("MAP_FRAG");
        if (fragment != null) {
            mapCallbacks = (MapCallbacks) fragment;
        }

        // super is called last, after the selection and callbacks are in place.
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A hidden period of more than two minutes marks the data as stale. Example: a 3-minute
        // stop gives toMinutes 3 and a reload; 2 min 59 s truncates to 2 and does not.
        if (stopTime != null) {
            Calendar current = Calendar.getInstance();
            long diff = current.getTimeInMillis() - stopTime.getTimeInMillis();
            if (TimeUnit.MILLISECONDS.toMinutes(diff) > 2) {
                needUpdate = true;
            }
            stopTime = null;
        }
        // Runs on every start, before the receiver is registered, so a due reload is requested at
        // once when the REST service is up.
        checkForTrackerUpdate();
        // The receiver is active only between onStart and onStop, so network changes while hidden
        // trigger nothing; onStart's own check covers that period.
        LocalBroadcastManager.getInstance(this).registerReceiver(mUpdateReceiver, new IntentFilter("event_network_state_changed"));
        // The expiry dialog returns on each start while isExpired is set, including after
        // recreation.
        if (isExpired) {
            showExpireDialog();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        checkNotificationIntent(intent);
    }

    /**
     * Reloads trackers when the connection comes back and a load is still due;
     * getTrackersFromServer clears needUpdate, so repeated broadcasts cause one reload until it is
     * set again.
     */
    private BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra("arg_internet_state", 0);
            if (state == NetworkStateReceiver.INTERNET_AVAILABLE && needUpdate) {
                getTrackersFromServer(true);
            }
        }
    };

    private void startRestService() {
        startService(new Intent(this, RestClientService.class));
    }

    /**
     * Started only on a fresh create and stopped with the REST service in checkServiceStop.
     */
    private void startWebSocketService() {
        startService(new Intent(this, CustomerDataService.class));
    }

    /**
     * A due reload is requested here only when the REST service is already running; otherwise it
     * follows from RestServiceStartedEvent. The spinner is refreshed from the stored trackers
     * either way.
     */
    private void checkForTrackerUpdate() {
        if (needUpdate) {
            if (RestClientService.isServiceRunning) {
                getTrackersFromServer(false);
            }
        }
        TrackerService.getInstance(this).notifyDataSetChanged();
        spinnerAdapter.addItems(getTrackers());
        spinnerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopTime = Calendar.getInstance();
        // The title is reset so a status message from before the stop is not shown on return.
        toolbarTitle.setText(getString(R.string.app_name));
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mUpdateReceiver);
    }

    /**
     * Stops both services only when the activity is really finishing, not when it is destroyed for
     * recreation such as rotation.
     */
    private void checkServiceStop() {
        if (isFinishing()) {
            Intent webSocket = new Intent(this, CustomerDataService.class);
            Intent restService = new Intent(this, RestClientService.class);
            stopService(webSocket);
            stopService(restService);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapCallbacks = null;
        fragment = null;
        checkServiceStop();


        // Trackers are saved on every destroy, including recreation.
        TrackerService.getInstance(this).saveTrackers();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataChanged(OnDataChanged event) {
        if (event.isChanged) {
            spinnerAdapter.addItems(getTrackers());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenHistoryDialog(OpenHistoryDialogEvent event) {
        openHistoryDialog(event.Id, 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenAlarmFragmentEvent(OpenAlarmFragmentEvent event) {
        // Opens the alarms screen for the tracker currently selected in the spinner.
        Intent second = new Intent(MapsActivity.this, SecondActivity.class);
        second.putExtra("select_tracker", mCarSpinner.getSelectedItemPosition());
        second.putExtra("frag_param", SecondActivity.ARG_FRAG_ALARMS);
        startActivity(second);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectTracker(OnSelectTracker event) {
        int trackerId = event.TrackerId;
        mCarSpinner.setSelection(spinnerAdapter.getByTrackerId(trackerId));
    }

    /**
     * The dialog is skipped while finishing, since showing a window for a finishing activity can
     * fail.
     */
    private void openHistoryDialog(int trackerId, int position) {
        if (!isFinishing()) {
            new LocationHistoryDialog(MapsActivity.this, trackerId, position, dateSetListener).show();
        }
    }

    /**
     * Besides checking the token, this clears ServiceGenerator's expired flag and hands it the
     * stored token, so later API calls use it.
     */
    private boolean isUserLoggedIn() {
        PrefManager prf = new PrefManager(this);
        ServiceGenerator.isTokenExpired = false;
        String token = prf.getAccessToken().access_token;
        ServiceGenerator.setToken(token);
        return !TextUtils.isEmpty(token);
    }

    /**
     * Opens the trackers screen used to add a tracker, the same code as the drawer's trackers
     * item.
     */
    private void showAddTrackerDialog() {
        Intent second = new Intent(this, SecondActivity.class);
        second.putExtra("frag_param", SecondActivity.ARG_FRAG_TRACKER);
        startActivity(second);
    }

    /**
     * Clears needUpdate first so the receiver and onStart do not start another load, shows the
     * loading title and drops the collected real-time tracks.
     */
    private void getTrackersFromServer(boolean force) {
        needUpdate = false;
        toolbarTitle.setText(getString(R.string.loading));
        TrackerTrackService.clear();
        // Posted sticky so a subscriber that registers after the post still receives the request;
        // each result handler removes all sticky events.
        EventBus.getDefault().postSticky(new LoadTrackersEvent(force));
    }

    private void animateToolbarTitleText() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_text_move);
        toolbarTitle.startAnimation(anim);

    }

    /**
     * Returns the first TextView child of the toolbar, or null when it has none.
     */
    public static TextView getTextViewTitle(RtlToolbar toolBar) {
        int n = toolBar.getChildCount();
        for (int i = 0; i < n; i++) {
            View view = toolBar.getChildAt(i);
            if (view instanceof TextView)
                return (TextView) view;
        }
        return null;
    }

    private void getLocationHistory(int trackerId, String from, String to) {
        // Shows a fixed Persian status text while the request is out; onHistoryLoaded or
        // onHistoryLoadError replaces it.
        toolbarTitle.setText("دریافت سابقه...");
        // Posted as a normal event, not sticky, so only subscribers already registered receive it.
        EventBus.getDefault().post(new LoadHistoryEvent(trackerId, from, to));
    }

    private void requestLocationPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_LOCATION);
        }
    }

    /**
     * Builds the spinner list: the stored trackers followed by one Tracker made from the
     * add-new-tracker string, which the spinner listener recognises by its last position.
     */
    public Tracker.List getTrackers() {
        TrackerService instance = TrackerService.getInstance(this);
        Tracker.List trackers = (Tracker.List) instance.getTrackers().clone();

        trackers.add(new Tracker(getString(R.string.add_new_tracker)));
        return trackers;
    }

    /**
     * Builds the drawer items, fills the header with the store name and a support code, then
     * creates the drawer; every item except home is not selectable, so a tap does not move the
     * highlight.
     */
    private void initDrawer() {
        itemHome = new RtlPrimaryDrawerItem(this).withName(R.string.drawer_item_home).withIcon(FontAwesome.Icon.faw_globe);
        itemTracker = new RtlPrimaryDrawerItem(this).withName(R.string.drawer_item_trackers).withIcon(FontAwesome.Icon.faw_car).withSelectable(false);
        itemProfile = new RtlPrimaryDrawerItem(this).withName(R.string.drawer_item_info).withIcon(FontAwesome.Icon.faw_user).withSelectable(false);
        itemAlarms = new RtlPrimaryDrawerItem(this).withName(R.string.drawer_item_alarms).withIcon(FontAwesome.Icon.faw_bell).withSelectable(false);
        itemAlarmMessage = new RtlPrimaryDrawerItem(this).withName(R.string.drawer_item_alarm_message).withIcon(FontAwesome.Icon.faw_road).withSelectable(false);
        itemDirectCharge = new RtlPrimaryDrawerItem(this).withName(R.string.drawer_item_direct_charge).withIcon(FontAwesome.Icon.faw_dollar).withSelectable(false);
        itemSupport = new RtlPrimaryDrawerItem(this).withName(R.string.drawer_item_support).withIcon(FontAwesome.Icon.faw_support).withSelectable(false);
        itemGoogleMap = new RtlPrimaryDrawerItem(this).withName(R.string.drawer_item_google_map).withIcon(FontAwesome.Icon.faw_street_view).withSelectable(false);
        itemTelegram = new RtlPrimaryDrawerItem(this).withName(R.string.drawer_item_telegram_channel).withIcon(FontAwesome.Icon.faw_send).withSelectable(false);
        itemTrackerHistory = new RtlPrimaryDrawerItem(this).withName(R.string.drawer_item_tracker_history).withIcon(FontAwesome.Icon.faw_history).withSelectable(false);
        itemWebsite = new RtlPrimaryDrawerItem(this).withName(R.string.drawer_item_website).withIcon(FontAwesome.Icon.faw_globe).withSelectable(false);
        itemRemote = new RtlPrimaryDrawerItem(this).withName(R.string.drawer_item_remote).withIcon(FontAwesome.Icon.faw_key).withSelectable(false);
        View headerView = getLayoutInflater().inflate(R.layout.material_drawer_header, null, false);
        tvNavStoreName = headerView.findViewById(R.id.nav_profile_store_name);
        FontUtils.setNormalTypeFace(this, tvNavStoreName, false);
        initStoreName();

        try {
            TextView tvSupport = headerView.findViewById(R.id.txt_support);
            Log.d(TAG, prefManager.getUserProfile().UserId + " UserId");
            // A stored UserId of 0 means no usable profile yet; the code is then computed after
            // fetching the profile from the server.
            if (prefManager.getUserProfile().UserId != 0) {

                // Support code derived from today's Persian date and the user id
                PersianCalendar calendar = new PersianCalendar();
                // The number is today's Persian year followed by the two-digit month and day,
                // multiplied by the user id.
                Long key = (Long.parseLong(calendar.getPersianYear() + String.format("%02d", calendar.getPersianMonth()) + String.format("%02d", calendar.getPersianDay()))) * prefManager.getUserProfile().UserId;
                // Example with key 42061527: key/2 is 21030763, abs(key)%10+1 is 8, so supportKey
                // is 2628845.
                Long supportKey = (key / 2) / ((Math.abs(key)) % 10 + 1);
                String supportKeyString;
                // Keeps at most the last seven digits; 2628845 has seven and stays whole.
                if (supportKey.toString().length() <= 7) supportKeyString = supportKey.toString();
                else
                    supportKeyString = supportKey.toString().substring(supportKey.toString().length() - 7);
                // Shows at most the first six of those digits in Persian numerals, so 2628845
                // appears as 262884.
                tvSupport.setText("کد پشتیبانی (" + DataUtil.toPersianNumber(supportKeyString.length() > 6 ? supportKeyString.substring(0, 6) : supportKeyString) + ")");


            } else {
                // Same computation on the fetched profile, which is also stored; on failure only a
                // log line is written and the support text stays unchanged.
                Callback<UserProfileGet> callback = new Callback<UserProfileGet>() {
                    @Override
                    public void onResponse(Call<UserProfileGet> call, Response<UserProfileGet> response) {
                        UserProfileGet user = response.body();
                        if (user != null) {
                            prefManager.updateUserProfile(user);
                            PersianCalendar calendar = new PersianCalendar();
                            Long key = (Long.parseLong(calendar.getPersianYear() + String.format("%02d", calendar.getPersianMonth()) + String.format("%02d", calendar.getPersianDay()))) * user.UserId;
                            Long supportKey = (key / 2) / ((Math.abs(key)) % 10 + 1);
                            String supportKeyString;
                            if (supportKey.toString().length() <= 7)
                                supportKeyString = supportKey.toString();
                            else
                                supportKeyString = supportKey.toString().substring(supportKey.toString().length() - 7);
                            Log.d(TAG, supportKeyString + " Support Key");
                            tvSupport.setText("کد پشتیبانی (" + DataUtil.toPersianNumber(supportKeyString.length() > 6 ? supportKeyString.substring(0, 6) : supportKeyString) + ")");

                        }
                    }

                    @Override
                    public void onFailure(Call<UserProfileGet> call, Throwable t) {
                        Log.e(TAG, t.getMessage());
                    }
                };
                ServiceGenerator.createService(AccountApi.class, this).getUserProfile().enqueue(callback);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }


        // Stable ids let the click listener match items by identifier; right gravity opens the
        // drawer from the right edge.
        mDrawer = new DrawerBuilder()
                .withActivity(this)
                .withTranslucentStatusBar(true)
                .withHeader(headerView)
                .withHasStableIds(true)
                .withDrawerGravity(Gravity.RIGHT)
                .addDrawerItems(
                        itemHome,
                        itemTracker,
                        itemProfile,
                        itemTrackerHistory,
                        itemAlarms,
                        itemAlarmMessage,
                        itemRemote,
                        itemSupport,
                        itemTelegram,
                        itemWebsite,
                        itemGoogleMap,
                        itemDirectCharge
                )
                .withOnDrawerItemClickListener(drawerItemClickListener)
                .build();
    }

    /**
     * Only the GPS provider is checked; when it is off the prompt logic below decides whether to
     * ask.
     */
    public void checkLocationSetting() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean isProviderEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!isProviderEnable) {
            showLocationSettingDialog();
        }
    }

    private void showLocationSettingDialog() {
        // Counts checks across launches in preferences and shows the prompt only on every fifth
        // one. Example: counts 1 to 4 return silently; at 5 the count resets to 0 and the dialog
        // shows.
        if (isFirstLaunch) {
            isFirstLaunch = false;
            PrefManager prf = new PrefManager(this);
            int hitCount = prf.getHitCount();

            hitCount++;
            prf.setHitCount(hitCount);

            if (hitCount < 5) {
                return;
            } else {
                prf.setHitCount(0);
            }

            // The dialog cannot be cancelled; the negative button only closes it and the positive
            // one opens the location settings.
            AlertDialog locationDialog = new MaterialAlertDialogBuilder(this)
                    .setTitle("مکان یاب خاموش است")
                    .setMessage("میخواهید مکان یاب را روشن کنید ؟")
                    .setNegativeButton("خیر", (dialogInterface, i) -> {

                    })
                    .setPositiveButton("بلی", (dialogInterface, i) -> {
                        openLocationSetting();
                    })
                    .setCancelable(false)
                    .create();
            // Fonts and right-to-left layout go on the dialog's decor view after create(), once
            // the window exists.
            FontUtils.overrideFonts(this, locationDialog.getWindow().getDecorView(), FontUtils.TYPE_NORMAL, false);
            locationDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            locationDialog.getWindow().getDecorView().setTextDirection(View.TEXT_DIRECTION_RTL);
            // The fonts are applied even while finishing, but the dialog is shown only otherwise.
            if (!isFinishing()) {
                locationDialog.show();
            }
        }
    }

    private void openLocationSetting() {
        Intent openGpsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(openGpsIntent);
    }

    EditText edSimCardNumber;

    /**
     * Without CALL_PHONE the method only requests it and returns; after granting, the user must
     * choose the item again, since request code 103 reaches the default result branch.
     */
    private void displayDirectChargeDialog() {

        final int REQUEST_CALL_PHONE = 103;
        boolean hasPermission = (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED);
        if (hasPermission) {

            final LayoutInflater inflater = (LayoutInflater) MapsActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View dialogView = inflater.inflate(R.layout.dialog_direct_charge, null, false);

            edSimCardNumber = dialogView.findViewById(R.id.ed_sim_card);
            AlertDialog dialog = new MaterialAlertDialogBuilder(MapsActivity.this)
                    .setTitle(getString(R.string.direct_charge))
                    .setView(dialogView)
                    .setNegativeButton(getString(R.string.cancel), (dialogInterface, which) -> {
                    })
                    .setPositiveButton(getString(R.string.confirm), (dialogInterface, which) -> {
                        // Validation uses DataUtil's mobile-number check on the raw text.
                        boolean isValid = DataUtil.isValidMobileNumber(edSimCardNumber.getText().toString());
                        if (isValid) {

                            // Permission is checked again because it can be revoked while the
                            // dialog is open.
                            if (ContextCompat.checkSelfPermission(MapsActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                edSimCardNumber.setError(null);
                                // Dials a USSD code that embeds the typed SIM number.
                                ChargeUtil.USSDDirectly("*733*2*" + edSimCardNumber.getText().toString() + "#", MapsActivity.this);
                            } else {
                                Toast.makeText(MapsActivity.this, getString(R.string.phone_call_permission_denied), Toast.LENGTH_LONG).show();
                            }

                        } else {
                            // An invalid number reopens a fresh dialog instead of keeping this one
                            // open. The typed number and the error go to the new dialog's field.
                            String typed = edSimCardNumber.getText().toString();
                            if (!isFinishing()) {
                                displayDirectChargeDialog();
                            }
                            edSimCardNumber.setText(typed);
                            edSimCardNumber.setError(getString(R.string.error_mobile));
                        }

                    })
                    .setCancelable(true)
                    .setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode,
                                             KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                dialog.dismiss();
                                return true;
                            }
                            return false;
                        }
                    })
                    .create();
            FontUtils.overrideFonts(MapsActivity.this, dialog.getWindow().getDecorView(), FontUtils.TYPE_NORMAL, false);
            dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            dialog.getWindow().getDecorView().setTextDirection(View.TEXT_DIRECTION_RTL);
            if (!isFinishing()) {
                dialog.show();
            }
        } else {
            ActivityCompat.requestPermissions(MapsActivity.this,
                    new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_PHONE);
        }

    }

    /**
     * Switches maps. Within one library (Google types, MapBox styles) only the style changes
     * through mapCallbacks; otherwise a new fragment is created, and OSM and Bulmak always get a
     * new one. The fragment then replaces the container content under MAP_FRAG and the choice is
     * stored.
     */
    public void swapFragment(int which) {
        // Repeating the current choice does nothing, so callers that must rebuild switch to
        // another map first.
        if (which != currentItem) {
            currentItem = which;
            switch (currentItem) {
                case MapConstants.GOOGLE_MAP_NORMAL:
                    if (fragment instanceof GoogleMapFragment) {
                        mapCallbacks.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    } else {
                        fragment = GoogleMapFragment.newInstance(GoogleMap.MAP_TYPE_NORMAL, MapConstants.STATUS_NORMAL);

                    }
                    break;
                case MapConstants.GOOGLE_MAP_TRAFFIC:
                    if (fragment instanceof GoogleMapFragment) {
                        // The traffic choice reaches the fragment as MAP_TYPE_NONE.
                        mapCallbacks.setMapType(GoogleMap.MAP_TYPE_NONE);
                    } else {
                        fragment = GoogleMapFragment.newInstance(GoogleMap.MAP_TYPE_NONE, MapConstants.STATUS_NORMAL);
                    }
                    break;
                case MapConstants.GOOGLE_MAP_SATELLITE:
                    if (fragment instanceof GoogleMapFragment) {
                        mapCallbacks.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    } else {
                        fragment = GoogleMapFragment.newInstance(GoogleMap.MAP_TYPE_SATELLITE, MapConstants.STATUS_NORMAL);
                    }
                    break;
                case MapConstants.GOOGLE_MAP_HYBRID:
                    if (fragment instanceof GoogleMapFragment) {
                        mapCallbacks.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    } else {
                        fragment = GoogleMapFragment.newInstance(GoogleMap.MAP_TYPE_HYBRID, MapConstants.STATUS_NORMAL);
                    }
                    break;
                case MapConstants.OSM_MAP:
                    fragment = OsmFragment.newInstance(MapConstants.STATUS_NORMAL);
                    break;
                case MapConstants.MAP_BOX_STYLE_LIGHT:
                    if (fragment instanceof MapBoxFragment) {
                        mapCallbacks.setMapType(MapConstants.MAP_BOX_STYLE_LIGHT);
                    } else {
                        fragment = MapBoxFragment.newInstance(MapConstants.MAP_BOX_STYLE_LIGHT, MapConstants.STATUS_NORMAL);
                    }
                    break;
                case MapConstants.MAP_BOX_STYLE_SATELLITE:
                    if (fragment instanceof MapBoxFragment) {
                        mapCallbacks.setMapType(MapConstants.MAP_BOX_STYLE_SATELLITE);
                    } else {
                        fragment = MapBoxFragment.newInstance(MapConstants.MAP_BOX_STYLE_SATELLITE, MapConstants.STATUS_NORMAL);
                    }
                    break;
                case MapConstants.MAP_BOX_STYLE_STREETS:
                    if (fragment instanceof MapBoxFragment) {
                        mapCallbacks.setMapType(MapConstants.MAP_BOX_STYLE_STREETS);
                    } else {
                        fragment = MapBoxFragment.newInstance(MapConstants.MAP_BOX_STYLE_STREETS, MapConstants.STATUS_NORMAL);
                    }
                    break;
                case MapConstants.MAP_BOX_STYLE_OUTDOOR:
                    if (fragment instanceof MapBoxFragment) {
                        mapCallbacks.setMapType(MapConstants.MAP_BOX_STYLE_OUTDOOR);
                    } else {
                        fragment = MapBoxFragment.newInstance(MapConstants.MAP_BOX_STYLE_OUTDOOR, MapConstants.STATUS_NORMAL);
                    }
                    break;
                case MapConstants.BULMAK_MAP_NORMAL:
                    fragment = BulmakFragment.newInstance(MapConstants.STATUS_NORMAL);
                    break;

            }

            // fragment is null only when no map exists yet and the value matched no case;
            // currentItem has still changed then.
            if (fragment != null) {
                try {
                    // A fragment that does not implement MapCallbacks leaves the previous
                    // mapCallbacks in place.
                    mapCallbacks = (MapCallbacks) fragment;
                } catch (ClassCastException ignored) {
                }

                // Tagged MAP_FRAG so bindUI and onRestoreInstanceState find it after recreation;
                // commit() is asynchronous, so the fragment may not be attached when this method
                // returns.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, fragment, "MAP_FRAG")
                        .commit();
                // For traffic the type is set once more after the transaction, in both the reuse
                // and the new-fragment paths.
                if (which == MapConstants.GOOGLE_MAP_TRAFFIC) {
                    mapCallbacks.setMapType(GoogleMap.MAP_TYPE_NONE);
                }

                // prefManager is null only before bindUI(savedInstanceState) has run; the choice
                // is then not stored.
                if (prefManager != null) {
                    prefManager.setCurrentMap(which);

                }
            }
        }
    }

    /**
     * Two-step intro: the tracker spinner, then the map switcher view, each shown after a 500 ms
     * delay.
     */
    private void presentShowcaseSequence() {
        ShowcaseConfig config = new ShowcaseConfig();
        config.setDelay(500);

        // Keyed by SHOWCASE_ID, which the library uses to show the sequence only once.
        MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(this, SHOWCASE_ID);


        sequence.setOnItemShownListener(new MaterialShowcaseSequence.OnSequenceItemShownListener() {
            @Override
            public void onShow(MaterialShowcaseView itemView, int position) {

            }
        });
        sequence.setConfig(config);
        View mapSwitcher = findViewById(R.id.view1);
        MaterialShowcaseView trackerPicker = new MaterialShowcaseView.Builder(this)
                .setTarget(mCarSpinner)
                .setDismissText("بعدی")
                .setContentText(getString(R.string.choose_tracker_intro))
                .withRectangleShape()
                .build();
        MaterialShowcaseView mapSelectorIntro = new MaterialShowcaseView.Builder(this)
                .setTarget(mapSwitcher)
                .setDismissText("اوکی")
                .setContentText(getString(R.string.choose_map_intro))
                .withCircleShape().build();

        FontUtils.overrideFonts(MapsActivity.this, trackerPicker, FontUtils.TYPE_MEDIUM, false);
        FontUtils.overrideFonts(MapsActivity.this, mapSelectorIntro, FontUtils.TYPE_MEDIUM, false);
        sequence.addSequenceItem(trackerPicker);
        sequence.addSequenceItem(mapSelectorIntro);
        sequence.start();
    }

    /**
     * Every map button closes the floating menu before switching.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.fab_button_google_map_normal) {
            fabMapsMenu.close(true);
            swapFragment(MapConstants.GOOGLE_MAP_NORMAL);
        } else if (id == R.id.fab_button_google_map_traffic) {
            fabMapsMenu.close(true);
            swapFragment(MapConstants.GOOGLE_MAP_TRAFFIC);
        } else if (id == R.id.fab_button_google_map_satelite) {
            fabMapsMenu.close(true);
            swapFragment(MapConstants.GOOGLE_MAP_SATELLITE);
        } else if (id == R.id.fab_button_google_map_hybrid) {
            fabMapsMenu.close(true);
            swapFragment(MapConstants.GOOGLE_MAP_HYBRID);
        } else if (id == R.id.fab_button_mapbox_light) {
            fabMapsMenu.close(true);
            swapFragment(MapConstants.MAP_BOX_STYLE_LIGHT);
        } else if (id == R.id.fab_button_mapbox_satellite) {
            fabMapsMenu.close(true);
            swapFragment(MapConstants.MAP_BOX_STYLE_SATELLITE);
        } else if (id == R.id.fab_button_bulmak) {
            fabMapsMenu.close(true);
            swapFragment(MapConstants.BULMAK_MAP_NORMAL);
        } else if (id == R.id.fab_button_osm) {
            fabMapsMenu.close(true);
            swapFragment(MapConstants.OSM_MAP);
        } else if (id == R.id.fab_location_animation) {
            // The second floating button is forwarded to the map fragment, which decides what it
            // does.
            if (fragment != null) {
                ((MapsActivity.MapCallbacks) fragment).onClickSecondButton(view);
            }
        }
    }

    public Drawer getDrawer() {
        return mDrawer;
    }

    /**
     * Collects every listed permission not yet granted and asks for all of them in one request;
     * nothing is requested when all are granted.
     */
    private void checkPermissions() {

        List<String> permissions = new ArrayList<String>();
        String message = "osmdroid permissions:";
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            message += "\nLocation to show user location.";
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            message += "\nStorage access to store mapView tiles.";
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.SEND_SMS);
            message += "\nsend sms.";
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.RECEIVE_SMS);
            message += "\nrecieve sms.";
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CALL_PHONE);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (!permissions.isEmpty()) {
            String[] params = permissions.toArray(new String[permissions.size()]);
            requestPermissions(params, REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
        }

    }

    /**
     * Starts from granted for each listed permission and overwrites with the actual results, so a
     * permission absent from the result counts as granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS:
                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.SEND_SMS, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.CALL_PHONE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                final Boolean locationPermissionsGranted = perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                final Boolean locationStorageGranted = perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                final Boolean sendSmsGranted = perms.get(Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED;
                break;

            default:
                // Other request codes, including REQUEST_LOCATION and the CALL_PHONE request, go
                // to the default handler.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Any touch closes an open floating map menu and is then dispatched normally, so it still
     * reaches its target.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (fabMapsMenu != null && fabMapsMenu.isOpened()) {
            fabMapsMenu.close(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Back order: close the drawer, else let the map fragment handle it, else the default back
     * behaviour.
     */
    @Override
    public void onBackPressed() {
        if (mDrawer.isDrawerOpen()) {
            mDrawer.closeDrawer();
        } else {
            if (mapCallbacks != null) {
                int result = mapCallbacks.onBackPress();
                if (result == MapCallbacks.HANDLED) {
                    isShowingLocationHistory = false;
                } else {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Shows the first stored tracker's store name in the drawer header; with no trackers the text
     * is left as it was.
     */
    private void initStoreName() {
        TrackerService trackerService = TrackerService.getInstance(MapsActivity.this);
        Tracker.List trackers = trackerService.getTrackers();
        if (trackers.size() > 0) {
            String storeName = getString(R.string.store_name) + " " + trackers.get(0).StoreName;
            tvNavStoreName.setText(storeName);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrackersLoaded(TrackersLoadedEvent event) {
        // Removes every sticky event, including the LoadTrackersEvent request, so it is not
        // delivered again to a later subscriber.
        EventBus.getDefault().removeAllStickyEvents();
        mapSwipeRefreshLayout.setRefreshing(false);
        // Ends the refresh indicator and disables the swipe gesture; this class does not enable it
        // again.
        mapSwipeRefreshLayout.setEnabled(false);
        Tracker.List result = event.getTrackers();
        if (result != null && result.size() != 0) {
            toolbarTitle.setText(getString(R.string.received));
            // When any tracker has expired the list is not stored and the expiry dialog is shown
            // instead.
            boolean days = checkTrackersTime(result);
            if (days) {
                // Tracks are reset and filled with the new list before the tracker service
                // receives it.
                TrackerTrackService.clear();
                TrackerTrackService.addTrackers(result);
                TrackerService trackerService = TrackerService.getInstance(this);
                trackerService.addTrackers(result);
            } else {
                showExpireDialog();
            }
        } else {
            // An empty or missing list only changes the title.
            toolbarTitle.setText(getString(R.string.tracker_not_found));
        }
        animateToolbarTitleText();
        initStoreName();
    }

    /**
     * Not cancellable, with a single payment button that opens the invoice page and closes the
     * screen; unlike the other dialogs it is shown without an isFinishing check.
     */
    private void showExpireDialog() {
        AlertDialog expireDialog = new MaterialAlertDialogBuilder(this)
                .setTitle(getString(R.string.tracker_account_expired))
                .setMessage(getString(R.string.tracker_account_expired_message))
                .setPositiveButton(getString(R.string.payment), (dialogInterface, i) -> {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.website) + "Finance/Invoice"));
                        startActivity(intent);
                        finish();
                    } catch (Exception ignored) {
                    }
                })
                .setCancelable(false)
                .create();

        FontUtils.overrideFonts(this, expireDialog.getWindow().getDecorView(), FontUtils.TYPE_NORMAL, false);
        expireDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        expireDialog.getWindow().getDecorView().setTextDirection(View.TEXT_DIRECTION_RTL);
        expireDialog.show();

    }

    /**
     * Returns false when at least one tracker is expired and sets isExpired to match; a null or
     * empty list returns true and leaves isExpired unchanged.
     */
    private boolean checkTrackersTime(Tracker.List trackerslist) {
        if (trackerslist == null || trackerslist.size() < 1) {
            return true;
        }
        // a single expired tracker marks the account as expired
        isExpired = false;
        for (Tracker t : trackerslist) {
            if (t.IsExpired) {
                isExpired = true;
                return false;
            }
        }
        return true;
    }

    /**
     * Has no threadMode, so it runs on the posting thread; the dialog is therefore built inside
     * runOnUiThread.
     */
    @Subscribe
    public void onUpdateEvent(UpdateRequest event) {
        Log.d(TAG, "Reciver Message UpdateRequest");
        if (event.Required) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog updateDialog = new MaterialAlertDialogBuilder(MapsActivity.this)
                            .setTitle("بروز رسانی برنامه")
                            .setMessage("نسخه جدید نرم افزار آماده است")
                            .setPositiveButton("بروزرسانی", (dialogInterface, i) -> {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    // Opens the link from the event and closes the screen; any
                                    // failure is swallowed.
                                    intent.setData(Uri.parse(event.AppLink));
                                    startActivity(intent);
                                    MapsActivity.this.finish();
                                } catch (Exception ignored) {

                                }
                            })
                            .setCancelable(false)
                            .create();

                    FontUtils.overrideFonts(MapsActivity.this, updateDialog.getWindow().getDecorView(), FontUtils.TYPE_NORMAL, false);
                    updateDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                    updateDialog.getWindow().getDecorView().setTextDirection(View.TEXT_DIRECTION_RTL);
                    updateDialog.show();

                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrackersLoadError(TrackerLoadErrorEvent event) {
        EventBus.getDefault().removeAllStickyEvents();
        mapSwipeRefreshLayout.setRefreshing(false);
        // Marks a reload as due, so the next start or network-available broadcast tries again.
        needUpdate = true;
        initStoreName();
        toolbarTitle.setText(getString(R.string.connection_error));
        animateToolbarTitleText();
    }

    /**
     * Draws a loaded history; with a null result or fewer than two points it shows a not-found
     * dialog instead.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHistoryLoaded(HistoryLoadedEvent event) {
        EventBus.getDefault().removeAllStickyEvents();
        LocationHistoryResponse.List result = event.getHistory();
        // At least two points are needed to draw a route.
        if (result != null && result.size() > 1) {
            int model = 0;
            // The ModelId of the requested tracker goes to the route optimiser; 0 is used when the
            // tracker is not in the stored list.
            for (Tracker tracker : TrackerService.getInstance(getBaseContext()).getTrackers()) {
                if (tracker.TrackerId == event.getTrackerId()) {
                    model = tracker.ModelId;
                }
            }
            HistoryData data = MapUtil.optimizeRoute(result, model);
            isShowingLocationHistory = true;
            // History mode is set before the route reaches the fragment, so the next back press or
            // spinner change leaves it.
            mapCallbacks.setLocationHistory(data);
            locationHistoryResponses = result;
            toolbarTitle.setText(getString(R.string.received));
        } else {
            toolbarTitle.setText(getString(R.string.app_name));
            if (!isFinishing()) {
                AlertDialog historyDialog = new MaterialAlertDialogBuilder(MapsActivity.this)
                        .setTitle(getString(R.string.history_not_found))
                        .setMessage(getString(R.string.history_not_found_message))
                        .setPositiveButton(getString(R.string.ok), (dialogInterface, i) -> {

                        })
                        .setCancelable(false)
                        .create();
                FontUtils.overrideFonts(MapsActivity.this, historyDialog.getWindow().getDecorView(), FontUtils.TYPE_NORMAL, false);
                historyDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                historyDialog.getWindow().getDecorView().setTextDirection(View.TEXT_DIRECTION_RTL);
                if (!isFinishing()) {
                    historyDialog.show();
                }
            }
        }
        animateToolbarTitleText();
    }

    /**
     * Shows the socket connection state in the title.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketStatusChanged(SocketConnectionEvent event) {
        if (event.isConnected()) {
            toolbarTitle.setText(getString(R.string.internet_connected));
        } else {
            toolbarTitle.setText(getString(R.string.connection_error));
        }
        animateToolbarTitleText();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHistoryLoadError(HistoryLoadErrorEvent event) {
        EventBus.getDefault().removeAllStickyEvents();
        toolbarTitle.setText(getString(R.string.connection_error));
        animateToolbarTitleText();
    }

    /**
     * When the REST service reports that it started, trackers are loaded with force set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void serviceStarted(RestServiceStartedEvent event) {
        getTrackersFromServer(true);
    }

    /**
     * No threadMode, so it runs on the posting thread; turning real-time off drops the collected
     * tracks.
     */
    @Subscribe
    public void realTimeStatusChanged(RealTimeStatusChangedEvent event) {
        isRealTimeActive = event.isActive;
        if (!isRealTimeActive) {
            TrackerTrackService.clear();
        }
    }

    @Subscribe
    public void goRealTimeStatusChanged(GoRealTimeStatusChangedEvent event) {
        isGoRealTimeActive = event.isActive;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void realTimeDataArrived(RealTimeEvent event) {
        // Points with a zero latitude or a zero longitude are ignored.
        if (event.Lat != 0 && event.Lon != 0) {
            // Only a point accepted by TrackerTrackService reaches the map and updates the
            // tracker's stored position.
            boolean isAdded = TrackerTrackService.addToTrack(event);
            if (mapCallbacks != null && isAdded) {
                mapCallbacks.addRealTimeData(event.TrackerId, isRealTimeActive, isGoRealTimeActive);
            }
            if (isAdded) {
                TrackerService.getInstance(this).updateTrackerPosition(event);
            }
        }
    }

    /**
     * Re-applies the stored map and the last tracker on each resume.
     */
    @Override
    protected void onResume() {
        if (prefManager == null) {
            prefManager = new PrefManager(MapsActivity.this);
        }

        // Same two-step swap as in onCreate, so the stored map fragment is built again on every
        // resume while swActivity is set.
        if (swActivity) {
            PrefManager prf2 = new PrefManager(this);
            int mapPref = prf2.getCurrentMap();
            swapFragment(MapConstants.BULMAK_MAP_NORMAL);
            swapFragment(mapPref);
        }

        // -1 means no tracker has been stored; otherwise the map moves to it and the spinner's
        // first callback keeps it. mapCallbacks must already be set by an earlier swap.
        final int lastTracker = prefManager.getLastTracker();
        selectedTracker = lastTracker;
        if (lastTracker != -1) {
            mapCallbacks.onTrackerSelected(lastTracker);
        }
        super.onResume();
    }

    /**
     * Handles the toolbar menu; it reaches the activity through a WeakReference and consumes every
     * item by returning true.
     */
    class ToolbarMenuListener implements RtlToolbar.OnMenuItemClickListener {
        WeakReference<MapsActivity> reference;

        public ToolbarMenuListener(MapsActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // When the activity is gone the click is consumed without action.
            MapsActivity activity = reference.get();
            if (activity == null) {
                return true;
            }
            if (item.getItemId() == android.R.id.home) {
                activity.getDrawer().openDrawer();
            } else if (item.getItemId() == R.id.action_log_out) {
                ViewUtils.showLogOutDialog(activity);
            } else if (item.getItemId() == R.id.action_show_realtime_line) {
                PrefManager prf = new PrefManager(activity);

                // Each toggle flips the checkbox and stores the new value; the real-time and
                // go-real-time toggles also announce it through an EventBus event.
                item.setChecked(!item.isChecked());
                prf.setRealTime(item.isChecked());
                // Collected tracks are cleared on every real-time toggle, on or off.
                TrackerTrackService.clear();
                EventBus.getDefault().post(new RealTimeStatusChangedEvent(item.isChecked()));
            } else if (item.getItemId() == R.id.action_show_notification) {
                PrefManager prf = new PrefManager(activity);
                item.setChecked(!item.isChecked());
                prf.setNotification(item.isChecked());
            } else if (item.getItemId() == R.id.action_show_go_realtime) {
                PrefManager prf = new PrefManager(activity);
                item.setChecked(!item.isChecked());
                prf.setGoRealTime(item.isChecked());
                EventBus.getDefault().post(new GoRealTimeStatusChangedEvent(item.isChecked()));
            }
            return true;
        }
    }
}
