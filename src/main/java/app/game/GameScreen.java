/*
 * Runs the in-game overlay screens as one static state machine keyed by `state`: a pause menu with
 * swipeable help pages (3), a skill shop with purchases (4), a stage-clear score screen (5), a
 * stage-failed screen (6) and a challenge reward screen (8). setState records the outgoing state
 * in previousState, drops that screen's images through releaseState, then loads images and
 * computes ratings for the new screen. handleTouch maps taps on UiRenderer regions to state
 * changes, purchases or Game.setState calls. paint draws the current screen and then counts down
 * transitionDelay, whose expiry leaves the overlay. Every field is static and shared, so the
 * images a state loads in setState or handleTouch must exist before paint draws that state.
 */
package app.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import yc.audio.MusicManager;
import yc.billing.ShopItems;

public final class GameScreen {
	/**
	 * -1 means no overlay state has been entered yet; releaseState ignores it.
	 */
	public static int state = -1;
	public static int previousState = -1;
	public static int pendingState = -1;

	public static boolean menuOpen = false;
	public static boolean hintsVisible;

	/**
	 * Frames left before paint leaves the overlay; 0 means no exit is pending, and 4 is the value
	 * each exit path sets.
	 */
	public static int transitionDelay = 0;
	public static int pointerX;
	public static int pointerY;

	/**
	 * Index into helpPages, kept within 0..6 by the wrap-around steps in paint.
	 */
	public static byte helpPage = 0;

	/**
	 * Horizontal shift added to the chapter-stage label in the menu; entering state 3 sets it to
	 * 200.
	 */
	public static int levelLabelOffset;

	public static boolean layerDirty;

	private static Image dotOff;
	private static Image dotOn;

	public static boolean returnToPrevious = false;

	public static boolean helpActive;

	/**
	 * True when the shop was entered from a button on another overlay, so the shop's close button
	 * returns straight to that screen instead of starting the countdown.
	 */
	private static boolean openedFromMenu = false;

	private static int skillRating;
	private static int moveRating;
	private static int levelRating;
	private static int starCount;
	private static int choiceCount;
	private static int selectedSkill;

	private static Image daggerImage;
	private static Image failTitle;
	private static Image failSubtitle;

	/**
	 * Reward ids for state 8, one per offered card, all different from each other; drawChoices
	 * draws each one as animation id value + 226.
	 */
	static int[] choices;
	private static Image[] helpPages;

	public static boolean overlayOpen;

	public static void leaveCurrentState() {
		releaseState(state);
	}

