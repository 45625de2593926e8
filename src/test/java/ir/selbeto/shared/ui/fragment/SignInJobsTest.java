/*
 * Drives LoginActivity and MapsActivity under Robolectric by typing into fields found by view id
 * and clicking buttons. It then checks the started intents, toasts, field errors and the access
 * token saved through PrefManager. Accounts are created up front through Backend. hasAccount asks
 * the token endpoint directly, so a test can confirm what the server holds regardless of what the
 * screen shows. Sign-in and registration finish asynchronously, so tests wait with Backend.waitFor
 * before asserting on their outcome. Each test works with a different national code.
 */
package ir.selbeto.shared.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import java.security.Permission;

import ir.selbeto.Backend;
import ir.selbeto.shared.R;
import ir.selbeto.shared.ui.activity.LoginActivity;
import ir.selbeto.shared.ui.activity.MapsActivity;
import ir.selbeto.trackerservices.data.PrefManager;
import ir.selbeto.trackerservices.model.Tracker;
import ir.selbeto.trackerservices.network.AccessToken;
import ir.selbeto.trackerservices.network.ServiceGenerator;
import ir.selbeto.trackerservices.network.api.AccountApi;
import ir.selbeto.trackerservices.service.RestClientService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 4-7: sign in, register, forgot password and log out, run against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {

    /**
     * Reassigned before every test. Used for reading started intents, preferences and system
     * services.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Holds the screen built by the most recent login() call. registerForm goes through login(),
     * so the recreate test can reach the registration screen through this field.
     */
    private ActivityController<LoginActivity> loginScreen;

    private LoginActivity login() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the test types into them.
        loginScreen = Robolectric.buildActivity(LoginActivity.class).setup();
        return loginScreen.get();
    }

    private static void type(LoginActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private Intent nextStarted() {
        // getNextStartedActivity removes the intent it returns. A second call after a single start
        // therefore returns null.
        return shadowOf(app).getNextStartedActivity();
    }

    private static boolean hasAccount(String nationalCode, String password) throws Exception {
        AccountApi api = ServiceGenerator.createService(AccountApi.class, RuntimeEnvironment.getApplication());
        // Logs in with the password grant and the national code prefixed by "az_". For example,
        // hasAccount("1000000036", "654321") sends the username "az_1000000036". A successful
        // response means the server accepts that pair.
        return api.getAccessToken("password", "az_" + nationalCode, password).execute().isSuccessful();
    }

    @Test
    public void signInThroughTheRealSignInFragmentAgainstThisServer() throws Exception {
        AccessToken token = Backend.register("1000000011", "123456");
        Backend.addTracker(token.access_token, 1001, 1, "Pride 1001", null);

        LoginActivity activity = login();
        type(activity, R.id.ed_national_code, "1000000011");
        // These are the Persian digits one to six, while the account was registered with "123456".
        // Sign-in can only succeed if the form turns them into ASCII digits.
        type(activity, R.id.ed_password, "\u06F1\u06F2\u06F3\u06F4\u06F5\u06F6"); // Persian digits
        activity.findViewById(R.id.button_sign_in).performClick();
        // The request runs after the click returns, so the started intent is read only once the
        // login screen is finishing.
        Backend.waitFor(activity::isFinishing);

        Intent maps = nextStarted();
        assertEquals(MapsActivity.class.getName(), maps.getComponent().getClassName());
        assertFalse(new PrefManager(app).getAccessToken().access_token.isEmpty());
        MapsActivity map = Robolectric.buildActivity(MapsActivity.class, maps).setup().get();
        // The maps screen asks for RestClientService, and Robolectric does not run it by itself.
        // The test builds the service from that intent and delivers one start command with flags 0
        // and startId 1.
        ServiceController<RestClientService> service = Robolectric.buildService(RestClientService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        Spinner spinner = map.findViewById(R.id.toolbar_spinner);
        // The spinner fills only after the service fetches trackers. The test waits for more than
        // one entry before reading the first.
        Backend.waitFor(() -> spinner.getAdapter().getCount() > 1);
        assertEquals("Pride 1001", ((Tracker) spinner.getAdapter().getItem(0)).Title);
        // Stops the started service so it does not outlive the test.
        service.destroy();
    }

    @Test
    public void signInRefusalsAreShownOnTheForm() throws Exception {
        Backend.register("1000000028", "123456");
        LoginActivity activity = login();
        type(activity, R.id.ed_national_code, "1000000020"); // fails the checksum
        type(activity, R.id.ed_password, "123456");
        activity.findViewById(R.id.button_sign_in).performClick();
        // The checksum is checked on click, before any request is made, so the error is already on
        // the field and no wait is needed.
        assertEquals(activity.getString(R.string.error_national_code),
                ((EditText) activity.findViewById(R.id.ed_national_code)).getError());

        type(activity, R.id.ed_national_code, "1000000028");
        type(activity, R.id.ed_password, "654321");
        activity.findViewById(R.id.button_sign_in).performClick();
        // Uses the right national code with a wrong password (654321 instead of 123456). The
        // server's refusal shows up only as a toast. No token is stored, the screen stays open and
        // no activity starts.
        Backend.waitFor(() -> "نام کاربری یا رمز عبور اشتباه است".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new PrefManager(app).getAccessToken().access_token.isEmpty());
        assertFalse(activity.isFinishing());
        assertNull(nextStarted());
    }

    private LoginActivity registerForm(String nationalCode, String password, String repeat) {
        LoginActivity activity = login();
        activity.findViewById(R.id.tv_dont_have_account).performClick();
        // Runs the work posted by the link click, so the registration fields exist before typing.
        shadowOf(Looper.getMainLooper()).idle();
        type(activity, R.id.input_first_name, "Reza");
        type(activity, R.id.input_last_name, "Karimi");
        type(activity, R.id.input_national_code, nationalCode);
        type(activity, R.id.input_mobile, "09121234567");
        type(activity, R.id.input_email, "reza@example.com");
        type(activity, R.id.input_password, password);
        type(activity, R.id.input_repeat_password, repeat);
        activity.findViewById(R.id.btn_signup).performClick();
        return activity;
    }

    @Test
    public void registerFromTheSignInLink() throws Exception {
        String persian = "\u06F6\u06F5\u06F4\u06F3\u06F2\u06F1";
        // The digits run six down to one, which makes "654321". The later hasAccount check uses
        // that ASCII form to prove the password was converted before it was sent.
        LoginActivity activity = registerForm("1000000036", persian, persian);
        Backend.waitFor(activity::isFinishing);

        assertEquals(MapsActivity.class.getName(), nextStarted().getComponent().getClassName());
        String token = new PrefManager(app).getAccessToken().access_token;
        // Sets the token through a static call on ServiceGenerator, so the profile request is made
        // as the user just registered.
        ServiceGenerator.setToken(token);
        assertEquals("az_1000000036", ServiceGenerator.createService(AccountApi.class, app)
                .getUserProfile().execute().body().NationalCode);
        assertTrue(hasAccount("1000000036", "654321"));
    }

    @Test
    public void registerWithWrongInputShowsTheFieldErrorAndSendsNothing() throws Exception {
        // An empty national code fails on the form itself.
        LoginActivity activity = registerForm("", "secret1", "secret1");
        assertEquals(activity.getString(R.string.error_national_code),
                ((EditText) activity.findViewById(R.id.input_national_code)).getError());

        activity = registerForm("1000000044", "secret1", "secret2");
        // Runs pending main-thread work so the second form's outcome has settled before its errors
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.error_repeat_password),
                ((EditText) activity.findViewById(R.id.input_repeat_password)).getError());
        assertNull(((EditText) activity.findViewById(R.id.input_national_code)).getError());
        Dialog progress = ShadowDialog.getLatestDialog();
        // The latest dialog may be missing or may belong to an earlier form. The test accepts
        // either, as long as no progress dialog is showing.
        assertTrue(progress == null || !progress.isShowing());
        // The server has no such account, which shows the mismatched form sent nothing.
        assertFalse(hasAccount("1000000044", "secret1"));
        assertNull(nextStarted());
    }

    @Test
    public void forgotPasswordOpensTheWebsite() {
        LoginActivity activity = login();
        activity.findViewById(R.id.tv_forget_password).performClick();
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The address comes from the website string resource with a fixed path appended.
        assertEquals(activity.getString(R.string.website) + "/Account/ForgotPassword", browser.getDataString());
    }

    @Test
    public void logOutClearsThePrefsAndRestartsIntoLogin() throws Exception {
        Backend.signIn("1000000052");
        // Built without an intent, so the screen starts from the session that Backend.signIn just
        // set up.
        MapsActivity map = Robolectric.buildActivity(MapsActivity.class).setup().get();
        ((androidx.appcompat.widget.Toolbar) map.findViewById(R.id.toolbar)).getMenu()
                .performIdentifierAction(R.id.action_log_out, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(map.getString(R.string.logout_app_message),
                ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        SecurityManager before = System.getSecurityManager();
        // Turns System.exit into a SecurityException that carries the exit status. Overriding
        // checkPermission with an empty body lets every other check pass, so the test can keep
        // running and later restore the previous manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Reached only if no exit happened. An AssertionError is not a SecurityException, so
            // it escapes the catch and fails the test.
            throw new AssertionError("the app did not end its process");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Puts the previous manager back even when the assertion fails, so later tests run
            // without the exit trap.
            System.setSecurityManager(before);
        }
        assertTrue(new PrefManager(app).getAccessToken().access_token.isEmpty());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The restart is scheduled as an alarm. The intent saved inside its PendingIntent names
        // the activity that will open next.
        Intent restart = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(LoginActivity.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void registeringKeepsNoPasswordOnTheDevice() throws Exception {
        LoginActivity activity = registerForm("1000018008", "secret7", "secret7");
        Backend.waitFor(activity::isFinishing);
        // Checks the preferences file by name for a "password" key after a successful
        // registration.
        assertFalse(app.getSharedPreferences("azarradyab", Context.MODE_PRIVATE).contains("password"));
    }

    @Test
    public void aTokenTheServerNoLongerTakesIsRefusedOnce() throws Exception {
        AccessToken token = Backend.signIn("1000018016");
        // A token value the server does not accept.
        ServiceGenerator.setToken("revoked");
        try {
            assertEquals(401, ServiceGenerator.createService(AccountApi.class, app).getUserProfile().execute().code());
        } finally {
            // Restores the token because setToken is static and would otherwise carry into later
            // requests.
            ServiceGenerator.setToken(token.access_token);
        }
    }

    @Test
    public void registrationAnsweredAfterTheScreenIsRecreatedStaysSignedIn() throws Exception {
        registerForm("1000000060", "secret1", "secret1");
        // Recreating the screen while the registration requests are in flight must not lose the
        // token the server returns. The test waits for that token to be stored.
        loginScreen.recreate(); // rotated while the requests are under way
        Backend.waitFor(() -> !new PrefManager(app).getAccessToken().access_token.isEmpty());
    }
}
