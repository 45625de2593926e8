/*
 * Confirms deleting one tracker and, on confirmation, hands that tracker's id to the caller's
 * OnDeleteTracker callback; the dialog itself deletes nothing. The constructor builds the dialog
 * completely, and show only displays it.
 */
package ir.selbeto.shared.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import ir.selbeto.shared.R;
import ir.selbeto.trackerservices.model.Tracker;
import ir.selbeto.trackerservices.utils.FontUtils;

public class TrackerDeleteDialog {
    private Context mContext;
    private Tracker mTracker;
    /**
     * May be null; the delete button then just closes the dialog without reporting anything.
     */
    OnDeleteTracker deleteTracker;
    private AlertDialog dialog;

    public TrackerDeleteDialog(Context context, Tracker tracker, OnDeleteTracker callBack) {
        this.mContext = context;
        this.mTracker = tracker;
        this.deleteTracker = callBack;
        dialog = new MaterialAlertDialogBuilder(mContext)
                .setTitle(mContext.getString(R.string.delete_tracker))
                .setMessage(mContext.getString(R.string.delete_tracker_message))
                .setNegativeButton(mContext.getString(R.string.cancel), (dialogInterface, i) -> {
                    dialog.dismiss();
                })
                .setPositiveButton(mContext.getString(R.string.delete_tracker), (dialogInterface, i) -> {
                    // Only the TrackerId of the tracker given to the constructor is passed on; the
                    // dialog then closes, since AlertDialog buttons dismiss by default.
                    if (deleteTracker != null)
                        deleteTracker.onDelete(mTracker.TrackerId);
                })
                .setCancelable(true)
                .setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        // Back closes the dialog without calling the callback; other keys keep
                        // their default handling.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.dismiss();
                            return true; // Pretend we've processed it
                        }
                        return false; // Any other keys are still processed as normal
                    }
                })
                .create();
        FontUtils.overrideFonts(mContext, dialog.getWindow().getDecorView(), FontUtils.TYPE_NORMAL, false);
        dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        dialog.getWindow().getDecorView().setTextDirection(View.TEXT_DIRECTION_RTL);
    }

    public void show() {
        dialog.show();
    }

    /**
     * Implemented by the caller to perform the actual deletion; onDelete gets the id once per
     * confirm click.
     */
    public interface OnDeleteTracker {

        void onDelete(int trackerId);
    }
}
