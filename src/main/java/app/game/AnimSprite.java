/*
 * Base for sprites placed by a side (0–3) and an index within that side, each place's screen point
 * being the centre of a frame rectangle from UiAnimator frame set 1. calcScreenPos and
 * getScreenPos turn side and index into that centre, and getPointAt shifts the lookup by some
 * steps along the shared static direction. Visibility, pause and offset are plain flags and
 * counters for callers, and subclasses supply paint.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

public abstract class AnimSprite {
	public int tick;
	public int frame;
	private int layer;
	private int animId;
	private int side;
	private int index;
	private int offset;
	private boolean visible;
	private boolean paused;
	/**
	 * Shared by every instance: in getPointAt, 1 and 2 step the side, 3 and 4 step the index, and
	 * any other value leaves the point at (0,0).
	 */
	public static int direction;
	public short[] state;
	public AnimSprite(int layer, int animId) {
		this.state = new short[2];
		this.paused = false;

		this.layer = layer;
		this.animId = animId;
		this.offset = 0;
	}

	public abstract void paint(Graphics g);

	public final void setVisible(boolean visible) {
		this.visible = visible;
	}

	public final void setPaused(boolean paused) {
		this.paused = paused;
	}

	/**
	 * Changing the offset also restarts tick and frame from zero.
	 */
	public final void setOffset(int offset) {
		this.offset = offset;
		this.tick = 0;
		this.frame = 0;
	}

	/**
	 * Example: direction 4, side 1, index 2, step 1 gives calcScreenPos(1,3), which reads frame
	 * rect 26; a stepped side outside 0–3 yields (0,0).
	 */
	public final int[] getPointAt(int step) {
		int[] pos = new int[2];
		switch (direction) {
	      case 1:
	        pos = calcScreenPos(this.side - step, this.index);
	        break;
	      case 2:
	        pos = calcScreenPos(this.side + step, this.index);
	        break;
	      case 3:
	        pos = calcScreenPos(this.side, this.index - step);
	        break;
	      case 4:
	        pos = calcScreenPos(this.side, this.index + step);
	        break;
	      }
		return pos;
	}

	/**
	 * Each side adds its index to a base frame id of 19, 23, 27 or 31, and the point is the
	 * rectangle's centre minus the UiAnimator offset. Example: rect {10,20,30,40} with zero
	 * offsets gives (25,40). A side outside 0–3 returns (0,0).
	 */
	public static int[] calcScreenPos(int side, int index) {
		int[] pos = new int[2];
		if (side == 0) {
			short[] rect = UiAnimator.getFrameRect(1, index + 19);
			pos[0] = (rect[0] + rect[2] / 2 - UiAnimator.offsetX);
			pos[1] = (rect[1] + rect[3] / 2 - UiAnimator.offsetY);
		}
		if (side == 1) {
			short[] rect = UiAnimator.getFrameRect(1, index + 23);
			pos[0] = (rect[0] + rect[2] / 2 - UiAnimator.offsetX);
			pos[1] = (rect[1] + rect[3] / 2 - UiAnimator.offsetY);
		}
		if (side == 2) {
			short[] rect = UiAnimator.getFrameRect(1, index + 27);
			pos[0] = (rect[0] + rect[2] / 2 - UiAnimator.offsetX);
			pos[1] = (rect[1] + rect[3] / 2 - UiAnimator.offsetY);
		}
		if (side == 3) {
			short[] rect = UiAnimator.getFrameRect(1, index + 31);
			pos[0] = (rect[0] + rect[2] / 2 - UiAnimator.offsetX);
			pos[1] = (rect[1] + rect[3] / 2 - UiAnimator.offsetY);
		}
		return pos;
	}

	public final boolean isVisible() {
		return this.visible;
	}

	public final boolean isPaused() {
		return this.paused;
	}

	public final int getOffset() {
		return this.offset;
	}

	public final int getSide() {
		return this.side;
	}

	public final int getIndex() {
		return this.index;
	}

	public final void setPosition(int side, int index) {
		this.side = side;
		this.index = index;
	}

	/**
	 * Same mapping as calcScreenPos for this sprite's own side and index, with Game.screenOffset
	 * then added on both axes.
	 */
	public final int[] getScreenPos() {
		int[] pos = new int[2];
		if (this.side == 0) {
			short[] rect = UiAnimator.getFrameRect(1, this.index + 19);
			pos[0] = (rect[0] + rect[2] / 2 - UiAnimator.offsetX + Game.screenOffset[0]);
			pos[1] = (rect[1] + rect[3] / 2 - UiAnimator.offsetY + Game.screenOffset[1]);
		}
		if (this.side == 1) {
			short[] rect = UiAnimator.getFrameRect(1, this.index + 23);
			pos[0] = (rect[0] + rect[2] / 2 - UiAnimator.offsetX + Game.screenOffset[0]);
			pos[1] = (rect[1] + rect[3] / 2 - UiAnimator.offsetY + Game.screenOffset[1]);
		}
		if (this.side == 2) {
			short[] rect = UiAnimator.getFrameRect(1, this.index + 27);
			pos[0] = (rect[0] + rect[2] / 2 - UiAnimator.offsetX + Game.screenOffset[0]);
			pos[1] = (rect[1] + rect[3] / 2 - UiAnimator.offsetY + Game.screenOffset[1]);
		}
		if (this.side == 3) {
			short[] rect = UiAnimator.getFrameRect(1, this.index + 31);
			pos[0] = (rect[0] + rect[2] / 2 - UiAnimator.offsetX + Game.screenOffset[0]);
			pos[1] = (rect[1] + rect[3] / 2 - UiAnimator.offsetY + Game.screenOffset[1]);
		}
		return pos;
	}

	public final int getLayer() {
		return this.layer;
	}

	/**
	 * Returns null after printing a console message when the animation slot is empty, so callers
	 * must check the result.
	 */
	public final AnimationLoader getAnimation() {
		AnimationLoader animation = Game.animations[this.animId];
		if (animation == null) {
			System.out
			.println(">>ERROR：动画资源没有载入 =null!! getAnimation(): Cant paint! maybe you don't set \"Pack Anim?\" to \"No\"!! Or you dont select this animation into this scene! Or has error in load animation");
			animation = null;
		}
		return animation;
	}
}
