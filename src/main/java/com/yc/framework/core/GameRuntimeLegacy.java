package com.yc.framework.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Toast;

import com.yc.framework.base.AppHost;
import com.yc.framework.base.MidletAccess;
import com.yc.framework.base.UrlHandler;
import com.yc.framework.plugin.gcf.util.GcfHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;

public final class GameRuntimeLegacy
{

	/**
	 * Lazily created singleton with no locking, so first use should come from one thread.
	 */
	private static GameRuntimeLegacy instance;

	private static final int buffer[] = new int[100];

	private MidletAccess midletBase;

	private AppHost host;

	private UrlHandler urlHandler;

	private boolean autoStart = true;
	private boolean paused = false;
	private boolean notStarted = true;

	private GcfHelper gcfHelper;

	private String mainClassName;
	private Map midletEntries = new LinkedHashMap();
	private Map manifestAttributes = new LinkedHashMap();

	private GameRuntimeLegacy()
	{
	}

	/**
	 * get the instance of GameRuntime
	 * 
	 * @return GameRuntime
	 */
	public static final GameRuntimeLegacy getInstance()
	{
		if (instance == null)
		{
			instance = new GameRuntimeLegacy();
		}
		return instance;
	}

	/**
	 * init the record store.
	 */
	public static void initRecordStore(Activity activity)
	{
		RecordStore.initRecordStore(activity);
	}

