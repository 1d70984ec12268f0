/*
 * Keeps screen effects in two static stores: a 90-slot pool filled by the add methods, and nine
 * fixed slots set directly by index. Each factory builds an instance through the private
 * constructor and tags it with a kind. The kinds are 0 for pooled plain effects, 1 or 2 for fixed
 * effects with or without an owner actor, and 4 for the timed ones.
 */
package app.game;

public final class ScreenEffect {

    /**
     * The add methods fill the highest free index first; when all 90 slots are taken, the new
     * effect is silently dropped.
     */
    public static ScreenEffect[] objects = new ScreenEffect[90];
    /**
     * Slots are overwritten, not queued; a slot index outside 0 to 8 throws.
     */
    public static ScreenEffect[] fixedSlots = new ScreenEffect[9];

    short[] frame = new short[2];
    short animId = 0;
    short drawId = 0;
    int x = 0;
    int y = 0;
    int startFrame = 0;
    int currentFrame = 0;
    int stepSize = 0;
    int phase = 0;
    int delay = 0;
    int repeatCount = 0;
    public byte kind = 0;
    /**
     * The actor the effect belongs to; it is null for every pooled effect.
     */
    Actor owner = null;
    byte layer = 0;

    private boolean dead = false;

    /**
     * True only when both frame counters have reached zero.
     */
    public final boolean isIdle() {
        return ((this.frame[0] == 0) && (this.frame[1] == 0));
    }

    /**
     * Kind is 1 when an actor is given and 2 when it is null. Any effect already in the slot is
     * replaced.
     */
    public static void setFixedSlot(byte slot, short animId, short drawId, int x, int y, Actor actor, byte layer) {
        ScreenEffect effect;
        if (actor != null) {
            effect = new ScreenEffect(animId, drawId, x, y, actor, (byte) 1, layer);
        } else {
            effect = new ScreenEffect(animId, drawId, x, y, actor, (byte) 2, layer);
        }
        fixedSlots[slot] = effect;
    }

    /**
     * Pooled effect at y 90, no owner, kind 0 and layer 1; dropped if the pool is full.
     */
    public static void addObject(short animId, short drawId, int x) {
        ScreenEffect instance = new ScreenEffect(animId, drawId, x, 90, null, (byte) 0, (byte) 1);
        for (int index = 89; index >= 0; index--) {
            if (objects[index] == null) {
                objects[index] = instance;
                return;
            }
        }
    }

    private ScreenEffect(short animId, short drawId, int x, int y, Actor actor, byte kind, byte layer) {
        this.animId = animId;
        this.drawId = drawId;
        this.x = x;

        this.y = y;

        this.owner = actor;

        this.kind = kind;

        this.layer = layer;
    }

    /**
     * Same as addObject but with a caller-chosen y.
     */
    public static void addSizedObject(short animId, short drawId, int x, int y) {
        ScreenEffect instance = new ScreenEffect(animId, drawId, x, y, null, (byte) 0, (byte) 1);
        for (int index = 89; index >= 0; index--) {
            if (objects[index] == null) {
                objects[index] = instance;
                return;
            }
        }
    }

    public static void setFixedSlot8(short animId, short drawId, int x, int y, byte layer, byte kind) {
        ScreenEffect instance = new ScreenEffect(animId, drawId, x, y, null, kind, layer);
        fixedSlots[8] = instance;
    }

    /**
     * Pooled like addObject, but tagged kind 4 and placed at a caller-chosen y.
     */
    public static void addTimedObject(short animId, short drawId, int x, int y) {
        ScreenEffect instance = new ScreenEffect(animId, drawId, x, y, null, (byte) 4, (byte) 1);
        for (int index = 89; index >= 0; index--) {
            if (objects[index] == null) {
                objects[index] = instance;
                return;
            }
        }
    }

    /**
     * Fixed slot 5 always receives kind 4 and layer 1, replacing its previous effect.
     */
    public static void setFixedSlot5(short animId, short drawId, int x, int y) {
        ScreenEffect instance = new ScreenEffect(animId, drawId, x, y, null, (byte) 4, (byte) 1);
        fixedSlots[5] = instance;
    }
}
