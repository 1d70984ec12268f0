package com.yc.framework.base;

import javax.microedition.midlet.MIDletStateChangeException;

/**
 * How the runtime starts and stops a loaded MIDlet.
 */
public interface MidletAccess
{
	/**
	 * The MIDP exception signals that the MIDlet could not change state.
	 */
	void start() throws MIDletStateChangeException;

	void stop() throws MIDletStateChangeException;
}
