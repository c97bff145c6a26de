/*
 * Turns each incoming SMS broadcast into a spoken announcement, but only while the app is enabled.
 * onReceive rebuilds the full text from the PDU array and keeps the first part's sender address.
 * It then applies the optional no-alert time window and the handset rule before handing the text
 * to SMSAnnouncer.CheckSpeakingCondition. Settings are read from the SettingsSharedPreferences
 * singleton on every broadcast, so a change takes effect on the next message.
 */
package net.valmetec.SpeakingSMSandCallAnnouncer.SMSAnnoucner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.valmetec.SpeakingSMSandCallAnnouncer.Settings.Setting;
import net.valmetec.SpeakingSMSandCallAnnouncer.Settings.SettingsSharedPreferences;

public class MessageBroadCastReceiver extends BroadcastReceiver {
	Context con = null;
	
	@Override
	public void onReceive(Context context, Intent intent) {		
		SMSAnnouncer smsAnnouncer = new SMSAnnouncer();
		Setting settings = new Setting();
		SettingsSharedPreferences settingsSharedPreferences = SettingsSharedPreferences.getInstance(context);
		String sender = "";
		String address = "";
		String messageBody = "";
		
		Bundle bundle = intent.getExtras();
		
		if(context != null){
			con=context;
		}
		
		if(settingsSharedPreferences.GetIsAppEnabled()){
			if (bundle != null) {
							
				// The "pdus" extra holds one raw byte array per part of the message, in order.
				Object[] pdus = (Object[]) bundle.get("pdus");
								
				for (int i = 0; i < pdus.length; i++) {
					byte[] pdu = (byte[]) pdus[i];								
					if(pdus.length > 1 && i > 0){
						// Later parts of a multipart message are appended to the body
						SmsMessage smsMessage=SmsMessage.createFromPdu(pdu);
						
						messageBody += smsMessage.getDisplayMessageBody();
					}else{
						SmsMessage smsMessage=SmsMessage.createFromPdu(pdu);
						
						messageBody = smsMessage.getDisplayMessageBody();
						address = smsMessage.getOriginatingAddress();						
					}
					
				}
								
			}
			if(settingsSharedPreferences.GetIsNoAlertSchedule()){
				String time = settings.Gettime();
											
				Date dateStartTime = null;
				Date dateEndTime = null;
				Date currentDate = null;
				
				// Parsing "HH:mm" with no date puts all three times on the same base day, so the
				// comparisons look only at hour and minute.
				SimpleDateFormat fmt = new SimpleDateFormat("HH:mm");
				try
				{		
					 dateStartTime = fmt.parse(settingsSharedPreferences.GetNoAlertStartTime());
					 dateEndTime = fmt.parse(settingsSharedPreferences.GetNoAlertEndTime());
					 currentDate = fmt.parse(time);		       
		       
					// Shift by one day when the no-alert period spans midnight
					if(dateStartTime.compareTo(dateEndTime) > 0
			        		&&
			        		currentDate.compareTo(dateEndTime) > 0			        	 
					  )      
					{
				        long offset = 86400000;
				        dateEndTime = new Date(dateEndTime.getTime() + offset);
					}
					else if(dateStartTime.compareTo(dateEndTime) > 0				        		
							&&
							dateStartTime.compareTo(currentDate) > 0
							)      
					{
						long offset = 86400000;
						dateStartTime = new Date(dateStartTime.getTime() - offset);	
					}
				}catch(ParseException e)
				{
					e.printStackTrace();
				}
	 
				// Both comparisons are strict, so a message arriving exactly at the start or end
				// minute is still announced.
				if(currentDate.compareTo(dateStartTime) > 0				        		
				        		&&
				        		dateEndTime.compareTo(currentDate) > 0
				        		)      
				{
					// Inside the no-alert period: stay silent
				}
				else{					
					// Announce when handset-only mode is on and a handset is plugged, or when
					// handset-only mode is off; with handset-only on and nothing plugged, the
					// message stays silent.
					if(settingsSharedPreferences.GetIsOnlyHandsetOn() && settingsSharedPreferences.GetIsHandsetPlugged() )
					{													
						smsAnnouncer.CheckSpeakingCondition(context, address, sender, messageBody, settingsSharedPreferences, settings, smsAnnouncer);	
						
					}else if(!settingsSharedPreferences.GetIsOnlyHandsetOn())
					{								
						smsAnnouncer.CheckSpeakingCondition(context, address, sender, messageBody, settingsSharedPreferences, settings, smsAnnouncer);		
					}
					
				}
			}
			else
			{
				// Same handset rule as in the schedule branch, applied when no schedule is set.
				if(settingsSharedPreferences.GetIsOnlyHandsetOn() && settingsSharedPreferences.GetIsHandsetPlugged() ){
					smsAnnouncer.CheckSpeakingCondition(context, address, sender, messageBody, settingsSharedPreferences, settings, smsAnnouncer);
				}
				else if(!settingsSharedPreferences.GetIsOnlyHandsetOn())
				{					
					smsAnnouncer.CheckSpeakingCondition(context, address, sender, messageBody, settingsSharedPreferences, settings, smsAnnouncer);
				}
			}
		}
		
	}	
	
	
}
