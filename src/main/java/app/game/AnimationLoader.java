package app.game;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

import com.yc.flags.GameFlags;

public final class AnimationLoader {

	public static SpriteSheet[] spriteTable;
	public short actionCount;
	protected byte[] kinds;
	protected byte[] frameCounts;
	protected short[] actionOffsets;
	protected short indexPairCount;
	protected int[][] pairs;
	public short count;
	protected short[] ids;
	protected short[][] frameIds;
	protected short[][] subIds;
	protected short valueCount;
	protected int[] values;
	protected short codeCount;
	protected byte[] codes;
	protected byte[] pieceCounts;
	protected short[] offsets;
	protected short intValueCount;
	protected int[] intValues;
	protected short[] indices;
	protected short hitBoxCount;
	protected short attackBoxCount;
	protected short[] hitBoxes;
	protected short[] attackBoxes;
	protected short recordCount;
	protected byte[] records;
	protected short[] savedIndex;
	protected short[] mappedIds;
	private SpriteSheet[] sprites;

	// readFrom: main animation deserializer, reads from anim stream and map stream
	private void readFrom(DataInputStream as, DataInputStream mapStream) throws Exception {
		this.count = as.readShort();

		this.ids = new short[this.count];
		this.mappedIds = new short[this.count];
		this.frameIds = new short[this.count][];
		this.subIds = new short[this.count][];

		for (int i = 0; i < this.count; ++i) {
			this.ids[i] = as.readShort();
			this.mappedIds[i] = this.ids[i];
		}

		for (int i = 0; i < this.count; ++i) {
			int slen = as.readShort();
			this.frameIds[i] = new short[slen];
			for (int j = 0; j < slen; ++j) {
				this.frameIds[i][j] = as.readShort();
			}
		}

		for (int i = 0; i < this.count; ++i) {
			// readByte is signed, so a sub-id count above 127 comes out negative and the
			// allocation throws.
			int slen = as.readByte();
			this.subIds[i] = new short[slen];
			for (int j = 0; j < slen; ++j) {
				this.subIds[i][j] = as.readShort();
			}
		}

		this.valueCount = as.readShort();
		this.values = new int[this.valueCount];
		for (int i = 0; i < this.valueCount; ++i) {
			this.values[i] = as.readInt();
		}

		this.codeCount = as.readShort();
		// Each code takes two bytes. offsets has count+1 entries, so entry i+1 marks the end of
		// code i.
		this.codes = new byte[this.codeCount << 1];
		as.readFully(this.codes);

		this.pieceCounts = new byte[this.codeCount];
		as.readFully(this.pieceCounts);

		this.offsets = new short[this.codeCount + 1];
		for (int i = 0; i < this.offsets.length; ++i) {
			this.offsets[i] = as.readShort();
		}

		this.intValueCount = as.readShort();
		this.intValues = new int[this.intValueCount];
		for (int i = 0; i < this.intValueCount; ++i) {
			this.intValues[i] = as.readInt();
		}

		// Pair data comes from the separate map stream, and every other field comes from the
		// animation stream, in this fixed order.
		int pairCount = mapStream.readInt();
		this.pairs = new int[pairCount][2];
		for (int i = 0; i < pairCount; ++i) {
			this.pairs[i][0] = mapStream.readShort();
			this.pairs[i][1] = mapStream.readShort();
		}

		this.actionCount = as.readShort();
		this.kinds = new byte[this.actionCount];
		as.readFully(this.kinds);

		this.frameCounts = new byte[this.actionCount];
		as.readFully(this.frameCounts);

		this.actionOffsets = new short[this.actionCount + 1];
		for (int i = 0; i < this.actionOffsets.length; ++i) {
			this.actionOffsets[i] = as.readShort();
		}

		this.indexPairCount = as.readShort();
		this.indices = new short[this.indexPairCount << 1];
		for (int i = 0; i < this.indices.length; ++i) {
			this.indices[i] = as.readShort();
		}

		this.hitBoxCount = as.readShort();
		this.attackBoxCount = as.readShort();
		this.hitBoxes = new short[this.hitBoxCount << 2];
		this.attackBoxes = new short[this.attackBoxCount << 2];
		for (int i = 0; i < this.hitBoxes.length; ++i) {
			this.hitBoxes[i] = as.readShort();
		}
		for (int i = 0; i < this.attackBoxes.length; ++i) {
			this.attackBoxes[i] = as.readShort();
		}

		this.recordCount = as.readShort();
		this.records = new byte[this.recordCount * 5];
		as.readFully(this.records);

		if (this.savedIndex == null) {
			this.savedIndex = new short[this.count];
		}

		// This copy is never stored. savedIndex keeps its first length even when a later count
		// differs.
		short[] copy = new short[this.count];
		System.arraycopy(this.savedIndex, 0, copy, 0, this.count);
	}

