/*
 * Runs the app's main screen: a grid of feature tiles that open the announcer settings, the
 * contacts filter, diagnostics, the system text-to-speech settings or the store page, plus a
 * button that turns every announcer on or off at once. onCreate loads an interstitial ad and
 * starts a text-to-speech data check with startActivityForResult. It also sends first-time users
 * to IntroductionActivity. When the check passes, onActivityResult creates the speech objects and
 * starts the phone call service. The static Common.IsnewloginforAd is set and cleared by onCreate,
 * onRestart, onDestroy and onBackPressed, and it decides whether a newly loaded ad is shown.
 */
package net.valmetec.SpeakingSMSandCallAnnouncer;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.reflect.Field;
import java.util.ArrayList;

import net.valmetec.SpeakingSMSandCallAnnouncer.BatteryAnnouncer.BatteryAnnouncerActivity;
import net.valmetec.SpeakingSMSandCallAnnouncer.BatteryAnnouncer.BatteryAnnouncerSharedPreferences;
import net.valmetec.SpeakingSMSandCallAnnouncer.Diagnostics.DiagnosticActivity;
import net.valmetec.SpeakingSMSandCallAnnouncer.FilterContacts.ViewContactsActivity;
import net.valmetec.SpeakingSMSandCallAnnouncer.SMSAnnoucner.SMSAnnouncerSettingActivity;
import net.valmetec.SpeakingSMSandCallAnnouncer.SMSAnnoucner.SMSAnnouncerSettingsSharedPreferences;
import net.valmetec.SpeakingSMSandCallAnnouncer.SMSAnnoucner.SMSTextToSpeech;
import net.valmetec.SpeakingSMSandCallAnnouncer.Settings.FirstLoginSharedPreferences;
import net.valmetec.SpeakingSMSandCallAnnouncer.Settings.Setting;
import net.valmetec.SpeakingSMSandCallAnnouncer.Settings.SettingsActivity;
import net.valmetec.SpeakingSMSandCallAnnouncer.Settings.SettingsSharedPreferences;
import net.valmetec.SpeakingSMSandCallAnnouncer.Utilites.Common;
import net.valmetec.SpeakingSMSandCallAnnouncer.callannouncer.CallAnnouncerSettingsActivity;
import net.valmetec.SpeakingSMSandCallAnnouncer.callannouncer.CallAnnouncerSettingsSharedPreferences;
import net.valmetec.SpeakingSMSandCallAnnouncer.callannouncer.CallTextToSpeech;
import net.valmetec.SpeakingSMSandCallAnnouncer.callannouncer.PhoneCallVariableIntializingService;

public class MainFeatureActivity extends AppCompatActivity{

	SMSTextToSpeech smsTextToSpeech;
	CallTextToSpeech callTextToSpeech;
	FirstLoginSharedPreferences firstLoginSharedPreferences;
	RelativeLayout lyRate_Review, lyMore_Products, lyLicense_Agreement, lyAbout, lyTell_Friend, lyGetPro, lyTTSSettings;
	/**
	 * Request code that pairs the text-to-speech data check started in startTTSCheck with its
	 * reply in onActivityResult.
	 */
	private final int CHECK_CODE = 1;
	String TTSpackageName = "TextToSpeech.Engine";
	String TTSClassName = "TextToSpeech.Engine.ACTION_CHECK_TTS_DATA";
	ImageView mFab;
	GridView gv_MainFeature;
	Button btnplaytxt;
	SettingsSharedPreferences settingsSharedPreferences;
	Setting setting;
	/**
	 * Set by the grid click handler and read later by the animation listener, so it holds
	 * whichever target the most recent tap chose.
	 */
	Intent intentActivity=null;
	ArrayList<MainfeatureEnt> mainfeatureEntList;
	/**
	 * True when the target is outside the app (system TTS settings, store page), so this activity
	 * is kept under it instead of finished.
	 */
	boolean isOutsideApp;
	/**
	 * Alternates on reloads in onRestart so that only every second restart shows the ad. Example:
	 * onCreate shows an ad and sets it false; the first restart only flips it to true, and the
	 * second restart shows the ad and sets it false again.
	 */
	boolean showAdOnRestart=true;

	InterstitialAd mInterstitial;

