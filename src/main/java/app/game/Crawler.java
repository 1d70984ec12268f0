package app.game;

/**
 * A hostile actor that is not an Enemy: the player can target it (speeds[50] == 100 lifts the
 * depth test) and its projectiles take the hostile branch.
 */
public abstract class Crawler extends Actor {
}
