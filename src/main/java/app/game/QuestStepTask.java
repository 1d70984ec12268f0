/*
 * An Actor that neither moves nor draws and instead spawns RewardSpawner actors on a timer. onInit
 * copies 38 attributes, starting at index 15, into speeds: speeds[0] is the number of steps, and
 * step i uses speeds[2i+2] as an object id and speeds[2i+3] as its delay. isDying counts calls
 * while the game is not paused, spawns each step in turn and records the spawned ids. canAct
 * becomes true once that many ids are stored and none of those RewardSpawners can act.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

public final class QuestStepTask extends Actor {
    public short[] storedIds;
    public short storedCount;
    public int step;
    public long tickCounter;
    public static int stepCounter = 0;
    public static int currentStepIndex = -1;
    public static int lastStepIndex = 0;
    public static int stepProgress = 0;

    public QuestStepTask() {
        this.step = 0;
        this.tickCounter = 0L;
        this.storedIds = new short[127];
    }

    @Override
    public final void onInit() {
        this.speeds = new short[38];
        for (int num = 0; num < this.speeds.length; ++num) {
            // Requires attributes to have at least 53 entries.
            this.speeds[num] = this.attributes[num + 15];
        }
        // stepCounter accumulates the step counts of every task initialised, across instances.
        QuestStepTask.stepCounter += this.speeds[0];
        // speeds[32] is stored in both statics.
        lastStepIndex = (QuestStepTask.stepProgress = this.speeds[32]);
    }

    @Override
    public final void update() {
    }

    @Override
    public final void paint(Graphics graphics, int xofs, int yofs) {
    }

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
        if (Game.pauseTicks <= 0 && this.speeds[0] > 0) {
            // A step fires after speeds[2i+3] * 5 counted calls; for example, a delay of 4 fires
            // on the 20th call, after which the counter restarts.
            ++this.tickCounter;
            // each step spawns the configured actor after its delay
            if (this.tickCounter >= this.speeds[this.step * 2 + 3] * 5 && this.step < this.speeds[0]) {
                // An id of -1 spawns nothing but still uses up the step and its delay.
                if (this.speeds[this.step * 2 + 2] != -1) {
                    final Actor actor = Game.getObject(this.speeds[this.step * 2 + 2]);
                    if (actor != null && actor instanceof RewardSpawner) {
                        final RewardSpawner rewardSpawner = (RewardSpawner) Game.spawnActor(actor, false);
                        if (rewardSpawner != null) {
                            rewardSpawner.setFlag(8);
                            // Ids past the 127th are not recorded, so canAct cannot check those
                            // spawners.
                            if (this.storedCount < 127) {
                                this.storedIds[this.storedCount++] = rewardSpawner.attributes[1];
                            }
                            // When Spawner has a current slot, one more spawn is made from it and
                            // currentStepIndex advances.
                            if (Spawner.currentSlot >= 0) {
                                ++QuestStepTask.currentStepIndex;
                                Spawner.spawnFromSlot();
                            }
                        }
                    }
                }
                this.tickCounter = 0L;
                ++this.step;
            }
        }
        return false;
    }

    @Override
    public final boolean canAct() {
        boolean b = false;
        // Returns false while nothing has spawned. Stored ids whose object is not a RewardSpawner
        // do not affect the check.
        if (this.storedCount == 0) {
            return b;
        }
        if (this.storedCount >= this.speeds[0]) {
            for (int n = 0; n < this.storedCount; ++n) {
                final Actor actor = Game.getObject(this.storedIds[n]);
                if (actor instanceof RewardSpawner && !((RewardSpawner) actor).canAct()) {
                    return false;
                }
            }
            return true;
        }
        return b;
    }
}
