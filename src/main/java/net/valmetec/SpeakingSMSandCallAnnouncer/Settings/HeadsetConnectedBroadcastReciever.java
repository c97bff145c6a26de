package net.valmetec.SpeakingSMSandCallAnnouncer.Settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by PhoneCallVariableIntializingService for HEADSET_PLUG; stores whether a headset is
 * plugged in, which the handset-only rule reads before every announcement.
 */
public class HeadsetConnectedBroadcastReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The "state" extra is 1 when plugged in and 0 when unplugged.
        SettingsSharedPreferences settingsSharedPreferences = SettingsSharedPreferences.getInstance(context);
        settingsSharedPreferences.SetIsHandsetPlugged(intent.getIntExtra("state", 0) == 1);
    }
}
