package app.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import cn.cmgame.billing.api.GameInterface;
import host.GameHost;
import host.GameTestRunner;
import yc.audio.MusicManager;
import yc.billing.ShopItems;

@RunWith(GameTestRunner.class)
public class SaveTest {
	/** A won stage and a purchase, then the sound page, each survive a new start. */
	@Test
	public void progressSurvivesARestart() throws Exception {
		// A new process: saved data written by earlier tests is cleared first.
		newProcess();
		// Stage 1-3 won as BossCard leaves it, with two stars, and 1-4 to continue.
		StageConfig.beatenStages[0][2] = true;
		StageConfig.openStages[0][3] = true;
		StageConfig.stageStars[0][2] = 2;
		Game.tutorialDone = true;
		Game.stage = 3;
		Game.saveProgress();
		GameInterface.setPaid(true);
		try {
			// Item 3 adds 10 to stageCounts[3]: 3 + 10 = 13.
			ShopItems.purchase(3);
			ShopItems.handlePurchaseResult();
		} finally {
			// Unpaid again even on failure, so later tests start unpaid.
			GameInterface.setPaid(false);
		}

		newProcess();
		assertTrue(StageConfig.beatenStages[0][2]);
		assertTrue(StageConfig.openStages[0][3]);
		// The save opens only what was set: 1-5 stays shut.
		assertFalse(StageConfig.openStages[0][4]);
		assertEquals(2, StageConfig.stageStars[0][2]);
		assertArrayEquals(new int[] {3, 3, 3, 13}, StageConfig.stageCounts);
		assertTrue(Game.tutorialDone);
		assertFalse(Game.allHelpsDone);
		assertEquals(0, Game.chapter);
		assertEquals(3, Game.stage);
		assertTrue(MusicManager.player.isPlaying());

		// The sound page, music off, then back to the cover, which saves the setting.
		GameHost.tap(360, 910);
		GameHost.tap(500, 550);
		GameHost.tap(360, 1045);
		newProcess();
		assertFalse(MusicManager.musicEnabled);
		// With music off, the player may never be made after the start.
		assertTrue(MusicManager.player == null || !MusicManager.player.isPlaying());
		assertArrayEquals(new int[] {3, 3, 3, 13}, StageConfig.stageCounts);
	}

	/** A stage won, then a new start: the map has the next stage open and continue plays the saved stage. */
	@Test
	public void continueResumesTheSavedStage() throws Exception {
		newProcess();
		GameHost.tap(360, 430);
		GameHost.tap(140, 420);
		GameBoard board = Game.bossBoard;
		synchronized (GameMidlet.gameCanvas) {
			BossStageTest.lay(board, new int[][] {{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 6, 0, 0}, {0, -1, 0, 0}});
			board.boss.setHp(10);
		}
		GameHost.key(KeyEvent.KEYCODE_DPAD_DOWN);
		// The stage counts as beaten by the time the clear screen shows.
		GameHost.waitFor("the stage clear", () -> StageConfig.beatenStages[0][0] && GameScreen.state == 5);
		GameHost.run(200);

		newProcess();
		assertTrue(StageConfig.beatenStages[0][0]);
		assertTrue(StageConfig.openStages[0][1]);
		GameHost.tap(360, 550);
		assertEquals(Game.STATE_PLAY, Game.gameState);
		assertEquals(0, Game.chapter);
		assertEquals(0, Game.stage);
		// Continue deals a new board for the saved stage.
		assertTrue(Game.bossBoard != board);
	}

	/** Ends the game and starts it as a new process would, with the statics at their first values. */
	private void newProcess() throws Exception {
		GameHost.stop();
		firstValues();
		GameHost.start();
		GameHost.waitFor("the cover", () -> Game.gameState == 2);
	}

	/** The saved statics as a new process has them; the tests after these find them so too. */
	@After
	public void firstValues() {
		StageConfig.stageCounts = new int[] {3, 3, 3, 3};
		StageConfig.stageStars = new int[5][9];
		StageConfig.openStages = new boolean[5][9];
		StageConfig.openStages[0][0] = true;
		StageConfig.beatenStages = new boolean[5][9];
		ShopItems.levelUnlocked = false;
		Game.tutorialDone = Game.allHelpsDone = false;
		MusicManager.musicEnabled = true;
		MusicManager.player = null;
		Game.chapter = Game.stage = 0;
		SaveStore.battleData = new byte[0];
	}
}
