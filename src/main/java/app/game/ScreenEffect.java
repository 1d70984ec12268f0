package app.game;

public final class ScreenEffect {

    /**
     * Pool of 90 free-form effects; the add methods fill it from index 89 downward and silently
     * drop the effect when every slot is taken.
     */
    public static ScreenEffect[] objects = new ScreenEffect[90];
    /**
     * Slots addressed by index; setting a slot replaces whatever effect was there before.
     */
    public static ScreenEffect[] fixedSlots = new ScreenEffect[9];

    short[] timers = new short[2];
    short posX = 0;
    short posY = 0;
    int lifeTicks = 0;
    int interval = 0;
    int startFrame = 0;
    int currentFrame = 0;
    int stepSize = 0;
    int phase = 0;
    int delay = 0;
    int repeatCount = 0;
    public byte kind = 0;
    Actor owner = null;
    byte layer = 0;

    private boolean dead = false;

    /**
     * True only when both timers have reached zero.
     */
    public final boolean isIdle() {
        return ((this.timers[0] == 0) && (this.timers[1] == 0));
    }

    /**
     * Kind is 1 when an actor is given and 2 when it is null; the slot must be in 0..8.
     */
    public static void setFixedSlot(byte slot, short x, short y, int lifetime, int interval2, Actor actor, byte layer2) {
        ScreenEffect effect2;
        if (actor != null) {
            effect2 = new ScreenEffect(x, y, lifetime, interval2, actor, (byte) 1, layer2);
        } else {
            effect2 = new ScreenEffect(x, y, lifetime, interval2, actor, (byte) 2, layer2);
        }
        fixedSlots[slot] = effect2;
    }

    /**
     * Pooled effect with interval 90, no owner, kind 0 and layer 1; dropped if the pool is full.
     */
    public static void addObject(short x, short y, int lifetime) {
        ScreenEffect instance = new ScreenEffect(x, y, lifetime, 90, null, (byte) 0, (byte) 1);
        for (int index = 89; index >= 0; index--) {
            if (objects[index] == null) {
                objects[index] = instance;
                return;
            }
        }
    }

    private ScreenEffect(short x, short y, int lifetime, int interval2, Actor actor, byte instType, byte layer2) {
        this.posX = x;
        this.posY = y;
        this.lifeTicks = lifetime;

        this.interval = interval2;

        this.owner = actor;

        this.kind = instType;

        this.layer = layer2;
    }

    /**
     * Same as addObject but with a caller-chosen interval.
     */
    public static void addSizedObject(short x, short y, int lifetime, int interval2) {
        ScreenEffect instance = new ScreenEffect(x, y, lifetime, interval2, null, (byte) 0, (byte) 1);
        for (int index = 89; index >= 0; index--) {
            if (objects[index] == null) {
                objects[index] = instance;
                return;
            }
        }
    }

    /**
     * Always overwrites slot 8, with the caller choosing both kind and layer.
     */
    public static void setFixedSlot8(short x, short y, int lifetime, int interval2, byte layer2, byte instType2) {
        ScreenEffect instance = new ScreenEffect(x, y, lifetime, interval2, null, instType2, layer2);
        fixedSlots[8] = instance;
    }

    /**
     * Pooled effect of kind 4, layer 1, no owner; dropped if the pool is full.
     */
    public static void addTimedObject(short x, short y, int lifetime, int interval2) {
        ScreenEffect instance = new ScreenEffect(x, y, lifetime, interval2, null, (byte) 4, (byte) 1);
        for (int index = 89; index >= 0; index--) {
            if (objects[index] == null) {
                objects[index] = instance;
                return;
            }
        }
    }

    /**
     * Always overwrites slot 5 with a kind 4, layer 1 effect.
     */
    public static void setFixedSlot5(short x, short y, int lifetime, int interval2) {
        ScreenEffect instance = new ScreenEffect(x, y, lifetime, interval2, null, (byte) 4, (byte) 1);
        fixedSlots[5] = instance;
    }
}
