/*
 * Shows and edits the signed-in user's profile, using the copy kept by PrefManager as the form's
 * source. The form is filled from that stored copy when the view is created. On every resume the
 * fragment also fetches the profile from the server, saves it into PrefManager and fills the form
 * again. The update button validates first name, last name and email, then posts them. On success,
 * the sent first and last name are written back to PrefManager. Both requests share one
 * ProgressDialog, and mProfileUpdate carries the sent payload across to the send callback.
 */
package ir.selbeto.shared.ui.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import ir.selbeto.shared.R;
import ir.selbeto.trackerservices.data.PrefManager;
import ir.selbeto.trackerservices.dataModel.UserProfileGet;
import ir.selbeto.trackerservices.dataModel.UserProfileUpdate;
import ir.selbeto.trackerservices.model.Status;
import ir.selbeto.trackerservices.model.UserProfile;
import ir.selbeto.trackerservices.network.ServiceGenerator;
import ir.selbeto.trackerservices.network.api.AccountApi;
import ir.selbeto.trackerservices.utils.FontUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserProfileFragment extends Fragment implements View.OnClickListener {

    /**
     * These views are bound in initView during onCreateView, so they are ready before initUi reads
     * them in onViewCreated.
     */
    EditText edFirstName, edLastName, edMobile, edNationalCode, edEmail;
    Button buttonUpdate;
    ProgressDialog progressDialog;
    /**
     * Holds the payload of the latest send, so the success callback stores exactly what was posted
     * rather than whatever the fields contain by then.
     */
    UserProfileUpdate mProfileUpdate;


    private void initView(View view) {

        edFirstName = view.findViewById(R.id.input_first_name);
        edLastName = view.findViewById(R.id.input_last_name);
        edMobile = view.findViewById(R.id.input_mobile);
        edNationalCode = view.findViewById(R.id.input_national_code);
        edEmail = view.findViewById(R.id.input_email);

        buttonUpdate = view.findViewById(R.id.btn_update);

        // This is a view in the host activity, not in this layout, so the fragment must already be
        // attached when initView runs.
        View toolbar_spinner = getActivity().findViewById(R.id.toolbar_spinner);
        toolbar_spinner.setVisibility(View.GONE);

    }

    public UserProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_user_profile, container, false);

        FontUtils.overrideFonts(getActivity(), view, FontUtils.TYPE_NORMAL, false);

        initView(view);

        // One dialog is reused by both the fetch and the send; each caller sets its own message
        // before showing it.
        progressDialog = new ProgressDialog(getActivity(), R.style.AppTheme_Dark_Dialog);

        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shows the stored profile at once, before the server fetch started in onResume replaces
        // it.
        initUi();

        buttonUpdate.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume. When the fetch finishes, initUi rewrites every field, so text
        // typed but not yet sent is replaced by the stored values.
        getProfileFromServer();
    }

    /**
     * پر کردن فیلدهای اطلاعات در فرم
     */
    private void initUi() {
        // Reads PrefManager on each call, so after saveUserProfile the form shows the server's
        // data.
        PrefManager pref = new PrefManager(getActivity());
        UserProfile mProfile = pref.getUserProfile();

        edFirstName.setText(mProfile.FirstName);
        edLastName.setText(mProfile.LastName);
        edMobile.setText(mProfile.Mobile);
        edEmail.setText(mProfile.Email);
        edNationalCode.setText(mProfile.NationalCode);

    }

    /**
     * set data to class Profile
     */
    private UserProfileUpdate getUpdatedProfile() {
        // Only first name, last name and email are sent; mobile and national code are shown but
        // never posted.
        UserProfileUpdate profileUpdate = new UserProfileUpdate();
        profileUpdate.FirstName = edFirstName.getText().toString();
        profileUpdate.LastName = edLastName.getText().toString();
        profileUpdate.Email = edEmail.getText().toString();

        return profileUpdate;
    }

    /**
     * Checks every field instead of stopping at the first failure, so all errors appear together.
     * A field that passes has its error set to null, which clears an error left from an earlier
     * attempt.
     */
    public boolean validate() {
        boolean valid = true;

        String firstName = edFirstName.getText().toString();
        String lastName = edLastName.getText().toString();
        String email = edEmail.getText().toString();

        // Text is not trimmed, so spaces count toward the length. For example, "Al" (2 characters)
        // fails and "Ali" (3) passes.
        if (firstName.isEmpty() || firstName.length() < 3) {
            edFirstName.setError(getString(R.string.error_first_name));
            valid = false;
        } else {
            edFirstName.setError(null);
        }

        if (lastName.isEmpty() || lastName.length() < 3) {
            edLastName.setError(getString(R.string.error_last_name));
            valid = false;
        } else {
            edLastName.setError(null);
        }

        // An empty email is accepted. A non-empty one must fully match Patterns.EMAIL_ADDRESS, so
        // "a@b" passes the empty check but then must still match the pattern.
        if (!email.isEmpty() && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            edEmail.setError(getString(R.string.error_email));
            valid = false;
        } else {
            edEmail.setError(null);
        }

        return valid;
    }


    private void sendUserProfile() {

        // An invalid form sends no request and shows no dialog; the field errors are the only
        // feedback.
        if (!validate()) {
            return;
        }
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("ارسال اطلاعات...");
        progressDialog.show();
        AccountApi accountApi = ServiceGenerator.createService(AccountApi.class, getActivity());
        // Stored in the field before enqueue so the asynchronous callback can read it.
        mProfileUpdate = getUpdatedProfile();
        Call<Status> updateUserProfile = accountApi.Update(mProfileUpdate);

        updateUserProfile.enqueue(sendUserProfileCallback);

    }


    private Callback<UserProfileGet> getUserProfileCallback = new Callback<UserProfileGet>() {
        @Override
        public void onResponse(Call<UserProfileGet> call, Response<UserProfileGet> response) {
            // The dialog is dismissed before the isAdded check, so it closes even when the
            // fragment has been detached.
            progressDialog.dismiss();
            if (!isAdded()) {
                return;
            }

            UserProfileGet mUserProfile = response.body();
            // A null body, as with a non-success HTTP response, skips saving but still refills the
            // form from the stored profile.
            if (mUserProfile != null) {
                UserProfileFragment.this.saveUserProfile(mUserProfile);
            }
            initUi();
        }

        @Override
        public void onFailure(Call<UserProfileGet> call, Throwable t) {
            progressDialog.dismiss();
            if (!isAdded()) {
                return;
            }
            Toast.makeText(UserProfileFragment.this.getContext(), getString(R.string.internet_error),
                    Toast.LENGTH_LONG).show();

        }
    };


    private void getProfileFromServer() {
        AccountApi accountApi = ServiceGenerator.createService(AccountApi.class, getActivity());
        Call<UserProfileGet> callUserProfile = accountApi.getUserProfile();

        progressDialog.setIndeterminate(true);
        // This setting stays on the shared dialog afterwards, so the later send dialog is not
        // cancelable either.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("در حال دریافت اطلاعات");
        progressDialog.show();

        callUserProfile.enqueue(getUserProfileCallback);

    }

    @Override
    public void onClick(View view) {
        sendUserProfile();
    }

    private Callback<Status> sendUserProfileCallback = new Callback<Status>() {
        @Override
        public void onResponse(Call<Status> call, Response<Status> response) {

            if (!isAdded()) {
                return;
            }

            progressDialog.dismiss();

            Status mStatus = response.body();

            if (mStatus != null) {
                // On success, only first and last name go into PrefManager, not email. MODEL_ERROR
                // gets its own toast, and any other status gets a generic error toast. A null body
                // shows nothing.
                if (mStatus.Status == Status.REQUEST_SUCCESSFUL) {
                    if (mProfileUpdate != null) {
                        PrefManager prefUpdate = new PrefManager(getActivity());
                        prefUpdate.setFirstName(mProfileUpdate.FirstName);
                        prefUpdate.setLastName(mProfileUpdate.LastName);

                        Toast.makeText(getActivity(), "بروز رسانی اطلاعات با موفقیت انجام شد", Toast.LENGTH_LONG).show();
                    }
                    return;
                }
                if (mStatus.Status == Status.MODEL_ERROR) {
                    Toast.makeText(getActivity(), "اطلاعات وارد شده اشتباه است", Toast.LENGTH_LONG).show();
                    return;
                }
                Toast.makeText(getActivity(), "خطا در ارسال", Toast.LENGTH_LONG).show();

            }
        }

        @Override
        public void onFailure(Call<Status> call, Throwable t) {
            if (!isAdded()) {
                return;
            }

            progressDialog.dismiss();
            Toast.makeText(getActivity(), "خطا در درخواست لطفا دوباره تلاش کنید", Toast.LENGTH_LONG).show();
        }
    };

    private void saveUserProfile(UserProfileGet mUserProfile) {

        if (mUserProfile != null) {
            PrefManager prefManager = new PrefManager(getActivity());
            prefManager.updateUserProfile(mUserProfile);
        }
    }


}
