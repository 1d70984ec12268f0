package com.yc.framework.core;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Connection to YiCaiService: keeps the bound service in the application while it is connected.
 */
final class ServiceLink implements ServiceConnection
{
	private final YiCaiGameApplication application;

	ServiceLink(YiCaiGameApplication application)
	{
		this.application = application;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder)
	{
		// a binder that is not this process's own gives no local service
		application.service = binder instanceof ServiceBinder ? ((ServiceBinder) binder).getService() : null;
	}

	@Override
	public void onServiceDisconnected(ComponentName name)
	{
		// The field is cleared on disconnect, so anyone reading application.service must handle
		// null while the service is gone.
		application.service = null;
	}
}
