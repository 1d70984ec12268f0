/*
 * Loads a sprite sheet from a stream and draws its frames, optionally in several palettes made by
 * rewriting the palette chunk of one stored PNG. load reads the frame rectangles and either one
 * plain image or a PNG plus per-palette colour bytes. setPalette builds and caches one decoded
 * image per palette. splitFrames then cuts every frame of every palette into its own Image and
 * frees the raw data, after which drawFrame draws those pieces instead of regions of the whole
 * image.
 */
package app.game;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteSheet {
    /**
     * CRC-32 lookup table, built on first use and shared by all sheets.
     */
    private static int[] crcTable;
    public boolean useRegions;
    public short frameCount;
    public short[] frameSizes;
    public short[] framePositions;
    public byte paletteCount;
    public byte[] paletteIndices;
    public byte[] paletteData;
    public Image[] paletteImages;
    public Image[] frames;
    public Image currentImage;
    private short paletteSize;
    private int currentPalette;
    private boolean loaded;

    public static SpriteSheet load(DataInputStream in) throws Exception {
        SpriteSheet sheet = new SpriteSheet();

        // The stream starts with a flag byte (0 means frame rectangles follow) and a frame count.
        // Then comes a width-height pair per frame and, in a second run, an x-y pair per frame.
        sheet.useRegions = in.readByte() == 0;
        sheet.frameCount = in.readShort();

        if (sheet.useRegions) {
            sheet.frameSizes = new short[sheet.frameCount << 1];
            for (int i = 0; i < sheet.frameCount; i++) {
                sheet.frameSizes[i << 1] = in.readShort();
                sheet.frameSizes[(i << 1) + 1] = in.readShort();
            }
            sheet.framePositions = new short[sheet.frameCount << 1];
            for (int i = 0; i < sheet.frameCount; i++) {
                sheet.framePositions[i << 1] = in.readShort();
                sheet.framePositions[(i << 1) + 1] = in.readShort();
            }
        }

        // Next come a palette count and a per-palette byte count. A positive size means
        // paletteCount * paletteSize colour bytes and a length-prefixed PNG follow; otherwise one
        // length-prefixed image follows.
        sheet.paletteCount = in.readByte();
        sheet.paletteImages = new Image[sheet.paletteCount];

        sheet.paletteSize = in.readShort();
        if (sheet.paletteSize > 0) {
            sheet.paletteIndices = new byte[sheet.paletteCount * sheet.paletteSize];
            in.readFully(sheet.paletteIndices);

            int dataLen = in.readInt();
            sheet.paletteData = new byte[dataLen];
            in.readFully(sheet.paletteData);

            sheet.frames = new Image[sheet.frameCount * sheet.paletteCount];
            // Setting -1 lets the first setPalette(0) pass its same-palette check and build
            // palette 0's image.
            sheet.currentPalette = -1;
            sheet.setPalette(0);
        } else {
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            sheet.currentImage = Image.createImage(data, 0, data.length);
        }

        return sheet;
    }

    // Replaces the PLTE chunk contents of the PNG and recomputes its CRC.
    private static void patchPngChunk(byte[] png, byte[] frameData, int frameIndex, int frameSize) {
        // Skips the 8-byte PNG signature, then walks chunks of length, type, data and CRC, which
        // take 12 bytes plus the data each. The slice copied in is len bytes at frameIndex *
        // frameSize, so the stored palette bytes must match the chunk's length. If no chunk has
        // that type, the walk runs off the array and throws.
        int pos = 8;
        while (true) {
            int len = ((png[pos] & 255) << 24) + ((png[pos + 1] & 255) << 16) + ((png[pos + 2] & 255) << 8) + (png[pos + 3] & 255);
            if ((png[pos + 4] == 80) && (png[pos + 5] == 76) && (png[pos + 6] == 84) && (png[pos + 7] == 69)) {
                System.arraycopy(frameData, frameIndex * frameSize, png, pos + 4 + 4, len);

                int start = pos + 4;
                int end = len + 4 + start;
                // Standard reflected CRC-32 table, computed once.
                if (crcTable == null) {
                    crcTable = new int[256];
                    for (int i = 0; i < 256; i++) {
                        int crc = i;
                        for (int j = 0; j < 8; j++) {
                            if ((crc & 1) == 1) {
                                crc = crc >>> 1 ^ -306674912;
                            } else {
                                crc >>>= 1;
                            }
                        }
                        crcTable[i] = crc;
                    }
                }
                // The CRC covers the 4 type bytes and the data, and is written big-endian right
                // after them, where the chunk's old CRC sat.
                int crc = -1;
                while (start < end) {
                    crc = crc >>> 8 ^ crcTable[(png[start] ^ crc) & 255];
                    start++;
                }
                crc = ~crc;
                png[end] = (byte) ((crc & -16777216) >> 24);
                png[end + 1] = (byte) ((16711680 & crc) >> 16);
                png[end + 2] = (byte) ((65280 & crc) >> 8);
                png[end + 3] = (byte) (crc & 255);
                return;
            }
            pos += len + 8 + 4;
        }
    }

    /**
     * Returns at once when there are no palettes or the index is already current, and throws for
     * an index outside 0 to paletteCount - 1. Before splitFrames, each palette image is decoded
     * once and cached; once every palette is cached, the raw PNG and colour bytes are dropped.
     * After loaded is set, it only records the index and leaves currentImage null.
     */
    private void setPalette(int index) {
        if ((this.paletteSize <= 0) || (index == this.currentPalette)) {
            return;
        }
        if ((index < 0) || (index >= this.paletteCount)) {
            throw new IllegalArgumentException("ContractionMLG->setPallette():Pallette index is illegal!");
        }

        if (index != this.currentPalette) {
            this.currentPalette = index;
            this.currentImage = null;
            if (!this.loaded) {
                if (this.paletteImages[this.currentPalette] == null) {
                    patchPngChunk(this.paletteData, this.paletteIndices, this.currentPalette, this.paletteSize);
                    this.paletteImages[this.currentPalette] = Image.createImage(this.paletteData, 0, this.paletteData.length);
                    this.currentImage = this.paletteImages[this.currentPalette];

                    for (int i = 0; i < this.paletteCount; i++) {
                        if (this.paletteImages[i] == null) {
                            return;
                        }
                    }
                    this.paletteIndices = null;
                    this.paletteData = null;
                } else {
                    this.currentImage = this.paletteImages[this.currentPalette];
                }
            }
        }
    }

    public final int getFrameWidth(int index) {
        return this.frameSizes[index << 1];
    }

    /**
     * With currentImage null it draws a pre-split frame; otherwise it draws a region of the whole
     * image at framePositions.
     */
    public final void drawFrame(Graphics g, int index, int x, int y, int transform) {
        // Frames are stored palette-major: with 10 frames per palette, palette 2 frame 3 is
        // frames[23].
        short width = this.frameSizes[index << 1];
        short height = this.frameSizes[(index << 1) + 1];
        if (this.currentImage == null) {
            Game.drawRegion(g, this.frames[this.frameCount * this.currentPalette + index], 0, 0, width, height, x, y, transform);
        } else {
            short srcX = this.framePositions[index << 1];
            short srcY = this.framePositions[(index << 1) + 1];
            Game.drawRegion(g, this.currentImage, srcX, srcY, width, height, x, y, transform);
        }
    }

    public final void copyFrom(SpriteSheet other, int index) {
        // Only sheets without their own rectangles borrow them, and the arrays are shared with
        // other, not copied.
        if (!this.useRegions) {
            this.frameSizes = other.frameSizes;
            this.framePositions = other.framePositions;
            setPalette(index);
        }
    }

    /**
     * Needs the palette branch of load, since only that branch allocates frames, and also needs
     * the frame rectangles. Resetting currentPalette to -1 after loaded is set makes setPalette(0)
     * take its loaded path, leaving currentImage null so drawFrame reads the cut frames.
     */
    public final Image[] splitFrames() {

        int i = 0;
        for (int palette = 0; palette < this.paletteCount; palette++) {
            setPalette(palette);

            for (int frame = 0; frame < this.frameCount; frame++) {
                int srcX = this.framePositions[frame << 1];
                int srcY = this.framePositions[(frame << 1) + 1];
                int width = this.frameSizes[frame << 1];
                int height = this.frameSizes[(frame << 1) + 1];
                this.frames[i] = Image.createImage(this.currentImage, srcX, srcY, width, height, 0);
                i++;
            }

        }

        this.loaded = true;


        this.framePositions = null;
        this.paletteIndices = null;
        this.paletteData = null;
        this.paletteImages = null;
        this.currentImage = null;
        this.currentPalette = -1;
        setPalette(0);
        return this.frames;
    }

    public final int getFrameHeight(int index) {
        return this.frameSizes[(index << 1) + 1];
    }

    /**
     * Drops every array and image reference; after this, drawFrame and the size getters fail on
     * this sheet.
     */
    public final void releaseBuffers() {
        this.frameSizes = null;
        this.framePositions = null;
        this.paletteIndices = null;
        this.paletteData = null;
        this.paletteImages = null;
        this.frames = null;
        this.paletteIndices = null;
        this.paletteData = null;
        this.currentImage = null;
        this.frames = null;
    }
}
