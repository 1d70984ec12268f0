/*
 * A stationary shooter that cannot be hit and never reports being on the ground. Each finished
 * animation frame may set its move step from the frame type, and a frame tagged 7 fires a
 * projectile. Facing is fixed in onInit from flag 0x1 and read back by paint.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

public final class Turret extends Actor {

  public static final short[][] stateTable =
      new short[][] {
        new short[1], {1}, new short[1], {3}, {4}, {5}, {6}, {7}, {8}, {10}, {11}, {12}, {13}, {14},
        {15}
      };
  byte frame = 0;

  @Override
  public final void update() {
    // attributes[3] must be below 15, the table length; state 2 maps to frame 0, and states 9 and
    // up skip frame 9.
    super.setFrame(stateTable[attributes[3]][0]);
  }

  @Override
  public final void paint(Graphics g, int screenX, int screenY) {
    boolean flipped = true;
    AnimationLoader anim = getAnimation();
    if (anim != null) {
      // With a facing slot in attributes, attributes[16] of 0 means mirrored; without one, flag
      // 0x1 decides directly.
      if (attributes.length > 16) {
        if (attributes[16] == 0) {
          flipped = true;
        } else {
          flipped = false;
        }
      } else {
        flipped = this.hasFlag(0x1);
      }
      anim.paintFrame(g, attributes[7], frameInfo[0], screenX, screenY, flipped);
      if (!hasFlag(0x2000)) {
        paintOverlay(g, screenX, screenY - 50);
      }
    }
  }

  @Override
  public final boolean canCollideWith(Actor other, int damage) {
    // Always refuses hits, so attackers get false back and the turret takes no damage.
    return false;
  }

  @Override
  public final void onInit() {
    speeds = new short[14];
    speeds[1] = (short) getMoveStep();
    if (attributes.length > 16) {
      // Flag 0x1 set maps to 0, which paint reads as mirrored, so both paint paths agree.
      if (hasFlag(0x1)) {
        attributes[16] = 0;
      } else {
        attributes[16] = 1;
      }
    }
  }

  @Override
  public final boolean isOnGround() {
    return false;
  }

  @Override
  public final boolean isDying() {
    if (isFrameFinished()) {
      if (getFrameType() != 0) {
        // A non-zero frame type becomes the new speeds[1].
        speeds[1] = (short) getFrameType();
      }
      // tile type 7 fires a projectile whose id is offset by 32
      if (Game.animations[attributes[6]].getFrameTag(attributes[7], frameInfo[0]) == 7) {
        Projectile.spawn(
            (short)
                (32 + Game.animations[attributes[6]].getFrameId(attributes[7], frameInfo[0])),
            this);
      }
    }
    if (!tryInteract()) {
      switch (attributes[3]) {
        case 0:
          break;
        case 1:
          break;
        case 2:
          break;
      }
    }
    return false;
  }

  @Override
  public final byte[][] getCollisionMap() {
    return null;
  }
}
