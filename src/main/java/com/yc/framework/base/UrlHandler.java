package com.yc.framework.base;

import javax.microedition.io.ConnectionNotFoundException;

/**
 * Opens a link for the MIDlet (platformRequest): a web page or a phone call.
 */
public interface UrlHandler
{
	/**
	 * The exception is the MIDP one for a link that cannot be opened.
	 */
	boolean openLink(String link) throws ConnectionNotFoundException;
}