	// markUsed: mark sprites referenced by this animation in bitmask
	private void markUsed(long[] used) {
		for (int i = 0; i < this.ids.length; ++i) {
			int word = this.ids[i] / 64;
			used[word] |= (1L << (this.ids[i] % 64));

			for (int j = 0; j < this.subIds[i].length; ++j) {
				used[this.subIds[i][j] / 64] |= (1L << (this.subIds[i][j] % 64));
			}
		}
	}

	// loadAll: load the requested animations and the sprites they use
	public static AnimationLoader[] loadAll(String path, int[] indexes, AnimationLoader[] anims, SpriteSheet[] sprites) {
		try (DataInputStream stream = new DataInputStream(Collision.openStream(path))) {
			// The bitmask holds one bit per sprite slot. For example, 130 sprites need 3 longs.
			long[] used = new long[sprites.length / 64 + 1];

			// Read header
			short defaultCount = stream.readShort();
			short spriteCount = stream.readShort();
			int[] animOffsets = new int[defaultCount + 1];
			for (int i = 0; i < animOffsets.length; ++i) {
				animOffsets[i] = stream.readInt();
			}

			// Sort indexes
			sortInts(indexes);

			int animIdx = 0;
			for (int i = 0; i < anims.length; ++i) {
				// indexes must be sorted first, because the walk advances through them in step
				// with i. animIdx is clamped to the last index, so that index can still match
				// later.
				if (indexes.length > 0 && i == indexes[animIdx]) {
					// Load this animation
					anims[i] = new AnimationLoader();
					try (DataInputStream ms = Collision.openStream("/bin/ani/ycpos/6")) {
						anims[i].readFrom(stream, ms);
					}
					anims[i].sprites = sprites;
					++animIdx;
					// When loading stops early, the stream position goes out of step with
					// animOffsets, because a loaded animation is not skipped.
					if (animIdx >= indexes.length - 1) {
						animIdx = indexes.length - 1;
					}
				} else if (i < defaultCount) {
					// Skip this animation's data
					stream.skip(animOffsets[i + 1] - animOffsets[i]);
				}
			}

			// Read sprite offsets
			int[] sprOffsets = new int[spriteCount + 1];
			for (int i = 0; i < sprOffsets.length; ++i) {
				sprOffsets[i] = stream.readInt();
			}

			// Mark used sprites
			for (int i = 0; i < indexes.length; ++i) {
				// Every requested index must have been loaded above, otherwise this dereferences
				// null.
				anims[indexes[i]].markUsed(used);
			}

			// Load sprites
			for (int i = 0; i < sprites.length && i < sprOffsets.length - 1; ++i) {
				// Only marked sprites are decoded. Every other sprite is skipped by its byte
				// length from the offset table, which keeps the stream aligned.
				if ((used[i / 64] & (1L << (i % 64))) != 0) {
					sprites[i] = SpriteSheet.load(stream);
					if (Game.preloadSprites) {
						sprites[i].splitFrames();
					}
				} else {
					// Skip unused sprites
					stream.skip(sprOffsets[i + 1] - sprOffsets[i]);
				}
			}
		} catch (Exception e) {
			// Any read failure is only printed, so the returned array may be partly filled.
			e.printStackTrace();
		}

		return anims;
	}

	// sortInts: simple bubble sort for int array
	private static void sortInts(int[] arr) {
		int i = 1;
		while (i < arr.length) {
			for (int j = arr.length - 1; j >= i; --j) {
				if (arr[j] < arr[j - 1]) {
					int temp = arr[j - 1];
					arr[j - 1] = arr[j];
					arr[j] = temp;
				}
			}
			++i;
		}
	}

	// findSprite: look up sprite by its id after remapping
	protected final SpriteSheet findSprite(int id) {
		int idx = 0;
		// If the id is missing, idx ends at count and the lookup throws.
		while (idx < this.count && this.ids[idx] != id) {
			idx++;
		}
		return spriteTable[this.mappedIds[idx]];
	}

	/**
	 * Draws the given frame of the action at (x, y), mirrored when mirror is set. The parts
	 * come from the sprite table this animation was loaded with.
	 */
	public final void paintFrame(Graphics graphics, int action, int frame, int x, int y, boolean mirror) {
		paintWithState(graphics, action, frame, x, y, mirror, this.savedIndex);
	}

