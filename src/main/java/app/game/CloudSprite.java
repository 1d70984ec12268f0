/*
 * Runs one of three scripted screen events, chosen in onInit by attributes[7]. Event 0 sets
 * Game.cutsceneMode and copies the hero's position into its targetPos, event 1 builds a 5 by 3
 * grid of SpriteFrame tiles for a zoom, and event 2 grows a translucent full-screen fill in steps.
 * onInit sets the state through setDirection, update maps that state to a frame, isDying advances
 * the chosen event each tick, and paint publishes backdropLayers for the state. The flags and
 * timers are static, so every CloudSprite shares them, and each event clears eventPending when its
 * phase completes.
 */
package app.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 过场类事件 Actor，按 attributes[7] 选择三种效果。
 */
public final class CloudSprite extends Actor {

    public static final short[][] DIR_ANIM = {
        {0},
        {1},
        {2},
    };

    /**
     * paint sets this to 0, 1 or 2 according to the state, and onInit resets it to -1, so it reads
     * as unset until the first paint of a new event.
     */
    public static byte backdropLayers = -1;
    public static boolean eventPending = false;
    public static int cutsceneTimer = 0;
    public static boolean cutsceneStarted = false;
    public static boolean zoomInProgress = false;
    public static boolean zoomScheduled = false;

    public short zoomDelay = 1000;
    /**
     * Step count 0 to 10 of the state-2 fill; paint scales the fill colour by zoomInterval / 2,
     * which is integer division, so steps 0 and 1 both give a factor of 0.
     */
    public short zoomInterval = 0;
    public int introCountdown = 0;
    public Image bannerImage = null;
    public Image overlayImage = null;
    public SpriteFrame[][] zoomFrames = new SpriteFrame[5][3];

    public CloudSprite() {}

    @Override
    public final void update() {
        if (attributes[3] >= DIR_ANIM.length) return;
        super.setFrame(DIR_ANIM[attributes[3]][0]);
    }

    @Override
    public final void paint(Graphics g, int cx, int cy) {
        super.paint(g, cx, cy);
        if (attributes[3] == 1) {
            backdropLayers = 0;
        } else if (attributes[3] == 2) {
            Collision.fillAlphaRect(g, 0, 0, 720, 1280, 805306368 * (zoomInterval / 2));
            backdropLayers = 1;
        } else {
            backdropLayers = 2;
        }
    }

    @Override
    public final void onInit() {
        backdropLayers = -1;
        switch (attributes[7]) {
            case 0:
                cutsceneStarted = true;
                Game.cutsceneMode = true;
                cutsceneTimer = 0;
                Game.hero.targetPos[0] = Game.hero.attributes[8];
                Game.hero.targetPos[1] = Game.hero.attributes[9];
                setDirection((short) 0);
                break;
            case 1:
                zoomInProgress = true;
                setDirection((short) 1);
                bannerImage = Collision.loadImage("tupian/wu");
                overlayImage = Collision.loadImage("tupian/wu2");
                for (int i = 0; i < 5; i++) {
                    for (int k = 0; k < 3; k++) {
                        // Tile (i, k) sits at x = 930 - 128i - image width and y = 128k; with a
                        // 200-wide image, column 0 starts at 730 and column 4 at 218, and the rows
                        // are at 0, 128 and 256.
                        SpriteFrame sprite = new SpriteFrame(930 - i * 128 - bannerImage.getWidth(),
                                                             k * 128,
                                                             bannerImage,
                                                             zoomDelay);
                        zoomFrames[i][k] = sprite;
                    }
                }
                break;
            case 2:
                zoomScheduled = true;
                setDirection((short) 2);
                break;
            default:
                break;
        }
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
        switch (attributes[3]) {
            case 0:
                // This countdown only runs while cutsceneStarted is false, which onInit's case 0
                // sets true; once the timer passes 1000 it sets the flag again and re-copies the
                // hero's position.
                if (!cutsceneStarted) {
                    if (cutsceneTimer > 1000) {
                        cutsceneTimer = 0;
                        cutsceneStarted = true;
                        eventPending = false;
                        Game.hero.targetPos[0] = Game.hero.attributes[8];
                        Game.hero.targetPos[1] = Game.hero.attributes[9];
                    } else {
                        cutsceneTimer++;
                    }
                }
                break;
            case 1:
                if (zoomInProgress) {
                    if (zoomDelay > 0) {
                        zoomDelay--;
                    } else {
                        zoomDelay = 0;
                    }
                    break;
                }
                // Outside the zoom, zoomDelay rises by 5 per tick; from 0 it is 1005 after 201
                // steps, and the next tick clamps it to 1000 and restarts the zoom.
                if (zoomDelay > 1000) {
                    zoomInProgress = true;
                    zoomDelay = 1000;
                    eventPending = false;
                } else {
                    zoomDelay = (short) (zoomDelay + 5);
                }
                break;
            case 2:
                if (zoomScheduled) {
                    // introCountdown climbs to 101 and the tick after that raises zoomInterval by
                    // one, so each step takes 102 ticks and all 10 steps take about 1020.
                    if (introCountdown > 100) {
                        zoomInterval++;
                        if (zoomInterval > 10) {
                            zoomInterval = 10;
                        }
                        introCountdown = 0;
                    } else {
                        introCountdown++;
                    }
                } else {
                    zoomInterval = 0;
                    introCountdown = 0;
                    zoomScheduled = true;
                    eventPending = false;
                }
                break;
            default:
                break;
        }
        return false;
    }
}
