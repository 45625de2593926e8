/*
 * Walks the app from SplashActivity through each activity it starts inside its own package, at
 * most nine screens, under Robolectric with native graphics. For each screen it drives the
 * lifecycle, prints the visible texts and hints, draws the decor view into a PNG, then runs the
 * main looper for two seconds so that delayed starts fire before the next started intent is picked
 * up. Intents aimed at other packages are only printed. Backend.SERVER must be running before the
 * first screen sends a request.
 */
package ir.selbeto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import ir.selbeto.azarradyab.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The start: Robolectric is the host. With the backend stand-in up, it creates CustomApplication
 * and SplashActivity as Android does, follows each activity started, and writes what the user
 * sees: the screen's texts here and a PNG of it in target/screens/.
 * Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Reading Backend.SERVER here loads Backend, whose static initializer starts the server
        // before any screen makes a request.
        System.out.println("Backend stand-in at " + Backend.SERVER.url());
        // Registers SmsProvider under the "sms" authority, so screens that read the SMS inbox find
        // a content provider.
        Robolectric.setupContentProvider(com.android.providers.telephony.SmsProvider.class, "sms"); // the phone's SMS inbox
        File disk = new File("/");
        // Block counts of 4096 bytes taken from the host's root disk for total, free and
        // available, so free-space checks on the data directory see real figures; free and
        // available are both the usable space.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), (int) (disk.getTotalSpace() / 4096),
                (int) (disk.getUsableSpace() / 4096), (int) (disk.getUsableSpace() / 4096));
        // The loop condition screen < 10 caps the walk at nine screens, so activities that keep
        // starting each other still end.
        Intent next = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        for (int screen = 1; next != null && screen < 10; screen++) {
            // The class is looked up from the intent's component name, so any activity of the app
            // can be built, and the intent itself is passed so its extras reach the activity.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).create();
            // An activity that finishes already in onCreate skips start and resume. Any other
            // activity is brought to visible, so its views are laid out and have a size for the
            // picture.
            if (!controller.get().isFinishing())
                controller.start().postCreate(null).resume().visible();
            show(screen, controller.get());
            // Two seconds of main-looper time let posted delayed work run, such as a splash delay
            // that starts the next screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            next = null;
            Intent started;
            // Drains every started intent. The last one inside the app's package wins, so when a
            // screen starts several, the final one is followed.
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (started.getComponent() != null && started.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName()))
                    next = started;
                else
                    System.out.println("(started outside the app: " + started + ")");
            }
        }
    }

    private static void show(int screen, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        String name = activity.getClass().getSimpleName();
        System.out.println("== screen " + screen + ": " + name + (activity.isFinishing() ? " (moves on)" : ""));
        printTexts(root);
        // Both sides are at least 1, because createBitmap rejects a zero size, which a decor view
        // that was never laid out reports.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // For example "1-SplashActivity.png"; the leading screen number keeps the files in walk
        // order.
        File png = new File(dir, screen + "-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // An invisible or gone view is skipped together with its whole subtree, so only what the
        // user sees is printed.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Text takes precedence over the hint. An EditText is a TextView, so it goes through
            // the same branch and is marked "[field]". Empty text with a null hint prints nothing.
            if (text.getText().length() > 0)
                System.out.println("   " + (view instanceof EditText ? "[field] " : "") + text.getText());
            else if (text.getHint() != null)
                System.out.println("   [field, hint] " + text.getHint());
        }
        // Depth-first in child order, so texts print in layout order.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
