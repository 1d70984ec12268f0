/*
 * Plays a sprite animation frame by frame from tables in an AnimationLoader and keeps the current
 * frame's two boxes in a twelve-slot array. start picks an action and resets the frame position
 * and timing. advance is then called repeatedly: it adds stepSize to tick and, once tick reaches
 * the frame's duration, moves sequenceIndex forward, or backward when flag 2 is set, and calls
 * computeValues for the new frame. Flag bit 1 stops tick from growing, bit 4 marks the action as
 * done, and bit 8 holds the end frame instead of wrapping.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

public abstract class Animator {
    /**
     * Slots 0–3 and 4–7 hold the first and second box of the current frame, 8 and 9 the first
     * box's x edges in swapped order, and 10 and 11 that box's centre x and y; computeValues
     * writes all of them.
     */
    public short[] values;
    public int actionId;
    public int sequenceIndex;
    public int tick;
    /**
     * Extra duration units added to the current frame's length in advance; reset to 0 once that
     * frame's time is reached.
     */
    public int carry;
    public int direction;
    public int stepCount;
    public int flags;
    public AnimationLoader data;
    /**
     * When true each advance adds 1 to tick instead of 3, so every frame lasts three times as many
     * calls.
     */
    public static boolean fastMode;

    public Animator(AnimationLoader data) {
        this.values = new short[12];
        this.data = data;
    }

    private void setValue(int index, int value) {
        this.values[index] = (short) value;
    }

    private boolean hasFlag(int mask) {
        return (this.flags & mask) == mask;
    }

    /**
     * indices holds two entries per frame starting at actionOffsets[actionId], and the low 10 bits
     * of the first entry are the frame index. codes has two bytes per frame: byte 0 picks a
     * 4-short record in hitBoxes, byte 1 one in attackBoxes. For example, frame 3 with codes[6] ==
     * 2 copies hitBoxes[8..11]. The result is a shared static buffer that the next call with the
     * same selector overwrites, and any selector other than 1 or 2 returns null.
     */
    private short[] fetchValues(byte selector, int actionId, int sequenceIndex) {
        int frameIndex = (this.data.indices[this.data.actionOffsets[actionId] + (sequenceIndex << 1)] >> 0) & 0x3FF;
        short[] result;
        switch (selector) {
            case 1: {
                int offset = (this.data.codes[frameIndex << 1] & 0xFF) << 2;
                System.arraycopy(this.data.hitBoxes, offset, tmpFrameB, 0, 4);
                result = tmpFrameB;
                break;
            }
            case 2: {
                int offset = (this.data.codes[(frameIndex << 1) + 1] & 0xFF) << 2;
                System.arraycopy(this.data.attackBoxes, offset, tmpFrameA, 0, 4);
                result = tmpFrameA;
                break;
            }
            default: {
                result = null;
                break;
            }
        }
        return result;
    }

    private void setDoneFlag() {
        this.flags |= 4;
    }

    // Mirrors the boxes of the current frame when facing left.
    private void computeValues() {
        // The two selectors fill different static buffers, so boxA still holds its values after
        // boxB is fetched.
        short[] boxA = this.fetchValues((byte) 1, this.actionId, this.sequenceIndex);
        short[] boxB = this.fetchValues((byte) 2, this.actionId, this.sequenceIndex);
        this.setValue(1, boxA[1]);
        this.setValue(3, boxA[3]);
        this.setValue(5, boxB[1]);
        this.setValue(7, boxB[3]);
        // + binds tighter than >>, so this is the midpoint (top + bottom) >> 1; for example, 4 and
        // 10 give 7.
        this.setValue(11, boxA[1] + boxA[3] >> 1);
        // Facing -1 negates the x edges and swaps them so that left stays below right; for
        // example, x 2..6 becomes -6..-2.
        if (this.direction == -1) {
            this.setValue(0, -boxA[2]);
            this.setValue(2, -boxA[0]);
            this.setValue(4, -boxB[2]);
            this.setValue(6, -boxB[0]);
            this.setValue(8, -boxA[2]);
            this.setValue(9, -boxA[0]);
            this.setValue(10, -(boxA[0] + boxA[2] >> 1));
        } else {
            this.setValue(0, boxA[0]);
            this.setValue(2, boxA[2]);
            this.setValue(4, boxB[0]);
            this.setValue(6, boxB[2]);
            this.setValue(8, boxA[2]);
            this.setValue(9, boxA[0]);
            this.setValue(10, boxA[0] + boxA[2] >> 1);
        }
    }

    static int stepSize() {
        int step;
        if (Animator.fastMode) {
            step = 1;
        } else {
            step = 3;
        }
        return step;
    }

    /**
     * Does nothing for a negative actionId. Both branches share the same timing rule and differ
     * only in the direction in which they step through the frames.
     */
    public final void advance() {
        if (this.actionId >= 0) {
            if (!this.hasFlag(2)) {
                if (!this.hasFlag(1)) {
                    this.tick += Animator.stepSize();
                } else {
                    this.setDoneFlag();
                }
                short offset = this.data.actionOffsets[this.actionId];
                try {
                    // A frame's duration is bits 10–14 of its first indices entry plus carry,
                    // times 3. For example, duration 4 gives 12 ticks: 4 calls at step 3, or 12
                    // calls in fastMode.
                    if (this.tick < ((this.data.indices[(this.sequenceIndex << 1) + offset] >> 10 & 31) + this.carry) * 3) {
                        return;
                    }
                    this.carry = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("***m_actionID=" + this.actionId);
                    System.out.println("m_actionSequenceID =" + this.sequenceIndex);
                    System.out.println("offset =" + offset);
                    System.out.println("count=" + this.data.frameCounts[this.actionId]);
                }
                this.tick = 0;
                ++this.sequenceIndex;
                if (this.sequenceIndex < this.data.frameCounts[this.actionId]) {
                    this.computeValues();
                } else {
                    this.setDoneFlag();
                    // With flag 8 the index steps back to the last frame and stays there, so later
                    // calls keep setting the done flag. Otherwise playback wraps to frame 0.
                    if (this.hasFlag(8)) {
                        --this.sequenceIndex;
                    } else {
                        this.sequenceIndex = 0;
                        this.computeValues();
                    }
                }
            } else {
                // The reverse branch mirrors the forward one: it steps down and, past frame 0,
                // holds at 0 or wraps to the last frame.
                if (!this.hasFlag(1)) {
                    this.tick += Animator.stepSize();
                } else {
                    this.setDoneFlag();
                }
                short offset = this.data.actionOffsets[this.actionId];
                try {
                    if (this.tick < ((this.data.indices[(this.sequenceIndex << 1) + offset] >> 10 & 31) + this.carry) * 3) {
                        return;
                    }
                    this.carry = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("***m_actionID=" + this.actionId + "$$$m_actorID==");
                    System.out.println("m_actionSequenceID =" + this.sequenceIndex);
                    System.out.println("offset =" + offset);
                    System.out.println("count=" + this.data.frameCounts[this.actionId]);
                }
                this.tick = 0;
                --this.sequenceIndex;
                if (this.sequenceIndex >= 0) {
                    this.computeValues();
                } else {
                    this.setDoneFlag();
                    if (this.hasFlag(8)) {
                        ++this.sequenceIndex;
                    } else {
                        this.sequenceIndex = this.data.frameCounts[this.actionId] - 1;
                        this.computeValues();
                    }
                }
            }
        }
    }

    public final void paint(Graphics graphics, int action, int frame, int x, int y, boolean mirror) {
        this.data.paintFrame(graphics, action, frame, x, y, mirror);
    }

    /**
     * A negative actionId leaves all state unchanged and returns false.
     */
    public final boolean start(int actionId) {
        boolean started = false;
        if (actionId >= 0) {
            this.stepCount = 0;
            this.actionId = actionId;
            if (this.hasFlag(2)) {
                // Reverse playback starts from the last frame of the action.
                this.sequenceIndex = this.data.frameCounts[this.actionId] - 1;
            } else {
                this.sequenceIndex = 0;
            }
            if (this.hasFlag(1)) {
                // A tick of -1 is below any non-negative duration, and flag 1 stops tick from
                // growing, so advance returns before leaving the frame.
                this.tick = -1;
            } else {
                this.tick = 0;
            }
            // -5 is ~4, so this clears the done bit and leaves the other flags as they were.
            this.flags &= -5;
            this.computeValues();
            started = true;
        }
        return started;
    }

    /**
     * Scratch buffers shared by every Animator, filled by fetchValues.
     */
    private static short[] tmpFrameA = new short[4];
    private static short[] tmpFrameB = new short[4];
}
