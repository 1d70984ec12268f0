/*
 * Routes text drawing to the bitmap font when useCustomFont is set, and otherwise to the MIDP
 * Graphics font.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

public final class TextDraw {
    public static boolean useCustomFont = false;

    public static final byte charWidth = (byte) UiStyle.chineseCharWidth;
    public static final byte fontSize = (byte) UiStyle.fontHeight;

    public static void drawString(Graphics g, String s, int x, int y, int anchor, int color) {
        if (useCustomFont) {
            BitmapFont.drawText(g, s, x, y, anchor, color, -1, (byte) 0);
        } else {
            g.setColor(color);
            // MIDP drawString rejects VCENTER, so anchors 3, 6 and 10 become HCENTER, LEFT or
            // RIGHT combined with TOP, and y moves up by half the font height.
            switch (anchor) {
                case 3:
                    y -= UiStyle.fontHeight / 2;
                    anchor = 17;
                    break;
                case 6:
                    y -= UiStyle.fontHeight / 2;
                    anchor = 20;
                    break;
                case 10:
                    y -= UiStyle.fontHeight / 2;
                    anchor = 24;
                    break;
                default:
                    break;
            }

            g.drawString(s, x, y, anchor);
        }
    }

    /**
     * The custom path treats only -1 as no outline. The system path skips the outline for any
     * negative value; otherwise it draws four one-pixel offset copies in the outline colour under
     * the text.
     */
    public static void drawOutlinedString(Graphics g, String s, int x, int y, int anchor, int color, int outline) {
        if (useCustomFont) {
            BitmapFont.drawText(g, s, x, y, anchor, color, outline, outline == -1 ? (byte) 0 : (byte) 1);
        } else {
            if (outline >= 0) {
                g.setColor(outline);
                g.drawString(s, x + 1, y, anchor);
                g.drawString(s, x - 1, y, anchor);
                g.drawString(s, x, y + 1, anchor);
                g.drawString(s, x, y - 1, anchor);
            }
            g.setColor(color);
            g.drawString(s, x, y, anchor);
        }
    }
}
