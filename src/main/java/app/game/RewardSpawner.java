package app.game;

import javax.microedition.lcdui.Graphics;

public final class RewardSpawner extends Actor {
	public static boolean initialized = false;
	public static short rewardCount = 0;

	public short spawnedCount;
	public boolean[] claimed = new boolean[10];
	public long tickCount = 0;
	public short[] spawnedIds = new short[127];

	@Override
	public final void update() {
	}

	@Override
	public final void paint(Graphics g, int cx, int cy) {
	}

	// onInit: copy attributes[15+i] -> speeds[i] for 28 entries
	@Override
	public final void onInit() {
		speeds = new short[28];
		int i = 0;
		do {
			// attributes must hold at least 43 entries, because indexes 15 through 42 are read.
			speeds[i] = attributes[i + 15];
		} while (++i < speeds.length);
	}

	@Override
	public final byte[][] getCollisionMap() {
		return null;
	}

	@Override
	public final boolean isOnGround() {
		return false;
	}

	// isDying: while gameState==4 and no blockTicks, spawn each listed enemy once
	// its delay (speeds[i*2+3] x 5 ticks) has passed
	@Override
	public final boolean isDying() {
		if (Game.gameState == 4 && Game.pauseTicks <= 0 && speeds[0] > 0) {
			tickCount++;
			for (int i = 0; i < speeds[0]; i++) {
				// Slot i of the spawn list uses speeds[i*2+2] as the object id and speeds[i*2+3]
				// as the delay; a delay of 4 means the enemy appears once tickCount reaches 20. An
				// id of -1 marks an empty slot.
				if (tickCount >= speeds[i * 2 + 3] * 5 && speeds[i * 2 + 2] != -1 && !claimed[i]) {
					Actor actor = Game.getObject(speeds[i * 2 + 2]);
					if (actor instanceof Enemy) {
						Enemy enemy = (Enemy) Game.spawnActor(actor, true);
						if (enemy != null) {
							// Claiming happens only after Game.spawnActor returns an enemy, so a
							// failed spawn is retried on the next tick.
							claimed[i] = true;
							int y = Collision.randomRange(200, 340);
							// place 720 px right of the camera when nextState is 0
							enemy.setPosition((short) (nextState == 0 ? Game.cameraX + 720 : 0), (short) y);
							enemy.setFlag(16);
							enemy.setFlag(8);
							enemy.onInit();
							if (spawnedCount < 127) {
								spawnedIds[spawnedCount++] = enemy.attributes[1];
							}
						}
					}
				}
			}
		}
		return false;
	}

	@Override
	public final boolean canAct() {
		boolean result = false;
		if (spawnedCount != 0) {
			// True only when every listed slot has been claimed and no spawned actor is still
			// alive with flag 512 set. It stays false until at least one spawn has happened.
			for (int i = 0; i < speeds[0]; i++) {
				if (!claimed[i]) {
					return result;
				}
				for (int j = 0; j < spawnedCount; j++) {
					Actor actor = Game.getObject(spawnedIds[j]);
					if (actor != null && !actor.hasFlag(8192) && actor.hasFlag(512)) {
						return result;
					}
				}
			}
			result = true;
		}
		return result;
	}
}
