/*
 * Robolectric tests for the diagnostics screen. Each test sets flags through three preference
 * singletons, starts a run by clicking, and moves the paused main looper's clock past the progress
 * dialog. It then reads the check boxes and the completion and reset dialogs that follow. The
 * reset dialog's OK ends the process with System.exit, so the NoExit security manager turns that
 * call into a SecurityException the test can catch, and the test then checks that every preference
 * is back at its default. The last test checks that the rows open the settings screens with the
 * diagnostics extra, and that back returns to the main screen.
 */
package net.valmetec.SpeakingSMSandCallAnnouncer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import java.security.Permission;
import java.time.Duration;

import net.valmetec.SpeakingSMSandCallAnnouncer.Diagnostics.DiagnosticActivity;
import net.valmetec.SpeakingSMSandCallAnnouncer.SMSAnnoucner.SMSAnnouncerSettingActivity;
import net.valmetec.SpeakingSMSandCallAnnouncer.SMSAnnoucner.SMSAnnouncerSettingsSharedPreferences;
import net.valmetec.SpeakingSMSandCallAnnouncer.Settings.SettingsSharedPreferences;
import net.valmetec.SpeakingSMSandCallAnnouncer.callannouncer.CallAnnouncerSettingsActivity;
import net.valmetec.SpeakingSMSandCallAnnouncer.callannouncer.CallAnnouncerSettingsSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J11: a diagnostics run, its completion and reset dialogs, and the rows to the settings screens. */
@RunWith(RobolectricTestRunner.class)
public class DiagnosticsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetAppState();
    }

    @Test
    public void run_fillsBoxesFromSettings_thenCompletionAndResetDialogClearSettingsAndExit() throws Exception {
        // One non-default value per preference store, so the reset can be seen acting on each:
        // speak alert goes from false to true, incoming call alerts from 3 to 1, and caller-name
        // repetition from 4 to 0.
        SMSAnnouncerSettingsSharedPreferences.getInstance(TestSupport.app()).SetIsSpeakAlert(false);
        SettingsSharedPreferences.getInstance(TestSupport.app()).SetIncomingCallAlerts(3);
        CallAnnouncerSettingsSharedPreferences.getInstance(TestSupport.app()).SetRepetitionOfCallerName(4);
        DiagnosticActivity a = Robolectric.buildActivity(DiagnosticActivity.class).setup().get();

        a.findViewById(R.id.lyStartDiagnostics).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        assertTrue(progress.isShowing());

        // idleFor runs the tasks on the main looper that fall due within one second. The next test
        // shows the run finishes at exactly 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(progress.isShowing());
        // The SMS box follows SetIsSpeakAlert(false). The next test shows which flag drives each
        // of the other boxes.
        assertFalse(box(a, R.id.cb_enable_speaking_sms_alert));
        assertTrue(box(a, R.id.cb_enable_speaking_call_alert));
        assertTrue(box(a, R.id.cb_call_talker_status));
        assertTrue(box(a, R.id.cb_TTS));

        // Once the progress dialog has closed, the completion dialog is the latest dialog shown.
        Dialog completion = ShadowDialog.getLatestDialog();
        assertTrue(TestSupport.visibleTexts(completion.getWindow().getDecorView()).contains("Diagnostics complete"));
        completion.findViewById(R.id.lyOk).performClick();
        Dialog reset = ShadowDialog.getLatestDialog();
        assertTrue(reset.isShowing());
        assertTrue(TestSupport.visibleTexts(reset.getWindow().getDecorView()).contains("Reset all settings"));

        // The previous manager is restored in finally, so the exit trap does not outlive this test
        // even when an assertion fails.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new NoExit());
        try {
            // Because the exit throws, the preference checks after the catch pass only if the
            // settings were cleared before System.exit was called.
            reset.findViewById(R.id.lyOk).performClick();
            fail("the reset dialog's OK should end the process");
        } catch (SecurityException expected) {
            // "exit 0" is built by NoExit.checkExit from the status, so this asserts an exit
            // status of 0.
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        assertTrue(SMSAnnouncerSettingsSharedPreferences.getInstance(TestSupport.app()).GetIsSpeakAlert());
        assertEquals(1, SettingsSharedPreferences.getInstance(TestSupport.app()).GetIncomingCallAlerts());
        assertEquals(0, CallAnnouncerSettingsSharedPreferences.getInstance(TestSupport.app()).GetRepetitionOfCallerName());
    }

    @Test
    public void run_eachBoxFollowsItsOwnFlag() throws Exception {
        SettingsSharedPreferences.getInstance(TestSupport.app()).SetIsAppEnabled(false);
        CallAnnouncerSettingsSharedPreferences.getInstance(TestSupport.app()).SetIsSpeakAlert(false);
        DiagnosticActivity a = Robolectric.buildActivity(DiagnosticActivity.class).setup().get();

        a.findViewById(R.id.lyStartDiagnostics).performClick();
        // At 999 ms the progress dialog is still the latest. One more millisecond completes the
        // run, which pins the delay at 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));

        // IsAppEnabled false clears the talker-status box, and the call announcer's SpeakAlert
        // false clears the call-alert box. The SMS and TTS boxes stay ticked.
        assertFalse(box(a, R.id.cb_call_talker_status));
        assertFalse(box(a, R.id.cb_enable_speaking_call_alert));
        assertTrue(box(a, R.id.cb_enable_speaking_sms_alert));
        assertTrue(box(a, R.id.cb_TTS));
        // Cancel on the completion dialog closes it without a reset, so the app-enabled flag keeps
        // its false value.
        ShadowDialog.getLatestDialog().findViewById(R.id.lyCancel).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(SettingsSharedPreferences.getInstance(TestSupport.app()).GetIsAppEnabled());
    }

    @Test
    public void rows_openSmsAndCallSettingsMarkedAsFromDiagnostics() {
        DiagnosticActivity a = Robolectric.buildActivity(DiagnosticActivity.class).setup().get();
        // Each row click finishes its activity, so a new DiagnosticActivity is built for each row.
        a.findViewById(R.id.lySMSSpeakingAlert).performClick();
        assertOpened(a, SMSAnnouncerSettingActivity.class);

        DiagnosticActivity b = Robolectric.buildActivity(DiagnosticActivity.class).setup().get();
        b.findViewById(R.id.lyCallSpeakingAlert).performClick();
        assertOpened(b, CallAnnouncerSettingsActivity.class);

        DiagnosticActivity c = Robolectric.buildActivity(DiagnosticActivity.class).setup().get();
        c.onBackPressed();
        assertEquals(MainFeatureActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
    }

    private static boolean box(Activity a, int id) {
        return ((CheckBox) a.findViewById(id)).isChecked();
    }

    private static void assertOpened(Activity from, Class<?> target) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(target.getName(), started.getComponent().getClassName());
        // The extra's default is false, so this passes only if the started intent sets the flag to
        // true.
        assertTrue(started.getBooleanExtra("is_diagnostics_activity_key", false));
        assertTrue(from.isFinishing());
    }

    /** Lets everything through except System.exit, which it turns into an exception. */
    private static final class NoExit extends SecurityManager {
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }

        @Override
        public void checkExit(int status) {
            throw new SecurityException("exit " + status);
        }
    }
}
