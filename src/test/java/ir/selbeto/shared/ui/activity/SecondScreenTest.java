/*
 * Reaches each SecondActivity screen as a user would. openFromDrawer builds MapsActivity, runs
 * RestClientService by hand, waits until the toolbar reports trackers received or none found, then
 * selects a drawer item; follow() builds the activity whose start was recorded. Tests fill forms
 * through the text, type and error helpers, poll with Backend.waitFor for toasts or list rows, and
 * confirm results by calling the server APIs directly. The maps controller and the service
 * controller stay in fields so the @After method can tear them down, and followed keeps the last
 * screen built for a test that destroys it early.
 */
package ir.selbeto.shared.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.providers.telephony.SmsProvider;
import com.google.zxing.client.android.Intents;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import java.util.function.Function;

import ir.selbeto.Backend;
import ir.selbeto.shared.R;
import ir.selbeto.toolbar.RtlToolbar;
import ir.selbeto.trackerservices.model.Tracker;
import ir.selbeto.trackerservices.dataModel.UserProfileGet;
import ir.selbeto.trackerservices.network.ServiceGenerator;
import ir.selbeto.trackerservices.network.api.AccountApi;
import ir.selbeto.trackerservices.network.api.TrackerApi;
import ir.selbeto.trackerservices.service.RestClientService;
import ir.selbeto.trackerservices.service.TrackerService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** The screens that the map's drawer opens in SecondActivity (and the remote screens). */
@RunWith(RobolectricTestRunner.class)
public class SecondScreenTest {

    /**
     * The application whose shadow records the activity starts that follow() pops.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<RestClientService> restService;
    private ActivityController<MapsActivity> mapsScreen;

    @After
    public void closeMapAndService() {
        // their EventBus registrations would outlive the test
        if (mapsScreen != null && !mapsScreen.get().isDestroyed())
            mapsScreen.pause().stop().destroy();
        // The service controller is null when a test never opened the map.
        if (restService != null)
            restService.destroy();
    }

    /** Opens the map (its REST service loading the trackers, as Android starts it) and clicks a drawer item. */
    private <T extends Activity> T openFromDrawer(Function<MapsActivity, IDrawerItem> item, Class<T> screen) {
        // Only one map screen per test; a second call would overwrite mapsScreen and leave the
        // first undestroyed.
        mapsScreen = Robolectric.buildActivity(MapsActivity.class).setup();
        MapsActivity maps = mapsScreen.get();
        // Built without an intent and started directly, with flags 0 and start id 1, because
        // Robolectric does not run started services itself.
        restService = Robolectric.buildService(RestClientService.class).create().startCommand(0, 1);
        // An account without trackers ends on tracker_not_found rather than received, so either
        // title means the load finished.
        Backend.waitFor(() -> maps.toolbarTitle.getText().toString().equals(maps.getString(R.string.received))
                || maps.toolbarTitle.getText().toString().equals(maps.getString(R.string.tracker_not_found)));
        // Passing true fires the item's click listener, as a tap would.
        maps.mDrawer.setSelection(item.apply(maps), true);
        return follow(screen).get();
    }

    /**
     * The last activity follow() built, so a test can destroy it before a server answer arrives.
     */
    private ActivityController<?> followed;

