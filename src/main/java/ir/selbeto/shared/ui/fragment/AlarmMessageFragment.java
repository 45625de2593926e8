/*
 * Lists the SMS messages exchanged with the phone number of the tracker picked in the activity's
 * toolbar spinner. On each resume, initUI reloads trackers, fills the spinner, selects the
 * requested index and shows messages for the selected tracker; picking another item does the same
 * through the listener. showMessages checks READ_SMS: if granted, init reads the SMS content
 * provider through getAllMessages and binds the result to a RecyclerView; otherwise a snackbar
 * offers to request the permission. The toolbar spinner belongs to the activity, so this fragment
 * shows it in onCreateView and onResume and hides it in onStop.
 */
package ir.selbeto.shared.ui.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Telephony;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import ir.selbeto.shared.R;
import ir.selbeto.shared.adapter.AlarmMessageAdapter;
import ir.selbeto.shared.adapter.ToolbarSpinnerAdapter;
import ir.selbeto.shared.divider.MarginDecoration;
import ir.selbeto.shared.ui.view.NDSpinner;
import ir.selbeto.toolbar.RtlToolbar;
import ir.selbeto.trackerservices.model.AlarmMessage;
import ir.selbeto.trackerservices.model.Tracker;
import ir.selbeto.trackerservices.service.TrackerService;
import ir.selbeto.trackerservices.utils.DataUtil;
import ir.selbeto.trackerservices.utils.FontUtils;

public class AlarmMessageFragment extends Fragment {
    public static final String TAG = "MessageFragment";

    /**
     * Passed to ActivityCompat.requestPermissions with the activity, so the result goes to the
     * activity's onRequestPermissionsResult, not to this fragment.
     */
    private static final int REQUEST_READ_SMS = 1;

    AlarmMessageAdapter mAdapter;

    LinearLayout mProgress;

    /**
     * init switches these two, together with mProgress, so that after loading only the list or the
     * empty view shows.
     */
    View emptyView;
    View contentView;

    Tracker.List trackers;

    // Required empty public constructor
    public AlarmMessageFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    NDSpinner spinnerTrackers;
    CoordinatorLayout coordinatorLayout;
    RtlToolbar toolbar;

    RecyclerView rvAlarmMessage;


    /**
     * Spinner index; stays 0 unless the arguments supply select_tracker.
     */
    int selectTracker;

    /**
     * Runs on every onResume, replacing the adapter and listener each time.
     */
    private void initUI() {
        trackers = TrackerService.getInstance(getActivity()).getTrackers();

        ToolbarSpinnerAdapter adapter = new ToolbarSpinnerAdapter(getActivity());
        adapter.addItems(trackers);
        spinnerTrackers.setAdapter(adapter);

        // Spinner click listener
        spinnerTrackers.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // position indexes trackers because the adapter was filled from this list.
                Tracker tracker = trackers.get(position);
                String mobile = tracker.Mobile;
                showMessages(mobile, tracker.ModelId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        Bundle bundle = getArguments();
        // getArguments must be non-null. No saved state is consulted, so the arguments' value is
        // applied again on every resume.
        if (bundle.containsKey("select_tracker")) {
            selectTracker = bundle.getInt("select_tracker", 0);
        }

        // An out-of-range index, such as 5 with 3 trackers, leaves the spinner's current selection
        // in place.
        if (adapter.getCount() > 0 && adapter.getCount() > selectTracker) {
            spinnerTrackers.setSelection(selectTracker);
        }

        // Reads the selection back instead of using selectTracker, so an out-of-range index still
        // shows whichever item the spinner holds; -1 means nothing is selected, as with an empty
        // list.
        int selectedItem = spinnerTrackers.getSelectedItemPosition();
        if (selectedItem >= 0) {
            Tracker tracker = trackers.get(selectedItem);
            if (tracker != null)
                showMessages(tracker.Mobile, tracker.ModelId);
            else
                showEmptyMessage();
        } else {
            showEmptyMessage();
        }
    }


    private void showEmptyMessage() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        // The spinner and coordinator are looked up in the activity's layout, so the fragment must
        // be attached to an activity that contains them.
        spinnerTrackers = getActivity().findViewById(R.id.toolbar_spinner);
        spinnerTrackers.setVisibility(View.VISIBLE);

        initView(view);

        FontUtils.overrideFonts(getActivity(), view, FontUtils.TYPE_NORMAL, false);
        coordinatorLayout = getActivity().findViewById(R.id.coordinator);

        initToolbar();

        return view;
    }

