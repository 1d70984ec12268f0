/*
 * Models walls (actor type 75) that enemies attack while Game.gameState is 4. Each isDying() call
 * runs update() and lets overlapping stunned enemies strike, knocking them into state 3. It then
 * picks appearance state 0 to 4 from the remaining hit points, and state 4 makes update() queue
 * the wall's card id and drop flags 16 and 8. Falling below half health raises the shared
 * repairPending flag for about 20 calls. repairDamagedUnits() restores every wall to 800 hit
 * points, respawns the queued walls and empties the queue; the static fields are shared by all
 * walls.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

public final class RepairUnit extends Actor {
    /**
     * Row k holds just k, for k from 0 to 19, so indexTable[abilityIds[s]][0] equals
     * abilityIds[s]; an ability id outside 0..19 throws ArrayIndexOutOfBoundsException.
     */
    public static final short[][] indexTable = {
        new short[1],
        {1},
        {2},
        {3},
        {4},
        {5},
        {6},
        {7},
        {8},
        {9},
        {10},
        {11},
        {12},
        {13},
        {14},
        {15},
        {16},
        {17},
        {18},
        {19}
    };
    public static boolean repairPending = false;
    /**
     * Frame ids for appearance states 0 to 3, shared by every wall; the last onInit() call
     * overwrites them for all walls.
     */
    public static short[] abilityIds = new short[4];
    /**
     * Set by the scan in repairDamagedUnits() and cleared only when that repair branch runs.
     */
    private static boolean repairNeeded = false;
    /**
     * Card ids of destroyed walls, repairCount entries long. Capacity is four, so a fifth
     * destruction before a repair would index past the end.
     */
    public static short[] repairQueue = new short[4];
    public static short repairCount;
    public short cardId;
    /**
     * Counts isDying() calls while repairPending stays raised for this wall, and is reset once it
     * reaches 20.
     */
    public int frameCounter = 0;
    /**
     * Set when this wall first drops below half health, so it raises repairPending only once;
     * repairDamagedUnits() clears it on all walls.
     */
    public boolean triggered = false;

    // 将所有墙恢复满耐久，并重新生成已被摧毁的墙
    public static void repairDamagedUnits() {
        // Any type-75 actor below 800 current hit points (speeds[2]) makes a repair needed. The
        // cast assumes every type-75 actor is a RepairUnit.
        for (int i = 0; i < Game.actors.length; i++) {
            if (Game.actors[i] != null && Game.actors[i].attributes[6] == 75 && ((RepairUnit) Game.actors[i]).speeds[2] < 800) {
                repairNeeded = true;
            }
        }
        if (repairNeeded) {
            for (int index = 0; index < Game.actors.length; index++) {
                if (Game.actors[index] != null && Game.actors[index].attributes[6] == 75) {
                    RepairUnit ru = (RepairUnit) Game.actors[index];
                    // Maximum (speeds[3]) and current hit points both go back to 800, and
                    // triggered is cleared so the half-health alert can fire again.
                    ru.speeds[3] = 800;
                    ru.speeds[2] = 800;
                    ru.triggered = false;
                }
            }
            // The queue holds the card ids of walls that update() recorded as destroyed. Each one
            // is claimed again and re-initialised, and flags 16 and 8 are restored and 8192 cleared
            // so isOnGround counts it as present.
            for (int repairIndex = 0; repairIndex < repairCount; repairIndex++) {
                short cardId = repairQueue[repairIndex];
                Actor actor = Game.getObject(cardId);
                if (actor instanceof RepairUnit) {
                    RepairUnit repaired = (RepairUnit) Game.spawnActor(actor, true);
                    if (repaired != null) {
                        repaired.cardId = cardId;
                        repaired.setFlag(16);
                        repaired.setFlag(8);
                        repaired.clearFlag(8192);
                        repaired.onInit();
                    }
                }
            }
            // In play state 4 a repair costs one turn.
            if (Game.gameState == 4) {
                Game.turnsLeft--;
            }
            repairNeeded = false;
            UiAnimator.setCurrentText("墙已修复！");
        } else {
            UiAnimator.setCurrentText("不需要修复！");
        }
        // The pending flag and the queue are reset even when nothing needed repair.
        repairPending = false;
        repairCount = 0;
    }

    @Override
    public final void update() {
        if (this.attributes[3] == 0) {
            // Appearance states 0 to 3 map to the four consecutive frame ids set by onInit(); for
            // example, attributes[7] = 5 gives frames 5, 6, 7 and 8.
            super.setFrame(indexTable[abilityIds[0]][0]);
        }
        if (this.attributes[3] == 1) {
            super.setFrame(indexTable[abilityIds[1]][0]);
        }
        if (this.attributes[3] == 2) {
            super.setFrame(indexTable[abilityIds[2]][0]);
        }
        if (this.attributes[3] == 3) {
            super.setFrame(indexTable[abilityIds[3]][0]);
        }
        if (this.attributes[3] == 4 && !hasFlag(8192)) {
            // 被摧毁：记入待修复队列（只记一次，直到修复）
            repairQueue[repairCount++] = cardId;
            // Flag 8192 keeps this branch from queuing the same wall twice; repairDamagedUnits()
            // clears it on the respawned wall.
            setFlag(8192);
            clearFlag(16);
            clearFlag(8);
        }
    }

    @Override
    public final void paint(Graphics graphics, int x, int y) {
        super.paint(graphics, x, y);
    }

    @Override
    public final void onInit() {
        this.speeds = new short[14];
        this.speeds[3] = 800;
        this.speeds[2] = 800;
        // The wall's own actor id, which update() queues and repairDamagedUnits looks up.
        this.cardId = this.attributes[1];
        abilityIds[0] = this.attributes[7];
        abilityIds[1] = (short) (this.attributes[7] + 1);
        abilityIds[2] = (short) (this.attributes[7] + 2);
        abilityIds[3] = (short) (this.attributes[7] + 3);
    }

    @Override
    public final byte[][] getCollisionMap() {
        return null;
    }

    @Override
    public final boolean isOnGround() {
        // A wall with flag 8192 set, or with 16 or 8 cleared, counts as absent.
        return hasFlag(16) && hasFlag(8) && !hasFlag(8192);
    }

    @Override
    public final boolean isDying() {
        if (Game.gameState == 4) {
            // update() runs first, so this frame uses the appearance state chosen on the previous
            // frame. A wall in state 4 is queued only once, while flag 8192 is not yet set.
            update();
            if (Game.gameState == 4) {
                int i = 0;
                while (i < Game.actorCount) {
                    Actor e1 = Game.actors[Game.actorOrder[i]];
                    // An actor is hit only if it is on the ground, stunned and not already in
                    // state 3, and its attack box overlaps this wall's hit box.
                    if (e1 != null && e1.isOnGround() && e1.isStunned() && e1.attributes[3] != 3 && Collision.rectsOverlap(getHitBounds(), e1.getAttackBounds())) {
                        if (e1 instanceof Enemy) {
                            ((Enemy) e1).targetId = this.attributes[1];
                        }
                        // Types 17, 20 and 22 go straight to state 3 and stay in place. Any other
                        // type is pushed 15 along X and enters state 3 unless it is in state 2.
                        if (e1.attributes[6] == 17 || e1.attributes[6] == 20 || e1.attributes[6] == 22) {
                            if (e1.attributes[6] == 17) {
                                e1.setDirection((short) 3);
                            } else {
                                e1.setDirection((short) 3);
                            }
                        } else {
                            if (e1.attributes[3] != 2) {
                                e1.setDirection((short) 3);
                            }
                            e1.attributes[8] += 15;
                        }
                        if (e1 instanceof Enemy) {
                            // Damage is dealt only once unlocks[0][2] is set; until then the wall
                            // loses nothing.
                            if (!Game.unlocks[0][2]) {
                                this.speeds[2] += 0;
                            } else {
                                this.speeds[2] -= e1.attackDamage;
                            }
                        }
                    }
                    i++;
                }
            }
            // 按剩余耐久切换外观
            int hpByPercentA = this.speeds[3] * 75 / 100;
            int hpByPercentB = this.speeds[3] * 50 / 100;
            int hpByPercentC = this.speeds[3] * 25 / 100;
            if (this.speeds[2] <= this.speeds[3] && this.speeds[2] > hpByPercentA) {
                setDirection((short) 0);
            } else if (this.speeds[2] > hpByPercentB && this.speeds[2] <= hpByPercentA) {
                setDirection((short) 1);
            } else if (this.speeds[2] <= hpByPercentB && this.speeds[2] > hpByPercentC) {
                setDirection((short) 2);
            } else if (this.speeds[2] > 0 && this.speeds[2] <= hpByPercentC) {
                setDirection((short) 3);
            } else if (this.speeds[2] <= 0) {
                setDirection((short) 4);
            }
            // repairPending is raised on the call that finds current health below half the maximum
            // (under 400 of 800). It is cleared on the 21st call after that, and triggered stops
            // it rising again until a repair.
            if (repairPending && triggered) {
                if (frameCounter >= 20) {
                    repairPending = false;
                    frameCounter = 0;
                } else {
                    frameCounter++;
                }
            } else if (this.speeds[2] < this.speeds[3] / 2 && !triggered) {
                repairPending = true;
                triggered = true;
            }
            // Game.flags[12] is set once health is at or below half, exactly half included, while
            // the alert above needs strictly less.
            if (Game.flags[12] == 0 && this.speeds[2] <= (this.speeds[3] * 50) / 100) {
                Game.flags[12] = 1;
            }
        }
        // Walls never report dying through this method.
        return false;
    }
}
