/*
 * Checks that an incoming SMS, delivered as the SMS_RECEIVED broadcast with a real PDU, makes the
 * app speak a sender line and then the body, according to its settings. setUp resets the app's
 * process-wide state and adds one contact whose number is ANN. The static sms then broadcasts a
 * message, runs the main looper and returns only the texts spoken during that call. Settings
 * changed inside a test stay in force for the rest of that test, so each assertion depends on the
 * setter calls above it. The silent-mode tests also check that the ringer mode and notification
 * volume end as they began, and SystemEventsTest reuses sms and ANN.
 */
package net.valmetec.SpeakingSMSandCallAnnouncer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.valmetec.SpeakingSMSandCallAnnouncer.SMSAnnoucner.SMSAnnouncerSettingsSharedPreferences;
import net.valmetec.SpeakingSMSandCallAnnouncer.Settings.SettingsSharedPreferences;
import net.valmetec.SpeakingSMSandCallAnnouncer.db.dal.ContactInfoDAL;
import net.valmetec.SpeakingSMSandCallAnnouncer.entities.AddContactEnt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

/** J15: incoming SMS announced through the SMS_RECEIVED broadcast with a real PDU. */
@RunWith(RobolectricTestRunner.class)
public class SmsAnnouncerTest {

    /**
     * ANN is the number of the contact added in setUp; STRANGER matches no contact, so it counts
     * as an unknown sender.
     */
    static final String ANN = "5551234";
    static final String STRANGER = "5550000";

