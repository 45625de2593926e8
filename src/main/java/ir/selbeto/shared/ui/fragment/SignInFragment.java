/*
 * Collects a national code and password, checks them locally, then asks the login API for an
 * access token and, on success, stores it and replaces the current activity with the map screen.
 * Clicks go through onClick to sendLoginData, which runs validate and then getBearerToken. The
 * fragment is its own Retrofit callback, so the result comes back to onResponse or onFailure. One
 * ProgressDialog made in onCreateView is shown before the request and dismissed in both callbacks
 * and in onStop. A global layout listener hides the logo on phones while the visible window is
 * much shorter, as when the soft keyboard is open.
 */
package ir.selbeto.shared.ui.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import ir.selbeto.shared.R;
import ir.selbeto.shared.ui.activity.MapsActivity;
import ir.selbeto.trackerservices.data.PrefManager;
import ir.selbeto.trackerservices.network.APIHelper;
import ir.selbeto.trackerservices.network.AccessToken;
import ir.selbeto.trackerservices.network.ServiceGenerator;
import ir.selbeto.trackerservices.network.api.LoginApi;
import ir.selbeto.trackerservices.utils.AndroidUtilities;
import ir.selbeto.trackerservices.utils.DataUtil;
import ir.selbeto.trackerservices.utils.FontUtils;
import ir.selbeto.trackerservices.utils.ValidationUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements Callback<AccessToken> so that getBearerToken can pass this fragment straight to
 * APIHelper.enqueueWithRetry.
 */
public class SignInFragment extends Fragment implements View.OnClickListener, Callback<AccessToken> {

    TextView tvHaveAccount;
    Button buttonLogin;
    EditText edNationalCode;
    EditText edPassword;
    /**
     * Shared by sendLoginData, getBearerToken, both callbacks and onStop; onStop dismisses it
     * without a null check, so it has to be built in onCreateView.
     */
    ProgressDialog progressDialog;
    ImageView imageLogo;

    PrefManager prefManager;


