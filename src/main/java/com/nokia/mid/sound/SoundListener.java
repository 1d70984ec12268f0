package com.nokia.mid.sound;

/**
 * Listener that a Sound takes for its state changes.
 */
public interface SoundListener {
}
