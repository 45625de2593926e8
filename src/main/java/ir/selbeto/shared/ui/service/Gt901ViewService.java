/*
 * Builds a control panel for one tracker from an inflated layout of buttons and two seek bars, and
 * turns each button tap into a short dialog flow that ends in a call into Gt901SmsService. A tap
 * reaches the shared ClickListener, which checks the SEND_SMS permission and then picks a dialog
 * by button id: a plain confirmation, a password check, a phone-number entry followed by a
 * confirmation, or an alarm-mode choice. The positive button of that dialog passes the same id to
 * sendSms, which maps it to one service call with the activity, the SmsManager and the current
 * tracker. The activity, SmsManager, tracker and seek bars are shared through fields. The
 * constructor builds everything, and callers place the panel on screen through getView.
 */
package ir.selbeto.shared.ui.service;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import ir.selbeto.shared.R;
import ir.selbeto.trackerservices.alarm.Gt901SmsService;
import ir.selbeto.trackerservices.model.Tracker;
import ir.selbeto.trackerservices.utils.FontUtils;
import ir.selbeto.trackerservices.utils.ValidationUtil;

import java.lang.ref.WeakReference;

/**
 * One instance owns one inflated panel. It reaches its activity only through a weak reference, so
 * every dialog method first checks that the activity still exists and does nothing if it has been
 * collected.
 */
public class Gt901ViewService {

    private static final String TAG = Gt901ViewService.class.getSimpleName();
    /**
     * Lets the panel avoid keeping a finished activity alive. Each entry point calls get() again
     * at the moment it runs instead of caching the activity.
     */
    private WeakReference<Activity> weakActivity;
    /**
     * Taken from SmsManager.getDefault() in the constructor. Both the click listener and sendSms
     * skip all work while this is null, so a null here disables every button except by leaving the
     * taps silent.
     */
    private SmsManager smsManager;
    private AlertDialog mobileInputDialog;

    /**
     * The two seek bars are read only when a send is confirmed. Over-speed uses speedSeekBar and
     * vibration uses vibrateSeekBar, so the value sent is the position at confirmation time, not
     * at tap time.
     */
    private SeekBar speedSeekBar;
    private SeekBar vibrateSeekBar;
    /**
     * Mirror the seek bar positions as plain numbers. They are updated only by the change
     * listeners set in the constructor.
     */
    private TextView tvSpeedValue;
    private TextView tvVibrateValue;
    private Button buttonConfig;
    private Button buttonAllarm;
    private Button buttonFindLocation;
    private Button buttonDeactivateCarPowerOff;
    private Button buttonActivateCarPowerOff;
    private Button buttonAllarmDoorOn;
    private Button buttonAllarmDoorOff;
    private Button buttonDefineAdmin;
    private Button buttonRemoveAdmin;
    private Button buttonDefineCenternum;
    private Button buttonRemoveCenternum;
    private Button buttonActivateOverSpeed;
    private Button buttonDeactivateOverSpeed;
    private Button buttonActivateVibrate;
    private Button buttonDeactivateVibrate;
    private Button buttonActivateCarVoice;
    private Button buttonAllarmCutBatteryOn;
    private Button buttonAllarmCutBatteryOff;
    private Button buttonAllarmLowBatteryOn;
    private Button buttonAllarmLowBatteryOff;
    /**
     * A single listener instance is shared by every button. It tells the buttons apart only by
     * view id, so each button needs a distinct id that matches one of its branches.
     */
    private ClickListener clickListener = new ClickListener();;
    /**
     * Root of the inflated panel. Every findViewById in initView searches this tree, and getView
     * hands the same object to the caller.
     */
    private View view = null;
    /**
     * Passed to every service call and read at send time, not when a dialog opens. A replacement
     * made through setTracker therefore also applies to dialogs that are already showing.
     */
    private Tracker tracker;

