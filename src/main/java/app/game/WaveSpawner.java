package app.game;

import javax.microedition.lcdui.Graphics;

// Wave trigger: keeps the ids of the actors it spawns and ends the wave once they are cleared.
public final class WaveSpawner extends Actor {
	static int totalSpawned;
	public static int activeSpawner = 0;          // object index of a trigger to activate next
	public short count;           // number of registered spawned actors
	public byte waveType;
	public short[] spawnIds = new short[300];         // registered spawned actor IDs
	byte maxWaves = 3;
	boolean ready = true;

	// Draw the hint panel while a hint is shown.
	@Override
	public final void paint(Graphics g, int cx, int cy) {
		if (Game.showHint) {
			UiRenderer.drawMessagePanel(g, Game.hintText);
		}
	}

	@Override
	public final void update() {
	}

	// Append an actor to the spawned list if there is room.
	public final void addSpawn(Actor actor) {
		short id = actor.attributes[1];
		if (this.count < 300) {
			this.spawnIds[this.count++] = id;
		}
	}

	// Call setStateFlags on every live spawn whose release condition (attributes[17]) is met.
	// With hostileOnly set, only spawns of type 1 are checked.
	public final void cullSpawns(boolean hostileOnly) {
		for (int i = 0; i < this.count; ++i) {
			Actor actor = Game.getObject(this.spawnIds[i]);
			if (actor != null && !actor.hasFlag(8192) && !actor.hasFlag(8) && !actor.hasFlag(16)) {
				if (!hostileOnly || actor.attributes[17] == 1) {
					boolean shouldKill = false;
					// Release rules depend on the value. 0 applies in multi-wave mode while waves
					// remain, 1 applies once the attack rect enters activeRegion, and 2 applies
					// when the watched actor is removed. 3 applies after attributes[18] scaled by
					// 1000/50 ticks, and 4 applies when the watched actor's speeds[2] falls below
					// attributes[18].
					switch (actor.attributes[17]) {
						case 0:
							shouldKill = this.attributes[34] == 1 && totalSpawned < this.maxWaves;
							break;

						case 1:
							if (Collision.rectsOverlap(Game.activeRegion, actor.getAttackRect())) {
								shouldKill = true;
							}
							break;

						case 2:
							Actor watched = Game.getObject(actor.attributes[19]);
							shouldKill = watched != null && watched.hasFlag(8192);
							break;

						case 3:
							shouldKill = stateTicks >= actor.attributes[18] * 1000 / 50;
							break;

						case 4:
							Actor watchedEnemy = Game.getObject(actor.attributes[19]);
							shouldKill = watchedEnemy != null && watchedEnemy.speeds[2] < actor.attributes[18];
							break;
					}

					if (shouldKill) {
						actor.setStateFlags();
					}
				}
			}
		}

	}

	// Initialize speeds[] from the attribute fields and compute the timers in ticks.
	@Override
	public final void onInit() {
		if (this.attributes[34] == 1) {
			this.maxWaves = 10;
		} else if (this.attributes[34] == 1) {
			this.maxWaves = 3;
		}

		this.ready = true;
		this.speeds = new short[42];
		this.speeds[14] = this.attributes[15];
		this.speeds[15] = this.attributes[16];
		this.speeds[16] = this.attributes[17];
		// Converts seconds into ticks. For example, 3 with a tickRate of 50 gives 60.
		this.speeds[17] = (short) (this.attributes[18] * 1000 / Game.tickRate);
		this.speeds[18] = (short) (this.attributes[19] * 1000 / Game.tickRate);
		this.speeds[19] = this.attributes[20];
		this.speeds[22] = (short) (this.attributes[21] * 1000 / Game.tickRate);
		this.speeds[38] = this.attributes[37];
		this.speeds[39] = this.attributes[39];
		this.speeds[40] = this.attributes[40];
		this.speeds[41] = this.attributes[38];
		for (int i = 0; i < 12; ++i) {
			this.speeds[i + 24] = this.attributes[i + 22];
		}

		// speeds[39] holds minutes. For example, 2 with a tickRate of 50 gives 2400 ticks.
		Game.timeLimit = this.speeds[39] * 1000 * 60 / Game.tickRate;
		if (this.speeds[39] > 0) {
			Game.timerEnabled = true;
			Game.timerStopped = false;
		} else {
			Game.timerEnabled = false;
			Game.timerStopped = true;
		}

	}

	@Override
	public final byte[][] getCollisionMap() {
		return null;
	}

	@Override
	public final boolean isOnGround() {
		return false;
	}

