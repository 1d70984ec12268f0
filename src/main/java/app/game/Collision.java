package app.game;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.nokia.mid.ui.DirectUtils;

import yc.assets.AssetStreams;

/**
 * Static helpers the game calls everywhere: resources and images by name (assets/<name>.png),
 * random numbers, point tests, translucent fills and text wrapping.
 */
public final class Collision {
	/** Images loaded by loadImage, by name; null again once a screen drops what it loaded. */
	public static Hashtable imageCache;

	private static final Random random = new Random();

	public static DataInputStream openStream(String path) {
		return new DataInputStream(AssetStreams.openStream(path));
	}

	/** Loads the image once and keeps it in imageCache. */
	public static Image loadImage(String name) {
		if (imageCache == null) {
			imageCache = new Hashtable();
		}
		Image image = (Image) imageCache.get(name);
		if (image == null) {
			image = loadImageRaw(name);
			// loadImageRaw throws instead of returning null, so a null is never stored, which
			// Hashtable.put would reject.
			imageCache.put(name, image);
		}
		return image;
	}

	/** Loads the image without keeping it, for large pictures that their screen holds itself. */
	public static Image loadImageRaw(String name) {
		try {
			// The leading slash is added here, so names are given without one, like
			// "tupian/kuang".
			return Image.createImage(openStream("/" + name + ".png"));
		} catch (IOException e) {
			throw new IllegalArgumentException("image " + name, e);
		}
	}

	/** 0 to n - 1. */
	public static int nextInt(int n) {
		// n must be positive; Random.nextInt throws IllegalArgumentException otherwise.
		return random.nextInt(n);
	}

	/** min to max, both included. */
	public static int randomRange(int min, int max) {
		// max must not be below min; randomRange(-s, s) with s = 0 gives 0.
		return min + random.nextInt(max - min + 1);
	}

	/** The rect runs from (x1, y1) up to, not including, (x2, y2). */
	public static boolean isPointInRect(int x, int y, int x1, int y1, int x2, int y2) {
		return x >= x1 && x < x2 && y >= y1 && y < y2;
	}

	/** The same test on a {x1, y1, x2, y2} box. */
	public static boolean isPointInRect(int x, int y, short[] rect) {
		return isPointInRect(x, y, rect[0], rect[1], rect[2], rect[3]);
	}

	/** Whether the point lies in any of the {x1, y1, x2, y2} boxes packed one after another. */
	public static boolean inside(int x, int y, short[] rects) {
		// Leftover values fewer than four at the end are ignored.
		for (int i = 0; i + 3 < rects.length; i += 4) {
			if (isPointInRect(x, y, rects[i], rects[i + 1], rects[i + 2], rects[i + 3])) {
				return true;
			}
		}
		return false;
	}

	/** Whether two {x1, y1, x2, y2} boxes share some area. */
	public static boolean rectsOverlap(short[] a, short[] b) {
		// Boxes that only touch along an edge do not overlap, matching the half-open rects.
		return a[0] < b[2] && b[0] < a[2] && a[1] < b[3] && b[1] < a[3];
	}

	/** Moves a {x1, y1, x2, y2} box by (dx, dy) in place. */
	public static void applyOffset(short[] box, int dx, int dy) {
		box[0] += dx;
		box[1] += dy;
		box[2] += dx;
		box[3] += dy;
	}

	/** True n times in outOf, and always once n reaches outOf. */
	public static boolean chanceOf(int n, int outOf) {
		// For example chanceOf(3, 10) is true on rolls 0, 1 and 2; n of zero or less is always
		// false.
		return n >= outOf || nextInt(outOf) < n;
	}

	/** A percent chance. */
	public static boolean chance(int percent) {
		return chanceOf(percent, 100);
	}

	/** Whether a roll already drawn falls under the threshold, for several tests on one roll. */
	public static boolean rollHit(int threshold, int roll) {
		return roll < threshold;
	}

	public static int sqrt(int value) {
		return (int) Math.sqrt(value);
	}

	/** The direction of (dx, dy) in 256ths of a turn, 0 along +x and 64 along +y. */
	public static int angle(int dx, int dy) {
		// For example angle(0, -1) is -64, masked to 192.
		return (int) Math.round(Math.atan2(dy, dx) * 128 / Math.PI) & 255;
	}

	/** radius * sin and radius * cos of an angle in 256ths of a turn. */
	public static int sin(int radius, int angle) {
		// For example sin(100, 64) is 100 and cos(100, 64) is 0.
		return (int) Math.round(radius * Math.sin(angle * Math.PI / 128));
	}

	public static int cos(int radius, int angle) {
		return (int) Math.round(radius * Math.cos(angle * Math.PI / 128));
	}

	/** Fills a rect with an ARGB colour, its alpha included. */
	public static void fillAlphaRect(Graphics g, int x, int y, int width, int height, int argb) {
		DirectUtils.getDirectGraphics(g).fillPolygon(new int[]{x, x + width, x + width, x}, 0,
				new int[]{y, y, y + height, y + height}, 0, 4, argb);
	}

	/** Breaks the text into lines no wider than width in the UI font. */
	public static String[] wrapText(String text, int width) {
		Vector lines = new Vector();
		int start = 0;
		int lineWidth = 0;
		for (int i = 0; i < text.length(); i++) {
			lineWidth += UiStyle.boldFont.charWidth(text.charAt(i));
			// i > start keeps every line at least one character long, so a character wider than
			// width gets a line of its own.
			if (lineWidth > width && i > start) {
				lines.addElement(text.substring(start, i));
				start = i;
				lineWidth = UiStyle.boldFont.charWidth(text.charAt(i));
			}
		}
		// The rest is always added, so empty text gives one empty line.
		lines.addElement(text.substring(start));
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}
}
