/*
 * Builds the control panel for one GPS tracker, whose buttons send SMS commands to the tracker
 * through the static methods of Gt900ProSmsService. The constructor inflates the panel, caches its
 * widgets, wires both seek-bar labels and then attaches one shared click listener to every button.
 * A click is checked for SEND_SMS permission and routed by view id to a confirmation, input,
 * password, alarm or admin dialog. That id travels with the dialog and comes back to sendSms,
 * which picks the SMS command; the alarm and admin dialogs send their own command instead. Every
 * step reads the activity from a weak reference and the tracker field when it runs.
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
import ir.selbeto.trackerservices.alarm.Gt900ProSmsService;
import ir.selbeto.trackerservices.data.PrefManager;
import ir.selbeto.trackerservices.model.Tracker;
import ir.selbeto.trackerservices.utils.FontUtils;
import ir.selbeto.trackerservices.utils.ValidationUtil;

import java.lang.ref.WeakReference;

/**
 * Callers construct it with a live activity, take the panel from getView and attach it themselves;
 * setTracker can switch the target device later without rebuilding the views.
 */
public class Gt900ProViewService {

    /**
     * One listener instance serves every button, so the behaviour of each button depends only on
     * the view id that ClickListener.onClick compares against.
     */
    private ClickListener clickListener   = new ClickListener();
    /**
     * Each method reads the activity from this reference when it runs and does nothing when it has
     * been collected, so a pending dialog callback never needs a strong reference to a destroyed
     * screen.
     */
    private WeakReference<Activity> weakActivity;
    /**
     * Inflated once in the constructor and returned unchanged by getView, so every widget field
     * below belongs to this single view tree.
     */
    private View                       view        = null;
    /**
     * Read at send time by every SMS call and by the dial button, so a tracker passed to
     * setTracker applies to all later actions, including dialogs already open.
     */
    private Tracker                    tracker;
    private AlertDialog                mobileInputDialog;
    /**
     * The current positions of these two seek bars are read only when the confirmed command is
     * sent, not when the button is tapped.
     */
    private SeekBar                    speedSeekBar;
    private SeekBar                    vibrateSeekBar;
    private TextView                   tvSpeedValue;
    private TextView                   tvVibrateValue;
    /**
     * Fetched once in the constructor; both the click listener and sendSms skip all work while it
     * is null.
     */
    private SmsManager                 smsManager;
    private Button                     buttonConfig;
    private Button                     buttonAllarm;
    private Button                     buttonFindLocation;
    private Button                     buttonDeactivateCarPowerOff;
    private Button                     buttonActivateCarPowerOff;
    private Button                     buttonAllarmDoorOn;
    private Button                     buttonAllarmDoorOff;
    private Button                     buttonDefineAdmin;
    private Button                     buttonRemoveAdmin;
    private Button                     buttonDefineCenternum;
    private Button                     buttonRemoveCenternum;
    private Button                     buttonActivateOverSpeed;
    private Button                     buttonDeactivateOverSpeed;
    private Button                     buttonActivateVibrate;
    private Button                     buttonDeactivateVibrate;
    private Button                     buttonActivateCarVoice;
    private Button                     buttonAllarmCutBatteryOn;
    private Button                     buttonAllarmCutBatteryOff;
    private Button                     buttonAllarmLowBatteryOn;
    private Button                     buttonAllarmLowBatteryOff;

