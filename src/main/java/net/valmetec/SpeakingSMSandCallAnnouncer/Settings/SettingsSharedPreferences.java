/*
 * Stores the app's general alert settings in the private "Settings" preferences file through one
 * shared instance. getInstance must run before any getter or setter, because it binds the static
 * sharedPreferences field that every method reads. Each setter opens an editor, writes one key and
 * commits. Each getter returns a fixed default while its key is absent, and clear empties the file
 * so every getter falls back to those defaults.
 */
package net.valmetec.SpeakingSMSandCallAnnouncer.Settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class SettingsSharedPreferences {
    static SharedPreferences sharedPreferences;
    private static String _fileName = "Settings";
    private static SettingsSharedPreferences instance = null;
    private String _IncomingCallAlerts = "IncomingCallAlerts";
    private String _NoAlertStartTime = "NoAlertStartTime";
    private String _NoAlertEndTime = "NoAlertEndTime";
    private String _IsNoAlertSchedule = "IsNoAlertSchedule";
    private String _IsOnlyHandsetOn = "IsOnlyHandsetOn";
    private String _IsHandsetPlugged = "IsHandsetPlugged";
    private String _IsAppEnabled = "IsAppEnabled";
    /**
     * Used as the preference key, and the same text is also the default that GetSelectNameType
     * returns when nothing is stored.
     */
    private String _SelectNameType = "Display name(default)";

    private SettingsSharedPreferences() {
    }

    /**
     * The instance is created only on the first call, but sharedPreferences is reassigned on every
     * call, so the Context passed most recently decides the file handle for all holders of the
     * instance.
     */
    public static SettingsSharedPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsSharedPreferences();
        }
        sharedPreferences = context.getSharedPreferences(_fileName, Context.MODE_PRIVATE);
        return instance;
    }

    public void SetIncomingCallAlerts(int incomingCallAlerts) {
        Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putInt(_IncomingCallAlerts, incomingCallAlerts);
        // commit writes before returning; its boolean result is ignored here and in every other
        // setter.
        prefsEditor.commit();
    }

    public int GetIncomingCallAlerts() {
        // Falls back to 1 when no value has been saved.
        int value = sharedPreferences.getInt(_IncomingCallAlerts, 1);
        return value;
    }

    public void SetNoAlertStartTime(String NoAlertStartTime) {
        Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putString(_NoAlertStartTime, NoAlertStartTime);
        prefsEditor.commit();
    }

    public String GetSelectNameType() {
        String value = sharedPreferences.getString(_SelectNameType, "Display name(default)");
        return value;
    }

    public void SetSelectNameType(String SelectNameType) {
        Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putString(_SelectNameType, SelectNameType);
        prefsEditor.commit();
    }

    public String GetNoAlertStartTime() {
        // Start and end times are kept as plain strings, and an empty string means none was ever
        // stored.
        String value = sharedPreferences.getString(_NoAlertStartTime, "");
        return value;
    }

    public void SetNoAlertEndTime(String NoAlertEndTime) {
        Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putString(_NoAlertEndTime, NoAlertEndTime);
        prefsEditor.commit();
    }

    public String GetNoAlertEndTime() {
        String value = sharedPreferences.getString(_NoAlertEndTime, "");
        return value;
    }

    /**
     * putBoolean unboxes the Boolean, so passing null throws a NullPointerException; the same
     * holds for every Boolean setter below.
     */
    public void SetIsNoAlertSchedule(Boolean IsNoAlertSchedule) {
        Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putBoolean(_IsNoAlertSchedule, IsNoAlertSchedule);
        prefsEditor.commit();
    }

    public boolean GetIsNoAlertSchedule() {
        boolean value = sharedPreferences.getBoolean(_IsNoAlertSchedule, false);
        return value;
    }

    public void SetIsOnlyHandsetOn(Boolean IsOnlyHandsetOn) {
        Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putBoolean(_IsOnlyHandsetOn, IsOnlyHandsetOn);
        prefsEditor.commit();
    }

    public boolean GetIsOnlyHandsetOn() {
        boolean value = sharedPreferences.getBoolean(_IsOnlyHandsetOn, false);
        return value;
    }

    public void SetIsHandsetPlugged(Boolean IsHandsetPlugged) {
        Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putBoolean(_IsHandsetPlugged, IsHandsetPlugged);
        prefsEditor.commit();
    }

    public boolean GetIsHandsetPlugged() {
        boolean value = sharedPreferences.getBoolean(_IsHandsetPlugged, false);
        return value;
    }

    public void SetIsAppEnabled(Boolean IsAppEnabled) {
        Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putBoolean(_IsAppEnabled, IsAppEnabled);
        prefsEditor.commit();
    }

    public boolean GetIsAppEnabled() {
        // This is the only flag here that defaults to true, so the app counts as enabled until
        // false is stored.
        boolean value = sharedPreferences.getBoolean(_IsAppEnabled, true);
        return value;
    }

    /**
     * Removes every key in the file, not only those named above, so GetIsAppEnabled, for example,
     * returns true again afterwards.
     */
    public void clear() {
        Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
    }
}
