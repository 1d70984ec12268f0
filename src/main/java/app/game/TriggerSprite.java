/*
 * An invisible trigger that takes over as Game.activeTrigger once the hero's position falls inside
 * its attack rectangle or arm has been called. It hides the trigger that was active before and
 * points Game.triggerTarget at the object named by attributes[1].
 */
package app.game;

/**
 * 触发区（屏幕上隐形的触发器）。
 *
 * 玩家进入矩形（或已被 arm）时，把自己设为当前激活的触发区。
 */
public final class TriggerSprite extends Actor {
    public TriggerSprite() {}

    private boolean triggered;

    @Override
    public final void update() {}

    @Override
    public final void onInit() {}

    @Override
    public final byte[][] getCollisionMap() {
        return new byte[][]{Actor.frameEventCodes, new byte[0]};
    }

    @Override
    public final boolean isOnGround() {
        return false;
    }

    @Override
    public final boolean isDying() {
        if (Game.activeTrigger != this) {
            // 触发区：玩家坐标落在矩形内
            PlayerCharacter p = Game.hero;
            short[] rc = getAttackRect();
            // Game.hero must be set; isDying returns true only on the tick the trigger takes over,
            // and false while it stays active.
            if (!triggered && !Collision.isPointInRect(p.attributes[8], p.attributes[9], rc)) return false;
            // 释放之前激活的触发区
            if (Game.activeTrigger != null && Game.activeTrigger != this) {
                Game.activeTrigger.scriptIndex = -1;
                Game.activeTrigger.setFlag(Actor.HIDDEN);
                Game.activeTrigger.clearFlag(Actor.VISIBLE);
                Game.activeTrigger.clearFlag(Actor.LIVED);
            }
            Game.triggerTarget = Game.getObject(attributes[1]);
            Game.activeTrigger = this;
            return true;
        }
        return false;
    }

    public final void arm() {
        triggered = true;
    }
}