    private Application app;
    private SMSAnnouncerSettingsSharedPreferences smsSettings;
    private SettingsSharedPreferences settings;
    private AudioManager audio;
    private List<String> spoken = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The reset has to come first: otherwise the getInstance calls below could return settings
        // singletons cached by an earlier test.
        TestSupport.resetAppState();
        app = TestSupport.app();
        // The nickname "Annie" is what senderThenBodyAreSpoken expects once the name type is
        // switched to Nickname.
        TestSupport.addContact(TestSupport.contactsProvider(), "Ann Lee", ANN, "Ann", "Lee", "Annie");
        smsSettings = SMSAnnouncerSettingsSharedPreferences.getInstance(app);
        settings = SettingsSharedPreferences.getInstance(app);
        audio = app.getSystemService(AudioManager.class);
    }

    /** Delivers an SMS as Android does, lets the speech finish and returns what was spoken. */
    static List<String> sms(Application app, String from, String body) throws Exception {
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Counts what the current engine has already spoken, so only this message's texts are
        // returned; with no engine yet the count is 0.
        int before = engine == null ? 0 : shadowOf(engine).getSpokenTextList().size();
        app.sendBroadcast(smsReceived(from, body));
        // Both the broadcast's delivery and the app's reaction run on the main looper, so nothing
        // is spoken until it is idled.
        ShadowLooper.idleMainLooper();
        TextToSpeech now = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // If the app never made an engine, it spoke nothing, so the result is empty.
        if (now == null) {
            return Collections.emptyList();
        }
        if (now != engine) {
            // The app made its engine on this message: the system's part is the engine's start.
            // A device's engine drops what is spoken before it is bound, so those texts don't count.
            before = shadowOf(now).getSpokenTextList().size();
            // Reporting SUCCESS to the app's init listener plays the engine finishing its start,
            // and idling again lets the app speak what it queued.
            shadowOf(now).getOnInitListener().onInit(TextToSpeech.SUCCESS);
            ShadowLooper.idleMainLooper();
        }
        List<String> all = shadowOf(now).getSpokenTextList();
        // subList is only a view of the shadow's list, so it is copied before later speech on the
        // same engine can change it.
        return new ArrayList<>(all.subList(before, all.size()));
    }

    private static Intent smsReceived(String from, String body) throws Exception {
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        // Builds the extras Android puts on this broadcast: a "pdus" array holding one PDU, plus
        // the "3gpp" format.
        intent.putExtra("pdus", new Object[]{TestSupport.smsDeliverPdu(from, body)});
        intent.putExtra("format", "3gpp");
        return intent;
    }

    private List<String> sms(String from, String body) throws Exception {
        return sms(app, from, body);
    }

    @Test
    public void senderThenBodyAreSpoken() throws Exception {
        // With default settings both the sender line and the body are spoken; turning off content
        // reading leaves only the sender line.
        assertEquals(Arrays.asList("You have a new message from Ann Lee", "See you at noon"), sms(ANN, "See you at noon"));
        smsSettings.SetIsReadSMSContent(false);
        assertEquals(Collections.singletonList("You have a new message from Ann Lee"), sms(ANN, "See you at noon"));
        // Switching the name type to Nickname turns "Ann Lee" into the contact's nickname,
        // "Annie".
        settings.SetSelectNameType("Nickname");
        assertEquals(Collections.singletonList("You have a new message from Annie"), sms(ANN, "Hi"));
    }

    @Test
    public void rulesForSendersAndSettings() throws Exception {
        smsSettings.SetIsReadSMSContent(false);
        // With the default setting an unknown sender is named "Unknown". A value of 2 spells out
        // the digits separated by spaces, 1 speaks nothing, and 3 gives "Unknown" again, as the
        // check after SetIncomingCallAlerts(3) shows.
        assertEquals(Collections.singletonList("You have a new message from Unknown"), sms(STRANGER, "Hi"));
        smsSettings.SetSpeakUnknownNumber(2);
        assertEquals(Collections.singletonList("You have a new message from 5 5 5 0 0 0 0"), sms(STRANGER, "Hi"));
        smsSettings.SetSpeakUnknownNumber(1);
        assertEquals(Collections.emptyList(), sms(STRANGER, "Hi"));
        smsSettings.SetSpeakUnknownNumber(3);

        // The incoming-call alert filter applies to SMS as well: 2 silences unknown senders and 3
        // silences contacts.
        settings.SetIncomingCallAlerts(2);   // contacts only
        assertEquals(Collections.emptyList(), sms(STRANGER, "Hi"));
        assertEquals(Collections.singletonList("You have a new message from Ann Lee"), sms(ANN, "Hi"));
        settings.SetIncomingCallAlerts(3);   // unknown only
        assertEquals(Collections.emptyList(), sms(ANN, "Hi"));
        assertEquals(Collections.singletonList("You have a new message from Unknown"), sms(STRANGER, "Hi"));
        // Setting the filter back to 1 means that only the speak-alert switch and the app switch
        // can explain the empty results that follow.
        settings.SetIncomingCallAlerts(1);

        smsSettings.SetIsSpeakAlert(false);
        assertEquals(Collections.emptyList(), sms(ANN, "Hi"));
        smsSettings.SetIsSpeakAlert(true);
        settings.SetIsAppEnabled(false);
        assertEquals(Collections.emptyList(), sms(ANN, "Hi"));
    }

    @Test
    public void silentRingerIsRestoredAfterSpeaking() throws Exception {
        // In silent mode, with speaking during silent mode left at its default, nothing is spoken
        // and the ringer stays silent.
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        assertEquals(Collections.emptyList(), sms(ANN, "Hi"));
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());

        // With speaking during silent mode on and a speak volume of 6, the message is spoken, and
        // afterwards the silent ringer and a notification volume of 2 are back.
        smsSettings.SetIsSpeakDuringSilentMode(true);
        smsSettings.SetSpeakVolume(6);
        audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 2, 0);
        assertEquals(Arrays.asList("You have a new message from Ann Lee", "Hi"), sms(ANN, "Hi"));
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
    }

    /** Messages that are not announced leave the ringer mode and the volume as they were. */
    @Test
    public void silentRingerAndVolumeStayWhenNothingIsSpoken() throws Exception {
        // With one filter entry for another number, neither ANN nor STRANGER is announced, and the
        // loop checks after each message that ringer mode and volume were left untouched.
        AddContactEnt bob = new AddContactEnt();   // the filter list holds someone else
        bob.set_ContactId("99");
        bob.set_Name("Bob Roe");
        bob.set_Number("5559876");
        ContactInfoDAL filter = new ContactInfoDAL(app);
        filter.open();
        filter.AddContact(bob);
        filter.close();
        smsSettings.SetIsSpeakDuringSilentMode(true);
        smsSettings.SetSpeakVolume(6);
        audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 2, 0);
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        for (String from : new String[]{ANN, STRANGER}) {
            assertEquals(Collections.emptyList(), sms(from, "Hi"));
            assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
            assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
        }
    }

    /** A message that comes while another is spoken keeps its own body; audio comes back after both. */
    @Test
    public void secondMessageWhileTheFirstIsSpoken() throws Exception {
        // The first message creates the engine and starts it, so the two broadcasts below are
        // spoken on that same engine without another onInit.
        sms(ANN, "Hi");   // the engine has started
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        int before = shadowOf(engine).getSpokenTextList().size();
        smsSettings.SetIsSpeakDuringSilentMode(true);
        smsSettings.SetSpeakVolume(6);
        audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 2, 0);
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // Both broadcasts are queued before the looper runs, so the second arrives while the first
        // is in progress; the expected order shows that each keeps its own body.
        app.sendBroadcast(smsReceived(ANN, "First"));
        app.sendBroadcast(smsReceived(ANN, "Second"));
        ShadowLooper.idleMainLooper();
        List<String> all = shadowOf(engine).getSpokenTextList();
        assertEquals(Arrays.asList("You have a new message from Ann Lee", "First",
                "You have a new message from Ann Lee", "Second"), all.subList(before, all.size()));
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
    }
}
