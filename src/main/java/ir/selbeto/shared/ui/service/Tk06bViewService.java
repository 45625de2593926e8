/*
 * Builds and drives one inflated control panel for a tracker, where each button sends a command by
 * SMS after the user confirms it. The constructor inflates the panel, finds the views, hooks up
 * the two slider readouts and attaches one shared click listener to every button. A click checks
 * the SEND_SMS permission and opens either a yes/no dialog or a phone-entry dialog followed by a
 * confirmation. Confirming calls sendSms, which passes the button's view id, the current tracker
 * and the slider values to the matching Tk06bSmsService call. The tracker, the SMS manager and the
 * sliders are read when the user confirms, not when the button is clicked.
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
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import ir.selbeto.shared.R;
import ir.selbeto.trackerservices.alarm.Tk06bSmsService;
import ir.selbeto.trackerservices.data.PrefManager;
import ir.selbeto.trackerservices.model.Tracker;
import ir.selbeto.trackerservices.utils.FontUtils;

import java.lang.ref.WeakReference;

/**
 * Maps each button on the panel to one Tk06bSmsService call, with one or two dialogs before each
 * send.
 */
public class Tk06bViewService {

    /**
     * The activity is held weakly, and every dialog method fetches it again and does nothing if it
     * has been collected.
     */
    private WeakReference<Activity> weakActivity;
    private Tracker tracker;
    /**
     * Obtained once in the constructor; both the click handler and sendSms do nothing while it is
     * null.
     */
    private SmsManager smsManager;
    private AlertDialog mobileInputDialog;
    /**
     * One listener instance serves all nineteen buttons and tells them apart by view id, so a new
     * button needs its own branch both here and in sendSms.
     */
    private ClickListener clickListener = new ClickListener();

    Button buttonSendAlarmAsMessage;
    Button buttonCancelSendAlarmAsMessage;
    Button buttonSendAlarmAsCall;
    Button buttonCancelSendAlarmAsCall;
    private Button buttonActivateTurnOnAlarm;
    private Button buttonDeActivateTurnOnAlarm;
    private Button buttonActivateCarVoice;
    private Button buttonDeactivateCarVoice;
    private Button buttonActivateOverSpeed;
    private Button buttonDeactivateOverSpeed;
    private Button buttonActivateVibrate;
    private Button buttonDeactivateVibrate;
    private Button buttonActivateCarPowerOff;
    private Button buttonDeactivateCarPowerOff;
    private Button buttonCarLocation;
    private Button buttonDefineCenternum;
    private Button buttonRemoveCenternum;
    private Button buttonDefineAdmin;
    private Button buttonRemoveAdmin;
    /**
     * The panel root. It is inflated without a parent, so the caller must attach the result of
     * getView() to make it visible.
     */
    private View view = null;
    /**
     * Its progress is read only when an over-speed activation is confirmed and is passed on
     * unchanged as the speed value.
     */
    private SeekBar speedSeekBar;
    private TextView tvSpeedValue;
    private TextView tvVibrateValue;
    /**
     * Its progress is read only when a vibration activation is confirmed and is passed on as the
     * vibration value.
     */
    private SeekBar vibrateSeekBar;

    /**
     * Order matters here: initView must run before the slider listeners are set and before init
     * attaches click handlers, because both use the fields that initView fills in.
     */
    public Tk06bViewService(Activity activity, Tracker tracker) {
        weakActivity = new WeakReference<>(activity);
        // The field is always null at this point, so each instance inflates its own copy of the
        // layout.
        if (view == null) view = activity.getLayoutInflater().inflate(R.layout.item_tk06b, null);
        FontUtils.overrideFonts(activity, view, FontUtils.TYPE_NORMAL, false);

        this.tracker = tracker;
        initView();
        new PrefManager(activity);
        // If this is null, every button click does nothing, because both onClick and sendSms check
        // the manager first.
        smsManager = SmsManager.getDefault();
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inputView = inflater.inflate(R.layout.dialog_input_phone, null);
        FontUtils.overrideFonts(activity, inputView, FontUtils.TYPE_NORMAL, false);
        // Built with its own copy of the phone-entry layout. The positive button and the Back key
        // only close it.
        mobileInputDialog = new MaterialAlertDialogBuilder(activity).setTitle(activity.getString(R.string.input_mobile))
                .setView(inputView)
                .setPositiveButton(activity.getString(R.string.input_mobile_hint), (dialogInterface, i) -> {
                })
                .setCancelable(true)
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    // Back closes the dialog and returns true so no other handler sees the key;
                    // any other key returns false and keeps its default handling.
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

        // The fonts and the right-to-left direction are set on the window's decor view after
        // create(), because the window exists only from that point.
        FontUtils.overrideFonts(activity, mobileInputDialog.getWindow().getDecorView(), FontUtils.TYPE_NORMAL, false);
        mobileInputDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        mobileInputDialog.getWindow().getDecorView().setTextDirection(View.TEXT_DIRECTION_RTL);

        speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Mirrors the slider into its label on every change, including changes made from
                // code, so the label matches the value that sendSms will read. For example,
                // dragging to 80 shows "80", and 80 is sent if over-speed is then activated.
                tvSpeedValue.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Same pattern for the vibration slider and its label.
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


        // Runs last, so no click can reach the listener before the dialogs and sliders are ready.
        init();
    }


