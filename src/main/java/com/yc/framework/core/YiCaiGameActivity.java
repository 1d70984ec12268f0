/*
 * Android activity that hosts the MIDlet runtime, acting as AppHost and UrlHandler for GameRuntime
 * by giving it system services, toasts, links, a handler and the game view. onCreate sets up the
 * window, record store and hooks, loads the platform plugin and the overlay, then asks the runtime
 * to read the manifest when no MIDlet is loaded yet. onPause and onResume are forwarded to the
 * runtime; the back key opens the billing library's exit dialog, and killApp tears everything down
 * and ends the process.
 */
package com.yc.framework.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

import com.billing.charge.ChargeManager;
import com.yc.framework.base.AppHost;
import com.yc.framework.base.UrlHandler;

import dalvik.system.VMRuntime;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.microedition.io.ConnectionNotFoundException;

public class YiCaiGameActivity extends Activity implements Handler.Callback, AppHost,
		UrlHandler
{
	View gameView;

	public static DisplayMetrics displayMetrics;

	public FrameLayout overlay;

	/**
	 * The shared singleton, so this activity and YiCaiService work on the same runtime.
	 */
	public GameRuntime gameRuntime = GameRuntime.getInstance();

	/**
	 * Built during construction on the main thread, with this activity as callback; handleMessage
	 * returns false, so messages fall through to default handling.
	 */
	private final Handler handler = new Handler(this);
	/*
	 * 游戏资源的根路径
	 */
	public static String resBase;

	/**
	 * Set in onCreate to the newest instance; the system-service getters read it, so they need
	 * onCreate to have run.
	 */
	public static Activity activity;
	/**
	 * Set by the first exitGame call, so later back presses do not reopen the dialog or pause
	 * again.
	 */
	boolean exiting = false;

	/*游戏中的文本框*/
	ArrayList editTexts = new ArrayList();

	private static Resources resources;

	/**
	 * PluginLoader checks this to choose whose assets to open; when null it uses the activity's
	 * own assets.
	 */
	public static Resources getGameResources()
	{
		return resources;
	}

	/**
	 * 退出面板
	 */
	public final void exitGame()
	{
		if (!exiting)
		{
			// The exit dialog gets an ExitCallback for this activity, and the runtime pauses the
			// MIDlet while it is shown.
			GameInterface.exit(activity, new ExitCallback(this));
			gameRuntime.pause();
			exiting = true;
		}
	}

	/**
	 * 显示覆盖
	 */
	@Override
	public final void showOverlay(View child)
	{
		// The overlay frame is built once, filling the parent with a black background; later calls
		// reuse it.
		if (overlay == null)
		{
			overlay = new FrameLayout(activity);
			overlay.setBackgroundColor(Color.BLACK);
			overlay.setId(792998026);
			overlay.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
		}
		// The view change is posted to the handler so it runs on the main thread whatever thread
		// called this method.
		handler.post(new ViewTask(this, child));
	}

	@Override
	public final void addEditText(EditText et)
	{
		// contains uses equals, so adding the same EditText twice keeps a single entry.
		if (!editTexts.contains(et))
		{
			editTexts.add(et);
		}
	}

	/**
	 * 显示消息
	 */
	@Override
	public final void showToast(String msg, int time)
	{
		Toast.makeText(this, msg, time).show();
	}

	/**
	 * 打开Link
	 */
	@Override
	public final boolean openLink(String link) throws ConnectionNotFoundException
	{
		// Prefixes are case-sensitive: http and https open a view intent, tel: opens the dialer
		// without placing a call, and any other link throws ConnectionNotFoundException, which
		// handleUrl passes on.
		if (link.startsWith("http://") || link.startsWith("https://"))
		{
			Uri uri = Uri.parse(link);
			Intent i = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(i);
		}
		else if (link.startsWith("tel:"))
		{
			Uri uri = Uri.parse(link);
			Intent i = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(i);
		}
		else
		{
			throw new ConnectionNotFoundException(link);
		}
		return true;
	}

	/**
	 * 关闭应用程序
	 */
	@Override
	public final void killApp()
	{
		// Teardown order: cancel the notifications, destroy activities, stop forced repaints,
		// release the runtime, shut down the hooks, then finish and end the process.
		getNotificationManager().cancel(254);
		getNotificationManager().cancel(255);
		ActivityRegistry.destroyAll();
		PluginLoader.plugin.stopForceRepaint();
		Overlay.gameRuntime.release();
		GameHooks.shutdown();
		System.gc();
		finish(); // Call the parent Activity.finish() method
		System.exit(0); // Kill
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public final Activity getActivity()
	{
		// Falls back to this instance while the static field is still unset.
		return activity != null ? activity : this;
	}

	@Override
	public final AudioManager getAudioManager()
	{
		// This getter and the ones below go through the static activity rather than this instance.
		return (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
	}

	@Override
	public final TelephonyManager getTelephonyManager()
	{
		return (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);
	}

	@Override
	public final NotificationManager getNotificationManager()
	{
		return (NotificationManager) activity
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public final LocationManager getLocationManager()
	{
		return (LocationManager) activity
				.getSystemService(Context.LOCATION_SERVICE);
	}

	@Override
	public final ConnectivityManager getConnectivityManager()
	{
		return (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	@Override
	public boolean handleMessage(Message msg)
	{
		return false;
	}

	@Override
	public final View getGameView()
	{
		return gameView;
	}

	@Override
	public final Handler getHandler()
	{
		return handler;
	}

	/*************************************************************************************
	 * activity的回调方法
	 ************************************************************************************/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		ActivityRegistry.pauseAll();
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 carries a charge result; other codes are ignored after the registry
		// call.
		switch (requestCode)
		{
			case 1:
				if (data != null)
				{
					Bundle bundle = data.getExtras();
					Object ChargeResult = bundle.get("ChargeResult");
					// The fallback 5000 reaches onChargeResult when the extra is missing (toString
					// on null throws inside the try) or is not an integer.
					int payResult = 5000;
					try
					{
						payResult = Integer.parseInt(ChargeResult.toString());
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					ChargeManager.getInstance().onChargeResult(payResult);
				}
				break;
		}
	}

	/**
	 * 当屏幕改变
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 创建
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// super.onCreate runs for every instance, and the static activity keeps the latest one.
		super.onCreate(savedInstanceState);
		activity = this;
		GameInterface.initializeApp(this);
		try
		{
			// savedInstanceState is null on a fresh start, so this throws and is caught, leaving
			// resBase unchanged; only a restored instance reads RES_BASE.
			resBase = savedInstanceState.getString("RES_BASE");
		}
		catch (Exception e)
		{
			System.out.print(e.getMessage());
		}
		displayMetrics = new DisplayMetrics();
		// Metrics are captured once here; onConfigurationChanged does not refresh them.
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		gameRuntime.setHost(this);
		gameRuntime.setUrlHandler(this);
		// Record storage is set up before loadManifest below can start a MIDlet that opens a
		// RecordStore.
		gameRuntime.initRecordStore(activity);
		// Asks the VM for a 12 MB minimum heap (12 × 1024 × 1024 bytes) and a 0.75 target heap
		// utilization.
		VMRuntime.getRuntime().setMinimumHeapSize(12 * 1024 * 1024);// 12M
		VMRuntime.getRuntime().setTargetHeapUtilization(0.75f);
		activity.getWindow().setBackgroundDrawable(null);

		// 保持屏幕常亮
		activity.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// 设置全屏
		activity.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// 无标题
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The hooks receive handlers bound to this activity only when GameHooks reports itself
		// available.
		if (GameHooks.isAvailable())
		{
			GameHooks.setMessageHandler(new ActivityMessageHandler(this));
			GameHooks.setTask(new ActivityTask(this));
		}
		/*******************************************************************
		 * 游戏的初始化工作
		 */
		PluginLoader.loadPlugin(activity);
		// The plugin and overlay come before loadManifest because it may build and start the
		// MIDlet at once.
		Overlay.init(activity);
		// A recreated activity finds the singleton's MIDlet already loaded and skips reading the
		// manifest.
		if (gameRuntime.getMidletBase() == null)
		{
			gameRuntime.loadManifest();
		}
	}

	/**
	 * 结束的时候
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean handled = false;

		// Only the first back event, not auto-repeats, starts the exit flow and is consumed; other
		// keys get default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0)
		{
			exitGame();
			handled = true;
		}
		else
		{
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public void onLowMemory()
	{
		// Asks to kill each other listed process whose importance value is above
		// IMPORTANCE_SERVICE, meaning less important than a service; this process is kept.
		ActivityManager activityManager = (ActivityManager) activity
				.getSystemService(ACTIVITY_SERVICE);
		List localList = activityManager.getRunningAppProcesses();
		int myPid = android.os.Process.myPid();
		for (Iterator localIterator = localList.iterator(); localIterator
				.hasNext();)
		{
			ActivityManager.RunningAppProcessInfo processInfo = (ActivityManager.RunningAppProcessInfo) localIterator
					.next();
			if ((processInfo.pid != myPid)
					&& ((processInfo.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE)))
			{
				android.os.Process.killProcess(processInfo.pid);
			}
		}
		activityManager = null;
		super.onLowMemory();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// The runtime pause only acts when a MIDlet exists and is not already paused.
		gameRuntime.pause();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		return true;
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		gameRuntime.resume();
		// The overlay exists only after showOverlay has run; invalidate schedules its redraw after
		// resume.
		if (overlay != null)
			overlay.invalidate();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

}
