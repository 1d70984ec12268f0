/*
 * Runs a 4x4 card-merging board with a boss. Each frame, update takes at most one queued
 * direction: it merges equal-level LevelScreen cards, slides everything toward that edge, and then
 * may place the boss, start combat or spawn a new card. A combat hit sets awaitingMove, which
 * halts input and move counting until endTurn is called from outside; update then re-slides,
 * spawns and counts the move. drawBoard paints the grid, the boss intro, the approach animation
 * and the tutorial popups, and it advances their counters as it paints. Each finished turn appends
 * a copy of the grid and boss to two static lists that grow in step. Several flags are static, so
 * every board shares them, and the constructor resets only some of them.
 */
package app.game;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import yc.audio.MusicManager;
import yc.audio.SoundIds;

public final class GameBoard {
    /**
     * Indexed [row][column]. Null marks an empty cell, and the boss itself is stored here once it
     * has been placed.
     */
    AnimSprite[][] cells;
    public BossCard boss;
    /**
     * Pending directions as Integer objects, consumed first in first out by update. Direction 1
     * moves cards toward row 3, 2 toward row 0, 3 toward column 3 and 4 toward column 0.
     */
    private static ArrayList moveQueue;
    /**
     * True from a combat hit until the ended turn has been handled in update. While it is true,
     * queueMove drops input and update neither takes queued moves nor spawns cards.
     */
    private boolean awaitingMove;
    /**
     * Set by endTurn. update acts on it only while the boss is not visible, and then clears it
     * together with awaitingMove.
     */
    private boolean turnEnded;
    /**
     * Counts completed turns. It rises once for each move that slides or merges without placing
     * the boss, and once for each finished combat turn.
     */
    int moves;
    public static boolean mergeHappened = false;
    public static boolean gameOver = false;
    public static boolean idle = false;
    /**
     * noMoves latches when no direction can merge or slide and no card can defeat the boss.
     * noMoveCount then counts update calls until the game-over state is set.
     */
    private boolean noMoves;
    private int noMoveCount;
    private Image hpBar;
    private Image headActive;
    private Image headIdle;
    public static int attackRoll;
    private Image bossImage;
    /**
     * bossActive covers the whole boss intro. bossSlide is the slide-in x position, bossFrames
     * counts the paints with the card held framed, bossDone switches to the approach animation,
     * and bossStep counts that animation's paints.
     */
    private boolean bossActive;
    private int bossSlide;
    private boolean bossDone;
    private int bossFrames;
    private int bossStep;
    int skillsUsed;
    /**
     * Highest card level produced by a merge; spawned cards never raise it. The boss is placed
     * once this value reaches the boss's points.
     */
    private int maxTile;
    /**
     * Parallel histories: entry i of snapshotBosses belongs with entry i of snapshotBoards.
     */
    static ArrayList snapshotBosses;
    static ArrayList snapshotBoards;
    private MoveController skill;
    /**
     * Must only become true after startSkill has created skill, because drawBoard calls
     * skill.paint while it is true.
     */
    boolean skillShowing;
    /**
     * Set once the move-based help popups are armed. It is static, although the constructor writes
     * it through this.
     */
    public static boolean helpActive;
    private Image helpImage;
    private Image skipImage;
    /**
     * x of the popup image's right edge; the image is drawn at helpX minus its width.
     */
    private int helpX;
    /**
     * Paints for which the popup has been held centred. The popup starts leaving once this reaches
     * 200.
     */
    public static int helpFrame;
    /**
     * Lets the first tutorial popup show, and is set only when the boss approach ends.
     */
    private boolean helpReady = false;
    /**
     * True while a move-based popup is showing. helpStage then holds its number, 1 to 4, and is 0
     * otherwise.
     */
    public static boolean helpPopupActive = false;
    public static int helpStage = 0;
    /**
     * helpSeen[k] records that the popup of stage k + 1 has finished.
     */
    private boolean[] helpSeen = new boolean[4];
    /**
     * Move count at the moment the move-based popups were armed.
     */
    private int helpMoveMark;
    /**
     * Frame pair for the boss approach animation, advanced in place by advanceFrame.
     */
    private short[] approachFrame = new short[2];

    /**
     * Builds an empty grid with two starting cards and recreates the static queue and snapshot
     * lists. It then saves the starting board as snapshot 0.
     */
    public GameBoard(BossCard boss) {
        this.cells = new AnimSprite[4][4];
        this.maxTile = 0;
        for (int row = 0; row < 4; row++)
            for (int col = 0; col < 4; col++)
                this.cells[row][col] = null;
        this.awaitingMove = false;
        this.turnEnded = false;
        this.boss = boss;
        // Starting cards get no offset, so they show at once and don't count as animating in
        // update.
        spawnTile();
        spawnTile();
        this.moves = 0;
        // Replacing these static lists discards any queued moves and history left by a previous
        // board.
        moveQueue = new ArrayList();
        snapshotBosses = new ArrayList();
        snapshotBoards = new ArrayList();
        this.noMoves = false;
        this.noMoveCount = 0;
        this.hpBar = Collision.loadImage("tupian/hp");
        this.headActive = Collision.loadImage("head/tx" + boss.getTier());
        this.headIdle = Collision.loadImage("head/tx21");
        this.bossActive = false;
        this.skillsUsed = 0;
        this.helpActive = false;
        this.helpMoveMark = 0;
        // Must come last, because it needs the snapshot lists created above.
        saveSnapshot();
    }

