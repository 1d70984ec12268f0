package com.yc.framework.core;

import android.os.Binder;

/**
 * Binder that hands the local YiCaiService to the application.
 */
final class ServiceBinder extends Binder
{
	private final YiCaiService service;

	ServiceBinder(YiCaiService service)
	{
		this.service = service;
	}

	/**
	 * ServiceLink reaches this only when the binder is this class, which happens only within the
	 * same process.
	 */
	YiCaiService getService()
	{
		return service;
	}
}