	/**
	 * previousState and state change before releaseState runs, so the outgoing screen's images are
	 * dropped before the entering case loads its own. Setting the same state again releases and
	 * then reloads, for example a repeat setState(5) reloads the dagger image.
	 */
	public static void setState(int target) {
		int old = state;
		previousState = old;
		state = target;
		releaseState(old);
		switch (target) {
			case 3:
				// Entering the menu always starts with help and the extra overlay closed.
				menuOpen = false;
				helpActive = false;
				overlayOpen = false;
				levelLabelOffset = 200;
				break;
			// Stage clear: three sub-scores of 0..3 each and a star total of 0..3. For example,
			// skillsUsed 2, moves 150 and topLevel 9 give 2+2+2=6, which is 2 stars.
			case 5: {
				openedFromMenu = false;
				int moves = Game.stageResult.getMoves();
				int skillsUsed = Game.stageResult.getSkillsUsed();
				int topLevel = Game.stageResult.getTopLevel();
				// skillsUsed is assumed non-negative. A negative value matches no branch and leaves
				// skillRating at its value from the previous result.
				if (skillsUsed == 0) {
					skillRating = 3;
				} else if (skillsUsed > 0 && skillsUsed <= 3) {
					skillRating = 2;
				} else if (skillsUsed >= 4 && skillsUsed <= 6) {
					skillRating = 1;
				} else if (skillsUsed >= 7) {
					skillRating = 0;
				}
				// Fewer moves score higher: 100 or fewer gives 3, 101..200 gives 2, 201..300 gives
				// 1, more gives 0.
				if (moves <= 100) {
					moveRating = 3;
				} else if (moves <= 200) {
					moveRating = 2;
				} else if (moves <= 300) {
					moveRating = 1;
				} else {
					moveRating = 0;
				}
				// A higher top level scores higher: up to 6 gives 0, 7..8 gives 1, 9..10 gives 2,
				// 11 and up gives 3.
				if (topLevel <= 6) {
					levelRating = 0;
				} else if (topLevel <= 8) {
					levelRating = 1;
				} else if (topLevel <= 10) {
					levelRating = 2;
				} else {
					levelRating = 3;
				}
				if (skillRating + moveRating + levelRating < 3) {
					starCount = 0;
				} else if (skillRating + moveRating + levelRating < 5) {
					starCount = 1;
				} else if (skillRating + moveRating + levelRating < 8) {
					starCount = 2;
				} else {
					starCount = 3;
				}
				// The stored best for this chapter and stage only rises. The row array is changed
				// in place, so a later weaker clear never lowers it.
				int[] row = StageConfig.stageStars[Game.chapter];
				int idx = Game.stage;
				if (starCount > row[idx]) {
					row[idx] = starCount;
				}
				// One dagger image is drawn per rating point by drawRewards; releaseState drops it
				// when state 5 is left.
				daggerImage = Collision.loadImage("tupian/dagger");
				break;
			}
			case 6:
				openedFromMenu = false;
				failTitle = Collision.loadImage("tupian/shibai1");
				failSubtitle = Collision.loadImage("tupian/shibai2");
				Game.onStageFailed();
				break;
			case 4:
				// The shop opens with nothing selected (0), so the buy-selected button only shows
				// a prompt until a skill is tapped.
				MusicManager.playTrack(5);
				selectedSkill = 0;
				break;
			// Challenge result reads the same three getters, but skillsUsed now scores upward and
			// starCount is the raw 0..9 sum. It decides how many reward cards are offered: 7+
			// gives 3, 4..6 gives 2, otherwise 1.
			case 8: {
				openedFromMenu = false;
				int topLevel = Game.challengeResult.getTopLevel();
				int skillsUsed = Game.challengeResult.getSkillsUsed();
				int moves = Game.challengeResult.getMoves();
				if (skillsUsed == 0) {
					skillRating = 0;
				} else if (skillsUsed > 0 && skillsUsed <= 3) {
					skillRating = 1;
				} else if (skillsUsed >= 4 && skillsUsed <= 6) {
					skillRating = 2;
				} else if (skillsUsed >= 7) {
					skillRating = 3;
				}
				if (moves <= 100) {
					moveRating = 3;
				} else if (moves <= 200) {
					moveRating = 2;
				} else if (moves <= 300) {
					moveRating = 1;
				} else {
					moveRating = 0;
				}
				if (topLevel <= 6) {
					levelRating = 0;
				} else if (topLevel <= 8) {
					levelRating = 1;
				} else if (topLevel <= 10) {
					levelRating = 2;
				} else {
					levelRating = 3;
				}
				// Example: skillsUsed 5 gives 2, moves 90 gives 3, topLevel 11 gives 3, a sum of
				// 8, so three cards are offered.
				starCount = skillRating + moveRating + levelRating;
				if (starCount >= 7) {
					choiceCount = 3;
				} else if (starCount >= 4) {
					choiceCount = 2;
				} else {
					choiceCount = 1;
				}
				choices = new int[choiceCount];
				// each reward choice must differ from the ones picked before it
				for (int i = 0; i < choices.length; i++) {
					int candidate = Collision.randomRange(0, 3);
					if (i == 0) {
						choices[i] = candidate;
					} else {
						boolean duplicate;
						// The retry loop ends only once randomRange(0, 3) gives a value not
						// already picked, so it relies on that call producing at least choiceCount
						// distinct values.
						do {
							duplicate = false;
							int next = Collision.randomRange(0, 3);
							for (int j = 0; j < i; j++) {
								if (next == choices[j]) {
									duplicate = true;
								}
							}
							candidate = next;
						} while (duplicate);
						choices[i] = candidate;
					}
				}
				break;
			}
			default:
				break;
		}
		// Cleared on every state change, so a later countdown takes the
		// Game.setState(Game.returnState) path unless something sets this flag again.
		returnToPrevious = false;
	}

