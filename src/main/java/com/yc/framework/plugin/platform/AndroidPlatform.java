package com.yc.framework.plugin.platform;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.yc.framework.core.YiCaiGameActivity;
import com.yc.framework.plugin.PlatformPlugin;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * MIDP device on Android: the screen size from bin/yc.png, resources from the assets, and a
 * forced repaint that shows the current screen's view every frame.
 */
public final class AndroidPlatform implements PlatformPlugin, Runnable
{
	/** Size of the MIDlet's screen, which the view scales to the device. */
	public static int screenWidth = 720;

	public static int screenHeight = 1280;

	/**
	 * Milliseconds between forced repaints, so about 20 frames a second.
	 */
	private static final long FRAME = 50;

	/**
	 * Bound to the main looper, so run and its view invalidation happen on the UI thread,
	 * whichever thread calls configure.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public void configure(Properties props)
	{
		// Missing keys keep the current size; a value that is not a number throws
		// NumberFormatException.
		screenWidth = Integer.parseInt(props.getProperty("width", "" + screenWidth));
		screenHeight = Integer.parseInt(props.getProperty("height", "" + screenHeight));
		// Starts the repaint loop; run reposts itself, so the loop goes on until stopForceRepaint
		// removes it.
		handler.postDelayed(this, FRAME);
	}

	/** Forced repaint: the view draws the screen's latest frame. */
	@Override
	public void run()
	{
		// Null before the first setCurrent; nothing is invalidated then.
		Displayable current = getCurrentDisplayable();
		View view = current == null ? null : current.getView();
		if (view != null)
		{
			view.invalidate();
		}
		handler.postDelayed(this, FRAME);
	}

	@Override
	public InputStream openStream(String path) throws IOException
	{
		// Asset paths have no leading slash, so a MIDP-style "/a.png" is opened as "a.png".
		return YiCaiGameActivity.activity.getAssets().open(
				path.startsWith("/") ? path.substring(1) : path);
	}

	@Override
	public Displayable getCurrentDisplayable()
	{
		return Display.getDisplay(null).getCurrent();
	}

	@Override
	public void hideNotify()
	{
		if (getCurrentDisplayable() instanceof Canvas)
		{
			((Canvas) getCurrentDisplayable()).hideNotify();
		}
	}

	@Override
	public void showNotify()
	{
		if (getCurrentDisplayable() instanceof Canvas)
		{
			((Canvas) getCurrentDisplayable()).showNotify();
		}
	}

	@Override
	public void stopForceRepaint()
	{
		handler.removeCallbacks(this);
	}
}
