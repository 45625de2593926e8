/*
 * Builds and runs a dialog where the user picks one tracker and a time window, then sends the
 * tracker id with a start string and an end string to an onHistoryDateSetListener. Radio buttons
 * choose either a preset span that counts back from a UTC moment captured at construction, or a
 * custom date or time range. The custom range is entered through Persian date and time pickers
 * that open when the user touches two text fields. Every path writes its result into the static
 * startDate and endDate strings, which the OK handler reads after validate() passes. Custom date
 * picks also record startMillis and endMillis for the span check. The isShown flag guards against
 * opening a new picker and is cleared by the pickers' time, cancel and dismiss callbacks.
 */
package ir.selbeto.shared.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputLayout;
import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog;
import com.mohamadamin.persianmaterialdatetimepicker.time.RadialPickerLayout;
import com.mohamadamin.persianmaterialdatetimepicker.time.TimePickerDialog;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;

import ir.selbeto.shared.R;
import ir.selbeto.shared.adapter.TrackersSpinnerDialogAdapter;
import ir.selbeto.shared.utils.KeyBoardUtil;
import ir.selbeto.shared.utils.ViewUtils;
import ir.selbeto.trackerservices.model.Tracker;
import ir.selbeto.trackerservices.service.TrackerService;
import ir.selbeto.trackerservices.utils.DateTimeUtil;
import ir.selbeto.trackerservices.utils.FontUtils;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Implements DialogInterface and its listeners so it can be passed as the cancel and dismiss
 * listener of the pickers it opens. The window it actually shows is the AlertDialog held in the
 * dialog field.
 */
public class LocationHistoryDialog implements View.OnTouchListener, DialogInterface, DialogInterface.OnCancelListener, DialogInterface.OnDismissListener, DialogInterface.OnKeyListener {

    private static final String TAG = "LocationHistoryDialog";
    /**
     * These are static, so the chosen window is shared by every instance and outlives a single
     * dialog. The preset listener, the picker callbacks and dismiss() all read or write them, and
     * the OK handler passes them on as they stand.
     */
    public static String startDate, endDate;
    private AlertDialog dialog;
    private EditText edStartDate;
    private EditText edEndDate;
    private RadioGroup radioGroup;
    private LinearLayout linearDate;
    private RadioButton radioDate;
    private RadioButton radioTwoHour;
    private Button butCancel, butOk;
    private Spinner spinnerTracker;
    private TextInputLayout textInputStartDate, textInputEndDate;
    /**
     * Receives the result from the OK button. When it is null, OK only validates and closes.
     */
    private onHistoryDateSetListener dateSetListener;
    private Activity mActivity;
    /**
     * Inflated once in the constructor and used as the content view when init() builds the dialog.
     */
    View view;
    final TrackersSpinnerDialogAdapter spinnerAdapter;
    private Tracker.List mTrackers;
    /**
     * This UTC moment is fixed at construction, and every preset span ends at it. A dialog left
     * open therefore counts back from when it was built, not from when OK is pressed.
     */
    private Calendar now;
    /**
     * Epoch milliseconds of the custom start and end. They are written only by date-mode
     * callbacks, are zero until then, and validate() compares them for the span limit.
     */
    long endMillis, startMillis;
    /**
     * True while a picker opened from a text field is up. While it is set, onTouch opens nothing.
     */
    private boolean isShown = false;

    /**
     * The order of steps matters. Views are bound first, then the radio and touch listeners are
     * attached, and init() runs last because it builds the dialog around the configured view. A
     * trackerId above zero selects that tracker; otherwise spinnerPos is used when the spinner has
     * any items.
     */
    public LocationHistoryDialog(Activity activity, int trackerId, int spinnerPos, onHistoryDateSetListener dateSetListener) {
        mActivity = activity;
        this.dateSetListener = dateSetListener;
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.dialog_location_history, null);
        initView(view);
        FontUtils.overrideFonts(mActivity, view, FontUtils.TYPE_NORMAL, false);
        now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        mTrackers = TrackerService.getInstance(activity).getTrackers();
        // The custom date fields stay hidden until the date or time radio is chosen.
        linearDate.setVisibility(View.GONE);
        spinnerAdapter = new TrackersSpinnerDialogAdapter(activity);
        spinnerAdapter.addItems(mTrackers);
        spinnerTracker.setAdapter(spinnerAdapter);
        // getSelectedTrackerPosition returns 0 when the id is not in the list, so an unknown id
        // selects the first tracker.
        if (trackerId > 0)
            spinnerTracker.setSelection(getSelectedTrackerPosition(trackerId));
        else if (spinnerTracker.getCount() > 0)
            spinnerTracker.setSelection(spinnerPos);

