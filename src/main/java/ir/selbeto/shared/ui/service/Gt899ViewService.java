/*
 * Builds a panel of tracker controls from one inflated layout and turns each button tap into an
 * SMS command for the current Tracker. A tap reaches the shared ClickListener, which checks the
 * SEND_SMS permission and then opens a dialog for that button. Confirmation dialogs call sendSms,
 * which maps the button id to a Gt899SmsService call; the alarm and center-number dialogs call
 * Gt899SmsService themselves. The host Activity is held only through a weak reference and is
 * fetched again in each method, and the two seek bars are read only at the moment an over-speed or
 * vibration command is sent. Every dialog built here gets the same font override, forced
 * right-to-left direction and a Back key handler that dismisses it.
 */
package ir.selbeto.shared.ui.service;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import ir.selbeto.shared.R;
import ir.selbeto.trackerservices.alarm.Gt899SmsService;
import ir.selbeto.trackerservices.data.PrefManager;
import ir.selbeto.trackerservices.model.Tracker;
import ir.selbeto.trackerservices.utils.FontUtils;
import ir.selbeto.trackerservices.utils.ValidationUtil;

import java.lang.ref.WeakReference;

/**
 * Class it can use if you want to have one view for approach gt899 component
 */
public class Gt899ViewService {

    /**
     * Held weakly so this object does not keep the Activity alive; every method calls get(), and
     * most of them do nothing when it returns null.
     */
    private WeakReference<Activity> weakActivity;
    /**
     * One listener instance serves every button and tells them apart by view id in onClick.
     */
    private ClickListener clickListener = new ClickListener();
    private View view = null;


    /**
     * Filled by initView and wired by init; each button's layout id is also the key that selects
     * its dialog in onClick and its command in sendSms.
     */
    private Button buttonConfig, buttonAllarm, buttonFindLocation, buttonActivateCarPowerOff,
            buttonDeactivateCarPowerOff, buttonAllarmDoorOn, buttonAllarmDoorOff, buttonDefineAdmin,
            buttonRemoveAdmin, buttonDefineCenternum, buttonRemoveCenternum,
            buttonActivateOverSpeed, buttonDeactivateOverSpeed, buttonActivateVibrate, buttonDeactivateVibrate,
            buttonActivateCarVoice, buttonDeactivateCarVoice, buttonAllarmCutBatteryOn, buttonAllarmCutBatteryOff,
            buttonAllarmLowBatteryOn, buttonAllarmLowBatteryOff;

    /**
     * Their progress is not copied into any field; sendSms reads getProgress() when the user
     * confirms, so the value sent is whatever the bar shows at that moment.
     */
    private SeekBar speedSeekBar, vibrateSeekBar;
    /**
     * Text mirrors of the seek bar progress, kept current by the listeners set in the constructor.
     */
    private TextView tvSpeedValue, tvVibrateValue;


    /**
     * Obtained once in the constructor and passed to every Gt899SmsService call; onClick and
     * sendSms return early while it is null.
     */
    private SmsManager smsManager;
    /**
     * Read when a command is sent, not when a dialog opens, so setTracker also changes the target
     * of a dialog that is already on screen.
     */
    private Tracker tracker;
    private AlertDialog mobileInputDialog;

