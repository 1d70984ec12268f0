/*
 * Spawns actors at random from a chance table, making one attempt each time its clock reaches a
 * multiple of the spawn interval, until its time limit or budget ends it. onInit copies the
 * descriptor into speeds: speeds[0] holds the spawns left, speeds[3] a total that endSpawning
 * lowers, and the pairs from speeds[8] hold object ids and chances. isDying counts ticks and
 * drives states 0 to 2, while paint turns the tick count into the seconds that state 0 tests and
 * draws them as a clock. A spawner whose speeds[6] is not 1 can be worn down through endSpawning.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

/**
 * 计时刷怪器。
 *
 *   - 状态 0 ：等待间隔后 setDirection(1)。
 *   - 状态 1 ：按概率表刷出一个 Actor，纵坐标随机在 [200,340)。
 *   - 状态 2 ：动画结束后回到上一个状态。
 */
public final class SpawnTimer extends Actor {

    public static int counter = 0;

    public static final short[][] DIR_ANIM = {
        {0},
        {1},
        {2},
    };

    public short maxSpawns;
    public short yBase;
    boolean hasTimeLimit;
    long totalTicks;
    long elapsedTicks;
    public long iteration;
    private int alertElapsed;
    public short[] spawnIds = new short[127];
    byte spawnCount = 3;
    boolean running = true;
    /** speeds[6] == 1: the spawner stands in view and ends when its spawns run out. */
    boolean visible;
    public SpawnTimer() {}

    // =================== lifecycle ===================

    @Override
    public final void update() {
        if (attributes[3] >= DIR_ANIM.length) return;
        super.setFrame(DIR_ANIM[attributes[3]][0]);
    }

    @Override
    public final void paint(Graphics g, int cx, int cy) {
        AnimationLoader a = getAnimation();
        if (a == null) return;
        a.paintFrame(g, attributes[7], frameInfo[0], cx, cy, attributes[16] == 0);

        // HUD：时钟显示
        elapsedTicks = totalTicks * Game.tickRate / 1000L;
        if (hasTimeLimit) {
            long min = elapsedTicks / 60L;
            long sec = elapsedTicks % 60L;
            String s = min + ":";
            String ss = sec + "";
            s = min < 10 ? "0" + min + ":" : s;
            if (sec < 10) ss = "0" + sec;
            s += ss;
            if (stateFlag == 0) {
                UiRenderer.drawNumber(g, s, cx - 30, cy - 130, 6);
            } else {
                UiRenderer.drawNumber(g, s, cx - 34, cy - 130, 6);
            }
        }

        // endSpawning 之后的提示倒计时
        if (!hasFlag(Actor.HIDDEN) && alertElapsed >= 0) {
            // alertElapsed starts at 0, so the first paint clears the shared alert; endSpawning
            // sets 24, which shows the alert at (speeds[3], speeds[2]) for 24 paints and clears it
            // on the 25th.
            if (alertElapsed == 0) {
                Game.alertX = 0;
                Game.alertY = 0;
                Game.alertText = "";
                Enemy.showingInfo = false;
            } else {
                Game.alertText = "\u53ec\u5524\u95e8";
                Game.alertX = speeds[3];
                Game.alertY = speeds[2];
            }
            alertElapsed--;
        }
        if (Game.messageVisible) {
            UiRenderer.drawMessagePanel(g, Game.messageText);
        }
    }

    @Override
    public final boolean isOnGround() {
        // Reports on-ground only for a live spawner that is not visible, the same kind endSpawning
        // acts on.
        return !visible && hasFlag(Actor.LIVED) && hasFlag(Actor.VISIBLE);
    }