	// Tick the wave timers. Returns true once the finish delay (speeds[23]) reaches 0
	// and this trigger has been removed.
	@Override
	public final boolean isDying() {
		boolean done = false;
		if (this.hasFlag(8)) {
			this.stateTicks++;
			Game.hero.defense++;
			if (!this.tryInteract()) {
				this.cullSpawns(false);
				// A nonzero speeds[23] means the wave is finishing. It counts down instead of
				// running the timers, and at zero the trigger marks itself removed.
				if (this.speeds[23] > 0) {
					--this.speeds[23];
					if (this.speeds[23] == 0) {
						if (this.speeds[16] == 1) {
							for (int i = 0; i < this.count; ++i) {
								Actor actor = Game.getObject(this.spawnIds[i]);
								if (actor != null && !actor.hasFlag(8192) && actor instanceof Enemy) {
									actor.setDirection((short) 6);
								}
							}
						}

						this.clearStateFlags();
						this.setFlag(8192);
						done = true;
					}
				} else {
					if (this.speeds[20] > 0) {
						--this.speeds[20];
					}

					if (this.speeds[21] > 0) {
						--this.speeds[21];
					}

					if (this.checkTrigger()) {
						// In multi-wave mode a type-0 trigger reloads the next stage rather than
						// finishing.
						if (this.attributes.length > 34 && this.attributes[34] == 1 && this.waveType == 0) {
							++totalSpawned;
							Game.loadStage(Game.nextStage);
							TileMap.resetCache();
							Monster.drops.removeAllElements();
						} else {
							if (this.speeds[22] <= 0) {
								// A delay of zero or less still takes one tick, so the finish
								// branch runs on the next call.
								this.speeds[23] = 1;
							} else {
								this.speeds[23] = this.speeds[22];
							}

							Game.bossMode = Game.currentWave.speeds[38] == 1;

							this.setFlag(16384);
						}
					}
				}

			}
		}

		return done;
	}

	// True once no registered spawn is still alive with flag 512 set.
	@Override
	public final boolean canAct() {
		boolean result = false;
		if (this.count != 0) {
			for (int i = 0; i < this.count; ++i) {
				Actor actor = Game.getObject(this.spawnIds[i]);
				if (actor != null && !actor.hasFlag(8192) && actor.hasFlag(512)) {
					return false;
				}
			}

			result = true;
		}

		return result;
	}

	// Sets waveType to 1 or 2 when the matching timer has run out; returns whether one did.
	// When the wave is cleared, fires event 17 and switches to screen 8 instead, and returns true.
	public final boolean checkTrigger() {
		boolean triggered = true;
		this.waveType = -1;
		// A cleared wave returns true with waveType still -1 after switching screens. The caller
		// then runs its finish path.
		boolean cleared = this.canAct();
		if (cleared) {
			Game.setState((byte) 17);

			ScreenManager.setScreen(8);
		} else if (this.speeds[17] > 0 && this.speeds[20] == 0) {
			this.waveType = 1;
		} else if (this.speeds[18] > 0 && this.speeds[21] == 0) {
			this.waveType = 2;
		}

		if (this.waveType == -1 && !cleared) {
			triggered = false;
		}

		return triggered;
	}

	// Starts this wave, or, when activeSpawner is set, activates that trigger instead
	// and resets the player's state.
	public final void activate() {
		if (activeSpawner == 0) {
			totalSpawned = 0;
			this.stateTicks = 0;
			this.speeds[20] = this.speeds[17];
			this.speeds[21] = this.speeds[18];
			Game.activeRegion = this.getAttackRect();
			Game.triggerEffect(this.speeds[15] == 1 ? 15 : 14);

			for (int i = 0; i < this.count; ++i) {
				Actor actor = Game.getObject(this.spawnIds[i]);
				if (actor != null && !actor.hasFlag(8192)) {
					if (actor.attributes[17] == 0) {
						if (actor instanceof Enemy) {
							Enemy enemy = (Enemy) actor;
							enemy.initPatrol();
							enemy.initialized = false;
							this.clearFlag(1024);
						}
						actor.setStateFlags();
					}
				}
			}

			this.setStateFlags();
			Game.currentWave = this;

			if (Game.restartRequested) {
				Game.hero.totalDamageTaken = 0;
				Game.hero.regenTicks = 0;
				Game.hero.lastHitAmount = 0;
				Game.hero.shakeFrame = 49;
				Game.restartRequested = false;
			}
			return;
		}
		Actor current = Game.actors[activeSpawner];
		if (current != null && current instanceof WaveSpawner) {
			// activeSpawner is cleared before the recursive call, so the nested activate runs its
			// own wave path and cannot recurse again.
			activeSpawner = 0;
			((WaveSpawner) current).activate();
		}

		activeSpawner = 0;

		if (Game.hero != null) {
			Game.hero.setDefaultState((short) 0);
			Game.hero.nextState = PlayerCharacter.isMovingState((short) 0);
			Game.hero.stateFlag = PlayerCharacter.isMovingState((short) 0);
			Game.hero.setDirection((short) 0);
		}
	}
}
