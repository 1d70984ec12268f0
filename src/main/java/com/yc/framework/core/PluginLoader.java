/*
 * Creates the platform plugin as an AndroidPlatform, reads a properties file from assets,
 * preferring the game's own Resources when they are set, and hands those properties to the plugin
 * before returning it; the static plugin field is what the runtime and activity read afterwards.
 */
package com.yc.framework.core;

import android.app.Activity;

import com.yc.framework.plugin.PlatformPlugin;
import com.yc.framework.plugin.platform.AndroidPlatform;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class PluginLoader
{
	public static PlatformPlugin plugin;

	private static String pluginName;

	public static final PlatformPlugin loadPlugin(Activity activity)
	{
		if (pluginName == null)
		{
			pluginName = "MIDPDevice";
		}
		{
			try
			{
				plugin = AndroidPlatform.class.newInstance();
			}
			catch (IllegalAccessException e)
			{
				e.printStackTrace();
			}
			catch (InstantiationException e)
			{
				e.printStackTrace();
			}
		}

		Properties props = new Properties();
		try
		{
			// A failed open or load is only printed, and configure still runs with empty
			// properties.
			InputStream ins = null;
			if (YiCaiGameActivity.getGameResources() != null)
				ins = YiCaiGameActivity.getGameResources().getAssets()
						.open("bin/yc.png");
			else
				ins = activity.getAssets().open("bin/yc.png");

			if (ins != null)
			{
				props.load(ins);
				ins.close();
				ins = null;
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		plugin.configure(props);
		return plugin;
	}
}
