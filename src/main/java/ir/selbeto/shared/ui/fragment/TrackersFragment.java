/*
 * Lists the user's trackers from the local TrackerService store and lets the user add, edit or
 * delete them. onResume sets up the shared toolbar and fills the RecyclerView. The toolbar's add
 * item opens AddTrackerDialog, and the adapter receives the edit and delete callbacks. Add and
 * edit reload the list from TrackerService after their dialog reports success, while delete calls
 * the server first and removes the local tracker only when the server reports completion. Each
 * change sets the static MapsActivity.needUpdate flag. A scan result arriving in onActivityResult
 * is split into a serial number and a setup code and written into the open add dialog.
 */
package ir.selbeto.shared.ui.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import ir.selbeto.shared.R;
import ir.selbeto.shared.adapter.TrackersAdapter;
import ir.selbeto.shared.dialog.AddTrackerDialog;
import ir.selbeto.shared.dialog.TrackerDeleteDialog;
import ir.selbeto.shared.dialog.TrackerDetailDialog;
import ir.selbeto.shared.divider.SimpleDividerItemDecoration;
import ir.selbeto.shared.ui.activity.MapsActivity;
import ir.selbeto.toolbar.RtlToolbar;
import ir.selbeto.trackerservices.dataModel.response.TrackerDeleteResponse;
import ir.selbeto.trackerservices.model.Tracker;
import ir.selbeto.trackerservices.network.ServiceGenerator;
import ir.selbeto.trackerservices.network.api.TrackerApi;
import ir.selbeto.trackerservices.service.TrackerService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TrackersFragment extends Fragment {

    public static final String TAG = "TrackersFragment";
    RecyclerView mTrackersRecycler;
    View emptyView;

    /**
     * Looked up in the host activity, not in this fragment's layout.
     */
    CoordinatorLayout coordinatorLayout;

    RtlToolbar toolbar;


    TrackersAdapter mAdapter;


    /**
     * Kept so that onActivityResult can fill its fields; it stays null until the add item has been
     * used.
     */
    AddTrackerDialog addDialog;


    ProgressDialog progressDialog;


    public TrackersFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_trackers, container, false);
        initView(v);

        coordinatorLayout = getActivity().findViewById(R.id.coordinator);

        progressDialog = new ProgressDialog(getActivity(), R.style.AppTheme_Dark_Dialog);

        return v;
    }

    private void initView(View v) {
        mTrackersRecycler = v.findViewById(R.id.rv_trckers);
        emptyView = v.findViewById(R.id.tv_empty_message);
    }


    RtlToolbar.OnMenuItemClickListener toolbarMenuItemClickListener = new RtlToolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if (item.getItemId() == android.R.id.home) {
                getActivity().finish();
            } else if (item.getItemId() == R.id.action_add_tracker) {

                // A new dialog is made on every tap, and the field keeps only the latest one.
                addDialog = new AddTrackerDialog(getActivity(), onAddTracker);
                addDialog.show();
            }


            // Returns true for every item, including ones not matched above.
            return true;
        }
    };


    /**
     * Rebuilt on every resume because the toolbar belongs to the host activity, whose menu can be
     * changed by other screens.
     */
    private void initToolbar() {

        toolbar = getActivity().findViewById(R.id.toolbar);
        getActivity().findViewById(R.id.toolbar_spinner).setVisibility(View.GONE);

        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.menu_trackers_fragment);
        toolbar.setOnMenuItemClickListener(toolbarMenuItemClickListener);
    }


    private void showEmptyView() {

        emptyView.setVisibility(View.VISIBLE);

        mTrackersRecycler.setVisibility(View.GONE);
    }


    /**
     * After a successful add, the whole adapter is rebuilt through updateUI from the stored list.
     */
    private AddTrackerDialog.OnAddTracker onAddTracker = new AddTrackerDialog.OnAddTracker() {
        @Override
        public void add(boolean isOK) {

            if (isOK) {
                Tracker.List trackers =
                        TrackerService.getInstance(getActivity()).getTrackers();

                updateUI(trackers);

                MapsActivity.needUpdate = true;
            }

        }
    };


    /**
     * Reuses the existing adapter; this dialog is opened from the adapter, so mAdapter has already
     * been set by updateUI.
     */
    private TrackerDetailDialog.OnEditTracker onEditTracker = new TrackerDetailDialog.OnEditTracker() {
        @Override
        public void edit(boolean isOK) {

            if (isOK) {


                Tracker.List trackers =
                        TrackerService.getInstance(getActivity()).getTrackers();

                mAdapter.setTrackers(trackers);


                MapsActivity.needUpdate = true;
            }

        }
    };

    private TrackerDeleteDialog.OnDeleteTracker onDeleteTracker = new TrackerDeleteDialog.OnDeleteTracker() {
        @Override
        public void onDelete(int id) {


            progressDialog.setIndeterminate(true);
            // Not cancelable, so the user cannot dismiss it while the delete request is running.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("در حال حذف ردیاب");
            progressDialog.show();

            TrackerApi service = ServiceGenerator.createService(TrackerApi.class, getActivity());
            service.delete(id).enqueue(new Callback<TrackerDeleteResponse>() {
                @Override
                public void onResponse(Call<TrackerDeleteResponse> call, Response<TrackerDeleteResponse> response) {
                    // Once the screen is gone its dialog window is gone too, and there is no
                    // activity for the messages; a server-side delete still reaches the local list.
                    if (isAdded())
                        progressDialog.dismiss();


                    // Retrofit gives a null body for unsuccessful HTTP responses, so those end
                    // here without any message.
                    TrackerDeleteResponse serverResponse = response.body();
                    if (serverResponse == null) {
                        return;
                    }
                    // The local copy is deleted only after the server confirms. Statuses other
                    // than the three handled here do nothing.
                    if (serverResponse.Status == TrackerDeleteResponse.STATUS_DELETE_COMPLETE) {

                        MapsActivity.needUpdate = true;

                        TrackerService trackerService = TrackerService.getInstance(getActivity());
                        // Deletes from the local store, then reads the list again so the adapter
                        // matches it.
                        trackerService.deleteTracker(id);

                        Tracker.List trackers = trackerService.getTrackers();

                        mAdapter.setTrackers(trackers);
                    } else if (serverResponse.Status == TrackerDeleteResponse.STATUS_MODEL_ERROR && isAdded()) {
                        Toast.makeText(getActivity(), "خطا هنگام حذف ردیاب", Toast.LENGTH_LONG).show();
                    } else if (serverResponse.Status == TrackerDeleteResponse.STATUS_NO_ACCESS && isAdded()) {
                        Toast.makeText(getActivity(), "حذف ردیاب برای شما امکان پذیر نیست", Toast.LENGTH_LONG).show();
                    }


                }

                @Override
                public void onFailure(Call<TrackerDeleteResponse> call, Throwable t) {
                    // When detached, this returns before dismissing or showing a toast, because
                    // both need the activity.
                    if (!isAdded())
                        return;
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), "خطا در حذف ردیاب\nبرای حذف ردیاب باید به اینترنت متصل باشید", Toast.LENGTH_LONG).show();
                }
            });
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        initToolbar();

        // Rereads the store on each resume, so changes made elsewhere show up when the screen
        // returns.
        loadTrackers(false);


    }


    private void updateUI(Tracker.List trackers) {


        // A new adapter, layout manager and divider are set up on each call.
        mAdapter = new TrackersAdapter(getActivity(), trackers, onEditTracker, onDeleteTracker);
        mTrackersRecycler.setHasFixedSize(true);
        mTrackersRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        mTrackersRecycler.addItemDecoration(new SimpleDividerItemDecoration(getContext()));

        mTrackersRecycler.setAdapter(mAdapter);


        // A null or empty list switches to the empty message and hides the list.
        if (trackers == null || trackers.size() < 1)
            showEmptyView();
    }


    private void loadTrackers(boolean goToLastPosition) {

        // With false, the list is shown only when the store has at least one tracker; otherwise
        // the layout stays as inflated.
        if (!goToLastPosition) {
            Tracker.List trackers = TrackerService.getInstance(getActivity()).getTrackers();

            if (trackers != null && trackers.size() > 0) {
                updateUI(trackers);
            }
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns null when the request code is not from a scan, so unrelated activity results are
        // skipped.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        // a cancelled scan gives a result without contents
        if (result != null && result.getContents() != null) {
            Log.i(TAG, result.getContents());
            // expected scan format: "serialNumber,setupCode"
            if (result.getContents().indexOf(',') > 0) {
                String[] parts = result.getContents().split(",");
                if (parts.length == 2) {
                    // addDialog is null when the add item was never tapped, and then the scan is
                    // only logged.
                    if (addDialog != null) {
                        // Writes straight into the dialog's public EditText fields.
                        addDialog.edSerialNumber.setText(parts[0]);
                        addDialog.edSetupCode.setText(parts[1]);
                    } else {
                        Log.i(TAG, "Skip3");
                    }
                } else {
                    Log.i(TAG, "Skip2");
                }
            } else {
                Log.i(TAG, "Skip1");
            }

        }
    }

}
