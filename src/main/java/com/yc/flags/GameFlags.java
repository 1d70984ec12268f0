/*
 * Two global static switches: enabled defaults to true, debug to false.
 */
package com.yc.flags;

public final class GameFlags
{
	public static boolean enabled = true;

	public static boolean debug = false;
}
