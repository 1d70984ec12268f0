/*
 * Stores a rectangle as shorts and derives right and bottom from the size; for example, (10, 20,
 * 30, 40) gives right 40 and bottom 60.
 */
package app.game;

public final class Rect {
	// Rectangle: position, far edges and size.
	short left;
	short top;
	short right;
	short bottom;
	short width;
	short height;

	public Rect(int left, int top, int width, int height) {
		this.left = (short) left;
		this.top = (short) top;
		this.right = (short) (left + width);
		this.bottom = (short) (top + height);
		this.width = (short) width;
		this.height = (short) height;
	}
}
