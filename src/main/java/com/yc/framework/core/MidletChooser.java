package com.yc.framework.core;

import android.content.DialogInterface;

/**
 * Starts the MIDlet picked in the chooser that the runtime shows for a manifest with several.
 */
final class MidletChooser implements DialogInterface.OnClickListener
{
	private final GameRuntime runtime;

	private final String[] entries;

	MidletChooser(GameRuntime runtime, String[] entries)
	{
		this.runtime = runtime;
		this.entries = entries;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// which indexes the shown labels. An out-of-range index throws, and a label missing from
		// midletEntries passes null.
		runtime.loadMidlet((String) runtime.midletEntries.get(entries[which]));
	}
}