    /**
     * Order matters here: initView must run before the seek bar listeners are set and before init,
     * because both use the fields it fills.
     */
    public Gt899ViewService(Activity activity, Tracker tracker) {
        this.weakActivity = new WeakReference<>(activity);
        if (view == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            // Inflated with a null parent, so the caller must attach the view returned by getView,
            // and layout params on the layout's root element are not applied.
            view = inflater.inflate(R.layout.item_gt899, null);
        }

        FontUtils.overrideFonts(activity, view, FontUtils.TYPE_NORMAL ,false);

        // Stored before initView and init so the tracker is in place before any button can be
        // tapped.
        this.tracker = tracker;
        initView();
        new PrefManager(activity);
        // The default SmsManager sends through the device's default SMS subscription.
        smsManager = SmsManager.getDefault();

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.dialog_input_phone, null);
        FontUtils.overrideFonts(activity,dialogView,FontUtils.TYPE_NORMAL,false);
        EditText edPhone = dialogView.findViewById(R.id.ed_phone);
        edPhone.setHint(activity.getString(R.string.input_mobile_hint));
        mobileInputDialog = new MaterialAlertDialogBuilder(activity)
                .setTitle(activity.getString(R.string.input_mobile))
                .setPositiveButton("تایید", (dialog, which) -> {
                })
                .setCancelable(true)
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                         KeyEvent event) {
                        // Close dialog on back press button
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialogInterface.dismiss();
                            return true;
                        } else {
                            return false;
                        }
                    }
                }).create();

        FontUtils.overrideFonts(activity, mobileInputDialog.getWindow().getDecorView(),
                FontUtils.TYPE_NORMAL, false);

        mobileInputDialog.getWindow().getDecorView().
                setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        mobileInputDialog.getWindow().getDecorView()
                .setTextDirection(View.TEXT_DIRECTION_RTL);

        // The label follows the bar on every change, whether it comes from the user or from code;
        // for example, dragging to 80 sets the label to "80". Start and stop of tracking need no
        // work.
        speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvSpeedValue.setText(String.valueOf(progress));
            }

            public void onStartTrackingTouch(SeekBar seek) {
            }

            public void onStopTrackingTouch(SeekBar seek) {
            }
        });

        // Same pattern as the speed bar: the label mirrors the progress, and the value itself is
        // read later by sendSms.
        vibrateSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvVibrateValue.setText(String.valueOf(progress));
            }

            public void onStartTrackingTouch(SeekBar seek) {
            }

            public void onStopTrackingTouch(SeekBar seek) {
            }
        });

        // Runs after initView so every button field is already set when its listener is attached.
        init();
    }

    /**
     * Looks up the seek bars, labels and buttons in the inflated panel; findViewById returns null
     * for an id missing from that layout, and init or the constructor would then fail with a
     * NullPointerException.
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
        buttonDeactivateCarVoice = view.findViewById(R.id.button_deactivate_car_voice);
        buttonAllarmCutBatteryOn = view.findViewById(R.id.button_cut_battery_on);
        buttonAllarmCutBatteryOff = view.findViewById(R.id.button_cut_battery_off);
        buttonAllarmLowBatteryOn = view.findViewById(R.id.button_low_battery_on);
        buttonAllarmLowBatteryOff = view.findViewById(R.id.button_low_battery_off);
    }

    /**
     * Registers the one shared listener on all 21 buttons. A new button needs a line here, a
     * branch in onClick and, if it uses a confirmation dialog, a branch in sendSms.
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
        buttonDeactivateCarVoice.setOnClickListener(clickListener);
        buttonAllarmCutBatteryOn.setOnClickListener(clickListener);
        buttonAllarmCutBatteryOff.setOnClickListener(clickListener);
        buttonAllarmLowBatteryOn.setOnClickListener(clickListener);
        buttonAllarmLowBatteryOff.setOnClickListener(clickListener);
    }

    /**
     * Only swaps the reference; the buttons and seek bar values stay as they are, and every later
     * send goes to the new tracker.
     */
    public void setTracker(Tracker tracker) {
        this.tracker = tracker;
    }

    /**
     * Returns the same panel instance on every call; it has no parent until the caller adds it.
     */
    public View getView() {
        return view;
    }

    /**
     * Routes a tap to the dialog that belongs to the tapped button, or asks for the SMS permission
     * when it is not yet granted.
     */
    private class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Without an SmsManager nothing happens, not even a permission request.
            if (smsManager == null) return;
            Activity activity = weakActivity.get();
            // The parameter view shadows the field of the same name; here it is the button that
            // was tapped.
            int viewId = view.getId();
            // The permission is checked on every tap because a runtime permission can be revoked
            // while the panel is on screen.
            if (activity != null && ActivityCompat.checkSelfPermission(activity,
                    Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED) {
                // Each branch passes its own button id along, so sendSms can choose the command
                // once the user confirms. Most branches open a plain confirmation, while the admin
                // and center-number buttons first collect a phone number.
                if (viewId == R.id.button_config_tracker) {
                    showConfirmDialog(activity.getString(R.string.send_alarm), "راه اندازی دستگاه",
                            R.id.button_config_tracker);
                } else if (viewId == R.id.button_alarm) {

                    // The alarm mode is chosen in its own dialog, which sends directly and never
                    // reaches sendSms.
                    showAlarmDialog();

                } else if (viewId == R.id.button_find_location) {

                    showConfirmDialog(activity.getString(R.string.send_alarm),
                            "دریافت موقعیت کنونی خودرو (آفلاین)",
                            R.id.button_find_location);

                } else if (viewId == R.id.button_activate_power_off) {

                    showConfirmDialog(activity.getString(R.string.send_alarm),
                            "سوئیچ مخفی و خاموش کردن خودرو (آژیر)",
                            R.id.button_activate_power_off);

                } else if (viewId == R.id.button_deactivate_power_off) {

                    // Activate and deactivate share the same message text; only the id passed on
                    // differs, and that id alone decides which command sendSms sends.
                    showConfirmDialog(activity.getString(R.string.send_alarm),
                            "سوئیچ مخفی و خاموش کردن خودرو (آژیر)",
                            R.id.button_deactivate_power_off);

                } else if (viewId == R.id.button_door_alram_on) {

                    showConfirmDialog(activity.getString(R.string.send_alarm),
                            "هشدار سرقت ( درب و روشن شدن )",
                            R.id.button_door_alram_on);

                } else if (viewId == R.id.button_door_alram_off) {

                    showConfirmDialog(activity.getString(R.string.send_alarm),
                            "هشدار سرقت ( درب و روشن شدن )",
                            R.id.button_door_alram_off);

                } else if (viewId == R.id.button_define_admin) {

                    // Needs a phone number: the input dialog validates it, shows it again for
                    // confirmation, and sendSms finally receives it as the phone argument for
                    // defineAdmin.
                    showInputDialog(activity.getString(R.string.send_alarm),
                            " مدیر", R.id.button_define_admin);

                } else if (viewId == R.id.button_remove_admin) {

                    // Removing the admin takes no number, so a plain confirmation is enough.
                    showConfirmDialog(activity.getString(R.string.send_alarm),
                            " مدیر",
                            R.id.button_remove_admin);

                } else if (viewId == R.id.button_define_centernum) {
                    // Defining the center number uses its own dialog, which sends as soon as the
                    // number is valid, with no separate confirmation step.
                    showCenterDialog();
                } else if (viewId == R.id.button_remove_centernum) {

                    // Like defining an admin, this asks for a number first; sendSms then passes
                    // that number to removeOwner.
                    showInputDialog(activity.getString(R.string.send_alarm),
                            " حذف کاربر ( ادمین) ",
                            R.id.button_remove_centernum);

                } else if (viewId == R.id.button_activate_over_speed) {

                    // The speed limit is not chosen in this dialog; sendSms reads speedSeekBar
                    // when the user taps send.
                    showConfirmDialog(activity.getString(R.string.send_alarm),
                            "هشدار سرعت غیر مجاز", R.id.button_activate_over_speed);

                } else if (viewId == R.id.button_deactivate_over_speed) {

                    showConfirmDialog(activity.getString(R.string.send_alarm),
                            "هشدار سرعت غیر مجاز", R.id.button_deactivate_over_speed);

                } else if (viewId == R.id.button_activate_vibrate) {

                    // Likewise, the vibration level comes from vibrateSeekBar at the moment of
                    // confirmation, not at the moment of this tap.
                    showConfirmDialog(activity.getString(R.string.send_alarm),
                            "هشدار لرزش", R.id.button_activate_vibrate);

                } else if (viewId == R.id.button_deactivate_vibrate) {

                    showConfirmDialog(activity.getString(R.string.send_alarm),
                            "هشدار لرزش", R.id.button_deactivate_vibrate);

                } else if (viewId == R.id.button_activate_car_voice) {

                    showConfirmDialog(activity.getString(R.string.send_alarm),
                            "شنیدن صدای داخل خودرو", R.id.button_activate_car_voice);

                } else if (viewId == R.id.button_deactivate_car_voice) {

                    showConfirmDialog(activity.getString(R.string.send_alarm),
                            "شنیدن صدای داخل خودرو", R.id.button_deactivate_car_voice);

                } else if (viewId == R.id.button_cut_battery_on) {

                    showConfirmDialog(activity.getString(R.string.send_alarm),
                            "سرقت باتری", R.id.button_cut_battery_on);

                } else if (viewId == R.id.button_cut_battery_off) {

                    showConfirmDialog(activity.getString(R.string.send_alarm),
                            "سرقت باتری", R.id.button_cut_battery_off);

                } else if (viewId == R.id.button_low_battery_on) {

                    showConfirmDialog(activity.getString(R.string.send_alarm),
                            "ضعیف شدن باتری", R.id.button_low_battery_on);

                } else if (viewId == R.id.button_low_battery_off) {

                    showConfirmDialog(activity.getString(R.string.send_alarm),
                            "ضعیف شدن باتری", R.id.button_low_battery_off);

                }

            } else {
                // The tap is not replayed after the permission is granted, so the user has to tap
                // again; the result goes to the Activity's onRequestPermissionsResult with request
                // code 102.
                if (activity != null) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.SEND_SMS}, 102);
                }

            }
        }
    }

    /**
     * Two-button confirmation: cancel does nothing, and send calls sendSms with no phone. The
     * builder's default behaviour closes the dialog after either button.
     */
    public void showConfirmDialog(String title, String message, int viewId) {
        Activity activity = weakActivity.get();
        if (activity != null) {
            AlertDialog alertDialog = new MaterialAlertDialogBuilder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setNegativeButton("انصراف", (dialog, which) -> {
                    })
                    .setPositiveButton("ارسال", (dialog, which) -> {
                        // Goes through sendSms(viewId), so phone is null; commands that need a
                        // number reach sendSms through showInputConfirmDialog instead.
                        sendSms(viewId);
                    })
                    .setCancelable(true)
                    .setOnKeyListener(new DialogInterface.OnKeyListener() {
                        // The key listener is called for both key down and key up; dismissing on
                        // the first Back event and returning true consumes the event, so the
                        // dialog's own Back handling does not run as well.
                        @Override
                        public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                             KeyEvent event) {
                            // Close dialog on back press button
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                dialogInterface.dismiss();
                                return true;
                            } else {
                                return false;
                            }
                        }
                    }).create();


            // getWindow() is available once create() has run, so fonts and direction can be set on
            // the decor view before show().
            FontUtils.overrideFonts(activity, alertDialog.getWindow().getDecorView(),
                    FontUtils.TYPE_NORMAL, false);

            // Forces right-to-left layout and text direction whatever the device locale is,
            // matching the right-to-left labels.
            alertDialog.getWindow().getDecorView().
                    setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            alertDialog.getWindow().getDecorView()
                    .setTextDirection(View.TEXT_DIRECTION_RTL);


            alertDialog.show();
        }
    }

    /**
     * Second step for commands that take a number: message is the validated phone number itself,
     * shown back to the user, and the same string is sent as the phone argument. For example, a
     * valid number entered in the admin input dialog opens this dialog with that number as its
     * text, and send calls sendSms(R.id.button_define_admin, number), which hands it to
     * defineAdmin.
     */
    public void showInputConfirmDialog(String message, int viewId) {
        Activity activity = weakActivity.get();
        if (activity != null) {
            AlertDialog alertDialog = new MaterialAlertDialogBuilder(activity)
                    .setTitle("تائید شماره موبایل")
                    .setMessage(message)
                    .setNegativeButton("انصراف", (dialog, which) -> {
                    })
                    .setPositiveButton("ارسال", (dialog, which) -> {
                        sendSms(viewId, message);
                    })
                    .setCancelable(true)
                    .setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                             KeyEvent event) {
                            // Close dialog on back press button
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                dialogInterface.dismiss();
                                return true;
                            } else {
                                return false;
                            }
                        }
                    }).create();


            FontUtils.overrideFonts(activity, alertDialog.getWindow().getDecorView(),
                    FontUtils.TYPE_NORMAL, false);

            alertDialog.getWindow().getDecorView().
                    setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            alertDialog.getWindow().getDecorView()
                    .setTextDirection(View.TEXT_DIRECTION_RTL);


            alertDialog.show();
        }
    }

    /**
     * The positive listener is null in the builder and replaced in onShow, because a builder
     * listener closes the dialog on every tap, while the replacement can keep the dialog open to
     * show a validation error.
     */
    public void showInputDialog(String title, String message, int viewId) {
        Activity activity = weakActivity.get();
        if (activity != null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View dialogView = inflater.inflate(R.layout.dialog_input_phone, null);
            FontUtils.overrideFonts(activity,dialogView,FontUtils.TYPE_NORMAL,false);
            // Final so that the anonymous listeners created in onShow can read it.
            final EditText edPhone = dialogView.findViewById(R.id.ed_phone);

            final AlertDialog alertDialog = new MaterialAlertDialogBuilder(activity)
                    .setTitle(title)
                    .setView(dialogView)
                    .setMessage(message)
                    .setPositiveButton(activity.getString(R.string.send), null)
                    .setCancelable(true)
                    .setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                             KeyEvent event) {
                            // Close dialog on back press button
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                dialogInterface.dismiss();
                                return true;
                            } else {
                                return false;
                            }
                        }
                    }).create();

            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {

                    // The button is looked up once the dialog is showing, and its own click
                    // listener replaces the dialog's auto-dismissing handling.
                    Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Clears any earlier error so that a corrected entry does not keep the
                            // old message.
                            edPhone.setError(null);
                            // Empty input fails the first check before ValidationUtil is asked; a
                            // valid number opens the confirmation dialog with the same button id,
                            // and an invalid one sets an error on the field.
                            if (!edPhone.getText().toString().isEmpty() && ValidationUtil.isValidMobileNumber(edPhone.getText().toString())) {
                                showInputConfirmDialog(edPhone.getText().toString(), viewId);
                            } else {
                                edPhone.setError("شماره تلفن صحیح نمی باشد");
                            }


                        }
                    });
                }
            });

            FontUtils.overrideFonts(activity, alertDialog.getWindow().getDecorView(),
                    FontUtils.TYPE_NORMAL, false);

            alertDialog.getWindow().getDecorView().
                    setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            alertDialog.getWindow().getDecorView()
                    .setTextDirection(View.TEXT_DIRECTION_RTL);


            alertDialog.show();
        }
    }

    /**
     * Uses the same replace-in-onShow pattern as showInputDialog, but on valid input it sends
     * defineOwner directly and then dismisses itself.
     */
    public void showCenterDialog() {
        Activity activity = weakActivity.get();
        if (activity != null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.dialog_gt899_center, null);
            // This layout names its field ed_phone1, a different id from the field in the generic
            // phone input layout.
            final EditText edPhone = dialogView.findViewById(R.id.ed_phone1);
            // The content gets the light font here, before the decor-wide override below is
            // applied.
            FontUtils.overrideFonts(activity, dialogView, FontUtils.TYPE_LIGHT, false);

            final AlertDialog alertDialog = new MaterialAlertDialogBuilder(activity)
                    .setTitle("تعریف کاربر ( ادمین ) ")
                    .setView(dialogView)
                    .setNegativeButton(activity.getString(R.string.back), (dialog, which) -> {
                    })
                    .setPositiveButton(activity.getString(R.string.send), null)
                    .setCancelable(true)
                    .setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                             KeyEvent event) {
                            // Close dialog on back press button
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                dialogInterface.dismiss();
                                return true;
                            } else {
                                return false;
                            }
                        }
                    }).create();


            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {

                    Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The same check as in showInputDialog with the branches reversed:
                            // invalid or empty input shows the error and leaves the dialog open.
                            if (edPhone.getText().toString().isEmpty() || !ValidationUtil.isValidMobileNumber(edPhone.getText().toString())) {
                                edPhone.setError("شماره تلفن صحیح نمی باشد");
                            } else {
                                edPhone.setError(null);
                                String phone = edPhone.getText().toString();
                                if (!phone.isEmpty()) {
                                    // Calls Gt899SmsService straight away, skipping the
                                    // confirmation step that the other commands taking a number go
                                    // through; tracker is read at this moment.
                                    Gt899SmsService.defineOwner(activity, smsManager, tracker, phone);
                                    // Dismissed by hand because the replaced button listener
                                    // bypasses the dialog's automatic dismissal.
                                    dialogInterface.dismiss();
                                }

                            }
                        }
                    });
                }
            });

            FontUtils.overrideFonts(activity, alertDialog.getWindow().getDecorView(),
                    FontUtils.TYPE_NORMAL, false);

            alertDialog.getWindow().getDecorView().
                    setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            alertDialog.getWindow().getDecorView()
                    .setTextDirection(View.TEXT_DIRECTION_RTL);


            alertDialog.show();
        }
    }

    /**
     * Three radio choices map to three alarm commands, which the positive button sends directly
     * without passing through sendSms.
     */
    public void showAlarmDialog() {
        Activity activity = weakActivity.get();
        if (activity != null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.dialog_gt899_alarm, null);

            RadioButton radioBtnMute = dialogView.findViewById(R.id.radio_alarm_disable);
            RadioButton radioBtnSms = dialogView.findViewById(R.id.radio_alarm_sms);
            RadioButton radioBtnCall = dialogView.findViewById(R.id.radio_alarm_call);

            RadioGroup radioGroup = dialogView.findViewById(R.id.radio_group);
            // Starts with no option checked, so tapping send without choosing one sends nothing
            // and only closes the dialog.
            radioGroup.clearCheck();
            FontUtils.overrideFonts(activity, dialogView, FontUtils.TYPE_LIGHT, false);

            final AlertDialog alertDialog = new MaterialAlertDialogBuilder(activity)
                    .setTitle("مدیریت هشدار")
                    .setView(dialogView)
                    .setNegativeButton(activity.getString(R.string.back), (dialog, which) -> {
                    })
                    .setPositiveButton(activity.getString(R.string.send), (dialog, which) -> {

                        // At most one branch runs, since the radio group allows only a single
                        // checked button.
                        if (radioBtnMute.isChecked()) {
                            Gt899SmsService.sendAlarmDisable(activity, smsManager, tracker);

                        } else if (radioBtnSms.isChecked()) {
                            Gt899SmsService.SendAlarmAsSMS(activity, smsManager, tracker);

                        } else if (radioBtnCall.isChecked()) {
                            Gt899SmsService.sendAlarmAsCall(activity, smsManager, tracker);
                        }
                        dialog.dismiss();
                    })
                    .setCancelable(true)
                    .setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                             KeyEvent event) {
                            // Close dialog on back press button
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                dialogInterface.dismiss();
                                return true;
                            } else {
                                return false;
                            }
                        }
                    }).create();


            FontUtils.overrideFonts(activity, alertDialog.getWindow().getDecorView(),
                    FontUtils.TYPE_NORMAL, false);

            alertDialog.getWindow().getDecorView().
                    setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            alertDialog.getWindow().getDecorView()
                    .setTextDirection(View.TEXT_DIRECTION_RTL);


            alertDialog.show();
        }
    }

    /**
     * Sends the sms command matching the given view id to the tracker
     *
     * @param viewId view id that calls this method
     * @param phone  phone number used by commands that need one
     */
    private void sendSms(int viewId, String phone) {
        // Same guard as onClick, for the case where smsManager is missing when a dialog button is
        // pressed.
        if (smsManager == null) return;
        // Fetched again here and passed as it is to the chosen Gt899SmsService call.
        Activity activity = weakActivity.get();

        // Each button id maps to at most one Gt899SmsService call. Only the define-admin and
        // remove-center-number branches use phone, which is null on the plain confirmation path.
        if (viewId == R.id.button_config_tracker) {
            Gt899SmsService.configTracker(activity, smsManager, tracker);
        } else if (viewId == R.id.button_alarm) {

        } else if (viewId == R.id.button_find_location) {
            Gt899SmsService.getCarLocation(activity, smsManager, tracker);

        } else if (viewId == R.id.button_activate_power_off) {
            Gt899SmsService.activateCarPowerOff(activity, smsManager, tracker);

        } else if (viewId == R.id.button_deactivate_power_off) {
            Gt899SmsService.deactivateCarPowerOff(activity, smsManager, tracker);

        } else if (viewId == R.id.button_door_alram_on) {
            Gt899SmsService.activateDoor(activity, smsManager, tracker);

        } else if (viewId == R.id.button_door_alram_off) {
            Gt899SmsService.deactivateDoor(activity, smsManager, tracker);

        } else if (viewId == R.id.button_define_admin) {
            // phone here is the number the user typed and confirmed in showInputConfirmDialog.
            Gt899SmsService.defineAdmin(activity, smsManager, tracker, phone);

        } else if (viewId == R.id.button_remove_admin) {
            Gt899SmsService.removeAdmin(activity, smsManager, tracker);

        } else if (viewId == R.id.button_define_centernum) {

        } else if (viewId == R.id.button_remove_centernum) {
            Gt899SmsService.removeOwner(activity, smsManager, tracker, phone);
        } else if (viewId == R.id.button_activate_over_speed) {
            // Sends the bar's current progress; with the bar at 80, the value passed is 80.
            Gt899SmsService.activateCarOverSpeed(activity, smsManager, tracker, speedSeekBar.getProgress());

        } else if (viewId == R.id.button_deactivate_over_speed) {
            Gt899SmsService.deactivateCarOverSpeed(activity, smsManager, tracker);

        } else if (viewId == R.id.button_activate_vibrate) {
            // Sends the vibration bar's current progress, read at the moment the user taps send.
            Gt899SmsService.activateCarVibration(activity, smsManager, tracker, vibrateSeekBar.getProgress());

        } else if (viewId == R.id.button_deactivate_vibrate) {
            Gt899SmsService.deactivateCarVibration(activity, smsManager, tracker);

        } else if (viewId == R.id.button_activate_car_voice) {
            Gt899SmsService.activateCarVoice(activity, smsManager, tracker);

        } else if (viewId == R.id.button_deactivate_car_voice) {
            Gt899SmsService.deactivateCarVoice(activity, smsManager, tracker);

        } else if (viewId == R.id.button_cut_battery_on) {
            Gt899SmsService.activateCutBattery(activity, smsManager, tracker);

        } else if (viewId == R.id.button_cut_battery_off) {
            Gt899SmsService.deactivateCutBattery(activity, smsManager, tracker);

        } else if (viewId == R.id.button_low_battery_on) {
            Gt899SmsService.activateLowBattery(activity, smsManager, tracker);

        } else if (viewId == R.id.button_low_battery_off) {
            Gt899SmsService.deactivateLowBattery(activity, smsManager, tracker);

        }
    }

    /**
     * Sends the sms command matching the given view id to the tracker
     *
     * @param viewId view id that calls this method
     */
    private void sendSms(int viewId) {
        // Delegates with a null phone; this is the path showConfirmDialog uses.
        sendSms(viewId, null);
    }

}
