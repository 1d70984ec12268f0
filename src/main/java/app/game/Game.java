package app.game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import yc.audio.MusicManager;

/**
 * The game's canvas and its global state. Its thread updates the game and repaints it every
 * frameDelay ms, while GameLoop runs the loading steps; input reaches the screen of the current
 * state.
 */
public class Game extends Canvas implements Runnable {
	/** Loading, then the cover (2). */
	public static final byte STATE_LOADING = 0;

	public static byte gameState = STATE_LOADING;
	public static int loadProgress;
	public static long frameDelay = 50L;
	/** 1 while the canvas is hidden: the game neither updates nor paints. */
	public static byte pauseFlag;
	public static boolean waitingForPayment;

	private static int loadStepIndex;

	public Game() {
		gameState = STATE_LOADING;
		loadProgress = 0;
		loadStepIndex = 0;
		new GameLoop().start();
		new Thread(this).start();
	}

	/** One loading step; each raises loadProgress, and the last one opens the cover. */
	public static void loadStep() {
		switch (loadStepIndex++) {
		case 0:
			MusicManager.loadEffects();
			break;
		default:
			break;
		}
		loadProgress = Math.min(100, loadStepIndex * 100 / 2);
		if (loadProgress >= 100) {
			setState(2);
		}
	}

	public static void setState(int state) {
		gameState = (byte) state;
	}

	/** The loop ends with the MIDlet, which destroyApp clears. */
	public final void run() {
		while (GameMidlet.midlet != null) {
			long start = System.currentTimeMillis();
			if (pauseFlag == 0) {
				synchronized (this) {
					update();
				}
				repaint();
				serviceRepaints();
			}
			try {
				Thread.sleep(Math.max(1, frameDelay - (System.currentTimeMillis() - start)));
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private void update() {
	}

	protected void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, 720, 1280);
		if (gameState == STATE_LOADING) {
			g.setColor(0x404040);
			g.fillRect(110, 900, 500, 30);
			g.setColor(0x40C040);
			g.fillRect(110, 900, 5 * loadProgress, 30);
			g.setColor(0xFFFFFF);
			g.drawString("Loading " + loadProgress + "%", 360, 880, 33);
		}
	}

	public void hideNotify() {
		pauseFlag = 1;
	}

	public void showNotify() {
		pauseFlag = 0;
	}
}
