package net.valmetec.SpeakingSMSandCallAnnouncer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.internal.telephony.GsmAlphabet;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import contacts.ContactsStandInProvider;
import net.valmetec.SpeakingSMSandCallAnnouncer.BatteryAnnouncer.BatteryAnnouncerSharedPreferences;
import net.valmetec.SpeakingSMSandCallAnnouncer.BatteryAnnouncer.BatteryTextToSpeech;
import net.valmetec.SpeakingSMSandCallAnnouncer.CallRecording.CallRecorderListActivity;
import net.valmetec.SpeakingSMSandCallAnnouncer.FilterContacts.FilterContactsSharedPreference;
import net.valmetec.SpeakingSMSandCallAnnouncer.SMSAnnoucner.SMSAnnouncerSettingsSharedPreferences;
import net.valmetec.SpeakingSMSandCallAnnouncer.SMSAnnoucner.SMSTextToSpeech;
import net.valmetec.SpeakingSMSandCallAnnouncer.Settings.FirstLoginSharedPreferences;
import net.valmetec.SpeakingSMSandCallAnnouncer.Settings.SettingsSharedPreferences;
import net.valmetec.SpeakingSMSandCallAnnouncer.Utilites.Common;
import net.valmetec.SpeakingSMSandCallAnnouncer.callannouncer.CallAnnouncerSettingsSharedPreferences;
import net.valmetec.SpeakingSMSandCallAnnouncer.callannouncer.CallLogBroadCast;
import net.valmetec.SpeakingSMSandCallAnnouncer.callannouncer.CallTextToSpeech;
import net.valmetec.SpeakingSMSandCallAnnouncer.callannouncer.PhoneCallListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the tests and the start command share: the system's part (a speech engine's check
 * activity, the contacts provider stand-in, SMS PDUs) and a reset of the app's process-wide
 * state, which Robolectric keeps from one test to the next.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Drops the app's singletons and puts Common back to its starting values. */
    public static void resetAppState() throws Exception {
        for (Class<?> c : new Class<?>[]{CallTextToSpeech.class, SMSTextToSpeech.class, BatteryTextToSpeech.class,
                CallAnnouncerSettingsSharedPreferences.class, SMSAnnouncerSettingsSharedPreferences.class,
                BatteryAnnouncerSharedPreferences.class, SettingsSharedPreferences.class,
                FirstLoginSharedPreferences.class, FilterContactsSharedPreference.class}) {
            Field field = c.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        Common.IsnewloginforAd = true;
        Common.callTextToSpeech = null;
        Common.IsCallAnnouncerSettingsChanged = false;
        Common.ringingMode = -1;
        Common.isCallAnnouncing = false;
        Common.havetoSpeak = false;
        Common.isLowBatteryAnnouncing = false;
        Common.isCharging = false;
        Common.showDialog = true;
        Field ringingVolume = PhoneCallListener.class.getDeclaredField("ringingVolume");
        ringingVolume.setAccessible(true);
        ringingVolume.set(null, -1);
        CallLogBroadCast.context = null;
        CallLogBroadCast.callState = "";
        CallRecorderListActivity.count = 0;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Installs a speech engine whose voice-data check activity answers ACTION_CHECK_TTS_DATA. */
    public static void registerTtsEngine() {
        ComponentName check = new ComponentName("org.example.tts", "org.example.tts.CheckVoiceData");
        IntentFilter filter = new IntentFilter(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(check);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(check, filter);
    }

    /** Registers the contacts provider stand-in, as the device's contacts provider would be. */
    public static ContactsStandInProvider contactsProvider() {
        return Robolectric.setupContentProvider(ContactsStandInProvider.class, ContactsContract.AUTHORITY);
    }

    /** Adds a contact; given, family and nickname may be null. Returns its id as text. */
    public static String addContact(ContactsStandInProvider provider, String displayName, String number,
                                    String given, String family, String nickname) {
        ContentValues values = new ContentValues();
        values.put("display_name", displayName);
        values.put("number", number);
        if (given != null || family != null) {
            values.put("given_name", given);
            values.put("family_name", family);
        }
        if (nickname != null) {
            values.put("nickname", nickname);
        }
        return provider.insert(ContactsContract.Contacts.CONTENT_URI, values).getLastPathSegment();
    }

    /** A 3GPP SMS-DELIVER PDU from a national number, with a GSM 7-bit body. */
    public static byte[] smsDeliverPdu(String from, String body) throws Exception {
        StringBuilder address = new StringBuilder(from.length() % 2 == 0 ? from : from + "F");
        List<Byte> pdu = new ArrayList<>();
        pdu.add((byte) 0x00);              // no SMSC address
        pdu.add((byte) 0x04);              // SMS-DELIVER, no more messages
        pdu.add((byte) from.length());     // address length in digits
        pdu.add((byte) 0x81);              // national numbering
        for (int i = 0; i < address.length(); i += 2) {
            pdu.add((byte) (Character.digit(address.charAt(i), 16) | Character.digit(address.charAt(i + 1), 16) << 4));
        }
        pdu.add((byte) 0x00);              // protocol id
        pdu.add((byte) 0x00);              // GSM 7-bit
        for (byte b : new byte[]{0x62, 0x21, (byte) 0x81, 0x21, 0x00, 0x00, 0x00}) {
            pdu.add(b);                    // time stamp 2026-12-18 12:00:00
        }
        for (byte b : GsmAlphabet.stringToGsm7BitPacked(body)) {
            pdu.add(b);                    // length in septets, then the packed body
        }
        byte[] bytes = new byte[pdu.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = pdu.get(i);
        }
        return bytes;
    }

    /** The texts of the visible TextViews under view, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
