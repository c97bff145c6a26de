/*
 * Runs one battery check through a new BatteryLevelReceiver each time the timer fires, and skips
 * the check while context is null.
 */
package net.valmetec.SpeakingSMSandCallAnnouncer.BatteryAnnouncer;

import android.content.Context;

import java.util.TimerTask;

public class BatteryChargingTimerTask extends TimerTask {
	public Context context;

	@Override
	public void run() {
		BatteryLevelReceiver batteryLevelReceiver = new BatteryLevelReceiver();
		if (context != null)
			batteryLevelReceiver.CalculateBatteryLevel(context);
	}

}
