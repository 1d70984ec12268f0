package javax.microedition.lcdui;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * MIDP Graphics drawing on an Android Canvas. Shapes are drawn without anti-aliasing so they
 * cover whole pixels as in MIDP. The clip is kept as one canvas save above the state the
 * canvas had when this Graphics was made, so setClip replaces the clip instead of narrowing it.
 */
public class Graphics
{
	private static final int HCENTER = 1;
	private static final int VCENTER = 2;
	private static final int RIGHT = 8;
	private static final int BOTTOM = 32;
	private static final int BASELINE = 64;

	private final android.graphics.Canvas canvas;
	private final int baseCount;
	private final Paint shapePaint = new Paint();
	private final Paint imagePaint = new Paint();
	private final Paint textPaint = new Paint();
	private final Rect srcRect = new Rect();
	private final Rect dstRect = new Rect();
	/**
	 * Every Graphics uses the default font, and nothing here changes it.
	 */
	private final Font font = Font.getDefaultFont();
	private int color = 0xFF000000;
	private int clipX;
	private int clipY;
	private int clipWidth;
	private int clipHeight;

	/**
	 * The clip starts as the canvas clip at this point, normally the whole canvas.
	 */
	public Graphics(android.graphics.Canvas canvas)
	{
		this.canvas = canvas;
		// Save count at creation; setClip restores to it, so an earlier clip never narrows the new
		// one.
		baseCount = canvas.getSaveCount();
		Rect bounds = canvas.getClipBounds();
		clipX = bounds.left;
		clipY = bounds.top;
		clipWidth = bounds.width();
		clipHeight = bounds.height();
		shapePaint.setAntiAlias(false);
		shapePaint.setStyle(Paint.Style.FILL);
		shapePaint.setColor(color);
		// Bitmaps are smoothed when a region is transformed or drawn at another scale.
		imagePaint.setFilterBitmap(true);
	}

	/**
	 * The Android Canvas drawn on, for DirectGraphics.
	 */
	public android.graphics.Canvas getCanvas()
	{
		return canvas;
	}

	/**
	 * Sets the colour as 0xRRGGBB; the top byte is ignored and the colour is always opaque.
	 */
	public void setColor(int rgb)
	{
		// 0x123456 becomes 0xFF123456; any alpha in rgb is overwritten, not blended.
		color = 0xFF000000 | rgb;
		shapePaint.setColor(color);
	}

	public Font getFont()
	{
		return font;
	}

	public void fillRect(int x, int y, int width, int height)
	{
		// Nothing is drawn for a zero or negative size.
		if (width <= 0 || height <= 0)
		{
			return;
		}
		canvas.drawRect(x, y, x + width, y + height, shapePaint);
	}

	/**
	 * Outlines a rectangle that covers width + 1 by height + 1 pixels.
	 */
	public void drawRect(int x, int y, int width, int height)
	{
		// A zero width or height still draws, since the outline covers width + 1 pixels.
		if (width < 0 || height < 0)
		{
			return;
		}
		// Top and bottom edges span the full width + 1; the sides fill only the rows between them,
		// so each corner is drawn once.
		canvas.drawRect(x, y, x + width + 1, y + 1, shapePaint);
		canvas.drawRect(x, y + height, x + width + 1, y + height + 1, shapePaint);
		canvas.drawRect(x, y + 1, x + 1, y + height, shapePaint);
		canvas.drawRect(x + width, y + 1, x + width + 1, y + height, shapePaint);
	}

