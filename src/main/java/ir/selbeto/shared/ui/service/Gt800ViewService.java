/*
 * Drives a panel of buttons that send text-message commands to a vehicle tracker through
 * Gt800SmsService. The constructor adopts or inflates the panel view, looks up every button field
 * and wires each one to a single shared ClickListener. That listener checks the SEND_SMS
 * permission and then opens either a parameter dialog or a plain confirmation dialog. Parameter
 * dialogs turn seek bars, radio groups and text fields into command values and call
 * Gt800SmsService themselves, while confirmation dialogs hand the button id to sendSms, which maps
 * it to a command. Every path shares the weakly held activity, the SmsManager and the current
 * Tracker, and each dialog method does nothing once the activity is gone.
 */
package ir.selbeto.shared.ui.service;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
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
import ir.selbeto.trackerservices.alarm.Gt800SmsService;
import ir.selbeto.trackerservices.data.PrefManager;
import ir.selbeto.trackerservices.model.Tracker;
import ir.selbeto.trackerservices.utils.FontUtils;
import ir.selbeto.trackerservices.utils.ValidationUtil;

import java.lang.ref.WeakReference;

/**
 * Each instance is bound to one panel view and one activity. All behaviour is reached through
 * button clicks or the public dialog methods, and none of it runs until a button is tapped or a
 * dialog method is called.
 */
public class Gt800ViewService {
    /**
     * Log tag used by the SOS, center and charge send handlers when their positive button is
     * pressed.
     */
    public static final String TAG = "Gt800ViewService";

    /**
     * Alarm kinds passed from ClickListener to showReceiveMethodDialog, one per enable button
     * (SOS, door, power, sense, battery). The values only select a switch case there, so a value
     * outside 1 to 5 makes that dialog send nothing and show no toast.
     */
    final static int TYPE_SOS    = 1;
    final static int TYPE_DOOR   = 2;
    final static int TYPE_POWER  = 3;
    final static int TYPE_SENSE  = 4;
    final static int TYPE_BATTERY = 5;

    /**
     * Panel buttons filled by initView. Every one of these ids must exist in the panel layout,
     * because init calls setOnClickListener on each field without a null check and a missing view
     * would throw a NullPointerException while the constructor is still running.
     */
    private Button buttonReset;
    private Button buttonSoundCar;
    private Button buttonSOS;
    private Button buttonCenter;
    private Button buttonDefenseStatus;
    private Button buttonDefenseSet;
    private Button buttonSensor;
    private Button buttonLevel;
    private Button buttonSOSAlarmStatus;
    private Button buttonEnableSOS;
    private Button buttonDisableSOS;
    private Button buttonDeviceStatus;
    private Button buttonDeviceProperties;
    private Button buttonOfflineLocationAndSpeed;
    private Button buttonOfflineLocation;
    private Button buttonMovingStatus;
    private Button buttonEnableMoving;
    private Button buttonDisableMoving;
    private Button buttonAngleStatus;
    private Button buttonEnableAngle;
    private Button buttonDisableAngle;
    private Button buttonOverSpeedStatus;
    private Button buttonEnableOverSpeed;
    private Button buttonDisableOverSpeed;
    private Button buttonEnableRelay;
    private Button buttonDisableRelay;
    private Button buttonStatusRelay;
    private Button buttonDoorStatus;
    private Button buttonEnableDoor;
    private Button buttonDisableDoor;
    private Button buttonPowerStatus;
    private Button buttonEnablePower;
    private Button buttonDisablePower;
    private Button buttonSenseStatus;
    private Button buttonEnableSense;
    private Button buttonDisableSense;
    private Button buttonBatteryChargeStatus;
    private Button buttonEnableBatteryCharge;
    private Button buttonDisableBatteryCharge;
    private Button buttonCallPhone;
    private Button buttonSIMCharge;
    private Button buttonSosPermit;
    private Button buttonAccalm;
    private Button buttonSensorset;

    /**
     * Fetched once in the constructor and passed to every Gt800SmsService call. sendSms and
     * ClickListener both return early when it is null, so a null manager turns the whole panel
     * into a no-op without any message to the user.
     */
    private SmsManager smsManager;
    /**
     * Held weakly so the panel does not keep the activity reachable. Each dialog method calls
     * get() and returns silently on null, which means a click arriving after the activity is
     * destroyed shows nothing.
     */
    private WeakReference<Activity> weakActivity;
    /**
     * One listener instance serves every button; it tells them apart by view id rather than by
     * which field was clicked, so new buttons only need a branch in ClickListener.onClick.
     */
    private ClickListener clickListener = new ClickListener();
    /**
     * Target device handed to every command. It stays null with the two-argument constructor until
     * setTracker supplies one. Only the dial action checks it itself; every other path passes
     * whatever value is here.
     */
    private Tracker tracker = null;
    /**
     * The panel root. It is either the caller's view or a freshly inflated layout, and all button
     * lookups are scoped to it.
     */
    private View view = null;

    /**
     * When view is null the panel layout is inflated without a parent, so the caller must add
     * getView() to its own hierarchy. Passing a non-null view reuses it, and that view must
     * contain every button id initView looks up.
     */
    public Gt800ViewService(Activity activity, Tracker tracker, View view) {
        weakActivity = new WeakReference<>(activity);
        this.view = view;
        // Inflating with a null root means the layout's own root layout parameters are not applied
        // until the view is attached somewhere.
        if (view == null) {
            this.view = activity.getLayoutInflater().inflate(R.layout.item_gt800_alarm, null);
        }
        // TYPE_NORMAL is used for the panel and for dialog windows, while dialog content views use
        // TYPE_LIGHT.
        FontUtils.overrideFonts(activity, this.view, FontUtils.TYPE_NORMAL, false);
        this.tracker = tracker;

        // initView has to run before init, because init attaches the shared listener to the fields
        // that initView fills. Reversing the two calls would dereference null buttons.
        initView();
        // A PrefManager is constructed with the activity here; the instance itself is not stored
        // in any field.
        new PrefManager(activity);
        // The manager is read once; every later command reuses this instance through the field.
        smsManager = SmsManager.getDefault();
        init();
    }

    /**
     * Looks each button up inside this panel's view rather than in the activity. This keeps the
     * lookup scoped to the panel's own subtree, so ids repeated elsewhere in the activity do not
     * interfere.
     */
    private void initView() {
        buttonReset = view.findViewById(R.id.button_reset);
        buttonSoundCar = view.findViewById(R.id.button_sound_car);
        buttonSOS = view.findViewById(R.id.button_sos);
        buttonCenter = view.findViewById(R.id.button_center);
        buttonDefenseStatus = view.findViewById(R.id.button_defense_status);
        buttonDefenseSet = view.findViewById(R.id.button_defense_set);
        buttonSensor = view.findViewById(R.id.button_sensor);
        buttonLevel = view.findViewById(R.id.button_level);
        buttonSOSAlarmStatus = view.findViewById(R.id.button_sos_status);
        buttonEnableSOS = view.findViewById(R.id.button_enable_sos);
        buttonDisableSOS = view.findViewById(R.id.button_disable_sos);
        buttonDeviceStatus = view.findViewById(R.id.button_device_status);
        buttonDeviceProperties = view.findViewById(R.id.button_device_properties);
        buttonOfflineLocationAndSpeed = view.findViewById(R.id.button_offline_location_and_speed);
        buttonOfflineLocation = view.findViewById(R.id.button_offline_location);
        buttonMovingStatus = view.findViewById(R.id.button_moving_status);
        buttonEnableMoving = view.findViewById(R.id.button_enable_moving);
        buttonDisableMoving = view.findViewById(R.id.button_disable_moving);
        buttonAngleStatus = view.findViewById(R.id.button_angle_status);
        buttonEnableAngle = view.findViewById(R.id.button_enable_angle);
        buttonDisableAngle = view.findViewById(R.id.button_disable_angle);
        buttonOverSpeedStatus = view.findViewById(R.id.button_overspeed_status);
        buttonEnableOverSpeed = view.findViewById(R.id.button_enable_overspeed);
        buttonDisableOverSpeed = view.findViewById(R.id.button_disable_overspeed);
        buttonEnableRelay = view.findViewById(R.id.button_enable_relay);
        buttonDisableRelay = view.findViewById(R.id.button_disable_relay);
        buttonStatusRelay = view.findViewById(R.id.button_status_relay);
        buttonDoorStatus = view.findViewById(R.id.button_door_status);
        buttonEnableDoor = view.findViewById(R.id.button_enable_door);
        buttonDisableDoor = view.findViewById(R.id.button_disable_door);
        buttonPowerStatus = view.findViewById(R.id.button_power_status);
        buttonEnablePower = view.findViewById(R.id.button_enable_power);
        buttonDisablePower = view.findViewById(R.id.button_disable_power);
        buttonSenseStatus = view.findViewById(R.id.button_sense_status);
        buttonEnableSense = view.findViewById(R.id.button_enable_sense);
        buttonDisableSense = view.findViewById(R.id.button_disable_sense);
        buttonBatteryChargeStatus = view.findViewById(R.id.button_battery_status);
        buttonEnableBatteryCharge = view.findViewById(R.id.button_enable_battery);
        buttonDisableBatteryCharge = view.findViewById(R.id.button_disable_battery);
        buttonCallPhone = view.findViewById(R.id.button_call_phone);
        buttonSIMCharge = view.findViewById(R.id.button_charge_sim);
        buttonSosPermit = view.findViewById(R.id.button_sos_permit);
        buttonAccalm = view.findViewById(R.id.button_accalm);
        buttonSensorset = view.findViewById(R.id.button_sensorset);
    }

