/*
 * A one-shot strike actor with three states mapped straight to frames 0 to 2. In state 1, while
 * Game.gameState is 4, it finds a stunned, grounded actor overlapping its body. It then hits the
 * stunned, grounded actors inside its attack bounds, playing a sound and moving itself to state 2.
 * State 2 retires the actor once its animation goes idle.
 */
package app.game;

import javax.microedition.lcdui.Graphics;
import yc.audio.MusicManager;
import yc.audio.SoundIds;

public final class Striker extends Actor {

  public static final short[][] stateTable = new short[][] {
    new short[1], {1}, {2}
  };
  public static short savedState;

  @Override
  public final void update() {
    if (attributes[3] < stateTable.length) {
      super.setFrame(stateTable[attributes[3]][0]);
    }
  }

  @Override
  public final void paint(Graphics g, int screenX, int screenY) {
    super.paint(g, screenX, screenY);
  }

  @Override
  public final void setDirection(short state) {
    // The state change only records the previous state and refreshes the frame; no tick counter or
    // flags are touched here.
    lastDirection = attributes[3];
    attributes[3] = state;
    update();
  }

  @Override
  public final void onInit() {
    setDirection((short) 0);
  }

  @Override
  public final boolean isOnGround() {
    return false;
  }

  @Override
  public final boolean isDying() {
    switch (attributes[3]) {
      case 1:
        if (Game.gameState == 4) {
          for (int i = 0; i < Game.actorCount; i++) {
            Actor mon = Game.actors[Game.actorOrder[i]];
            if (mon != null
                && mon.isStunned()
                && mon.isOnGround()
                && Collision.rectsOverlap(getHitBounds(), mon.getHitBounds())) {
              for (int j = 0; j < Game.actorCount; j++) {
                Actor atk = Game.actors[Game.actorOrder[j]];
                if (atk != null
                    && atk.isStunned()
                    && atk.isOnGround()
                    && Collision.rectsOverlap(getAttackBounds(), atk.getHitBounds())) {
                  // An actor whose attributes[6] is 18, 20 or 222 ends the inner scan, so targets
                  // after it in actorOrder are left alone this tick.
                  if (atk != null
                      && (atk.attributes[6] == 18
                          || atk.attributes[6] == 20
                          || atk.attributes[6] == 222)) {
                    break;
                  }
                  // Kind 21 loses 500 from speeds[2] instead of changing state. Other targets go
                  // to state 7 from states 2 or 5, and to state 6 otherwise. Every hit moves the
                  // striker to state 2.
                  if (atk != null && atk.attributes[6] == 21) {
                    MusicManager.effects.play(SoundIds.soundSlot48);
                    setDirection((short) 2);
                    atk.speeds[2] -= 500;
                  } else {
                    MusicManager.effects.play(SoundIds.soundSlot48);
                    setDirection((short) 2);
                    if (atk.attributes[3] == 2 || atk.attributes[3] == 5) {
                      atk.setDirection((short) 7);
                    } else {
                      atk.setDirection((short) 6);
                    }
                  }
                }
              }
              // One overlapping actor is enough: the strike scan runs once per tick.
              break;
            }
          }
        }
        break;
      case 2:
        // Once idle, state 2 retires the striker by setting 0x2000 and clearing 0x10 and 0x8.
        if (isIdle()) {
          setFlag(0x2000);
          clearFlag(0x10);
          clearFlag(0x8);
        }
        break;
    }
    return false;
  }

  @Override
  public final byte[][] getCollisionMap() {
    return null;
  }
}
