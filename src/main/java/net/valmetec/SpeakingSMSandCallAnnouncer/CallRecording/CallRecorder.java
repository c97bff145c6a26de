package net.valmetec.SpeakingSMSandCallAnnouncer.CallRecording;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.Toast;

import java.io.IOException;

/**
 * Plays a recorded call for the recorded-calls list.
 */
public class CallRecorder {

	/**
	 * Plays the file at path and tells the user whose call it is: the name, or the number when
	 * there is no name. The player is released when it finishes.
	 */
	public void PlaySong(String path, Context context, String name, String number) {
		MediaPlayer mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			mediaPlayer.start();
			String caller = (name != null && !name.isEmpty()) ? name : number;
			Toast.makeText(context, "Playing call with " + caller, Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			mediaPlayer.release();
			Toast.makeText(context, "This recording can't be played", Toast.LENGTH_SHORT).show();
		}
	}
}
