package javax.microedition.lcdui;

import com.yc.framework.core.GameRuntime;

import javax.microedition.midlet.MIDlet;

/**
 * The one screen of the device: setCurrent puts a displayable's view into the host's overlay.
 */
public class Display
{
	private static final Display display = new Display();

	private Displayable current;

	/**
	 * The MIDlet argument is ignored; every caller gets the same Display.
	 */
	public static Display getDisplay(MIDlet midlet)
	{
		return display;
	}

	public Displayable getCurrent()
	{
		return current;
	}

	public void setCurrent(Displayable next)
	{
		// next must not be null, since its view is taken right after.
		current = next;
		GameRuntime.getInstance().getHost().showOverlay(next.getView());
		if (next instanceof Canvas)
		{
			((Canvas) next).showNotify();
		}
	}
}
