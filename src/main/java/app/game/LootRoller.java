/*
 * Rolls two loot results when initialised and leaves them in the static picks and items arrays, so
 * the most recent instance's rolls are the ones shared. Each roll picks one of three pools by
 * cumulative thresholds from the last three attributes, then picks an entry from that pool.
 */
package app.game;

public final class LootRoller extends Actor {

  public static int[] picks = new int[2];
  public static int[] items = new int[2];

  @Override
  public final void update() {}

  @Override
  public final void onInit() {
    speeds = new short[42];
    short[][] pools = new short[3][42];
    short[] counts = new short[3];
    // Only positive entries of attributes[15] to [52] enter a pool: slots 0 to 29 go to pool 0 and
    // slots 30 to 37 to pool 1.
    for (int i = 0; i < 38; i++) {
      if (attributes[i + 15] > 0) {
        int group = -1;
        if (i < 30) group = 0;
        if (i >= 30 && i < 38) group = 1;
        if (i == 38) group = 2;
        pools[group][counts[group]++] = (short) i;
      }
    }
    short[][] finalPools = new short[3][];
    for (int g = 0; g < 3; g++) {
      finalPools[g] = new short[counts[g]];
      System.arraycopy(pools[g], 0, finalPools[g], 0, counts[g]);
    }
    // Pool 2 always holds the single value in attributes[53].
    finalPools[2] = new short[1];
    finalPools[2][0] = attributes[53];
    // cumulative chances for the three pools, taken from the last three attributes
    short[] thresholds = new short[3];
    thresholds[0] = attributes[attributes.length - 3];
    // Example: last three attributes of 50, 30 and 20 give thresholds 50, 80 and 100.
    thresholds[1] = (short) (attributes[attributes.length - 2] + attributes[attributes.length - 3]);
    thresholds[2] = (short) (attributes[attributes.length - 1] + thresholds[1]);
    for (int i = 0; i < 2; i++) {
      int r = Collision.randomRange(0, 100);
      // If no threshold accepts r, picks[i] keeps its value from an earlier roll, because both
      // arrays are static.
      if (Collision.rollHit(thresholds[0], r)) {
        picks[i] = 0;
      } else if (Collision.rollHit(thresholds[1], r)) {
        picks[i] = 1;
      } else if (Collision.rollHit(thresholds[2], r)) {
        picks[i] = 2;
      }
      switch (picks[i]) {
        case 0:
          int idx = Collision.randomRange(0, finalPools[0].length - 1);
          items[i] = finalPools[0][idx];
          break;
        case 1:
          int idx2 = Collision.randomRange(0, finalPools[1].length - 1);
          // Pool 1 ids are shifted down by 30 so they count from 0.
          items[i] = finalPools[1][idx2] - 30;
          break;
        case 2:
          items[i] = finalPools[2][0];
          break;
      }
    }
  }

  @Override
  public final boolean isOnGround() {
    return false;
  }

  @Override
  public final byte[][] getCollisionMap() {
    return null;
  }
}
