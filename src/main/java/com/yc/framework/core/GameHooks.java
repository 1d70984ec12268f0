package com.yc.framework.core;

/**
 * Stand-in for the hook SDK the activity registers with; no such SDK is here, so none is available
 * and the activity keeps its own handling.
 */
final class GameHooks
{
	static boolean isAvailable()
	{
		// Always false here, and the other methods do nothing.
		return false;
	}

	static void setMessageHandler(ActivityMessageHandler handler)
	{
	}

	static void setTask(ActivityTask activityTask)
	{
	}

	static void shutdown()
	{
	}
}
