/*
 * Application that binds to YiCaiService when created, starting it if needed through
 * BIND_AUTO_CREATE, and unbinds the same ServiceLink connection on termination.
 */
package com.yc.framework.core;

import android.app.Application;
import android.content.Intent;
import android.content.ServiceConnection;

public class YiCaiGameApplication extends Application
{
	private ServiceConnection connection = new ServiceLink(this);

	YiCaiService service;

	@Override
	public void onCreate()
	{
		super.onCreate();
		Intent intent = new Intent(this, YiCaiService.class);
		bindService(intent, connection, BIND_AUTO_CREATE);
	}

	@Override
	public void onTerminate()
	{
		super.onTerminate();
		unbindService(connection);
	}
}
