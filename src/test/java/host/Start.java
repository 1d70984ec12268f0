package host;

import android.app.Activity;
import android.view.KeyEvent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import app.game.Game;

/**
 * The start (not a test; see README): runs the launcher activity in Robolectric, lets the game
 * run, applies the steps given in -Dsteps and writes a PNG of the screen after each one to out/.
 * Steps, separated by spaces: tap:X,Y  swipe:X1,Y1,X2,Y2  key:NAME (an Android KEYCODE_ name,
 * e.g. BACK, DPAD_UP, 5)  wait:MS  lay:L1,...,L16 (the classic board's card levels, row by row,
 * 0 an empty cell). Points are on the game's 720x1280 screen; a dialog showing
 * over the game takes the taps and keys. The run ends early when the app exits.
 */
@RunWith(GameTestRunner.class)
public class Start {
	@Test
	public void run() throws Exception {
		// -Dout picks the directory; the default is "out" under the working directory.
		File out = new File(System.getProperty("out", "out"));
		// Robolectric links Android's classes on their first use, which takes seconds: a plain
		// activity goes first, so the game's start takes about as long as on a device and the
		// first screen shows the loading.
		Robolectric.buildActivity(Activity.class).setup();
		GameHost.start();
		int shot = 0;
		GameHost.run(50);
		GameHost.screenshot(new File(out, String.format("%02d-start.png", shot++)));
		// Loading counts up to 100, when the cover is ready.
		GameHost.waitFor("the cover", () -> Game.loadProgress >= 100);
		GameHost.run(500);
		GameHost.screenshot(new File(out, String.format("%02d-loaded.png", shot++)));
		// Set before the steps, so a step that exits the app ends the run with its screens kept
		// instead of ending the JVM.
		SecurityManager system = GameHost.catchExit();
		try {
			runSteps(out, shot);
		} catch (SecurityException exit) {
			System.out.println("the app ended: " + exit.getMessage());
		} finally {
			// Put back even on failure, so System.exit behaves normally again for the rest of the
			// JVM.
			System.setSecurityManager(system);
		}
		System.out.println("screens written to " + out.getAbsolutePath());
	}

	/** Applies the steps, a screen after each; the app ending (System.exit) throws. */
	private static void runSteps(File out, int shot) throws Exception {
		// An empty -Dsteps splits into one empty string, which the check below skips.
		for (String step : System.getProperty("steps", "").trim().split("\\s+")) {
			if (step.isEmpty()) {
				continue;
			}
			// Limit 2 keeps every colon after the first in the arguments.
			String[] kind = step.split(":", 2);
			String[] args = kind.length > 1 ? kind[1].split(",") : new String[0];
			switch (kind[0]) {
			case "tap":
				GameHost.tap(Integer.parseInt(args[0]), Integer.parseInt(args[1]));
				break;
			case "swipe":
				GameHost.swipe(Integer.parseInt(args[0]), Integer.parseInt(args[1]),
						Integer.parseInt(args[2]), Integer.parseInt(args[3]));
				break;
			case "key":
				// BACK becomes KEYCODE_BACK, and 5 becomes KEYCODE_5.
				GameHost.key(KeyEvent.keyCodeFromString("KEYCODE_" + args[0]));
				break;
			case "lay":
				// lay needs all 16 values; fewer throw ArrayIndexOutOfBoundsException.
				int[] levels = new int[16];
				for (int i = 0; i < 16; i++) {
					levels[i] = Integer.parseInt(args[i]);
				}
				GameHost.layBoard(levels);
				break;
			case "wait":
				GameHost.run(Long.parseLong(args[0]));
				break;
			default:
				throw new IllegalArgumentException("unknown step " + step);
			}
			// Gives the game 300 ms to show the step before the shot.
			GameHost.run(300);
			// E.g. step "tap:360,430" as shot 2 is written as "02-tap_360_430.png".
			GameHost.screenshot(new File(out, String.format("%02d-%s.png", shot++, step.replaceAll("[^A-Za-z0-9]+", "_"))));
		}
	}
}
