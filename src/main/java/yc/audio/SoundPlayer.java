package yc.audio;

import android.media.MediaPlayer;

import java.util.Enumeration;
import java.util.Vector;

/**
 * 记录所有 MediaPlayer 实例，以便统一暂停和恢复。
 */
public final class SoundPlayer {
	/**
	 * Registry of all instances, walked by the static pause and resume methods.
	 */
	static Vector players = new Vector();
	MediaPlayer player;
	PlayState state = PlayState.Stop;
	boolean suspended;
	PlayState resumeState;
	static boolean enabled;

    private SoundPlayer() { }

    /// 暂停播放
    public static void pauseAll() {
		Enumeration es = players.elements();
		while (es.hasMoreElements()) {
			SoundPlayer p = (SoundPlayer)es.nextElement();
		
	
				p.suspended = true;
				p.resumeState = p.state;
				p.player.pause();
			
		}
    }

	/**
	 * true starts players whose state is Playing but are not playing. false pauses any player that
	 * is currently playing.
	 */
	public static void setEnabled(boolean enable) {
		enabled = enable;
		if(enable) {
			Enumeration e = players.elements();
			while(e.hasMoreElements()) {
				SoundPlayer p = (SoundPlayer)e.nextElement();
				if(p.state == PlayState.Playing && !p.player.isPlaying()) {
					p.player.start();
				}
			}		
		}
		else {
		
				Enumeration e = players.elements();
				while(e.hasMoreElements()) {
					SoundPlayer p = (SoundPlayer)e.nextElement();
					if(p.player.isPlaying()) {
						p.player.pause();
					}
				}	
					
		}
	}
	
	/**
	 * Releases the native player at most once, because player is set to null afterwards, and
	 * removes this instance from the registry.
	 */
	protected final void finalize() throws Throwable {
		super.finalize();
		if (this.player != null) {
			this.player.release();
			this.player = null;
			players.removeElement(this);
			this.state = PlayState.Destroyed;
		}
	}
}