    /**
     * Builds a panel with no tracker. Commands sent before setTracker is called receive a null
     * tracker, and the dial button shows its "set the tracker number" toast instead of opening the
     * dialer.
     */
    public Gt800ViewService(Activity activity, View view) {
        this(activity, null, view);
    }

    /**
     * Gives every looked-up button the same ClickListener. Any button added to initView also needs
     * a line here, or it will stay inert.
     */
    private void init() {
        buttonReset.setOnClickListener(clickListener);
        buttonSoundCar.setOnClickListener(clickListener);
        buttonSOS.setOnClickListener(clickListener);
        buttonCenter.setOnClickListener(clickListener);
        buttonDefenseStatus.setOnClickListener(clickListener);
        buttonDefenseSet.setOnClickListener(clickListener);
        buttonSensor.setOnClickListener(clickListener);
        buttonLevel.setOnClickListener(clickListener);
        buttonSOSAlarmStatus.setOnClickListener(clickListener);
        buttonEnableMoving.setOnClickListener(clickListener);
        buttonDisableMoving.setOnClickListener(clickListener);
        buttonAngleStatus.setOnClickListener(clickListener);
        buttonEnableAngle.setOnClickListener(clickListener);
        buttonOfflineLocation.setOnClickListener(clickListener);
        buttonMovingStatus.setOnClickListener(clickListener);
        buttonDisableAngle.setOnClickListener(clickListener);
        buttonEnableSOS.setOnClickListener(clickListener);
        buttonDisableSOS.setOnClickListener(clickListener);
        buttonDeviceStatus.setOnClickListener(clickListener);
        buttonDeviceProperties.setOnClickListener(clickListener);
        buttonOfflineLocationAndSpeed.setOnClickListener(clickListener);
        buttonOverSpeedStatus.setOnClickListener(clickListener);
        buttonEnableOverSpeed.setOnClickListener(clickListener);
        buttonDisableOverSpeed.setOnClickListener(clickListener);
        buttonEnableRelay.setOnClickListener(clickListener);
        buttonDisableRelay.setOnClickListener(clickListener);
        buttonStatusRelay.setOnClickListener(clickListener);
        buttonDoorStatus.setOnClickListener(clickListener);
        buttonEnableDoor.setOnClickListener(clickListener);
        buttonDisableDoor.setOnClickListener(clickListener);
        buttonPowerStatus.setOnClickListener(clickListener);
        buttonEnablePower.setOnClickListener(clickListener);
        buttonDisablePower.setOnClickListener(clickListener);
        buttonSenseStatus.setOnClickListener(clickListener);
        buttonEnableSense.setOnClickListener(clickListener);
        buttonDisableSense.setOnClickListener(clickListener);
        buttonBatteryChargeStatus.setOnClickListener(clickListener);
        buttonEnableBatteryCharge.setOnClickListener(clickListener);
        buttonDisableBatteryCharge.setOnClickListener(clickListener);
        buttonCallPhone.setOnClickListener(clickListener);
        buttonSIMCharge.setOnClickListener(clickListener);
        buttonSosPermit.setOnClickListener(clickListener);
        buttonAccalm.setOnClickListener(clickListener);
        buttonSensorset.setOnClickListener(clickListener);
    }

    /**
     * A null argument is ignored, so once a tracker is set it can be replaced by another tracker
     * but never cleared back to null through this method.
     */
    public void setTracker(Tracker tracker) {
        if (tracker != null)
            this.tracker = tracker;
    }

    /**
     * Returns the panel root, which the caller must attach when the constructor inflated it.
     */
    public View getView() {
        return view;
    }