	public static void onShow() {
	}

	private static void releaseState(int s) {
		switch (s) {
			case 3:
				helpPages = null;
				dotOff = null;
				dotOn = null;
				break;
			case 5:
				daggerImage = null;
				break;
			case 6:
				failTitle = null;
				failSubtitle = null;
				break;
		}
	}

	/**
	 * Each state tests its regions in a fixed order and the first hit wins; a tap outside every
	 * region does nothing. The first argument to isInRegion is the same layer number that paint
	 * draws for that state.
	 */
	public static void handleTouch(int px, int py) {
		switch (state) {
			case 8:
				if (UiRenderer.isInRegion(8, 7, px, py)) {
					openedFromMenu = true;
					// Marking the shop as opened from here makes its close button return to this
					// result screen.
					setState(4);
				} else if (UiRenderer.isInRegion(8, 8, px, py)) {
					Game.setState(2);
				} else if (UiRenderer.isInRegion(8, 9, px, py)) {
					Game.setState(33);
				}
				break;
			case 4:
				if (UiRenderer.isInRegion(4, 15, px, py)) {
					// The track that played before the shop plays again. Shop opened by a
					// button on another overlay: go straight back to it. Opened any other way:
					// leave through the delayed transition in paint.
					MusicManager.playTrack(MusicManager.lastTrack);
					if (openedFromMenu) {
						setState(previousState);
						openedFromMenu = false;
					} else {
						transitionDelay = 4;
					}
				} else if (UiRenderer.isInRegion(4, 7, px, py)) {
					selectedSkill = 1;
				} else if (UiRenderer.isInRegion(4, 10, px, py)) {
					selectedSkill = 2;
				} else if (UiRenderer.isInRegion(4, 8, px, py)) {
					selectedSkill = 3;
				} else if (UiRenderer.isInRegion(4, 21, px, py)) {
					selectedSkill = 4;
				} else if (UiRenderer.isInRegion(4, 22, px, py)) {
					selectedSkill = 5;
				} else if (UiRenderer.isInRegion(4, 23, px, py)) {
					selectedSkill = 6;
				} else if (UiRenderer.isInRegion(4, 9, px, py)) {
					selectedSkill = 7;
				} else if (UiRenderer.isInRegion(4, 24, px, py)) {
					selectedSkill = 8;
				} else if (UiRenderer.isInRegion(4, 25, px, py)) {
					selectedSkill = 9;
				} else if (UiRenderer.isInRegion(4, 11, px, py)) {
					selectedSkill = 1;
					ShopItems.purchase(1);
				} else if (UiRenderer.isInRegion(4, 14, px, py)) {
					selectedSkill = 2;
					ShopItems.purchase(2);
				} else if (UiRenderer.isInRegion(4, 12, px, py)) {
					selectedSkill = 3;
					ShopItems.purchase(3);
				} else if (UiRenderer.isInRegion(4, 26, px, py)) {
					selectedSkill = 4;
					ShopItems.purchase(4);
				} else if (UiRenderer.isInRegion(4, 27, px, py)) {
					selectedSkill = 5;
					ShopItems.purchase(5);
				} else if (UiRenderer.isInRegion(4, 28, px, py)) {
					selectedSkill = 6;
					ShopItems.purchase(6);
				} else if (UiRenderer.isInRegion(4, 13, px, py)) {
					selectedSkill = 7;
					ShopItems.purchase(7);
				} else if (UiRenderer.isInRegion(4, 29, px, py)) {
					selectedSkill = 8;
					ShopItems.purchase(8);
				} else if (UiRenderer.isInRegion(4, 30, px, py)) {
					selectedSkill = 9;
					ShopItems.purchase(9);
				} else if (UiRenderer.isInRegion(4, 16, px, py)) {
					// The shared buy button buys whichever skill is selected; with none selected
					// it only sets an on-screen prompt.
					if (selectedSkill > 0) {
						ShopItems.purchase(selectedSkill);
					} else {
						UiAnimator.setCurrentText("请先选择要买技能");
					}
				}
				break;
			case 3:
				// The menu ignores taps while menuOpen is false. With help showing, only frame 2
				// of layer 10 responds, and it closes help.
				if (menuOpen) {
					if (helpActive) {
						if (UiRenderer.isInRegion(10, 2, px, py)) {
							helpActive = false;
						}
					} else if (!hintsVisible || pointerX >= 575) {
						if (UiRenderer.isPointInRegion(4, px, py)) {
							transitionDelay = 4;
						} else if (UiRenderer.isPointInRegion(5, px, py)) {
							transitionDelay = 4;
							// Exits like the region above, but also raises overlayOpen for code
							// outside this screen.
							overlayOpen = true;
						} else if (UiRenderer.isPointInRegion(6, px, py)) {
							helpActive = true;
							helpPage = 0;
							// Help images are loaded only when help opens: seven pages and two
							// page-dot images. They stay until state 3 is left, and releaseState
							// then drops them.
							helpPages = new Image[7];
							for (int i = 0; i < helpPages.length; i++) {
								helpPages[i] = Collision.loadImage("tupian/help" + (i + 1));
							}
							dotOff = Collision.loadImage("tupian/bai");
							dotOn = Collision.loadImage("tupian/hei");
							Game.helpScrollX = 0;
							Game.helpSliding = false;
						} else if (UiRenderer.isPointInRegion(7, px, py)) {
							// Toggles music on or off and saves the new setting at once through
							// saveProgress.
							if (MusicManager.musicEnabled) {
								MusicManager.pauseMusic();
								MusicManager.setMusicEnabled(false);
							} else {
								MusicManager.playTitleMusic();
								MusicManager.setMusicEnabled(true);
							}
							Game.saveProgress();
						} else if (UiRenderer.isPointInRegion(8, px, py)) {
							openedFromMenu = true;
							setState(4);
						} else if (UiRenderer.isPointInRegion(9, px, py)) {
							Game.setState(2);
						}
					} else {
						transitionDelay = 4;
					}
				}
				break;
			case 6:
				if (UiRenderer.isInRegion(6, 7, px, py)) {
					openedFromMenu = true;
					setState(4);
				} else if (UiRenderer.isInRegion(6, 8, px, py)) {
					Game.setState(2);
				} else if (UiRenderer.isInRegion(6, 9, px, py)) {
					Game.setState(33);
				}
				break;
			case 5:
				if (UiRenderer.isInRegion(5, 11, px, py)) {
					openedFromMenu = true;
					setState(4);
				} else if (UiRenderer.isInRegion(5, 12, px, py)) {
					Game.setState(2);
				} else if (UiRenderer.isInRegion(5, 13, px, py)) {
					Game.setState(33);
				} else if (UiRenderer.isInRegion(5, 14, px, py)) {
					// Chapter 4 stage 8 is treated as the last stage and goes to state 30.
					// Otherwise the stage advances, and past index 8 it rolls over to stage 0 of
					// the next chapter. Before the unlock, stage 8 is the trial's last.
					if (Game.stage == 8 && (Game.chapter == 4 || !ShopItems.levelUnlocked)) {
						Game.setState(30);
					} else {
						// Example: chapter 1, stage 8 with the level unlocked becomes stage 9,
						// which rolls over to chapter 2, stage 0.
						Game.stage++;
						if (Game.stage >= 9) {
							Game.chapter++;
							Game.stage = 0;
						}
						Game.setState(33);
					}
				}
				break;
		}
	}

