package com.yc.framework.base;

/**
 * Listener that a MidletBase keeps for its MIDlet.
 */
public interface MidletListener
{
}
