/*
 * App-wide state shared between screens, receivers and the speech objects, plus two small helpers
 * for the window and the network.
 */
package net.valmetec.SpeakingSMSandCallAnnouncer.Utilites;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.ViewGroup;
import android.view.WindowManager;

import net.valmetec.SpeakingSMSandCallAnnouncer.callannouncer.CallTextToSpeech;

public class Common {

	/** Whether a newly loaded interstitial may be shown; see MainFeatureActivity. */
	public static boolean IsnewloginforAd = true;

	public static final String AppPackageName = "net.valmetec.SpeakingSMSandCallAnnouncer";
	public static final String ProAppPackageName = AppPackageName + "Pro";

	/** The free app shows a banner on its settings screens. */
	public static boolean isBannerAdShow = true;
	public static final String SCS_BannerId = "banner-ad-unit";

	/** The speech object that announces callers, shared by the call listener and the service. */
	public static CallTextToSpeech callTextToSpeech;
	public static boolean IsCallAnnouncerSettingsChanged = false;

	/**
	 * Ringer mode saved when a call starts ringing, restored when it ends; -1 when none is saved.
	 */
	public static int ringingMode = -1;
	public static boolean isCallAnnouncing = false;

	/** Set while charging, so the full-charge alert is spoken once charging ends at 100%. */
	public static boolean havetoSpeak = false;
	public static boolean isLowBatteryAnnouncing = false;
	/** Whether a charger or USB cable was plugged in at the last battery check. */
	public static boolean isCharging = false;

	/** The filter contacts help dialog is shown once per process. */
	public static boolean showDialog = true;

	public enum AnnouncerStatus {
		FullCharged, LowCharging, AcConnected, USBConnected
	}

	/**
	 * From KitKat on, makes the status bar translucent and keeps the screen's content below the
	 * action bar. Call it after setContentView.
	 */
	public static void applyKitKatTranslucency(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
			content.getChildAt(0).setFitsSystemWindows(true);
		}
	}

	/** True when the active network is connected. */
	public static boolean isNetworkOnline(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}
}