    /**
     * Looks up every child by id in the panel inflated above. If an id is missing from the layout
     * the field stays null, and the constructor will fail when it uses that view.
     */
    private void initView() {
        speedSeekBar = view.findViewById(R.id.seekbar_speed);
        vibrateSeekBar = view.findViewById(R.id.seekbar_vibrate);
        tvSpeedValue = view.findViewById(R.id.tv_seekbar_speed_value);
        tvVibrateValue = view.findViewById(R.id.tv_seekbar_vibrate_value);


        buttonCarLocation = view.findViewById(R.id.button_car_location);
        buttonDefineCenternum = view.findViewById(R.id.button_define_centernum);
        buttonRemoveCenternum = view.findViewById(R.id.button_remove_centernum);
        buttonDefineAdmin = view.findViewById(R.id.button_define_admin);
        buttonRemoveAdmin = view.findViewById(R.id.button_remove_admin);
        buttonActivateTurnOnAlarm = view.findViewById(R.id.button_activate_turn_on_alarm);
        buttonDeActivateTurnOnAlarm = view.findViewById(R.id.button_deactivate_turn_on_alarm);
        buttonActivateCarVoice = view.findViewById(R.id.button_activate_car_voice);
        buttonDeactivateCarVoice = view.findViewById(R.id.button_deactivate_car_voice);
        buttonActivateOverSpeed = view.findViewById(R.id.button_activate_over_speed);
        buttonDeactivateOverSpeed = view.findViewById(R.id.button_deactivate_over_speed);
        buttonActivateVibrate = view.findViewById(R.id.button_activate_vibrate);
        buttonDeactivateVibrate = view.findViewById(R.id.button_deactivate_vibrate);
        buttonActivateCarPowerOff = view.findViewById(R.id.button_activate_power_off);
        buttonDeactivateCarPowerOff = view.findViewById(R.id.button_deactivate_power_off);
        buttonSendAlarmAsMessage = view.findViewById(R.id.button_send_alarm_as_message);
        buttonCancelSendAlarmAsMessage = view.findViewById(R.id.button_cancel_send_alarm_as_message);
        buttonSendAlarmAsCall = view.findViewById(R.id.button_send_alarm_as_call);
        buttonCancelSendAlarmAsCall = view.findViewById(R.id.button_cancel_send_alarm_as_call);
    }

    /**
     * Attaches the shared listener to each button. A button that is found in initView but not
     * listed here will never react to clicks.
     */
    private void init() {
        buttonCarLocation.setOnClickListener(clickListener);
        buttonActivateCarVoice.setOnClickListener(clickListener);
        buttonDeactivateCarVoice.setOnClickListener(clickListener);
        buttonActivateOverSpeed.setOnClickListener(clickListener);
        buttonDeactivateOverSpeed.setOnClickListener(clickListener);
        buttonActivateTurnOnAlarm.setOnClickListener(clickListener);
        buttonDeActivateTurnOnAlarm.setOnClickListener(clickListener);
        buttonActivateVibrate.setOnClickListener(clickListener);
        buttonDeactivateVibrate.setOnClickListener(clickListener);
        buttonDefineCenternum.setOnClickListener(clickListener);
        buttonRemoveCenternum.setOnClickListener(clickListener);
        buttonDefineAdmin.setOnClickListener(clickListener);
        buttonRemoveAdmin.setOnClickListener(clickListener);
        buttonActivateCarPowerOff.setOnClickListener(clickListener);
        buttonDeactivateCarPowerOff.setOnClickListener(clickListener);
        buttonSendAlarmAsMessage.setOnClickListener(clickListener);
        buttonCancelSendAlarmAsMessage.setOnClickListener(clickListener);
        buttonSendAlarmAsCall.setOnClickListener(clickListener);
        buttonCancelSendAlarmAsCall.setOnClickListener(clickListener);
    }

