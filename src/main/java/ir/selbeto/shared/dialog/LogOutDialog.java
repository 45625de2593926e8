/*
 * Asks the user to confirm logging out and, on yes, wipes the stored session and restarts the app
 * at the login screen. The constructor builds the whole dialog through init, so show only displays
 * that prebuilt instance. The yes button runs logOut, which clears four kinds of saved preference
 * data, schedules the login activity through the alarm service and then ends the process.
 */
package ir.selbeto.shared.dialog;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import ir.selbeto.shared.R;
import ir.selbeto.shared.ui.activity.LoginActivity;
import ir.selbeto.trackerservices.data.PrefManager;
import ir.selbeto.trackerservices.utils.FontUtils;

public class LogOutDialog {
    /**
     * Assigned only in init; the button lambdas read it at click time, after create has returned,
     * so it is already set by then.
     */
    AlertDialog dialog;

    private Context context;

    public LogOutDialog(Context context) {
        this.context = context;
        init();
    }

    private void init() {
        dialog = new MaterialAlertDialogBuilder(context)
                .setTitle(context.getString(R.string.logout_app))
                .setMessage(context.getString(R.string.logout_app_message))
                .setNegativeButton(context.getString(R.string.no), (dialogInterface, i) -> {
                    dialog.dismiss();
                })
                .setPositiveButton(context.getString(R.string.yes), (dialogInterface, i) -> {
                    // AlertDialog buttons dismiss the dialog after their listener runs, but logOut
                    // ends the process before that matters.
                    logOut();
                })
                .setCancelable(true)
                .setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        // Consumes the back key and closes the dialog; every other key falls
                        // through to the default handling.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.dismiss();
                            return true; // Pretend we've processed it
                        }
                        return false; // Any other keys are still processed as normal
                    }
                })
                .create();

        // Applies the normal font across the dialog window's view tree, then forces right-to-left
        // layout and text direction on it.
        FontUtils.overrideFonts(context, dialog.getWindow().getDecorView(), FontUtils.TYPE_NORMAL, false);

        dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        dialog.getWindow().getDecorView().setTextDirection(View.TEXT_DIRECTION_RTL);

    }

    /**
     * Tracker JSON, access token, current position and session are all cleared before the restart,
     * so none of them survive into the new process.
     */
    private void logOut() {
        PrefManager pref = new PrefManager(context);
        pref.clearTrackerJson();
        pref.clearAccessToken();
        pref.clearCurrentPosition();
        pref.clearSession();
        Intent loginIntent = new Intent(context, LoginActivity.class);
        // Fixed request code for this PendingIntent; FLAG_IMMUTABLE is required for pending
        // intents in apps targeting Android 12 and later.
        int pendingIntentId = 1000;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, pendingIntentId, loginIntent,
                PendingIntent.FLAG_IMMUTABLE);
        // Restart at the login screen shortly after the process exits
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Fires 100 ms after the current wall-clock time; RTC alarms do not wake a sleeping
        // device, so delivery can lag while it sleeps.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent);
        // Ends the whole process, so no code after this call runs and all in-memory state is
        // dropped.
        System.exit(0);
    }

    public void show() {
        dialog.show();
    }


}
