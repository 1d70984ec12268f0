/*
 * Static registry of activities kept in a Vector; pauseAll and destroyAll return at once when it
 * is empty.
 */
package com.yc.framework.core;

import java.util.Vector;

public final class ActivityRegistry
{
	/**
	 * 活动的集合.
	 */
	private static Vector activities = new Vector();

	public static void pauseAll()
	{
		if (!activities.isEmpty())
		{
			for (Object tmp : activities)
			{
			}
			return;
		}
	}

	protected static void destroyAll()
	{
		if (!activities.isEmpty())
		{
			for (Object tmp : activities)
			{
			}
			return;
		}
	}

}
