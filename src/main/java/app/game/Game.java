package app.game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import yc.audio.MusicManager;
import yc.billing.ShopItems;

/**
 * The game's canvas and its global state. Its thread updates the game and repaints it every
 * frameDelay ms, while GameLoop runs the loading steps; input reaches the screen of the current
 * state.
 */
public class Game extends Canvas implements Runnable {
	/** Loading, then the cover (2). */
	public static final byte STATE_LOADING = 0;
	/** A stage is played; 30 is the stage map, 33 starts the chosen stage, 17 shows GameScreen over it. */
	public static final byte STATE_PLAY = 4;

	public static byte gameState = STATE_LOADING;
	public static int loadProgress;
	/**
	 * Also turns triggerEffect's milliseconds into frames: 300 ms at 50 gives 6 frames.
	 */
	public static long frameDelay = 50L;
	/** 1 while the canvas is hidden: the game neither updates nor paints. */
	public static byte pauseFlag;
	public static boolean waitingForPayment;
	/** State 17's overlays return to this state. */
	public static byte returnState;
	/** Never set: no state change waits for a transition. */
	public static boolean transitionPending;
	/** Set by the cover: a new game (false) or the saved one (true). */
	public static boolean continueGame;
	public static boolean tutorialDone, allHelpsDone;
	public static boolean coverShown;

	/** The game's animations (0 cards, 21 bosses and stage icons, 24 shuriken, 25 icons). */
	public static AnimationLoader[] animations;
	/** The animation UiRenderer draws its icons from. */
	public static int animationIndex;
	public static boolean preloadSprites;
	public static short[] animTicks = new short[2];
	/** Added to the screen positions of cards and form animations. */
	public static int[] screenOffset = new int[2];
	public static int scrollX;
	/** Dialog frame pieces. */
	public static Image frameImage;
	/** The icon beside the boards' move counts. */
	public static Image hudIcon;
	public static Image dialogCover;
	public static String[] dialogOptions;
	public static Image sceneCache;
	public static Image sceneCacheExtra;
	public static Image[] cornerImages = new Image[4];
	public static boolean wideScreen;
	public static String[] wrappedLines;
	/** Digit strips, loaded by UiRenderer.drawNumber on first use. */
	public static Image numberImage, numberDownImage, numberNImage, peiyangDownImage, peiyangUpImage,
			peiyangImage, numTime2Image, moneyImage, numNImage, guanqiaNumImage, xcNumImage, bossNumImage,
			shuzi1Image, shuzi2Image, shuzi3Image, shuzi4Image, shuzi6Image;

	/** UiAnimator's message shows for messageFrames frames. */
	public static boolean messageVisible;
	public static int messageTimer;
	/**
	 * At the default 50 ms frame, 40 frames is two seconds.
	 */
	private static final int messageFrames = 40;

	/** A help page follows the finger by helpScrollX; on release it slides on (helpSliding). */
	public static int helpScrollX;
	public static boolean helpSliding;
	private static int pressX;
	private static int pressY;
	/** The state a stroke began in: one that began on another screen is no move or tap in play. */
	private static byte pressState;

	/** ScreenManager's: the map kind (6, 8, 9 matter to screen 20) and screen 15's picture choice. */
	public static byte mapType;
	public static int choice;
	/** What ScreenManager's victory screen (8) counts up to; it moves on once stepCount is 36. */
	public static int targetCoins, targetScore, targetGems, stepCount;

