/*
 * Sound API whose methods only record a state code and a gain level: play and resume set playing,
 * stop sets stopped, init and release reset to uninitialized.
 */
package com.nokia.mid.sound;

public class Sound {
    private int state = SOUND_UNINITIALIZED;
    private int gain = 0;
    public static final int FORMAT_TONE = 1;
    public static final int FORMAT_WAV = 5;
    public static final int SOUND_PLAYING = 0;
    public static final int SOUND_STOPPED = 1;
    public static final int SOUND_UNINITIALIZED = 3;

    public Sound(int freq, long duration) {
    }

    public Sound(byte[] data, int type) {
    }

    /**
     * Reports one concurrent sound whatever format code is passed.
     */
    public static int getConcurrentSoundCount(int type) {
        return 1;
    }

    /**
     * Lists only the tone and WAV codes declared above.
     */
    public static int[] getSupportedFormats() {
        return new int[] { FORMAT_TONE, FORMAT_WAV };
    }

    public int getGain() {
        return gain;
    }

    public int getState() {
        return state;
    }

    /**
     * Re-init leaves the state uninitialized, so getState reports playing only after play or
     * resume.
     */
    public void init(byte[] data, int type) {
        state = SOUND_UNINITIALIZED;
    }

    public void play(int loop_count) {
        state = SOUND_PLAYING;
    }

    public void release() {
        state = SOUND_UNINITIALIZED;
    }

    public void resume() {
        state = SOUND_PLAYING;
    }

    public void setGain(int level) {
        gain = level;
    }

    public void setSoundListener(SoundListener list) {
    }

    public void stop() {
        state = SOUND_STOPPED;
    }

}
