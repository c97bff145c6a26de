/*
 * Shows and edits the call announcer's settings: speaking volume, pitch, alert interval, how often
 * the caller's name repeats, how unknown numbers are spoken, and whether to speak in silent mode
 * or during a call. onCreate reads every value from the CallAnnouncerSettingsSharedPreferences
 * singleton into seek bars, labels and check boxes. It then attaches listeners that write each
 * change straight back to those preferences, set Common.IsCallAnnouncerSettingsChanged and start
 * PhoneCallVariableIntializingService. The listeners are attached after onCreate's first pass of
 * values, so that pass neither writes back nor starts the service. The back key and the action
 * bar's up arrow both return to the screen chosen by the launch intent.
 */
package net.valmetec.SpeakingSMSandCallAnnouncer.callannouncer;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import net.valmetec.SpeakingSMSandCallAnnouncer.Diagnostics.DiagnosticActivity;
import net.valmetec.SpeakingSMSandCallAnnouncer.MainFeatureActivity;
import net.valmetec.SpeakingSMSandCallAnnouncer.R;
import net.valmetec.SpeakingSMSandCallAnnouncer.SMSAnnoucner.SMSAnnouncer;
import net.valmetec.SpeakingSMSandCallAnnouncer.Settings.Setting;
import net.valmetec.SpeakingSMSandCallAnnouncer.ToastAdListener;
import net.valmetec.SpeakingSMSandCallAnnouncer.Utilites.Common;

public class CallAnnouncerSettingsActivity extends AppCompatActivity
{
    /**
     * Clickable rows. The three toggle rows each flip their matching check box, and the rest open
     * dialogs, run a test speech or reset everything.
     */
    RelativeLayout lySpeakingAlert, lyIsSpeakDuringSilentMode, ly_Speak_Unknown, ly_Test_speak, lyIsSpeakDuringCall;
    LinearLayout ly_Get_pro, lyMessageBeforeCallerName, lyMessageAfterCallerName,lyResetDefaults;
    CheckBox cbSpeakAlertCheck, cbIsSpeakDuringSilentMode, cbisSpeakDuringCall;

    /**
     * Labels echo the bar beside them: volume and interval show the raw progress, while pitch and
     * repetition show progress plus one.
     */
    TextView lbl_speaking_volume, lbl_speaking_pitch, lbl_alert_interval, lbl_repetition_name, lblSpeakUnknown;
    SeekBar audioSeekbarSpeechVolume, SeekbarSpeechPitch, SeekbarAlertLevel, seekbarRepetitionofCallerName;

    ImageButton btnBack;
    /**
     * Set from the launch intent's "is_diagnostics_activity_key" extra and false when it is
     * absent. It decides whether back and up navigation open DiagnosticActivity or
     * MainFeatureActivity.
     */
    boolean is_diagnostics_activity = false;


    /**
     * Obtained once in onCreate. Every listener reads and writes settings through it, and the
     * reset row clears it.
     */
    CallAnnouncerSettingsSharedPreferences callAnnouncerSettingsSharedPreferences;
    /**
     * Obtained with the application context rather than the activity, and used only by the
     * test-speech row.
     */
    CallTextToSpeech callTextToSpeech;
    /**
     * Used only by the test-speech row, to read the ringer mode and switch it to normal.
     */
    SMSAnnouncer smsAnnouncer;
    /**
     * Shared by the test-speech row for its volume calculation and by the before and after
     * caller-name message rows.
     */
    CallAnnouncer callAnnouncer;

