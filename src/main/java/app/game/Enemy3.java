/*
 * An actor that does nothing per update and never dies: it only draws, animates, and picks a
 * starting frame group from a shared counter. isDying runs tryInteract each time it is polled and
 * always reports false. The actor reports no collision map and no ground contact.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

public final class Enemy3 extends Actor {
    boolean active = false;

    public Enemy3() {
    }

    public Enemy3(boolean v) {
        this.active = v;
    }

    @Override
    public final void update() {
    }

    @Override
    public final void paint(Graphics g, int offsetX, int offsetY) {
        // Drawing is skipped only for type code 12 while gameState is 8 or 9.
        if (12 != Game.typeCodes[this.attributes[0]] || (Game.gameState != 8) && (Game.gameState != 9)) {
            AnimationLoader animData = getAnimation();
            if (animData == null) {
                return;
            }

            animData.paintFrame(g, this.attributes[7], this.frameInfo[0], offsetX, offsetY, hasFlag(1));
            // The overlay is drawn 50 pixels above unless flag 8192 is set. The animation advances
            // only when neither flag 8 nor flag 4 is set.
            if (!hasFlag(8192)) {
                paintOverlay(g, offsetX, offsetY - 50);
            }

            if (hasFlag(8) || hasFlag(4)) {
                return;
            }
            playAnimation();
        }
    }

    @Override
    public final void onInit() {
        // For type code 16, attributes[7] becomes 1 when counters[8] equals attributes[15], 2 when
        // it is greater, and 0 when it is smaller.
        if (16 == Game.typeCodes[this.attributes[0]]) {
            if (Game.counters[8] == this.attributes[15]) {
                this.attributes[7] = 1;
            } else if (Game.counters[8] > this.attributes[15]) {
                this.attributes[7] = 2;
            } else {
                this.attributes[7] = 0;
            }
        }
    }

    @Override
    public final void setDefaultState(short index) {
    }

    @Override
    public final boolean isDying() {
        tryInteract();
        return false;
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
    public final void syncDefaultFlags() {
    }
}
