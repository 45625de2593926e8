/*
 * Checks the alarms screen of SecondActivity for several tracker models by driving real button
 * clicks and reading back the SMS the shadow SmsManager recorded. Each test loads trackers into
 * the TrackerService singleton and opens the activity on its alarms fragment through open(), which
 * sets the shared activity field that click() and the assertions read, so open() must run first. A
 * button opens a dialog that is filled in and confirmed with its positive button, then assertSent
 * compares destination and text. Validation cases press send with bad input and expect no message
 * plus a field error or toast.
 */
package ir.selbeto.shared.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.Locale;

import ir.selbeto.shared.R;
import ir.selbeto.shared.ui.activity.SecondActivity;
import ir.selbeto.shared.ui.service.Gt800ViewService;
import ir.selbeto.trackerservices.model.Position;
import ir.selbeto.trackerservices.model.Tracker;
import ir.selbeto.trackerservices.service.TrackerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.ShadowToast;

/**
 * The alarms screen (SecondActivity frag 5): each model's panel sends that model's command by SMS
 * to the tracker's number.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmPanelsTest {

    /**
     * Compared verbatim with the error the phone fields set, so it must match the app's text
     * character for character.
     */
    private static final String BAD_PHONE = "شماره تلفن صحیح نمی باشد";

    /**
     * Set by open() and read by click() and the tests; each test overwrites it with its own
     * activity.
     */
    private SecondActivity activity;

    @Before
    public void grantSms() {
        // Runs before every test, so every panel can send without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
    }

    @Test
    public void gt800SpeedGoesOutInAsciiAndSosWantsANumber() {
        // The default locale is JVM-wide, so it is saved here and restored in finally to keep the
        // Persian digits out of later tests.
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("fa")); // %d then writes Persian digits
        try {
            // The mobile is given in Persian digits, and the assertion expects the destination in
            // ASCII with its leading 0 turned into +98.
            open(tracker(Tracker.TYPE_GT800, "\u06F0\u06F9\u06F1\u06F2\u06F5\u06F0\u06F0\u06F0\u06F8\u06F0\u06F0", null));
            AlertDialog dialog = click(R.id.button_enable_overspeed);
            ((SeekBar) dialog.findViewById(R.id.seekbar_speed)).setProgress(79);
            ((SeekBar) dialog.findViewById(R.id.seekbar_interval)).setProgress(25);
            ((RadioButton) dialog.findViewById(R.id.radio_receive_gprs_sms)).setChecked(true);
            // Speed is sent as progress plus one and interval as progress plus five: 79 gives 80
            // and 25 gives 30, and with the GPRS-and-SMS radio checked the command ends in 1#.
            send(dialog);
            assertSent("+989125000800", "SPEED,ON,30,80,1#");
        } finally {
            Locale.setDefault(locale);
        }
        // Runs after the locale is restored; with the first phone left empty, registering must be
        // refused with the invalid-number error.
        AlertDialog sos = click(R.id.button_sos);
        sos.findViewById(R.id.radio_sos_register).performClick();
        assertNothingSent(sos);
        assertEquals(BAD_PHONE, ((EditText) sos.findViewById(R.id.ed_phone1)).getError().toString());
    }

    @Test
    public void gt899OwnerIsSentWithTheTrackerPasswordAfterAValidNumber() {
        // The tracker password is stored in Persian digits but goes out as ASCII 123456 after the
        // Admin prefix.
        open(tracker(Tracker.TYPE_GT899, "09125000899", "\u06F1\u06F2\u06F3\u06F4\u06F5\u06F6"));
        AlertDialog dialog = click(R.id.button_define_centernum);
        EditText phone = dialog.findViewById(R.id.ed_phone1);
        // A four-digit number is rejected before any SMS: nothing is sent and the field carries
        // the error.
        phone.setText("0912");
        assertNothingSent(dialog);
        assertEquals(BAD_PHONE, phone.getError().toString());
        phone.setText("09125000001");
        send(dialog);
        assertSent("+989125000899", "Admin123456 09125000001");
    }

    @Test
    public void gt900RemovesTheOwnerTypedInPersianDigits() {
        // No password is set on this tracker, yet the command asserted below carries 654321.
        open(tracker(Tracker.TYPE_GT900, "09125000900", null));
        AlertDialog dialog = click(R.id.button_remove_centernum);
        ((EditText) dialog.findViewById(R.id.ed_phone)).setText("\u06F0\u06F9\u06F1\u06F2\u06F5\u06F0\u06F0\u06F0\u06F0\u06F0\u06F2");
        // The first press opens a further dialog, and only that dialog's positive button sends;
        // the typed Persian digits arrive in ASCII.
        send(send(dialog));
        assertSent("+989125000900", "HAZFEKARBAR654321 09125000002");
    }

    @Test
    public void gt900ProPowerOffNeedsTheDevicePassword() {
        open(tracker(Tracker.TYPE_GT900Pro, "09125000911", null));
        AlertDialog dialog = click(R.id.button_activate_power_off);
        ((EditText) dialog.findViewById(R.id.ed_password)).setText("111111");
        // A wrong password sends nothing and shows a toast; the dialog is opened again with a
        // fresh click rather than reused.
        assertNothingSent(dialog);
        assertEquals("رمز عبور وارد شده صحیح نمی باشد. رمز عبور پیش فرض 123456 می باشد", ShadowToast.getTextOfLatestToast());
        dialog = click(R.id.button_activate_power_off);
        ((EditText) dialog.findViewById(R.id.ed_password)).setText("123456");
        send(dialog);
        assertSent("+989125000911", "amniyat654321");
    }

    @Test
    public void gt901AlarmBySms() {
        open(tracker(Tracker.TYPE_GT901, "09125000913", null));
        AlertDialog dialog = click(R.id.button_alarm);
        ((RadioButton) dialog.findViewById(R.id.radio_alarm_sms)).setChecked(true);
        // Choosing the SMS radio gives mode 2 in the command.
        send(dialog);
        assertSent("+989125000913", "kc123456 2");
    }

    @Test
    public void gt960SpeedWantsAReceiveMethod() {
        open(tracker(Tracker.TYPE_GT960, "09125000960", null));
        AlertDialog dialog = click(R.id.button_enable_overspeed);
        // Pressing send with no receive method checked sends nothing and shows the generic send
        // error; a new dialog is then opened.
        assertNothingSent(dialog);
        assertEquals(activity.getString(R.string.error_in_send_sms), ShadowToast.getTextOfLatestToast());
        dialog = click(R.id.button_enable_overspeed);
        ((SeekBar) dialog.findViewById(R.id.seekbar_speed)).setProgress(99);
        ((SeekBar) dialog.findViewById(R.id.seekbar_interval)).setProgress(5);
        ((RadioButton) dialog.findViewById(R.id.radio_receive_gprs_sms)).setChecked(true);
        // Progress 99 and 5 give speed 100 and interval 10, the same plus-one and plus-five rule
        // as the GT800.
        send(dialog);
        assertSent("+989125000960", "speed,on,10,100,1#");
    }

    @Test
    public void tk06aSpeedFromThePanelSeekBar() {
        // Here the speed seek bar sits in the panel itself, not in a dialog, and its progress of
        // 90 is sent unchanged along with the tracker's password.
        open(tracker(Tracker.TYPE_TK06A, "09125000002", "123456"));
        ((SeekBar) activity.findViewById(R.id.seekbar_speed)).setProgress(90);
        send(click(R.id.button_activate_over_speed));
        assertSent("+989125000002", "#SPEED#123456#90#");
    }

    @Test
    public void tk06bAlarmAsMessage() {
        open(tracker(Tracker.TYPE_TK06B, "09125000001", "654321"));
        // The dialog needs no input; confirming it sends the alarm command with the tracker's
        // password.
        send(click(R.id.button_send_alarm_as_message));
        assertSent("+989125000001", "KC654321 1");
    }

    @Test
    public void modelsWithoutPanelSayNotSupported() {
        // The Mini tracker comes first and is the one opened, since open() selects index 0.
        open(tracker(Tracker.TYPE_Mini, "09125000005", null), tracker(Tracker.TYPE_GT06, "09125000003", null));
        TextView message = activity.findViewById(R.id.tv_empty_message);
        assertEquals(activity.getString(R.string.not_support_tracker_mini), message.getText().toString());
        ((Spinner) activity.findViewById(R.id.toolbar_spinner)).setSelection(1);
        // Lets the spinner's selection callback and the new panel run before the message view is
        // looked up again.
        idle();
        message = activity.findViewById(R.id.tv_empty_message);
        assertEquals(activity.getString(R.string.not_support_tracker_gt06), message.getText().toString());
    }

    @Test
    public void gt800CommandGoesOutWhenThePreferredSimSlotIsEmpty() {
        // Two cards, neither in slot 0 (the preference's default): the slot lookup finds none.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(1).buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(2).setSimSlotIndex(2).buildSubscriptionInfo());
        open(tracker(Tracker.TYPE_GT800, "09125000800", null));
        // The command still reaches the tracker even though no active subscription sits in slot 0.
        send(click(R.id.button_sound_car));
        assertSent("+989125000800", "JT#");
    }

    @Test
    public void gt960DisableAngleSendsOff() {
        open(tracker(Tracker.TYPE_GT960, "09125000960", null));
        send(click(R.id.button_disable_angle));
        assertSent("+989125000960", "anglerep,off#");
    }

    /**
     * Builds a tracker named after its model with id 5000 plus the model, so trackers of different
     * models in one list get distinct ids.
     */
    private static Tracker tracker(int modelId, String mobile, String password) {
        Tracker tracker = new Tracker("Car " + modelId);
        tracker.TrackerId = 5000 + modelId;
        tracker.ModelId = modelId;
        tracker.Mobile = mobile;
        tracker.Password = password;
        tracker.Position = new Position(); // as the server sends one that never reported
        return tracker;
    }

    /** The trackers as TrackerService keeps them, then the drawer's "alarms" on the first one. */
    private void open(Tracker... trackers) {
        // Trackers keep their order, so index 0 in the intent is the first one passed.
        Tracker.List list = new Tracker.List();
        for (Tracker tracker : trackers)
            list.add(tracker);
        TrackerService.getInstance(RuntimeEnvironment.getApplication()).addTrackers(list);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecondActivity.class)
                .putExtra("frag_param", SecondActivity.ARG_FRAG_ALARMS).putExtra("select_tracker", 0);
        // setup() takes the activity through create, start and resume; idle() then runs what those
        // steps posted.
        activity = Robolectric.buildActivity(SecondActivity.class, intent).setup().get();
        idle();
    }

    /**
     * Returns the most recently shown dialog, which is an earlier one if the click opened none.
     */
    private AlertDialog click(int buttonId) {
        activity.findViewById(buttonId).performClick();
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses the dialog's send button; returns the dialog shown next. */
    private static AlertDialog send(AlertDialog dialog) {
        // The positive button is the dialog's send button; idling lets any dialog it shows next
        // appear before it is returned.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Clearing first makes a null afterwards mean this press sent nothing, not that an earlier
     * message was missed.
     */
    private static void assertNothingSent(AlertDialog dialog) {
        sms().clearLastSentTextMessageParams();
        send(dialog);
        assertNull(sms().getLastSentTextMessageParams());
    }

    /**
     * Fails with a NullPointerException rather than an assertion message when nothing was sent.
     */
    private static void assertSent(String to, String text) {
        ShadowSmsManager.TextSmsParams sent = sms().getLastSentTextMessageParams();
        assertEquals(to, sent.getDestinationAddress());
        assertEquals(text, sent.getText());
    }

    private static ShadowSmsManager sms() {
        return shadowOf(SmsManager.getDefault());
    }

    private static void idle() {
        // Runs main-looper tasks already posted and due, without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gt800PanelWithoutATrackerSaysSetTheNumberOnCall() {
        open(tracker(Tracker.TYPE_GT800, "09125000800", null));
        // Builds the GT800 panel directly with no tracker, apart from the fragment, to reach the
        // call button's missing-number branch.
        new Gt800ViewService(activity, null).getView().findViewById(R.id.button_call_phone).performClick();
        assertEquals("لطفا شماره ردیاب را تنطیم نمایید", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gt900ProAdminInInternationalFormIsSentAsTyped() {
        open(tracker(Tracker.TYPE_GT900Pro, "09125000911", null));
        AlertDialog dialog = click(R.id.button_define_admin);
        ((EditText) dialog.findViewById(R.id.ed_phone)).setText("+989125000001");
        send(send(dialog));
        assertSent("+989125000911", "Centernum654321 +989125000001");
    }

    @Test
    public void gt960SosRegisterWantsANumber() {
        open(tracker(Tracker.TYPE_GT960, "09125000960", null));
        AlertDialog sos = click(R.id.button_sos);
        // Registering with an empty phone is refused on the GT960 with the mandatory-number text,
        // not the invalid-number one.
        sos.findViewById(R.id.radio_sos_register).performClick();
        assertNothingSent(sos);
        assertEquals("شماره تلفن اجباری می باشد", ((EditText) sos.findViewById(R.id.ed_phone1)).getError().toString());
    }
}
