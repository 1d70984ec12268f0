package com.yc.framework.plugin.connection;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.yc.framework.core.GameRuntime;

/**
 * Asks the user, on the UI thread, whether a MIDlet's SMS to the connection's address may go:
 * allowed sets sendResult to 1, refused to 2.
 */
public class SmsSendTask implements Runnable, DialogInterface.OnClickListener
{
	private final String address;

	public SmsSendTask(AndroidMessageConnection connection)
	{
		address = connection.address;
		// Made before the task is posted: send waits for this send's answer, not an earlier one.
		AndroidMessageConnection.sendResult = 0;
	}

	/**
	 * This must run on the UI thread, as it builds and shows a dialog. Without cancel, sendResult
	 * always ends at 1 or 2.
	 */
	public void run()
	{
		new AlertDialog.Builder(GameRuntime.getInstance().getHost().getActivity())
				.setMessage("Send an SMS to " + address + "?").setCancelable(false)
				.setPositiveButton("Send", this).setNegativeButton("Cancel", this).show();
	}

	public void onClick(DialogInterface dialog, int which)
	{
		// Any button other than the positive one counts as refused.
		AndroidMessageConnection.sendResult = which == DialogInterface.BUTTON_POSITIVE ? 1 : 2;
	}
}
