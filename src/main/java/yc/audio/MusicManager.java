package yc.audio;

import android.media.MediaPlayer;

import com.yc.framework.core.YiCaiGameActivity;

import yc.game.mysterycard.R;

/**
 * 管理音效/背景音乐。
 */
public final class MusicManager {
	public static SoundEffects effects;
	public static boolean musicEnabled = true;
	static boolean effectsEnabled;
	public static MediaPlayer player;
	public static int currentTrack = -1;
	public static int lastTrack = -1;
	
	/// 初始化音频资源
	public static void loadEffects() {
		 effects = new SoundEffects();
		 effects.load(R.raw.merge,SoundIds.merge);
		 effects.load(R.raw.attack1,SoundIds.attack1);
		 effects.load(R.raw.attack2,SoundIds.attack2);
		 effects.load(R.raw.attack3,SoundIds.attack3);
		 effects.load(R.raw.skill1,SoundIds.skill1);
		 effects.load(R.raw.skill2,SoundIds.skill2);
		 effects.load(R.raw.skill3,SoundIds.skill3);
		 effects.load(R.raw.skill4,SoundIds.skill4);
		 effects.load(R.raw.gameover,SoundIds.gameOver);
		 effects.load(R.raw.win,SoundIds.win);
		 effects.load(R.raw.ui1,SoundIds.ui1);
		 effects.load(R.raw.ui2,SoundIds.ui2);
		 effects.load(R.raw.ui3,SoundIds.ui3);
		 effects.load(R.raw.ui4,SoundIds.ui4);
	}

	

	/**
	 * Track ids outside 0 to musicTracks.length minus 1 just stop the current music. The new track
	 * only starts when musicEnabled is true; the one it replaces is kept as lastTrack.
	 */
	public static void playTrack(int trackId) {
		lastTrack = currentTrack;
		currentTrack = trackId;
		releasePlayer();
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}

		if (player == null && trackId < musicTracks.length && trackId >= 0) {
			if (player == null) {
				player = MediaPlayer.create(YiCaiGameActivity.activity
						.getApplicationContext(), musicTracks[trackId]);
				player.setLooping(true);
			}
			if (!player.isPlaying() && musicEnabled) {
				player.start();
			}
		}
	}

	/**
	 * One switch controls music, effects and SoundPlayer together. effects must already be loaded,
	 * or this call throws.
	 */
	public static void setMusicEnabled(boolean soundEnabled) {
		MusicManager.musicEnabled = soundEnabled;
		effectsEnabled = soundEnabled;
		effects.setEnabled(effectsEnabled);
		SoundPlayer.setEnabled(effectsEnabled);
	}

	/**
	 * Starts the title music even when musicEnabled is false.
	 */
	public static void playTitleMusic() {
		releasePlayer();

		if (player == null) {
			player = MediaPlayer.create(YiCaiGameActivity.activity
					.getApplicationContext(), R.raw.fengmian);
			player.setLooping(true);
		}
		if (!player.isPlaying()) {
			player.start();
		}
	}

	public static void pauseMusic() {
		if (player != null && musicEnabled) {
			player.pause();
		}
	}

	/**
	 * Starts the player again when music is enabled, the counterpart of pauseMusic.
	 */
	public static void resumeMusic() {
		if (player != null && musicEnabled) {
			player.start();
		}
	}

	/**
	 * 暂停所有音效和背景音乐
	 */
	public static void pauseAllAudio() {
		SoundPlayer.pauseAll();
		if (player != null) {
			player.pause();
		}
	}

	/**
	 * Sets player to null, so later calls create a new MediaPlayer.
	 */
	private static void releasePlayer() {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}
	
	/**
	 * Indexed by trackId in playTrack, from 0 to 10.
	 */
	public static final int[] musicTracks={R.raw.scene1,
		                                   R.raw.scene2,
		                                   R.raw.scene3,
		                                   R.raw.scene4,
		                                   R.raw.scene5,
		                                   R.raw.shop,
		                                   R.raw.xuanguan1,
		                                   R.raw.xuanguan2,
		                                   R.raw.fengmian,
		                                   R.raw.boss1,
		                                   R.raw.boss2
	                                       };

}