    /**
     * The order of steps matters. The view must be inflated before initView looks up the widgets,
     * and initView must run before the seek bar listeners and init touch those fields, otherwise
     * those calls hit null fields.
     */
    public Gt901ViewService(Activity activity, Tracker tracker) {
        weakActivity = new WeakReference<>(activity);
        if (view == null) {
            // Inflated with no parent, so the caller has to attach the returned view itself. The
            // root's layout attributes are not resolved against a container until that happens.
            view = activity.getLayoutInflater().inflate(R.layout.item_gt901, null) ;
        }
        // Fonts are applied to the whole panel tree once, before any widget is looked up or shown.
        FontUtils.overrideFonts(activity, view, FontUtils.TYPE_NORMAL,false);
        this.tracker = tracker;
        initView();
        // The default manager targets the default subscription. It is created after initView, but
        // before init attaches the click listener, so no tap can run while it is unset.
        smsManager = SmsManager.getDefault();

        LayoutInflater inflater = (LayoutInflater)  activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View theInflatedView = inflater.inflate(R.layout.dialog_input_phone, null);
        FontUtils.overrideFonts(activity, theInflatedView, FontUtils.TYPE_NORMAL,false);
        mobileInputDialog = new MaterialAlertDialogBuilder(activity)
                .setTitle(activity.getString(R.string.input_mobile))
                .setView(theInflatedView)
                .setPositiveButton("تایید", (dialogInterface, i) -> {
                }).setCancelable(true).setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialogInterface.dismiss();
                            return true;
                        }
                        return false;
                    }
                }).create();
        FontUtils.overrideFonts(activity,mobileInputDialog.getWindow().getDecorView(), FontUtils.TYPE_NORMAL , false);
        mobileInputDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        mobileInputDialog.getWindow().getDecorView().setTextDirection(View.TEXT_DIRECTION_RTL);
        // Copies the progress into the text view on every change, whether it comes from a drag or
        // from code, since fromUser is not checked. Until the first change, the text view keeps
        // whatever the layout gives it.
        speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvSpeedValue.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Same mirroring for the vibration seek bar, into tvVibrateValue.
        vibrateSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvVibrateValue.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Listeners are attached last, after the SmsManager and all widgets exist, so a tap can
        // never reach sendSms with unset fields.
        init();
    }

    /**
     * Each id must exist in the panel layout. A missing id leaves its field null, and init would
     * then fail on that button.
     */
    private void initView(){
        speedSeekBar = view.findViewById(R.id.seekbar_speed);
        vibrateSeekBar = view.findViewById(R.id.seekbar_vibrate);
        tvSpeedValue = view.findViewById(R.id.tv_seekbar_speed_value);
        tvVibrateValue = view.findViewById(R.id.tv_seekbar_vibrate_value);

        buttonConfig = view.findViewById(R.id.button_config_tracker );
        buttonAllarm = view.findViewById(R.id.button_alarm);
        buttonFindLocation = view.findViewById(R.id.button_find_location);
        buttonDeactivateCarPowerOff = view.findViewById(R.id.button_deactivate_power_off);
        buttonActivateCarPowerOff = view.findViewById(R.id.button_activate_power_off);
        buttonAllarmDoorOn = view.findViewById(R.id.button_door_alram_on);
        buttonAllarmDoorOff = view.findViewById(R.id.button_door_alram_off);
        buttonDefineAdmin = view.findViewById(R.id.button_define_admin);
        buttonRemoveAdmin = view.findViewById(R.id.button_remove_admin);
        buttonDefineCenternum = view.findViewById(R.id.button_define_centernum);
        buttonRemoveCenternum = view.findViewById(R.id.button_remove_centernum);
        buttonActivateOverSpeed = view.findViewById(R.id.button_activate_over_speed);
        buttonDeactivateOverSpeed = view.findViewById(R.id.button_deactivate_over_speed);
        buttonActivateVibrate = view.findViewById(R.id.button_activate_vibrate);
        buttonDeactivateVibrate = view.findViewById(R.id.button_deactivate_vibrate);
        buttonActivateCarVoice = view.findViewById(R.id.button_activate_car_voice);
        buttonAllarmCutBatteryOn = view.findViewById(R.id.button_cut_battery_on);
        buttonAllarmCutBatteryOff = view.findViewById(R.id.button_cut_battery_off);
        buttonAllarmLowBatteryOn = view.findViewById(R.id.button_low_battery_on);
        buttonAllarmLowBatteryOff = view.findViewById(R.id.button_low_battery_off);
    }
    /**
     * All twenty buttons share one listener. Adding a button means adding a line here, a branch in
     * ClickListener and, if it sends a message, a branch in sendSms.
     */
    private void init() {
        buttonConfig.setOnClickListener(clickListener);
        buttonAllarm.setOnClickListener(clickListener);
        buttonFindLocation.setOnClickListener(clickListener);
        buttonDeactivateCarPowerOff.setOnClickListener(clickListener);
        buttonActivateCarPowerOff.setOnClickListener(clickListener);
        buttonAllarmDoorOn.setOnClickListener(clickListener);
        buttonAllarmDoorOff.setOnClickListener(clickListener);
        buttonDefineAdmin.setOnClickListener(clickListener);
        buttonRemoveAdmin.setOnClickListener(clickListener);
        buttonDefineCenternum.setOnClickListener(clickListener);
        buttonRemoveCenternum.setOnClickListener(clickListener);
        buttonActivateOverSpeed.setOnClickListener(clickListener);
        buttonDeactivateOverSpeed.setOnClickListener(clickListener);
        buttonActivateVibrate.setOnClickListener(clickListener);
        buttonDeactivateVibrate.setOnClickListener(clickListener);
        buttonActivateCarVoice.setOnClickListener(clickListener);
        buttonAllarmCutBatteryOn.setOnClickListener(clickListener);
        buttonAllarmCutBatteryOff.setOnClickListener(clickListener);
        buttonAllarmLowBatteryOn.setOnClickListener(clickListener);;
        buttonAllarmLowBatteryOff .setOnClickListener(clickListener);
    }

    /**
     * Only swaps the field. Nothing is resent and the panel is not redrawn; later sends simply use
     * the new tracker.
     */
    public void setTracker(Tracker tracker){
        this.tracker = tracker;
    }

    /**
     * Returns the same view instance for the life of this object, built once in the constructor.
     */
    public View getView(){
        return this.view;
    }

    /**
     * Plain two-button confirmation used by most buttons. Pressing send calls sendSms(id) with no
     * phone number, cancel does nothing, and nothing is shown if the activity is gone.
     */
    public void showConfirmDialog(String title, String message, int id){
        Activity activity = weakActivity.get();
        if(activity != null){

            AlertDialog confirmDialog = new MaterialAlertDialogBuilder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setNegativeButton("انصراف", (dialogInterface, i) -> {
                    })
                    .setPositiveButton("ارسال", (dialogInterface, i) -> {
                        // The id is captured from the caller, so this dialog always sends the
                        // action of the button that opened it.
                        sendSms(id);
                    }).setCancelable(true).setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                            // Consumes the back key and closes the dialog itself. Every dialog in
                            // this class uses the same handler, so back never reaches the activity
                            // while a dialog is up.
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                dialogInterface.dismiss();
                                return true;
                            }
                            return false;
                        }
                    }).create();
            // getWindow() is available once create() has returned, so fonts and right-to-left
            // direction are set on the decor view before show() displays it.
            FontUtils.overrideFonts(activity,confirmDialog.getWindow().getDecorView(), FontUtils.TYPE_NORMAL ,false);
            confirmDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            confirmDialog.getWindow().getDecorView().setTextDirection(View.TEXT_DIRECTION_RTL);
            confirmDialog .show();
        }
    }

    /**
     * The message argument is the phone number entered in the previous dialog. It is shown as the
     * dialog text and also passed to sendSms as phoneNumber, so the number the user confirms is
     * exactly the one sent.
     */
    public void showInputConfirmDialog(String message, int id) {
        Activity activity = weakActivity.get();
        if (activity != null) {
            AlertDialog confirmDialog = new MaterialAlertDialogBuilder(activity)
                    .setTitle("تائید شماره موبایل")
                    .setMessage(message)
                    .setNegativeButton("انصراف", (dialogInterface, i) -> {
                    })
                    .setPositiveButton("ارسال", (dialogInterface, i) -> {
                        // Uses the two-argument overload so the confirmed number reaches
                        // defineAdmin, defineOwner or removeOwner.
                        sendSms(id, message);
                    }).setCancelable(true).setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                dialogInterface.dismiss();
                                return true;
                            }
                            return false;
                        }
                    }).create();
            FontUtils.overrideFonts(activity, confirmDialog.getWindow().getDecorView(), FontUtils.TYPE_NORMAL, false);
            confirmDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            confirmDialog.getWindow().getDecorView().setTextDirection(View.TEXT_DIRECTION_RTL);
            confirmDialog.show();
        }
    }
    /**
     * Phone entry used for the two centernum buttons. The typed text goes on to
     * showInputConfirmDialog as it stands, without the ValidationUtil check that
     * showInputNumberDialog applies.
     */
    public void showInputDialog(String title, String message, int id) {
        Activity activity = weakActivity.get();
        if (activity != null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View theInflatedView = inflater.inflate(R.layout.dialog_input_phone, null);
            FontUtils.overrideFonts(activity, theInflatedView, FontUtils.TYPE_NORMAL, false);
            // The field is captured by the lambda and read when the button is pressed, so it
            // reflects the final typed text.
            EditText edPhone = theInflatedView.findViewById(R.id.ed_phone);

            AlertDialog inputDialog = new MaterialAlertDialogBuilder(activity)
                    .setTitle(title)
                    .setView(theInflatedView)
                    .setPositiveButton("تایید", (dialogInterface, i) -> {
                        showInputConfirmDialog(edPhone.getText().toString(), id);
                    }).setCancelable(true).setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                dialogInterface.dismiss();
                                return true;
                            }
                            return false;
                        }
                    }).create();
            FontUtils.overrideFonts(activity, inputDialog.getWindow().getDecorView(), FontUtils.TYPE_NORMAL, false);
            inputDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            inputDialog.getWindow().getDecorView().setTextDirection(View.TEXT_DIRECTION_RTL);
            inputDialog.show();
        }
    }
    /**
     * Phone entry with validation, used for defining the admin. Invalid input keeps the dialog
     * open with an error on the field instead of closing it.
     */
    public void showInputNumberDialog(String title, String message, int id) {
        Activity activity = weakActivity.get();
        if (activity != null) {
            LayoutInflater layoutInflater = activity.getLayoutInflater();
            View dialogView = layoutInflater.inflate(R.layout.dialog_input_phone, null);
            EditText edPhone = dialogView.findViewById(R.id.ed_phone);

            FontUtils.overrideFonts(activity, dialogView, FontUtils.TYPE_LIGHT, false);
            AlertDialog alertDialog = new MaterialAlertDialogBuilder(activity)
                    .setTitle(title)
                    .setView(dialogView)
                    .setNegativeButton(activity.getString(R.string.back), (dialogInterface, i) -> {
                    })
                    .setPositiveButton(activity.getString(R.string.send), null)
                    .setCancelable(true)
                    .setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                dialogInterface.dismiss();
                                return true;
                            }
                            return false;
                        }
                    })
                    .create();

            // getButton returns the button only after the dialog has been shown, which is why the
            // handler is attached in the show listener and not before show().
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    Button positiveButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Accepts the input only if it is non-empty and
                            // ValidationUtil.isValidMobileNumber accepts it. On success the error
                            // is cleared, the confirmation dialog opens, and this dialog is
                            // closed. Otherwise an error is set on the field and the dialog stays
                            // open for correction.
                            if (!edPhone.getText().toString().isEmpty() && ValidationUtil.isValidMobileNumber(edPhone.getText().toString())) {
                                edPhone.setError(null);
                                String phone = edPhone.getText().toString();
                                if (!phone.isEmpty()) {

                                    showInputConfirmDialog(phone, id);
                                    // Closing has to be done by hand, since replacing the button
                                    // listener bypassed the automatic dismiss.
                                    dialog.dismiss();
                                }
                            } else {
                                edPhone.setError("شماره تلفن صحیح نمی باشد");
                            }
                        }
                    });
                }
            });
            FontUtils.overrideFonts(activity, alertDialog.getWindow().getDecorView(), FontUtils.TYPE_NORMAL, false);
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            alertDialog.getWindow().getDecorView().setTextDirection(View.TEXT_DIRECTION_RTL);
            alertDialog.show();
        }
    }
    /**
     * Alarm mode is chosen and sent here directly, not through sendSms, whose button_alarm branch
     * is empty. Each of the three radio buttons maps to its own service call.
     */
    public void showAlarmDialog(){
        Activity activity = weakActivity.get();
        if(activity != null){
            LayoutInflater layoutInflater = activity.getLayoutInflater();
            View dialogView = layoutInflater.inflate(R.layout.dialog_gt901_alarm, null);
            RadioButton radioDisable = dialogView.findViewById(R.id.radio_alarm_disable);
            RadioButton radioSms = dialogView.findViewById(R.id.radio_alarm_sms);
            RadioButton radioCall = dialogView.findViewById(R.id.radio_alarm_call);
            RadioGroup radiogroup = dialogView.findViewById(R.id.radio_group);
            // Clears any selection so no mode is preselected. If send is pressed with nothing
            // checked, no call is made and the dialog just closes.
            radiogroup.clearCheck();
            FontUtils.overrideFonts(activity, dialogView,FontUtils.TYPE_LIGHT,false);
            AlertDialog alertDialog = new MaterialAlertDialogBuilder(activity)
                    .setTitle("مدیریت هشدار")
                    .setView(dialogView)
                    .setNegativeButton(activity.getString(R.string.back), (dialogInterface, i) -> {

                    })
                    .setPositiveButton(activity.getString(R.string.send), (dialogInterface, i) -> {
                        // The radio buttons are checked in a fixed order, and only the first
                        // checked one sends. Inside one group only one can be checked at a time,
                        // so in practice that is the only checked one.
                        if (radioDisable.isChecked()) {
                            Gt901SmsService.sendAlarmDisable(activity, smsManager, tracker);
                        } else if (radioSms.isChecked()) {
                            Gt901SmsService.SendAlarmAsSMS(activity, smsManager, tracker);
                        } else if (radioCall.isChecked()) {
                            Gt901SmsService.sendAlarmAsCall(activity, smsManager, tracker);
                        }
                        dialogInterface.dismiss();
                    }).setCancelable(true).setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                dialogInterface.dismiss();
                                return true;
                            }
                            return false;
                        }
                    }).create();

            FontUtils.overrideFonts(activity,alertDialog.getWindow().getDecorView(), FontUtils.TYPE_NORMAL,false);
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            alertDialog.getWindow().getDecorView().setTextDirection(View.TEXT_DIRECTION_RTL);
            alertDialog.show();
        }
    }
    /**
     * Gate for cutting the car's power. A toast first shows the expected password. The positive
     * button compares the typed text to a fixed literal, ignoring case, and sends only on a match.
     * Because the handler is set through the builder, the dialog closes either way, so a wrong
     * entry means tapping the button again.
     */
    public void showSecurityConfirmDialog(String title, String message, int id){
        Activity activity = weakActivity.get();
        if(activity != null){
            Toast.makeText(activity, "رمز عبور پیش فرض 123456 می باشد", Toast.LENGTH_LONG).show();
            LayoutInflater inflater = (LayoutInflater)  activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View theInflatedView = inflater.inflate(R.layout.dialog_input_password, null);
            FontUtils.overrideFonts(activity, theInflatedView, FontUtils.TYPE_NORMAL, false);
            EditText edPassword = theInflatedView.findViewById(R.id.ed_password);
            AlertDialog passwordDialog = new MaterialAlertDialogBuilder(activity)
                    .setTitle(title)
                    .setView(theInflatedView)
                    .setMessage(message)
                    .setNegativeButton("لغو", (dialogInterface, i) -> {
                    })
                    .setPositiveButton("تایید", (dialogInterface, i) -> {
                        // On a match, the id goes to sendSms with no phone number, which for this
                        // flow calls activateCarPowerOff.
                        if (edPassword.getText().toString().equalsIgnoreCase("123456")) {
                            sendSms(id);

                        } else {
                            // A mismatch sends nothing, and the toast repeats the expected
                            // password.
                            Toast.makeText(activity, "رمز عبور وارد شده صحیح نمی باشد. رمز عبور پیش فرض 123456 می باشد", Toast.LENGTH_LONG).show();
                        }
                    }).setCancelable(true).setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                dialogInterface.dismiss();
                                return true;
                            }
                            return false;
                        }
                    }).create();
            FontUtils.overrideFonts(activity,passwordDialog.getWindow().getDecorView(),FontUtils.TYPE_NORMAL ,false);
            passwordDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            passwordDialog.getWindow().getDecorView().setTextDirection(View.TEXT_DIRECTION_RTL);
            passwordDialog .show();
        }
    }

    /**
     * Central map from button id to service call. An unknown id, or a null SmsManager, sends
     * nothing. Only the define-admin and both centernum ids use phoneNumber, and only the
     * over-speed and vibration activations add a seek bar value.
     */
    private void sendSms(int id,String phoneNumber){
        if(smsManager!= null){
            // The activity is read again from the weak reference at send time, since the dialog
            // may have outlived the moment the tap happened.
            Activity activity = weakActivity.get();
            if(id == R.id.button_config_tracker){
                Gt901SmsService.configTracker(activity, smsManager, tracker);
            }else if(id == R.id.button_alarm){
              // alarm mode is sent from showAlarmDialog
            }else if(id == R.id.button_find_location){
                Gt901SmsService.getCarLocation(activity, smsManager, tracker);
            }else if(id == R.id.button_activate_power_off){
                Gt901SmsService.activateCarPowerOff(activity, smsManager, tracker);
            }else if(id == R.id.button_deactivate_power_off){
                Gt901SmsService.deactivateCarPowerOff(activity, smsManager, tracker);
            }else if(id == R.id.button_door_alram_on){
                Gt901SmsService.activateDoor(activity, smsManager, tracker);
            } else if(id == R.id.button_door_alram_off){
                Gt901SmsService.deactivateDoor(activity,smsManager, tracker);
            } else if(id == R.id.button_define_admin){
                Gt901SmsService.defineAdmin(activity, smsManager, tracker, phoneNumber);
            }else if(id == R.id.button_remove_admin){
                Gt901SmsService.removeAdmin(activity, smsManager, tracker);
            }else if(id == R.id.button_define_centernum){
                Gt901SmsService.defineOwner(activity, smsManager, tracker, phoneNumber);
            }else if(id == R.id.button_remove_centernum){
                // Unlike removeAdmin, removing the centernum carries the number the user typed and
                // confirmed.
                Gt901SmsService.removeOwner(activity, smsManager, tracker, phoneNumber);
            }else if(id == R.id.button_activate_over_speed){
                // The seek bar position is read at this moment. For example, a bar left at 80
                // sends 80, whatever the seek bar's range is in the layout.
                Gt901SmsService.activateCarOverSpeed(activity, smsManager, tracker, speedSeekBar.getProgress());
            } else if(id == R.id.button_deactivate_over_speed){
                Gt901SmsService.deactivateCarOverSpeed(activity, smsManager, tracker);
            } else if(id == R.id.button_activate_vibrate){
                // The same pattern applies to the vibration level, taken from vibrateSeekBar at
                // confirmation time.
                Gt901SmsService.activateCarVibration(activity, smsManager, tracker, vibrateSeekBar.getProgress());
            } else if(id == R.id.button_deactivate_vibrate){
                Gt901SmsService.deactivateCarVibration(activity, smsManager, tracker);
            } else if(id == R.id.button_activate_car_voice){
                Gt901SmsService.activateCarVoice(activity, smsManager, tracker);
            }else if(id == R.id.button_cut_battery_on){
                Gt901SmsService.activateCutBattery(activity, smsManager, tracker);
            }else if(id == R.id.button_cut_battery_off){
                Gt901SmsService.deactivateCutBattery(activity, smsManager, tracker);
            }else if(id == R.id.button_low_battery_on){
                Gt901SmsService.activateLowBattery(activity, smsManager, tracker);
            }else if(id == R.id.button_low_battery_off){
                Gt901SmsService.deactivateLowBattery(activity, smsManager, tracker);
            }
        }
    }
    /**
     * Used for every action that needs no phone number. It passes null, which only the three
     * number-taking branches would read.
     */
    private void sendSms(int id){
        sendSms(id,null);
    }

    /**
     * Runs every tap through three gates: a non-null SmsManager, a live activity and a granted
     * SEND_SMS permission. Only then does it open the dialog chosen for that button id.
     */
    private class ClickListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            if(smsManager!= null){
                Activity activity = weakActivity.get();
                int id = view.getId();
                if(activity != null){
                    // Without the permission, the tap only triggers a request with code 102 and is
                    // then dropped. It is not replayed after the user grants it, so the user has
                    // to tap again. This gate also covers the dialer button, even though it sends
                    // no SMS.
                    if (ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(activity, new String[] {android.Manifest.permission.SEND_SMS},102);
                    }else {
                        if(id == R.id.button_config_tracker){
                            // Each branch passes the button's own id on to the dialog, so the
                            // dialog's send step can find the matching action in sendSms.
                            showConfirmDialog(activity.getString(R.string.send_alarm),"راه اندازی دستگاه", R.id.button_config_tracker );
                        }else if(id == R.id.button_alarm){
                            // The alarm button opens the mode chooser, which calls the service
                            // itself.
                            showAlarmDialog();
                        }else if(id == R.id.button_find_location){
                            showConfirmDialog(activity.getString(R.string.send_alarm),"دریافت موقعیت کنونی خودرو (آفلاین)", R.id.button_find_location );
                        }else if(id == R.id.button_activate_power_off){
                            // Power-off is the only action behind the password dialog. Power-on
                            // below uses a plain confirmation.
                            showSecurityConfirmDialog(activity.getString(R.string.send_alarm),"آیا برای خاموش کردن خودرو خود مطمئن هستید؟", id);
                        }else if(id == R.id.button_deactivate_power_off){
                            showConfirmDialog(activity.getString(R.string.send_alarm),"سوئیچ مخفی و خاموش کردن خودرو (آژیر)", R.id.button_deactivate_power_off);
                        }else if(id == R.id.button_door_alram_on){
                            showConfirmDialog(activity.getString(R.string.send_alarm),"هشدار سرقت ", R.id.button_door_alram_on);
                        } else if(id == R.id.button_door_alram_off){
                            showConfirmDialog(activity.getString(R.string.send_alarm),"هشدار سرقت ", R.id.button_door_alram_off);
                        } else if(id == R.id.button_define_admin){
                            // Defining the admin goes through the validated number entry, then a
                            // confirmation, then defineAdmin with that number.
                            showInputNumberDialog(activity.getString(R.string.send_alarm)," مدیر", R.id.button_define_admin);
                        }else if(id == R.id.button_remove_admin){
                            // Removing the admin asks only for confirmation and sends no number.
                            showConfirmDialog(activity.getString(R.string.send_alarm)," مدیر", R.id.button_remove_admin);
                        }else if(id == R.id.button_define_centernum){
                            // Both centernum actions go through the unvalidated entry dialog, then
                            // a confirmation showing the typed number.
                            showInputDialog(activity.getString(R.string.send_alarm),activity.getString(R.string.define_tracker_owner), R.id.button_define_centernum);
                        }else if(id == R.id.button_remove_centernum){
                            showInputDialog(activity.getString(R.string.send_alarm)," حذف کاربر ( ادمین) ", R.id.button_remove_centernum);
                        }else if(id == R.id.button_activate_over_speed){
                            showConfirmDialog(activity.getString(R.string.send_alarm),"هشدار سرعت غیر مجاز", R.id.button_activate_over_speed);
                        } else if(id == R.id.button_deactivate_over_speed){
                            showConfirmDialog(activity.getString(R.string.send_alarm),"هشدار سرعت غیر مجاز", R.id.button_deactivate_over_speed);
                        } else if(id == R.id.button_activate_vibrate){
                            showConfirmDialog(activity.getString(R.string.send_alarm),"هشدار لرزش", R.id.button_activate_vibrate);
                        } else if(id == R.id.button_deactivate_vibrate){
                            showConfirmDialog(activity.getString(R.string.send_alarm),"هشدار لرزش", R.id.button_deactivate_vibrate);
                        } else if(id == R.id.button_activate_car_voice){
                            // This branch sends no SMS. It opens the dialer with the tracker's own
                            // number through ACTION_DIAL, which needs no call permission. With no
                            // tracker or no number set, only a toast is shown.
                            if(tracker != null && !TextUtils.isEmpty(tracker.Mobile)) {
                                // ACTION_DIAL only fills in the dialer and does not place the
                                // call, so the user still has to press call there.
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                intent.setData(Uri.parse("tel:" + tracker.Mobile));
                                try {
                                    activity.startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    Toast.makeText(activity, activity.getString(R.string.error_call), Toast.LENGTH_SHORT).show();
                                }
                            }else {
                                Toast.makeText(activity, "لطفا شماره ردیاب را تنطیم نمایید", Toast.LENGTH_SHORT).show();
                            }
                        }else if(id == R.id.button_cut_battery_on){
                            // Each remaining on/off pair shares one message and differs only in
                            // the id passed, so the id alone decides whether sendSms activates or
                            // deactivates.
                            showConfirmDialog(activity.getString(R.string.send_alarm),"سرقت باتری", R.id.button_cut_battery_on);
                        }else if(id == R.id.button_cut_battery_off){
                            showConfirmDialog(activity.getString(R.string.send_alarm),"سرقت باتری", R.id.button_cut_battery_off);
                        }else if(id == R.id.button_low_battery_on ){
                            showConfirmDialog(activity.getString(R.string.send_alarm),"ضعیف شدن باتری", R.id.button_low_battery_on );
                        }else if(id == R.id.button_low_battery_off ){
                            showConfirmDialog(activity.getString(R.string.send_alarm),"ضعیف شدن باتری", R.id.button_low_battery_off);
                        }
                    }
                }
            }
        }
    }
}
