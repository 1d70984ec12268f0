/*
 * Builds bullets from table data in spawn, moves them by a decaying velocity, and tests them
 * against targets every tick. spawn fills a descriptor and has Game.createActor build the bullet,
 * then stores its velocity, owner and table values in speeds[21..31]. isDying calls onReset to
 * move and onFrameEnd to hit-test, and ends the bullet by range, view or animation. Bullets owned
 * by an Enemy or Crawler damage the hero and listed actors, while player-owned bullets strike
 * Enemy instances under knockback, crit and skill-window rules; critical is static, so all bullets
 * share one crit flag.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

import yc.audio.MusicManager;
import yc.audio.SoundIds;

/**
 * 子弹 Actor：按配置表在发射者位置生成，逐帧移动并与目标判定命中。
 */
public final class Projectile extends Actor {

    public static short launchSpeed = 10;
    /** 暴击概率（百分比）。 */
    public static short critChance = 4;
    /** 命中伤害。 */
    public static short hitDamage = 50;
    public static boolean armed = false;
    /** 本次命中是否暴击（所有子弹共享）。 */
    public static boolean critical = false;

    // ---- 实例字段 ----
    private Actor source;
    /**
     * Spawn position captured in onInit; isDying uses it as the origin of the travel limit.
     */
    private int startX = 0;
    private int startY = 0;

    public Projectile() {}

    /**
     * 按配置表为发射者生成一组子弹。
     */
    public static void spawn(short sourceTileIdx, Actor source) {
        // Each entry of the bulletSets row supplies a bulletPatterns index in its column 0, and
        // every row of that bulletPatterns table spawns one bullet.
        short[][] hitArr = MapTables.bulletSets[sourceTileIdx];
        for (int i = 0; i < hitArr.length; i++) {
            short hitId = hitArr[i][0];
            short[][] cfg = MapTables.bulletPatterns[hitId];
            for (byte k = 0; k < cfg.length; k++) {
                short[] hm = cfg[k];
                short[] spawnDesc = new short[17];
                spawnDesc[0] = 13;
                spawnDesc[5] = -1;
                spawnDesc[6] = hm[1];
                // For the x set just below: with source x 100, cameraX 50, source attributes[1] 0
                // and hm[9] 20, x is 100 + 50 + 20 = 170; a null source spawns at the bare table
                // offset.
                spawnDesc[7] = hm[2];
                // 发射者坐标 + 配置偏移
                spawnDesc[8] = (short) ((source == null ? 0 : source.attributes[1] == 0
                        ? source.attributes[8] + Game.cameraX : source.attributes[8]) + hm[9]);
                spawnDesc[9] = (short) ((source == null ? 0 : source.attributes[9]) + hm[10]);
                spawnDesc[2] = source == null ? 0 : source.attributes[2];
                // Only an action of -1 is passed through to spawnDesc[4]; every other action
                // stores 100 there.
                if (hm[13] == -1) {
                    spawnDesc[4] = hm[13];
                } else {
                    spawnDesc[4] = 100;
                }
                Actor bullet = Game.createActor(spawnDesc);
                // 动作 44：固定在出生偏移位置
                if (hm != null && hm[13] == 44 && bullet != null) {
                    bullet.hidden = true;
                    bullet.attributes[8] = (short) ((hm[9] + Game.spawnOffset[0]) + Game.cameraX);
                    bullet.attributes[9] = (short) (hm[10] + Game.spawnOffset[1]);
                }
                // 动作 88：放到玩家位置
                if (bullet != null && hm[13] == 88 && Game.hero != null) {
                    bullet.attributes[8] = Game.hero.attributes[8];
                    bullet.attributes[9] = Game.hero.attributes[9];
                }
                // A failed create returns from spawn, so it also skips the later rows and later
                // patterns, not just this bullet.
                if (bullet == null) {
                    return;
                }
                bullet.onInit();
                bullet.setFlag(Actor.LIVED);
                bullet.setFlag(Actor.VISIBLE);
                // 初速度分量（角度换算为 256 等分）
                bullet.speeds[21] = (short) Collision.cos(hm[5], hm[4] * 256 / 360);
                bullet.speeds[22] = (short) Collision.sin(hm[5], hm[4] * 256 / 360);
                bullet.speeds[23] = hm[7];
                bullet.speeds[24] = hm[8];
                Actor owner = source;
                if (source != null) {
                    // An Enemy3 source is replaced by the player as the bullets' owner, so they take
                    // the player branch in onFrameEnd; they still spawn at the Enemy3.
                    if (source instanceof Enemy3) {
                        owner = Game.hero;
                    }
                    // Only owner values 0 and 1 are copied; any other value leaves attributes[16]
                    // as createActor set it.
                    short sden = owner.attributes[15];
                    if (sden == 0) {
                        bullet.attributes[16] = 0;
                    } else if (sden == 1) {
                        bullet.attributes[16] = 1;
                    }
                    // Copies the owner's attributes[1] so the bullet keeps it.
                    bullet.speeds[25] = owner.attributes[1];
                }
                // speeds[26..31]：配置表参数，供命中分支使用
                bullet.speeds[26] = hitId;
                bullet.speeds[27] = hm[6];    // 命中动画帧（-1 表示命中即消亡）
                bullet.speeds[28] = hm[11];
                bullet.speeds[29] = hm[12];
                bullet.speeds[30] = hm[3];
                bullet.speeds[31] = hm[13];
                // After this check the bullet is cast to Projectile to store its owner, which
                // requires createActor to have built a Projectile from this descriptor; a null
                // source leaves the owner null, so onFrameEnd takes neither hit branch.
                if (owner instanceof Crawler) {
                    bullet.blocked = true;
                }
                ((Projectile) bullet).source = owner;
            }
        }
    }