    @Override
    public final boolean isDying() {
        if (!hasFlag(Actor.VISIBLE)) return false;
        // 每 tick 倒计时一次
        totalTicks--;
        // Only a limit of -1 disables this end; a limit of 0 leaves totalTicks at 0, so the
        // spawner ends on its first tick.
        if (speeds[5] != -1 && totalTicks <= 0) {
            setFlag(Actor.HIDDEN);
            clearFlag(Actor.LIVED);
            clearFlag(Actor.VISIBLE);
            return false;
        }

        if (visible && speeds[5] == -1 && speeds[0] <= 0) {
            setFlag(Actor.HIDDEN);
            clearFlag(Actor.LIVED);
            clearFlag(Actor.VISIBLE);
            return false;
        }
        // A spawner that is not visible ends as soon as its budget is spent, with or without a
        // time limit; a visible one does so only without a limit.
        if (!visible && speeds[0] <= 0) {
            setFlag(Actor.HIDDEN);
            clearFlag(Actor.LIVED);
            clearFlag(Actor.VISIBLE);
            return false;
        }
        yBase = attributes[9];
        stateTicks++;
        if (tryInteract()) return false;
        switch (attributes[3]) {
            case 0:     // 等待间隔再发刷怪信号
                // With interval 5 and a clock starting at 60, signals fire at 55, 50 and so on;
                // iteration keeps the last value, so the starting second and any repeated second
                // yield no signal. speeds[1] must not be 0, or the modulo throws.
                if (elapsedTicks % speeds[1] == 0
                    && elapsedTicks != 0
                    && iteration - elapsedTicks >= 1) {
                    iteration = elapsedTicks;
                    setDirection((short) 1);
                }
                break;
            case 1: {   // 尝试刷出一个 Actor
                if (!isIdle()) return false;
                Actor proto = null;
                // 按概率表选择要刷出的 Actor
                int size = (attributes.length - 29) / 2;
                int k;
                // The entry count comes from the descriptor length, not speeds[7]; one roll is
                // shared by all entries, and the first entry that rollHit accepts is spawned.
                int rndNum = Collision.randomRange(0, 100);
                for (k = 0; k < size; k++) {
                    if (Collision.rollHit(speeds[k * 2 + 9], rndNum)) {
                        proto = Game.getObject(speeds[k * 2 + 8]);
                        break;
                    }
                }
                if (proto != null && speeds[0] > 0) {
                    Actor spawned = Game.spawnActor(proto, true);
                    if (spawned != null) {
                        spawned.onInit();
                        spawned.setPosition(attributes[8], (short) Collision.randomRange(200, 340));
                        spawned.clearFlag(Actor.HIDDEN);
                        spawned.clearFlag(Actor.REMOVED);
                        spawned.setFlag(Actor.LIVED);
                        spawned.setFlag(Actor.VISIBLE);
                        spawned.attributes[16] = (short) (stateFlag != 0 ? 0 : 1);
                        Game.actorList.add(spawned);

                        speeds[0]--;
                    }
                }
                setDirection((short) 0);
                break;
            }
            case 2: {
                if (isIdle()) {
                    setDirection(lastDirection);
                }
                break;
            }
            default:
                break;
        }
        return false;
    }

    @Override
    public final void setDirection(short newDir) {
        this.lastDirection = attributes[3];
        attributes[3] = newDir;
        stateTicks = 0;
        update();
    }

    @Override
    public final void onInit() {
        running = true;
        stateFlag = attributes[16];
        short entries = attributes[18];
        speeds = new short[8 + entries * 2];
        speeds[0] = attributes[23];
        speeds[1] = attributes[24];
        speeds[3] = speeds[2] = attributes[25];
        speeds[4] = attributes[26];
        speeds[5] = attributes[27];
        speeds[6] = attributes[28];
        if (speeds[6] == 1) visible = true;
        speeds[7] = entries;
        for (int i = 0; i < entries; i++) {
            speeds[8 + i * 2] = attributes[29 + i * 2];
            speeds[9 + i * 2] = attributes[30 + i * 2];
        }

        // speeds[5] is in seconds: 60 at tickRate 50 gives 1200 ticks. Without a limit the clock
        // starts from 9999000 / tickRate ticks, about 9999 seconds, so state 0 still has a clock
        // to divide.
        totalTicks = speeds[5] * 1000 / Game.tickRate;
        elapsedTicks = totalTicks * Game.tickRate / 1000L;
        if (speeds[5] > 0) {
            hasTimeLimit = true;
        } else {
            elapsedTicks = (9999000L / Game.tickRate) * Game.tickRate / 1000L;
        }
        iteration = elapsedTicks;
        setDirection((short) 1);
    }

    @Override
    public final byte[][] getCollisionMap() {
        return null;
    }

    // ============ 对外 ============
    @Override
    public final boolean canAct() {
        // False when no ids are listed or when any listed object is not hidden and has flag 512;
        // missing objects are skipped.
        if (maxSpawns == 0) return false;
        for (int i = 0; i < maxSpawns; i++) {
            Actor a = Game.getObject(spawnIds[i]);
            if (a == null) continue;
            if (!a.hasFlag(Actor.HIDDEN)
                && a.hasFlag(512)) {
                return false;
            }
        }
        return true;
    }

    public final boolean endSpawning() {
        if (!visible) {
            alertElapsed = 24;
            Enemy.showingInfo = true;
            // Each call lowers speeds[3] by speeds[4]; with 100 and 25, the fourth call ends the
            // spawner and returns false, while the earlier calls play state 2 and return true.
            speeds[3] -= speeds[4];
            if (speeds[3] <= 0) {
                setFlag(Actor.HIDDEN);
                clearFlag(Actor.LIVED);
                clearFlag(Actor.VISIBLE);
                return false;
            }
            if (attributes[3] != 2) {
                this.setDirection((short) 2);
            }
            return true;
        }
        return false;
    }
}
