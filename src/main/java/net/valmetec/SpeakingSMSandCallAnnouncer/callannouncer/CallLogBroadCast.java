package net.valmetec.SpeakingSMSandCallAnnouncer.callannouncer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import net.valmetec.SpeakingSMSandCallAnnouncer.R;

/**
 * Receives phone call broadcasts, records the call number and type, and
 * registers a listener for call state changes.
 */
public class CallLogBroadCast extends BroadcastReceiver {
    /**
     * Receives call broadcasts, stores the number and call type in PhoneCallListener statics, and
     * registers that listener for call state changes.
     */
    private static final String TAG = "Phone call";
    public static Context context = null;
    public static String callState = "";
    public String phoneNumber = "";

    TelephonyManager telephonyManager;//Declare TelephonyManager Object

    PhoneCallListener phoneCallListener = new PhoneCallListener();

    @Override
    public void onReceive(Context con, Intent intent) {

        // Reset first so a broadcast with neither number extra leaves no type from the previous
        // call.
        PhoneCallListener.CallType = "";

        // A null receiver context keeps the last stored static context.
        if (con != null) {
            context = con;
        }
        callState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);// Get telephoney state
        //Initialize bundle to get extra information from intent
        Bundle bundle = intent.getExtras();
        //Initialize telephoney manager
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // An incoming number takes precedence; only without it is an outgoing number checked.
        if (bundle.getString(TelephonyManager.EXTRA_INCOMING_NUMBER) != null) {
            //Get Phone number
            phoneNumber = bundle.getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
            PhoneCallListener.CallType = context.getString(R.string.call_type_incoming);
        } else if (intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER) != null) {
            phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);//Phone Number
            PhoneCallListener.CallType = context.getString(R.string.call_type_outgoing);
        }
        // This uses reference comparison against a literal, while CallType comes from a string
        // resource.
        if (phoneNumber == null && PhoneCallListener.CallType != "Incoming") {
            return;
        }

        PhoneCallListener.CallNumber = phoneNumber;

        // Register listener for only phone state
        telephonyManager.listen(phoneCallListener,
                PhoneStateListener.LISTEN_CALL_STATE);


    }

}
