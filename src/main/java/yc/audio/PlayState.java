package yc.audio;

/**
 * 音频播放状态
 */
public enum PlayState {
	/**
	 * Destroyed is set after the MediaPlayer has been released.
	 */
	Stop, Playing, Pause, Interrupt, Destroyed
}
