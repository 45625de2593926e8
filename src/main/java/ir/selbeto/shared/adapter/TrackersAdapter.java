/*
 * Lists trackers with their title and model, and opens an edit or delete dialog for each row. The
 * fragment's list and both listeners come in through the constructor, and setTrackers swaps the
 * list and redraws all rows. Each bind attaches fresh click listeners that capture the tracker at
 * that position, so a recycled row's buttons act on the tracker it now shows.
 */
package ir.selbeto.shared.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.selbeto.shared.R;
import ir.selbeto.shared.dialog.TrackerDeleteDialog;
import ir.selbeto.shared.dialog.TrackerDetailDialog;
import ir.selbeto.trackerservices.model.Tracker;
import ir.selbeto.trackerservices.utils.FontUtils;

/**
 * Rows of TrackersFragment. Edit opens TrackerDetailDialog and delete opens TrackerDeleteDialog
 * for the row's tracker; both report back through the fragment's listeners.
 */
public class TrackersAdapter extends RecyclerView.Adapter<TrackersAdapter.ViewHolder> {
    private final Context mContext;
    /**
     * Not final so that setTrackers can swap it; it may be null, which getItemCount treats as
     * empty.
     */
    private Tracker.List mTrackers;
    /**
     * Handed unchanged to each dialog; this adapter never calls the listeners itself.
     */
    private final TrackerDetailDialog.OnEditTracker onEditTracker;
    private final TrackerDeleteDialog.OnDeleteTracker onDeleteTracker;

    public TrackersAdapter(Context context, Tracker.List trackers, TrackerDetailDialog.OnEditTracker onEditTracker,
                           TrackerDeleteDialog.OnDeleteTracker onDeleteTracker) {
        mContext = context;
        mTrackers = trackers;
        this.onEditTracker = onEditTracker;
        this.onDeleteTracker = onDeleteTracker;
    }

    /**
     * The list is kept by reference (the fragment passes TrackerService's own list).
     */
    public void setTrackers(Tracker.List trackers) {
        mTrackers = trackers;
        // Every row is rebound because the adapter cannot tell which trackers changed.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_tracker, parent, false);
        FontUtils.overrideFonts(mContext, view, FontUtils.TYPE_NORMAL, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so that the anonymous click listeners below can capture it.
        final Tracker tracker = mTrackers.get(position);
        holder.tvTitle.setText(tracker.Title);
        holder.tvModel.setText(tracker.ModelName);
        holder.butEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each click, working on the tracker captured at bind
                // time.
                new TrackerDetailDialog(mContext, tracker, onEditTracker).show();
            }
        });
        holder.butDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TrackerDeleteDialog(mContext, tracker, onDeleteTracker).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return mTrackers == null ? 0 : mTrackers.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvModel;
        Button butEdit;
        Button butDelete;

        ViewHolder(View view) {
            super(view);
            // Views are looked up once per holder, not on every bind.
            tvTitle = view.findViewById(R.id.tv_tracker_title);
            tvModel = view.findViewById(R.id.tv_tracker_model);
            butEdit = view.findViewById(R.id.but_edit_tracker);
            butDelete = view.findViewById(R.id.but_delete_tracker);
        }
    }
}
