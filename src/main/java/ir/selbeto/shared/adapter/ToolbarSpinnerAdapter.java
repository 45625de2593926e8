package ir.selbeto.shared.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ir.selbeto.shared.R;
import ir.selbeto.trackerservices.model.Tracker;
import ir.selbeto.trackerservices.utils.FontUtils;

/**
 * Tracker rows for the spinners: the title, with a car coloured by the send status when the
 * tracker has a position. MapsActivity's "add new tracker" placeholder, its last row, has no
 * Position and so shows its title alone.
 */
public class ToolbarSpinnerAdapter extends BaseAdapter {
    private final Context mContext;
    private final Tracker.List mItems = new Tracker.List();

    public ToolbarSpinnerAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces the rows with the given trackers.
     */
    public void addItems(Tracker.List trackers) {
        mItems.clear();
        mItems.addAll(trackers);
        notifyDataSetChanged();
    }

    /**
     * Returns the row of the tracker with that id, or 0, the first row, when it is not listed.
     */
    public int getByTrackerId(int trackerId) {
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).TrackerId == trackerId)
                return i;
        }
        return 0;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_toolbar_spinner, parent, false);
        }
        Tracker tracker = mItems.get(position);
        TextView title = view.findViewById(R.id.tv_tracker_title);
        ImageView status = view.findViewById(R.id.image_tracker_status);
        title.setText(tracker.Title);
        FontUtils.setNormalTypeFace(mContext, title, false);
        if (tracker.Position != null) {
            switch (tracker.getSendStatus()) {
                case Tracker.STATUS_GREEN:
                    status.setImageResource(R.drawable.car_green);
                    break;
                case Tracker.STATUS_YELLOW:
                    status.setImageResource(R.drawable.car_yellow);
                    break;
                default:
                    status.setImageResource(R.drawable.car_red);
                    break;
            }
            status.setVisibility(View.VISIBLE);
        } else {
            status.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }
}
