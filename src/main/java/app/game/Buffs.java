package app.game;

/**
 * The player's buffs: while active[i] is set PlayerCharacter draws effect frame 64 + i and adds
 * values[i] to a stat (0 attack %, 1 speeds[13], 2 speeds[8], 3 defence %); reset() ends them.
 */
public final class Buffs {
    public static final boolean[] active = new boolean[4];
    public static final int[] values = new int[4];

    public static void reset() {
        // Only the flags are cleared; values keep their numbers until set again.
        for (int i = 0; i < active.length; i++) {
            active[i] = false;
        }
    }
}
