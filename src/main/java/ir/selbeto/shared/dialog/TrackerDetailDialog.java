/*
 * Edits a tracker's title, mobile number and password in a custom-view dialog and saves them to
 * the server. The constructor inflates the layout, binds its widgets, fills them from the tracker
 * and wires the layout's own OK and back buttons. OK runs validate, then send, which builds a
 * TrackerUpdateRequest, enqueues it through TrackerApi and, on a Status of 1, updates
 * TrackerService's copy and reports to OnEditTracker before dismissing. The isRequestInProgress
 * flag, set by send and cleared in both callbacks, makes both buttons ignore clicks while a
 * request is pending.
 */
package ir.selbeto.shared.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import ir.selbeto.shared.R;
import ir.selbeto.shared.utils.KeyBoardUtil;
import ir.selbeto.trackerservices.dataModel.request.TrackerUpdateRequest;
import ir.selbeto.trackerservices.dataModel.response.TrackerUpdateResponse;
import ir.selbeto.trackerservices.model.Tracker;
import ir.selbeto.trackerservices.network.ServiceGenerator;
import ir.selbeto.trackerservices.network.api.TrackerApi;
import ir.selbeto.trackerservices.service.TrackerService;
import ir.selbeto.trackerservices.utils.DataUtil;
import ir.selbeto.trackerservices.utils.FontUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TrackerDetailDialog {
    private final static String TAG = "TrackerDetailDialog";
    private Tracker mTracker;
    private OnEditTracker editTracker;
    private AlertDialog dialog;
    /**
     * True from send until onResponse or onFailure runs; while true neither layout button does
     * anything, so only one request is in flight at a time.
     */
    boolean isRequestInProgress = false;
    EditText edTitle;
    EditText edPassword;
    EditText edMobile;
    EditText edCompany;
    LinearLayout loadProgress;
    Button butOk;
    Button butCancel;
    private Context mContext;
    /**
     * Built by createTracker just before sending and reused in onResponse, so the local tracker is
     * updated with exactly the values that were sent.
     */
    TrackerUpdateRequest trackerUpdateRequest;

    public TrackerDetailDialog(Context context, Tracker tracker, OnEditTracker callBack) {
        this.mContext = context;
        this.mTracker = tracker;
        this.editTracker = callBack;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because the builder attaches it through setView.
        View view = inflater.inflate(R.layout.dialog_tracker_detail, null);
        Log.d(TAG, view + " View45");
        // Must run before setValues and before the click listeners are set, since both use the
        // widget fields it fills.
        initView(view);
        FontUtils.overrideFonts(mContext, view, FontUtils.TYPE_NORMAL, false);
        setValues();
        dialog = new MaterialAlertDialogBuilder(mContext)
                .setTitle(mContext.getString(R.string.tracker_detail))
                .setView(view)
                .setCancelable(true)
                .setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        // Back closes the dialog even while a request is pending, unlike the back
                        // button in the layout.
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
        // These buttons belong to the inflated layout, not to the dialog, so clicking them never
        // dismisses it automatically; only this handler and a successful save do.
        butCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                Log.d(TAG,"Step2");
                if (!isRequestInProgress) {
                    // The context must be an Activity here, since it is cast to one to hide the
                    // keyboard.
                    KeyBoardUtil.hideKeyboard((Activity) mContext);
                    Log.d(TAG, "Step2.1");
                    dialog.dismiss();
                }
            }
        });
        butOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG,"Step1");
                if (!isRequestInProgress) {
                    Log.d(TAG,"Step1.1");
                    // validate marks every bad field in one pass; send runs only when all of them
                    // pass.
                    if (validate()) {
                        KeyBoardUtil.hideKeyboard((Activity) mContext);
                        Log.d(TAG, "Step1.2");
                        send();
                    }
                }
            }
        });
    }

    private void initView(View view) {
        this.edTitle = view.findViewById(R.id.ed_title);
        this.edMobile = view.findViewById(R.id.ed_sim_card);
        this.edCompany = view.findViewById(R.id.ed_company);
        this.edPassword = view.findViewById(R.id.ed_password);
        this.loadProgress = view.findViewById(R.id.linlaHeaderProgress);
        this.butOk = view.findViewById(R.id.but_ok);
        // Button labels are set in code, overriding any text the layout gives them.
        butOk.setText(mContext.getString(R.string.save_tracker));
        this.butCancel = view.findViewById(R.id.but_cancel);
        butCancel.setText(mContext.getString(R.string.back));
    }

    public void show() {
        dialog.show();
    }

    /**
     * With a null tracker the fields keep their layout contents; a null or empty company name
     * becomes "" before setText.
     */
    private void setValues() {
        if (mTracker != null) {
            String companyName = (TextUtils.isEmpty(mTracker.CompanyName)) ? "" : mTracker.CompanyName;
            edTitle.setText(mTracker.Title);
            edCompany.setText(companyName);
            edPassword.setText(mTracker.Password);
            edMobile.setText(mTracker.Mobile);
        }
    }

    /**
     * Copies the current title, mobile and password texts plus the tracker's id into a fresh
     * request; the company field is not read.
     */
    private void createTracker() {
        trackerUpdateRequest = new TrackerUpdateRequest();
        trackerUpdateRequest.Title = edTitle.getText().toString();
        trackerUpdateRequest.Mobile = edMobile.getText().toString();
        trackerUpdateRequest.Password = edPassword.getText().toString();
        trackerUpdateRequest.TrackerId = mTracker.TrackerId;
    }

    /**
     * Sets or clears each field's error, so an error from an earlier attempt disappears once that
     * field is corrected.
     */
    private boolean validate() {
        boolean valid = true;
        String title = edTitle.getText().toString();
        String password = edPassword.getText().toString();
        String mobile = edMobile.getText().toString();


        // Title needs at least 3 characters: "ab" fails with error_title, "abc" passes. Password
        // is not checked at all.
        if (title.isEmpty() || title.length() < 3) {
            Log.d(TAG, "Valid 1");
            edTitle.setError(mContext.getString(R.string.error_title));
            valid = false;
        } else {
            edTitle.setError(null);
        }

        // An empty mobile number is allowed
        if (!mobile.isEmpty()) {
            // A non-empty number must pass DataUtil.isValidMobileNumber, whose rules decide what
            // counts as valid.
            if (!DataUtil.isValidMobileNumber(mobile)) {
                Log.d(TAG, "Valid 3");
                edMobile.setError(mContext.getString(R.string.error_mobile));
                valid = false;
            } else {
                edMobile.setError(null);
            }
        } else {
            edMobile.setError(null);
        }

        return valid;
    }


    /**
     * The progress row is shown and the flag raised before enqueue, so a second OK click during
     * the call is ignored.
     */
    private void send() {
        createTracker();
        loadProgress.setVisibility(View.VISIBLE);
        isRequestInProgress = true;
        TrackerApi trackerApi = ServiceGenerator.createService(TrackerApi.class, mContext);
        retrofit2.Call<TrackerUpdateResponse> call = trackerApi.update(trackerUpdateRequest);
        // Retrofit on Android delivers these callbacks on the main thread, so touching views and
        // showing toasts here is allowed.
        call.enqueue(new Callback<TrackerUpdateResponse>() {

            @Override
            public void onResponse(Call<TrackerUpdateResponse> call, Response<TrackerUpdateResponse> response) {
                // Progress is hidden and the flag cleared first, so the user can retry after any
                // outcome.
                loadProgress.setVisibility(View.GONE);
                isRequestInProgress = false;
                // body() is null for non-2xx HTTP responses as well as for empty bodies, so both
                // land in the first branch's toast.
                TrackerUpdateResponse trackerUpdateResponse = response.body();

                if (trackerUpdateResponse == null) {
                    Toast.makeText(mContext, "\u062e\u0637\u0627 \u062f\u0631 \u0627\u0631\u062a\u0628\u0627\u0637 \u0644\u0637\u0641\u0627 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u062e\u0648\u062f\u062a\u0627\u0646 \u0631\u0627 \u0628\u0631\u0633\u06cc \u06a9\u0646\u06cc\u062f", Toast.LENGTH_LONG).show();
                } else if (trackerUpdateResponse.Status == 1) {
                    // The local TrackerService copy is updated from the sent request, then the
                    // caller gets edit(true) and the dialog closes.
                    TrackerService.getInstance(mContext).updateTracker(trackerUpdateRequest);
                    editTracker.edit(true);
                    dialog.dismiss();
                    Toast.makeText(mContext, "\u0628\u0631\u0648\u0632 \u0631\u0633\u0627\u0646\u06cc \u0627\u0646\u062c\u0627\u0645 \u0634\u062f", Toast.LENGTH_LONG).show();
                } else if (trackerUpdateResponse.Status == -1) {
                    Toast.makeText(mContext, "\u062e\u0637\u0627 \u062f\u0631 \u0648\u0631\u0648\u062f \u062f\u0627\u062f\u0647 \u0647\u0627", Toast.LENGTH_LONG).show();
                } else if (trackerUpdateResponse.Status == -3) {
                    Toast.makeText(mContext, "\u062f\u0633\u062a\u0631\u0633\u06cc \u0628\u0647 \u0631\u062f\u06cc\u0627\u0628 \u0627\u0645\u06a9\u0627\u0646 \u067e\u0630\u06cc\u0631 \u0646\u06cc\u0633\u062a", Toast.LENGTH_LONG).show();

                } else if (trackerUpdateResponse.Status == -4) {
                    Toast.makeText(mContext, "\u0641\u0642\u0637 \u0627\u062f\u0645\u06cc\u0646 \u0645\u06cc\u062a\u0648\u0627\u0646\u062f \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0631\u062f\u06cc\u0627\u0628 \u0631\u0627 \u062a\u063a\u06cc\u06cc\u0631 \u062f\u0647\u062f", Toast.LENGTH_LONG).show();
                } else if (trackerUpdateResponse.Status == -2) {
                    Toast.makeText(mContext, "\u0631\u062f\u06cc\u0627\u0628\u06cc \u0628\u0627 \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0648\u0627\u0631\u062f \u0634\u062f\u0647 \u067e\u06cc\u062f\u0627 \u0646\u0634\u062f", Toast.LENGTH_LONG).show();

                }
            }

            @Override
            public void onFailure(Call<TrackerUpdateResponse> call, Throwable t) {
                // Network or conversion failure: the dialog stays open and a fixed error toast is
                // shown.
                loadProgress.setVisibility(View.GONE);
                isRequestInProgress = false;
                Toast.makeText(mContext, "\u062e\u0637\u0627 \u062f\u0631 \u0627\u0631\u0633\u0627\u0644", Toast.LENGTH_LONG).show();
            }
        });


    }

    /**
     * edit is called with true only after a successful save; nothing here calls it with false.
     */
    public interface OnEditTracker {
        void edit(boolean result);
    }
}
