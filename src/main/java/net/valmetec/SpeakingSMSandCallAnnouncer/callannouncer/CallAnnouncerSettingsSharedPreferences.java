package net.valmetec.SpeakingSMSandCallAnnouncer.callannouncer;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * This Class Manages data for application setting Speak Call.
 */
public class CallAnnouncerSettingsSharedPreferences {
    /**
     * Singleton over the "CallAnnouncerSettings" file; setters commit synchronously.
     */
    static SharedPreferences sharedPreferences;
    private static String _fileName = "CallAnnouncerSettings";
    private static CallAnnouncerSettingsSharedPreferences instance = null;
    private String _isCallSpeakAlert = "IsCallSpeakAlert";
    private String _callSpeakingVolume = "CallSpeakingVolume";
    private String _callSpeakingPitch = "CallSpeakingPitch";
    private String _callSpeakingPitchProgress = "CallSpeakingPitchProgress";
    private String _isSpeakUnknownNumber = "isCallspeakUnknownNumber";
    private String _isCallShake = "IsCallShake";
    private String _isCallFlick = "IsCallFlick";
    private String _isCallPalmOnScreen = "IsCallPalmOnScreen";
    private String _isCallSpeakDuringSilentMode = "IsCallSpeakDuringSilentMode";
    private String _isCallSpeakDuringCall = "IsCallSpeakDuringCall";
    private String _alertInterval = "AlertInterval";
    private String _repetitionOfCallerName = "RepetitionOfCallerName";
    private String _callUnknownNumberText = "CallUnknownNumberText";
    private String _MessageBeforeCallerName = "MessageBeforeCallerName";
    private String _MessageAfterCallerName = "MessageAfterCallerName";
    /**
     * Defaults returned when a key is unset: volume 7, interval 1000, repetitions 0, pitch
     * progress 0, pitch "1.5".
     */
    int DefaultSpeakingVolume = 7;
    int ALertInterval = 1000;
    int RepetitionOfCallerName = 0;
    int DefaultSpeakingPitchProgress=0;
    /**
     * Pitch is stored as text, so callers must parse it to a number.
     */
    String DefaultSpeakingPitch="1.5";


    private CallAnnouncerSettingsSharedPreferences() {
    }

