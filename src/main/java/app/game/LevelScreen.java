/*
 * Draws one board piece of a level from 1 to 12, carrying an attack value from a table, and runs
 * its animations from paint, which only draws while the sprite is paused. The offset picks the
 * mode: 0 draws it at rest, 1 to 3 slide it from a start point to its cell at 45, 90 or 135 units
 * per paint, and 4 flashes overlay sequence 13 for a few paints. Slides and flashes signal through
 * static flags on GameBoard and Board. Once paused, visible and at rest, it plays a hit and a ring
 * animation, or only the ring while Game.appearAnim is set, then unpauses itself.
 */
package app.game;

import javax.microedition.lcdui.Graphics;
import yc.audio.MusicManager;
import yc.audio.SoundIds;

public final class LevelScreen extends AnimSprite {
    // Indexed by level - 1.
    private static final int[] levelAttacks;
    /**
     * 1-based; paint draws animation sequence level - 1 as the piece's graphic, and the table
     * lookup needs a value from 1 to 12.
     */
    private int level;
    /**
     * Cached levelAttacks entry; only the constructor and advanceLevel refresh it.
     */
    private int attack;
    /**
     * Per-paint slide step, set in paint to 45 times the offset; it stays 0 until the first slide.
     */
    private int speed;
    /**
     * Two-element cursor for the hit animation, advanced by advanceFrame; both entries reading 0
     * after an advance is taken as the end of the animation.
     */
    private short[] hitFrame;
    /**
     * Cursor for ring sequence 12, shared by the hit follow-up and the appear animation at the end
     * of paint.
     */
    private short[] ringFrame;
    private short[] cursorPos;
    /**
     * Only ever set true, so each instance plays the hit animation at most once; a copy starts
     * with it false.
     */
    private boolean hitDone;
    /**
     * Static, so one merge sound plays for all waiting pieces; this class only ever sets it to
     * true.
     */
    public static boolean mergeSoundPlayed;
    /**
     * While true, overlay sequence 13 is drawn on top of the piece; a finished slide or three
     * highlight paints clear it.
     */
    private boolean waiting;
    /**
     * Overlay paints counted in the at-rest branch; setWaiting resets it.
     */
    private int highlightPaints;

    /**
     * The piece starts hidden and paused, and being paused is what lets paint draw it. A level
     * outside 1 to 12 throws from the table lookup.
     */
    public LevelScreen(int level) {
        super(0, 0);
        hitFrame = new short[2];
        ringFrame = new short[2];
        cursorPos = new short[2];
        hitDone = false;
        this.level = level;
        this.attack = levelAttacks[level - 1];
        this.setVisible(false);
        this.setPaused(true);
        this.tick = 0;
        this.speed = 0;
    }

    /**
     * Only the level, side and index carry over; the copy is hidden and paused, with waiting,
     * hitDone and the animation cursors reset as in the constructor.
     */
    public final LevelScreen copy() {
        LevelScreen copy = new LevelScreen(this.level);
        copy.setPosition(this.getSide(), this.getIndex());
        return copy;
    }

