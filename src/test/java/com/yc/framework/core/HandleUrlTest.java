package com.yc.framework.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import javax.microedition.io.ConnectionNotFoundException;

import org.junit.Test;
import org.junit.runner.RunWith;

import host.GameHost;
import host.GameTestRunner;

@RunWith(GameTestRunner.class)
public class HandleUrlTest {
	/** http opens a view intent, tel: a dial intent, anything else throws. */
	@Test
	public void handleUrlViewsDialsOrThrows() throws Exception {
		YiCaiGameActivity activity = GameHost.start();
		GameRuntime runtime = GameRuntime.getInstance();
		assertTrue(runtime.handleUrl("http://127.0.0.1/more"));
		// getNextStartedActivity hands out each started intent once, so the next call returns the
		// dial intent.
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1/more", view.getDataString());
		assertTrue(runtime.handleUrl("tel:5550100"));
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:5550100", dial.getDataString());
		try {
			// Neither http nor tel; reaching fail() means no ConnectionNotFoundException was
			// thrown.
			runtime.handleUrl("mailto:a@b.c");
			fail();
		} catch (ConnectionNotFoundException e) {
		}
	}
}