    /**
     * Later sends use the new tracker, because sendSms reads this field when the user confirms
     * rather than when the button is clicked.
     */
    public void setTracker(Tracker tracker) {
        this.tracker = tracker;
    }

    /**
     * Returns the same view on every call, and the button listeners are already attached to it.
     */
    public View getView() {
        return view;
    }

    /**
     * Shows a yes/no dialog for a command that needs no extra input. The positive button calls
     * sendSms(id) with no phone number, and the negative button and Back only close the dialog. It
     * does nothing if the activity is gone.
     */
    public void showConfirmDialog(String title, String message, final int id) {
        Activity activity = weakActivity.get();
        if (activity != null) {
            AlertDialog confirmDialog = new MaterialAlertDialogBuilder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setNegativeButton("انصراف", (dialogInterface, i) -> {
                    })
                    .setPositiveButton("ارسال", (dialogInterface, i) -> sendSms(id))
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
            // The same font and right-to-left setup as the constructor dialog, applied before
            // show().
            FontUtils.overrideFonts(activity, confirmDialog.getWindow().getDecorView(), FontUtils.TYPE_NORMAL, false);
            confirmDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            confirmDialog.getWindow().getDecorView().setTextDirection(View.TEXT_DIRECTION_RTL);
            confirmDialog.show();
        }
    }

    /**
     * The second step of the phone flow. It shows the typed number as the message, so the user can
     * check it before the positive button sends it along with the id.
     */
    public void showInputConfirmDialog(String phone, final int id) {
        Activity activity = weakActivity.get();
        if (activity != null) {
            AlertDialog confirmDialog = new MaterialAlertDialogBuilder(activity)
                    .setTitle("تائید شماره موبایل")
                    .setMessage(phone)
                    .setNegativeButton("انصراف", (dialogInterface, i) -> {
                    })
                    .setPositiveButton("ارسال", (dialogInterface, i) -> sendSms(id, phone))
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
            FontUtils.overrideFonts(activity, confirmDialog.getWindow().getDecorView(), FontUtils.TYPE_NORMAL, false);
            confirmDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            confirmDialog.getWindow().getDecorView().setTextDirection(View.TEXT_DIRECTION_RTL);
            confirmDialog.show();
        }
    }