    /**
     * Generic send-or-cancel dialog for commands without parameters. The positive button forwards
     * buttonId to sendSms, so any id routed here needs a matching branch in sendSms, otherwise
     * confirming closes the dialog and sends nothing.
     */
    public void showConfirmDialog(String title, String message, final int buttonId) {
        // Every dialog method starts with this lookup. A collected activity makes the method
        // return silently instead of building a dialog on a dead context.
        Activity activity = weakActivity.get();
        if (activity != null) {
            // The negative button's handler is empty; closing relies on the standard dismissal
            // that AlertDialog performs for builder-set buttons. The same applies to the positive
            // button, which dismisses after calling sendSms.
            AlertDialog alertDialog = new MaterialAlertDialogBuilder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setNegativeButton("انصراف", (dialog, id) -> {
                    })
                    .setPositiveButton("ارسال", (dialog, which) -> sendSms(buttonId))
                    .setCancelable(true)
                    .setOnKeyListener(new DialogInterface.OnKeyListener() {
                        // Same key handling is repeated in every dialog in this class: back
                        // dismisses the dialog and consumes the event, and every other key returns
                        // false so normal handling continues.
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            // onKey fires for both the down and the up event. The down event
                            // already dismisses the dialog, and a second dismiss on an already
                            // dismissed dialog has no further effect.
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                dialog.dismiss();
                                return true;
                            }
                            return false;
                        }
                    })
                    .create();
            // Fonts and right-to-left direction are applied to the created dialog's decor view
            // before show, so the first drawn frame already uses them. This sequence of styling
            // the window, setting direction and then showing is repeated by every dialog method
            // here.
            FontUtils.overrideFonts(activity, alertDialog.getWindow().getDecorView(), FontUtils.TYPE_NORMAL, false);
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            alertDialog.getWindow().getDecorView().setTextDirection(TextView.TEXT_DIRECTION_RTL);
            alertDialog.show();
        }
    }

    /**
     * Password-gated variant of showConfirmDialog, reached from the relay cut-off button. A long
     * toast naming the expected default password is shown before the dialog is built.
     */
    public void showSecurityConfirmDialog(String title, String message, final int buttonId) {
        Activity activity = weakActivity.get();
        if (activity != null) {
            // The toast is shown before the dialog is built, so it appears underneath or beside
            // the dialog while the user types.
            Toast.makeText(activity, "رمز عبور پیش فرض 123456 می باشد", Toast.LENGTH_LONG).show();
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent because the builder attaches it through setView, which
            // supplies the container.
            final View dialogLayout = inflater.inflate(R.layout.dialog_input_password, null);
            FontUtils.overrideFonts(activity, dialogLayout,
                    FontUtils.TYPE_NORMAL, false);
            EditText editText = dialogLayout.findViewById(R.id.ed_password);
            // The password layout and a message are both set, so the dialog shows the message
            // above the password field.
            AlertDialog alertDialog = new MaterialAlertDialogBuilder(activity)
                    .setTitle(title)
                    .setView(dialogLayout)
                    .setMessage(message).setPositiveButton("تایید", (dialogInterface, i) -> {
                        // The entered text is compared case-insensitively with a fixed default
                        // password. A match goes through sendSms with the button id. Otherwise a
                        // toast repeats the default, and the dialog still closes because the
                        // builder's positive button dismisses on every press.
                        String password = editText.getText().toString();
                        if (password.equalsIgnoreCase("123456")) {
                            sendSms(buttonId);
                        } else
                            Toast.makeText(activity, "رمز عبور وارد شده صحیح نمی باشد. رمز عبور پیش فرض 123456 می باشد", Toast.LENGTH_LONG).show();
                    }).setNegativeButton("لغو", (dialogInterface, i) -> {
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
            FontUtils.overrideFonts(activity, alertDialog.getWindow().getDecorView(), FontUtils.TYPE_NORMAL, false);
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            alertDialog.getWindow().getDecorView().setTextDirection(TextView.TEXT_DIRECTION_RTL);
            alertDialog.show();
        }
    }

    /**
     * Shows the given number as the message. On send it passes that number with buttonId to the
     * two-argument sendSms, whose branches all dispatch on the id alone.
     */
    public void showInputConfirmDialog(String tel, final int buttonId) {
        Activity activity = weakActivity.get();
        if (activity != null) {
            AlertDialog alertDialog = new MaterialAlertDialogBuilder(activity)
                    .setTitle("تائید شماره موبایل")
                    .setMessage(tel)
                    .setNegativeButton("انصراف", (dialog, id) -> {
                    })
                    .setPositiveButton("ارسال", (dialog, which) -> sendSms(buttonId, tel))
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
            FontUtils.overrideFonts(activity, alertDialog.getWindow().getDecorView(), FontUtils.TYPE_NORMAL, false);
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            alertDialog.getWindow().getDecorView().setTextDirection(TextView.TEXT_DIRECTION_RTL);
            alertDialog.show();
        }
    }

    /**
     * Over-speed alarm setup. One bar gives the speed threshold and a second gives the report
     * interval, while a radio group picks how alerts are delivered.
     */
    public void showSpeedDialog() {
        Activity activity = weakActivity.get();
        if (activity != null) {
            // This local view shadows the panel field, so lookups in this method only search the
            // dialog layout.
            View view = activity.getLayoutInflater().inflate(R.layout.dialog_speed, null);
            final SeekBar seekBarSpeed = view.findViewById(R.id.seekbar_speed);
            final SeekBar seekBarInterval = view.findViewById(R.id.seekbar_interval);
            final TextView tvSpeedProgress = view.findViewById(R.id.tv_seekbar_speed_value);
            final TextView tvIntervalProgress = view.findViewById(R.id.tv_seekbar_interval_value);
            final RadioGroup group = view.findViewById(R.id.radio_group);
            // The speed label is written only in onProgressChanged, so until the bar first moves
            // it shows whatever text the layout defines.
            seekBarSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    // Speed is progress plus one, so a bar at 0 reads 1 km and a bar at 79 reads
                    // 80 km.
                    tvSpeedProgress.setText(String.valueOf(seekBarSpeed.getProgress() + 1) + " " + activity.getString(R.string.km));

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
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    // Interval is progress plus 5 seconds: progress 0 reads 5 and progress 25
                    // reads 30.
                    tvIntervalProgress.setText(String.valueOf(seekBarInterval.getProgress() + 5) + " " + activity.getString(R.string.second));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });


            FontUtils.overrideFonts(activity, view, FontUtils.TYPE_LIGHT, false);
            AlertDialog alertDialog = new MaterialAlertDialogBuilder(activity)
                    .setTitle(activity.getString(R.string.alarm_speed))
                    .setView(view)
                    .setNegativeButton(activity.getString(R.string.back), (dialog, id) -> {
                    })
                    .setPositiveButton(activity.getString(R.string.send), (dialog, which) -> {
                        // Values are recomputed from the bars with the same offsets as the labels,
                        // so what is sent matches what was shown. For example, speed bar 59 and
                        // interval bar 10 send speed 60 and interval 15.
                        int speed = seekBarSpeed.getProgress() + 1;
                        int interval = seekBarInterval.getProgress() + 5;
                        // -1 means no delivery channel was picked. This dialog only recognises
                        // GPRS and GPRS-plus-SMS; the moving and receive-method dialogs also
                        // accept the call option.
                        int receiveMethod = -1;
                        int checkedId = group.getCheckedRadioButtonId();
                        if (checkedId == R.id.radio_receive_gprs) {
                            receiveMethod = Gt800SmsService.RECEIVE_GPRS_ONLY;
                        } else if (checkedId == R.id.radio_receive_gprs_sms) {
                            receiveMethod = Gt800SmsService.RECEIVE_GPRS_SMS;
                        }
                        // A channel is required. With none checked, a send-error toast appears and
                        // the dialog closes without sending, because the builder's positive button
                        // dismisses before this check matters.
                        if (receiveMethod > -1) {
                            Gt800SmsService.enableSpeed(activity, smsManager, tracker, interval, speed, receiveMethod);
                        } else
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
            FontUtils.overrideFonts(activity, alertDialog.getWindow().getDecorView(), FontUtils.TYPE_NORMAL, false);
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            alertDialog.getWindow().getDecorView().setTextDirection(TextView.TEXT_DIRECTION_RTL);
            alertDialog.show();
        }
    }

    /**
     * Level dialog: the user either sets a level with a five-step bar or queries the current
     * level. The send button validates the choice itself so the dialog can stay open.
     */
    public void showLevelDialog() {
        Activity activity = weakActivity.get();
        if (activity != null) {

            View view = activity.getLayoutInflater().inflate(R.layout.dialog_level, null);
            SeekBar seekBarLevel = view.findViewById(R.id.seekbar_level);
            TextView tvLevel = view.findViewById(R.id.seekbar_level_value);
            RadioButton radLevelSet = view.findViewById(R.id.radio_level_set);
            RadioButton radLevelStatus = view.findViewById(R.id.radio_level_status);
            RadioGroup group = view.findViewById(R.id.radio_group);
            // clearCheck leaves no option selected when the dialog opens, which forces an explicit
            // choice before sending.
            group.clearCheck();
            // Choosing set reveals the bar and its label, and choosing status hides them. Their
            // visibility before either click is whatever the layout declares.
            radLevelSet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (radLevelSet.isChecked()) {
                        seekBarLevel.setVisibility(View.VISIBLE);
                        tvLevel.setVisibility(View.VISIBLE);
                    }
                    // The error marker on the set option doubles as the "a choice is required"
                    // indicator for the whole group, so both options clear it when picked.
                    radLevelSet.setError(null);
                }
            });

            radLevelStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (radLevelStatus.isChecked()) {
                        seekBarLevel.setVisibility(View.GONE);
                        tvLevel.setVisibility(View.GONE);
                    }
                    radLevelSet.setError(null);
                }
            });
            seekBarLevel.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    // Progress 0 to 4 becomes level 1 to 5, labelled from "very high" down to
                    // "very low". For example, progress 2 is level 3, "medium". Any other level
                    // falls back to the "very high" label.
                    int progress = seekBarLevel.getProgress() + 1;
                    switch (progress) {
                        case 1:
                            tvLevel.setText("بسیار زیاد");
                            break;
                        case 2:
                            tvLevel.setText("زیاد");
                            break;
                        case 3:
                            tvLevel.setText("متوسط");
                            break;
                        case 4:
                            tvLevel.setText("کم");
                            break;
                        case 5:
                            tvLevel.setText("بسیار کم");
                            break;
                        default:
                            tvLevel.setText("بسیار زیاد");
                            break;
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });


            FontUtils.overrideFonts(activity, view, FontUtils.TYPE_LIGHT, false);
            // The positive button is given no handler here and gets one in onShow instead. A
            // handler set through the builder runs inside the stock click logic, which dismisses
            // the dialog even when the user has not picked an option.
            AlertDialog alertDialog = new MaterialAlertDialogBuilder(activity)
                    .setTitle(activity.getString(R.string.level_alarm))
                    .setView(view)
                    .setNegativeButton(activity.getString(R.string.back), (dialog, id) -> {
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
            // getButton only returns a button after the dialog is shown, which is why the
            // replacement click handler is installed from the show listener.
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {

                    // Replacing the positive button's click listener removes the automatic
                    // dismissal, so each branch below has to call dismiss itself.
                    Button b = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                    b.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Set sends progress plus one as the level, matching the label
                            // mapping. For example, a bar at 4 sends 5, which the label showed as
                            // "very low".
                            if (radLevelSet.isChecked()) {
                                int progress = seekBarLevel.getProgress() + 1;
                                Gt800SmsService.setLevel(activity, smsManager, tracker, progress);
                                dialog.dismiss();
                            } else {
                                if (radLevelStatus.isChecked()) {
                                    // Status sends a level query and dismisses the dialog without
                                    // reading the bar.
                                    Gt800SmsService.getLevel(activity, smsManager, tracker);
                                    dialog.dismiss();
                                }
                                radLevelSet.setError("انتخاب یکی از گزینه ها اجباری  می باشد");
                            }

                        }
                    });
                }
            });
            FontUtils.overrideFonts(activity, alertDialog.getWindow().getDecorView(), FontUtils.TYPE_NORMAL, false);
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            alertDialog.getWindow().getDecorView().setTextDirection(TextView.TEXT_DIRECTION_RTL);
            alertDialog.show();
        }
    }

    /**
     * Three-way sensor setting dialog: set with a three-step bar, query, or disable. Each option
     * calls its own Gt800SmsService method, and the method names are used exactly as declared
     * there.
     */
    public void sensorsetDialog() {
        Activity activity = weakActivity.get();
        if (activity != null) {

            View view = activity.getLayoutInflater().inflate(R.layout.dialog_sensorset, null);
            SeekBar seekBarLevel = view.findViewById(R.id.seekbar_sensorset_level);
            TextView tvLevel = view.findViewById(R.id.seekbar_sensorset_value1);
            RadioButton radSensorSet = view.findViewById(R.id.radio_sensorset_set);
            RadioButton radSensorStatus = view.findViewById(R.id.radio_sensorset_status);
            RadioButton radSensorDisable = view.findViewById(R.id.radio_sensorset_disable);
            RadioGroup group = view.findViewById(R.id.radio_group);
            // No option starts selected, so the deferred send handler below can report a missing
            // choice.
            group.clearCheck();
            // Set shows the bar and its label; status and disable both hide them. All three clear
            // the shared error marker kept on the set option.
            radSensorSet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (radSensorSet.isChecked()) {
                        seekBarLevel.setVisibility(View.VISIBLE);
                        tvLevel.setVisibility(View.VISIBLE);
                    }
                    radSensorSet.setError(null);
                }
            });

            radSensorStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (radSensorStatus.isChecked()) {
                        seekBarLevel.setVisibility(View.GONE);
                        tvLevel.setVisibility(View.GONE);
                    }
                    radSensorSet.setError(null);
                }
            });
            radSensorDisable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (radSensorDisable.isChecked()) {
                        seekBarLevel.setVisibility(View.GONE);
                        tvLevel.setVisibility(View.GONE);
                    }
                    radSensorSet.setError(null);
                }
            });
            seekBarLevel.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    // Progress 0, 1 and 2 read "high", "medium" and "low". There is no default
                    // branch, so a value outside that range leaves the previous label text.
                    int progress = seekBarLevel.getProgress() + 1;
                    switch (progress) {
                        case 1:
                            tvLevel.setText("زیاد");
                            break;
                        case 2:
                            tvLevel.setText("متوسط");
                            break;
                        case 3:
                            tvLevel.setText("کم");
                            break;
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            FontUtils.overrideFonts(activity, view, FontUtils.TYPE_LIGHT, false);
            AlertDialog alertDialog = new MaterialAlertDialogBuilder(activity)
                    .setTitle(activity.getString(R.string.sensorset))
                    .setView(view)
                    .setNegativeButton(activity.getString(R.string.back), (dialog, id) -> {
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
            // Same deferred positive-button pattern as the level dialog. An empty choice keeps the
            // dialog open with an error on the set option instead of closing silently.
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {

                    Button b = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                    b.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Set sends progress plus one, so the middle step (progress 1) sends
                            // 2. Query and disable send nothing from the bar.
                            if (radSensorSet.isChecked()) {
                                int progress = seekBarLevel.getProgress() + 1;
                                Gt800SmsService.setSensrorSet(activity, smsManager, tracker, progress);
                                dialog.dismiss();
                            } else if (radSensorStatus.isChecked()) {
                                Gt800SmsService.getSensorSet(activity, smsManager, tracker);
                                dialog.dismiss();
                            } else if (radSensorDisable.isChecked()) {
                                Gt800SmsService.disiableSensorSet(activity, smsManager, tracker);
                                dialog.dismiss();
                            } else
                                radSensorSet.setError("انتخاب یکی از گزینه ها اجباری می باشد");

                        }
                    });
                }
            });
            FontUtils.overrideFonts(activity, alertDialog.getWindow().getDecorView(), FontUtils.TYPE_NORMAL, false);
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            alertDialog.getWindow().getDecorView().setTextDirection(TextView.TEXT_DIRECTION_RTL);
            alertDialog.show();
        }
    }

    /**
     * Enable, query or disable choice. It uses the builder's positive handler, so with no option
     * checked the dialog simply closes and nothing is sent.
     */
    public void accalmDialog() {
        Activity activity = weakActivity.get();
        if (activity != null) {

            View view = activity.getLayoutInflater().inflate(R.layout.dialog_accalm, null);
            RadioButton radAccalmActivate = view.findViewById(R.id.radio_accalm_activate);
            RadioButton radAccalmStatus = view.findViewById(R.id.radio_accalm_status);
            RadioButton radAccalmDisabled = view.findViewById(R.id.radio_accalm_disabled);
            RadioGroup group = view.findViewById(R.id.radio_group);
            // Starts with no selection; unlike the level and sensor dialogs, there is no error
            // marker here to demand one.
            group.clearCheck();
            FontUtils.overrideFonts(activity, view, FontUtils.TYPE_LIGHT, false);
            AlertDialog alertDialog = new MaterialAlertDialogBuilder(activity)
                    .setTitle(activity.getString(R.string.label_accalm))
                    .setView(view)
                    .setNegativeButton(activity.getString(R.string.back), (dialog, id) -> {
                    })
                    .setPositiveButton(activity.getString(R.string.send), ((dialog, which) -> {
                        // Exactly one of the three calls runs, depending on which radio button is
                        // checked, and none runs when nothing is checked.
                        if (radAccalmActivate.isChecked()) {
                            Gt800SmsService.enableAccalm(activity, smsManager, tracker);
                        } else if (radAccalmStatus.isChecked()) {
                            Gt800SmsService.getAccalm(activity, smsManager, tracker);
                        } else if (radAccalmDisabled.isChecked()) {
                            Gt800SmsService.disableAccalm(activity, smsManager, tracker);
                        }
                    }))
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
            FontUtils.overrideFonts(activity, alertDialog.getWindow().getDecorView(), FontUtils.TYPE_NORMAL, false);
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            alertDialog.getWindow().getDecorView().setTextDirection(TextView.TEXT_DIRECTION_RTL);
            alertDialog.show();
        }
    }

    /**
     * Vibration sensor dialog. Three bars give two durations in seconds and one in minutes; they
     * are visible only after set is chosen, and their values are sent with the set command.
     */
    public void showSensorDialog() {
        Activity activity = weakActivity.get();
        if (activity != null) {
            View view = activity.getLayoutInflater().inflate(R.layout.dialog_sensor, null);
            final SeekBar seekBarVibrateCar = view.findViewById(R.id.seekbar_vibrate_car);
            final SeekBar seekBarVibrateDelay = view.findViewById(R.id.seekbar_vibrate_delay);
            final SeekBar seekbarVibrateActivity = view.findViewById(R.id.seekbar_vibrate_activity);
            final TextView tvVibrateCar = view.findViewById(R.id.seekbar_vibrate_car_value);
            final TextView tvVibrateDelay = view.findViewById(R.id.seekbar_vibrate_delay_value);
            final TextView tvVibrateActivity = view.findViewById(R.id.seekbar_vibrate_activity_value1);
            final TextView txtVibrateDelay = view.findViewById(R.id.txt_vibrate_delay);
            final TextView txtVibrateActivity = view.findViewById(R.id.txt_vibrate_activity);
            final TextView txtVibratecar = view.findViewById(R.id.txt_vibrate_car);
            final RadioButton radSensorSet = view.findViewById(R.id.radio_sensor_set);
            RadioButton radSensorStatus = view.findViewById(R.id.radio_sensor_status);
            final RadioGroup group = view.findViewById(R.id.radio_group);
            // Clearing the group means neither set nor status is checked until the user taps one,
            // which matters for the send handler's fallback below.
            group.clearCheck();

            // Both second-based bars start at 10: progress 0 reads 10 seconds and progress 20
            // reads 30.
            seekBarVibrateCar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    tvVibrateCar.setText(String.valueOf(seekBarVibrateCar.getProgress() + 10) + " " + activity.getString(R.string.second));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            seekBarVibrateDelay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    tvVibrateDelay.setText(String.valueOf(seekBarVibrateDelay.getProgress() + 10) + " " + activity.getString(R.string.second));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });

            // The activity bar counts minutes starting at 1, so progress 0 reads 1 minute and
            // progress 14 reads 15.
            seekbarVibrateActivity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    tvVibrateActivity.setText(String.valueOf(seekbarVibrateActivity.getProgress() + 1) + " " + activity.getString(R.string.minute));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });


            // Set shows all nine bar and caption views, and status hides the same nine. No error
            // marker is used in this dialog.
            radSensorSet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (radSensorSet.isChecked()) {
                        seekBarVibrateCar.setVisibility(View.VISIBLE);
                        seekBarVibrateDelay.setVisibility(View.VISIBLE);
                        seekbarVibrateActivity.setVisibility(View.VISIBLE);
                        tvVibrateCar.setVisibility(View.VISIBLE);
                        tvVibrateDelay.setVisibility(View.VISIBLE);
                        tvVibrateActivity.setVisibility(View.VISIBLE);
                        txtVibrateDelay.setVisibility(View.VISIBLE);
                        txtVibrateActivity.setVisibility(View.VISIBLE);
                        txtVibratecar.setVisibility(View.VISIBLE);
                    }
                }
            });

            radSensorStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (radSensorStatus.isChecked()) {
                        seekBarVibrateCar.setVisibility(View.GONE);
                        seekBarVibrateDelay.setVisibility(View.GONE);
                        seekbarVibrateActivity.setVisibility(View.GONE);
                        tvVibrateCar.setVisibility(View.GONE);
                        tvVibrateDelay.setVisibility(View.GONE);
                        tvVibrateActivity.setVisibility(View.GONE);
                        txtVibrateDelay.setVisibility(View.GONE);
                        txtVibrateActivity.setVisibility(View.GONE);
                        txtVibratecar.setVisibility(View.GONE);
                    }
                }
            });
            FontUtils.overrideFonts(activity, view, FontUtils.TYPE_LIGHT, false);
            AlertDialog alertDialog = new MaterialAlertDialogBuilder(activity)
                    .setTitle(activity.getString(R.string.sensor_alarm))
                    .setView(view)
                    .setNegativeButton(activity.getString(R.string.back), (dialog, id) -> {
                    })
                    .setPositiveButton(activity.getString(R.string.send), (dialog, which) -> {
                        // Any state other than set, including nothing selected, sends the status
                        // query, because the else branch makes no further check on the radio
                        // group.
                        if (radSensorSet.isChecked()) {
                            // The same offsets as the labels apply. For example, bars at 0, 5 and
                            // 2 send 10 s, 15 s and 3 min.
                            int vibrateCar = seekBarVibrateCar.getProgress() + 10;
                            int vibrateDelay = seekBarVibrateDelay.getProgress() + 10;
                            int vibrateActivity = seekbarVibrateActivity.getProgress() + 1;
                            Gt800SmsService.setSensor(activity, smsManager, tracker, vibrateCar, vibrateDelay, vibrateActivity);
                        } else {
                            Gt800SmsService.getSensor(activity, smsManager, tracker);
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
            FontUtils.overrideFonts(activity, alertDialog.getWindow().getDecorView(), FontUtils.TYPE_NORMAL, false);
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            alertDialog.getWindow().getDecorView().setTextDirection(TextView.TEXT_DIRECTION_RTL);
            alertDialog.show();
        }
    }

    /**
     * Defense time dialog with a single bar in minutes.
     */
    public void showDefenseDialog() {
        Activity activity = weakActivity.get();
        if (activity != null) {

            View view = activity.getLayoutInflater().inflate(R.layout.dialog_defense, null);
            final SeekBar seekBarDefense = view.findViewById(R.id.seekbar_defense);
            final TextView tvDefenseProgress = view.findViewById(R.id.tv_seekbar_defense_value);
            seekBarDefense.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    // Minutes start at 1, so progress 0 reads 1 minute.
                    tvDefenseProgress.setText(String.valueOf(seekBarDefense.getProgress() + 1) + " " + activity.getString(R.string.minute));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            FontUtils.overrideFonts(activity, view, FontUtils.TYPE_LIGHT, false);
            AlertDialog alertDialog = new MaterialAlertDialogBuilder(activity)
                    .setTitle(activity.getString(R.string.defense_alarm))
                    .setView(view)
                    .setPositiveButton(activity.getString(R.string.send), (dialog, which) -> {
                        // The value sent matches the label: progress 0 sends 1 and progress 9
                        // sends 10.
                        int defenseTime = seekBarDefense.getProgress() + 1;
                        if (defenseTime > 0) {
                            Gt800SmsService.setDefense(activity, smsManager, tracker, defenseTime);
                        } else
                            Toast.makeText(activity, activity.getString(R.string.error_in_send_sms), Toast.LENGTH_SHORT).show();
                    })
                    .setNegativeButton(activity.getString(R.string.back), (dialog, id) -> {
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
            FontUtils.overrideFonts(activity, alertDialog.getWindow().getDecorView(), FontUtils.TYPE_NORMAL, false);
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            alertDialog.getWindow().getDecorView().setTextDirection(TextView.TEXT_DIRECTION_RTL);
            alertDialog.show();
        }
    }

    /**
     * Tilt alarm dialog: one bar sets the angle threshold, and sending enables the alarm with it.
     */
    public void showAngleDialog() {
        Activity activity = weakActivity.get();
        if (activity != null) {
            View view = activity.getLayoutInflater().inflate(R.layout.dialog_angle, null);
            final SeekBar seekBarAngle = view.findViewById(R.id.seekbar_angle);
            final TextView tvAngleProgress = view.findViewById(R.id.tv_seekbar_angle_value);
            seekBarAngle.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    // Degrees are progress plus 5, so progress 0 reads 5 and progress 10 reads 15.
                    tvAngleProgress.setText(String.valueOf(seekBarAngle.getProgress() + 5) + " " + activity.getString(R.string.degree));

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            FontUtils.overrideFonts(activity, view, FontUtils.TYPE_LIGHT, false);
            AlertDialog alertDialog = new MaterialAlertDialogBuilder(activity)
                    .setTitle(activity.getString(R.string.car_angle_alarm))
                    .setView(view)
                    .setNegativeButton(activity.getString(R.string.back), (dialog, id) -> {
                    })
                    .setPositiveButton(activity.getString(R.string.send), (dialog, which) -> {
                        // Sent with the same offset as the label. There is no channel choice here,
                        // and enableAngle receives only the angle.
                        int angle = seekBarAngle.getProgress() + 5;
                        Gt800SmsService.enableAngle(activity, smsManager, tracker, angle);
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
            FontUtils.overrideFonts(activity, alertDialog.getWindow().getDecorView(), FontUtils.TYPE_NORMAL, false);
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            alertDialog.getWindow().getDecorView().setTextDirection(TextView.TEXT_DIRECTION_RTL);
            alertDialog.show();
        }
    }

    /**
     * SOS number management. Register accepts up to three numbers, delete takes one visible field,
     * and status takes none; they are sent as modes 1, 2 and 3 to sosManagement.
     */
    public void showSosDialog() {
        Activity activity = weakActivity.get();
        if (activity != null) {

            View view = activity.getLayoutInflater().inflate(R.layout.dialog_sos, null);
            RadioButton radSosReg = view.findViewById(R.id.radio_sos_register);
            RadioButton radSosDel = view.findViewById(R.id.radio_sos_delete);
            RadioButton radSosStatus = view.findViewById(R.id.radio_sos_status);
            EditText edPhone1 = view.findViewById(R.id.ed_phone1);
            EditText edPhone2 = view.findViewById(R.id.ed_phone2);
            EditText edPhone3 = view.findViewById(R.id.ed_phone3);
            RadioGroup group = view.findViewById(R.id.radio_group);
            // No option starts checked, so the send handler's final else branch can ask for a
            // choice.
            group.clearCheck();
            // Visibility only changes what the user sees. Fields hidden by a later choice keep
            // their text, and the send handler still reads the second and third fields in delete
            // mode whenever they are non-empty.
            radSosReg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (radSosReg.isChecked()) {
                        edPhone1.setVisibility(View.VISIBLE);
                        edPhone2.setVisibility(View.VISIBLE);
                        edPhone3.setVisibility(View.VISIBLE);
                    }
                    radSosReg.setError(null);
                }
            });

            radSosDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (radSosDel.isChecked()) {
                        edPhone1.setVisibility(View.VISIBLE);
                        edPhone2.setVisibility(View.GONE);
                        edPhone3.setVisibility(View.GONE);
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
            FontUtils.overrideFonts(activity, view, FontUtils.TYPE_LIGHT, false);
            AlertDialog alertDialog = new MaterialAlertDialogBuilder(activity)
                    .setTitle(activity.getString(R.string.sos_management))
                    .setView(view)
                    .setNegativeButton(activity.getString(R.string.back), (dialog, id) -> {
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
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {

                    // Deferred positive button, as in the level dialog: validation failures return
                    // early and keep the dialog open with an error on the offending field.
                    Button b = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                    b.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Log.i(TAG, "onClick");
                            // Register and delete share validation. The first number is mandatory
                            // and must pass isValidMobileNumber; on failure the field gets an
                            // error and the handler returns without sending.
                            if (radSosReg.isChecked() || radSosDel.isChecked()) {
                                if (edPhone1.getText().toString().isEmpty() || !ValidationUtil.isValidMobileNumber(edPhone1.getText().toString())) {
                                    edPhone1.setError("شماره تلفن صحیح نمی باشد");
                                    return;
                                } else
                                    edPhone1.setError(null);
                                String phones = edPhone1.getText().toString();
                                // Second and third numbers are optional and nested. The third is
                                // read only when the second is filled, so with first A, second
                                // empty and third C, only A is sent.
                                if (!edPhone2.getText().toString().isEmpty()) {
                                    if (!ValidationUtil.isValidMobileNumber(edPhone2.getText().toString())) {
                                        edPhone2.setError("شماره تلفن صحیح نمی باشد");
                                        return;
                                    } else
                                        edPhone2.setError(null);
                                    // Numbers are joined with commas and no spaces, so A and B
                                    // become "A,B", and A, B and C become "A,B,C".
                                    phones = phones + "," + edPhone2.getText().toString();
                                    if (!edPhone3.getText().toString().isEmpty()) {
                                        if (!ValidationUtil.isValidMobileNumber(edPhone3.getText().toString())) {
                                            edPhone3.setError("شماره تلفن صحیح نمی باشد");
                                            return;
                                        } else
                                            edPhone3.setError(null);
                                        phones = phones + "," + edPhone3.getText().toString();

                                        dialog.dismiss();

                                    }
                                }
                                if (!phones.isEmpty()) {
                                    // Mode 1 registers the listed numbers and mode 2 deletes them.
                                    // A delete with extra filled fields sends all of them.
                                    if (radSosReg.isChecked()) {
                                        Gt800SmsService.sosManagement(activity, smsManager, tracker, phones, 1);
                                    } else if (radSosDel.isChecked()) {
                                        Gt800SmsService.sosManagement(activity, smsManager, tracker, phones, 2);
                                    }
                                    dialog.dismiss();
                                }

                            } else if (radSosStatus.isChecked()) {
                                // Status sends an empty number list with mode 3.
                                Gt800SmsService.sosManagement(activity, smsManager, tracker, "", 3);
                                dialog.dismiss();
                            } else
                                radSosReg.setError("انتخاب یکی از گزینه ها اجباری می باشد");

                        }
                    });
                }
            });
            FontUtils.overrideFonts(activity, alertDialog.getWindow().getDecorView(), FontUtils.TYPE_NORMAL, false);
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            alertDialog.getWindow().getDecorView().setTextDirection(TextView.TEXT_DIRECTION_RTL);
            alertDialog.show();
        }
    }

    /**
     * Center number management: register needs one valid number, delete sends an empty string, and
     * status sends null, as modes 1, 2 and 3.
     */
    public void showCenterDialog() {
        Activity activity = weakActivity.get();
        if (activity != null) {

            View view = activity.getLayoutInflater().inflate(R.layout.dialog_center, null);
            RadioButton radCenterReg = view.findViewById(R.id.radio_center_register);
            RadioButton radCenterDel = view.findViewById(R.id.radio_center_delete);
            RadioButton radCenterStatus = view.findViewById(R.id.radio_center_status);
            EditText edPhone1 = view.findViewById(R.id.ed_phone1);
            RadioGroup group = view.findViewById(R.id.radio_group);
            // Starts unselected so the send handler can insist on a choice.
            group.clearCheck();
            // Register shows the number field; delete and status hide it. All three clear the
            // error marker kept on the register option.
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
            FontUtils.overrideFonts(activity, view, FontUtils.TYPE_LIGHT, false);
            AlertDialog alertDialog = new MaterialAlertDialogBuilder(activity)
                    .setTitle(activity.getString(R.string.center_management))
                    .setView(view)
                    .setNegativeButton(activity.getString(R.string.back), (dialog, id) -> {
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
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {

                    Button b = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                    b.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Log.i(TAG, "onClick");
                            // Only register reads the field, and it must be non-empty and pass
                            // isValidMobileNumber or the dialog stays open with an error.
                            if (radCenterReg.isChecked()) {
                                if (edPhone1.getText().toString().isEmpty() || !ValidationUtil.isValidMobileNumber(edPhone1.getText().toString())) {
                                    edPhone1.setError("شماره تلفن صحیح نمی باشد");
                                    return;
                                } else
                                    edPhone1.setError(null);
                                String phones = edPhone1.getText().toString();
                                if (!phones.isEmpty()) {
                                    Gt800SmsService.centerManagement(activity, smsManager, tracker, phones, 1);
                                    dialog.dismiss();
                                }
                            } else if (radCenterDel.isChecked()) {
                                // Delete passes an empty string while status passes null, so
                                // centerManagement has to accept both for its non-register modes.
                                Gt800SmsService.centerManagement(activity, smsManager, tracker, "", 2);
                                dialog.dismiss();
                            } else if (radCenterStatus.isChecked()) {
                                Gt800SmsService.centerManagement(activity, smsManager, tracker, null, 3);
                                dialog.dismiss();
                            } else
                                radCenterReg.setError("انتخاب یکی از گزینه ها اجباری می باشد");

                        }
                    });
                }
            });
            FontUtils.overrideFonts(activity, alertDialog.getWindow().getDecorView(), FontUtils.TYPE_NORMAL, false);
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            alertDialog.getWindow().getDecorView().setTextDirection(TextView.TEXT_DIRECTION_RTL);
            alertDialog.show();
        }
    }

    /**
     * SIM credit dialog: set sends a validated top-up code with mode 1, and get sends an empty
     * string with mode 2.
     */
    public void showChargeDialog() {
        Activity activity = weakActivity.get();
        if (activity != null) {

            View view = activity.getLayoutInflater().inflate(R.layout.dialog_charge, null);
            RadioButton radChargeGet = view.findViewById(R.id.radio_charge_get);
            RadioButton radChargeSet = view.findViewById(R.id.radio_charge_set);
            EditText edPincode = view.findViewById(R.id.ed_pincode_charge);

            RadioGroup group = view.findViewById(R.id.radio_group);
            // No option starts checked; a send with nothing selected puts an error on the set
            // option.
            group.clearCheck();
            // Set shows the code field and get hides it; both clear the error on the set option.
            radChargeSet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (radChargeSet.isChecked()) {
                        edPincode.setVisibility(View.VISIBLE);
                    }
                    radChargeSet.setError(null);
                }
            });

            radChargeGet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (radChargeGet.isChecked()) {
                        edPincode.setVisibility(View.GONE);
                    }
                    radChargeSet.setError(null);
                }
            });
            FontUtils.overrideFonts(activity, view, FontUtils.TYPE_LIGHT, false);
            AlertDialog alertDialog = new MaterialAlertDialogBuilder(activity)
                    .setTitle(activity.getString(R.string.charge_management))
                    .setView(view)
                    .setNegativeButton(activity.getString(R.string.back), (dialog, id) -> {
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
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {

                    Button b = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                    b.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Log.i(TAG, "onClick");
                            if (radChargeSet.isChecked()) {
                                // The code must be non-empty and pass isValidpinCodeCharge. A
                                // failure marks the field and returns, keeping the dialog open for
                                // correction.
                                if (edPincode.getText().toString().isEmpty() || !ValidationUtil.isValidpinCodeCharge(edPincode.getText().toString())) {
                                    edPincode.setError("کد شارژ صحیح نمی باشد");
                                    return;
                                } else
                                    edPincode.setError(null);
                                String pincode = edPincode.getText().toString();
                                if (!pincode.isEmpty()) {
                                    // Only a code that passed validation reaches this call; the
                                    // dialog closes afterwards.
                                    Gt800SmsService.chargeManagement(activity, smsManager, tracker, pincode, 1);
                                    dialog.dismiss();
                                }
                            } else if (radChargeGet.isChecked()) {
                                Gt800SmsService.chargeManagement(activity, smsManager, tracker, "", 2);
                                dialog.dismiss();
                            } else
                                radChargeSet.setError("انتخاب یکی از گزینه ها اجباری می باشد");

                        }
                    });
                }
            });
            FontUtils.overrideFonts(activity, alertDialog.getWindow().getDecorView(), FontUtils.TYPE_NORMAL, false);
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            alertDialog.getWindow().getDecorView().setTextDirection(TextView.TEXT_DIRECTION_RTL);
            alertDialog.show();
        }
    }

    /**
     * Movement alarm dialog: a radius in meters from the bar plus a delivery channel, which here
     * includes the GPRS, SMS and call option.
     */
    public void showMovingDialog() {
        Activity activity = weakActivity.get();
        if (activity != null) {
            View view = activity.getLayoutInflater().inflate(R.layout.dialog_moving, null);
            final RadioGroup group = view.findViewById(R.id.radio_group);
            final SeekBar seekbarRadius = view.findViewById(R.id.seekbar_radius);
            final TextView tvRadiusProgress = view.findViewById(R.id.tv_seekbar_radius_value);

            seekbarRadius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    // The radius starts at 200 m: progress 0 reads 200 and progress 300 reads 500.
                    tvRadiusProgress.setText(String.valueOf(seekbarRadius.getProgress() + 200) + " " + activity.getString(R.string.meter));

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            FontUtils.overrideFonts(activity, view, FontUtils.TYPE_LIGHT, false);
            AlertDialog alertDialog = new MaterialAlertDialogBuilder(activity)
                    .setTitle(activity.getString(R.string.alarm_moving))
                    .setView(view)
                    .setNegativeButton(activity.getString(R.string.back), (dialog, id) -> {
                    })
                    .setPositiveButton(activity.getString(R.string.send), (dialog, which) -> {
                        // -1 means no channel chosen; any of the three recognised radio ids
                        // replaces it.
                        int receiveMethod = -1;
                        int checkedId = group.getCheckedRadioButtonId();
                        if (checkedId == R.id.radio_receive_gprs) {
                            receiveMethod = Gt800SmsService.RECEIVE_GPRS_ONLY;
                        } else if (checkedId == R.id.radio_receive_gprs_sms) {
                            receiveMethod = Gt800SmsService.RECEIVE_GPRS_SMS;
                        } else if (checkedId == R.id.radio_receive_gprs_sms_call) {
                            receiveMethod = Gt800SmsService.RECEIVE_GPRS_SMS_CALL;
                        }
                        // Computed with the same 200 m offset as the label, so the sent radius
                        // matches what the user saw.
                        int radius = seekbarRadius.getProgress() + 200;

                        // Without a channel a send-error toast is shown instead, and the dialog
                        // still closes through the builder's positive button.
                        if (receiveMethod > -1) {
                            Gt800SmsService.enableMoving(activity, smsManager, tracker, radius, receiveMethod);
                        } else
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
            FontUtils.overrideFonts(activity, alertDialog.getWindow().getDecorView(), FontUtils.TYPE_NORMAL, false);
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            alertDialog.getWindow().getDecorView().setTextDirection(TextView.TEXT_DIRECTION_RTL);
            alertDialog.show();
        }
    }

    /**
     * Shared channel picker for the SOS, door, power, sense and battery enable buttons. alarmType
     * chooses which Gt800SmsService enable call receives the picked channel.
     */
    public void showReceiveMethodDialog(final int alarmType) {
        Activity activity = weakActivity.get();
        if (activity != null) {
            View view = activity.getLayoutInflater().inflate(R.layout.dialog_receive_method, null);
            final RadioGroup group = view.findViewById(R.id.radio_group);
            TextView description = view.findViewById(R.id.dialog_description);
            // Only the door alarm shows the extra description, which tells the user that the
            // vibration alarm must be enabled as well. Every other type hides the text view.
            if (alarmType == TYPE_DOOR) {
                description.setText("برای فعالسازی هشدار درب، میبایست هشدار لرزش را نیز فعال کنید .");
                description.setVisibility(View.VISIBLE);
            } else
                description.setVisibility(View.GONE);
            // Only the radio group gets the light font. The description text keeps the layout's
            // font until the window-wide override further down restyles the whole decor view with
            // the normal font.
            FontUtils.overrideFonts(activity, group, FontUtils.TYPE_LIGHT, false);
            AlertDialog alertDialog = new MaterialAlertDialogBuilder(activity)
                    .setTitle(activity.getString(R.string.receive_notification))
                    .setView(view)
                    .setNegativeButton(activity.getString(R.string.back), (dialog, id) -> {
                    })
                    .setPositiveButton(activity.getString(R.string.send), (dialog, which) -> {
                        // The three radio ids map to the three RECEIVE_* channels, and any other
                        // checked id leaves -1.
                        int receiveMethod = -1;
                        int checkedId = group.getCheckedRadioButtonId();
                        if (checkedId == R.id.radio_receive_gprs) {
                            receiveMethod = Gt800SmsService.RECEIVE_GPRS_ONLY;
                        } else if (checkedId == R.id.radio_receive_gprs_sms) {
                            receiveMethod = Gt800SmsService.RECEIVE_GPRS_SMS;
                        } else if (checkedId == R.id.radio_receive_gprs_sms_call) {
                            receiveMethod = Gt800SmsService.RECEIVE_GPRS_SMS_CALL;
                        }
                        // -1 is the "nothing picked" sentinel, so the RECEIVE_* constants must
                        // stay non-negative for this test to accept them.
                        if (receiveMethod > -1) {
                            // An alarmType outside TYPE_SOS to TYPE_BATTERY matches no case, so
                            // the dialog closes without sending anything and without a toast.
                            switch (alarmType) {
                                case TYPE_SOS:
                                    Gt800SmsService.enableSOS(activity, smsManager, tracker, receiveMethod);
                                    break;
                                case TYPE_DOOR:
                                    Gt800SmsService.enableDoor(activity, smsManager, tracker, receiveMethod);
                                    break;
                                case TYPE_POWER:
                                    Gt800SmsService.enablePower(activity, smsManager, tracker, receiveMethod);
                                    break;
                                case TYPE_SENSE:
                                    Gt800SmsService.enableSense(activity, smsManager, tracker, receiveMethod);
                                    break;
                                case TYPE_BATTERY:
                                    Gt800SmsService.enableBattery(activity, smsManager, tracker, receiveMethod);
                                    break;
                            }
                        } else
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
            FontUtils.overrideFonts(activity, alertDialog.getWindow().getDecorView(), FontUtils.TYPE_NORMAL, false);
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            alertDialog.getWindow().getDecorView().setTextDirection(TextView.TEXT_DIRECTION_RTL);
            alertDialog.show();
        }
    }

    /**
     * Maps a button id to a parameterless Gt800SmsService command. An id with no branch falls
     * through and sends nothing. The tel argument is not read by any branch.
     */
    private void sendSms(int buttonId, String tel) {
        // With a null manager nothing is sent and the user gets no feedback; the confirm dialog
        // has already closed by then.
        if (smsManager != null) {
            // The activity is fetched afresh rather than captured, since this runs from a dialog
            // callback after the panel click.
            Activity activity = weakActivity.get();

            if (buttonId == R.id.button_sos_permit) {
                Gt800SmsService.sosPermit(activity, smsManager, tracker);
            } else if (buttonId == R.id.button_accalm) {
                Gt800SmsService.disableAccalm(activity, smsManager, tracker);
            } else if (buttonId == R.id.button_reset) {
                Gt800SmsService.reset(activity, smsManager, tracker);
            } else if (buttonId == R.id.button_sound_car) {
                Gt800SmsService.soundCar(activity, smsManager, tracker);
            } else if (buttonId == R.id.button_sos_status) {
                Gt800SmsService.getSOSAlarmStatus(activity, smsManager, tracker);
            } else if (buttonId == R.id.button_disable_sos) {
                Gt800SmsService.disableSOS(activity, smsManager, tracker);
            } else if (buttonId == R.id.button_device_status) {
                Gt800SmsService.getDeviceStatus(activity, smsManager, tracker);
            } else if (buttonId == R.id.button_offline_location_and_speed) {
                Gt800SmsService.getWhereIsTracker(activity, smsManager, tracker);
            } else if (buttonId == R.id.button_offline_location) {
                Gt800SmsService.getDeviceUrlLocation(activity, smsManager, tracker);
            } else if (buttonId == R.id.button_moving_status) {
                Gt800SmsService.getMovingStatus(activity, smsManager, tracker);
            } else if (buttonId == R.id.button_disable_moving) {
                Gt800SmsService.disableMoving(activity, smsManager, tracker);
            } else if (buttonId == R.id.button_angle_status) {
                Gt800SmsService.getAngleStatus(activity, smsManager, tracker);
            } else if (buttonId == R.id.button_disable_angle) {
                Gt800SmsService.disableAngle(activity, smsManager, tracker);
            } else if (buttonId == R.id.button_overspeed_status) {
                Gt800SmsService.getSpeedStatus(activity, smsManager, tracker);
            } else if (buttonId == R.id.button_disable_overspeed) {
                Gt800SmsService.disableSpeed(activity, smsManager, tracker);
            } else if (buttonId == R.id.button_device_properties) {
                Gt800SmsService.getDeviceProperties(activity, smsManager, tracker);
            } else if (buttonId == R.id.button_accalm_status) {
                Gt800SmsService.getAccStatus(activity, smsManager, tracker);
            } else if (buttonId == R.id.button_enable_relay) {
                Gt800SmsService.enableRelay(activity, smsManager, tracker);
            } else if (buttonId == R.id.button_disable_relay) {
                Gt800SmsService.disableRelay(activity, smsManager, tracker);
            } else if (buttonId == R.id.button_status_relay) {
                Gt800SmsService.statusRelay(activity, smsManager, tracker);
            } else if (buttonId == R.id.button_accrep_status) {
                Gt800SmsService.getAccRepStatus(activity, smsManager, tracker);
            } else if (buttonId == R.id.button_enable_accrep) {
                Gt800SmsService.enableAccRep(activity, smsManager, tracker);
            } else if (buttonId == R.id.button_disable_accrep) {
                Gt800SmsService.disableAccRep(activity, smsManager, tracker);
            } else if (buttonId == R.id.button_door_status) {
                Gt800SmsService.getDoorStatus(activity, smsManager, tracker);
            } else if (buttonId == R.id.button_disable_door) {
                Gt800SmsService.disableDoor(activity, smsManager, tracker);
            } else if (buttonId == R.id.button_power_status) {
                Gt800SmsService.getPowerStatus(activity, smsManager, tracker);
            } else if (buttonId == R.id.button_disable_power) {
                Gt800SmsService.disablePower(activity, smsManager, tracker);
            } else if (buttonId == R.id.button_sense_status) {
                Gt800SmsService.getSenseStatus(activity, smsManager, tracker);
            } else if (buttonId == R.id.button_disable_sense) {
                Gt800SmsService.disableSense(activity, smsManager, tracker);
            } else if (buttonId == R.id.button_battery_status) {
                Gt800SmsService.getBatteryStatus(activity, smsManager, tracker);
            } else if (buttonId == R.id.button_disable_battery) {
                Gt800SmsService.disableBattery(activity, smsManager, tracker);
            } else if (buttonId == R.id.button_defense_status) {
                // Last branch in the chain. New parameterless commands need an id check here as
                // well as a confirm route in ClickListener.
                Gt800SmsService.statusDefense(activity, smsManager, tracker);
            }
        }
    }

    /**
     * Overload used by the two confirm dialogs; it forwards a null number.
     */
    private void sendSms(int buttonId) {
        sendSms(buttonId, null);
    }

    /**
     * Single dispatcher for every panel button. Each branch either opens a parameter dialog, goes
     * through showConfirmDialog and then sendSms by id, or, for the relay cut-off, goes through
     * the password dialog.
     */
    private class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // When smsManager is null the click does nothing, not even a permission request.
            if (smsManager != null) {
                Activity activity = weakActivity.get();
                // Dispatch is by view id, so the ids compared below must match those used in
                // initView and sendSms.
                int id = v.getId();
                // Dialogs open only while SEND_SMS is granted. Otherwise the permission is
                // requested, and this listener does not replay the tap once it is granted.
                if (activity != null && ActivityCompat.checkSelfPermission(activity, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED) {
                    // Parameter dialogs (sensor set, accalm, charge, SOS, center, moving, angle,
                    // speed, defense, sensor, level and the enable-channel picker) send on their
                    // own. Every showConfirmDialog route depends on sendSms having the same id.
                    if (id == R.id.button_sensorset) {
                        sensorsetDialog();
                    } else if (id == R.id.button_accalm) {
                        accalmDialog();
                    } else if (id == R.id.button_sos_permit) {
                        // Confirmation messages come from string resources; the title is the
                        // shared send-alarm string for every confirm route.
                        showConfirmDialog(activity.getString(R.string.send_alarm), activity.getString(R.string.sospermit), id);
                    } else if (id == R.id.button_charge_sim) {
                        showChargeDialog();
                    } else if (id == R.id.button_reset) {
                        showConfirmDialog(activity.getString(R.string.send_alarm), activity.getString(R.string.reset), id);
                    } else if (id == R.id.button_sound_car) {
                        showConfirmDialog(activity.getString(R.string.send_alarm), activity.getString(R.string.sound_car), id);
                    } else if (id == R.id.button_call_phone) {
                        // No tracker yet, or an empty or null tracker number, shows a toast and
                        // leaves the dialer closed.
                        if (tracker != null && !TextUtils.isEmpty(tracker.Mobile)) {
                            // ACTION_DIAL only fills the dialer with the tracker's number and
                            // leaves placing the call to the user, so the CALL_PHONE permission is
                            // not needed for this path.
                            Intent i = new Intent(Intent.ACTION_DIAL);
                            i.setData(Uri.parse("tel:" + tracker.Mobile));
                            try {
                                activity.startActivity(i);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(activity, activity.getString(R.string.error_call), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(activity, "لطفا شماره ردیاب را تنطیم نمایید", Toast.LENGTH_SHORT).show();
                        }
                    } else if (id == R.id.button_sos) {
                        showSosDialog();
                    } else if (id == R.id.button_center) {
                        showCenterDialog();
                    } else if (id == R.id.button_sos_status) {
                        showConfirmDialog(activity.getString(R.string.send_alarm), activity.getString(R.string.sos_alarm_status), id);
                    } else if (id == R.id.button_enable_sos) {
                        // Enabling an alarm goes through the channel picker, which does the
                        // sending itself rather than routing through sendSms.
                        showReceiveMethodDialog(TYPE_SOS);
                    } else if (id == R.id.button_disable_sos) {
                        // The message is a resource string followed by a literal Persian suffix
                        // naming the SOS alarm.
                        showConfirmDialog(activity.getString(R.string.send_alarm), activity.getString(R.string.deactivate) + " هشدار اعلام خطر", id);
                    } else if (id == R.id.button_device_status) {
                        showConfirmDialog(activity.getString(R.string.send_alarm), activity.getString(R.string.device_status), id);
                    } else if (id == R.id.button_offline_location_and_speed) {
                        showConfirmDialog(activity.getString(R.string.send_alarm), activity.getString(R.string.offline_location_and_speed), id);
                    } else if (id == R.id.button_offline_location) {
                        showConfirmDialog(activity.getString(R.string.send_alarm), activity.getString(R.string.offline_location), id);
                    } else if (id == R.id.button_moving_status) {
                        showConfirmDialog(activity.getString(R.string.send_alarm), activity.getString(R.string.alarm_moving_status), id);
                    } else if (id == R.id.button_enable_moving) {
                        showMovingDialog();
                    } else if (id == R.id.button_disable_moving) {
                        showConfirmDialog(activity.getString(R.string.send_alarm), activity.getString(R.string.alarm_moving), id);
                    } else if (id == R.id.button_angle_status) {
                        showConfirmDialog(activity.getString(R.string.send_alarm), activity.getString(R.string.car_angle_alarm_status), id);
                    } else if (id == R.id.button_enable_angle) {
                        showAngleDialog();
                    } else if (id == R.id.button_disable_angle) {
                        showConfirmDialog(activity.getString(R.string.send_alarm), activity.getString(R.string.deactivate) + " " + activity.getString(R.string.car_angle_alarm), id);
                    } else if (id == R.id.button_overspeed_status) {
                        showConfirmDialog(activity.getString(R.string.send_alarm), activity.getString(R.string.car_over_speed_alarm_status), id);
                    } else if (id == R.id.button_enable_overspeed) {
                        showSpeedDialog();
                    } else if (id == R.id.button_disable_overspeed) {
                        showConfirmDialog(activity.getString(R.string.send_alarm), activity.getString(R.string.car_over_speed_alarm), id);
                    } else if (id == R.id.button_device_properties) {
                        showConfirmDialog(activity.getString(R.string.send_alarm), activity.getString(R.string.device_properties), id);
                    } else if (id == R.id.button_accalm_status) {
                        showConfirmDialog(activity.getString(R.string.send_alarm), activity.getString(R.string.car_power_on_power_off_status), id);
                    } else if (id == R.id.button_enable_relay) {
                        // Turning the relay on only asks for confirmation, while turning it off,
                        // in the next branch, goes through the password dialog.
                        showConfirmDialog(activity.getString(R.string.send_alarm), "آیا برای روشن کردن خودرو خود مطمئن هستید؟", id);
                    } else if (id == R.id.button_disable_relay) {
                        // The password dialog forwards this id to sendSms only after the entered
                        // text matches.
                        showSecurityConfirmDialog(activity.getString(R.string.send_alarm), "آیا برای خاموش کردن خودرو خود مطمئن هستید؟", id);
                    } else if (id == R.id.button_status_relay) {
                        showConfirmDialog(activity.getString(R.string.send_alarm), activity.getString(R.string.status), id);
                    } else if (id == R.id.button_accrep_status) {
                        showConfirmDialog(activity.getString(R.string.send_alarm), activity.getString(R.string.accrep_status), id);
                    } else if (id == R.id.button_enable_accrep) {
                        showConfirmDialog(activity.getString(R.string.send_alarm), activity.getString(R.string.accrep_enable_disable), id);
                    } else if (id == R.id.button_disable_accrep) {
                        showConfirmDialog(activity.getString(R.string.send_alarm), activity.getString(R.string.accrep_enable_disable), id);
                    } else if (id == R.id.button_door_status) {
                        showConfirmDialog(activity.getString(R.string.send_alarm), activity.getString(R.string.door_alarm_status), id);
                    } else if (id == R.id.button_enable_door) {
                        // The door type also shows the vibration note in the picker.
                        showReceiveMethodDialog(TYPE_DOOR);
                    } else if (id == R.id.button_disable_door) {
                        showConfirmDialog(activity.getString(R.string.send_alarm), activity.getString(R.string.door_alarm), id);
                    } else if (id == R.id.button_power_status) {
                        showConfirmDialog(activity.getString(R.string.send_alarm), activity.getString(R.string.power_alarm_status), id);
                    } else if (id == R.id.button_enable_power) {
                        showReceiveMethodDialog(TYPE_POWER);
                    } else if (id == R.id.button_disable_power) {
                        showConfirmDialog(activity.getString(R.string.send_alarm), activity.getString(R.string.power_status), id);
                    } else if (id == R.id.button_sense_status) {
                        showConfirmDialog(activity.getString(R.string.send_alarm), activity.getString(R.string.sense_alarm_status), id);
                    } else if (id == R.id.button_enable_sense) {
                        showReceiveMethodDialog(TYPE_SENSE);
                    } else if (id == R.id.button_disable_sense) {
                        showConfirmDialog(activity.getString(R.string.send_alarm), activity.getString(R.string.deactivate) + " " + activity.getString(R.string.sense_alarm), id);
                    } else if (id == R.id.button_battery_status) {
                        showConfirmDialog(activity.getString(R.string.send_alarm), activity.getString(R.string.battery_status_message), id);
                    } else if (id == R.id.button_enable_battery) {
                        showReceiveMethodDialog(TYPE_BATTERY);
                    } else if (id == R.id.button_disable_battery) {
                        showConfirmDialog(activity.getString(R.string.send_alarm), activity.getString(R.string.battery_status), id);
                    } else if (id == R.id.button_defense_set) {
                        showDefenseDialog();
                    } else if (id == R.id.button_defense_status) {
                        showConfirmDialog(activity.getString(R.string.send_alarm), activity.getString(R.string.defense_status), id);
                    } else if (id == R.id.button_sensor) {
                        showSensorDialog();
                    } else if (id == R.id.button_level) {
                        showLevelDialog();
                    }

                } else if (activity != null) {
                    // Request code 102 identifies this request in the activity's permission result
                    // callback; this class does not read the result itself.
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.SEND_SMS},
                            102);
                }
            }
        }
    }
}
