/*
 * Collects a sign-up form, checks it on the device, sends it to the account API and, when the
 * server reports completion, logs in with the same credentials and opens the map screen. The
 * register button calls signup. signup validates every field, shows a non-cancelable progress
 * dialog, builds a UserProfile and hands it to register through the mUserProfile field. register
 * rewrites that profile's national code and password into the form sent to the server, then chains
 * a registration request and an access-token request, each sent through
 * APIHelper.enqueueWithRetry. The progress dialog and the register button's enabled state are the
 * shared UI state that the reply paths reset; the login link pops this fragment off the back
 * stack.
 */
package ir.selbeto.shared.ui.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import ir.selbeto.shared.R;
import ir.selbeto.shared.ui.activity.MapsActivity;
import ir.selbeto.trackerservices.data.PrefManager;
import ir.selbeto.trackerservices.model.RegisterStatus;
import ir.selbeto.trackerservices.model.UserProfile;
import ir.selbeto.trackerservices.network.APIHelper;
import ir.selbeto.trackerservices.network.AccessToken;
import ir.selbeto.trackerservices.network.ServiceGenerator;
import ir.selbeto.trackerservices.network.api.AccountApi;
import ir.selbeto.trackerservices.utils.DataUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also acts as a Retrofit Callback for RegisterStatus replies through the onResponse and onFailure
 * methods at the end of the class.
 */
public class RegisterFragment extends Fragment implements Callback<RegisterStatus> {

    private static final String TAG = "RegisterFragment";

