/*
 * Shows a diagnostics screen that, when the user asks, reads the app's stored settings and
 * reflects them in four check boxes, and lets the user jump to the SMS or call announcer settings.
 * onCreate binds the views, sets up the action bar and an optional banner ad, then wires the click
 * listeners. The diagnostic run happens in a delayed callback on the main thread, so a progress
 * dialog can be shown first. The check boxes are written only by that callback, so they keep their
 * layout defaults until a run is started. Back and Up both return to MainFeatureActivity and close
 * this screen.
 */
package net.valmetec.SpeakingSMSandCallAnnouncer.Diagnostics;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import net.valmetec.SpeakingSMSandCallAnnouncer.MainFeatureActivity;
import net.valmetec.SpeakingSMSandCallAnnouncer.R;
import net.valmetec.SpeakingSMSandCallAnnouncer.SMSAnnoucner.SMSAnnouncerSettingActivity;
import net.valmetec.SpeakingSMSandCallAnnouncer.SMSAnnoucner.SMSAnnouncerSettingsSharedPreferences;
import net.valmetec.SpeakingSMSandCallAnnouncer.Settings.SettingsSharedPreferences;
import net.valmetec.SpeakingSMSandCallAnnouncer.ToastAdListener;
import net.valmetec.SpeakingSMSandCallAnnouncer.Utilites.Common;
import net.valmetec.SpeakingSMSandCallAnnouncer.callannouncer.CallAnnouncer;
import net.valmetec.SpeakingSMSandCallAnnouncer.callannouncer.CallAnnouncerSettingsActivity;
import net.valmetec.SpeakingSMSandCallAnnouncer.callannouncer.CallAnnouncerSettingsSharedPreferences;
import net.valmetec.SpeakingSMSandCallAnnouncer.callannouncer.CallTextToSpeech;

public class DiagnosticActivity extends AppCompatActivity {

    /**
     * Row containers used as click targets: two open settings screens and two have empty handlers.
     */
    RelativeLayout lySMSSpeakingAlert, lyCallSpeakingAlert, lyCallerTalkerStatus, lyTTS;
    /**
     * Display-only check boxes that the diagnostic run fills from stored settings.
     */
    CheckBox cbTTS, cbCallertalkerStatus, cbCallSpeakingAlert, cbSMSSpeakingAlert;
    LinearLayout lyStartDiagnostics;
    /**
     * Set during a run so the TTS box can record whether an instance was obtained; no speech is
     * made through it here.
     */
    CallTextToSpeech callTextToSpeech;

