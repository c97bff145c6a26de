/*
 * Turns an incoming phone number into the name to announce. getContactName queries the contacts
 * provider for the display name, id, structured name parts and nickname, and builds first-last and
 * last-first forms in instance fields. It then compares them with the row held by ContactInfoDAL
 * and calls SenderByNameType to pick the form chosen in SettingsSharedPreferences.
 * SenderByNameType reads the settings handle and name fields that getContactName sets, so that
 * call must come first on the same object. The rest builds dialogs for sharing, the pro upgrade,
 * quiet hours and the disabled state, swaps the default typeface, formats the current time and
 * assembles the feature tile list from each announcer's flags.
 */
package net.valmetec.SpeakingSMSandCallAnnouncer.Settings;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import net.valmetec.SpeakingSMSandCallAnnouncer.BatteryAnnouncer.BatteryAnnouncerSharedPreferences;
import net.valmetec.SpeakingSMSandCallAnnouncer.MainfeatureEnt;
import net.valmetec.SpeakingSMSandCallAnnouncer.R;
import net.valmetec.SpeakingSMSandCallAnnouncer.SMSAnnoucner.SMSAnnouncerSettingsSharedPreferences;
import net.valmetec.SpeakingSMSandCallAnnouncer.Utilites.Common;
import net.valmetec.SpeakingSMSandCallAnnouncer.callannouncer.CallAnnouncerSettingsSharedPreferences;
import net.valmetec.SpeakingSMSandCallAnnouncer.db.dal.ContactInfoDAL;
import net.valmetec.SpeakingSMSandCallAnnouncer.entities.AddContactEnt;

/**
 * Helpers for contact-name lookup, sharing dialogs, the quiet-hours picker and the main feature
 * icon list. Name fields are instance state that each getContactName call resets and fills.
 */
public class Setting {

    /**
     * Asset path that setDefaultFont loads as the replacement default typeface.
     */
    public final String Ebrima = "ebrima.ttf";

    String nicknameName = "";
    String firstname = "";
    String lastname = "";
    String phoneticname = "";
    /**
     * Combined name forms built by getContactName, from which SenderByNameType chooses.
     */
    String firstName_LastName = "";
    String lastName_firstName = "";
    String sender = "";
    String Condition;
    /**
     * Number from the stored row with spaces removed, compared against the looked-up number.
     */
    String Contact_No = "";
    boolean noGivenName;
    /**
     * Opened and closed around each query inside getContactName rather than held open between
     * calls.
     */
    ContactInfoDAL contactInfoDAL;

    /**
     * Markers written into Condition: NotNull when the stored row matches by name or number,
     * NullValue when the raw number becomes the sender.
     */
    private final String NullValue = "NullValue";
    private final String NotNull = "NotNull";

    /**
     * Set by getContactName and read by SenderByNameType.
     */
    SettingsSharedPreferences settingsSharedPreferences;

    /**
     * Filled by getContactName and exposed through Get_id, Get_name and Get_number.
     */
    String contactId = "";
    String contactName = "";
    String phoneNumber = "";

    private void Set_id(String id) {
        this.contactId = id;
    }

    public String Get_id() {
        return this.contactId;
    }

    private void Set_number(String number) {
        this.phoneNumber = number;
    }

    public String Get_number() {
        return this.phoneNumber;
    }

    private void Set_Name(String name) {
        // A null name throws here rather than being stored.
        this.contactName = name.isEmpty() ? "" : name;
    }

    public String Get_name() {
        return this.contactName;
    }

