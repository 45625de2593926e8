/*
 * Builds a remote-control panel of five buttons, each of which sends one GT800OfflineRemote
 * command by SMS for a tracker. A click first checks the SEND_SMS permission. If granted, it shows
 * a confirmation dialog, and only the dialog's positive button calls sendSms with the button's ID.
 * The activity is held through a WeakReference, and the click and dialog paths skip their work
 * when it has been collected. The tracker may be null when the two-argument constructor is used;
 * it can be set later with setTracker, because sendSms reads the field at send time.
 */
package ir.selbeto.shared.ui.remote;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import ir.selbeto.shared.R;
import ir.selbeto.trackerservices.data.PrefManager;
import ir.selbeto.trackerservices.model.Tracker;
import ir.selbeto.trackerservices.remote.GT800OfflineRemote;
import ir.selbeto.trackerservices.utils.FontUtils;

import java.lang.ref.WeakReference;

public class Gt800ViewRemote {
    public static final String TAG = "Gt800ViewService";

    private WeakReference<Activity> weakActivity;

    private Tracker tracker;
    private SmsManager smsManager;
    private View view = null;


    private Button buttonUnlockDoor,
            buttonLockDoor,
            buttonStartMotor,
            buttonDrivingDontKey,
            buttonStopSmartSystem;


    /**
     * A single listener serves all five buttons and dispatches on the clicked view's ID.
     */
    private ClickListener clickListener = new ClickListener();

    public Gt800ViewRemote(Activity activity, Tracker tracker, View vwParam) {

        weakActivity = new WeakReference<>(activity);
        view = vwParam;
        // With no view supplied, the layout is inflated without a parent, so the caller must add
        // getView() to a hierarchy itself.
        if (view == null) {
            final LayoutInflater inflater = activity.getLayoutInflater();
            view = inflater.inflate(R.layout.item_gt800_remote, null);
        }
        //___ font
        FontUtils.overrideFonts(activity, view, FontUtils.TYPE_NORMAL, false);

        this.tracker = tracker;

        // initView must run before init, because init attaches listeners to the buttons that
        // initView looks up.
        initView();

        new PrefManager(activity);
        // SmsManager.getDefault() sends through the device's default SMS subscription.
        smsManager = SmsManager.getDefault();

        init();
    }

    private void initView() {
        buttonUnlockDoor = view.findViewById(R.id.button_unlock_door);
        buttonLockDoor = view.findViewById(R.id.button_lock_door);
        buttonStartMotor = view.findViewById(R.id.button_start_motor);
        buttonDrivingDontKey = view.findViewById(R.id.button_driving_dont_key);
        buttonStopSmartSystem = view.findViewById(R.id.button_stop_smart_system);

    }

    public Gt800ViewRemote(Activity activity, View vwParam) {
        this(activity, null, vwParam);
    }

    private void init() {
        buttonUnlockDoor.setOnClickListener(clickListener);
        buttonLockDoor.setOnClickListener(clickListener);
        buttonStartMotor.setOnClickListener(clickListener);
        buttonDrivingDontKey.setOnClickListener(clickListener);
        buttonStopSmartSystem.setOnClickListener(clickListener);

    }

    /**
     * Later sends use the new tracker, since sendSms passes the field as it is when the dialog is
     * confirmed.
     */
    public void setTracker(Tracker tracker) {
        this.tracker = tracker;
    }

    public View getView() {
        return view;
    }

    /**
     * The buttonId is carried through to the positive button. The negative button only dismisses,
     * so nothing is sent unless the user confirms.
     */
    public void showConfirmDialog(String title, String message, int buttonId) {
        Activity activity = weakActivity.get();

        if (activity != null) {
            AlertDialog dialog = new MaterialAlertDialogBuilder(activity).setTitle(title).setMessage(message)
                    .setNegativeButton("انصراف", (dialogInterface, i) -> {
                    }).setPositiveButton("ارسال", (dialogInterface, whichButton) -> sendSms(buttonId)).setCancelable(true).setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                            // Back dismisses the dialog and consumes the key; any other key
                            // returns false and gets default handling.
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                dialogInterface.dismiss();
                                return true;
                            } else {
                                return false;
                            }
                        }
                    }).create();
            // Fonts are applied to the window's decor view before show, so the dialog first
            // appears already styled.
            FontUtils.overrideFonts(activity, dialog.getWindow().getDecorView(),
                    FontUtils.TYPE_NORMAL,
                    false);

            //decor direction fix
            dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            // Forces right-to-left layout and text direction on the whole dialog window.
            dialog.getWindow().getDecorView().setTextDirection(View.TEXT_DIRECTION_RTL);
            dialog.show();
        }
    }

    private class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (smsManager != null) {
                Activity activity = weakActivity.get();
                int id = view.getId();
                // Permission is checked on every click. When it is missing, the request is made
                // and this click is dropped, so the user must tap again after granting it.
                if (activity != null && ActivityCompat.checkSelfPermission(activity,
                        Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED) {
                    if (id == R.id.button_unlock_door) {
                        showConfirmDialog(activity.getString(R.string.send_alarm), activity.getString(R.string.remote_unlock_door), id);
                    } else if (id == R.id.button_lock_door) {
                        showConfirmDialog(activity.getString(R.string.send_alarm), activity.getString(R.string.remote_lock_door), id);

                    } else if (id == R.id.button_start_motor) {
                        showConfirmDialog(activity.getString(R.string.send_alarm), activity.getString(R.string.remote_start_motor), id);

                    } else if (id == R.id.button_driving_dont_key) {
                        showConfirmDialog(activity.getString(R.string.send_alarm), activity.getString(R.string.remote_driving_dont_key), id);

                    } else if (id == R.id.button_stop_smart_system) {
                        showConfirmDialog(activity.getString(R.string.send_alarm), activity.getString(R.string.remote_stop_smart_sysytem), id);

                    }
                } else {
                    if (activity != null) {
                        ActivityCompat.requestPermissions(activity,
                                new String[]{Manifest.permission.SEND_SMS},
                                102);
                    }
                }
            }
        }

    }

    /**
     * Maps the button ID to the matching GT800OfflineRemote call; an ID that matches none of the
     * five sends nothing.
     */
    private void sendSms(int buttonId, String message) {
        if (smsManager != null) {
            Activity activity = weakActivity.get();
            if (buttonId == R.id.button_unlock_door) {
                GT800OfflineRemote.UnlockDoor(activity, smsManager, tracker);
            } else if (buttonId == R.id.button_lock_door) {
                GT800OfflineRemote.LockDoor(activity, smsManager, tracker);
            } else if (buttonId == R.id.button_start_motor) {
                GT800OfflineRemote.StartMotor(activity, smsManager, tracker);
            } else if (buttonId == R.id.button_driving_dont_key) {
                GT800OfflineRemote.DriveingDontKey(activity, smsManager, tracker);
            } else if (buttonId == R.id.button_stop_smart_system) {
                GT800OfflineRemote.StopSmartSystem(activity, smsManager, tracker);
            }
        }
    }

    /**
     * Used by the dialog's positive button; it passes null as the message.
     */
    private void sendSms(int buttonId) {
        sendSms(buttonId, null);
    }
}
