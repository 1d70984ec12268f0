/*
 * Holds a tile grid as byte layers: layers 0 and 1 hold drawable tile ids, layer 2 marks blocked
 * cells with 1, and layer 3 is written here but never read. Cells are drawn into a cache surface
 * that wraps at mapPixelW by mapPixelH. updateView works out the visible cell range and redraws
 * only the columns and rows that have newly come into view. The cache, the view range and the
 * display switches are static, so every TileMap shares them. updateMode sets those switches from
 * Game.featureFlags.
 */
package app.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileMap {
	public int refWidth;
	public int refHeight;

	private int colCount;
	private int rowCount;
	private byte cellW;
	private byte cellH;
	private short initCols;
	private short initRows;
	private byte[] layer0Ids;
	private byte[] layer1Ids;
	private byte[] layer2Ids;
	private byte[] layer3Ids;

	private short[] tileFlags;
	private short[][] tileFlagRows;
	private byte[] tileDataBytes;
	private byte[] tileLookup;

	public static byte[] layerBytes = new byte[326];
	public static short[] layerShorts = new short[1630];
	public static short[] shortTable = new short[326];

	private static int[] intTable = new int[45];

	private short[] cellFlags;
	private short[][] cellFlagRows;
	private byte[] secondaryTiles;
	private byte[] secondaryLookup;

	// Size of the wrapping cache surface the tiles are drawn into.
	private static int mapPixelW = 0;
	private static int mapPixelH = 0;

	private static Graphics cacheGraphics;
	private static Image cacheImage;

	private static int viewRow0 = 0;
	private static int viewRow1 = 0;
	private static int viewCol0 = 0;
	private static int viewCol1 = 0;
	public static Image backImage;
	public static int screenW;
	public static int screenH;
	public static boolean showTiles = true;
	public static boolean showSprites = true;
	public static boolean debugFlag = false;

	public static byte mapState;
	public static long[] longTable;

	public static byte layerKindA = 0;
	public static byte layerKindB = 1;
	public static byte layerKindC = 2;

	public static SpriteSheet[] tileSets;

	private static short[] cellIndex = new short[325];
	private static short[] cellIndexB = new short[325];

	public static boolean hasFlag(byte bit) {
		// True if any bit of the mask is set in Game.featureFlags.
		return (Game.featureFlags & bit) != 0;
	}

	public static void updateMode() {
		// Feature flag 2 or 4 turns tiles on with a fixed 464×320 screen. Without either,
		// showTiles is turned off and backImage is dropped.
		if (hasFlag((byte) 2) || hasFlag((byte) 4)) {
			showTiles = true;
			screenW = 464;
			screenH = 320;
		} else {
			showTiles = false;
			backImage = null;
		}
	}

	/**
	 * drawRegion takes positions modulo mapPixelW and mapPixelH, so both must be set non-zero
	 * again, along with the cache, before the next draw.
	 */
	public static void resetCache() {
		mapPixelH = 0;
		mapPixelW = 0;
		cacheGraphics = null;
		cacheImage = null;
		if (GameMidlet.gameCanvas != null) {
			cacheImage = null;
			cacheGraphics = null;
		}
	}

	public final int getCellW() {
		return this.cellW;
	}

	public final int getCellH() {
		return this.cellH;
	}

	// The map's size in pixels
	public final int getZoneWidth() {
		return this.colCount * this.cellW;
	}

	public final int getZoneHeight() {
		return this.rowCount * this.cellH;
	}

	public final int getMapCols() {
		return this.initCols;
	}

	public final int getMapRows() {
		return this.initRows;
	}

	public final void clearLayers() {
		this.layer0Ids = null;
		this.layer1Ids = null;
		this.layer2Ids = null;
		this.layer3Ids = null;
		this.tileFlags = null;
		this.tileFlagRows = null;
		this.tileDataBytes = null;
		this.tileLookup = null;
		this.cellFlags = null;
		this.cellFlagRows = null;
		this.secondaryTiles = null;
		this.secondaryLookup = null;
	}

	/**
	 * Converts a pixel position to a cell index. For example, with 16×16 cells and 20 columns,
	 * (40, 35) is row 2, column 2, index 42. A negative index is clamped to 0, but an index past
	 * the end is not clamped.
	 */
	public final int getValueAt(int x, int y) {
		int v;
		v = ((y / this.cellH) * this.colCount + (x / this.cellW));
		if (v < 0) {
			v = 0;
		}
		return this.layer1Ids[v];
	}

	private void setLayerValue(byte layer, byte value, int index) {
		switch (layer) {
		case 0:
			this.layer0Ids[index] = value;
			break;
		case 1:
			this.layer1Ids[index] = value;
			break;
		case 2:
			this.layer2Ids[index] = value;
			break;
		case 3:
			this.layer3Ids[index] = value;
			break;
		default:
			break;
		}
	}

	public final short setCellValue(byte layer, int x, int y, byte value) {
		int index;
		// Uses the same pixel-to-cell mapping and clamping as getValueAt and returns the index it
		// wrote.
		index = ((y / this.cellH) * this.colCount + (x / this.cellW));
		index = (index < 0) ? 0 : index;
		this.setLayerValue(layer, value, index);
		return (short) index;
	}

	public final short setRawValue(byte layer, int x, int y, byte value) {
		// Takes cell coordinates rather than pixels and does no clamping.
		int index = y * this.colCount + x;
		this.setLayerValue(layer, value, index);
		return (short) index;
	}

	// Draws the given cell range into the wrapping cache surface.
	private void drawRegion(int col0, int row0, int col1, int row1) {
		int v = 0;

		// The requested range is clamped to the grid.
		if (col0 < 0) {
			col0 = 0;
		}
		if (row0 < 0) {
			row0 = 0;
		}
		if (col1 >= this.colCount) {
			col1 = this.colCount - 1;
		}
		if (row1 >= this.rowCount) {
			row1 = this.rowCount - 1;
		}

		// Positions are reduced modulo the cache size, so a cell always lands at the same spot on
		// the wrapping surface.
		int drawY = (row0 * this.cellH) % mapPixelH;

		for (int r = row0; r <= row1; r = r + 1) {
			int drawX = (col0 * this.cellW) % mapPixelW;
			for (int c = col0; c <= col1; c = c + 1) {
				int virtTileId = r * this.colCount + c;
				// Only layers 0 and 1 are read here. Pass 2 matches neither read nor draw branch,
				// so it draws nothing.
				for (int layer = 0; layer < 3; layer = layer + 1) {
					if (layer == layerKindA) {
						v = this.layer0Ids[virtTileId];
						// Bytes below -1 are read as unsigned, so only -1 means empty; for
						// example, -2 becomes tile 254.
						if (v < -1) {
							v = 0xFF & v;
						}
					} else if (layer == layerKindB) {
						v = this.layer1Ids[virtTileId];
						if (v < -1) {
							v = 0xFF & v;
						}
					}

					if (v >= 0) {
						short setIndex;
						SpriteSheet set;
						int frame;

						if (layer == 0) {
							try {
								// tileLookup has two bytes per tile id, a data slot and flip
								// flags. tileDataBytes has two bytes per slot, a tile-set index
								// and a frame.
								int dataSlot = this.tileLookup[v << 1] & 0xff;
								byte flips = this.tileLookup[(v << 1) + 1];
								int dataIndex = dataSlot << 1;
								setIndex = this.tileDataBytes[dataIndex++];
								frame = this.tileDataBytes[dataIndex] & 0xff;
								set = tileSets[setIndex];
								set.drawFrame(cacheGraphics, frame, drawX, drawY, flips);
							} catch (Exception exception) {
								exception.printStackTrace();
							}
						}
						// the second layer is only drawn when tiles are not shown
						else if (layer == 1) {
							if (!showTiles) {
								int dataSlot = this.secondaryLookup[v << 1] & 0xff;
								byte flips = this.secondaryLookup[(v << 1) + 1];
								int dataIndex = dataSlot << 1;
								setIndex = this.secondaryTiles[dataIndex++];
								frame = this.secondaryTiles[dataIndex] & 0xff;
								set = tileSets[setIndex];
								set.drawFrame(cacheGraphics, frame, drawX, drawY, flips);
							}
						}
					}
				}
				// Each step wraps back to the start of the cache surface instead of running past
				// it.
				drawX += this.cellW;
				if (drawX >= mapPixelW) {
					drawX -= mapPixelW;
				}
			}
			drawY += this.cellH;
			if (drawY >= mapPixelH) {
				drawY -= mapPixelH;
			}
		}
	}

	public final boolean isBlocked(int x, int y) {
		int v;
		v = ((y / this.cellH) * this.colCount + (x / this.cellW));
		// Any cell outside the grid counts as blocked. The bound is checked against layer 0's
		// length.
		return (((v < 0 || v >= this.layer0Ids.length)) || this.layer2Ids[v] == 1);
	}

	/**
	 * Call this once per view change, passing true the first time to fill the whole visible range;
	 * later calls draw only the cells that scrolled into view.
	 */
	public final void updateView(int left, int top, boolean cacheNeedsRendering) {
		int x;
		int y;

		if (showTiles) {
			// scale the view position from the reference size to the screen size
			left = left * (screenW - 720) / (refWidth - 720);
			top = top * (screenH - 1280) / (refHeight + 1 - 1280);
		}

		int col0 = left / this.cellW;
		// The visible range covers a 720-pixel width, rounded up to whole cells, and a 1280-pixel
		// height plus an extra row. For example, 16-pixel cells give col1 = col0 + 45.
		int col1 = col0 + (this.cellW + 720 - 1) / this.cellW;
		int row0 = top / this.cellH;
		int row1 = row0 + 1 + 1280 / this.cellH;

		if (cacheNeedsRendering) {
			// A full redraw records its range, so the checks below then find nothing new to draw.
			this.drawRegion(col0, row0, col1, row1);
			viewCol0 = col0;
			viewRow0 = row0;
			viewCol1 = col1;
			viewRow1 = row1;
		}

		// only redraw the columns that newly came into view
		if (viewCol0 != col0 || viewCol1 != col1) {
			// Scrolling right draws from the old right edge + 1 to the new right edge; scrolling
			// left draws from the new left edge to the old left edge - 1. For example, a move from
			// columns 10..55 to 12..57 draws columns 56..57.
			if (viewCol0 < col0) {
				x = viewCol1 + 1;
				y = col1;
			} else {
				x = col0;
				y = viewCol0 - 1;
			}
			this.drawRegion(x, row0, y, row1);
			viewCol0 = col0;
			viewCol1 = col1;
		}

		// only redraw the rows that newly came into view
		if (viewRow0 != row0 || viewRow1 != row1) {
			// The same rule applies to rows, drawn across the new column range.
			if (viewRow0 < row0) {
				x = viewRow1 + 1;
				y = row1;
			} else {
				x = row0;
				y = viewRow0 - 1;
			}
			this.drawRegion(col0, x, col1, y);
			viewRow0 = row0;
			viewRow1 = row1;
		}
	}
}