    /**
     * The preferences handle is bound only on first creation; later Contexts are ignored.
     */
    public static CallAnnouncerSettingsSharedPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new CallAnnouncerSettingsSharedPreferences();
            sharedPreferences = context.getSharedPreferences(_fileName, Context.MODE_PRIVATE);
        }
        return instance;
    }

    /**
     * Unlike getInstance, always builds a new instance and rebinds the handle to this Context.
     */
    public static CallAnnouncerSettingsSharedPreferences setSharedPreferences(Context context) {
        instance = new CallAnnouncerSettingsSharedPreferences();
        sharedPreferences = context.getSharedPreferences(_fileName, Context.MODE_PRIVATE);
        return instance;
    }

    /**
     * Use to set Is Speak Alert SharedPreferences
     *
     * @param isSpeakAlert
     */
    public void SetIsSpeakAlert(Boolean isSpeakAlert) {
        Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putBoolean(_isCallSpeakAlert, isSpeakAlert);
        prefsEditor.commit();
    }

    /**
     * use to get Is Speak Alert SharedPreferences
     *
     * @return
     */
    public boolean GetIsSpeakAlert() {
        // Call announcements are on until explicitly turned off.
        boolean value = sharedPreferences.getBoolean(_isCallSpeakAlert, true);
        return value;
    }

    /**
     * Use to set Speak Volume SharedPreferences
     *
     * @param SpeakingVolume
     */
    public void SetSpeakVolume(int SpeakingVolume) {
        Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putInt(_callSpeakingVolume, SpeakingVolume);
        prefsEditor.commit();
    }

    /**
     * use to get Speak Volume SharedPreferences
     *
     * @return
     */
    public int GetSpeakVolume() {
        int value = sharedPreferences.getInt(_callSpeakingVolume, DefaultSpeakingVolume);
        return value;
    }
    /**
     * Use to set Speak Pitch SharedPreferences
     *
     * @param SpeakingPitch
     */
    public void SetSpeakingPitch(String SpeakingPitch) {
        Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putString(_callSpeakingPitch, SpeakingPitch);
        prefsEditor.commit();
    }

    /**
     * use to get Speak Pitch SharedPreferences
     *
     * @return
     */
    public String GetSpeakingPitch() {
        String value = sharedPreferences.getString(_callSpeakingPitch, DefaultSpeakingPitch);
        return value;
    }
    /**
     * Use to set Speak Pitch Progress SharedPreferences
     *
     * @param SpeakingPitchProgress
     */
    public void SetSpeakingPitchProgress(int SpeakingPitchProgress) {
        Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putInt(_callSpeakingPitchProgress, SpeakingPitchProgress);
        prefsEditor.commit();
    }

    /**
     * use to get Speak Pitch Progress SharedPreferences
     *
     * @return
     */
    public int GetSpeakingPitchProgress() {
        int value = sharedPreferences.getInt(_callSpeakingPitchProgress, DefaultSpeakingPitchProgress);
        return value;
    }


    /**
     * Use to set Unknown Number SharedPreferences
     *
     * @param isSpeakUnknownNumber
     */
    public void SetisSpeakUnknownNumber(int isSpeakUnknownNumber) {
        Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putInt(_isSpeakUnknownNumber, isSpeakUnknownNumber);
        prefsEditor.commit();
    }

    /**
     * use to get Unknown Number SharedPreferences
     *
     * @return
     */
    public int GetisSpeakUnknownNumber() {
        // Stored as an int despite the "is" name; the default is 3.
        int value = sharedPreferences.getInt(_isSpeakUnknownNumber, 3);
        return value;
    }

    /**
     * Use to set Shake SharedPreferences
     *
     * @param isShake
     */
    public void SetIsShake(Boolean isShake) {
        Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putBoolean(_isCallShake, isShake);
        prefsEditor.commit();
    }

    /**
     * use to get Shake SharedPreferences
     *
     * @return
     */
    public boolean GetIsShake() {
        boolean value = sharedPreferences.getBoolean(_isCallShake, false);
        return value;
    }

    /**
     * Use to set PalmOnScreen SharedPreferences
     *
     * @param isPalmOnScreen
     */
    public void SetIsPalmOnScreen(Boolean isPalmOnScreen) {
        Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putBoolean(_isCallPalmOnScreen, isPalmOnScreen);
        prefsEditor.commit();
    }

    /**
     * use to get PalmOnScreen SharedPreferences
     *
     * @return
     */
    public boolean GetIsPalmOnScreen() {
        boolean value = sharedPreferences.getBoolean(_isCallPalmOnScreen, false);
        return value;
    }

    /**
     * Use to set Flick SharedPreferences
     *
     * @param isFlick
     */
    public void SetIsFlick(Boolean isFlick) {
        Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putBoolean(_isCallFlick, isFlick);
        prefsEditor.commit();
    }

    /**
     * use to get Flick SharedPreferences
     *
     * @return
     */
    public boolean GetIsFlick() {
        boolean value = sharedPreferences.getBoolean(_isCallFlick, false);
        return value;
    }

    /**
     * Use to set Speak During Silent Mode SharedPreferences
     *
     * @param isCallSpeakDuringSilentMode
     */
    public void SetIsSpeakDuringSilentMode(Boolean isCallSpeakDuringSilentMode) {
        Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putBoolean(_isCallSpeakDuringSilentMode, isCallSpeakDuringSilentMode);
        prefsEditor.commit();
    }

    /**
     * use to get Speak During Silent Mode SharedPreferences
     *
     * @return
     */
    public boolean GetIsSpeakDuringSilentMode() {
        boolean value = sharedPreferences.getBoolean(_isCallSpeakDuringSilentMode, false);
        return value;
    }

    /**
     * Use to set Alert Interval SharedPreferences
     *
     * @param alertInterval
     */
    public void SetALertInterval(int alertInterval) {
        Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putInt(_alertInterval, alertInterval);
        prefsEditor.commit();
    }

    /**
     * use to get Alert Interval SharedPreferences
     *
     * @return
     */
    public int GetAlertInterval() {
        // Default comes from the instance field ALertInterval, 1000.
        int value = sharedPreferences.getInt(_alertInterval, ALertInterval);
        return value;
    }

    /**
     * Use to set Repetition Of Caller Name SharedPreferences
     *
     * @param RepetitionOfCallerName
     */
    public void SetRepetitionOfCallerName(int RepetitionOfCallerName) {
        Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putInt(_repetitionOfCallerName, RepetitionOfCallerName);
        prefsEditor.commit();
    }

    /**
     * use to get Repetition Of Caller Name SharedPreferences
     *
     * @return
     */
    public int GetRepetitionOfCallerName() {
        // The default is the field, not the parameter of the same name in the setter.
        int value = sharedPreferences.getInt(_repetitionOfCallerName, RepetitionOfCallerName);
        return value;
    }

    /**
     * Use to set Is Speak During Call SharedPreferences
     *
     * @param IsCallSpeakDuringCall
     */
    public void SetIsSpeakDuringCall(Boolean IsCallSpeakDuringCall) {
        Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putBoolean(_isCallSpeakDuringCall, IsCallSpeakDuringCall);
        prefsEditor.commit();
    }

    /**
     * use to get Is Speak During Call SharedPreferences
     *
     * @return
     */
    public boolean GetIsSpeakDuringCall() {
        boolean value = sharedPreferences.getBoolean(_isCallSpeakDuringCall, false);
        return value;
    }

    /**
     * Use to set Unknown Number Text SharedPreferences
     *
     * @param UnknownNumberText
     */
    public void SetUnknownNumberText(String UnknownNumberText) {
        Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putString(_callUnknownNumberText, UnknownNumberText);
        prefsEditor.commit();
    }

    /**
     * use to get Unknown Number Text SharedPreferences
     *
     * @return
     */
    public String GetUnknownNumberText() {
        // Text used when the unknown-number text has not been set.
        String value = sharedPreferences.getString(_callUnknownNumberText, "Unknown");
        return value;
    }
    /**
     * Use to set BeforeCallerName SharedPreferences
     *
     * @param MessageBeforeCallerName
     */
    public void SetMessageBeforeCallerName(String MessageBeforeCallerName) {
        Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putString(_MessageBeforeCallerName, MessageBeforeCallerName);
        prefsEditor.commit();
    }

    /**
     * use to get BeforeCallerName SharedPreferences
     *
     * @return
     */
    public String GetMessageBeforeCallerName() {
        // Default phrase spoken before the caller's name, ending with a space so the name can be
        // appended directly; the phrase after the name defaults to empty.
        String value = sharedPreferences.getString(_MessageBeforeCallerName, "incoming call from ");
        return value;
    }
    /**
     * Use to set AfterCallerName SharedPreferences
     *
     * @param MessageAfterCallerName
     */
    public void SetMessageAfterCallerName(String MessageAfterCallerName) {
        Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putString(_MessageAfterCallerName, MessageAfterCallerName);
        prefsEditor.commit();
    }

    /**
     * use to get AfterCallerName SharedPreferences
     *
     * @return
     */
    public String GetMessageAfterCallerName() {
        String value = sharedPreferences.getString(_MessageAfterCallerName, "");
        return value;
    }

    /**
     * The Context argument is not used; the whole file is cleared through the bound handle.
     */
    public void clear(Context context) {
        Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
    }

}
