package app.game;

import javax.microedition.lcdui.Graphics;

public final class Spawner extends Actor {

  public static short currentSlot = -1;
  public static final short[] indexTable =
      new short[] {
        0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24
      };

  public static void spawnFromSlot() {
    // The slot must hold a Spawner; anything else fails the cast. An empty slot or a failed spawn
    // (null) spawns nothing.
    Actor proto = (Spawner) Game.getObject(currentSlot);
    Spawner spawned = proto == null ? null : (Spawner) Game.spawnActor(proto, false);
    if (spawned == null) {
      return;
    }
    spawned.setPosition((short) 320, (short) (Game.cameraY + 130));
    spawned.setFlag(0x10);
    spawned.setFlag(0x8);
  }

  @Override
  public final void update() {
    // The last step always shows the table's final frame whatever its number, and so does a
    // step one past the table.
    if (QuestStepTask.currentStepIndex <= indexTable.length) {
      if (QuestStepTask.currentStepIndex == QuestStepTask.stepCounter - 1
          || QuestStepTask.currentStepIndex == indexTable.length) {
        super.setFrame(indexTable[indexTable.length - 1]);
      } else {
        super.setFrame(indexTable[QuestStepTask.currentStepIndex]);
      }
    }
  }

  @Override
  public final void paint(Graphics g, int screenX, int screenY) {
    // Drawn in screen space by adding Game.cameraX back, so it holds still while the view scrolls.
    super.paint(g, Game.cameraX + screenX, screenY);
  }

  @Override
  public final void onInit() {
    if (QuestStepTask.currentStepIndex >= 0) {
      update();
    }
  }

  @Override
  public final boolean isOnGround() {
    return false;
  }

  @Override
  public final boolean isDying() {
    if (isIdle()) {
      setFlag(0x2000);
      clearFlag(0x10);
      clearFlag(0x8);
    }
    return false;
  }

  @Override
  public final byte[][] getCollisionMap() {
    return null;
  }
}
