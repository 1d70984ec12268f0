package com.yc.framework.plugin;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.microedition.lcdui.Displayable;

/**
 * The device a MIDlet runs on: its settings, resources, current screen and repaint.
 */
public interface PlatformPlugin
{
	void configure(Properties props);

	InputStream openStream(String path) throws IOException;

	Displayable getCurrentDisplayable();

	void hideNotify();

	void showNotify();

	void stopForceRepaint();
}
