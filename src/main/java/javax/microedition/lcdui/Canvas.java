package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.yc.framework.core.YiCaiGameActivity;
import com.yc.framework.plugin.platform.AndroidPlatform;

/**
 * A MIDP canvas on Android. paint draws into a screen-sized back buffer, which the view scales to
 * its own size; the view's key and touch events come back as MIDP key codes and screen points.
 * Events, painting and showing the buffer hold the canvas's lock, so they never run at the same
 * time.
 */
public abstract class Canvas extends Displayable
{
	/**
	 * Sized from AndroidPlatform's screen size when the canvas is made, so configure must run
	 * before any Canvas is created; later size changes do not resize it.
	 */
	private final Bitmap buffer = Bitmap.createBitmap(AndroidPlatform.screenWidth,
			AndroidPlatform.screenHeight, Bitmap.Config.ARGB_8888);

	private final View view;

	/**
	 * Set by repaint, cleared by serviceRepaints; nothing is painted until serviceRepaints runs.
	 */
	private boolean repaintPending;

	protected Canvas()
	{
		view = new View(YiCaiGameActivity.activity)
		{
			private final Rect area = new Rect();

			@Override
			protected void onDraw(android.graphics.Canvas canvas)
			{
				area.set(0, 0, getWidth(), getHeight());
				synchronized (Canvas.this)
				{
					canvas.drawBitmap(buffer, null, area, null);
				}
			}

			@Override
			public boolean onTouchEvent(MotionEvent event)
			{
				// Scales view pixels to buffer pixels: on a 1440-wide view with the 720-wide
				// buffer, touch x 1000 becomes 500.
				int x = (int) (event.getX() * buffer.getWidth() / getWidth());
				int y = (int) (event.getY() * buffer.getHeight() / getHeight());
				synchronized (Canvas.this)
				{
					switch (event.getActionMasked())
					{
						case MotionEvent.ACTION_DOWN:
							pointerPressed(x, y);
							break;
						case MotionEvent.ACTION_MOVE:
							pointerDragged(x, y);
							break;
						case MotionEvent.ACTION_UP:
							pointerReleased(x, y);
							break;
					}
				}
				// Every touch is consumed, including actions other than down, move and up, which
				// the MIDlet never sees.
				return true;
			}

			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event)
			{
				int code = keyCode(keyCode);
				// Unmapped keys go to View's default handling and are not reported to the MIDlet.
				if (code == 0)
				{
					return super.onKeyDown(keyCode, event);
				}
				synchronized (Canvas.this)
				{
					keyPressed(code);
				}
				return true;
			}

			@Override
			public boolean onKeyUp(int keyCode, KeyEvent event)
			{
				int code = keyCode(keyCode);
				if (code == 0)
				{
					return super.onKeyUp(keyCode, event);
				}
				synchronized (Canvas.this)
				{
					keyReleased(code);
				}
				return true;
			}
		};
	}

	/**
	 * The handset's key code for an Android key: digits, * and #, and the negative codes of the
	 * arrows (-1 up, -2 down, -3 left, -4 right), fire (-5) and the soft keys (-6, -7); 0 for a key
	 * the MIDlet does not get, such as BACK.
	 */
	static int keyCode(int keyCode)
	{
		if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9)
		{
			// KEYCODE_3 gives '0' + 3, which is 51, the character code of '3'.
			return '0' + keyCode - KeyEvent.KEYCODE_0;
		}
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_STAR:
				return '*';
			case KeyEvent.KEYCODE_POUND:
				return '#';
			case KeyEvent.KEYCODE_DPAD_UP:
				return -1;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				return -2;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				return -3;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				return -4;
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				return -5;
			case KeyEvent.KEYCODE_SOFT_LEFT:
			case KeyEvent.KEYCODE_MENU:
				return -6;
			case KeyEvent.KEYCODE_SOFT_RIGHT:
				return -7;
			default:
				return 0;
		}
	}

	@Override
	public View getView()
	{
		return view;
	}

	public int getWidth()
	{
		return buffer.getWidth();
	}

	public int getHeight()
	{
		return buffer.getHeight();
	}

	protected abstract void paint(Graphics g);

	/**
	 * Only marks the canvas dirty; the buffer changes at the next serviceRepaints, and the view
	 * shows it at the next forced repaint.
	 */
	public final void repaint()
	{
		repaintPending = true;
	}

	/**
	 * Paints a pending repaint into the back buffer now, on the calling thread.
	 */
	public final synchronized void serviceRepaints()
	{
		if (repaintPending)
		{
			// Cleared before paint, so a repaint called during paint stays pending for the next
			// round.
			repaintPending = false;
			// A new Graphics each time, so every paint starts with black, the default font and a
			// clip covering the whole buffer.
			paint(new Graphics(new android.graphics.Canvas(buffer)));
		}
	}

	protected void keyPressed(int keyCode)
	{
	}

	protected void keyReleased(int keyCode)
	{
	}

	protected void pointerPressed(int x, int y)
	{
	}

	protected void pointerDragged(int x, int y)
	{
	}

	protected void pointerReleased(int x, int y)
	{
	}

	/** The canvas has gone off screen; called by the platform when the activity pauses. */
	public void hideNotify()
	{
	}

	/** The canvas is on screen again. */
	public void showNotify()
	{
	}
}
