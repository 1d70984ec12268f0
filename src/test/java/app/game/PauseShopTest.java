package app.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.util.DataSource;

import cn.cmgame.billing.api.GameInterface;
import host.GameHost;
import host.GameTestRunner;
import yc.audio.MusicManager;
import yc.game.mysterycard.R;

@RunWith(GameTestRunner.class)
public class PauseShopTest {
	@After
	public void reset() {
		GameInterface.setPaid(false);
		MusicManager.musicEnabled = true;
		StageConfig.stageCounts = new int[]{3, 3, 3, 3};
	}

	/** PAUSE opens the menu over the stage; help pages by swipe; MUSIC goes off and stays so; RESUME plays on. */
	@Test
	public void thePauseMenuPagesHelpSwitchesMusicAndResumes() throws Exception {
		GameBoard board = BossStageTest.play();
		GameHost.tap(640, 55);
		assertEquals(17, Game.gameState);
		assertEquals(3, GameScreen.state);
		GameHost.tap(648, 515);
		GameHost.swipe(600, 600, 200, 600);
		GameHost.waitFor("the next help page", () -> GameScreen.helpPage == 1);
		GameHost.swipe(200, 600, 600, 600);
		GameHost.waitFor("the page before", () -> GameScreen.helpPage == 0);
		GameHost.tap(360, 1195);

		GameHost.tap(648, 625);
		assertFalse(MusicManager.musicEnabled);
		assertFalse(MusicManager.player.isPlaying());
		GameHost.tap(648, 295);
		GameHost.waitFor("play", () -> Game.gameState == Game.STATE_PLAY);
		assertSame(board, Game.pendingMove);

		GameHost.stop();
		MusicManager.musicEnabled = true;
		GameHost.start();
		GameHost.waitFor("the cover", () -> Game.gameState == 2);
		assertFalse(MusicManager.musicEnabled);
	}

	/** The right soft key pauses too, and MENU leaves for the cover. */
	@Test
	public void theSoftKeyPausesAndMenuGoesToTheCover() throws Exception {
		BossStageTest.play();
		GameHost.key(KeyEvent.KEYCODE_SOFT_RIGHT);
		assertEquals(17, Game.gameState);
		assertEquals(3, GameScreen.state);
		GameHost.tap(648, 845);
		assertEquals(2, Game.gameState);
	}

	/**
	 * The shop plays its music; a buy needs a skill picked; unpaid nothing changes; a payment the
	 * test makes adds the count once and says so; BACK returns to the pause menu, and RESUME to
	 * the stage and its track.
	 */
	@Test
	public void theShopBuysOnlyWhenPaidAndOnce() throws Exception {
		BossStageTest.play();
		GameHost.tap(640, 55);
		GameHost.tap(648, 735);
		assertEquals(4, GameScreen.state);
		assertEquals(track(R.raw.shop), shadowOf(MusicManager.player).getDataSource());
		GameHost.tap(520, 1160);
		assertEquals("\u8bf7\u5148\u9009\u62e9\u8981\u4e70\u6280\u80fd", UiAnimator.pendingText);

		GameHost.tap(130, 275);
		GameHost.tap(520, 1160);
		GameHost.tap(130, 390);
		assertArrayEquals(new int[]{3, 3, 3, 3}, StageConfig.stageCounts);
		assertEquals("\u8bf7\u5148\u9009\u62e9\u8981\u4e70\u6280\u80fd", UiAnimator.pendingText);

		GameInterface.setPaid(true);
		GameHost.tap(130, 390);
		GameHost.waitFor("the purchase", () -> StageConfig.stageCounts[0] == 4);
		GameHost.run(300);
		assertArrayEquals(new int[]{4, 3, 3, 3}, StageConfig.stageCounts);
		assertEquals("\u8d2d\u4e70\u6210\u529f\uff01", UiAnimator.pendingText);

		GameHost.tap(180, 1160);
		assertEquals(3, GameScreen.state);
		GameHost.tap(648, 295);
		GameHost.waitFor("play", () -> Game.gameState == Game.STATE_PLAY);
		assertEquals(track(R.raw.scene1), shadowOf(MusicManager.player).getDataSource());
		assertTrue(MusicManager.player.isPlaying());
	}

	private static DataSource track(int id) {
		return DataSource.toDataSource("android.resource://"
				+ RuntimeEnvironment.getApplication().getPackageName() + "/" + id);
	}
}
