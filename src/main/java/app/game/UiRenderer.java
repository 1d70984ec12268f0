/*
 * Draws heads-up display pieces: a sliding message panel, digit strings cut from strip images,
 * sprites centred on layout frames, and hit tests against those frames. Layout rectangles come
 * from UiAnimator.getFrameRect as {x, y, width, height}, and subtracting UiAnimator.offsetX and
 * offsetY turns them into screen coordinates. The message panel opens over several calls to
 * drawMessagePanel, and the static fields slide, slideDone and panelHeight carry its state between
 * calls. reset() must run before a new message so the panel opens again. Each digit image is
 * loaded the first time it is needed and kept in a static field of Game.
 */
package app.game;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class UiRenderer
{
	/**
	 * Becomes true on the drawMessagePanel call that brings slide to 0; only reset() clears it
	 * again.
	 */
	public static boolean slideDone;
	/**
	 * Captured once, when the class is initialised, from the animation set selected at that
	 * moment; nothing in this class assigns it again.
	 */
	static AnimationLoader animation = Game.animations[Game.animationIndex];
	static Image panelImage;
	static Image iconImage;
	/**
	 * Shared scratch rectangle; drawSprite and drawGold both overwrite it with the frame they look
	 * up.
	 */
	static short[] rect = new short[4];
	static Image[] images = new Image[4];
	public static short scrollX = 0;
	/**
	 * Inset of the panel edges from their fully open position, shrinking by 5 per drawMessagePanel
	 * call: 20, 15, 10, 5, 0, so the panel is fully open on the fourth call.
	 */
	public static short slide = 20;
	public static short panelHeight = 20;
	private static short[] coords = new short[48];
	public static int[] indexes = new int[4];
	public static int[] values = new int[4];
	public static int counter = 0;
	public static int frame = 0;
	private static int baseX = 0;
	private static int baseY = 0;
	private static int lastWidth = 0;
	private static int lastHeight = 0;
	private static int scale = 0;
	private static int tick = 0;
	private static int digitWidth = 10;
	private static int digitHeight = 10;
	private static boolean visible = true;
	private static short mode = 0;
	private static String text = "";

	/**
	 * Puts the slide back to its closed value so the next drawMessagePanel call animates the
	 * opening again, and drops the wrapped lines that drawMessagePanel rebuilds anyway.
	 */
	public static void reset() {
		slideDone = false;
		slide = 20;
		panelHeight = 20;
		Game.wrappedLines = null;
	}

	/**
	 * Centres the first frame of the given action on layout frame frameIdx of group 3, in
	 * screen coordinates. An action of -1 means nothing to draw.
	 */
	public static void drawSprite(Graphics g, int frameIdx, int action) {
		if (action == -1) {
			return;
		}
		rect = UiAnimator.getFrameRect(3, frameIdx);
		// Example: a rect of {100, 200, 40, 60} with zero offsets gives the centre (120, 230).
		int x = rect[0] + rect[2] / 2 - UiAnimator.offsetX;
		int y = rect[1] + rect[3] / 2 - UiAnimator.offsetY;
		animation.paintFrame(g, action, 0, x, y, false);
	}

	/**
	 * Fills a band with ARGB 0x99000000, black at partial alpha, from x to x + width and from y =
	 * 98 down h pixels; the vertical position is fixed.
	 */
	public static void fillTranslucentRect(Graphics g, int x, int width, int h) {
		DirectGraphics dg = DirectUtils.getDirectGraphics(g);
		dg.fillPolygon(new int[]{x, x + width, x + width, x}, 0,
				new int[]{98, 98, 98 + h, 98 + h}, 0, 4, 0x99000000);
	}

	public static void drawMessagePanel(Graphics g, String text) {
		slide -= 5;
		if (slide <= 0) {
			slide = 0;
			slideDone = true;
		}
		if (Game.wideScreen) {
			// The text is wrapped again on every call, 695 pixels wide on wide screens and 625
			// otherwise.
			Game.wrappedLines = Collision.wrapText(text, 695);
		} else {
			Game.wrappedLines = Collision.wrapText(text, 625);
		}
		// The conditional binds before the subtraction, so "- 1 - 8" applies only to the bold-font
		// branch. With a bold font 20 high and 3 lines: 20 + (20 - 9) * 2 = 42.
		panelHeight = (short) (20 + (Game.wideScreen
				? UiStyle.fontHeight : UiStyle.boldFont.getHeight() - 1 - 8) * (Game.wrappedLines.length - 1));
		int boxY = 640 - panelHeight;
		// The box spans y = 640 - panelHeight + slide with height 2 * (panelHeight - slide), so it
		// stays centred on y = 640 and grows evenly as slide falls; while slide equals
		// panelHeight, the height is zero.
		Collision.fillAlphaRect(g, 0, slide + boxY, 720, panelHeight * 2 - slide * 2, 0xD0292429);
		g.setColor(0xABE53C);
		// Two-pixel lines trace the top edge here and the bottom edge in the next pair, each
		// moving outwards with the box.
		g.drawLine(0, 640 - panelHeight + slide, 720, 640 - panelHeight + slide);
		g.drawLine(0, 640 - panelHeight - 1 + slide, 720, 640 - panelHeight - 1 + slide);
		g.drawLine(0, 640 - 1 + panelHeight - slide, 720, 640 - 1 + panelHeight - slide);
		g.drawLine(0, 640 + panelHeight - slide, 720, 640 + panelHeight - slide);
		// text is only drawn once the panel has fully slid open
		if (slide == 0) {
			int ty = 640 - panelHeight + 3;
			for (int i = 0; i < Game.wrappedLines.length; i++) {
				if (Game.wideScreen) {
					// The first line starts half a line height times (lines - 1) above 640, so the
					// block of lines is centred vertically on the panel.
					TextDraw.drawString(g, Game.wrappedLines[i], 360,
							640 - (UiStyle.fontHeight >> 1) * (Game.wrappedLines.length - 1)
									+ UiStyle.fontHeight * i, 3, 0xFFCC77);
				} else {
					g.setColor(0xFFCC77);
					// Anchor 17 is TOP | HCENTER, so each line is centred on x = 360 and stacked
					// one bold line height minus 1 below the last, starting 3 pixels under the top
					// edge.
					g.drawString(Game.wrappedLines[i], 360,
							ty + (UiStyle.boldFont.getHeight() - 1) * i, 17);
				}
			}
		}
	}

	// type selects which digit strip image is used
	public static void drawNumber(Graphics g, String text, int x, int y, int type) {
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) != 32) {
				switch (type) {
					case 0:
						if (Game.numberImage == null) {
							Game.numberImage = Collision.loadImage("UI_shuzi");
						}
						// Fixed 6 by 7 cells: digit d ('0' is 48) starts at x = d * 6, and '/'
						// (47) uses the cell at 60. Example: "12/3" reads source x 6, 12, 60 and
						// 18 and draws at x, x + 6, x + 12 and x + 18.
						g.drawRegion(Game.numberImage, text.charAt(i) == 47 ? 60 : (text.charAt(i) - 48) * 6, 0,
								6, 7, 0, x + i * 6, y, 20);
						break;
					case 1:
						if (Game.numberDownImage == null) {
							Game.numberDownImage = Collision.loadImage("UI_shuzi_down");
						}
						g.drawRegion(Game.numberDownImage, text.charAt(i) == 47 ? 60 : (text.charAt(i) - 48) * 6,
								0, 6, 7, 0, x + i * 6, y, 20);
						break;
					case 2:
						if (Game.numberNImage == null) {
							Game.numberNImage = Collision.loadImage("UI_shuzi_n");
						}
						// Same layout with 9 by 12 cells, '/' at 90.
						g.drawRegion(Game.numberNImage, text.charAt(i) == 47 ? 90 : (text.charAt(i) - 48) * 9,
								0, 9, 12, 0, x + i * 9, y, 20);
						break;
					case 3:
						if (Game.peiyangDownImage == null) {
							Game.peiyangDownImage = Collision.loadImage("num_peiyangdown");
						}
						// For types 3 to 9, the strip is split into 11 equal cells: digits fill
						// the first ten and the eleventh holds '/'. Type 6 uses ':' (58) and type
						// 9 uses '_' (95) in that cell instead.
						g.drawRegion(Game.peiyangDownImage, text.charAt(i) == 47
								? Game.peiyangDownImage.getWidth() / 11 * 10
								: (text.charAt(i) - 48) * Game.peiyangDownImage.getWidth() / 11,
								0, Game.peiyangDownImage.getWidth() / 11,
								Game.peiyangDownImage.getHeight(), 0,
								x + Game.peiyangDownImage.getWidth() * i / 11, y, 20);
						break;
					case 4:
						if (Game.peiyangUpImage == null) {
							Game.peiyangUpImage = Collision.loadImage("num_peiyangup");
						}
						g.drawRegion(Game.peiyangUpImage, text.charAt(i) == 47
								? Game.peiyangUpImage.getWidth() / 11 * 10
								: (text.charAt(i) - 48) * Game.peiyangUpImage.getWidth() / 11,
								0, Game.peiyangUpImage.getWidth() / 11,
								Game.peiyangUpImage.getHeight(), 0,
								x + Game.peiyangUpImage.getWidth() * i / 11, y, 20);
						break;
					case 5:
						if (Game.peiyangImage == null) {
							Game.peiyangImage = Collision.loadImage("num_peiyang");
						}
						g.drawRegion(Game.peiyangImage, text.charAt(i) == 47
								? Game.peiyangImage.getWidth() / 11 * 10
								: (text.charAt(i) - 48) * Game.peiyangImage.getWidth() / 11,
								0, Game.peiyangImage.getWidth() / 11,
								Game.peiyangImage.getHeight(), 0,
								x + Game.peiyangImage.getWidth() * i / 11, y, 20);
						break;
					case 6:
						if (Game.numTime2Image == null) {
							Game.numTime2Image = Collision.loadImage("numtime2");
						}
						g.drawRegion(Game.numTime2Image, text.charAt(i) == 58
								? Game.numTime2Image.getWidth() / 11 * 10
								: (text.charAt(i) - 48) * Game.numTime2Image.getWidth() / 11,
								0, Game.numTime2Image.getWidth() / 11,
								Game.numTime2Image.getHeight(), 0,
								x + Game.numTime2Image.getWidth() * i / 11, y, 20);
						break;
					case 7:
						if (Game.moneyImage == null) {
							Game.moneyImage = Collision.loadImage("num_money");
						}
						g.drawRegion(Game.moneyImage, text.charAt(i) == 47
								? Game.moneyImage.getWidth() / 11 * 10
								: (text.charAt(i) - 48) * Game.moneyImage.getWidth() / 11,
								0, Game.moneyImage.getWidth() / 11,
								Game.moneyImage.getHeight(), 0,
								x + Game.moneyImage.getWidth() * i / 11, y, 20);
						break;
					case 8:
						if (Game.numNImage == null) {
							Game.numNImage = Collision.loadImage("UI_shuzi_n");
						}
						g.drawRegion(Game.numNImage, text.charAt(i) == 47
								? Game.numNImage.getWidth() / 11 * 10
								: (text.charAt(i) - 48) * Game.numNImage.getWidth() / 11,
								0, Game.numNImage.getWidth() / 11,
								Game.numNImage.getHeight(), 0,
								x + Game.numNImage.getWidth() * i / 11, y, 20);
						break;
					case 9:
						if (Game.guanqiaNumImage == null) {
							Game.guanqiaNumImage = Collision.loadImage("guanqia_num");
						}
						g.drawRegion(Game.guanqiaNumImage, text.charAt(i) == 95
								? Game.guanqiaNumImage.getWidth() / 11 * 10
								: (text.charAt(i) - 48) * Game.guanqiaNumImage.getWidth() / 11,
								0, Game.guanqiaNumImage.getWidth() / 11,
								Game.guanqiaNumImage.getHeight(), 0,
								x + Game.guanqiaNumImage.getWidth() * i / 11, y, 20);
						break;
					case 10:
						if (Game.xcNumImage == null) {
							Game.xcNumImage = Collision.loadImage("xc_num");
						}
						// Types 10, 11 and 14 use ten equal cells and hold digits only.
						g.drawRegion(Game.xcNumImage, (text.charAt(i) - 48) * Game.xcNumImage.getWidth() / 10,
								0, Game.xcNumImage.getWidth() / 10,
								Game.xcNumImage.getHeight(), 0,
								x + Game.xcNumImage.getWidth() * i / 10, y, 20);
						break;
					case 11:
						if (Game.bossNumImage == null) {
							Game.bossNumImage = Collision.loadImage("boss_num");
						}
						g.drawRegion(Game.bossNumImage, (text.charAt(i) - 48) * Game.bossNumImage.getWidth() / 10,
								0, Game.bossNumImage.getWidth() / 10,
								Game.bossNumImage.getHeight(), 0,
								x + Game.bossNumImage.getWidth() * i / 10, y, 20);
						break;
					case 12:
						if (Game.shuzi1Image == null) {
							Game.shuzi1Image = Collision.loadImage("shuzi1");
						}
						// The strip has twelve cells: '/' uses cell 10 and '?' (63) uses cell 11.
						if (text.charAt(i) == 47) {
							g.drawRegion(Game.shuzi1Image, Game.shuzi1Image.getWidth() / 12 * 10,
									0, Game.shuzi1Image.getWidth() / 12,
									Game.shuzi1Image.getHeight(), 0,
									x + Game.shuzi1Image.getWidth() * i / 12, y, 20);
						} else if (text.charAt(i) == 63) {
							g.drawRegion(Game.shuzi1Image, Game.shuzi1Image.getWidth() / 12 * 11,
									0, Game.shuzi1Image.getWidth() / 12,
									Game.shuzi1Image.getHeight(), 0,
									x + Game.shuzi1Image.getWidth() * i / 12, y, 20);
						} else {
							g.drawRegion(Game.shuzi1Image, (text.charAt(i) - 48) * (Game.shuzi1Image.getWidth() / 12),
									0, Game.shuzi1Image.getWidth() / 12,
									Game.shuzi1Image.getHeight(), 0,
									x + Game.shuzi1Image.getWidth() * i / 12, y, 20);
						}
						break;
					case 13:
						if (Game.shuzi2Image == null) {
							Game.shuzi2Image = Collision.loadImage("shuzi2");
						}
						if (text.charAt(i) == 47) {
							g.drawRegion(Game.shuzi2Image, Game.shuzi2Image.getWidth() / 12 * 10,
									0, Game.shuzi2Image.getWidth() / 12,
									Game.shuzi2Image.getHeight(), 0,
									x + Game.shuzi2Image.getWidth() * i / 12, y, 20);
						} else if (text.charAt(i) == 63) {
							g.drawRegion(Game.shuzi2Image, Game.shuzi2Image.getWidth() / 12 * 11,
									0, Game.shuzi2Image.getWidth() / 12,
									Game.shuzi2Image.getHeight(), 0,
									x + Game.shuzi2Image.getWidth() * i / 12, y, 20);
						} else {
							g.drawRegion(Game.shuzi2Image, (text.charAt(i) - 48) * (Game.shuzi2Image.getWidth() / 12),
									0, Game.shuzi2Image.getWidth() / 12,
									Game.shuzi2Image.getHeight(), 0,
									x + Game.shuzi2Image.getWidth() * i / 12, y, 20);
						}
						break;
					case 14:
						if (Game.shuzi3Image == null) {
							Game.shuzi3Image = Collision.loadImage("shuzi3");
						}
						g.drawRegion(Game.shuzi3Image, (text.charAt(i) - 48) * Game.shuzi3Image.getWidth() / 10,
								0, Game.shuzi3Image.getWidth() / 10,
								Game.shuzi3Image.getHeight(), 0,
								x + Game.shuzi3Image.getWidth() * i / 10, y, 20);
						break;
					case 15:
						if (Game.shuzi4Image == null) {
							Game.shuzi4Image = Collision.loadImage("shuzi4");
						}
						// '-' (45) reuses cell 0. The advance is the cell width minus 12 pixels,
						// so neighbouring glyphs overlap; type 16 overlaps by 6.
						g.drawRegion(Game.shuzi4Image, text.charAt(i) == 45 ? 0
								: (text.charAt(i) - 48) * Game.shuzi4Image.getWidth() / 10,
								0, Game.shuzi4Image.getWidth() / 10,
								Game.shuzi4Image.getHeight(), 0,
								x + (Game.shuzi4Image.getWidth() / 10 - 12) * i, y, 20);
						break;
					case 16:
						if (Game.shuzi6Image == null) {
							Game.shuzi6Image = Collision.loadImage("shuzi6");
						}
						g.drawRegion(Game.shuzi6Image, text.charAt(i) == 45 ? 0
								: (text.charAt(i) - 48) * Game.shuzi6Image.getWidth() / 10,
								0, Game.shuzi6Image.getWidth() / 10,
								Game.shuzi6Image.getHeight(), 0,
								x + (Game.shuzi6Image.getWidth() / 10 - 6) * i, y, 20);
						break;
				}
			}
		}
	}

	/**
	 * Tests a point against frame idx of group 3 in screen coordinates, with both horizontal edges
	 * shifted by GameScreen.levelLabelOffset. The bounds run from r[0] to r[0] + r[2] and from
	 * r[1] to r[1] + r[3].
	 */
	public static boolean isPointInRegion(int idx, int x, int y) {
		short[] r = UiAnimator.getFrameRect(3, idx);
		int x1 = r[0] - UiAnimator.offsetX;
		int x1Offset = x1 + GameScreen.levelLabelOffset;
		int y1 = r[1] - UiAnimator.offsetY;
		int x2 = r[2] + r[0] - UiAnimator.offsetX;
		int x2Offset = x2 + GameScreen.levelLabelOffset;
		int y2 = r[3] + r[1] - UiAnimator.offsetY;
		return Collision.isPointInRect(x, y, x1Offset, y1, x2Offset, y2);
	}

	/**
	 * Same test for any group and frame, without the horizontal shift.
	 */
	public static boolean isInRegion(int group, int index, int x, int y) {
		short[] r = UiAnimator.getFrameRect(group, index);
		int x1 = r[0] - UiAnimator.offsetX;
		int y1 = r[1] - UiAnimator.offsetY;
		int x2 = r[2] + r[0] - UiAnimator.offsetX;
		int y2 = r[3] + r[1] - UiAnimator.offsetY;
		return Collision.isPointInRect(x, y, x1, y1, x2, y2);
	}

	public static void drawGold(Graphics g, String n) {
		rect = UiAnimator.getFrameRect(3, 28);
		// Draws the gold amount with the type 7 strip, 1 pixel left of and 4 pixels below the
		// top-left corner of frame 28 in group 3.
		drawNumber(g, n, rect[0] - 1 - UiAnimator.offsetX, rect[1] + 4 - UiAnimator.offsetY, 7);
	}
}
