/*
 * Stores the battery announcer's settings and alert state as typed values in one private
 * preference file, with one key string per item. Callers get the single instance through
 * getInstance, which also rebinds the shared static SharedPreferences handle to the given Context,
 * so getInstance must run before any getter or setter is used. Each setter opens an editor, writes
 * one key and commits. Each getter reads its key and falls back to a fixed default when the key
 * has never been written. clear empties the file and drops the instance, so the next getInstance
 * builds a new one.
 */
package net.valmetec.SpeakingSMSandCallAnnouncer.BatteryAnnouncer;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class BatteryAnnouncerSharedPreferences {

	/**
	 * Static handle shared by the instance and read by every getter and setter. Only getInstance
	 * and clear assign it, so it is null until getInstance has run once.
	 */
	static SharedPreferences sharedPreferences;

	// define the shared preference file name and setting item
	private static String _fileName = "BatteryAnnouncerSettings";
	
	// define the items
	private String _isSpeakalert = "IsSpeakAlert";
	private String _isFullBatteryalert = "IsFullBatteryalert";
	private String _isEmptyBatteryalert = "IsEmptyBatteryalert";
	private String _isUSBConnectedalert = 	"IsUSBConnectedalert";
	private String _isChargerConnectedalert = "IsChargerConnectedalert";
	private String _isRepeatNotificationalert = "IsRepeatNotificationalert";
	private String _DelayOfNotification = "DelayOfNotification";
	private String _SpeakingVolume = "SpeakingVolume";
	private String _SpeakingPitch = "SpeakingPitch";
	private String _SpeakingPitchProgress = "SpeakingPitchProgress";
	private String _speakingRate = "speakingRate";
	private String _IsSpeakDuringSilentMode = "IsSpeakDuringSilentMode";
	
	/**
	 * BatteryLevelReceiver reads these four keys on each battery check and writes the two Spoken
	 * flags, so their values carry over from one check to the next.
	 */
	private String _BatteryConnectionStatus = "BatteryConnectionStatus";
	private String _BatteryLowBatteryPercent = "BatteryLowBatteryPercent";
	private String _IsFullBatterySpoken = "IsFullBatterySpoken";
	private String _IsLowBatterySpoken = "IsLowBatterySpoken";
	
	
	/**
	 * Values returned when a key is absent. Volume and pitch progress are ints, while pitch and
	 * the low-battery threshold are strings that callers must parse.
	 */
	int DefaultSpeakingVolume=7;
	int DefaultSpeakingPitchProgress = 0;
	/**
	 * BatteryTextToSpeech.speak reads this value as the repeat target that onUtteranceCompleted
	 * compares with its count of spoken alerts.
	 */
	int DefaultDelayOfNotification = 1;
	/**
	 * Parsed with Float.parseFloat in BatteryTextToSpeech.speak, giving 1.5f.
	 */
	String  DefaultSpeakingPitch = "1.5";
	/**
	 * Parsed with Integer.parseInt in BatteryLevelReceiver, so a stored value that is not an
	 * integer string throws NumberFormatException there.
	 */
	String DefaultLowBatteryPercent="15";
	
	/**
	 * Private, so instances come only from getInstance.
	 */
	private BatteryAnnouncerSharedPreferences() {

	}

	// Singleton class. The shared preference is constructed if null
	private static BatteryAnnouncerSharedPreferences instance = null;

	/**
	 * Creates the instance only on the first call but rebinds the static handle on every call. The
	 * file opened for the latest Context is therefore the one every holder of the instance reads
	 * and writes.
	 */
	public static BatteryAnnouncerSharedPreferences getInstance(Context context) {
		if (instance == null) {
			instance = new BatteryAnnouncerSharedPreferences();
		}
		sharedPreferences = context.getSharedPreferences(_fileName,
				Context.MODE_PRIVATE);
		return instance;
	}
	
	public void SetIsSpeakAlert(Boolean isSpeakAlert) {
		// Each setter does the same steps: edit, put one key, commit. commit writes to storage
		// before it returns.
		SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
		// The Boolean is unboxed here, so passing null throws NullPointerException; the same holds
		// for every Boolean setter.
		prefsEditor.putBoolean(_isSpeakalert, isSpeakAlert);
		prefsEditor.commit();
	}
	
	public boolean GetIsSpeakAlert() {
		// Speaking alerts count as on until a value is stored.
		return sharedPreferences.getBoolean(_isSpeakalert, true);	
	}
	
	
	public void SetSpeakVolume(int SpeakingVolume) {
		SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
		prefsEditor.putInt(_SpeakingVolume, SpeakingVolume);
		prefsEditor.commit();
	}

	public int GetSpeakVolume() {
		return sharedPreferences.getInt(_SpeakingVolume, DefaultSpeakingVolume);
	}

	public void SetSpeakingPitch(String SpeakingPitch) {
		SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
		prefsEditor.putString(_SpeakingPitch, SpeakingPitch);
		prefsEditor.commit();
	}

	public String GetSpeakingPitch() {
		return sharedPreferences.getString(_SpeakingPitch, DefaultSpeakingPitch);
	}

	public void SetSpeakingPitchProgress(int SpeakingPitchProgress) {
		SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
		prefsEditor.putInt(_SpeakingPitchProgress, SpeakingPitchProgress);
		prefsEditor.commit();
	}

	public int GetSpeakingPitchProgress() {
		return sharedPreferences.getInt(_SpeakingPitchProgress, DefaultSpeakingPitchProgress);
	}
	public void SetSpeakingRate(float speakRate) {
		SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
		prefsEditor.putFloat(_speakingRate, speakRate);
		prefsEditor.commit();
	}

	public void SetIsBatteryFullAlert(Boolean isBatteryFullAlert) {
		SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
		prefsEditor.putBoolean(_isFullBatteryalert, isBatteryFullAlert);
		prefsEditor.commit();
	}
	
	public boolean GetIsBatteryFullAlert() {
		return sharedPreferences.getBoolean(_isFullBatteryalert, true);	
	}
	
	public void SetIsEmptyBatteryAlert(Boolean isEmptyBatteryAlert) {
		SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
		prefsEditor.putBoolean(_isEmptyBatteryalert, isEmptyBatteryAlert);
		prefsEditor.commit();
	}

	public boolean GetIsEmptyBatteryAlert() {
		return sharedPreferences.getBoolean(_isEmptyBatteryalert, true);
	}
	
	public void SetIsUSBConnectedAlert(Boolean isUSBConnectedAlert) {
		SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
		prefsEditor.putBoolean(_isUSBConnectedalert, isUSBConnectedAlert);
		prefsEditor.commit();
	}
	
	public boolean GetIsUSBConnectedAlert() {
		// USB and charger alerts default to off, unlike the full, empty and repeat alerts, which
		// default to on.
		return sharedPreferences.getBoolean(_isUSBConnectedalert, false);
	}
	
	public void SetIsChargerConnectedAlert(Boolean isChargerConnectedalert) {
		SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
		prefsEditor.putBoolean(_isChargerConnectedalert, isChargerConnectedalert);
		prefsEditor.commit();
	}
	
	public boolean GetIsChargerConnectedAlert() {
		return sharedPreferences.getBoolean(_isChargerConnectedalert, false);
	}


	public void SetIsRepeatNotificationAlert(Boolean IsRepeatNotificationalert) {
		SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
		prefsEditor.putBoolean(_isRepeatNotificationalert, IsRepeatNotificationalert);
		prefsEditor.commit();
	}
	
	public boolean GetIsRepeatNotificationAlert() {
		return sharedPreferences.getBoolean(_isRepeatNotificationalert, true);
	}

	public float GetSpeakingRate() {
		// A speaking rate of 1f is used until SetSpeakingRate stores another value.
		return sharedPreferences.getFloat(_speakingRate, 1f);
	}
	
	public void SetIsSpeakDuringSilentMode(Boolean isSpeakDuringSilentMode) {
		SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
		prefsEditor.putBoolean(_IsSpeakDuringSilentMode, isSpeakDuringSilentMode);
		prefsEditor.commit();
	}
	
	public boolean GetIsSpeakDuringSilentMode() {
		return sharedPreferences.getBoolean(_IsSpeakDuringSilentMode, false);
	}
	
	public void SetBatteryConnectionStatus(String BatteryConnectionStatus) {
		SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
		prefsEditor.putString(_BatteryConnectionStatus, BatteryConnectionStatus);
		prefsEditor.commit();
	}
	public String GetBatteryConnectionStatus() {
		// Returns an empty string until a connection status has been stored.
		return sharedPreferences.getString(_BatteryConnectionStatus, "");
	}
	public void SetBatteryLowBatteryPercent(String BatteryLowBatteryPercent) {
		SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
		prefsEditor.putString(_BatteryLowBatteryPercent, BatteryLowBatteryPercent);
		prefsEditor.commit();
	}
	public String GetBatteryLowBatteryPercent() {
		return sharedPreferences.getString(_BatteryLowBatteryPercent, DefaultLowBatteryPercent);
	}
	public int GetDelayOfNotification() {
		 return  sharedPreferences.getInt(_DelayOfNotification, DefaultDelayOfNotification);
	}
	
	public void SetDelayOfNotification(int DelayOfNotification ) {
		SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
		prefsEditor.putInt(_DelayOfNotification, DelayOfNotification);
		prefsEditor.commit();
	}
	public void SetIsFullBatterySpoken(Boolean IsFullBatterySpoken) {
		SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
		prefsEditor.putBoolean(_IsFullBatterySpoken, IsFullBatterySpoken);
		prefsEditor.commit();
	}
	public boolean GetIsFullBatterySpoken() {
		// Defaults to false, so before any value is stored the full alert counts as not yet
		// spoken.
		return sharedPreferences.getBoolean(_IsFullBatterySpoken, false);
	}
	public void SetIsLowBatterySpoken(Boolean IsLowBatterySpoken) {
		SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
		prefsEditor.putBoolean(_IsLowBatterySpoken, IsLowBatterySpoken);
		prefsEditor.commit();
	}
	public boolean GetIsLowBatterySpoken() {
		// Defaults to false, so the first check at or below the threshold can choose the low
		// alert.
		return sharedPreferences.getBoolean(_IsLowBatterySpoken, false);
	}
	
	/**
	 * Empties the file and commits, then drops the singleton so that the next getInstance creates
	 * a new object. The static handle stays bound to this file.
	 */
	public void clear(Context context){
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		sharedPreferences = context.getSharedPreferences(_fileName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor;
		editor = sharedPreferences.edit();
		editor.clear();
		editor.commit();
		instance = null;
	}
	

	

}
