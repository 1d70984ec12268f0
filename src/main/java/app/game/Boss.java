package app.game;

/**
 * A boss actor: every frame event reaches it, it keeps inside Game.collisionZones, and its depth
 * for Actor.isInRange is centerY.
 */
public abstract class Boss extends Actor {
    /**
     * A short, so a depth outside -32768 to 32767 cannot be held.
     */
    public short centerY;
}
