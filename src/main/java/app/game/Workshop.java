/*
 * A breakable object that steps through damage states as its health drops and drops loot when
 * broken. Hits enter through canCollideWith, which picks an odd hit state for the damage tier.
 * onEnter later settles the object into the matching even state. At zero health it enters state 6,
 * where onExit rolls an item drop and possibly some bombs into Monster.drops, then retires the
 * object.
 */
package app.game;

public final class Workshop extends Actor {

  public static final short[][] stateTable = new short[][] {
    new short[1], {1}, {2}, {3}, {4}, {5}, {6}
  };

  @Override
  public final void update() {
    if (attributes[3] < stateTable.length) {
      super.setFrame(stateTable[attributes[3]][0]);
    }
  }

  @Override
  public final void onInit() {
    speeds = new short[23];
    // speeds[2] is the health and speeds[3] its maximum, the divisor of both damage-tier formulas.
    speeds[3] = speeds[2] = attributes[15];
    speeds[14] = attributes[16];
    speeds[15] = attributes[17];
    speeds[16] = attributes[18];
    speeds[17] = attributes[19];
    speeds[18] = attributes[20];
    speeds[19] = attributes[21];
    speeds[20] = attributes[22];
    speeds[21] = attributes[23];
    speeds[22] = attributes[24];
    // The starting state comes from attributes[7].
    setDirection(attributes[7]);
  }

  @Override
  public final boolean isOnGround() {
    return !hasFlag(8192);
  }

  @Override
  public final boolean isDying() {
    if (!tryInteract()) {
      switch (attributes[3]) {
        case 1:
        case 3:
        case 5:
          onEnter();
          break;
        case 6:
          onExit();
          break;
      }
    }
    return false;
  }

  @Override
  public final void onEnter() {
    if (isIdle()) {
      if (speeds[2] > 0) {
        // Picks the even rest state for the current damage tier: while health is above 0, ((max -
        // health) * 3 / max) * 2 gives 0, 2 or 4.
        setDirection((short) (((speeds[3] - speeds[2]) * 3 / speeds[3]) * 2 + 0));
      }
    }
  }

  @Override
  public final void setDefaultState(short index) {
    attributes[15] = index;
    update();
  }

  @Override
  public final void syncDefaultFlags() {
    attributes[16] = stateFlag;
  }

  @Override
  public final boolean canCollideWith(Actor other, int damage) {
    // A hit removes the attacker's speeds[6] plus damage before speeds[2] picks the odd hit state.
    // Example: max 90 and health 40 give (50*3/90)*2+1 = 3, and onEnter later settles on 2.
    addHealth(-(other.speeds[6] + damage));
    if (speeds[2] > 0) {
      setDirection((short) (((speeds[3] - speeds[2]) * 3 / speeds[3]) * 2 + 1));
    } else {
      setDirection((short) 6);
      // At zero health or below, the workshop breaks into state 6 and, unless speeds[14] is -1,
      // spawns the projectile with that id.
      if (speeds[14] != -1) {
        Projectile.spawn(speeds[14], null);
      }
    }
    return true;
  }

  @Override
  public final byte[][] getCollisionMap() {
    return null;
  }

  @Override
  public final void onExit() {
    if (isIdle()) {
      // Game.hero must be set here; lastHitAmount rises on each idle call.
      Game.hero.lastHitAmount++;
      if (speeds[2] <= 0) {
        int chance = Game.hero.speeds[34] >> 1;
        Actor proto = Game.getObject(Boat.spriteIdA);
        if (proto instanceof Boat) {
          Boat spawned = (Boat) Game.spawnActor(proto, false);
          if (spawned != null) {
            spawned.setPosition(attributes[8], (short) (attributes[9] + 3));
            short[] tiles;
            // Half the drops draw from animData and get speeds[14] 1, with frames taken from
            // speeds[17] to [19]; the rest draw from animOffsets and get 0.
            if (Collision.chance(50)) {
              tiles = GameData.animData[speeds[15]];
              spawned.speeds[14] = 1;
            } else {
              tiles = GameData.animOffsets[speeds[15]];
              spawned.speeds[14] = 0;
            }
            if (tiles.length != 0) {
              int tileIndex;
              // Rerolls the index until chanceOf(100 - index, index * 10) accepts it.
              do {
                tileIndex = Collision.nextInt(tiles.length);
              } while (!Collision.chanceOf(100 - tileIndex, tileIndex * 10));
              spawned.speeds[15] = tiles[tileIndex];
              if (spawned.speeds[14] == 1) {
                spawned.attributes[7] = GameData.descriptionOffsets[tiles[tileIndex]][0];
                spawned.frames =
                    new int[] {
                      speeds[17], speeds[18], speeds[19],
                    };
              } else {
                spawned.attributes[7] = GameData.hintOffsets[tiles[tileIndex]][0];
              }
              Monster.drops.addElement(spawned);
            } else {
              // An empty list gives no drop: the spawned item runs its own onExit and is not added
              // to drops.
              spawned.onExit();
            }
          } else {
            System.out.println(">> ERROR: 物品不存在!");
          }
        } else {
          System.out.println(">>ERROR: 物品蓝本为无效蓝本!!");
        }
        if (speeds[22] != 0) {
          // Example: speeds[22] 20 with hero speeds[34] 15 gives chance(27); on success,
          // speeds[21] bombs appear at the workshop's position.
          if (Collision.chance(speeds[22] + chance)) {
            for (int n = 0; n < speeds[21]; n++) {
              proto = Game.getObject(Boat.spriteIdB);
              if (proto instanceof Bomb) {
                Bomb spawnedBomb = (Bomb) Game.spawnActor(proto, false);
                if (spawnedBomb != null) {
                  spawnedBomb.setPosition(attributes[8], attributes[9]);
                  Monster.drops.addElement(spawnedBomb);
                }
              } else {
                System.out.println(">>ERROR: XDestructible 物品蓝本为无效蓝本!!");
              }
            }
          }
        }
      }
    }
    // Retirement happens on the same idle call as the drop rolls above.
    if (isIdle()) {
      clearFlag(0x10);
      clearFlag(0x8);
      setFlag(0x2000);
    }
  }
}
