/*
 * Runs a scene object as a small state machine kept in attributes[3] and switched through
 * setDirection. In state 0, isDying() waits for the hero to come within 16 units (hero Y taken 20
 * higher, hero X shifted by cameraX into world coordinates) or for 200 painted frames, then moves
 * to state 2. update() arms a hop that isDying() plays out in state 1. State 2 waits for isIdle()
 * and then swaps the flags. paint() draws states 0 to 2 only, and its tick count drives the
 * state-0 timeout.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

public final class BossEntrance extends Boat {
  /**
   * Chooses the frame update() sets: 2 when true, 0 otherwise.
   */
  public boolean flagged = false;
  /**
   * Horizontal step per hop frame; it is subtracted from X, so a positive value moves left.
   */
  int offsetX = 2;
  /**
   * Counts paint() calls, including those in states that draw nothing; isDying() leaves state 0
   * once it reaches 200.
   */
  private int ticks = 0;
  public int accelerationY;

    @Override
    public final void update() {
        if (this.attributes[3] == 1) {
            this.age = 0;
            // Worked example: jump 6 gives velocityY -12, and with accelerationY 2 the climb slows
            // by 2 per step until the fall brings Y back down. Since 6 > 4, the drift stays
            // positive.
            int jump = Collision.nextInt(9);
            this.velocityY = jump - 18;
            this.accelerationY = 2;
            int drift = Collision.nextInt(5);
            if (jump > 4) {
                this.offsetX = drift;
            } else {
                this.offsetX = -drift;
            }
            // targetY records the Y the hop started from, so case 1 in isDying() lands the
            // entrance back on it.
            if (this.velocityY != 0) {
                this.targetY = this.attributes[9];
            }
        }
        // In state 3 the current frame is left untouched.
        if (3 == this.attributes[3]) {
            return;
        }
        if (this.flagged) {
            setFrame((short) 2);
        } else {
            setFrame((short) 0);
        }
    }

    @Override
    public final void paint(Graphics g, int x, int y) {
        this.ticks++;
        switch (this.attributes[3]) {
            case 0:
                super.paint(g, x, y);
                return;
            case 1:
                super.paint(g, x, y);
                return;
            case 2:
                super.paint(g, x, y);
                return;
            // Any other state, such as 3, draws nothing while ticks still advances.
            default:
                return;
        }
    }

    @Override
    public final void activate(PlayerCharacter player) {
        // Switching to state 3 makes update() return before choosing a frame and makes paint()
        // draw nothing.
        clearFlag(16);
        setDirection((short) 3);
    }

    @Override
    public final void onInit() {
        this.speeds = new short[15];
        this.speeds[14] = this.attributes[15];
        // State is reset to 0, so every initialised entrance starts by waiting for the hero.
        this.attributes[4] = 0;
        this.attributes[3] = 0;
        this.attributes[4] = 0;
        if (this.speeds[14] == 0) {
            this.speeds[14] = 1;
        }
    }

    @Override
    public final boolean isDying() {
        this.age++;
        switch (this.attributes[3]) {
            case 0:
                // 玩家进入范围时触发
                if ((Math.abs(Game.hero.attributes[9] - this.attributes[9]) <= 75
                        || Math.abs((Game.hero.attributes[8] + Game.cameraX) - this.attributes[8]) <= 75)
                        && Math.abs((Game.hero.attributes[9] - 20) - this.attributes[9]) <= 16
                        && Math.abs((Game.hero.attributes[8] + Game.cameraX) - this.attributes[8]) <= 16) {
                    // On the hero path the shared entrance counter is bumped and Game.spawnTimer
                    // reset; the 200-tick path below skips both.
                    setDirection((short) 2);
                    Game.entranceCount++;
                    Game.spawnTimer = 0;
                }
                if (this.ticks >= 200) {
                    setDirection((short) 2);
                    break;
                }
                break;
            case 1:
                // Movement stops while the next step would take Y below 0. Once Y reaches targetY
                // it is clamped there and the entrance goes back to state 0.
                if (this.attributes[9] + this.velocityY >= 0) {
                    // Worked example with velocityY -12 from Y 100: Y goes 88, 78, 70 and so on,
                    // with velocity rising by 2 each step until it turns positive and Y reaches
                    // 100 again.
                    this.attributes[8] -= this.offsetX;
                    this.attributes[9] += this.velocityY;
                    this.velocityY += this.accelerationY;
                }
                if (this.attributes[9] >= this.targetY) {
                    this.attributes[9] = (short) this.targetY;
                    setDirection((short) 0);
                    break;
                }
                break;
            case 2:
                // Once idle, flags 16 and 8 are cleared and 8192 set; the state itself is not
                // changed here.
                if (isIdle()) {
                    clearFlag(16);
                    clearFlag(8);
                    setFlag(8192);
                    break;
                }
                break;
            default:
                break;
        }
        // isDying() returns false in every state.
        return false;
    }
}
