package net.valmetec.SpeakingSMSandCallAnnouncer.callannouncer;

import android.content.Intent;
import android.media.AudioManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.valmetec.SpeakingSMSandCallAnnouncer.R;
import net.valmetec.SpeakingSMSandCallAnnouncer.SMSAnnoucner.SMSAnnouncer;
import net.valmetec.SpeakingSMSandCallAnnouncer.Settings.Setting;
import net.valmetec.SpeakingSMSandCallAnnouncer.Settings.SettingsSharedPreferences;
import net.valmetec.SpeakingSMSandCallAnnouncer.Utilites.Common;

/**
 * PhoneCallListener.java
 * Purpose : Listens for call state changes, announces incoming callers
 *          and restores the ringing mode and volume afterwards.
 */
public class PhoneCallListener extends PhoneStateListener {
	String TAG = "LOGGING PHONE CALL";
	TelephonyManager telephonyManager;
	static boolean phoneCalling = false;
	static String CallNumber = "";
	public static String CallType = "";
	public static String CallState = "";
	static int callState = 0;
	SettingsSharedPreferences settingsSharedPreferences;
	CallAnnouncer callAnnouncer = new CallAnnouncer();
	SMSAnnouncer smsAnnouncer = new SMSAnnouncer();
	Setting setting = new Setting();
	// Static like the call number: each call-state broadcast makes a new receiver and listener,
	// so the volume saved while ringing must still be there when the idle state comes.
	static int ringingVolume = -1;

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		
        //Receiving the incoming call.	
		if (CallLogBroadCast.callState.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
			settingsSharedPreferences = SettingsSharedPreferences
					.getInstance(CallLogBroadCast.context);
			if(settingsSharedPreferences.GetIsAppEnabled()){
				// Intialization of services and variables
				CallLogBroadCast.context.startService(new Intent(CallLogBroadCast.context,PhoneCallVariableIntializingService.class));
				// Reuses the shared speaker when it exists and is still allowed; otherwise the
				// singleton is taken and re-enabled.
				if(Common.callTextToSpeech != null && Common.callTextToSpeech.isAllowed()){}
				else {
					Common.callTextToSpeech = CallTextToSpeech.getInstance(CallLogBroadCast.context);
					Common.callTextToSpeech.allow(true);
				}
				CallAnnouncerSettingsSharedPreferences callAnnouncerSettingsSharedPreferences = CallAnnouncerSettingsSharedPreferences
						.getInstance(CallLogBroadCast.context);
				//Getting the current ringing mode of device.
				if (Common.ringingMode == -1)
					Common.ringingMode = smsAnnouncer.GetRingingMode(CallLogBroadCast.context);

				// Checking the current ringing mode and the Speak during Silent mode setting.  
				if ((Common.ringingMode == AudioManager.RINGER_MODE_SILENT || Common.ringingMode == AudioManager.RINGER_MODE_VIBRATE)&& callAnnouncerSettingsSharedPreferences.GetIsSpeakDuringSilentMode() == false)
				{
				}
				else
				{
					//Checking that alerts are enabled and no call announcement is already in progress  
					if (callAnnouncerSettingsSharedPreferences.GetIsSpeakAlert() && !Common.isCallAnnouncing){
						if (settingsSharedPreferences.GetIsNoAlertSchedule()) {
							
							// No-Alert schedule is turn on then check for the phone ringing is in no ring range.
							String time = setting.Gettime();
							Date dateStartTime = null;
							Date dateEndTime = null;
							Date currentDate = null;
							SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
							try {
								dateStartTime = simpleDateFormat.parse(settingsSharedPreferences.GetNoAlertStartTime());
								dateEndTime = simpleDateFormat.parse(settingsSharedPreferences.GetNoAlertEndTime());
								currentDate = simpleDateFormat.parse(time);
								// An overnight window has start after end; when now is past the
								// end, the end moves to the next day. Example: start 22:00, end
								// 06:00, now 23:00 gives end 06:00 plus 24 hours, so 22:00 < 23:00
								// < 30:00 counts as inside.
								if (dateStartTime.compareTo(dateEndTime) > 0
										&& currentDate.compareTo(dateEndTime) > 0) {
									dateEndTime = new Date(dateEndTime.getTime() + 24 * 60 * 60 * 1000);
								} else if (dateStartTime.compareTo(dateEndTime) > 0
										&& dateStartTime.compareTo(currentDate) > 0) {
									dateStartTime = new Date(dateStartTime.getTime() - 24 * 60 * 60 * 1000);
								}
							} catch (ParseException e) {
								e.printStackTrace();
							}
							
							// Reading the new caller alert only if the current time is outside the no-alert schedule range.
							if (currentDate.compareTo(dateStartTime) > 0 && (dateEndTime.compareTo(currentDate) > 0)) {
							} else {
								
								// Announcing if only handset is turned on and enabled.
								if (settingsSharedPreferences.GetIsOnlyHandsetOn()&& settingsSharedPreferences.GetIsHandsetPlugged()) {
									ringingVolume = callAnnouncer.checkIncomingCallAlert(smsAnnouncer,callAnnouncerSettingsSharedPreferences, CallNumber,incomingNumber, ringingVolume,callAnnouncer, CallLogBroadCast.context);
								} else if (!settingsSharedPreferences.GetIsOnlyHandsetOn()) {
									// Current Settings is that Handset is disabled but speak through speakers.
									ringingVolume = callAnnouncer.checkIncomingCallAlert(smsAnnouncer,callAnnouncerSettingsSharedPreferences, CallNumber,incomingNumber, ringingVolume,callAnnouncer, CallLogBroadCast.context);
								}
							}
						} else {
							
							// Announcing if only handset is turned on and enabled.
							if (settingsSharedPreferences.GetIsOnlyHandsetOn() && settingsSharedPreferences.GetIsHandsetPlugged()) {
								ringingVolume = callAnnouncer.checkIncomingCallAlert(smsAnnouncer,callAnnouncerSettingsSharedPreferences, CallNumber,incomingNumber, ringingVolume,callAnnouncer, CallLogBroadCast.context);
							} else if (!settingsSharedPreferences.GetIsOnlyHandsetOn()) {
								// announcing through speakers. if Handset is enabled but user have disabled it,
								ringingVolume = callAnnouncer.checkIncomingCallAlert(smsAnnouncer,callAnnouncerSettingsSharedPreferences, CallNumber,incomingNumber, ringingVolume,callAnnouncer, CallLogBroadCast.context);
							}
						}
					}
				}
				CallState = "";
				phoneCalling = false;
			}
		}
		// Stopping the announcement once the call is off hook.
		if (CallLogBroadCast.callState
				.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
			CallState = "OffHook";
			callState = state;
			Common.isCallAnnouncing = false;
			phoneCalling = true;
			try{
				if(Common.callTextToSpeech != null && Common.callTextToSpeech.isAllowed()) {
				}
				else {
					Common.callTextToSpeech = CallTextToSpeech.getInstance(CallLogBroadCast.context);
				    Common.callTextToSpeech.allow(true);
				}
				
				if(CallType.equals(CallLogBroadCast.context.getResources().getString(R.string.call_type_outgoing))){
					Common.callTextToSpeech = CallTextToSpeech.getInstance(CallLogBroadCast.context);
				}
			   
			   	// Disallowing before stopping keeps queued repetitions from speaking again once
			   	// the call is answered.
			   	if(Common.callTextToSpeech.isAllowed()) {
				   Common.callTextToSpeech.allow(false);
				   Common.callTextToSpeech.stopSpeaking();
			    }
			}
			catch(Exception ex){
			}
		}
		if (CallLogBroadCast.callState
				.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
			try{
				if(Common.callTextToSpeech != null && Common.callTextToSpeech.isAllowed()) {
				}
				else{
					Common.callTextToSpeech = CallTextToSpeech.getInstance(CallLogBroadCast.context);
				    Common.callTextToSpeech.allow(true);
				}
				
				//Stopping the call announcing.  
			    Common.callTextToSpeech.stopSpeaking();
	            phoneCalling =false;
	            Common.isCallAnnouncing = false;
	            CallLogBroadCast.callState="";
	            // -1 means no ringing volume was saved, so there is nothing to restore.
	            if(ringingVolume != -1){
	            	settingsSharedPreferences =  SettingsSharedPreferences.getInstance(CallLogBroadCast.context);
	            	callAnnouncer.SetRingingVolume(ringingVolume, CallLogBroadCast.context,settingsSharedPreferences.GetIsOnlyHandsetOn());
	            	ringingVolume = -1;
	            }
	            // Short wait after stopping speech before the ringing mode is put back.
	            Thread.sleep(300);
	 			if(Common.ringingMode != -1)
	 			{
	 				//Setting to ringing mode again if changed by software 
	 				smsAnnouncer.SetToRingingMode(CallLogBroadCast.context,Common.ringingMode);
	 				// Cleared so the next ringing event reads the device mode afresh.
	 				Common.ringingMode = -1;
	 			}
			}
			catch(Exception ex){
			}
		}
	}
	

}
