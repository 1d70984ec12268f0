/*
 * Runs a sliding-merge game on a 4 by 4 grid of level tiles. Moves arrive through queueMove and
 * wait in a static queue, and processQueue applies at most one per call, only once every tile's
 * offset is back to zero. An applied move first merges equal neighbours, then slides tiles into
 * gaps, then drops one new tile at a random empty cell, counts the move and appends a grid
 * snapshot to the static history that BoardSkill's undo reads. After that the board checks every
 * direction for a possible merge or slide, and once none remains it counts calls before switching
 * to the game-over state. drawBoard and drawHud only read this state.
 */
package app.game;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;

import yc.audio.MusicManager;
import yc.audio.SoundIds;

public final class Board {
   /**
    * Pending directions stored as Integer objects; the field is static and each constructor
    * replaces it, so a new board drops any moves queued for an earlier one.
    */
   private static ArrayList moveQueue;
   private boolean over;
   /**
    * Indexed [first][second] as described in the direction comment below; an empty cell holds
    * null.
    */
   LevelScreen[][] grid;
   /**
    * Raised by one for each move that changed the grid, and also by each skill use in BoardSkill.
    */
   int moveCount;
   private BoardSkill skill;
   /**
    * Raised after a move that merged tiles without sliding any; this class only ever sets it to
    * true.
    */
   public static boolean pureMerge = false;
   public static boolean slideFlag = false;
   /**
    * One grid snapshot per saved state, oldest first; the constructor seeds it with the starting
    * grid, so undo needs at least two entries before it can act.
    */
   static ArrayList history;
   boolean skillShowing;
   /**
    * Highest level produced by a merge so far; spawned tiles do not raise it, so it stays 0 until
    * the first merge.
    */
   private int maxValue;
   int skillsUsed;
   /**
    * Calls to processQueue since the board became stuck; the game-over switch waits for this to
    * pass 30.
    */
   private int overTicks;
   /**
    * While true, queueMove discards input.
    */
   private boolean paused;

   public Board() {
      this.grid = new LevelScreen[4][4];

      for(int row = 0; row < 4; ++row) {
         for(int col = 0; col < 4; ++col) {
            this.grid[row][col] = null;
         }
      }

      // Two starting tiles, each level 1 or 2; spawnTile counts the empty cells afresh on each
      // call, so the second tile never lands on the first.
      this.spawnTile();
      this.spawnTile();
      this.moveCount = 0;
      // History and queue are reset before the first snapshot, so the starting grid becomes the
      // single entry that undo treats as its floor.
      history = new ArrayList();
      moveQueue = new ArrayList();
      this.over = false;
      this.overTicks = 0;
      this.skillsUsed = 0;
      this.saveSnapshot();
   }