    private final int CHECK_CODE = 0x1;
    boolean flag = true;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.callannouncersettings_activity);
        Common.applyKitKatTranslucency(this);
        callAnnouncerSettingsSharedPreferences = CallAnnouncerSettingsSharedPreferences.getInstance(this);

        callTextToSpeech = CallTextToSpeech.getInstance(getApplicationContext());
        smsAnnouncer = new SMSAnnouncer();
        callAnnouncer = new CallAnnouncer();

        //For AD
        final LinearLayout rootLayout = (LinearLayout) findViewById(R.id.rootViewGroup);
        // The ad container is hidden when offline so it leaves no empty space. The network state
        // is checked again below before a banner is attached.
        if (!Common.isNetworkOnline(this)) {
            rootLayout.setVisibility(View.GONE);
        } else {
            rootLayout.setVisibility(View.VISIBLE);
        }
        // A banner is created only when Common.isBannerAdShow is set, and it is added and loaded
        // only when online. Offline, the view is built but never attached.
        if (Common.isBannerAdShow) {
            final AdView adView = new AdView(this);
            adView.setAdUnitId(Common.SCS_BannerId);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdListener(new ToastAdListener(this));
            if (Common.isNetworkOnline(this)) {
                rootLayout.addView(adView);
                AdRequest request = new AdRequest.Builder().build();
                adView.loadAd(request);
            }
        }


        getSupportActionBar().setTitle("Call Announcer's Settings");
        // The up arrow enabled here arrives as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        this.lySpeakingAlert = (RelativeLayout) findViewById(R.id.lySpeakingAlert);
        this.lyIsSpeakDuringSilentMode = (RelativeLayout) findViewById(R.id.lyIsSpeakDuringSilentMode);
        this.ly_Speak_Unknown = (RelativeLayout) findViewById(R.id.ly_Speak_Unknown);
        this.ly_Test_speak = (RelativeLayout) findViewById(R.id.ly_Test_speak);
        this.lyIsSpeakDuringCall = (RelativeLayout) findViewById(R.id.lyIsSpeakDuringCall);

        this.ly_Get_pro = (LinearLayout) findViewById(R.id.ly_Get_pro);
        this.lyMessageBeforeCallerName = (LinearLayout) findViewById(R.id.lyMessageBeforeCallerName);
        this.lyMessageAfterCallerName = (LinearLayout) findViewById(R.id.lyMessageAfterCallerName);
        this.lyResetDefaults = (LinearLayout) findViewById(R.id.lyResetDefaults);

        this.cbSpeakAlertCheck = (CheckBox) findViewById(R.id.cbSpeakAlertCheck);
        this.cbIsSpeakDuringSilentMode = (CheckBox) findViewById(R.id.cbIsSpeakDuringSilentMode);
        this.cbisSpeakDuringCall = (CheckBox) findViewById(R.id.cbisSpeakDuringCall);


        this.lbl_speaking_volume = (TextView) findViewById(R.id.lbl_speaking_volume);
        this.lbl_speaking_pitch = (TextView) findViewById(R.id.lbl_speaking_pitch);
        this.lbl_alert_interval = (TextView) findViewById(R.id.lbl_alert_interval);
        this.lbl_repetition_name = (TextView) findViewById(R.id.lbl_repetition_name);
        this.lblSpeakUnknown = (TextView) findViewById(R.id.lblSpeakUnknown);


        this.audioSeekbarSpeechVolume = (SeekBar) findViewById(R.id.audioSeekbarSpeechVolume);
        this.SeekbarSpeechPitch = (SeekBar) findViewById(R.id.seekbarSpeechPitch);
        this.SeekbarAlertLevel = (SeekBar) findViewById(R.id.SeekbarAlertLevel);
        this.seekbarRepetitionofCallerName = (SeekBar) findViewById(R.id.seekbarRepetitionofCallerName);


        this.btnBack = (ImageButton) findViewById(R.id.btnBack);


        Intent intent = getIntent();
        // When the extra is missing it defaults to false, which sends back and up navigation to
        // MainFeatureActivity.
        is_diagnostics_activity = intent.getBooleanExtra("is_diagnostics_activity_key", false);


        // No listeners exist yet, so these calls only move the bars. The alert interval is stored
        // in milliseconds and shown in whole seconds, e.g. 5000 gives progress 5, and 2500 gives 2
        // by integer division.
        SeekbarSpeechPitch.setProgress(callAnnouncerSettingsSharedPreferences.GetSpeakingPitchProgress());
        audioSeekbarSpeechVolume.setProgress(callAnnouncerSettingsSharedPreferences.GetSpeakVolume());
        SeekbarAlertLevel.setProgress(callAnnouncerSettingsSharedPreferences.GetAlertInterval() / 1000);


        // Repetition has two encodings. A stored 0 means continuous and sits at progress 6, while
        // a stored count n sits at progress n - 1, e.g. stored 3 gives progress 2.
        if (callAnnouncerSettingsSharedPreferences.GetRepetitionOfCallerName() == 0) {
            seekbarRepetitionofCallerName.setProgress(6);
        } else {

            seekbarRepetitionofCallerName.setProgress(callAnnouncerSettingsSharedPreferences.GetRepetitionOfCallerName() - 1);
        }


        // Re-applies the stored values shortly after creation so the seek bars redraw them
        new Thread(new Runnable() {
            // Runs on a new thread that sleeps 50 ms and then sets all four bars again from the
            // stored values. This happens after the listeners below are attached, so each change it
            // makes goes through them; the values are read once, before any bar moves, so a
            // temporary 7 that a listener has saved meanwhile is never read back. An interruption
            // only prints the trace, and the values are still set.
            public void run() {
                try {

                    Thread.sleep(50);

                } catch (InterruptedException e) {

                    e.printStackTrace();
                }
                int speakVolume = callAnnouncerSettingsSharedPreferences.GetSpeakVolume();
                int speakingPitchProgress = callAnnouncerSettingsSharedPreferences.GetSpeakingPitchProgress();
                int alertInterval = callAnnouncerSettingsSharedPreferences.GetAlertInterval();
                int repetitionOfCallerName = callAnnouncerSettingsSharedPreferences.GetRepetitionOfCallerName();
                audioSeekbarSpeechVolume.setProgress(speakVolume);
                SeekbarSpeechPitch.setProgress(speakingPitchProgress);
                SeekbarAlertLevel.setProgress(alertInterval / 1000);


                // A stored pitch progress of 0 or 1 is first set to 7 and then to the stored
                // value, so the bar moves away and back. Values above 1 get only the single set on
                // the lines above.
                if (speakingPitchProgress <= 1) {
                    SeekbarSpeechPitch.setProgress(7);
                    SeekbarSpeechPitch.setProgress(speakingPitchProgress);
                }
                // Same bounce for volume, applied only when the stored volume is 0 or 1.
                if (speakVolume <= 1) {
                    audioSeekbarSpeechVolume.setProgress(7);
                    audioSeekbarSpeechVolume.setProgress(speakVolume);
                }
                // Same bounce after converting to seconds. By integer division it covers any
                // stored interval below 2000 ms.
                if (alertInterval / 1000 <= 1) {
                    SeekbarAlertLevel.setProgress(7);
                    SeekbarAlertLevel.setProgress(alertInterval / 1000);
                }
                // Continuous (stored 0) goes straight to progress 6. Any count is always moved to
                // 7 first and then to n - 1, whatever its size, unlike the other bars, which
                // bounce only for small values.
                if (repetitionOfCallerName == 0) {
                    seekbarRepetitionofCallerName.setProgress(6);
                } else {
                    seekbarRepetitionofCallerName.setProgress(7);

                    seekbarRepetitionofCallerName.setProgress(repetitionOfCallerName - 1);

                }
            }
        }).start();


        // The labels are filled here directly because no listener is attached yet to do it. Pitch
        // is shown as progress plus one, e.g. progress 2 displays 3.
        this.lbl_speaking_pitch.setText(String.valueOf(callAnnouncerSettingsSharedPreferences.GetSpeakingPitchProgress() + 1));
        this.lbl_speaking_volume.setText(String.valueOf((callAnnouncerSettingsSharedPreferences.GetSpeakVolume())));
        this.lbl_alert_interval.setText(String.valueOf((callAnnouncerSettingsSharedPreferences.GetAlertInterval() / 1000)));

        ShowUnknownNumberLabel();


        // Mirrors the seek bar encoding: 0 is shown as "continuous" and any other count as itself.
        if (callAnnouncerSettingsSharedPreferences.GetRepetitionOfCallerName() != 0) {
            this.lbl_repetition_name.setText(String.valueOf(callAnnouncerSettingsSharedPreferences.GetRepetitionOfCallerName()));
        } else {
            lbl_repetition_name.setText("continuous");
        }


        // The drawable is swapped by hand together with the checked state, here, in every listener
        // and in the reset row, so the two must always be changed as a pair.
        if (callAnnouncerSettingsSharedPreferences.GetIsSpeakAlert() == true) {
            this.cbSpeakAlertCheck.setChecked(true);
            this.cbSpeakAlertCheck.setButtonDrawable(R.drawable.check_box_click);
        } else {
            this.cbSpeakAlertCheck.setChecked(false);
            this.cbSpeakAlertCheck.setButtonDrawable(R.drawable.check_box);
        }

        if (callAnnouncerSettingsSharedPreferences.GetIsSpeakDuringSilentMode() == true) {
            this.cbIsSpeakDuringSilentMode.setChecked(true);
            this.cbIsSpeakDuringSilentMode.setButtonDrawable(R.drawable.check_box_click);
        } else {
            this.cbIsSpeakDuringSilentMode.setChecked(false);
            this.cbIsSpeakDuringSilentMode.setButtonDrawable(R.drawable.check_box);
        }
        if (callAnnouncerSettingsSharedPreferences.GetIsSpeakDuringCall() == true) {
            this.cbisSpeakDuringCall.setChecked(true);
            this.cbisSpeakDuringCall.setButtonDrawable(R.drawable.check_box_click);
        } else {
            this.cbisSpeakDuringCall.setChecked(false);
            this.cbisSpeakDuringCall.setButtonDrawable(R.drawable.check_box);
        }


        // Tapping the row flips the check box, and the flip fires the check box's listener, which
        // saves the value and swaps the drawable. This handler then sets the change flag and
        // starts the service as well, so one tap starts the service twice.
        lySpeakingAlert.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!cbSpeakAlertCheck.isChecked())
                {
                    cbSpeakAlertCheck.setChecked(true);
                } else
                {
                    cbSpeakAlertCheck.setChecked(false);
                }
                Common.IsCallAnnouncerSettingsChanged = true;
                startService(new Intent(CallAnnouncerSettingsActivity.this, PhoneCallVariableIntializingService.class));
            }
        });


        this.cbSpeakAlertCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // CompoundButton.setChecked returns early when the state is unchanged, so the
                // setChecked calls inside this listener do not fire it again.
                if (isChecked)
                {
                    callAnnouncerSettingsSharedPreferences.SetIsSpeakAlert(true);
                    cbSpeakAlertCheck.setChecked(true);
                    cbSpeakAlertCheck.setButtonDrawable(R.drawable.check_box_click);
                } else
                {
                    callAnnouncerSettingsSharedPreferences.SetIsSpeakAlert(false);
                    cbSpeakAlertCheck.setChecked(false);
                    cbSpeakAlertCheck.setButtonDrawable(R.drawable.check_box);
                }
                Common.IsCallAnnouncerSettingsChanged = true;
                startService(new Intent(CallAnnouncerSettingsActivity.this, PhoneCallVariableIntializingService.class));
            }
        });


        // Fires on every progress change, including those made in code by the delayed thread and
        // the reset row, so each of those also writes the preferences and starts the service. The
        // volume is stored as the raw progress and shown unchanged.
        audioSeekbarSpeechVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                lbl_speaking_volume.setText(String.valueOf(progress));
                callAnnouncerSettingsSharedPreferences.SetSpeakVolume(progress);
                Common.IsCallAnnouncerSettingsChanged = true;
                startService(new Intent(CallAnnouncerSettingsActivity.this, PhoneCallVariableIntializingService.class));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {}
        });

        SeekbarSpeechPitch.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The progress becomes a pitch of 1.0 plus half the progress, stored as a string,
                // e.g. progress 2 stores "2.0" while the label reads 3. The raw progress is saved
                // as well, and that value is what restores the bar on the next visit.
                Double pitchValue = 1.0 + progress * 0.5;
                String convertedPitchValue = String.valueOf(pitchValue);
                lbl_speaking_pitch.setText(String.valueOf(progress + 1));
                callAnnouncerSettingsSharedPreferences.SetSpeakingPitch(convertedPitchValue);
                callAnnouncerSettingsSharedPreferences.SetSpeakingPitchProgress(progress);
                Common.IsCallAnnouncerSettingsChanged = true;
                startService(new Intent(CallAnnouncerSettingsActivity.this, PhoneCallVariableIntializingService.class));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        seekbarRepetitionofCallerName.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 6 is saved as 0 and labelled continuous. Lower positions save progress
                // plus one, e.g. progress 0 saves 1 and progress 5 saves 6.
                if (progress == 6) {
                    callAnnouncerSettingsSharedPreferences.SetRepetitionOfCallerName(0);
                    lbl_repetition_name.setText("continuous");
                } else {
                    callAnnouncerSettingsSharedPreferences.SetRepetitionOfCallerName(progress + 1);
                    lbl_repetition_name.setText(String.valueOf(progress + 1));
                }
                Common.IsCallAnnouncerSettingsChanged = true;
                startService(new Intent(CallAnnouncerSettingsActivity.this, PhoneCallVariableIntializingService.class));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        SeekbarAlertLevel.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                lbl_alert_interval.setText(String.valueOf((progress)));
                // Converted back to milliseconds, e.g. progress 4 saves 4000, while the label
                // keeps showing seconds.
                callAnnouncerSettingsSharedPreferences.SetALertInterval(progress * 1000);
                Common.IsCallAnnouncerSettingsChanged = true;
                startService(new Intent(CallAnnouncerSettingsActivity.this, PhoneCallVariableIntializingService.class));
            }

            public void onStopTrackingTouch(SeekBar seekBar)
            {}
        });

        ly_Test_speak.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Lets the speech engine talk, then works out the volume from the stored speaking
                // volume through CallRingingVolume. A silent or vibrating ringer is switched to
                // normal before speaking, while a normal ringer is left as it is; the mode and the
                // volume from before are put back when the test sentence ends.
                callTextToSpeech.allow(true);
                int iCallVolume = callAnnouncer.CallRingingVolume(callAnnouncerSettingsSharedPreferences.GetSpeakVolume(), CallAnnouncerSettingsActivity.this, false);
                int ringmode = smsAnnouncer.GetRingingMode(CallAnnouncerSettingsActivity.this);
                if (ringmode == AudioManager.RINGER_MODE_SILENT || ringmode == AudioManager.RINGER_MODE_VIBRATE) {
                    smsAnnouncer.SetToRingingMode(CallAnnouncerSettingsActivity.this, AudioManager.RINGER_MODE_NORMAL);
                }

                String txt_speak = getString(R.string.txt_test_speak);
                // The test sentence comes from R.string.txt_test_speak. The pitch passed is the
                // string saved by the pitch listener, and the volume is CallRingingVolume's result
                // rather than the raw slider value.
                callTextToSpeech.testSpeak(txt_speak, callAnnouncerSettingsSharedPreferences.GetSpeakingPitch(), iCallVolume, CallAnnouncerSettingsActivity.this, ringmode);
            }
        });

        ly_Speak_Unknown.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // A fresh CallAnnouncer is built for each tap, and the dialog receives the
                // preferences and lblSpeakUnknown.
                CallAnnouncer callAnnouncer = new CallAnnouncer();
                callAnnouncer.UnknowNumberDialog(CallAnnouncerSettingsActivity.this, callAnnouncerSettingsSharedPreferences, lblSpeakUnknown);
            }
        });

        ly_Get_pro.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Setting setting = new Setting();
                // Opens the pro-version promotion through Setting.SMSandCallAnnouncerProAd.
                setting.SMSandCallAnnouncerProAd(CallAnnouncerSettingsActivity.this);
            }
        });

        lyIsSpeakDuringSilentMode.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Same pattern as the alert row: the flip goes through the check box listener,
                // which saves the value and redraws, and the service is started by both handlers.
                if (!cbIsSpeakDuringSilentMode.isChecked()) {
                    cbIsSpeakDuringSilentMode.setChecked(true);
                } else {
                    cbIsSpeakDuringSilentMode.setChecked(false);
                }
                Common.IsCallAnnouncerSettingsChanged = true;
                startService(new Intent(CallAnnouncerSettingsActivity.this, PhoneCallVariableIntializingService.class));

            }
        });

        this.cbIsSpeakDuringSilentMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    callAnnouncerSettingsSharedPreferences.SetIsSpeakDuringSilentMode(true);
                    cbIsSpeakDuringSilentMode.setChecked(true);
                    cbIsSpeakDuringSilentMode.setButtonDrawable(R.drawable.check_box_click);
                } else {
                    callAnnouncerSettingsSharedPreferences.SetIsSpeakDuringSilentMode(false);
                    cbIsSpeakDuringSilentMode.setChecked(false);
                    cbIsSpeakDuringSilentMode.setButtonDrawable(R.drawable.check_box);
                }
                Common.IsCallAnnouncerSettingsChanged = true;
                startService(new Intent(CallAnnouncerSettingsActivity.this, PhoneCallVariableIntializingService.class));
            }
        });


        lyMessageBeforeCallerName.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Both message dialogs use the shared callAnnouncer field. Unlike the toggle rows,
                // these handlers neither set the change flag nor start the service.
                callAnnouncer.MessageBeforeCallerNameDialog(CallAnnouncerSettingsActivity.this);
            }
        });

        lyMessageAfterCallerName.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                callAnnouncer.MessageAfterCallerNameDialog(CallAnnouncerSettingsActivity.this);
            }
        });


        lyIsSpeakDuringCall.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Same pattern as the alert row, for speaking during a call.
                if (!cbisSpeakDuringCall.isChecked())
                {
                    cbisSpeakDuringCall.setChecked(true);

                } else
                {
                    cbisSpeakDuringCall.setChecked(false);
                }
                Common.IsCallAnnouncerSettingsChanged = true;
                startService(new Intent(CallAnnouncerSettingsActivity.this, PhoneCallVariableIntializingService.class));

            }
        });

        this.cbisSpeakDuringCall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    callAnnouncerSettingsSharedPreferences.SetIsSpeakDuringCall(true);
                    cbisSpeakDuringCall.setChecked(true);
                    cbisSpeakDuringCall.setButtonDrawable(R.drawable.check_box_click);
                } else {
                    callAnnouncerSettingsSharedPreferences.SetIsSpeakDuringCall(false);
                    cbisSpeakDuringCall.setChecked(false);
                    cbisSpeakDuringCall.setButtonDrawable(R.drawable.check_box);
                }
                Common.IsCallAnnouncerSettingsChanged = true;
                startService(new Intent(CallAnnouncerSettingsActivity.this, PhoneCallVariableIntializingService.class));
            }
        });

        lyResetDefaults.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Once the preferences are cleared, each widget is set from what the getters then
                // return. Moving a bar or flipping a check box fires its listener, so the values
                // are written back and the service starts once for each widget that actually
                // changes. A widget already at that value fires nothing.
                callAnnouncerSettingsSharedPreferences.clear(CallAnnouncerSettingsActivity.this);
                Toast.makeText(CallAnnouncerSettingsActivity.this, "Call settings have been reset to default", Toast.LENGTH_SHORT).show();
                //For Updating settings UI
                SeekbarSpeechPitch.setProgress(callAnnouncerSettingsSharedPreferences.GetSpeakingPitchProgress());
                audioSeekbarSpeechVolume.setProgress(callAnnouncerSettingsSharedPreferences.GetSpeakVolume());
                SeekbarAlertLevel.setProgress(callAnnouncerSettingsSharedPreferences.GetAlertInterval() / 1000);

                if (callAnnouncerSettingsSharedPreferences.GetRepetitionOfCallerName() == 0) {
                    seekbarRepetitionofCallerName.setProgress(6);
                } else {
                    seekbarRepetitionofCallerName.setProgress(callAnnouncerSettingsSharedPreferences.GetRepetitionOfCallerName() - 1);
                }


                // Set after the bars. For any bar that moved, its listener has already written
                // this same text.
                lbl_speaking_pitch.setText(String.valueOf(callAnnouncerSettingsSharedPreferences.GetSpeakingPitchProgress() + 1));
                lbl_speaking_volume.setText(String.valueOf((callAnnouncerSettingsSharedPreferences.GetSpeakVolume())));
                lbl_alert_interval.setText(String.valueOf((callAnnouncerSettingsSharedPreferences.GetAlertInterval() / 1000)));

                if (callAnnouncerSettingsSharedPreferences.GetRepetitionOfCallerName() != 0) {
                    lbl_repetition_name.setText(String.valueOf(callAnnouncerSettingsSharedPreferences.GetRepetitionOfCallerName()));
                } else {
                    lbl_repetition_name.setText("continuous");
                }
                ShowUnknownNumberLabel();


                // setChecked fires the listener only when the state really changes, and the
                // explicit drawable calls keep the image right either way.
                if (callAnnouncerSettingsSharedPreferences.GetIsSpeakAlert() == true) {
                    cbSpeakAlertCheck.setChecked(true);
                    cbSpeakAlertCheck.setButtonDrawable(R.drawable.check_box_click);
                } else {
                    cbSpeakAlertCheck.setChecked(false);
                    cbSpeakAlertCheck.setButtonDrawable(R.drawable.check_box);
                }

                if (callAnnouncerSettingsSharedPreferences.GetIsSpeakDuringSilentMode() == true) {
                    cbIsSpeakDuringSilentMode.setChecked(true);
                    cbIsSpeakDuringSilentMode.setButtonDrawable(R.drawable.check_box_click);
                } else {
                    cbIsSpeakDuringSilentMode.setChecked(false);
                    cbIsSpeakDuringSilentMode.setButtonDrawable(R.drawable.check_box);
                }

                if (callAnnouncerSettingsSharedPreferences.GetIsSpeakDuringCall() == true) {
                    cbisSpeakDuringCall.setChecked(true);
                    cbisSpeakDuringCall.setButtonDrawable(R.drawable.check_box_click);
                } else {
                    cbisSpeakDuringCall.setChecked(false);
                    cbisSpeakDuringCall.setButtonDrawable(R.drawable.check_box);
                }


            }
        });

    }



    // The unknown-number setting is a code. 1 shows R.string.lbl_dont_speak, 2 shows "Speak "
    // plus R.string.lbl_speak_number, and any other value shows "Speak " followed by the
    // stored custom text from GetUnknownNumberText.
    private void ShowUnknownNumberLabel() {
        if (callAnnouncerSettingsSharedPreferences.GetisSpeakUnknownNumber() == 1) {
            this.lblSpeakUnknown.setText(getResources().getString(R.string.lbl_dont_speak));
        } else if (callAnnouncerSettingsSharedPreferences.GetisSpeakUnknownNumber() == 2) {
            this.lblSpeakUnknown.setText("Speak " + getResources().getString(R.string.lbl_speak_number));
        } else {
            this.lblSpeakUnknown.setText("Speak " + callAnnouncerSettingsSharedPreferences.GetUnknownNumberText());
        }
    }

    @Override
    public void onBackPressed()
    {
        // Opens DiagnosticActivity when the screen came from diagnostics, or MainFeatureActivity
        // otherwise, then finishes with a fade. super.onBackPressed still runs afterwards on an
        // activity that is already finishing.
        if (is_diagnostics_activity)
        {
            Intent intent = new Intent(getApplicationContext(), DiagnosticActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else
        {
            Intent intent = new Intent(getApplicationContext(),
                    MainFeatureActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Take appropriate action for each action item click
        switch (item.getItemId())
        {
            // Only the up arrow is handled, with the same choice of destination as the back key.
            // Every item, handled or not, is still passed to super, and its result is returned.
            case android.R.id.home:
                if (is_diagnostics_activity) {
                    Intent intent = new Intent(getApplicationContext(), DiagnosticActivity.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                } else {
                    Intent intent = new Intent(getApplicationContext(),
                            MainFeatureActivity.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


}
