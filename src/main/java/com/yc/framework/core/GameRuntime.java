/*
 * Lazily created singleton that links the Android host activity to the MIDlet being run. The
 * activity injects itself as host and URL handler, then calls loadManifest, which reads
 * META-INF/MANIFEST.MF from assets: MIDlet-N lines become name-to-class entries, all other lines
 * become attributes. With one entry and autoStart it builds that class by reflection and starts
 * it; with several it shows a chooser dialog. pause, resume and release check the paused and
 * notStarted flags, so repeated lifecycle calls act only once.
 */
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

/**
 * 游戏的运行环境 <br>
 * 1.在系统启动activity的时候，加载 <br>
 * 2.提供游戏中的所需要的资源字符
 */
public final class GameRuntime
{
	private static GameRuntime instance;

	private static final int buffer[] = new int[100];

	private MidletAccess midletBase;
	/**
	 * 主机
	 */
	private AppHost host;
	private UrlHandler urlHandler;
	/**
	 * 是否自动启动
	 */
	private boolean autoStart = true;

	private boolean paused = false;

	/**
	 * Stays true until loadMidlet builds a MIDlet; release sets it back, and isStopped reports it.
	 */
	private boolean notStarted = true;

	private GcfHelper gcfHelper;

	/**
	 * Class of the only MIDlet entry, set when the manifest lists exactly one.
	 */
	String mainClassName;

	/**
	 * Display name to class name in manifest order, since LinkedHashMap keeps insertion order; a
	 * repeated name keeps its first position but takes the last class.
	 */
	Map midletEntries = new LinkedHashMap();

	/**
	 * Non-MIDlet lines keyed by the text before the first colon; a repeated key keeps the last
	 * value.
	 */
	private Map manifestAttributes = new LinkedHashMap();

	private GameRuntime()
	{
	}

	/**
	 * get the instance of GameRuntime
	 * 
	 * @return GameRuntime
	 */
	public static final GameRuntime getInstance()
	{
		if (instance == null)
			instance = new GameRuntime();

		return instance;
	}

	/**
	 * 游戏的所有数据的存储
	 */
	public static void initRecordStore(Activity activity)
	{
		RecordStore.initRecordStore(activity);
	}

	/**
	 * 启动游戏midletBase
	 */
	private boolean startMidletBase(MidletAccess midletBase)
	{
		// A null argument starts nothing yet still returns true; false comes only from start
		// throwing.
		if (midletBase != null)
		{
			try
			{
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
	 */
	final void loadMidlet(String clazz)
	{
		try
		{
			// 构建midlet
			Class c = Class.forName(clazz);
			// The class needs a public no-argument constructor and must be a MIDlet. Any failure
			// shows the error in a toast and starts nothing.
			midletBase = ((MIDlet) c.newInstance()).getMidletAccess();
			ActivityRegistry.pauseAll();
			notStarted = false;
		}
		catch (Exception ex)
		{
			host.showToast(ex.toString(), Toast.LENGTH_SHORT);
			return;
		}
		// Reached only when construction succeeded; a start failure is printed, not shown to the
		// user.
		startMidletBase(midletBase);
	}

	/**
	 * 获取特定的attribute
	 * 
	 * @param name
	 *            属性名
	 * @return value
	 */
	public final String getAttribute(String name)
	{
		// Null for names the manifest lacks, and for every name after release cleared the map.
		return (String) manifestAttributes.get(name);
	}

	/**
	 * 设置URL 处理方式
	 * 
	 * @param handler
	 *            The URL plugin to set
	 */
	public final void setUrlHandler(UrlHandler handler)
	{
		urlHandler = handler;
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
	 * @param helper
	 */
	public final void setGcfHelper(GcfHelper helper)
	{
		gcfHelper = helper;
	}

	/**
	 * 载入程序文件（内部）
	 */
	public final void loadManifest()
	{
		// Load the MANIFEST
		try (InputStream inStream = host.getActivity().getAssets()
					.open("META-INF/MANIFEST.MF");
				BufferedReader JadBuffer = new BufferedReader(
					new InputStreamReader(inStream, "UTF-8")))
		{
			// 表示UTF-8
			String JadLine;
			while ((JadLine = JadBuffer.readLine()) != null)
			{
				JadLine = JadLine.trim();
				// Only the first colon splits name from value, so a value that contains colons
				// keeps them.
				int colon = JadLine.indexOf(':');
				if (colon >= 0)
				{
					String name = JadLine.substring(0, colon).trim();
					String value = JadLine.substring(colon + 1).trim();
					// The pattern needs a word boundary before MIDlet- and a digit after it, so
					// MIDlet-1 and MIDlet-12 match while MIDlet-Name and MIDlet-Version go to the
					// attribute map; it is tested against the whole line.
					if (Pattern.compile("\\bMIDlet-\\d").matcher(JadLine)
							.find())
					{
						// colon is reused to hold the first comma. Example: value "Game, /i.png,
						// CMIDlet" gives name "Game", icon "/i.png" and class "CMIDlet"; a value
						// without commas is skipped.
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
						"", Toast.LENGTH_LONG).show();
			}
			else if (midletEntries.size() == 1)
			{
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
				// The chooser receives the runtime and the same names array that fills the dialog
				// items.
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
		// With no handler set, every URL is refused by returning false rather than throwing.
		if (urlHandler != null)
		{
			return urlHandler.openLink(url);
		}
		else
		{
			return false;
		}
	}

	public final void release()
	{
		try
		{
			// notStarted is set before stop, so a second release, or one after stop threw, does
			// not stop again.
			if (midletBase != null && !notStarted)
			{
				notStarted = true;
				midletBase.stop();
				ActivityRegistry.pauseAll();
			}
			// These clears are skipped when stop throws; otherwise a later loadManifest rebuilds
			// both maps.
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
		if (midletBase != null && !paused)
		{
			paused = true;
			ActivityRegistry.pauseAll();

			// PluginLoader.loadPlugin must have run first, because plugin is read here without a
			// null check.
			if (PluginLoader.plugin.getCurrentDisplayable() != null)
			{
				PluginLoader.plugin.hideNotify();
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
			// Focus and showNotify happen only when the current displayable has a view.
			if (cur != null && cur.getView() != null)
			{
				cur.getView().requestFocus();
				PluginLoader.plugin.showNotify();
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
