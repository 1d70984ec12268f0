package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

/**
 * Nokia UI entry point: hands out the DirectGraphics view of a Graphics.
 */
public class DirectUtils
{
	public static DirectGraphics getDirectGraphics(Graphics g)
	{
		// This makes a new wrapper on every call; none is cached.
		return new DirectGraphics(g);
	}
}
