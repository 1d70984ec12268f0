package app.game;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;
import org.junit.runner.RunWith;

import host.GameHost;
import host.GameTestRunner;

@RunWith(GameTestRunner.class)
public class AnimationLoaderTest {
	/** A game animation paints from its own sprite table, also right after the UI painted from its own. */
	@Test
	public void gameAnimationsPaintFromTheirOwnSprites() throws Exception {
		GameHost.start();
		GameHost.waitFor("the cover", () -> Game.gameState == 2);
		Bitmap bitmap = Bitmap.createBitmap(140, 140, Bitmap.Config.ARGB_8888);
		Graphics g = new Graphics(new android.graphics.Canvas(bitmap));
		synchronized (GameMidlet.gameCanvas) {
			// The UI paints from its own sprite table first, so the game animation below must not
			// paint from that one.
			UiAnimator.drawAnimAtIndex(g, 0, 4);
			// icon 3: a 64 x 64 green (81, 204, 51) square, centred here at (70, 70)
			Game.animations[25].paintFrame(g, 3, 0, 70, 70, false);
		}
		// (40, 70) is 30 left of the centre, inside the square's half-width of 32; the 8 allows
		// for blending.
		int pixel = bitmap.getPixel(40, 70);
		assertEquals(0xFF, pixel >>> 24);
		assertEquals(81, pixel >> 16 & 0xFF, 8);
		assertEquals(204, pixel >> 8 & 0xFF, 8);
		assertEquals(51, pixel & 0xFF, 8);
	}
}
