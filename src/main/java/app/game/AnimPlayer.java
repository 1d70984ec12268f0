/*
 * Plays one animation from Game.animations a set number of times. draw paints the current frame,
 * passes the two-element frame state to the loader's advanceFrame, and counts life down each time
 * that state reads zero again. The drawing point is either the caller's point plus an offset or,
 * when fixed, a world point minus the camera.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

/**
 * 角色动画类
 * AnimPlayer
 */
public final class AnimPlayer{
    /**
     * frame[0] is the frame number handed to paintFrame, the whole array goes to advanceFrame, and
     * isFinished checks both elements.
     */
    public short frame[] = new short[2];//动画播放状态,[0]为当前帧号
    short animId = 0; //当前绘制的动画的编号
    short actionId = 0; //当前要播放的绘制编号

    int startX = -100; //动画的x坐标
    int startY = -100; //动画的y坐标
    int alpha  = 0;    //为100时才绘制动画
    int offsetX = 0;   //动画在屏幕x坐标的偏移量
    int offsetY = 0;   //动画在屏幕y坐标的偏移量
    boolean fixed;     //为真时按(startX,startY)减去镜头位置绘制
    public int life;           //剩余播放次数,-1为无限循环
    /* 重置动画的播放位置
     */
    private final void resetFrame() {
        frame[1] = 0;
        frame[0] = 0;
    }

    /**
     * Restarts with action 51 at (120,160), one play and not fixed; alpha keeps its old value, so
     * a player whose alpha is not 100 still draws nothing.
     */
    public final void reset(short aid) {
        animId = aid;
        actionId = 51;
        resetFrame();
        startX = 120;
        startY = 160;
        fixed = false;
        life = 1;
    }

    /**
     * Holds right after resetFrame too; draw checks it only after advancing, to spot a finished
     * play-through.
     */
    public final boolean isFinished() {
        return frame[0] == 0 && frame[1] == 0;
    }

    public AnimPlayer(short animId, short actionId,int cX,int cY,int lc) {
        this.animId = animId;
        this.actionId = actionId;
        resetFrame();
        startX = cX;
        startY = cY;
        offsetX = 0;
        offsetY = 0;
        fixed = false;
        life  = lc;
        alpha = 100;
    }

    /** 绘制一次动画,并进入下一帧.
     * true -> 动画绘制完毕.
     */
    public final boolean draw(Graphics g, int cX, int cY) {
    	// ok stays true when life is already 0, so a spent player reports done without drawing.
    	boolean ok = true;
        if (life != 0) {
            ok = false;
            if (alpha == 100) {
                AnimationLoader animation = Game.animations[animId];

                // Fixed mode ignores cX, cY and both offsets.
                if (fixed) animation.paintFrame(g, actionId, frame[0], startX - Game.cameraX, startY - Game.cameraY, false);
                else {
                    if (animation != null) {
                        animation.paintFrame(g, actionId, frame[0], cX + offsetX, cY + offsetY, false);
                    }
                }
                if (animation != null) animation.advanceFrame(actionId, frame);
               
                // Example: life 2 gives false after the first pass (life 1) and true after the
                // second (life 0); life -1 is never decremented and never returns true.
                if (isFinished()) {
                    if (life != -1) life--;
                    if (life == 0) {
                    	ok = true;
                    }
                }
            }
        }
        return ok;
    }
}
