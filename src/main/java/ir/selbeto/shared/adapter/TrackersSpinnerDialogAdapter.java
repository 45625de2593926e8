package ir.selbeto.shared.adapter;

import android.app.Activity;

/**
 * The tracker spinner of LocationHistoryDialog; the rows are ToolbarSpinnerAdapter's.
 */
public class TrackersSpinnerDialogAdapter extends ToolbarSpinnerAdapter {

    public TrackersSpinnerDialogAdapter(Activity activity) {
        super(activity);
    }
}
