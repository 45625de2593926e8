/*
 * Collects a new tracker's title, serial number, setup code and optional mobile number in a
 * right-to-left dialog, validates them and posts them to the tracker API. The constructor inflates
 * the layout, wires the controls in initView, then builds and shows the dialog. The OK button or
 * the keyboard's Done action runs validate and then send. send copies the fields into a
 * TrackerAddRequest, shows a progress view and sets isRequestInProgress, which blocks OK, Done and
 * Cancel until the asynchronous reply arrives. On status 1 the tracker is stored in TrackerService
 * and the caller's OnAddTracker is notified; the context must be an Activity because it is cast
 * for keyboard hiding and QR scanning.
 */
package ir.selbeto.shared.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.github.clans.fab.FloatingActionButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import ir.selbeto.shared.R;
import ir.selbeto.shared.utils.KeyBoardUtil;
import ir.selbeto.trackerservices.dataModel.request.TrackerAddRequest;
import ir.selbeto.trackerservices.dataModel.response.TrackerAddResponse;
import ir.selbeto.trackerservices.model.Position;
import ir.selbeto.trackerservices.model.Tracker;
import ir.selbeto.trackerservices.network.ServiceGenerator;
import ir.selbeto.trackerservices.network.api.TrackerApi;
import ir.selbeto.trackerservices.service.TrackerService;
import ir.selbeto.trackerservices.utils.DataUtil;
import ir.selbeto.trackerservices.utils.FontUtils;
import ir.selbeto.trackerservices.utils.QrCode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddTrackerDialog
{
    private Context mContext;
    private OnAddTracker addTracker;
    private AlertDialog dialog;
    /**
     * These inputs are public, so code outside this class can read or fill them directly.
     */
    public EditText edSerialNumber;
    public EditText edSetupCode;
    public EditText edTitle;
    public EditText edMobile;
    public FloatingActionButton butQrcodeScan;

    private Button butOk;
    private Button butCancel;
    View view;
    View loadProgress;
    /**
     * Rebuilt from the inputs on every send, so it holds the field values from the moment OK or
     * Done was pressed.
     */
    private TrackerAddRequest trackerAddRequest;
    /**
     * True from send until either Retrofit callback runs. While it is set, OK, Done and Cancel do
     * nothing, which prevents duplicate submissions; the back key is not guarded and still
     * dismisses.
     */
    boolean isRequestInProgress=false;

    public AddTrackerDialog(Context context,OnAddTracker addTracker) {

        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.dialog_add_tracker, null);
        // mContext is assigned before this call because initView reads string resources through
        // it.
        initView(view);
        this.addTracker=addTracker;
        dialog = new MaterialAlertDialogBuilder(mContext)
                .setTitle(mContext.getString(R.string.add_new_tracker))
                .setView(view)
                .setCancelable(true)
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Back is consumed here so the keyboard is hidden before the dialog
                        // closes; returning true skips the default cancel handling.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            KeyBoardUtil.hideKeyboard((Activity) context);
                            dialog.dismiss();
                            return true;
                        }
                        return false;
                    }
                })
                .create();

        // Fonts and right-to-left direction are applied to the whole window decor, which covers
        // the builder's title as well as the inflated view.
        FontUtils.overrideFonts(context, dialog.getWindow().getDecorView(), FontUtils.TYPE_NORMAL, false);
        dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        dialog.getWindow().getDecorView().setTextDirection(View.TEXT_DIRECTION_RTL);
        butCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRequestInProgress==false) {
                    KeyBoardUtil.hideKeyboard((Activity) context);
                    dialog.dismiss();
                }
            }
        });
        butOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validate runs only when no request is pending, and it marks each failing field
                // itself, so nothing else is shown here on failure.
                if (isRequestInProgress==false&&validate()) {
                    KeyBoardUtil.hideKeyboard((Activity) mContext);
                    send();
                }
            }
        });

        // The dialog is already visible when the constructor returns; show() only displays it
        // again.
        dialog.show();


        butQrcodeScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, R.string.alarm_scan_qrcode, Toast.LENGTH_LONG).show();
                QrCode.Scan((Activity) mContext);
            }
        });

    }
    private void initView(View view) {
        edSerialNumber=view.findViewById(R.id.ed_serial_number);
        edSetupCode=view.findViewById(R.id.ed_setup_code);
        edTitle=view.findViewById(R.id.ed_title);
        edMobile=view.findViewById(R.id.ed_mobile);
        loadProgress=view.findViewById(R.id.linlaHeaderProgress);
        butQrcodeScan=view.findViewById(R.id.qrscan);
        edMobile.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Done on the mobile field submits the same way as OK but does not hide the
                // keyboard first. Returning false leaves the action unconsumed.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (isRequestInProgress==false&&validate()) {
                        send();
                    }
                }
                return false;
            }
        });



        butOk = view.findViewById(R.id.button_ok);
        butOk.setText(mContext.getString(R.string.create_tracker));



        butCancel = view.findViewById(R.id.button_cancel);
        butCancel.setText(mContext.getString(R.string.cancel));
    }

    private void createRequestData()
    {
        // The serial number goes through tryParse, so non-numeric text would become 0, but
        // validate has already rejected that case before send calls this.
        trackerAddRequest=new TrackerAddRequest();
        trackerAddRequest.Title=edTitle.getText().toString();
        trackerAddRequest.SerialNumber=tryParse(edSerialNumber.getText().toString());
        trackerAddRequest.SetupCode=edSetupCode.getText().toString();
        trackerAddRequest.Mobile=edMobile.getText().toString();
        trackerAddRequest.Password="123456";
    }


    /**
     * Builds the local copy that TrackerService stores after a successful add. The id comes from
     * the server reply, and the title and mobile come from the inputs. Fields the dialog does not
     * collect are set to 0 or empty strings, including an empty Position, so none of them is null.
     */
    private Tracker createTracker(int trackerId)
    {
        Tracker item=new Tracker();
        item.TrackerId=trackerId;
        item.Title=edTitle.getText().toString();
        item.Mobile=edMobile.getText().toString();
        item.ModelId=0;
        item.CompanyName="";
        item.DriverName="";
        item.LastUpdate="";
        item.ModelName="";
        item.StoreName="";
        Position position=new Position();
        position.LastUpdate="";
        item.CompanyLogo="";
        item.Position=position;
        item.Password="123456";
        return item;
    }


    /**
     * Returns 0 instead of throwing for any text Long.parseLong rejects: "12345" gives 12345,
     * while "", "12a" or a value past Long.MAX_VALUE give 0.
     */
    public static long tryParse(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    private boolean validate() {
        // Every check runs even after one fails, so each invalid field gets its error at once, and
        // passing fields have their old error cleared.
        boolean valid = true;


        String title = edTitle.getText().toString();
        long serialNumber = tryParse(edSerialNumber.getText().toString());
        String setupCode = edSetupCode.getText().toString();
        String mobile = edMobile.getText().toString();

        // A title needs at least 3 characters: "ab" fails and "abc" passes.
        if (title.isEmpty() || title.length() < 3) {
            edTitle.setError(mContext.getString(R.string.error_title));
            valid = false;
        } else {
            edTitle.setError(null);
        }

        // The serial number must be at least 9999, so 9998 fails. Unparsable text, read as 0 by
        // tryParse, also fails.
        if (serialNumber < 9999) {
            edSerialNumber.setError(mContext.getString(R.string.error_serial_number));
            valid = false;
        } else {
            edSerialNumber.setError(null);
        }
        // The setup code needs at least 5 characters.
        if (setupCode.isEmpty() || setupCode.length() < 5) {
            edSetupCode.setError(mContext.getString(R.string.error_serial_number));
            valid = false;
        } else {
            edSetupCode.setError(null);
        }
        // The mobile number is optional: empty text passes, and only non-empty text is checked by
        // DataUtil.isValidMobileNumber.
        if (!mobile.isEmpty()) {
            if (!DataUtil.isValidMobileNumber(mobile)) {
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

    private void send() {
        createRequestData();
        // The progress view and the flag are set before enqueueing, so the guards in the listeners
        // take effect immediately.
        loadProgress.setVisibility(View.VISIBLE);
        view.setEnabled(false);
        isRequestInProgress=true;
        TrackerApi trackerApi = ServiceGenerator.createService(TrackerApi.class,mContext);
        Call<TrackerAddResponse> call = trackerApi.add(trackerAddRequest);
        // Retrofit delivers these callbacks on the Android main thread, so they can update the
        // views directly.
        call.enqueue(new Callback<TrackerAddResponse>() {
            @Override
            public void onResponse(Call<TrackerAddResponse> call, Response<TrackerAddResponse> response) {
                isRequestInProgress=false;
                loadProgress.setVisibility(View.GONE);
                // A null body, as with an unsuccessful HTTP response, only hides the progress view
                // and leaves the dialog open.
                TrackerAddResponse body = response.body();
                if (body!=null)
                {
                    KeyBoardUtil.hideKeyboard((Activity) mContext);
                    // Status 1 is the only branch that stores the tracker and calls addTracker.
                    // Statuses -1, -2 and -3 dismiss with a message, and any other status leaves
                    // the dialog open without a message.
                    if (body.Status==1)
                    {
                        // The tracker is stored locally with the server-assigned TrackerId before
                        // the caller is notified.
                        TrackerService.getInstance(mContext).addTracker(createTracker(body.TrackerId));
                        dialog.dismiss();
                        addTracker.add(true);
                        Toast.makeText(mContext,"ردیاب با موفقیت ثبت شد",Toast.LENGTH_LONG).show();
                    }
                    else if (body.Status==-1)
                    {
                        dialog.dismiss();
                        Toast.makeText(mContext,"اطلاعات ارسالی اشتباه است",Toast.LENGTH_LONG).show();
                    }
                    else if (body.Status==-2)
                    {
                        dialog.dismiss();
                        Toast.makeText(mContext,"ردیابی با اطاعات وارد شده پیدا نشد",Toast.LENGTH_LONG).show();
                    }
                    else if (body.Status==-3)
                    {
                        dialog.dismiss();
                        Toast.makeText(mContext,"ردیاب ادمین دیگری دارد",Toast.LENGTH_LONG).show();
                    }

                }
            }
            @Override
            public void onFailure(Call<TrackerAddResponse> call, Throwable t) {
                // On a network or conversion failure the dialog stays open with its inputs, so the
                // user can retry.
                isRequestInProgress=false;
                loadProgress.setVisibility(View.GONE);
                Toast.makeText(mContext,"خطا در ارسال",Toast.LENGTH_LONG).show();
            }
        });

    }

    public void show() {
        dialog.show();
    }

    /**
     * In this class add is only called with true, after the server reports status 1.
     */
    public interface OnAddTracker
    {
        void add(boolean isAdded);

    }


}
