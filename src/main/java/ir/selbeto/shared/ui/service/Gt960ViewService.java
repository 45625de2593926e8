/*
 * Builds the tracker alarm control panel and turns each button press into an SMS command sent
 * through Gt960SmsService. The constructor either uses the given view or inflates its own, looks
 * up every button and attaches one shared listener to all of them. That listener checks the
 * SEND_SMS permission, then either sends a command at once or opens a dialog that collects
 * settings or asks for confirmation first. Confirmed commands go through sendSms, which maps the
 * button id to a service call. The activity is held only weakly, and the dialog methods do nothing
 * once it has been collected.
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
import android.util.Log;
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
import ir.selbeto.trackerservices.alarm.Gt960SmsService;
import ir.selbeto.trackerservices.data.PrefManager;
import ir.selbeto.trackerservices.model.Tracker;
import ir.selbeto.trackerservices.utils.FontUtils;
import ir.selbeto.trackerservices.utils.ValidationUtil;

import java.lang.ref.WeakReference;

public class Gt960ViewService {

    /**
     * Alarm kinds passed to showReceiveMethodDialog, which uses them to pick both the dialog title
     * and the Gt960SmsService call; TYPE_SOS is also passed to sosManagement as the register code,
     * where its value 1 matters.
     */
    static final int TYPE_SOS = 1;
    static final int TYPE_DOOR = 2;
    static final int TYPE_POWER = 3;
    static final int TYPE_SENSE = 4;
    public static final String TAG = "Gt960ViewService";
    /**
     * Weak so that this object does not keep a finished activity alive; every use reads it again
     * and must handle null.
     */
    private WeakReference<Activity> weakActivity;
    /**
     * May be null when the two-argument constructor is used; setTracker can supply it later, and
     * every command sent before that passes null to the service.
     */
    private Tracker tracker;

    private Button buttonReset;
    private Button buttonSOS;
    private Button buttonCenter;
    private Button buttonOfflineLocationAndSpeed;
    private Button buttonEnableOverSpeed;
    private Button buttonDisableOverSpeed;
    private Button buttonEnableRelay;
    private Button buttonDisableRelay;
    private Button buttonEnableDoor;
    private Button buttonDisableDoor;
    private Button buttonEnablePower;
    private Button buttonDisablePower;
    private Button buttonEnableSense;
    private Button buttonDisableSense;
    private Button buttonCallPhone;
    private Button buttonEnableSOS;
    private Button buttonDisableSOS;
    private Button buttonEnableAngle;
    private Button buttonDisableAngle;

    /**
     * Taken once in the constructor and shared by every command; sendSms and the click listener
     * skip all work when it is null.
     */
    private SmsManager smsManager;

    /**
     * One listener instance serves every button and tells them apart by view id.
     */
    private ClickListener clickListener;
    private View view;

    /**
     * Same as the full constructor with no tracker; view may be null to have the default layout
     * inflated.
     */
    public Gt960ViewService(Activity activity, View view) {
        this(activity, null, view);

    }

    /**
     * The order matters: the view must exist before fonts are applied and buttons are looked up,
     * and initView must fill the button fields before init attaches listeners to them.
     */
    public Gt960ViewService(Activity activity, Tracker tracker, View view) {
        this.clickListener = new ClickListener();
        this.view = null;

        weakActivity = new WeakReference<>(activity);
        this.view = view;
        // A null view means the caller embeds nothing of its own, so the alarm item layout is
        // inflated with no parent and handed out through getView.
        if (this.view == null) {

            this.view = activity.getLayoutInflater().inflate(R.layout.item_gt960_alarm, null);
        }
        FontUtils.overrideFonts(activity, this.view, FontUtils.TYPE_NORMAL, false);
        this.tracker = tracker;
        // Any button id missing from the view leaves its field null, and init would then fail on
        // it.
        initView();
        new PrefManager(activity);
        // Set before init, although only clicks read it, so a click can never see it unset.
        smsManager = SmsManager.getDefault();

        init();

    }

    /**
     * Resolves all nineteen buttons from the current view; each id must exist in whatever layout
     * was passed to the constructor.
     */
    private void initView() {
        buttonReset = view.findViewById(R.id.button_reset);
        buttonSOS = view.findViewById(R.id.button_sos);
        buttonCenter = view.findViewById(R.id.button_center);
        buttonOfflineLocationAndSpeed = view.findViewById(R.id.button_offline_location_and_speed);
        buttonEnableOverSpeed = view.findViewById(R.id.button_enable_overspeed);
        buttonDisableOverSpeed = view.findViewById(R.id.button_disable_overspeed);
        buttonEnableRelay = view.findViewById(R.id.button_enable_relay);
        buttonDisableRelay = view.findViewById(R.id.button_disable_relay);
        buttonEnableDoor = view.findViewById(R.id.button_enable_door);
        buttonDisableDoor = view.findViewById(R.id.button_disable_door);
        buttonEnablePower = view.findViewById(R.id.button_enable_power);
        buttonDisablePower = view.findViewById(R.id.button_disable_power);
        buttonEnableSense = view.findViewById(R.id.button_enable_sense);
        buttonDisableSense = view.findViewById(R.id.button_disable_sense);
        buttonCallPhone = view.findViewById(R.id.button_call_phone);
        buttonEnableSOS = view.findViewById(R.id.button_enable_sos);
        buttonDisableSOS = view.findViewById(R.id.button_disable_sos);
        buttonEnableAngle = view.findViewById(R.id.button_enable_angle);
        buttonDisableAngle = view.findViewById(R.id.button_disable_angle);

    }

    /**
     * Attaches the shared ClickListener to every button found by initView; a button left out here
     * would not react to taps.
     */
    private void init() {
        buttonReset.setOnClickListener(clickListener);
        buttonSOS.setOnClickListener(clickListener);
        buttonCenter.setOnClickListener(clickListener);
        buttonOfflineLocationAndSpeed.setOnClickListener(clickListener);
        buttonEnableOverSpeed.setOnClickListener(clickListener);
        buttonDisableOverSpeed.setOnClickListener(clickListener);
        buttonEnableRelay.setOnClickListener(clickListener);
        buttonDisableRelay.setOnClickListener(clickListener);
        buttonEnableDoor.setOnClickListener(clickListener);
        buttonDisableDoor.setOnClickListener(clickListener);
        buttonEnablePower.setOnClickListener(clickListener);
        buttonDisablePower.setOnClickListener(clickListener);
        buttonEnableSense.setOnClickListener(clickListener);
        buttonDisableSense.setOnClickListener(clickListener);
        buttonCallPhone.setOnClickListener(clickListener);
        buttonEnableSOS.setOnClickListener(clickListener);
        buttonDisableSOS.setOnClickListener(clickListener);
        buttonEnableAngle.setOnClickListener(clickListener);
        buttonDisableAngle.setOnClickListener(clickListener);

    }

    /**
     * Replaces the tracker used by all later commands, including those sent from dialogs that are
     * already open, since the dialogs read the field when the user confirms.
     */
    public void setTracker(Tracker tracker) {
        this.tracker = tracker;
    }

    /**
     * Returns the given view or the one inflated in the constructor, so the caller can add it to
     * its own layout.
     */
    public View getView() {
        return view;
    }

    /**
     * Confirmation dialog for commands that need no input: the send button passes buttonId to
     * sendSms, cancel does nothing. Used for the disable commands and the relay disable.
     */
    public void showConfirmDialog(String title, String message, final int buttonId) {
        Activity activity = weakActivity.get();
        if (activity != null) {
            AlertDialog dialog = new MaterialAlertDialogBuilder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setNegativeButton("انصراف", (dialog1, which) -> {

                    })
                    .setPositiveButton("ارسال", (dialog1, which) -> sendSms(buttonId))
                    .setCancelable(true)
                    .setOnKeyListener(new DialogInterface.OnKeyListener() {
                        // Back closes the dialog and consumes the key, so it behaves like cancel
                        // and sends nothing.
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

            // Font and right-to-left direction are set on the decor view after create and before
            // show, so the title, message and buttons all appear styled from the first frame.
            FontUtils.overrideFonts(activity, dialog.getWindow().getDecorView(), FontUtils.TYPE_NORMAL, false);
            dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            dialog.getWindow().getDecorView().setTextDirection(View.TEXT_DIRECTION_RTL);
            dialog.show();
        }
    }

    /**
     * Confirmation guarded by a fixed password typed into an inflated field; only a match passes
     * buttonId on to sendSms. Used for enabling the relay.
     */
    public void showSecurityConfirmDialog(String title, String message, final int buttonId) {
        Activity activity = weakActivity.get();
        if (activity != null) {
            // Shown before the dialog so the user sees the expected value while typing.
            Toast.makeText(activity, "رمز عبور پیش فرض 123456 می باشد", Toast.LENGTH_LONG).show();
            LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = layoutInflater.inflate(R.layout.dialog_input_password, null);
            FontUtils.overrideFonts(activity, v, FontUtils.TYPE_NORMAL, false);
            EditText ed = v.findViewById(R.id.ed_password);
            AlertDialog dialog = new MaterialAlertDialogBuilder(activity)
                    .setTitle(title)
                    .setView(v)
                    .setMessage(message)
                    .setPositiveButton("تایید", (dialog1, which) -> {

                        // Case is ignored in the comparison; on a mismatch nothing is sent, and
                        // the dialog still closes because this builder button closes it by
                        // default.
                        if (ed.getText().toString().equalsIgnoreCase("123456"))
                            sendSms(buttonId);
                        else {
                            Toast.makeText(activity, "رمز عبور وارد شده صحیح نمی باشد. رمز عبور پیش فرض 123456 می باشد", Toast.LENGTH_LONG).show();
                        }
                    })
                    .setNegativeButton("لغو", (dialog1, which) -> {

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
     * Like showConfirmDialog but with a fixed title, and the message text is passed on to the
     * two-argument sendSms.
     */
    public void showInputConfirmDialog(String message, final int buttonId) {
        Activity activity = weakActivity.get();
        if (activity != null) {


            AlertDialog dialog = new MaterialAlertDialogBuilder(activity)
                    .setTitle("تائید شماره موبایل")
                    .setMessage(message)
                    .setNegativeButton("انصراف", (dialog1, which) -> {

                    })
                    .setPositiveButton("ارسال", (dialog1, which) -> sendSms(buttonId, message))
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
     * Lets the user pick a speed limit, a report interval and a receive method, then sends them
     * with enableSpeed. The seek bars start at zero, so offsets turn progress into real values.
     */
    public void showSpeedDialog() {
        Activity activity = weakActivity.get();
        if (activity != null) {
            View v = activity.getLayoutInflater().inflate(R.layout.dialog_gt960_speed, null);
            SeekBar seekBarSpeed = v.findViewById(R.id.seekbar_speed);
            SeekBar seekBarInterval = v.findViewById(R.id.seekbar_interval);
            TextView tvSpeedProgress = v.findViewById(R.id.tv_seekbar_speed_value);
            TextView tvIntervalProgress = v.findViewById(R.id.tv_seekbar_interval_value);
            RadioGroup group = v.findViewById(R.id.radio_group);


            seekBarSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    // Label shows progress plus one, matching the value sent; for example,
                    // progress 59 reads 60 km. It only changes once progress moves, so the
                    // starting text comes from the layout.
                    tvSpeedProgress.setText((String.valueOf(seekBarSpeed.getProgress() + 1)) + " " + activity.getString(R.string.km));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            seekBarInterval.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    // Interval label is progress plus five seconds, so progress 0 reads 5, the
                    // smallest interval that can be sent.
                    tvIntervalProgress.setText((String.valueOf(seekBarInterval.getProgress() + 5)) + " " + activity.getString(R.string.second));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            // Light font on the content view; the normal font is applied to the whole window
            // later.
            FontUtils.overrideFonts(activity, v, FontUtils.TYPE_LIGHT, false);

            AlertDialog dialog = new MaterialAlertDialogBuilder(activity)
                    .setTitle(activity.getString(R.string.alarm_speed))
                    .setView(v)
                    .setNegativeButton(activity.getString(R.string.back), (dialog1, which) -> {

                    })
                    .setPositiveButton(activity.getString(R.string.send), (dialog1, which) -> {
                        // Same offsets as the labels, so the value sent matches what the user saw;
                        // progress 59 and 10 send speed 60 and interval 15.
                        int speed = seekBarSpeed.getProgress() + 1;
                        int interval = seekBarInterval.getProgress() + 5;

                        // -1 marks no usable method; it stays -1 unless the GPRS-and-SMS option is
                        // checked.
                        int method = -1;
                        int checkedId = group.getCheckedRadioButtonId();
                        // Only this radio option sets a method (1); any other selection, or none,
                        // leads to the error toast, and the dialog closes either way.
                        if (checkedId == R.id.radio_receive_gprs_sms)
                            method = 1;
                        if (method > -1)
                            Gt960SmsService.enableSpeed(activity, smsManager, tracker, interval, speed, method);
                        else
                            Toast.makeText(activity, activity.getString(R.string.error_in_send_sms), Toast.LENGTH_SHORT).show();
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
     * Registers, deletes or queries up to three SOS numbers. The send button is wired in onShow so
     * that failed validation keeps the dialog open.
     */
    public void showSosDialog() {
        Activity activity = weakActivity.get();
        if (activity != null) {
            View v = activity.getLayoutInflater().inflate(R.layout.dialog_gt960_sos, null);

            RadioButton radSosReg = v.findViewById(R.id.radio_sos_register);
            RadioButton radSosDel = v.findViewById(R.id.radio_sos_delete);
            RadioButton radSosStatus = v.findViewById(R.id.radio_sos_status);
            EditText edPhone1 = v.findViewById(R.id.ed_phone1);
            EditText edPhone2 = v.findViewById(R.id.ed_phone2);
            EditText edPhone3 = v.findViewById(R.id.ed_phone3);
            RadioGroup group = v.findViewById(R.id.radio_group);
            // Clearing the group starts with no option chosen, so the user must pick one before
            // send does anything.
            group.clearCheck();

            // Register and delete both need numbers, so both show the three fields; the status
            // option hides them.
            radSosReg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (radSosReg.isChecked()) {
                        edPhone1.setVisibility(View.VISIBLE);
                        edPhone2.setVisibility(View.VISIBLE);
                        edPhone3.setVisibility(View.VISIBLE);
                    }
                    // Each option listener clears the choice error, which is always shown on the
                    // register button regardless of which option was clicked.
                    radSosReg.setError(null);
                }
            });
            radSosDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (radSosDel.isChecked()) {
                        edPhone1.setVisibility(View.VISIBLE);
                        edPhone2.setVisibility(View.VISIBLE);
                        edPhone3.setVisibility(View.VISIBLE);
                    }
                    radSosReg.setError(null);
                }
            });
            radSosStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (radSosStatus.isChecked()) {
                        edPhone1.setVisibility(View.GONE);
                        edPhone2.setVisibility(View.GONE);
                        edPhone3.setVisibility(View.GONE);
                    }
                    radSosReg.setError(null);
                }
            });


            FontUtils.overrideFonts(activity, v, FontUtils.TYPE_LIGHT, false);
            // Passing null as the positive listener lets onShow install its own click handler,
            // which closes the dialog only when it chooses to.
            AlertDialog dialog = new MaterialAlertDialogBuilder(activity)
                    .setTitle("تعریف کاربر ردیاب")
                    .setView(v)
                    .setNegativeButton(activity.getString(R.string.back), (dialog1, which) -> {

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
            // The positive button exists only once the dialog is shown, so its listener has to be
            // replaced here rather than in the builder.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    Button button = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Log.i(TAG, "onClick");
                            // Register and delete share one path that builds the number list;
                            // status skips it, and no choice at all shows an error on the register
                            // option.
                            if (radSosDel.isChecked() || radSosReg.isChecked()) {
                                String sb;
                                // Builds a comma-joined list that always has three slots: A, B and
                                // C give "A,B,C"; only A gives "A,,"; only B gives ",B,". A
                                // non-empty first number that fails validation is left out without
                                // an error.
                                String phones = ",";
                                if (!edPhone1.getText().toString().isEmpty() && ValidationUtil.isValidMobileNumber(edPhone1.getText().toString())) {
                                    edPhone1.setError(null);
                                    phones = edPhone1.getText().toString() + ",";
                                }
                                sb = phones;
                                // An invalid second or third number shows an error on its field
                                // and returns, keeping the dialog open with nothing sent.
                                if (!edPhone2.getText().toString().isEmpty()) {
                                    if (ValidationUtil.isValidMobileNumber(edPhone2.getText().toString())) {
                                        edPhone2.setError(null);
                                        sb = phones + edPhone2.getText().toString();
                                        phones = sb + ",";
                                    } else {
                                        edPhone2.setError("شماره تلفن صحیح نمی باشد");
                                        return;
                                    }
                                } else
                                    phones += ",";
                                // When the third field is empty nothing is added, so the list
                                // keeps its trailing comma from the second slot.
                                if (!edPhone3.getText().toString().isEmpty()) {
                                    if (ValidationUtil.isValidMobileNumber(edPhone3.getText().toString())) {
                                        edPhone3.setError(null);
                                        phones += edPhone3.getText().toString();
                                        dialog.dismiss();

                                    } else {
                                        edPhone3.setError("شماره تلفن صحیح نمی باشد");
                                        return;
                                    }

                                }
                                Log.d(TAG, phones);
                                // Two commas means the first two slots are empty and no third
                                // number was added, so the first field is marked as required and
                                // nothing is sent.
                                if (phones.equals(",,"))
                                    edPhone1.setError("شماره تلفن اجباری می باشد");
                                else if (!phones.isEmpty()) {

                                    // Register passes TYPE_SOS (value 1) and delete passes 2 as
                                    // the operation code, both with the built list.
                                    if (radSosReg.isChecked())
                                        Gt960SmsService.sosManagement(activity, smsManager, tracker, phones, TYPE_SOS);
                                    else if (radSosDel.isChecked())
                                        Gt960SmsService.sosManagement(activity, smsManager, tracker, phones, 2);
                                    dialog.dismiss();
                                }

                            } else if (radSosStatus.isChecked()) {
                                // Status needs no numbers, so an empty list is sent with operation
                                // code 3 and the dialog closes at once.
                                Gt960SmsService.sosManagement(activity, smsManager, tracker, "", 3);
                                dialog.dismiss();

                            } else radSosReg.setError("انتخاب یکی از گزینه ها اجباری می باشد");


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
     * Registers, deletes or queries the single admin number, with the same clear-check and onShow
     * pattern as the SOS dialog so that an invalid number keeps the dialog open.
     */
    public void showCenterDialog() {
        Activity activity = weakActivity.get();
        if (activity != null) {
            View v = activity.getLayoutInflater().inflate(R.layout.dialog_gt960_center, null);

            RadioButton radCenterReg = v.findViewById(R.id.radio_center_register);
            RadioButton radCenterDel = v.findViewById(R.id.radio_center_delete);
            RadioButton radCenterStatus = v.findViewById(R.id.radio_center_status);
            EditText edPhone1 = v.findViewById(R.id.ed_phone1);
            RadioGroup group = v.findViewById(R.id.radio_group);
            // With nothing checked, send only shows the choice error on the register option.
            group.clearCheck();

            radCenterReg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (radCenterReg.isChecked()) {
                        edPhone1.setVisibility(View.VISIBLE);

                    }
                    radCenterReg.setError(null);
                }
            });
            radCenterDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (radCenterDel.isChecked()) {
                        // Delete and status send no number, so the field is hidden for both.
                        edPhone1.setVisibility(View.GONE);

                    }
                    radCenterReg.setError(null);
                }
            });
            radCenterStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (radCenterStatus.isChecked()) {
                        edPhone1.setVisibility(View.GONE);
                    }
                    radCenterReg.setError(null);
                }
            });


            FontUtils.overrideFonts(activity, v, FontUtils.TYPE_LIGHT, false);
            AlertDialog dialog = new MaterialAlertDialogBuilder(activity)
                    .setTitle("تعریف مدیر ردیاب")
                    .setView(v)
                    .setNegativeButton(activity.getString(R.string.back), (dialog1, which) -> {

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
                public void onShow(DialogInterface dialog) {
                    Button button = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Log.i(TAG, "onClick");
                            if (radCenterReg.isChecked()) {
                                // An empty or invalid number shows an error and leaves the dialog
                                // open; a valid one is sent with operation code 1.
                                if (edPhone1.getText().toString().isEmpty() || !ValidationUtil.isValidMobileNumber(edPhone1.getText().toString())) {
                                    edPhone1.setError("شماره تلفن صحیح نمی باشد");
                                } else {
                                    edPhone1.setError(null);
                                    String phone1 = edPhone1.getText().toString();

                                    if (!phone1.isEmpty()) {
                                        Gt960SmsService.centerManagement(activity, smsManager, tracker, phone1, 1);
                                        dialog.dismiss();

                                    }
                                }
                            } else if (radCenterDel.isChecked()) {
                                // Delete sends an empty string with code 2, while status below
                                // sends null with code 3; the service receives them exactly as
                                // written.
                                Gt960SmsService.centerManagement(activity, smsManager, tracker, "", 2);
                                dialog.dismiss();

                            } else if (radCenterStatus.isChecked()) {
                                Gt960SmsService.centerManagement(activity, smsManager, tracker, null, 3);
                                dialog.dismiss();

                            } else radCenterReg.setError("انتخاب یکی از گزینه ها اجباری می باشد");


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
     * Picks an angle threshold on a seek bar and sends it with enableAngle when the user confirms.
     */
    public void showAngleDialog() {
        Activity activity = weakActivity.get();
        if (activity != null) {
            View v = activity.getLayoutInflater().inflate(R.layout.dialog_angle, null);
            SeekBar seekBarAngle = v.findViewById(R.id.seekbar_angle);
            TextView tvProgress = v.findViewById(R.id.tv_seekbar_angle_value);

            seekBarAngle.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    // Angle label is progress plus five degrees, the same offset used when
                    // sending.
                    tvProgress.setText((String.valueOf(seekBar.getProgress() + 5) + " " + activity.getString(R.string.degree)));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            FontUtils.overrideFonts(activity, v, FontUtils.TYPE_LIGHT, false);

            AlertDialog dialog = new MaterialAlertDialogBuilder(activity)
                    .setTitle("تنظیم حساسیت ارسال موقعیت")
                    .setView(v)
                    .setNegativeButton(activity.getString(R.string.back), (dialog1, which) -> {

                    })
                    .setPositiveButton(activity.getString(R.string.send), (dialog1, which) -> {
                        // Progress 25 sends 30 degrees; the smallest value that can be sent is 5.
                        int progress = seekBarAngle.getProgress() + 5;

                        Gt960SmsService.enableAngle(activity, smsManager, tracker, progress);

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
     * Asks how alarms should be delivered, then enables the alarm kind given by type. Only the
     * four TYPE_ constants get a title and a service call.
     */
    public void showReceiveMethodDialog(int type) {
        Activity activity = weakActivity.get();
        if (activity != null) {
            View v = activity.getLayoutInflater().inflate(R.layout.dialog_gt960_receive_method, null);
            RadioButton radRecGprs = v.findViewById(R.id.radio_receive_gprs_sms);
            RadioGroup group = v.findViewById(R.id.radio_group);
            TextView textViewTitle = v.findViewById(R.id.dialog_description);
            // The description text is hidden and only the radio group gets the light font.
            textViewTitle.setVisibility(View.GONE);
            FontUtils.overrideFonts(activity, group, FontUtils.TYPE_LIGHT, false);
            // Picks the title from type; any other value gives an empty title.
            AlertDialog dialog = new MaterialAlertDialogBuilder(activity)
                    .setTitle(type == TYPE_DOOR ? "فعال‌سازی هشدار سرقت" :
                            type == TYPE_SOS ? "فعال‌سازی هشدار اعلام خطر" :
                                    type == TYPE_POWER ? "فعال‌سازی هشدار سرقت باتری" :
                                            type == TYPE_SENSE ? "فعال‌سازی هشدار لرزش" : "")
                    .setView(v)
                    .setNegativeButton(activity.getString(R.string.back), (dialog1, which) -> {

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
            // Wired after show so that a missing choice keeps the dialog open with an error on the
            // first option.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    Button button = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            int receiveMethod;
                            int checkedRadioButtonId = group.getCheckedRadioButtonId();
                            // The two options map to receive methods 1 and 2; with neither checked
                            // the else branch below shows the choice error.
                            if (checkedRadioButtonId == R.id.radio_receive_gprs_sms ||
                                    checkedRadioButtonId == R.id.radio_receive_gprs_sms_call) {

                                if (checkedRadioButtonId == R.id.radio_receive_gprs_sms) {
                                    radRecGprs.setError(null);
                                    receiveMethod = 1;
                                } else if (checkedRadioButtonId == R.id.radio_receive_gprs_sms_call) {
                                    radRecGprs.setError(null);
                                    receiveMethod = 2;
                                } else receiveMethod = -1;

                                if (receiveMethod > -1) {


                                    // A type outside the four constants matches no case, so
                                    // nothing is sent, yet the dialog still closes below.
                                    switch (type) {
                                        case TYPE_DOOR:
                                            Gt960SmsService.enableDoor(activity, smsManager, tracker, receiveMethod);
                                            break;
                                        case TYPE_SENSE:
                                            Gt960SmsService.enableSense(activity, smsManager, tracker, receiveMethod);
                                            break;
                                        case TYPE_POWER:
                                            Gt960SmsService.enablePower(activity, smsManager, tracker, receiveMethod);
                                            break;
                                        case TYPE_SOS:
                                            Gt960SmsService.enableSOS(activity, smsManager, tracker, receiveMethod);
                                            break;
                                    }

                                    // Closes only after a method was chosen and the command was
                                    // handed to the service.
                                    dialog.dismiss();

                                } else
                                    Toast.makeText(activity, activity.getString(R.string.error_in_send_sms), Toast.LENGTH_SHORT).show();

                            } else
                                radRecGprs.setError("انتخاب یکی از گزینه ها اجباری می باشد");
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
     * Maps a confirmed button id to its disable or relay command; the SOS-enable id opens the
     * receive-method dialog instead. Ids not listed do nothing, and no command is sent while
     * smsManager is null.
     */
    private void sendSms(final int buttonId, String message) {
        if (smsManager != null) {
            Activity activity = weakActivity.get();
            // The activity is read once and passed as is, so it may be null if it was collected
            // while the dialog was open.
            if (buttonId == R.id.button_disable_overspeed)
                Gt960SmsService.disableSpeed(activity, smsManager, tracker);
            else if (buttonId == R.id.button_enable_relay)
                Gt960SmsService.enableRelay(activity, smsManager, tracker);
            else if (buttonId == R.id.button_disable_relay)
                Gt960SmsService.disableRelay(activity, smsManager, tracker);
            else if (buttonId == R.id.button_disable_door)
                Gt960SmsService.disableDoor(activity, smsManager, tracker);
            else if (buttonId == R.id.button_disable_power)
                Gt960SmsService.disablePower(activity, smsManager, tracker);
            else if (buttonId == R.id.button_disable_sense)
                Gt960SmsService.disableSense(activity, smsManager, tracker);
            else if (buttonId == R.id.button_enable_sos)
                showReceiveMethodDialog(TYPE_SOS);
            else if (buttonId == R.id.button_disable_sos)
                Gt960SmsService.disableSOS(activity, smsManager, tracker);
            else if (buttonId == R.id.button_disable_angle)
                Gt960SmsService.disableAngle(activity, smsManager, tracker);
        }
    }

    /**
     * Used by the confirmation dialogs, which have no message to pass on.
     */
    private void sendSms(final int buttonId) {
        sendSms(buttonId, null);
    }

    /**
     * Routes every panel button by view id, either to a direct service call or to the dialog that
     * collects input or confirmation.
     */
    private class ClickListener implements View.OnClickListener {


        /**
         * Called when a view has been clicked.
         *
         * @param v The view that was clicked.
         */
        @Override
        public void onClick(View v) {
            if (smsManager != null) {
                Activity activity = weakActivity.get();
                int id = v.getId();
                // Every action, dialog or SMS, needs SEND_SMS to be granted, including opening the
                // dialer; without it no command runs.
                if (activity != null && ActivityCompat.checkSelfPermission(activity, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED) {

                    if (id == R.id.button_reset)
                        Gt960SmsService.reset(activity, smsManager, tracker);
                    else if (id == R.id.button_sos)
                        showSosDialog();
                    else if (id == R.id.button_center)
                        showCenterDialog();
                    else if (id == R.id.button_offline_location_and_speed)
                        Gt960SmsService.getWhereIsTracker(activity, smsManager, tracker);

                    else if (id == R.id.button_enable_overspeed)
                        showSpeedDialog();
                    else if (id == R.id.button_disable_overspeed)
                        showConfirmDialog("غیرفعال‌سازی هشدار سرعت غیر مجاز", "", id);

                    else if (id == R.id.button_enable_relay)
                        showSecurityConfirmDialog("فعال‌سازی دستور سویچ مخفی و خاموش کردن خودرو (آژیر)", "", id);

                    else if (id == R.id.button_disable_relay)
                        showConfirmDialog("غیرفعال‌سازی دستور سویچ مخفی و خاموش کردن خودرو (آژیر)", "", id);
                    else if (id == R.id.button_enable_door)
                        showReceiveMethodDialog(TYPE_DOOR);
                    else if (id == R.id.button_disable_door)
                        showConfirmDialog("غیرفعال‌سازی هشدار سرقت", "", id);

                    else if (id == R.id.button_enable_power)
                        showReceiveMethodDialog(TYPE_POWER);
                    else if (id == R.id.button_disable_power)
                        showConfirmDialog("غیرفعال‌سازی هشدار سرقت باتری", "", id);
                    else if (id == R.id.button_enable_sense)
                        showReceiveMethodDialog(TYPE_SENSE);

                    else if (id == R.id.button_disable_sense)
                        showConfirmDialog("غیرفعال‌سازی هشدار لرزش", "", id);

                    else if (id == R.id.button_call_phone) {
                        // ACTION_DIAL only opens the dialer with the tracker's number filled in,
                        // so no call permission is needed. Without a tracker or a stored number a
                        // toast asks for one instead.
                        if (tracker != null && !TextUtils.isEmpty(tracker.Mobile)) {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + tracker.Mobile));
                            // A device with no app able to handle the dial intent throws here, and
                            // the error toast is shown instead of crashing.
                            try {
                                activity.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(activity, activity.getString(R.string.error_call), Toast.LENGTH_SHORT).show();
                            }
                        } else
                            Toast.makeText(activity, "لطفا شماره ردیاب را تنطیم نمایید", Toast.LENGTH_SHORT).show();

                    } else if (id == R.id.button_enable_sos)
                        showReceiveMethodDialog(TYPE_SOS);
                    else if (id == R.id.button_disable_sos)
                        showConfirmDialog("غیرفعال‌سازی هشدار اعلام خطر", "", id);
                    else if (id == R.id.button_enable_angle)
                        showAngleDialog();
                    else if (id == R.id.button_disable_angle)
                        showConfirmDialog("غیرفعال‌سازی حساسیت ارسال موقعیت", "", id);
                } else if (activity != null) {
                    // Asks for SEND_SMS with request code 102; the tapped action is not run again
                    // by this code, so the user has to tap once more after granting.
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.SEND_SMS}, 102);
                }
            }
        }
    }
}
