package javax.microedition.lcdui;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * MIDP font, backed by an Android Paint. Sizes are pixel sizes for the 720-pixel-wide virtual
 * screen: SMALL 24, MEDIUM 28, LARGE 34. Needs no Context, so fonts can be made in static
 * initializers.
 */
public class Font
{
	public static final int FACE_SYSTEM = 0;
	public static final int FACE_MONOSPACE = 32;
	public static final int FACE_PROPORTIONAL = 64;
	public static final int STYLE_PLAIN = 0;
	public static final int STYLE_BOLD = 1;
	public static final int STYLE_ITALIC = 2;
	public static final int STYLE_UNDERLINED = 4;
	public static final int SIZE_SMALL = 8;
	public static final int SIZE_MEDIUM = 0;
	public static final int SIZE_LARGE = 16;

	private static Font defaultFont;

	private final Paint paint;
	private final int height;
	private final int baseline;

	private Font(int face, int style, int size)
	{
		paint = new Paint();
		paint.setAntiAlias(true);
		// PROPORTIONAL and SYSTEM both get the default typeface; only MONOSPACE differs.
		Typeface family = face == FACE_MONOSPACE ? Typeface.MONOSPACE : Typeface.DEFAULT;
		int typefaceStyle = Typeface.NORMAL;
		if ((style & STYLE_BOLD) != 0)
		{
			typefaceStyle |= Typeface.BOLD;
		}
		if ((style & STYLE_ITALIC) != 0)
		{
			typefaceStyle |= Typeface.ITALIC;
		}
		paint.setTypeface(Typeface.create(family, typefaceStyle));
		paint.setUnderlineText((style & STYLE_UNDERLINED) != 0);
		if (size == SIZE_SMALL)
		{
			paint.setTextSize(24);
		}
		else if (size == SIZE_LARGE)
		{
			paint.setTextSize(34);
		}
		else
		{
			paint.setTextSize(28);
		}
		Paint.FontMetrics metrics = paint.getFontMetrics();
		// Ascent is negative: with ascent -26.4 and descent 6.9, the height is ceil(33.3) = 34 and
		// the baseline ceil(26.4) = 27.
		height = (int) Math.ceil(metrics.descent - metrics.ascent);
		baseline = (int) Math.ceil(-metrics.ascent);
	}

	public static Font getFont(int face, int style, int size)
	{
		// Style is a bit mask of BOLD, ITALIC and UNDERLINED; any other bit, or a face or size
		// outside the constants, is refused.
		if ((face != FACE_SYSTEM && face != FACE_MONOSPACE && face != FACE_PROPORTIONAL)
				|| (style & ~(STYLE_BOLD | STYLE_ITALIC | STYLE_UNDERLINED)) != 0
				|| (size != SIZE_SMALL && size != SIZE_MEDIUM && size != SIZE_LARGE))
		{
			throw new IllegalArgumentException("bad font " + face + "," + style + "," + size);
		}
		// A new Font on every call; only the default font is kept and reused.
		return new Font(face, style, size);
	}

	/**
	 * SYSTEM, PLAIN, MEDIUM.
	 */
	public static synchronized Font getDefaultFont()
	{
		if (defaultFont == null)
		{
			defaultFont = new Font(FACE_SYSTEM, STYLE_PLAIN, SIZE_MEDIUM);
		}
		return defaultFont;
	}

	public int getHeight()
	{
		return height;
	}

	public int getBaselinePosition()
	{
		return baseline;
	}

	public int stringWidth(String str)
	{
		// Rounded up to whole pixels, so 57.2 becomes 58.
		return (int) Math.ceil(paint.measureText(str));
	}

	public int charWidth(char ch)
	{
		return (int) Math.ceil(paint.measureText(String.valueOf(ch)));
	}

	/**
	 * The Paint that holds typeface and size; Graphics copies it to draw text.
	 */
	public Paint getPaint()
	{
		return paint;
	}
}
