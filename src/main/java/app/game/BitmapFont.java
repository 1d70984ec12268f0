/*
 * Renders text with a bitmap font loaded from a resource, or measures it with the system bold font
 * when the custom font is off. loadFont fills the shared glyph tables (glyphSize, the sorted
 * glyphCodes and the packed glyphBits), and it must run before drawText can draw anything.
 * drawText measures the string, shifts the anchor point, rasterises each glyph into one shared
 * ARGB4444 pixel buffer sized for the whole string, and blits that buffer in a single drawPixels
 * call. The buffer is filled plain, outlined, or with per-row colours from palette. Characters
 * below 127 advance half a glyph and all others a full glyph, both when measuring and when
 * placing.
 */
package app.game;

import com.nokia.mid.ui.DirectUtils;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class BitmapFont {
    /**
     * Glyph height and full-width advance in pixels, read as the first byte of the font file.
     */
    public static byte glyphSize;
    /**
     * Character codes of the glyphs, one per glyph in file order; the binary search needs them in
     * ascending order.
     */
    private static short[] glyphCodes;
    /**
     * Glyph bitmaps, stored row after row at one bit per pixel, with the most significant bit
     * leftmost.
     */
    private static byte[] glyphBits;
    /**
     * Scratch buffer replaced on each draw: textWidth columns by glyphSize rows, where 0 marks an
     * unpainted, transparent pixel.
     */
    private static short[] pixelBuffer;
    private static String fontPath = "/bin/font.bin";
    /**
     * Per-row colours for the gradient style: row r uses entry r, truncated to 16 bits and passed
     * straight through as an ARGB4444 value, so that style supports at most 12 rows.
     */
    protected static final int[] palette = {12320512, 11206417, 10092322, 8978227, 7864132, 6750037, 5635942, 4521847, 3407752, 2293657,
            1179562, 65467};

    /**
     * Returns 0 for null. With the custom font, glyphSize 12 and "A中" give 6 + 12 = 18.
     */
    public static final int measureWidth(String text) {
        int length = 0;
        if (text != null) {
            // XOR with true negates the flag, so this branch is the system bold font.
            if (TextDraw.useCustomFont ^ true) {
                length = UiStyle.boldFont.stringWidth(text);
            } else {
                for (int i = text.length() - 1; i >= 0; i--) {
                    if (text.charAt(i) < 127) {
                        length += glyphSize >> 1;
                    } else {
                        length += glyphSize;
                    }
                }
            }
        }
        return length;
    }

    /**
     * Binary search of glyphCodes for ch, comparing signed short values to match the cast callers
     * apply to the char. When ch is absent the loop ends and the last probed index is returned
     * rather than a not-found marker; with an empty table it returns -1.
     */
    private static int findGlyphIndex(short ch) {
        int left = 0;
        int right = glyphCodes.length - 1;
        int middle = -1;
        while (left <= right) {
            middle = left + right >> 1;
            if (glyphCodes[middle] == ch) {
                break;
            }
            if (glyphCodes[middle] > ch) {
                right = middle - 1;
            } else if (glyphCodes[middle] < ch) {
                left = middle + 1;
            }
        }
        return middle;
    }

    // Converts an ARGB8888 colour to ARGB4444.
    private static short packColor(int rgb) {
        // A zero alpha byte is read as opaque, so a colour given as 0xRRGGBB still shows, and a
        // painted pixel never packs to 0, the value the buffer uses for empty cells.
        if ((rgb & -16777216) == 0) {
            rgb |= -16777216;
        }
        // Each channel keeps its top four bits. For example, 0x00FF3366 first gains alpha 0xFF,
        // then packs to F, F, 3, 6, giving 0xFF36.
        return (short) ((rgb & -16777216) >>> 24 >> 4 << 12 | (rgb >> 16 & 255) >> 4 << 8
                | (rgb >> 8 & 255) >> 4 << 4 | (rgb & 255) >> 4);
    }

    /**
     * Does nothing unless the custom font is on. Reads a glyph-size byte, a glyph count as a
     * short, that many character codes, then every glyph bitmap. On any exception it only prints a
     * message.
     */
    public static void loadFont() {
        if (TextDraw.useCustomFont) {
            try (DataInputStream dis = new DataInputStream(Collision.openStream(fontPath))) {
                glyphSize = dis.readByte();
                int count = dis.readShort();
                glyphCodes = new short[count];
                for (int i = 0; i < count; i++) {
                    glyphCodes[i] = dis.readShort();
                }
                // Each glyph takes glyphSize rows of ceil(glyphSize / 8) bytes; for glyphSize 12
                // that is 12 rows of 2 bytes, or 24 bytes per glyph.
                glyphBits = new byte[glyphSize * ((glyphSize - 1 >> 3) + 1) * count];
                for (int i = 0; i < count; i++) {
                    // Each pass reads one glyph into its own slice of the array.
                    dis.readFully(glyphBits, glyphBits.length / count * i, glyphBits.length / count);
                }
            } catch (Exception e) {
                System.out.println("字库初始化失败！");
            }
        }
    }

    /**
     * Expects loadFont to have filled the glyph tables. Type 0 draws plain text, 1 adds a
     * one-pixel outline in outlineColor, 2 colours each row from palette, and any other value
     * draws nothing.
     */
    protected static void drawText(Graphics g, String str, int x, int y, int anchor, int textColor,
                                   int outlineColor, byte type) {
        int textWidth = measureWidth(str);
        // The horizontal anchor bits follow the MIDP Graphics constants. HCENTER (1) moves left by
        // half the width, RIGHT (8) moves left by the full width, and anything else keeps x as the
        // left edge.
        if ((anchor & 1) != 0) {
            textWidth >>= 1;
        } else if ((anchor & 0x8) == 0) {
            textWidth = 0;
        }
        x -= textWidth;

        int textHeight = glyphSize;
        // Vertically, VCENTER (2) and BASELINE (64) move up by half the glyph height and BOTTOM
        // (32) by all of it; otherwise y is the top. For glyphSize 12, width 18 and anchor 3, the
        // box starts 9 pixels left and 6 up.
        if ((anchor & 2) != 0) {
            textHeight >>= 1;
        } else if ((anchor & 0x20) == 0) {
            if ((anchor & 0x40) != 0) {
                textHeight >>= 1;
            } else {
                textHeight = 0;
            }
        }
        y -= textHeight;
        switch (type) {
            case 0:
                int glyphXOffset = 0;
                int previousChar = -1;
                int length = str.length();
                textWidth = measureWidth(str);
                pixelBuffer = null;
                // The buffer is rebuilt at exactly the string's measured size, so its row length
                // equals textWidth, the scan length later passed to blitPixels.
                pixelBuffer = new short[textWidth * glyphSize];
                short packedColor = packColor(textColor);
                for (int charIndex = 0; charIndex < length; charIndex++) {
                    // The advance depends on the previous character: the first glyph sits at 0,
                    // then each step adds half or full glyphSize, as measureWidth does.
                    if (charIndex != 0) {
                        previousChar = str.charAt(charIndex - 1);
                    }
                    int index = findGlyphIndex((short) str.charAt(charIndex));
                    if (previousChar == -1) {
                        glyphXOffset = 0;
                    } else if (previousChar < 127) {
                        glyphXOffset += glyphSize >> 1;
                    } else {
                        glyphXOffset += glyphSize;
                    }
                    // From here on, the type parameter is reused as the number of bytes per glyph
                    // row.
                    type = (byte) ((glyphSize - 1 >> 3) + 1);
                    for (int rowIndex = glyphSize - 1; rowIndex >= 0; rowIndex--) {
                        byte rowOffset = (byte) rowIndex;
                        int rowStart = textWidth * rowOffset;
                        for (int colIndex = 0; colIndex < type; colIndex++) {
                            int flatIndex = rowIndex * type + colIndex;
                            int bitIndex = 0;
                            // Bits are read most significant first. In the last byte of a row only
                            // glyphSize - 8 bits are used, so for glyphSize 12 a row yields 8 + 4
                            // = 12 pixels.
                            while (bitIndex < 8
                                    && (type - 1 != colIndex || bitIndex < glyphSize - 8)) {
                                // A glyph's bytes start at (glyphSize << 1) * index. The pixel
                                // lands at column colIndex * 8 + bitIndex of that glyph, shifted
                                // by its advance, in row rowIndex of the buffer.
                                if ((glyphBits[(glyphSize << 1) * index + flatIndex]
                                        & 128 >> bitIndex) != 0) {
                                    pixelBuffer[(colIndex << 3) + bitIndex + rowStart + glyphXOffset] = packedColor;
                                }
                                bitIndex++;
                            }
                        }

                    }

                }
                blitPixels(g, pixelBuffer, textWidth, x, y, textWidth, glyphSize);
                break;
            case 1:
                glyphXOffset = 0;
                previousChar = -1;
                length = str.length();
                textWidth = measureWidth(str);
                pixelBuffer = null;
                pixelBuffer = new short[textWidth * glyphSize];
                packedColor = packColor(textColor);
                short outlineStroke = packColor(outlineColor);
                for (int charIndex = 0; charIndex < length; charIndex++) {
                    if (charIndex != 0) {
                        previousChar = str.charAt(charIndex - 1);
                    }
                    char currentChar = str.charAt(charIndex);
                    if (previousChar == -1) {
                        glyphXOffset = 0;
                    } else if (previousChar < 127) {
                        glyphXOffset += glyphSize >> 1;
                    } else {
                        glyphXOffset += glyphSize;
                    }
                    int glyphIndex = findGlyphIndex((short) currentChar);
                    type = (byte) ((glyphSize - 1 >> 3) + 1);
                    for (int rowIndex = 0; rowIndex < glyphSize; rowIndex++) {
                        byte rowByte = (byte) rowIndex;
                        int rowStart = textWidth * rowByte;
                        for (int colIndex = 0; colIndex < type; colIndex++) {
                            int flatIndex = rowIndex * type + colIndex;
                            int bitIndex = 0;
                            while (bitIndex < 8) {
                                if (type - 1 == colIndex
                                        && bitIndex >= glyphSize - 8) {
                                    break;
                                }
                                if ((glyphBits[(glyphSize << 1) * glyphIndex + flatIndex]
                                        & 128 >> bitIndex) != 0) {
                                    int index = (colIndex << 3) + bitIndex + rowStart
                                            + glyphXOffset;
                                    // Fill is written unconditionally, so it overwrites any
                                    // outline a neighbouring pixel left here. Outline only goes
                                    // into cells still at 0, so it never covers fill.
                                    pixelBuffer[index] = packedColor;
                                    // Up and down neighbours are bounded by the buffer's ends;
                                    // left and right neighbours are written only when these
                                    // bit-position tests pass.
                                    if ((bitIndex > 0 || type == 1)
                                            && pixelBuffer[index - 1] == 0) {
                                        pixelBuffer[index - 1] = outlineStroke;
                                    }
                                    if ((type == 0 || bitIndex < glyphSize - 9)
                                            && pixelBuffer[index + 1] == 0) {
                                        pixelBuffer[index + 1] = outlineStroke;
                                    }
                                    if (index - textWidth >= 0
                                            && pixelBuffer[index - textWidth] == 0) {
                                        pixelBuffer[index - textWidth] = outlineStroke;
                                    }
                                    if (index + textWidth < pixelBuffer.length
                                            && pixelBuffer[index + textWidth] == 0) {
                                        pixelBuffer[index + textWidth] = outlineStroke;
                                    }
                                }
                                bitIndex++;
                            }
                        }
                    }
                }
                blitPixels(g, pixelBuffer, textWidth, x, y, textWidth, glyphSize);
                break;
            case 2:
                glyphXOffset = 0;
                previousChar = -1;
                length = str.length();
                textWidth = measureWidth(str);
                pixelBuffer = null;
                pixelBuffer = new short[textWidth * glyphSize];
                for (int charIndex = 0; charIndex < length; charIndex++) {
                    if (charIndex != 0) {
                        previousChar = str.charAt(charIndex - 1);
                    }
                    char currentChar = str.charAt(charIndex);
                    if (previousChar == -1) {
                        glyphXOffset = 0;
                    } else if (previousChar < 127) {
                        glyphXOffset += glyphSize >> 1;
                    } else {
                        glyphXOffset += glyphSize;
                    }
                    int glyphIndex = findGlyphIndex((short) currentChar);
                    type = (byte) ((glyphSize - 1 >> 3) + 1);
                    for (int rowIndex = 0; rowIndex < glyphSize; rowIndex++) {
                        byte rowByte = (byte) rowIndex;
                        int rowStart = textWidth * rowByte;
                        for (int colIndex = 0; colIndex < type; colIndex++) {
                            int flatIndex = rowIndex * type + colIndex;
                            for (int bitIndex = 0; bitIndex < 8; bitIndex++) {
                                if (type - 1 == colIndex
                                        && bitIndex >= glyphSize - 8) {
                                    break;
                                }
                                if ((glyphBits[(glyphSize << 1) * glyphIndex + flatIndex]
                                        & 128 >> bitIndex) != 0) {
                                    // Colour comes from the row rather than textColor, giving a
                                    // vertical gradient. rowIndex indexes palette, so glyphSize
                                    // must not exceed its 12 entries.
                                    pixelBuffer[(colIndex << 3) + bitIndex + rowStart
                                            + glyphXOffset] = (short) palette[rowIndex];
                                }
                            }
                        }
                    }
                }
                blitPixels(g, pixelBuffer, textWidth, x, y, textWidth, glyphSize);
                break;
            default:
                break;
        }
    }

    /**
     * Draws the 4444-format pixels through the Nokia DirectGraphics extension with alpha
     * processing on, so cells left at 0 show whatever is beneath.
     */
    private static void blitPixels(Graphics graphics, short[] pixels, int scanLength, int x, int y,
                                   int width, int height) {
        DirectUtils.getDirectGraphics(graphics).drawPixels(pixels, true, 0, scanLength, x, y, width, height, 0, 4444);
    }
}
