/*
 * Shows and edits the app's general announcement settings, all stored through the shared
 * SettingsSharedPreferences instance: a no-alert-schedule flag, a handset-only flag, an
 * incoming-call alert mode (1, 2 or 3) and a contact name-type string. onCreate may add a banner
 * ad, binds the views, paints each control from the stored values, and then wires click and
 * checked-change listeners. Each listener writes the preference first and then repaints the
 * affected drawables. Selection is shown by swapping button drawables rather than by checked
 * state, so every handler that writes a value also sets the matching drawables. Both the home
 * button and the back key start MainFeatureActivity and finish this screen with a fade.
 */
package net.valmetec.SpeakingSMSandCallAnnouncer.Settings;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import net.valmetec.SpeakingSMSandCallAnnouncer.MainFeatureActivity;
import net.valmetec.SpeakingSMSandCallAnnouncer.R;
import net.valmetec.SpeakingSMSandCallAnnouncer.ToastAdListener;
import net.valmetec.SpeakingSMSandCallAnnouncer.Utilites.Common;

public class SettingsActivity extends AppCompatActivity {

    ImageButton btnBack;

    /**
     * The three caller boxes behave as one radio set, where radio_btn_click marks the selected
     * mode and radio_btn the others. The other two boxes use check_box and check_box_click to show
     * the stored flags.
     */
    CheckBox cb_alert_schedule, cb_only_contacts, cb_all_callers, cb_only_unknown, cb_handset_alert;

    RelativeLayout lyAlertSchedule, lyHandsetAlert;

    LinearLayout ly_AllCallers, ly_OnlyContacts, ly_OnlyUnknown, lySelectNameType, lyResetDefaults;

    /**
     * Cached copy of the stored alert mode, read in onCreate and again after a reset. The row
     * listeners store 1 for ly_AllCallers, 2 for ly_OnlyContacts and 3 for ly_OnlyUnknown. Any
     * other value leaves all three drawables as the layout set them.
     */
    int incomingCallAlerts = 0;

    /**
     * Label text of the name-type radio button chosen when OK is pressed; this exact text is what
     * gets stored.
     */
    String RadioButtonText;

    /**
     * Reassigned each time the name-type dialog opens, so it and the radio button fields below
     * refer only to the most recent dialog.
     */
    private RadioGroup radioGroup;

    SettingsSharedPreferences settingsSharedPreferences;

    RadioButton Rb_Displayname, Rb_FirstName_Lastname, Rb_FirstName, Rb_NickName, Rb_PhoneticName, Rb_LastName_Firstname;

    /**
     * Label that shows the stored name-type string as is.
     */
    TextView ItemTextOnRadioButton;

