package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import host.GameHost;
import host.GameTestRunner;

@RunWith(GameTestRunner.class)
public class BossStageTest {
	@After
	public void reset() {
		// The statics these tests change are put back so the tests after them start from first
		// values.
		StageConfig.openStages[0][1] = false;
		StageConfig.stageStars[0][0] = 0;
		StageConfig.stageCounts = new int[]{3, 3, 3, 3};
		Game.cutsceneRunning = false;
		Game.tutorialDone = false;
	}

	/**
	 * A card at least the boss's level hits it on a swipe toward it; at 0 HP the stage is cleared
	 * and rated: no skill used (3), under 100 turns (3) and no merge (0) sum to 6, 2 stars.
	 */
	@Test
	public void aBossHitToZeroClearsTheStageAndOpensTheNext() throws Exception {
		GameBoard board = play();
		synchronized (GameMidlet.gameCanvas) {
			lay(board, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 6, 0, 0}, {0, -1, 0, 0}});
			// With 10 HP, the -2 asserted below means the level-6 card's hit takes 12.
			board.boss.setHp(10);
		}
		// DOWN moves the card at (2, 1) onto the boss straight below it at (3, 1).
		GameHost.key(KeyEvent.KEYCODE_DPAD_DOWN);
		GameHost.waitFor("the stage clear", () -> GameScreen.state == 5);
		assertEquals(17, Game.gameState);
		assertEquals(-2, board.boss.getHp());
		assertTrue(StageConfig.openStages[0][1]);
		assertEquals(2, StageConfig.stageStars[0][0]);
	}

	/** A card merged up to the boss's points brings the boss in; a tap skips the tutorial that follows. */
	@Test
	public void theBossEntersAtItsPointsAndATapSkipsItsTutorial() throws Exception {
		GameBoard board = play();
		synchronized (GameMidlet.gameCanvas) {
			lay(board, new int[][]{{3, 3, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}});
			// lay leaves the boss paused; unpausing lets the two 3s' merge bring it in, and
			// entering pauses it again.
			board.boss.setPaused(false);
		}
		GameHost.key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertTrue(board.boss.isPaused());
		assertSame(board.boss, board.cells[board.boss.getSide()][board.boss.getIndex()]);
		GameHost.waitFor("the tutorial", () -> Game.cutsceneRunning);
		// A tap in the middle of the screen skips the tutorial.
		GameHost.tap(360, 640);
		GameHost.waitFor("the tutorial to go", () -> Game.tutorialDone);
		assertFalse(Game.cutsceneRunning);
	}

	/** A board with no merge, no slide and no boss to hit fails the stage. */
	@Test
	public void aStuckBoardFailsTheStage() throws Exception {
		GameBoard board = play();
		synchronized (GameMidlet.gameCanvas) {
			// No -1, so the boss is not on the board to be hit; the checkerboard has no equal
			// neighbours and no free cell.
			lay(board, new int[][]{{1, 2, 1, 2}, {2, 1, 2, 1}, {1, 2, 1, 2}, {2, 1, 2, 1}});
		}
		// No key is sent: the board finds it is stuck on its own.
		GameHost.waitFor("the fail screen", () -> Game.gameState == 17 && GameScreen.state == 6);
	}

	/** Equal cards merge toward the swipe, the boss between two cards blocks them, and level 12 is the top. */
	@Test
	public void cardsMergeUpToLevel12AndNotAcrossTheBoss() throws Exception {
		GameBoard board = play();
		AnimSprite[][] laid;
		synchronized (GameMidlet.gameCanvas) {
			// Row 0: the 2s merge into (0, 0). Row 1: the boss keeps (1, 0) and (1, 2) apart. Row
			// 2: the 12s stay two cards.
			laid = lay(board, new int[][]{{2, 2, 0, 0}, {2, -1, 2, 0}, {12, 12, 0, 0}, {0, 0, 0, 0}});
		}
		GameHost.key(KeyEvent.KEYCODE_DPAD_LEFT);
		synchronized (GameMidlet.gameCanvas) {
			assertSame(laid[0][0], board.cells[0][0]);
			assertEquals(3, ((LevelScreen) board.cells[0][0]).getLevel());
			for (AnimSprite[] row : board.cells) {
				for (AnimSprite cell : row) {
					// The card merged away is in no cell at all.
					assertTrue(cell != laid[0][1]);
				}
			}
			assertSame(laid[1][0], board.cells[1][0]);
			assertSame(board.boss, board.cells[1][1]);
			assertSame(laid[1][2], board.cells[1][2]);
			assertEquals(2, ((LevelScreen) board.cells[1][2]).getLevel());
			assertSame(laid[2][0], board.cells[2][0]);
			assertSame(laid[2][1], board.cells[2][1]);
			assertEquals(12, ((LevelScreen) board.cells[2][0]).getLevel());
		}
	}

	/** The first move queued is applied first, the later one once the cards stop; none is taken during a pop-up. */
	@Test
	public void movesRunInTheOrderQueuedAndWaitForPopups() throws Exception {
		GameBoard board = play();
		synchronized (GameMidlet.gameCanvas) {
			AnimSprite card = lay(board, new int[][]{{0, 1, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}})[0][1];
			// 4 moves the card from (0, 1) to (0, 0), so 4 is the left move; 1 waits behind it.
			board.queueMove(4);
			board.queueMove(1);
			// A single update applies only the first move queued.
			board.update();
			assertSame(card, board.cells[0][0]);
			assertEquals(4, AnimSprite.direction);
		}
		GameHost.waitFor("the later move", () -> AnimSprite.direction == 1);
		// The flag stands in for a pop-up; a key pressed while it is set is dropped, not queued
		// for later.
		Game.cutsceneRunning = true;
		GameHost.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		Game.cutsceneRunning = false;
		GameHost.run(500);
		assertEquals(1, AnimSprite.direction);
	}

	/** A merge that leaves one cell free brings the boss into it. */
	@Test
	public void theBossEntersTheOnlyFreeCell() throws Exception {
		GameBoard board = play();
		synchronized (GameMidlet.gameCanvas) {
			// After LEFT, row 0 becomes 4, 1, 2 and a free (0, 3); the other rows cannot merge, so
			// that is the only free cell.
			lay(board, new int[][]{{3, 3, 1, 2}, {1, 2, 1, 2}, {2, 1, 2, 1}, {1, 2, 1, 2}});
			board.boss.setPaused(false);
		}
		GameHost.key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertTrue(board.boss.isPaused());
		assertSame(board.boss, board.cells[0][3]);
	}

	/** FIRE takes a fifth of the boss's HP; the shuriken takes the card tapped; each spends one. */
	@Test
	public void skillsSpendTheirCounts() throws Exception {
		GameBoard board = play();
		AnimSprite card;
		synchronized (GameMidlet.gameCanvas) {
			card = lay(board, new int[][]{{1, 0, 0, 0}, {0, -1, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}})[0][0];
		}
		// FIRE at (115, 1065) spends stageCounts[0]; 24 left means the stage starts the boss at
		// 30, a fifth being 6.
		GameHost.tap(115, 1065);
		assertEquals(2, StageConfig.stageCounts[0]);
		assertEquals(24, board.boss.getHp());

		// SHURIKEN at (625, 1065) waits for a cell; (120, 395) is the card at (0, 0).
		GameHost.tap(625, 1065);
		GameHost.tap(120, 395);
		assertEquals(2, StageConfig.stageCounts[2]);
		GameHost.waitFor("the card to go", () -> board.cells[0][0] != card);
		assertNull(board.cells[0][0]);
		// FIRE and the shuriken each count once.
		assertEquals(2, board.getSkillsUsed());
	}

	/** Stage 1 of chapter 1 in play, reached from the cover through the map. */
	static GameBoard play() throws Exception {
		// Stage 1 of chapter 1 is the map's cell at (140, 420).
		GameHost.openMap();
		GameHost.tap(140, 420);
		assertEquals(Game.STATE_PLAY, Game.gameState);
		return Game.bossBoard;
	}

	/** Lays cards of the levels given (0 an empty cell, -1 the boss) on the board; returns them. */
	static AnimSprite[][] lay(GameBoard board, int[][] levels) {
		for (int row = 0; row < 4; row++) {
			for (int col = 0; col < 4; col++) {
				int level = levels[row][col];
				// A positive level makes a new card, a negative one puts the board's own boss, 0
				// leaves the cell null.
				AnimSprite cell = level > 0 ? new LevelScreen(level) : level < 0 ? board.boss : null;
				if (cell != null) {
					cell.setPosition(row, col);
				}
				board.cells[row][col] = cell;
			}
		}
		// The boss is left paused; tests that want it to enter unpause it.
		board.boss.setPaused(true);
		AnimSprite[][] laid = new AnimSprite[4][];
		for (int row = 0; row < 4; row++) {
			// The rows are copied, but the cards in them are the same objects, so later moves
			// leave laid as it was and assertSame can still find each card.
			laid[row] = board.cells[row].clone();
		}
		return laid;
	}
}
