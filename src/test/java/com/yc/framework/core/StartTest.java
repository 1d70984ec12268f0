package com.yc.framework.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;

import javax.microedition.lcdui.Display;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import host.GameTestRunner;

import app.game.Game;
import app.game.GameMidlet;
import yc.audio.MusicManager;
import host.GameHost;

@RunWith(GameTestRunner.class)
public class StartTest {
	/** Application -> activity -> MANIFEST.MF -> GameMidlet -> Game, loaded and on screen. */
	@Test
	public void launcherStartsTheGameCanvas() throws Exception {
		YiCaiGameActivity activity = GameHost.start();
		assertTrue(GameRuntime.getInstance().getMidletBase() != null);
		assertSame(GameMidlet.gameCanvas, Display.getDisplay(GameMidlet.midlet).getCurrent());
		// The canvas's view is the activity's game view, and it sits inside the overlay.
		assertSame(GameMidlet.gameCanvas.getView(), activity.getGameView());
		assertSame(activity.overlay, activity.getGameView().getParent());
		GameHost.waitFor("loading", () -> Game.gameState == 2);
		GameHost.run(200);
		View view = activity.getGameView();
		Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new android.graphics.Canvas(shown));
		// A new ARGB_8888 bitmap starts fully transparent, so an alpha of 0xFF at the centre means
		// the cover was drawn.
		assertEquals(0xFF, shown.getPixel(view.getWidth() / 2, view.getHeight() / 2) >>> 24);
	}

	/** The activity's pause and resume reach the canvas through the runtime and the platform. */
	@Test
	public void pauseAndResumeReachTheGame() throws Exception {
		GameHost.start();
		GameHost.waitFor("loading", () -> Game.gameState == 2);
		// Music plays once loading ends, so the pause has something to stop.
		assertTrue(MusicManager.player.isPlaying());
		GameHost.controller.pause();
		// pauseFlag is 1 while paused and 0 again after resume.
		assertEquals(1, Game.pauseFlag);
		assertFalse(MusicManager.player.isPlaying());
		GameHost.controller.resume();
		assertEquals(0, Game.pauseFlag);
		assertTrue(MusicManager.player.isPlaying());
	}

	/** A second launch in the same process, the first activity gone, creates the activity again. */
	@Test
	public void relaunchInTheSameProcessCreatesTheActivity() throws Exception {
		GameHost.start();
		GameHost.controller.pause().stop().destroy();
		YiCaiGameActivity again = Robolectric.buildActivity(YiCaiGameActivity.class).setup().get();
		// After the first activity is destroyed, the static points at the new one rather than the
		// old.
		assertSame(again, YiCaiGameActivity.activity);
	}
}
