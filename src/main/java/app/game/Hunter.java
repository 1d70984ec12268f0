/*
 * A patrolling melee actor driven by a state machine on attributes[3]. setDirection runs on every
 * state change and refreshes the frame and move step. isDying advances the current state each tick
 * unless tryInteract handles the tick. State 2 patrols through onReset, and at random it switches
 * to state 3, which strikes through attackNearby. Hits arrive through canCollideWith, which lowers
 * health and sends the actor to a reaction state: 1, 4, 5 or 8, or 6 when health runs out. From
 * state 6 it goes to 7, which walks off screen and then retires.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

public final class Hunter extends Actor {

  /**
   * Maps each state in attributes[3] to an animation frame: states 1 and 6 share frame 1, and
   * states 7 and 8 use frames 6 and 7.
   */
  public static final short[][] stateTable =
      new short[][] {new short[1], {1}, {2}, {3}, {4}, {5}, {1}, {6}, {7}};
  boolean attacked = false;

  @Override
  public final void update() {
    if (attributes[3] < stateTable.length) {
      super.setFrame(stateTable[attributes[3]][0]);
    }
  }

  @Override
  public final void paint(Graphics g, int screenX, int screenY) {
    AnimationLoader anim = getAnimation();
    if (anim != null) {
      anim.paintFrame(
          g, attributes[7], frameInfo[0], screenX, screenY, attributes[16] == 0);
      // The frame draws mirrored when attributes[16] is 0; the overlay sits 50 pixels above and is
      // skipped once flag 8192 is set.
      if (!hasFlag(8192)) {
        paintOverlay(g, screenX, screenY - 50);
      }
    }
  }

  @Override
  public final void setDirection(short state) {
    // Every state change restarts stateTicks and refreshes the frame before speeds[1] is
    // recomputed, so the move step follows the new state.
    lastDirection = attributes[3];
    attributes[3] = state;
    stateTicks = 0;
    syncDefaultFlags();
    syncDefaultState();
    update();
    speeds[1] = (short) getMoveStep();
  }

  @Override
  public final void setAttributes(short[] attrs) {
    super.setAttributes(attrs);
  }

  @Override
  public final void onInit() {
    // speeds[2] is the health that canCollideWith lowers and speeds[3] its starting copy.
    // speeds[6] is what this actor takes off a target's health. speeds[13] is the percent chance
    // of going to state 8 when hit.
    speeds = new short[15];
    nextState = attributes[15];
    stateFlag = attributes[16];
    speeds[6] = attributes[22];
    speeds[2] = attributes[21];
    speeds[3] = speeds[2];
    speeds[13] = attributes[23];
    speeds[14] = attributes[24];
    // A zero speeds[14] starts the hunter patrolling in state 2; any other value starts it in
    // state 0.
    if (speeds[14] == 0) {
      setDirection((short) 2);
    } else {
      setDirection((short) 0);
    }
  }

  @Override
  public final boolean isOnGround() {
    // The hunter can be hit only when all of these hold: health is not -1, flags 0x10 and 0x8 are
    // set, and 0x2000 is clear. It must also not be in state 1, 6 or 7. In states 4 and 5 it can
    // be hit only once getTotalFrameTicks minus getElapsedTicks is below 3.
    return (speeds == null || speeds[2] != -1)
        && (hasFlag(0x10))
        && (hasFlag(0x8))
        && !hasFlag(0x2000)
        && (attributes[3] != 1)
        && (attributes[3] != 6)
        && (attributes[3] != 7)
        && (attributes[3] != 4 || getTotalFrameTicks() - getElapsedTicks() < 3)
        && (attributes[3] != 5 || getTotalFrameTicks() - getElapsedTicks() < 3);
  }

  @Override
  public final boolean isDying() {
    if (!tryInteract()) {
      stateTicks++;
      // attacked is cleared every tick, so the frame-priority step at the end sees only hits
      // landed this tick.
      attacked = false;
      if (isFrameFinished()) {
        applySpeedBoost();
      }
      switch (attributes[3]) {
        case 1:
          if (isIdle()) {
            setDirection((short) 2);
          }
          break;
        case 2:
          onReset();
          break;
        case 3:
          if (isFrameFinished() && hasTurn()) {
            // A frame tag above 1 also triggers effect 2 with 0x4b0 before the hit scan.
            if (Game.animations[attributes[6]].getFrameTag(attributes[7], frameInfo[0]) > 1) {
              Game.triggerEffect(2, 0x4b0);
            }
            attackNearby();
          }
          if (isIdle()) {
            setDirection((short) 2);
          }
          stepMove(attributes[15], speeds[1], speeds[1]);
          break;
        case 4:
          moveAndStrike();
          break;
        case 5:
          moveAndStrike();
          break;
        case 6:
          if (isIdle()) {
            setDirection((short) 7);
          }
          break;
        case 7:
          // State 7 keeps walking with facing forced to 0 and retires once it is more than 40
          // pixels outside the view on either side.
          stateFlag = 0;
          nextState = 0;
          syncDefaultFlags();
          syncDefaultState();
          stepMove(attributes[15], speeds[1], speeds[1]);
          if (attributes[8] < Game.viewBounds[0] - 40 || attributes[8] > Game.viewBounds[2] + 40) {
            setFlag(0x2000);
            clearFlag(0x10);
            clearFlag(0x8);
          }
          break;
        case 8:
          if (isIdle()) {
            setDirection((short) 2);
          }
          break;
      }
      // A finished frame that landed no hit adds getFramePriority to frameInfo[1].
      if (isFrameFinished() && !attacked) {
        frameInfo[1] += getFramePriority();
      }
    }
    return false;
  }

  /**
   * The hero is hit with damage 0, and Enemy or Workshop actors with 200. The scan does not stop
   * at the first hit, so every target that is in range and overlaps is struck in the same tick.
   */
  private boolean attackNearby() {
    short[] dmgBounds = getAttackBounds();
    attacked = false;
    if (Game.hero != null
        && !Game.hero.hasFlag(0x2000)
        && Game.hero.isOnGround()
        && this.isInRange(Game.hero)
        && Collision.rectsOverlap(dmgBounds, Game.hero.getHitBounds())) {
      // nextState is set from compareShort of the two x positions before the hit is delivered.
      Game.hero.nextState = compareShort(Game.hero.attributes[8], attributes[8]);
      Game.hero.canCollideWith(this, 0);
      attacked = true;
    }
    for (int i = 0; i < Game.actorCount; i++) {
      Actor mon = Game.getObject(Game.actorOrder[i]);
      if (mon != null
          && !mon.hasFlag(0x2000)
          && mon.isOnGround()
          && this.isInRange(mon)
          && Collision.rectsOverlap(dmgBounds, mon.getHitBounds())) {
        if (mon instanceof Enemy) {
          mon.nextState = compareShort(mon.attributes[8], attributes[8]);
          mon.canCollideWith(this, 200);
          attacked = true;
        } else if (mon instanceof Workshop) {
          mon.nextState = compareShort(mon.attributes[8], attributes[8]);
          mon.canCollideWith(this, 200);
          attacked = true;
        }
      }
    }
    return attacked;
  }

  private void moveAndStrike() {
    if (isIdle()) {
      setDirection((short) 2);
    }
    stepMove(attributes[15], speeds[1], speeds[1]);
  }

  @Override
  public final boolean canCollideWith(Actor other, int damage) {
    boolean canAttack = true;
    if (hasFlag(0x2000)) {
      canAttack = false;
    } else if (speeds[2] >= 0) {
      speeds[2] -= other.speeds[6];
      if (speeds[2] <= 0) {
        setDirection((short) 6);
      } else {
        if (attributes[3] == 0) {
          setDirection((short) 1);
        } else {
          nextState = compareShort(attributes[8], other.attributes[8]);
          syncDefaultState();
          if (Collision.chanceOf(speeds[13], 100)) {
            setDirection((short) 8);
          } else {
            if (other.getFrameTicks() < 2) {
              setDirection((short) 4);
            } else {
              setDirection((short) 5);
            }
          }
        }
      }
    }
    return canAttack;
  }

  @Override
  public final void onReset() {
    if (isFrameFinished() && hasTurn()) {
      attackNearby();
    }
    // Movement waits until more than 3 ticks into the state.
    if (stateTicks > 3) {
      stepMove(attributes[15], speeds[1], speeds[1]);
    }
    // && binds tighter than ||, so state 3 starts at 10 percent while the hero's 10 by 20 box
    // above their feet overlaps this actor's 30 by 20 box. It also starts at 1 percent on any
    // tick, even with no hero.
    if (Game.hero != null
            && Collision.rectsOverlap(
            new short[] {
              (short) (Game.hero.attributes[8] - 5),
              (short) (Game.hero.attributes[9] - 20),
              (short) (Game.hero.attributes[8] + 5),
              Game.hero.attributes[9]
            },
            new short[] {
              (short) (attributes[8] - 15),
              (short) (attributes[9] - 10),
              (short) (attributes[8] + 15),
              (short) (attributes[9] + 10)
            })
        && Collision.chanceOf(10, 100)
        || Collision.chanceOf(1, 100)) {
      setDirection((short) 3);
    }
    // Going 20 pixels past either side of the view turns the actor around and snaps it to the
    // hero's row, if there is a hero.
    if (speeds[1] > 0) {
      // This check runs only while speeds[1] is positive; facing becomes 1 past the left edge and
      // 0 past the right.
      if (attributes[8] < Game.viewBounds[0] - 20) {
        stateFlag = 1;
        nextState = 1;
        syncDefaultFlags();
        syncDefaultState();
        attributes[9] = Game.hero != null ? Game.hero.attributes[9] : attributes[9];
      } else if (attributes[8] > Game.viewBounds[2] + 20) {
        stateFlag = 0;
        nextState = 0;
        syncDefaultFlags();
        syncDefaultState();
        attributes[9] = Game.hero != null ? Game.hero.attributes[9] : attributes[9];
      }
    }
  }

  @Override
  public final byte[][] getCollisionMap() {
    return null;
  }
}
