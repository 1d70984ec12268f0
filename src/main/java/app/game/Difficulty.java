package app.game;

/**
 * The difficulty level (0 normal, 1 hard, 2 expert); rewards scale by level + 1.
 */
public final class Difficulty {
    /**
     * For example level 2 multiplies rewards by 3.
     */
    public static int level;
}
