/*
 * Stores the SMS announcement preferences in a private preferences file named by _fileName: alert
 * on or off, voice volume, pitch, rate, unknown-number handling, content reading, gesture toggles,
 * silent-mode speaking and the phrases around the sender name. One instance is shared, but the
 * SharedPreferences handle is a static field re-bound on every getInstance call, so each getter
 * and setter relies on getInstance having run first. Each setter opens its own editor and commits
 * synchronously. Each getter supplies a default for a key never written, which is also what every
 * getter returns after clear.
 */
package net.valmetec.SpeakingSMSandCallAnnouncer.SMSAnnoucner;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SMSAnnouncerSettingsSharedPreferences {
	
	/**
	 * Static and shared by all callers; it is set only in getInstance and clear.
	 */
	static SharedPreferences sharedPreferences;

	private static String _fileName = "SMSAnnouncerSettings";
	
	private static SMSAnnouncerSettingsSharedPreferences instance = null;

	/**
	 * Key names inside the preferences file; renaming one leaves values already saved under the
	 * old name unread.
	 */
	private String _isSpeakalert = "IsSpeakAlert";
	private String _SpeakingVolume = "SpeakingVolume";
	private String _SpeakingPitch = "SpeakingPitch";
	private String _SpeakingPitchProgress = "SpeakingPitchProgress";
	private String _speakUnknownNumber = "speakUnknownNumber";
	private String _speakingRate = "speakingRate";
	private String _UnknownNumberText = "UnknownNumberText";
	private String _isReadSMSContent = "IsReadSMSContent";
	private String _isShake = "IsShake";
	private String _isFlick = "IsFlick";
	private String _isPalmOnScreen = "IsPalmOnScreen";
	private String _MessageBeforeCallerName = "MessageBeforeCallerName";
	private String _MessageAfterCallerName = "MessageAfterCallerName";
	private String _IsSpeakDuringSilentMode = "IsSpeakDuringSilentMode";
	
	/**
	 * Defaults returned by the getters when the key is absent.
	 */
	int DefaultSpeakingVolume = 7;
	int DefaultSpeakingPitchProgress = 0;
	/**
	 * Kept as a string; SMSTextToSpeech.speak turns it into a float with Float.parseFloat, so a
	 * stored value must be a valid decimal number.
	 */
	String DefaultSpeakingPitch = "1.5";
		
	private SMSAnnouncerSettingsSharedPreferences() {
		
	}
	
	/**
	 * Creates the one instance lazily but re-reads the file handle from the given context each
	 * time; any context of the app opens the same named file.
	 */
	public static SMSAnnouncerSettingsSharedPreferences getInstance(Context context)
	{
		if (instance == null) {
			
			instance = new SMSAnnouncerSettingsSharedPreferences();
		}
		sharedPreferences = context.getSharedPreferences(_fileName, Context.MODE_PRIVATE);
		return instance; 
	}
	
	
	/**
	 * The Boolean is unboxed for putBoolean, so passing null throws a NullPointerException.
	 */
	public void SetIsSpeakAlert(Boolean isSpeakAlert){
		
		SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
		prefsEditor.putBoolean(_isSpeakalert, isSpeakAlert);	
		prefsEditor.commit();		 
	}
	
	public boolean GetIsSpeakAlert()
	{
		// Defaults to true, so alerts are spoken until the user turns them off.
		return sharedPreferences.getBoolean(_isSpeakalert, true);
	}
	
	public void SetSpeakVolume(int SpeakingVolume)
	{
		SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
		prefsEditor.putInt(_SpeakingVolume, SpeakingVolume);
		prefsEditor.commit();
	}
	
	public int GetSpeakVolume()
	{
		return sharedPreferences.getInt(_SpeakingVolume, DefaultSpeakingVolume); 
	}
	
	public void SetSpeakingPitch(String SpeakingPitch)
	{
		SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
		prefsEditor.putString(_SpeakingPitch, SpeakingPitch);
		prefsEditor.commit();
	}
	
	public String GetSpeakingPitch()
	{
		return sharedPreferences.getString(_SpeakingPitch, DefaultSpeakingPitch);
	}
	
	/**
	 * Kept separately from the pitch string; each setter writes only its own key.
	 */
	public void SetSpeakingPitchProgress(int SpeakingPitchProgress)
	{
		SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
		prefsEditor.putInt(_SpeakingPitchProgress, SpeakingPitchProgress);
		prefsEditor.commit();
	}
	

	public int GetSpeakingPitchProgress()
	{
		return sharedPreferences.getInt(_SpeakingPitchProgress, DefaultSpeakingPitchProgress);
	}
	
	public void SetUnknownNumberText(String UnknownNumberText)
	{
		SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
		prefsEditor.putString(_UnknownNumberText, UnknownNumberText);
		prefsEditor.commit();
	}

	
	public String GetUnknownNumberText()
	{
		return sharedPreferences.getString(_UnknownNumberText, "Unknown");
	}
	
	public void SetSpeakUnknownNumber(int speakUnknownNumber)
	{
		SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
		prefsEditor.putInt(_speakUnknownNumber, speakUnknownNumber);
		prefsEditor.commit();
	}
	
	public int GetspeakUnknownNumber()
	{
		return sharedPreferences.getInt(_speakUnknownNumber, 3);
	}
	
	public void SetSpeakingRate(float speakRate)
	{
		SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
		prefsEditor.putFloat(_speakingRate, speakRate);
		prefsEditor.commit();
	}
	
	public float GetSpeakingRate()
	{
		// Rate defaults to 1 when never set; SMSTextToSpeech.speak passes this value straight to
		// setSpeechRate.
		return sharedPreferences.getFloat(_speakingRate, 1);
	}
	
	public void SetIsReadSMSContent(Boolean isReadSMSContent){
		
		SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
		prefsEditor.putBoolean(_isReadSMSContent, isReadSMSContent);	
		prefsEditor.commit();		 
	}
	
	public boolean GetIsReadSMSContent()
	{
		// Defaults to true, so SMSTextToSpeech queues the body right after the sender line unless
		// this is turned off.
		return sharedPreferences.getBoolean(_isReadSMSContent, true);
	}
		
	public void SetIsShake(Boolean isShake){
		
		SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
		prefsEditor.putBoolean(_isShake, isShake);	
		prefsEditor.commit();		 
	}
	
	public boolean GetIsShake()
	{
		// The gesture toggles (shake, palm, flick) and silent-mode speaking all default to false.
		return sharedPreferences.getBoolean(_isShake, false);
	}
		

	public void SetIsPalmOnScreen(Boolean isPalmOnScreen){
		
		SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
		prefsEditor.putBoolean(_isPalmOnScreen, isPalmOnScreen);	
		prefsEditor.commit();		 
	}
	
	public boolean GetIsPalmOnScreen()
	{
		return sharedPreferences.getBoolean(_isPalmOnScreen, false);
	}
	
	public void SetIsFlick(Boolean isFlick){
		
		SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
		prefsEditor.putBoolean(_isFlick, isFlick);	
		prefsEditor.commit();		 
	}
	
	public boolean GetIsFlick()
	{
		return sharedPreferences.getBoolean(_isFlick, false);
	}
	
	public void SetIsSpeakDuringSilentMode(Boolean isSpeakDuringSilentMode){
		
		SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
		prefsEditor.putBoolean(_IsSpeakDuringSilentMode, isSpeakDuringSilentMode);	
		prefsEditor.commit();		 
	}
	
	public boolean GetIsSpeakDuringSilentMode()
	{
		return sharedPreferences.getBoolean(_IsSpeakDuringSilentMode, false);
	}
	

	public void SetMessageBeforeCallerName(String  MessageBeforeCallerName)
	{
		SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
		prefsEditor.putString(_MessageBeforeCallerName, MessageBeforeCallerName);
		prefsEditor.commit();
	}
	
	public String GetMessageBeforeCallerName()
	{
		// The default phrase ends in a space, so text placed right after it stays separated; the
		// phrase after the name defaults to empty.
		return sharedPreferences.getString(_MessageBeforeCallerName, "You have a new message from ");
	}
	
	
	public void SetMessageAfterCallerName(String  MessageAfterCallerName)
	{
		SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
		prefsEditor.putString(_MessageAfterCallerName, MessageAfterCallerName);
		prefsEditor.commit();
	}
	
	public String GetMessageAfterCallerName()
	{
		return sharedPreferences.getString(_MessageAfterCallerName, "");
	}
	
	/**
	 * Removes every key in the file, so later getters return their defaults. It also drops the
	 * instance so the next getInstance builds a new one, while the static handle keeps pointing at
	 * the cleared file.
	 */
	public void clear( Context context)
	{
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		sharedPreferences = context.getSharedPreferences(_fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.clear();
		editor.commit();
		instance = null;
	}

}
