/*
 * A passive actor that only copies attributes 15 to 21 into speeds 14 to 20 and clears flag 0x10.
 * It never moves, never reports being on the ground or dying, and has no collision map.
 */
package app.game;

public final class Decoy extends Actor {

  @Override
  public final void update() {}

  @Override
  public final void onInit() {
    speeds = new short[24];
    speeds[14] = attributes[15];
    speeds[15] = attributes[16];
    speeds[16] = attributes[17];
    speeds[17] = attributes[18];
    speeds[18] = attributes[19];
    speeds[19] = attributes[20];
    speeds[20] = attributes[21];
    clearFlag(0x10);
  }

  @Override
  public final boolean isOnGround() {
    return false;
  }

  @Override
  public final boolean isDying() {
    return false;
  }

  @Override
  public final byte[][] getCollisionMap() {
    return null;
  }
}
