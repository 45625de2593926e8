/*
 * Builds the control panel for one tracker from the item_tk06a layout and turns each of its eleven
 * button taps into an SMS command. A tap reaches the shared ClickListener, which checks the
 * SEND_SMS permission and opens a confirm dialog. The two admin buttons first open a phone-number
 * input dialog, then the confirm dialog. The positive button calls sendSms, which picks a
 * Tk06aSmsService method by button id and passes it the shared SmsManager and the current tracker.
 * The activity is held only through a weak reference, so every dialog and click path first checks
 * that it is still alive.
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
import ir.selbeto.trackerservices.alarm.Tk06aSmsService;
import ir.selbeto.trackerservices.data.PrefManager;
import ir.selbeto.trackerservices.model.Tracker;
import ir.selbeto.trackerservices.utils.FontUtils;

import java.lang.ref.WeakReference;

public class Tk06aViewService {

    /**
     * Weak, so this object does not keep the activity reachable. Every path calls get() and skips
     * the dialog when it returns null.
     */
    private WeakReference<Activity> weakActivity;
    /**
     * One instance serves all eleven buttons and tells them apart by view id.
     */
    private ClickListener clickListener = new ClickListener();
    private Button buttonCarLocation;
    private Button buttonDefineAdmin;
    /**
     * Read at send time, so a tracker set by setTracker is used by any later positive-button
     * press, even in a dialog opened before the change.
     */
    private Tracker tracker;
    private Button buttonActivateTurnOnAlarm;
    private Button buttonDeActivateTurnOnAlarm;
    private Button buttonActivateCarVoice;
    private Button buttonDeactivateCarVoice;
    private Button buttonActivateOverSpeed;
    private Button buttonDeactivateOverSpeed;
    private Button buttonRemoveAdmin;
    private View view = null;
    /**
     * Set once in the constructor. sendSms sends nothing while it is null.
     */
    private SmsManager smsManager;
    /**
     * Its progress is the speed limit sent by the over-speed activate command. tvSpeedValue
     * mirrors it as text.
     */
    private SeekBar speedSeekBar;
    private TextView tvSpeedValue;
    private Button buttonActivateCarPowerOff;
    private Button buttonDeactivateCarPowerOff;


    /**
     * Order matters: the view is inflated before initView looks up its children, and initView runs
     * before the seek bar listener is set and before init wires the buttons. Otherwise those
     * fields would still be null.
     */
    public Tk06aViewService(Activity ctx, Tracker tracker) {
        weakActivity = new WeakReference<>(ctx);
        if (view == null) {
            // Inflated with no parent, so the root is not attached anywhere until the caller adds
            // the result of getView to its own hierarchy.
            view = ctx.getLayoutInflater().inflate(R.layout.item_tk06a, null);
        }
        FontUtils.overrideFonts(ctx, view, FontUtils.TYPE_NORMAL, false);

        this.tracker = tracker;
        initView();
        new PrefManager(ctx);
        smsManager = SmsManager.getDefault();

        // Only progress changes are handled. Moving the bar to 80 shows "80" in tvSpeedValue, and
        // nothing is sent until a command is confirmed.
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
        init();
    }

    /**
     * Each id must exist in item_tk06a. A missing one leaves its field null, and init or the
     * constructor would then throw NullPointerException.
     */
    private void initView() {
        speedSeekBar = view.findViewById(R.id.seekbar_speed);
        tvSpeedValue = view.findViewById(R.id.tv_seekbar_speed_value);
        buttonCarLocation = view.findViewById(R.id.button_car_location);
        buttonDefineAdmin = view.findViewById(R.id.button_define_admin);
        buttonRemoveAdmin = view.findViewById(R.id.button_remove_admin);
        buttonActivateTurnOnAlarm = view.findViewById(R.id.button_activate_turn_on_alarm);
        buttonDeActivateTurnOnAlarm = view.findViewById(R.id.button_deactivate_turn_on_alarm);
        buttonActivateCarVoice = view.findViewById(R.id.button_activate_car_voice);
        buttonDeactivateCarVoice = view.findViewById(R.id.button_deactivate_car_voice);
        buttonActivateOverSpeed = view.findViewById(R.id.button_activate_over_speed);
        buttonDeactivateOverSpeed = view.findViewById(R.id.button_deactivate_over_speed);
        buttonActivateCarPowerOff = view.findViewById(R.id.button_activate_power_off);
        buttonDeactivateCarPowerOff = view.findViewById(R.id.button_deactivate_power_off);
    }

    private void init() {
        buttonCarLocation.setOnClickListener(clickListener);
        buttonActivateCarVoice.setOnClickListener(clickListener);
        buttonDeactivateCarVoice.setOnClickListener(clickListener);
        buttonActivateOverSpeed.setOnClickListener(clickListener);
        buttonDeactivateOverSpeed.setOnClickListener(clickListener);
        buttonActivateTurnOnAlarm.setOnClickListener(clickListener);
        buttonDeActivateTurnOnAlarm.setOnClickListener(clickListener);
        buttonDefineAdmin.setOnClickListener(clickListener);
        buttonRemoveAdmin.setOnClickListener(clickListener);
        buttonActivateCarPowerOff.setOnClickListener(clickListener);
        buttonDeactivateCarPowerOff.setOnClickListener(clickListener);
    }

    /**
     * Does not rebuild the view. It only changes which tracker later commands are sent for.
     */
    public void setTracker(Tracker tracker) {
        this.tracker = tracker;
    }

    /**
     * The caller must attach this view. The same instance is returned on every call.
     */
    public View getView() {
        return view;
    }

    /**
     * buttonId is the clicked button's view id. sendSms uses it to pick the command. The
     * negative button and the back key only close the dialog, so nothing is sent.
     */
    public void showConfirmDialog(String title, String message, final int buttonId) {
        // If the activity has been collected or was never kept, no dialog appears and no SMS is
        // sent.
        Activity ctx = weakActivity.get();
        if (ctx != null) {
            AlertDialog dialog = new MaterialAlertDialogBuilder(ctx)
                    .setTitle(title)
                    .setMessage(message)
                    .setNegativeButton("انصراف", (dialog1, which) -> {

                    })
                    .setPositiveButton("ارسال", (dialog1, which) -> {
                        sendSms(buttonId);
                    })
                    .setCancelable(true)
                    .setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            // Consumes the back key and closes the dialog without calling sendSms.
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                dialog.dismiss();
                                return true;
                            }
                            return false;
                        }
                    }).create();
            // getWindow is used only after create(). Font and right-to-left direction are applied
            // to the decor view before show(), so the first frame already uses them.
            FontUtils.overrideFonts(ctx, dialog.getWindow().getDecorView(), FontUtils.TYPE_NORMAL, false);
            dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            dialog.getWindow().getDecorView().setTextDirection(View.TEXT_DIRECTION_RTL);
            dialog.show();
        }
    }

    /**
     * message is the phone number typed in showInputDialog. It is both shown as the dialog text
     * and forwarded to sendSms, so the user sees exactly what will be sent.
     */
    public void showInputConfirmDialog(String message, final int buttonId) {
        Activity ctx = weakActivity.get();
        if (ctx != null) {
            AlertDialog dialog = new MaterialAlertDialogBuilder(ctx)
                    .setTitle("\u062a\u0627\u0626\u06cc\u062f \u0634\u0645\u0627\u0631\u0647 \u0645\u0648\u0628\u0627\u06cc\u0644")
                    .setMessage(message)
                    .setNegativeButton("انصراف", (dialog1, which) -> {

                    })
                    .setPositiveButton("ارسال", (dialog1, which) -> {
                        // Uses the two-argument overload so defineAdmin or removeAdmin receive the
                        // number.
                        sendSms(buttonId, message);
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
                    }).create();
            FontUtils.overrideFonts(ctx, dialog.getWindow().getDecorView(), FontUtils.TYPE_NORMAL, false);
            dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            dialog.getWindow().getDecorView().setTextDirection(View.TEXT_DIRECTION_RTL);
            dialog.show();
        }
    }

    /**
     * First step of the admin flow. Unlike the confirm dialogs it has no negative button, so only
     * back, an outside tap or the positive button closes it.
     */
    public void showInputDialog(String title, String message, final int buttonId) {
        Activity ctx = weakActivity.get();
        if (ctx != null) {
            LayoutInflater li = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A custom layout that must contain ed_phone, which is placed inside the dialog
            // through setView.
            final View v = li.inflate(R.layout.dialog_input_phone, null);
            FontUtils.overrideFonts(ctx, v, FontUtils.TYPE_NORMAL, false);
            final EditText edPhone = v.findViewById(R.id.ed_phone);
            edPhone.setHint(ctx.getString(R.string.mobile_hint));

            AlertDialog inputDialog = new MaterialAlertDialogBuilder(ctx)
                    .setTitle(title)
                    .setMessage(message)
                    .setView(v)
                    .setPositiveButton("تایید", (dialog1, which) -> {
                        // Reads the field only when pressed and does no checks, so an empty field
                        // still reaches the confirm dialog as an empty string.
                        showInputConfirmDialog(edPhone.getText().toString(), buttonId);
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
                    }).create();
            FontUtils.overrideFonts(ctx, inputDialog.getWindow().getDecorView(), FontUtils.TYPE_NORMAL, false);
            inputDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            inputDialog.getWindow().getDecorView().setTextDirection(View.TEXT_DIRECTION_RTL);
            inputDialog.show();
        }
    }

    // message carries the entered phone number; only the admin commands use it
    private void sendSms(int idButton, String message) {
        // Looks up the activity without a null check, so ctx may be null when it is passed to
        // Tk06aSmsService.
        if (smsManager != null) {
            Activity ctx = weakActivity.get();
            // An id not listed here sends nothing.
            if (idButton == R.id.button_car_location) {
                Tk06aSmsService.getCarLocation(ctx, smsManager, tracker);
            } else if (idButton == R.id.button_activate_car_voice) {
                Tk06aSmsService.activateCarVoice(ctx, smsManager, tracker);
            } else if (idButton == R.id.button_deactivate_car_voice) {
                Tk06aSmsService.deactivateCarVoice(ctx, smsManager, tracker);
            } else if (idButton == R.id.button_activate_over_speed) {
                // The value is read when the user confirms, not when the button was tapped. Moving
                // the bar to 120 while the dialog is open sends 120.
                Tk06aSmsService.activateCarOverSpeed(ctx, smsManager, tracker, speedSeekBar.getProgress());
            } else if (idButton == R.id.button_deactivate_over_speed) {
                Tk06aSmsService.deactivateCarOverSpeed(ctx, smsManager, tracker);
            } else if (idButton == R.id.button_activate_turn_on_alarm) {
                Tk06aSmsService.activateCarTurnOnAlarm(ctx, smsManager, tracker);
            } else if (idButton == R.id.button_deactivate_turn_on_alarm) {
                Tk06aSmsService.deactivateCarTurnOnAlarm(ctx, smsManager, tracker);
            } else if (idButton == R.id.button_define_admin) {
                // Only the admin branches use message. The other branches ignore it, which is why
                // the one-argument overload passes null.
                Tk06aSmsService.defineAdmin(ctx, smsManager, tracker, message);
            } else if (idButton == R.id.button_remove_admin) {
                Tk06aSmsService.removeAdmin(ctx, smsManager, tracker, message);
            } else if (idButton == R.id.button_activate_power_off) {
                Tk06aSmsService.activateCarPowerOff(ctx, smsManager, tracker);
            } else if (idButton == R.id.button_deactivate_power_off) {
                Tk06aSmsService.deactivateCarPowerOff(ctx, smsManager, tracker);
            }
        }
    }

    /**
     * Used by the plain confirm dialog, where no phone number exists.
     */
    private void sendSms(int idButton) {
        sendSms(idButton, null);
    }


    /**
     * An inner class, so it reaches weakActivity and the dialog methods of the enclosing instance.
     */
    private class ClickListener implements View.OnClickListener {
        public ClickListener() {
        }

        @Override
        public void onClick(View view) {
            final Activity ctx = weakActivity.get();
            int id = view.getId();
            // Without the permission no dialog opens. The user must tap again after granting it.
            if (ctx != null && ActivityCompat.checkSelfPermission(ctx, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED) {
                if (id == R.id.button_car_location) {
                    showConfirmDialog(ctx.getString(R.string.send_alarm), ctx.getString(R.string.car_location), R.id.button_car_location);
                } else if (id == R.id.button_activate_car_voice) {
                    showConfirmDialog(ctx.getString(R.string.send_alarm), ctx.getString(R.string.listen_car_voice), R.id.button_activate_car_voice);
                } else if (id == R.id.button_deactivate_car_voice) {
                    showConfirmDialog(ctx.getString(R.string.send_alarm), ctx.getString(R.string.listen_car_voice), R.id.button_deactivate_car_voice);
                } else if (id == R.id.button_activate_over_speed) {
                    showConfirmDialog(ctx.getString(R.string.send_alarm), ctx.getString(R.string.car_over_speed_alarm), R.id.button_activate_over_speed);
                } else if (id == R.id.button_deactivate_over_speed) {
                    showConfirmDialog(ctx.getString(R.string.send_alarm), ctx.getString(R.string.car_over_speed_alarm), R.id.button_deactivate_over_speed);
                } else if (id == R.id.button_activate_turn_on_alarm) {
                    showConfirmDialog(ctx.getString(R.string.send_alarm), ctx.getString(R.string.car_turn_on_alarm), R.id.button_activate_turn_on_alarm);
                } else if (id == R.id.button_deactivate_turn_on_alarm) {
                    showConfirmDialog(ctx.getString(R.string.send_alarm), ctx.getString(R.string.car_turn_on_alarm), R.id.button_deactivate_turn_on_alarm);
                } else if (id == R.id.button_define_admin) {
                    // Define and remove admin go through the input dialog, so the tracker receives
                    // a phone number. The other nine buttons go straight to a confirm dialog.
                    showInputDialog(ctx.getString(R.string.send_alarm), ctx.getString(R.string.define_admin), R.id.button_define_admin);
                } else if (id == R.id.button_remove_admin) {
                    showInputDialog(ctx.getString(R.string.send_alarm), ctx.getString(R.string.remove_admin), R.id.button_remove_admin);
                } else if (id == R.id.button_activate_power_off) {
                    showConfirmDialog(ctx.getString(R.string.send_alarm), ctx.getString(R.string.power_off_car), R.id.button_activate_power_off);
                } else if (id == R.id.button_deactivate_power_off) {
                    showConfirmDialog(ctx.getString(R.string.send_alarm), ctx.getString(R.string.power_off_car), R.id.button_deactivate_power_off);
                }
            } else if (ctx != null) {
                // The grant result goes to the activity's onRequestPermissionsResult with this
                // request code. This class does not retry the tapped command.
                ActivityCompat.requestPermissions(ctx, new String[]{Manifest.permission.SEND_SMS}, 102);
            }
        }
    }
}
