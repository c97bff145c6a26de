/*
 * Covers system broadcasts that reach PhoneCallVariableIntializingService. Boot completion starts
 * the service, and destroying the service stops the timer thread that creating it started.
 * Headset-plug broadcasts update the handset-plugged setting, which, once the only-handset option
 * is on, decides whether an SMS is announced. The SMS checks reuse SmsAnnouncerTest.sms.
 */
package net.valmetec.SpeakingSMSandCallAnnouncer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;

import java.util.Collections;
import java.util.Set;

import net.valmetec.SpeakingSMSandCallAnnouncer.SMSAnnoucner.SMSAnnouncerSettingsSharedPreferences;
import net.valmetec.SpeakingSMSandCallAnnouncer.Settings.SettingsSharedPreferences;
import net.valmetec.SpeakingSMSandCallAnnouncer.callannouncer.PhoneCallVariableIntializingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/** J17 boot start of the service and J18 headset tracking for the handset-only rule. */
@RunWith(RobolectricTestRunner.class)
public class SystemEventsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetAppState();
        app = TestSupport.app();
    }

    @Test
    public void bootCompletedStartsTheService() {
        // Sending the broadcast alone does nothing until the looper is idled, which runs the
        // receiver that starts the service.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PhoneCallVariableIntializingService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void destroyingTheServiceEndsItsBatteryTimer() throws Exception {
        // The battery broadcast is sent sticky with level 50 out of 100 before the service is
        // created, so it is already there when the service starts.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // Threads are snapshotted before create, so the new thread whose name starts with "Timer-"
        // (the default java.util.Timer name) must belong to the service; if none appears, timer
        // stays null and join throws.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ServiceController<PhoneCallVariableIntializingService> service =
                Robolectric.buildService(PhoneCallVariableIntializingService.class).create();
        Thread timer = null;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(t) && t.getName().startsWith("Timer-")) {
                timer = t;
            }
        }
        service.destroy();
        // Waits up to 5 seconds for the timer thread to end after destroy.
        timer.join(5000);
        assertFalse(timer.isAlive());
    }

    @Test
    public void headsetPlugDecidesHandsetOnlyAnnouncements() throws Exception {
        // Adds the contact without a nickname, and content reading is turned off, so an
        // announcement is only the sender line.
        TestSupport.addContact(TestSupport.contactsProvider(), "Ann Lee", SmsAnnouncerTest.ANN, "Ann", "Lee", null);
        SettingsSharedPreferences settings = SettingsSharedPreferences.getInstance(app);
        SMSAnnouncerSettingsSharedPreferences.getInstance(app).SetIsReadSMSContent(false);
        // With only-handset on and no headset plugged yet, the first message is not spoken.
        settings.SetIsOnlyHandsetOn(true);
        ServiceController<PhoneCallVariableIntializingService> service =
                Robolectric.buildService(PhoneCallVariableIntializingService.class).create();
        try {
            assertEquals(Collections.emptyList(), SmsAnnouncerTest.sms(app, SmsAnnouncerTest.ANN, "Hi"));

            // State 1 marks the headset as plugged and the message is announced; state 0 clears
            // the setting and silences it again.
            headset(1);
            assertTrue(settings.GetIsHandsetPlugged());
            assertEquals(Collections.singletonList("You have a new message from Ann Lee"),
                    SmsAnnouncerTest.sms(app, SmsAnnouncerTest.ANN, "Hi"));

            headset(0);
            assertFalse(settings.GetIsHandsetPlugged());
            assertEquals(Collections.emptyList(), SmsAnnouncerTest.sms(app, SmsAnnouncerTest.ANN, "Hi"));
        } finally {
            // Destroying the service in finally keeps its timer from running on after a failed
            // assertion.
            service.destroy();
        }
    }

    private void headset(int state) {
        app.sendBroadcast(new Intent("android.intent.action.HEADSET_PLUG").putExtra("state", state));
        ShadowLooper.idleMainLooper();
    }
}
