/*
 * Covers the launcher path: the introduction on first run, then what the voice-data check's result
 * leads to. Each test resets the app's state first. launch asserts that the launcher intent names
 * MainFeatureActivity and builds it, and started searches the activities an activity started,
 * skipping the others. launchLaterRun marks first login as done, so the check is the only screen
 * the launch starts for a result.
 */
package net.valmetec.SpeakingSMSandCallAnnouncer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.speech.tts.TextToSpeech;

import net.valmetec.SpeakingSMSandCallAnnouncer.Settings.FirstLoginSharedPreferences;
import net.valmetec.SpeakingSMSandCallAnnouncer.callannouncer.PhoneCallVariableIntializingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** J1 first start and J5 the text-to-speech check, from the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetAppState();
    }

    private static Activity launch() {
        Intent launcher = TestSupport.app().getPackageManager().getLaunchIntentForPackage(TestSupport.app().getPackageName());
        // Fails early if the manifest's launcher activity changes, since every test here assumes
        // it is MainFeatureActivity.
        assertEquals(MainFeatureActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(MainFeatureActivity.class, launcher).setup().get();
    }

    /** The next started activity of the given class, skipping others (e.g. the store page). */
    private static Intent started(Activity from, Class<?> type) {
        for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void firstRunShowsIntroductionWhoseStartOpensMainScreenAndLaterRunsSkipIt() {
        Activity first = launch();
        Intent intro = started(first, IntroductionActivity.class);
        // On first run the launch screen starts the introduction and finishes itself.
        assertTrue(intro != null && first.isFinishing());

        Activity introduction = Robolectric.buildActivity(IntroductionActivity.class, intro).setup().get();
        introduction.findViewById(R.id.lyStart).performClick();
        assertTrue(started(introduction, MainFeatureActivity.class) != null && introduction.isFinishing());

        // A second launch in the same test skips the introduction and stays open.
        Activity second = launch();
        assertNull(started(second, IntroductionActivity.class));
        assertFalse(second.isFinishing());
    }

    /** A later run (no introduction), so the check is the only screen the launch starts. */
    private static Activity launchLaterRun() {
        FirstLoginSharedPreferences.getInstance(TestSupport.app()).SetIsFirstLogin(false);
        return launch();
    }

    @Test
    public void passingVoiceDataCheckStartsTheCallService() {
        // Without a registered check activity, the launch shows a toast and opens the store
        // instead of starting the check, as the second half of the failing-check test shows.
        TestSupport.registerTtsEngine();
        Activity main = launchLaterRun();
        ShadowActivity.IntentForResult check = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.intent.getAction());

        // A PASS result makes the app start PhoneCallVariableIntializingService.
        shadowOf(main).receiveResult(check.intent, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
        Intent service = shadowOf(TestSupport.app()).getNextStartedService();
        assertEquals(PhoneCallVariableIntializingService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void failingCheckOpensInstallerAndMissingEngineOpensStore() {
        TestSupport.registerTtsEngine();
        Activity main = launchLaterRun();
        Intent check = shadowOf(main).getNextStartedActivityForResult().intent;
        // A FAIL result opens the voice-data installer and starts no service.
        shadowOf(main).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL, null);
        assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, shadowOf(main).getNextStartedActivity().getAction());
        // Clears what the first launch screen started, so it does not mix into the checks that
        // follow.
        shadowOf(main).clearNextStartedActivities();
        assertNull(shadowOf(TestSupport.app()).getNextStartedService());

        // Removing the check activity plays a device with no engine: a fresh launch then shows the
        // toast "TTS not available" and opens the store page with ACTION_VIEW.
        shadowOf(TestSupport.app().getPackageManager()).removeActivity(
                new ComponentName("org.example.tts", "org.example.tts.CheckVoiceData"));
        Activity noEngine = launchLaterRun();
        assertEquals("TTS not available", ShadowToast.getTextOfLatestToast());
        Intent store = shadowOf(noEngine).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.google.android.tts&hl=en", store.getDataString());
        assertNull(shadowOf(noEngine).getNextStartedActivity()); // no check was started
    }
}
