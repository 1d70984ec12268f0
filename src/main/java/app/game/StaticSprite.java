package app.game;

import javax.microedition.lcdui.Graphics;

public final class StaticSprite extends Actor {
	boolean visible2 = false;

	public StaticSprite() {
	}

	public StaticSprite(byte variant) {
		visible2 = false;
	}

	@Override
	public final void update() {
	}

	// onInit: if Game.typeCodes[attributes[0]]==16, set attributes[7] based on stats comparison
	@Override
	public final void onInit() {
		// For state code 16, frame 0, 1 or 2 shows whether Game.counters[8] is below, equal to or
		// above the threshold held in attributes[15].
		if (16 == Game.typeCodes[attributes[0]]) {
			short stat = Game.counters[8];
			short threshold = attributes[15];
			if (stat == threshold) {
				attributes[7] = 1;
			} else if (stat > threshold) {
				attributes[7] = 2;
			} else {
				attributes[7] = 0;
			}
		}
	}

	@Override
	public final void setDefaultState(short state) {
	}

	@Override
	public final byte[][] getCollisionMap() {
		return null;
	}

	// paint: skip if Game.typeCodes[attributes[0]]==12 and gameState==8 or 9
	// then paintFrame, paintOverlay, playAnimation
	@Override
	public final void paint(Graphics g, int cx, int cy) {
		// Sprites with state code 12 are hidden while gameState is 8 or 9.
		if (12 == Game.typeCodes[attributes[0]]) {
			if (Game.gameState == 8 || Game.gameState == 9) {
				return;
			}
		}
		AnimationLoader anim = getAnimation();
		if (anim != null) {
			anim.paintFrame(g, attributes[7], frameInfo[0], cx, cy, hasFlag(1));
			if (!hasFlag(8192)) {
				paintOverlay(g, cx, cy - 50);
			}
			// The animation advances only when neither flag 8 nor flag 4 is set.
			if (!hasFlag(8) && !hasFlag(4)) {
				playAnimation();
			}
		}
	}

	@Override
	public final void syncDefaultFlags() {
	}

	@Override
	public final boolean isOnGround() {
		return false;
	}

	// isDying: tryInteract, return false
	@Override
	public final boolean isDying() {
		tryInteract();
		return false;
	}
}
