package yc.audio;

import android.content.Context;
import android.media.AudioManager;

import com.yc.framework.core.YiCaiGameActivity;

/**
 * Reads the music stream volume through the AudioManager obtained when the class is first loaded.
 * YiCaiGameActivity.activity must be set before that happens.
 */
public final class VolumeHelper {

	private static AudioManager audioManager = (AudioManager) YiCaiGameActivity.activity
			.getSystemService(Context.AUDIO_SERVICE);
	private static int maxVolume;

	/**
	 * The result is a raw level from 0 to the stream maximum, not a fraction.
	 */
	public static int getVolume() {
		return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	static {
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

}
