/*
 * Runs a fixed pool of 40 animated effects: updateAll advances each live one's animation, counts
 * down any pending delay, tests hits through checkHits, and otherwise moves it with the fall and
 * single bounce set up by setFall. A hit, a final landing, leaving the collision zones or a failed
 * movement check calls advance. advance either frees the slot or switches to the follow-up
 * sequence in attrs[5], which plays once while still hitting. attrs[0] of -1 marks a free slot,
 * and each live effect marks its cell in collision layer 3.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

// Pooled projectile/effect: animated, moves with optional fall and bounce, and hits the players or actors it overlaps.
public final class Effect {
	public static int baseDepth = 0;
	public static final byte[][] frameData = new byte[0][];
	public static Effect[] pool = new Effect[40];
	private static int firstFree = 0;
	public static int liveCount = 0;
	int elapsed;
	int posX;
	int posY;
	private String tag;
	private Actor owner;
	private int delay = -1;
	private int bounceCount;
	private boolean bounced;
	/**
	 * attrs[6] and attrs[7] hold the position, attrs[8] the height above it, attrs[9] and
	 * attrs[10] per-frame speed factors, and attrs[2] the flag bits read by checkHits, updateAll
	 * and render.
	 */
	public int[] attrs = new int[17];
	public short[] frameInfo = new short[2];

	static {
		for (int i = 0; i < 40; i++) {
			pool[i] = new Effect();
			pool[i].attrs[0] = -1;
		}
	}

	public static void releaseAll() {
		for (int i = 0; i < 40; i++) {
			if (pool[i] != null && pool[i].attrs[0] >= 0) {
				pool[i].release();
			}
		}
	}

	private void setFall(int b, int fd, int fa, int gr) {
		attrs[8] = b;
		attrs[9] = fd;
		attrs[10] = fa;
		attrs[11] = gr;
		elapsed = 0;
	}

	/**
	 * Tests the hero for flag 4, the first matching Enemy for flag 8 and the first matching
	 * Workshop for flag 16. A target counts only if it is on the ground, its depth is within half
	 * a cell height of attrs[7], and the hit boxes overlap. attrs[9] above 0 gives state 1,
	 * otherwise 0.
	 */
	private static boolean checkHits(Effect eb) {
		// attrs[3] picks the animation set, attrs[4] the sequence, frameInfo[0] the frame; the hit
		// box is raised by the height in attrs[8].
		short[] bhi = Game.animations[eb.attrs[3]].getHitBounds((byte) 2, eb.attrs[4], eb.frameInfo[0]);
		Collision.applyOffset(bhi, eb.attrs[6], eb.attrs[7] - eb.attrs[8]);
		boolean flag = false;
		if ((eb.attrs[2] & 4) == 4) {
			if (Game.hero != null) {
				short[] phi = Game.hero.getHitBounds();
				if (Math.abs(Game.hero.attributes[9] - eb.attrs[7]) < Game.collisionZone.getCellH() >> 1 && Collision.rectsOverlap(bhi, phi) && Game.hero.isOnGround()) {
					if (eb.attrs[9] > 0) {
						Game.hero.nextState = PlayerCharacter.normalizeFlag((short) 1);
					} else {
						Game.hero.nextState = PlayerCharacter.normalizeFlag((short) 0);
					}
					Game.hero.canCollideWith(eb.owner, eb.attrs[14]);
					flag = true;
				}
			}
		}
		if ((eb.attrs[2] & 8) == 8) {
			int i = 0;
			while (i < Game.actorCount) {
				Actor actor = Game.actors[Game.actorOrder[i]];
				if (actor != null && !actor.hasFlag(8192) && actor.isOnGround() && Math.abs(actor.attributes[9] - eb.attrs[7]) < Game.collisionZone.getCellH() >> 1 && Collision.rectsOverlap(bhi, actor.getHitBounds()) && (actor instanceof Enemy)) {
					if (eb.attrs[9] > 0) {
						actor.nextState = Actor.normalizeFlag((short) 1);
					} else {
						actor.nextState = Actor.normalizeFlag((short) 0);
					}
					actor.setDirection((short) (baseDepth + 6));
					actor.canCollideWith(eb.owner, eb.attrs[14]);
					flag = true;
					break;
				}
				i++;
			}
		}
		if ((eb.attrs[2] & 16) == 16) {
			int i = 0;
			while (i < Game.actorCount) {
				Actor actor = Game.actors[Game.actorOrder[i]];
				if (actor != null && !actor.hasFlag(8192) && actor.isOnGround() && Math.abs(actor.attributes[9] - eb.attrs[7]) < Game.collisionZone.getCellH() >> 1 && Collision.rectsOverlap(bhi, actor.getHitBounds()) && (actor instanceof Workshop)) {
					if (eb.attrs[9] > 0) {
						actor.nextState = Actor.normalizeFlag((short) 1);
					} else {
						actor.nextState = Actor.normalizeFlag((short) 0);
					}
					actor.canCollideWith(eb.owner, eb.attrs[14]);
					return true;
				}
				i++;
			}
		}
		return flag;
	}

	public static void updateAll() {
		for (int len = 39; len >= 0; len--) {
			if (pool[len] != null && pool[len].attrs[0] >= 0) {
				Effect eb = pool[len];
				Game.animations[eb.attrs[3]].advanceFrame((short) eb.attrs[4], eb.frameInfo);
				if (eb.delay >= 0) {
					eb.delay--;
					if (eb.delay == -1) {
						eb.advance();
					}
				} else if (eb.attrs[1] == 1) {
					// In the follow-up sequence, hits still apply every frame, and the slot is
					// freed once the animation wraps back to its start.
					checkHits(eb);
					if (eb.frameInfo[0] == 0 && eb.frameInfo[1] == 0) {
						eb.release();
					}
				} else if (checkHits(eb)) {
					eb.advance();
				} else {
					// Displacement is speed times elapsed frames, added to the already updated
					// position, so a speed of 3 moves 3, 6, then 9 units, 18 in total after three
					// frames.
					eb.posX = eb.attrs[6];
					eb.posY = eb.attrs[7];
					eb.elapsed++;
					if (eb.attrs[9] != 0) {
						eb.posX += eb.attrs[9] * eb.elapsed;
					}
					if (eb.attrs[10] != 0) {
						eb.posY += eb.attrs[10] * eb.elapsed;
					}
					boolean hitGround = false;
					if (eb.attrs[11] != 0 || (eb.attrs[8] > 0 && eb.bounceCount > 0)) {
						// Height changes by attrs[11]·t − 4t² per frame; after setFall(30, 2, 2,
						// 3) it goes 30, 29, 19, then −8, landing on the third frame. The second
						// test also lands it when one more equal step would reach zero.
						eb.attrs[8] += eb.attrs[11] * eb.elapsed + ((eb.elapsed * -8 * eb.elapsed) >> 1);
						if (eb.attrs[8] <= 0 || eb.attrs[11] * eb.elapsed + ((eb.elapsed * -8 * eb.elapsed) >> 1) + eb.attrs[8] <= 0) {
							hitGround = true;
							eb.setFall(0, 0, 0, 0);
						}
					}
					if (hitGround) {
						// The first landing relaunches once with height 30 and speeds 2 and 2. A
						// second landing either ends the effect at once when attrs[16] is -1, or
						// starts a countdown of attrs[16]·1000/50 frames; for example, 2 gives 40.
						if (!eb.bounced) {
							eb.bounced = true;
							eb.setFall(30, 2, 2, 3);
						} else if (eb.attrs[16] == -1) {
							eb.advance();
							continue;
						} else {
							eb.delay = (eb.attrs[16] * 1000) / 50;
						}
					}
					if (!Collision.inside(eb.posX, eb.posY, Game.collisionZones)) {
						eb.advance();
					} else if ((eb.attrs[2] & 1) != 1 && ((eb.attrs[2] & 2) != 2 || Game.collisionZone.isBlocked(eb.posX, eb.posY))) {
						eb.advance();
					} else {
						// The old cell is cleared before the new one is marked with attrs[0] −
						// 127, so a live effect marks one cell at a time; slot 0 writes −127.
						Game.collisionZone.setCellValue((byte) 3, eb.attrs[6], eb.attrs[7], (byte) 0);
						eb.attrs[6] = eb.posX;
						eb.attrs[7] = eb.posY;
						Game.collisionZone.setCellValue((byte) 3, eb.attrs[6], eb.attrs[7], (byte) (eb.attrs[0] - 127));
					}
				}
			}
		}
	}

	private void advance() {
		if (attrs[5] == -1) {
			release();
		} else {
			attrs[4] = attrs[5];
			attrs[1] = 1;
		}
	}

	private void release() {
		if (attrs[0] < firstFree) {
			firstFree = attrs[0];
			if (attrs[0] < 0) {
				System.out.println("destroy(): error!");
			}
		}
		attrs[0] = -1;
		tag = null;
		owner = null;
		delay = -1;
		elapsed = 0;
		bounced = false;
		liveCount--;
		Game.collisionZone.setCellValue((byte) 3, attrs[6], attrs[7], (byte) 0);
	}

	public final void render(Graphics g, int scrX, int scrY) {
		int yOffset = scrY - attrs[8];
		Game.animations[attrs[3]].paintFrame(g, attrs[4], frameInfo[0], scrX, yOffset, (attrs[2] & 32) == 32);
		if (delay >= 0) {
			// While a countdown runs, the remaining seconds are drawn in red 10 pixels above the
			// effect, horizontally centred with a bottom anchor; 40 frames show as 2.
			g.setColor(16711680);
			g.drawString(String.valueOf((delay * 50) / 1000), scrX, yOffset - 10, 33);
		}
	}
}
