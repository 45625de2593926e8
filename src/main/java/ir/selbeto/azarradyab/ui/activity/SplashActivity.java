/*
 * Shows a splash screen with the app version, plays a one-second grow-and-fade-in animation on the
 * image, then checks storage on the data partition before moving on to MapsActivity. When free
 * space is low, a dialog that cannot be dismissed lets the user either end the process or continue
 * to the map anyway; otherwise the map opens after a short pause. The splash activity is finished
 * whenever the map is opened, so it is not left behind it in the back stack.
 */
package ir.selbeto.azarradyab.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import ir.selbeto.azarradyab.BuildConfig;
import ir.selbeto.azarradyab.R;
import ir.selbeto.shared.ui.activity.MapsActivity;
import ir.selbeto.shared.utils.CExceptionHandler;
import ir.selbeto.trackerservices.utils.DataUtil;
import ir.selbeto.trackerservices.utils.FontUtils;

public class SplashActivity extends AppCompatActivity {
    private static final String TAG = "SplashActivity";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Installed before any view work so that an uncaught exception on any thread without its
        // own handler goes to CExceptionHandler for the rest of the process.
        Thread.setDefaultUncaughtExceptionHandler(
                new CExceptionHandler(SplashActivity.this, getApplicationContext()));

        setContentView(R.layout.activity_splash);

        final ImageView imgLoading = findViewById(R.id.image);
        final TextView txtVersion = findViewById(R.id.txtVersion);
        // A conversion failure is only logged; the version view then keeps whatever text the
        // layout gives it.
        try {
            txtVersion.setText(DataUtil.toPersianNumber(BuildConfig.VERSION_NAME));
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        FontUtils.setNormalTypeFace(this, txtVersion, false);

        imgLoading.setVisibility(View.VISIBLE);


        // scaleXBy and scaleYBy add 0.4 to the current scale, so a view at scale 1 ends at 1.4,
        // while alpha goes to fully opaque over the same second.
        imgLoading.animate()
                .scaleXBy(.4f)
                .scaleYBy(.4f)

                .setDuration(1000)
                .setInterpolator(new LinearInterpolator()).alpha(1f).
                setListener(new AnimatorListenerAdapter() {
                    // The storage check starts only once the animation completes, and runs on the
                    // UI thread.
                    @Override
                    public void onAnimationEnd(Animator animation) {

                        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());

// Get the block size and total number of blocks
                        long blockSize = stat.getBlockSizeLong();
                        long totalBlocks = stat.getBlockCountLong();

// Convert the total size to a human-readable format (in MB)
                        long totalSizeMB = (blockSize * totalBlocks) / (1024 * 1024);

// Get the free storage (in MB)
                        long availableBytes = stat.getFreeBytes();
                        long availableMemoryMB = (availableBytes) / (1024 * 1024);

// Log the information
                        Log.d(TAG, "av : " + totalSizeMB);
                        Log.d(TAG, "free : " + availableMemoryMB);

                        // Both limits must hold: free space at most 50 MB plus a tenth of the
                        // total, and under 2048 MB. With 8192 MB total the first limit is 869.2,
                        // so 800 MB free shows the dialog; with 32768 MB total the first limit is
                        // 3326.8, so the 2048 MB cap decides.
                        if (availableMemoryMB <= 50 + (0.1 * totalSizeMB) && availableMemoryMB < (2 * 1024)) {
                            AlertDialog alert = new AlertDialog.Builder(SplashActivity.this)
                                    .setTitle("خطا در حافظه گوشی")
                                    .setMessage("برای اجرای صحیح برنامه فضای کافی در حافظه گوشی وجود ندارد لطفا فضای کافی را در گوشی خودتان محیا نمایید")
                                    .setNegativeButton("باشه", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // System.exit ends the whole process, not only this
                                            // activity.
                                            System.exit(0);
                                        }
                                    })
                                    .setPositiveButton("بعدا", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Continuing despite low storage opens the map the
                                            // same way as the normal path, without the pause.
                                            Intent intent = new Intent(SplashActivity.this, MapsActivity.class);

                                            startActivity(intent);
                                            finish();
                                        }
                                    })
                                    .setCancelable(false)

                                    .show();
                        } else {

                            try {
                                // The half-second pause runs on the UI thread before the map
                                // activity is started.
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            Intent intent = new Intent(SplashActivity.this, MapsActivity.class);

                            startActivity(intent);
                            finish();
                        }

                    }


                });
    }

}