    /**
     * The first step for commands that need a phone number. It inflates a new copy of the
     * phone-entry layout on each call, so the field starts empty every time. The positive button
     * reads the text and opens showInputConfirmDialog.
     */
    public void showInputDialog(String title, String message, final int id) {
        Activity activity = weakActivity.get();
        if (activity != null) {

            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.dialog_input_phone, null);
            FontUtils.overrideFonts(activity, v, FontUtils.TYPE_NORMAL, false);


            AlertDialog inputDialog = new MaterialAlertDialogBuilder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setView(v)
                    .setPositiveButton("تایید", (dialogInterface, i) -> {
                        // Looks up the field in this dialog's own inflated view, not in the copy
                        // held by the constructor dialog.
                        EditText editText = v.findViewById(R.id.ed_phone);
                        // The text is forwarded as typed, with no trimming or format check.
                        String number = editText.getText().toString();
                        // Nothing is sent yet; the number reaches sendSms only after the second
                        // dialog is confirmed.
                        showInputConfirmDialog(number, id);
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
            FontUtils.overrideFonts(activity, inputDialog.getWindow().getDecorView(), FontUtils.TYPE_NORMAL, false);
            inputDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            inputDialog.getWindow().getDecorView().setTextDirection(View.TEXT_DIRECTION_RTL);
            inputDialog.show();
        }
    }

    /**
     * Sends the command that matches the button id, using the tracker field at the moment the user
     * confirms. The phone argument is used only by the define-admin, remove-admin and define-owner
     * branches; the others ignore it, so it is null on the yes/no path. An id with no matching
     * branch sends nothing.
     */
    private void sendSms(int id, String phone) {
        if (smsManager != null) {
            // Reads the activity again at send time, because it may have changed since the dialog
            // opened.
            Activity activity = weakActivity.get();
            if (id == R.id.button_car_location) {
                Tk06bSmsService.getCarLocation(activity, smsManager, tracker);
            } else if (id == R.id.button_activate_car_voice) {
                Tk06bSmsService.activateCarVoice(activity, smsManager, tracker);
            } else if (id == R.id.button_deactivate_car_voice) {
                Tk06bSmsService.deactivateCarVoice(activity, smsManager, tracker);
            } else if (id == R.id.button_activate_over_speed) {
                // The slider's current progress is the speed value sent with the command.
                Tk06bSmsService.activateCarOverSpeed(activity, smsManager, tracker, speedSeekBar.getProgress());
            } else if (id == R.id.button_deactivate_over_speed) {
                Tk06bSmsService.deactivateCarOverSpeed(activity, smsManager, tracker);
            } else if (id == R.id.button_activate_turn_on_alarm) {
                Tk06bSmsService.activateCarTurnOnAlarm(activity, smsManager, tracker);
            } else if (id == R.id.button_deactivate_turn_on_alarm) {
                Tk06bSmsService.deactivateCarTurnOnAlarm(activity, smsManager, tracker);
            } else if (id == R.id.button_activate_vibrate) {
                // The vibration slider's current progress is sent as the level.
                Tk06bSmsService.activateCarVibration(activity, smsManager, tracker, vibrateSeekBar.getProgress());
            } else if (id == R.id.button_deactivate_vibrate) {
                Tk06bSmsService.deactivateCarVibration(activity, smsManager, tracker);
            } else if (id == R.id.button_define_admin) {
                // The admin branches receive the number entered in showInputDialog and checked in
                // showInputConfirmDialog.
                Tk06bSmsService.defineAdmin(activity, smsManager, tracker, phone);
            } else if (id == R.id.button_remove_admin) {
                Tk06bSmsService.removeAdmin(activity, smsManager, tracker, phone);
            } else if (id == R.id.button_define_centernum) {
                // The define branch passes the entered number to defineOwner, while the remove
                // branch below calls removeOwner without any number.
                Tk06bSmsService.defineOwner(activity, smsManager, tracker, phone);
            } else if (id == R.id.button_remove_centernum) {
                Tk06bSmsService.removeOwner(activity, smsManager, tracker);
            } else if (id == R.id.button_activate_power_off) {
                Tk06bSmsService.activateCarPowerOff(activity, smsManager, tracker);
            } else if (id == R.id.button_deactivate_power_off) {
                Tk06bSmsService.deactivateCarPowerOff(activity, smsManager, tracker);
            } else if (id == R.id.button_send_alarm_as_message) {
                Tk06bSmsService.sendAlarmAsMessage(activity, smsManager, tracker);
            } else if (id == R.id.button_cancel_send_alarm_as_message) {
                // Both cancel buttons, for the message alarm and the call alarm, call the same
                // cancelSendAlarm.
                Tk06bSmsService.cancelSendAlarm(activity, smsManager, tracker);
            } else if (id == R.id.button_send_alarm_as_call) {
                Tk06bSmsService.sendAlarmAsCall(activity, smsManager, tracker);
            } else if (id == R.id.button_cancel_send_alarm_as_call) {
                Tk06bSmsService.cancelSendAlarm(activity, smsManager, tracker);
            }
        }

    }

    /**
     * Used by the yes/no path. It passes null as the phone, which only matters to the branches
     * that read it.
     */
    private void sendSms(int id) {
        sendSms(id, null);
    }


    /**
     * Turns a button click into a dialog. Most buttons open showConfirmDialog, and the three that
     * need a number (define admin, remove admin, define owner) open showInputDialog. Each branch
     * passes its own view id on, so sendSms can pick the command later.
     */
    private class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (smsManager != null) {
                Activity activity = weakActivity.get();
                int id = view.getId();
                // The permission is checked on every click. If the check fails, no dialog opens,
                // so the user must tap again once permission is granted.
                if (activity != null && ActivityCompat.checkSelfPermission(activity, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED) {
                    if (id == R.id.button_car_location) {
                        // Every confirmation uses the same send_alarm title, and the message
                        // string names the action. Paired activate and deactivate buttons share a
                        // message and differ only in the id passed on.
                        showConfirmDialog(activity.getString(R.string.send_alarm), activity.getString(R.string.car_location), R.id.button_car_location);
                    } else if (id == R.id.button_activate_car_voice) {
                        showConfirmDialog(activity.getString(R.string.send_alarm), activity.getString(R.string.listen_car_voice), R.id.button_activate_car_voice);
                    } else if (id == R.id.button_deactivate_car_voice) {
                        showConfirmDialog(activity.getString(R.string.send_alarm), activity.getString(R.string.listen_car_voice), R.id.button_deactivate_car_voice);
                    } else if (id == R.id.button_activate_over_speed) {
                        showConfirmDialog(activity.getString(R.string.send_alarm), activity.getString(R.string.car_over_speed_alarm), R.id.button_activate_over_speed);
                    } else if (id == R.id.button_deactivate_over_speed) {
                        showConfirmDialog(activity.getString(R.string.send_alarm), activity.getString(R.string.car_over_speed_alarm), R.id.button_deactivate_over_speed);
                    } else if (id == R.id.button_activate_turn_on_alarm) {
                        showConfirmDialog(activity.getString(R.string.send_alarm), activity.getString(R.string.car_turn_on_alarm), R.id.button_activate_turn_on_alarm);
                    } else if (id == R.id.button_deactivate_turn_on_alarm) {
                        showConfirmDialog(activity.getString(R.string.send_alarm), activity.getString(R.string.car_turn_on_alarm), R.id.button_deactivate_turn_on_alarm);
                    } else if (id == R.id.button_activate_vibrate) {
                        showConfirmDialog(activity.getString(R.string.send_alarm), activity.getString(R.string.vibrate_alarm), R.id.button_activate_vibrate);
                    } else if (id == R.id.button_deactivate_vibrate) {
                        showConfirmDialog(activity.getString(R.string.send_alarm), activity.getString(R.string.vibrate_alarm), R.id.button_deactivate_vibrate);
                    } else if (id == R.id.button_define_admin) {
                        showInputDialog(activity.getString(R.string.send_alarm), activity.getString(R.string.define_admin), R.id.button_define_admin);
                    } else if (id == R.id.button_remove_admin) {
                        showInputDialog(activity.getString(R.string.send_alarm), activity.getString(R.string.remove_admin), R.id.button_remove_admin);
                    } else if (id == R.id.button_define_centernum) {
                        showInputDialog(activity.getString(R.string.send_alarm), activity.getString(R.string.define_tracker_owner), R.id.button_define_centernum);
                    } else if (id == R.id.button_remove_centernum) {
                        // Removing the owner goes through a plain confirmation, because the
                        // removeOwner call in sendSms takes no number.
                        showConfirmDialog(activity.getString(R.string.send_alarm), activity.getString(R.string.define_tracker_owner), R.id.button_remove_centernum);
                    } else if (id == R.id.button_activate_power_off) {
                        showConfirmDialog(activity.getString(R.string.send_alarm), activity.getString(R.string.power_off_car), R.id.button_activate_power_off);
                    } else if (id == R.id.button_deactivate_power_off) {
                        showConfirmDialog(activity.getString(R.string.send_alarm), activity.getString(R.string.power_off_car), R.id.button_deactivate_power_off);
                    } else if (id == R.id.button_send_alarm_as_message) {
                        showConfirmDialog(activity.getString(R.string.send_alarm), activity.getString(R.string.send_alarm_as_message), R.id.button_send_alarm_as_message);
                    } else if (id == R.id.button_cancel_send_alarm_as_message) {
                        showConfirmDialog(activity.getString(R.string.send_alarm), activity.getString(R.string.send_alarm_as_message), R.id.button_cancel_send_alarm_as_message);
                    } else if (id == R.id.button_send_alarm_as_call) {
                        showConfirmDialog(activity.getString(R.string.send_alarm), activity.getString(R.string.send_alarm_as_call), R.id.button_send_alarm_as_call);
                    } else if (id == R.id.button_cancel_send_alarm_as_call) {
                        showConfirmDialog(activity.getString(R.string.send_alarm), activity.getString(R.string.send_alarm_as_call), R.id.button_cancel_send_alarm_as_call);
                    }
                } else {
                    // Reached when the activity is gone or SEND_SMS is not granted. The permission
                    // is requested with code 102 only if the activity still exists, and the
                    // current click is then dropped.
                    if (activity != null)
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.SEND_SMS}, 102);
                }


            }
        }
    }
}
