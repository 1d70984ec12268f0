package app.game;

import javax.microedition.lcdui.Graphics;

public final class ScrollPanel extends Animator {
    private int offsetX = 0;
    private int offsetY = 0;

    public ScrollPanel(AnimationLoader loader) {
        super(loader);
        // The panel starts in animation state 0.
        start(0);
    }

    public final void setOffsetX(int newX) {
        this.offsetX = newX;
    }

    public final void setOffsetY(int newY) {
        this.offsetY = newY;
    }

    public final void paint(Graphics graphics) {
        // Facing left (direction -1) mirrors the frame. The stored offsets are where it is drawn.
        paint(graphics, this.actionId, this.sequenceIndex, this.offsetX, this.offsetY, this.direction == -1);
    }
}
