package app.game;

import javax.microedition.lcdui.Graphics;

import yc.audio.MusicManager;
import yc.audio.SoundIds;

/**
 * Runs one skill use on the boss board, after BoardSkill's pattern; each mode spends its
 * StageConfig.stageCounts entry: 0 fires at the boss, 1 undoes, 3 shuffles, and 2 throws a
 * shuriken at the card select picks, flying in paint.
 */
final class MoveController {
   private final GameBoard board;
   private final int mode;
   private short[] animOffset = new short[2];
   private int animTime;
   private boolean selecting;
   private int selRow = -1;
   private int selCol = -1;
   private int[] animPos = new int[2];

   MoveController(GameBoard board, int mode) {
      this.board = board;
      this.mode = mode;
   }

   /** Each use counts on the board's level, which the stage-clear rating reads as skills used. */
   public final void execute() {
      switch(this.mode) {
      case 0:
         // Fire: a fifth of the boss's full hit points; a kill ends the turn so the boss dies
         if(!this.board.boss.isPaused()) {
            UiAnimator.setCurrentText("boss\u8fd8\u672a\u51fa\u573a");
         } else {
            MusicManager.effects.play(SoundIds.skill1);
            --StageConfig.stageCounts[0];
            ++this.board.skillsUsed;
            this.board.boss.damage(this.board.boss.getMaxHp() / 5);
            Game.triggerEffect(6, 300);
            if(this.board.boss.isVisible()) {
               this.board.endTurn();
            }
            Game.refreshAfterPurchase();
         }
         break;
      case 1:
         // Undo: the snapshot before the last one comes back, the boss with it
         if(GameBoard.snapshotBoards.size() == 1) {
            UiAnimator.setCurrentText("\u5df2\u662f\u7b2c\u4e00\u6b65");
         } else {
            MusicManager.effects.play(SoundIds.skill4);
            // With three snapshots, last is 2: index 1 is restored and index 2 is dropped.
            int last = GameBoard.snapshotBoards.size() - 1;
            AnimSprite[][] snapshot = (AnimSprite[][])GameBoard.snapshotBoards.get(last - 1);
            this.board.boss = ((BossCard)GameBoard.snapshotBosses.get(last - 1)).copy();
            // Both lists are removed at the same index so boards and bosses stay paired.
            GameBoard.snapshotBoards.remove(last);
            GameBoard.snapshotBosses.remove(last);
            for(int row = 0; row < 4; ++row) {
               for(int col = 0; col < 4; ++col) {
                  if(snapshot[row][col] instanceof LevelScreen) {
                     this.board.cells[row][col] = ((LevelScreen)snapshot[row][col]).copy();
                  } else {
                     // A non-null cell that is not a LevelScreen holds the boss, so it points at
                     // the boss just restored.
                     this.board.cells[row][col] = snapshot[row][col] != null ? this.board.boss : null;
                  }
               }
            }
            --StageConfig.stageCounts[1];
            ++this.board.skillsUsed;
            ++this.board.moves;
            Game.refreshAfterPurchase();
         }
         break;
      case 3:
         // Shuffle: every card, and the boss when it is on the board, to a random free cell
         MusicManager.effects.play(SoundIds.skill3);
         --StageConfig.stageCounts[3];
         ++this.board.skillsUsed;
         ++this.board.moves;
         AnimSprite[][] shuffled = new AnimSprite[4][4];
         int placed = 0;
         for(int row = 0; row < 4; ++row) {
            for(int col = 0; col < 4; ++col) {
               if(this.board.cells[row][col] != null) {
                  // Picks one of the free cells left, counting from 1. With 3 cards already placed
                  // there are 13 free cells, and a draw of 5 lands on the fifth empty cell in row
                  // order.
                  int remaining = Collision.nextInt(16 - placed++) + 1;
                  place:
                  for(int r = 0; r < 4; ++r) {
                     for(int c = 0; c < 4; ++c) {
                        // remaining only counts down on empty cells, because the && skips it once
                        // a cell is taken.
                        if(shuffled[r][c] == null && --remaining == 0) {
                           shuffled[r][c] = this.board.cells[row][col];
                           shuffled[r][c].setPosition(r, c);
                           break place;
                        }
                     }
                  }
               }
            }
         }
         this.board.cells = shuffled;
         this.board.saveSnapshot();
         Game.refreshAfterPurchase();
      }
   }

   /** The shuriken's target: a card, not an empty cell or the boss. */
   public final void select(int row, int col) {
      // Taps are ignored while a shuriken is in flight, so one use cannot spend twice.
      if(!this.selecting) {
         if(this.board.cells[row][col] == null) {
            UiAnimator.setCurrentText("\u8bf7\u70b9\u51fb\u6709\u5361\u724c\u7684\u5730\u65b9");
         } else if(this.board.cells[row][col].getLayer() == 1) {
            UiAnimator.setCurrentText("\u8bf7\u70b9\u51fb\u82f1\u96c4\u5361\u724c");
         } else {
            MusicManager.effects.play(SoundIds.skill2);
            this.selRow = row;
            this.selCol = col;
            this.animPos = this.board.cells[row][col].getScreenPos();
            this.animPos[0] -= 80;
            this.selecting = true;
            this.board.skillShowing = true;
            --StageConfig.stageCounts[2];
            ++this.board.skillsUsed;
            ++this.board.moves;
            this.animTime = 0;
         }
      }
   }

   /**
    * The shuriken flies in from the right edge; on arrival its card plays the appear ring alone
    * (Game.appearAnim) and leaves the board.
    */
   public final void paint(Graphics graphics) {
      AnimationLoader anim = Game.animations[24];
      // The skill only fires while the boss reports paused; otherwise a message is shown and
      // nothing is spent.
      if(this.selecting) {
         // The path is a parabola with its vertex at (720, 0) that passes through the target. For
         // a target at (320, 200) the factor is 200/160000 = 0.00125, so at x 520 the shuriken is
         // at y 50.
         double curve = (double)this.animPos[1] / (double)((this.animPos[0] - 720) * (this.animPos[0] - 720));
         int x = 720 - this.animTime;
         this.animTime += 50;
         anim.paintFrame(graphics, 0, this.animOffset[0], x, (int)(curve * (double)(x - 720) * (double)(x - 720)), false);
         anim.advanceFrame((short)0, this.animOffset);
         // With 50 px steps, the flight ends on the first frame drawn left of the target x.
         if(x < this.animPos[0]) {
            Game.skillDone = true;
            this.board.cells[this.selRow][this.selCol].setVisible(true);
            this.selecting = false;
            this.board.skillShowing = false;
            Game.refreshAfterPurchase();
            this.board.saveSnapshot();
         }
      }
   }
}