    /**
     * Fragments need a public no-argument constructor because the framework recreates them through
     * it.
     */
    public SignInFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_sign_in, container, false);
        // Must run before initUI, which attaches listeners to the fields that initView assigns.
        initView(v);

        initUI();

        progressDialog = new ProgressDialog(getActivity(), R.style.AppTheme_Dark_Dialog);


        prefManager = new PrefManager(getActivity());


        return v;
    }

    private void initView(View v) {

        tvHaveAccount = v.findViewById(R.id.tv_dont_have_account);
        buttonLogin = v.findViewById(R.id.button_sign_in);
        edNationalCode = v.findViewById(R.id.ed_national_code);
        edPassword = v.findViewById(R.id.ed_password);
        imageLogo = v.findViewById(R.id.image_logo);


        FontUtils.setNormalTypeFace(getActivity(), tvHaveAccount, false);
        FontUtils.setNormalTypeFace(getActivity(), edPassword, false);
        FontUtils.setNormalTypeFace(getActivity(), edNationalCode, false);
        FontUtils.setNormalTypeFace(getActivity(), buttonLogin, true);


        v.findViewById(R.id.tv_forget_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path is appended directly to the website string resource, so that resource
                // supplies the scheme and host and the page opens in an external browser.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.website) + "/Account/ForgotPassword"));
                startActivity(browserIntent);
            }
        });


    }

    private void initUI() {
        tvHaveAccount.setOnClickListener(this);
        buttonLogin.setOnClickListener(this);

        // Runs during onCreateView, when getActivity() is set; the listener goes on the activity's
        // decor view, not on this fragment's view.
        checkKeyboardState();
    }

    private void checkKeyboardState() {


        final View decorView = getActivity().getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {


            // Reused on every layout pass and refilled by getWindowVisibleDisplayFrame, so no Rect
            // is allocated per pass.
            private final Rect windowVisibleDisplayFrame = new Rect();
            // Starts at 0, so the first layout pass only records a baseline height and never
            // changes the logo.
            private int lastVisibleDecorViewHeight;

            @Override
            public void onGlobalLayout() {
                decorView.getWindowVisibleDisplayFrame(windowVisibleDisplayFrame);

                final int visibleDecorViewHeight = windowVisibleDisplayFrame.height();

                if (lastVisibleDecorViewHeight != 0) {
                    // Example: a height of 1800 followed by 1000 gives 1800 > 1150, so the
                    // keyboard counts as open and the logo is hidden. Going back to 1800 gives
                    // 1000 + 150 < 1800, so it is shown again. Changes within 150 pixels are
                    // ignored in both directions.
                    if (lastVisibleDecorViewHeight > (visibleDecorViewHeight + 150)) {

                        final int decorViewHeight = decorView.getHeight();
                        final int visibleHeight = windowVisibleDisplayFrame.bottom;

                        // Tablets keep the logo while the keyboard is open.
                        if (!AndroidUtilities.isTablet(getContext())) {
                            imageLogo.setVisibility(View.GONE);
                        }


                    } else if ((lastVisibleDecorViewHeight + 150) < visibleDecorViewHeight) {
                        imageLogo.setVisibility(View.VISIBLE);
                    }
                }

                // Save current visible view height for later comparison on next global layout change
                lastVisibleDecorViewHeight = visibleDecorViewHeight;
            }
        });
    }

    /**
     * Checks both fields every time and sets or clears each error on its own, so both messages can
     * show at once; returns false if either field fails.
     */
    private boolean validate() {


        String nationalCode = edNationalCode.getText().toString();
        String password = edPassword.getText().toString();

        boolean valid = true;
        if (nationalCode.isEmpty() || !ValidationUtil.isValidNationalCode(nationalCode)) {

            edNationalCode.setError(getString(R.string.error_national_code));
            valid = false;
        } else {
            edNationalCode.setError(null);
        }
        // The length test alone also covers empty input. For example "12345" fails and "123456"
        // passes.
        if (password.isEmpty() || password.length() < 6) {
            edPassword.setError(getString(R.string.error_password));
            valid = false;
        } else {
            edPassword.setError(null);
        }

        return valid;


    }

    /**
     * Shows a fixed toast and re-enables the login button; the field errors themselves were
     * already set by validate.
     */
    public void onInputFailed() {
        Toast.makeText(getActivity(), "ورودی های خود را کنترل نمایید", Toast.LENGTH_LONG).show();

        buttonLogin.setEnabled(true);
    }

    private void sendLoginData() {
        if (!validate()) {
            onInputFailed();
            return;
        }

        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(getString(R.string.sending_info));
        progressDialog.show();

        // The national code is sent as typed, but the password goes through
        // DataUtil.translateToNumber first.
        getBearerToken(edNationalCode.getText().toString(), DataUtil.translateToNumber(edPassword.getText().toString()));

    }

    /**
     * Closes the dialog and clears both fields and their errors, so the form is empty when the
     * screen comes back, including after returning from RegisterFragment.
     */
    @Override
    public void onStop() {
        super.onStop();

        progressDialog.dismiss();

        edNationalCode.setError(null);
        edPassword.setError(null);
        edNationalCode.setText(null);
        edPassword.setText(null);
    }

    @Override
    public void onClick(View v) {
        // Chooses the action by view id; both views get this listener in initUI.
        if (v.getId() == R.id.tv_dont_have_account) {
            displayRegister();
        } else if (v.getId() == R.id.button_sign_in) {

            sendLoginData();
        }
    }

    private void displayRegister() {
        RegisterFragment registerFragment = new RegisterFragment();

        FragmentTransaction fragmentTransaction = getActivity()
                .getSupportFragmentManager().beginTransaction();

        // Replaces whatever is in the host activity's container_body, and the back-stack entry
        // lets Back return to this form.
        fragmentTransaction.replace(R.id.container_body, registerFragment);

        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Sends the grant type "password", the prefixed user name and the password through LoginApi;
     * the outcome comes back to onResponse or onFailure.
     */
    private void getBearerToken(String username, String pass) {

        // the server expects the user name prefixed with the pre key
        String fullUserName = ServiceGenerator.getPreKey() + username;

        String GRANT_TYPE = "password";

        LoginApi service;
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(getString(R.string.sending_info));
        progressDialog.show();

        service = ServiceGenerator.createService(LoginApi.class, getActivity());

        Call<AccessToken> call = service.getAccessToken(GRANT_TYPE, fullUserName, pass);

        // The fragment is the callback, so any retries that APIHelper makes still end in this
        // fragment's onResponse or onFailure.
        APIHelper.enqueueWithRetry(call, this);


    }


    private void openMapsActivity() {
        Intent intent = new Intent(getActivity(), MapsActivity.class);
        startActivity(intent);
        // Finishing the current activity means Back from the map screen does not return to
        // sign-in.
        getActivity().finish();

    }

    @Override
    public void onResponse(Call<AccessToken> call, Response<AccessToken> response) {
        // Dismissed before the isAdded check, so the dialog closes even when the fragment is no
        // longer attached.
        progressDialog.dismiss();
        // getActivity() is needed below for toasts, preferences and the new activity, and isAdded
        // guards against a detached fragment.
        if (isAdded()) {
            if (response.isSuccessful()) {
                AccessToken res = response.body();
                // A successful status with an empty body does nothing beyond closing the dialog.
                if (res != null) {

                    //clearTrackerJson
                    prefManager = new PrefManager(getActivity());
                    // Stored tracker data and the session are cleared before the new token is
                    // saved, so nothing from an earlier login stays next to it.
                    prefManager.clearTrackerJson();
                    prefManager.clearSession();

                    prefManager.saveAccessToken(res);
                    // Resets the static flag in ServiceGenerator now that a fresh token is stored.
                    ServiceGenerator.isTokenExpired = false;
                    openMapsActivity();

                }
            } else {
                // Any unsuccessful HTTP status, whatever its code, shows the same
                // wrong-credentials toast.
                Toast.makeText(getActivity(), "نام کاربری یا رمز عبور اشتباه است", Toast.LENGTH_LONG).show();

            }
        }
    }

    @Override
    public void onFailure(Call<AccessToken> call, Throwable t) {
        progressDialog.dismiss();
        if (isAdded()) {
            // Reached when the call fails without an HTTP response, for example with no network.
            Toast.makeText(getActivity(), "خطا در ارسال . لطفا از اتصال به اینترنت اطمینان حاصل کنید", Toast.LENGTH_LONG).show();

        }
    }
}
