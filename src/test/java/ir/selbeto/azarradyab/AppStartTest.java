/*
 * Checks where the splash leads. In both cases it goes to MapsActivity, which sends a user with no
 * stored token on to LoginActivity and keeps a signed-in user on the map with its own toolbar,
 * spinner, drawer and BulmakFragment. Both tests go through splashThenNext. Where a token is
 * needed, Backend.signIn runs first, so the token is stored before any screen is built.
 */
package ir.selbeto.azarradyab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import java.time.Duration;

import ir.selbeto.Backend;
import ir.selbeto.azarradyab.ui.activity.SplashActivity;
import ir.selbeto.shared.ui.activity.LoginActivity;
import ir.selbeto.shared.ui.activity.MapsActivity;
import ir.selbeto.shared.ui.fragment.BulmakFragment;
import ir.selbeto.shared.ui.view.NDSpinner;
import ir.selbeto.toolbar.RtlToolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private Intent splashThenNext() {
        // Gives the data directory 1000000 blocks with 500000 free and available, so the splash
        // sees room to spare.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 500000, 500000);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Two seconds of looper time let the splash's delayed start go out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Only the first started intent is returned; later ones stay queued for the caller to
        // read.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void withoutTokenTheSignInFormShows() {
        Intent maps = splashThenNext();
        // Even without a token the splash goes to the map, and the map makes the choice.
        assertEquals(MapsActivity.class.getName(), maps.getComponent().getClassName());
        // create() alone is enough for MapsActivity to start LoginActivity, as the next started
        // intent shows.
        Robolectric.buildActivity(MapsActivity.class, maps).create();
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // setup() runs the full lifecycle, so the layout is inflated and the national code field
        // can be found.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        assertNotNull(activity.findViewById(R.id.ed_national_code));
    }

    @Test
    public void withTokenTheMapStays() throws Exception {
        // Registers "az_0012345679" against the backend and stores its token through PrefManager.
        Backend.signIn("0012345679");
        Intent maps = splashThenNext();
        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class, maps).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
            assertNotEquals(LoginActivity.class.getName(), String.valueOf(next.getComponent()));
        // These ids resolve to the app's own toolbar and spinner classes, showing that the map's
        // layout was inflated.
        assertTrue(activity.findViewById(R.id.toolbar) instanceof RtlToolbar);
        assertTrue(activity.findViewById(R.id.toolbar_spinner) instanceof NDSpinner);
        assertNotNull(activity.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_layout));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof BulmakFragment);
    }
}
