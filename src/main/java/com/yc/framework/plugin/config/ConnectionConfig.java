package com.yc.framework.plugin.config;

import android.app.Activity;

/**
 * Connection configuration singleton.
 */
public final class ConnectionConfig {

	/** The instance. */
	private static ConnectionConfig instance = null;

	/** The activity. */
	public static Activity activity = null;

	/**
	 * Connection timeout in milliseconds; 5000 is 5 seconds. setTimeout replaces it without any
	 * range check.
	 */
	private int timeout = 5000;

	@SuppressWarnings("unused")
	private boolean dirty = false;

	@SuppressWarnings("unused")
	private boolean paused = false;

	/**
	 * Returns the singleton instance.
	 * 
	 * @return the instance
	 */
	public final static ConnectionConfig getInstance() {
		// The instance is created lazily on first call and reused afterwards. The
		// check-then-create has no lock, so callers are expected to use one thread.
		if (instance == null) {
			instance = new ConnectionConfig();
		}
		return instance;
	}

	/**
	 * Cleanup.
	 */
	public static void cleanup() {

	}

	/**
	 * Release.
	 */
	public static void release() {

	}

	/**
	 * Sets the timeout and clears the dirty flag.
	 */
	public final void setTimeout(int timeout) {
		this.timeout = timeout;
		this.dirty = false;
	}

}
