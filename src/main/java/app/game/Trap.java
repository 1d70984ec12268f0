package app.game;

/**
 * A trap: script keyframes move it but leave its visibility and state alone (Actor.advanceScript).
 */
public abstract class Trap extends Actor {
}
