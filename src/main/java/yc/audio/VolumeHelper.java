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
	 * The music stream's level as a fraction of its maximum, 0.0 to 1.0.
	 */
	public static float getVolume() {
		return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) maxVolume;
	}

	static {
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

}
