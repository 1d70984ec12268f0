package com.nokia.mid.sound;

/**
 * Sound object that only records state and gain and makes no sound. State starts at
 * SOUND_UNINITIALIZED and gain at 0.
 */
public class Sound {
    private int a = SOUND_UNINITIALIZED;
    private int b = 0;
    public static final int FORMAT_TONE = 1;
    public static final int FORMAT_WAV = 5;
    public static final int SOUND_PLAYING = 0;
    public static final int SOUND_STOPPED = 1;
    public static final int SOUND_UNINITIALIZED = 3;

    public Sound(int fmt, long duration) {
    }

    public Sound(byte[] data, int type) {
    }

    /**
     * Always reports one concurrent sound, whatever the type.
     */
    public static int getConcurrentSoundCount(int type) {
        return 1;
    }

    public static int[] getSupportedFormats() {
        return new int[] { FORMAT_TONE, FORMAT_WAV };
    }

    public int getGain() {
        return b;
    }

    public int getState() {
        return a;
    }

    /**
     * The state stays uninitialized here; only play or resume set SOUND_PLAYING.
     */
    public void init(byte[] data, int type) {
        a = SOUND_UNINITIALIZED;
    }

    public void play(int loop_count) {
        a = SOUND_PLAYING;
    }

    public void release() {
        a = SOUND_UNINITIALIZED;
    }

    public void resume() {
        a = SOUND_PLAYING;
    }

    /**
     * Stores the level as given, with no range check.
     */
    public void setGain(int level) {
        b = level;
    }

    public void setSoundListener(SoundListener list) {
    }

    public void stop() {
        a = SOUND_STOPPED;
    }

}
