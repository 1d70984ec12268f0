/*
 * Draws text inside a clip box, either wrapped into lines or as a horizontal marquee. Both methods
 * save the caller's clip into shared static fields and restore it afterwards.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

public final class TextRenderer {
	private static int clipX;
	private static int clipY;
	private static int clipWidth;
	private static int clipHeight;

	private static String scrollText = "";
	private static short scrollX = 0;

	/**
	 * Returns a new two-element array holding the first two entries of src.
	 */
	public static short[] copyPoint(short[] src) {
		return new short[]{src[0], src[1]};
	}

	// '&' forces a line break; segments starting with '@' or '#' pick their colour from the digit after the marker
	public static int drawWrappedText(Graphics g, String text, int offsetY, int x, int y,
									  int width, int height, int anchor, int outlineColor, int fillColor) {
		saveClip(g);
		int lineWidth = 0;
		int colorIndex = 0;
		int activeColor = outlineColor;
		int nextLineY = 0;
		int lineY = y;
		String segment = null;
		int segmentStart = 0;
		int drawX = x;
		for (int i = 0; i < text.length(); i++) {
			// Line width grows by each character's width in the current font. When it passes
			// width, i-- moves the overflowing character onto the next line.
			lineWidth = g.getFont().charWidth(text.charAt(i)) + lineWidth;
			if (text.charAt(i) == '&') {
				// The segment ends before the '&', so the marker itself is never drawn.
				segment = text.substring(segmentStart, i - 1 + 1);
				lineWidth = 0;
				segmentStart = i + 1;
			} else if (lineWidth > width) {
				i--;
				segment = text.substring(segmentStart, i + 1);
				lineWidth = 0;
				segmentStart = i + 1;
			} else if (i == text.length() - 1) {
				segment = text.substring(segmentStart, i + 1);
				lineWidth = 0;
			}
			if (segment != null) {
				g.setClip(x, y, width, height);
				switch (anchor) {
					// Anchor 17 centres each line in the box. Anchor 20 handles the colour
					// markers. Any other anchor draws nothing but still advances the line
					// position.
					case 17:
						drawX = x + (width >> 1);
						TextDraw.drawOutlinedString(g, segment, drawX, lineY + offsetY, anchor, outlineColor, fillColor);
						break;
					case 20:
						if (segment.startsWith("@")) {
							int paletteIndex = Integer.parseInt(segment.substring(1, 2), 10);
							int[] palette = UiStyle.colorTables[paletteIndex];
							String payload = segment.substring(2);
							// colorIndex counts '@' segments within this call. The first four use
							// palette entries 0..3, and the fifth and later use the last entry.
							switch (++colorIndex) {
								case 1:
								case 2:
								case 3:
								case 4:
									TextDraw.drawOutlinedString(g, payload, drawX, lineY + offsetY, anchor, palette[colorIndex - 1], fillColor);
									break;
								case 5:
									TextDraw.drawOutlinedString(g, payload, drawX, lineY + offsetY, anchor, palette[palette.length - 1], fillColor);
									break;
							}
							if (colorIndex > 5) {
								TextDraw.drawOutlinedString(g, payload, drawX, lineY + offsetY, anchor, palette[palette.length - 1], fillColor);
							}
						} else if (segment.startsWith("#")) {
							int mode = Integer.parseInt(segment.substring(1, 2), 10);
							String payload = segment.substring(2);
							// Mode 1 (white) and mode 2 (red) also change activeColor, so later
							// unmarked lines keep that colour. Mode 0 reuses the current colour,
							// and other digits draw nothing.
							switch (mode) {
								case 0:
									TextDraw.drawOutlinedString(g, payload, drawX, lineY + offsetY, anchor, activeColor, fillColor);
									break;
								case 1:
									activeColor = 16777215;
									TextDraw.drawOutlinedString(g, payload, drawX, lineY + offsetY, anchor, 16777215, fillColor);
									break;
								case 2:
									activeColor = 16711680;
									TextDraw.drawOutlinedString(g, payload, drawX, lineY + offsetY, anchor, 16711680, fillColor);
									break;
							}
						} else {
							TextDraw.drawOutlinedString(g, segment, drawX, lineY + offsetY, anchor, activeColor, fillColor);
						}
						break;
				}
				nextLineY = g.getFont().getHeight() + 3;
				nextLineY += lineY;
				segment = null;
				lineY = nextLineY;
			}
		}
		restoreClip(g);
		// Returns the height used. Example: with a font height of 20, two lines give y+23 then
		// y+46, so the result is 46.
		return nextLineY - y;
	}

	public static final void drawScrollingText(Graphics g, String text, Rect area, int fill, int outline) {
		if (text != null && text != "") {
			// A new text restarts the scroll at minus half the area width, so it first appears
			// from the middle of the box.
			if (!scrollText.equals(text)) {
				scrollX = (short) (-(area.width / 2));
				scrollText = text;
			}
			saveClip(g);
			g.setClip(area.left, area.top, area.width - 3, area.height);
			TextDraw.drawOutlinedString(g, text, area.left - scrollX + 1, area.top, 20, fill, outline);
			// Moves 3 px per call. Once the offset passes the text width, it resets to minus the
			// full width, so the text re-enters from the right edge.
			scrollX = (short) (scrollX + 3);
			if (scrollX > BitmapFont.measureWidth(text)) {
				scrollX = (short) (-area.width);
			}
			restoreClip(g);
		}
	}

	private static void saveClip(Graphics g) {
		clipX = g.getClipX();
		clipY = g.getClipY();
		clipWidth = g.getClipWidth();
		clipHeight = g.getClipHeight();
	}

	private static void restoreClip(Graphics g) {
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}
}
