/*
 * Shows and edits the battery announcer's settings screen. Every control is loaded from the shared
 * BatteryAnnouncerSharedPreferences instance in onCreate, and each change the user makes is
 * written straight back through a listener, so there is no separate save step. Listeners are
 * attached only after the initial values are set, so loading the screen does not echo writes back
 * to the store. The row layouts only toggle their check boxes and leave the saving to the
 * check-box listeners. The speaking rate and low-battery threshold go through BatteryAnnouncer
 * helpers, and Reset clears the store and re-reads it into every view.
 */
package net.valmetec.SpeakingSMSandCallAnnouncer.BatteryAnnouncer;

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

import net.valmetec.SpeakingSMSandCallAnnouncer.MainFeatureActivity;
import net.valmetec.SpeakingSMSandCallAnnouncer.R;
import net.valmetec.SpeakingSMSandCallAnnouncer.SMSAnnoucner.SMSTextToSpeech;
import net.valmetec.SpeakingSMSandCallAnnouncer.ToastAdListener;
import net.valmetec.SpeakingSMSandCallAnnouncer.Utilites.Common;

/**
 * Keeps every settings view in a field so the anonymous listeners created in onCreate can still
 * read and update them after onCreate returns.
 */
public class BatteryAnnouncerActivity extends AppCompatActivity {
 //Objects
    BatteryAnnouncerSharedPreferences batteryAnnouncerSharedPreferences;
    /**
     * Shared speech engine instance, used here only by the Test row to speak a sample phrase with
     * the stored pitch, volume and rate.
     */
    SMSTextToSpeech smsTextToSpeech;
    //Layouts
    RelativeLayout lySpeakingAlert,lyFullBatteryAlert,lyEmptyBatteryAlert,lyUSBConnected,lyChargerConnectedAlert,ly_speak_rate,lyIsSpeakDuringSilentMode, lyDelayOfNotification, ly_Test_speak;
    /**
     * Reset row; its click handler clears the stored settings and reloads every view from the
     * result.
     */
    LinearLayout lyResetDefaults;
    //lables
	TextView   lbl_Low_battery_description,lbl_speaking_volume,lbl_speaking_pitch,lbl_battery_repitition, lblSpeakRate;


    //checkboxs

	CheckBox cbSpeakAlertCheck,cbFullBatteryAlert,cbEmptyBatteryAlert,cbUSBConnected,cbChargerConnectedAlert,cbReadSMSContent,cbIsSpeakDuringSilentMode;

	
	
	//seekbars
	
    SeekBar audioSeekbarSpeechVolume,SeekbarSpeechPitch,Seekbarbattery_repitition;

