package com.yc.framework.plugin.connection;

/**
 * Answers, on the UI thread, a MIDlet's asking to send an SMS: sending is allowed.
 */
public class SmsSendTask implements Runnable
{
	public SmsSendTask(AndroidMessageConnection connection)
	{
	}

	public void run()
	{
		AndroidMessageConnection.sendResult = 1;
	}
}
