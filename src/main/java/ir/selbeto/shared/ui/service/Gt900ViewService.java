/*
 * Builds a panel of tracker-control buttons and turns each press into a dialog that ends in an SMS
 * command sent through static helper calls. The constructor inflates the panel, binds its widgets,
 * links the two seek bars to their value labels and then gives every button one shared click
 * listener. That listener requires an SMS manager, a live Activity and the SEND_SMS permission,
 * and then picks a dialog by view id. For most buttons the dialog's positive button passes the
 * same id on to sendSms, which maps it to one helper call; the alarm and center-number dialogs
 * send on their own. The Activity is held only through a weak reference, so each dialog method and
 * the listener first check that it is still there, while the tracker, SMS manager and seek-bar
 * positions are shared state read when a command is sent.
 */
package ir.selbeto.shared.ui.service;

import android.Manifest;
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
import ir.selbeto.trackerservices.alarm.Gt900SmsService;
import ir.selbeto.trackerservices.model.Tracker;
import ir.selbeto.trackerservices.utils.FontUtils;
import ir.selbeto.trackerservices.utils.ValidationUtil;

import java.lang.ref.WeakReference;

/**
 * One instance owns one inflated panel. getView hands the panel to the host, and setTracker
 * changes the target of later sends without rebuilding any widget.
 */
public class Gt900ViewService {
    private static final String TAG = "Gt900ViewService";
    /**
     * Held weakly so this object does not by itself keep the Activity reachable; every reader has
     * to cope with get() returning null.
     */
    private WeakReference<Activity> weakActivity;
    /**
     * Root of the panel inflated in the constructor. Every widget field below is looked up inside
     * it, so it must exist before initView runs.
     */
    private View view;
    /**
     * Both bars are read only at send time. The over-speed and vibration commands take
     * getProgress() when the confirm dialog's send button is pressed, not when the dialog opens.
     */
    private SeekBar vibrateSeekBar;
    private SeekBar speedSeekBar;
    /**
     * These labels only mirror the bars' progress through the listeners set in the constructor and
     * hold no value of their own.
     */
    private TextView tvSpeedValue;
    private TextView tvVibrateValue;
    /**
     * Each of these is bound in initView and given the shared listener in init. A new button needs
     * both of those, plus a branch in ClickListener and, if it sends a command, one in sendSms.
     */
    private Button buttonConfig, buttonAllarm, buttonFindLocation, buttonDeactivateCarPowerOff, buttonActivateCarPowerOff, buttonAllarmDoorOn, buttonAllarmDoorOff, buttonDefineAdmin, buttonRemoveAdmin, buttonDefineCenternum, buttonRemoveCenternum, buttonActivateOverSpeed, buttonDeactivateOverSpeed, buttonActivateVibrate, buttonDeactivateVibrate, buttonActivateCarVoice, buttonAllarmCutBatteryOn, buttonAllarmCutBatteryOff, buttonAllarmLowBatteryOn, buttonAllarmLowBatteryOff;
    /**
     * A single instance serves every button and tells them apart by view id.
     */
    private ClickListener clickListener = new ClickListener();
    /**
     * Target of every command, read from this field at the moment of sending. Only the voice
     * branch checks it for null; the SMS helpers get it unchanged.
     */
    private Tracker tracker;
    /**
     * Set once in the constructor. While it is null, both the click listener and sendSms do
     * nothing.
     */
    private SmsManager smsManager;
    private AlertDialog mobileInputDialog;

