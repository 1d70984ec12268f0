/*
 * MIDlet entry point that keeps itself and one Game canvas in static fields: startApp creates the
 * canvas once and shows it, pauseApp forwards to hideNotify, and destroyApp signals the platform
 * and drops both references.
 */
package app.game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 游戏入口类
 */
public final class GameMidlet extends MIDlet {
	/** 保存主游戏画布的句柄
	 */
	public static Game gameCanvas;
	/** MIDlet实例
	 */
	public static GameMidlet midlet;

	public GameMidlet() {
		midlet = this;
	}

	/** 退出程序
	 */
	public final void destroyApp(boolean flag)
	{
		GameMidlet.midlet.notifyDestroyed();

		GameMidlet.midlet = null;
		GameMidlet.gameCanvas = null;
	}

	/** 暂停程序
	 */
	public final void pauseApp() {
		GameMidlet.gameCanvas.hideNotify();
	}

	/** 启动程序
	 */
	public final void startApp() {
		// A later startApp reuses the existing canvas and keeps its state.
		if (GameMidlet.gameCanvas == null)
			GameMidlet.gameCanvas = new Game();//程序主画布
		Display.getDisplay(GameMidlet.midlet).setCurrent(GameMidlet.gameCanvas);
	}
}