	/**
	 * startMidletBase 启动一个MIDlet
	 * 
	 * @param midletBase
	 */
	private boolean startMidletBase(MidletAccess midletBase)
	{
		if (midletBase != null)
		{
			try
			{
				// The field is set before start, so getMidletBase is non-null even when start
				// throws and false is returned.
				this.midletBase = midletBase;
				this.midletBase.start();
				ActivityRegistry.pauseAll();
			}
			catch (MIDletStateChangeException e)
			{
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	/**
	 * Loads a MIDlet or a MIDletBase.
	 * 
	 * @param clazz
	 *            Full qualified class name of the class to load
	 */
	private void loadMidlet(String clazz)
	{
		try
		{
			Class c = Class.forName(clazz);
			// The class needs a public no-argument constructor and must be a MIDlet. Any failure
			// shows an empty toast, and startMidletBase then runs with the previous midletBase.
			Object obj = c.newInstance();
			midletBase = ((MIDlet) obj).getMidletAccess();
			ActivityRegistry.pauseAll();

			notStarted = false;
		}
		catch (Exception ex)
		{
			host.showToast("", Toast.LENGTH_SHORT);
		}
		startMidletBase(midletBase);
	}

	/**
	 * Returns a specific attribute from the MANIFEST
	 * 
	 * @param name
	 *            Name of the attribute to get from the file
	 * @return the String value or null
	 */
	public final String getAttribute(String name)
	{
		return (String) manifestAttributes.get(name);
	}

	/**
	 * 设置URL 处理方式
	 * 
	 * @param attribute
	 *            The URL plugin to set
	 */
	public final void setUrlHandler(UrlHandler attribute)
	{
		urlHandler = attribute;
	}

	/**
	 * 设置host
	 * 
	 * @param host
	 *            The host to set
	 */
	public final void setHost(YiCaiGameActivity host)
	{
		this.host = host;
	}

	/**
	 * 设置GcfHelper
	 * 
	 * @param attribute
	 */
	public final void setGcfHelper(GcfHelper attribute)
	{
		gcfHelper = attribute;
	}

	/**
	 * 载入程序文件（内部）
	 */
	public final void loadManifest()
	{
		// Load the MANIFEST
		try
		{
			InputStream inStream = host.getActivity().getAssets()
					.open("META-INF/MANIFEST.MF");
			BufferedReader JadBuffer = new BufferedReader(
					new InputStreamReader(inStream, "UTF-8"));
			// 表示UTF-8
			String JadLine;
			while ((JadLine = JadBuffer.readLine()) != null)
			{
				JadLine = JadLine.trim();
				// Lines split at the first colon, so "a: b:c" gives name "a" and value "b:c".
				// Lines without a colon are skipped.
				int colon = JadLine.indexOf(':');
				if (colon >= 0)
				{
					String name = JadLine.substring(0, colon).trim();
					String value = JadLine.substring(colon + 1).trim();
					// "MIDlet-1: Game, /i.png, app.Main" splits at the first and last comma into
					// name "Game", icon "/i.png" and class "app.Main". Such lines with no comma
					// are dropped and never become attributes.
					if (Pattern.compile("\\bMIDlet-\\d").matcher(JadLine)
							.find())
					{
						colon = value.indexOf(',');
						int comma = value.lastIndexOf(',');
						if (colon >= 0 && comma >= 0)
						{
							String midletName = value.substring(0, colon)
									.trim();
							String icon = value.substring(colon + 1, comma)
									.trim();
							String midletClass = value.substring(comma + 1)
									.trim();
							// A repeated MIDlet name replaces the earlier class but keeps its
							// original position.
							midletEntries.put(midletName, midletClass);
						}
					}
					else
					{
						manifestAttributes.put(name, value);
					}
				}
			}

			if (midletEntries.isEmpty())
			{
				Toast.makeText(host.getActivity(),
						"", Toast.LENGTH_LONG);
			}
			else if (midletEntries.size() == 1)
			{
				// One entry starts directly when autoStart is set; several open a chooser that
				// lists names in manifest order.
				mainClassName = (String) midletEntries.values().toArray()[0];
				if (autoStart)
				{
					loadMidlet(mainClassName);
				}
			}
			else
			{
				String[] entries = new String[midletEntries.keySet().size()];
				midletEntries.keySet().toArray(entries);
				AlertDialog.Builder midletChooser = new AlertDialog.Builder(
						host.getActivity());
				midletChooser.setTitle("");
				midletChooser.setItems(entries, new MidletChooser(this,
						entries));
				AlertDialog alertDialog = midletChooser.create();
				alertDialog.show();
			}
		}
		catch (IOException e)
		{
			host.showToast("", 2000);
		}
	}

	public final boolean handleUrl(String url)
			throws ConnectionNotFoundException
	{
		// Returns false when no handler is set; otherwise the handler may throw
		// ConnectionNotFoundException.
		if (urlHandler != null)
		{
			return urlHandler.openLink(url);
		}
		else
		{
			return false;
		}
	}

	public final void destroy()
	{
		try
		{
			// notStarted flips before stop, so a second destroy skips stop even if the first stop
			// threw. The maps are cleared only when stop does not throw.
			if (midletBase != null && !notStarted)
			{
				notStarted = true;
				midletBase.stop();
				ActivityRegistry.pauseAll();
			}
			manifestAttributes.clear();
			midletEntries.clear();
		}
		catch (MIDletStateChangeException ex)
		{
			ex.printStackTrace();
		}
	}

	public final void exitHost()
	{
		host.killApp();
	}

	public final void pause()
	{
		// The paused flag makes repeated pause or resume calls no-ops; both do nothing before a
		// MIDlet is loaded.
		if (midletBase != null && !paused)
		{
			paused = true;
			ActivityRegistry.pauseAll();

			if (PluginLoader.plugin.getCurrentDisplayable() != null)
			{
				PluginLoader.plugin.hideNotify2();
			}
		}
	}

	public final void resume()
	{
		if (midletBase != null && paused)
		{
			paused = false;
			ActivityRegistry.pauseAll();
			Displayable cur = PluginLoader.plugin.getCurrentDisplayable();
			// Focus and showNotify2 happen only when the current displayable has a view.
			if (cur != null && cur.getView() != null)
			{
				cur.getView().requestFocus();
				PluginLoader.plugin.showNotify2();
			}
		}
	}

	public final MidletAccess getMidletBase()
	{
		return midletBase;
	}

	public final boolean isAutoStart()
	{
		return autoStart;
	}

	public final AppHost getHost()
	{
		return host;
	}

	public final GcfHelper getGcfHelper()
	{
		return gcfHelper;
	}

	public final boolean isPaused()
	{
		return paused;
	}

	public final boolean isStopped()
	{
		return notStarted;
	}
}
