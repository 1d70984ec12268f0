package com.yc.framework.core;

import android.os.Handler;

/**
 * Handler that the hooks post messages to; the activity handles them as its Handler.Callback.
 */
final class ActivityMessageHandler extends Handler
{
	ActivityMessageHandler(YiCaiGameActivity activity)
	{
		// Handler(Callback) binds to the Looper of the constructing thread, so this must be built
		// on a Looper thread.
		super(activity);
	}
}
