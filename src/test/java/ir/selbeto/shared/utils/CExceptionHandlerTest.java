/*
 * Robolectric tests for the crash handler that creating SplashActivity installs as the default
 * uncaught-exception handler. Each test crashes background threads through that handler and then
 * checks three things: what reaches the monitoring server, that the activity is finishing, and
 * which ProcessPhoenix restarts were started. The StopBeforeExit shadow lets the handler run up to
 * its exit without ending the JVM. Each test saves the JVM-wide default handler first and puts it
 * back in finally, so later tests do not inherit a CExceptionHandler.
 */
package ir.selbeto.shared.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.jakewharton.processphoenix.ProcessPhoenix;

import java.util.ArrayList;
import java.util.List;

import ir.selbeto.Backend;
import ir.selbeto.azarradyab.ui.activity.SplashActivity;
import server.TrackerServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * The shadow applies to every Activity in these tests; it changes behaviour only on threads whose
 * names start with "crash-6".
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CExceptionHandlerTest.StopBeforeExit.class)
public class CExceptionHandlerTest {

    /**
     * The handler ends with System.exit(2) right after activity.finish(); on the crash threads
     * finish() throws so the JVM lives on (the handler catches it). What comes before is real.
     */
    @Implements(Activity.class)
    public static class StopBeforeExit extends ShadowActivity {
        @Implementation
        protected void finish() {
            // Finishing first means isFinishing() already reads true when the assertions run, even
            // though the throw follows.
            super.finish();
            // Only threads made by crash() carry this prefix, so finish() on the test thread, for
            // example during teardown, never throws.
            if (Thread.currentThread().getName().startsWith("crash-6"))
                throw new IllegalStateException("the process would exit here");
        }
    }

    /** Crash: recorded on the monitoring server, restart by ProcessPhoenix under 4 restarts, none from 4 on. */
    @Test
    public void uncaughtExceptionIsRecordedAndRestartsWhileCountAllows() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Backend.SERVER.url(); // the monitoring endpoint is up before the crash
        try {
            Activity fresh = Robolectric.buildActivity(SplashActivity.class).create().get();
            // Each create can replace the default handler, so it is read right after each one,
            // before the next activity is built.
            Thread.UncaughtExceptionHandler first = Thread.getDefaultUncaughtExceptionHandler();
            // A crash count of 4 stands for an activity that has already been restarted four
            // times; its handler is expected to record the crash without restarting.
            Intent fourth = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("crashcount", 4);
            Activity worn = Robolectric.buildActivity(SplashActivity.class, fourth).create().get();
            Thread.UncaughtExceptionHandler last = Thread.getDefaultUncaughtExceptionHandler();
            assertTrue(first instanceof CExceptionHandler);

            // Both threads run at the same time, each with a handler set on the thread itself
            // rather than the default one.
            Thread a = crash("crash-6001", first), b = crash("crash-6002", last);
            // The 20-second timeout keeps a stuck handler from hanging the build; the assertions
            // below then fail instead.
            a.join(20000);
            b.join(20000);

            List<String> recorded = new ArrayList<>();
            // The filter skips events from other tests on the shared server; the first line of
            // each message is the exception's toString.
            for (TrackerServer.Event e : Backend.SERVER.events())
                if (e.Message.contains("crash-6"))
                    recorded.add(e.Key + " " + e.State + " " + e.Message.split("\n")[0]);
            // Example: a thread named crash-6001 gives key "ir.selbeto.azarradyab", state 1 and
            // first line "java.lang.IllegalStateException: crash-6001".
            assertTrue(recorded.contains("ir.selbeto.azarradyab 1 java.lang.IllegalStateException: crash-6001"));
            assertTrue(recorded.contains("ir.selbeto.azarradyab 1 java.lang.IllegalStateException: crash-6002"));
            assertTrue(fresh.isFinishing() && worn.isFinishing());

            List<Intent> restarts = new ArrayList<>();
            Intent started;
            // All started activities are drained; only intents aimed at ProcessPhoenix count as
            // restarts.
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
                if (ProcessPhoenix.class.getName().equals(started.getComponent().getClassName()))
                    restarts.add(started);
            // Exactly one restart is expected, from the fresh activity (count 0); the worn one at
            // count 4 adds none.
            assertEquals(1, restarts.size());
            // ProcessPhoenix carries the intents it relaunches in this extra; the first one must
            // open SplashActivity again.
            Intent next = restarts.get(0).<Intent>getParcelableArrayListExtra("phoenix_restart_intents").get(0);
            assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /**
     * The thread throws an IllegalStateException carrying its own name, so the name shows up in
     * the recorded message and matches the shadow's prefix.
     */
    private static Thread crash(String name, Thread.UncaughtExceptionHandler handler) {
        Thread t = new Thread(() -> {
            throw new IllegalStateException(name);
        }, name);
        // A handler set on the thread takes precedence over the JVM default, so each crash reaches
        // exactly the handler passed in.
        t.setUncaughtExceptionHandler(handler);
        t.start();
        return t;
    }

    /** The restart hands the crash count, one up, to the restarted activity, whose handler reads it back. */
    @Test
    public void restartCarriesTheCrashCountToTheRestartedActivity() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Backend.SERVER.url();
        try {
            Robolectric.buildActivity(SplashActivity.class).create();
            // The handler comes from a fresh activity with no crashcount extra, so it starts at 0.
            crash("crash-6003", Thread.getDefaultUncaughtExceptionHandler()).join(20000);
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Other starts are skipped; if no ProcessPhoenix intent exists, started turns null and
            // the test fails with a NullPointerException.
            while (!ProcessPhoenix.class.getName().equals(started.getComponent().getClassName()))
                started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Intent restart = started.<Intent>getParcelableArrayListExtra("phoenix_restart_intents").get(0);
            // Creating SplashActivity from the restart intent does what the relaunch would do, so
            // its new handler reads the carried extra.
            Robolectric.buildActivity(SplashActivity.class, restart).create();
            // The count goes from 0 before the crash to 0 + 1 = 1 in the restarted activity.
            assertEquals(1, ((CExceptionHandler) Thread.getDefaultUncaughtExceptionHandler())._crashcount);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
