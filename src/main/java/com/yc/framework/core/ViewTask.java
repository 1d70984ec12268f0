package com.yc.framework.core;

import android.view.View;
import android.view.ViewGroup;

/**
 * Puts a displayable's view into the activity's overlay, in place of the previous one, and shows it.
 */
final class ViewTask implements Runnable
{
	private final YiCaiGameActivity activity;

	private final View child;

	ViewTask(YiCaiGameActivity activity, View child)
	{
		this.activity = activity;
		this.child = child;
	}

	@Override
	public void run()
	{
		// Only a different old view is removed, so showing the same view again keeps it in place.
		if (activity.gameView != null && activity.gameView != child)
		{
			activity.overlay.removeView(activity.gameView);
		}
		// A view that already has a parent is not added, because addView throws for such a child.
		if (child.getParent() == null)
		{
			activity.overlay.addView(child, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// The overlay becomes the content view only the first time.
		if (activity.overlay.getParent() == null)
		{
			activity.setContentView(activity.overlay);
		}
		activity.gameView = child;
		child.setFocusable(true);
		child.setFocusableInTouchMode(true);
		child.requestFocus();
	}
}
