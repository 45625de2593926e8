/*
 * Sends a titled message to the server. The send button runs sendMessage, which validates both
 * fields, shows a progress dialog and enqueues a MessageApi request with this fragment as the
 * callback. onResponse and onFailure close the dialog and report the result in a toast, and the
 * form is cleared only when the body has Status 1. The host activity's toolbar spinner is hidden
 * when the view is built.
 */
package ir.selbeto.shared.ui.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import ir.selbeto.shared.R;
import ir.selbeto.toolbar.RtlToolbar;
import ir.selbeto.trackerservices.dataModel.request.MessagePostRequest;
import ir.selbeto.trackerservices.dataModel.response.MessagePostResponse;
import ir.selbeto.trackerservices.network.ServiceGenerator;
import ir.selbeto.trackerservices.network.api.MessageApi;
import ir.selbeto.trackerservices.utils.FontUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SuggestFragment extends Fragment implements Callback<MessagePostResponse> {

    Button buttonSend;
    EditText edTitle;
    EditText edMessage;

    /**
     * Created in initUI; the callbacks still check for null and for isShowing before dismissing.
     */
    ProgressDialog progressDialog;


    RtlToolbar mToolbar;

    public SuggestFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_suggest, container, false);
        // Fonts are set on the whole inflated tree before the individual views are looked up.
        FontUtils.overrideFonts(getActivity(), v, FontUtils.TYPE_NORMAL, false);

        initView(v);

        initUI();


        return v;
    }


    private void initView(View v) {
        buttonSend = v.findViewById(R.id.button_send_message);
        edTitle = v.findViewById(R.id.ed_title);
        edMessage = v.findViewById(R.id.ed_message);

        // Reaches into the host activity, so that activity's layout must contain toolbar_spinner
        // or this line throws.
        getActivity().findViewById(R.id.toolbar_spinner).setVisibility(View.GONE);
    }


    private void initUI() {
        progressDialog = new ProgressDialog(getActivity(), R.style.AppTheme_Dark_Dialog);
        buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sendMessage();
            }
        });
    }

    /**
     * The title needs at least 3 characters and the message at least 6: "ab" fails as a title and
     * "hello" fails as a message. Both checks always run, so both errors can show together.
     */
    private boolean validate() {
        String title = edTitle.getText().toString();
        String message = edMessage.getText().toString();

        boolean valid = true;
        if (TextUtils.isEmpty(title) || title.length() < 3) {
            edTitle.setError(getString(R.string.error_message_title));
            valid = false;
        } else
            edTitle.setError(null);
        if (TextUtils.isEmpty(message) || message.length() < 6) {
            edMessage.setError(getString(R.string.error_message));
            valid = false;
        } else
            edMessage.setError(null);

        return valid;
    }

    private void sendMessage() {

        // Invalid input returns without a toast; the field errors set by validate are the only
        // feedback.
        if (!validate())
            return;

        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("ارسال اطلاعات...");
        progressDialog.show();


        MessageApi service = ServiceGenerator.createService(MessageApi.class, getActivity());

        MessagePostRequest request = new MessagePostRequest();
        // The request takes the fields' current text, which is the same text that validate just
        // checked.
        request.Title = edTitle.getText().toString();
        request.Message = edMessage.getText().toString();
        service.send(request).enqueue(this);


    }

    /**
     * Clears the shared toolbar menu, sets the support title and makes the home item finish the
     * activity.
     */
    private void initToolbar() {
        mToolbar = getActivity().findViewById(R.id.toolbar);
        mToolbar.getMenu().clear();
        mToolbar.setTitle(getString(R.string.drawer_item_support));
        mToolbar.setOnMenuItemClickListener(new RtlToolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == android.R.id.home) {
                    getActivity().finish();
                }
                // Returns true for every item, so each menu click is consumed here.
                return true;
            }
        });
    }

    @Override
    public void onResponse(Call<MessagePostResponse> call, Response<MessagePostResponse> response) {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        if (isAdded()) {
            MessagePostResponse body = response.body();
            // Only Status 1 counts as success. A null body, which Retrofit returns for
            // unsuccessful HTTP responses, takes the error branch.
            if (body != null && body.Status == 1) {
                edTitle.setText(null);
                edMessage.setText(null);
                Toast.makeText(getActivity(), "پیام شما ارسال شد.", Toast.LENGTH_LONG).show();

            } else {
                Toast.makeText(getActivity(), "خطا در ارسال", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onFailure(Call<MessagePostResponse> call, Throwable t) {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        // Without isAdded, getActivity() could be null once the fragment is detached.
        if (isAdded())
            Toast.makeText(getActivity(), "خطا در ارسال ، لطفا از اتصال به اینترنت اطمینان حاصل کنید", Toast.LENGTH_LONG).show();
    }
}
