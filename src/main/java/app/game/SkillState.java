package app.game;

/**
 * The player's skill counter; while it is 16 to 18 a player bullet hits through the skill branch
 * of Projectile.onFrameEnd.
 */
public final class SkillState {
    /**
     * A single static counter shared by all code. It starts at 0, like any static int.
     */
    public static int counter;
}