    /**
     * Created when a run starts and dismissed inside the delayed callback, or in onDestroy when
     * the screen goes first.
     */
    ProgressDialog progress;
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_diagnostic);

        super.onCreate(savedInstanceState);

        lyStartDiagnostics = (LinearLayout)findViewById(R.id.lyStartDiagnostics);

        cbTTS = (CheckBox)findViewById(R.id.cb_TTS);
        cbCallertalkerStatus = (CheckBox)findViewById(R.id.cb_call_talker_status);
        cbCallSpeakingAlert = (CheckBox)findViewById(R.id.cb_enable_speaking_call_alert);
        cbSMSSpeakingAlert = (CheckBox)findViewById(R.id.cb_enable_speaking_sms_alert);

        lySMSSpeakingAlert = (RelativeLayout)findViewById(R.id.lySMSSpeakingAlert);
        lyCallSpeakingAlert = (RelativeLayout)findViewById(R.id.lyCallSpeakingAlert);
        lyCallerTalkerStatus = (RelativeLayout)findViewById(R.id.lyCallerTalkerStatus);
        lyTTS = (RelativeLayout)findViewById(R.id.lyTTS);

        getSupportActionBar().setTitle("Diagnostics");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Apply the transparent status bar
        Common.applyKitKatTranslucency(DiagnosticActivity.this);

        // The banner ad is added into this group below, so the whole group is hidden when there is
        // no network.
        LinearLayout rootLayout = (LinearLayout)findViewById(R.id.rootViewGroup);
        boolean isOnline = Common.isNetworkOnline(DiagnosticActivity.this);
        if(isOnline == false){
            rootLayout.setVisibility(View.GONE);
        }else{
            rootLayout.setVisibility(View.VISIBLE);
        }

        // The ad is built only when the shared flag allows it, and it is attached and loaded only
        // when online; offline, the view is created but never attached.
        if (Common.isBannerAdShow) {
            AdView mAdView = new AdView(this);
            mAdView.setAdUnitId(Common.SCS_BannerId);

            mAdView.setAdSize(AdSize.SMART_BANNER);
            mAdView.setAdListener(new ToastAdListener(this));

            if (Common.isNetworkOnline(DiagnosticActivity.this)) {
                rootLayout.addView(mAdView);

                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
            }
        }

        lyStartDiagnostics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checking the settings
                final CallAnnouncer callAnnouncer = new CallAnnouncer();
                // An indeterminate dialog (last argument true) is shown before the 1000 ms delay,
                // and the settings are read only after that delay.
                progress = ProgressDialog.show(
                        DiagnosticActivity.this, "Diagnostics",
                        "Please wait... Diagnostic in progress.", true);

                // The Handler is created on the main thread, so the posted Runnable also runs
                // there and may update the check boxes directly.
                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Dismissed first so that the completion dialog opened at the end is not
                        // left under it.
                        progress.dismiss();

                        // Intialize
                        SettingsSharedPreferences settingsSharedPreferences = SettingsSharedPreferences.getInstance(DiagnosticActivity.this);
                        CallAnnouncerSettingsSharedPreferences callAnnouncerSettingsSharedPreferences = CallAnnouncerSettingsSharedPreferences.getInstance(DiagnosticActivity.this);
                        SMSAnnouncerSettingsSharedPreferences smsAnnouncerSettingsSharedPreferences = SMSAnnouncerSettingsSharedPreferences.getInstance(DiagnosticActivity.this);

                        // initialize the caller talkerstatus text to speech
                        callTextToSpeech = CallTextToSpeech.getInstance(DiagnosticActivity.this);

                        // Each box mirrors one stored flag: app enabled, SMS speak alert and call
                        // speak alert.
                        if (settingsSharedPreferences.GetIsAppEnabled()) {
                            cbCallertalkerStatus.setChecked(true);
                        } else {
                            cbCallertalkerStatus.setChecked(false);
                        }

                        if (smsAnnouncerSettingsSharedPreferences.GetIsSpeakAlert()) {
                            cbSMSSpeakingAlert.setChecked(true);
                        } else {
                            cbSMSSpeakingAlert.setChecked(false);
                        }

                        if (callAnnouncerSettingsSharedPreferences.GetIsSpeakAlert()) {
                            cbCallSpeakingAlert.setChecked(true);
                        } else {
                            cbCallSpeakingAlert.setChecked(false);
                        }

                        if (callTextToSpeech != null) {
                            cbTTS.setChecked(true);
                        } else {
                            cbTTS.setChecked(false);
                        }

                        // Shown only after all four boxes have been updated.
                        callAnnouncer.DiagnosticCompletionDialog(DiagnosticActivity.this);
                    }
                }, 1000);
            }
        });

        lySMSSpeakingAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extra flag tells the settings screen that it was opened from diagnostics;
                // this screen then finishes, so the settings screen takes its place.
                Intent intent = new Intent(getApplicationContext(), SMSAnnouncerSettingActivity.class);
                intent.putExtra("is_diagnostics_activity_key", true);
                startActivity(intent);
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        // Clickable row whose handler does nothing.
        lyCallerTalkerStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        lyCallSpeakingAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), CallAnnouncerSettingsActivity.class);
                intent.putExtra("is_diagnostics_activity_key", true);
                startActivity(intent);
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        lyTTS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    @Override
    protected void onDestroy() {
        // A run still waiting is dropped with its dialog, so neither outlives this screen.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            progress.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up starts MainFeatureActivity as a new activity, then finishes this one with a
                // fade.
                Intent intent = new Intent(this,
                        MainFeatureActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
        }
        // Every item, Home included, is also passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back is redirected to MainFeatureActivity; finish() runs before super.onBackPressed(),
        // which would also close the screen.
        Intent intent = new Intent(this,
                MainFeatureActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.onBackPressed();
    }
}
