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
			imageCache.put(name, image);
		}
		return image;
	}

	/** Loads the image without keeping it, for large pictures that their screen holds itself. */
	public static Image loadImageRaw(String name) {
		try {
			return Image.createImage(openStream("/" + name + ".png"));
		} catch (IOException e) {
			throw new IllegalArgumentException("image " + name, e);
		}
	}

	/** 0 to n - 1. */
	public static int nextInt(int n) {
		return random.nextInt(n);
	}

	/** min to max, both included. */
	public static int randomRange(int min, int max) {
		return min + random.nextInt(max - min + 1);
	}

	/** The rect runs from (x1, y1) up to, not including, (x2, y2). */
	public static boolean isPointInRect(int x, int y, int x1, int y1, int x2, int y2) {
		return x >= x1 && x < x2 && y >= y1 && y < y2;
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
			if (lineWidth > width && i > start) {
				lines.addElement(text.substring(start, i));
				start = i;
				lineWidth = UiStyle.boldFont.charWidth(text.charAt(i));
			}
		}
		lines.addElement(text.substring(start));
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}
}
