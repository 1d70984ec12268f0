/*
 * Does nothing on its own except call tryInteract each time isDying is polled; it never reports
 * itself as dying and has no collision map.
 */
package app.game;

public final class IdleSprite extends Actor {
    @Override
    public final void update() {}

    @Override
    public final void onInit() {}

    @Override
    public final byte[][] getCollisionMap() {
        return null;
    }

    @Override
    public final boolean isOnGround() {
        return false;
    }

    @Override
    public final boolean isDying() {
        tryInteract();
        return false;
    }
}