	/** As paintFrame, with the part variants of savedIndex's form given per actor (Actor.status). */
	public final void paintWithState(Graphics graphics, int action, int frame, int x, int y, boolean mirror,
			short[] savedIndex) {
		AnimationLoader.spriteTable = this.sprites;
		int part = 0;
		while (part < this.count) {
			// The high byte picks a variant sprite id (0 means the default id), and the low byte
			// is the copy mode.
			int variant = savedIndex[part] >> 8 & 0xFF;
			int mode = savedIndex[part] & 0xFF;
			short spriteIndex;
			if (variant == 0) {
				spriteIndex = this.ids[part];
			} else {
				short[] variants = this.subIds[part];
				spriteIndex = variants[variant - 1];
			}
			this.mappedIds[part] = spriteIndex;
			AnimationLoader.spriteTable[this.mappedIds[part]].copyFrom(AnimationLoader.spriteTable[this.ids[part]], mode);
			++part;
		}
		int frameDataIndex = (this.indices[this.actionOffsets[action] + (frame << 1)] >> 0) & 0x3FF;
		int i = 0;
		while (i < this.pieceCounts[frameDataIndex]) {
			int pieceIndex = this.offsets[frameDataIndex] + i;
			// A piece packs the transform in bits 28 to 30, the part in bits 18 to 27, and x and y
			// as 9-bit values.
			int partIndex = this.intValues[pieceIndex] >> 18 & 0x3FF;
			int offsetX = this.intValues[pieceIndex] >> 9 & 0x1FF;
			int offsetY = this.intValues[pieceIndex] & 0x1FF;
			offsetX = this.pairs == null || !GameFlags.debug ? offsetX : this.pairs[pieceIndex][0];
			offsetY = this.pairs == null || !GameFlags.debug ? offsetY : this.pairs[pieceIndex][1];
			int transform = this.intValues[pieceIndex] >> 28 & 7;
			// sign-extend the 9-bit offsets
			offsetX = (offsetX & 256) == 0 ? offsetX : offsetX | -512;
			offsetY = (offsetY & 256) == 0 ? offsetY : offsetY | -512;
			int spriteId = this.values[partIndex] >> 16 & 0xFFFF;
			int spriteFrame = this.values[partIndex] & 0xFFFF;
			SpriteSheet sprite = this.findSprite(spriteId);
			if (sprite != null) {
				// The flip pairs each transform with its mirror, and x is reflected around the
				// anchor using the frame's extent; transforms 6 and 7 use the rotated dimension.
				if (mirror) {
					if (transform == 0) {
						transform = 4;
					} else if (transform == 4) {
						transform = 0;
					} else if (transform == 2) {
						transform = 5;
					} else if (transform == 5) {
						transform = 2;
					} else if (transform == 1) {
						transform = 6;
					} else if (transform == 3) {
						transform = 7;
					}
					if (transform == 6 || transform == 7) {
						offsetX = -offsetX - sprite.getFrameHeight(spriteFrame);
					} else {
						offsetX = -offsetX - sprite.getFrameWidth(spriteFrame);
					}
				}
				sprite.drawFrame(graphics, spriteFrame, offsetX + x, offsetY + y, transform);
			}
			++i;
		}
	}

	/**
	 * Steps a {frame, tick} state through the action at Animator's pace. After the last frame it
	 * wraps to {0, 0}, which callers take as the end of the action.
	 */
	public final void advanceFrame(short action, short[] state) {
		state[1] += Animator.stepSize();
		if (state[1] < (this.indices[this.actionOffsets[action] + (state[0] << 1)] >> 10 & 31) * 3) {
			return;
		}
		state[1] = 0;
		if (++state[0] >= this.frameCounts[action]) {
			state[0] = 0;
		}
	}

	/** The part variants as savedIndex holds them: a copy an actor can change (Actor.setFrameState). */
	public final short[] copyPartVariants() {
		short[] state = new short[this.count];
		System.arraycopy(this.savedIndex, 0, state, 0, this.count);
		return state;
	}

	/**
	 * A new copy of the frame's box: selector 1 the hit box, 2 the attack box, {x1, y1, x2, y2}
	 * around the anchor.
	 */
	public final short[] getHitBounds(byte selector, int action, int frame) {
		int frameIndex = this.indices[this.actionOffsets[action] + (frame << 1)] & 0x3FF;
		short[] box = new short[4];
		if (selector == 1) {
			System.arraycopy(this.hitBoxes, (this.codes[frameIndex << 1] & 0xFF) << 2, box, 0, 4);
		} else {
			System.arraycopy(this.attackBoxes, (this.codes[(frameIndex << 1) + 1] & 0xFF) << 2, box, 0, 4);
		}
		return box;
	}

	/** The frame's event: bits 0 to 3 of its second short (Actor.hasTurn). */
	public final int getFrameTag(int action, int frame) {
		return this.indices[this.actionOffsets[action] + (frame << 1) + 1] & 0xF;
	}

	/** The frame's parameter: bits 4 to 7 of its second short, as Actor.getFramePriority reads it. */
	public final int getFrameId(int action, int frame) {
		return (this.indices[this.actionOffsets[action] + (frame << 1) + 1] & 0xF0) >> 4;
	}

	/** An action's record of five bytes: its step, then the knock-up speed and acceleration. */
	public final int getActionStep(int action) {
		return this.records[action * 5];
	}

	public final int getFallSpeed(int action) {
		return this.records[action * 5 + 1];
	}

	public final int getFallAccel(int action) {
		return this.records[action * 5 + 2];
	}
}
