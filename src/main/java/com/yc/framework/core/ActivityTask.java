package com.yc.framework.core;

/**
 * Task the hooks run when they ask the game to quit: it opens the activity's exit panel.
 */
final class ActivityTask implements Runnable
{
	private final YiCaiGameActivity activity;

	ActivityTask(YiCaiGameActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		// exitGame runs on whichever thread runs this task.
		activity.exitGame();
	}
}
