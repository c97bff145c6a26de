/*
 * Launches the app the way the launcher would, does the system's part, and prints what each screen
 * shows instead of asserting anything. start resolves the launch intent and builds that activity
 * with show, which answers a voice-data check with PASS. If the launch screen opened
 * IntroductionActivity, start shows it, taps lyStart and follows on to MainFeatureActivity.
 * Finally it prints the visible texts of each main-screen tile.
 */
package net.valmetec.SpeakingSMSandCallAnnouncer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: starts the app under Robolectric from its launcher activity, as
 * Android would, does the system's part (a speech engine that passes the voice-data check, the
 * contacts provider) and prints what each screen shows. Run it with
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.resetAppState();
        // The speech engine and the contacts provider are registered before launch, so the
        // voice-data check finds an activity to start and the app's contact queries resolve.
        TestSupport.registerTtsEngine();
        TestSupport.contactsProvider();

        Intent launch = TestSupport.app().getPackageManager().getLaunchIntentForPackage(TestSupport.app().getPackageName());
        Activity main = show(launch);
        Intent intro = startedActivity(main, IntroductionActivity.class);
        // intro is null when the launch screen opened no introduction; main then stays the launch
        // screen itself.
        if (intro != null) {
            Activity introduction = show(intro);
            System.out.println("(the start area is tapped)");
            introduction.findViewById(R.id.lyStart).performClick();
            main = show(startedActivity(introduction, MainFeatureActivity.class));
        }
        GridView tiles = main.findViewById(R.id.gv_MainFeature);
        System.out.println("Main screen tiles:");
        for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
            // Passing a null convertView makes the adapter build a fresh view for each tile.
            System.out.println("  " + TestSupport.visibleTexts(tiles.getAdapter().getView(i, null, tiles)));
        }
    }

    /** Builds the activity the intent names, answers its speech-data check and prints its screen. */
    private static Activity show(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Peeking first matters because getNextStartedActivityForResult removes the entry; only a
        // voice-data check is answered, and it always gets CHECK_VOICE_DATA_PASS.
        Intent check = shadowOf(activity).peekNextStartedActivityForResult() == null ? null
                : shadowOf(activity).getNextStartedActivityForResult().intent;
        if (check != null && TextToSpeech.Engine.ACTION_CHECK_TTS_DATA.equals(check.getAction())) {
            shadowOf(activity).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
        }
        // isFinishing is true when the activity finished itself after starting another screen.
        System.out.println("== " + type.getSimpleName() + (activity.isFinishing() ? " (finished, it opened another screen)" : ""));
        System.out.println("   " + TestSupport.visibleTexts(activity.getWindow().getDecorView()));
        return activity;
    }

    private static Intent startedActivity(Activity from, Class<? extends Activity> type) {
        // Pulls started intents one at a time until one names type. Intents that don't match are
        // consumed and lost, and null means none matched.
        for (Intent started = shadowOf(from).getNextStartedActivity(); started != null; started = shadowOf(from).getNextStartedActivity()) {
            if (started.getComponent() != null && started.getComponent().getClassName().equals(type.getName())) {
                return started;
            }
        }
        return null;
    }
}
