/*
 * Shows the alarm-settings view for one tracker, chosen from the activity's toolbar spinner.
 * onCreateView inflates the layout, restores the selected index from saved state, and finds the
 * placeholder container and the spinner. onResume then calls initUI, which loads the tracker list,
 * fills the spinner and swaps in the view for the selected tracker. getAlarmViewByTrackerModel
 * picks a per-model view service by the tracker's ModelId, creating each service on first use and
 * reusing it later, or returns an empty-message view with a model-specific text. containerView
 * holds whichever view currently sits in the layout, so each swap replaces it and then updates the
 * field.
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
import ir.selbeto.shared.ui.service.Gt800ViewService;
import ir.selbeto.shared.ui.service.Gt899ViewService;
import ir.selbeto.shared.ui.service.Gt900ProViewService;
import ir.selbeto.shared.ui.service.Gt900ViewService;
import ir.selbeto.shared.ui.service.Gt901ViewService;
import ir.selbeto.shared.ui.service.Gt960ViewService;
import ir.selbeto.shared.ui.service.Tk06aViewService;
import ir.selbeto.shared.ui.service.Tk06bViewService;
import ir.selbeto.shared.ui.view.NDSpinner;
import ir.selbeto.trackerservices.model.Tracker;
import ir.selbeto.trackerservices.service.TrackerService;
import ir.selbeto.trackerservices.utils.FontUtils;
import ir.selbeto.trackerservices.utils.ViewGroupUtils;

public class AlarmFragment extends Fragment {

    public static final String TAG = "AlarmFragment";
    /**
     * Bundle key under which onSaveInstanceState stores the selected spinner index and
     * onCreateView reads it back.
     */
    public static final String SELECTING_TRACKER_ID = "SELECTING_TRACKER_ID";

    NDSpinner spinnerTrackers;

    /**
     * One service per supported model, created on first use and reused with setTracker when
     * another tracker of the same model is picked.
     */
    Gt800ViewService gt800ViewService;
    Gt899ViewService gt899ViewService;
    Gt900ViewService gt900ViewService;
    Gt900ProViewService gt900ProViewService;
    Gt960ViewService gt960ViewService;
    Gt901ViewService gt901ViewService;

    Tk06aViewService tk06aViewService;
    Tk06bViewService tk06bViewService;

    /**
     * Positions match the spinner adapter's positions because initUI fills the adapter from this
     * same list.
     */
    Tracker.List trackers;

    /**
     * The view currently placed in the fragment layout. ViewGroupUtils.replaceView is given the
     * current occupant, so this field must be updated after every swap or the next swap targets a
     * view that is no longer there.
     */
    View containerView;
    /**
     * Shared placeholder view, inflated anew in each initUI; getAlarmViewByTrackerModel overwrites
     * its text according to the case it hits.
     */
    View empty_message;

    /**
     * An index into trackers and the spinner, not a tracker id; initUI treats 0 as "nothing
     * restored".
     */
    private int selectTracker = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");

        View view = inflater.inflate(R.layout.fragment_alarm, container, false);
        if (savedInstanceState != null) {
            selectTracker = savedInstanceState.getInt(SELECTING_TRACKER_ID);
            Log.i(TAG, "Load InstanceState : " + selectTracker);
        }

        initView(view);
        return view;
    }

    /**
     * Runs on every onResume, so the adapter, listener and placeholder are replaced each time
     * rather than accumulated.
     */
    private void initUI() {
        Log.i(TAG, "initUI");

        trackers = TrackerService.getInstance(getActivity()).getTrackers();

        ToolbarSpinnerAdapter adapter = new ToolbarSpinnerAdapter(getActivity());
        adapter.addItems(trackers);
        spinnerTrackers.setAdapter(adapter);

        // Spinner click listener
        spinnerTrackers.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                View newView = getAlarmViewByTrackerModel(position);
                ViewGroupUtils.replaceView(containerView, newView);
                containerView = newView;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                ViewGroupUtils.replaceView(containerView, empty_message);
                containerView = empty_message;
            }
        });

        // use the tracker passed in the arguments unless one was restored from saved state
        Bundle bundle = getArguments();
        // getArguments must be non-null here. Example: a restored index of 2 stays 2 even if the
        // arguments say 1, while a restored 0 (or none) lets the arguments' value win.
        if (bundle.containsKey("select_tracker") && selectTracker == 0) {
            selectTracker = bundle.getInt("select_tracker", 0);
        }

        Log.i(TAG, "select tracker => " + selectTracker);

        // Must exist before getAlarmViewByTrackerModel runs below, since its fallback cases write
        // into and return this view.
        empty_message = getLayoutInflater(null).inflate(R.layout.item_empty_alarm, null);
        FontUtils.overrideFonts(getActivity(), empty_message, FontUtils.TYPE_NORMAL, false);

        // Selects only an index within range: with 3 trackers, index 2 passes and index 3 falls to
        // the empty message.
        if (adapter.getCount() > 0 && adapter.getCount() > selectTracker) {
            spinnerTrackers.setSelection(selectTracker);
            View newView = getAlarmViewByTrackerModel(selectTracker);
            ViewGroupUtils.replaceView(containerView, newView);
            containerView = newView;
        } else {
            ViewGroupUtils.replaceView(containerView, empty_message);
            containerView = empty_message;
        }
    }

    private void initView(View view) {
        containerView = view.findViewById(R.id.alarm_container);
        spinnerTrackers = getActivity().findViewById(R.id.toolbar_spinner);
    }

    /**
     * Also records position as the current selection, so onSaveInstanceState saves whatever was
     * shown last; position must be a valid index into trackers.
     */
    private View getAlarmViewByTrackerModel(int position) {
        this.selectTracker = position;
        Tracker tracker = trackers.get(this.selectTracker);

        View view = null;

        // Each supported model follows the same steps: create the service once, point it at this
        // tracker, then take its view. GT06 and Mini get a not-supported text, and any other
        // ModelId asks the user to choose a tracker; all three return the shared empty_message.
        switch (tracker.ModelId) {
            case Tracker.TYPE_GT900:
                if (gt900ViewService == null)
                    gt900ViewService = new Gt900ViewService(getActivity(), null);
                gt900ViewService.setTracker(tracker);
                view = gt900ViewService.getView();
                break;
            case Tracker.TYPE_GT800:
                if (gt800ViewService == null)
                    gt800ViewService = new Gt800ViewService(getActivity(), null);
                gt800ViewService.setTracker(tracker);
                view = gt800ViewService.getView();
                break;
            case Tracker.TYPE_TK06A:
                if (tk06aViewService == null)
                    tk06aViewService = new Tk06aViewService(getActivity(), null);
                tk06aViewService.setTracker(tracker);
                view = tk06aViewService.getView();
                break;
            case Tracker.TYPE_TK06B:
                if (tk06bViewService == null)
                    tk06bViewService = new Tk06bViewService(getActivity(), null);
                tk06bViewService.setTracker(tracker);
                view = tk06bViewService.getView();
                break;
            case Tracker.TYPE_GT899:
                if (gt899ViewService == null)
                    gt899ViewService = new Gt899ViewService(getActivity(), null);
                gt899ViewService.setTracker(tracker);
                view = gt899ViewService.getView();
                break;
            case Tracker.TYPE_GT900Pro:
                if (gt900ProViewService == null)
                    gt900ProViewService = new Gt900ProViewService(getActivity(), null);
                gt900ProViewService.setTracker(tracker);
                view = gt900ProViewService.getView();
                break;
            case Tracker.TYPE_GT960:
                if (gt960ViewService == null)
                    gt960ViewService = new Gt960ViewService(getActivity(), null);
                gt960ViewService.setTracker(tracker);
                view = gt960ViewService.getView();
                break;
            case Tracker.TYPE_GT901:
                if (gt901ViewService == null)
                    gt901ViewService = new Gt901ViewService(getActivity(), null);
                gt901ViewService.setTracker(tracker);
                view = gt901ViewService.getView();
                break;
            case Tracker.TYPE_GT06:
                ((TextView) empty_message.findViewById(R.id.tv_empty_message)).setText(getString(R.string.not_support_tracker_gt06));
                view = empty_message;
                break;
            case Tracker.TYPE_Mini:
                ((TextView) empty_message.findViewById(R.id.tv_empty_message)).setText(getString(R.string.not_support_tracker_mini));
                view = empty_message;
                break;
            default:
                ((TextView) empty_message.findViewById(R.id.tv_empty_message)).setText(getString(R.string.please_choose_tracker));
                view = empty_message;
                break;
        }

        return view;
    }

    /**
     * Rebuilds the content on every resume through initUI and makes visible the toolbar spinner,
     * which belongs to the activity.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume : " + selectTracker);

        initUI();
        spinnerTrackers.setVisibility(View.VISIBLE);

        ToolbarSpinnerAdapter adapter = new ToolbarSpinnerAdapter(getActivity());
        if (adapter.getCount() > 0 && adapter.getCount() > selectTracker) {
            spinnerTrackers.setSelection(selectTracker);
            View view = getAlarmViewByTrackerModel(selectTracker);
            ViewGroupUtils.replaceView(containerView, view);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the index last set by getAlarmViewByTrackerModel or restored earlier, so
        // recreation reopens the same tracker.
        outState.putInt(SELECTING_TRACKER_ID, selectTracker);
        Log.i(TAG, "Save InstanceState : " + selectTracker);
        super.onSaveInstanceState(outState);
    }

}
