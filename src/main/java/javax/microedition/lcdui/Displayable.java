package javax.microedition.lcdui;

import android.view.View;

/**
 * Something that can be shown on the Display; on Android it is shown through its view.
 */
public abstract class Displayable
{
	/**
	 * Display shows this view, and the platform invalidates it every frame.
	 */
	public abstract View getView();
}
