package app.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;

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
		// Music and payment are saved state; later tests expect music on and unpaid.
		GameInterface.setPaid(false);
		MusicManager.musicEnabled = true;
		StageConfig.stageCounts = new int[]{3, 3, 3, 3};
	}

	/** PAUSE opens the menu over the stage; help pages by swipe; MUSIC goes off and stays so; RESUME plays on. */
	@Test
	public void thePauseMenuPagesHelpSwitchesMusicAndResumes() throws Exception {
		GameBoard board = BossStageTest.play();
		// PAUSE at (640, 55) opens the pause menu, GameScreen.state 3.
		GameHost.tap(640, 55);
		assertEquals(17, Game.gameState);
		assertEquals(3, GameScreen.state);
		// (648, 515) opens help in the pause menu; (360, 1195) below closes it.
		GameHost.tap(648, 515);
		GameHost.swipe(600, 600, 200, 600);
		GameHost.waitFor("the next help page", () -> GameScreen.helpPage == 1);
		GameHost.swipe(200, 600, 600, 600);
		GameHost.waitFor("the page before", () -> GameScreen.helpPage == 0);
		GameHost.tap(360, 1195);

		GameHost.tap(648, 625);
		assertFalse(MusicManager.musicEnabled);
		assertFalse(MusicManager.player.isPlaying());
		// RESUME at (648, 295) goes back to the same board, not a new one.
		GameHost.tap(648, 295);
		GameHost.waitFor("play", () -> Game.gameState == Game.STATE_PLAY);
		assertSame(board, Game.bossBoard);

		GameHost.stop();
		// Set on in memory only: after the start the cover reads it as saved, off.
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
	 * The shop plays its music; a buy needs a skill picked, and the one picked shows its
	 * description; unpaid, neither BUY SELECTED nor SHURIKEN's own BUY changes anything; paid, BUY
	 * SELECTED adds the skill picked (FIRE again) once and only then says so; BACK returns to the
	 * pause menu, and RESUME to the stage and its track.
	 */
	@Test
	public void theShopBuysOnlyWhenPaidAndOnce() throws Exception {
		BossStageTest.play();
		GameHost.tap(640, 55);
		// SHOP at (648, 735) is GameScreen.state 4.
		GameHost.tap(648, 735);
		assertEquals(4, GameScreen.state);
		assertEquals(track(R.raw.shop), shadowOf(MusicManager.player).getDataSource());
		// BUY SELECTED at (520, 1160) with nothing picked only sets the prompt.
		GameHost.tap(520, 1160);
		assertEquals("\u8bf7\u5148\u9009\u62e9\u8981\u4e70\u6280\u80fd", UiAnimator.pendingText);
		assertFalse(descriptionShown());

		GameHost.tap(130, 275);
		assertTrue(descriptionShown());
		GameHost.tap(520, 1160);
		// SHURIKEN's own BUY at (360, 390); unpaid, the counts stay at 3.
		GameHost.tap(360, 390);
		assertArrayEquals(new int[]{3, 3, 3, 3}, StageConfig.stageCounts);
		assertEquals("\u8bf7\u5148\u9009\u62e9\u8981\u4e70\u6280\u80fd", UiAnimator.pendingText);

		GameInterface.setPaid(true);
		GameHost.tap(130, 275);
		GameHost.tap(520, 1160);
		GameHost.waitFor("the purchase", () -> StageConfig.stageCounts[0] == 4);
		// Running on a further 300 ms shows FIRE went up only once, to 4.
		GameHost.run(300);
		assertArrayEquals(new int[]{4, 3, 3, 3}, StageConfig.stageCounts);
		assertEquals("\u8d2d\u4e70\u6210\u529f\uff01", UiAnimator.pendingText);

		// BACK at (180, 1160) returns to the pause menu, state 3.
		GameHost.tap(180, 1160);
		assertEquals(3, GameScreen.state);
		GameHost.tap(648, 295);
		GameHost.waitFor("play", () -> Game.gameState == Game.STATE_PLAY);
		assertEquals(track(R.raw.scene1), shadowOf(MusicManager.player).getDataSource());
		assertTrue(MusicManager.player.isPlaying());
	}

	/**
	 * The player's source is given by package name and resource id.
	 */
	private static DataSource track(int id) {
		return DataSource.toDataSource("android.resource://"
				+ RuntimeEnvironment.getApplication().getPackageName() + "/" + id);
	}

	/** Whether the shop's description line (40, 940 to 680, 1000) shows text in its grey (128, 128, 128). */
	private static boolean descriptionShown() {
		View view = GameHost.view();
		Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		synchronized (GameMidlet.gameCanvas) {
			view.draw(new android.graphics.Canvas(shown));
		}
		for (int x = 40; x < 680; x++) {
			for (int y = 940; y < 1000; y++) {
				// The 720 x 1280 layout is scaled to the view's size; the mask drops alpha before
				// the grey is compared.
				if ((shown.getPixel(x * view.getWidth() / 720, y * view.getHeight() / 1280) & 0xFFFFFF) == 0x808080) {
					return true;
				}
			}
		}
		return false;
	}
}
