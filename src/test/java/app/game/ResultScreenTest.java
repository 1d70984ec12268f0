package app.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import host.GameHost;
import host.GameTestRunner;
import yc.billing.ShopItems;

@RunWith(GameTestRunner.class)
public class ResultScreenTest {
	@After
	public void reset() {
		// NEXT, RETRY and SHOP change the saved statics; the tests after these need their first
		// values.
		StageConfig.stageCounts = new int[]{3, 3, 3, 3};
		StageConfig.openStages = new boolean[5][9];
		StageConfig.openStages[0][0] = true;
		StageConfig.stageStars = new int[5][9];
		ShopItems.levelUnlocked = false;
		Game.goalMode = false;
		Game.chapter = Game.stage = 0;
	}

	/** Stage clear: RETRY plays the stage again and NEXT the next one, neither using the skill button beneath; MENU goes to the cover. */
	@Test
	public void theStageClearScreenRetriesGoesOnOrLeaves() throws Exception {
		GameBoard board = BossStageTest.play();
		// Stage 2 is opened so that NEXT can go there.
		StageConfig.openStages[0][1] = true;
		show(5);
		// RETRY at (130, 1060) deals a new board for the same stage.
		GameHost.tap(130, 1060);
		assertEquals(Game.STATE_PLAY, Game.gameState);
		assertFalse(Game.messageVisible);
		assertNotSame(board, Game.bossBoard);
		assertEquals(0, Game.stage);

		show(5);
		GameHost.tap(450, 1060);
		assertEquals(Game.STATE_PLAY, Game.gameState);
		assertEquals(1, Game.stage);
		// The new board's boss takes its max HP from waveTable for chapter 0, stage 1.
		assertEquals(StageConfig.waveTable[0][1][1], Game.bossBoard.boss.getMaxHp());
		assertFalse(Game.messageVisible);

		show(5);
		// MENU at (530, 930) goes to the cover, state 2.
		GameHost.tap(530, 930);
		assertEquals(2, Game.gameState);
	}

	/** After the trial's last stage, unpaid, and after the game's last, NEXT shows the map; unlocked it rolls into the next chapter. */
	@Test
	public void nextGoesToTheMapAtTheTrialsAndTheGamesEnd() throws Exception {
		BossStageTest.play();
		// Stage 8 is the last of a chapter's nine; unpaid, NEXT goes to the map, state 30.
		Game.stage = 8;
		show(5);
		GameHost.tap(450, 1060);
		assertEquals(30, Game.gameState);

		ShopItems.levelUnlocked = true;
		StageConfig.openStages[1][0] = true;
		// The map's (140, 420) brings play back, so a result screen can be shown over it again.
		GameHost.tap(140, 420);
		Game.stage = 8;
		show(5);
		GameHost.tap(450, 1060);
		assertEquals(Game.STATE_PLAY, Game.gameState);
		assertEquals(1, Game.chapter);
		assertEquals(0, Game.stage);

		// Chapter 4, stage 8 is the last cell of the 5 x 9 tables, so NEXT goes to the map.
		Game.chapter = 4;
		Game.stage = 8;
		show(5);
		GameHost.tap(450, 1060);
		assertEquals(30, Game.gameState);
	}

	/** The fail screen keeps what the stage spent; SHOP comes back to it and RETRY plays the stage again. */
	@Test
	public void theFailScreenKeepsTheSpentSkillsAndRetries() throws Exception {
		BossStageTest.play();
		// SHUFFLE at (285, 1065) spends stageCounts[3] before the stage fails.
		GameHost.tap(285, 1065);
		assertArrayEquals(new int[]{3, 3, 3, 2}, StageConfig.stageCounts);
		show(6);
		GameHost.tap(130, 1000);
		assertEquals(4, GameScreen.state);
		GameHost.tap(180, 1160);
		assertEquals(6, GameScreen.state);
		GameHost.tap(590, 1000);
		assertEquals(Game.STATE_PLAY, Game.gameState);
		assertArrayEquals(new int[]{3, 3, 3, 2}, StageConfig.stageCounts);

		GameHost.stop();
		// Reset in memory only: after the start, the saved 2 comes back.
		StageConfig.stageCounts = new int[]{3, 3, 3, 3};
		GameHost.start();
		GameHost.waitFor("the cover", () -> Game.gameState == 2);
		assertArrayEquals(new int[]{3, 3, 3, 2}, StageConfig.stageCounts);
	}

	/** The challenge result of classic mode: RETRY deals a new classic board, MENU goes to the cover, whose continue plays the saved boss stage. */
	@Test
	public void theChallengeResultRetriesClassicMode() throws Exception {
		GameHost.start();
		GameHost.waitFor("the cover", () -> Game.gameState == 2);
		// START at (360, 430), then classic mode on the map.
		GameHost.tap(360, 430);
		GameHost.tap(360, 1145);
		Board board = Game.board;
		show(8);
		GameHost.tap(590, 1000);
		assertEquals(Game.STATE_PLAY, Game.gameState);
		assertNotSame(board, Game.board);
		show(8);
		GameHost.tap(360, 1000);
		assertEquals(2, Game.gameState);
		// Continue at (360, 550) plays the saved boss stage, not classic mode.
		GameHost.tap(360, 550);
		assertEquals(Game.STATE_PLAY, Game.gameState);
		assertFalse(Game.goalMode);
	}

	/** Opens a result screen over the stage, as the boards do when it ends. */
	private static void show(int screen) {
		// Under the canvas lock; state 17 puts the result screen over the stage.
		synchronized (GameMidlet.gameCanvas) {
			Game.setState(17);
			GameScreen.setState(screen);
		}
	}
}