    /**
     * Pops recorded starts and discards any that do not target the wanted class, so a later call
     * sees only starts after the match. Throws AssertionError when none matches.
     */
    private <T extends Activity> ActivityController<T> follow(Class<T> screen) {
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null)
            if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                ActivityController<T> controller = Robolectric.buildActivity(screen, next).setup();
                followed = controller;
                return controller;
            }
        throw new AssertionError(screen.getSimpleName() + " not started");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /**
     * The error text that form validation set on the field, or null when none was set.
     */
    private static CharSequence error(View root, int id) {
        return ((EditText) root.findViewById(id)).getError();
    }

    /**
     * Polls until the newest toast has exactly this text; the expected strings are compared
     * verbatim.
     */
    private static void waitForToast(String text) {
        Backend.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void profileShowsTheAccountAndSavesIt() throws Exception {
        Backend.signIn("4000000012");
        SecondActivity screen = openFromDrawer(m -> m.itemProfile, SecondActivity.class);
        View form = screen.findViewById(R.id.fragment_container);
        // The profile loads asynchronously, so the test waits for the national code used to sign
        // in to appear.
        Backend.waitFor(() -> text(form, R.id.input_national_code).equals("4000000012"));
        assertEquals("Ali", text(form, R.id.input_first_name));

        type(form, R.id.input_first_name, "Reza");
        type(form, R.id.input_last_name, "Karimi");
        // "reza@" fails email validation, so the click only sets error_email on the field.
        type(form, R.id.input_email, "reza@");
        form.findViewById(R.id.btn_update).performClick();
        assertEquals(screen.getString(R.string.error_email), error(form, R.id.input_email));

        type(form, R.id.input_email, "reza@example.com");
        form.findViewById(R.id.btn_update).performClick();
        waitForToast("بروز رسانی اطلاعات با موفقیت انجام شد");
        // Reads the profile back from the server with the app's own API client, proving the save
        // reached it.
        UserProfileGet saved = ServiceGenerator.createService(AccountApi.class, app).getUserProfile().execute().body();
        assertEquals("Reza Karimi reza@example.com", saved.FirstName + " " + saved.LastName + " " + saved.Email);
    }

    @Test
    public void supportMessageIsStoredOnTheServer() throws Exception {
        Backend.signIn("4000000020");
        SecondActivity screen = openFromDrawer(m -> m.itemSupport, SecondActivity.class);
        View form = screen.findViewById(R.id.fragment_container);
        // Sending with both fields empty sets an error on each.
        form.findViewById(R.id.button_send_message).performClick();
        assertEquals(screen.getString(R.string.error_message_title), error(form, R.id.ed_title));
        assertEquals(screen.getString(R.string.error_message), error(form, R.id.ed_message));

        type(form, R.id.ed_title, "GPS 4000");
        type(form, R.id.ed_message, "No position since noon");
        form.findViewById(R.id.button_send_message).performClick();
        waitForToast("پیام شما ارسال شد.");
        // The server's stored messages must include one with this title and body.
        assertTrue(Backend.SERVER.messages().stream().anyMatch(m -> m.Title.equals("GPS 4000") && m.Message.equals("No position since noon")));
    }

    /**
     * The content of the newest dialog, reached through its window's decor view.
     */
    private static View dialogView() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * Robolectric draws no frames, so the list is measured exactly to 1000 by 2000 and laid out,
     * which makes it create a child view for each row that fits.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    /**
     * Lays the list out again on each call so rows added since show up as children. Only rows that
     * fit in 2000 px are searched; returns null when no title matches.
     */
    private static View row(RecyclerView list, String title) {
        laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++)
            if (text(list.getChildAt(i), R.id.tv_tracker_title).equals(title))
                return list.getChildAt(i);
        return null;
    }

    @Test
    public void trackersAreAddedTypedAndScannedEditedAndDeleted() throws Exception {
        Backend.signIn("4000000039");
        // Two devices exist on the server with serial and setup code, as adding a tracker
        // requires.
        Backend.SERVER.addDevice(4000000001L, "40001", Tracker.TYPE_GT800);
        Backend.SERVER.addDevice(4000000002L, "40002", Tracker.TYPE_GT800);
        SecondActivity screen = openFromDrawer(m -> m.itemTracker, SecondActivity.class);
        RtlToolbar toolbar = screen.findViewById(R.id.toolbar);
        RecyclerView list = screen.findViewById(R.id.rv_trckers);

        // The add action opens the add dialog, found as the newest dialog.
        toolbar.getMenu().performIdentifierAction(R.id.action_add_tracker, 0);
        View add = dialogView();
        type(add, R.id.ed_title, "Peugeot");
        type(add, R.id.ed_serial_number, "4000000001");
        type(add, R.id.ed_setup_code, "40001");
        add.findViewById(R.id.button_ok).performClick();
        Backend.waitFor(() -> row(list, "Peugeot") != null);

        toolbar.getMenu().performIdentifierAction(R.id.action_add_tracker, 0);
        add = dialogView();
        // The scan button starts an activity for a result; an activity must resolve its intent.
        add.findViewById(R.id.qrscan).performClick();
        Intent scan = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertNotNull(app.getPackageManager().resolveActivity(scan, 0));
        // The scan result is "serial,code" joined by a comma, and the serial part fills the serial
        // field.
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "4000000002,40002"));
        assertEquals("4000000002", text(add, R.id.ed_serial_number));
        type(add, R.id.ed_title, "Pride");
        add.findViewById(R.id.button_ok).performClick();
        Backend.waitFor(() -> row(list, "Pride") != null);

        row(list, "Pride").findViewById(R.id.but_edit_tracker).performClick();
        View edit = dialogView();
        type(edit, R.id.ed_title, "Pride 131");
        // "0812345" is rejected as a mobile number; the valid one is then saved.
        type(edit, R.id.ed_sim_card, "0812345");
        edit.findViewById(R.id.but_ok).performClick();
        assertEquals(screen.getString(R.string.error_mobile), error(edit, R.id.ed_sim_card));
        type(edit, R.id.ed_sim_card, "09121234567");
        edit.findViewById(R.id.but_ok).performClick();
        Backend.waitFor(() -> row(list, "Pride 131") != null);

        // Confirming the delete dialog's positive button removes the row once the server answers.
        row(list, "Peugeot").findViewById(R.id.but_delete_tracker).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.waitFor(() -> row(list, "Peugeot") == null);

        // Only the edited tracker remains on the server, with its new title and mobile.
        Tracker.List onServer = ServiceGenerator.createService(TrackerApi.class, app).get().execute().body();
        assertEquals(1, onServer.size());
        assertEquals("Pride 131 09121234567", onServer.get(0).Title + " " + onServer.get(0).Mobile);
    }

    @Test
    public void alarmMessagesShowTheTrackersSmsDecoded() throws Exception {
        // Registers SmsProvider under the "sms" authority so the inserts below are stored and can
        // be queried.
        Robolectric.setupContentProvider(SmsProvider.class, "sms");
        // Type 2 is a sent message and type 1 a received one, per the platform's SMS columns. Both
        // match the tracker's number, while the third sender does not, so two messages are
        // expected.
        sms("+989121110001", 2, "RELAY,1#", 1000);
        sms("+989121110001", 1, "Cut off the fuel supply: Success!", 2000);
        sms("+989351112233", 1, "another sender", 3000);
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS);
        // The tracker's mobile, 09121110001, is the local form of the sender +989121110001.
        Backend.addTracker(Backend.signIn("4000000047").access_token, 4000000003L, Tracker.TYPE_GT800, "Car 4000000003", "09121110001");
        SecondActivity screen = openFromDrawer(m -> m.itemAlarmMessage, SecondActivity.class);

        RecyclerView chat = laidOut(screen.findViewById(R.id.rv_messages));
        assertEquals(2, chat.getAdapter().getItemCount());
        // One item decoration on the message list.
        assertEquals(1, chat.getItemDecorationCount());
        // Rows show text derived from the raw SMS bodies, not the bodies themselves.
        assertEquals("فعال‌سازی خاموش کردن خودرو", text(chat.getChildAt(0), R.id.tv_message));
        assertEquals("توجه ! خودروی شما با موفقیت خاموش شد .", text(chat.getChildAt(1), R.id.tv_message));
    }

    /**
     * Inserts a row into the SMS provider with the given address, type, body and date.
     */
    private void sms(String address, int type, String body, long date) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("type", type);
        values.put("body", body);
        values.put("date", date);
        app.getContentResolver().insert(Uri.parse("content://sms/"), values);
    }

    @Test
    public void remoteSendsGt800CommandsAndLeadsToTheRemoteScreens() throws Exception {
        // Granted up front so the command SMS is sent without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        String token = Backend.signIn("4000000055").access_token;
        // Two GT800 trackers with a GT06 between them; the remote lists only the GT800 ones.
        Backend.addTracker(token, 4000000004L, Tracker.TYPE_GT800, "Car 4000000004", "09121110002");
        Backend.addTracker(token, 4000000005L, Tracker.TYPE_GT06, "Car 4000000005", "09121110003");
        Backend.addTracker(token, 4000000006L, Tracker.TYPE_GT800, "Car 4000000006", "09121110004");
        SecondActivity screen = openFromDrawer(m -> m.itemRemote, SecondActivity.class);

        // Lock door with confirmation sends the command SMS to the first GT800's number in +98
        // form; idle() runs the queued send.
        screen.findViewById(R.id.button_lock_door).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("+989121110002 #A.fam on*", sent.getDestinationAddress() + " " + sent.getText());

        ((RtlToolbar) screen.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(0, 0);
        ActivityController<RemoteActivity> remote = follow(RemoteActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(remote.get().findViewById(R.id.button_lock_door));
        // With no tracker chosen in its settings yet, the remote shows its empty message.
        assertEquals(View.VISIBLE, remote.get().findViewById(R.id.empty_message).getVisibility());

        ((RtlToolbar) remote.get().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(0, 0);
        RemoteSettingActivity setting = follow(RemoteSettingActivity.class).get();
        // The settings "trackers" list holds only the two GT800 trackers, in the order they were
        // added.
        ListPreference trackers = (ListPreference) ((PreferenceFragment) setting.getFragmentManager()
                .findFragmentById(R.id.fragment_container)).findPreference("trackers");
        assertEquals("Car 4000000004 Car 4000000006", trackers.getEntries()[0] + " " + trackers.getEntries()[1]);
        // pause() then resume() makes the remote read the new choice; the status SMS then goes to
        // the chosen tracker's number.
        trackers.setValueIndex(0);
        remote.pause().resume();
        assertEquals(View.GONE, remote.get().findViewById(R.id.empty_message).getVisibility());
        assertEquals("+989121110002", deviceStatusSentTo(remote.get()));
        trackers.setValueIndex(1);
        remote.pause().resume();
        assertEquals("+989121110004", deviceStatusSentTo(remote.get()));
    }

    /** Asks the remote control tab's panel for the device status; returns where the SMS went. */
    private static String deviceStatusSentTo(RemoteActivity remote) {
        // The control panel is looked up under nested_scroll_gt, and its status button is
        // confirmed through the dialog before the looper idles.
        View control = remote.findViewById(R.id.nested_scroll_gt);
        control.findViewById(R.id.button_device_status).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress();
    }

    @Test
    public void aDeleteRefusedAfterTheScreenIsGoneShowsNothingAndDoesNotCrash() throws Exception {
        String token = Backend.signIn("4000000063").access_token;
        // The id is kept so the test can delete the tracker on the server behind the app's back.
        int id = Backend.addTracker(token, 4000000007L, Tracker.TYPE_GT800, "Samand", "09121110005");
        SecondActivity screen = openFromDrawer(m -> m.itemTracker, SecondActivity.class);
        RecyclerView list = screen.findViewById(R.id.rv_trckers);
        Backend.waitFor(() -> row(list, "Samand") != null);
        // Deleting first on the server makes the app's own delete fail.
        ServiceGenerator.createService(TrackerApi.class, app).delete(id).execute(); // removed on another phone

        row(list, "Samand").findViewById(R.id.but_delete_tracker).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The screen is destroyed while the app's delete request is still out.
        followed.pause().stop().destroy(); // recreated (rotated) before the answer
        // Waits three seconds of wall-clock time so the failed answer has arrived by the check.
        long end = System.currentTimeMillis() + 3000;
        Backend.waitFor(() -> System.currentTimeMillis() > end); // the refusal reaches a fragment with no activity
        // No toast may be shown for an answer that arrives after the screen is gone.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
