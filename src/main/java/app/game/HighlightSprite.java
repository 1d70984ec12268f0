/*
 * Draws a highlight actor centred on a frame rectangle from UiAnimator, and for the frame
 * selection (2, 16) keeps it centred on the hero's hit box on every paint. onInit must run before
 * paint because it allocates bounds. paint then publishes bounds as Game.highlightRect, and onExit
 * clears the shared cutsceneActive flag and Game.highlightSprite.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

/**
 * 跟随玩家碰撞框的高亮特效。
 */
public final class HighlightSprite extends Actor {
    public HighlightSprite() {}

    public static boolean cutsceneActive = false;

    // ============ fields ============
    short[] bounds;
    short pulse = 0;

    // ============ lifecycle ============
    @Override
    public final void update() {
    }

    @Override
    public final void paint(Graphics g, int cx, int cy) {
        if (Game.hero != null && speeds[15] == 2 && speeds[16] == 16) {
            short[] r = Game.hero.getHitBounds();
            // Width and height are taken from the hero box first, then r's corner is moved to its
            // centre; a box (100, 200, 140, 260) gives a 40 by 60 highlight centred at (120, 230).
            bounds[2] = (short) (r[2] - r[0]);
            bounds[3] = (short) (r[3] - r[1]);
            r[0] += (short) (r[2] - r[0]) / 2;
            r[1] += (short) (r[3] - r[1]) / 2;
            bounds[0] = r[0];
            bounds[1] = r[1];
            super.setPosition(r[0], r[1]);
        }
        Game.highlightRect = bounds;
        super.paint(g, Game.cameraX + cx, Game.cameraY + cy);
    }


    @Override
    public final void setDirection(short newDir) {
        super.setDirection(newDir);
    }

    @Override
    public final void setPosition(short x, short y) {
        super.setPosition(x, y);
    }

    @Override
    public final void onInit() {
        speeds = new short[17];
        speeds[14] = attributes[15];
        speeds[15] = attributes[16];
        speeds[16] = attributes[17];
        // 取帧矩形并换算为中心点
        bounds = UiAnimator.getFrameRect(speeds[15], speeds[16]);
        bounds[0] -= UiAnimator.offsetX;
        bounds[1] -= UiAnimator.offsetY;
        // Turns the top-left corner into the centre: (50, 80) with size 20 by 10 becomes (60, 85).
        bounds[0] += bounds[2] / 2;
        bounds[1] += bounds[3] / 2;
        super.setPosition(bounds[0], bounds[1]);
        cutsceneActive = true;
    }

    @Override
    public final byte[][] getCollisionMap() {
        return null;
    }

    @Override
    public final boolean isOnGround() {
        return false;
    }

    @Override
    public final boolean isDying() {
        return false;
    }

    @Override
    public final void onExit() {
        cutsceneActive = false;
        clearFlag(Actor.LIVED);
        clearFlag(Actor.VISIBLE);
        setFlag(Actor.HIDDEN);
        Game.highlightSprite = null;
    }
}
