package app.game;

import javax.microedition.lcdui.Graphics;

public final class ScrollPanel extends Animator {
    private int offsetX = 0;
    private int offsetY = 0;

    public ScrollPanel(AnimationLoader loader) {
        super(loader);
        // The panel starts in animation state 0.
        setState(0);
    }

    public final void setOffsetX(int newX) {
        this.offsetX = newX;
    }

    public final void setOffsetY(int newY) {
        this.offsetY = newY;
    }

    public final void paint(Graphics graphics) {
        // A frameIndex of -1 is passed as the final flag to paintAt. The stored offsets shift the
        // drawing away from posX and posY.
        paintAt(graphics, this.posX, this.posY, this.offsetX, this.offsetY, this.frameIndex == -1);
    }
}
