package app.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;
import org.junit.runner.RunWith;

import host.GameHost;
import host.GameTestRunner;

@RunWith(GameTestRunner.class)
public class AnimationLoaderTest {
	/**
	 * A {frame, tick} state steps one frame per call at the normal pace (three in fast mode) and
	 * wraps to {0, 0} after the action's last frame.
	 */
	@Test
	public void advanceFrameStepsAndWraps() throws Exception {
		GameHost.start();
		GameHost.waitFor("the cover", () -> Game.gameState == 2);
		AnimationLoader shuriken = Game.animations[24];
		short[] state = new short[2];
		shuriken.advanceFrame((short) 0, state);
		assertArrayEquals(new short[]{1, 0}, state);
		shuriken.advanceFrame((short) 0, state);
		assertArrayEquals(new short[]{0, 0}, state);
		Animator.fastMode = true;
		try {
			shuriken.advanceFrame((short) 0, state);
			shuriken.advanceFrame((short) 0, state);
			assertArrayEquals(new short[]{0, 2}, state);
			shuriken.advanceFrame((short) 0, state);
			assertArrayEquals(new short[]{1, 0}, state);
		} finally {
			Animator.fastMode = false;
		}
		short[] card = new short[2];
		Game.animations[0].advanceFrame((short) 3, card);
		assertArrayEquals(new short[]{0, 0}, card);
	}

	/** A game animation paints from its own sprite table, also right after the UI painted from its own. */
	@Test
	public void gameAnimationsPaintFromTheirOwnSprites() throws Exception {
		GameHost.start();
		GameHost.waitFor("the cover", () -> Game.gameState == 2);
		Bitmap bitmap = Bitmap.createBitmap(140, 140, Bitmap.Config.ARGB_8888);
		Graphics g = new Graphics(new android.graphics.Canvas(bitmap));
		synchronized (GameMidlet.gameCanvas) {
			UiAnimator.drawAnimAtIndex(g, 0, 4);
			// icon 3: a 64 x 64 green (81, 204, 51) square, centred here at (70, 70)
			Game.animations[25].paintFrame(g, 3, 0, 70, 70, false);
		}
		int pixel = bitmap.getPixel(40, 70);
		assertEquals(0xFF, pixel >>> 24);
		assertEquals(81, pixel >> 16 & 0xFF, 8);
		assertEquals(204, pixel >> 8 & 0xFF, 8);
		assertEquals(51, pixel & 0xFF, 8);
	}
}