   // Directions: 1 and 2 run along the first index, 3 and 4 along the second.
   private boolean canMerge(int direction) {
      // Reports whether a move in this direction would merge anything. Each tile is compared only
      // with the nearest non-empty cell after it in scan order, so a gap between equal tiles does
      // not block a merge. Example, direction 1 on a line holding 3, empty, 3, 1 at indices 0 to
      // 3: index 3 meets the 3 at index 2 (no match), then index 2 skips the gap, meets the 3 at
      // index 0, and the result is true.
      boolean result = false;
      int line;
      int pos;
      if(direction == 1) {
         for(line = 0; line < 4; ++line) {
            for(pos = 3; pos > 0; --pos) {
               if(this.grid[pos][line] instanceof LevelScreen) {
                  for(int next = pos - 1; next >= 0; --next) {
                     if(this.grid[next][line] instanceof LevelScreen) {
                        if(this.grid[pos][line].getLevel() == this.grid[next][line].getLevel()) {
                           result = true;
                        }
                        // Stops at the first tile found, matched or not, because that tile shields
                        // any tile further back.
                        break;
                     }
                  }
               }
            }
         }
      }

      if(direction == 2) {
         for(line = 0; line < 4; ++line) {
            for(pos = 0; pos < 3; ++pos) {
               if(this.grid[pos][line] instanceof LevelScreen) {
                  for(int next = pos + 1; next < 4; ++next) {
                     if(this.grid[next][line] instanceof LevelScreen) {
                        if(this.grid[pos][line].getLevel() == this.grid[next][line].getLevel()) {
                           result = true;
                        }
                        break;
                     }
                  }
               }
            }
         }
      }

      if(direction == 4) {
         for(line = 0; line < 4; ++line) {
            for(pos = 0; pos < 3; ++pos) {
               if(this.grid[line][pos] instanceof LevelScreen) {
                  for(int next = pos + 1; next < 4; ++next) {
                     if(this.grid[line][next] instanceof LevelScreen) {
                        if(this.grid[line][pos].getLevel() == this.grid[line][next].getLevel()) {
                           result = true;
                        }
                        break;
                     }
                  }
               }
            }
         }
      }

      // Directions 1 and 2 test the same pairs of neighbouring tiles from opposite ends, as do 3
      // and 4, so each pair of results always agrees.
      if(direction == 3) {
         for(line = 0; line < 4; ++line) {
            for(pos = 3; pos > 0; --pos) {
               if(this.grid[line][pos] instanceof LevelScreen) {
                  for(int next = pos - 1; next >= 0; --next) {
                     if(this.grid[line][next] instanceof LevelScreen) {
                        if(this.grid[line][pos].getLevel() == this.grid[line][next].getLevel()) {
                           result = true;
                        }
                        break;
                     }
                  }
               }
            }
         }
      }

      return result;
   }

   private boolean canSlide(int direction) {
      // True when some empty cell has a tile behind it in scan order, meaning a tile has room to
      // move toward the end this direction gathers at; a full line, or one already packed against
      // that end, gives false.
      boolean result = false;
      int line;
      int pos;
      // Directions 1 and 3 gather tiles toward index 3, and directions 2 and 4 gather them toward
      // index 0.
      if(direction == 1) {
         for(line = 0; line < 4; ++line) {
            for(pos = 3; pos >= 0; --pos) {
               if(this.grid[pos][line] == null) {
                  for(int next = pos - 1; next >= 0; --next) {
                     if(this.grid[next][line] != null) {
                        result = true;
                        break;
                     }
                  }
               }
            }
         }
      }

      if(direction == 2) {
         for(line = 0; line < 4; ++line) {
            for(pos = 0; pos < 4; ++pos) {
               if(this.grid[pos][line] == null) {
                  for(int next = pos + 1; next < 4; ++next) {
                     if(this.grid[next][line] != null) {
                        result = true;
                        break;
                     }
                  }
               }
            }
         }
      }

      if(direction == 4) {
         for(line = 0; line < 4; ++line) {
            for(pos = 0; pos < 4; ++pos) {
               if(this.grid[line][pos] == null) {
                  for(int next = pos + 1; next < 4; ++next) {
                     if(this.grid[line][next] != null) {
                        result = true;
                        break;
                     }
                  }
               }
            }
         }
      }

      if(direction == 3) {
         for(line = 0; line < 4; ++line) {
            for(pos = 3; pos >= 0; --pos) {
               if(this.grid[line][pos] == null) {
                  for(int next = pos - 1; next >= 0; --next) {
                     if(this.grid[line][next] != null) {
                        result = true;
                        break;
                     }
                  }
               }
            }
         }
      }

      return result;
   }

