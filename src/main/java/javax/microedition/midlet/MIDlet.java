package javax.microedition.midlet;

import com.yc.framework.base.MidletAccess;
import com.yc.framework.base.MidletBase;
import com.yc.framework.core.GameRuntime;

/**
 * A MIDlet run by the framework's GameRuntime, which starts and stops it through getMidletAccess.
 */
public abstract class MIDlet
{
	protected MIDlet()
	{
	}

	protected abstract void startApp() throws MIDletStateChangeException;

	protected abstract void pauseApp();

	protected abstract void destroyApp(boolean unconditional)
			throws MIDletStateChangeException;

	/**
	 * The MIDlet has ended: the host quits.
	 */
	public final void notifyDestroyed()
	{
		// destroyApp is not called here; the MIDlet must clean up before calling this.
		GameRuntime.getInstance().exitHost();
	}

	/**
	 * Start runs startApp, stop runs destroyApp(true).
	 */
	public MidletAccess getMidletAccess()
	{
		// A new wrapper on each call; only start and stop are wired, not pauseApp.
		return new MidletBase(this)
		{
			@Override
			public void start() throws MIDletStateChangeException
			{
				startApp();
			}

			@Override
			public void stop() throws MIDletStateChangeException
			{
				// unconditional is true, so destroyApp is not meant to refuse by throwing.
				destroyApp(true);
			}
		};
	}
}
