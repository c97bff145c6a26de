/*
 * When created, the service starts a timer running a battery task, registers a headset-plug
 * receiver, and fetches the shared speech instance and call-announcer settings. It reloads those
 * settings only when a shared flag marks them changed. Destroying it cancels the timer and
 * unregisters the receiver, so both last exactly as long as the service.
 */
package net.valmetec.SpeakingSMSandCallAnnouncer.callannouncer;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import java.util.Timer;

import net.valmetec.SpeakingSMSandCallAnnouncer.BatteryAnnouncer.BatteryChargingTimerTask;
import net.valmetec.SpeakingSMSandCallAnnouncer.Settings.HeadsetConnectedBroadcastReciever;
import net.valmetec.SpeakingSMSandCallAnnouncer.Utilites.Common;

/**
 * PhoneCallVariable IntializingService.java
 * Purpose : Getting battery change state and setting before Announcing SMS and Call.
 *          
 */
public class PhoneCallVariableIntializingService extends Service{

	BatteryChargingTimerTask batteryChargingTimerTask;
	Timer timer;
	HeadsetConnectedBroadcastReciever receiver;
	@Override
    public void onCreate() {
		// Runs the battery task at once and then every 60 seconds, from creation until the service
		// is destroyed.
		timer = new Timer();
		batteryChargingTimerTask = new BatteryChargingTimerTask();
		batteryChargingTimerTask.context = getApplicationContext();
		timer.scheduleAtFixedRate(batteryChargingTimerTask, 0, 60 * 1000);
		IntentFilter receiverFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
		receiver = new HeadsetConnectedBroadcastReciever();
		registerReceiver(receiver, receiverFilter);
        try {
			Common.callTextToSpeech = CallTextToSpeech.getInstance(getApplicationContext());
			CallAnnouncerSettingsSharedPreferences.getInstance(getApplicationContext());
			// The flag is cleared before reloading, so later creations skip the reload until the
			// settings change again.
			if(Common.IsCallAnnouncerSettingsChanged)
			{
				Common.IsCallAnnouncerSettingsChanged = false;
				CallAnnouncerSettingsSharedPreferences.setSharedPreferences(getApplicationContext());
			}
		} catch (Exception e) {
		}
        super.onCreate();
    }

	@Override
	public void onDestroy() {
		timer.cancel();
		// This pairs with the registration in onCreate.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	 @Override
		public IBinder onBind(Intent intent) {
			return null;
		}

}
