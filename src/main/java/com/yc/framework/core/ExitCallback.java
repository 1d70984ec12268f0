package com.yc.framework.core;

import cn.cmgame.billing.api.GameInterface;

/**
 * Answer of the exit panel: confirming quits the app, cancelling goes back to the game.
 */
final class ExitCallback implements GameInterface.GameExitCallback
{
	private final YiCaiGameActivity activity;

	ExitCallback(YiCaiGameActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onConfirmExit()
	{
		activity.killApp();
	}

	@Override
	public void onCancelExit()
	{
		// exiting is cleared before the runtime resumes, so the game never runs with it still set.
		activity.exiting = false;
		activity.gameRuntime.resume();
	}
}
