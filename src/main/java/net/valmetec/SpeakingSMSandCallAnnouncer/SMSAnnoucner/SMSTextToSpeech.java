package net.valmetec.SpeakingSMSandCallAnnouncer.SMSAnnoucner;

import android.content.Context;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;

import java.util.HashMap;
import java.util.Locale;

/**
 * Wraps one TextToSpeech engine: speaks the sender line first and, right behind it, optionally the
 * message body; once the last queued utterance completes it restores volume and ringer mode.
 */
public class SMSTextToSpeech implements TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener{
	
    private TextToSpeech tts;
    private boolean ready = false;
    
    private boolean allowed = false;
    private boolean isSpeak = false;
    private boolean isHeadsetOnly = false;
    
    int phoneRingingMode = 0;
    private int SystemVolume = 0;
    
    float speakingPitch = 0;
    float speakingRate = 0;
    
    private Context context;
    
    private String readSmsText = "";
    private String sender = "";
    private boolean isReadSMSContent;
    // Numbers the queued utterances; the last one's completion restores volume and ringer mode.
    private int utteranceCount = 0;
    private boolean isAnnouncing = false;
    
    private static SMSTextToSpeech instance = null; 
 
    private SMSTextToSpeech(){    	
    }
    
    public SMSTextToSpeech(Context con)
    {
    	context = con;
    }
    
	/**
	 * The first caller fixes the stored context as the application context; later callers share
	 * the same instance.
	 */
	public static SMSTextToSpeech getInstance(Context context)
	{
		if (instance == null) {
			
			instance = new SMSTextToSpeech(context.getApplicationContext());
		}
		return instance; 
	}
    
    public boolean isAllowed() {
        return allowed;
    }

    public void allow(boolean allowed) {
        this.allowed = allowed;
        
    }
        
    /**
    * Implements TextToSpeech.OnInitListener.
    */
          