        // Every radio change first clears both text fields and hides them, then sets selectType.
        // Codes 0 to 4 are the 2, 6, 12, 24 and 48 hour presets, 5 is date and 6 is time. Presets
        // fill startDate and endDate at once. The custom modes only relabel the hints and show the
        // fields, so startDate and endDate keep their old values until a picker sets them.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                edStartDate.setText(null);
                edEndDate.setText(null);

                linearDate.setVisibility(View.GONE);
                Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                if (checkedId == R.id.radio_two_hour) {
                    selectType = 0;
                    // Example: with now at 14:00 UTC, the two-hour preset starts at 12:00 UTC.
                    // calendar is a separate UTC instance, so now itself is not moved.
                    calendar.setTimeInMillis(now.getTimeInMillis() - (2 * HOUR_IN_MILLIS));
                    startDate = DateTimeUtil.convertToFormattedString(calendar, true);
                    endDate = DateTimeUtil.convertToFormattedString(now, true);

                } else if (checkedId == R.id.radio_six_hour) {
                    selectType = 1;
                    calendar.setTimeInMillis(now.getTimeInMillis() - (6 * HOUR_IN_MILLIS));
                    startDate = DateTimeUtil.convertToFormattedString(calendar, true);
                    endDate = DateTimeUtil.convertToFormattedString(now, true);

                } else if (checkedId == R.id.radio_12_hour) {
                    selectType = 2;
                    calendar.setTimeInMillis(now.getTimeInMillis() - (12 * HOUR_IN_MILLIS));
                    startDate = DateTimeUtil.convertToFormattedString(calendar, true);
                    endDate = DateTimeUtil.convertToFormattedString(now, true);

                } else if (checkedId == R.id.radio_24_hour) {
                    selectType = 3;
                    calendar.setTimeInMillis(now.getTimeInMillis() - (24 * HOUR_IN_MILLIS));
                    startDate = DateTimeUtil.convertToFormattedString(calendar, true);
                    endDate = DateTimeUtil.convertToFormattedString(now, true);

                } else if (checkedId == R.id.radio_48_hour) {
                    selectType = 4;
                    // 48 × 3600000 = 172800000 ms, which is two full days back from now.
                    calendar.setTimeInMillis(now.getTimeInMillis() - (48 * HOUR_IN_MILLIS));
                    startDate = DateTimeUtil.convertToFormattedString(calendar, true);
                    endDate = DateTimeUtil.convertToFormattedString(now, true);

                } else if (checkedId == R.id.radio_date) {
                    selectType = 5;
                    // Date mode shows date hints; the time branch below puts time hints on the
                    // same two fields.
                    textInputStartDate.setHint(edStartDate.getContext().getString(R.string.start_date_hint));
                    textInputEndDate.setHint(edEndDate.getContext().getString(R.string.end_date_hint));
                    linearDate.setVisibility(View.VISIBLE);
                } else if (checkedId == R.id.radio_time) {
                    selectType = 6;
                    textInputStartDate.setHint(edStartDate.getContext().getString(R.string.start_time_hint));
                    textInputEndDate.setHint(edEndDate.getContext().getString(R.string.end_time_hint));
                    linearDate.setVisibility(View.VISIBLE);
                }
            }
        });
        // Touching a field opens a picker through onTouch instead of letting the user type.
        edStartDate.setOnTouchListener(this);
        edEndDate.setOnTouchListener(this);
        // setShowSoftInputOnFocus exists only from API 21; every version also calls
        // ViewUtils.disableSoftInputFromAppearing below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            edStartDate.setShowSoftInputOnFocus(false);
            edEndDate.setShowSoftInputOnFocus(false);
        }
        // The radio is checked after the listener is attached, so the change reaches it and the
        // two-hour window is filled in as the default.
        radioTwoHour.setChecked(true);

        ViewUtils.disableSoftInputFromAppearing(edStartDate);
        ViewUtils.disableSoftInputFromAppearing(edEndDate);
        init();
    }

    /**
     * Binds the views from the inflated layout and sets the texts of the two buttons.
     */
    private void initView(View view) {
        edStartDate = view.findViewById(R.id.ed_start_date);
        edEndDate = view.findViewById(R.id.ed_end_date);
        linearDate = view.findViewById(R.id.linear_date);
        radioGroup = view.findViewById(R.id.radio_group);
        radioDate = view.findViewById(R.id.radio_date);
        radioTwoHour = view.findViewById(R.id.radio_two_hour);
        spinnerTracker = view.findViewById(R.id.spinner_trackers);
        // The minimum width is in pixels, as View.setMinimumWidth takes it.
        spinnerTracker.setMinimumWidth(100);
        spinnerTracker.setGravity(Gravity.START);
        textInputStartDate = view.findViewById(R.id.text_input_start_date);
        textInputEndDate = view.findViewById(R.id.text_input_end_date);
        butOk = view.findViewById(R.id.button_ok);
        butOk.setText(mActivity.getString(R.string.send));
        butCancel = view.findViewById(R.id.button_cancel);
        butCancel.setText(mActivity.getString(R.string.back));

    }


    /**
     * One hour in milliseconds: 60 × 60 × 1000 = 3600000.
     */
    public static final long HOUR_IN_MILLIS = 3600000;
    /**
     * Mode code set by the radio listener: 0 to 4 are presets, 5 is a date range and 6 is a time
     * range. Both validate() and onTouch branch on it.
     */
    int selectType = 0;

    /**
     * Builds the AlertDialog around view and wires both buttons. Back closes the dialog through
     * the anonymous key listener. Cancel hides the keyboard and closes. OK closes only when
     * validate() passes.
     */
    private void init() {
        dialog = new MaterialAlertDialogBuilder(
                mActivity)
                .setTitle(mActivity.getString(R.string.location_history))
                .setView(view).setCancelable(true).setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Back closes the dialog and is consumed; other keys return false and go
                        // on to default handling.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.dismiss();
                            return true;
                        } else {
                            return false;
                        }
                    }
                })
                .create();
        // Fonts and right-to-left direction are set on the window's decor view, so they also cover
        // the title, which is drawn outside view.
        FontUtils.overrideFonts(mActivity, dialog.getWindow().getDecorView(), FontUtils.TYPE_NORMAL, false);
        dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        dialog.getWindow().getDecorView().setTextDirection(View.TEXT_DIRECTION_RTL);
        butCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before closing so it does not stay on screen over the
                // activity.
                KeyBoardUtil.hideKeyboard(mActivity);
                dialog.dismiss();
            }
        });
        butOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On failure the dialog stays open, showing the field errors or the toast set by
                // validate().
                if (validate()) {

                    KeyBoardUtil.hideKeyboard(mActivity);
                    if (dateSetListener != null) {
                        // The position indexes the adapter, which was filled from mTrackers. If it
                        // is -1 (nothing selected) or the item is null, no callback is made, but
                        // the dialog still closes.
                        int position = spinnerTracker.getSelectedItemPosition();
                        if (position >= 0) {
                            Tracker tracker = (Tracker) spinnerAdapter.getItem(position);
                            if (tracker != null)
                                dateSetListener.onDateSet(tracker.TrackerId, startDate, endDate);
                        }
                    }
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Searches the list in order for a tracker whose TrackerId matches. It returns the first
     * match, or 0 when nothing matches or the list is empty.
     */
    private int getSelectedTrackerPosition(int trackerId) {
        int position = 0;
        for (int i = 0; i < mTrackers.size(); i++) {
            if (mTrackers.get(i).TrackerId == trackerId) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Only date and time modes are checked. Presets always pass. Each field needs at least 3
     * characters, and in date mode the span from startMillis to endMillis may be at most 2 days.
     * All checks run, so both fields can show errors at once.
     */
    private boolean validate() {
        boolean valid = true;
        if (selectType >= 5) {

            String startText = edStartDate.getText().toString();
            String endText = edEndDate.getText().toString();
            if (startText.isEmpty() || startText.length() < 3) {
                edStartDate.setError(mActivity.getString(R.string.error_date));
                valid = false;
            } else {
                edStartDate.setError(null);
            }
            if (endText.isEmpty() || endText.length() < 3) {
                edEndDate.setError(mActivity.getString(R.string.error_date));
                valid = false;
            } else {
                edEndDate.setError(null);
            }
            // Computed in both custom modes, but only date mode uses it; time mode never updates
            // startMillis or endMillis.
            long days = DateTimeUtil.daysBetween(startMillis, endMillis);
            if (selectType == 5 && days > 2) {
                Toast.makeText(mActivity, mActivity.getString(R.string.invalid_date), Toast.LENGTH_SHORT).show();
                valid = false;
            }

        }
        return valid;
    }

    /**
     * The constructor has already built the dialog through init(), so show() can be called right
     * away.
     */
    public void show() {
        dialog.show();
    }

    /**
     * Clears only the picker flag; the AlertDialog stays open.
     */
    @Override
    public void cancel() {
        this.isShown = false;
    }

    /**
     * Called as DialogInterface.dismiss. It resets the flag and writes the current static
     * startDate and endDate strings into the two fields, but leaves the AlertDialog open.
     */
    @Override
    public void dismiss() {
        this.isShown = false;
        this.edStartDate.setText(startDate);
        this.edEndDate.setText(endDate);
    }

    /**
     * Set on every picker, so cancelling a picker lets the next touch open a new one.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        this.isShown = false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.isShown = false;
    }


    /**
     * Opens a picker for the touched field, guarded by isShown. In date mode a Persian date picker
     * leads into a time picker; in time mode only a time picker opens. Returns false so the touch
     * also reaches the EditText's own handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.d(TAG, "Touch : " + v.getId());
        if (!this.isShown) {
            Log.d(TAG, "Step 1");
            if (v.getId() == this.edStartDate.getId()) {
                Log.d(TAG, "Step 2");
                this.isShown = true;
                if (selectType == 5) {
                    Log.d(TAG, "Step 3");
                    // The date picker opens on today's Persian date.
                    PersianCalendar persianCalendar = new PersianCalendar();
                    LocationHistoryDialog thisMe = this;
                    DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

                                    // The picked day first takes the current local hour and
                                    // minute, because no time has been chosen yet.
                                    Calendar localNow = Calendar.getInstance();
                                    int hour = localNow.get(Calendar.HOUR_OF_DAY);
                                    int minute = localNow.get(Calendar.MINUTE);
                                    PersianCalendar pickedCalendar = new PersianCalendar();
                                    // Both calendars work in UTC, so the hour and minute set on
                                    // utcCalendar below are UTC fields.
                                    pickedCalendar.setTimeZone(TimeZone.getTimeZone("UTC"));
                                    pickedCalendar.setPersianDate(year, monthOfYear, dayOfMonth);
                                    Calendar utcCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                                    utcCalendar.setTimeInMillis(pickedCalendar.getTimeInMillis());
                                    // The shift depends on the picked Persian month. A month value
                                    // below 6 shifts by 4 hours, otherwise by 3, and 30 minutes
                                    // more are taken off below. Example: 10:15 in month 2 becomes
                                    // 10:15 − 4:00 − 0:30 = 05:45; in month 8 it becomes 06:45.
                                    int hourOffset = -3;
                                    if (pickedCalendar.getPersianMonth() < 6)
                                        hourOffset = -4; // Summer
                                    utcCalendar.set(Calendar.HOUR_OF_DAY, hour);
                                    utcCalendar.set(Calendar.MINUTE, minute);
                                    utcCalendar.set(Calendar.MILLISECOND, 0);
                                    utcCalendar.set(Calendar.SECOND, 0);
                                    // The field shows the unshifted time. The shift is applied
                                    // only after setText, so startDate and startMillis carry the
                                    // shifted value.
                                    pickedCalendar.setTimeInMillis(utcCalendar.getTimeInMillis());
                                    edStartDate.setText(pickedCalendar.getPersianShortDateTime());
                                    utcCalendar.add(Calendar.HOUR_OF_DAY, hourOffset);
                                    utcCalendar.add(Calendar.MINUTE, -30);
                                    pickedCalendar.setTimeInMillis(utcCalendar.getTimeInMillis());

                                    startDate = DateTimeUtil.convertToFormattedString(utcCalendar, false);
                                    startMillis = pickedCalendar.getTimeInMillis();
                                    // Choosing a date chains straight into a time picker. That
                                    // time replaces the hour and minute on the picked day.
                                    TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(
                                            new com.mohamadamin.persianmaterialdatetimepicker.time.TimePickerDialog.OnTimeSetListener() {
                                                @Override
                                                public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minuteOfHour) {
                                                    // Clears the flag so the next touch can open a
                                                    // picker again. The plain hour:minute text is
                                                    // replaced a few lines below by the Persian date and
                                                    // time.
                                                    isShown = false;
                                                    edStartDate.setText(hourOfDay + ":" + minuteOfHour);
                                                    PersianCalendar pickedCalendar = new PersianCalendar();
                                                    pickedCalendar.setTimeZone(TimeZone.getTimeZone("UTC"));
                                                    // The day is rebuilt from year, monthOfYear and
                                                    // dayOfMonth captured from the date callback, and
                                                    // the shift is worked out again from that same
                                                    // month.
                                                    pickedCalendar.setPersianDate(year, monthOfYear, dayOfMonth);
                                                    int hourOffset = -3;
                                                    if (pickedCalendar.getPersianMonth() < 6)
                                                        hourOffset = -4; // Summer
                                                    Calendar utcCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                                                    utcCalendar.setTimeInMillis(pickedCalendar.getTimeInMillis());
                                                    utcCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                                    utcCalendar.set(Calendar.MILLISECOND, 0);
                                                    utcCalendar.set(Calendar.SECOND, 0);
                                                    utcCalendar.set(Calendar.MINUTE, minuteOfHour);
                                                    pickedCalendar.setTimeInMillis(utcCalendar.getTimeInMillis());
                                                    edStartDate.setText(pickedCalendar.getPersianShortDateTime());
                                                    // Calendar.add rolls the day over. Example: 02:10 in
                                                    // month 1 becomes 02:10 − 4:30 = 21:40 on the
                                                    // previous day, and startDate and startMillis carry
                                                    // that earlier day.
                                                    utcCalendar.add(Calendar.HOUR_OF_DAY, hourOffset);
                                                    utcCalendar.add(Calendar.MINUTE, -30);
                                                    pickedCalendar.setTimeInMillis(utcCalendar.getTimeInMillis());
                                                    startDate = DateTimeUtil.convertToFormattedString(utcCalendar, false);
                                                    startMillis = pickedCalendar.getTimeInMillis();
                                                }
                                            }, hour, minute, true);
                                    // thisMe is used because inside the anonymous date listener,
                                    // this refers to that listener and not to this dialog.
                                    timePickerDialog.setOnCancelListener(thisMe);
                                    timePickerDialog.setOnDismissListener(thisMe);
                                    timePickerDialog.setTitle(mActivity.getString(R.string.set_time));
                                    timePickerDialog.show(mActivity.getFragmentManager(), "start_time");
                                }
                            }, persianCalendar.getPersianYear(), persianCalendar.getPersianMonth(), persianCalendar.getPersianDay());
                    // Set before show, so a date picker that is cancelled or dismissed clears
                    // isShown.
                    datePickerDialog.setOnCancelListener(this);
                    datePickerDialog.setOnDismissListener(this);

                    datePickerDialog.show(mActivity.getFragmentManager(), "start_date");

                } else {
                    Log.d(TAG, "Step 4");
                    // Time only: the date is today's local date, and the offset depends on today's
                    // Persian month.
                    Calendar calendar = Calendar.getInstance();
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    int minute = calendar.get(Calendar.MINUTE);

                    TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(
                            new com.mohamadamin.persianmaterialdatetimepicker.time.TimePickerDialog.OnTimeSetListener() {
                                @Override
                                public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minuteOfHour) {
                                    isShown = false;
                                    edStartDate.setText(hourOfDay + ":" + minuteOfHour);
                                    Calendar utcCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                                    // This calendar is created when the time is set, so the day
                                    // and the month that picks the shift are those of that moment.
                                    PersianCalendar localDate = new PersianCalendar();
                                    int hourOffset = -3;
                                    if (localDate.getPersianMonth() < 6)
                                        hourOffset = -4; // Summer
                                    // Only year, month and day come from localDate's Calendar
                                    // fields; the hour, minute, second and millisecond are then
                                    // overwritten. Example: 08:00 picked in month 9 gives 08:00 −
                                    // 3:30 = 04:30 on that day.
                                    utcCalendar.set(localDate.get(Calendar.YEAR), localDate.get(Calendar.MONTH), localDate.get(Calendar.DAY_OF_MONTH));
                                    utcCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                    utcCalendar.set(Calendar.MILLISECOND, 0);
                                    utcCalendar.set(Calendar.SECOND, 0);
                                    utcCalendar.set(Calendar.MINUTE, minuteOfHour);
                                    utcCalendar.add(Calendar.HOUR_OF_DAY, hourOffset);
                                    utcCalendar.add(Calendar.MINUTE, -30);
                                    // startMillis is not updated in this mode.
                                    startDate = DateTimeUtil.convertToFormattedString(utcCalendar, false);
                                }
                            }, hour, minute, true);
                    // Here this is the dialog object itself, because the code is not inside an
                    // anonymous class.
                    timePickerDialog.setOnCancelListener(this);
                    timePickerDialog.setOnDismissListener(this);
                    timePickerDialog.setTitle(mActivity.getString(R.string.set_time));
                    timePickerDialog.show(mActivity.getFragmentManager(), "start_time");
                }
            } else if (v.getId() == this.edEndDate.getId()) {
                Log.d(TAG, "Step 5");
                this.isShown = true;
                this.textInputEndDate.getHint().toString();
                if (selectType == 5) {
                    Log.d(TAG, "Step 6");
                    PersianCalendar persianCalendar = new PersianCalendar();
                    LocationHistoryDialog thisMe = this;
                    DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

                                    // Same steps as the start-date branch, but writing to endDate,
                                    // endMillis and edEndDate.
                                    Calendar localNow = Calendar.getInstance();
                                    int hour = localNow.get(Calendar.HOUR_OF_DAY);
                                    int minute = localNow.get(Calendar.MINUTE);
                                    PersianCalendar pickedCalendar = new PersianCalendar();
                                    pickedCalendar.setTimeZone(TimeZone.getTimeZone("UTC"));
                                    pickedCalendar.setPersianDate(year, monthOfYear, dayOfMonth);
                                    Calendar utcCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                                    utcCalendar.setTimeInMillis(pickedCalendar.getTimeInMillis());
                                    int hourOffset = -3;
                                    // Same shift rule as for the start: under 6 gives 4 hours,
                                    // otherwise 3, and 30 minutes more below.
                                    if (pickedCalendar.getPersianMonth() < 6)
                                        hourOffset = -4; // Summer
                                    utcCalendar.set(Calendar.HOUR_OF_DAY, hour);
                                    utcCalendar.set(Calendar.MINUTE, minute);
                                    utcCalendar.set(Calendar.MILLISECOND, 0);
                                    utcCalendar.set(Calendar.SECOND, 0);
                                    pickedCalendar.setTimeInMillis(utcCalendar.getTimeInMillis());
                                    edEndDate.setText(pickedCalendar.getPersianShortDateTime());
                                    utcCalendar.add(Calendar.HOUR_OF_DAY, hourOffset);
                                    utcCalendar.add(Calendar.MINUTE, -30);
                                    pickedCalendar.setTimeInMillis(utcCalendar.getTimeInMillis());

                                    endDate = DateTimeUtil.convertToFormattedString(utcCalendar, false);
                                    // validate() calls daysBetween(startMillis, endMillis), so in
                                    // date mode a range of more than 2 days is rejected when OK is
                                    // pressed.
                                    endMillis = pickedCalendar.getTimeInMillis();
                                    TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(
                                            new com.mohamadamin.persianmaterialdatetimepicker.time.TimePickerDialog.OnTimeSetListener() {
                                                @Override
                                                public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minuteOfHour) {
                                                    isShown = false;
                                                    // This text is replaced below by the Persian date
                                                    // and time of the rebuilt end day.
                                                    edEndDate.setText(hourOfDay + ":" + minuteOfHour);
                                                    PersianCalendar pickedCalendar = new PersianCalendar();
                                                    pickedCalendar.setTimeZone(TimeZone.getTimeZone("UTC"));
                                                    pickedCalendar.setPersianDate(year, monthOfYear, dayOfMonth);
                                                    int hourOffset = -3;
                                                    if (pickedCalendar.getPersianMonth() < 6)
                                                        hourOffset = -4; // Summer
                                                    Calendar utcCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                                                    utcCalendar.setTimeInMillis(pickedCalendar.getTimeInMillis());
                                                    utcCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                                    utcCalendar.set(Calendar.MILLISECOND, 0);
                                                    utcCalendar.set(Calendar.SECOND, 0);
                                                    utcCalendar.set(Calendar.MINUTE, minuteOfHour);
                                                    pickedCalendar.setTimeInMillis(utcCalendar.getTimeInMillis());
                                                    edEndDate.setText(pickedCalendar.getPersianShortDateTime());
                                                    utcCalendar.add(Calendar.HOUR_OF_DAY, hourOffset);
                                                    utcCalendar.add(Calendar.MINUTE, -30);
                                                    pickedCalendar.setTimeInMillis(utcCalendar.getTimeInMillis());
                                                    endDate = DateTimeUtil.convertToFormattedString(utcCalendar, false);
                                                    // Holds the shifted instant, the same value endDate
                                                    // was formatted from.
                                                    endMillis = pickedCalendar.getTimeInMillis();
                                                }
                                            }, hour, minute, true);
                                    timePickerDialog.setOnCancelListener(thisMe);
                                    timePickerDialog.setOnDismissListener(thisMe);
                                    timePickerDialog.setTitle(mActivity.getString(R.string.set_time));
                                    timePickerDialog.show(mActivity.getFragmentManager(), "end_time");
                                }
                            }, persianCalendar.getPersianYear(), persianCalendar.getPersianMonth(), persianCalendar.getPersianDay());
                    datePickerDialog.setOnCancelListener(this);
                    datePickerDialog.setOnDismissListener(this);

                    datePickerDialog.show(mActivity.getFragmentManager(), "end_date");
                } else {
                    Log.d(TAG, "Step 7");
                    Calendar calendar = Calendar.getInstance();
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    int minute = calendar.get(Calendar.MINUTE);

                    // Time only, as in the start-time branch. endMillis is left unchanged.
                    TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(
                            new com.mohamadamin.persianmaterialdatetimepicker.time.TimePickerDialog.OnTimeSetListener() {
                                @Override
                                public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minuteOfHour) {
                                    isShown = false;
                                    edEndDate.setText(hourOfDay + ":" + minuteOfHour);
                                    Calendar utcCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                                    PersianCalendar localDate = new PersianCalendar();
                                    int hourOffset = -3;
                                    if (localDate.getPersianMonth() < 6)
                                        hourOffset = -4; // Summer
                                    // As in the start-time branch, the calendar date is the
                                    // current day's YEAR, MONTH and DAY_OF_MONTH, with the picked
                                    // hour and minute shifted by 3:30 or 4:30.
                                    utcCalendar.set(localDate.get(Calendar.YEAR), localDate.get(Calendar.MONTH), localDate.get(Calendar.DAY_OF_MONTH));
                                    utcCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                    utcCalendar.set(Calendar.MILLISECOND, 0);
                                    utcCalendar.set(Calendar.SECOND, 0);
                                    utcCalendar.set(Calendar.MINUTE, minuteOfHour);
                                    utcCalendar.add(Calendar.HOUR_OF_DAY, hourOffset);
                                    utcCalendar.add(Calendar.MINUTE, -30);
                                    // Only endDate changes here; endMillis keeps whatever an
                                    // earlier date-mode pick left.
                                    endDate = DateTimeUtil.convertToFormattedString(utcCalendar, false);
                                }
                            }, hour, minute, true);
                    timePickerDialog.setOnCancelListener(this);
                    timePickerDialog.setOnDismissListener(this);
                    timePickerDialog.setTitle(mActivity.getString(R.string.set_time));
                    timePickerDialog.show(mActivity.getFragmentManager(), "end_time");
                }
            }
        }
        return false;
    }

    /**
     * Returns true for every key, so any key it receives is consumed; only Back closes the
     * AlertDialog.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.dialog.dismiss();
        }
        return true;
    }


    /**
     * Receives the selected tracker's TrackerId and the static startDate and endDate strings
     * exactly as the OK handler finds them after validation.
     */
    public interface onHistoryDateSetListener {
        public void onDateSet(int trackerId, String startDate, String endDate);

    }

}
