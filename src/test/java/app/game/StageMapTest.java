package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import cn.cmgame.billing.api.GameInterface;
import host.GameHost;
import host.GameTestRunner;
import yc.billing.ShopItems;

@RunWith(GameTestRunner.class)
public class StageMapTest {
	/**
	 * The game's fields are static and outlive a test, so each test starts unpaid and locked, with
	 * stage [1][0] shut and the map at chapter 0.
	 */
	@After
	public void reset() {
		GameInterface.setPaid(false);
		ShopItems.levelUnlocked = false;
		StageConfig.openStages[1][0] = false;
		Game.chapter = 0;
	}

	/**
	 * START shows the map; a shut stage stays shut and CONTINUE still plays 1-1; an open stage is
	 * played; classic mode starts a Board.
	 */
	@Test
	public void theMapStartsOnlyOpenStagesAndClassicMode() throws Exception {
		openMap();
		// A shut stage: the map stays showing, and 30 is the map's state as openMap checks it.
		GameHost.tap(360, 420);
		assertEquals(30, Game.gameState);
		GameHost.tap(100, 85);
		// From the cover, CONTINUE still plays stage 0, 1-1, even though the map refused a stage.
		GameHost.tap(360, 550);
		assertEquals(Game.STATE_PLAY, Game.gameState);
		assertEquals(0, Game.stage);

		openMap();
		GameHost.tap(140, 420);
		assertEquals(Game.STATE_PLAY, Game.gameState);
		assertFalse(Game.goalMode);
		// The boss's full HP is wave table entry [0][0][1], so the stage played is chapter 0's
		// first.
		assertEquals(StageConfig.waveTable[0][0][1], Game.bossBoard.boss.getMaxHp());

		openMap();
		// Classic mode sets goalMode and builds a Board rather than a boss fight.
		GameHost.tap(360, 1145);
		assertEquals(Game.STATE_PLAY, Game.gameState);
		assertTrue(Game.goalMode);
		assertNotNull(Game.board);
	}

	/**
	 * Past chapter 1 a stage asks for the unlock; unpaid it goes back to the cover and nothing
	 * opens, not even by CONTINUE.
	 */
	@Test
	public void anUnpaidUnlockReturnsToTheCover() throws Exception {
		// With stage [1][0] already open, only the missing unlock can keep the tap from starting
		// it.
		StageConfig.openStages[1][0] = true;
		openMap();
		GameHost.tap(218, 210);
		assertEquals(1, Game.chapter);
		GameHost.tap(140, 420);
		// The unpaid answer may land after the tap's own 100 ms run, so the test waits for it
		// instead of asserting at once.
		GameHost.waitFor("the cover", () -> Game.gameState == 2);
		assertFalse(ShopItems.levelUnlocked);
		assertFalse(Game.waitingForPayment);

		// START on the cover, the same point GameHost.openMap taps.
		GameHost.tap(360, 430);
		GameHost.tap(218, 210);
		GameHost.tap(140, 420);
		GameHost.waitFor("the cover", () -> Game.gameState == 2);

		GameBoard before = Game.bossBoard;
		// Set to -1 so the wait below passes only once CONTINUE has asked for item 0 again.
		ShopItems.pendingItem = -1;
		GameHost.tap(360, 550);
		GameHost.waitFor("the unlock refused", () -> ShopItems.pendingItem == 0 && !Game.waitingForPayment);
		assertEquals(2, Game.gameState);
		// The same board object means no stage was started.
		assertSame(before, Game.bossBoard);
	}

	/** Only a payment the test makes opens the later chapters; then an open stage there starts. */
	@Test
	public void aPaidUnlockOpensTheLaterChapters() throws Exception {
		openMap();
		GameHost.tap(218, 210);
		// Paid before the stage tap, so the unlock that tap asks for goes through.
		GameInterface.setPaid(true);
		GameHost.tap(140, 420);
		GameHost.waitFor("the unlock", () -> ShopItems.levelUnlocked);
		assertEquals(30, Game.gameState);
		assertFalse(Game.waitingForPayment);

		// Unlocked but with openStages[1][0] still false, the tap leaves the map showing.
		GameHost.tap(140, 420);
		assertEquals(30, Game.gameState);
		StageConfig.openStages[1][0] = true;
		GameHost.tap(140, 420);
		assertEquals(Game.STATE_PLAY, Game.gameState);
		// Entry [1][0] of the wave table: chapter 1's first stage.
		assertEquals(StageConfig.waveTable[1][0][1], Game.bossBoard.boss.getMaxHp());
	}

	/** A start, then START on the cover opens the map at chapter 1. */
	private static void openMap() throws Exception {
		// GameHost.openMap stops any earlier game, so each call gives a fresh app.
		GameHost.openMap();
		assertEquals(30, Game.gameState);
	}
}
