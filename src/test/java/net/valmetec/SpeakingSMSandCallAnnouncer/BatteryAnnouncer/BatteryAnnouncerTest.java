/*
 * Robolectric tests for the battery timer task. Each step broadcasts a sticky
 * ACTION_BATTERY_CHANGED carrying status, level and plug type, then runs one
 * BatteryChargingTimerTask, just as the service's timer would. The assertions read the texts
 * recorded by the last TextToSpeech shadow; if no instance exists, nothing was spoken. Because the
 * task keeps state between runs, a series of runs in one test plays out the battery's history, and
 * the prefs are set before the first run.
 */
package net.valmetec.SpeakingSMSandCallAnnouncer.BatteryAnnouncer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.valmetec.SpeakingSMSandCallAnnouncer.R;
import net.valmetec.SpeakingSMSandCallAnnouncer.Settings.SettingsSharedPreferences;
import net.valmetec.SpeakingSMSandCallAnnouncer.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

/** J16: the service's timer task checks the sticky battery intent and speaks battery events. */
@RunWith(RobolectricTestRunner.class)
public class BatteryAnnouncerTest {

    /**
     * Fetched after the reset in setUp, so each test edits the alert settings the task reads.
     */
    private BatteryAnnouncerSharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetAppState();
        prefs = BatteryAnnouncerSharedPreferences.getInstance(TestSupport.app());
    }

    /** Sends the sticky battery intent, then runs the timer task once, as the service's timer does. */
    private static void run(int status, int level, int plugged) {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
        // Sent sticky because the task reads the current battery state itself rather than
        // receiving this intent.
        TestSupport.app().sendStickyBroadcast(battery);
        BatteryChargingTimerTask task = new BatteryChargingTimerTask();
        // The task is built outside the service, so its context is set by hand before run.
        task.context = TestSupport.app();
        task.run();
    }

    private static List<String> spoken() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Returns an empty list when no speech object was created, so tests can compare lists
        // directly.
        return tts == null ? Collections.<String>emptyList() : new ArrayList<>(shadowOf(tts).getSpokenTextList());
    }

    private static String text(int id) {
        return TestSupport.app().getString(id);
    }

    @Test
    public void fullChargeIsSpokenOnceAfterCharging() {
        run(BatteryManager.BATTERY_STATUS_CHARGING, 90, BatteryManager.BATTERY_PLUGGED_AC);
        // Charging below full speaks nothing and creates no speech object at all.
        assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance());

        run(BatteryManager.BATTERY_STATUS_FULL, 100, BatteryManager.BATTERY_PLUGGED_AC);
        // A second full run speaks nothing more: the alert sounds once, after charging ends at
        // 100%.
        run(BatteryManager.BATTERY_STATUS_FULL, 100, BatteryManager.BATTERY_PLUGGED_AC);
        assertEquals(Arrays.asList(text(R.string.lbl_Battery_full_charged)), spoken());
    }

    @Test
    public void lowBatteryIsSpokenAtTheChosenPercent() {
        // The threshold is stored as text.
        prefs.SetBatteryLowBatteryPercent("20");
        run(BatteryManager.BATTERY_STATUS_DISCHARGING, 25, 0);
        assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // 15 is the first level at or below 20 and triggers the alert; the run at 14 that follows
        // adds nothing.
        run(BatteryManager.BATTERY_STATUS_DISCHARGING, 15, 0);
        run(BatteryManager.BATTERY_STATUS_DISCHARGING, 14, 0);
        assertEquals(Arrays.asList(text(R.string.lbl_Battery_Low)), spoken());
    }

    /** Each fall to the chosen percent after a charge is announced once. */
    @Test
    public void lowBatteryIsAnnouncedAgainAfterEachCharge() {
        prefs.SetBatteryLowBatteryPercent("20");
        run(BatteryManager.BATTERY_STATUS_DISCHARGING, 15, 0);
        assertEquals(Arrays.asList(text(R.string.lbl_Battery_Low)), spoken());
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // When init succeeds the pending alert is replayed, so the count is taken only after this
        // step and idling.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);   // the engine starts (it replays the alert)
        shadowOf(Looper.getMainLooper()).idle();                           // and finishes speaking
        int lowAlerts = Collections.frequency(spoken(), text(R.string.lbl_Battery_Low));

        chargeThenFallTo(15);
        run(BatteryManager.BATTERY_STATUS_DISCHARGING, 14, 0);
        // Exactly one extra low alert after the charge, not one per run below the threshold.
        assertEquals(lowAlerts + 1, Collections.frequency(spoken(), text(R.string.lbl_Battery_Low)));
    }

    private static void chargeThenFallTo(int level) {
        run(BatteryManager.BATTERY_STATUS_CHARGING, 40, BatteryManager.BATTERY_PLUGGED_AC);
        // Unplugging at 40, above the threshold, separates the charge from the fall that follows.
        run(BatteryManager.BATTERY_STATUS_DISCHARGING, 40, 0);
        run(BatteryManager.BATTERY_STATUS_DISCHARGING, level, 0);
    }

    @Test
    public void chargerAndUsbConnectAlerts() {
        prefs.SetIsChargerConnectedAlert(true);
        prefs.SetIsUSBConnectedAlert(true);
        run(BatteryManager.BATTERY_STATUS_CHARGING, 50, BatteryManager.BATTERY_PLUGGED_AC);
        run(BatteryManager.BATTERY_STATUS_DISCHARGING, 50, 0);
        run(BatteryManager.BATTERY_STATUS_CHARGING, 50, BatteryManager.BATTERY_PLUGGED_USB);
        run(BatteryManager.BATTERY_STATUS_DISCHARGING, 50, 0);
        // Each disconnect is announced by the type of the previous plug: charger after AC, USB
        // after USB.
        assertEquals(Arrays.asList(text(R.string.lbl_Charger_Connected_Text), text(R.string.lbl_Charger_Disconnected),
                text(R.string.lbl_USB_Connected), text(R.string.lbl_USB_Disconnected_Text)), spoken());
    }

    /** A silent phone that may be spoken to stays silent on the checks that have nothing to say. */
    @Test
    public void silentRingerStaysSilentWhenNothingIsSpoken() {
        prefs.SetIsSpeakDuringSilentMode(true);
        AudioManager audio = TestSupport.app().getSystemService(AudioManager.class);
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        run(BatteryManager.BATTERY_STATUS_DISCHARGING, 50, 0);                          // no event
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        // Charging with the charger alert at its default raises no event, so the ringer is never
        // switched to normal.
        run(BatteryManager.BATTERY_STATUS_CHARGING, 50, BatteryManager.BATTERY_PLUGGED_AC);   // charger alert off
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    @Test
    public void nothingIsSpokenWithTheAlertsOffOrTheAppDisabled() {
        prefs.SetIsEmptyBatteryAlert(false);
        // With the empty-battery alert off, the default charger and USB settings speak nothing
        // either, even at 10%.
        run(BatteryManager.BATTERY_STATUS_CHARGING, 50, BatteryManager.BATTERY_PLUGGED_AC);
        run(BatteryManager.BATTERY_STATUS_CHARGING, 50, BatteryManager.BATTERY_PLUGGED_USB);
        run(BatteryManager.BATTERY_STATUS_DISCHARGING, 10, 0);
        assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance());

        prefs.SetIsChargerConnectedAlert(true);
        prefs.SetIsEmptyBatteryAlert(true);
        // Disabling the app overrides the alerts just turned on.
        SettingsSharedPreferences.getInstance(TestSupport.app()).SetIsAppEnabled(false);
        run(BatteryManager.BATTERY_STATUS_CHARGING, 50, BatteryManager.BATTERY_PLUGGED_AC);
        run(BatteryManager.BATTERY_STATUS_DISCHARGING, 10, 0);
        assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }
}
