package net.valmetec.SpeakingSMSandCallAnnouncer.callannouncer;

import android.content.Context;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;

import java.util.HashMap;
import java.util.Locale;

import net.valmetec.SpeakingSMSandCallAnnouncer.Utilites.Common;

/**
 * CallTextToSpeech.java :
 * Purpose : Creating Instance of Text To speak. Speak the caller name and stops depending upon the need.
 */
public class CallTextToSpeech implements TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener {
	private TextToSpeech tts;
	private Context context;
	private boolean ready = false;
	private boolean allowed = false;
	private static CallTextToSpeech instance = null;
	private CallTextToSpeech() {
	}
	private boolean isSpeak = false;
	private  boolean isHeadsetOnly = false;

	private int SystemVolume = 0;
	private int phoneRingingMode = 0;
	private int repetitionOfCallerName=0;
	private int callNameRepetited=0;
	private int alertInterval=0;
	float speakingPitch = 0;
	private String sender = "";

	public CallTextToSpeech(Context con) {
		context = con;
		TTSIntialization();
	}

	/**
	 * The application context is stored so the shared instance does not hold an activity or
	 * service alive.
	 */
	public static CallTextToSpeech getInstance(Context context) {
		if (instance == null) {
			instance = new CallTextToSpeech(context.getApplicationContext());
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
		if (status == TextToSpeech.SUCCESS) {
			// Tries UK, then US, then plain English; if none is available the engine keeps its
			// default language. A locale whose country or variant is also available counts.
			int result = tts.isLanguageAvailable(Locale.UK);
			if (result >= TextToSpeech.LANG_AVAILABLE) {
				tts.setLanguage(Locale.UK);
			} else {
				result = tts.isLanguageAvailable(Locale.US);
				if (result >= TextToSpeech.LANG_AVAILABLE) {
					tts.setLanguage(Locale.US);
				} else {
					result = tts.isLanguageAvailable(Locale.ENGLISH);
					if (result >= TextToSpeech.LANG_AVAILABLE) {
						tts.setLanguage(Locale.ENGLISH);
					}
				}
			}
			tts.setOnUtteranceCompletedListener(this);
			// Plays an announcement requested before the engine finished starting, using the
			// sender saved at that time.
			if (isSpeak) {
				isSpeak = false;
				SpeakCallerNameRepetition(sender);
			}
			ready = true;
		} else {
			ready = false;
		}
	}
	
	public void TTSIntialization(){
		 if(tts == null) {
				try{
				tts = new TextToSpeech(context, this);
				}
				catch(Exception e) {
					e.printStackTrace();
				}
			}
	}

	/**
	 * Speak method .
	 * 
	 * @param text
	 * @param callAnnouncerSettingsSharedPreferences
	 * @param Volume
	 * @param con
	 * @param isHeadsetConnected
	 */
	public void speak(String text, CallAnnouncerSettingsSharedPreferences callAnnouncerSettingsSharedPreferences,int Volume,Context con,boolean isHeadsetConnected) {
		if (tts== null) {
			try {
				tts = new TextToSpeech(context, this);
				isSpeak = true;
				ready = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (allowed) {
			HashMap<String, String> hash = new HashMap<String, String>();
			if (isHeadsetConnected) {
				hash.put(TextToSpeech.Engine.KEY_PARAM_STREAM,String.valueOf(AudioManager.STREAM_VOICE_CALL));
			} else {
				hash.put(TextToSpeech.Engine.KEY_PARAM_STREAM,String.valueOf(AudioManager.STREAM_RING));
			}
			hash.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "SOME MESSAGE");
			// Saved so later repetitions use the same audio stream as the first announcement.
			isHeadsetOnly = isHeadsetConnected;
			speakingPitch =Float.parseFloat(callAnnouncerSettingsSharedPreferences.GetSpeakingPitch());
		    SystemVolume =Volume;
		    repetitionOfCallerName = callAnnouncerSettingsSharedPreferences.GetRepetitionOfCallerName();
		    context = con;
            sender = text;
            alertInterval =  callAnnouncerSettingsSharedPreferences.GetAlertInterval();
            tts.setPitch(speakingPitch);
			tts.speak(text, TextToSpeech.QUEUE_ADD, hash);
			// Counts the first spoken name toward repetitionOfCallerName.
			callNameRepetited++;  
		}
	}
	
	/**
	 * Speak the repetitions
	 * 
	 * @param text
	 */
	public void SpeakCallerNameRepetition(String text){
		
		if (allowed) {
			
			HashMap<String, String> hash = new HashMap<String, String>();
			if(isHeadsetOnly)
			  hash.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_VOICE_CALL));
			else
			  hash.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_RING));
			hash.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "SOME MESSAGE");
			tts.speak(text, TextToSpeech.QUEUE_ADD, hash);
		}
		
	}
	/**
	 * Speak method for test alert.
	 * 
	 * @param text
	 * @param SpeakingPitch
	 * @param Volume
	 * @param con
	 * @param RingingMode the ringer mode to put back when the test sentence ends
	 */
	
	public void testSpeak(String text,String SpeakingPitch, int Volume,Context con, int RingingMode) {
		
		if(tts == null){
			try {
				tts = new TextToSpeech(con, this);
				isSpeak = true;
				sender = text;
				ready = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (allowed) {
			HashMap<String, String> hash = new HashMap<String, String>();
			hash.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_RING));
			hash.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "TEST MESSAGE");
			SystemVolume =Volume;
			phoneRingingMode = RingingMode;
			float pitch = Float.parseFloat(SpeakingPitch);
			tts.setPitch(pitch);
			tts.speak(text, TextToSpeech.QUEUE_ADD, hash);
		}
	}

	
	/**
	 * Insert delimiter
	 */
	public void pause(int duration) {
		tts.playSilence(duration, TextToSpeech.QUEUE_ADD, null);
	}

	/**
	 * To stop the call announcing.
	 */
	public void stopSpeaking() {
		
		// Resets the counters only while something is speaking; an idle engine is left unchanged.
		if (tts.isSpeaking()) {
			Common.isCallAnnouncing = false;
			callNameRepetited = 0;
			repetitionOfCallerName = 0;
			tts.stop();
		}
	}
	
	/**
	 * Destroy the tts engine
	 */
	public void destroy() {
		tts.shutdown();
	}

	
	@Override
	public void onUtteranceCompleted(String utteranceId) {

	   // The test sentence is not repeated: when it ends, the ring volume and the ringer mode from
	   // before it are put back.
	   if ("TEST MESSAGE".equals(utteranceId)) {
		CallAnnouncer callAnnouncer = new CallAnnouncer();
		callAnnouncer.SetRingingVolume(SystemVolume, context, false);
		callAnnouncer.SetToRingingMode(context, phoneRingingMode);
		return;
	   }

	   // Ends the cycle once the spoken count reaches the configured repetitions, or when the call
	   // is answered or stopped, which clears Common.isCallAnnouncing.
	   if(repetitionOfCallerName == callNameRepetited || Common.isCallAnnouncing == false)
	   {
		Common.isCallAnnouncing = false;
		callNameRepetited = 0;
		repetitionOfCallerName = 0;
		tts.stop();
	   }
	   else
	   {
		// Queues one more repetition after a silence of alertInterval, so each completion adds
		// the next until the count is reached; a count of 0 (continuous) repeats until the call
		// is answered or stopped.
		CallTextToSpeech.this.pause(alertInterval);
		SpeakCallerNameRepetition(sender);
		callNameRepetited++;
	   }
	}

}