    /**
     * Order matters: the panel must be inflated and initView must fill the widget fields before
     * the seek-bar listeners and init dereference them, otherwise those calls fail with a
     * NullPointerException.
     */
    public Gt900ProViewService(Activity activity, Tracker tracker) {
        this
                .weakActivity = new WeakReference<>(activity);
        if (view == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            // Inflating with a null parent leaves the layout unattached, so the root's layout
            // parameters are ignored until the caller adds the view to a container.
            view = inflater.inflate(R.layout.item_gt900pro, null);
        }

        // Applies the normal font across the whole panel before any widget is looked up or wired.
        FontUtils.overrideFonts(activity, view, FontUtils.TYPE_NORMAL, false);

        this
                .tracker = tracker;
        initView();
        new PrefManager(activity);


        // SmsManager.getDefault returns the manager for the default subscription; all later sends
        // go through this instance.
        smsManager = SmsManager.getDefault();

        LayoutInflater li    = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View           alert = li
                .inflate(R.layout.dialog_input_phone, null);
        FontUtils.overrideFonts(activity, alert, FontUtils.TYPE_NORMAL, false);

        EditText ed_phone = alert
                .findViewById(R.id.ed_phone);


        mobileInputDialog = new MaterialAlertDialogBuilder(activity)
                .setTitle(activity.getString(R.string.input_mobile))
                .setView(alert)
                .setPositiveButton("تایید", (dialog, which) -> {
                })
                .setCancelable(true)
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog,
                                         int keyCode            , KeyEvent event) {

                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog
                                    .dismiss();
                            return true;
                        } else
                            return false;
                    }
                })
                .create();

        FontUtils.overrideFonts(activity, mobileInputDialog.getWindow().getDecorView(), FontUtils.TYPE_NORMAL, false);
        mobileInputDialog
                .getWindow()
                .getDecorView()
                .setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        mobileInputDialog
                .getWindow()
                .getDecorView()
                .setTextDirection(View.TEXT_DIRECTION_RTL);

        // Mirrors the speed slider into its label on every change, including programmatic ones;
        // for example, dragging to 80 shows "80", and 80 is what sendSms later passes for the
        // over-speed command.
        speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvSpeedValue.setText(Integer.toString(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Same pattern for the vibration slider: the label shows the raw progress, and
        // vibrateSeekBar.getProgress() supplies the value sent when vibration is activated.
        vibrateSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvVibrateValue.setText(Integer.toString(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Runs last, after initView has set every button field; calling it earlier would hand
        // setOnClickListener a null receiver.
        init();


    }

    /**
     * Every lookup is scoped to the inflated panel; an id absent from the layout leaves its field
     * null and makes init or a listener setup fail.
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
     * Attaches the shared listener to every button field set by initView; adding a new button
     * needs a field, a lookup in initView, a line here and a branch in ClickListener and sendSms.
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
     * Only swaps the reference; views are not refreshed, and since every send reads the field
     * later, the new tracker is used from the next action on.
     */
    public void setTracker(Tracker tracker) {
        this
                .tracker = tracker;
    }

    /**
     * Returns the same instance on each call; the caller owns attaching it to a parent.
     */
    public View getView() {
        return view;
    }


    /**
     * Maps each button id to the dialog or action for that command; nothing is sent directly from
     * here.
     */
    private class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // While smsManager is null a click is silently ignored, without even a permission
            // request.
            if (smsManager != null) {
                Activity activity = weakActivity.get();
                int      id       = v.getId();
                // The SEND_SMS permission gates every button, including the dial button that sends
                // no SMS.
                if (activity != null && ActivityCompat.checkSelfPermission(activity, Manifest.permission.SEND_SMS)
                        == PackageManager.PERMISSION_GRANTED) {
                    // Most commands pass their own id into showConfirmDialog so the positive
                    // button can route it back through sendSms(buttonId).
                    if (id == R.id.button_config_tracker) {
                        showConfirmDialog(activity.getString(R.string.send_alarm), "راه اندازی دستگاه", R.id.button_config_tracker);
                    } else if (id == R.id.button_alarm) {
                        // The alarm mode is chosen and sent inside showAlarmDialog, so this id
                        // never reaches a sending branch of sendSms.
                        showAlarmDialog();
                    } else if (id == R.id.button_find_location) {
                        showConfirmDialog(activity.getString(R.string.send_alarm), "دریافت موقعیت کنونی خودرو (آفلاین)", R.id.button_find_location);
                    } else if (id == R.id.button_activate_power_off) {
                        // Turning the car's power off goes through the password dialog instead of
                        // a plain confirmation.
                        showSecurityConfirmDialog(activity.getString(R.string.send_alarm), "آیا برای خاموش کردن خودرو خود مطمئن هستید؟", id);
                    } else if (id == R.id.button_deactivate_power_off) {
                        showConfirmDialog(activity.getString(R.string.send_alarm), "سوئیچ مخفی و خاموش کردن خودرو (آژیر)", R.id.button_deactivate_power_off);
                    } else if (id == R.id.button_door_alram_on) {
                        showConfirmDialog(activity.getString(R.string.send_alarm), "هشدار سرقت ", R.id.button_door_alram_on);
                    } else if (id == R.id.button_door_alram_off) {
                        showConfirmDialog(activity.getString(R.string.send_alarm), "هشدار سرقت ", R.id.button_door_alram_off);

                    } else if (id == R.id.button_define_admin) {
                        // Asks for a phone number; showInputDialog then confirms it and calls
                        // sendSms(id, phone), where a leading zero is replaced with +98.
                        showInputDialog(activity.getString(R.string.send_alarm), " مدیر", R.id.button_define_admin);
                    } else if (id == R.id.button_remove_admin) {
                        showConfirmDialog(activity.getString(R.string.send_alarm), " مدیر", R.id.button_remove_admin);

                    } else if (id == R.id.button_define_centernum) {
                        // Defining the owner number uses its own validated dialog, which calls
                        // Gt900ProSmsService.defineOwner directly.
                        showCenterDialog();
                    } else if (id == R.id.button_remove_centernum) {
                        // Also collects a number, but sendSms forwards it to removeOwner without
                        // the +98 conversion.
                        showInputDialog(activity.getString(R.string.send_alarm), " حذف کاربر ( ادمین) ", R.id.button_remove_centernum);

                    } else if (id == R.id.button_activate_over_speed) {
                        showConfirmDialog(activity.getString(R.string.send_alarm), "هشدار سرعت غیر مجاز", R.id.button_activate_over_speed);
                    } else if (id == R.id.button_deactivate_over_speed) {
                        showConfirmDialog(activity.getString(R.string.send_alarm), "هشدار سرعت غیر مجاز", R.id.button_deactivate_over_speed);

                    } else if (id == R.id.button_activate_vibrate) {
                        showConfirmDialog(activity.getString(R.string.send_alarm), "هشدار لرزش", R.id.button_activate_vibrate);
                    } else if (id == R.id.button_deactivate_vibrate) {
                        showConfirmDialog(activity.getString(R.string.send_alarm), "هشدار لرزش", R.id.button_deactivate_vibrate);

                    } else if (id == R.id.button_activate_car_voice) {
                        // Sends no SMS: ACTION_DIAL opens the dialer with the tracker's number
                        // filled in, for example "tel:" plus the stored Mobile, and the user still
                        // has to press call.
                        if (tracker != null && !TextUtils.isEmpty(tracker.Mobile)) {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + tracker.Mobile));
                            try {
                                activity.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                Toast
                                        .makeText(activity, activity.getString(R.string.error_call), Toast.LENGTH_SHORT)
                                        .show();

                            }
                        } else {
                            // Reached when no tracker is set or its Mobile is null or empty, which
                            // TextUtils.isEmpty treats the same.
                            Toast.makeText(activity, "لطفا شماره ردیاب را تنطیم نمایید", Toast.LENGTH_SHORT).show();
                        }

                    } else if (id == R.id.button_cut_battery_on) {
                        showConfirmDialog(activity.getString(R.string.send_alarm), "سرقت باتری", R.id.button_cut_battery_on);
                    } else if (id == R.id.button_cut_battery_off) {
                        showConfirmDialog(activity.getString(R.string.send_alarm), "سرقت باتری", R.id.button_cut_battery_off);
                    } else if (id == R.id.button_low_battery_on) {
                        showConfirmDialog(activity.getString(R.string.send_alarm), "ضعیف شدن باتری", R.id.button_low_battery_on);

                    } else if (id == R.id.button_low_battery_off) {
                        showConfirmDialog(activity.getString(R.string.send_alarm), "ضعیف شدن باتری", R.id.button_low_battery_off);
                    }

                } else {
                    if (activity != null) {
                        // Only asks for the permission; the tapped action is not replayed, so the
                        // user has to tap again after granting, and the answer reaches the
                        // activity's permission callback with request code 102.
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.SEND_SMS},
                                102);
                    }
                }
            }
        }

    }


    /**
     * Shows a send/cancel dialog; only the positive button acts, calling sendSms(buttonId) with no
     * phone number.
     */
    public void showConfirmDialog(String title, String message, int buttonId) {
        Activity activity = weakActivity.get();
        if (activity != null) {
            AlertDialog dialog =
                    new MaterialAlertDialogBuilder(activity)
                            .setTitle(title)
                            .setMessage(message)
                            .setNegativeButton("انصراف",
                                    (dialog1,
                                     which) -> {
                                    })
                            .setPositiveButton("ارسال",
                                    (dialog1,
                                     which) -> sendSms(buttonId))
                            .setCancelable(true)
                            .setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialog,
                                                     int keyCode            , KeyEvent event) {

                                    // Dismisses on the back key and returns true so the event is
                                    // consumed; any other key returns false and gets default
                                    // handling.
                                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                                        dialog
                                                .dismiss();
                                        return true;
                                    } else
                                        return false;
                                }
                            })
                            .create();

            // The window exists once create() has run, so fonts and direction can be set on its
            // decor view before show.
            FontUtils.overrideFonts(activity, dialog
                    .getWindow()
                    .getDecorView(), FontUtils.TYPE_NORMAL, false);
            // Forces right-to-left layout and text on the whole dialog window, whatever the device
            // locale.
            dialog
                    .getWindow()
                    .getDecorView()
                    .setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            dialog
                    .getWindow()
                    .getDecorView()
                    .setTextDirection(View.TEXT_DIRECTION_RTL);

            // Every call builds and shows a new dialog; no reference is kept, so repeated taps can
            // stack several dialogs.
            dialog
                    .show();
        }
    }

    /**
     * Second step for phone-based commands: the number the user typed is shown as the message so
     * it can be checked before sending.
     */
    public void showInputConfirmDialog(String phone, int buttonId) {

        Activity activity = weakActivity.get();
        if (activity != null) {
            AlertDialog dialog =
                    new MaterialAlertDialogBuilder(activity)
                            .setTitle("تائید شماره موبایل")
                            .setMessage(phone)
                            .setNegativeButton("انصراف",
                                    (dialog1,
                                     which) -> {
                                    })
                            .setPositiveButton("ارسال",
                                    (dialog1,
                                     which) -> sendSms(buttonId, phone))
                            .setCancelable(true)
                            .setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialog,
                                                     int keyCode            , KeyEvent event) {

                                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                                        dialog
                                                .dismiss();
                                        return true;
                                    } else
                                        return false;
                                }
                            })
                            .create();

            FontUtils.overrideFonts(activity, dialog
                    .getWindow()
                    .getDecorView(), FontUtils.TYPE_NORMAL, false);
            dialog
                    .getWindow()
                    .getDecorView()
                    .setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            dialog
                    .getWindow()
                    .getDecorView()
                    .setTextDirection(View.TEXT_DIRECTION_RTL);

            dialog
                    .show();
        }
    }

    /**
     * Inflates a fresh input layout on each call, so text from an earlier dialog never carries
     * over.
     */
    public void showInputDialog(String title, String message, int buttonId) {
        Activity activity = weakActivity.get();
        if (activity != null) {

            LayoutInflater li    = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View           alert = li
                    .inflate(R.layout.dialog_input_phone, null);
            FontUtils.overrideFonts(activity, alert, FontUtils.TYPE_NORMAL, false);

            EditText ed_phone = alert
                    .findViewById(R.id.ed_phone);

            AlertDialog dialog =
                    new MaterialAlertDialogBuilder(activity)
                            .setTitle(title)
                            .setView(alert)
                            .setMessage(message)
                            .setPositiveButton("تایید", (dialog1,
                                                         which) -> showInputConfirmDialog(ed_phone.getText()
                                    .toString(), buttonId))
                            .setCancelable(true)
                            .setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialog,
                                                     int keyCode            , KeyEvent event) {

                                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                                        dialog
                                                .dismiss();
                                        return true;
                                    } else
                                        return false;
                                }
                            })
                            .create();
            FontUtils.overrideFonts(activity, dialog
                    .getWindow()
                    .getDecorView(), FontUtils.TYPE_NORMAL, false);
            dialog
                    .getWindow()
                    .getDecorView()
                    .setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            dialog
                    .getWindow()
                    .getDecorView()
                    .setTextDirection(View.TEXT_DIRECTION_RTL);

            dialog
                    .show();
        }
    }

    /**
     * Collects one owner number, validates it and sends the define-owner command from inside this
     * dialog, keeping the dialog open until the input passes.
     */
    public void showCenterDialog() {
        Activity activity = weakActivity.get();
        if (activity != null) {
            LayoutInflater li = activity.getLayoutInflater();
            View           alert;
            alert = li
                    .inflate(R.layout.dialog_gt900pro_center, null);
            EditText edPhone1 = alert
                    .findViewById(R.id.ed_phone1);


            // The dialog content uses the light font, unlike the other dialogs, which use the
            // normal one.
            FontUtils.overrideFonts(activity, alert, FontUtils.TYPE_LIGHT, false);

            AlertDialog dialog;
            dialog = new MaterialAlertDialogBuilder(activity)
                    .setTitle("تعریف کاربر ( ادمین ) ")
                    .setView(alert)
                    .setNegativeButton(activity.getString(R.string.back), (dialog1, which) -> {
                    })
                    .setPositiveButton(activity.getString(R.string.send), null)
                    .setCancelable(true)
                    .setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                dialog
                                        .dismiss();
                                return true;
                            } else
                                return false;
                        }
                    })
                    .create();

            // The positive button exists only once the dialog is shown, so its click handler has
            // to be set in the show callback.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface dlg) {

                    // Replaces the default click so the dialog stays open on invalid input
                    Button button = ((AlertDialog) dlg).getButton(AlertDialog.BUTTON_POSITIVE);
                    button.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // The input must be non-empty and pass
                            // ValidationUtil.isValidMobileNumber; otherwise an error shows on the
                            // field and nothing is sent.
                            if (edPhone1
                                    .getText()
                                    .toString()
                                    .isEmpty() || !ValidationUtil.isValidMobileNumber(edPhone1
                                    .getText()
                                    .toString())) {

                                edPhone1
                                        .setError("شماره تلفن صحیح نمی باشد");
                            } else {
                                edPhone1
                                        .setError(null);
                                String phone = edPhone1
                                        .getText()
                                        .toString();
                                if (!phone.isEmpty()) {
                                    // replaceFirst("0", ...) changes the first zero wherever it
                                    // is, so "09121234567" becomes "+989121234567"; the
                                    // define-admin branch of sendSms anchors the pattern with "^0"
                                    // instead.
                                    phone = phone
                                            .replaceFirst("0", "+98");
                                    // Sent here rather than through sendSms, whose branch for this
                                    // id is left empty.
                                    Gt900ProSmsService.defineOwner(activity, smsManager, tracker, phone);
                                    dlg.dismiss();
                                }
                            }

                        }
                    });
                }
            });

            FontUtils.overrideFonts(activity, dialog
                    .getWindow()
                    .getDecorView(), FontUtils.TYPE_NORMAL, false);
            dialog
                    .getWindow()
                    .getDecorView()
                    .setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            dialog
                    .getWindow()
                    .getDecorView()
                    .setTextDirection(View.TEXT_DIRECTION_RTL);

            dialog
                    .show();
        }
    }

    /**
     * Lets the user choose an alarm mode (disabled, SMS or call) and sends the matching command
     * straight from the positive button.
     */
    public void showAlarmDialog() {
        Activity activity = weakActivity.get();
        if (activity != null) {
            LayoutInflater li = activity.getLayoutInflater();
            View           alert;
            alert = li
                    .inflate(R.layout.dialog_gt900pro_alarm, null);
            RadioButton radioAlarmDisable = alert
                    .findViewById(R.id.radio_alarm_disable);
            RadioButton radioAlarmSms   = alert
                    .findViewById(R.id.radio_alarm_sms);
            RadioButton radioAlarmCall = alert
                    .findViewById(R.id.radio_alarm_call);


            RadioGroup radioGroup = alert
                    .findViewById(R.id.radio_group);
            // No radio starts selected; if the user presses send without choosing, none of the
            // branches below runs and the dialog just closes.
            radioGroup.clearCheck();




            FontUtils.overrideFonts(activity, alert, FontUtils.TYPE_LIGHT, false);

            AlertDialog dialog;
            dialog = new MaterialAlertDialogBuilder(activity)
                    .setTitle("مدیریت هشدار")
                    .setView(alert)
                    .setNegativeButton(activity.getString(R.string.back), (dialog1, which) -> {
                    })
                    .setPositiveButton(activity.getString(R.string.send), (dialog1, which) -> {


                        // The radio group allows one selection, so at most one of these commands
                        // is sent per confirmation.
                        if (radioAlarmDisable.isChecked()) {
                            Gt900ProSmsService.sendAlarmDisable(activity, smsManager, tracker);
                        } else if (radioAlarmSms.isChecked()) {
                            Gt900ProSmsService.SendAlarmAsSMS(activity, smsManager, tracker);
                        } else if (radioAlarmCall.isChecked()) {
                            Gt900ProSmsService.sendAlarmAsCall(activity, smsManager, tracker);
                        }

                        // The builder's positive button would close the dialog anyway; this call
                        // leaves that result unchanged.
                        dialog1.dismiss();
                    })
                    .setCancelable(true)
                    .setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                dialog
                                        .dismiss();
                                return true;
                            } else
                                return false;
                        }
                    })
                    .create();


            FontUtils.overrideFonts(activity, dialog
                    .getWindow()
                    .getDecorView(), FontUtils.TYPE_NORMAL, false);
            dialog
                    .getWindow()
                    .getDecorView()
                    .setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            dialog
                    .getWindow()
                    .getDecorView()
                    .setTextDirection(View.TEXT_DIRECTION_RTL);

            dialog
                    .show();
        }
    }

    /**
     * Adds a password step before a command; the entered text is compared with a fixed string, and
     * the command is sent only when they match.
     */
    public void showSecurityConfirmDialog(String title, String message, int buttonId) {
        Activity activity = weakActivity.get();
        if (activity != null) {
            // A long hint toast is shown each time, before the dialog opens.
            Toast.makeText(activity, "رمز عبور پیش فرض 123456 می باشد", Toast.LENGTH_LONG).show();
            LayoutInflater li    = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View           alert = li
                    .inflate(R.layout.dialog_input_password, null);
            FontUtils.overrideFonts(activity, alert, FontUtils.TYPE_NORMAL, false);

            EditText ed_password = alert
                    .findViewById(R.id.ed_password);

            AlertDialog dialog =
                    new MaterialAlertDialogBuilder(activity)
                            .setTitle(title)
                            .setView(alert)
                            .setMessage(message)
                            .setPositiveButton("تایید", (dialog1,
                                                         which) -> {
                                // The comparison ignores case and reads the field only when the
                                // button is pressed.
                                if (ed_password
                                        .getText()
                                        .toString()
                                        .equalsIgnoreCase("123456")) {
                                    // Same routing as the plain confirmation: the button id
                                    // decides the command and no phone number is passed.
                                    sendSms(buttonId);
                                } else {
                                    // On a wrong entry the dialog still closes, because the
                                    // positive button dismisses automatically, so the user must
                                    // tap the command again to retry.
                                    Toast
                                            .makeText(activity, "رمز عبور وارد شده صحیح نمی باشد. رمز عبور پیش فرض 123456 می باشد", Toast.LENGTH_LONG)
                                            .show();
                                }
                            })
                            .setNegativeButton("لغو", (dialog1,
                                                       which) -> {
                            })
                            .setCancelable(true)
                            .setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialog,
                                                     int keyCode            , KeyEvent event) {

                                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                                        dialog
                                                .dismiss();
                                        return true;
                                    } else
                                        return false;
                                }
                            })
                            .create();


            FontUtils.overrideFonts(activity, dialog
                    .getWindow()
                    .getDecorView(), FontUtils.TYPE_NORMAL, false);
            dialog
                    .getWindow()
                    .getDecorView()
                    .setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            dialog
                    .getWindow()
                    .getDecorView()
                    .setTextDirection(View.TEXT_DIRECTION_RTL);

            dialog
                    .show();
        }
    }

    /**
     * Turns a button id into one Gt900ProSmsService call with the current tracker; phone is read
     * only by the define-admin and remove-owner branches.
     */
    private void sendSms(int buttonId, String phone) {
        // Without an SMS manager no command is attempted, matching the guard in the click
        // listener.
        if (smsManager != null) {
            // Read when the user confirms, which can be long after the click, so this can differ
            // from the activity that opened the dialog.
            Activity activity = this.weakActivity.get();
            // Ids not listed here, or those with empty branches, fall through without sending
            // anything.
            if (buttonId == R.id.button_config_tracker) {
                Gt900ProSmsService.configTracker(activity, smsManager, tracker);
            } else if (buttonId == R.id.button_alarm) {
                // sent from showAlarmDialog
            } else if (buttonId == R.id.button_find_location) {
                Gt900ProSmsService.getCarLocation(activity, smsManager, tracker);
            } else if (buttonId == R.id.button_activate_power_off) {
                Gt900ProSmsService.activateCarPowerOff(activity, smsManager, tracker);
            } else if (buttonId == R.id.button_deactivate_power_off) {
                Gt900ProSmsService.deactivateCarPowerOff(activity, smsManager, tracker);

            } else if (buttonId == R.id.button_door_alram_on) {
                Gt900ProSmsService.activateDoor(activity, smsManager, tracker);
            } else if (buttonId == R.id.button_door_alram_off) {
                Gt900ProSmsService.deactivateDoor(activity, smsManager, tracker);

            } else if (buttonId == R.id.button_define_admin) {
                // Only a leading zero is replaced: "09121234567" becomes "+989121234567", while
                // "9121234567" is sent unchanged.
                phone = phone
                        .replaceFirst("^0", "+98");
                Gt900ProSmsService.defineAdmin(activity, smsManager, tracker, phone);
            } else if (buttonId == R.id.button_remove_admin) {
                Gt900ProSmsService.removeAdmin(activity, smsManager, tracker);

            } else if (buttonId == R.id.button_define_centernum) {
                // sent from showCenterDialog
            } else if (buttonId == R.id.button_remove_centernum) {
                // The typed number is passed as entered, with no +98 conversion, unlike the
                // define-admin branch above.
                Gt900ProSmsService.removeOwner(activity, smsManager, tracker, phone);

            } else if (buttonId == R.id.button_activate_over_speed) {
                // The slider is read at confirmation time, so moving it while the dialog is open
                // changes the speed that gets sent.
                Gt900ProSmsService.activateCarOverSpeed(activity, smsManager, tracker, speedSeekBar.getProgress());

            } else if (buttonId == R.id.button_deactivate_over_speed) {
                Gt900ProSmsService.deactivateCarOverSpeed(activity, smsManager, tracker);

            } else if (buttonId == R.id.button_activate_vibrate) {
                // Uses the vibration slider's progress at the moment of sending, just as the
                // over-speed branch does.
                Gt900ProSmsService.activateCarVibration(activity, smsManager, tracker, vibrateSeekBar.getProgress());

            } else if (buttonId == R.id.button_deactivate_vibrate) {
                Gt900ProSmsService.deactivateCarVibration(activity, smsManager, tracker);

            } else if (buttonId == R.id.button_activate_car_voice) {
                Gt900ProSmsService.activateCarVoice(activity, smsManager, tracker);

            } else if (buttonId == R.id.button_cut_battery_on) {
                Gt900ProSmsService.activateCutBattery(activity, smsManager, tracker);


            } else if (buttonId == R.id.button_cut_battery_off) {
                Gt900ProSmsService.deactivateCutBattery(activity, smsManager, tracker);

            } else if (buttonId == R.id.button_low_battery_on) {
                Gt900ProSmsService.activateLowBattery(activity, smsManager, tracker);

            } else if (buttonId == R.id.button_low_battery_off) {
                Gt900ProSmsService.deactivateLowBattery(activity, smsManager, tracker);

            }
        }
    }

    /**
     * Used by the confirmation and password dialogs; every id they pass selects a branch that
     * never reads phone, so passing null is harmless on those paths.
     */
    private void sendSms(int buttonId) {

        this
                .sendSms(buttonId, null);
    }


}