    /**
     * Resolves a phone number to the name to announce, in the format chosen in settings. Returns
     * sender, which stays "" when no contact matches.
     */
    public String getContactName(String phoneNumber, Context context) {
        // Must run before SenderByNameType(), which reads this field.
        settingsSharedPreferences = SettingsSharedPreferences.getInstance(context);
        // Each lookup starts from the fields' first values, so nothing of an earlier caller
        // carries over when the same object looks up another number.
        contactId = "";
        contactName = "";
        sender = "";
        nicknameName = "";
        firstname = "";
        lastname = "";
        phoneticname = "";
        noGivenName = false;

        ContentResolver cr = context.getContentResolver();
        // PhoneLookup matches the number against stored numbers in their various formats; encoding
        // keeps characters such as '#' or '+' from being read as URI syntax.
        final Uri Contact_Uri = Uri.withAppendedPath(
                ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(phoneNumber));
        final String[] projection = {
                ContactsContract.PhoneLookup.DISPLAY_NAME,
                ContactsContract.PhoneLookup._ID};

        // Only the display name and id are fetched here; the name parts come from the Data table
        // once the id is known.
        Cursor Contact_Cur = cr.query(Contact_Uri, projection, null, null, null);

        if (Contact_Cur != null) {
            // When several contacts match, the last row's name and id are kept.
            while (Contact_Cur.moveToNext()) {
                contactName = Contact_Cur
                        .getString(Contact_Cur
                                .getColumnIndexOrThrow(ContactsContract.PhoneLookup.DISPLAY_NAME));
                contactId = Contact_Cur
                        .getString(Contact_Cur
                                .getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
            }
            Contact_Cur.close();
        }

        // Without a matching contact, contactName keeps its reset value and no name is stored.
        if (!contactId.isEmpty()) {
            Set_Name(contactName);
        }
        // The number and id are recorded even when nothing matched, so the getters reflect the
        // latest lookup either way.
        Set_number(phoneNumber);
        Set_id(contactId);

        if (!contactId.isEmpty()) {

            String MimeTypes = ContactsContract.Data.MIMETYPE
                    + " = ? AND " + ContactsContract.Data.CONTACT_ID + " = ?";
            // Selects this contact's StructuredName rows, ordered by given name; the loop below
            // keeps the values from the last row.
            String[] mimeTypeArgs = new String[]{ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, contactId,};
            Cursor nameCur = context.getContentResolver().query(
                    ContactsContract.Data.CONTENT_URI, null, MimeTypes,
                    mimeTypeArgs,
                    ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME);

            String Where = ContactsContract.Data.CONTACT_ID
                    + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
            String[] WhereParameters = new String[]{String.valueOf(contactId), ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE,};
            // Selects this contact's Nickname rows from the same Data table.
            Cursor nicknameCur = context.getContentResolver().query(
                    ContactsContract.Data.CONTENT_URI, null, Where, WhereParameters,
                    null);

            // Only the last nickname row is kept; with none, nicknameName stays empty.
            while (nicknameCur.moveToNext()) {
                nicknameName = nicknameCur.getString(nicknameCur.getColumnIndex(ContactsContract.CommonDataKinds.Nickname.NAME));
            }
            nicknameCur.close();

            // Any of the three columns may come back null; the checks below fill in or replace
            // those values.
            while (nameCur.moveToNext()) {
                firstname = nameCur
                        .getString(nameCur
                                .getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));

                // The phonetic name is read by its literal column name.
                phoneticname = nameCur
                        .getString(nameCur
                                .getColumnIndex("phonetic_name"));

                lastname = nameCur
                        .getString(nameCur
                                .getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME));
            }
            nameCur.close();

            // A null given name falls back to the display name; noGivenName then makes the
            // last-first form use the last name alone.
            if (firstname == null) {
                noGivenName = true;
                firstname = contactName;
            }

            // Normalized to an empty string so the stored-row comparison and the phonetic fallback
            // in SenderByNameType work on a string.
            if (phoneticname == null) {
                phoneticname = "";
            }

            // Example: given "Ann" and family "Lee" gives "Ann Lee"; a null family name gives
            // "Ann"; an empty given name with family "Lee" gives the display name.
            if (lastname == null || lastname.isEmpty()) {
                firstName_LastName = firstname;
            } else if (firstname == null || firstname.isEmpty()) {
                firstName_LastName = contactName;
            } else {
                firstName_LastName = firstname + " " + lastname;
            }

            // From here on lastname is not null, so the last-first concatenation below never
            // produces the text "null".
            if (lastname == null) {
                lastname = "";
            }

            // These assignments are always overwritten by the noGivenName branch just below.
            if (firstname == null || firstname.isEmpty()) {
                lastName_firstName = contactName;
            } else if (lastname == null || lastname.isEmpty()) {
                lastName_firstName = firstname;
            }

            // Example: given "Ann" and family "Lee" gives "Lee Ann"; with no given name and no
            // family name the result is empty.
            if (noGivenName) {
                lastName_firstName = lastname;
            } else {
                lastName_firstName = lastname + " " + firstname;
            }
            // The whole table is read only to learn whether it holds any rows; when it is empty,
            // the name format is applied straight to the device data.
            ArrayList<AddContactEnt> phonecontactlist = new ArrayList<AddContactEnt>();
            contactInfoDAL = new ContactInfoDAL(context);
            contactInfoDAL.open();
            phonecontactlist = contactInfoDAL.getAllInfo();
            contactInfoDAL.close();
            if (phonecontactlist.size() == 0) {
                SenderByNameType();
            } else if (phonecontactlist.size() > 0) {
                AddContactEnt ContactInfo = new AddContactEnt();
                contactInfoDAL.open();
                ContactInfo = contactInfoDAL.getSpecificItemInfo(contactId);
                contactInfoDAL.close();

                String DisplayName = ContactInfo.get_Name();
                String PhoneNo = ContactInfo.get_Number();
                String FirstName_Lastname = ContactInfo.get_FirstName_LastName();
                String FirstName = ContactInfo.get_FirstName();
                String Lastname_Firstname = ContactInfo.get_LastName_FirstName();
                String PhoneticName = ContactInfo.get_PhoneticName();
                String Nick_Name = ContactInfo.get_NickName();

                // Spaces are stripped so that a stored "555 1234" compares equal to an incoming
                // "5551234".
                if (PhoneNo != null) {
                    Contact_No = PhoneNo.replace(" ", "");
                }

                // The stored row counts as this contact when either the display name or the
                // space-free number matches, and Condition becomes NotNull.
                if (DisplayName != null || PhoneNo != null) {
                    if (contactName.equals(DisplayName) || Contact_No.equals(phoneNumber)) {
                        Condition = NotNull;
                    }
                }
                if (Condition == NotNull) {
                    // When every stored part equals the fresh device values, the table is left
                    // alone. Any difference rewrites the row first. Both paths then pick the
                    // sender from the device values.
                    if (contactName.equals(DisplayName) && Contact_No.equals(phoneNumber)
                            && FirstName_Lastname.equals(firstName_LastName)
                            && FirstName.equals(firstname)
                            && Lastname_Firstname.equals(lastName_firstName)
                            && Nick_Name.equals(nicknameName)
                            && PhoneticName.equals(phoneticname)
                            ) {
                        SenderByNameType();
                    } else {
                        contactInfoDAL.open();
                        // The update receives the id, name, number, given name, nickname and
                        // phonetic name; the combined forms are not among its arguments.
                        contactInfoDAL.updateAllItem(contactId, contactName, phoneNumber, firstname, nicknameName, phoneticname);
                        contactInfoDAL.close();
                        SenderByNameType();
                    }
                } else if (Condition != NotNull) {
                    // On this path the incoming number itself becomes the sender, and
                    // SenderByNameType is not called.
                    if (contactName != DisplayName || phoneNumber != PhoneNo) {
                        Condition = NullValue;
                        sender = phoneNumber;
                    }
                }

            }
        }