	/**
	 * Draws a one-pixel line that includes both end points.
	 */
	public void drawLine(int x1, int y1, int x2, int y2)
	{
		if (x1 == x2 || y1 == y2)
		{
			// Horizontal and vertical lines become one-pixel-thick rectangles: from 2,5 to 6,5
			// covers x 2 to 6, five pixels.
			canvas.drawRect(Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2) + 1, Math.max(y1, y2) + 1,
					shapePaint);
		}
		else
		{
			// A hairline leaves out one end point, so both ends are drawn as points too.
			canvas.drawLine(x1, y1, x2, y2, shapePaint);
			// The 0.5 offset puts each point at a pixel's centre, so exactly that pixel is set.
			canvas.drawPoint(x1 + 0.5f, y1 + 0.5f, shapePaint);
			canvas.drawPoint(x2 + 0.5f, y2 + 0.5f, shapePaint);
		}
	}

	/**
	 * Replaces the clip with the given rectangle.
	 */
	public void setClip(int x, int y, int width, int height)
	{
		canvas.restoreToCount(baseCount);
		canvas.save();
		canvas.clipRect(x, y, x + width, y + height);
		// The stored clip is the rectangle passed, not intersected with the canvas.
		clipX = x;
		clipY = y;
		clipWidth = width;
		clipHeight = height;
	}

	public int getClipX()
	{
		return clipX;
	}

	public int getClipY()
	{
		return clipY;
	}

	public int getClipWidth()
	{
		return clipWidth;
	}

	public int getClipHeight()
	{
		return clipHeight;
	}

	/**
	 * Anchor 0 is TOP | LEFT. BASELINE is taken as BOTTOM, since an image has no baseline.
	 */
	public void drawImage(Image img, int x, int y, int anchor)
	{
		int left = anchorX(x, img.getWidth(), anchor);
		int top = anchorY(y, img.getHeight(), anchor);
		canvas.drawBitmap(img.getBitmap(), left, top, imagePaint);
	}

	/**
	 * Draws a region of an image with a Sprite transform; the anchor places the transformed
	 * region. Throws IllegalArgumentException when the region leaves the image or the transform
	 * is unknown.
	 */
	public void drawRegion(Image src, int x_src, int y_src, int width, int height, int transform,
			int x_dest, int y_dest, int anchor)
	{
		Image.checkRegion(src, x_src, y_src, width, height);
		Matrix matrix = Image.transformMatrix(transform, width, height);
		// The region is checked before this test, so a zero-size region outside the image still
		// throws.
		if (width == 0 || height == 0)
		{
			return;
		}
		boolean swap = Image.swapsAxes(transform);
		// For the axis-swapping transforms the drawn box is height wide and width tall, so the
		// anchor uses the swapped sizes.
		int left = anchorX(x_dest, swap ? height : width, anchor);
		int top = anchorY(y_dest, swap ? width : height, anchor);
		// The transform applies first to the region at 0,0, then the result moves to the anchored
		// corner.
		matrix.postTranslate(left, top);
		// srcRect picks the region; dstRect at 0,0 is what the matrix then places on the canvas.
		srcRect.set(x_src, y_src, x_src + width, y_src + height);
		dstRect.set(0, 0, width, height);
		// Save and restore keep the matrix from affecting later drawing.
		canvas.save();
		canvas.concat(matrix);
		canvas.drawBitmap(src.getBitmap(), srcRect, dstRect, imagePaint);
		canvas.restore();
	}

	/**
	 * Draws text in the current font and colour. Anchor 0 is TOP | LEFT; VCENTER, which MIDP
	 * forbids for text, centres the text's height on y.
	 */
	public void drawString(String str, int x, int y, int anchor)
	{
		int left = anchorX(x, font.stringWidth(str), anchor);
		int baseline;
		if ((anchor & BASELINE) != 0)
		{
			baseline = y;
		}
		else if ((anchor & BOTTOM) != 0)
		{
			// Puts the descent on y: with height 34 and baseline 27, the baseline is y - 7.
			baseline = y - font.getHeight() + font.getBaselinePosition();
		}
		else if ((anchor & VCENTER) != 0)
		{
			baseline = y - font.getHeight() / 2 + font.getBaselinePosition();
		}
		else
		{
			baseline = y + font.getBaselinePosition();
		}
		// Copies the font's paint, so setting the colour never changes the shared Font.
		textPaint.set(font.getPaint());
		textPaint.setColor(color);
		canvas.drawText(str, left, baseline, textPaint);
	}

	private static int anchorX(int x, int width, int anchor)
	{
		if ((anchor & HCENTER) != 0)
		{
			// Integer division: width 7 centred on 10 starts at 7.
			return x - width / 2;
		}
		if ((anchor & RIGHT) != 0)
		{
			return x - width;
		}
		return x;
	}

	private static int anchorY(int y, int height, int anchor)
	{
		if ((anchor & VCENTER) != 0)
		{
			return y - height / 2;
		}
		// BASELINE counts as BOTTOM here.
		if ((anchor & (BOTTOM | BASELINE)) != 0)
		{
			return y - height;
		}
		return y;
	}
}