    private void kill() {
        clearFlag(Actor.LIVED);
        clearFlag(Actor.VISIBLE);
        setFlag(Actor.HIDDEN);
    }

    @Override
    public final void update() {
        // 状态 8（命中）：播放 speeds[27] 帧，没有则直接消亡
        switch (attributes[3]) {
            case 8:
                // -1 in speeds[27] means there is no hit frame, so the bullet is removed on its
                // first update in state 8.
                if (speeds[27] != -1) {
                    super.setFrame(speeds[27]);
                    break;
                }
                kill();
                break;
            default:
                super.setFrame(attributes[7]);
                break;
        }
    }

    @Override
    public final void paint(Graphics g, int cx, int cy) {
        super.paint(g, cx, cy);
    }

    @Override
    public final void onInit() {
        speeds = new short[32];
        startX = attributes[8];
        startY = attributes[9];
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
        // Action-44 bullets pass through onExit every tick, so they are removed as soon as their
        // animation is idle.
        if (speeds[31] == 44) {
            onExit();
        }
        short px = attributes[8];
        short py = attributes[9];
        // 水平偏离超过 720 或垂直偏离超过 1280 → 消亡
        if (Math.abs(startX - px) > 720 || Math.abs(startY - py) > 1280) {
            kill();
        } else if (!Collision.isPointInRect(attributes[8], attributes[9], Game.viewBounds)) {
            // Leaving Game.viewBounds also resets the shared combo timer and hit count.
            Game.comboTimer = 0;
            Game.hitCount = 0;
            kill();
        } else if ((speeds[28] & 16) != 0 || attributes[3] == 8) {
            // With bit 16 of speeds[28] set, the bullet moves and hit-tests but never switches
            // itself to state 8 when its animation goes idle; once it is in state 8 it only waits
            // in onExit for the animation to end.
            switch (attributes[3]) {
                case 8:
                    onExit();
                    break;
                default:
                    onReset();
                    onFrameEnd();
                    break;
            }
        } else {
            onReset();
            onFrameEnd();
            // Without bit 16, a bullet whose animation finishes in flight enters state 8, then
            // plays its hit frame or is removed.
            if (isIdle()) {
                setDirection((short) 8);
            }
        }
        // Always true, whichever branch ran.
        return true;
    }

    @Override
    public final void onExit() {
        if (isIdle()) {
            kill();
        }
    }

    @Override
    public final void onReset() {
        // 按速度移动，速度逐帧衰减
        attributes[8] -= speeds[21];
        attributes[9] -= speeds[22];
        speeds[21] -= speeds[23];
        speeds[22] -= speeds[24];
    }

