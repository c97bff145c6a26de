/*
 * Performs one battery check: it reads the current battery broadcast, turns it into a percentage
 * and a charging state, and picks at most one announcement. The choice combines the live values
 * with the spoken flags kept in BatteryAnnouncerSharedPreferences and static flags in Common, so
 * each result depends on earlier checks. The chosen status, which may be empty, goes to
 * BatteryAnnouncer.CheckBatteryAlert. It is held back when the app is disabled, when the time
 * falls inside the no-alert window, or when handset-only mode is on with no handset plugged.
 */
package net.valmetec.SpeakingSMSandCallAnnouncer.BatteryAnnouncer;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.valmetec.SpeakingSMSandCallAnnouncer.Settings.Setting;
import net.valmetec.SpeakingSMSandCallAnnouncer.Settings.SettingsSharedPreferences;
import net.valmetec.SpeakingSMSandCallAnnouncer.Utilites.Common;

public class BatteryLevelReceiver {

	public BatteryLevelReceiver() {

	}

	public void CalculateBatteryLevel(Context context) {

		SettingsSharedPreferences settingsSharedPreferences = SettingsSharedPreferences
				.getInstance(context);
		if (settingsSharedPreferences.GetIsAppEnabled()) {

			String ChargingStatus = "";
			Setting settings = new Setting();
			BatteryAnnouncer batteryAnnouncer = new BatteryAnnouncer();
			BatteryAnnouncerSharedPreferences batteryAnnouncerSharedPreferences = BatteryAnnouncerSharedPreferences
					.getInstance(context);

			IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
			// A null receiver makes registerReceiver return the last sticky ACTION_BATTERY_CHANGED
			// intent without registering anything, so this is a one-time read.
			Intent batteryStatus = context.registerReceiver(null, ifilter);

			// Are we charging / charged?
			int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS,
					-1);

			int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL,
					-1);
			int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE,
					-1);

			// Percentage only when level and scale are valid, otherwise -1
			if (level >= 0 && scale > 0) {
				// Integer percentage, truncated: level 57 on scale 60 gives 5700 / 60 = 95.
				level = (level * 100) / scale;
			} else {
				// -1 marks an unreadable level and never equals 100.
				level = -1;
			}
			boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING;
			boolean isFullCharged = status == BatteryManager.BATTERY_STATUS_FULL;
			// The stored threshold string, for example "15", becomes 15.
			int lowBatteryLevel = Integer
					.parseInt(batteryAnnouncerSharedPreferences
							.GetBatteryLowBatteryPercent());

			if (isCharging) {
				Common.havetoSpeak = true;
			}
			// Off the charger the full alert is first marked as spoken, so at 100% on battery no
			// full alert is chosen unless the next block re-arms it.
			if (!isCharging) {
				batteryAnnouncerSharedPreferences.SetIsFullBatterySpoken(true);
			}

			// Re-arms the full alert when charging has ended at full. For example, status CHARGING
			// on one check raises havetoSpeak; status FULL on a later check clears the spoken flag
			// and havetoSpeak, so FullCharged is chosen below.
			if (Common.havetoSpeak && (isFullCharged || level == 100)
					&& !isCharging) {
				batteryAnnouncerSharedPreferences.SetIsFullBatterySpoken(false);
				Common.havetoSpeak = false;
			}

			// Re-arms the low alert once the battery has been on a charger or USB since it was spoken;
			// checked before the choice below, so that an alert chosen now is not re-armed at once.
			if (batteryAnnouncerSharedPreferences.GetIsLowBatterySpoken()
					&& !isCharging
					&& (batteryAnnouncerSharedPreferences
							.GetBatteryConnectionStatus().equals(
									Common.AnnouncerStatus.AcConnected.toString()) || batteryAnnouncerSharedPreferences
							.GetBatteryConnectionStatus().equals(
									Common.AnnouncerStatus.USBConnected.toString())))

			{
				batteryAnnouncerSharedPreferences.SetIsLowBatterySpoken(false);
			}

			// BATTERY_STATUS_CHARGING is for is charging;
			// BATTERY_STATUS_FULL is for fully charged, otherwise charging.
			if ((isFullCharged || level == 100)
					&& !batteryAnnouncerSharedPreferences.GetIsFullBatterySpoken()) {
				ChargingStatus = Common.AnnouncerStatus.FullCharged.toString();
				batteryAnnouncerSharedPreferences.SetIsFullBatterySpoken(true);
			} else if (lowBatteryLevel >= level
					&& !batteryAnnouncerSharedPreferences
							.GetIsLowBatterySpoken()
					&& !Common.isLowBatteryAnnouncing) {

				ChargingStatus = Common.AnnouncerStatus.LowCharging.toString();
				Common.isLowBatteryAnnouncing = true;
				batteryAnnouncerSharedPreferences.SetIsLowBatterySpoken(true);
			}

			// With no full or low alert due, a change of plug since the last check is handed on:
			// USB or charger when plugged in; when unplugged, USB if the stored status of the last
			// connection says so, otherwise charger.
			int plugged = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
			if (ChargingStatus.equals("") && (plugged != 0) != Common.isCharging) {
				// Common.isCharging changes only when no full or low alert was chosen, so a plug
				// change seen during such a check is reported on a later check.
				Common.isCharging = plugged != 0;
				if (plugged == BatteryManager.BATTERY_PLUGGED_USB || (plugged == 0
						&& batteryAnnouncerSharedPreferences.GetBatteryConnectionStatus().equals(
								Common.AnnouncerStatus.USBConnected.toString()))) {
					ChargingStatus = Common.AnnouncerStatus.USBConnected.toString();
				} else {
					ChargingStatus = Common.AnnouncerStatus.AcConnected.toString();
				}
			}

			// Off the charger below 100%, the full-spoken flag is cleared so that a later charge
			// ending at full can announce again. At exactly 100% the else branch keeps it set.
			if (batteryAnnouncerSharedPreferences.GetIsFullBatterySpoken()
					&& level < 100 && !isCharging) {
				batteryAnnouncerSharedPreferences.SetIsFullBatterySpoken(false);
			} else if (batteryAnnouncerSharedPreferences.GetIsFullBatterySpoken()
					&& level == 100 && !isCharging) {
				
				batteryAnnouncerSharedPreferences.SetIsFullBatterySpoken(true);
			}

			if (settingsSharedPreferences.GetIsNoAlertSchedule()) {
				// No-alert schedule is on
				String CurrentTime = settings.Gettime();
				Date dateStartTime = null;
				Date dateEndTime = null;
				Date currentDate = null;
				// All three values are parsed as HH:mm only, so they land on the same day and
				// compare by time of day.
				SimpleDateFormat format = new SimpleDateFormat("HH:mm");

				try {
					dateStartTime = format.parse(settingsSharedPreferences
							.GetNoAlertStartTime());
					dateEndTime = format.parse(settingsSharedPreferences
							.GetNoAlertEndTime());
					currentDate = format.parse(CurrentTime);

					// No-alert period crosses midnight
					if (dateStartTime.compareTo(dateEndTime) > 0) {
						if (currentDate.compareTo(dateEndTime) > 0) {
							// End date starts tomorrow
							long difference = 86400000;
							dateEndTime.setTime(dateEndTime.getTime() + difference);
						}

						else if (dateStartTime.compareTo(currentDate) > 0) {
							// Start date starts yesterday
							long difference = 86400000;
							dateStartTime.setTime(dateStartTime.getTime() - difference);
						}
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}

				// Both comparisons are strict, so exactly at the start or end minute counts as
				// outside the window and alerts go through.
				if (currentDate.compareTo(dateStartTime) > 0 && dateEndTime.compareTo(currentDate) > 0) {
					// It is no-alert time
				} else {

					// In handset-only mode the alert goes through only when a handset is reported
					// plugged. With the mode off it always goes through.
					if (settingsSharedPreferences.GetIsOnlyHandsetOn()
							&& settingsSharedPreferences
									.GetIsHandsetPlugged()) {
						batteryAnnouncer.CheckBatteryAlert(context,
								settingsSharedPreferences, ChargingStatus,
								isCharging);
					} else if (!settingsSharedPreferences
							.GetIsOnlyHandsetOn()) {
						batteryAnnouncer.CheckBatteryAlert(context,
								settingsSharedPreferences, ChargingStatus,
								isCharging);
					}

				}

			} else {
				// No-alert schedule is off
				if (settingsSharedPreferences.GetIsOnlyHandsetOn()
						&& settingsSharedPreferences.GetIsHandsetPlugged()) {
					batteryAnnouncer.CheckBatteryAlert(context,
							settingsSharedPreferences, ChargingStatus,
							isCharging);
				} else if (!settingsSharedPreferences.GetIsOnlyHandsetOn()) {

					batteryAnnouncer.CheckBatteryAlert(context,
							settingsSharedPreferences, ChargingStatus,
							isCharging);
				}
			}

		}

	}

}
