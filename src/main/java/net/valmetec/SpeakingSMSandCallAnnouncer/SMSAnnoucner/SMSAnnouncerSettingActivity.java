/*
 * Shows and edits the SMS announcer's settings: speaking alert, reading the message body, speaking
 * in silent mode, volume, pitch, rate, how unknown numbers are spoken and the messages around the
 * sender's name. onCreate fills every view from SMSAnnouncerSettingsSharedPreferences before the
 * listeners are attached, so that pass writes nothing back; each change afterwards is written
 * straight through its listener. The back key and the up arrow return to the screen chosen by the
 * launch intent.
 */
package net.valmetec.SpeakingSMSandCallAnnouncer.SMSAnnoucner;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import net.valmetec.SpeakingSMSandCallAnnouncer.Diagnostics.DiagnosticActivity;
import net.valmetec.SpeakingSMSandCallAnnouncer.MainFeatureActivity;
import net.valmetec.SpeakingSMSandCallAnnouncer.R;
import net.valmetec.SpeakingSMSandCallAnnouncer.Utilites.Common;

/**
 * Every view field is looked up once in onCreate; only the preferences field is replaced later, on
 * reset.
 */
public class SMSAnnouncerSettingActivity extends AppCompatActivity {

    RelativeLayout lySpeakingAlert, lyReadSMSContent, lyIsSpeakDuringSilentMode, ly_speak_rate, ly_Speak_Unknown, ly_Test_speak;
    LinearLayout lyMessageBeforeCallerName, lyMessageAfterCallerName, lyResetDefaults;
    CheckBox cbSpeakAlertCheck, cbReadSMSContent, cbIsSpeakDuringSilentMode;
    TextView lbl_speaking_volume, lbl_speaking_pitch, lblSpeakRate, lblSpeakUnknown;
    SeekBar audioSeekbarSpeechVolume, SeekbarSpeechPitch;

    /**
     * Set from the launch intent's "is_diagnostics_activity_key" extra; back and up then open
     * DiagnosticActivity instead of MainFeatureActivity.
     */
    boolean is_diagnostics_activity = false;

