/*
 * A collectible pickup that pays money to the hero, run as a state machine on attributes[3]. State
 * 1 throws it on a random upward arc under gravity until it falls back to the row it started from,
 * then hands it to state 0. In state 0 it closes in on the hero 16 pixels per axis each tick. When
 * it reaches the hero it pays the reward field and removes itself from Monster.drops. activate
 * pays an amount scaled by Difficulty.level and hides the bomb in state 3. State 2 clears flags
 * 0x10 and 0x8 and sets 0x2000 once idle.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

public final class Bomb extends Boat {

  public short reward = 0;
  public int gravity;
  public int landY;
  public boolean airborne = false;
  /***** 随机方向 *****/
  int driftX = 2;

  @Override
  public final void update() {
    // Each time update runs in state 1, it rolls a fresh launch and takes the current row as the
    // landing row.
    if (attributes[3] == 1) {
      age = 0;
      // r below 5 drifts one way and 5 to 8 the other; velocityY starts between -18 and -10,
      // always upward.
      int r = Collision.nextInt(9);
      velocityY = r - 18;
      gravity = 2;
      int drift = Collision.nextInt(5);
      driftX = (r <= 4 ? -drift : drift);
      if (velocityY != 0) {
        landY = attributes[9];
      }
    }
    if (3 == attributes[3]) {
    } else if (airborne) {
      setFrame((short) 2);
    } else {
      setFrame((short) 0);
    }
  }

  @Override
  public final void paint(Graphics g, int screenX, int screenY) {
    // States 0 to 2 draw through Boat; state 3, which activate sets, draws nothing.
    switch (attributes[3]) {
      case 0:
        super.paint(g, screenX, screenY);
        break;
      case 1:
        super.paint(g, screenX, screenY);
        break;
      case 2:
        super.paint(g, screenX, screenY);
        break;
      case 3:
        break;
    }
  }

  @Override
  public final void onInit() {
    // speeds[14] is the unit payout that activate multiplies; a zero from attributes[15] becomes
    // 1, so a collected bomb still pays something.
    speeds = new short[15];
    speeds[14] = attributes[15];
    attributes[4] = 0;
    attributes[3] = 0;
    attributes[4] = 0;
    if (speeds[14] == 0) {
      speeds[14] = 1;
    }
  }

  @Override
  public final boolean isDying() {
    age++;
    switch (attributes[3]) {
      case 0:
        if (Game.hero != null) {
          // In state 0 the bomb moves 16 pixels a tick toward a point 20 above the hero, shifted
          // by Game.cameraX.
          if ((Math.abs((Game.hero.attributes[9] - 20) - attributes[9]) > 16)) {
            if ((Game.hero.attributes[9] - 20 > attributes[9])) {
              attributes[9] += 16;
            } else if ((Game.hero.attributes[9] - 20 < attributes[9])) {
              attributes[9] -= 16;
            }
          }
          if ((Math.abs((Game.hero.attributes[8] + Game.cameraX) - attributes[8]) > 16)) {
            if ((Game.hero.attributes[8] + Game.cameraX > attributes[8])) {
              attributes[8] += 16;
            } else if ((Game.hero.attributes[8] + Game.cameraX < attributes[8])) {
              attributes[8] -= 16;
            }
          }
          // Payout happens only once both axes are within 16 pixels of the target point; until
          // then the bomb keeps closing in and returns here.
          if (((Math.abs(Game.hero.attributes[9] - attributes[9]) > 75)
                  && (Math.abs((Game.hero.attributes[8] + Game.cameraX) - attributes[8]) > 75))
              || ((Math.abs((Game.hero.attributes[9] - 20) - attributes[9]) > 16)
                  || (Math.abs((Game.hero.attributes[8] + Game.cameraX) - attributes[8]) > 16))) {
            return false;
          }
          setDirection((short) 2);
          // This path pays the reward field, not the speeds[14] amount that activate uses.
          Game.hero.addMoney(reward, this);
          Game.pendingAction = 0;
          // 根据哈希码删除该物品对象
          for (int i = 0; i < Monster.drops.size(); i++) {
            Boat boat = (Boat) Monster.drops.elementAt(i);
            if (boat != null && boat.hashCode() == this.hashCode()) {
              Monster.drops.removeElementAt(i);
              break;
            }
          }
        }
        return false;
      case 1:
        // A step that would go above row 0 is skipped; gravity still applies, so the arc turns
        // there and falls.
        if (((attributes[9] + velocityY) >= 0)) {
          attributes[8] = (short) (attributes[8] - driftX);
          attributes[9] = (short) (attributes[9] + velocityY);
        }
        // Example: with velocityY -18 and gravity 2, the bomb climbs 90 pixels over ten ticks and
        // falls back to landY after nine more, where it is clamped and set to state 0.
        velocityY += gravity;
        if (attributes[9] >= landY) {
          attributes[9] = (short) landY;
          setDirection((short) 0);
        }
        break;
      case 2:
        // Once idle, state 2 takes the bomb out of play by clearing 0x10 and 0x8 and setting
        // 0x2000.
        if (isIdle()) {
          clearFlag(0x10);
          clearFlag(0x8);
          setFlag(0x2000);
        }
        break;
      case 3:
        break;
    }
    return false;
  }

  @Override
  public final void activate(PlayerCharacter caller) {
    // The bonus depends on the hero's companion, but it is paid to caller.
    if (Game.hero.companion != null) {
      Monster mon = Game.hero.companion;
      if (mon.speeds[14] == 3) {
        // Example: speeds[14] 2 at Difficulty.level 1 gives 4; a companion with speeds[0] 4 adds
        // (4*10+10)*4/100 = 2, so the caller gets 6.
        int stageAmount = speeds[14] * (Difficulty.level + 1);
        int scaledBonus =
            ((mon.speeds[0] * 10) + 10) * ((speeds[14] * (Difficulty.level + 1)));
        caller.addMoney((short) (scaledBonus / 100) + stageAmount, this);
      } else {
        caller.addMoney(speeds[14] * (Difficulty.level + 1), this);
      }
    } else {
      caller.addMoney(speeds[14] * (Difficulty.level + 1), this);
    }
    Game.pendingAction = 0;
    this.clearFlag(0x10);
    // State 3 makes paint draw nothing and makes update leave the frame alone.
    setDirection((short) 3);
  }
}
