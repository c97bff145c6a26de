/*
 * Keeps one first-login flag in a private preferences file behind a lazily made single instance.
 * getInstance must run before either accessor, because it sets the static preferences handle that
 * both of them read.
 */
package net.valmetec.SpeakingSMSandCallAnnouncer.Settings;

import android.content.Context;
import android.content.SharedPreferences;

public class FirstLoginSharedPreferences {

    private static String _fileName = "FirstLogin";

    private static FirstLoginSharedPreferences instance = null;

    private FirstLoginSharedPreferences() {
        // Exists only to defeat instantiation.
    }

    static SharedPreferences sharedPreferences;

    public static FirstLoginSharedPreferences getInstance(Context context) {

        if (instance == null) {
            instance = new FirstLoginSharedPreferences();
        }
        // The handle is rebound on every call, so it follows the context passed most recently.
        sharedPreferences = context.getSharedPreferences(
                _fileName, Context.MODE_PRIVATE);

        return instance;
    }

    private String _isFirstLogin = "IsFirstLogin";

    public void  SetIsFirstLogin(Boolean IsFirstLogin){
       SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putBoolean(_isFirstLogin, IsFirstLogin);
        // commit writes the change synchronously before returning.
        prefsEditor.commit();
    }

    public boolean  GetIsFirstLogin(){
        // Reads true until a value has been stored.
        return sharedPreferences.getBoolean(_isFirstLogin, true);
    }
}