    /**
     * Order matters here: inflate and style the panel, bind the widgets in initView, then attach
     * the seek-bar listeners and call init(). Running either of the last two before initView would
     * call methods on null fields.
     */
    public Gt900ViewService(Activity activity, Tracker tracker) {
        this.view = null;
        this.weakActivity = new WeakReference<>(activity);
        if (view == null) {
            // Inflated with no parent, so the host decides where the panel goes by taking it from
            // getView().
            view = activity.getLayoutInflater().inflate(R.layout.item_gt900, null);
        }
        // Fonts are applied to the whole inflated tree once, before any widget is bound.
        FontUtils.overrideFonts(activity, view, FontUtils.TYPE_NORMAL, false);
        this.tracker = tracker;
        initView();

        // The platform's default SmsManager, shared by every send made from this class.
        smsManager = SmsManager.getDefault();

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mobileNumberView = inflater.inflate(R.layout.dialog_input_phone, null);
        FontUtils.overrideFonts(activity, mobileNumberView, FontUtils.TYPE_NORMAL, false);

        mobileInputDialog = new MaterialAlertDialogBuilder(activity)
                .setTitle(activity.getString(R.string.input_mobile))
                .setView(mobileNumberView)
                .setPositiveButton("تایید", (dialogInterface, i) -> {

                })
                .setCancelable(true)
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Back dismisses the dialog and returns true so the key is consumed; any
                        // other key returns false and gets default handling.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.dismiss();
                            return true;
                        }
                        return false;
                    }
                }).create();

        // The window decor is only reachable after create(), so styling and the right-to-left
        // direction are applied at this point, before the dialog is shown.
        FontUtils.overrideFonts(activity, mobileInputDialog.getWindow().getDecorView(), FontUtils.TYPE_NORMAL, false);
        mobileInputDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        mobileInputDialog.getWindow().getDecorView().setTextDirection(View.TEXT_DIRECTION_RTL);

        // The label shows the raw progress. For example, dragging to 80 shows "80", and that same
        // integer is what the over-speed command later receives.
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

        // Same mirroring for vibration: progress 3 shows "3" and is passed unchanged to the
        // vibration command.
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
        // Listeners go on last, once every button field has been bound.
        init();
    }

    /**
     * Looks up each widget by id inside the panel. If an id is missing from the layout, its field
     * stays null and init() would throw when it calls setOnClickListener on it.
     */
    private void initView() {
        speedSeekBar = view.findViewById(R.id.seekbar_speed);
        vibrateSeekBar = view.findViewById(R.id.seekbar_vibrate);
        tvSpeedValue = view.findViewById(R.id.tv_seekbar_speed_value);
        tvVibrateValue = view.findViewById(R.id.tv_seekbar_vibrate_value);
        buttonConfig = view.findViewById(R.id.button_config_tracker);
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
     * Registers the one shared listener on all twenty buttons. The listener, not the buttons,
     * decides which dialog opens.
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
        buttonAllarmLowBatteryOn.setOnClickListener(clickListener);
        buttonAllarmLowBatteryOff.setOnClickListener(clickListener);

    }

    /**
     * Later sends use the new tracker, and so do dialogs that are already open, because their
     * handlers read this field when pressed rather than keeping a copy.
     */
    public void setTracker(Tracker tracker) {
        this.tracker = tracker;
    }

    /**
     * Returns the single panel built in the constructor on every call, never a new one.
     */
    public View getView() {
        return view;
    }

    /**
     * Plain yes/no dialog. Send runs the command mapped to id with no extra text, while cancel or
     * Back only close it. If the Activity has been released, nothing is shown.
     */
    public void showConfirmDialog(String title, String message, int id) {
        Activity activity = weakActivity.get();
        if (activity != null) {

            AlertDialog dialog = new MaterialAlertDialogBuilder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setNegativeButton("انصراف", (dialogInterface, i) -> {

                    })
                    .setPositiveButton("ارسال", (dialogInterface, i) -> {
                        // Runs after the user confirms, so any speed or vibration value is taken
                        // from the seek bars at this moment.
                        sendSms(id);
                    })
                    .setCancelable(true)
                    .setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                dialog.dismiss();
                                return true;
                            }
                            return false;
                        }
                    })
                    .create();
            FontUtils.overrideFonts(activity, dialog.getWindow().getDecorView(), FontUtils.TYPE_NORMAL, false);

            // Right-to-left layout and text direction match the right-to-left labels used
            // throughout these dialogs.
            dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            dialog.getWindow().getDecorView().setTextDirection(View.TEXT_DIRECTION_RTL);
            dialog.show();
        }
    }

    /**
     * Second step for commands that take a number. It shows the phone as the message and, on send,
     * passes it as extraMsg so sendSms can give it to the define-admin or remove-owner helper.
     */
    public void showInputConfirmDialog(String phone, int id) {
        Activity activity = weakActivity.get();
        if (activity != null) {
            AlertDialog dialog = new MaterialAlertDialogBuilder(activity)
                    .setTitle("تائید شماره موبایل")
                    .setMessage(phone)
                    .setNegativeButton("انصراف", (dialogInterface, i) -> {

                    })
                    .setPositiveButton("ارسال", (dialogInterface, i) -> {
                        // phone is the text captured when the previous dialog closed, and it can
                        // no longer be edited here.
                        sendSms(id, phone);
                    })
                    .setCancelable(true)
                    .setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                dialog.dismiss();
                                return true;
                            }
                            return false;
                        }
                    })
                    .create();
            FontUtils.overrideFonts(activity, dialog.getWindow().getDecorView(), FontUtils.TYPE_NORMAL, false);
            dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            dialog.getWindow().getDecorView().setTextDirection(View.TEXT_DIRECTION_RTL);
            dialog.show();

        }
    }

    /**
     * Asks for a number without checking it. Unlike showInputNumberDialog, an empty or malformed
     * entry is passed straight to the confirmation step.
     */
    public void showInputDialog(String title, String message, int id) {
        Activity activity = weakActivity.get();
        if (activity != null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.dialog_input_phone, null);
            FontUtils.overrideFonts(activity, layout, FontUtils.TYPE_NORMAL, false);
            // Captured by the lambda below, which reads the text only when the confirm button is
            // pressed.
            EditText edPhone = layout.findViewById(R.id.ed_phone);
            AlertDialog dialog = new MaterialAlertDialogBuilder(activity)
                    .setTitle(title)
                    .setView(layout)
                    .setPositiveButton("تایید", (dialogInterface, i) -> {
                        // The builder's default handling closes this dialog, and the confirmation
                        // dialog opens with the text as typed.
                        showInputConfirmDialog(edPhone.getText().toString(), id);
                    })
                    .setCancelable(true)
                    .setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                dialog.dismiss();
                                return true;
                            }
                            return false;
                        }
                    })
                    .create();
            FontUtils.overrideFonts(activity, dialog.getWindow().getDecorView(), FontUtils.TYPE_NORMAL, false);
            dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            dialog.getWindow().getDecorView().setTextDirection(View.TEXT_DIRECTION_RTL);
            dialog.show();

        }
    }

    /**
     * Validating variant of the number dialog. The positive button gets a null listener at build
     * time and a real one in onShow. A builder listener would always close the dialog, whereas
     * this way a bad number keeps it open with an error shown.
     */
    public void showInputNumberDialog(String title, String message, int id) {
        Activity activity = weakActivity.get();
        if (activity != null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            View layout = inflater.inflate(R.layout.dialog_input_phone, null);
            EditText edPhone = layout.findViewById(R.id.ed_phone);
            // The input layout gets the light font, and the window decor gets the normal font
            // below.
            FontUtils.overrideFonts(activity, layout, FontUtils.TYPE_LIGHT, false);

            AlertDialog dialog = new MaterialAlertDialogBuilder(activity)
                    .setTitle(title)
                    .setView(layout)
                    .setNegativeButton(activity.getString(R.string.back), (dialogInterface, i) -> {

                    })
                    .setPositiveButton(activity.getString(R.string.send), null)
                    .setCancelable(true)
                    .setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                dialog.dismiss();
                                return true;
                            }
                            return false;
                        }
                    })
                    .create();
            // getButton is only usable once the dialog is shown, which is why the click handler is
            // attached inside onShow.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    Button button = ((AlertDialog) dialogInterface)
                            .getButton(AlertDialog.BUTTON_POSITIVE);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // An empty field fails first; otherwise ValidationUtil decides. On
                            // failure setError marks the field and the dialog stays open for
                            // another try.
                            if (edPhone.getText().toString().isEmpty() ||
                                    !ValidationUtil.isValidMobileNumber(edPhone.getText().toString())) {
                                edPhone.setError("شماره تلفن صحیح نمی باشد");
                            } else {
                                edPhone.setError(null);
                                String targetNum = edPhone.getText().toString();
                                // On success the confirmation step opens, and this dialog is
                                // dismissed explicitly because the replaced listener does not
                                // close it by itself.
                                if (!targetNum.isEmpty()) {
                                    showInputConfirmDialog(targetNum, id);
                                    dialog.dismiss();
                                }
                            }
                        }
                    });
                }
            });
            FontUtils.overrideFonts(activity, dialog.getWindow().getDecorView(), FontUtils.TYPE_NORMAL, false);
            dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            dialog.getWindow().getDecorView().setTextDirection(View.TEXT_DIRECTION_RTL);
            dialog.show();
        }
    }

    /**
     * Uses the same validate-in-onShow pattern, but a valid number is sent at once through
     * defineOwner with no second confirmation. That is why sendSms does nothing for the
     * center-number define id.
     */
    public void showCenterDialog() {
        Activity activity = weakActivity.get();
        if (activity != null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            View layout = inflater.inflate(R.layout.dialog_gt900_center, null);
            // This layout's field is ed_phone1, not the ed_phone used by the other input dialogs.
            EditText edPhone = layout.findViewById(R.id.ed_phone1);
            FontUtils.overrideFonts(activity, layout, FontUtils.TYPE_LIGHT, false);
            AlertDialog dialog = new MaterialAlertDialogBuilder(activity)
                    .setTitle("تعریف کاربر ( ادمین ) ")
                    .setView(layout)
                    .setNegativeButton(activity.getString(R.string.back), (dialogInterface, i) -> {

                    })
                    .setPositiveButton(activity.getString(R.string.send), null)
                    .setCancelable(true)
                    .setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                dialog.dismiss();
                                return true;
                            }
                            return false;
                        }
                    })
                    .create();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    Button button = ((AlertDialog) dialogInterface)
                            .getButton(AlertDialog.BUTTON_POSITIVE);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (edPhone.getText().toString().isEmpty() ||
                                    !ValidationUtil.isValidMobileNumber(edPhone.getText().toString())) {
                                edPhone.setError("شماره تلفن صحیح نمی باشد");
                            } else {
                                edPhone.setError(null);
                                String targetNum = edPhone.getText().toString();
                                if (!targetNum.isEmpty()) {
                                    // Sends immediately with whichever tracker is current. The
                                    // click listener only opens this dialog when smsManager is
                                    // non-null, and nothing here reassigns that field.
                                    Gt900SmsService.defineOwner(activity, smsManager, tracker, targetNum);
                                    dialog.dismiss();
                                }
                            }
                        }
                    });
                }
            });
            FontUtils.overrideFonts(activity, dialog.getWindow().getDecorView(), FontUtils.TYPE_NORMAL, false);
            dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            dialog.getWindow().getDecorView().setTextDirection(View.TEXT_DIRECTION_RTL);
            dialog.show();
        }
    }

    /**
     * Three-way choice that sends its command from this dialog instead of through sendSms. The
     * checked radio button picks one of three alarm-mode helper calls.
     */
    public void showAlarmDialog() {
        Activity activity = weakActivity.get();
        if (activity != null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            View layout = inflater.inflate(R.layout.dialog_gt900_alarm, null);
            RadioButton disable = layout.findViewById(R.id.radio_alarm_disable);
            RadioButton sendAsSMS = layout.findViewById(R.id.radio_alarm_sms);
            RadioButton sendAsCall = layout.findViewById(R.id.radio_alarm_call);
            RadioGroup radioGroup = layout.findViewById(R.id.radio_group);
            // Starts with no option checked. Pressing send without choosing just closes the dialog
            // and sends nothing.
            radioGroup.clearCheck();
            FontUtils.overrideFonts(activity, layout, FontUtils.TYPE_LIGHT, false);
            AlertDialog dialog = new MaterialAlertDialogBuilder(activity)
                    .setTitle("مدیریت هشدار")
                    .setView(layout)
                    .setNegativeButton(activity.getString(R.string.back), (dialogInterface, i) -> {

                    })
                    .setPositiveButton(activity.getString(R.string.send), (dialogInterface, i) -> {
                        // Options are tested in this order and the first checked one is sent. With
                        // none checked, no branch runs.
                        if (disable.isChecked()) {
                            Gt900SmsService.sendAlarmDisable(activity, smsManager, tracker);
                        } else if (sendAsSMS.isChecked()) {
                            Gt900SmsService.SendAlarmAsSMS(activity, smsManager, tracker);
                        } else if (sendAsCall.isChecked()) {
                            Gt900SmsService.sendAlarmAsCall(activity, smsManager, tracker);
                        }
                        dialogInterface.dismiss();
                    })
                    .setCancelable(true)
                    .setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                dialog.dismiss();
                                return true;
                            }
                            return false;
                        }
                    })
                    .create();

            FontUtils.overrideFonts(activity, dialog.getWindow().getDecorView(), FontUtils.TYPE_NORMAL, false);
            dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            dialog.getWindow().getDecorView().setTextDirection(View.TEXT_DIRECTION_RTL);
            dialog.show();

        }

    }

    /**
     * Guards the power-off activation. A long toast first shows the expected code, then a password
     * dialog opens, and the command is sent only when the typed text equals a fixed code, compared
     * ignoring case.
     */
    public void showSecurityConfirmDialog(String title, String message, int id) {
        Activity activity = weakActivity.get();
        if (activity != null) {
            Toast.makeText(activity, "رمز عبور پیش فرض 123456 می باشد", Toast.LENGTH_LONG).show();
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.dialog_input_password, null);
            FontUtils.overrideFonts(activity, layout, FontUtils.TYPE_NORMAL, false);
            // Captured by the positive-button lambda and read only when that button is pressed.
            EditText password = layout.findViewById(R.id.ed_password);
            AlertDialog dialog = new MaterialAlertDialogBuilder(activity)
                    .setTitle(title)
                    .setView(layout)
                    .setMessage(message)
                    .setNegativeButton("لغو", (dialogInterface, i) -> {

                    })
                    .setPositiveButton("تایید", (dialogInterface, i) -> {
                        // A mismatch shows a toast and sends nothing. The dialog closes either way
                        // because builder listeners auto-dismiss, so retrying means pressing the
                        // button on the panel again.
                        if (password.getText().toString().equalsIgnoreCase("123456")) {
                            sendSms(id);
                        } else {
                            Toast.makeText(activity, "رمز عبور وارد شده صحیح نمی باشد. " +
                                            "رمز عبور پیش فرض 123456 می باشد",
                                    Toast.LENGTH_LONG).show();
                        }
                    })
                    .setCancelable(true)
                    .setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                dialog.dismiss();
                                return true;
                            }
                            return false;
                        }
                    })
                    .create();

            FontUtils.overrideFonts(activity, dialog.getWindow().getDecorView(), FontUtils.TYPE_NORMAL, false);
            dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            dialog.getWindow().getDecorView().setTextDirection(View.TEXT_DIRECTION_RTL);
            dialog.show();

        }
    }

    /**
     * Maps a button id to one static SMS helper call. Only the define-admin and remove-owner
     * branches read extraMsg; the rest ignore it, and an id with no branch sends nothing. The
     * Activity comes from the weak reference and is passed on as is.
     */
    private void sendSms(int id, String extraMsg) {
        if (smsManager != null) {
            Activity activity = weakActivity.get();
            // Config, location, power, door and admin commands go out with the current tracker and
            // no extra values.
            if (id == R.id.button_config_tracker) {
                Gt900SmsService.configTracker(activity, smsManager, tracker);
            } else if (id == R.id.button_alarm) {
                // sent from its own dialog
            } else if (id == R.id.button_find_location) {
                Gt900SmsService.getCarLocation(activity, smsManager, tracker);
            } else if (id == R.id.button_activate_power_off) {
                Gt900SmsService.activateCarPowerOff(activity, smsManager, tracker);
            } else if (id == R.id.button_deactivate_power_off) {
                Gt900SmsService.deactivateCarPowerOff(activity, smsManager, tracker);
            } else if (id == R.id.button_door_alram_on) {
                Gt900SmsService.activateDoor(activity, smsManager, tracker);
            } else if (id == R.id.button_door_alram_off) {
                Gt900SmsService.deactivateDoor(activity, smsManager, tracker);
            } else if (id == R.id.button_define_admin) {
                Gt900SmsService.defineAdmin(activity, smsManager, tracker, extraMsg);
            } else if (id == R.id.button_remove_admin) {
                Gt900SmsService.removeAdmin(activity, smsManager, tracker);
            } else if (id == R.id.button_define_centernum) {
                // sent from its own dialog
            } else if (id == R.id.button_remove_centernum) {
                Gt900SmsService.removeOwner(activity, smsManager, tracker, extraMsg);
            } else if (id == R.id.button_activate_over_speed) {
                // Progress is read now: with the speed bar at 80, the helper is called with 80.
                Gt900SmsService.activateCarOverSpeed(activity, smsManager, tracker, speedSeekBar.getProgress());
            } else if (id == R.id.button_deactivate_over_speed) {
                Gt900SmsService.deactivateCarOverSpeed(activity, smsManager, tracker);
            } else if (id == R.id.button_activate_vibrate) {
                // Same for vibration, read from its own bar at send time.
                Gt900SmsService.activateCarVibration(activity, smsManager, tracker, vibrateSeekBar.getProgress());
            } else if (id == R.id.button_deactivate_vibrate) {
                Gt900SmsService.deactivateCarVibration(activity, smsManager, tracker);
            } else if (id == R.id.button_activate_car_voice) {
                // Reached only if a caller passes this id, because the click listener handles this
                // button by dialing and never shows a confirm dialog for it.
                Gt900SmsService.activateCarVoice(activity, smsManager, tracker);
            } else if (id == R.id.button_cut_battery_on) {
                Gt900SmsService.activateCutBattery(activity, smsManager, tracker);
            } else if (id == R.id.button_cut_battery_off) {
                Gt900SmsService.deactivateCutBattery(activity, smsManager, tracker);
            } else if (id == R.id.button_low_battery_on) {
                Gt900SmsService.activateLowBattery(activity, smsManager, tracker);
            } else if (id == R.id.button_low_battery_off) {
                Gt900SmsService.deactivateLowBattery(activity, smsManager, tracker);
            }
        }
    }

    /**
     * Form for commands that need no number; it passes null as extraMsg.
     */
    private void sendSms(int id) {
        sendSms(id, null);
    }

    /**
     * Central dispatcher for every panel button. It needs a non-null SMS manager, a live Activity
     * and the SEND_SMS runtime permission before it opens any dialog, and it chooses the dialog by
     * view id.
     */
    private class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // A null manager turns every click into a no-op, with no permission request either.
            if (smsManager != null) {
                Activity activity = weakActivity.get();
                int id = v.getId();
                // Permission is checked on every click, so revoking it in settings sends later
                // clicks to the request branch below.
                if (activity != null && ActivityCompat.checkSelfPermission(activity, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED) {
                    if (id == R.id.button_config_tracker) {
                        // Most buttons open a plain confirm dialog that uses the same title
                        // resource, with the id carried through to sendSms.
                        showConfirmDialog(activity.getString(R.string.send_alarm),
                                "راه اندازی دستگاه",
                                R.id.button_config_tracker);
                    } else if (id == R.id.button_alarm) {
                        showAlarmDialog();
                    } else if (id == R.id.button_find_location) {
                        showConfirmDialog(activity.getString(R.string.send_alarm),
                                "دریافت موقعیت کنونی خودرو (آفلاین)",
                                R.id.button_find_location);
                    } else if (id == R.id.button_activate_power_off) {
                        // Power-off activation goes through the password dialog instead of a plain
                        // confirm. id equals the power-off activation id in this branch.
                        showSecurityConfirmDialog(activity.getString(R.string.send_alarm),
                                "آیا برای خاموش کردن خودرو خود مطمئن هستید؟" , id);
                    } else if (id == R.id.button_deactivate_power_off) {
                        showConfirmDialog(activity.getString(R.string.send_alarm),
                                "سوئیچ مخفی و خاموش کردن خودرو (آژیر)",
                                R.id.button_deactivate_power_off);
                    } else if (id == R.id.button_door_alram_on) {
                        //send on cmd
                        showConfirmDialog(activity.getString(R.string.send_alarm),
                                "هشدار سرقت ",
                                R.id.button_door_alram_on);
                    } else if (id == R.id.button_door_alram_off) {
                        //send off cmd
                        showConfirmDialog(activity.getString(R.string.send_alarm),
                                "هشدار سرقت ",
                                R.id.button_door_alram_off);
                    } else if (id == R.id.button_define_admin) {
                        // Define-admin needs a validated number and then a confirmation, and
                        // reaches sendSms with that number as extraMsg.
                        showInputNumberDialog(activity.getString(R.string.send_alarm),
                                " مدیر",
                                R.id.button_define_admin);
                    } else if (id == R.id.button_remove_admin) {
                        showConfirmDialog(activity.getString(R.string.send_alarm),
                                " مدیر",
                                R.id.button_remove_admin);
                    } else if (id == R.id.button_define_centernum) {
                        // The center-number dialog validates and sends by itself.
                        showCenterDialog();
                    } else if (id == R.id.button_remove_centernum) {
                        // Remove-owner takes a number without validation, then confirms it and
                        // sends it as extraMsg.
                        showInputDialog(activity.getString(R.string.send_alarm),
                                " حذف کاربر ( ادمین) ",
                                R.id.button_remove_centernum);
                    } else if (id == R.id.button_activate_over_speed) {
                        // The on and off over-speed buttons show the same text; only the id
                        // decides which command goes out, and the on variant reads the speed bar
                        // when send is pressed.
                        showConfirmDialog(activity.getString(R.string.send_alarm),
                                "هشدار سرعت غیر مجاز",
                                R.id.button_activate_over_speed);
                    } else if (id == R.id.button_deactivate_over_speed) {
                        showConfirmDialog(activity.getString(R.string.send_alarm),
                                "هشدار سرعت غیر مجاز",
                                R.id.button_deactivate_over_speed);
                    } else if (id == R.id.button_activate_vibrate) {
                        // Vibration on and off also share one message and differ only by id, with
                        // the on variant reading the vibration bar.
                        showConfirmDialog(activity.getString(R.string.send_alarm),
                                "هشدار لرزش",
                                R.id.button_activate_vibrate);
                    } else if (id == R.id.button_deactivate_vibrate) {
                        showConfirmDialog(activity.getString(R.string.send_alarm),
                                "هشدار لرزش",
                                R.id.button_deactivate_vibrate);
                    } else if (id == R.id.button_activate_car_voice) {
                        // No tracker yet, or a null or an empty tracker number, leads to the
                        // toast below.
                        if (tracker != null && !TextUtils.isEmpty(tracker.Mobile)) {
                            // ACTION_DIAL opens the dialer with the number filled in and does not
                            // place the call. This branch sends no SMS, yet it still sits behind
                            // the SEND_SMS check above.
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + tracker.Mobile));
                            try {
                                activity.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(activity, activity.getString(R.string.error_call), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(activity, "لطفا شماره ردیاب را تنطیم نمایید", Toast.LENGTH_SHORT).show();
                        }
                    } else if (id == R.id.button_cut_battery_on) {
                        // The battery-cut and low-battery pairs each share one message, and the id
                        // alone picks the on or off command in sendSms.
                        showConfirmDialog(activity.getString(R.string.send_alarm),
                                "سرقت باتری",
                                R.id.button_cut_battery_on);
                    } else if (id == R.id.button_cut_battery_off) {
                        showConfirmDialog(activity.getString(R.string.send_alarm),
                                "سرقت باتری",
                                R.id.button_cut_battery_off);
                    } else if (id == R.id.button_low_battery_on) {
                        showConfirmDialog(activity.getString(R.string.send_alarm),
                                "ضعیف شدن باتری",
                                R.id.button_low_battery_on);
                    } else if (id == R.id.button_low_battery_off) {
                        showConfirmDialog(activity.getString(R.string.send_alarm),
                                "ضعیف شدن باتری",
                                R.id.button_low_battery_off);
                    }
                } else {
                    // Reached when the permission is missing or the Activity is gone, and the
                    // request is made only if an Activity exists. Code 102 identifies it in the
                    // Activity's result callback. The click is not replayed, so the user has to
                    // press again after granting.
                    if (activity != null) {
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.SEND_SMS}, 102);
                    }
                }

            }
        }
    }
}