    //buttons
        ImageButton btnBack;
	
	
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.batteryannouncersettings_activity);
		
		btnBack = (ImageButton)findViewById(R.id.btnBack);		

        getSupportActionBar().setTitle("Battery Announcer's Settings");
		// The Up arrow in the action bar is routed to onOptionsItemSelected, which returns to
		// MainFeatureActivity instead of the default parent navigation.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Common.applyKitKatTranslucency(this);

		// The ad container is hidden entirely when offline, so no empty band is left where a
		// banner would go.
		LinearLayout rootLayout = (LinearLayout) findViewById(R.id.rootViewGroup);
        if (!Common.isNetworkOnline(this)) {
            rootLayout.setVisibility(View.GONE);
        } else {
            rootLayout.setVisibility(View.VISIBLE);
        }
        // A banner is built only when the global flag allows it, and it is attached and loaded
        // only when online. Offline, the AdView is created but never added or requested.
        if(Common.isBannerAdShow) {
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
        // Both getInstance calls must run before any view is filled, since every read below goes
        // through batteryAnnouncerSharedPreferences.
        batteryAnnouncerSharedPreferences = BatteryAnnouncerSharedPreferences.getInstance(BatteryAnnouncerActivity.this);
        smsTextToSpeech = SMSTextToSpeech.getInstance(BatteryAnnouncerActivity.this);
        lySpeakingAlert = (RelativeLayout)findViewById(R.id.lySpeakingAlert);
        ly_speak_rate = (RelativeLayout)findViewById(R.id.ly_speak_rate);
        lyIsSpeakDuringSilentMode = (RelativeLayout)findViewById(R.id.lyIsSpeakDuringSilentMode);
        ly_Test_speak = (RelativeLayout)findViewById(R.id.ly_Test_speak);
        lyFullBatteryAlert = (RelativeLayout)findViewById(R.id.lyFullBatteryAlert);
        lyEmptyBatteryAlert = (RelativeLayout)findViewById(R.id.lyEmptyBatteryAlert);
        lyUSBConnected = (RelativeLayout)findViewById(R.id.lyUSBConnected);
        lyChargerConnectedAlert = (RelativeLayout)findViewById(R.id.lyChargerConnectedAlert);
        lyResetDefaults = (LinearLayout)findViewById(R.id.lyResetDefaults);

        cbSpeakAlertCheck = (CheckBox)findViewById(R.id.cbSpeakAlertCheck);
        cbReadSMSContent = (CheckBox)findViewById(R.id.cbReadSMSContent);
        cbIsSpeakDuringSilentMode = (CheckBox)findViewById(R.id.cbIsSpeakDuringSilentMode);
        cbFullBatteryAlert = (CheckBox)findViewById(R.id.cbFullBatteryAlert);
        cbEmptyBatteryAlert = (CheckBox)findViewById(R.id.cbEmptyBatteryAlert);
        cbUSBConnected = (CheckBox)findViewById(R.id.cbUSBConnected);
        cbChargerConnectedAlert = (CheckBox)findViewById(R.id.cbChargerConnectedAlert);

        lbl_speaking_volume=(TextView)findViewById(R.id.lbl_speaking_volume);
		lbl_speaking_pitch=(TextView)findViewById(R.id.lbl_speaking_pitch);
        lbl_battery_repitition=(TextView)findViewById(R.id.lbl_battery_repitition_Text);
		lblSpeakRate=(TextView)findViewById(R.id.lblSpeakRate);
		lbl_Low_battery_description=(TextView)findViewById(R.id.lbl_Low_battery_description);

		audioSeekbarSpeechVolume=(SeekBar) findViewById(R.id.audioSeekbarSpeechVolume);
		SeekbarSpeechPitch=(SeekBar)findViewById(R.id.SeekbarSpeechPitch);
		Seekbarbattery_repitition=(SeekBar)findViewById(R.id.Seekbarbattery_repitition);

        // Maps the stored rate to a label. Only 0.1, 0.5, 1, 1.5 and 2 have a label; any other
        // value leaves the text empty and the label reads just "Speak ".
        String SpeakingRateText = "";
        float SpeakingRate = batteryAnnouncerSharedPreferences.GetSpeakingRate();
        // 0.1 is compared as text because the float 0.1f widened to double is 0.10000000149..., so
        // SpeakingRate == 0.1 would be false. 0.5, 1, 1.5 and 2 are exact in binary, so == works
        // for them.
        if(String.valueOf(SpeakingRate).equals("0.1")){
            SpeakingRateText = getResources().getString(R.string.lbl_very_slow);
        }
        else if(SpeakingRate == 0.5){
            SpeakingRateText = getResources().getString(R.string.lbl_slow);
        }
        else if(SpeakingRate == 1){
            SpeakingRateText = getResources().getString(R.string.lbl_normal);
        }
        else if(SpeakingRate == 1.5){
            SpeakingRateText = getResources().getString(R.string.lbl_fast);
        }
        else if(SpeakingRate == 2){
            SpeakingRateText = getResources().getString(R.string.lbl_very_fast);
        }
        lblSpeakRate.setText("Speak "+SpeakingRateText);
        // The seek bars are set before their listeners are attached further down, so these calls
        // only move the bars and write nothing back. Repetition is stored one-based and shown on
        // the bar zero-based: a stored delay of 3 puts the bar at 2.
        SeekbarSpeechPitch.setProgress(batteryAnnouncerSharedPreferences.GetSpeakingPitchProgress());
        audioSeekbarSpeechVolume.setProgress(batteryAnnouncerSharedPreferences.GetSpeakVolume());
        Seekbarbattery_repitition.setProgress(batteryAnnouncerSharedPreferences.GetDelayOfNotification()-1);
		//Re-applies the saved seek bar progress shortly after start so the bars are redrawn with the stored values
		new Thread(new Runnable() {
            public void run() {
                // If the listeners below are already attached when this runs after the pause, each
                // setProgress here also writes its value back to the preferences through them, so
                // the stored values are read once, before any bar moves.
                try { Thread.sleep(50); } catch (InterruptedException e) {e.printStackTrace();}
                int speakVolume = batteryAnnouncerSharedPreferences.GetSpeakVolume();
                int speakingPitchProgress = batteryAnnouncerSharedPreferences.GetSpeakingPitchProgress();
                int delayOfNotification = batteryAnnouncerSharedPreferences.GetDelayOfNotification();
                audioSeekbarSpeechVolume.setProgress(speakVolume);
                SeekbarSpeechPitch.setProgress(speakingPitchProgress);
                Seekbarbattery_repitition.setProgress(delayOfNotification-1);

                // Setting a seek bar to the progress it already has produces no change, so for low
                // values the bar is pushed to 7 and then back, which forces a real change. With
                // the listener attached, pitch progress 1 briefly stores pitch "4.5" and then
                // "1.5" again.
                if(speakingPitchProgress <= 1){
                    SeekbarSpeechPitch.setProgress(7);
                    SeekbarSpeechPitch.setProgress(speakingPitchProgress);
                }
                if(speakVolume <= 1){
                    audioSeekbarSpeechVolume.setProgress(7);
                    audioSeekbarSpeechVolume.setProgress(speakVolume);
                }
                // This check is on the progress, not on the stored delay: a stored delay of 1 or 2
                // gives progress 0 or 1 and takes the same round trip through 7.
                if(delayOfNotification-1 <= 1){
                    Seekbarbattery_repitition.setProgress(7);
                    Seekbarbattery_repitition.setProgress(delayOfNotification-1);
                }
            }
        }).start();
        // Labels show user-facing numbers: the stored delay as is, the pitch progress plus one
        // (progress 0 shows 1), and the volume progress unchanged. These match what the seek bar
        // listeners write later.
        lbl_battery_repitition.setText(String.valueOf(batteryAnnouncerSharedPreferences.GetDelayOfNotification()));
		lbl_speaking_pitch.setText(String.valueOf(batteryAnnouncerSharedPreferences.GetSpeakingPitchProgress()+1));
		lbl_speaking_volume.setText(String.valueOf(batteryAnnouncerSharedPreferences.GetSpeakVolume()));
		// The low-battery text depends on the empty-battery flag, and the percentage is read only
		// when that flag is on.
		if(batteryAnnouncerSharedPreferences.GetIsEmptyBatteryAlert()){
			lbl_Low_battery_description.setText("Speak when battery is on "+batteryAnnouncerSharedPreferences.GetBatteryLowBatteryPercent()+ "%");
		}
		else{
			lbl_Low_battery_description.setText("Will not speak when battery is low.");
		}

        // Each check box gets both its state and its matching drawable in every branch. This block
        // and the identical one in the Reset handler must stay in step.
        if(batteryAnnouncerSharedPreferences.GetIsSpeakAlert()){
            cbSpeakAlertCheck.setChecked(true);
            cbSpeakAlertCheck.setButtonDrawable(R.drawable.check_box_click);
        }
        else{
            cbSpeakAlertCheck.setChecked(false);
            cbSpeakAlertCheck.setButtonDrawable(R.drawable.check_box);
        }
        if(batteryAnnouncerSharedPreferences.GetIsSpeakDuringSilentMode()){
            cbIsSpeakDuringSilentMode.setChecked(true);
            cbIsSpeakDuringSilentMode.setButtonDrawable(R.drawable.check_box_click);
        }
        else{
            cbIsSpeakDuringSilentMode.setChecked(false);
            cbIsSpeakDuringSilentMode.setButtonDrawable(R.drawable.check_box);
        }
        if(batteryAnnouncerSharedPreferences.GetIsBatteryFullAlert()){
            cbFullBatteryAlert.setChecked(true);
            cbFullBatteryAlert.setButtonDrawable(R.drawable.check_box_click);
        }
        else{
            cbFullBatteryAlert.setChecked(false);
            cbFullBatteryAlert.setButtonDrawable(R.drawable.check_box);
        }
        if(batteryAnnouncerSharedPreferences.GetIsEmptyBatteryAlert()){
            cbEmptyBatteryAlert.setChecked(true);
            cbEmptyBatteryAlert.setButtonDrawable(R.drawable.check_box_click);
        }
        else{
            cbEmptyBatteryAlert.setChecked(false);
            cbEmptyBatteryAlert.setButtonDrawable(R.drawable.check_box);
        }
        if(batteryAnnouncerSharedPreferences.GetIsUSBConnectedAlert()){
            cbUSBConnected.setChecked(true);
            cbUSBConnected.setButtonDrawable(R.drawable.check_box_click);
        }
        else{
            cbUSBConnected.setChecked(false);
            cbUSBConnected.setButtonDrawable(R.drawable.check_box);
        }
        if(batteryAnnouncerSharedPreferences.GetIsChargerConnectedAlert()){
            cbChargerConnectedAlert.setChecked(true);
            cbChargerConnectedAlert.setButtonDrawable(R.drawable.check_box_click);
        }
        else{
            cbChargerConnectedAlert.setChecked(false);
            cbChargerConnectedAlert.setButtonDrawable(R.drawable.check_box);
        }

		//////////////////////////////////////////////////////////////////////
		////////////----------OnClick Listener's Code Here---------///////////////
		/////////////////////////////////////////////////////////////////////
		
		lySpeakingAlert.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the row only flips the box. Saving happens in the box's own listener
				// below, which fires for row taps and direct taps alike.
				if(!cbSpeakAlertCheck.isChecked()){
					cbSpeakAlertCheck.setChecked(true);
				}
				else{
					cbSpeakAlertCheck.setChecked(false);
				}
			}
		});
		
		cbSpeakAlertCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {					
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Writes the preference and repaints the drawable. The setChecked call repeats the
				// state the box already has, so it does not fire this listener again.
				if(isChecked){
                    batteryAnnouncerSharedPreferences.SetIsSpeakAlert(true);
					cbSpeakAlertCheck.setChecked(true);
					cbSpeakAlertCheck.setButtonDrawable(R.drawable.check_box_click);
				}
				else{
                    batteryAnnouncerSharedPreferences.SetIsSpeakAlert(false);
					cbSpeakAlertCheck.setChecked(false);
					cbSpeakAlertCheck.setButtonDrawable(R.drawable.check_box);
				}
				
			}
		});

        audioSeekbarSpeechVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Volume is stored as the raw progress, so the label and the saved value are
                // always the same number.
                lbl_speaking_volume.setText(String.valueOf(progress));
                batteryAnnouncerSharedPreferences.SetSpeakVolume(progress);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        SeekbarSpeechPitch.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Pitch starts at 1.0 and grows by 0.5 for each seek bar step.
                Double pitchValue = 1.0 + progress * 0.5;
                String convertedPitchValue = String.valueOf(pitchValue);

                lbl_speaking_pitch.setText(String.valueOf(progress+1));
                batteryAnnouncerSharedPreferences.SetSpeakingPitch(convertedPitchValue);
                batteryAnnouncerSharedPreferences.SetSpeakingPitchProgress(progress);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        Seekbarbattery_repitition.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 is stored and shown as 1, so the saved delay never drops below 1, and
                // GetDelayOfNotification()-1 in onCreate maps it back to the bar.
                lbl_battery_repitition.setText(String.valueOf(progress+1));
                batteryAnnouncerSharedPreferences.SetDelayOfNotification(progress+1);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        ly_speak_rate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A new BatteryAnnouncer is made for each click and is handed the preferences and
                // lblSpeakRate for the rate dialog.
                BatteryAnnouncer batteryAnnouncer = new BatteryAnnouncer();
                batteryAnnouncer.SpeakingRateDialog(BatteryAnnouncerActivity.this,batteryAnnouncerSharedPreferences,lblSpeakRate);

            }
        });

        ly_Test_speak.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Speech is enabled on the shared engine before the sample is spoken. The volume
                // passed on is the result of MessageNotificaionVolume for the stored volume, not
                // the raw progress.
                smsTextToSpeech.allow(true);
                BatteryAnnouncer batteryAnnouncer = new BatteryAnnouncer();
                int notificationVolume = batteryAnnouncer.MessageNotificaionVolume(batteryAnnouncerSharedPreferences.GetSpeakVolume(), BatteryAnnouncerActivity.this);
                int ringingMode = batteryAnnouncer.GetRingingMode(BatteryAnnouncerActivity.this);
                // When the reported ringing mode is 0 or 1, it is switched to 2 before speaking.
                // testSpeak receives the mode read beforehand, not the new one.
                if(ringingMode == AudioManager.RINGER_MODE_SILENT || ringingMode == AudioManager.RINGER_MODE_VIBRATE){
                    batteryAnnouncer.SetToRingingMode(BatteryAnnouncerActivity.this,AudioManager.RINGER_MODE_NORMAL);
                }
                String text = getString(R.string.txt_test_speak);
                smsTextToSpeech.testSpeak(text,batteryAnnouncerSharedPreferences.GetSpeakingPitch() ,notificationVolume,ringingMode, BatteryAnnouncerActivity.this,batteryAnnouncerSharedPreferences.GetSpeakingRate());
            }
        });

        lyFullBatteryAlert.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!cbFullBatteryAlert.isChecked()){
					cbFullBatteryAlert.setChecked(true);
				}
				else{
					cbFullBatteryAlert.setChecked(false);
				}
			}
		});
		
		cbFullBatteryAlert.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {					
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Same pattern as the speaking-alert box: persist the full-battery flag first,
				// then repaint the drawable to match.
				if(isChecked){
                    batteryAnnouncerSharedPreferences.SetIsBatteryFullAlert(true);
					cbFullBatteryAlert.setChecked(true);
					cbFullBatteryAlert.setButtonDrawable(R.drawable.check_box_click);
				}
				else{
                    batteryAnnouncerSharedPreferences.SetIsBatteryFullAlert(false);
					cbFullBatteryAlert.setChecked(false);
					cbFullBatteryAlert.setButtonDrawable(R.drawable.check_box);
				}
				
			}
		});
		
		lyEmptyBatteryAlert.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                // Empty-battery has no check-box listener, so this row handles both directions
                // itself. When the alert is off, the choice goes to
                // BatteryAnnouncer.SetLowBatteryPercent, which is given the box and the
                // description label. When it is on, the label, flag, box and drawable are all
                // switched off here together.
                if (!batteryAnnouncerSharedPreferences.GetIsEmptyBatteryAlert()) {
					BatteryAnnouncer batteryAnnouncer = new BatteryAnnouncer();
					batteryAnnouncer.SetLowBatteryPercent(BatteryAnnouncerActivity.this, batteryAnnouncerSharedPreferences, cbEmptyBatteryAlert, lbl_Low_battery_description);
				}
				else{
					lbl_Low_battery_description.setText("Will not speak when battery is low.");
					batteryAnnouncerSharedPreferences.SetIsEmptyBatteryAlert(false);
					cbEmptyBatteryAlert.setChecked(false);
					cbEmptyBatteryAlert.setButtonDrawable(R.drawable.check_box);
				}
			}
		});
        lyUSBConnected.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same row-toggles-box pattern; the listener below persists the USB alert flag.
                if(!cbUSBConnected.isChecked()){
                    cbUSBConnected.setChecked(true);
                }
                else{
                    cbUSBConnected.setChecked(false);
                }
            }
        });

        cbUSBConnected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    batteryAnnouncerSharedPreferences.SetIsUSBConnectedAlert(true);
                    cbUSBConnected.setChecked(true);
                    cbUSBConnected.setButtonDrawable(R.drawable.check_box_click);
                }
                else{
                    batteryAnnouncerSharedPreferences.SetIsUSBConnectedAlert(false);
                    cbUSBConnected.setChecked(false);
                    cbUSBConnected.setButtonDrawable(R.drawable.check_box);
                }
            }
        });

        lyChargerConnectedAlert.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same row-toggles-box pattern; the listener below persists the charger alert
                // flag.
                if(!cbChargerConnectedAlert.isChecked()){
                    cbChargerConnectedAlert.setChecked(true);
                }
                else{
                    cbChargerConnectedAlert.setChecked(false);
                }
            }
        });

        cbChargerConnectedAlert.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    batteryAnnouncerSharedPreferences.SetIsChargerConnectedAlert(true);
                    cbChargerConnectedAlert.setChecked(true);
                    cbChargerConnectedAlert.setButtonDrawable(R.drawable.check_box_click);
                }
                else{
                    batteryAnnouncerSharedPreferences.SetIsChargerConnectedAlert(false);
                    cbChargerConnectedAlert.setChecked(false);
                    cbChargerConnectedAlert.setButtonDrawable(R.drawable.check_box);
                }
            }
        });

        lyIsSpeakDuringSilentMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same row-toggles-box pattern; the listener below persists whether to speak
                // during silent mode.
                if(!cbIsSpeakDuringSilentMode.isChecked()){
                    cbIsSpeakDuringSilentMode.setChecked(true);
                }
                else{
                    cbIsSpeakDuringSilentMode.setChecked(false);
                }
            }
        });

        cbIsSpeakDuringSilentMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    batteryAnnouncerSharedPreferences.SetIsSpeakDuringSilentMode(true);
                    cbIsSpeakDuringSilentMode.setChecked(true);
                    cbIsSpeakDuringSilentMode.setButtonDrawable(R.drawable.check_box_click);
                }
                else{
                    batteryAnnouncerSharedPreferences.SetIsSpeakDuringSilentMode(false);
                    cbIsSpeakDuringSilentMode.setChecked(false);
                    cbIsSpeakDuringSilentMode.setButtonDrawable(R.drawable.check_box);
                }
            }
        });

        lyResetDefaults.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After clear wipes the stored settings, the instance is fetched again and every
                // view below is refreshed from it, repeating the loading code from onCreate.
                batteryAnnouncerSharedPreferences.clear(BatteryAnnouncerActivity.this);
                batteryAnnouncerSharedPreferences = BatteryAnnouncerSharedPreferences.getInstance(BatteryAnnouncerActivity.this);
                Toast.makeText(BatteryAnnouncerActivity.this,"Battery Announcer settings have been reset to default",Toast.LENGTH_SHORT).show();

                // Same rate-to-label mapping as in onCreate, including the text comparison for
                // 0.1.
                String SpeakingRateText = "";
                float SpeakingRate = batteryAnnouncerSharedPreferences.GetSpeakingRate();
                if(String.valueOf(SpeakingRate).equals("0.1")){
                    SpeakingRateText = getResources().getString(R.string.lbl_very_slow);
                }
                else if(SpeakingRate == 0.5){
                    SpeakingRateText = getResources().getString(R.string.lbl_slow);
                }
                else if(SpeakingRate == 1){
                    SpeakingRateText = getResources().getString(R.string.lbl_normal);
                }
                else if(SpeakingRate == 1.5){
                    SpeakingRateText = getResources().getString(R.string.lbl_fast);
                }
                else if(SpeakingRate == 2){
                    SpeakingRateText = getResources().getString(R.string.lbl_very_fast);
                }
                lblSpeakRate.setText("Speak "+SpeakingRateText);
                // Unlike in onCreate, the listeners are attached by now, so these setProgress and
                // setChecked calls also write the defaults back through them. A bar or box already
                // at its default fires nothing.
                SeekbarSpeechPitch.setProgress(batteryAnnouncerSharedPreferences.GetSpeakingPitchProgress());
                audioSeekbarSpeechVolume.setProgress(batteryAnnouncerSharedPreferences.GetSpeakVolume());
                lbl_speaking_pitch.setText(String.valueOf(batteryAnnouncerSharedPreferences.GetSpeakingPitchProgress()+1));
                lbl_speaking_volume.setText(String.valueOf(batteryAnnouncerSharedPreferences.GetSpeakVolume()));
                Seekbarbattery_repitition.setProgress(batteryAnnouncerSharedPreferences.GetDelayOfNotification()-1);
                lbl_battery_repitition.setText(String.valueOf(batteryAnnouncerSharedPreferences.GetDelayOfNotification()));
                if(batteryAnnouncerSharedPreferences.GetIsEmptyBatteryAlert()){
                    lbl_Low_battery_description.setText("Speak when battery is on "+batteryAnnouncerSharedPreferences.GetBatteryLowBatteryPercent()+ "%");
                }
                else{
                    lbl_Low_battery_description.setText("Will not speak when battery is low.");
                }
                if(batteryAnnouncerSharedPreferences.GetIsSpeakAlert()){
                    cbSpeakAlertCheck.setChecked(true);
                    cbSpeakAlertCheck.setButtonDrawable(R.drawable.check_box_click);
                }
                else{
                    cbSpeakAlertCheck.setChecked(false);
                    cbSpeakAlertCheck.setButtonDrawable(R.drawable.check_box);
                }
                if(batteryAnnouncerSharedPreferences.GetIsSpeakDuringSilentMode()){
                    cbIsSpeakDuringSilentMode.setChecked(true);
                    cbIsSpeakDuringSilentMode.setButtonDrawable(R.drawable.check_box_click);
                }
                else{
                    cbIsSpeakDuringSilentMode.setChecked(false);
                    cbIsSpeakDuringSilentMode.setButtonDrawable(R.drawable.check_box);
                }
                if(batteryAnnouncerSharedPreferences.GetIsBatteryFullAlert()){
                    cbFullBatteryAlert.setChecked(true);
                    cbFullBatteryAlert.setButtonDrawable(R.drawable.check_box_click);
                }
                else{
                    cbFullBatteryAlert.setChecked(false);
                    cbFullBatteryAlert.setButtonDrawable(R.drawable.check_box);
                }
                if(batteryAnnouncerSharedPreferences.GetIsEmptyBatteryAlert()){
                    cbEmptyBatteryAlert.setChecked(true);
                    cbEmptyBatteryAlert.setButtonDrawable(R.drawable.check_box_click);
                }
                else{
                    cbEmptyBatteryAlert.setChecked(false);
                    cbEmptyBatteryAlert.setButtonDrawable(R.drawable.check_box);
                }
                if(batteryAnnouncerSharedPreferences.GetIsUSBConnectedAlert()){
                    cbUSBConnected.setChecked(true);
                    cbUSBConnected.setButtonDrawable(R.drawable.check_box_click);
                }
                else{
                    cbUSBConnected.setChecked(false);
                    cbUSBConnected.setButtonDrawable(R.drawable.check_box);
                }
                if(batteryAnnouncerSharedPreferences.GetIsChargerConnectedAlert()){
                    cbChargerConnectedAlert.setChecked(true);
                    cbChargerConnectedAlert.setButtonDrawable(R.drawable.check_box_click);
                }
                else{
                    cbChargerConnectedAlert.setChecked(false);
                    cbChargerConnectedAlert.setButtonDrawable(R.drawable.check_box);
                }
            }
        });
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Only the Up arrow is handled. It opens MainFeatureActivity, finishes this screen with a
		// fade, and then still falls through to the superclass call.
		switch(item.getItemId())
		{
			case android.R.id.home:
                Intent intent = new Intent(this.getApplicationContext(), MainFeatureActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
        // Back is rerouted to MainFeatureActivity with the same fade as the Up arrow.
        // super.onBackPressed still runs afterwards, on an activity that is already finishing.
        Intent intent = new Intent(this.getApplicationContext(), MainFeatureActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		super.onBackPressed();
	}

}