    EditText mobileText;
    EditText firstNameText;
    EditText lastNameText;
    EditText passwordText;
    EditText repeatPasswordText;
    EditText nationalCodeText;
    EditText emailText;
    Button registerButton;
    TextView loginLink;
    ProgressDialog progressDialog;
    /**
     * Built by signup and read by register and the reply handlers; register rewrites its national
     * code and password in place, so the copy saved to PrefManager holds the rewritten values.
     */
    private UserProfile mUserProfile;
    PrefManager prefManager;
    public RegisterFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register, container, false);
        initView(view);
        // Created once per view; signup configures and shows it, and the reply paths and onStop
        // dismiss it.
        progressDialog = new ProgressDialog(getActivity(), R.style.AppTheme_Dark_Dialog);
        prefManager=new PrefManager(getActivity());
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signup();
            }
        });
        loginLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSignInFragment();
            }
        });

        return view;
    }

    private void openSignInFragment() {
        // Pops this fragment off the activity's back stack immediately, so whatever was shown
        // beneath it returns.
        getActivity().getSupportFragmentManager().popBackStackImmediate();
    }

    public void signup() {
        // Failed validation leaves the button enabled and keeps the per-field errors that validate
        // set; only a toast is added.
        if (!validate()) {
            onSignupFailed();
            return;
        }
        // Disabled so repeated taps cannot send a second request while one is pending; the reply
        // paths enable it again.
        registerButton.setEnabled(false);

        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("ارسال اطلاعات...");
        // Non-cancelable, so the user cannot close it while the request runs; only the code
        // dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();


        UserProfile profile = new UserProfile();
        profile.FirstName = firstNameText.getText().toString();
        profile.LastName = lastNameText.getText().toString();
        // Only the mobile number is trimmed; the other fields are sent exactly as typed.
        profile.Mobile = mobileText.getText().toString().trim();
        profile.Email = emailText.getText().toString();
        profile.NationalCode = nationalCodeText.getText().toString();
        profile.Password = passwordText.getText().toString();
        // Stored before register runs, because register reads and rewrites the profile through
        // this field rather than through a parameter.
        this.mUserProfile = profile;
        register();

    }

    @Override
    public void onStop() {
        // Dismissed on stop so the dialog does not stay shown after the fragment leaves the
        // screen, for example while a reply is still pending.
        progressDialog.dismiss();
        super.onStop();
    }


    public void onSignupFailed() {
        Toast.makeText(getActivity(), "ورودی های خود را کنترل نمایید", Toast.LENGTH_LONG).show();
        registerButton.setEnabled(true);
    }

    private void initView(View view) {
        firstNameText = view.findViewById(R.id.input_first_name);
        lastNameText = view.findViewById(R.id.input_last_name);
        mobileText = view.findViewById(R.id.input_mobile);
        passwordText = view.findViewById(R.id.input_password);
        repeatPasswordText = view.findViewById(R.id.input_repeat_password);
        emailText = view.findViewById(R.id.input_email);
        nationalCodeText = view.findViewById(R.id.input_national_code);
        registerButton = view.findViewById(R.id.btn_signup);
        loginLink = view.findViewById(R.id.link_login);
    }

    /**
     * Runs every check without returning early, so each field's error is either set or cleared in
     * one pass and the user sees all problems at once. Example: a first name "Al" (2 characters)
     * and a 5-character password both fail, setting two errors and returning false.
     */
    public boolean validate() {
        boolean valid = true;
        String firstName = firstNameText.getText().toString();
        String lastName = lastNameText.getText().toString();
        String mobile = mobileText.getText().toString();
        String password = passwordText.getText().toString();
        String repeat = repeatPasswordText.getText().toString();
        String email = emailText.getText().toString();
        String nationalCode = nationalCodeText.getText().toString();

        if (firstName.isEmpty() || firstName.length() < 3) {
            firstNameText.setError(getString(R.string.error_first_name));
            valid = false;
        } else {
            firstNameText.setError(null);
        }


        if (lastName.isEmpty() || lastName.length() < 3) {
            lastNameText.setError(getString(R.string.error_last_name));
            valid = false;
        } else {
            lastNameText.setError(null);
        }
        if (!DataUtil.isValidMobileNumber(mobile)) {
            mobileText.setError(getString(R.string.error_mobile));
            valid = false;
        } else {
            mobileText.setError(null);
        }

        if (!DataUtil.isValidNationalCode(nationalCode)) {
            nationalCodeText.setError(getString(R.string.error_national_code));
            valid = false;
        } else {
            nationalCodeText.setError(null);
        }

        // Email is optional: an empty field passes, and only non-empty text must match Android's
        // EMAIL_ADDRESS pattern.
        if (!email.isEmpty() && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailText.setError(getString(R.string.error_email));
            valid = false;
        } else {
            emailText.setError(null);
        }

        if (password.isEmpty() || password.length() < 6) {
            passwordText.setError(getString(R.string.error_password));
            valid = false;
        } else {
            passwordText.setError(null);
        }

        // An empty repeat fails even when the password is also empty, so this field must be filled
        // and equal to the password.
        if (repeat.isEmpty() || !repeat.equals(password)) {
            repeatPasswordText.setError(getString(R.string.error_repeat_password));
            valid = false;
        } else {
            repeatPasswordText.setError(null);
        }

        return valid;
    }


    /**
     * Precondition: signup has just built mUserProfile; a second call on the same profile would
     * add the national-code prefix again.
     */
    public void register() {
        final AccountApi accountApi = ServiceGenerator.createService(AccountApi.class,getActivity());
            // The national code gets the ServiceGenerator prefix and the password goes through
            // DataUtil.translateToNumber; the token request below repeats the same two transforms,
            // so both requests carry matching credentials.
            mUserProfile.NationalCode =  ServiceGenerator.getPreKey() + mUserProfile.NationalCode;
            mUserProfile.Password = DataUtil.translateToNumber(mUserProfile.Password);
            // ConfirmPassword copies the transformed password, since validate already required the
            // repeat field to equal the password.
            mUserProfile.ConfirmPassword = mUserProfile.Password;
        Call<RegisterStatus> call = accountApi.Register(mUserProfile);
        APIHelper.enqueueWithRetry(call, new Callback<RegisterStatus>() {
            @Override
            public void onResponse(Call<RegisterStatus> call, Response<RegisterStatus> response) {

                // A successful HTTP reply is dispatched on RegisterStatus.Status. Known failure
                // statuses toast only while the fragment is attached; a known status while
                // detached, or an unrecognized one, reaches the final else, which only dismisses
                // the dialog.
                if (response.isSuccessful()) {
                    RegisterStatus status = response.body();
                    // Completion starts the second step: the profile is persisted, then a
                    // password-grant token request is sent, using the prefixed national code as
                    // the username.
                    if (status.Status == RegisterStatus.REGISTER_COMPLETE) {
                        // success: store the profile, then log in with the new credentials
                        if (prefManager==null)
                            prefManager=new PrefManager(getActivity());
                        prefManager.setUserProfile(mUserProfile);

                        // Username and password are rebuilt from the field texts with the same
                        // transforms register applied, rather than read from mUserProfile.
                        String username = ServiceGenerator.getPreKey() + nationalCodeText.getText().toString();
                        Call<AccessToken> callAccess = accountApi.getAccessToken("password", username, DataUtil.translateToNumber(passwordText.getText().toString()));
                        APIHelper.enqueueWithRetry(callAccess, new Callback<AccessToken>() {
                            @Override
                            public void onResponse(Call<AccessToken> call, Response<AccessToken> response) {
                                progressDialog.dismiss();
                                AccessToken accessToken = response.body();
                                if (accessToken != null)
                                    Log.d(TAG, "access token received");
                                else
                                    Log.d(TAG,"access token is empty");
                                 // Only a non-empty access_token is saved; a null body or an empty
                                 // token dismisses the dialog and leaves the user on this screen
                                 // with no message.
                                 if(accessToken != null && !TextUtils.isEmpty(accessToken.access_token)){
                                    prefManager.saveAccessToken(accessToken);
                                    // Clearing this shared flag marks the freshly saved token as
                                    // usable for ServiceGenerator.
                                    ServiceGenerator.isTokenExpired = false;
                                    // A fragment detached meanwhile (screen recreated) can start
                                    // nothing; the saved token opens the map on the next start.
                                    if (isAdded())
                                        openMapsActivity();
                                }
                            }

                            @Override
                            public void onFailure(Call<AccessToken> call, Throwable t) {
                                progressDialog.dismiss();
                                registerButton.setEnabled(true);
                                if (isAdded())
                                    Toast.makeText(getActivity(), "خطا هنگام ثبت نام", Toast.LENGTH_LONG).show();
                            }
                        });

                    } else if (status.Status == RegisterStatus.MODEL_ERROR && isAdded()) {
                        progressDialog.dismiss();
                        Toast.makeText(getContext(), "اطلاعات وارد شده درست نیست", Toast.LENGTH_LONG).show();
                    } else if (status.Status == RegisterStatus.ALREADY_REGISTERED && isAdded()) {
                        progressDialog.dismiss();
                        Toast.makeText(getContext(), "کد ملی وارد شده قبلا ثبت نام کرده است", Toast.LENGTH_LONG).show();
                    } else if (status.Status == RegisterStatus.REGISTER_DISABLED_FOR_MOBILE_NUMBER & isAdded()) {
                        progressDialog.dismiss();
                        Toast.makeText(getContext(), "ثبت نام برای شماره موبایل وارد شده غیرفعال شده است", Toast.LENGTH_LONG).show();
                    } else if (status.Status == RegisterStatus.ERRO_REGISTER && isAdded()) {
                        progressDialog.dismiss();
                        Toast.makeText(getContext(), "خطا در هنگام ثبت نام", Toast.LENGTH_LONG).show();
                    } else
                        progressDialog.dismiss();
                } else {
                    // An unsuccessful HTTP status dismisses the dialog and shows a generic retry
                    // toast while attached.
                    progressDialog.dismiss();
                    if(isAdded())
                        Toast.makeText(getActivity(), "خطا هنگام ثبت نام لطفا دوباره تلاش کنی", Toast.LENGTH_LONG).show();
                }
                // Runs after every HTTP reply, including REGISTER_COMPLETE, so the button is
                // enabled again while the token request may still be pending.
                registerButton.setEnabled(true);
            }

            @Override
            public void onFailure(Call<RegisterStatus> call, Throwable t) {
                // Reached when enqueueWithRetry reports a failure for the registration call; the
                // dialog and button are reset before the toast, which is shown only while
                // attached.
                progressDialog.dismiss();
                registerButton.setEnabled(true);
                if(isAdded())
                    Toast.makeText(getActivity(), "خطا هنگام ثبت نام لطفا دوباره تلاش کنید", Toast.LENGTH_LONG).show();

            }
        });

    }

    /**
     * Starts MapsActivity and finishes the host activity, so pressing back on the map does not
     * return to registration.
     */
    private void openMapsActivity(){
        Intent mainIntent = new Intent(getActivity(), MapsActivity.class);
        startActivity(mainIntent);
        getActivity().finish();
    }

    @Override
    public void onResponse(Call<RegisterStatus> call, Response<RegisterStatus> response) {
        // Handles replies in this class's own Callback role: on completion it only saves the
        // profile, with no login step; a null body skips every branch.
        RegisterStatus status = response.body();
        progressDialog.dismiss();
        if (status != null) {
            if (status.Status == RegisterStatus.REGISTER_COMPLETE) {
                Log.d(TAG, "" + status.Status);
                new PrefManager(getActivity()).setUserProfile(mUserProfile);
            } else if (status.Status == RegisterStatus.MODEL_ERROR && isAdded()) {
                Toast.makeText(getContext(), "اطلاعات وارد شده درست نیست", Toast.LENGTH_LONG).show();
            } else if (status.Status == RegisterStatus.ALREADY_REGISTERED && isAdded()) {
                Toast.makeText(getContext(), "شماره موبایل وارد شده قبلا ثبت نام کرده است", Toast.LENGTH_LONG).show();
            } else if (status.Status == RegisterStatus.REGISTER_DISABLED_FOR_MOBILE_NUMBER && isAdded()) {
                Toast.makeText(getContext(), "ثبت نام برای شماره موبایل وارد شده غیرفعال شده است", Toast.LENGTH_LONG).show();
            } else if (status.Status == RegisterStatus.ERRO_REGISTER && isAdded()) {
                Toast.makeText(getContext(), "خطا در هنگام ثبت نام", Toast.LENGTH_LONG).show();
            }
        }
        registerButton.setEnabled(true);
    }

    @Override
    public void onFailure(Call<RegisterStatus> call, Throwable t) {
        progressDialog.dismiss();
        registerButton.setEnabled(true);
        // Drops the profile from the failed attempt; signup builds a new one for the next try.
        mUserProfile = null;
        registerButton.setEnabled(true);
        if(isAdded())
        Toast.makeText(getContext(), "خطا هنگام ارسال داده ها . لطفا از اتصال اینترنت خود اطمینان حاصل کنید", Toast.LENGTH_LONG).show();
    }


}