    /**
     * Runs in three stages on each call: the one-time merge sound, the offset-driven draw while
     * paused, then the hit or appear animation once the piece is paused, visible and at rest. A
     * finished slide sets the offset to 0, so the last stage can start in that same paint.
     */
    @Override
    public final void paint(Graphics g) {
        int[] pos;
        if (this.waiting && !mergeSoundPlayed) {
            MusicManager.effects.play(SoundIds.merge);
            mergeSoundPlayed = true;
        }
        // An unpaused piece skips the offset stage and both animation stages, so nothing at all is
        // drawn for it here.
        if (this.isPaused()) {
            AnimationLoader renderer = this.getAnimation();
            pos = this.getScreenPos();
            switch (this.getOffset()) {
                case 0: {
                    // A visible piece draws plainly even while waiting; the overlay appears only
                    // on a hidden one.
                    if (this.isVisible()) {
                        renderer.paintFrame(g, this.level - 1, this.state[0], pos[0], pos[1], false);
                    } else if (this.waiting) {
                        renderer.paintFrame(g, this.level - 1, this.state[0], pos[0], pos[1], false);
                        renderer.paintFrame(g, 13, this.state[0], pos[0], pos[1], false);
                        // Pre-incrementing from 0 reaches 3 on the third overlay paint, so the
                        // overlay shows exactly three times before waiting clears.
                        if (++this.highlightPaints > 2) {
                            this.setWaiting(false);
                        }
                    } else {
                        renderer.paintFrame(g, this.level - 1, this.state[0], pos[0], pos[1], false);
                    }
                    break;
                }
                case 1: {
                    // Start point for this offset; the drawn position is origin plus or minus tick
                    // along the direction's axis, and tick grows by speed each paint.
                    int[] origin = this.getPointAt(1);
                    this.speed = 45;
                    this.tick += this.speed;
                    switch (this.direction) {
                        case 1: {
                            // Direction 1 moves along increasing y. Trace with origin y 100,
                            // target y 190 and speed 90: the first paint has tick 90 and, since
                            // the test is strict, draws at 190; the second has tick 180, 280 >
                            // 190, so it draws at the target and ends.
                            if (origin[1] + this.tick > pos[1]) {
                                // Drawing at the target rather than the overshot point keeps the
                                // piece from ever showing past its cell.
                                renderer.paintFrame(g, this.level - 1, this.state[0], pos[0], pos[1], false);
                                // Outside goal mode the end of a slide sets GameBoard.idle, in
                                // goal mode Board.slideFlag; the offset-4 flash branches read
                                // these flags.
                                if (!Game.goalMode) {
                                    GameBoard.idle = true;
                                } else {
                                    Board.slideFlag = true;
                                }
                                // Going back to offset 0 ends the slide; setOffset also clears the
                                // distance (tick) for the next one.
                                this.setOffset(0);
                                this.setWaiting(false);
                                break;
                            }
                            // A waiting piece carries its overlay along the slide.
                            if (this.waiting) {
                                renderer.paintFrame(g, this.level - 1, this.state[0], origin[0], origin[1] + this.tick, false);
                                renderer.paintFrame(g, 13, this.state[0], origin[0], origin[1] + this.tick, false);
                                break;
                            }
                            renderer.paintFrame(g, this.level - 1, this.state[0], origin[0], origin[1] + this.tick, false);
                            break;
                        }
                        case 2: {
                            // Direction 2 mirrors direction 1 along decreasing y, so the end test
                            // flips to less-than.
                            if (origin[1] - this.tick < pos[1]) {
                                renderer.paintFrame(g, this.level - 1, this.state[0], pos[0], pos[1], false);
                                if (!Game.goalMode) {
                                    GameBoard.idle = true;
                                } else {
                                    Board.slideFlag = true;
                                }
                                this.setOffset(0);
                                this.setWaiting(false);
                                break;
                            }
                            if (this.waiting) {
                                renderer.paintFrame(g, this.level - 1, this.state[0], origin[0], origin[1] - this.tick, false);
                                renderer.paintFrame(g, 13, this.state[0], origin[0], origin[1] - this.tick, false);
                                break;
                            }
                            renderer.paintFrame(g, this.level - 1, this.state[0], origin[0], origin[1] - this.tick, false);
                            break;
                        }
                        case 3: {
                            // Directions 3 and 4 do the same on the x axis, increasing and
                            // decreasing.
                            if (origin[0] + this.tick > pos[0]) {
                                renderer.paintFrame(g, this.level - 1, this.state[0], pos[0], pos[1], false);
                                if (!Game.goalMode) {
                                    GameBoard.idle = true;
                                } else {
                                    Board.slideFlag = true;
                                }
                                this.setOffset(0);
                                this.setWaiting(false);
                                break;
                            }
                            if (this.waiting) {
                                renderer.paintFrame(g, this.level - 1, this.state[0], origin[0] + this.tick, origin[1], false);
                                renderer.paintFrame(g, 13, this.state[0], origin[0] + this.tick, origin[1], false);
                                break;
                            }
                            renderer.paintFrame(g, this.level - 1, this.state[0], origin[0] + this.tick, origin[1], false);
                            break;
                        }
                        case 4: {
                            if (origin[0] - this.tick < pos[0]) {
                                renderer.paintFrame(g, this.level - 1, this.state[0], pos[0], pos[1], false);
                                if (!Game.goalMode) {
                                    GameBoard.idle = true;
                                } else {
                                    Board.slideFlag = true;
                                }
                                this.setOffset(0);
                                this.setWaiting(false);
                                break;
                            }
                            if (this.waiting) {
                                renderer.paintFrame(g, this.level - 1, this.state[0], origin[0] - this.tick, origin[1], false);
                                renderer.paintFrame(g, 13, this.state[0], origin[0] - this.tick, origin[1], false);
                                break;
                            }
                            renderer.paintFrame(g, this.level - 1, this.state[0], origin[0] - this.tick, origin[1], false);
                            break;
                        }
                    }
                    break;
                }
                case 2: {
                    int[] origin = this.getPointAt(2);
                    // Same per-direction logic as offset 1 with double the step.
                    this.speed = 90;
                    this.tick += this.speed;
                    switch (this.direction) {
                        case 1: {
                            if (origin[1] + this.tick > pos[1]) {
                                renderer.paintFrame(g, this.level - 1, this.state[0], pos[0], pos[1], false);
                                if (!Game.goalMode) {
                                    GameBoard.idle = true;
                                } else {
                                    Board.slideFlag = true;
                                }
                                this.setOffset(0);
                                this.setWaiting(false);
                                break;
                            }
                            if (this.waiting) {
                                renderer.paintFrame(g, this.level - 1, this.state[0], origin[0], origin[1] + this.tick, false);
                                renderer.paintFrame(g, 13, this.state[0], origin[0], origin[1] + this.tick, false);
                                break;
                            }
                            renderer.paintFrame(g, this.level - 1, this.state[0], origin[0], origin[1] + this.tick, false);
                            break;
                        }
                        case 2: {
                            if (origin[1] - this.tick < pos[1]) {
                                renderer.paintFrame(g, this.level - 1, this.state[0], pos[0], pos[1], false);
                                if (!Game.goalMode) {
                                    GameBoard.idle = true;
                                } else {
                                    Board.slideFlag = true;
                                }
                                this.setOffset(0);
                                this.setWaiting(false);
                                break;
                            }
                            if (this.waiting) {
                                renderer.paintFrame(g, this.level - 1, this.state[0], origin[0], origin[1] - this.tick, false);
                                renderer.paintFrame(g, 13, this.state[0], origin[0], origin[1] - this.tick, false);
                                break;
                            }
                            renderer.paintFrame(g, this.level - 1, this.state[0], origin[0], origin[1] - this.tick, false);
                            break;
                        }
                        case 3: {
                            if (origin[0] + this.tick > pos[0]) {
                                renderer.paintFrame(g, this.level - 1, this.state[0], pos[0], pos[1], false);
                                if (!Game.goalMode) {
                                    GameBoard.idle = true;
                                } else {
                                    Board.slideFlag = true;
                                }
                                this.setOffset(0);
                                this.setWaiting(false);
                                break;
                            }
                            if (this.waiting) {
                                renderer.paintFrame(g, this.level - 1, this.state[0], origin[0] + this.tick, origin[1], false);
                                renderer.paintFrame(g, 13, this.state[0], origin[0] + this.tick, origin[1], false);
                                break;
                            }
                            renderer.paintFrame(g, this.level - 1, this.state[0], origin[0] + this.tick, origin[1], false);
                            break;
                        }
                        case 4: {
                            if (origin[0] - this.tick < pos[0]) {
                                renderer.paintFrame(g, this.level - 1, this.state[0], pos[0], pos[1], false);
                                if (!Game.goalMode) {
                                    GameBoard.idle = true;
                                } else {
                                    Board.slideFlag = true;
                                }
                                this.setOffset(0);
                                this.setWaiting(false);
                                break;
                            }
                            if (this.waiting) {
                                renderer.paintFrame(g, this.level - 1, this.state[0], origin[0] - this.tick, origin[1], false);
                                renderer.paintFrame(g, 13, this.state[0], origin[0] - this.tick, origin[1], false);
                                break;
                            }
                            renderer.paintFrame(g, this.level - 1, this.state[0], origin[0] - this.tick, origin[1], false);
                            break;
                        }
                    }
                    break;
                }
                case 3: {
                    int[] origin = this.getPointAt(3);
                    // Triple the step of offset 1.
                    this.speed = 135;
                    this.tick += this.speed;
                    switch (this.direction) {
                        case 1: {
                            if (origin[1] + this.tick > pos[1]) {
                                renderer.paintFrame(g, this.level - 1, this.state[0], pos[0], pos[1], false);
                                if (!Game.goalMode) {
                                    GameBoard.idle = true;
                                } else {
                                    Board.slideFlag = true;
                                }
                                this.setOffset(0);
                                this.setWaiting(false);
                                break;
                            }
                            if (this.waiting) {
                                renderer.paintFrame(g, this.level - 1, this.state[0], origin[0], origin[1] + this.tick, false);
                                renderer.paintFrame(g, 13, this.state[0], origin[0], origin[1] + this.tick, false);
                                break;
                            }
                            renderer.paintFrame(g, this.level - 1, this.state[0], origin[0], origin[1] + this.tick, false);
                            break;
                        }
                        case 2: {
                            if (origin[1] - this.tick < pos[1]) {
                                renderer.paintFrame(g, this.level - 1, this.state[0], pos[0], pos[1], false);
                                if (!Game.goalMode) {
                                    GameBoard.idle = true;
                                } else {
                                    Board.slideFlag = true;
                                }
                                this.setOffset(0);
                                this.setWaiting(false);
                                break;
                            }
                            if (this.waiting) {
                                renderer.paintFrame(g, this.level - 1, this.state[0], origin[0], origin[1] - this.tick, false);
                                renderer.paintFrame(g, 13, this.state[0], origin[0], origin[1] - this.tick, false);
                                break;
                            }
                            renderer.paintFrame(g, this.level - 1, this.state[0], origin[0], origin[1] - this.tick, false);
                            break;
                        }
                        case 3: {
                            if (origin[0] + this.tick > pos[0]) {
                                renderer.paintFrame(g, this.level - 1, this.state[0], pos[0], pos[1], false);
                                if (!Game.goalMode) {
                                    GameBoard.idle = true;
                                } else {
                                    Board.slideFlag = true;
                                }
                                this.setOffset(0);
                                this.setWaiting(false);
                                break;
                            }
                            if (this.waiting) {
                                renderer.paintFrame(g, this.level - 1, this.state[0], origin[0] + this.tick, origin[1], false);
                                renderer.paintFrame(g, 13, this.state[0], origin[0] + this.tick, origin[1], false);
                                break;
                            }
                            renderer.paintFrame(g, this.level - 1, this.state[0], origin[0] + this.tick, origin[1], false);
                            break;
                        }
                        case 4: {
                            if (origin[0] - this.tick < pos[0]) {
                                renderer.paintFrame(g, this.level - 1, this.state[0], pos[0], pos[1], false);
                                if (!Game.goalMode) {
                                    GameBoard.idle = true;
                                } else {
                                    Board.slideFlag = true;
                                }
                                this.setOffset(0);
                                this.setWaiting(false);
                                break;
                            }
                            if (this.waiting) {
                                renderer.paintFrame(g, this.level - 1, this.state[0], origin[0] - this.tick, origin[1], false);
                                renderer.paintFrame(g, 13, this.state[0], origin[0] - this.tick, origin[1], false);
                                break;
                            }
                            renderer.paintFrame(g, this.level - 1, this.state[0], origin[0] - this.tick, origin[1], false);
                            break;
                        }
                    }
                    break;
                }
                case 4: {
                    // The game-over flash draws the overlay until frame passes 3, four paints in
                    // all, then clears idle and gameOver and returns the piece to rest.
                    if (GameBoard.gameOver) {
                        renderer.paintFrame(g, this.level - 1, this.state[0], pos[0], pos[1], false);
                        renderer.paintFrame(g, 13, this.state[0], pos[0], pos[1], false);
                        if (++this.frame > 3) {
                            this.frame = 0;
                            GameBoard.idle = false;
                            GameBoard.gameOver = false;
                            this.setOffset(0);
                        }
                    }
                    // The game-over block does not stop the rest of case 4: the branches below can
                    // run in the same paint, each bumping the shared frame counter.
                    if (!Game.goalMode) {
                        if (GameBoard.mergeHappened) {
                            renderer.paintFrame(g, this.level - 1, this.state[0], pos[0], pos[1], false);
                            renderer.paintFrame(g, 13, this.state[0], pos[0], pos[1], false);
                            // When the merge flash finishes it clears idle, so the idle flash
                            // below is skipped in that paint.
                            if (++this.frame > 3) {
                                this.frame = 0;
                                GameBoard.idle = false;
                                GameBoard.mergeHappened = false;
                                this.setOffset(0);
                            }
                        }
                        // Consumes the idle flag that finished slides set outside goal mode.
                        if (GameBoard.idle) {
                            renderer.paintFrame(g, this.level - 1, this.state[0], pos[0], pos[1], false);
                            renderer.paintFrame(g, 13, this.state[0], pos[0], pos[1], false);
                            if (++this.frame > 3) {
                                this.frame = 0;
                                GameBoard.idle = false;
                                this.setOffset(0);
                            }
                        }
                    } else {
                        // Goal-mode counterpart of the merge flash; the win test below runs on
                        // every paint while pureMerge is set, not only when the flash ends.
                        if (Board.pureMerge) {
                            renderer.paintFrame(g, this.level - 1, this.state[0], pos[0], pos[1], false);
                            renderer.paintFrame(g, 13, this.state[0], pos[0], pos[1], false);
                            if (++this.frame > 3) {
                                this.frame = 0;
                                GameBoard.idle = false;
                                Board.pureMerge = false;
                                this.setOffset(0);
                            }
                            // Reaching level 12, the last entry in levelAttacks, ends the game
                            // with a win, once: the check waits while the result shows (17).
                            if (Game.board.getMaxValue() >= 12 && Game.gameState != 17) {
                                MusicManager.effects.play(SoundIds.win);
                                Game.setState(17);
                                GameScreen.setState(8);
                                Game.finishGame();
                            }
                        }
                        // Flash after a goal-mode slide, with the same win test repeated.
                        if (Board.slideFlag) {
                            renderer.paintFrame(g, this.level - 1, this.state[0], pos[0], pos[1], false);
                            renderer.paintFrame(g, 13, this.state[0], pos[0], pos[1], false);
                            if (++this.frame > 3) {
                                this.frame = 0;
                                GameBoard.idle = false;
                                this.setOffset(0);
                            }
                            if (Game.board.getMaxValue() >= 12 && Game.gameState != 17) {
                                MusicManager.effects.play(SoundIds.win);
                                Game.setState(17);
                                GameScreen.setState(8);
                                Game.finishGame();
                            }
                        }
                    }
                }
            }
        }
        // Hit stage for a piece at rest outside the appear animation; Game.triggerEffect is called
        // on every paint until the ring finishes.
        if (this.isPaused() && this.isVisible() && this.getOffset() == 0 && !Game.appearAnim) {
            Game.triggerEffect(6, 100);
            pos = this.getScreenPos();
            // The hit effect is centred halfway between this tile and the boss card's tile.
            int[] bossPos = this.calcScreenPos(Game.bossBoard.boss.getSide(), Game.bossBoard.boss.getIndex());
            AnimationLoader renderer = this.getAnimation();
            // GameBoard.attackRoll picks the hit sequence, offset by 14 into the animation set.
            if (!this.hitDone) {
                renderer.paintFrame(g, GameBoard.attackRoll + 14, this.hitFrame[0], (pos[0] + bossPos[0]) / 2, (pos[1] + bossPos[1]) / 2, false);
                renderer.advanceFrame((short) (GameBoard.attackRoll + 14), this.hitFrame);
                if (this.hitFrame[0] == 0 && this.hitFrame[1] == 0) {
                    this.hitDone = true;
                }
            } else {
                // After the hit, the ring plays on the piece's own cell.
                renderer.paintFrame(g, 12, this.ringFrame[0], pos[0], pos[1], false);
                renderer.advanceFrame((short) 12, this.ringFrame);
                // Unpausing here is what stops every branch of paint. The boss board's turn ends
                // only after the cell effect is complete.
                if (this.ringFrame[0] == 0 && this.ringFrame[1] == 0) {
                    this.setPaused(false);
                    Game.bossBoard.endTurn();
                    // In help stage 1, the end of the hit also opens the help popup.
                    if (GameBoard.helpActive && GameBoard.helpStage == 1) {
                        GameBoard.helpPopupActive = true;
                    }
                }
            }
        }
        // Appear stage: only the ring plays, with no effect, no hit and no boss turn;
        // Game.appearAnim keeps this stage and the hit stage apart.
        if (this.isPaused() && this.isVisible() && this.getOffset() == 0 && Game.appearAnim) {
            pos = this.getScreenPos();
            AnimationLoader renderer = this.getAnimation();
            renderer.paintFrame(g, 12, this.ringFrame[0], pos[0], pos[1], false);
            renderer.advanceFrame((short) 12, this.ringFrame);
            if (this.ringFrame[0] == 0 && this.ringFrame[1] == 0) {
                // Finishing clears both appear flags along with the pause.
                this.setPaused(false);
                Game.appearAnim = false;
                Game.appearPending = false;
            }
        }
    }

    /**
     * Entry of levelAttacks for the current level; for example level 5 reads index 4, giving 5.
     */
    public final int getAttack() {
        return this.attack;
    }

    /**
     * Raises the level by one and reloads the attack: level 7 becomes 8 with attack 60. At level
     * 12 the lookup runs past the last table entry and throws, so the level must be below 12
     * before the call. The result is always 0.
     */
    public final int advanceLevel() {
        ++this.level;
        this.attack = levelAttacks[this.level - 1];
        return 0;
    }

    /**
     * Resetting highlightPaints restarts the three-frame highlight count every time the flag is set,
     * including when it is set to false.
     */
    public final void setWaiting(boolean v) {
        this.waiting = v;
        this.highlightPaints = 0;
    }

    public final int getLevel() {
        return this.level;
    }

    public final boolean isWaiting() {
        return this.waiting;
    }

    static {
        // Twelve entries, one per level from 1 to 12; levels 1 and 2 both have attack 0.
        levelAttacks = new int[]{0, 0, 1, 2, 5, 12, 27, 60, 128, 288, 600, 1224};
        LevelScreen.mergeSoundPlayed = false;
    }
}