    /**
     * Compacts every line toward the edge of dir. Each empty cell, scanned from that edge
     * backward, pulls in the nearest sprite behind it, of any type, the boss included. Returns
     * true if anything moved. Example: a column holding A, empty, B, empty in rows 0 to 3 with dir
     * 1. Row 3 takes B (offset 1), then row 2 takes A (offset 2), leaving empty, empty, A, B.
     */
    private boolean slideCells(int dir) {
        boolean moved = false;
        if (dir == 1) {
            for (int col = 0; col < 4; col++) {
                for (int row = 3; row >= 0; row--) {
                    if (cells[row][col] == null) {
                        for (int src = row - 1; src >= 0; src--) {
                            if (cells[src][col] != null) {
                                cells[row][col] = cells[src][col];
                                cells[row][col].setPosition(row, col);
                                cells[src][col] = null;
                                // The offset is the number of cells travelled. update treats any
                                // nonzero offset as an animation still running.
                                cells[row][col].setOffset(Math.abs(row - src));
                                moved = true;
                                // One pull per empty cell. Empty cells further back are handled as
                                // the outer loop reaches them, each taking the next sprite behind.
                                break;
                            }
                        }
                    }
                }
            }
        }
        if (dir == 2) {
            for (int col = 0; col < 4; col++) {
                for (int row = 0; row < 4; row++) {
                    if (cells[row][col] == null) {
                        for (int src = row + 1; src < 4; src++) {
                            if (cells[src][col] != null) {
                                cells[row][col] = cells[src][col];
                                cells[row][col].setPosition(row, col);
                                cells[src][col] = null;
                                cells[row][col].setOffset(Math.abs(row - src));
                                moved = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
        if (dir == 4) {
            for (int row = 0; row < 4; row++) {
                for (int col = 0; col < 4; col++) {
                    if (cells[row][col] == null) {
                        for (int src = col + 1; src < 4; src++) {
                            if (cells[row][src] != null) {
                                cells[row][col] = cells[row][src];
                                cells[row][col].setPosition(row, col);
                                cells[row][src] = null;
                                cells[row][col].setOffset(Math.abs(col - src));
                                moved = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
        if (dir == 3) {
            for (int row = 0; row < 4; row++) {
                for (int col = 3; col >= 0; col--) {
                    if (cells[row][col] == null) {
                        for (int src = col - 1; src >= 0; src--) {
                            if (cells[row][src] != null) {
                                cells[row][col] = cells[row][src];
                                cells[row][col].setPosition(row, col);
                                cells[row][src] = null;
                                cells[row][col].setOffset(Math.abs(col - src));
                                moved = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return moved;
    }

    /**
     * Read-only test used by the dead-end check. Returns true if some LevelScreen card has a card
     * of the same level as its nearest LevelScreen behind it along dir. Empty cells are skipped,
     * and a BossCard ends the search.
     */
    private boolean canMerge(int dir) {
        boolean result = false;
        if (dir == 1) {
            for (int col = 0; col < 4; col++) {
                for (int row = 3; row > 0; row--) {
                    if (cells[row][col] instanceof LevelScreen) {
                        for (int src = row - 1; src >= 0; src--) {
                            // A boss lying between two cards keeps them from pairing.
                            if (cells[src][col] instanceof BossCard) break;
                            if (cells[src][col] instanceof LevelScreen) {
                                if (((LevelScreen) cells[row][col]).getLevel() == ((LevelScreen)
                                        cells[src][col]).getLevel()) result = true;
                                // Only the nearest card counts, so a different level also ends the
                                // search.
                                break;
                            }
                        }
                    }
                }
            }
        }
        if (dir == 2) {
            for (int col = 0; col < 4; col++) {
                for (int row = 0; row < 3; row++) {
                    if (cells[row][col] instanceof LevelScreen) {
                        for (int src = row + 1; src < 4; src++) {
                            if (cells[src][col] instanceof BossCard) break;
                            if (cells[src][col] instanceof LevelScreen) {
                                if (((LevelScreen) cells[row][col]).getLevel() == ((LevelScreen)
                                        cells[src][col]).getLevel()) result = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
        if (dir == 4) {
            for (int row = 0; row < 4; row++) {
                for (int col = 0; col < 3; col++) {
                    if (cells[row][col] instanceof LevelScreen) {
                        for (int src = col + 1; src < 4; src++) {
                            if (cells[row][src] instanceof BossCard) break;
                            if (cells[row][src] instanceof LevelScreen) {
                                if (((LevelScreen) cells[row][col]).getLevel() == ((LevelScreen)
                                        cells[row][src]).getLevel()) result = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
        if (dir == 3) {
            for (int row = 0; row < 4; row++) {
                for (int col = 3; col > 0; col--) {
                    if (cells[row][col] instanceof LevelScreen) {
                        for (int src = col - 1; src >= 0; src--) {
                            if (cells[row][src] instanceof BossCard) break;
                            if (cells[row][src] instanceof LevelScreen) {
                                if (((LevelScreen) cells[row][col]).getLevel() == ((LevelScreen)
                                        cells[row][src]).getLevel()) result = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Mirrors slideCells without changing anything. Returns true if some empty cell has any sprite
     * behind it along dir.
     */
    private boolean canSlide(int dir) {
        boolean result = false;
        if (dir == 1) {
            for (int col = 0; col < 4; col++) {
                for (int row = 3; row >= 0; row--) {
                    if (cells[row][col] == null) {
                        for (int src = row - 1; src >= 0; src--) {
                            if (cells[src][col] != null) {
                                result = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
        if (dir == 2) {
            for (int col = 0; col < 4; col++) {
                for (int row = 0; row < 4; row++) {
                    if (cells[row][col] == null) {
                        for (int src = row + 1; src < 4; src++) {
                            if (cells[src][col] != null) {
                                result = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
        if (dir == 4) {
            for (int row = 0; row < 4; row++) {
                for (int col = 0; col < 4; col++) {
                    if (cells[row][col] == null) {
                        for (int src = col + 1; src < 4; src++) {
                            if (cells[row][src] != null) {
                                result = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
        if (dir == 3) {
            for (int row = 0; row < 4; row++) {
                for (int col = 3; col >= 0; col--) {
                    if (cells[row][col] == null) {
                        for (int src = col - 1; src >= 0; src--) {
                            if (cells[row][src] != null) {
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

    /**
     * Places a level 1 or level 2 card, chosen by Collision.nextInt(2), into a random empty cell.
     */
    private void spawnTile() {
        int empty = 0;
        for (int row = 0; row < 4; row++)
            for (int col = 0; col < 4; col++)
                if (cells[row][col] == null) empty++;
        // pick is a 1-based rank among the empty cells in row-major order. With 5 empty cells and
        // pick 3, the third empty cell is chosen.
        int pick = Collision.nextInt(empty) + 1;
        for (int row = 0; row < 4; row++)
            for (int col = 0; col < 4; col++) {
                // pick reaches 0 right after an empty cell is counted, so the cell that brings it
                // to 0 is always an empty one.
                if (cells[row][col] == null) pick--;
                if (pick == 0) {
                    cells[row][col] = (Collision.nextInt(2) == 0) ? new LevelScreen(1) : new LevelScreen(2);
                    cells[row][col].setPosition(row, col);
                    return;
                }
            }
    }

    /**
     * A snapshot is built from cards on layer 0 that are not visible, copied through
     * LevelScreen.copy, plus a copy of the boss placed at its cell when it is on the board.
     * Snapshots are only appended here and cleared when the boss appears.
     */
    final void saveSnapshot() {
        // The copy starts all null, so layer-0 cards that are visible are also left out.
        AnimSprite[][] copy = new AnimSprite[4][4];
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                if (cells[row][col] != null) {
                    AnimSprite tile = cells[row][col];
                    if (tile.getLayer() == 0) {
                        if (!tile.isVisible()) {
                            copy[row][col] = ((LevelScreen) tile).copy();
                        }
                    } else {
                        copy[row][col] = null;
                    }
                } else {
                    copy[row][col] = null;
                }
            }
        }
        // Both branches copy the boss, so every call adds one entry to each list and keeps the two
        // lists index-aligned. Only a placed boss also appears on the board copy.
        BossCard bossCopy;
        if (boss.isPaused()) {
            bossCopy = boss.copy();
            copy[boss.getSide()][boss.getIndex()] = bossCopy;
        } else {
            bossCopy = boss.copy();
        }
        snapshotBosses.add(bossCopy);
        snapshotBoards.add(copy);
    }

    /**
     * Clears every cell whose sprite reports isPaused false. update calls it each frame just
     * before finishing a combat turn, so any cells it empties are already open when the
     * post-combat slide runs.
     */
    private void removeStale() {
        for (int row = 0; row < 4; row++)
            for (int col = 0; col < 4; col++)
                if (cells[row][col] != null && !cells[row][col].isPaused())
                    cells[row][col] = null;
    }

    /**
     * Uses the same placement as spawnTile, but the new card starts with offset 4. update's
     * animation check therefore holds back the next move until that offset is 0 again.
     */
    private void spawnBonusTile() {
        int empty = 0;
        for (int row = 0; row < 4; row++)
            for (int col = 0; col < 4; col++)
                if (cells[row][col] == null) empty++;
        int pick = Collision.nextInt(empty) + 1;
        for (int row = 0; row < 4; row++)
            for (int col = 0; col < 4; col++) {
                if (cells[row][col] == null) pick--;
                if (pick == 0) {
                    cells[row][col] = (Collision.nextInt(2) == 0) ? new LevelScreen(1) : new LevelScreen(2);
                    cells[row][col].setPosition(row, col);
                    cells[row][col].setOffset(4);
                    return;
                }
            }
    }

    public final MoveController getSkill() { return skill; }

    /**
     * A move is queued only when no combat is pending, the boss is not beaten, the board is not
     * stuck, and no boss intro, dialog, pause, cutscene or ending is showing; other input is
     * dropped.
     */
    public final void queueMove(int dir) {
        if (!awaitingMove && !boss.isVisible() && !noMoves
                && !bossActive && !Game.dialogOpen && !Game.pauseOpen
                && !Game.cutsceneRunning && !Game.endingShown) {
            moveQueue.add(Integer.valueOf(dir));
        }
    }

    /**
     * Draws the head, HP bar and text, move count, boss points, stage counters and stage label.
     * Each one is placed at a frame offset from UiAnimator.
     */
    public final void drawHud(Graphics g) {
        final short[] pos = UiAnimator.getFrameRectOffset(1, 48);
        // isPaused marks a boss that has been placed on the board. Before that, the idle head is
        // drawn, and HP and points show question marks.
        if (boss.isPaused()) {
            // Anchor 20 is Graphics.TOP | Graphics.LEFT.
            g.drawImage(headActive, pos[0], pos[1], 20);
        } else {
            g.drawImage(headIdle, pos[0], pos[1], 20);
        }
        final short[] hpPos = UiAnimator.getFrameRectOffset(1, 16);
        // The bar width scales with remaining health, for example 30 of 60 HP draws half the
        // image; a boss killed below 0 HP draws none.
        g.drawRegion(hpBar, 0, 0,
                Math.max(0, boss.getHp()) * hpBar.getWidth() / boss.getMaxHp(),
                hpBar.getHeight(), 0, hpPos[0], hpPos[1], 20);
        StringBuffer sb = new StringBuffer();
        if (boss.isPaused()) {
            // HP below 0 after a finishing blow shows as 0, which matches the empty bar.
            sb.append(boss.getHp() < 0 ? 0 : boss.getHp());
        } else {
            sb.append("???");
        }
        sb.append("/");
        if (boss.isPaused()) {
            sb.append(boss.getMaxHp());
        } else {
            sb.append("???");
        }
        UiRenderer.drawNumber(g, sb.toString(), hpPos[0] + 35, hpPos[1] + 5, 12);
        final short[] scorePos = UiAnimator.getFrameRectOffset(1, 18);
        // The x offset shrinks as the move count gains digits so the number keeps the same right edge:
        // 40, 30, 12 and 0 pixels for 1, 2, 3 and 4 or more digits.
        if (moves < 10) {
            UiRenderer.drawNumber(g, new StringBuilder(String.valueOf(moves)).toString(),
                    scorePos[0] + 40, scorePos[1] - 2, 14);
        } else if (moves < 100) {
            UiRenderer.drawNumber(g, new StringBuilder(String.valueOf(moves)).toString(),
                    scorePos[0] + 30, scorePos[1] - 2, 14);
        } else if (moves < 1000) {
            UiRenderer.drawNumber(g, new StringBuilder(String.valueOf(moves)).toString(),
                    scorePos[0] + 12, scorePos[1] - 2, 14);
        } else {
            UiRenderer.drawNumber(g, new StringBuilder(String.valueOf(moves)).toString(),
                    scorePos[0], scorePos[1] - 2, 14);
        }
        final short[] lvlPos = UiAnimator.getFrameRectOffset(1, 17);
        if (boss.isPaused()) {
            UiRenderer.drawNumber(g, new StringBuilder(String.valueOf(boss.getPoints())).toString(),
                    lvlPos[0], lvlPos[1], 12);
        } else {
            UiRenderer.drawNumber(g, "?", lvlPos[0], lvlPos[1], 12);
        }
        // The four counters are drawn in index order 0, 3, 1, 2 at frames 44 to 47.
        final short[] cnt0Pos = UiAnimator.getFrameRectOffset(1, 44);
        UiRenderer.drawNumber(g, new StringBuilder(String.valueOf(StageConfig.stageCounts[0])).toString(),
                cnt0Pos[0], cnt0Pos[1], 12);
        final short[] cnt3Pos = UiAnimator.getFrameRectOffset(1, 45);
        UiRenderer.drawNumber(g, new StringBuilder(String.valueOf(StageConfig.stageCounts[3])).toString(),
                cnt3Pos[0], cnt3Pos[1], 12);
        final short[] cnt1Pos = UiAnimator.getFrameRectOffset(1, 46);
        UiRenderer.drawNumber(g, new StringBuilder(String.valueOf(StageConfig.stageCounts[1])).toString(),
                cnt1Pos[0], cnt1Pos[1], 12);
        final short[] cnt2Pos = UiAnimator.getFrameRectOffset(1, 47);
        UiRenderer.drawNumber(g, new StringBuilder(String.valueOf(StageConfig.stageCounts[2])).toString(),
                cnt2Pos[0], cnt2Pos[1], 12);
        final short[] hudPos = UiAnimator.getFrameRectOffset(1, 35);
        // MIDP treats anchor 0 as top-left.
        g.drawImage(Game.hudIcon, hudPos[0], hudPos[1], 0);
        final short[] stgPos = UiAnimator.getFrameRectOffset(1, 49);
        // Chapter and stage are stored 0-based, so chapter 0, stage 1 reads 1-2.
        UiRenderer.drawNumber(g,
                new StringBuilder(String.valueOf(Game.chapter + 1)).append("-").append(Game.stage + 1).toString(),
                stgPos[0], stgPos[1], 15);
    }

    public final int getMoves() { return moves; }

    /**
     * Replaces any previous controller and runs the new one at once. getSkill and drawBoard then
     * use this latest controller.
     */
    public final void startSkill(int mode) {
        skill = new MoveController(this, mode);
        skill.execute();
    }

    /**
     * Paints the grid, then draws the boss intro, skill overlay and tutorial popups on top. The
     * intro and the popups advance their counters here, so their timing follows paint calls, not
     * update.
     */
    public final void drawBoard(Graphics g) {
        // During the intro, the boss is left out of the normal paint.
        if (!bossActive) boss.paint(g);
        for (int row = 0; row < 4; row++)
            for (int col = 0; col < 4; col++)
                if (cells[row][col] != null && cells[row][col].getLayer() == 0)
                    cells[row][col].paint(g);
        if (bossActive) {
            // Dims the 720x1280 screen with black at alpha 0x6F.
            Collision.fillAlphaRect(g, 0, 0, 720, 1280, 0x6F000000);
            if (!bossDone) {
                // The card slides in 60 px per paint and is clamped at the centre x 360. It is
                // drawn sliding, centred by anchor 3, at x 60, 120, 180, 240 and 300, and is shown
                // framed from the sixth paint on.
                bossSlide += 60;
                if (bossSlide > 360) bossSlide = 360;
                if (bossSlide == 360) {
                    final short[] bossFrame = UiAnimator.getFrameRectOffset(7, 2);
                    g.drawImage(bossImage, bossFrame[0], bossFrame[1], 0);
                    final short[] hpPos = UiAnimator.getFrameRectOffset(7, 3);
                    UiRenderer.drawNumber(g, new StringBuilder(String.valueOf(boss.getMaxHp())).toString(), hpPos[0], hpPos[1], 12);
                    final short[] ptsPos = UiAnimator.getFrameRectOffset(7, 4);
                    UiRenderer.drawNumber(g, new StringBuilder(String.valueOf(boss.getPoints())).toString(), ptsPos[0], ptsPos[1], 12);
                    bossFrames++;
                    // The card stays framed for 41 paints, with bossFrames running 1 to 41, before
                    // the approach begins. Its image is released at that point.
                    if (bossFrames > 40) {
                        bossDone = true;
                        bossImage = null;
                    }
                } else {
                    g.drawImage(bossImage, bossSlide, 640, 3);
                }
            } else {
                AnimationLoader anim = boss.getAnimation();
                int[] approachPos = new int[2];
                int[] bossPos = boss.getScreenPos();
                // The boss moves in 20 steps from the screen centre (360, 640) toward the boss's
                // position; each step adds one twentieth of the distance, with integer division
                // dropping any remainder.
                int dx = (bossPos[0] - 360) / 20;
                int dy = (bossPos[1] - 640) / 20;
                // Example: a boss at (600, 1000) gives steps of 12 and 18, so step 10 draws the
                // animation at (480, 820).
                approachPos[0] = dx * bossStep + 360;
                approachPos[1] = dy * bossStep + 640;
                anim.paintFrame(g, 23, approachFrame[0], approachPos[0], approachPos[1], false);
                anim.advanceFrame((short) 23, approachFrame);
                bossStep++;
                // The approach ends when advanceFrame leaves both entries of approachFrame at 0.
                // The chapter music then resumes, the intro ends and, while the tutorial is
                // unfinished, the first popup is allowed.
                if (approachFrame[0] == 0 && approachFrame[1] == 0) {
                    MusicManager.playTrack(Game.chapter);
                    bossActive = false;
                    if (!Game.tutorialDone) helpReady = true;
                }
            }
        }
        if (skillShowing) skill.paint(g);
        // Boss 出场后的教程弹窗
        if (helpReady && !Game.tutorialDone) {
            // Setting cutsceneRunning makes queueMove drop input while the popup shows.
            Game.cutsceneRunning = true;
            Collision.fillAlphaRect(g, 0, 0, 720, 1280, 0x6F000000);
            // helpX is the right edge, and the image is centred vertically on y 640.
            g.drawImage(helpImage, helpX - helpImage.getWidth(), 640 - helpImage.getHeight() / 2, 0);
            // The skip image shows only while the popup is held, from the second held paint to the
            // 200th.
            if (helpFrame > 0 && helpFrame < 200) g.drawImage(skipImage, 460, 817, 0);
            // The popup slides in 60 px per paint until its centre sits at x 360, which is helpX =
            // width / 2 + 360. It is then held for 200 paints and slides out until its left edge
            // passes x 720. Example with width 400: held at helpX 560, removed at 1120.
            if (helpX >= helpImage.getWidth() / 2 + 360 && helpFrame < 200) {
                helpFrame++;
            } else if (helpFrame < 200) {
                helpX += 60;
                if (helpX >= helpImage.getWidth() / 2 + 360) {
                    helpX = helpImage.getWidth() / 2 + 360;
                }
            }
            if (helpFrame >= 200) helpX += 60;
            if (helpX >= helpImage.getWidth() + 720) {
                // Marking the tutorial done means this popup is never shown again.
                Game.tutorialDone = true;
                Game.cutsceneRunning = false;
                helpReady = false;
                helpImage = null;
                skipImage = null;
            }
        }
        // 按分数触发的教程弹窗
        if (helpPopupActive && !Game.allHelpsDone) {
            Game.cutsceneRunning = true;
            Collision.fillAlphaRect(g, 0, 0, 720, 1280, 0x6F000000);
            g.drawImage(helpImage, helpX - helpImage.getWidth(), 640 - helpImage.getHeight() / 2, 0);
            if (helpFrame > 0 && helpFrame < 200) g.drawImage(skipImage, 460, 817, 0);
            if (helpX >= helpImage.getWidth() / 2 + 360 && helpFrame < 200) {
                helpFrame++;
            } else if (helpFrame < 200) {
                helpX += 60;
                if (helpX >= helpImage.getWidth() / 2 + 360) {
                    helpX = helpImage.getWidth() / 2 + 360;
                }
            }
            if (helpFrame >= 200) helpX += 60;
            if (helpX >= helpImage.getWidth() + 720) {
                // Only the stage 4 popup ends the whole move-based sequence.
                if (helpStage == 4) Game.allHelpsDone = true;
                Game.cutsceneRunning = false;
                helpPopupActive = false;
                // helpStage must be 1 to 4 at this point, and it returns to 0 two lines below.
                helpSeen[helpStage - 1] = true;
                helpImage = null;
                skipImage = null;
                helpStage = 0;
            }
        }
    }

    public final int getSkillsUsed() { return skillsUsed; }

    public final int getMaxTile() { return maxTile; }

    /**
     * Called from outside once a combat hit has played out. update finishes the turn only while
     * the boss is not visible.
     */
    public final void endTurn() {
        turnEnded = true;
    }

    public final boolean isTurnEnded() { return turnEnded; }

    /**
     * Runs once per frame. A queued move is taken only when no sprite is animating and no combat
     * is pending, so at most one move is applied per call.
     */
    public final void update() {
        // Popup checks run only while no popup is showing, so each popup waits for the previous
        // one to finish. If several thresholds are passed at once, the last matching assignment
        // wins: at mark + 30 with none seen, stage 4 is loaded.
        if (!Game.allHelpsDone && helpActive && !helpPopupActive) {
            if (moves >= helpMoveMark + 10 && !helpSeen[1]) {
                helpImage = Collision.loadImage("tupian/help5");
                skipImage = Collision.loadImage("tupian/tiaoguo");
                helpX = 0; helpFrame = 0; helpStage = 2; helpPopupActive = true;
            }
            if (moves >= helpMoveMark + 20 && !helpSeen[2]) {
                helpImage = Collision.loadImage("tupian/help6");
                skipImage = Collision.loadImage("tupian/tiaoguo");
                helpX = 0; helpFrame = 0; helpStage = 3; helpPopupActive = true;
            }
            if (moves >= helpMoveMark + 30 && !helpSeen[3]) {
                helpImage = Collision.loadImage("tupian/help7");
                skipImage = Collision.loadImage("tupian/tiaoguo");
                helpX = 0; helpFrame = 0; helpStage = 4; helpPopupActive = true;
            }
        }
        boolean bossTriggered = false;
        boolean mergeThisTurn = false;
        boolean slided = false;
        boolean animBusy = false;
        // Any nonzero offset means a slide or spawn animation is still under way.
        for (int r = 0; r < 4; r++)
            for (int c = 0; c < 4; c++)
                if (cells[r][c] != null && cells[r][c].getOffset() != 0) animBusy = true;
        if (moveQueue.size() > 0 && !animBusy && !awaitingMove) {
            // Only the earliest queued direction is taken, first in first out; later entries
            // stay queued and run on later frames once the board is idle again.
            int dir = ((Integer) moveQueue.get(0)).intValue();
            moveQueue.remove(0);
            // Stored statically so the post-combat slide at the end of update can repeat this
            // direction.
            AnimSprite.direction = dir;
            LevelScreen.mergeSoundPlayed = false;

            // Merging runs before sliding and scans from the leading edge backward, so each card
            // merges at most once per move. Example: levels 2, 2, 2, 2 in rows 0 to 3 with dir 1.
            // Row 3 absorbs row 2, row 1 absorbs row 0, and the slide then leaves empty, empty, 3,
            // 3.
            if (dir == 1) {
                for (int col = 0; col < 4; col++)
                    for (int row = 3; row > 0; row--) {
                        if (!(cells[row][col] instanceof LevelScreen)) continue;
                        for (int src = row - 1; src >= 0; src--) {
                            // A BossCard tile between two cards blocks the merge along that line,
                            // as do empty cells only being skipped over, not a card of a different
                            // level.
                            if (cells[src][col] instanceof BossCard) break;
                            if (!(cells[src][col] instanceof LevelScreen)) continue;
                            if (((LevelScreen) cells[row][col]).getLevel() != ((LevelScreen) cells[src][col]).getLevel())
                                break;
                            // Level 12 is the top, so advanceLevel is never called on it. In the up
                            // case the level tested is the source tile's; both are equal here, so
                            // the result is the same.
                            if (((LevelScreen) cells[row][col]).getLevel() == ((LevelScreen) cells[src][col]).getLevel()
                                    && ((LevelScreen) cells[src][col]).getLevel() < 12) {
                                ((LevelScreen) cells[row][col]).advanceLevel();
                                if (((LevelScreen) cells[row][col]).getLevel() > maxTile) maxTile = ((LevelScreen) cells[row][col]).getLevel();
                                ((LevelScreen) cells[row][col]).setWaiting(true);
                                cells[src][col] = null;
                                mergeThisTurn = true;
                                break;
                            }
                        }
                    }
            }
            if (dir == 2) {
                for (int col = 0; col < 4; col++)
                    for (int row = 0; row < 3; row++) {
                        if (!(cells[row][col] instanceof LevelScreen)) continue;
                        for (int src = row + 1; src < 4; src++) {
                            if (cells[src][col] instanceof BossCard) break;
                            if (!(cells[src][col] instanceof LevelScreen)) continue;
                            if (((LevelScreen) cells[row][col]).getLevel() != ((LevelScreen) cells[src][col]).getLevel())
                                break;
                            if (((LevelScreen) cells[row][col]).getLevel() == ((LevelScreen) cells[src][col]).getLevel()
                                    && ((LevelScreen) cells[row][col]).getLevel() < 12) {
                                ((LevelScreen) cells[row][col]).advanceLevel();
                                if (((LevelScreen) cells[row][col]).getLevel() > maxTile) maxTile = ((LevelScreen) cells[row][col]).getLevel();
                                ((LevelScreen) cells[row][col]).setWaiting(true);
                                cells[src][col] = null;
                                mergeThisTurn = true;
                                break;
                            }
                        }
                    }
            }
            if (dir == 4) {
                for (int row = 0; row < 4; row++)
                    for (int col = 0; col < 3; col++) {
                        if (!(cells[row][col] instanceof LevelScreen)) continue;
                        for (int src = col + 1; src < 4; src++) {
                            if (cells[row][src] instanceof BossCard) break;
                            if (!(cells[row][src] instanceof LevelScreen)) continue;
                            if (((LevelScreen) cells[row][col]).getLevel() != ((LevelScreen) cells[row][src]).getLevel())
                                break;
                            if (((LevelScreen) cells[row][col]).getLevel() == ((LevelScreen) cells[row][src]).getLevel()
                                    && ((LevelScreen) cells[row][col]).getLevel() < 12) {
                                ((LevelScreen) cells[row][col]).advanceLevel();
                                if (((LevelScreen) cells[row][col]).getLevel() > maxTile) maxTile = ((LevelScreen) cells[row][col]).getLevel();
                                ((LevelScreen) cells[row][col]).setWaiting(true);
                                cells[row][src] = null;
                                mergeThisTurn = true;
                                break;
                            }
                        }
                    }
            }
            if (dir == 3) {
                for (int row = 0; row < 4; row++)
                    for (int col = 3; col > 0; col--) {
                        if (!(cells[row][col] instanceof LevelScreen)) continue;
                        for (int src = col - 1; src >= 0; src--) {
                            if (cells[row][src] instanceof BossCard) break;
                            if (!(cells[row][src] instanceof LevelScreen)) continue;
                            if (((LevelScreen) cells[row][col]).getLevel() != ((LevelScreen) cells[row][src]).getLevel())
                                break;
                            if (((LevelScreen) cells[row][col]).getLevel() == ((LevelScreen) cells[row][src]).getLevel()
                                    && ((LevelScreen) cells[row][col]).getLevel() < 12) {
                                ((LevelScreen) cells[row][col]).advanceLevel();
                                if (((LevelScreen) cells[row][col]).getLevel() > maxTile) maxTile = ((LevelScreen) cells[row][col]).getLevel();
                                ((LevelScreen) cells[row][col]).setWaiting(true);
                                cells[row][src] = null;
                                mergeThisTurn = true;
                                break;
                            }
                        }
                    }
            }
            // The slide comes after merging, so the remaining cards close the gaps left where
            // merged sources were removed.
            slided = slideCells(dir);

            // check if boss triggers combat
            if (!boss.isVisible() && boss.isPaused()) {
                // Combat applies only to a placed boss. pr and pc are its row and column, and pv
                // is the minimum card level that can hit it.
                int pr = boss.getSide();
                int pc = boss.getIndex();
                int pv = boss.getPoints();
                // Neighbours outside the grid are null. A non-null neighbour is cast to
                // LevelScreen below.
                AnimSprite up = (pr > 0) ? cells[pr - 1][pc] : null;
                AnimSprite down = (pr < 3) ? cells[pr + 1][pc] : null;
                AnimSprite left = (pc > 0) ? cells[pr][pc - 1] : null;
                AnimSprite right = (pc < 3) ? cells[pr][pc + 1] : null;
                // Only the card on the side the move came from can attack. For dir 1, which moves
                // toward row 3, that is the card at row pr - 1, now pushed against the boss.
                // Example: with pv 5, a non-waiting level 6 card there hits for its getAttack
                // value.
                switch (dir) {
                    case 1:
                        if (up != null && ((LevelScreen) up).getLevel() >= pv && !((LevelScreen) up).isWaiting()) {
                            boss.damage(((LevelScreen) up).getAttack());
                            up.setVisible(true);
                            // Freezes input, spawning and move counting until endTurn is called
                            // and handled at the end of update.
                            awaitingMove = true;
                            turnEnded = false;
                            // attackRoll is 0, 1 or 2 and picks one of three consecutive attack
                            // sounds starting at attack1.
                            GameBoard.attackRoll = Collision.randomRange(0, 2);
                            MusicManager.effects.play(SoundIds.attack1 + GameBoard.attackRoll);
                        }
                        break;
                    case 2:
                        if (down != null && ((LevelScreen) down).getLevel() >= pv && !((LevelScreen) down).isWaiting()) {
                            boss.damage(((LevelScreen) down).getAttack());
                            down.setVisible(true);
                            awaitingMove = true;
                            turnEnded = false;
                            GameBoard.attackRoll = Collision.randomRange(0, 2);
                            MusicManager.effects.play(SoundIds.attack1 + GameBoard.attackRoll);
                        }
                        break;
                    case 3:
                        if (left != null && ((LevelScreen) left).getLevel() >= pv && !((LevelScreen) left).isWaiting()) {
                            boss.damage(((LevelScreen) left).getAttack());
                            left.setVisible(true);
                            awaitingMove = true;
                            turnEnded = false;
                            GameBoard.attackRoll = Collision.randomRange(0, 2);
                            MusicManager.effects.play(SoundIds.attack1 + GameBoard.attackRoll);
                        }
                        break;
                    case 4:
                        if (right != null && ((LevelScreen) right).getLevel() >= pv && !((LevelScreen) right).isWaiting()) {
                            boss.damage(((LevelScreen) right).getAttack());
                            right.setVisible(true);
                            awaitingMove = true;
                            turnEnded = false;
                            GameBoard.attackRoll = Collision.randomRange(0, 2);
                            MusicManager.effects.play(SoundIds.attack1 + GameBoard.attackRoll);
                        }
                        break;
                }
                // The first combat in world 1, stage 2 arms the move-based help popups;
                // helpMoveMark records the move count at that moment so the next three popups appear
                // 10, 20 and 30 moves later.
                if (!Game.allHelpsDone && awaitingMove && Game.chapter == 0 && Game.stage == 1 && !helpActive) {
                    helpImage = Collision.loadImage("tupian/help4");
                    skipImage = Collision.loadImage("tupian/tiaoguo");
                    helpX = 0; helpFrame = 0; helpStage = 1; helpPopupActive = false;
                    helpActive = true;
                    helpMoveMark = moves;
                }
            }

            // boss trigger
            if (!boss.isPaused() && maxTile >= boss.getPoints()) {
                // This runs on a processed move once maxTile reaches the boss's points and the
                // boss has not yet been placed.
                int bossEmpty = 0;
                for (int r = 0; r < 4; r++)
                    for (int c = 0; c < 4; c++)
                        if (cells[r][c] == null) bossEmpty++;
                boolean placed;
                // With no empty cell, placed is set true and the intro is skipped; the test
                // repeats on a later move.
                if (bossEmpty == 0) {
                    placed = true;
                } else {
                    // Uses the same 1-based rank pick as spawnTile.
                    int pick = Collision.nextInt(bossEmpty) + 1;
                    placed = false;
                    search:
                    for (int r = 0; r < 4; r++) {
                        for (int c = 0; c < 4; c++) {
                            if (cells[r][c] == null) pick--;
                            if (pick == 0) {
                                cells[r][c] = boss;
                                boss.setPosition(r, c);
                                // placed false means the boss went onto the grid and the intro
                                // below must run.
                                placed = false;
                                break search;
                            }
                        }
                    }
                }
                if (!placed) {
                    MusicManager.playTrack(Collision.randomRange(0, 1) + 9);
                    // History from before the boss is dropped. saveSnapshot at the end of this
                    // block makes the board with the boss the first entry.
                    snapshotBosses.clear();
                    snapshotBoards.clear();
                    boss.setPaused(true);
                    bossActive = true;
                    bossImage = Collision.loadImageRaw("boss/bs" + boss.getTier());
                    bossSlide = 0;
                    bossFrames = 0;
                    bossStep = 0;
                    bossDone = false;
                    // bossTriggered stops this move from spawning a card or counting as a move.
                    bossTriggered = true;
                    // The first tutorial image is loaded now, but it is shown only after the
                    // approach animation sets helpReady.
                    if (!Game.tutorialDone) {
                        helpImage = Collision.loadImage("tupian/help2");
                        skipImage = Collision.loadImage("tupian/tiaoguo");
                        helpX = 0;
                        helpFrame = 0;
                        helpReady = false;
                    }
                    saveSnapshot();
                }
            }
            idle = false;
        }

        // While a combat is waiting for endTurn, no tile is spawned, the move count does not rise and
        // the dead-end check does not run.
        if (!awaitingMove) {
            // A move that neither slid nor merged spawns nothing and is not counted.
            if ((slided || mergeThisTurn) && !bossTriggered) {
                spawnBonusTile();
                moves++;
                // The snapshot is taken after the spawn, so each entry shows the board as the next
                // move will see it.
                saveSnapshot();
                if (slided) idle = false;
                if (mergeThisTurn && !slided) mergeHappened = true;
            }

            // The board is stuck only when no direction can merge or slide and the boss, if on
            // the board, has no neighbouring card strong enough to defeat it. That check ignores
            // the waiting flag, unlike the combat above.
            if (!canMerge(1) && !canMerge(2) && !canMerge(3) && !canMerge(4)
                    && !canSlide(1) && !canSlide(2) && !canSlide(3) && !canSlide(4)) {
                // Nothing in this class clears noMoves once it is set. Any single neighbour at or
                // above pv is enough to avoid the latch, whatever the move direction.
                boolean canKill = false;
                if (!boss.isVisible() && boss.isPaused()) {
                    int pr = boss.getSide();
                    int pc = boss.getIndex();
                    int pv = boss.getPoints();
                    AnimSprite up = (pr > 0) ? cells[pr - 1][pc] : null;
                    AnimSprite down = (pr < 3) ? cells[pr + 1][pc] : null;
                    AnimSprite left = (pc > 0) ? cells[pr][pc - 1] : null;
                    AnimSprite right = (pc < 3) ? cells[pr][pc + 1] : null;
                    if (up != null && ((LevelScreen) up).getLevel() >= pv) canKill = true;
                    else if (left != null && ((LevelScreen) left).getLevel() >= pv) canKill = true;
                    else if (right != null && ((LevelScreen) right).getLevel() >= pv) canKill = true;
                    else if (down != null && ((LevelScreen) down).getLevel() >= pv) canKill = true;
                }
                if (!canKill) noMoves = true;
            }

            if (noMoves) {
                // Counts update calls, not moves. On the 31st call the game-over sound plays and
                // states 17 and 6 are set.
                noMoveCount++;
                if (noMoveCount > 30) {
                    MusicManager.effects.play(SoundIds.gameOver);
                    Game.setState(17);
                    GameScreen.setState(6);
                }
            }
        }

        // Runs every frame, and must come before the post-combat slide below so that slide fills
        // the cells it empties.
        removeStale();
        if (turnEnded && !boss.isVisible()) {
            // Re-slides in the last move's direction. If nothing moves, the static gameOver flag
            // is raised, but the turn still finishes with a spawn and a counted move.
            boolean canMove = slideCells(AnimSprite.direction);
            if (!canMove) {
                gameOver = true;
            }
            spawnBonusTile();
            // Clearing awaitingMove lets queueMove and update accept moves again.
            awaitingMove = false;
            turnEnded = false;
            moves++;
            saveSnapshot();
            idle = false;
        }
    }
}
