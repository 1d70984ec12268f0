package yc.audio;

import android.media.AudioManager;
import android.media.SoundPool;

import com.yc.framework.core.YiCaiGameActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Maps game sound ids, see SoundIds, to SoundPool sample ids. Up to 8 streams can play at once.
 */
public final class SoundEffects {

	private SoundPool pool;
	private HashMap soundIds;
	private HashMap streamIds;
	boolean enabled;

	public SoundEffects() {
		enabled = true;
		pool = new SoundPool(8,AudioManager.STREAM_MUSIC,100);
		soundIds = new HashMap();
		streamIds = new HashMap();
	}

	public final void play(int id) {
		if (enabled) {
			// Uses the current music stream volume, 0.0 to 1.0, for both left and right.
			float volume = VolumeHelper.getVolume();
			// The id must have been loaded first. Otherwise get returns null and unboxing throws.
			streamIds.put(id, pool.play((Integer)soundIds.get(id), volume, volume, 1, 0, 1f));
		}
	}

	public final void load(int resId,int id) {
		// 这里返回的sound在之后的play调用中要用到
		int sound = pool.load(YiCaiGameActivity.activity, resId, 1);
		// Loading the same id again replaces the previous sample id.
		soundIds.put(id, sound);
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;

		// Turning sound back on does not restart anything. It only lets play work again.
		if (!enabled) {
			// 停止在播放的音效，play中检查enabled来判断是否播放音效。
			Iterator t = streamIds.entrySet().iterator();
			while (t.hasNext()) {
				Map.Entry entry = (Map.Entry) t.next();
				// sId即为play时返回的值。
				int sId = (Integer) entry.getValue();
				pool.stop(sId);
			}
		}
	}
}
