/*
 * Lazy singleton around a private SharedPreferences file that holds one "don't show dialog" flag,
 * read as false when it was never set. getInstance binds the file once, using the first context it
 * is given. setSharedPreferences always creates a new instance and binds the file again.
 */
package net.valmetec.SpeakingSMSandCallAnnouncer.FilterContacts;

import android.content.Context;
import android.content.SharedPreferences;

public class FilterContactsSharedPreference {
    private FilterContactsSharedPreference(){}
    private static String _fileName = "FilterContactsSettings";
    private static FilterContactsSharedPreference instance = null;

    private String _IsDontShowDialog = "DontShowDialog";

    static SharedPreferences sharedPreferences;
    public static FilterContactsSharedPreference getInstance(Context context){
        if (instance == null ){
            instance = new FilterContactsSharedPreference();
            sharedPreferences = context.getSharedPreferences(_fileName,
                    Context.MODE_PRIVATE);
        }
        return instance;
    }

    public static FilterContactsSharedPreference setSharedPreferences(Context context){
        instance = new FilterContactsSharedPreference();
        sharedPreferences = context.getSharedPreferences(_fileName,
                Context.MODE_PRIVATE);
        return instance;
    }

    public void SetIsDontShowDailog(Boolean IsDontShowDialog){
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putBoolean(_IsDontShowDialog, IsDontShowDialog);
        // commit writes to storage synchronously before returning.
        prefsEditor.commit();
    }

    public boolean GetIsDontShowDialog(){
        return sharedPreferences.getBoolean(_IsDontShowDialog, false);
    }

}
