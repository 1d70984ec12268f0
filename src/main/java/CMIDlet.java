/*
 * Entry MIDlet: stores itself statically, builds the Game screen once on first start and makes it
 * current; destroy notifies the system, then clears both static references.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import app.game.Game;

public class CMIDlet extends MIDlet {
	public static CMIDlet midlet;
	public static Game display;

	public CMIDlet() {
		midlet = this;
	}

	@Override
	public void startApp() {
		if (display == null)
			display = new Game();
		Display.getDisplay(midlet).setCurrent(display);
	}

	@Override
	public void pauseApp() {
		@SuppressWarnings("unused")
		byte pauseFlag = Game.pauseFlag;

	}

	@Override
	public void destroyApp(boolean unconditional) {
		midlet.notifyDestroyed();
		midlet = null;
		display = null;
	}
}
