/*
 * Holds three gesture toggles (shake, flick, palm on screen) in a private preferences file
 * separate from SMSAnnouncerSettingsSharedPreferences, so the same key names do not collide. As in
 * that class, getInstance re-binds the static handle on each call and must run before any getter
 * or setter. Every toggle defaults to false, and each setter commits at once.
 */
package net.valmetec.SpeakingSMSandCallAnnouncer.SMSAnnoucner;

import android.content.Context;
import android.content.SharedPreferences;

public class SMSAnnouncerStopSMSSharedPreferences {
	
	static SharedPreferences sharedPreferences;
	
	private static SMSAnnouncerStopSMSSharedPreferences instance = null;
	
	/**
	 * A different file name from the settings class, so these keys are read and written only in
	 * this file.
	 */
	private static String _fileName = "SMSAnnouncerStopSMSSettings";
	
	private String _isShake = "IsShake";
	private String _isFlick = "IsFlick";
	private String _isPalmOnScreen = "IsPalmOnScreen";
		
	private SMSAnnouncerStopSMSSharedPreferences() {
		
	}
	
	public static SMSAnnouncerStopSMSSharedPreferences getInstance(Context context)
	{
		if (instance == null) {
			
			instance = new SMSAnnouncerStopSMSSharedPreferences();
		}
		sharedPreferences = context.getSharedPreferences(_fileName, Context.MODE_PRIVATE);
		return instance; 
	}
			
	/**
	 * Passing null fails with a NullPointerException when the Boolean is unboxed for putBoolean.
	 */
	public void SetIsShake(Boolean isShake){
		
		SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
		prefsEditor.putBoolean(_isShake, isShake);	
		prefsEditor.commit();		 
	}
	
	public boolean GetIsShake()
	{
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
	

}
