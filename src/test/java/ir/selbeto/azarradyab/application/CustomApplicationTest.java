/*
 * Checks app start-up with a stored token. After sign-in it sets the server's app record, then
 * calls CustomApplication.onCreate so that start-up work runs with the token. It waits on the main
 * looper until the FCM token is both stored and held by the server for the account, then until a
 * dialog shows. Its positive button must open the APK link and finish the map. The finally block
 * resets the server's app record so later tests see no required update.
 */
package ir.selbeto.azarradyab.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import ir.selbeto.Backend;
import ir.selbeto.shared.ui.activity.MapsActivity;
import ir.selbeto.trackerservices.data.PrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CustomApplicationTest {

    /** A start with a stored token: FCM token sent and kept once accepted, required update shown on the map. */
    @Test
    public void startWithTokenSendsFcmTokenAndShowsRequiredUpdate() throws Exception {
        Backend.signIn("6000000006");
        Backend.SERVER.setApp(6, 41, true, "https://example.org/app.apk");
        try {
            CustomApplication app = (CustomApplication) RuntimeEnvironment.getApplication();
            // Robolectric ran onCreate before the sign-in, so it is called again to act on the
            // stored token.
            app.onCreate();
            MapsActivity maps = Robolectric.buildActivity(MapsActivity.class).setup().get();
            PrefManager prefs = new PrefManager(app);
            // Network replies come on other threads, so the main looper is run until PrefManager
            // holds a token.
            Backend.waitFor(() -> !prefs.getUserFCMToken().isEmpty());
            // The server keeps exactly one notification token for the account, and it is the one
            // stored locally.
            assertEquals(1, Backend.SERVER.notificationTokens("az_6000000006").size());
            assertTrue(Backend.SERVER.notificationTokens("az_6000000006").contains(prefs.getUserFCMToken()));

            Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            assertTrue(prefs.getUpdate() > 0);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // Not cancelable, so a required update cannot be dismissed with back.
            assertFalse(shadowOf((Dialog) dialog).isCancelable());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent open = shadowOf(maps).getNextStartedActivity();
            // Skips other intents the map started until the ACTION_VIEW one.
            while (!Intent.ACTION_VIEW.equals(open.getAction()))
                open = shadowOf(maps).getNextStartedActivity();
            assertEquals("https://example.org/app.apk", open.getDataString());
            assertTrue(maps.isFinishing());
        } finally {
            // Runs even when an assertion failed, so the required update does not leak into other
            // tests.
            Backend.SERVER.setApp(6, 0, false, null);
        }
    }
}