	@Override
	protected void onRestart() {

		Common.IsnewloginforAd=true;

		mInterstitial = new InterstitialAd(this);
		mInterstitial.setAdUnitId(getResources().getString(R.string.ad_unit_id));

		mInterstitial.setAdListener(new ToastAdListener(this) {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				// The flag is rechecked here because onDestroy may clear it while the load is
				// still running; a late load then shows nothing.
				if(Common.IsnewloginforAd) {

					if (mInterstitial.isLoaded()) {
						if (showAdOnRestart) {
							mInterstitial.show();
							showAdOnRestart = false;
						} else {
							showAdOnRestart = true;
						}
					}
				}
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
			}
		});

		mInterstitial.loadAd(new AdRequest.Builder().build());
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		// Cleared so an ad load that finishes after the activity is gone is not shown by either
		// listener.
		Common.IsnewloginforAd=false;
		super.onDestroy();
	}

	@SuppressLint("NewApi")
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Common.IsnewloginforAd=true;
		System.exit(0);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			finishAffinity();
		} else {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainfeature_activity);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		Common.applyKitKatTranslucency(MainFeatureActivity.this);

		mInterstitial = new InterstitialAd(this);
		mInterstitial.setAdUnitId(getResources().getString(R.string.ad_unit_id));

		mInterstitial.setAdListener(new ToastAdListener(this) {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();

				// Unlike onRestart, the flag is cleared as soon as the ad is shown, so this
				// listener shows at most one ad per flag setting.
				if (Common.IsnewloginforAd) {
					if (mInterstitial.isLoaded()) {
						Common.IsnewloginforAd = false;
						mInterstitial.show();
						showAdOnRestart = false;
					}
				}
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
			}
		});

		mInterstitial.loadAd(new AdRequest.Builder().build());

		lyGetPro = (RelativeLayout)findViewById(R.id.lyGetPro);
		gv_MainFeature = (GridView)findViewById(R.id.gv_MainFeature);
		mFab=(ImageView)findViewById(R.id.btnfab);

		// Starts the asynchronous TTS data check; the speech objects and the call service are only
		// created later, in onActivityResult, when the check passes.
		startTTSCheck(MainFeatureActivity.this, TTSpackageName, TTSClassName);
		smsTextToSpeech = SMSTextToSpeech.getInstance(getApplicationContext());
		firstLoginSharedPreferences = FirstLoginSharedPreferences.getInstance(MainFeatureActivity.this);
		setting=new Setting();
		settingsSharedPreferences = SettingsSharedPreferences.getInstance(MainFeatureActivity.this);
		// A disabled app is reported at startup before the grid is built; the same preference then
		// picks the on or off image for the toggle button.
		if(!settingsSharedPreferences.GetIsAppEnabled()){
			setting.DisabledAppStartupDialog(MainFeatureActivity.this);
		}
		setting.setDefaultFont(MainFeatureActivity.this);

		if(settingsSharedPreferences.GetIsAppEnabled()){
			mFab.setImageResource(R.drawable.turn_on);
		}else{
			mFab.setImageResource(R.drawable.turn_off);
		}

		// The flag is written before redirecting, so the introduction only appears on the first
		// launch. finish() does not return, so the rest of onCreate still runs for that launch.
		if(firstLoginSharedPreferences.GetIsFirstLogin()){
			firstLoginSharedPreferences.SetIsFirstLogin(false);
			Intent intent = new Intent(getApplicationContext(), IntroductionActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
		}

		// The tile order in this list must match the position checks in the click handler below,
		// which pick screens only by index.
		mainfeatureEntList = setting.MainFeatureIcons(MainFeatureActivity.this);
		MainFeatureAdapter adapter = new MainFeatureAdapter(MainFeatureActivity.this, mainfeatureEntList);
		gv_MainFeature.setAdapter(adapter);

		gv_MainFeature.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions 0 to 7 map in order to call, SMS and battery announcers, system TTS
				// settings, contacts, diagnostics, the store page and app settings.
				if(position==0){
					intentActivity = new Intent(getApplicationContext(), CallAnnouncerSettingsActivity.class);
					isOutsideApp = false;
				}
				else if(position==1){
					intentActivity = new Intent(getApplicationContext(), SMSAnnouncerSettingActivity.class);
					isOutsideApp = false;
				}
				else if (position==2){
					intentActivity = new Intent(getApplicationContext(), BatteryAnnouncerActivity.class);
					isOutsideApp = false;
				}
				else if (position==3){
					try {
						intentActivity = new Intent();
						intentActivity.setAction("com.android.settings.TTS_SETTINGS");
						intentActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						isOutsideApp = true;
						// The screen is started only after the animation, so a device without it
						// is found here, where the dialog below can take its place.
						if (getPackageManager().resolveActivity(intentActivity, PackageManager.MATCH_DEFAULT_ONLY) == null) {
							throw new ActivityNotFoundException();
						}
					} catch (Exception e) {
						final Dialog dialog = new Dialog(MainFeatureActivity.this, R.style.FullHeightDialog);
						dialog.setContentView(R.layout.ttssettingsnotfounddialog);
						dialog.setCancelable(true);
						dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						LinearLayout ll_Ok = (LinearLayout)dialog.findViewById(R.id.ll_Ok);
						ll_Ok.setOnClickListener(new View.OnClickListener() {  
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						dialog.show();
						return;
					}
				}
				else if (position==4){
					intentActivity = new Intent(getApplicationContext(), ViewContactsActivity.class);
					isOutsideApp = false;
				}
				else if (position==5){
					intentActivity = new Intent(getApplicationContext(), DiagnosticActivity.class);
					isOutsideApp = false;
				}
				else if (position==6){
					intentActivity = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Common.AppPackageName));
					isOutsideApp = true;
				}
				else if (position==7){
					intentActivity = new Intent(getApplicationContext(), SettingsActivity.class);
					isOutsideApp = false;
				}
				Animation animRotate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
				// Depends on the item layout: the tile root is a ViewGroup, its first child a
				// LinearLayout, and that child's first child the RelativeLayout that is animated.
				// Changing mainfeature_list_item breaks this cast chain.
				RelativeLayout lySelector=(RelativeLayout)((LinearLayout)((ViewGroup) view).getChildAt(0)).getChildAt(0);
				lySelector.startAnimation(animRotate);
				// Navigation waits until the rotate animation ends, so the tile visibly spins
				// before the screen changes.
				animRotate.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {}
					@Override
					public void onAnimationRepeat(Animation animation) {}

					@Override
					public void onAnimationEnd(Animation animation) {
						startActivity(intentActivity);
						if(!isOutsideApp) {
							finish();
						}
						overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					}
				});
			}
		});

		mFab.setOnClickListener(new View.OnClickListener() {   
			@Override
			public void onClick(View view) {
				// The global enable flag and the speak-alert flags of the call, SMS and battery
				// announcers are always written together, so the toggle switches all three
				// announcers.
				if(settingsSharedPreferences.GetIsAppEnabled()){
					settingsSharedPreferences.SetIsAppEnabled(false);
					setting.AppDisableDialog(MainFeatureActivity.this);
					mFab.setImageResource(R.drawable.turn_off);
					CallAnnouncerSettingsSharedPreferences callAnnouncerSettingsSharedPreferences = CallAnnouncerSettingsSharedPreferences.getInstance(MainFeatureActivity.this);
					BatteryAnnouncerSharedPreferences batteryAnnouncerSharedPreferences = BatteryAnnouncerSharedPreferences.getInstance(MainFeatureActivity.this);
					SMSAnnouncerSettingsSharedPreferences smsAnnouncerSettingsSharedPreferences = SMSAnnouncerSettingsSharedPreferences.getInstance(MainFeatureActivity.this);
					callAnnouncerSettingsSharedPreferences.SetIsSpeakAlert(false);
					smsAnnouncerSettingsSharedPreferences.SetIsSpeakAlert(false);
					batteryAnnouncerSharedPreferences.SetIsSpeakAlert(false);
					// The tile list and adapter are rebuilt after the preference writes, so the
					// grid is built from the new values.
					mainfeatureEntList = setting.MainFeatureIcons(MainFeatureActivity.this);
					MainFeatureAdapter adapter = new MainFeatureAdapter(MainFeatureActivity.this, mainfeatureEntList);
					gv_MainFeature.setAdapter(adapter);
				}
				else{
					settingsSharedPreferences.SetIsAppEnabled(true);
					Toast.makeText(MainFeatureActivity.this, "Activation successful", Toast.LENGTH_SHORT).show();
					mFab.setImageResource(R.drawable.turn_on);
					CallAnnouncerSettingsSharedPreferences callAnnouncerSettingsSharedPreferences = CallAnnouncerSettingsSharedPreferences.getInstance(MainFeatureActivity.this);
					BatteryAnnouncerSharedPreferences batteryAnnouncerSharedPreferences = BatteryAnnouncerSharedPreferences.getInstance(MainFeatureActivity.this);
					SMSAnnouncerSettingsSharedPreferences smsAnnouncerSettingsSharedPreferences = SMSAnnouncerSettingsSharedPreferences.getInstance(MainFeatureActivity.this);
					callAnnouncerSettingsSharedPreferences.SetIsSpeakAlert(true);
					smsAnnouncerSettingsSharedPreferences.SetIsSpeakAlert(true);
					batteryAnnouncerSharedPreferences.SetIsSpeakAlert(true);
					mainfeatureEntList = setting.MainFeatureIcons(MainFeatureActivity.this);
					MainFeatureAdapter adapter = new MainFeatureAdapter(MainFeatureActivity.this, mainfeatureEntList);
					gv_MainFeature.setAdapter(adapter);
				}
			}
		});

		makeActionOverflowMenuShown();
	}

	/**
	 * Uses reflection to set ViewConfiguration's private sHasPermanentMenuKey to false, so the
	 * action bar shows its overflow menu even on devices with a hardware menu key. Any reflection
	 * error, such as the field not existing on a platform version, is swallowed and the default
	 * behaviour stays.
	 */
	private void makeActionOverflowMenuShown() {
		try {
			ViewConfiguration config = ViewConfiguration.get(MainFeatureActivity.this);
			Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			if(menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		}
		catch (Exception ex) {

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		// Only About returns true directly; the other items fall through to the superclass result
		// after acting.
		switch (item.getItemId()) {
			case R.id.Get_Pro_icon:
				setting.SMSandCallAnnouncerProAd(MainFeatureActivity.this);
				break;
			case R.id.More_Products:
				intent = new Intent(MainFeatureActivity.this, OurProductsActivity.class);
				startActivity(intent);
				finish();
				break;
			case R.id.License_Agreement:
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/speaking-sms-&-call-announcer/license"));   
				startActivity(intent);
				break;
			case R.id.Tell_a_Friend:
				setting.TellaFriendDialog(MainFeatureActivity.this);
				break;
			case R.id.About_Us:
				intent = new Intent(getApplicationContext(), AboutActivity.class);
				startActivity(intent);	
				finish();
				overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override    
	protected void onActivityResult(int requestCode, int resultCode, Intent data)  {
		// A passing check creates the SMS speech object and the call speech singleton, then starts
		// the call service. Any other result code opens the system installer for TTS voice data.
		if (requestCode == CHECK_CODE) {
			if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
				smsTextToSpeech = new SMSTextToSpeech(this);
				callTextToSpeech = CallTextToSpeech.getInstance(this);
				startService(new Intent(this, PhoneCallVariableIntializingService.class));
			}
			else {
				Intent install = new Intent();
				install.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
				startActivity(install);
			}
		}
	}
	/**
	 * Fills a new DisplayMetrics from the window's default display and returns it.
	 */
	public DisplayMetrics getScreenResolution(){
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		return displaymetrics;
	}
	/**
	 * Asks the package manager whether any activity handles ACTION_CHECK_TTS_DATA. If none does,
	 * it shows a toast and opens the store page for a speech engine. Otherwise it launches the
	 * check, whose reply returns to onActivityResult under CHECK_CODE.
	 */
	public void startTTSCheck(Context context, String packageName, String className) {
		PackageManager pm = this.getPackageManager();
		Intent checkTTS = new Intent();
		checkTTS.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
		final ResolveInfo resolveInfo = pm.resolveActivity(checkTTS, PackageManager.MATCH_DEFAULT_ONLY);

		if (resolveInfo == null) {
			Toast.makeText(getApplicationContext(), "TTS not available", Toast.LENGTH_LONG).show();
			Intent ttsStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.tts&hl=en"));   
			startActivity(ttsStoreIntent);
		}
		else{
			startActivityForResult(checkTTS, CHECK_CODE);
		}
	}//end startTTSCheck
}
