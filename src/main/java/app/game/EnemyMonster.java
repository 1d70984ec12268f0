package app.game;

import javax.microedition.lcdui.Graphics;

public final class EnemyMonster extends Enemy {
	// frame index for each state
	public static final short[][] frameTable = {
		new short[1], // [0] = {0}
		{1},
		{2},
		{3},
		{4},
		{5},
		{6},
		{7}
	};

	private int attackRoll;
	private boolean attacking = false;
	private int waitTicks = 0;
	private int waitLimit = 0;

	// setState: lastDirection=attributes[3]; attributes[3]=state; syncDefaultFlags; syncDefaultState; update
	private void setState(byte state) {
		lastDirection = attributes[3];
		attributes[3] = state;
		syncDefaultFlags();
		syncDefaultState();
		update();
	}

	// update: if attributes[3] < frameTable.length, call super.setFrame(frameTable[i][0])
	@Override
	public final void update() {
		if (attributes[3] < frameTable.length) {
			super.setFrame(frameTable[attributes[3]][0]);
		}
	}

	@Override
	public final byte[][] getCollisionMap() {
		return null;
	}

	// paint: paintFrame, paintOverlay, then HUD values while infoCountdown runs
	@Override
	public final void paint(Graphics g, int cx, int cy) {
		// This write happens on every paint, before drawing.
		attributes[15] = 1;
		getAnimation().paintFrame(g, attributes[7], frameInfo[0], cx, cy, attributes[16] == 1);
		if (!hasFlag(8192)) {
			paintOverlay(g, cx, cy - 50);
		}
		// infoCountdown is set to 30 on each hit, so the HUD shows this enemy's health for 30
		// paints. On the last of them the HUD is cleared, and the countdown then rests at -1.
		if (infoCountdown >= 0) {
			if (infoCountdown == 0) {
				Game.hudValue = 0;
				Game.hudMax = 0;
				Game.hudText = "";
			} else {
				Game.hudValue = speeds[2];
				Game.hudMax = speeds[3];
				Game.hudText = displayName(attributes[6]);
			}
			infoCountdown--;
		}
	}

	// isOnGround: true unless in state 7
	@Override
	public final boolean isOnGround() {
		return attributes[3] != 7;
	}

	// canCollideWith: damage amount = rawDamage - speeds[7]; shows the damage digits
	@Override
	public final boolean canCollideWith(Actor actor, int rawDamage) {
		// speeds[7] acts as a flat reduction. When it is larger than rawDamage, diff turns
		// negative and health rises, while the digits still show the absolute value.
		int diff = rawDamage - speeds[7];
		infoCountdown = 30;
		showingInfo = true;
		speeds[2] -= diff;

		String str = String.valueOf(Math.abs(diff));
		int i = 0;
		do {
			// One ScreenEffect is drawn per decimal digit, spaced 15 px apart and 90 px above the
			// actor. Subtracting 48 turns the ASCII digit into the values 0 to 9.
			ScreenEffect.addSizedObject(Game.effectGroup, (short) (str.charAt(i) + 0 - 48), attributes[8] + i * 15 - Game.cameraX, attributes[9] - 90 - Game.cameraY);
		} while (++i < str.length());

		PlayerCharacter.showDamage = true;

		// At zero or below the actor enters state 7. isOnGround then returns false, and onExit
		// finishes the removal once the animation is idle.
		if (speeds[2] <= 0) {
			// death: setState(7)
			setState((byte) 7);
			return false;
		}
		return true;
	}

