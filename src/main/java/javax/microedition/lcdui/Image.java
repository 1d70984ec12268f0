package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * MIDP immutable image, backed by an Android Bitmap. Images are decoded at their own pixel size
 * (no density scaling) as ARGB_8888.
 */
public class Image
{
	private final Bitmap bitmap;

	private Image(Bitmap bitmap)
	{
		this.bitmap = bitmap;
	}

	/**
	 * Decodes PNG (or any Android-supported) data. Decoding is synchronous, so the caller may
	 * reuse the buffer as soon as this returns.
	 */
	public static Image createImage(byte[] data, int offset, int length)
	{
		// decodeByteArray returns null on bad data instead of throwing; the check turns that into
		// IllegalArgumentException.
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, offset, length, decodeOptions());
		if (bitmap == null)
		{
			throw new IllegalArgumentException("cannot decode image data");
		}
		return new Image(bitmap);
	}

	/**
	 * Reads the stream to its end and decodes it. The stream is not closed.
	 */
	public static Image createImage(InputStream stream) throws IOException
	{
		// The whole stream is read first, since decodeByteArray needs all the bytes; the stream
		// stays open for the caller.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = stream.read(buffer)) != -1)
		{
			out.write(buffer, 0, n);
		}
		byte[] data = out.toByteArray();
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions());
		if (bitmap == null)
		{
			// Undecodable data is an IOException here, unlike the byte-array version.
			throw new IOException("cannot decode image data");
		}
		return new Image(bitmap);
	}

	/**
	 * Copies a region of an image, transformed by one of the Sprite.TRANS_* values.
	 */
	public static Image createImage(Image image, int x, int y, int width, int height, int transform)
	{
		if (width <= 0 || height <= 0)
		{
			throw new IllegalArgumentException("empty region");
		}
		checkRegion(image, x, y, width, height);
		Matrix matrix = transformMatrix(transform, width, height);
		// With filter false the transformed pixels are copied exactly, without smoothing.
		return new Image(Bitmap.createBitmap(image.bitmap, x, y, width, height, matrix, false));
	}

	public int getWidth()
	{
		return bitmap.getWidth();
	}

	public int getHeight()
	{
		return bitmap.getHeight();
	}

	/**
	 * The Bitmap that holds the pixels, for Graphics.
	 */
	public Bitmap getBitmap()
	{
		return bitmap;
	}

	/**
	 * Throws IllegalArgumentException when the region does not lie inside the image.
	 */
	static void checkRegion(Image image, int x, int y, int width, int height)
	{
		// A zero-size region touching the right or bottom edge passes.
		if (x < 0 || y < 0 || width < 0 || height < 0
				|| x + width > image.getWidth() || y + height > image.getHeight())
		{
			throw new IllegalArgumentException("region outside the image");
		}
	}

	/**
	 * Maps a width x height region, with its top-left at 0,0, onto its transformed self, again
	 * with the top-left at 0,0. Transform numbers are those of MIDP Sprite.
	 */
	static Matrix transformMatrix(int transform, int w, int h)
	{
		float[] v;
		switch (transform)
		{
			case 0: // TRANS_NONE
				// Each array is the top two rows of an affine matrix: x' = v0·x + v1·y + v2, y' =
				// v3·x + v4·y + v5.
				v = new float[] { 1, 0, 0, 0, 1, 0 };
				break;
			case 1: // TRANS_MIRROR_ROT180: flip top to bottom
				v = new float[] { 1, 0, 0, 0, -1, h };
				break;
			case 2: // TRANS_MIRROR: flip left to right
				v = new float[] { -1, 0, w, 0, 1, 0 };
				break;
			case 3: // TRANS_ROT180
				v = new float[] { -1, 0, w, 0, -1, h };
				break;
			case 4: // TRANS_MIRROR_ROT270: swap x and y
				v = new float[] { 0, 1, 0, 1, 0, 0 };
				break;
			case 5: // TRANS_ROT90, clockwise
				// Clockwise quarter turn: 0,0 maps to h,0 and w,h to 0,w, so the result is h wide
				// and w tall.
				v = new float[] { 0, -1, h, 1, 0, 0 };
				break;
			case 6: // TRANS_ROT270, clockwise
				v = new float[] { 0, 1, 0, -1, 0, w };
				break;
			case 7: // TRANS_MIRROR_ROT90
				v = new float[] { 0, -1, h, -1, 0, w };
				break;
			default:
				throw new IllegalArgumentException("bad transform " + transform);
		}
		Matrix matrix = new Matrix();
		// A bottom row of 0, 0, 1 keeps the matrix affine.
		matrix.setValues(new float[] { v[0], v[1], v[2], v[3], v[4], v[5], 0, 0, 1 });
		return matrix;
	}

	/**
	 * True for the transforms that swap width and height.
	 */
	static boolean swapsAxes(int transform)
	{
		// Valid only for 0 to 7; transformMatrix refuses other values.
		return transform >= 4;
	}

	private static BitmapFactory.Options decodeOptions()
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		// inScaled false stops density scaling, so a 32-pixel PNG stays 32 pixels on every screen.
		options.inScaled = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		return options;
	}
}
