/*
 * Speaks battery alerts through one shared TextToSpeech engine, which the first speak or testSpeak
 * call creates with this object as init and completion listener. speak saves the text, pitch,
 * volume, ringing mode and repeat target, then queues the text. onInit speaks the saved text again
 * when isSpeak was set by the call that created the engine. After each utterance,
 * onUtteranceCompleted hands the saved volume and ringing mode back to BatteryAnnouncer. It then
 * either ends the low-battery alert, resetting the counters and Common.isLowBatteryAnnouncing, or
 * queues a repeat after one minute of silence.
 */
package net.valmetec.SpeakingSMSandCallAnnouncer.BatteryAnnouncer;

import android.content.Context;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.speech.tts.TextToSpeech.OnUtteranceCompletedListener;

import java.util.HashMap;
import java.util.Locale;

import net.valmetec.SpeakingSMSandCallAnnouncer.Utilites.Common;

public class BatteryTextToSpeech implements OnInitListener,
		OnUtteranceCompletedListener {
	private TextToSpeech tts;
	private boolean ready = false;
	private boolean allowed = false;
	private boolean isSpeak = false;
	private boolean isHeadsetOnly = false;
	int phoneRingingMode = 0;
	private int SystemVolume = 0;
	/**
	 * Repeat target, read from the delay-of-notification setting in speak.
	 */
	private int repetitionOfLowBatteryAlert = 0;
	/**
	 * Number of times the alert has been queued since the last reset; speak and each repeat add
	 * one.
	 */
	private int LowBatteryAlertRepetition = 0;
	float speakingPitch = 0;
	float speakingRate = 0;
	/**
	 * The last text given to speak or testSpeak, replayed by onInit and by repeats.
	 */
	private String sender = "";
	private Context context;

	private BatteryTextToSpeech() {

	}

	public BatteryTextToSpeech(Context con) {
		context = con;
	}

	// Singleton instance, created on first use
	private static BatteryTextToSpeech instance = null;

	/**
	 * Created with the application context, although speak and testSpeak later replace context
	 * with their own argument.
	 */
	public static BatteryTextToSpeech getInstance(Context context) {
		if (instance == null) {
			instance = new BatteryTextToSpeech(context.getApplicationContext());
		}

		return instance;
	}

	public boolean isAllowed() {
		return allowed;
	}

	public void allow(boolean allowed) {
		this.allowed = allowed;
	}

	@Override
	public void onInit(int status) {
		// Tries UK English, then US English, then generic English; if none is available the
		// engine's default language stays.
		if (status == TextToSpeech.SUCCESS) {

			if (tts.isLanguageAvailable(Locale.UK) >= TextToSpeech.LANG_AVAILABLE) {
				tts.setLanguage(Locale.UK);
			} else if (tts.isLanguageAvailable(Locale.US) >= TextToSpeech.LANG_AVAILABLE) {

				tts.setLanguage(Locale.US);

			} else if (tts.isLanguageAvailable(Locale.ENGLISH) >= TextToSpeech.LANG_AVAILABLE) {

				tts.setLanguage(Locale.ENGLISH);
			}
			tts.setOnUtteranceCompletedListener(this);

			if (isSpeak) {
				speakBatteryAlert(sender);

			}

			ready = true;
		} else {

			ready = false;
		}
	}

	public void speak(String text,
			BatteryAnnouncerSharedPreferences batteryAnnouncerSharedPreferences,
			int Volume, Context con, int ringingMode, boolean isHeadsetConnected) {
		if (this.tts == null) {
			try {
				tts = new TextToSpeech(context, this);
				isSpeak = true;
				ready = true;
				allowed = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		ready = true;
		if (allowed) {
			HashMap<String, String> hash = new HashMap<String, String>();

			// With a headset the voice-call stream is used, otherwise the notification stream.
			// isHeadsetOnly saves the choice for repeats.
			if (isHeadsetConnected) {
				hash.put(TextToSpeech.Engine.KEY_PARAM_STREAM,
						String.valueOf(AudioManager.STREAM_VOICE_CALL));
			} else {
				hash.put(TextToSpeech.Engine.KEY_PARAM_STREAM,
						String.valueOf(AudioManager.STREAM_NOTIFICATION));
			}

			// The engine reports completion only for utterances that carry an ID, so
			// onUtteranceCompleted depends on this entry.
			hash.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,
					"SOME MESSAGES");

			isHeadsetOnly = isHeadsetConnected;
			// A stored pitch of "1.5" becomes 1.5f; a non-numeric value throws
			// NumberFormatException here.
			speakingPitch = Float.parseFloat(batteryAnnouncerSharedPreferences
					.GetSpeakingPitch());
			speakingRate = batteryAnnouncerSharedPreferences.GetSpeakingRate();

			repetitionOfLowBatteryAlert = batteryAnnouncerSharedPreferences
					.GetDelayOfNotification();
			SystemVolume = Volume;
			context = con;
			sender = text;
			phoneRingingMode = ringingMode;

			// Speed
			tts.setPitch(speakingPitch);
			tts.setSpeechRate(speakingRate);

			// QUEUE_ADD appends behind anything already queued instead of cutting it off.
			tts.speak(text, TextToSpeech.QUEUE_ADD, hash);

			LowBatteryAlertRepetition++;
		}
	}

	public void testSpeak(String text, String SpeakingPitch, int volume,
			int RingingMode, Context con, float SpeakingRate) {
		if (this.tts == null) {
			try {
				tts = new TextToSpeech(context, this);
				isSpeak = true;
				ready = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Only speak sets allowed when it creates the engine, so testSpeak stays silent unless
		// allow(true) or an earlier speak has set it.
		if (allowed) {
			HashMap<String, String> hash = new HashMap<String, String>();

			hash.put(TextToSpeech.Engine.KEY_PARAM_STREAM,
					String.valueOf(AudioManager.STREAM_NOTIFICATION));
			hash.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "SOME MESSAGE");

			SystemVolume = volume;
			sender = text;
			float pitch = Float.parseFloat(SpeakingPitch);
			context = con;

			phoneRingingMode = RingingMode;

			tts.setPitch(pitch);

			// Speed
			this.tts.setSpeechRate(SpeakingRate);

			tts.speak(text, TextToSpeech.QUEUE_ADD, hash);

		}
	}

	public void speakBatteryAlert(String text) {
		if (allowed) {

			HashMap<String, String> hash = new HashMap<String, String>();
			if (isHeadsetOnly) {
				hash.put(TextToSpeech.Engine.KEY_PARAM_STREAM,
						String.valueOf(AudioManager.STREAM_VOICE_CALL));
			} else {
				hash.put(TextToSpeech.Engine.KEY_PARAM_STREAM,
						String.valueOf(AudioManager.STREAM_NOTIFICATION));
			}

			hash.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "SOME MESSAGE");

			tts.setPitch(speakingPitch);
			tts.speak(text, TextToSpeech.QUEUE_ADD, hash);

		}
	}

	public void pause(int duration) {
		// The silence carries no utterance ID, so it triggers no completion callback.
		tts.playSilence(duration, TextToSpeech.QUEUE_ADD, null);
	}

	public void stopSpeaking() {
		// The counters are reset only if something was speaking when this was called.
		if (tts.isSpeaking()) {
			tts.stop();
			repetitionOfLowBatteryAlert=0;
			LowBatteryAlertRepetition=0;
			
		}
	}

	public void destroy() {
		tts.shutdown();
	}

	@Override
	public void onUtteranceCompleted(String utteranceId) {
		BatteryAnnouncer batteryAnnouncer = new BatteryAnnouncer();
		batteryAnnouncer.SetMessageNotificaionVolume(SystemVolume, context);
		batteryAnnouncer.SetToRingingMode(context, phoneRingingMode);

		// The alert ends when the count reaches the target, the device is charging, or no low
		// alert is in progress.
		if (repetitionOfLowBatteryAlert == LowBatteryAlertRepetition
				|| Common.isCharging || !Common.isLowBatteryAnnouncing) {

			Common.isLowBatteryAnnouncing=false;
			LowBatteryAlertRepetition=0;
			repetitionOfLowBatteryAlert=0;
			tts.stop();
		} else {
			// Repeat battery alert
			do {
				pause(60000);
				speakBatteryAlert(sender);

				LowBatteryAlertRepetition++;

			} while (!(repetitionOfLowBatteryAlert == LowBatteryAlertRepetition || !Common.isCharging || !Common.isLowBatteryAnnouncing));

		}
	}

}
