package app.game;

import javax.microedition.lcdui.Graphics;

import com.yc.flags.GameFlags;

public abstract class Animator {
    public short[] values;
    public int actionId;
    public int sequenceIndex;
    public int tick;
    public int carry;
    public int direction;
    public int stepCount;
    public int flags;
    public AnimationLoader data;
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

    private short[] fetchValues(byte selector, int actionId, int sequenceIndex) {
        // The low 10 bits of an index entry hold the frame; bits 10 to 14 hold its duration.
        int frameIndex = (this.data.indices[this.data.offsets2[actionId] + (sequenceIndex << 1)] >> 0) & 0x3FF;
        short[] result;
        switch ((int) selector) {
            case 1: {
                int offset = (this.data.codes[frameIndex << 1] & 0xFF) << 2;
                // The result is copied into a shared static buffer, so the next call with the same
                // selector overwrites it.
                System.arraycopy(this.data.vData, offset, tmpFrameB, 0, 4);
                result = tmpFrameB;
                break;
            }
            case 2: {
                int offset = (this.data.codes[(frameIndex << 1) + 1] & 0xFF) << 2;
                System.arraycopy(this.data.wData, offset, tmpFrameA, 0, 4);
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
        short[] boxA = this.fetchValues((byte) 1, this.actionId, this.sequenceIndex);
        short[] boxB = this.fetchValues((byte) 2, this.actionId, this.sequenceIndex);
        this.setValue(1, boxA[1]);
        this.setValue(3, boxA[3]);
        this.setValue(5, boxB[1]);
        this.setValue(7, boxB[3]);
        this.setValue(11, boxA[1] + boxA[3] >> 1);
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

    private static int stepSize() {
        int step;
        if (Animator.fastMode) {
            step = 1;
        } else {
            step = 3;
        }
        return step;
    }

    /**
     * Flag 2 plays the sequence backward; flag 1 freezes the tick and marks the action done; flag
     * 8 holds on the last frame instead of looping; flag 4 is the done marker.
     */
    public final void advance() {
        if (this.actionId >= 0) {
            if (!this.hasFlag(2)) {
                if (!this.hasFlag(1)) {
                    this.tick += Animator.stepSize();
                } else {
                    this.setDoneFlag();
                }
                short offset = this.data.offsets2[this.actionId];
                try {
                    // A frame lasts (duration + carry) * 3 ticks. At step 3 a duration of 2 takes
                    // two calls; fast mode, with step 1, takes six.
                    if (this.tick < ((this.data.indices[(this.sequenceIndex << 1) + offset] >> 10 & 31) + this.carry) * 3) {
                        return;
                    }
                    this.carry = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("***m_actionID=" + this.actionId);
                    System.out.println("m_actionSequenceID =" + this.sequenceIndex);
                    System.out.println("offset =" + offset);
                    System.out.println("count=" + this.data.subKinds[this.actionId]);
                }
                this.tick = 0;
                ++this.sequenceIndex;
                if (this.sequenceIndex < this.data.subKinds[this.actionId]) {
                    this.computeValues();
                } else {
                    this.setDoneFlag();
                    if (this.hasFlag(8)) {
                        --this.sequenceIndex;
                    } else {
                        this.sequenceIndex = 0;
                        this.computeValues();
                    }
                }
            } else {
                if (!this.hasFlag(1)) {
                    this.tick += Animator.stepSize();
                } else {
                    this.setDoneFlag();
                }
                short offset = this.data.offsets2[this.actionId];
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
                    System.out.println("count=" + this.data.subKinds[this.actionId]);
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
                        this.sequenceIndex = this.data.subKinds[this.actionId] - 1;
                        this.computeValues();
                    }
                }
            }
        }
    }

    public final void paint(Graphics graphics, int frameindex, int actID, int x, int y, boolean useStatic) {
        short[] savedIndex = this.data.savedIndex;
        int part = 0;
        while (part < this.data.count) {
            // The high byte picks a variant sprite id (0 means the default id), and the low byte
            // is the copy mode.
            int variant = savedIndex[part] >> 8 & 0xFF;
            int mode = savedIndex[part] & 0xFF;
            short[] olds = this.data.origIds;
            short spriteIndex;
            if (variant == 0) {
                spriteIndex = this.data.ids[part];
            } else {
                short[] variants = this.data.subIds[part];
                spriteIndex = variants[variant - 1];
            }
            olds[part] = spriteIndex;
            AnimationLoader.spriteTable[this.data.origIds[part]].copyFrom(AnimationLoader.spriteTable[this.data.ids[part]], mode);
            ++part;
        }
        int frameDataIndex = (this.data.indices[this.data.offsets2[frameindex] + (actID << 1)] >> 0) & 0x3FF;
        int i = 0;
        while (i < this.data.flagBytes[frameDataIndex]) {
            int pieceIndex = this.data.offsets[frameDataIndex] + i;
            // A piece packs the transform in bits 28 to 30, the part in bits 18 to 27, and x and y
            // as 9-bit values.
            int partIndex = this.data.intValues[pieceIndex] >> 18 & 0x3FF;
            int offsetX = this.data.intValues[pieceIndex] >> 9 & 0x1FF;
            int offsetY = this.data.intValues[pieceIndex] & 0x1FF;
            offsetX = this.data.pairs == null || !GameFlags.debugMode ? offsetX : this.data.pairs[pieceIndex][0];
            offsetY = this.data.pairs == null || !GameFlags.debugMode ? offsetY : this.data.pairs[pieceIndex][1];
            int transform = this.data.intValues[pieceIndex] >> 28 & 7;
            // sign-extend the 9-bit offsets
            offsetX = (offsetX & 256) == 0 ? offsetX : offsetX | -512;
            offsetY = (offsetY & 256) == 0 ? offsetY : offsetY | -512;
            int spriteId = this.data.values[partIndex] >> 16 & 0xFFFF;
            int frame = this.data.values[partIndex] & 0xFFFF;
            SpriteSheet sprite = this.data.findSprite(spriteId);
            if (sprite != null) {
                // The flip pairs each transform with its mirror, and x is reflected around the
                // anchor using the frame's extent; transforms 6 and 7 use the rotated dimension.
                if (useStatic) {
                    if (transform == 0) {
                        transform = 4;
                    } else if (transform == 4) {
                        transform = 0;
                    } else if (transform == 2) {
                        transform = 5;
                    } else if (transform == 5) {
                        transform = 2;
                    } else if (transform == 1) {
                        transform = 6;
                    } else if (transform == 3) {
                        transform = 7;
                    }
                    if (transform == 6 || transform == 7) {
                        offsetX = -offsetX - sprite.getFrameY(frame);
                    } else {
                        offsetX = -offsetX - sprite.getFrameX(frame);
                    }
                }
                sprite.drawFrame(graphics, frame, offsetX + x, offsetY + y, transform);
            }
            ++i;
        }
    }

    public final boolean start(int actionId) {
        boolean started = false;
        if (actionId >= 0) {
            this.stepCount = 0;
            this.actionId = actionId;
            if (this.hasFlag(2)) {
                this.sequenceIndex = this.data.subKinds[this.actionId] - 1;
            } else {
                this.sequenceIndex = 0;
            }
            if (this.hasFlag(1)) {
                this.tick = -1;
            } else {
                this.tick = 0;
            }
            // Clears the done flag, which is bit 4.
            this.flags &= -5;
            this.computeValues();
            started = true;
        }
        return started;
    }

    private static short[] tmpFrameA = new short[4];
    private static short[] tmpFrameB = new short[4];
}
