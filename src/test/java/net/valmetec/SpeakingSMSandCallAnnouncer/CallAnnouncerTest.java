/*
 * Robolectric tests for call announcing. Phone-state broadcasts go through the app's receiver and
 * its call state listener, while contacts come from TestSupport's contacts provider. setUp
 * completes the speech engine's start so spoken text is recorded on one shared shadow, and each
 * helper call rings, idles the main looper and then ends the call. Settings changed inside a test
 * apply to the calls made after that change.
 */
package net.valmetec.SpeakingSMSandCallAnnouncer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import contacts.ContactsStandInProvider;
import net.valmetec.SpeakingSMSandCallAnnouncer.Settings.SettingsSharedPreferences;
import net.valmetec.SpeakingSMSandCallAnnouncer.callannouncer.CallAnnouncerSettingsSharedPreferences;
import net.valmetec.SpeakingSMSandCallAnnouncer.callannouncer.CallLogBroadCast;
import net.valmetec.SpeakingSMSandCallAnnouncer.callannouncer.CallTextToSpeech;
import net.valmetec.SpeakingSMSandCallAnnouncer.db.dal.ContactInfoDAL;
import net.valmetec.SpeakingSMSandCallAnnouncer.entities.AddContactEnt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

/** J14: incoming calls announced through the PHONE_STATE broadcast and the call state listener. */
@RunWith(RobolectricTestRunner.class)
public class CallAnnouncerTest {

    private static final String ANN = "5551234";
    private static final String BOB = "5559876";
    /**
     * Not added as a contact, so it counts as an unknown number.
     */
    private static final String STRANGER = "5550000";

