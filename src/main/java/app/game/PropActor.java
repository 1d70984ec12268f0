package app.game;

/**
 * A standing prop: Actor.isInRange measures its depth at baseY.
 */
public abstract class PropActor extends Actor {
    /**
     * Held as a short, so a depth outside -32768..32767 wraps.
     */
    public short baseY;
}