    /**
     * Listeners reach this through the activity rather than capturing a copy, so after a reset
     * they write to the instance fetched again.
     */
    SMSAnnouncerSettingsSharedPreferences smsAnnouncerSettingsSharedPreferences;
    /**
     * Shared through getInstance and built on the application context; used here only by the
     * test-speak row.
     */
    SMSTextToSpeech smsTextToSpeech;
    /**
     * Supplies the dialogs plus the ringer-mode and volume helpers.
     */
    SMSAnnouncer smsAnnouncer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smsannouncersettings_activity);
        getSupportActionBar().setTitle("SMS Announcer's Settings");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Common.applyKitKatTranslucency(this);

        smsAnnouncerSettingsSharedPreferences = SMSAnnouncerSettingsSharedPreferences.getInstance(this);
        smsTextToSpeech = SMSTextToSpeech.getInstance(getApplicationContext());
        smsAnnouncer = new SMSAnnouncer();

        lySpeakingAlert = (RelativeLayout) findViewById(R.id.lySpeakingAlert);
        lyReadSMSContent = (RelativeLayout) findViewById(R.id.lyReadSMSContent);
        lyIsSpeakDuringSilentMode = (RelativeLayout) findViewById(R.id.lyIsSpeakDuringSilentMode);
        ly_speak_rate = (RelativeLayout) findViewById(R.id.ly_speak_rate);
        ly_Speak_Unknown = (RelativeLayout) findViewById(R.id.ly_Speak_Unknown);
        ly_Test_speak = (RelativeLayout) findViewById(R.id.ly_Test_speak);
        lyMessageBeforeCallerName = (LinearLayout) findViewById(R.id.lyMessageBeforeCallerName);
        lyMessageAfterCallerName = (LinearLayout) findViewById(R.id.lyMessageAfterCallerName);
        lyResetDefaults = (LinearLayout) findViewById(R.id.lyResetDefaults);

        cbSpeakAlertCheck = (CheckBox) findViewById(R.id.cbSpeakAlertCheck);
        cbReadSMSContent = (CheckBox) findViewById(R.id.cbReadSMSContent);
        cbIsSpeakDuringSilentMode = (CheckBox) findViewById(R.id.cbIsSpeakDuringSilentMode);

        lbl_speaking_volume = (TextView) findViewById(R.id.lbl_speaking_volume);
        lbl_speaking_pitch = (TextView) findViewById(R.id.lbl_speaking_pitch);
        lblSpeakRate = (TextView) findViewById(R.id.lblSpeakRate);
        lblSpeakUnknown = (TextView) findViewById(R.id.lblSpeakUnknown);

        audioSeekbarSpeechVolume = (SeekBar) findViewById(R.id.audioSeekbarSpeechVolume);
        SeekbarSpeechPitch = (SeekBar) findViewById(R.id.SeekbarSpeechPitch);

        // With no such extra, the default false sends back and up to MainFeatureActivity.
        is_diagnostics_activity = getIntent().getBooleanExtra("is_diagnostics_activity_key", false);

        // No listener is attached yet, so this pass only shows the stored values.
        ShowSettings();

        // Tapping a row flips its box; the box's listener saves the value and swaps the drawable.
        lySpeakingAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping always changes the state, so the box's listener always fires and saves.
                cbSpeakAlertCheck.setChecked(!cbSpeakAlertCheck.isChecked());
            }
        });
        cbSpeakAlertCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Runs for every change, including those ShowSettings makes after a reset, so the
                // stored value and the drawable stay in step.
                smsAnnouncerSettingsSharedPreferences.SetIsSpeakAlert(isChecked);
                cbSpeakAlertCheck.setButtonDrawable(isChecked ? R.drawable.check_box_click : R.drawable.check_box);
            }
        });

        lyReadSMSContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbReadSMSContent.setChecked(!cbReadSMSContent.isChecked());
            }
        });
        cbReadSMSContent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                smsAnnouncerSettingsSharedPreferences.SetIsReadSMSContent(isChecked);
                cbReadSMSContent.setButtonDrawable(isChecked ? R.drawable.check_box_click : R.drawable.check_box);
            }
        });

        lyIsSpeakDuringSilentMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbIsSpeakDuringSilentMode.setChecked(!cbIsSpeakDuringSilentMode.isChecked());
            }
        });
        cbIsSpeakDuringSilentMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                smsAnnouncerSettingsSharedPreferences.SetIsSpeakDuringSilentMode(isChecked);
                cbIsSpeakDuringSilentMode.setButtonDrawable(isChecked ? R.drawable.check_box_click : R.drawable.check_box);
            }
        });

        // The volume is stored as the raw progress and shown unchanged.
        audioSeekbarSpeechVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Example: progress 7 shows "7" and stores 7.
                lbl_speaking_volume.setText(String.valueOf(progress));
                smsAnnouncerSettingsSharedPreferences.SetSpeakVolume(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        // The pitch is 1.0 plus half the progress, stored as text with the progress beside it;
        // the label shows progress plus one.
        SeekbarSpeechPitch.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                lbl_speaking_pitch.setText(String.valueOf(progress + 1));
                // Example: progress 2 gives label "3", pitch text "2.0" and stored progress 2;
                // progress 0 gives "1", "1.0" and 0.
                smsAnnouncerSettingsSharedPreferences.SetSpeakingPitch(String.valueOf(1.0 + progress * 0.5));
                // The progress is stored separately so ShowSettings can put the bar back without
                // parsing the pitch text.
                smsAnnouncerSettingsSharedPreferences.SetSpeakingPitchProgress(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        ly_speak_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is passed in so the dialog's OK can set the same text ShowSettings
                // uses.
                smsAnnouncer.SpeakingRateDialog(SMSAnnouncerSettingActivity.this, smsAnnouncerSettingsSharedPreferences, lblSpeakRate);
            }
        });

        ly_Speak_Unknown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                smsAnnouncer.UnknowNumberDialog(SMSAnnouncerSettingActivity.this, smsAnnouncerSettingsSharedPreferences, lblSpeakUnknown);
            }
        });

        lyMessageBeforeCallerName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Neither message dialog gets a label, because this screen shows no text for those
                // messages.
                smsAnnouncer.MessageBeforeCallerNameDialog(SMSAnnouncerSettingActivity.this);
            }
        });

        lyMessageAfterCallerName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                smsAnnouncer.MessageAfterCallerNameDialog(SMSAnnouncerSettingActivity.this);
            }
        });

        ly_Test_speak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As on the battery screen: the stored volume is applied to the notification
                // stream, and a silent or vibrating ringer is switched to normal first; testSpeak
                // gets the mode read beforehand, so it is put back after speaking.
                smsTextToSpeech.allow(true);
                int notificationVolume = smsAnnouncer.MessageNotificaionVolume(smsAnnouncerSettingsSharedPreferences.GetSpeakVolume(), SMSAnnouncerSettingActivity.this);
                // Read before any switch, so testSpeak receives the user's original mode rather
                // than NORMAL.
                int ringingMode = smsAnnouncer.GetRingingMode(SMSAnnouncerSettingActivity.this);
                // A ringer already in normal mode is left as it is.
                if (ringingMode == AudioManager.RINGER_MODE_SILENT || ringingMode == AudioManager.RINGER_MODE_VIBRATE) {
                    smsAnnouncer.SetToRingingMode(SMSAnnouncerSettingActivity.this, AudioManager.RINGER_MODE_NORMAL);
                }
                // Pitch is passed as the stored text and rate as the stored float, the same values
                // the pitch listener and rate dialog saved.
                smsTextToSpeech.testSpeak(getString(R.string.txt_test_speak), smsAnnouncerSettingsSharedPreferences.GetSpeakingPitch(), notificationVolume, ringingMode, SMSAnnouncerSettingActivity.this, smsAnnouncerSettingsSharedPreferences.GetSpeakingRate());
            }
        });

        lyResetDefaults.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clear drops the instance, so it is fetched again; the listeners then write the
                // defaults back for every view that changes.
                smsAnnouncerSettingsSharedPreferences.clear(SMSAnnouncerSettingActivity.this);
                smsAnnouncerSettingsSharedPreferences = SMSAnnouncerSettingsSharedPreferences.getInstance(SMSAnnouncerSettingActivity.this);
                // The toast is shown before the views are refreshed; the refresh then runs with
                // every listener attached.
                Toast.makeText(SMSAnnouncerSettingActivity.this, "SMS settings have been reset to default", Toast.LENGTH_SHORT).show();
                ShowSettings();
            }
        });
    }

    /**
     * Sets every box, bar and label from the stored settings.
     */
    private void ShowSettings() {
        // The drawable is set directly because on the first pass no listener exists, and
        // setChecked with an unchanged value fires none either.
        cbSpeakAlertCheck.setChecked(smsAnnouncerSettingsSharedPreferences.GetIsSpeakAlert());
        cbSpeakAlertCheck.setButtonDrawable(smsAnnouncerSettingsSharedPreferences.GetIsSpeakAlert() ? R.drawable.check_box_click : R.drawable.check_box);
        cbReadSMSContent.setChecked(smsAnnouncerSettingsSharedPreferences.GetIsReadSMSContent());
        cbReadSMSContent.setButtonDrawable(smsAnnouncerSettingsSharedPreferences.GetIsReadSMSContent() ? R.drawable.check_box_click : R.drawable.check_box);
        cbIsSpeakDuringSilentMode.setChecked(smsAnnouncerSettingsSharedPreferences.GetIsSpeakDuringSilentMode());
        cbIsSpeakDuringSilentMode.setButtonDrawable(smsAnnouncerSettingsSharedPreferences.GetIsSpeakDuringSilentMode() ? R.drawable.check_box_click : R.drawable.check_box);

        // Like setChecked, setProgress calls the listener only when the progress actually changes.
        audioSeekbarSpeechVolume.setProgress(smsAnnouncerSettingsSharedPreferences.GetSpeakVolume());
        SeekbarSpeechPitch.setProgress(smsAnnouncerSettingsSharedPreferences.GetSpeakingPitchProgress());
        lbl_speaking_volume.setText(String.valueOf(smsAnnouncerSettingsSharedPreferences.GetSpeakVolume()));
        // Plus one, matching the pitch listener: stored progress 0 shows "1".
        lbl_speaking_pitch.setText(String.valueOf(smsAnnouncerSettingsSharedPreferences.GetSpeakingPitchProgress() + 1));

        // Same labels as the rate dialog's OK: 0.1 is compared as text, the others are exact.
        String SpeakingRateText = "";
        float SpeakingRate = smsAnnouncerSettingsSharedPreferences.GetSpeakingRate();
        // A float 0.1f widened to double does not equal 0.1, but String.valueOf(0.1f) is "0.1";
        // 0.5, 1, 1.5 and 2 are exact in binary, so plain comparison works for them.
        if (String.valueOf(SpeakingRate).equals("0.1")) {
            SpeakingRateText = getString(R.string.lbl_very_slow);
        } else if (SpeakingRate == 0.5) {
            SpeakingRateText = getString(R.string.lbl_slow);
        } else if (SpeakingRate == 1) {
            SpeakingRateText = getString(R.string.lbl_normal);
        } else if (SpeakingRate == 1.5) {
            SpeakingRateText = getString(R.string.lbl_fast);
        } else if (SpeakingRate == 2) {
            SpeakingRateText = getString(R.string.lbl_very_fast);
        }
        // A rate matching none of the five leaves the text empty, so the label reads just "Speak
        // ".
        lblSpeakRate.setText("Speak " + SpeakingRateText);

        // Same labels as the unknown-number dialog's OK: 1 don't speak, 2 the number, else the text.
        if (smsAnnouncerSettingsSharedPreferences.GetspeakUnknownNumber() == 1) {
            lblSpeakUnknown.setText(getString(R.string.lbl_dont_speak));
        } else if (smsAnnouncerSettingsSharedPreferences.GetspeakUnknownNumber() == 2) {
            lblSpeakUnknown.setText("Speak " + getString(R.string.lbl_speak_number));
        } else {
            // Any value other than 1 or 2, such as 3, shows the stored custom text.
            lblSpeakUnknown.setText("Speak " + smsAnnouncerSettingsSharedPreferences.GetUnknownNumberText());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow shares the back key's path, so it also honours the diagnostics
                // flag.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // A fresh screen is started because neither possible caller is kept on the back stack by
        // this flow.
        Intent intent = new Intent(getApplicationContext(), is_diagnostics_activity ? DiagnosticActivity.class : MainFeatureActivity.class);
        startActivity(intent);
        // Finishing here keeps this screen from staying under the one just started.
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
