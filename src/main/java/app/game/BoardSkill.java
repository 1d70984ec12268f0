/*
 * Carries out one use of a board skill on a Board, changing its grid, counters and history
 * directly. use() handles kind 1, which steps the grid back to the previous history snapshot, and
 * kind 3, which scatters every tile over random empty cells; each of these charges a stock counter
 * in StageConfig.stageCounts and counts a move and a skill use. select() starts a targeted effect
 * on a chosen tile and charges stageCounts[2]. drawAnim() then flies an animation toward that tile
 * frame by frame, and on arrival it sets the tile visible and saves a snapshot.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

import yc.audio.MusicManager;
import yc.audio.SoundIds;

final class BoardSkill {
   /**
    * Frame state passed to advanceFrame on each drawAnim call; element 0 is the frame given to
    * paintFrame.
    */
   private short[] animOffset;
   int selRow;
   /**
    * Pixels the animation has travelled leftward from x = 720; grows by 50 per drawn frame.
    */
   private int animTime;
   /**
    * True from an accepted select until the animation arrives; while it is true, select ignores
    * further taps.
    */
   private boolean selecting;
   int selCol;
   private int kind;
   /**
    * Screen point where the flight ends: the tile's screen position shifted 80 pixels to the left.
    */
   int[] animPos;
   final Board board;
   private LevelScreen[][] shuffleGrid;
   int[] startPos;

   public BoardSkill(Board board, int kind) {
      this.board = board;
      this.startPos = new int[2];
      this.animPos = new int[2];
      this.selRow = -1;
      this.selCol = -1;
      this.selecting = false;
      this.animOffset = new short[2];
      this.animTime = 0;
      this.kind = kind;
   }

   public final void use() {
      switch(this.kind) {
      case 1:
         // Undo: restore the previous snapshot from the history
         if(Board.history.size() == 1) {
            // Only the starting snapshot exists, so a message is shown and no counter changes.
            UiAnimator.setCurrentText("\u5df2\u662f\u7b2c\u4e00\u6b65");
         } else {
            MusicManager.effects.play(SoundIds.skill4);
            Game.isMoving = true;
            Game.moveTimer = 0;
            // With history [A, B, C], the grid is rebuilt from B and C is dropped, leaving B as
            // the latest entry; a further undo would then restore A.
            LevelScreen[][] snapshot = (LevelScreen[][])Board.history.get(Board.history.size() - 2);
            Board.history.remove(Board.history.size() - 1);

            for(int row = 0; row < 4; ++row) {
               for(int col = 0; col < 4; ++col) {
                  // Cells whose saved tile reports isVisible() as true keep their live contents;
                  // cells saved as null are cleared.
                  if(snapshot[row][col] != null) {
                     LevelScreen tile = snapshot[row][col];
                     if(!tile.isVisible()) {
                        this.board.grid[row][col] = tile.copy();
                     }
                  } else {
                     this.board.grid[row][col] = null;
                  }
               }
            }

            // An undo counts as a skill use and raises skillsUsed by 1.
            ++this.board.moveCount;
            --StageConfig.stageCounts[1];
            ++this.board.skillsUsed;
            Game.refreshAfterPurchase();
         }
         break;
      case 3:
         // Shuffle: every tile moves to a random free cell of a new grid
         --StageConfig.stageCounts[3];
         ++this.board.skillsUsed;
         MusicManager.effects.play(SoundIds.skill3);
         Game.isMoving = true;
         Game.moveTimer = 0;
         this.shuffleGrid = new LevelScreen[4][4];

         for(int row = 0; row < 4; ++row) {
            for(int col = 0; col < 4; ++col) {
               this.shuffleGrid[row][col] = null;
            }
         }

         for(int row = 0; row < 4; ++row) {
            for(int col = 0; col < 4; ++col) {
               if(this.board.grid[row][col] != null) {
                  LevelScreen tile = this.board.grid[row][col];
                  // Counts the cells still free in the new grid; placing the last of up to 16
                  // tiles finds at most 15 taken, so emptyCount is at least 1.
                  int emptyCount = 0;

                  for(int r = 0; r < 4; ++r) {
                     for(int c = 0; c < 4; ++c) {
                        if(this.shuffleGrid[r][c] == null) {
                           ++emptyCount;
                        }
                     }
                  }

                  // Same countdown pick as Board.spawnTile, applied to the new grid.
                  int remaining = Collision.nextInt(emptyCount) + 1;

                  place:
                  for(int r = 0; r < 4; ++r) {
                     for(int c = 0; c < 4; ++c) {
                        if(this.shuffleGrid[r][c] == null) {
                           --remaining;
                        }

                        if(remaining == 0) {
                           // The tile object itself moves to its new cell and is given that
                           // position.
                           this.shuffleGrid[r][c] = tile;
                           this.shuffleGrid[r][c].setPosition(r, c);
                           break place;
                        }
                     }
                  }
               }
            }
         }

         // The new grid replaces the old one only after every tile is placed, so the scan above
         // reads the original grid throughout.
         for(int row = 0; row < 4; ++row) {
            for(int col = 0; col < 4; ++col) {
               this.board.grid[row][col] = this.shuffleGrid[row][col];
            }
         }

         // The shuffle is recorded in history through Game.board.
         Game.board.saveSnapshot();
         ++this.board.moveCount;
         Game.refreshAfterPurchase();
      }

   }

   public final void select(int row, int col) {
      if(!this.selecting) {
         // Empty cells and layer-1 tiles are refused with a message, and nothing is charged.
         if(this.board.grid[row][col] == null) {
            UiAnimator.setCurrentText("\u8bf7\u70b9\u51fb\u6709\u5361\u724c\u7684\u5730\u65b9");
         } else if(this.board.grid[row][col].getLayer() == 1) {
            UiAnimator.setCurrentText("\u8bf7\u70b9\u51fb\u82f1\u96c4\u5361\u724c");
         } else {
            MusicManager.effects.play(SoundIds.skill2);
            this.selRow = row;
            this.selCol = col;
            this.animPos = this.board.grid[row][col].getScreenPos();
            this.animPos[0] -= 80;
            this.selecting = true;
            this.board.skillShowing = true;
            // The counter and skillsUsed change when the target is chosen, before the animation
            // finishes.
            --StageConfig.stageCounts[2];
            ++this.board.skillsUsed;
            this.animTime = 0;
            ++this.board.moveCount;
         }
      }
   }

   public final void drawAnim(Graphics graphics) {
      AnimationLoader anim = Game.animations[24];
      if(anim == null) {
         System.out.println(">>ERROR\uff1a\u52a8\u753b\u8d44\u6e90\u6ca1\u6709\u8f7d\u5165 =null!! getAnimation(): Cant paint! maybe you don't set \"Pack Anim?\" to \"No\"!! Or you dont select this animation into this scene! Or has error in load animation");
         anim = null;
      }

      if(this.selecting) {
         // Parabolic flight path from the right edge towards the selected tile
         double curve = (double)this.animPos[1] * 1.0D / ((this.animPos[0] - 720) * (this.animPos[0] - 720)) * 1.0D;
         int x = 720 - this.animTime;
         this.animTime += 50;
         anim.paintFrame(graphics, 0, this.animOffset[0], x, (int)(curve * (x - 720) * (x - 720)), false);
         anim.advanceFrame((short)0, this.animOffset);
         // Arrival is checked after drawing, so with animPos[0] = 320 the frame at x = 320 is
         // still drawn, and the effect completes on the tenth call, at x = 270.
         if(x < this.animPos[0]) {
            this.board.grid[this.selRow][this.selCol].setVisible(true);
            Game.skillDone = true;
            this.selecting = false;
            this.board.skillShowing = false;
            Game.refreshAfterPurchase();
            Game.board.saveSnapshot();
         }

      }
   }
}
