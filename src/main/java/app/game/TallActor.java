package app.game;

/**
 * An actor standing higher than its feet: Actor.isInRange also accepts a hit at bodyY.
 */
public abstract class TallActor extends Actor {
    /**
     * This is a second y besides the feet. Like any short field, it is 0 until set.
     */
    public short bodyY;
}