    private Application app;
    private ShadowTextToSpeech speech;
    private CallAnnouncerSettingsSharedPreferences callSettings;
    private SettingsSharedPreferences settings;
    private AudioManager audio;
    private String annId;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetAppState();
        app = TestSupport.app();
        ContactsStandInProvider contacts = TestSupport.contactsProvider();
        // The contact id is kept for the filter-list entry built later.
        annId = TestSupport.addContact(contacts, "Ann Lee", ANN, "Ann", "Lee", "Annie");
        TestSupport.addContact(contacts, "Bob Roe", BOB, "Bob", "Roe", null);
        // The system's part: the speech engine behind Common.callTextToSpeech finishes starting.
        CallTextToSpeech.getInstance(app);
        speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Without this success callback, speech from the announcer would not reach the recorded
        // list.
        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        callSettings = CallAnnouncerSettingsSharedPreferences.getInstance(app);
        settings = SettingsSharedPreferences.getInstance(app);
        audio = app.getSystemService(AudioManager.class);
    }

    private static Intent phoneState(String state, String number) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intent.putExtra(TelephonyManager.EXTRA_STATE, state);
        // The number extra is left off for offhook and idle states, which are sent with null.
        if (number != null) {
            intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        }
        return intent;
    }

    private void sendPhoneState(String state, String number) {
        app.sendBroadcast(phoneState(state, number));
    }

    /** A call from number that rings until the announcements end, then ends; what was spoken. */
    private List<String> call(String number) {
        // Only texts added after this index belong to this call.
        int before = speech.getSpokenTextList().size();
        sendPhoneState(TelephonyManager.EXTRA_STATE_RINGING, number);
        // Idling runs every posted repetition, so with a count set, all announcements finish
        // before the call ends.
        ShadowLooper.idleMainLooper();
        List<String> spoken = new ArrayList<>(speech.getSpokenTextList().subList(before, speech.getSpokenTextList().size()));
        sendPhoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        // The call is ended and idled so the next call starts from the idle state.
        ShadowLooper.idleMainLooper();
        return spoken;
    }

    private static List<String> once(String text) {
        return Collections.singletonList(text);
    }

    private static String hhmm(Calendar now, int minutes) {
        Calendar c = (Calendar) now.clone();
        c.add(Calendar.MINUTE, minutes);
        // Builds H:m with no zero padding, for example 9:5; values near midnight wrap to the next
        // or previous day's clock time.
        return c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE);
    }

    @Test
    public void continuousAnnouncementRepeatsUntilTheCallIsAnswered() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        sendPhoneState(TelephonyManager.EXTRA_STATE_RINGING, ANN);
        // Steps one task at a time, at most 20, until the first announcement appears.
        for (int i = 0; i < 20 && speech.getSpokenTextList().isEmpty(); i++) {
            looper.runOneTask();
        }
        assertEquals(once("incoming call from Ann Lee"), speech.getSpokenTextList());

        for (int i = 0; i < 8; i++) {
            looper.runOneTask();
        }
        List<String> spoken = speech.getSpokenTextList();
        // Eight more tasks while ringing must give at least four identical announcements.
        assertTrue("repeats while ringing: " + spoken, spoken.size() >= 4);
        assertEquals(Collections.nCopies(spoken.size(), "incoming call from Ann Lee"), spoken);

        sendPhoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        ShadowLooper.idleMainLooper();   // returns: answering ends the repetition
        int answered = speech.getSpokenTextList().size();
        ShadowLooper.idleMainLooper();
        // A further idle adds nothing, so answering stopped the repetition.
        assertEquals(answered, speech.getSpokenTextList().size());
    }

    @Test
    public void repetitionCountLimitsTheAnnouncements() {
        callSettings.SetRepetitionOfCallerName(3);
        sendPhoneState(TelephonyManager.EXTRA_STATE_RINGING, ANN);
        ShadowLooper.idleMainLooper();
        // With a count of 3, idling to the end gives exactly three announcements.
        assertEquals(Collections.nCopies(3, "incoming call from Ann Lee"), speech.getSpokenTextList());
    }

    @Test
    public void callerIsAnnouncedInTheChosenNameFormat() {
        // A count of 1 makes each call() return a single announcement.
        callSettings.SetRepetitionOfCallerName(1);
        assertEquals(once("incoming call from Ann Lee"), call(ANN));
        settings.SetSelectNameType("First name");
        assertEquals(once("incoming call from Ann"), call(ANN));
        settings.SetSelectNameType("Nickname");
        assertEquals(once("incoming call from Annie"), call(ANN));
        settings.SetSelectNameType("Last name + First name");
        callSettings.SetMessageBeforeCallerName("");
        callSettings.SetMessageAfterCallerName(" is calling");
        // An empty lead-in and " is calling" after the name give "Lee Ann is calling".
        assertEquals(once("Lee Ann is calling"), call(ANN));
    }

    @Test
    public void settingsThatSilenceTheAnnouncement() {
        callSettings.SetRepetitionOfCallerName(1);
        settings.SetIsAppEnabled(false);
        assertEquals(Collections.emptyList(), call(ANN));
        settings.SetIsAppEnabled(true);

        callSettings.SetIsSpeakAlert(false);
        assertEquals(Collections.emptyList(), call(ANN));
        callSettings.SetIsSpeakAlert(true);

        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // A silent ringer mutes the announcement until speaking in silent mode is allowed.
        assertEquals(Collections.emptyList(), call(ANN));
        callSettings.SetIsSpeakDuringSilentMode(true);
        assertEquals(once("incoming call from Ann Lee"), call(ANN));
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

        Calendar now = Calendar.getInstance();
        settings.SetIsNoAlertSchedule(true);
        // A window from an hour ago to an hour ahead contains the current time, so the call stays
        // silent; the later window does not.
        settings.SetNoAlertStartTime(hhmm(now, -60));
        settings.SetNoAlertEndTime(hhmm(now, 60));
        assertEquals(Collections.emptyList(), call(ANN));
        settings.SetNoAlertStartTime(hhmm(now, 60));
        settings.SetNoAlertEndTime(hhmm(now, 120));
        assertEquals(once("incoming call from Ann Lee"), call(ANN));
        settings.SetIsNoAlertSchedule(false);

        settings.SetIsOnlyHandsetOn(true);
        // Handset-only is on and no headset has been reported plugged in, so nothing is spoken.
        assertEquals(Collections.emptyList(), call(ANN));
    }

    @Test
    public void callerModeAndFilterListChooseWhoIsAnnounced() {
        callSettings.SetRepetitionOfCallerName(1);
        // Mode 2 announces contacts only, mode 3 unknown numbers only, and mode 1 puts back the
        // setting that announces both.
        settings.SetIncomingCallAlerts(2);   // contacts only
        assertEquals(Collections.emptyList(), call(STRANGER));
        assertEquals(once("incoming call from Ann Lee"), call(ANN));
        settings.SetIncomingCallAlerts(3);   // unknown only
        assertEquals(Collections.emptyList(), call(ANN));
        assertEquals(once("incoming call from Unknown"), call(STRANGER));
        settings.SetIncomingCallAlerts(1);

        // Ann on the filter list, as AddContactsActivity stores her.
        AddContactEnt ann = new AddContactEnt();
        ann.set_ContactId(annId);
        ann.set_Name("Ann Lee");
        ann.set_Number(ANN);
        ann.set_FirstName("Ann");
        ann.set_FirstName_LastName("Ann Lee");
        ann.set_LastName_FirstName("Lee Ann");
        ann.set_NickName("Annie");
        ann.set_PhoneticName(null);
        ContactInfoDAL filter = new ContactInfoDAL(app);
        filter.open();
        filter.AddContact(ann);
        filter.close();
        // Once the filter list has an entry, only listed callers are announced, and other contacts
        // and strangers are not.
        assertEquals(once("incoming call from Ann Lee"), call(ANN));
        assertEquals(Collections.emptyList(), call(BOB));
        assertEquals(Collections.emptyList(), call(STRANGER));
    }

    @Test
    public void unknownNumberModes() {
        callSettings.SetRepetitionOfCallerName(1);
        assertEquals(once("incoming call from Ann Lee"), call(ANN));
        // An empty number is handled like an unknown one.
        assertEquals(once("incoming call from Unknown"), call(""));   // a withheld number
        assertEquals(once("incoming call from Unknown"), call(STRANGER));
        callSettings.SetisSpeakUnknownNumber(1);
        assertEquals(Collections.emptyList(), call(STRANGER));
        callSettings.SetisSpeakUnknownNumber(2);
        // Mode 2 speaks the digits separated by spaces, mode 1 is silent and mode 3 uses the
        // custom text.
        assertEquals(once("incoming call from 5 5 5 0 0 0 0"), call(STRANGER));
        callSettings.SetisSpeakUnknownNumber(3);
        callSettings.SetUnknownNumberText("a stranger");
        assertEquals(once("incoming call from a stranger"), call(STRANGER));
    }

    @Test
    public void endOfCallRestoresTheRingerMode() {
        callSettings.SetRepetitionOfCallerName(1);
        callSettings.SetIsSpeakDuringSilentMode(true);
        callSettings.SetSpeakVolume(6);
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);

        sendPhoneState(TelephonyManager.EXTRA_STATE_RINGING, ANN);
        ShadowLooper.idleMainLooper();
        assertEquals(once("incoming call from Ann Lee"), speech.getSpokenTextList());
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        // While ringing, the ringer is switched to normal and the ring stream is set to the stored
        // speak volume of 6.
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_RING));

        sendPhoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        sendPhoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        ShadowLooper.idleMainLooper();
        // The idle call state is reported through the TelephonyManager shadow as well as by
        // broadcast, and the check comes after both.
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
    }

    /**
     * Android makes a new CallLogBroadCast, so a new PhoneCallListener, for each broadcast;
     * Robolectric's sendBroadcast reuses one receiver, which hides where the saved ring volume is kept.
     */
    @Test
    public void endOfCallRestoresTheRingVolume() {
        callSettings.SetRepetitionOfCallerName(1);
        callSettings.SetSpeakVolume(6);
        audio.setStreamVolume(AudioManager.STREAM_RING, 2, 0);
        // A new receiver for each state, as on a device, so the saved ring volume must live
        // somewhere that outlasts one receiver.
        new CallLogBroadCast().onReceive(app, phoneState(TelephonyManager.EXTRA_STATE_RINGING, ANN));
        ShadowLooper.idleMainLooper();
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_RING));

        new CallLogBroadCast().onReceive(app, phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null));
        new CallLogBroadCast().onReceive(app, phoneState(TelephonyManager.EXTRA_STATE_IDLE, null));
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // The ring volume returns to 2, its value before the call.
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_RING));
    }
}
