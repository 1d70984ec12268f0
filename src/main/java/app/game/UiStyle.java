/*
 * Shared MIDP fonts and text metrics, computed once at class load. textY is the baseline minus
 * half the line height; for example, baseline 13 and height 16 give 5.
 */
package app.game;

import javax.microedition.lcdui.Font;

public final class UiStyle {
    /**
     * MIDP constants: face 0 is system and 64 proportional; style 1 is bold and 0 plain; size 8 is
     * small, 0 medium and 16 large.
     */
    public static final Font boldFont = Font.getFont(0, 1, 8);
    public static final Font plainFont = Font.getFont(0, 0, 8);
    public static final Font mediumFont = Font.getFont(0, 1, 0);
    public static final Font titleFont = Font.getFont(64, 1, 16);
    public static final int fontHeight = boldFont.getHeight();
    /**
     * Width of one CJK glyph in the bold font, for laying out Chinese text.
     */
    public static final int chineseCharWidth = boldFont.stringWidth("宽");
    private static final int baseline = boldFont.getBaselinePosition();
    public static final int textY = baseline - (fontHeight >> 1);
    public static final int[] iconSizes = {20, 33, 17};
    public static final int[] palette = {65535, 0, 255, 16711935, 8421504, 32768, 65280, 8388608, 128, 8421376, 8388736, 16711680, 12632256, 32896, 16777215, 16776960};
    public static final int[][] colorTables = {new int[]{16050422, 14930918, 15790560, 15790809, 15790809}, new int[]{2924860, 9755550, 9755550, 9755550, 9755550}, new int[]{9255340, 12744925, 12744925, 12744925, 12744925}, new int[]{12857416, 14960995, 14960995, 14960995, 14960995}, new int[]{14268945, 14075241, 14075241, 14075241, 14075241}};
    public static final String[] labels = new String[0];
}