   // Places a new tile on a random empty cell.
   private void spawnTile() {
      // Only the constructor calls this, on a grid with at least 15 empty cells.
      int emptyCount = 0;

      int row;
      int col;
      for(row = 0; row < 4; ++row) {
         for(col = 0; col < 4; ++col) {
            if(this.grid[row][col] == null) {
               ++emptyCount;
            }
         }
      }

      // remaining drops by one at each empty cell in row-major order, and the tile goes where it
      // reaches zero; for example, remaining 3 fills the third empty cell.
      int remaining = Collision.nextInt(emptyCount) + 1;

      for(row = 0; row < 4; ++row) {
         for(col = 0; col < 4; ++col) {
            if(this.grid[row][col] == null) {
               --remaining;
            }

            if(remaining == 0) {
               // A single random draw picks level 1 or level 2.
               this.grid[row][col] = Collision.nextInt(2) == 0?new LevelScreen(1):new LevelScreen(2);
               this.grid[row][col].setPosition(row, col);
               return;
            }
         }
      }
   }

   final void saveSnapshot() {
      // Stores the result of copy() for each tile rather than the live object; tiles whose
      // isVisible() is true are left out, so their cell stays null in the snapshot.
      LevelScreen[][] snapshot = new LevelScreen[4][4];

      for(int row = 0; row < 4; ++row) {
         for(int col = 0; col < 4; ++col) {
            if(this.grid[row][col] != null) {
               LevelScreen tile = this.grid[row][col];
               if(!tile.isVisible()) {
                  snapshot[row][col] = tile.copy();
               }
            } else {
               snapshot[row][col] = null;
            }
         }
      }

      // Appended after each move that changed the grid and after BoardSkill's shuffle and targeted
      // effect; undo restores the second-last entry.
      history.add(snapshot);
   }

   public final void queueMove(int direction) {
      // Input is discarded, not deferred, while the game is over or paused, while a popup, menu or
      // settings screen is open, or while Game.isMoving is set.
      if(this.over) {
         ;
      } else if(this.paused) {
         ;
      } else if(!Game.popupOpen && !Game.menuOpen && !Game.settingsOpen) {
         if(!Game.isMoving) {
            moveQueue.add(Integer.valueOf(direction));
         }
      }
   }

   public final void drawHud(Graphics graphics) {
      // The move count starts further left as it gains digits: +40 for one digit, +30 for two, +12
      // for three and no shift beyond that, so 57 moves are drawn from movesPos[0] + 30.
      short[] movesPos = UiAnimator.getFrameRectOffset(1, 18);
      int x;
      int y;
      int anchor;
      if(this.moveCount < 10) {
         x = movesPos[0] + 40;
         y = movesPos[1] - 2;
         anchor = 14;
         UiRenderer.drawNumber(graphics, new StringBuilder(String.valueOf(this.moveCount)).toString(), x, y, anchor);
      } else if(this.moveCount < 100) {
         x = movesPos[0] + 30;
         y = movesPos[1] - 2;
         anchor = 14;
         UiRenderer.drawNumber(graphics, new StringBuilder(String.valueOf(this.moveCount)).toString(), x, y, anchor);
      } else if(this.moveCount < 1000) {
         x = movesPos[0] + 12;
         y = movesPos[1] - 2;
         anchor = 14;
         UiRenderer.drawNumber(graphics, new StringBuilder(String.valueOf(this.moveCount)).toString(), x, y, anchor);
      } else {
         x = movesPos[0];
         y = movesPos[1] - 2;
         anchor = 14;
         UiRenderer.drawNumber(graphics, new StringBuilder(String.valueOf(this.moveCount)).toString(), x, y, anchor);
      }

      // Four stock counters in frame slots 44 to 47; indices 1, 3 and 2 are the ones BoardSkill
      // decrements for undo, shuffle and the targeted select.
      short[] pos = UiAnimator.getFrameRectOffset(1, 44);
      UiRenderer.drawNumber(graphics, new StringBuilder(String.valueOf(StageConfig.stageCounts[0])).toString(), pos[0], pos[1], 12);
      pos = UiAnimator.getFrameRectOffset(1, 45);
      UiRenderer.drawNumber(graphics, new StringBuilder(String.valueOf(StageConfig.stageCounts[3])).toString(), pos[0], pos[1], 12);
      pos = UiAnimator.getFrameRectOffset(1, 46);
      UiRenderer.drawNumber(graphics, new StringBuilder(String.valueOf(StageConfig.stageCounts[1])).toString(), pos[0], pos[1], 12);
      pos = UiAnimator.getFrameRectOffset(1, 47);
      UiRenderer.drawNumber(graphics, new StringBuilder(String.valueOf(StageConfig.stageCounts[2])).toString(), pos[0], pos[1], 12);
      short[] iconPos = UiAnimator.getFrameRectOffset(1, 35);
      graphics.drawImage(Game.hudIcon, iconPos[0], iconPos[1], 0);
   }