	/**
	 * Draws the screen for the current state, then runs the exit countdown in the same frame, so a
	 * countdown set during a tap takes effect after four paints.
	 */
	public static void paint(Graphics g) {
		switch (state) {
			case 6:
				drawFailure(g);
				break;
			case 5:
				drawRewards(g);
				break;
			case 8:
				drawChoices(g);
				break;
			case 4:
				drawSkillShop(g);
				break;
			case 3:
				if (helpActive) {
					// The help view clears the screen, draws the four corner images at the 360/640
					// offsets, draws layer 10, and then centres the current page in frame 3's
					// rect, shifted by the swipe offset.
					Game.fillScreen(g, 0);
					g.drawImage(Game.cornerImages[0], 0, 0, 0);
					g.drawImage(Game.cornerImages[1], 360, 0, 0);
					g.drawImage(Game.cornerImages[2], 0, 640, 0);
					g.drawImage(Game.cornerImages[3], 360, 640, 0);
					drawLayer(g, 10);
					short[] c = UiAnimator.getFrameRectOffset(10, 3);
					g.drawImage(helpPages[helpPage], c[0] + c[2] / 2 + Game.helpScrollX, c[1] + c[3] / 2, 3);
					// One dot per page, from frames 4..10 of layer 10, with the dot for the
					// current page drawn as the filled image.
					for (int i = 0; i < helpPages.length; i++) {
						short[] d = UiAnimator.getFrameRectOffset(10, i + 4);
						if (i == helpPage) {
							g.drawImage(dotOn, d[0], d[1], 0);
						} else {
							g.drawImage(dotOff, d[0], d[1], 0);
						}
					}
					// neighbouring pages slide in beside the current one while swiping
					if (Game.helpScrollX > 0) {
						// Wraps around, so the page before page 0 is the last page.
						int prev = helpPage - 1;
						if (prev < 0) {
							prev = helpPages.length - 1;
						}
						Image prevImage = helpPages[prev];
						g.drawImage(prevImage, Game.helpScrollX + (-(c[0] + c[2] / 2)), c[1] + c[3] / 2, 3);
					}
					if (Game.helpScrollX < 0) {
						int next = helpPage + 1;
						if (next > helpPages.length - 1) {
							next = 0;
						}
						Image nextImage = helpPages[next];
						g.drawImage(nextImage, Game.helpScrollX + (c[0] + 720 + c[2] / 2), c[1] + c[3] / 2, 3);
					}
					if (Game.helpSliding) {
						// While sliding, the offset doubles each frame, so the slide speeds up.
						// Example: 60 becomes 120, 240, 480, then 960, which reaches 720 and steps
						// back one page. After the step the offset resets to 0.
						Game.helpScrollX = Game.helpScrollX * 2;
						if (Game.helpScrollX > 0 && Game.helpScrollX >= 720) {
							helpPage = (byte) (helpPage - 1);
							if (helpPage < 0) {
								helpPage = (byte) (helpPages.length - 1);
							}
							Game.helpSliding = false;
							Game.helpScrollX = 0;
						}
						if (Game.helpScrollX < 0 && Game.helpScrollX <= -720) {
							helpPage = (byte) (helpPage + 1);
							if (helpPage > helpPages.length - 1) {
								helpPage = 0;
							}
							Game.helpSliding = false;
							Game.helpScrollX = 0;
						}
					}
					if (hintsVisible) {
						for (int i = 1; i <= 3; i++) {
							if (UiRenderer.isInRegion(10, i, pointerX, pointerY)) {
								UiAnimator.drawCountBadgeAt(g, 10, i);
							}
						}
						break;
					}
				} else {
					// The plain menu draws a translucent full-screen fill and then every frame of
					// layer 3. The stage label shows one-based numbers, for example chapter 0
					// stage 2 shows as "1-3".
					Collision.fillAlphaRect(g, 0, 0, 720, 1280, 1862270976);
					UiAnimator.reloadData();
					int lastFrame = UiAnimator.frameData[3].length;
					layerDirty = false;
					for (int i = 0; i < lastFrame; i++) {
						UiAnimator.drawAnimById(g, i);
					}
					if (!Game.hideStageLabel) {
						short[] a = UiAnimator.getFrameRectOffset(3, 10);
						String content = "" + (Game.chapter + 1) + "-" + (Game.stage + 1);
						UiRenderer.drawNumber(g, content, a[0] + 22 + levelLabelOffset, a[1], 16);
					}
					if (hintsVisible) {
						for (int i = 0; i <= 10; i++) {
							if (UiRenderer.isPointInRegion(i, pointerX, pointerY)) {
								UiAnimator.drawCountBadge(g, i);
							}
						}
					}
					// The badge on frame 7 marks music as off while the menu is open.
					if (!MusicManager.musicEnabled && menuOpen) {
						UiAnimator.drawCountBadge(g, 7);
					}
					break;
				}
				break;
		}
		// after the delay runs out, either return to the previous screen or hand control back to the game
		if (transitionDelay != 0 && --transitionDelay <= 0) {
			transitionDelay = 0;
			// The default path returns the game to Game.returnState. If the game's state is then
			// 17, this overlay also steps back to its previous state.
			if (!returnToPrevious) {
				Game.setState(Game.returnState);
				if (Game.gameState == 17) {
					setState(previousState);
				}
			} else {
				setState(previousState);
				returnToPrevious = false;
			}
		}
	}

