package net.valmetec.SpeakingSMSandCallAnnouncer.callannouncer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 *
 * This class calls when device Reboot complete
 *
 */
public class BootCompletedBroadCastReciever extends BroadcastReceiver{
    /**
     * Runs after boot so the call-detection service is running again without the user opening the
     * app.
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
        /**
         *
		 * when phone reboot complete then we call service class that can be
		 * detect call
         */
        Intent startServiceIntent = new Intent(context, PhoneCallVariableIntializingService.class);
        context.startService(startServiceIntent);
    }


}
