package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import host.GameHost;
import host.GameTestRunner;
import yc.audio.MusicManager;

@RunWith(GameTestRunner.class)
public class CoverTest {
	/** The cover's pages by tap and swipe, more games, and exit through the dialog by EXIT and BACK. */
	@Test
	public void coverLeadsToItsPagesAndOut() throws Exception {
		GameHost.start();
		GameHost.waitFor("the cover", () -> Game.gameState == 2);
		assertTrue(MusicManager.player.isPlaying());

		// (360, 670) opens help, menuState 4.
		tapTo(360, 670, 4);
		// Seven swipes left wrap round: page 7 % 7 is page 0 again.
		for (int page = 1; page <= 7; page++) {
			GameHost.swipe(600, 600, 200, 600);
			GameHost.waitFor("the page to slide", () -> !Game.helpSliding);
			assertEquals(page % 7, MainMenu.helpPage);
		}
		// Swiping right from page 0 wraps back to the last page, 6.
		GameHost.swipe(200, 600, 600, 600);
		GameHost.waitFor("the page to slide", () -> !Game.helpSliding);
		assertEquals(6, MainMenu.helpPage);
		tapTo(360, 1195, 0);

		tapTo(360, 910, 2);
		// On the sound page (500, 550) switches music off and (220, 550) back on.
		GameHost.tap(500, 550);
		assertFalse(MusicManager.musicEnabled);
		assertFalse(MusicManager.player.isPlaying());
		GameHost.tap(220, 550);
		assertTrue(MusicManager.musicEnabled);
		assertTrue(MusicManager.player.isPlaying());
		tapTo(360, 1045, 0);

		tapTo(360, 790, 3);
		tapTo(360, 1045, 0);

		GameHost.tap(360, 1200);
		assertEquals("More games", ShadowToast.getTextOfLatestToast());

		// (360, 1030) is EXIT; pauseFlag is 1 while its dialog shows, and the negative button
		// clears it.
		GameHost.tap(360, 1030);
		assertEquals(1, Game.pauseFlag);
		click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(0, Game.pauseFlag);

		GameHost.key(KeyEvent.KEYCODE_BACK);
		// catchExit hands back the security manager that was set; the finally puts it back so
		// later tests are not affected.
		SecurityManager system = GameHost.catchExit();
		try {
			click(DialogInterface.BUTTON_POSITIVE);
			fail("the app did not exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(system);
		}
	}

	/** Taps the point, which leads to the cover's page menuState. */
	private static void tapTo(int x, int y, int menuState) throws InterruptedException {
		GameHost.tap(x, y);
		assertEquals(menuState, MainMenu.menuState);
	}

	private static void click(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(button).performClick();
		// Lets the work queued by the click run before the next assertion.
		GameHost.idle();
	}
}
