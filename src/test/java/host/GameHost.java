package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.yc.framework.core.GameRuntime;
import com.yc.framework.core.YiCaiGameActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.Permission;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.game.Board;
import app.game.Game;
import app.game.GameMidlet;
import app.game.LevelScreen;
import yc.game.mysterycard.R;

/**
 * The device side of a run in Robolectric: starts the launcher activity as a new process would,
 * lets the game's threads run, sends taps and keys, and saves the screen.
 */
public final class GameHost {
	/**
	 * The controller of the last start; view() and key() act on its activity.
	 */
	public static ActivityController<YiCaiGameActivity> controller;
	/**
	 * Set on ACTION_DOWN only, so MOVE and UP reach the same window even if a dialog opens or
	 * closes mid-gesture.
	 */
	private static View touched;

	/** Starts the app from its launcher activity, as after a new process start. */
	public static YiCaiGameActivity start() throws Exception {
		stop();
		Application app = RuntimeEnvironment.getApplication();
		// Each raw resource gets a 1000 ms MediaInfo, since ShadowMediaPlayer cannot prepare a
		// source it has no info for.
		for (Field raw : R.raw.class.getFields()) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
					+ app.getPackageName() + "/" + raw.getInt(null)), new ShadowMediaPlayer.MediaInfo(1000, 0));
		}
		controller = Robolectric.buildActivity(YiCaiGameActivity.class).setup();
		// Runs what the activity posted to the main thread while being set up.
		idle();
		return controller.get();
	}

	/** Ends the running game as the process would end: its loop stops and the statics go. */
	public static void stop() throws Exception {
		boolean running = GameMidlet.gameCanvas != null;
		GameMidlet.gameCanvas = null;
		GameMidlet.midlet = null;
		if (running) {
			// Waits only when a game was running, to give its loop time to see the cleared canvas
			// and end.
			Thread.sleep(200);
		}
		YiCaiGameActivity.activity = null;
		// Looked up by the field's name, so renaming GameRuntime.instance breaks every start.
		Field runtime = GameRuntime.class.getDeclaredField("instance");
		runtime.setAccessible(true);
		runtime.set(null, null);
	}

	/** Starts the app and taps the cover's START, which opens the stage map. */
	public static void openMap() throws Exception {
		start();
		waitFor("the cover", () -> Game.gameState == 2);
		tap(360, 430);
	}

	/** Runs what the main thread has due. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the game run until the condition holds; fails after ten seconds. */
	public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!between(condition)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			// The game's main-thread work runs only when the test idles the looper, so the loop
			// idles on each pass.
			idle();
			Thread.sleep(10);
		}
		// One more idle, so that work posted along with the change is done before the caller goes
		// on.
		idle();
	}

	/** The condition as it stands between two frames of the game, not in the middle of one. */
	private static boolean between(BooleanSupplier condition) {
		Object game = GameMidlet.gameCanvas;
		if (game == null) {
			return condition.getAsBoolean();
		}
		// Taking the canvas's monitor, as layBoard does, reads the state only while no frame
		// holding it is in progress.
		synchronized (game) {
			return condition.getAsBoolean();
		}
	}

	/** Lets the game run for the given time. */
	public static void run(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			idle();
			Thread.sleep(10);
		}
	}

	/**
	 * Lays cards of the levels given (0 an empty cell), row by row, on the classic-mode board and
	 * keeps it for undo, a stand-in for the moves that would bring them; returns the board's cells.
	 */
	public static LevelScreen[][] layBoard(int... levels) throws Exception {
		Field field = Board.class.getDeclaredField("grid");
		field.setAccessible(true);
		LevelScreen[][] grid = (LevelScreen[][]) field.get(Game.board);
		synchronized (GameMidlet.gameCanvas) {
			// levels needs at least 16 values; cell i is row i / 4 and column i % 4, e.g. 6 gives
			// row 1, column 2.
			for (int i = 0; i < 16; i++) {
				grid[i / 4][i % 4] = levels[i] > 0 ? new LevelScreen(levels[i]) : null;
				if (levels[i] > 0) {
					grid[i / 4][i % 4].setPosition(i / 4, i % 4);
				}
			}
			// The snapshot is taken after laying, so an undo returns to this board.
			Method snapshot = Board.class.getDeclaredMethod("saveSnapshot");
			snapshot.setAccessible(true);
			snapshot.invoke(Game.board);
		}
		return grid;
	}

	public static View view() {
		return controller.get().getGameView();
	}

	/** A finger goes down at the screen point, moves to the second and lifts there. */
	public static void swipe(int x, int y, int toX, int toY) throws InterruptedException {
		touch(MotionEvent.ACTION_DOWN, x, y);
		// Four moves, each a further quarter of the way, e.g. x from 100 to 300 gives 150, 200,
		// 250, 300.
		for (int i = 1; i <= 4; i++) {
			touch(MotionEvent.ACTION_MOVE, x + (toX - x) * i / 4, y + (toY - y) * i / 4);
		}
		touch(MotionEvent.ACTION_UP, toX, toY);
	}

	public static void tap(int x, int y) throws InterruptedException {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/**
	 * A gesture goes to the window it starts on: the dialog when one shows (centred over the
	 * game), else the game.
	 */
	private static void touch(int action, int x, int y) throws InterruptedException {
		View view = view();
		if (action == MotionEvent.ACTION_DOWN) {
			Dialog dialog = dialog();
			touched = dialog != null ? dialog.getWindow().getDecorView() : view;
		}
		long now = SystemClock.uptimeMillis();
		// Scales from 720x1280 to the view, then shifts by half the size difference because a
		// dialog window is centred. E.g. on a 1440-wide view, x 360 becomes 720, and with a
		// 1000-wide dialog it becomes 720 - 220 = 500.
		MotionEvent event = MotionEvent.obtain(now, now, action,
				x * view.getWidth() / 720f - (view.getWidth() - touched.getWidth()) / 2f,
				y * view.getHeight() / 1280f - (view.getHeight() - touched.getHeight()) / 2f, 0);
		touched.dispatchTouchEvent(event);
		event.recycle();
		// Gives the game's thread 100 ms to handle the event before the next one.
		run(100);
	}

	/**
	 * An Android key goes down and up through the dialog showing, else the activity, as from the
	 * device's keys.
	 */
	public static void key(int keyCode) throws InterruptedException {
		Dialog dialog = dialog();
		Window.Callback window = dialog != null ? dialog : controller.get();
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		run(100);
	}

	private static Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The latest dialog may already be dismissed, and only a showing one takes input.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/**
	 * From now on System.exit throws a SecurityException "exit STATUS" instead of ending the JVM;
	 * returns the security manager to put back. Needs -Djava.security.manager=allow.
	 */
	public static SecurityManager catchExit() {
		SecurityManager previous = System.getSecurityManager();
		// Every other permission check passes; only exit is refused.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		return previous;
	}

	/** Writes what the screen shows as a PNG: the game and a dialog showing over it. */
	public static void screenshot(File file) throws Exception {
		View view = view();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
		view.draw(canvas);
		Dialog dialog = dialog();
		if (dialog != null) {
			View top = dialog.getWindow().getDecorView();
			// Drawn at the same centred offset that touch() uses, so the PNG matches where taps
			// land.
			canvas.translate((view.getWidth() - top.getWidth()) / 2f, (view.getHeight() - top.getHeight()) / 2f);
			top.draw(canvas);
		}
		// file must have a parent directory; a bare name has a null parent and throws here.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
