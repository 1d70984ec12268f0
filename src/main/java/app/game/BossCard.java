/*
 * Represents one boss card: paint draws its tier frame, points label and looping label animation,
 * and slides it toward its screen position while the offset is 1 to 3 before drawing it in place
 * at offset 0. damage lowers hp and, at zero or below, makes the card visible, and also sets
 * escaped when Game.canEscape holds; only then can paint start the finish animation. When that
 * animation wraps, paint clears the paused flag, plays the win sound, switches game and screen
 * state, updates the stage tables and saves progress.
 */
package app.game;

import javax.microedition.lcdui.Graphics;
import yc.audio.MusicManager;
import yc.audio.SoundIds;

// Actor that draws a tier frame with its points label, slides into place along its direction,
// and once defeated plays a finish animation that unlocks the next stage.
public final class BossCard extends AnimSprite {
	/**
	 * Frame state for finish sequence 21, advanced once per paint while a finish branch runs; both
	 * entries back at zero after advancing is taken as the sequence being done.
	 */
	private short[] finishFrame = new short[2];
	/**
	 * Set only by damage, when hp reaches zero or below while Game.canEscape is true; it lets the
	 * second finish branch in paint run without waiting for the board's turn to end.
	 */
	private boolean escaped = false;
	/**
	 * Frame state for label sequence 22, drawn over the tier frame in the resting branch and in
	 * every slide branch.
	 */
	private short[] labelFrame = new short[2];
	/**
	 * Amount added to the inherited tick on each sliding paint: 45, 90 or 135 for offset 1, 2 or
	 * 3, so higher offsets arrive in fewer frames.
	 */
	private int moveStep;
	/**
	 * Sequence index plus one: paint draws sequence tier - 1 as the card's frame.
	 */
	private int tier;
	/**
	 * Current hit points; damage subtracts without clamping, so this can go below zero.
	 */
	private int hp;
	private int maxHp;
	private int points;

	/**
	 * Used only by copy; it starts at full hp, hidden and not paused, and copy then overwrites hp
	 * and the paused flag.
	 */
	private BossCard(int tier, int maxHp, int points) {
		super(1, 21);
		this.tier = tier;
		this.hp = maxHp;
		this.maxHp = maxHp;
		this.points = points;
		setVisible(false);
		setPaused(false);
	}

	/**
	 * Reads tier, hit points and points from entries 0, 1 and 2, so the row needs at least three
	 * entries. The card starts at full hp, hidden and not paused, and paint draws nothing until
	 * the paused flag is set.
	 */
	public BossCard(short[] enemyLevelRow) {
		super(1, 21);
		tier = enemyLevelRow[0];
		hp = enemyLevelRow[1];
		maxHp = enemyLevelRow[1];
		points = enemyLevelRow[2];
		setVisible(false);
		setPaused(false);
	}

	public final int getTier() {
		return tier;
	}

	/**
	 * Sets hp directly, without the visibility and escape checks that damage makes, so it never
	 * starts the finish animation.
	 */
	public final void setHp(int n) {
		hp = n;
	}