    private void initView(View view) {
        mProgress = view.findViewById(R.id.linlaHeaderProgress);
        emptyView = view.findViewById(R.id.empty_message);
        contentView = view.findViewById(R.id.content_layout);
        rvAlarmMessage = view.findViewById(R.id.rv_messages);
    }

    private void initToolbar() {
        toolbar = getActivity().findViewById(R.id.toolbar);
        // Removes menu items left on the shared toolbar by other screens.
        toolbar.getMenu().clear();
        toolbar.setTitleTextAppearance(getActivity(), R.style.Toolbar_TitleText);
    }

    /**
     * Hides the activity's shared spinner before this fragment leaves the screen.
     */
    @Override
    public void onStop() {
        spinnerTrackers.setVisibility(View.GONE);
        super.onStop();
    }

    /**
     * Shows only the progress indicator, loads the messages on the calling thread, then shows
     * either the list or the empty view and hides the progress.
     */
    private void init(String mobile, int modelId) {
        contentView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        mProgress.setVisibility(View.VISIBLE);

        AlarmMessage.List list = getAllMessages(mobile);
        mAdapter = new AlarmMessageAdapter(getActivity(), list, modelId);

        // Added once: init runs again on every resume and spinner pick.
        if (rvAlarmMessage.getItemDecorationCount() == 0)
            rvAlarmMessage.addItemDecoration(new MarginDecoration(getActivity()));
        rvAlarmMessage.setHasFixedSize(true);

        rvAlarmMessage.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvAlarmMessage.setAdapter(mAdapter);

        // Messages arrive oldest first, so scrolling to size - 1 brings the newest into view.
        if (list != null && list.size() > 0) {
            rvAlarmMessage.scrollToPosition(list.size() - 1);
            contentView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            mProgress.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            mProgress.setVisibility(View.GONE);
        }
    }

    private AlarmMessage.List getAllMessages(String mobile) {
        mobile = DataUtil.formatNumber(mobile);
        AlarmMessage.List smsList = new AlarmMessage.List();

        try {
            Uri uri = Uri.parse("content://sms/");
            String[] columns = {"_id", "address", "person", "body", "date", "type"};
            String selection = "address=?";
            // The number is a bound argument, so it is matched literally rather than being written
            // into the selection text.
            String[] selectionArgs = {String.valueOf(mobile)};
            Cursor cursor = getActivity().getContentResolver().query(uri, columns, selection, selectionArgs, "date asc");
            if (cursor.moveToFirst()) { // must check the result to prevent exception
                int addressIndex = cursor.getColumnIndex("address");
                int nameIndex = cursor.getColumnIndex("person");
                int bodyIndex = cursor.getColumnIndex("body");
                int dateIndex = cursor.getColumnIndex("date");
                int messageTypeIndex = cursor.getColumnIndex("type");

                do {
                    String address = cursor.getString(addressIndex);
                    int name = cursor.getInt(nameIndex);
                    String body = cursor.getString(bodyIndex);
                    long date = cursor.getLong(dateIndex);
                    long messageType = cursor.getInt(messageTypeIndex);

                    AlarmMessage message = new AlarmMessage();
                    message.Message = body;

                    // Other types, such as drafts, are still added, with Type left at its default.
                    switch ((int) messageType) {
                        case Telephony.Sms.MESSAGE_TYPE_INBOX:
                            message.Type = AlarmMessage.SERVER;
                            break;
                        case Telephony.Sms.MESSAGE_TYPE_SENT:
                            message.Type = AlarmMessage.CLIENT;
                            break;
                    }

                    smsList.add(message);

                } while (cursor.moveToNext());
            }

            if (!cursor.isClosed()) {
                cursor.close();
            }

        } catch (SQLiteException ex) {
            Log.d("SQLiteException", ex.getMessage());
        }

        return smsList;
    }

    /**
     * Called by the spinner listener and by initUI; the snackbar branch needs coordinatorLayout,
     * which onCreateView sets.
     */
    public void showMessages(String mobile, int modelId) {
        if (ActivityCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED) {

            init(mobile, modelId);

        } else {
            // SMS permission has not been granted yet; let the user request it from the snackbar.
            Snackbar.make(coordinatorLayout, R.string.permission_sms_rationale,
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The snackbar is indefinite and can outlive the fragment; isAdded
                            // keeps getActivity from being used after detach.
                            if (isAdded())
                                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_SMS},
                                        REQUEST_READ_SMS);
                        }
                    })
                    .show();
        }
    }

    /**
     * Because initUI runs here, returning from the permission dialog resumes the fragment and
     * loads the messages once READ_SMS has been granted.
     */
    @Override
    public void onResume() {
        super.onResume();

        initUI();
        spinnerTrackers.setVisibility(View.VISIBLE);
    }
}