    @Override
    public final void onFrameEnd() {
        // Hit tests run only while the bullet is both live and visible, so a killed bullet deals
        // nothing.
        if (hasFlag(LIVED) && hasFlag(VISIBLE)) {
            // 来自 Enemy / Crawler 的子弹：判定 heroes[0] 与友方列表
            if (source instanceof Enemy || source instanceof Crawler) {
                // This is the hostile-bullet branch. Each hit subtracts speeds[30] (hm[3]) from
                // the target's speeds[2]. Requiring attributes[3] != 8 keeps a bullet that is already
                // hitting from dealing damage again.
                if (Game.hero != null && Game.hero.isAttackable() && Game.hero.isOnGround()
                        && Collision.rectsOverlap(Game.hero.getHitBounds(), getHitBounds())
                        && attributes[3] != 8) {
                    setDirection((short) 8);
                    Game.hero.speeds[2] -= speeds[30];
                }
                for (int i = 0; i < Game.actorCount; i++) {
                    Actor target = Game.actors[Game.actorOrder[i]];
                    if (target != null && target.isAttackable() && target.isOnGround()
                            && Collision.rectsOverlap(getHitBounds(), target.getHitBounds()) && attributes[3] != 8) {
                        setDirection((short) 8);
                        target.speeds[2] -= speeds[30];
                    }
                }
                return;
            }
            // 来自玩家的子弹：判定敌方列表
            if (source instanceof PlayerCharacter) {
                PlayerCharacter player = Game.hero;
                // attackHit is cleared on every live frame and set again only by a normal hit
                // below.
                player.attackHit = false;
                // On an action-44 bullet, frame tag 1 plays the attack sound; action 44 also turns
                // on splash, which skips the isInRange test.
                int frameTag = Game.animations[this.attributes[6]].getFrameTag(this.attributes[7], frameInfo[0]);
                boolean splash;
                if (speeds[31] == 44) {
                    if (frameTag == 1) {
                        MusicManager.effects.play(SoundIds.attack1);
                    }
                    splash = true;
                } else {
                    splash = false;
                }
                for (int i1 = 0; i1 < Game.actorCount; i1++) {
                    Actor target = Game.actors[Game.actorOrder[i1]];
                    if (target != null && (isInRange(target) || splash) && target.isStunned() && target.isOnGround()
                            && Collision.rectsOverlap(getHitBounds(), target.getHitBounds()) && attributes[3] != 8
                            && target instanceof Enemy) {
                        Enemy enemy = (Enemy) target;
                        // The splash branch never puts the bullet into state 8, so one splash
                        // bullet can strike several enemies in a tick and strike again on later
                        // ticks.
                        if (splash) {
                            Game.hitCount++;
                            // Enemies whose attributes[6] is 21 or 22 take damage through
                            // canCollideWith; the others only get a reaction state, 7 when their
                            // own state is 5 or 2 and 6 otherwise.
                            if (enemy.attributes[6] != 21 && enemy.attributes[6] != 22) {
                                if (enemy.attributes[3] != 5 && enemy.attributes[3] != 2) {
                                    enemy.setDirection((short) 6);
                                } else {
                                    enemy.setDirection((short) 7);
                                }
                            } else {
                                // Splash damage is a tenth of the enemy's own speeds[3] in integer
                                // division, so 25 gives 2.
                                target.canCollideWith(this, enemy.speeds[3] / 10);
                            }
                        } else if (SkillState.counter > 15 && SkillState.counter < 19) {
                            if (attributes[3] != 8) {
                                Game.hitCount++;
                                if (enemy.attributes[6] != 21 && enemy.attributes[6] != 22) {
                                    if (enemy.attributes[3] != 5 && enemy.attributes[3] != 2) {
                                        enemy.setDirection((short) 6);
                                    } else {
                                        enemy.setDirection((short) 7);
                                    }
                                } else {
                                    setDirection((short) 8);
                                    target.canCollideWith(this, hitDamage);
                                }
                            }
                        } else {
                            // randomInt(0, 100) <= critChance gives a crit roll. The flag is
                            // static and is cleared by this hit, crit or not.
                            if (Collision.randomRange(0, 100) <= Projectile.critChance) {
                                critical = true;
                            }
                            setDirection((short) 8);
                            Game.hitCount++;
                            // 击退距离
                            if (enemy.attributes[6] != 21 && enemy.attributes[6] != 22) {
                                // Knockback grows with PlayerCharacter.powerLevel: 2, 5, 10, 20 or 30 world
                                // units. Levels outside 0 to 4 give no knockback.
                                switch (PlayerCharacter.powerLevel) {
                                    case 0:
                                        target.attributes[8] += 2;
                                        break;
                                    case 1:
                                        target.attributes[8] += 5;
                                        break;
                                    case 2:
                                        target.attributes[8] += 10;
                                        break;
                                    case 3:
                                        target.attributes[8] += 20;
                                        break;
                                    case 4:
                                        target.attributes[8] += 30;
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                // Enemies 21 and 22 are pushed by their own pushDistance instead
                                // of by power level.
                                target.attributes[8] = (short) (((Enemy) target).pushDistance + target.attributes[8]);
                            }
                            // A crit on an ordinary enemy gives a reaction state instead of
                            // damage; enemies 21 and 22 always take hitDamage, crit or not.
                            if (critical && enemy.attributes[6] != 21 && enemy.attributes[6] != 22) {
                                if (enemy.attributes[3] != 5 && enemy.attributes[3] != 2) {
                                    enemy.setDirection((short) 6);
                                    critical = false;
                                } else {
                                    enemy.setDirection((short) 7);
                                    critical = false;
                                }
                            } else {
                                critical = false;
                                target.canCollideWith(this, hitDamage);
                            }
                            // Only normal hits, not splash or skill-window hits, trigger this
                            // effect and set attackHit.
                            Game.triggerEffect(5, 400);
                            player.attackHit = true;
                        }
                    }
                }
            }
        }
    }
}
