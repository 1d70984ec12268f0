/*
 * Bound service that returns a ServiceBinder wrapping itself and takes the shared GameRuntime
 * singleton when created.
 */
package com.yc.framework.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 服务
 */
public class YiCaiService extends Service
{
	private final IBinder binder = new ServiceBinder(this);

	private GameRuntime gameRuntime;

	@Override
	public IBinder onBind(Intent intent)
	{
		return binder;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		gameRuntime = GameRuntime.getInstance();
	}

}
