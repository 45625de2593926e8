/*
 * Shows a remote-control panel for the tracker picked in the host activity's toolbar spinner. Each
 * resume reloads the trackers from TrackerService into a new spinner adapter, applies the index
 * passed in the "select_tracker" argument, and swaps the matching panel into the layout.
 * containerView holds the view currently placed in the layout, so each ViewGroupUtils.replaceView
 * call swaps that view out and the new view is recorded in its place.
 */
package ir.selbeto.shared.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ir.selbeto.shared.R;
import ir.selbeto.shared.adapter.ToolbarSpinnerAdapter;
import ir.selbeto.shared.ui.remote.Gt800ViewRemote;
import ir.selbeto.shared.ui.view.NDSpinner;
import ir.selbeto.trackerservices.model.Tracker;
import ir.selbeto.trackerservices.service.TrackerService;
import ir.selbeto.trackerservices.utils.FontUtils;
import ir.selbeto.trackerservices.utils.ViewGroupUtils;

public class RemoteFragment extends Fragment {
    public static final String TAG = "RemoteFragment";
    View containerView;
    NDSpinner spinnerTrackers;
    View empty_message;
    Gt800ViewRemote gt800ViewRemote;
    Tracker.List trackers;
    /**
     * Spinner index shown first; when the arguments lack "select_tracker" it keeps its previous
     * value, which starts at 0.
     */
    int selectTracker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG,"Step1");
        View view = inflater.inflate(R.layout.fragment_remote, container, false);
        initView(view);

        return view;
    }


    private void initUI() {
        Log.i(TAG,"Step2");
        // The same list backs the adapter and getRemoteViewByTrackerModel, so spinner positions
        // index it directly.
        trackers = TrackerService.getInstance(getActivity()).getTrackers();
        final ToolbarSpinnerAdapter adapter = new ToolbarSpinnerAdapter(getActivity());
        adapter.addItems(trackers);
        spinnerTrackers.setAdapter(adapter);
        // On every user selection, the panel for that position replaces the current view, and
        // containerView is updated so the next swap finds it.
        spinnerTrackers.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                View v=getRemoteViewByTrackerModel(position);
                ViewGroupUtils.replaceView(containerView, v);
                containerView=v;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                ViewGroupUtils.replaceView(containerView, empty_message);
                containerView=empty_message;
            }
        });
        Bundle bundle = getArguments();
       // getArguments must be non-null here, so the fragment must be created with an arguments
       // Bundle.
       if(bundle.containsKey("select_tracker")) {
           selectTracker = bundle.getInt("select_tracker", 0);
       }

        Log.i(TAG,"select tracker => "+selectTracker);

        // Inflated without a parent so replaceView can insert it; it is created before the initial
        // selection below uses it.
        empty_message = getLayoutInflater(null).inflate(R.layout.item_empty_remote, null);
        FontUtils.overrideFonts(getActivity(), empty_message, FontUtils.TYPE_NORMAL, false);
        // The index is used only when it falls inside the adapter. Example: select_tracker 2 with
        // three trackers selects the third; with two trackers the empty message is shown.
        if (adapter.getCount() > 0 && adapter.getCount() > selectTracker) {
            spinnerTrackers.setSelection(selectTracker);
            View v = getRemoteViewByTrackerModel(selectTracker);
            ViewGroupUtils.replaceView(containerView, v);
            containerView = v;
        } else {
            ViewGroupUtils.replaceView(containerView, empty_message);
            containerView = empty_message;
        }
    }

    private void initView(View view) {
        containerView = view.findViewById(R.id.remote_container);
        // The spinner is looked up in the host activity rather than in this fragment's layout, so
        // the activity must contain R.id.toolbar_spinner.
        spinnerTrackers = getActivity().findViewById(R.id.toolbar_spinner);
    }

    private View getRemoteViewByTrackerModel(int position) {
        Tracker tracker = trackers.get(position);
        View result = null;
        // Only model 4 has a remote view. The listed models get empty_message saying they are not
        // supported; any other model gets it asking to choose a tracker.
        switch (tracker.ModelId) {
            case Tracker.TYPE_TK06B:
            case Tracker.TYPE_TK06A:
            case Tracker.TYPE_GT06:
            case Tracker.TYPE_Mini:
            case Tracker.TYPE_GT900:
            case Tracker.TYPE_GT899:
            case Tracker.TYPE_GT900Pro:
            case Tracker.TYPE_GT901:
                // empty_message is one shared view; its text is rewritten on each call that
                // returns it.
                TextView tv = empty_message.findViewById(R.id.tv_empty_message);
                tv.setText(getString(R.string.not_support_tracker_type));
                result = empty_message;
                break;
            default:
                tv = empty_message.findViewById(R.id.tv_empty_message);
                tv.setText(getString(R.string.please_choose_tracker));
                result = empty_message;
                break;
            case Tracker.TYPE_GT800:

                // Created once and reused; setTracker points it at whichever GT800 tracker is
                // chosen.
                if (gt800ViewRemote == null) {
                    gt800ViewRemote = new Gt800ViewRemote(getActivity(), null);
                }
                gt800ViewRemote.setTracker(tracker);
                result = gt800ViewRemote.getView();
                break;

        }
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        initUI();
        // Shows the activity's toolbar spinner while this fragment is resumed.
        spinnerTrackers.setVisibility(View.VISIBLE);
        final ToolbarSpinnerAdapter adapter = new ToolbarSpinnerAdapter(getActivity());

        if (adapter.getCount() > 0 && adapter.getCount() > selectTracker) {
            spinnerTrackers.setSelection(selectTracker);
            View v = getRemoteViewByTrackerModel(selectTracker);
            ViewGroupUtils.replaceView(containerView, v);
        }
    }


}
