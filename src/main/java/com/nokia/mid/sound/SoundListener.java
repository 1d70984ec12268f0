package com.nokia.mid.sound;

/**
 * Listener that a Sound__ takes for its state changes.
 */
public interface SoundListener {
}
