package com.nokia.mid.ui;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Path;

import javax.microedition.lcdui.Graphics;

/**
 * Nokia DirectGraphics over a Graphics: translucent polygon fills and ARGB 4444 pixel blits,
 * drawn on the Graphics' Android Canvas (so its clip applies).
 */
public class DirectGraphics
{
	public static final int TYPE_USHORT_4444_ARGB = 4444;

	private final Graphics graphics;

	/**
	 * The constructor is package-private; instances come from DirectUtils.getDirectGraphics.
	 */
	DirectGraphics(Graphics graphics)
	{
		this.graphics = graphics;
	}

	/**
	 * Fills the polygon with an ARGB colour, alpha included.
	 */
	public void fillPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints, int argbColor)
	{
		// Fewer than three points enclose no area, so nothing is drawn.
		if (nPoints < 3)
		{
			return;
		}
		Path path = new Path();
		path.moveTo(xPoints[xOffset], yPoints[yOffset]);
		for (int i = 1; i < nPoints; i++)
		{
			path.lineTo(xPoints[xOffset + i], yPoints[yOffset + i]);
		}
		path.close();
		Paint paint = new Paint();
		// With antialiasing off, polygon edges stay hard, with no blended pixels.
		paint.setAntiAlias(false);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(argbColor);
		graphics.getCanvas().drawPath(path, paint);
	}

	/**
	 * Draws ARGB 4444 pixels; only format TYPE_USHORT_4444_ARGB and manipulation 0 are
	 * supported. Without transparency every pixel is drawn opaque.
	 */
	public void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength, int x, int y,
			int width, int height, int manipulation, int format)
	{
		if (format != TYPE_USHORT_4444_ARGB || manipulation != 0)
		{
			throw new IllegalArgumentException("unsupported format " + format + " or manipulation " + manipulation);
		}
		if (width <= 0 || height <= 0)
		{
			return;
		}
		int[] argb = new int[width * height];
		for (int row = 0; row < height; row++)
		{
			for (int col = 0; col < width; col++)
			{
				// Rows are scanlength apart, so offset + (height - 1) * scanlength + width must
				// stay within pixels.
				int p = pixels[offset + row * scanlength + col];
				// The 0xF masks drop the sign bits a negative short brings in. For example, 0x8F00
				// with transparency gives 0x88FF0000.
				int a = transparency ? (p >> 12) & 0xF : 0xF;
				int r = (p >> 8) & 0xF;
				int g = (p >> 4) & 0xF;
				int b = p & 0xF;
				// Each 4-bit channel c becomes c * 17, so 0xF gives 0xFF.
				argb[row * width + col] = (a * 17) << 24 | (r * 17) << 16 | (g * 17) << 8 | (b * 17);
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
		graphics.getCanvas().drawBitmap(bitmap, x, y, null);
		// The bitmap is made anew on every call, so it is recycled as soon as it has been drawn.
		bitmap.recycle();
	}
}
