package app.game;

/**
 * Marks a large enemy or prop: Actor.isInRange accepts it within 32 px of depth.
 */
public interface LargeActor {
}
