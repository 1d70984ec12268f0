/*
 * Abstract base that wraps a MIDlet, holds an optional listener, and leaves start and stop, both
 * able to throw MIDletStateChangeException, to subclasses.
 */
package com.yc.framework.base;

import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public abstract class MidletBase implements MidletAccess
{
	public MIDlet midlet;

	private MidletListener listener;

	public MidletBase(MIDlet midlet)
	{
		this.midlet = midlet;
	}

	public abstract void start() throws MIDletStateChangeException;

	public void setListener(MidletListener listener)
	{
		this.listener = listener;
	}

	public abstract void stop() throws MIDletStateChangeException;
}