        return sender;
    }

    /**
     * Maps the stored name-type label to one of the fields built by getContactName. The labels
     * must match exactly, and an unmatched label leaves sender unchanged. Both "Display
     * name(default)" and "First name + Last name" yield the first-last form.
     */
    public String SenderByNameType() {
        String CheckName = settingsSharedPreferences.GetSelectNameType();

        if (CheckName.equals("Display name(default)")) {
            sender = firstName_LastName;

        } else if (CheckName.equals("First name + Last name")) {
            sender = firstName_LastName;
        } else if (CheckName.equals("First name")) {
            sender = firstname;
        } else if (CheckName.equals("Nickname")) {
            // An empty nickname falls back to the display name, and that value is kept in the
            // field until the next lookup.
            if (nicknameName.isEmpty()) {
                nicknameName = contactName;
            }
            sender = nicknameName;
        } else if (CheckName.equals("Phonetic Name")) {
            // A null or empty phonetic name falls back to the display name, which then stays in
            // the field.
            if (phoneticname == null || phoneticname.isEmpty()) {
                phoneticname = contactName;
            }
            sender = phoneticname;
        } else if (CheckName.equals("Last name + First name")) {
            sender = lastName_firstName;
        }
        return sender;
    }

    /**
     * Shows a share dialog: each of the four icons dismisses it and hands a prepared message to
     * another app, and cancel only dismisses.
     */
    public void TellaFriendDialog(final Context con) {
        // custom dialog
        final Dialog dialog = new Dialog(con, R.style.FullHeightDialog);
        dialog.setContentView(R.layout.tell_a_friend_dialog);
        dialog.setCancelable(true);


        ImageView email = (ImageView) dialog.findViewById(R.id.ivemail);
        ImageView facebook = (ImageView) dialog.findViewById(R.id.ivfacebook);
        ImageView twitter = (ImageView) dialog.findViewById(R.id.ivtwitter);
        ImageView google = (ImageView) dialog.findViewById(R.id.ivgoogle);
        email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // ACTION_SEND wrapped in a chooser lets the user pick any app that takes plain
                // text; if none can handle it, the exception is swallowed and nothing opens.
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
                i.putExtra(Intent.EXTRA_SUBJECT, "Download this wonderful call and SMS announcing app");
                i.putExtra(Intent.EXTRA_TEXT, "Hey, I am using this wonderful app that announces the callers name and reads out your SMS messages for you. \n\nDownload Speaking SMS & Call Announcer and see for yourself how amazing this app is." + "Download Speaking SMS & Call Announcer by clicking here: http://goo.gl/Vd6liO");
                try {
                    // start the Chooser
                    con.startActivity(Intent.createChooser(i, "Tell A Friend via email..."));
                } catch (ActivityNotFoundException ex) {
                }

            }
        });
        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // This link intent and the two below are started without a catch, so a device with
                // no app for the link throws ActivityNotFoundException here.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/sharer/sharer.php?u=https://play.google.com/store/apps/details?id=" + Common.AppPackageName));
                con.startActivity(intent);
            }
        });
        twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text=Check out this great Speaking SMS and Call Announcer app, it announces the callers name and reads your SMS for you. http://goo.gl/Vd6liO"));
                con.startActivity(intent);
            }
        });
        google.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://plus.google.com/share?url=https://play.google.com/store/apps/details?id=" + Common.AppPackageName));
                con.startActivity(intent);
            }
        });

        ImageButton Cancel = (ImageButton) dialog.findViewById(R.id.btnDialogCancel);
        // if button is clicked, close the custom dialog
        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Replaces the static Typeface.DEFAULT by reflection, so views using the default face draw
     * with the bundled font. Any failure, including a missing asset, is swallowed and the system
     * font stays.
     */
    public void setDefaultFont(Context context) {

        try {
            Typeface ebrimaFont = Typeface.createFromAsset(context.getAssets(), Ebrima);

            Field DEFAULT = Typeface.class.getDeclaredField("DEFAULT");
            DEFAULT.setAccessible(true);
            DEFAULT.set(null, ebrimaFont);

        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        } catch (Throwable e) {
        }
    }

    public void StartAnimation(ImageView iv, Context context) {
        Animation animation = AnimationUtils.loadAnimation(context, R.drawable.circle_animation);
        // startAnimation replaces any animation already running on the view with the freshly
        // loaded one.
        iv.startAnimation(animation);

    }

    public void SMSandCallAnnouncerProAd(final Context con) {

        final Dialog dialog = new Dialog(con, R.style.FullHeightDialog);
        dialog.setContentView(R.layout.get_pro_add);
        dialog.setCancelable(true);

        // Widens the dialog to the screen width, while the height follows its content; this runs
        // after setContentView.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        LinearLayout Buy = (LinearLayout) dialog.findViewById(R.id.lyGetPro);

        Buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // A market URI opens the store app; with no store installed, startActivity throws.
                con.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Common.ProAppPackageName)));
            }
        });

        dialog.show();
    }

    /**
     * Edits the quiet-hours window. The pickers start from the saved times, and OK saves both
     * times, turns the schedule on and swaps the checkbox drawable; cancel changes nothing.
     */
    public void NoAlertSechudleDialog(final Context con, final CheckBox cb_alert_schedule) {

        final Dialog dialog = new Dialog(con, R.style.FullHeightDialog);
        dialog.setContentView(R.layout.noalertscheuledialog);
        dialog.setCancelable(true);

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout btnOk;
        LinearLayout btnCancel;
        final TimePicker tpStartTime;
        final TimePicker tpEndTime;



        tpStartTime = (TimePicker) dialog.findViewById(R.id.tpStartTime);
        tpEndTime = (TimePicker) dialog.findViewById(R.id.tpEndTime);
        final SettingsSharedPreferences settingsSharedPreferences = SettingsSharedPreferences.getInstance(con);


        tpEndTime.setIs24HourView(true);
        tpStartTime.setIs24HourView(true);
        // Saved times are split on ':' and parsed as hour then minute, so a stored value in
        // another form throws here.
        if (settingsSharedPreferences.GetNoAlertStartTime() != "") {
            String[] arrStartTime = settingsSharedPreferences.GetNoAlertStartTime().split(":");
            tpStartTime.setCurrentHour(Integer.parseInt(arrStartTime[0]));
            tpStartTime.setCurrentMinute(Integer.parseInt(arrStartTime[1]));
        }
        if (settingsSharedPreferences.GetNoAlertEndTime() != "") {
            String[] arrEndTime = settingsSharedPreferences.GetNoAlertEndTime().toString().split(":");
            tpEndTime.setCurrentHour(Integer.parseInt(arrEndTime[0]));
            tpEndTime.setCurrentMinute(Integer.parseInt(arrEndTime[1]));

        }

        btnOk = (LinearLayout) dialog.findViewById(R.id.lyOk);

        btnCancel = (LinearLayout) dialog.findViewById(R.id.lyCancel);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Times are saved without zero padding, so 7:05 becomes "7:5"; the parse above
                // reads that back as hour 7 and minute 5.
                String startTime = tpStartTime.getCurrentHour().toString() + ":" + tpStartTime.getCurrentMinute().toString();
                String EndTime = tpEndTime.getCurrentHour().toString() + ":" + tpEndTime.getCurrentMinute().toString();

                settingsSharedPreferences.SetIsNoAlertSchedule(true);
                // Only the checkbox drawable changes; its checked state is left as it was.
                cb_alert_schedule.setButtonDrawable(R.drawable.check_box_click);
                settingsSharedPreferences.SetNoAlertStartTime(startTime);
                settingsSharedPreferences.SetNoAlertEndTime(EndTime);

                dialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();


    }

    public void AppDisableDialog(final Context con) {

        final Dialog dialog = new Dialog(con, R.style.FullHeightDialog);
        dialog.setContentView(R.layout.appdisable_dialog);
        dialog.setCancelable(true);

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        CallAnnouncerSettingsSharedPreferences.getInstance(con);
        LinearLayout btnOk;

        btnOk = (LinearLayout) dialog.findViewById(R.id.lyOk);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Reuses the disabled-app layout but replaces its message, and keeps the dialog's default
     * width because no setLayout call is made.
     */
    public void DisabledAppStartupDialog(final Context con) {

        final Dialog dialog = new Dialog(con, R.style.FullHeightDialog);
        dialog.setContentView(R.layout.appdisable_dialog);
        dialog.setCancelable(true);


        LinearLayout btnOk;

        btnOk = (LinearLayout) dialog.findViewById(R.id.lyOk);
        TextView txt = (TextView) dialog.findViewById(R.id.txtDeactivated);
        txt.setText("Application deactive,Speaking SMS & Call Announcer will no longer work.");

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Returns the current local time as zero-padded 24-hour "HH:mm", e.g. "07:05", unlike the
     * unpadded form NoAlertSechudleDialog stores.
     */
    public String Gettime() {
        DateFormat df = new SimpleDateFormat("HH:mm");
        Calendar calobj = Calendar.getInstance();
        String time = df.format(calobj.getTime());
        return time;
    }

    /**
     * Builds eight tiles in a fixed order. Call, SMS and battery use the active icon only when
     * their own speak flag and the app-wide enabled flag are both set. TTS and filter depend on
     * the app flag alone, and the last three never change.
     */
    public ArrayList<MainfeatureEnt> MainFeatureIcons(Context con) {
        CallAnnouncerSettingsSharedPreferences callAnnouncerSettingsSharedPreferences = CallAnnouncerSettingsSharedPreferences.getInstance(con);
        BatteryAnnouncerSharedPreferences batteryAnnouncerSharedPreferences = BatteryAnnouncerSharedPreferences.getInstance(con);
        SMSAnnouncerSettingsSharedPreferences smsAnnouncerSettingsSharedPreferences = SMSAnnouncerSettingsSharedPreferences.getInstance(con);
        SettingsSharedPreferences settingsSharedPreferences = SettingsSharedPreferences.getInstance(con);

        ArrayList<MainfeatureEnt> mainfeatureEntList = new ArrayList<MainfeatureEnt>();
        MainfeatureEnt mainfeatureEnt = new MainfeatureEnt();
        mainfeatureEnt.set_appCircleIconId(R.drawable.circle1);
        if (callAnnouncerSettingsSharedPreferences.GetIsSpeakAlert() && settingsSharedPreferences.GetIsAppEnabled()) {
            mainfeatureEnt.set_appIconId(R.drawable.call_announcer);
        } else {
            mainfeatureEnt.set_appIconId(R.drawable.call_announcer_deactivate);
        }
        mainfeatureEnt.set_appName(con.getResources().getString(R.string.lbl_call_announcer));
        mainfeatureEntList.add(mainfeatureEnt);

        // A new object is made for each tile, because the list holds references and reusing one
        // object would make every entry show the last tile's values.
        mainfeatureEnt = new MainfeatureEnt();
        mainfeatureEnt.set_appCircleIconId(R.drawable.circle);
        if (smsAnnouncerSettingsSharedPreferences.GetIsSpeakAlert() && settingsSharedPreferences.GetIsAppEnabled()) {
            mainfeatureEnt.set_appIconId(R.drawable.sms_announcer);
        } else {
            mainfeatureEnt.set_appIconId(R.drawable.sms_announcer_deactivate);
        }
        mainfeatureEnt.set_appName(con.getResources().getString(R.string.lbl_sms_annoucner));
        mainfeatureEntList.add(mainfeatureEnt);

        mainfeatureEnt = new MainfeatureEnt();
        mainfeatureEnt.set_appCircleIconId(R.drawable.circle2);
        if (batteryAnnouncerSharedPreferences.GetIsSpeakAlert() && settingsSharedPreferences.GetIsAppEnabled()) {
            mainfeatureEnt.set_appIconId(R.drawable.battery_announcer);
        } else {
            mainfeatureEnt.set_appIconId(R.drawable.battery_announcer_deactivate);
        }
        mainfeatureEnt.set_appName(con.getResources().getString(R.string.lbl_battery_announcer));
        mainfeatureEntList.add(mainfeatureEnt);

        mainfeatureEnt = new MainfeatureEnt();
        mainfeatureEnt.set_appCircleIconId(R.drawable.circle4);
        if (settingsSharedPreferences.GetIsAppEnabled()) {
            mainfeatureEnt.set_appIconId(R.drawable.tts_settings);
        } else {
            mainfeatureEnt.set_appIconId(R.drawable.tts_settings_deactivate);
        }
        mainfeatureEnt.set_appName(con.getResources().getString(R.string.lbl_TTS_Settings));
        mainfeatureEntList.add(mainfeatureEnt);


        mainfeatureEnt = new MainfeatureEnt();
        mainfeatureEnt.set_appCircleIconId(R.drawable.circle7);
        if (settingsSharedPreferences.GetIsAppEnabled()) {
            mainfeatureEnt.set_appIconId(R.drawable.filter_contacts);
        } else {
            mainfeatureEnt.set_appIconId(R.drawable.filter_contacts_deactivate);
        }
        mainfeatureEnt.set_appName(con.getResources().getString(R.string.lbl_Filter_Contacts));
        mainfeatureEntList.add(mainfeatureEnt);


        mainfeatureEnt = new MainfeatureEnt();
        mainfeatureEnt.set_appCircleIconId(R.drawable.circle6);
        mainfeatureEnt.set_appIconId(R.drawable.diagnostics);
        mainfeatureEnt.set_appName(con.getResources().getString(R.string.lbl_Diagnostics));
        mainfeatureEntList.add(mainfeatureEnt);

        mainfeatureEnt = new MainfeatureEnt();
        mainfeatureEnt.set_appCircleIconId(R.drawable.circle5);
        mainfeatureEnt.set_appIconId(R.drawable.rate_review_settings);
        mainfeatureEnt.set_appName(con.getResources().getString(R.string.lbl_Rate_Review_Settings));
        mainfeatureEntList.add(mainfeatureEnt);

        mainfeatureEnt = new MainfeatureEnt();
        mainfeatureEnt.set_appIconId(R.drawable.settings);
        mainfeatureEnt.set_appCircleIconId(R.drawable.circle3);
        mainfeatureEnt.set_appName(con.getResources().getString(R.string.lbl_settings));
        mainfeatureEntList.add(mainfeatureEnt);

        return mainfeatureEntList;
    }

}