    ////// class instance
    Setting setting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.generalsettings_activity);

        getSupportActionBar().setTitle("General Settings");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Common.applyKitKatTranslucency(this);
        // Hidden while offline, so an empty ad slot takes no space.
        LinearLayout rootLayout = (LinearLayout) findViewById(R.id.rootViewGroup); // layout that hosts the banner ad

        if (!Common.isNetworkOnline(this)) {
            rootLayout.setVisibility(View.GONE);
        } else {
            rootLayout.setVisibility(View.VISIBLE);
        }
        // Create a banner ad. The ad size and ad unit ID must be set before calling loadAd.
        if (Common.isBannerAdShow) {
            AdView adView = new AdView(this);
            adView.setAdUnitId(Common.SCS_BannerId);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdListener(new ToastAdListener(this));
            if (Common.isNetworkOnline(this)) {
                rootLayout.addView(adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
        }

        btnBack = (ImageButton) findViewById(R.id.btnBack);

        cb_alert_schedule = (CheckBox) findViewById(R.id.cb_alert_schedule);
        ly_AllCallers = (LinearLayout) findViewById(R.id.ly_AllCallers);
        ly_OnlyContacts = (LinearLayout) findViewById(R.id.ly_OnlyContacts);
        ly_OnlyUnknown = (LinearLayout) findViewById(R.id.ly_OnlyUnknown);
        lyAlertSchedule = (RelativeLayout) findViewById(R.id.lyAlertSchedule);

        lyHandsetAlert = (RelativeLayout) findViewById(R.id.lyHandsetAlert);
        lySelectNameType = (LinearLayout) findViewById(R.id.lySelectNameType);
        ItemTextOnRadioButton = (TextView) findViewById(R.id.lblType_description);

        lyResetDefaults = (LinearLayout) findViewById(R.id.lyResetDefaults);

        cb_all_callers = (CheckBox) findViewById(R.id.cb_all_callers);
        cb_only_contacts = (CheckBox) findViewById(R.id.cb_only_contacts);
        cb_only_unknown = (CheckBox) findViewById(R.id.cb_only_unknown);

        cb_handset_alert = (CheckBox) findViewById(R.id.cb_handset_alert);

        // Every handler below reads and writes through this one instance, so it must be obtained
        // before any getter is called.
        settingsSharedPreferences = SettingsSharedPreferences.getInstance(this);
        incomingCallAlerts = settingsSharedPreferences.GetIncomingCallAlerts();

        // The dialog preselects a button only when this stored string exactly matches one of its
        // labels.
        ItemTextOnRadioButton.setText(settingsSharedPreferences.GetSelectNameType());

        // Only the "on" drawables are painted here; when a flag is false, the layout's default
        // drawable stays.
        if (settingsSharedPreferences.GetIsNoAlertSchedule()) {
            cb_alert_schedule.setButtonDrawable(R.drawable.check_box_click);
        }
        if (settingsSharedPreferences.GetIsOnlyHandsetOn()) {
            cb_handset_alert.setButtonDrawable(R.drawable.check_box_click);
        }
        // The checked-change listeners are attached further down, so setChecked here writes
        // nothing back to the preferences.
        if (incomingCallAlerts == 1) {
            cb_all_callers.setButtonDrawable(R.drawable.radio_btn_click);
            cb_only_contacts.setButtonDrawable(R.drawable.radio_btn);
            cb_only_unknown.setButtonDrawable(R.drawable.radio_btn);
            cb_all_callers.setChecked(true);
        } else if (incomingCallAlerts == 2) {
            cb_all_callers.setButtonDrawable(R.drawable.radio_btn);
            cb_only_contacts.setButtonDrawable(R.drawable.radio_btn_click);
            cb_only_unknown.setButtonDrawable(R.drawable.radio_btn);
            cb_only_contacts.setChecked(true);
        } else if (incomingCallAlerts == 3) {
            cb_all_callers.setButtonDrawable(R.drawable.radio_btn);
            cb_only_contacts.setButtonDrawable(R.drawable.radio_btn);
            cb_only_unknown.setButtonDrawable(R.drawable.radio_btn_click);
            cb_only_unknown.setChecked(true);
        }


        // Row taps toggle the stored flag, not the checkbox's own state, so the preference decides
        // which way the toggle goes.
        lyHandsetAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!settingsSharedPreferences.GetIsOnlyHandsetOn()) {
                    settingsSharedPreferences.SetIsOnlyHandsetOn(true);
                    cb_handset_alert.setButtonDrawable(R.drawable.check_box_click);
                } else {
                    settingsSharedPreferences.SetIsOnlyHandsetOn(false);
                    cb_handset_alert.setButtonDrawable(R.drawable.check_box);
                }

            }
        });
        // The layout lets the box take no taps of its own, so a tap on it is the row's. Should its
        // checked state change anyway, the stored flag decides here too, as on the row, since the
        // box's checked state does not follow the flag.
        cb_handset_alert.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (settingsSharedPreferences.GetIsOnlyHandsetOn()) {
                    settingsSharedPreferences.SetIsOnlyHandsetOn(false);
                    cb_handset_alert.setButtonDrawable(R.drawable.check_box);
                } else {
                    settingsSharedPreferences.SetIsOnlyHandsetOn(true);
                    cb_handset_alert.setButtonDrawable(R.drawable.check_box_click);
                }
            }
        });

        // Turning the schedule on is handed to NoAlertSechudleDialog along with the checkbox, so
        // the flag and drawable on that path depend on that call. Turning it off clears the flag
        // and repaints here.
        lyAlertSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!settingsSharedPreferences.GetIsNoAlertSchedule()) {
                    setting = new Setting();
                    setting.NoAlertSechudleDialog(SettingsActivity.this, cb_alert_schedule);
                } else {
                    settingsSharedPreferences.SetIsNoAlertSchedule(false);
                    cb_alert_schedule.setButtonDrawable(R.drawable.check_box);
                }
            }
        });
        // As with the handset box, the stored flag decides, as on the row. In the else branch the
        // drawable is first reset to unchecked, so the box reads "off" until NoAlertSechudleDialog
        // changes it.
        cb_alert_schedule.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (settingsSharedPreferences.GetIsNoAlertSchedule()) {
                    settingsSharedPreferences.SetIsNoAlertSchedule(false);
                    cb_alert_schedule.setButtonDrawable(R.drawable.check_box);

                } else {
                    setting = new Setting();
                    cb_alert_schedule.setButtonDrawable(R.drawable.check_box);
                    setting.NoAlertSechudleDialog(SettingsActivity.this, cb_alert_schedule);
                }
            }
        });

        // Each row click stores its mode and repaints all three drawables together, so exactly one
        // shows as selected. The boxes' checked states are not changed here.
        ly_AllCallers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingsSharedPreferences.SetIncomingCallAlerts(1);

                cb_all_callers.setButtonDrawable(R.drawable.radio_btn_click);
                cb_only_contacts.setButtonDrawable(R.drawable.radio_btn);
                cb_only_unknown.setButtonDrawable(R.drawable.radio_btn);
            }
        });
        ly_OnlyContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingsSharedPreferences.SetIncomingCallAlerts(2);

                cb_all_callers.setButtonDrawable(R.drawable.radio_btn);
                cb_only_contacts.setButtonDrawable(R.drawable.radio_btn_click);
                cb_only_unknown.setButtonDrawable(R.drawable.radio_btn);
            }
        });
        ly_OnlyUnknown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingsSharedPreferences.SetIncomingCallAlerts(3);

                cb_all_callers.setButtonDrawable(R.drawable.radio_btn);
                cb_only_contacts.setButtonDrawable(R.drawable.radio_btn);
                cb_only_unknown.setButtonDrawable(R.drawable.radio_btn_click);
            }
        });


        // isChecked is ignored, so a change in either direction selects this box's mode. For
        // example, unchecking cb_only_contacts still stores 2 and marks it as selected.
        cb_all_callers.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settingsSharedPreferences.SetIncomingCallAlerts(1);

                cb_all_callers.setButtonDrawable(R.drawable.radio_btn_click);
                cb_only_contacts.setButtonDrawable(R.drawable.radio_btn);
                cb_only_unknown.setButtonDrawable(R.drawable.radio_btn);


            }
        });
        cb_only_contacts.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settingsSharedPreferences.SetIncomingCallAlerts(2);

                cb_all_callers.setButtonDrawable(R.drawable.radio_btn);
                cb_only_contacts.setButtonDrawable(R.drawable.radio_btn_click);
                cb_only_unknown.setButtonDrawable(R.drawable.radio_btn);


            }
        });
        cb_only_unknown.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settingsSharedPreferences.SetIncomingCallAlerts(3);

                cb_all_callers.setButtonDrawable(R.drawable.radio_btn);
                cb_only_contacts.setButtonDrawable(R.drawable.radio_btn);
                cb_only_unknown.setButtonDrawable(R.drawable.radio_btn_click);


            }
        });

        // A new dialog is built on every click, and the RadioGroup and RadioButton fields are
        // pointed at its views.
        lySelectNameType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(SettingsActivity.this, R.style.FullHeightDialog);
                dialog.setContentView(R.layout.selectnametypedialog);
                // Width fills the screen while height wraps the dialog's content.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                LinearLayout OK = (LinearLayout) dialog.findViewById(R.id.lyOk);
                LinearLayout Cancel = (LinearLayout) dialog.findViewById(R.id.lyCancel);
                radioGroup = (RadioGroup) dialog.findViewById(R.id.radioGroup);
                Rb_Displayname = (RadioButton) dialog.findViewById(R.id.Rb_Displayname);
                Rb_FirstName_Lastname = (RadioButton) dialog.findViewById(R.id.Rb_FirstName_Lastname);
                Rb_FirstName = (RadioButton) dialog.findViewById(R.id.Rb_FirstName);
                Rb_NickName = (RadioButton) dialog.findViewById(R.id.Rb_NickName);
                Rb_PhoneticName = (RadioButton) dialog.findViewById(R.id.Rb_PhoneticName);
                Rb_LastName_Firstname = (RadioButton) dialog.findViewById(R.id.Rb_LastName_Firstname);

                // Each branch calls GetSelectNameType again and compares exact strings. A stored
                // value that matches none of them leaves every button unchecked.
                if (settingsSharedPreferences.GetSelectNameType().equals("Display name(default)")) {
                    Rb_Displayname.setChecked(true);
                } else if (settingsSharedPreferences.GetSelectNameType().equals("First name + Last name")) {
                    Rb_FirstName_Lastname.setChecked(true);
                } else if (settingsSharedPreferences.GetSelectNameType().equals("First name")) {
                    Rb_FirstName.setChecked(true);
                } else if (settingsSharedPreferences.GetSelectNameType().equals("Nickname")) {
                    Rb_NickName.setChecked(true);
                } else if (settingsSharedPreferences.GetSelectNameType().equals("Phonetic Name")) {
                    Rb_PhoneticName.setChecked(true);
                } else if (settingsSharedPreferences.GetSelectNameType().equals("Last name + First name")) {
                    Rb_LastName_Firstname.setChecked(true);
                }

                // The first checked button in this order wins. Its label text becomes both the
                // visible text and the stored value, so these labels must equal the literals
                // compared above for the next preselect to work. If no button is checked, nothing
                // is saved, but the dialog still closes.
                OK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Rb_Displayname.isChecked()) {
                            RadioButtonText = Rb_Displayname.getText().toString();
                            ItemTextOnRadioButton.setText(RadioButtonText);
                            settingsSharedPreferences.SetSelectNameType(RadioButtonText);
                        } else if (Rb_FirstName_Lastname.isChecked()) {
                            RadioButtonText = Rb_FirstName_Lastname.getText().toString();
                            ItemTextOnRadioButton.setText(RadioButtonText);
                            settingsSharedPreferences.SetSelectNameType(RadioButtonText);

                        } else if (Rb_FirstName.isChecked()) {
                            RadioButtonText = Rb_FirstName.getText().toString();
                            ItemTextOnRadioButton.setText(RadioButtonText);
                            settingsSharedPreferences.SetSelectNameType(RadioButtonText);
                        } else if (Rb_NickName.isChecked()) {
                            RadioButtonText = Rb_NickName.getText().toString();
                            ItemTextOnRadioButton.setText(RadioButtonText);
                            settingsSharedPreferences.SetSelectNameType(RadioButtonText);
                        } else if (Rb_PhoneticName.isChecked()) {
                            RadioButtonText = Rb_PhoneticName.getText().toString();
                            ItemTextOnRadioButton.setText(RadioButtonText);
                            settingsSharedPreferences.SetSelectNameType(RadioButtonText);
                        } else if (Rb_LastName_Firstname.isChecked()) {
                            RadioButtonText = Rb_LastName_Firstname.getText().toString();
                            ItemTextOnRadioButton.setText(RadioButtonText);
                            settingsSharedPreferences.SetSelectNameType(RadioButtonText);
                        }
                        dialog.dismiss();
                    }
                });

                // Cancel closes the dialog without writing anything, so the stored name type and
                // the label keep their previous values.
                Cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        // Clears every stored setting, then reads each one back so the screen shows whatever
        // defaults the getters return after the clear.
        lyResetDefaults.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingsSharedPreferences.clear();
                Toast.makeText(SettingsActivity.this, "General settings have been reset to default", Toast.LENGTH_SHORT).show();

                incomingCallAlerts = settingsSharedPreferences.GetIncomingCallAlerts();
                ItemTextOnRadioButton.setText(settingsSharedPreferences.GetSelectNameType());

                // Unlike onCreate, both states are painted here, because the drawables may still
                // show values from before the reset.
                if (settingsSharedPreferences.GetIsNoAlertSchedule()) {
                    cb_alert_schedule.setButtonDrawable(R.drawable.check_box_click);
                } else {
                    cb_alert_schedule.setButtonDrawable(R.drawable.check_box);
                }
                if (settingsSharedPreferences.GetIsOnlyHandsetOn()) {
                    cb_handset_alert.setButtonDrawable(R.drawable.check_box_click);
                } else {
                    cb_handset_alert.setButtonDrawable(R.drawable.check_box);
                }

                // The listeners are attached by now, so if setChecked changes a box's state, its
                // listener fires and stores the same mode again with the same drawables.
                if (incomingCallAlerts == 1) {
                    cb_all_callers.setButtonDrawable(R.drawable.radio_btn_click);
                    cb_only_contacts.setButtonDrawable(R.drawable.radio_btn);
                    cb_only_unknown.setButtonDrawable(R.drawable.radio_btn);
                    cb_all_callers.setChecked(true);
                } else if (incomingCallAlerts == 2) {
                    cb_all_callers.setButtonDrawable(R.drawable.radio_btn);
                    cb_only_contacts.setButtonDrawable(R.drawable.radio_btn_click);
                    cb_only_unknown.setButtonDrawable(R.drawable.radio_btn);
                    cb_only_contacts.setChecked(true);
                } else if (incomingCallAlerts == 3) {
                    cb_all_callers.setButtonDrawable(R.drawable.radio_btn);
                    cb_only_contacts.setButtonDrawable(R.drawable.radio_btn);
                    cb_only_unknown.setButtonDrawable(R.drawable.radio_btn_click);
                    cb_only_unknown.setChecked(true);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation starts MainFeatureActivity directly rather than relying on a parent
        // activity, and the super result is still returned for every item.
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent intent = new Intent(getApplicationContext(), MainFeatureActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Performs the same navigation as the home button. The call to super.onBackPressed runs last,
     * after finish and the fade transition have been requested.
     */
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), MainFeatureActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.onBackPressed();
    }
}
