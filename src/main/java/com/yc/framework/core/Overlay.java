package com.yc.framework.core;

import android.app.Activity;

/**
 * Links the activity's overlay to the game runtime, which the activity releases when it quits.
 */
final class Overlay
{
	static GameRuntime gameRuntime;

	static void init(Activity activity)
	{
		// Only the runtime singleton is stored; the activity argument is not kept.
		gameRuntime = GameRuntime.getInstance();
	}
}