	/** The stage played: chapter 0-4, stage 0-8. */
	public static int chapter;
	public static int stage;
	public static boolean hideStageLabel;
	/** Classic mode (Board, won by a level-12 card) instead of a boss stage (GameBoard). */
	public static boolean goalMode;
	/** The boss stage played: LevelScreen ends its attacks on it, BossCard dies once its turn has ended. */
	public static GameBoard bossBoard;
	/** The classic-mode board. */
	public static Board board;
	/** The next card made visible plays the appear ring alone, not an attack on the boss. */
	public static boolean appearAnim, appearPending;
	/** A tutorial pop-up shows: moves wait, and a tap skips it. */
	public static boolean cutsceneRunning;
	/** Never set: no screen opens over play without leaving it, and no boss escapes. */
	public static boolean dialogOpen, pauseOpen, endingShown, popupOpen, menuOpen, settingsOpen, canEscape;
	/**
	 * BoardSkill's undo and shuffle block classic moves for moveFrames frames; a shuriken hit sets
	 * skillDone.
	 */
	public static boolean isMoving, skillDone;
	public static int moveTimer;
	/**
	 * Ten frames, half a second at the default frame delay.
	 */
	private static final int moveFrames = 10;
	/** The skill buttons' MoveController modes, which are their stageCounts indices. */
	private static final int[] SKILL_MODES = {0, 3, 1, 2};
	/** The shuriken waits for a card to be tapped. */
	private static boolean aiming;
	/** The board shakes by up to shakeSize pixels for shakeTimer frames. */
	private static int shakeSize;
	private static int shakeTimer;
	/** What the stage-clear (stageResult) and challenge (challengeResult) screens rate. */
	public static Result stageResult = new Result();
	public static Result challengeResult = new Result();

	private static int loadStepIndex;

	public Game() {
		gameState = STATE_LOADING;
		loadProgress = 0;
		loadStepIndex = 0;
		// Two threads start here: GameLoop for the loading steps and this canvas's own frame loop.
		new GameLoop().start();
		new Thread(this).start();
	}

	/** One loading step; each raises loadProgress, and the last one opens the cover. */
	public static void loadStep() {
		// The index is read before it rises, so the first call runs case 0; calls past the fifth
		// reach default and, with progress held at 100, call setState(2) again.
		switch (loadStepIndex++) {
		case 0:
			MusicManager.loadEffects();
			break;
		case 1:
			new UiAnimator();
			break;
		case 2:
			animations = AnimationLoader.loadAll(ResourcePaths.animationPath, new int[]{0, 21, 24, 25},
					new AnimationLoader[26], new SpriteSheet[52]);
			animationIndex = 25;
			break;
		case 3:
			frameImage = Collision.loadImage("tupian/kuang");
			for (int i = 0; i < cornerImages.length; i++) {
				cornerImages[i] = Collision.loadImageRaw("tupian/tong" + (i + 1));
			}
			break;
		case 4:
			byte[] data = SaveStore.load("RMS_SJF_BATTLE");
			if (data != null) {
				SaveStore.battleData = data;
				readProgress(new DataInputStream(new ByteArrayInputStream(data)));
			}
			break;
		default:
			break;
		}
		// For example after the third step loadProgress is 60 and after the fifth 100.
		loadProgress = Math.min(100, loadStepIndex * 100 / 5);
		if (loadProgress >= 100) {
			setState(2);
		}
	}

	/**
	 * Leaving the cover (2) releases its images; entering it loads them first. The map (30) plays
	 * a stage-select track; 17 keeps the state it covers and rates the round (moves, skills used
	 * and the top card's level); 33 builds
	 * the board of the chosen chapter and stage and plays it, if the map shows that stage open:
	 * past the trial (chapter 1) it asks for the unlock first, as every way into a stage meets here.
	 */
	public static void setState(int state) {
		// Both refusals return before gameState changes, so the screen stays where it was; the
		// payment check comes first, so past chapter 0 without the unlock payment is asked even
		// for a stage not yet open.
		if (state == 33 && !goalMode && chapter > 0 && !ShopItems.levelUnlocked) {
			waitingForPayment = true;
			ShopItems.purchase(0);
			return;
		}
		if (state == 33 && !goalMode && !StageConfig.openStages[chapter][stage]) {
			return;
		}
		// Release comes before the load below, so moving from the cover to the cover releases and
		// reloads its images.
		if (gameState == 2) {
			MainMenu.releaseResources();
		}
		if (state == 2) {
			goalMode = false;
			MainMenu.loadResources();
		}
		if (state == 30) {
			// Track 6 or 7, picked at random.
			MusicManager.playTrack(Collision.randomRange(0, 1) + 6);
		}
		// Entering 17 again while already in it keeps returnState and the recorded result.
		if (state == 17 && gameState != 17) {
			returnState = gameState;
			// The board of the current mode must exist here, as its counts are read at once.
			if (!goalMode) {
				stageResult.moves = bossBoard.getMoves();
				stageResult.skillsUsed = bossBoard.getSkillsUsed();
				stageResult.topLevel = bossBoard.getMaxTile();
			} else {
				challengeResult.moves = board.getMoves();
				challengeResult.skillsUsed = board.getSkillsUsed();
				challengeResult.topLevel = board.getMaxValue();
			}
		}
		if (state == 33) {
			hudIcon = Collision.loadImage("tupian/bushu");
			appearAnim = appearPending = aiming = false;
			if (goalMode) {
				board = new Board();
			} else {
				bossBoard = new GameBoard(new BossCard(StageConfig.waveTable[chapter][stage]));
			}
			MusicManager.playTrack(chapter);
			// 33 is never stored as a state; the stage is played as STATE_PLAY.
			state = STATE_PLAY;
		}
		gameState = (byte) state;
	}

