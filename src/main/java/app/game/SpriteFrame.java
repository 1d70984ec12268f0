/*
 * Holds one sprite-sheet image with its size, frame count and optional highlight image; width and
 * height pass through short first, so values beyond 32767 wrap.
 */
package app.game;

import javax.microedition.lcdui.Image;

public final class SpriteFrame {
    public Image image = null;
    public int anchorX = 0;
    public int anchorY = 0;
    int pivotX = 0;
    int pivotY = 0;
    public int width;
    public int height;
    public Image highlight = null;
    public int frameCount;
    public int frameIndex = 0;

    public SpriteFrame(int w, int h, Image img, int cols) {
        this.width = (short) w;
        this.height = (short) h;
        this.image = img;
        this.frameCount = cols;
        this.frameIndex = w;
    }
}