	/**
	 * Draws every frame of the given layer in index order, after reloading the frame data.
	 */
	public static void drawLayer(Graphics g, int layerIndex) {
		UiAnimator.reloadData();
		int last = UiAnimator.frameData[layerIndex].length;
		for (int i = 0; i < last; i++) {
			UiAnimator.drawAnimAtIndex(g, layerIndex, i);
		}
	}

	/**
	 * Layering order: frames 0..13 of layer 2 are drawn first, then one icon per stage of the
	 * current chapter, 30 px above the centre of frame i+14, and frames 14 onward are drawn last
	 * on top. Open stages use icon frame waveTable value minus 1; closed stages use frame 20.
	 */
	public static void drawNodes(Graphics g) {
		UiAnimator.reloadData();
		int last = UiAnimator.frameData[2].length;
		for (int i = 0; i <= 13; i++) {
			UiAnimator.drawAnimAtIndex(g, 2, i);
		}
		for (int i = 0; i < StageConfig.waveTable[Game.chapter].length; i++) {
			short[] c = UiAnimator.getFrameRect(2, i + 14);
			int cx = c[0] + c[2] / 2 - UiAnimator.offsetX;
			int cy = c[1] + c[3] / 2 - UiAnimator.offsetY;
			if (StageConfig.openStages[Game.chapter][i]) {
				Game.animations[21].paintFrame(g, StageConfig.waveTable[Game.chapter][i][0] - 1, Game.animTicks[0], cx, cy - 30, false);
			} else {
				Game.animations[21].paintFrame(g, 20, Game.animTicks[0], cx, cy - 30, false);
			}
		}
		for (int i = 14; i < last; i++) {
			UiAnimator.drawAnimAtIndex(g, 2, i);
		}
	}