	@Override
	public final void paint(Graphics g) {
		AnimationLoader animSet = getAnimation();
		int[] screenCoord = getScreenPos();
		// Nothing is drawn unless the paused flag is set; the finish branches clear it, which
		// stops all drawing once the finish completes.
		if (isPaused()) {
			// offset 0 draws in place; 1..3 slide in from the offset point at growing speed until the screen position is reached
			switch (getOffset()) {
				case 0:
					// Only the resting draw is shifted by Game.screenOffset; the slide and finish
					// drawing use the raw screen position.
					animSet.paintFrame(g, tier - 1, state[0], screenCoord[0] + Game.screenOffset[0], screenCoord[1] + Game.screenOffset[1], false);
					// The points value sits 37 right and 40 down from the frame origin, the same
					// offset used in every slide branch.
					UiRenderer.drawNumber(g, new StringBuilder(String.valueOf(points)).toString(), (screenCoord[0] + Game.screenOffset[0]) + 37, (screenCoord[1] + Game.screenOffset[1]) + 40, 13);
					animSet.paintFrame(g, 22, labelFrame[0], screenCoord[0] + Game.screenOffset[0], screenCoord[1] + Game.screenOffset[1], false);
					// Advancing labelFrame here keeps the label animation running every frame the
					// actor is drawn.
					animSet.advanceFrame((short) 22, labelFrame);
					break;
				case 1:
					// Each slide paint adds moveStep to tick, then draws at the start point moved
					// by tick along direction: 1 down, 2 up, 3 right, 4 left. Example with tick at
					// 0, offset 1, direction 1, start y 0 and target y 200: tick runs 45, 90, 135,
					// 180, 225, so the fifth paint passes 200 and snaps to the target.
					int[] p = getPointAt(1);
					moveStep = 45;
					tick += moveStep;
					switch (direction) {
						case 1:
							// Once the moved point passes the target, the card is drawn exactly at
							// screenCoord, GameBoard.idle is set, and the offset drops to 0 so
							// later paints take the resting branch.
							if (p[1] + tick > screenCoord[1]) {
								animSet.paintFrame(g, tier - 1, state[0], screenCoord[0], screenCoord[1], false);
								UiRenderer.drawNumber(g, new StringBuilder(String.valueOf(points)).toString(), screenCoord[0] + 37, screenCoord[1] + 40, 13);
								animSet.paintFrame(g, 22, labelFrame[0], screenCoord[0], screenCoord[1], false);
								animSet.advanceFrame((short) 22, labelFrame);
								GameBoard.idle = true;
								setOffset(0);
								break;
							}
							animSet.paintFrame(g, tier - 1, state[0], p[0], tick + p[1], false);
							UiRenderer.drawNumber(g, new StringBuilder(String.valueOf(points)).toString(), p[0] + 37, (p[1] + tick) + 40, 13);
							animSet.paintFrame(g, 22, labelFrame[0], p[0], p[1] + tick, false);
							animSet.advanceFrame((short) 22, labelFrame);
							break;
						case 2:
							if (p[1] - tick < screenCoord[1]) {
								animSet.paintFrame(g, tier - 1, state[0], screenCoord[0], screenCoord[1], false);
								UiRenderer.drawNumber(g, new StringBuilder(String.valueOf(points)).toString(), screenCoord[0] + 37, screenCoord[1] + 40, 13);
								animSet.paintFrame(g, 22, labelFrame[0], screenCoord[0], screenCoord[1], false);
								animSet.advanceFrame((short) 22, labelFrame);
								GameBoard.idle = true;
								setOffset(0);
								break;
							}
							animSet.paintFrame(g, tier - 1, state[0], p[0], p[1] - tick, false);
							UiRenderer.drawNumber(g, new StringBuilder(String.valueOf(points)).toString(), p[0] + 37, (p[1] - tick) + 40, 13);
							animSet.paintFrame(g, 22, labelFrame[0], p[0], p[1] - tick, false);
							animSet.advanceFrame((short) 22, labelFrame);
							break;
						case 3:
							if (p[0] + tick > screenCoord[0]) {
								animSet.paintFrame(g, tier - 1, state[0], screenCoord[0], screenCoord[1], false);
								UiRenderer.drawNumber(g, new StringBuilder(String.valueOf(points)).toString(), screenCoord[0] + 37, screenCoord[1] + 40, 13);
								animSet.paintFrame(g, 22, labelFrame[0], screenCoord[0], screenCoord[1], false);
								animSet.advanceFrame((short) 22, labelFrame);
								GameBoard.idle = true;
								setOffset(0);
								break;
							}
							animSet.paintFrame(g, tier - 1, state[0], p[0] + tick, p[1], false);
							UiRenderer.drawNumber(g, new StringBuilder(String.valueOf(points)).toString(), (p[0] + tick) + 37, p[1] + 40, 13);
							animSet.paintFrame(g, 22, labelFrame[0], p[0] + tick, p[1], false);
							animSet.advanceFrame((short) 22, labelFrame);
							break;
						case 4:
							if (p[0] - tick < screenCoord[0]) {
								animSet.paintFrame(g, tier - 1, state[0], screenCoord[0], screenCoord[1], false);
								UiRenderer.drawNumber(g, new StringBuilder(String.valueOf(points)).toString(), screenCoord[0] + 37, screenCoord[1] + 40, 13);
								animSet.paintFrame(g, 22, labelFrame[0], screenCoord[0], screenCoord[1], false);
								animSet.advanceFrame((short) 22, labelFrame);
								GameBoard.idle = true;
								setOffset(0);
								break;
							}
							animSet.paintFrame(g, tier - 1, state[0], p[0] - tick, p[1], false);
							UiRenderer.drawNumber(g, new StringBuilder(String.valueOf(points)).toString(), (p[0] - tick) + 37, p[1] + 40, 13);
							animSet.paintFrame(g, 22, labelFrame[0], p[0] - tick, p[1], false);
							animSet.advanceFrame((short) 22, labelFrame);
							break;
						// Any other direction draws nothing this paint, although tick has already
						// grown.
						default :
							break;
					}
					break;
				case 2:
					// Same slide as offset 1 with double the step; from tick 0 a 200-pixel gap is
					// passed on the third paint (90, 180, 270).
					int[] pos = getPointAt(2);
					moveStep = 90;
					tick += moveStep;
					switch (direction) {
						case 1:
							if (pos[1] + tick > screenCoord[1]) {
								animSet.paintFrame(g, tier - 1, state[0], screenCoord[0], screenCoord[1], false);
								UiRenderer.drawNumber(g, new StringBuilder(String.valueOf(points)).toString(), screenCoord[0] + 37, screenCoord[1] + 40, 13);
								animSet.paintFrame(g, 22, labelFrame[0], screenCoord[0], screenCoord[1], false);
								animSet.advanceFrame((short) 22, labelFrame);
								GameBoard.idle = true;
								setOffset(0);
								break;
							}
							animSet.paintFrame(g, tier - 1, state[0], pos[0], tick + pos[1], false);
							UiRenderer.drawNumber(g, new StringBuilder(String.valueOf(points)).toString(), pos[0] + 37, (pos[1] + tick) + 40, 13);
							animSet.paintFrame(g, 22, labelFrame[0], pos[0], pos[1] + tick, false);
							animSet.advanceFrame((short) 22, labelFrame);
							break;
						case 2:
							if (pos[1] - tick < screenCoord[1]) {
								animSet.paintFrame(g, tier - 1, state[0], screenCoord[0], screenCoord[1], false);
								UiRenderer.drawNumber(g, new StringBuilder(String.valueOf(points)).toString(), screenCoord[0] + 37, screenCoord[1] + 40, 13);
								animSet.paintFrame(g, 22, labelFrame[0], screenCoord[0], screenCoord[1], false);
								animSet.advanceFrame((short) 22, labelFrame);
								GameBoard.idle = true;
								setOffset(0);
								break;
							}
							animSet.paintFrame(g, tier - 1, state[0], pos[0], pos[1] - tick, false);
							UiRenderer.drawNumber(g, new StringBuilder(String.valueOf(points)).toString(), pos[0] + 37, (pos[1] - tick) + 40, 13);
							animSet.paintFrame(g, 22, labelFrame[0], pos[0], pos[1] - tick, false);
							animSet.advanceFrame((short) 22, labelFrame);
							break;
						case 3:
							if (pos[0] + tick > screenCoord[0]) {
								animSet.paintFrame(g, tier - 1, state[0], screenCoord[0], screenCoord[1], false);
								UiRenderer.drawNumber(g, new StringBuilder(String.valueOf(points)).toString(), screenCoord[0] + 37, screenCoord[1] + 40, 13);
								animSet.paintFrame(g, 22, labelFrame[0], screenCoord[0], screenCoord[1], false);
								animSet.advanceFrame((short) 22, labelFrame);
								GameBoard.idle = true;
								setOffset(0);
								break;
							}
							animSet.paintFrame(g, tier - 1, state[0], pos[0] + tick, pos[1], false);
							UiRenderer.drawNumber(g, new StringBuilder(String.valueOf(points)).toString(), (pos[0] + tick) + 37, pos[1] + 40, 13);
							animSet.paintFrame(g, 22, labelFrame[0], pos[0] + tick, pos[1], false);
							animSet.advanceFrame((short) 22, labelFrame);
							break;
						case 4:
							if (pos[0] - tick < screenCoord[0]) {
								animSet.paintFrame(g, tier - 1, state[0], screenCoord[0], screenCoord[1], false);
								UiRenderer.drawNumber(g, new StringBuilder(String.valueOf(points)).toString(), screenCoord[0] + 37, screenCoord[1] + 40, 13);
								animSet.paintFrame(g, 22, labelFrame[0], screenCoord[0], screenCoord[1], false);
								animSet.advanceFrame((short) 22, labelFrame);
								GameBoard.idle = true;
								setOffset(0);
								break;
							}
							animSet.paintFrame(g, tier - 1, state[0], pos[0] - tick, pos[1], false);
							UiRenderer.drawNumber(g, new StringBuilder(String.valueOf(points)).toString(), (pos[0] - tick) + 37, pos[1] + 40, 13);
							animSet.paintFrame(g, 22, labelFrame[0], pos[0] - tick, pos[1], false);
							animSet.advanceFrame((short) 22, labelFrame);
							break;
						default :
							break;
					}
					break;
				case 3:
					// This local array shadows the points field, so the labels below read
					// this.points.
					int[] points = getPointAt(3);
					// Triple the offset-1 step; from tick 0 a 200-pixel gap is passed on the
					// second paint (135, 270).
					moveStep = 135;
					tick += moveStep;
					switch (direction) {
						case 1:
							if (points[1] + tick > screenCoord[1]) {
								animSet.paintFrame(g, tier - 1, state[0], screenCoord[0], screenCoord[1], false);
								UiRenderer.drawNumber(g, new StringBuilder(String.valueOf(this.points)).toString(), screenCoord[0] + 37, screenCoord[1] + 40, 13);
								animSet.paintFrame(g, 22, labelFrame[0], screenCoord[0], screenCoord[1], false);
								animSet.advanceFrame((short) 22, labelFrame);
								GameBoard.idle = true;
								setOffset(0);
								break;
							}
							animSet.paintFrame(g, tier - 1, state[0], points[0], tick + points[1], false);
							UiRenderer.drawNumber(g, new StringBuilder(String.valueOf(this.points)).toString(), points[0] + 37, (points[1] + tick) + 40, 13);
							animSet.paintFrame(g, 22, labelFrame[0], points[0], points[1] + tick, false);
							animSet.advanceFrame((short) 22, labelFrame);
							break;
						case 2:
							if (points[1] - tick < screenCoord[1]) {
								animSet.paintFrame(g, tier - 1, state[0], screenCoord[0], screenCoord[1], false);
								UiRenderer.drawNumber(g, new StringBuilder(String.valueOf(this.points)).toString(), screenCoord[0] + 37, screenCoord[1] + 40, 13);
								animSet.paintFrame(g, 22, labelFrame[0], screenCoord[0], screenCoord[1], false);
								animSet.advanceFrame((short) 22, labelFrame);
								GameBoard.idle = true;
								setOffset(0);
								break;
							}
							animSet.paintFrame(g, tier - 1, state[0], points[0], points[1] - tick, false);
							UiRenderer.drawNumber(g, new StringBuilder(String.valueOf(this.points)).toString(), points[0] + 37, (points[1] - tick) + 40, 13);
							animSet.paintFrame(g, 22, labelFrame[0], points[0], points[1] - tick, false);
							animSet.advanceFrame((short) 22, labelFrame);
							break;
						case 3:
							if (points[0] + tick > screenCoord[0]) {
								animSet.paintFrame(g, tier - 1, state[0], screenCoord[0], screenCoord[1], false);
								UiRenderer.drawNumber(g, new StringBuilder(String.valueOf(this.points)).toString(), screenCoord[0] + 37, screenCoord[1] + 40, 13);
								animSet.paintFrame(g, 22, labelFrame[0], screenCoord[0], screenCoord[1], false);
								animSet.advanceFrame((short) 22, labelFrame);
								GameBoard.idle = true;
								setOffset(0);
								break;
							}
							animSet.paintFrame(g, tier - 1, state[0], points[0] + tick, points[1], false);
							UiRenderer.drawNumber(g, new StringBuilder(String.valueOf(this.points)).toString(), (points[0] + tick) + 37, points[1] + 40, 13);
							animSet.paintFrame(g, 22, labelFrame[0], points[0] + tick, points[1], false);
							animSet.advanceFrame((short) 22, labelFrame);
							break;
						case 4:
							if (points[0] - tick < screenCoord[0]) {
								animSet.paintFrame(g, tier - 1, state[0], screenCoord[0], screenCoord[1], false);
								UiRenderer.drawNumber(g, new StringBuilder(String.valueOf(this.points)).toString(), screenCoord[0] + 37, screenCoord[1] + 40, 13);
								animSet.paintFrame(g, 22, labelFrame[0], screenCoord[0], screenCoord[1], false);
								animSet.advanceFrame((short) 22, labelFrame);
								GameBoard.idle = true;
								setOffset(0);
								break;
							}
							animSet.paintFrame(g, tier - 1, state[0], points[0] - tick, points[1], false);
							UiRenderer.drawNumber(g, new StringBuilder(String.valueOf(this.points)).toString(), (points[0] - tick) + 37, points[1] + 40, 13);
							animSet.paintFrame(g, 22, labelFrame[0], points[0] - tick, points[1], false);
							animSet.advanceFrame((short) 22, labelFrame);
							break;
						default :
							break;
					}
					break;
				// Offsets outside 0 to 3 draw nothing.
				default :
					break;
			}
		}
		// The finish animation runs only after the slide ends and damage has made the actor
		// visible; this branch waits for the board's turn to end.
		if (isPaused() && isVisible() && getOffset() == 0 && Game.bossBoard.isTurnEnded()) {
			// Drawn at the raw screen position, on top of whatever the resting branch drew in this
			// same paint.
			animSet.paintFrame(g, 21, finishFrame[0], screenCoord[0], screenCoord[1], false);
			animSet.advanceFrame((short) 21, finishFrame);
			// Clearing the paused flag first makes the finish happen once: every finish branch and
			// all drawing require that flag, so the other branch cannot unlock stages or save a
			// second time.
			if (finishFrame[0] == 0 && finishFrame[1] == 0) {
				setPaused(false);
				MusicManager.effects.play(SoundIds.win);
				Game.setState(17);
				GameScreen.setState(5);
				// This condition is the negation of stage 8 with a chapter below 4, so the outcome
				// matches the escaped branch. Chapter 2 stage 8 opens chapter 3 stage 0, chapter 2
				// stage 3 opens chapter 2 stage 4, and chapter 4 stage 8 opens nothing; in all
				// three cases the current stage is marked beaten.
				if (Game.stage != 8 || Game.chapter >= 4) {
					if (Game.chapter != 4 || Game.stage != 8) {
						StageConfig.openStages[Game.chapter][Game.stage + 1] = true;
						StageConfig.beatenStages[Game.chapter][Game.stage] = true;
					} else {
						StageConfig.beatenStages[Game.chapter][Game.stage] = true;
					}
				} else {
					StageConfig.openStages[Game.chapter + 1][0] = true;
					StageConfig.beatenStages[Game.chapter][Game.stage] = true;
				}
				// Saving after the table updates makes the stored progress include the newly
				// opened and beaten stages.
				Game.saveProgress();
			}
		}
		// Same finish sequence, started by escaped instead of the turn's end; stage handling is the
		// same, written as one chain.
		if (isPaused() && isVisible() && getOffset() == 0 && escaped) {
			animSet.paintFrame(g, 21, finishFrame[0], screenCoord[0], screenCoord[1], false);
			animSet.advanceFrame((short) 21, finishFrame);
			if (finishFrame[0] == 0 && finishFrame[1] == 0) {
				setPaused(false);
				MusicManager.effects.play(SoundIds.win);
				Game.setState(17);
				GameScreen.setState(5);
				if (Game.stage == 8 && Game.chapter < 4) {
					StageConfig.openStages[Game.chapter + 1][0] = true;
					StageConfig.beatenStages[Game.chapter][Game.stage] = true;
				} else if (Game.chapter != 4 || Game.stage != 8) {
					StageConfig.openStages[Game.chapter][Game.stage + 1] = true;
					StageConfig.beatenStages[Game.chapter][Game.stage] = true;
				} else {
					StageConfig.beatenStages[Game.chapter][Game.stage] = true;
				}
				Game.saveProgress();
			}
		}
	}

	public final int getHp() {
		return hp;
	}

	/**
	 * Subtracts with no floor; for example, hp 5 and n 7 leave -2. At zero or below the card
	 * becomes visible, which both finish branches in paint require. Further damage keeps lowering
	 * hp and sets the same flags again.
	 */
	public final void damage(int n) {
		hp -= n;
		if (hp <= 0) {
			setVisible(true);
			if (Game.canEscape) {
				escaped = true;
			}
		}
	}

	public final int getMaxHp() {
		return maxHp;
	}

	/**
	 * The copy takes the current hp, position and paused flag, but not visibility, escaped, frame
	 * states, offset, direction or tick. A copy of a defeated card therefore starts hidden, and
	 * its finish branches stay idle until it is made visible.
	 */
	public final BossCard copy() {
		BossCard enemy = new BossCard(tier, maxHp, points);
		enemy.hp = hp;
		enemy.setPosition(getSide(), getIndex());
		enemy.setPaused(isPaused());
		return enemy;
	}

	public final int getPoints() {
		return points;
	}
}
