package app.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.view.KeyEvent;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import host.GameHost;
import host.GameTestRunner;

@RunWith(GameTestRunner.class)
public class ClassicModeTest {
	@After
	public void reset() {
		// Rewards and UNDO, SHUFFLE and SHURIKEN change the counts; later tests need them back at
		// 3.
		StageConfig.stageCounts = new int[]{3, 3, 3, 3};
	}

	/** A level-12 card opens the challenge result once; its reward cards are added to the counts. */
	@Test
	public void aLevel12CardWinsTheRewardsOnce() throws Exception {
		play();
		// Sixteen levels, row by row: the two 11s in row 0 merge left into a 12.
		GameHost.layBoard(11, 11, 0, 0, 0, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1);
		GameHost.key(KeyEvent.KEYCODE_DPAD_LEFT);
		GameHost.waitFor("the challenge result", () -> GameScreen.state == 8);
		assertEquals(17, Game.gameState);
		assertEquals(1, Game.challengeResult.getMoves());
		assertEquals(12, Game.challengeResult.getTopLevel());
		int[] choices = GameScreen.choices;
		// Two reward choices, each an index into stageCounts; the same index twice adds 2 there.
		assertEquals(2, choices.length);
		int[] counts = {3, 3, 3, 3};
		for (int choice : choices) {
			counts[choice]++;
		}
		// Half a second later the same array stays, so the result was opened only once and the
		// rewards added once.
		GameHost.run(500);
		assertSame(choices, GameScreen.choices);
		assertArrayEquals(counts, StageConfig.stageCounts);
	}

	/** A full board with no equal neighbours is lost. */
	@Test
	public void aBoardWithNoMoveLeftFails() throws Exception {
		play();
		GameHost.layBoard(1, 2, 1, 2, 2, 1, 2, 1, 1, 2, 1, 2, 2, 1, 2, 1);
		GameHost.waitFor("the fail screen", () -> GameScreen.state == 6);
		assertEquals(17, Game.gameState);
	}

	/**
	 * UNDO brings back the board before the last move and holds the next move a moment; at the
	 * first step it spends nothing.
	 */
	@Test
	public void undoRestoresThePreviousBoard() throws Exception {
		Board board = play();
		// UNDO at (455, 1065) before any move spends nothing.
		GameHost.tap(455, 1065);
		assertEquals(3, StageConfig.stageCounts[1]);

		GameHost.layBoard(1, 2, 0, 0, 0, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 4);
		// UNDO after this DOWN brings back the laid board and spends one.
		GameHost.key(KeyEvent.KEYCODE_DPAD_DOWN);
		GameHost.tap(455, 1065);
		assertEquals(2, StageConfig.stageCounts[1]);
		assertEquals("[[1, 2, 0, 0], [0, 3, 0, 0], [0, 0, 0, 0], [0, 0, 0, 4]]", levels(board));
		// A move straight after UNDO is held, so the board is still unchanged.
		GameHost.key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals("[[1, 2, 0, 0], [0, 3, 0, 0], [0, 0, 0, 0], [0, 0, 0, 4]]", levels(board));
		GameHost.waitFor("the moves", () -> !Game.isMoving);
		// Once the cards stop, DOWN takes the 1 from (0, 0) to (3, 0).
		GameHost.key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(1, board.grid[3][0].getLevel());
	}

	/** Two moves queued while the cards slide are applied in the order given. */
	@Test
	public void movesRunInTheOrderQueued() throws Exception {
		Board board = play();
		LevelScreen card = GameHost.layBoard(0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0)[0][1];
		synchronized (GameMidlet.gameCanvas) {
			// 4 is the left move; processQueue applies only the first, the 1 comes once the card
			// stops.
			board.queueMove(4);
			board.queueMove(1);
			board.processQueue();
			assertSame(card, board.grid[0][0]);
		}
		GameHost.waitFor("the later move", () -> AnimSprite.direction == 1);
	}

	/** SHUFFLE puts the same cards on other cells; with none left it does nothing. */
	@Test
	public void shuffleRearrangesTheCards() throws Exception {
		Board board = play();
		LevelScreen[][] laid = GameHost.layBoard(1, 2, 3, 4, 5, 6, 7, 8, 0, 0, 0, 0, 0, 0, 0, 0);
		// copyOf gives row 0's four cards and four nulls; arraycopy fills places 4 to 7 with row
		// 1.
		LevelScreen[] cards = Arrays.copyOf(laid[0], 8);
		System.arraycopy(laid[1], 0, cards, 4, 4);
		GameHost.tap(285, 1065);
		// SHUFFLE at (285, 1065) spends stageCounts[3].
		assertEquals(2, StageConfig.stageCounts[3]);
		assertFalse("[[1, 2, 3, 4], [5, 6, 7, 8], [0, 0, 0, 0], [0, 0, 0, 0]]".equals(levels(board)));
		for (LevelScreen card : cards) {
			// Each card's side and index agree with the cell it now lies in.
			assertSame(card, board.grid[card.getSide()][card.getIndex()]);
		}

		// With no SHUFFLE left, a tap must leave the board as it is.
		StageConfig.stageCounts[3] = 0;
		String shuffled = levels(board);
		GameHost.tap(285, 1065);
		assertEquals(shuffled, levels(board));
	}

	/** SHURIKEN waits for a card: an empty cell costs nothing, a card is taken; a second works too. */
	@Test
	public void theShurikenTakesTheCardTapped() throws Exception {
		Board board = play();
		GameHost.layBoard(1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 5);
		GameHost.tap(625, 1065);
		// (280, 395) is the empty cell (0, 1): nothing is spent and the shuriken still waits.
		GameHost.tap(280, 395);
		assertEquals(3, StageConfig.stageCounts[2]);
		GameHost.tap(120, 395);
		assertEquals(2, StageConfig.stageCounts[2]);
		GameHost.waitFor("the card to go", () -> board.grid[0][0] == null);

		GameHost.tap(625, 1065);
		// (600, 875) is the level-5 card at (3, 3).
		GameHost.tap(600, 875);
		assertEquals(1, StageConfig.stageCounts[2]);
		GameHost.waitFor("the second card to go", () -> board.grid[3][3] == null);
		assertEquals(Game.STATE_PLAY, Game.gameState);
	}

	/** Classic mode in play, reached from the cover through the map. */
	private static Board play() throws Exception {
		GameHost.openMap();
		// Classic mode is the map's button at (360, 1145).
		GameHost.tap(360, 1145);
		assertEquals(Game.STATE_PLAY, Game.gameState);
		assertNotNull(Game.board);
		return Game.board;
	}

	/** The board's card levels, 0 for an empty cell. */
	private static String levels(Board board) {
		// Read under the canvas lock so the board cannot change halfway through the read.
		synchronized (GameMidlet.gameCanvas) {
			int[][] levels = new int[4][4];
			for (int row = 0; row < 4; row++) {
				for (int col = 0; col < 4; col++) {
					levels[row][col] = board.grid[row][col] == null ? 0 : board.grid[row][col].getLevel();
				}
			}
			return Arrays.deepToString(levels);
		}
	}
}