   public final boolean isOver() {
      return this.over;
   }

   public final BoardSkill getSkill() {
      return this.skill;
   }

   public final void startSkill(int kind) {
      // Replaces any earlier skill object; use() does nothing for kinds other than 1 and 3.
      this.skill = new BoardSkill(this, kind);
      this.skill.use();
   }

   public final void drawBoard(Graphics graphics) {
      for(int row = 0; row < 4; ++row) {
         for(int col = 0; col < 4; ++col) {
            // Only layer-0 tiles are drawn here; tiles on other layers are skipped.
            if(this.grid[row][col] != null && this.grid[row][col].getLayer() == 0) {
               this.grid[row][col].paint(graphics);
            }
         }
      }

      if(this.skillShowing) {
         // skill is non-null here because skillShowing is set only by BoardSkill.select on an existing
         // skill.
         this.skill.drawAnim(graphics);
      }

   }

   public final int getMoves() {
      return this.moveCount;
   }

   public final int getSkillsUsed() {
      return this.skillsUsed;
   }

   public final int getMaxValue() {
      return this.maxValue;
   }

   public final void processQueue() {
      // A tile with a nonzero offset is still moving, so idle stays true only if every occupied
      // cell has offset zero.
      boolean idle = true;
      boolean merged = false;
      boolean slid = false;
      int direction = 0;

      int line;
      int next;
      int distance;
      for(line = 0; line < 4; ++line) {
         for(int cell = 0; cell < 4; ++cell) {
            if(this.grid[line][cell] != null && this.grid[line][cell].getOffset() != 0) {
               idle = false;
            }
         }
      }

      int remaining;
      int pos;
      // A queued move is only applied once no tile is still animating.
      if(moveQueue.size() > 0 && idle) {
         // Only the earliest entry is taken per tick; later queued moves stay until later ticks.
         direction = ((Integer)moveQueue.get(0)).intValue();
         // The entry is removed before the move is applied, so a direction that changes nothing is
         // still consumed.
         moveQueue.remove(0);
         AnimSprite.direction = direction;
         LevelScreen.mergeSoundPlayed = false;
         // Merging runs before sliding for the same direction. In direction 1 the tile at the
         // higher index absorbs the nearest tile below it, and that partner is removed; because
         // comparisons only look toward lower indices and the partner is deleted, a tile takes
         // part in at most one merge per move. Example: four equal tiles at indices 0 to 3 give
         // two advanced tiles, at indices 3 and 1, which do not merge again in this move.
         if(direction == 1) {
            for(line = 0; line < 4; ++line) {
               for(pos = 3; pos > 0; --pos) {
                  if(this.grid[pos][line] instanceof LevelScreen) {
                     for(next = pos - 1; next >= 0; --next) {
                        if(this.grid[next][line] instanceof LevelScreen) {
                           if(this.grid[pos][line].getLevel() == this.grid[next][line].getLevel()) {
                              this.grid[pos][line].advanceLevel();
                              if(this.grid[pos][line].getLevel() > this.maxValue) {
                                 this.maxValue = this.grid[pos][line].getLevel();
                              }

                              // Only tiles that absorbed a partner are marked as waiting.
                              this.grid[pos][line].setWaiting(true);
                              this.grid[next][line] = null;
                              merged = true;
                           }
                           break;
                        }
                     }
                  }
               }
            }
         }

         if(direction == 2) {
            for(line = 0; line < 4; ++line) {
               for(pos = 0; pos < 3; ++pos) {
                  if(this.grid[pos][line] instanceof LevelScreen) {
                     for(next = pos + 1; next < 4; ++next) {
                        if(this.grid[next][line] instanceof LevelScreen) {
                           if(this.grid[pos][line].getLevel() == this.grid[next][line].getLevel()) {
                              this.grid[pos][line].advanceLevel();
                              if(this.grid[pos][line].getLevel() > this.maxValue) {
                                 this.maxValue = this.grid[pos][line].getLevel();
                              }

                              this.grid[pos][line].setWaiting(true);
                              this.grid[next][line] = null;
                              merged = true;
                           }
                           break;
                        }
                     }
                  }
               }
            }
         }

         if(direction == 4) {
            for(line = 0; line < 4; ++line) {
               for(pos = 0; pos < 3; ++pos) {
                  if(this.grid[line][pos] instanceof LevelScreen) {
                     for(next = pos + 1; next < 4; ++next) {
                        if(this.grid[line][next] instanceof LevelScreen) {
                           if(this.grid[line][pos].getLevel() == this.grid[line][next].getLevel()) {
                              this.grid[line][pos].advanceLevel();
                              if(this.grid[line][pos].getLevel() > this.maxValue) {
                                 this.maxValue = this.grid[line][pos].getLevel();
                              }

                              this.grid[line][pos].setWaiting(true);
                              this.grid[line][next] = null;
                              merged = true;
                           }
                           break;
                        }
                     }
                  }
               }
            }
         }

         if(direction == 3) {
            for(line = 0; line < 4; ++line) {
               for(pos = 3; pos > 0; --pos) {
                  if(this.grid[line][pos] instanceof LevelScreen) {
                     for(next = pos - 1; next >= 0; --next) {
                        if(this.grid[line][next] instanceof LevelScreen) {
                           if(this.grid[line][pos].getLevel() == this.grid[line][next].getLevel()) {
                              this.grid[line][pos].advanceLevel();
                              if(this.grid[line][pos].getLevel() > this.maxValue) {
                                 this.maxValue = this.grid[line][pos].getLevel();
                              }

                              this.grid[line][pos].setWaiting(true);
                              this.grid[line][next] = null;
                              merged = true;
                           }
                           break;
                        }
                     }
                  }
               }
            }
         }

         // Sliding: each empty cell, scanned from the gathering end, pulls in the nearest tile
         // behind it, and that tile's offset is set to the distance it moved in cells. Example,
         // direction 1 with a tile only at index 0: cell 3 pulls it in with offset 3, then cells 2
         // to 0 find nothing behind them.
         if(direction == 1) {
            for(line = 0; line < 4; ++line) {
               for(pos = 3; pos >= 0; --pos) {
                  if(this.grid[pos][line] == null) {
                     for(next = pos - 1; next >= 0; --next) {
                        if(this.grid[next][line] != null) {
                           this.grid[pos][line] = this.grid[next][line];
                           this.grid[pos][line].setPosition(pos, line);
                           this.grid[next][line] = null;
                           distance = Math.abs(pos - next);
                           this.grid[pos][line].setOffset(distance);
                           slid = true;
                           break;
                        }
                     }
                  }
               }
            }
         }

         if(direction == 2) {
            for(line = 0; line < 4; ++line) {
               for(pos = 0; pos < 4; ++pos) {
                  if(this.grid[pos][line] == null) {
                     for(next = pos + 1; next < 4; ++next) {
                        if(this.grid[next][line] != null) {
                           this.grid[pos][line] = this.grid[next][line];
                           this.grid[pos][line].setPosition(pos, line);
                           this.grid[next][line] = null;
                           distance = Math.abs(pos - next);
                           this.grid[pos][line].setOffset(distance);
                           slid = true;
                           break;
                        }
                     }
                  }
               }
            }
         }

         if(direction == 4) {
            for(line = 0; line < 4; ++line) {
               for(pos = 0; pos < 4; ++pos) {
                  if(this.grid[line][pos] == null) {
                     for(next = pos + 1; next < 4; ++next) {
                        if(this.grid[line][next] != null) {
                           this.grid[line][pos] = this.grid[line][next];
                           this.grid[line][pos].setPosition(line, pos);
                           this.grid[line][next] = null;
                           distance = Math.abs(pos - next);
                           this.grid[line][pos].setOffset(distance);
                           slid = true;
                           break;
                        }
                     }
                  }
               }
            }
         }

         if(direction == 3) {
            for(line = 0; line < 4; ++line) {
               for(pos = 3; pos >= 0; --pos) {
                  if(this.grid[line][pos] == null) {
                     for(next = pos - 1; next >= 0; --next) {
                        if(this.grid[line][next] != null) {
                           this.grid[line][pos] = this.grid[line][next];
                           this.grid[line][pos].setPosition(line, pos);
                           this.grid[line][next] = null;
                           distance = Math.abs(pos - next);
                           this.grid[line][pos].setOffset(distance);
                           slid = true;
                           break;
                        }
                     }
                  }
               }
            }
         }

         slideFlag = false;
      }

      // Only a move that changed the grid spawns a tile, raises moveCount and is saved to history;
      // a call with no queued move, or a direction that changes nothing, leaves all three alone.
      if(slid || merged) {
         int emptyCount = 0;

         for(int row = 0; row < 4; ++row) {
            for(int col = 0; col < 4; ++col) {
               if(this.grid[row][col] == null) {
                  ++emptyCount;
               }
            }
         }

         // Same countdown pick as spawnTile. A merge frees the partner's cell, and a slide needs
         // an empty cell while keeping the tile count, so at least one cell is empty here.
         remaining = Collision.nextInt(emptyCount) + 1;

         spawn:
         for(int row = 0; row < 4; ++row) {
            int col = 0;

            while(true) {
               if(col >= 4) {
                  break;
               }

               if(this.grid[row][col] == null) {
                  --remaining;
               }

               if(remaining == 0) {
                  this.grid[row][col] = Collision.nextInt(2) == 0?new LevelScreen(1):new LevelScreen(2);
                  this.grid[row][col].setPosition(row, col);
                  // Offset 4 marks the new tile as moving, so the idle check at the top holds back
                  // the next queued move while this offset stays nonzero.
                  this.grid[row][col].setOffset(4);
                  break spawn;
               }

               ++col;
            }
         }

         ++this.moveCount;
         this.saveSnapshot();
         if(slid) {
            slideFlag = false;
         }

         // Set only when tiles merged and nothing slid; for example, direction 1 on a full line of
         // levels 1, 1, 2, 3 at indices 0 to 3 merges indices 1 and 0 and leaves nothing to slide.
         if(merged && !slid) {
            pureMerge = true;
         }
      }

      // Checked on every call, not only after a move. With tiles on the board, failing every test
      // means each cell is filled and no row or column has two equal neighbours.
      if(!this.canMerge(1) && !this.canMerge(2) && !this.canMerge(3) && !this.canMerge(4)) {
         if(!this.canSlide(1) && !this.canSlide(2) && !this.canSlide(3) && !this.canSlide(4)) {
            this.over = true;
         }
      }

      // overTicks reaches 1 on the call that sets over, so the sound and state change first happen
      // on the 31st call counted from then.
      if(this.over) {
         ++this.overTicks;
         if(this.overTicks > 30) {
            MusicManager.effects.play(SoundIds.gameOver);
            Game.setState(17);
            GameScreen.setState(6);
         }
      }

      // Clears every cell whose tile reports isPaused() as false; only tiles for which it returns
      // true remain on the grid after this call.
      for(line = 0; line < 4; ++line) {
         for(int cell = 0; cell < 4; ++cell) {
            if(this.grid[line][cell] != null && !this.grid[line][cell].isPaused()) {
               this.grid[line][cell] = null;
            }
         }
      }

   }
}