    public void onInit(int status) {
    	 // status can be either TextToSpeech.SUCCESS or TextToSpeech.ERROR.
    
	        if (status == TextToSpeech.SUCCESS) {
	            // Prefer UK English, then US English, then generic English.
	            // Note that a language may not be available, and the result will indicate this.
	            int result = tts.isLanguageAvailable(Locale.UK);
	            // A locale whose country or variant is also available counts; if none of the three
	            // locales is available, the engine's default language stays.
	            if (result >= TextToSpeech.LANG_AVAILABLE) {
	            	tts.setLanguage(Locale.UK);
	            }
	            else
	            {
	            	result = tts.isLanguageAvailable(Locale.US);
		            if (result >= TextToSpeech.LANG_AVAILABLE)
		            {
		            	tts.setLanguage(Locale.US);
		            }
		            else{
		            	result = tts.isLanguageAvailable(Locale.ENGLISH);
			            if (result >= TextToSpeech.LANG_AVAILABLE)
			            {
			            	tts.setLanguage(Locale.ENGLISH);
			            }
		            }
	            }
	            
	            // Get notified when an utterance has been spoken.
	            tts.setOnUtteranceCompletedListener(this);
	            
	            // An engine built by speak() or testSpeak() is not yet initialised when they first
	            // call speak, so the queued sender line and body are spoken again here once init
	            // succeeds.
	            if(isSpeak){
	            	speakSMSContent(sender);
	            	if(isReadSMSContent)
	            		speakSMSContent(readSmsText);
	            }
	            
	            ready = true;
	            
	      }else ready = false;
    }
    
    
    /**
     * Creates the engine lazily on first use; later calls reuse it. The volume and ringer mode are
     * captured here, unless an earlier message is still being spoken, so that onUtteranceCompleted
     * can restore the ones from before the first message.
     */
    public void speak(String text, SMSAnnouncerSettingsSharedPreferences settings, int Volume, Context con, int ringingMode, String readText, boolean headSet) {
    	
    	if(tts == null)
    	{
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
    	
        if (ready && allowed) {
        
        	HashMap<String, String> hash = new HashMap<String,String>();
        	
        	// With a headset, speech goes to the voice-call stream; otherwise to the notification
        	// stream.
        	if(headSet)
        		hash.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_VOICE_CALL));
        	else
        		hash.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_NOTIFICATION));
        	
        	hash.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, String.valueOf(++utteranceCount));
        	
        	isHeadsetOnly = headSet;
        	speakingPitch = Float.parseFloat(settings.GetSpeakingPitch());
        	speakingRate = settings.GetSpeakingRate();
        	if(!isAnnouncing)
        	{
        		SystemVolume = Volume;
        		phoneRingingMode = ringingMode;
        	}
        	isAnnouncing = true;
        	context = con;        	
        	sender = text;        	
        	isReadSMSContent = settings.GetIsReadSMSContent();
        	readSmsText = readText;
        	
        	tts.setPitch(speakingPitch);
        	tts.setSpeechRate(speakingRate);
        	// QUEUE_ADD queues behind any current speech, so back-to-back messages play in order,
        	// each body right behind its own sender line.
        	tts.speak(text, TextToSpeech.QUEUE_ADD, hash);
        	if(isReadSMSContent)
        		speakSMSContent(readText);
        }
    }
    
    /**
     * Preview path: reads no SMS body afterwards and always uses the notification stream.
     */
    public void testSpeak(String text, String SpeakingPitch, int volume, int RingingMode, Context con, float SpeakingRate ) {
    	
    	if(tts == null)
    	{
    		try {
                tts = new TextToSpeech(context, this);
                isSpeak = true;
                ready = true;
            } catch (Exception e) {
                e.printStackTrace();    
            }
    	}
    	        
        if (allowed) {
        
        	HashMap<String, String> hash = new HashMap<String,String>();
        	hash.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_NOTIFICATION));
        	hash.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, String.valueOf(++utteranceCount));
        	
        	isReadSMSContent = false;
        	if(!isAnnouncing)
        	{
        		SystemVolume = volume;
        		phoneRingingMode = RingingMode;
        	}
        	isAnnouncing = true;
        	sender = text;
        	// Kept in the field, which a replay in onInit speaks with.
        	speakingPitch = Float.parseFloat(SpeakingPitch);
        	context = con;
        	
        	tts.setPitch(speakingPitch);
        	tts.setSpeechRate(SpeakingRate);
        	tts.speak(text, TextToSpeech.QUEUE_ADD, hash);
        }
    }
        
    /**
     * Speaks the body on the same stream chosen for the sender line; the pitch was saved by the
     * last speak call.
     */
    public void speakSMSContent(String text) {	
    	if (allowed) {       
        	HashMap<String, String> hash = new HashMap<String,String>();
        	
        	if(isHeadsetOnly)
        		hash.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_VOICE_CALL));
        	else
        		hash.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_NOTIFICATION));        	
        	        	
        	hash.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, String.valueOf(++utteranceCount));
        	
        	tts.setPitch(speakingPitch);
        	tts.speak(text, TextToSpeech.QUEUE_ADD, hash);
        }
    }

         
    public void pause(int duration){ 
          tts.playSilence(duration, TextToSpeech.QUEUE_ADD, null);
    }
 
    
    public void stopSpeaking() {  
    	if(tts.isSpeaking()){
    		isReadSMSContent = false;    		
    		tts.stop();
    	}
    }
    
    public void destroy() {
          tts.shutdown();         
    }
     
	  		/**
	  		 * Fires after each utterance. Only the last queued one restores audio state, so a
	  		 * message that arrives while another is spoken does not restore it mid-speech.
	  		 */
	  		public void onUtteranceCompleted(String utteranceId) {
	  			
	  			if(utteranceId.equals(String.valueOf(utteranceCount)))
	  			{
	  				isAnnouncing = false;
	  				// Done speaking: restore the previous volume and ringer mode
	  				SMSAnnouncer smsAnnouncer = new SMSAnnouncer(); 
	  				smsAnnouncer.SetMessageNotificaionVolume(SystemVolume, context);
	  				smsAnnouncer.SetToRingingMode(context, phoneRingingMode);	  				
	  			}
	  		}

		      
}