	// applyLevelStats: reads formula coefficients for this enemy type at level, applies to speeds array
	@Override
	public final void applyLevelStats() {
		short level = speeds[15];
		for (int i = 0; i < 12; i++) {
			short coefA = GameData.mapLayers[speeds[14]][i][0];
			short coefB = GameData.mapLayers[speeds[14]][i][1];
			short coefC = GameData.mapLayers[speeds[14]][i][2];
			short coefD = GameData.mapLayers[speeds[14]][i][3];
			// Each stat is a cubic in level, with every term divided by 100 on its own, so
			// rounding happens per term. For level 10 with coefficients 100,0,0,0 the result is
			// 100*1000/100 = 1000.
			int value = coefA * (level * level * level) / 100 + coefB * (level * level) / 100 + coefC * level / 100 + coefD / 100;
			// The cast to short wraps any value above 32767.
			statValues[i] = (short) value;
		}
		// Current and maximum are both set to the fresh value, which fully restores health (2/3)
		// and the pair 4/5.
		speeds[2] = speeds[3] = statValues[1];
		speeds[4] = speeds[5] = statValues[3];
		speeds[6] = statValues[4];
		speeds[7] = statValues[5];
		speeds[8] = statValues[6];
		speeds[1] = statValues[7];
	}

	// onInit: attributes[3]=0, speeds = new short[52], apply stats from attributes
	@Override
	public final void onInit() {
		attributes[3] = 0;
		speeds = new short[52];
		speeds[14] = attributes[45];
		speeds[15] = attributes[46];
		speeds[43] = attributes[51]; // effect kind
		speeds[51] = attributes[52]; // effect chance
		applyLevelStats();
	}

	// isDying: main AI update
	@Override
	public final boolean isDying() {
		if (!tryInteract()) {
			pickState();

			attack:
			{
				if (isFrameFinished() && hasTurn()) {
					collected = false;
					int hitChance;

					if (Game.hero != null && Game.hero.isOnGround() && isInRange(Game.hero) && Collision.rectsOverlap(getAttackBounds(), Game.hero.getHitBounds())) {
						if (Game.hero.canTarget(this)) {
							// Hit chance is this enemy's statValues[7] minus the player's
							// speeds[41]. Any negative result always misses.
							hitChance = statValues[7] - Game.hero.speeds[41];
							if (hitChance < 0 || !Collision.chance(hitChance)) {
								Game.floatTexts.addElement(new FloatText(15, -1, Game.hero.attributes[8], Game.hero.attributes[9]));
								// a miss skips the rest of the attack checks
								break attack;
							} else {
								Game.hero.nextState = Enemy.compareShort(Game.hero.attributes[8], attributes[8]);
								Game.hero.stateFlag = attributes[16] == 0 ? (short) 1 : 0;
								int effectType = 2;
								ScreenEffect fixedSlot = ScreenEffect.fixedSlots[8];

								if (speeds[51] != 0 && Collision.chance(speeds[51])) {
									int px = Game.hero.attributes[8] - Game.cameraX;
									int py = Game.hero.attributes[9] - Game.cameraY;

									// Cases 0 and 1 keep effectType at 2. Case 2 sets 6, which
									// later triggers freezeOnLastFrame on the player, and case 3 sets
									// 5.
									switch (speeds[43]) {
										case 0:
											if (fixedSlot == null || fixedSlot.isIdle()) {
												ScreenEffect.setFixedSlot((byte) 8, Game.effectGroup, (short) 43, px, py, Game.hero, (byte) 15);
												effectType = 2;
											}
											break;

										case 1:
											if (fixedSlot == null || fixedSlot.isIdle()) {
												ScreenEffect.setFixedSlot((byte) 8, Game.effectGroup, (short) 44, px, py, Game.hero, (byte) 15);
												effectType = 2;
											}
											break;

										case 2:
											py += 5;
											if (fixedSlot == null || fixedSlot.isIdle()) {
												ScreenEffect.setFixedSlot8(Game.effectGroup, (short) 45, px, py, (byte) 4, (byte) 6);
											}
											effectType = 6;
											break;

										case 3:
											py -= 70;
											effectType = 5;
											if (fixedSlot == null || fixedSlot.isIdle()) {
												ScreenEffect.setFixedSlot8(Game.effectGroup, (short) 48, px, py, (byte) 10, (byte) 5);
											}
											break;
									}
								}

								if ((fixedSlot == null || fixedSlot.isIdle()) && !Collision.chance(10)) {
								}

								Game.hero.canCollideWith(this, speeds[6]);

								if (effectType == 6) {
									Game.hero.freezeOnLastFrame();
								}
							}
						}

						if (Game.animations[attributes[6]].getFrameTag(attributes[7], frameInfo[0]) > 1) {
							Game.triggerEffect(1, 400);
						}

						collected = true;
					}

					for (int i = 0; i < Game.actorCount; i++) {
						Actor actor = Game.actors[Game.actorOrder[i]];
						if (actor != null && !actor.hasFlag(8) && isInRange(actor) && actor.isOnGround()
								&& Collision.rectsOverlap(getAttackBounds(), actor.getHitBounds())) {
							actor.canCollideWith(this, 0);
						}
					}
				}
			}

			switch (attributes[3]) {
				case 0:
					// attackRoll values 1 to 5 map directly to states, and 0 keeps the actor in
					// state 0.
					switch (attackRoll) {
						case 1:
							setState((byte) 1);
							break;
						case 2:
							setState((byte) 2);
							break;
						case 3:
							setState((byte) 3);
							break;
						case 4:
							setState((byte) 4);
							break;
						case 5:
							setState((byte) 5);
							break;
					}

					break;
				case 1:
					if (isIdle()) {
						if (Collision.chance(50)) {
							setState((byte) 2);
						} else {
							setState((byte) 3);
						}
					}
					break;
				case 2:
					if (isIdle()) {
						setState((byte) 0);
					}
					break;
				case 3:
					if (isIdle()) {
						setState((byte) 0);
					}
					break;
				case 4:
					if (isIdle()) {
						setState((byte) 0);
					}
					break;
				case 5:
					if (isIdle()) {
						setState((byte) 0);
					}
					break;
				case 6:
					onEnter();
					break;
				case 7:
					onExit();
					break;
			}

			// Both calls to applySpeedBoost run on every finished frame. A tint of 7 on the
			// current frame spawns a projectile whose id is the palette value plus 32.
			if (isFrameFinished()) {
				applySpeedBoost();
				applySpeedBoost();
				if (Game.animations[attributes[6]].getFrameTag(attributes[7], frameInfo[0]) == 7) {
					Projectile.spawn((short) (Game.animations[attributes[6]].getFrameId(attributes[7], frameInfo[0]) + 32), this);
				}
			}

			if (isFrameFinished() && !attacking) {
				frameInfo[1] += getFramePriority();
			}
		}

		return false;
	}

