/*
 * Drives the main feature screen and its About and product screens under Robolectric. It checks
 * where tile clicks, the on/off button and the menu items lead. Each test starts from the state
 * reset in setUp, with first login turned off, and builds its screens through mainScreen. Results
 * are read from the shadow's queue of started intents, from the latest dialog or toast, and from
 * the stored settings. Tile clicks are checked in two steps: nothing starts on the click itself,
 * and the target starts only once the main looper has been advanced by one second. The tests share
 * no fields, so each one builds its own activities.
 */
package net.valmetec.SpeakingSMSandCallAnnouncer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;

import net.valmetec.SpeakingSMSandCallAnnouncer.BatteryAnnouncer.BatteryAnnouncerActivity;
import net.valmetec.SpeakingSMSandCallAnnouncer.BatteryAnnouncer.BatteryAnnouncerSharedPreferences;
import net.valmetec.SpeakingSMSandCallAnnouncer.Diagnostics.DiagnosticActivity;
import net.valmetec.SpeakingSMSandCallAnnouncer.FilterContacts.ViewContactsActivity;
import net.valmetec.SpeakingSMSandCallAnnouncer.SMSAnnoucner.SMSAnnouncerSettingActivity;
import net.valmetec.SpeakingSMSandCallAnnouncer.SMSAnnoucner.SMSAnnouncerSettingsSharedPreferences;
import net.valmetec.SpeakingSMSandCallAnnouncer.Settings.FirstLoginSharedPreferences;
import net.valmetec.SpeakingSMSandCallAnnouncer.Settings.SettingsActivity;
import net.valmetec.SpeakingSMSandCallAnnouncer.Settings.SettingsSharedPreferences;
import net.valmetec.SpeakingSMSandCallAnnouncer.Utilites.Common;
import net.valmetec.SpeakingSMSandCallAnnouncer.callannouncer.CallAnnouncerSettingsActivity;
import net.valmetec.SpeakingSMSandCallAnnouncer.callannouncer.CallAnnouncerSettingsSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J2 tiles, J3 on/off button, J4 main menu and J13 About and More Products. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetAppState();
        // Set after the reset so that the reset cannot undo it, which makes every screen built in
        // these tests start as a later run.
        FirstLoginSharedPreferences.getInstance(TestSupport.app()).SetIsFirstLogin(false);
    }

    /** The main screen of a later run, with what its start opened (the store page: no engine) cleared. */
    private static MainFeatureActivity mainScreen() {
        MainFeatureActivity main = Robolectric.buildActivity(MainFeatureActivity.class).setup().get();
        // Started intents are consumed one at a time, so without this the first started() call in
        // a test would return the start-up intent instead of the one the test caused.
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    private static Intent started(Activity activity) {
        // Consumes the intent it returns, so a second call yields the next start, or null when
        // none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String component(Intent intent) {
        // Gives null for implicit intents such as the TTS settings action or the store links,
        // which name an action instead of a class.
        return intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    private static int tileIcon(GridView grid, int position) {
        // Builds a fresh tile view from the adapter instead of reading the on-screen child, so the
        // icon reflects the adapter's state at the moment of the call.
        ImageView icon = grid.getAdapter().getView(position, null, grid).findViewById(R.id.iv_appIcon);
        // Drawables are compared by the resource id they were loaded from, because Drawable itself
        // has no value equality.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tilesOpenTheirTargetsWhenTheRotateAnimationEnds() {
        // Index i is the tile position. Null marks the two tiles that fire an implicit intent
        // instead of opening a screen of this app: position 3 for TTS settings and position 6 for
        // the store page.
        Class<?>[] targets = {CallAnnouncerSettingsActivity.class, SMSAnnouncerSettingActivity.class,
                BatteryAnnouncerActivity.class, null, ViewContactsActivity.class, DiagnosticActivity.class, null,
                SettingsActivity.class};
        // The system's part: the device's settings app has the TTS settings screen.
        ComponentName ttsSettings = new ComponentName("com.android.settings", "com.android.settings.TextToSpeechSettings");
        // Without a matching default-category filter the TTS settings action would not resolve
        // here. The not-found case is covered by the next test.
        IntentFilter filter = new IntentFilter("com.android.settings.TTS_SETTINGS");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(TestSupport.app().getPackageManager()).addActivityIfNotPresent(ttsSettings);
        shadowOf(TestSupport.app().getPackageManager()).addIntentFilterForActivity(ttsSettings, filter);
        // Each tile gets its own main screen, because a tile that opens a screen finishes the
        // screen it was clicked on.
        for (int i = 0; i < 8; i++) {
            MainFeatureActivity main = mainScreen();
            GridView grid = main.findViewById(R.id.gv_MainFeature);
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, 0);
            assertNull("tile " + i + " waits for the animation", started(main));

            // One second of main-looper time must be enough for the animation to end and the start
            // to happen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Intent intent = started(main);
            if (targets[i] != null) {
                assertEquals(targets[i].getName(), component(intent));
                assertTrue("tile " + i + " closes the main screen", main.isFinishing());
            } else {
                // Tile 3 fires the TTS settings action with no data. Tile 6 views this app's own
                // store page, built from the package name.
                assertEquals(i == 3 ? "com.android.settings.TTS_SETTINGS" : Intent.ACTION_VIEW, intent.getAction());
                assertEquals(i == 3 ? null : "market://details?id=" + main.getPackageName(), intent.getDataString());
                assertFalse("tile " + i + " keeps the main screen", main.isFinishing());
            }
        }
    }

    @Test
    public void ttsTileWithoutTheSettingsScreenShowsTheNotFoundDialog() {
        MainFeatureActivity main = mainScreen();
        // Makes a start fail when no registered activity resolves the intent. This test registers
        // no TTS settings screen, so the tile's start fails and its not-found dialog must appear
        // instead.
        shadowOf(TestSupport.app()).checkActivities(true);   // as a device does: no screen, no start
        GridView grid = main.findViewById(R.id.gv_MainFeature);
        grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The OK row identifies the not-found dialog.
        assertTrue(dialog.isShowing() && dialog.findViewById(R.id.ll_Ok) != null);
        assertNull(started(main));
        assertFalse(main.isFinishing());
    }

    @Test
    public void onOffButtonTurnsAppAndSpeakAlertsOffAndOnTogether() {
        MainFeatureActivity main = mainScreen();
        GridView grid = main.findViewById(R.id.gv_MainFeature);
        SettingsSharedPreferences settings = SettingsSharedPreferences.getInstance(main);
        CallAnnouncerSettingsSharedPreferences call = CallAnnouncerSettingsSharedPreferences.getInstance(main);
        SMSAnnouncerSettingsSharedPreferences sms = SMSAnnouncerSettingsSharedPreferences.getInstance(main);
        BatteryAnnouncerSharedPreferences battery = BatteryAnnouncerSharedPreferences.getInstance(main);

        // One click turns off the app flag and all three speak-alert flags together, and it shows
        // the deactivated dialog.
        main.findViewById(R.id.btnfab).performClick();
        assertEquals(Arrays.asList(false, false, false, false), Arrays.asList(settings.GetIsAppEnabled(),
                call.GetIsSpeakAlert(), sms.GetIsSpeakAlert(), battery.GetIsSpeakAlert()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing() && dialog.findViewById(R.id.txtDeactivated) != null);
        // Expected icons for the first six tiles. The diagnostics tile at position 5 keeps its
        // normal icon, while the others switch to their deactivated variants.
        int[] off = {R.drawable.call_announcer_deactivate, R.drawable.sms_announcer_deactivate,
                R.drawable.battery_announcer_deactivate, R.drawable.tts_settings_deactivate,
                R.drawable.filter_contacts_deactivate, R.drawable.diagnostics};
        for (int i = 0; i < off.length; i++) {
            assertEquals("tile " + i, off[i], tileIcon(grid, i));
        }

        // A second click sets all four flags back to true together and confirms with a toast
        // instead of a dialog.
        main.findViewById(R.id.btnfab).performClick();
        assertEquals(Arrays.asList(true, true, true, true), Arrays.asList(settings.GetIsAppEnabled(),
                call.GetIsSpeakAlert(), sms.GetIsSpeakAlert(), battery.GetIsSpeakAlert()));
        assertEquals("Activation successful", ShadowToast.getTextOfLatestToast());
        // Two tiles are sampled to show that the icons returned to their active versions.
        assertEquals(R.drawable.call_announcer, tileIcon(grid, 0));
        assertEquals(R.drawable.filter_contacts, tileIcon(grid, 4));
    }

    @Test
    public void disabledAppShowsDeactivatedDialogAtLaunch() {
        // Stored before the screen is built, so the deactivated dialog comes from the launch
        // itself and not from a click.
        SettingsSharedPreferences.getInstance(TestSupport.app()).SetIsAppEnabled(false);
        mainScreen();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Application deactive,Speaking SMS & Call Announcer will no longer work.",
                ((TextView) dialog.findViewById(R.id.txtDeactivated)).getText().toString());
    }

    @Test
    public void menuItemsOpenTheirScreensDialogsAndLinks() {
        MainFeatureActivity main = mainScreen();
        // The Get Pro item only opens a dialog. The store link for the pro package is started by
        // clicking the dialog's row.
        shadowOf(main).clickMenuItem(R.id.Get_Pro_icon);
        ShadowDialog.getLatestDialog().findViewById(R.id.lyGetPro).performClick();
        assertEquals("market://details?id=" + Common.ProAppPackageName, started(main).getDataString());

        shadowOf(main).clickMenuItem(R.id.License_Agreement);
        Intent license = started(main);
        assertEquals(Intent.ACTION_VIEW, license.getAction());
        // Only the scheme prefix is checked, so either an http or an https license link passes.
        assertTrue(license.getScheme().startsWith("http"));

        int[] shareIcons = {R.id.ivfacebook, R.id.ivtwitter, R.id.ivgoogle};
        String[] sites = {"http://www.facebook.com/", "https://twitter.com/", "https://plus.google.com/"};
        // The share dialog is reopened for each icon, so every click goes to a fresh latest
        // dialog.
        for (int i = 0; i < shareIcons.length; i++) {
            shadowOf(main).clickMenuItem(R.id.Tell_a_Friend);
            ShadowDialog.getLatestDialog().findViewById(shareIcons[i]).performClick();
            Intent share = started(main);
            assertEquals(Intent.ACTION_VIEW, share.getAction());
            // Each site link is matched by prefix only. The full link is passed as the failure
            // message.
            assertTrue(share.getDataString(), share.getDataString().startsWith(sites[i]));
        }
        shadowOf(main).clickMenuItem(R.id.Tell_a_Friend);
        ShadowDialog.getLatestDialog().findViewById(R.id.ivemail).performClick();
        // Email sharing goes through a chooser. The ACTION_SEND intent itself is the one wrapped
        // in EXTRA_INTENT.
        Intent chooser = started(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("text/plain", email.getType());
        // None of the menu actions so far closes the main screen.
        assertFalse(main.isFinishing());

        shadowOf(main).clickMenuItem(R.id.About_Us);
        assertEquals(AboutActivity.class.getName(), component(started(main)));
        // About closes the main screen, so More Products is tried on a second main screen.
        assertTrue(main.isFinishing());
        MainFeatureActivity other = mainScreen();
        shadowOf(other).clickMenuItem(R.id.More_Products);
        assertEquals(OurProductsActivity.class.getName(), component(started(other)));
        assertTrue(other.isFinishing());
    }

    @Test
    public void aboutShowsNameAndVersionAndBothScreensGoBackToMain() {
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(about.getString(R.string.app_name), ((TextView) about.findViewById(R.id.lblAppName)).getText().toString());
        // The version label is compared against a fixed string.
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.lblVersion)).getText().toString());

        Activity products = Robolectric.buildActivity(OurProductsActivity.class).setup().get();
        products.findViewById(R.id.lyProApp).performClick();
        assertEquals("market://details?id=" + Common.ProAppPackageName, started(products).getDataString());

        // Back on either screen must start the main screen and finish itself.
        for (Activity screen : new Activity[]{about, products}) {
            screen.onBackPressed();
            assertEquals(MainFeatureActivity.class.getName(), component(started(screen)));
            assertTrue(screen.isFinishing());
        }
    }
}