	/**
	 * Each rating is drawn as that many daggers spaced 100 px apart, starting from frames 15..18
	 * in the order skills, moves, level, stars. For example, moveRating 2 draws daggers at x and
	 * x+100.
	 */
	private static void drawRewards(Graphics g) {
		Collision.fillAlphaRect(g, 0, 0, 720, 1280, 1862270976);
		drawLayer(g, 5);
		short[] pos = UiAnimator.getFrameRectOffset(5, 15);
		for (int i = 0; i < skillRating; i++) {
			g.drawImage(daggerImage, pos[0] + i * 100, pos[1], 0);
		}
		pos = UiAnimator.getFrameRectOffset(5, 16);
		for (int i = 0; i < moveRating; i++) {
			g.drawImage(daggerImage, pos[0] + i * 100, pos[1], 0);
		}
		pos = UiAnimator.getFrameRectOffset(5, 17);
		for (int i = 0; i < levelRating; i++) {
			g.drawImage(daggerImage, pos[0] + i * 100, pos[1], 0);
		}
		pos = UiAnimator.getFrameRectOffset(5, 18);
		for (int i = 0; i < starCount; i++) {
			g.drawImage(daggerImage, pos[0] + i * 100, pos[1], 0);
		}
		if (hintsVisible) {
			for (int i = 0; i <= 18; i++) {
				if (UiRenderer.isInRegion(5, i, pointerX, pointerY)) {
					UiAnimator.drawCountBadgeAt(g, 5, i);
				}
			}
		}
	}

