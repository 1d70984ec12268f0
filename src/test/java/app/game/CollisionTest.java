package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

import host.GameHost;
import host.GameTestRunner;

@RunWith(GameTestRunner.class)
public class CollisionTest {
	/** loadImage keeps one image per name until the cache is dropped; loadImageRaw keeps none. */
	@Test
	public void imagesAreCachedByNameUntilTheCacheIsDropped() throws Exception {
		GameHost.start();
		GameHost.waitFor("the cover", () -> Game.gameState == 2);
		Collision.imageCache = null;
		Image help = Collision.loadImage("tupian/help1");
		assertEquals(600, help.getWidth());
		assertSame(help, Collision.loadImage("tupian/help1"));
		assertNotSame(help, Collision.loadImage("tupian/help2"));
		Image raw = Collision.loadImageRaw("tupian/help3");
		assertNotSame(raw, Collision.loadImageRaw("tupian/help3"));
		assertNull(Collision.imageCache.get("tupian/help3"));
		Collision.imageCache = null;
		assertNotSame(help, Collision.loadImage("tupian/help1"));
	}

	/** Form rects hit from their top left corner up to, not including, their far edges. */
	@Test
	public void regionsHitInsideTheirRect() throws Exception {
		GameHost.start();
		GameHost.waitFor("the cover", () -> Game.gameState == 2);
		// START is form 0 region 4: (210, 380), 300 x 100 on the screen
		assertTrue(TextRenderer2.isInRegion(0, 4, 210, 380));
		assertTrue(TextRenderer2.isInRegion(0, 4, 509, 479));
		assertFalse(TextRenderer2.isInRegion(0, 4, 510, 400));
		assertFalse(TextRenderer2.isInRegion(0, 4, 300, 480));
		assertFalse(TextRenderer2.isInRegion(0, 4, 209, 400));
		assertFalse(Collision.isPointInRect(300, 379, 210, 380, 510, 480));
	}

	/** randomRange gives both of its ends and nothing outside them; nextInt stays below n. */
	@Test
	public void randomNumbersStayInTheirRange() {
		boolean[] seen = new boolean[3];
		for (int i = 0; i < 300; i++) {
			int range = Collision.randomRange(0, 2);
			assertTrue(range >= 0 && range <= 2);
			seen[range] = true;
			int below = Collision.nextInt(2);
			assertTrue(below == 0 || below == 1);
		}
		assertTrue(seen[0] && seen[1] && seen[2]);
	}
}