	public static boolean isTransitionRunning() {
		return GameScreen.transitionDelay > 0;
	}

	/** Drops the images the last screens loaded by name. */
	public static void freeResources() {
		Collision.imageCache = null;
	}

	/** The stage is lost: GameScreen's fail screen has opened; what the stage spent is kept. */
	public static void onStageFailed() {
		saveProgress();
	}

	/**
	 * A classic round is won (LevelScreen, once the challenge result has opened): its reward
	 * cards are granted, card k adding one to stageCounts[k], and kept.
	 */
	public static void finishGame() {
		for (int i = 0; i < GameScreen.choices.length; i++) {
			StageConfig.stageCounts[GameScreen.choices[i]]++;
		}
		saveProgress();
	}

	/**
	 * A purchase has added to StageConfig's counts (or unlocked the levels), which are drawn from
	 * there each frame; they are kept at once.
	 */
	public static void refreshAfterPurchase() {
		saveProgress();
	}

	/**
	 * Keeps the progress as SaveStore's battle record: StageConfig's slot tables (cleared, unlocked,
	 * stars) and skill counts, the level unlock, the tutorial flags, the sound setting and the
	 * stage to continue. The last loading step reads it back in the same order.
	 */
	public static void saveProgress() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			// readProgress reads in exactly this order, so a field added or moved here makes older
			// records read wrongly; openStages and beatenStages are walked with stageStars'
			// dimensions and must share them.
			for (int i = 0; i < StageConfig.stageStars.length; i++) {
				for (int j = 0; j < StageConfig.stageStars[i].length; j++) {
					out.writeBoolean(StageConfig.openStages[i][j]);
					out.writeBoolean(StageConfig.beatenStages[i][j]);
					out.writeInt(StageConfig.stageStars[i][j]);
				}
			}
			for (int i = 0; i < StageConfig.stageCounts.length; i++) {
				out.writeInt(StageConfig.stageCounts[i]);
			}
			out.writeBoolean(ShopItems.levelUnlocked);
			out.writeBoolean(tutorialDone);
			out.writeBoolean(allHelpsDone);
			out.writeBoolean(MusicManager.musicEnabled);
			out.writeInt(chapter);
			out.writeInt(stage);
		} catch (IOException e) {
			e.printStackTrace();
		}
		SaveStore.battleData = bytes.toByteArray();
		SaveStore.save("RMS_SJF_BATTLE", SaveStore.battleData);
	}

	private static void readProgress(DataInputStream in) {
		try {
			for (int i = 0; i < StageConfig.stageStars.length; i++) {
				for (int j = 0; j < StageConfig.stageStars[i].length; j++) {
					// A short record ends in an EOFException caught below; fields read before it
					// keep the new values, the rest their old ones.
					StageConfig.openStages[i][j] = in.readBoolean();
					StageConfig.beatenStages[i][j] = in.readBoolean();
					StageConfig.stageStars[i][j] = in.readInt();
				}
			}
			for (int i = 0; i < StageConfig.stageCounts.length; i++) {
				StageConfig.stageCounts[i] = in.readInt();
			}
			ShopItems.levelUnlocked = in.readBoolean();
			tutorialDone = in.readBoolean();
			allHelpsDone = in.readBoolean();
			MusicManager.setMusicEnabled(in.readBoolean());
			chapter = in.readInt();
			stage = in.readInt();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Shakes the board (and the actors' hits) by up to size pixels for ms milliseconds. */
	public static void triggerEffect(int size, int ms) {
		shakeSize = size;
		// Integer division: a time below frameDelay gives no shake frames.
		shakeTimer = (int) (ms / frameDelay);
	}

	public static void fillScreen(Graphics g, int rgb) {
		g.setColor(rgb);
		g.fillRect(0, 0, 720, 1280);
	}

	/** Draws a region of the image with a sprite transform, its top left at (x, y). */
	public static void drawRegion(Graphics g, Image image, int srcX, int srcY, int width, int height,
			int x, int y, int transform) {
		g.drawRegion(image, srcX, srcY, width, height, transform, x, y, 0);
	}

	/** The loop ends with the MIDlet, which destroyApp clears. */
	public final void run() {
		while (GameMidlet.midlet != null) {
			long start = System.currentTimeMillis();
			if (pauseFlag == 0) {
				// update runs under the canvas's lock, while the repaint is requested outside it.
				synchronized (this) {
					update();
				}
				repaint();
				serviceRepaints();
			}
			try {
				// Sleeps at least 1 ms: a frame that took 30 ms sleeps 20, one that took 70 sleeps
				// 1.
				Thread.sleep(Math.max(1, frameDelay - (System.currentTimeMillis() - start)));
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** A shuriken hit (skillDone) lets its card play the appear ring alone. */
	private void update() {
		ShopItems.handlePurchaseResult();
		if (messageVisible && ++messageTimer >= messageFrames) {
			messageVisible = false;
		}
		if (isMoving && ++moveTimer >= moveFrames) {
			isMoving = false;
		}
		if (skillDone) {
			// Cleared so one hit raises the appear flags only once.
			skillDone = false;
			appearAnim = appearPending = true;
		}
		// Reset each update so the offset is zero whenever no shake runs.
		screenOffset[0] = screenOffset[1] = 0;
		if (shakeTimer > 0) {
			shakeTimer--;
			screenOffset[0] = Collision.randomRange(-shakeSize, shakeSize);
			screenOffset[1] = Collision.randomRange(-shakeSize, shakeSize);
		}
		if (gameState == STATE_PLAY) {
			if (goalMode) {
				board.processQueue();
			} else {
				bossBoard.update();
			}
		}
	}

	protected void paint(Graphics g) {
		fillScreen(g, 0);
		if (gameState == 2) {
			MainMenu.paintMenu(g);
		} else if (gameState == 30) {
			GameScreen.drawNodes(g);
		} else if (gameState == STATE_PLAY || gameState == 17) {
			GameScreen.drawLayer(g, 1);
			if (goalMode) {
				board.drawBoard(g);
				board.drawHud(g);
			} else {
				bossBoard.drawBoard(g);
				bossBoard.drawHud(g);
			}
			if (gameState == 17) {
				GameScreen.paint(g);
			}
		} else if (gameState == STATE_LOADING) {
			g.setColor(0x404040);
			g.fillRect(110, 900, 500, 30);
			g.setColor(0x40C040);
			// 5 pixels per percent fill the 500-pixel bar at 100.
			g.fillRect(110, 900, 5 * loadProgress, 30);
			g.setColor(0xFFFFFF);
			g.drawString("Loading " + loadProgress + "%", 360, 880, 33);
		}
		if (messageVisible) {
			UiAnimator.drawMessage(g);
		}
	}

	/**
	 * In play 2/up, 8/down, 4/left and 6/right move the cards and the right soft key (-7) pauses;
	 * keys have no use on the cover, where MainMenu sends 7 when a selection times out.
	 */
	protected void keyPressed(int keyCode) {
		if (gameState == STATE_PLAY) {
			// The digit keys and the negative codes -1 to -4 give the same moves.
			if (keyCode == '2' || keyCode == -1) {
				queueMove(2);
			} else if (keyCode == '8' || keyCode == -2) {
				queueMove(1);
			} else if (keyCode == '4' || keyCode == -3) {
				queueMove(4);
			} else if (keyCode == '6' || keyCode == -4) {
				queueMove(3);
			} else if (keyCode == -7) {
				pause();
			}
		}
	}

	/** A move of the board played: 1 down, 2 up, 3 right, 4 left. */
	private static void queueMove(int dir) {
		if (goalMode) {
			board.queueMove(dir);
		} else {
			bossBoard.queueMove(dir);
		}
	}

	/** GameScreen.hintsVisible holds while the pointer is down; the screens read it there. */
	protected void pointerPressed(int x, int y) {
		GameScreen.pointerX = x;
		GameScreen.pointerY = y;
		GameScreen.hintsVisible = true;
		pressX = x;
		pressY = y;
		pressState = gameState;
		if (gameState == 2) {
			MainMenu.onPointerPressed(x, y);
		} else if (gameState == 30 && !waitingForPayment) {
			tapMap(x, y);
		} else if (gameState == 17) {
			GameScreen.handleTouch(x, y);
		} else if (gameState == STATE_PLAY && UiRenderer.isInRegion(1, 0, x, y)) {
			pause();
		}
	}

	/** The pause menu (GameScreen 3) opens over play; its resume returns to returnState. */
	private static void pause() {
		setState(17);
		GameScreen.setState(3);
	}

	/**
	 * The stage map (form 2): back to the cover, a chapter, classic mode, or a stage, which
	 * setState starts only if it is open; a stage it refuses leaves Game.stage as it was.
	 */
	private static void tapMap(int x, int y) {
		if (UiRenderer.isInRegion(2, 0, x, y)) {
			setState(2);
		} else if (UiRenderer.isInRegion(2, 6, x, y)) {
			goalMode = true;
			setState(33);
		}
		// There is no return after the branches above, so a tap inside several regions acts on
		// each of them.
		for (int i = 0; i < 5; i++) {
			if (UiRenderer.isInRegion(2, i + 1, x, y)) {
				chapter = i;
			}
		}
		for (int i = 0; i < 9; i++) {
			// Stage i is region i + 14 of form 2, so stages 0 to 8 use regions 14 to 22.
			if (UiRenderer.isInRegion(2, i + 14, x, y)) {
				int was = stage;
				goalMode = false;
				stage = i;
				setState(33);
				// Still on the map means setState refused the stage or asked for payment, so the
				// previous stage is put back.
				if (gameState == 30) {
					stage = was;
				}
			}
		}
	}

	/**
	 * A stage's tap: it skips a tutorial pop-up, or uses a skill (buttons 1-4 spend stageCounts
	 * 0, 3, 1, 2, which are also BoardSkill's kinds; classic mode has no FIRE), or gives the shuriken
	 * its card.
	 */
	private static void tapBoard(int x, int y) {
		if (cutsceneRunning) {
			GameBoard.helpFrame = 200;
			return;
		}
		for (int i = 0; i < 4; i++) {
			int mode = SKILL_MODES[i];
			if (UiRenderer.isInRegion(1, i + 1, x, y)
					&& (goalMode ? mode > 0 && !board.skillShowing : !bossBoard.skillShowing)) {
				if (StageConfig.stageCounts[mode] > 0) {
					if (goalMode) {
						board.startSkill(mode);
					} else {
						bossBoard.startSkill(mode);
					}
					// Only mode 2 waits for a card; every other skill clears aiming.
					aiming = mode == 2;
				} else {
					UiAnimator.setCurrentText("\u6280\u80fd\u5df2\u7528\u5b8c\uff0c\u8bf7\u5230\u5546\u57ce\u8d2d\u4e70");
				}
			}
		}
		for (int cell = 0; cell < 16; cell++) {
			// Cell regions are 19 to 34; cell 6, for example, is row 1, column 2.
			if (aiming && UiRenderer.isInRegion(1, cell + 19, x, y)) {
				if (goalMode) {
					board.getSkill().select(cell / 4, cell % 4);
					// A refused tap leaves skillShowing false, so aiming stays on for the next
					// tap.
					aiming = !board.skillShowing;
				} else {
					bossBoard.getSkill().select(cell / 4, cell % 4);
					aiming = !bossBoard.skillShowing;
				}
			}
		}
	}

	protected void pointerDragged(int x, int y) {
		GameScreen.pointerX = x;
		GameScreen.pointerY = y;
		helpScrollX = x - pressX;
	}

	/** In play a short stroke is a tap and a longer one a move along its main axis. */
	protected void pointerReleased(int x, int y) {
		GameScreen.hintsVisible = false;
		// Set before the state test, so a release on any screen updates it.
		helpSliding = helpScrollX != 0;
		int dx = x - pressX;
		int dy = y - pressY;
		if (pressState != STATE_PLAY) {
			return;
		}
		// Strokes under 40 pixels of |dx| + |dy| are taps: dx 25, dy 10 is a tap; dx 30, dy 20 is
		// a move right.
		if (gameState == STATE_PLAY && Math.abs(dx) + Math.abs(dy) < 40) {
			tapBoard(x, y);
		} else if (gameState == STATE_PLAY) {
			// Equal |dx| and |dy| count as vertical.
			queueMove(Math.abs(dx) > Math.abs(dy) ? (dx > 0 ? 3 : 4) : (dy > 0 ? 1 : 2));
		}
	}

	/** Off screen the game stops, and so do its music and sounds. */
	public void hideNotify() {
		pauseFlag = 1;
		MusicManager.pauseAllAudio();
	}

	public void showNotify() {
		pauseFlag = 0;
		MusicManager.resumeMusic();
	}

	/** The counts a finished round is rated by. */
	public static final class Result {
		int moves;
		int skillsUsed;
		int topLevel;

		public int getMoves() {
			return moves;
		}

		public int getSkillsUsed() {
			return skillsUsed;
		}

		public int getTopLevel() {
			return topLevel;
		}
	}

	// The actor engine's state and services (Actor and the classes built on it)

	/** Actors by id (attributes[1]); slot 0 is the player's. */
	public static Actor[] actors = new Actor[256];
	/** Ids of the registered actors in the order they were registered, actorCount of them. */
	public static short[] actorOrder = new short[256];
	public static int actorCount;
	/** Actors a SpawnTimer has brought in. */
	public static java.util.Vector actorList = new java.util.Vector();
	public static PlayerCharacter hero;
	public static TileMap collisionZone;
	/** {left, top, right, bottom} rectangles a Boss and Effect's pieces stay inside. */
	public static short[] collisionZones;
	public static int cameraX, cameraY, scrollDelta;
	/** The view {left, top, right, bottom}. */
	public static short[] viewBounds = new short[4];
	/** The shared effects animation (AnimPlayer, ScreenEffect, the player's buffs). */
	public static short effectGroup;
	/** Added to the spawn point of action-44 bullets. */
	public static int[] spawnOffset = new int[2];
	public static short[] activeRegion, highlightRect, guardIds;
	/** HUD widgets, each an actor whose state shows a value. */
	public static Actor[] hudSlots;
	public static WaveSpawner currentWave;
	public static TriggerSprite activeTrigger;
	public static Actor triggerTarget;
	public static HighlightSprite highlightSprite;
	public static java.util.Vector floatTexts = new java.util.Vector();
	/** Per actor class (attributes[0]): capability bits, script-event flag, type code. */
	public static int[] classMasks;
	public static byte[] gameFlags, typeCodes;
	/** Movement scripts [set][script]: 9-byte keyframes (Actor.advanceScript). */
	public static byte[][][] scripts;
	public static int scriptSet, scriptEvent = -1;
	public static String[] strings;
	public static short[] counters;
	/** One-shot switches and hints. */
	public static byte[] flags = new byte[64];
	public static boolean[][] unlocks = new boolean[1][3];
	public static java.util.Vector questEntries;
	public static int featureFlags, nextStage, timeLimit, timer, frameTimings, tickA, tickB, pauseTicks, freezeTimer;
	public static int tickRate = 50;
	public static long tickCount;
	public static boolean timerEnabled, timerStopped, slowActive, bossMode, cutsceneMode, restartRequested, hardMode, hasSave;
	public static int gold, rank, totalGain, kills, streak, comboTally, comboTimer, hitCount, scoreA, scoreB, scoreC, bonusBase;
	public static int lastMoveGain, pendingAction, entranceCount, spawnTimer, turnsLeft, roundsLeft, roundsMax, saveSlot, saveMode;
	public static int selectedSlot = -1;
	public static String saveName = "";
	public static boolean dirtyFlag1, dirtyFlag2, showHint;
	/** The targeted enemy's HP bar and name. */
	public static int hudValue, hudMax;
	public static String hudText, hintText, messageText, alertText;
	public static int alertX, alertY;

	/** A big-endian short from two script bytes. */
	public static short bytesToShort(byte hi, byte lo) {
		// Masking stops the low byte's sign from spreading: bytes 0x01 and 0xFF give 511.
		return (short) ((hi & 0xFF) << 8 | lo & 0xFF);
	}

	/** The actor with this id, or null. */
	public static Actor getObject(int id) {
		// Out-of-range ids, negative ones included, give null instead of an exception.
		return id >= 0 && id < actors.length ? actors[id] : null;
	}

	/** The first free actor slot after the player's, or -1. */
	public static int findFreeSlot() {
		// Starts at 1, so slot 0 stays the player's.
		for (int i = 1; i < actors.length; i++) {
			if (actors[i] == null) {
				return i;
			}
		}
		return -1;
	}

	/** Actor.setAttributes: puts the actor under its id; a PlayerCharacter becomes the hero. */
	public static void registerActor(Actor a) {
		short id = a.attributes[1];
		// Only an empty slot adds to actorOrder, so replacing an actor keeps its first place; an
		// id outside 0 to 255 throws.
		if (actors[id] == null) {
			actorOrder[actorCount++] = id;
		}
		actors[id] = a;
		if (a instanceof PlayerCharacter) {
			hero = (PlayerCharacter) a;
		}
	}

	/**
	 * A live actor from a prototype: with reuse the prototype itself comes back into play (a
	 * revived or placed actor), otherwise a copy of it is made in a free slot.
	 */
	public static Actor spawnActor(Actor proto, boolean reuse) {
		if (reuse) {
			return proto;
		}
		// The attributes are copied because newActor writes the new slot into attributes[1], which
		// must not change the prototype.
		short[] attributes = new short[proto.attributes.length];
		System.arraycopy(proto.attributes, 0, attributes, 0, attributes.length);
		return newActor(proto.getClass(), attributes);
	}

	/** A new actor of the class that class id d[0] has among the actors, with d as its attributes. */
	public static Actor createActor(short[] d) {
		// Needs a live actor of the same class id to take its class from; otherwise null.
		for (int i = 0; i < actors.length; i++) {
			if (actors[i] != null && actors[i].attributes[0] == d[0]) {
				return newActor(actors[i].getClass(), d);
			}
		}
		return null;
	}

	private static Actor newActor(Class type, short[] attributes) {
		int slot = findFreeSlot();
		if (slot < 0) {
			return null;
		}
		Actor a;
		try {
			// The class needs a public no-argument constructor; any failure gives null and leaves
			// the slot free.
			a = (Actor) type.newInstance();
		} catch (Exception e) {
			return null;
		}
		// The slot goes into attributes[1] before setAttributes, which registers the actor under
		// that id.
		attributes[1] = (short) slot;
		a.setAttributes(attributes);
		return a;
	}

	/** The screen effect a wave starts with (14 or 15); it lasts until the next one. */
	public static int effectKind;

	public static void triggerEffect(int kind) {
		effectKind = kind;
	}

	/**
	 * Draws action overlayId of the shared effects animation over an actor and steps it; true
	 * once the action has played through.
	 */
	public static boolean paintOverlay(Graphics g, int overlayId, int x, int y) {
		AnimationLoader effects = animations[effectGroup];
		effects.paintFrame(g, overlayId, overlayFrame[0], x, y, false);
		effects.advanceFrame((short) overlayId, overlayFrame);
		// overlayFrame is shared by every call, so two overlays playing at once share one
		// progress.
		return overlayFrame[0] == 0 && overlayFrame[1] == 0;
	}

	private static short[] overlayFrame = new short[2];

	/** WaveSpawner's next stage: its scripts run from the start. */
	public static void loadStage(int next) {
		scriptSet = next;
		timer = 0;
		frameTimings = 0;
	}

	/** Actor.tryInteract: opens the typing prompt whose id the actor holds in attributes[5]. */
	public static void interact(Actor a) {
		Actor prompt = getObject(a.attributes[5]);
		// instanceof is false for null, so an unknown id opens nothing.
		if (prompt instanceof TypingPrompt) {
			TypingPrompt.activePrompt.setCurrent(prompt);
		}
	}
}
