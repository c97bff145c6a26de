/*
 * Exercises the call, SMS, battery and general settings screens under Robolectric. The tests click
 * rows, move seek bars and answer dialogs, then check both the stored preferences and the labels
 * on screen. Every screen is built through open, which can add the diagnostics extra and then runs
 * the work a background thread posts, so labels have settled before they are read. Reopening a
 * screen is how the tests check that stored values come back. The back key and the home item are
 * checked to lead to the main screen when there is no extra, and to diagnostics when the extra is
 * true. The dialog helpers always act on the latest dialog shown.
 */
package net.valmetec.SpeakingSMSandCallAnnouncer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import net.valmetec.SpeakingSMSandCallAnnouncer.BatteryAnnouncer.BatteryAnnouncerActivity;
import net.valmetec.SpeakingSMSandCallAnnouncer.BatteryAnnouncer.BatteryAnnouncerSharedPreferences;
import net.valmetec.SpeakingSMSandCallAnnouncer.Diagnostics.DiagnosticActivity;
import net.valmetec.SpeakingSMSandCallAnnouncer.SMSAnnoucner.SMSAnnouncerSettingActivity;
import net.valmetec.SpeakingSMSandCallAnnouncer.SMSAnnoucner.SMSAnnouncerSettingsSharedPreferences;
import net.valmetec.SpeakingSMSandCallAnnouncer.Settings.SettingsActivity;
import net.valmetec.SpeakingSMSandCallAnnouncer.Settings.SettingsSharedPreferences;
import net.valmetec.SpeakingSMSandCallAnnouncer.callannouncer.CallAnnouncerSettingsActivity;
import net.valmetec.SpeakingSMSandCallAnnouncer.callannouncer.CallAnnouncerSettingsSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/** J6-J9: the call, SMS, battery and general settings screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /**
     * The sentence that each screen's test-speak row is expected to hand to the speech engine.
     */
    private static final String TEST_TEXT = "This is a test of the speaking voice";

    @Before
    public void setUp() throws Exception {
        // Each test starts from reset settings, so every toggle below flips a known starting
        // value.
        TestSupport.resetAppState();
    }

    // ---- J6 call announcer settings ----

    @Test
    public void callSettings_rowsBarsDialogTestSpeakResetAndBack() throws Exception {
        // Opened without the diagnostics extra, so back must lead to the main screen.
        CallAnnouncerSettingsActivity a = open(CallAnnouncerSettingsActivity.class, null);
        CallAnnouncerSettingsSharedPreferences prefs = CallAnnouncerSettingsSharedPreferences.getInstance(a);

        // Speak alert is on after the reset. The row turns off both the stored flag and its check
        // box.
        click(a, R.id.lySpeakingAlert);
        assertFalse(prefs.GetIsSpeakAlert());
        assertFalse(((CheckBox) a.findViewById(R.id.cbSpeakAlertCheck)).isChecked());

        // Pitch worked example: progress 2 is stored as "2.0" and shown as "3". Later checks give
        // progress 3 as "2.5" and progress 4 as "3.0", so the stored pitch is 1 + 0.5 × progress
        // and the label is progress + 1.
        bar(a, R.id.seekbarSpeechPitch).setProgress(2);
        assertEquals("2.0", prefs.GetSpeakingPitch());
        assertEquals("3", text(a, R.id.lbl_speaking_pitch));
        // Repetition is stored as progress + 1, so progress 2 gives 3 and progress 1 gives 2. The
        // top step, 6, stores 0 and is labelled "continuous".
        bar(a, R.id.seekbarRepetitionofCallerName).setProgress(2);
        assertEquals(3, prefs.GetRepetitionOfCallerName());
        bar(a, R.id.seekbarRepetitionofCallerName).setProgress(6);
        assertEquals(0, prefs.GetRepetitionOfCallerName());
        assertEquals("continuous", text(a, R.id.lbl_repetition_name));

        // Picking "Speak number" and pressing OK stores mode 2 and updates the row label.
        click(a, R.id.ly_Speak_Unknown);
        dialogClick(R.id.ly_speak_number);
        dialogClick(R.id.lyOk);
        assertEquals(2, prefs.GetisSpeakUnknownNumber());
        assertEquals("Speak number", text(a, R.id.lblSpeakUnknown));

        // Silent ringer mode with ring volume 2 is a known state to compare against after
        // speaking.
        AudioManager audio = a.getSystemService(AudioManager.class);
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        audio.setStreamVolume(AudioManager.STREAM_RING, 2, 0);
        // The engine's init listener is fired by hand with SUCCESS, so the screen sees a ready
        // engine before the test row is clicked.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        click(a, R.id.ly_Test_speak);
        assertEquals(TEST_TEXT, lastSpoken());
        // The two checks below require the ringer mode and ring volume to match the values set
        // before speaking.
        shadowOf(Looper.getMainLooper()).idle();   // the test sentence ends
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_RING));

        // Reset worked values: speak alert on, pitch progress 0 labelled "1", repetition 0, and
        // unknown-number mode 3 labelled "Speak Unknown", followed by a toast.
        click(a, R.id.lyResetDefaults);
        assertTrue(prefs.GetIsSpeakAlert());
        assertEquals(0, prefs.GetSpeakingPitchProgress());
        assertEquals("1", text(a, R.id.lbl_speaking_pitch));
        assertEquals(0, prefs.GetRepetitionOfCallerName());
        assertEquals(3, prefs.GetisSpeakUnknownNumber());
        assertEquals("Speak Unknown", text(a, R.id.lblSpeakUnknown));
        assertEquals("Call settings have been reset to default", ShadowToast.getTextOfLatestToast());

        a.onBackPressed();
        assertStarted(a, MainFeatureActivity.class);
    }

    @Test
    public void callSettings_storedValuesComeBackOnReopen_andDiagnosticsIsTheWayBack() throws Exception {
        // The first visit stores one value through each control. The reopened screen below must
        // read them all back.
        CallAnnouncerSettingsActivity first = open(CallAnnouncerSettingsActivity.class, null);
        bar(first, R.id.seekbarSpeechPitch).setProgress(3);
        bar(first, R.id.SeekbarAlertLevel).setProgress(4);
        bar(first, R.id.seekbarRepetitionofCallerName).setProgress(1);
        click(first, R.id.ly_Speak_Unknown);
        dialogClick(R.id.ly_dont_speak);
        dialogClick(R.id.lyOk);

        // Reopened with the diagnostics extra set to true, so back and home are expected to lead
        // to diagnostics.
        CallAnnouncerSettingsActivity again = open(CallAnnouncerSettingsActivity.class, true);
        CallAnnouncerSettingsSharedPreferences prefs = CallAnnouncerSettingsSharedPreferences.getInstance(again);
        assertEquals(3, bar(again, R.id.seekbarSpeechPitch).getProgress());
        assertEquals("4", text(again, R.id.lbl_speaking_pitch));
        assertEquals("2.5", prefs.GetSpeakingPitch());
        // Alert level progress 4 is shown as "4" and stored as 4000, which is the label times
        // 1000.
        assertEquals("4", text(again, R.id.lbl_alert_interval));
        assertEquals(4000, prefs.GetAlertInterval());
        assertEquals(1, bar(again, R.id.seekbarRepetitionofCallerName).getProgress());
        assertEquals("2", text(again, R.id.lbl_repetition_name));
        assertEquals(2, prefs.GetRepetitionOfCallerName());
        assertEquals("Don't speak", text(again, R.id.lblSpeakUnknown));
        // The text is written straight into preferences. Opening the dialog and pressing OK must
        // keep it rather than replace it.
        prefs.SetUnknownNumberText("a stranger");
        click(again, R.id.ly_Speak_Unknown);
        dialogClick(R.id.lyOk);
        assertEquals("a stranger", prefs.GetUnknownNumberText());

        again.onBackPressed();
        assertStarted(again, DiagnosticActivity.class);
        // A fresh screen is needed for the home check, because back already finished the previous
        // one.
        CallAnnouncerSettingsActivity up = open(CallAnnouncerSettingsActivity.class, true);
        shadowOf(up).clickMenuItem(android.R.id.home);
        assertStarted(up, DiagnosticActivity.class);
    }

    // ---- J7 SMS announcer settings ----

    @Test
    public void smsSettings_rowsBarsRateDialogTestSpeakResetAndBack() throws Exception {
        SMSAnnouncerSettingActivity a = open(SMSAnnouncerSettingActivity.class, null);
        SMSAnnouncerSettingsSharedPreferences prefs = SMSAnnouncerSettingsSharedPreferences.getInstance(a);

        // Reading SMS content is on after the reset. The row turns it off and unchecks its box.
        click(a, R.id.lyReadSMSContent);
        assertFalse(prefs.GetIsReadSMSContent());
        assertFalse(((CheckBox) a.findViewById(R.id.cbReadSMSContent)).isChecked());

        // The same pitch mapping as on the call screen: progress 2 is stored as "2.0" and labelled
        // "3".
        bar(a, R.id.SeekbarSpeechPitch).setProgress(2);
        assertEquals("2.0", prefs.GetSpeakingPitch());
        assertEquals("3", text(a, R.id.lbl_speaking_pitch));

        // The fast rate is stored as 1.5 and labelled "Speak fast". After the reset, normal is
        // stored as 1.0.
        click(a, R.id.ly_speak_rate);
        dialogClick(R.id.ly_fast);
        dialogClick(R.id.lyOk);
        assertEquals(1.5f, prefs.GetSpeakingRate(), 0f);
        assertEquals("Speak fast", text(a, R.id.lblSpeakRate));

        click(a, R.id.ly_Test_speak);
        assertEquals(TEST_TEXT, lastSpoken());

        click(a, R.id.lyResetDefaults);
        prefs = SMSAnnouncerSettingsSharedPreferences.getInstance(a);
        assertTrue(prefs.GetIsReadSMSContent());
        assertEquals(1f, prefs.GetSpeakingRate(), 0f);
        assertEquals("Speak normal", text(a, R.id.lblSpeakRate));
        assertEquals("1", text(a, R.id.lbl_speaking_pitch));

        a.onBackPressed();
        assertStarted(a, MainFeatureActivity.class);
        // With the diagnostics extra, the home item leads to diagnostics instead of the main
        // screen.
        SMSAnnouncerSettingActivity fromDiagnostics = open(SMSAnnouncerSettingActivity.class, true);
        shadowOf(fromDiagnostics).clickMenuItem(android.R.id.home);
        assertStarted(fromDiagnostics, DiagnosticActivity.class);
    }

    @Test
    public void smsSettings_rateAndUnknownDialogs_veryslowRoundTripAndCancelKeepsValue() throws Exception {
        SMSAnnouncerSettingActivity a = open(SMSAnnouncerSettingActivity.class, null);
        click(a, R.id.ly_speak_rate);
        dialogClick(R.id.ly_very_slow);
        dialogClick(R.id.lyOk);
        assertEquals("Speak very slow", text(a, R.id.lblSpeakRate));
        // Very fast is picked and then cancelled, so the label must still read very slow.
        click(a, R.id.ly_speak_rate);
        dialogClick(R.id.ly_very_fast);
        dialogClick(R.id.lyCancel);
        assertEquals("Speak very slow", text(a, R.id.lblSpeakRate));

        // The unknown text is typed into the dialog's field. On OK it is stored and shown with
        // "Speak " in front.
        click(a, R.id.ly_Speak_Unknown);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtUnknownText)).setText("a stranger");
        dialogClick(R.id.lyOk);
        assertEquals("Speak a stranger", text(a, R.id.lblSpeakUnknown));

        // A new screen reads both stored values back, and the rate dialog opens with the stored
        // choice already checked.
        SMSAnnouncerSettingActivity again = open(SMSAnnouncerSettingActivity.class, null);
        assertEquals("Speak very slow", text(again, R.id.lblSpeakRate));
        assertEquals("Speak a stranger", text(again, R.id.lblSpeakUnknown));
        click(again, R.id.ly_speak_rate);
        assertTrue(((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.cb_very_slow)).isChecked());
    }

    // ---- J8 battery announcer settings ----

    @Test
    public void batterySettings_rowsBarsLowBatteryDialogTestSpeakResetAndBack() throws Exception {
        BatteryAnnouncerActivity a = open(BatteryAnnouncerActivity.class, null);
        BatteryAnnouncerSharedPreferences prefs = BatteryAnnouncerSharedPreferences.getInstance(a);

        // The USB connected alert is off after the reset, so the row turns both it and its box on.
        click(a, R.id.lyUSBConnected);
        assertTrue(prefs.GetIsUSBConnectedAlert());
        assertTrue(((CheckBox) a.findViewById(R.id.cbUSBConnected)).isChecked());

        // Repetition progress 3 gives a stored delay of 4, shown as "4". After the reset the
        // stored delay is 1.
        bar(a, R.id.Seekbarbattery_repitition).setProgress(3);
        assertEquals(4, prefs.GetDelayOfNotification());
        assertEquals("4", text(a, R.id.lbl_battery_repitition_Text));

        click(a, R.id.lyEmptyBatteryAlert);   // on by default: the row turns it off
        assertFalse(prefs.GetIsEmptyBatteryAlert());
        assertEquals("Will not speak when battery is low.", text(a, R.id.lbl_Low_battery_description));
        click(a, R.id.lyEmptyBatteryAlert);   // off: the row opens the dialog
        // Choosing 20 and pressing OK both stores the percent and turns the alert back on.
        dialogClick(R.id.ly_20);
        dialogClick(R.id.lyOk);
        assertTrue(prefs.GetIsEmptyBatteryAlert());
        assertEquals("20", prefs.GetBatteryLowBatteryPercent());
        assertEquals("Speak when battery is on 20%", text(a, R.id.lbl_Low_battery_description));

        click(a, R.id.ly_Test_speak);
        assertEquals(TEST_TEXT, lastSpoken());

        // The reset turns the USB alert off, sets the delay to 1 and shows a low-battery threshold
        // of 15%.
        click(a, R.id.lyResetDefaults);
        prefs = BatteryAnnouncerSharedPreferences.getInstance(a);
        assertFalse(prefs.GetIsUSBConnectedAlert());
        assertEquals(1, prefs.GetDelayOfNotification());
        assertEquals("Speak when battery is on 15%", text(a, R.id.lbl_Low_battery_description));

        a.onBackPressed();
        assertStarted(a, MainFeatureActivity.class);
    }

    @Test
    public void batterySettings_lowBatteryOffKeepsPercent_andRateComesBackOnReopen() throws Exception {
        BatteryAnnouncerActivity a = open(BatteryAnnouncerActivity.class, null);
        BatteryAnnouncerSharedPreferences prefs = BatteryAnnouncerSharedPreferences.getInstance(a);
        // The first click turns the default-on alert off. The second opens the dialog, where the
        // off choice is checked because the alert is off.
        click(a, R.id.lyEmptyBatteryAlert);
        click(a, R.id.lyEmptyBatteryAlert);
        assertTrue(((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.cb_off)).isChecked());
        dialogClick(R.id.ly_50);
        dialogClick(R.id.lyOk);
        click(a, R.id.lyEmptyBatteryAlert);   // on again: straight off, the 50 stays stored
        assertFalse(prefs.GetIsEmptyBatteryAlert());
        assertEquals("50", prefs.GetBatteryLowBatteryPercent());

        // The slow rate and pitch progress 4 (stored as "3.0") are set here so that the reopened
        // screen can check them.
        click(a, R.id.ly_speak_rate);
        dialogClick(R.id.ly_slow);
        dialogClick(R.id.lyOk);
        assertEquals("Speak slow", text(a, R.id.lblSpeakRate));
        bar(a, R.id.SeekbarSpeechPitch).setProgress(4);

        BatteryAnnouncerActivity again = open(BatteryAnnouncerActivity.class, null);
        assertEquals("Speak slow", text(again, R.id.lblSpeakRate));
        // The reopened screen shows the alert as off even though 50 is still stored.
        assertEquals("Will not speak when battery is low.", text(again, R.id.lbl_Low_battery_description));
        assertFalse(((CheckBox) again.findViewById(R.id.cbEmptyBatteryAlert)).isChecked());
        assertEquals(4, bar(again, R.id.SeekbarSpeechPitch).getProgress());
        assertEquals("3.0", BatteryAnnouncerSharedPreferences.getInstance(again).GetSpeakingPitch());
        // Clicking the row while the alert is off opens the dialog with the off choice checked.
        click(again, R.id.lyEmptyBatteryAlert);
        assertTrue(((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.cb_off)).isChecked());
    }

    // ---- J9 general settings ----

    @Test
    public void generalSettings_scheduleHandsetCallerModeNameTypeAndReset() throws Exception {
        SettingsActivity a = open(SettingsActivity.class, null);
        SettingsSharedPreferences prefs = SettingsSharedPreferences.getInstance(a);

        // Setting both times and pressing OK turns the quiet schedule on and stores its start and
        // end.
        click(a, R.id.lyAlertSchedule);
        Dialog schedule = ShadowDialog.getLatestDialog();
        setTime(schedule, R.id.tpStartTime, 22, 5);
        setTime(schedule, R.id.tpEndTime, 7, 30);
        dialogClick(R.id.lyOk);
        assertTrue(prefs.GetIsNoAlertSchedule());
        // Times are stored as hour:minute with no zero padding, so 22 and 5 become "22:5".
        assertEquals("22:5", prefs.GetNoAlertStartTime());
        assertEquals("7:30", prefs.GetNoAlertEndTime());

        // Handset-only toggles on. The three caller rows then store 2 for contacts only, 3 for
        // unknown only and 1 for all callers.
        click(a, R.id.lyHandsetAlert);
        assertTrue(prefs.GetIsOnlyHandsetOn());
        click(a, R.id.ly_OnlyContacts);
        assertEquals(2, prefs.GetIncomingCallAlerts());
        click(a, R.id.ly_OnlyUnknown);
        assertEquals(3, prefs.GetIncomingCallAlerts());
        click(a, R.id.ly_AllCallers);
        assertEquals(1, prefs.GetIncomingCallAlerts());

        click(a, R.id.lySelectNameType);
        // The radio button is clicked inside the dialog, and pressing OK stores the choice and
        // shows it on the row.
        ShadowDialog.getLatestDialog().findViewById(R.id.Rb_FirstName).performClick();
        dialogClick(R.id.lyOk);
        assertEquals("First name", prefs.GetSelectNameType());
        assertEquals("First name", text(a, R.id.lblType_description));

        // The reset clears the schedule flag, empties its start time and brings the name type back
        // to display name.
        click(a, R.id.lyResetDefaults);
        assertFalse(prefs.GetIsNoAlertSchedule());
        assertFalse(prefs.GetIsOnlyHandsetOn());
        assertEquals("", prefs.GetNoAlertStartTime());
        assertEquals("Display name(default)", text(a, R.id.lblType_description));
        assertEquals("General settings have been reset to default", ShadowToast.getTextOfLatestToast());

        a.onBackPressed();
        assertStarted(a, MainFeatureActivity.class);
    }

    @Test
    public void generalSettings_storedScheduleAndNameTypeArePreselected_andRowsToggleBothWays() throws Exception {
        SettingsActivity a = open(SettingsActivity.class, null);
        SettingsSharedPreferences prefs = SettingsSharedPreferences.getInstance(a);
        click(a, R.id.lyAlertSchedule);
        // Each call fetches the latest dialog, and both times it is the schedule dialog that the
        // row click opened.
        setTime(ShadowDialog.getLatestDialog(), R.id.tpStartTime, 23, 0);
        setTime(ShadowDialog.getLatestDialog(), R.id.tpEndTime, 6, 45);
        dialogClick(R.id.lyOk);
        click(a, R.id.lyAlertSchedule);       // on: the row turns it off
        assertFalse(prefs.GetIsNoAlertSchedule());
        click(a, R.id.lyAlertSchedule);       // off: the dialog opens with the stored times
        TimePicker start = (TimePicker) ShadowDialog.getLatestDialog().findViewById(R.id.tpStartTime);
        TimePicker end = (TimePicker) ShadowDialog.getLatestDialog().findViewById(R.id.tpEndTime);
        assertEquals(23, start.getHour());
        assertEquals(0, start.getMinute());
        assertEquals(6, end.getHour());
        assertEquals(45, end.getMinute());
        // Cancel closes the pre-filled dialog without turning the schedule back on.
        dialogClick(R.id.lyCancel);
        assertFalse(prefs.GetIsNoAlertSchedule());

        // Two clicks turn handset-only on and back off again.
        click(a, R.id.lyHandsetAlert);
        click(a, R.id.lyHandsetAlert);
        assertFalse(prefs.GetIsOnlyHandsetOn());

        click(a, R.id.lySelectNameType);
        ShadowDialog.getLatestDialog().findViewById(R.id.Rb_LastName_Firstname).performClick();
        dialogClick(R.id.lyOk);
        // On reopening, the stored name type appears on the row, and the dialog checks that choice
        // instead of the default display name.
        SettingsActivity again = open(SettingsActivity.class, null);
        assertEquals("Last name + First name", text(again, R.id.lblType_description));
        click(again, R.id.lySelectNameType);
        Dialog names = ShadowDialog.getLatestDialog();
        assertTrue(((RadioButton) names.findViewById(R.id.Rb_LastName_Firstname)).isChecked());
        assertFalse(((RadioButton) names.findViewById(R.id.Rb_Displayname)).isChecked());
    }

    // ---- helpers ----

    /** Builds the screen (with the diagnostics extra when given) and lets its delayed bar thread finish. */
    private static <T extends Activity> T open(Class<T> type, Boolean fromDiagnostics) throws Exception {
        // The key must match the one the screens read. A null fromDiagnostics sends no extra, and
        // in these tests those screens go back to the main screen.
        Intent intent = new Intent(TestSupport.app(), type);
        if (fromDiagnostics != null) {
            intent.putExtra("is_diagnostics_activity_key", fromDiagnostics.booleanValue());
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // The sleep gives the screen's background thread time to post its work, and idling the
        // main looper then runs that work before the test reads anything.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * Acts on the most recent dialog, so call it only while the intended dialog is the latest one
     * shown.
     */
    private static void dialogClick(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    private static SeekBar bar(Activity a, int id) {
        return (SeekBar) a.findViewById(id);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void setTime(Dialog d, int id, int hour, int minute) {
        TimePicker picker = (TimePicker) d.findViewById(id);
        // Hours are given from 0 to 23, as TimePicker.setHour takes them, so 22 and 7 mean 10 PM
        // and 7 AM.
        picker.setHour(hour);
        picker.setMinute(minute);
    }

    private static String lastSpoken() {
        // Reads the newest engine instance, so the screen under test must be the one that created
        // the last TextToSpeech.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        return shadowOf(tts).getLastSpokenText();
    }

    private static void assertStarted(Activity from, Class<?> target) {
        // Consumes the next started intent, which must name an explicit class, and the screen that
        // started it must be finishing.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(target.getName(), started.getComponent().getClassName());
        assertTrue(from.isFinishing());
    }
}