	private static void drawFailure(Graphics g) {
		Collision.fillAlphaRect(g, 0, 0, 720, 1280, 1862270976);
		drawLayer(g, 6);
		g.drawImage(failTitle, -50, 330, 0);
		g.drawImage(failSubtitle, 290, 470, 0);
		if (hintsVisible) {
			for (int i = 0; i <= 10; i++) {
				if (UiRenderer.isInRegion(6, i, pointerX, pointerY)) {
					UiAnimator.drawCountBadgeAt(g, 6, i);
				}
			}
		}
	}

	/**
	 * Cards start 40 px right of and 100 px below frame 10 of layer 8, and are spaced 170 px
	 * apart.
	 */
	private static void drawChoices(Graphics g) {
		Collision.fillAlphaRect(g, 0, 0, 720, 1280, 1862270976);
		drawLayer(g, 8);
		short[] cardRect = UiAnimator.getFrameRectOffset(8, 10);
		int right = cardRect[0] + 40;
		int y = cardRect[1] + 100;
		int spacing = 170;
		for (int i = 0; i < choices.length; i++) {
			UiAnimator.drawAnimAt(g, (short) (choices[i] + 226), right + i * spacing, y);
		}
		if (hintsVisible) {
			for (int i = 0; i <= 10; i++) {
				if (UiRenderer.isInRegion(8, i, pointerX, pointerY)) {
					UiAnimator.drawCountBadgeAt(g, 8, i);
				}
			}
		}
	}

	private static void drawSkillShop(Graphics g) {
		drawLayer(g, 4);
		if (hintsVisible) {
			for (int i = 0; i <= 18; i++) {
				if (UiRenderer.isInRegion(4, i, pointerX, pointerY)) {
					UiAnimator.drawCountBadgeAt(g, 4, i);
				}
			}
		}
		// The highlight frame for each skill matches the selection mapping in handleTouch. The
		// description comes from index selectedSkill-1, so the table needs an entry for each of
		// skills 1..9.
		if (selectedSkill > 0) {
			switch (selectedSkill) {
				case 5:
					UiAnimator.drawCountBadgeAt(g, 4, 22);
					break;
				case 6:
					UiAnimator.drawCountBadgeAt(g, 4, 23);
					break;
				case 9:
					UiAnimator.drawCountBadgeAt(g, 4, 25);
					break;
				case 8:
					UiAnimator.drawCountBadgeAt(g, 4, 24);
					break;
				case 7:
					UiAnimator.drawCountBadgeAt(g, 4, 9);
					break;
				case 4:
					UiAnimator.drawCountBadgeAt(g, 4, 21);
					break;
				case 3:
					UiAnimator.drawCountBadgeAt(g, 4, 8);
					break;
				case 2:
					UiAnimator.drawCountBadgeAt(g, 4, 10);
					break;
				case 1:
					UiAnimator.drawCountBadgeAt(g, 4, 7);
					break;
			}
			short[] info = UiAnimator.getFrameRectOffset(4, 18);
			TextRenderer.drawWrappedText(g, TextTable.cardDescriptionsAlt[selectedSkill - 1], -1, info[0], info[1], info[2], info[3], 20, 0, 8421504);
		}
	}
}