	// onEnter: once finished, setState(0)
	@Override
	public final void onEnter() {
		if (isIdle()) {
			setState((byte) 0);
		}
	}

	// onExit: once finished, count the kill, mark removed and clear the HUD values
	@Override
	public final void onExit() {
		if (isIdle()) {
			Game.hero.lastHitAmount++;
			setFlag(8192);
			clearFlag(16);
			clearFlag(8);
			Game.hudValue = 0;
			Game.hudMax = 0;
			Game.hudText = "";
		}
	}

	// pickState: while the player is near, wait a random time, then roll chance(15)→attackRoll=1, else random state 1..5
	@Override
	public final void pickState() {
		attackRoll = 0;
		// The detection box spans 400 px on each side horizontally and 200 px vertically, centred
		// on the actor.
		short[] bounds = {(short) (attributes[8] - 400), (short) (attributes[9] - 200), (short) (attributes[8] + 400), (short) (attributes[9] + 200)};
		if (Collision.rectsOverlap(Game.hero.getHitBounds(), bounds)) {
			if (waitLimit == 0) {
				// A wait of 0 would be drawn again on the next tick, so a zero draw only postpones
				// the choice.
				waitLimit = Collision.nextInt(50);
			}
			if (waitTicks < waitLimit) {
				waitTicks++;
			} else {
				// State 1 gets an extra 15% on top of the uniform choice among 1 to 5, which
				// itself picks 1 a fifth of the time.
				if (Collision.chance(15)) {
					attackRoll = 1;
				} else {
					attackRoll = Collision.nextInt(5) + 1;
				}
				waitTicks = 0;
				waitLimit = 0;
			}
		}
	}
}
