package app.game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import host.GameHost;
import host.GameTestRunner;

@RunWith(GameTestRunner.class)
public class CollisionTest {
	/** Form rects hit from their top left corner up to, not including, their far edges. */
	@Test
	public void regionsHitInsideTheirRect() throws Exception {
		GameHost.start();
		GameHost.waitFor("the cover", () -> Game.gameState == 2);
		// START is form 0 region 4: (210, 380), 300 x 100 on the screen
		assertTrue(UiRenderer.isInRegion(0, 4, 210, 380));
		// 210 + 300 - 1 and 380 + 100 - 1: the last pixel inside on each axis.
		assertTrue(UiRenderer.isInRegion(0, 4, 509, 479));
		assertFalse(UiRenderer.isInRegion(0, 4, 510, 400));
		assertFalse(UiRenderer.isInRegion(0, 4, 300, 480));
		assertFalse(UiRenderer.isInRegion(0, 4, 209, 400));
		// The rect is given by its far edges, not its size: 510 = 210 + 300 and 480 = 380 + 100; y
		// 379 is one above the top.
		assertFalse(Collision.isPointInRect(300, 379, 210, 380, 510, 480));
	}
}
