/*
 * Base class for game actors. Each actor's data lives in the short array attributes, and static
 * flags shared by every actor hold effect toggles. The animation methods read the current action
 * and frame from Game.animations through attributes[6], attributes[7] and frameInfo, and frame
 * tags feed applyFrameEvent, which flips the static toggles. stepMove checks a move against the
 * Game.collisionZone grid and then against the hit bounds of other solid actors. advanceScript
 * moves an actor along 9-byte keyframes from Game.scripts. setAttributes must run before most
 * other methods, because nearly all of them index attributes.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

public abstract class Actor {
    public static boolean effectActive;

    // Toggled by frame event 2; reverses the push direction in applySpeedBoost()
    public static boolean reversePush;

    /**
     * Set to true by frame event 7; resetEffects does not clear it.
     */
    public static boolean eventTriggered;

    /**
     * Cleared by resetEffects.
     */
    public static boolean effectPending;

    // Toggled by frame event 9; slows the game loop down while set
    public static boolean slowMotion;

    /**
     * event10Active to event14Active are flipped by frame events 10 to 14. hasTurn passes those
     * events on only for a Boss, so frames of other actors never toggle them.
     */
    public static boolean event10Active;

    public static boolean event11Active;

    public static boolean event12Active;

    public static boolean event13Active;

    public static boolean event14Active;

    /**
     * Cleared by resetEffects together with the other effect toggles.
     */
    public static boolean effectQueued;

    /**
     * Incremented on each setScriptTime call. Being a byte, it wraps from 127 to -128.
     */
    public static byte scriptStartCount;

    public static final short[] extraHitBounds = {-10, -10, 4, 4};

    public static final byte[] frameEventCodes = {2, 3, 4, 7, 8, 9, 15};

    // Bits of attributes[2]: shown, alive, taken out of play, dead
    public static final int VISIBLE = 8, LIVED = 16, HIDDEN = 8192, REMOVED = 16384;

    /**
     * Last value passed to setDirection.
     */
    public int direction;

    /**
     * Read by tryInteract after Game.interact to report whether the actor was removed.
     */
    public boolean removed;

    /**
     * Copied into attributes[16] by syncDefaultFlags. advanceScript sets it to 1 or 0 from
     * keyframe flag bit 1.
     */
    public short stateFlag;

    /**
     * Copied into attributes[15] by syncDefaultState.
     */
    public short nextState;

    /**
     * Row in Game.scripts[Game.scriptSet] that advanceScript plays. It is set to -1 when a
     * keyframe with flag bit 8 ends the script.
     */
    int scriptIndex;

    /**
     * Keyframe that advanceScript is on. It moves back or forward until the keyframe brackets
     * Game.timer.
     */
    int keyframeIndex;

    public boolean paused;

    public boolean blocked;

    public boolean hidden;

    public short attackDamage;

    public int savedDirection;

    /**
     * Slots used in this class: [0] class index into Game.classMasks and Game.gameFlags, [1]
     * printed as actor id, [2] flag bits, [3] direction, [4] collision mode, [5] interaction id,
     * [6] animation, [7] action, [8] and [9] position, [10] to [13] attack rect, [15] default
     * state, [16] facing.
     */
    public short[] attributes;

    /**
     * [1] is the step used by stepMove. [2] is kept between 0 and [3], and [4] between 0 and [5],
     * by clampStats.
     */
    public short[] speeds;

    /**
     * Per-part frame state, passed to paintWithState. It starts null and is copied from the
     * animation on the first setFrameState call.
     */
    public short[] status;

    /**
     * startX and startY hold the position that was in attributes when setAttributes ran.
     */
    protected short startX;

    protected short startY;

    /**
     * currentX and currentY hold the target position worked out inside stepMove before collision
     * is checked.
     */
    public short currentX;

    public short currentY;

    /**
     * Holds the old attributes[3] from setDirection. stepMove reads the hero's value for facings 2
     * and 3 and replaces -1 with the hero's attributes[15].
     */
    public short lastDirection;

    /**
     * Reset to 0 by setDirection, except on a WaveSpawner.
     */
    public short stateTicks;

    /**
     * scriptTimer, scriptSetId and scriptEntry are written together by setScriptTime, which also
     * sets flag 2048.
     */
    public short scriptTimer;

    public short scriptSetId;

    public short scriptEntry;

    /**
     * Reset to 0 by setScriptTime.
     */
    public int elapsedFrames;

    public boolean updateCollision;

    public byte[][] collisionMap;

    public byte[][] patience;

    public short groundY;

    public short assetId;

    public byte[] stateData;

    // [0] = frame index inside the current action, [1] = tick inside that frame
    public short[] frameInfo = new short[2];

    /**
     * Buffer filled and returned by getAttackRect. Every call returns this same array with new
     * contents.
     */
    public short[] attackRect = new short[4];

    /**
     * -1 means no overlay. paintOverlay sets it back to -1 once Game.paintOverlay returns true.
     */
    public int overlayId = -1;

    /**
     * Two corners {x1, y1, x2, y2}: shiftHitBounds adds dx to slots 0 and 2 and dy to slots 1 and
     * 3. hitsSolidActor compares these with Collision.rectsOverlap.
     */
    public short[] hitBounds = new short[4];

    public boolean highlighted = false;

    public boolean selected = false;

    /**
     * Turns every effect toggle off except eventTriggered. frameDelay is put back to 50 only when
     * slow motion was on, so a delay set while slow motion is off is left alone. Frame event 15
     * also calls this.
     */
    public static void resetEffects() {
        effectPending = false;
        if (slowMotion) {
            Game.frameDelay = 50L;
        }
        slowMotion = false;
        event10Active = false;
        event11Active = false;
        event12Active = false;
        event13Active = false;
        event14Active = false;
        effectQueued = false;
        reversePush = false;
    }

    private void shiftHitBounds(int dx, int dy) {
        this.hitBounds[0] += dx;
        this.hitBounds[1] += dy;
        this.hitBounds[2] += dx;
        this.hitBounds[3] += dy;
    }

    // Tentatively shifts the hit bounds and checks them against the other solid actors;
    // the shift is undone again when something is hit.
    private boolean hitsSolidActor(boolean horizontal, int distance) {
        // Actors without capability 2 never block, and result stays 0.
        int result = 0;
        if (this.hasCapability(2)) {
            this.shiftHitBounds(horizontal ? distance : 0, horizontal ? 0 : distance);

            int hit;
            // The hero is checked first. The actor list is scanned only if the hero does not
            // overlap.
            Actor player = Game.hero;
            if (player != null && player != this && player.hasFlag(LIVED) && player.hasCapability(2)
                    && Collision.rectsOverlap(this.hitBounds, player.hitBounds)) {
                hit = 1;
            }
            else {
                hit = 0;
            }

            if (hit == 0) {
                int i = Game.actors.length;
                // Walks Game.actors from the last index down to 1; slot 0 is not examined.
                while (--i > 0) {
                    Actor other = Game.actors[i];
                    if (other != null && other != this && other.hasFlag(LIVED) && other.hasCapability(2)) {
                        if (Collision.rectsOverlap(this.hitBounds, other.hitBounds)) {
                            hit = 1;
                        }

                        if (hit == 0) {
                            continue;
                        }

                        break;
                    }
                }
            }

            // On a hit the trial shift is undone. For a horizontal distance of 6 the bounds move
            // by (6,0) and back by (-6,0). For a vertical distance of -4 they move by (0,-4) and
            // back by (0,4), with result briefly holding that y offset. With no hit the shift
            // stays, so the bounds follow the move.
            if (hit != 0) {
                int undoX = horizontal ? -distance : 0;
                if (!horizontal) {
                    result = -distance;
                }
                this.shiftHitBounds(undoX, result);
                result = 1;
            }
        }

        return result != 0;
    }

    /**
     * Events 3, 4 and any other code not listed do nothing. Event 9 switches frameDelay between
     * 150 and 50 as slowMotion flips.
     */
    private static void applyFrameEvent(int event) {
        switch (event) {
            case 2:
                reversePush = !reversePush;
                break;
            case 7:
                eventTriggered = true;
                break;
            case 8:
                Game.triggerEffect(1, 400);
                break;
            case 9:
                slowMotion = !slowMotion;
                if (slowMotion) {
                    Game.frameDelay = 150L;
                    break;
                }
                Game.frameDelay = 50L;
                break;
            case 10:
                event10Active = !event10Active;
                break;
            case 11:
                event11Active = !event11Active;
                break;
            case 12:
                event12Active = !event12Active;
                break;
            case 13:
                event13Active = !event13Active;
                break;
            case 14:
                event14Active = !event14Active;
                break;
            case 15:
                resetEffects();
                break;
            default:
                break;
        }
    }

    public static final boolean bit(int value, int mask) {
        return (value & mask) != 0;
    }

    /**
     * Returns 1 only when first is greater. For (3,3) it returns 0.
     */
    public static short compareShort(int first, int second) {
        return first > second ? (short) 1 : (short) 0;
    }

    /**
     * Only 1 stays 1; every other value, such as 2 or -1, gives 0.
     */
    public static short normalizeFlag(short value) {
        return value != 1 ? (short) 0 : (short) 1;
    }

    /**
     * Returns 1 only for states 1, 5 and 7, and 0 for every other state.
     */
    public static short isMovingState(short state) {
        int result = 0;
        switch (state) {
            case 1:
            case 5:
            case 7:
                result = 1;
                break;
            default:
                break;
        }
        return (short) result;
    }

    /**
     * Swaps 0 with 1 and 2 with 3. Any other input gives -1.
     */
    public static final byte reverse(int direction) {
        int reversed;
        switch (direction) {
            case 0:
                reversed = 1;
                break;
            case 1:
                reversed = 0;
                break;
            case 2:
                reversed = 3;
                break;
            case 3:
                reversed = 2;
                break;
            default:
                reversed = -1;
                break;
        }
        return (byte) reversed;
    }

    // Jumps to the last tick of the last frame of the current action
    public final void freezeOnLastFrame() {
        AnimationLoader animation = this.getAnimation();
        short action = this.attributes[7];
        byte frameCount = animation.frameCounts[action];
        // The first short of frame k sits at actionOffsets[action] + 2k, and bits 10 to 14 hold
        // its duration in ticks. With 4 frames and a last duration of 5, frameInfo becomes {3, 4}.
        short lastTick = (short) ((animation.indices[animation.actionOffsets[action] + (frameCount - 1 << 1)] >> 10 & 0x1f) - 1);
        this.frameInfo[0] = (short) (frameCount - 1);
        this.frameInfo[1] = lastTick;
        // Flag 4096 freezes playAnimation, so the actor stays on the final frame until setFrame
        // clears the flag.
        this.setFlag(4096);
    }

    public final void playAnimation() {
        // Capability 1 or the freeze flag 4096 stops advancing. A negative animation or action id
        // means nothing plays.
        if (!this.hasCapability(1) && !this.hasFlag(4096)) {
            short animId = this.attributes[6];
            short action = this.attributes[7];
            if (animId >= 0 && action >= 0) {
                AnimationLoader animation = Game.animations[animId];
                if (animation != null) {
                    try {
                        // An exception from advanceFrame is dropped, so frameInfo keeps its last
                        // value.
                        animation.advanceFrame(action, this.frameInfo);
                    }
                    catch (Exception e) {
                    }
                }
            }
        }
    }

    public final short[] getAttackBounds() {
        // Type 2 selects the attack box for the current action and frame.
        short[] bounds = Game.animations[this.attributes[6]].getHitBounds((byte) 2, this.attributes[7], this.frameInfo[0]);

        // The box is mirrored around x = 0 for facing 1, or when the actor has no facing slot, or
        // when the box is empty (all zero). Attack boxes mirror on attributes[16] == 1 and hit boxes on
        // attributes[16] == 0, so the two tests are opposite.
        if (bounds[0] == 0 && bounds[0] == bounds[2] || this.attributes.length <= 16 || this.attributes[16] == 1) {
            // Mirroring swaps and negates the x edges: x1 = -5, x2 = 12 becomes x1 = -12, x2 = 5.
            // After that the box goes with attributes[8] and [9] to Collision.applyOffset.
            short temp = bounds[0];
            bounds[0] = (short) (-bounds[2]);
            bounds[2] = (short) (-temp);
        }

        Collision.applyOffset(bounds, this.attributes[8], this.attributes[9]);
        return bounds;
    }

    public final short[] getHitBounds() {
        short[] bounds;
        // Returns null when the animation is not loaded, so callers must handle null.
        if (Game.animations[this.attributes[6]] == null) {
            bounds = null;
        }
        else {
            // Type 1 selects the hit box. The mirror test uses attributes[16] == 0, the opposite
            // of getAttackBounds.
            bounds = Game.animations[this.attributes[6]].getHitBounds((byte) 1, this.attributes[7], this.frameInfo[0]);
            if (bounds[0] == 0 && bounds[0] == bounds[2] || this.attributes.length <= 16 || this.attributes[16] == 0) {
                short temp = bounds[0];
                bounds[0] = (short) (-bounds[2]);
                bounds[2] = (short) (-temp);
            }

            Collision.applyOffset(bounds, this.attributes[8], this.attributes[9]);
        }

        return bounds;
    }

    public final int getMoveStep() {
        AnimationLoader animation = Game.animations[this.attributes[6]];
        int step = 0;
        try {
            // If the lookup throws, the trace is printed and a step of 0 is returned.
            step = animation.getActionStep(this.attributes[7]);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return step;
    }

    public final int getKnockUpSpeed() {
        return Game.animations[this.attributes[6]].getFallSpeed(this.attributes[7]);
    }

    public final int getKnockUpAccel() {
        return Game.animations[this.attributes[6]].getFallAccel(this.attributes[7]);
    }

    public final boolean isFrameFinished() {
        boolean finished;
        try {
            finished = true;
            AnimationLoader animation = Game.animations[this.attributes[6]];
            short action = this.attributes[7];
            short frame = this.frameInfo[0];
            // The second short of the frame entry is non-zero for frames that can finish. Such a
            // frame counts as finished only while its tick is 0. Any exception prints
            // attributes[1] and gives false.
            int lastFrame = animation.indices[animation.actionOffsets[action] + ((frame << 1) + 1)] != 0 ? 1 : 0;
            if (this.frameInfo[1] != 0 || lastFrame == 0) {
                finished = false;
            }
        }
        catch (Exception e) {
            System.out.println("出错对象" + this.attributes[1]);
            finished = false;
        }
        return finished;
    }

    public final int getFramePriority() {
        AnimationLoader animation = Game.animations[this.attributes[6]];
        short action = this.attributes[7];
        short frame = this.frameInfo[0];
        // Bits 4 to 7 of the second short. For 0x0235 this gives 3.
        return (animation.indices[animation.actionOffsets[action] + ((frame << 1) + 1)] & 0xf0) >> 4;
    }

    public final int getFrameType() {
        AnimationLoader animation = Game.animations[this.attributes[6]];
        short action = this.attributes[7];
        short frame = this.frameInfo[0];
        // Bits 8 to 11 of the same short. For 0x0235 this gives 2. applySpeedBoost uses this value
        // as a push speed.
        return (animation.indices[animation.actionOffsets[action] + ((frame << 1) + 1)] & 0xF00) >> 8;
    }

    public final int getTotalFrameTicks() {
        AnimationLoader animation = Game.animations[this.attributes[6]];
        short action = this.attributes[7];
        int total = 0;

        for (int idx = 0; idx < animation.frameCounts[action]; idx++) {
            // Adds the duration bits 10 to 14 of each frame in the action.
            total += animation.indices[animation.actionOffsets[action] + (idx << 1)] >> 10 & 0x1f;
        }

        return total;
    }

    public final int getElapsedTicks() {
        AnimationLoader animation = Game.animations[this.attributes[6]];
        short action = this.attributes[7];
        short[] frameInfo = this.frameInfo;
        int total = 0;

        // Sums the durations of the frames before the current one, then adds the current tick.
        // With durations 3, 4, 5 and frameInfo {2, 1}, the result is 3 + 4 + 1 = 8.
        for (int idx = 0; idx < frameInfo[0]; idx++) {
            total += animation.indices[animation.actionOffsets[action] + (idx << 1)] >> 10 & 0x1f;
        }

        return frameInfo[1] + total;
    }

    public final boolean hasTurn() {
        boolean ret = true;

        // The tag is applied on every call, whatever the tick.
        int event = Game.animations[this.attributes[6]].getFrameTag(this.attributes[7], this.frameInfo[0]);

        if (this instanceof Boss) {
            applyFrameEvent(event);
        }
        else if (event < 10) {
            applyFrameEvent(event);
        }

        // True only on tick 0 of a frame tagged 1 to 7. A tag of 8 still triggers its effect but
        // gives false.
        return this.frameInfo[1] != 0 || event <= 0 || event >= 8 ? false : ret;
    }

    public final void applySpeedBoost() {
        // A frame type of 0 means no push.
        short speed = (short) this.getFrameType();
        if (speed != 0) {
            // speeds[1] is swapped in temporarily because stepMove reads the step from it. It
            // is restored afterwards.
            short oldSpeed = this.speeds[1];

            if (reversePush) {
                this.speeds[1] = speed;
            }
            else {
                this.speeds[1] = (short) (-speed);
            }

            // The push uses the mode in attributes[15] with dx and dy at 0. For mode 0 and type 3,
            // the step is -3 when reversePush is off, so x grows by 3. When reversePush is on, x
            // shrinks by 3.
            this.stepMove(this.attributes[15], 0, 0);
            this.speeds[1] = oldSpeed;
        }
    }

    public final boolean isStunned() {
        return this.hasFlag(256) || this.hasFlag(512);
    }

    public final boolean isAttackable() {
        return this.hasFlag(64) || this.hasFlag(128);
    }

    public final void syncDefaultState() {
        // Unlike setDefaultState, this does not call update().
        this.attributes[15] = this.nextState;
    }

    public abstract void update();

    public void addHealth(int amount) {
        // The value is clamped after adding. With speeds[3] = 100, 90 + 25 becomes 100.
        this.speeds[2] += amount;
        this.clampStats();
    }

    public void paint(Graphics g, int x, int y) {
        AnimationLoader animation = this.getAnimation();

        if (animation != null) {
            if (this.hasCapability(4)) {
                // The last argument is the same facing test that hit boxes use for mirroring: true
                // when there is no slot 16 or attributes[16] is 0.
                animation.paintWithState(g, this.attributes[7], this.frameInfo[0], x, y, this.attributes.length <= 16 || this.attributes[16] == 0, this.status);
            }
            else {
                animation.paintFrame(g, this.attributes[7], this.frameInfo[0], x, y, this.attributes.length <= 16 || this.attributes[16] == 0);
            }

            if (!this.hasFlag(HIDDEN)) {
                // The overlay is drawn 50 pixels above the actor's draw point unless HIDDEN is
                // set.
                this.paintOverlay(g, x, y - 50);
            }
        }
    }

    public void syncDefaultFlags() {
        // Skipped for 15-slot arrays, which have no facing slot.
        if (this.attributes.length != 15) {
            this.attributes[16] = this.stateFlag;
        }
    }

    public void setDirection(short direction) {
        this.direction = direction;
        // The old attributes[3] is kept in both savedDirection and lastDirection before it is overwritten.
        // update() runs after the new value is in place.
        this.savedDirection = this.attributes[3];
        this.lastDirection = this.attributes[3];
        this.attributes[3] = direction;
        // A WaveSpawner keeps its stateTicks when its direction changes.
        if (!(this instanceof WaveSpawner)) {
            this.stateTicks = 0;
        }

        this.update();
    }

    public void setPosition(short x, short y) {
        this.attributes[8] = x;
        this.attributes[9] = y;
    }

    public void setAttributes(short[] attributes) {
        // The array is assigned first, so registration and onInit see the new data. Start
        // coordinates are taken before onInit runs.
        this.attributes = attributes;
        Game.registerActor(this);
        this.startX = this.attributes[8];
        this.startY = this.attributes[9];
        this.onInit();
    }

    // mode 14 moves along the facing direction, -1 moves by (dx, dy), any other value moves
    // by speeds[1] in that direction. Returns true if the actor could move on at least one axis.
    public final boolean stepMove(int mode, int dx, int dy) {
        short oldX = this.attributes[8];
        this.currentX = oldX;
        short oldY = this.attributes[9];
        this.currentY = oldY;
        // The actor's own cell in layer 1 is set to -1 during the move and restored at the end.
        // Each path reaches that restore, because the method returns only once.
        int currentZone = Game.collisionZone.getValueAt(oldX, oldY);
        Game.collisionZone.setCellValue((byte) 1, oldX, oldY, (byte) -1);

        if (mode == 14) {
            short facing = this.attributes[15];
            short[] view = Game.viewBounds;
            // In mode 14 the x move is dropped when the actor is within 25 pixels of either view
            // edge.
            if (this.currentX - 25 < view[0] || this.currentX + 25 > view[2]) {
                dx = 0;
            }

            if (Game.hero.lastDirection == -1) {
                Game.hero.lastDirection = Game.hero.attributes[15];
            }

            switch (facing) {
                case 0:
                    if (this.currentX > dx) {
                        this.currentX -= dx;
                    }
                    break;
                case 1:
                    if (this.currentX < Game.collisionZone.getZoneWidth() - dx) {
                        this.currentX += dx;
                    }
                    break;
                case 2:
                case 3:
                    // Facings 2 and 3 move along x in the hero's last horizontal direction. Any
                    // other hero direction leaves x unchanged.
                    switch (Game.hero.lastDirection) {
                        case 1:
                            if (this.currentX < Game.collisionZone.getZoneWidth() - dx) {
                                this.currentX += dx;
                            }
                            break;
                        case 0:
                            if (this.currentX > dx) {
                                this.currentX -= dx;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 4:
                    if (this.currentX > dx) {
                        this.currentX -= dx;
                    }
                    break;
                case 5:
                    if (this.currentX < Game.collisionZone.getZoneWidth() - dx) {
                        this.currentX += dx;
                    }
                    break;
                case 6:
                    if (this.currentX > dx) {
                        this.currentX -= dx;
                    }
                    break;
                case 7:
                    if (this.currentX < Game.collisionZone.getZoneWidth() - dx) {
                        this.currentX += dx;
                    }
                    break;
                default:
                    break;
            }
        }
        else if (mode != -1) {
            // Each axis moves only if the result stays inside the zone. With a step of 6 and x =
            // 5, mode 0 does not move, because 5 > 6 is false. Modes 4 to 7 combine a y step and
            // an x step.
            short step = this.speeds[1];
            switch (mode) {
                case 0:
                    if (this.currentX > step) {
                        this.currentX -= step;
                    }
                    break;
                case 1:
                    if (this.currentX < Game.collisionZone.getZoneWidth() - step) {
                        this.currentX = (short) (step + this.currentX);
                    }
                    break;
                case 2:
                    if (this.currentY > step) {
                        this.currentY -= step;
                    }
                    break;
                case 3:
                    if (this.currentY < Game.collisionZone.getZoneHeight() - step) {
                        this.currentY = (short) (step + this.currentY);
                    }
                    break;
                case 4:
                    if (this.currentY > step) {
                        this.currentY -= step;
                    }

                    if (this.currentX > step) {
                        this.currentX -= step;
                    }
                    break;
                case 5:
                    if (this.currentY > step) {
                        this.currentY -= step;
                    }

                    if (this.currentX < Game.collisionZone.getZoneWidth() - step) {
                        this.currentX = (short) (step + this.currentX);
                    }
                    break;
                case 6:
                    if (this.currentY < Game.collisionZone.getZoneHeight() - step) {
                        this.currentY += step;
                    }

                    if (this.currentX > step) {
                        this.currentX -= step;
                    }
                    break;
                case 7:
                    if (this.currentY < Game.collisionZone.getZoneHeight() - step) {
                        this.currentY += step;
                    }

                    if (this.currentX < Game.collisionZone.getZoneWidth() - step) {
                        this.currentX = (short) (step + this.currentX);
                    }
                    break;
                default:
                    break;
            }
        }
        else {
            this.currentX += dx;
            this.currentY += dy;

            // Mode -1 keeps the target 8 pixels inside the zone. With a width of 320, x = 330
            // becomes 312, and x = -2 becomes 8.
            if (this.currentX <= 0) {
                this.currentX = 8;
            }
            else if (this.currentX >= Game.collisionZone.getZoneWidth()) {
                this.currentX = (short) (Game.collisionZone.getZoneWidth() - 8);
            }

            if (this.currentY <= 0) {
                this.currentY = 8;
            }
            else if (this.currentY >= Game.collisionZone.getZoneHeight()) {
                this.currentY = (short) (Game.collisionZone.getZoneHeight() - 8);
            }
        }

        boolean blockedX;
        boolean blockedY;
        // A value of 100 in attributes[4] disables collision, except on the x axis for enemies.
        if (this.attributes[4] != 100) {
            // Each axis is tested with the other coordinate left old. A diagonal move blocked on
            // one axis can still slide along the other.
            if (oldX != this.currentX) {
                blockedX = Game.collisionZone.isBlocked(this.currentX, oldY);
                if (!blockedX) {
                    blockedX = this.hitsSolidActor(true, this.currentX - oldX);
                }

                if (this instanceof Enemy) {
                    // Enemy.ignoreWalls lets one blocked x move through. Any unblocked x move clears
                    // the flag again.
                    if (!blockedX && Enemy.ignoreWalls) {
                        Enemy.ignoreWalls = false;
                    }

                    if (blockedX && Enemy.ignoreWalls) {
                        blockedX = false;
                    }
                }
            }
            else {
                blockedX = false;
            }

            if (oldY != this.currentY) {
                blockedY = Game.collisionZone.isBlocked(oldX, this.currentY);
                if (!blockedY) {
                    blockedY = this.hitsSolidActor(false, this.currentY - oldY);
                }
            }
            else {
                blockedY = false;
            }
        }
        else if (!(this instanceof Enemy) || oldX == this.currentX) {
            blockedX = false;
            blockedY = false;
        }
        else {
            blockedX = Game.collisionZone.isBlocked(this.currentX, oldY);
            if (!blockedX) {
                blockedX = this.hitsSolidActor(true, this.currentX - oldX);
            }
            blockedY = false;
        }

        // A Boss cannot leave Game.collisionZones; a target outside them blocks both axes.
        if (this instanceof Boss && !Collision.inside(this.currentX, this.currentY, Game.collisionZones)) {
            blockedX = true;
            blockedY = true;
        }

        // An enemy or boss frozen on its last frame by flag 4096 cannot move.
        if ((this instanceof Enemy || this instanceof Boss) && this.hasFlag(4096)) {
            blockedX = true;
            blockedY = true;
        }

        if (!blockedX) {
            // The second setPosition reads attributes[8] again, so an accepted x move is kept
            // while y is updated.
            this.setPosition(this.currentX, this.attributes[9]);
        }

        if (!blockedY) {
            this.setPosition(this.attributes[8], this.currentY);
        }

        Game.collisionZone.setCellValue((byte) 1, oldX, oldY, (byte) currentZone);
        // True if at least one axis moved.
        return !blockedX || !blockedY;
    }

    public boolean canCollideWith(Actor other, int type) {
        // By default every pair of actors can collide, whatever the type.
        return true;
    }

    public abstract void onInit();

    public final void setFrameState(int index, int value) {
        if (this.status == null && this.attributes[6] != -1) {
            this.status = Game.animations[this.attributes[6]].copyPartVariants();
        }

        // The value goes in the high byte and the low byte is 0: 3 becomes 768.
        this.status[index] = (short) (value << 8 | 0);
    }

    public final void setScriptTime(int timer, int scriptSet, int scriptIndex) {
        this.scriptTimer = (short) timer;
        this.scriptSetId = (short) scriptSet;
        this.scriptEntry = (short) scriptIndex;
        this.elapsedFrames = 0;
        // Flag 2048 marks that script timing was set.
        this.setFlag(2048);
        scriptStartCount++;
    }

    public final void paintOverlay(Graphics g, int x, int y) {
        // Once Game.paintOverlay reports true, the overlay is cleared so it is not drawn again.
        if (overlayId != -1 && Game.paintOverlay(g, overlayId, x, y)) {
            this.setOverlay(-1);
        }
    }

    public void setDefaultState(short state) {
        if (this.attributes.length != 15) {
            // update() runs after the new state is stored, so it sees the new value.
            this.attributes[15] = state;
            this.update();
        }
    }

    // Checks whether the other actor is close enough on the vertical axis to be hit
    public final boolean isInRange(Actor other) {
        boolean inRange;
        if (other instanceof Enemy) {
            Enemy enemy = (Enemy) other;
            // An Enemy that is a LargeActor or TallActor counts at once within 32 pixels on y.
            // Otherwise homeY must be within 20, or within 40 for animation ids 22 and 23. For
            // example, with this at y 125 and homeY at 110, the gap is 15, which is in range.
            inRange = !(other instanceof LargeActor) && !(other instanceof TallActor) || Math.abs(enemy.attributes[9] - this.attributes[9]) > 32
                    ? enemy.attributes[6] != 22 && enemy.attributes[6] != 23 ? Math.abs(enemy.homeY - this.attributes[9]) <= 20 : Math.abs(enemy.homeY - this.attributes[9]) <= 40
                    : true;
        }
        else if (other instanceof TallActor) {
            TallActor tall = (TallActor) other;
            // A TallActor counts within 32 pixels on y, or when its bodyY is within 14.
            inRange = Math.abs(tall.attributes[9] - this.attributes[9]) <= 32 ? true : Math.abs(tall.bodyY - this.attributes[9]) <= 14;
        }
        else if (other instanceof PropActor) {
            PropActor prop = (PropActor) other;
            // A PropActor that is a LargeActor counts within 32 pixels. Otherwise its baseY must
            // be within 14.
            inRange = other instanceof LargeActor && Math.abs(prop.attributes[9] - this.attributes[9]) <= 32 ? true : Math.abs(prop.baseY - this.attributes[9]) <= 14;
        }
        else {
            // A Boss uses centerY within 25. Any other actor counts within 40 pixels on y.
            inRange = other instanceof Boss ? Math.abs(((Boss) other).centerY - this.attributes[9]) <= 25
                    : Math.abs(other.attributes[9] - this.attributes[9]) <= 40 ? true : Math.abs(other.attributes[9] - this.attributes[9]) <= 14;
        }
        return inRange;
    }

    public int getFrameTicks() {
        // Returns the animation's frame id for the current action and frame.
        return Game.animations[this.attributes[6]].getFrameId(this.attributes[7], this.frameInfo[0]);
    }

    public final void setFrame(short action) {
        if (this.hasFlag(4096)) {
            // Changing action clears the freeze flag, so playAnimation runs again from frame 0,
            // tick 0.
            this.clearFlag(4096);
        }
        this.attributes[7] = action;
        this.frameInfo[1] = 0;
        this.frameInfo[0] = 0;
    }

    public abstract byte[][] getCollisionMap();

    public abstract boolean isOnGround();

    public void addGold(int value) {
    }

    public boolean canAct() {
        return false;
    }

    public void onEnter() {
    }

    public final void setFlag(int mask) {
        this.attributes[2] |= mask;
    }

    public final void clearFlag(int mask) {
        this.attributes[2] &= ~mask;
    }

    public void onExit() {
    }

    public final boolean hasFlag(int mask) {
        return (this.attributes[2] & mask) != 0;
    }

    public boolean isDying() {
        return false;
    }

    /**
     * Capability bits come from the class-wide mask indexed by attributes[0], not from the actor's own
     * flags.
     */
    public final boolean hasCapability(int capabilityId) {
        // capabilityId is used as a bit mask, so passing 4 tests bit value 4 of the class mask.
        return bit(Game.classMasks[this.attributes[0]], capabilityId);
    }

    public void onReset() {
    }

    public final void setOverlay(int id) {
        if (overlayId != id) {
            overlayId = id;
        }
    }

    public final AnimationLoader getAnimation() {
        AnimationLoader result = null;
        short animId = this.attributes[6];
        // A negative id gives null quietly. A missing animation gives null and prints a diagnostic
        // with the actor and class ids.
        if (animId >= 0) {
            AnimationLoader animation = Game.animations[animId];
            if (animation == null) {
                System.out.println(">>ERROR：动画资源没有载入 =null!! getAnimation(): Cant paint! maybe you don\'t set \"Pack Anim?\" to \"No\"!! Or you dont select this animation into this scene! Or has error in load animation\n\tactorID=" + this.attributes[1] + "\n\tclassID=" + this.attributes[0]);
            }
            else {
                result = animation;
            }
        }

        return result;
    }

    public final short[] getAttackRect() {
        // Copies attributes[10] to [13] into the shared buffer. A later call overwrites what an
        // earlier caller got.
        this.attackRect[0] = this.attributes[10];
        this.attackRect[1] = this.attributes[11];
        this.attackRect[2] = this.attributes[12];
        this.attackRect[3] = this.attributes[13];
        return this.attackRect;
    }

    public final boolean tryInteract() {
        // Needs a non-negative attributes[5], an actor not yet removed, and no input lock. Returns
        // true only if Game.interact marked the actor removed.
        if (this.attributes[5] >= 0 && !this.removed && !TypingPrompt.inputLockEnabled) {
            Game.interact(this);
            if (this.removed) {
                return true;
            }
        }

        return false;
    }

    public final void clearStateFlags() {
        this.clearFlag(LIVED);
        this.clearFlag(VISIBLE);
    }

    public final void setStateFlags() {
        this.setFlag(LIVED);
        this.setFlag(VISIBLE);
    }

    public void onFrameEnd() {
    }

    // Each script keyframe takes 9 bytes: time (2), action, event, x (2), y (2), flags
    final void advanceScript() {
        // The script row comes from the current Game.scriptSet and this actor's scriptIndex.
        byte[] script = Game.scripts[Game.scriptSet][this.scriptIndex];
        int totalFrames = script.length / 9;
        int idx;

        // Searches for the keyframe that matches Game.timer. An exact time match is applied. A
        // timer past the last keyframe, or strictly between this keyframe and the next, stops the
        // search for interpolation. An earlier timer steps back and a later one steps forward.
        while (true) {
            idx = this.keyframeIndex * 9;
            byte keyFlags = script[idx + 8];

            if (Game.timer == Game.bytesToShort(script[idx], script[idx + 0 + 1])) {
                // Keyframe times are in units of 3 frameTimings, so a keyframe is applied only on
                // a frameTimings value that is a multiple of 3.
                if (Game.frameTimings % 3 == 0) {
                    if (!(this instanceof Trap)) {
                        // Flag bit 2 or 4 takes LIVED away, and bit 4 also clears VISIBLE. A Trap
                        // skips these flags and the state change.
                        if ((keyFlags & 2) != 2 && (keyFlags & 4) != 4) {
                            this.setFlag(LIVED);
                        }
                        else {
                            this.clearFlag(LIVED);
                            if ((keyFlags & 4) == 4) {
                                this.clearFlag(VISIBLE);
                            }
                        }

                        if ((keyFlags & 1) != 1) {
                            // nextState and stateFlag are written first because syncDefaultState
                            // and syncDefaultFlags copy them into attributes[15] and attributes[16] before
                            // update() runs.
                            this.nextState = 1;
                            this.syncDefaultState();
                            this.stateFlag = 1;
                            this.syncDefaultFlags();
                            this.update();
                        }
                        else {
                            this.nextState = 0;
                            this.syncDefaultState();
                            this.stateFlag = 0;
                            this.syncDefaultFlags();
                            this.update();
                        }
                    }

                    // Flag bit 8 ends the script before the position and action of that keyframe
                    // are applied.
                    if ((keyFlags & 8) == 8) {
                        this.scriptIndex = -1;
                        return;
                    }

                    // The action byte is read unsigned, so 0xFF gives 255.
                    int action = script[idx + 2] & 0xFF;
                    this.attributes[8] = Game.bytesToShort(script[idx + 4], script[idx + 4 + 1]);
                    this.attributes[9] = Game.bytesToShort(script[idx + 6], script[idx + 6 + 1]);
                    byte event = script[idx + 3];

                    // A negative event byte means none. The event is published only when
                    // Game.gameFlags for this class is 1.
                    int hasEvent = event >= 0 ? 1 : 0;
                    if (Game.gameFlags[this.attributes[0]] == 1) {
                        if (hasEvent != 0) {
                            Game.scriptEvent = event;
                        }
                        else {
                            Game.scriptEvent = -1;
                        }
                    }

                    this.setFrame((short) action);
                }
                break;
            }

            // This test reads the next keyframe only when the timer lies past the current one. The
            // first clause already stops any timer later than the last keyframe.
            if (Game.timer > Game.bytesToShort(script[script.length - 9 + 0], script[script.length - 9 + 0 + 1])
                    || Game.timer > Game.bytesToShort(script[idx], script[idx + 0 + 1])
                    && Game.timer < Game.bytesToShort(script[idx + 9 + 0], script[idx + 9 + 0 + 1])) {
                break;
            }

            if (Game.timer < Game.bytesToShort(script[idx], script[idx + 0 + 1])) {
                --this.keyframeIndex;
                // A timer before the first keyframe takes LIVED away and returns without
                // interpolating.
                if (this.keyframeIndex < 0) {
                    this.clearFlag(LIVED);
                    this.keyframeIndex = 0;
                    return;
                }

                continue;
            }

            if (Game.timer >= Game.bytesToShort(script[idx + 9 + 0], script[idx + 9 + 0 + 1])) {
                ++this.keyframeIndex;
            }
        }

        // Interpolate the position between this keyframe and the next one
        if (this.keyframeIndex < totalFrames - 1) {
            short startPosX = Game.bytesToShort(script[idx + 4], script[idx + 4 + 1]);
            short startPosY = Game.bytesToShort(script[idx + 6], script[idx + 6 + 1]);
            short endPosX = Game.bytesToShort(script[idx + 4 + 9], script[idx + 4 + 9 + 1]);
            short endPosY = Game.bytesToShort(script[idx + 6 + 9], script[idx + 6 + 9 + 1]);
            // Positions are linear between keyframes in frameTimings units. With times 10 and 12
            // and x going from 100 to 160, span = 6. With frameTimings = 33, elapsed = 3, so x =
            // 100 + 60 * 3 / 6 = 130.
            int span = (Game.bytesToShort(script[idx + 9 + 0], script[idx + 9 + 0 + 1])
                    - Game.bytesToShort(script[idx], script[idx + 0 + 1])) * 3;
            int elapsed = Game.frameTimings - Game.bytesToShort(script[idx], script[idx + 0 + 1]) * 3;
            this.attributes[8] = (short) (startPosX + (endPosX - startPosX) * elapsed / span);
            this.attributes[9] = (short) (startPosY + elapsed * (endPosY - startPosY) / span);
        }
    }

    public final void clampStats() {
        // speeds[2] is clamped to the range 0 to speeds[3], and speeds[4] to the range 0 to speeds[5].
        if (this.speeds[2] < 0) {
            this.speeds[2] = 0;
        }
        else if (this.speeds[2] > this.speeds[3]) {
            this.speeds[2] = this.speeds[3];
        }

        // For example, speeds[4] = -3 becomes 0.
        if (this.speeds[4] < 0) {
            this.speeds[4] = 0;
        }
        else if (this.speeds[4] > this.speeds[5]) {
            this.speeds[4] = this.speeds[5];
        }
    }

    public final boolean isIdle() {
        // True right after setFrame, and again whenever playback comes back to frame 0, tick 0.
        return this.frameInfo[0] == 0 && this.frameInfo[1] == 0;
    }
}
