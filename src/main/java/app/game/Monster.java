/*
 * A follower actor that stays near the hero, picks a target each tick and walks to it. isDying
 * first removes flagged entries from the shared drops list. Then, while the monster is enabled and
 * the hero is not frozen, it picks aiMode and a target: go back to the hero when 300 or more away,
 * go for a stunned grounded actor during combat, fetch a drop near the hero, or follow once 80
 * away. It then acts on state attributes[3]: 0 starts moving or jumps to the hero, 1 steps toward
 * the cached target, and 2 collects a touched drop. onInit derives level stats from the map table
 * and places the monster beside the hero.
 */
package app.game;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Monster extends Actor {
	public int index;

	/**
	 * update maps states 0–2 to frames 0–2; any other state leaves the frame unchanged.
	 */
	public static final short stateFrames[] =
		{
				0, 1, 2
	};

	/**
	 * Shared by all monsters; holds Boat objects, which are removed once flag bit 13 is set or
	 * once collected.
	 */
	public static Vector drops = new Vector();

	public static Hashtable lookupTable = new Hashtable(2);

	/**
	 * Static, so onInit of any monster sets the step used by all of them.
	 */
	public static int moveSpeed = 4;

	public byte aiMode;

	public boolean active;

	public final boolean enabledFlags[] =
		new boolean[22];

	private byte targetType;

	private Actor target;
	public int velX;
	public int velY;
	public int lastTargetX;
	public int lastTargetY;

	public Monster()
	{
		this.active = false;
		this.speeds = new short[25];
		this.velX = 0;
		this.velY = 0;
		this.lastTargetX = 0;
		this.lastTargetY = 0;
	}

	private void recalcStats()
	{
		// speeds[16] = A·L³/100 + B·L²/100 + L·C/100 + D/100, with each term truncated on its own;
		// at L=1 and all ratios 150 this gives 1+1+1+1 = 4. The ratios come from column 11 of the
		// map-layer row chosen by speeds[14].
		short level = this.speeds[0];
		short ratioA = GameData.mapLayers[this.speeds[14]][11][0];
		short ratioB = GameData.mapLayers[this.speeds[14]][11][1];
		short ratioC = GameData.mapLayers[this.speeds[14]][11][2];
		short ratioD = GameData.mapLayers[this.speeds[14]][11][3];

		this.speeds[16] = ((short)(ratioA * (level * level * level) / 100 + ratioB * (level * level) /
				100 + level * ratioC / 100 + ratioD / 100));


		clampStats();
	}

	/**
	 * Straight-line distance to the hero, using attributes 8 and 9 as the coordinates.
	 */
	private int distanceToHero() {
		int dx = (attributes[8] - Game.hero.attributes[8]);
		int dy = (attributes[9] - Game.hero.attributes[9]);
		return Collision.sqrt(dx * dx+dy * dy);
	}

	public static final int category[] = new int[22];

	public static final int categoryGroup[] = new int[22];

	static
	{
		Monster.category[1] = 1;
		Monster.category[3] = 1;
		Monster.category[7] = 1;
		Monster.category[9] = 1;
		Monster.category[11] = 1;
		Monster.category[13] = 1;
		Monster.category[14] = 2;
		Monster.category[15] = 3;
		Monster.category[17] = 1;
		Monster.category[18] = 2;
		Monster.category[19] = 3;
		Monster.category[20] = 4;
		Monster.category[21] = 5;

		Monster.categoryGroup[2] = 1;
		Monster.categoryGroup[3] = 1;
		Monster.categoryGroup[4] = 2;
		Monster.categoryGroup[5] = 7;
		Monster.categoryGroup[6] = 3;
		Monster.categoryGroup[7] = 3;
		Monster.categoryGroup[8] = 4;
		Monster.categoryGroup[9] = 4;
		Monster.categoryGroup[10] = 5;
		Monster.categoryGroup[11] = 5;
		Monster.categoryGroup[12] = 6;
		Monster.categoryGroup[13] = 6;
		Monster.categoryGroup[14] = 3;
		Monster.categoryGroup[15] = 3;
		Monster.categoryGroup[16] = 8;
		Monster.categoryGroup[17] = 8;
		Monster.categoryGroup[18] = 8;
		Monster.categoryGroup[19] = 8;
		Monster.categoryGroup[20] = 8;
		Monster.categoryGroup[21] = 8;
	}


	public final void update() {
		if (attributes[3] < stateFrames.length)
			setFrame(stateFrames[attributes[3]]);
	}


	public final void paint(Graphics g, int x, int y)
	{
		// Drawn only when flag bit 4 is set, bit 13 is clear and the hero is not frozen, the same
		// gate isDying uses; facing 0 in attributes[16] passes true as paintFrame's last argument.
		if ((hasFlag(1 << 4)) && (!hasFlag(1 << 13)) && !Game.hero.frozen) {
			AnimationLoader animation = getAnimation();
			if (animation != null)
			{
				if (this.attributes[16] == 0) {
					animation.paintFrame(g, attributes[7], this.frameInfo[0], x, y, true);
				} else {
					animation.paintFrame(g, attributes[7], this.frameInfo[0], x, y, false);
				}
				if (!hasFlag(1 << 13)) {
					paintOverlay(g, x, y - 50);
				}
			}
		}
	}

	public final byte[][] getCollisionMap()
	{
		return null;
	}

	public final boolean isOnGround()
	{
		return false;
	}

	public final boolean isDying()
	{
		// Entries whose flag bit 13 is set are removed; after a removal the next element shifts
		// into slot i, so i steps back to test it too.
		for (int i = 0; i < drops.size(); i++) {
			Boat drop = (Boat)drops.elementAt(i);
			if (drop == null)
				continue;
			if (drop.hasFlag(1 << 13)) {
				drops.removeElementAt(i--);
			}
		}
		if ((hasFlag(1 << 4)) && (!hasFlag(1 << 13)) && !Game.hero.frozen) {
			aiMode = -1;
			int distance = distanceToHero();

			// At 300 or more from the hero the monster always returns to the hero, taking priority
			// over combat and drop targets.
			if (distance >= 300)
			{
				targetType = 0;
				target = Game.hero;
				aiMode = 1;
			}
			else if (Game.hero.inCombat && speeds[2] > 10) {
				for (int i = 0; i < Game.actorCount; i++) {
					Actor actor = Game.actors[Game.actorOrder[i]];
					if ((actor == null) || (!actor.isStunned()) || (!actor.isOnGround()))
						continue;
					target = actor;

					targetType = 1;
					aiMode = 2;
					break;
				}
			}
			else if (drops.size() != 0) {
				for (int i = 0; i < drops.size(); i++) {
					Boat drop = (Boat)drops.elementAt(i);

					// A drop is considered only if its attributes[3] is 0 and it lies within 300
					// of the hero, not of the monster.
					if (drop.attributes[3] != 0)
						continue;
					int dx = (Game.hero.attributes[8] - drop.attributes[8]);
					int dy = (Game.hero.attributes[9] - drop.attributes[9]);
					if (Collision.sqrt(dx * dx + dy * dy) >= 300)
						continue;
					target = drop;
					targetType = 2;
					aiMode = 0;
					break;
				}
			}
			else if (distanceToHero() >= 80) {
				aiMode = 4;
			}
			if (isFrameFinished()) {
				applySpeedBoost();
			}

			switch (attributes[3])
			{
			case 0:
				switch (aiMode)
				{
				case 2:
				case 0:
					setDirection((short)1);
					break;
				case 1:
					// Jumps to hero x+15, y-2, copies the hero's facing, enters state 16 and then
					// falls through to the break under case 3.
					setPosition((short)(Game.hero.attributes[8] + 15), (short)(Game.hero.attributes[9] - 2));

					stateFlag = Game.hero.attributes[16];
					nextState = normalizeFlag(stateFlag);
					if (attributes[15] != nextState) {
						syncDefaultFlags();
						syncDefaultState();
					}
					setDirection((short)16);
				case 3:
					break;
				case 4:
					target = Game.hero;
					targetType = 0;
					setDirection((short)1);
				}
				break;
			case 1:
				attributes[8] += velX;
				attributes[9] += velY;

				// Distance is measured to the target point cached on an earlier tick, and that
				// point is refreshed only while still out of range.
				int dx = (attributes[8] - lastTargetX);
				int dy = (attributes[9] - lastTargetY);

				// The stopping radius depends on the target kind: 60 for the hero, 25 for an actor
				// and 6 for a drop.
				if (Collision.sqrt((dx * dx+dy * dy)) < (targetType == 0 ? 60 : targetType == 1 ? 25 : 6)) {
					velX = (velY = lastTargetX = lastTargetY = 0);

					switch (targetType)
					{
					case 0:
						if ((Game.hero.attributes[3] == 0) || (Game.hero.attributes[3] == 2))
						{
							setDirection((short)0);
						}
						break;
					// With drops present it switches to collect state 2; otherwise it goes back to
					// following the hero, then falls into the empty case 1.
					case 2:
						if (drops.size() != 0)
							setDirection((short)2);
						else {
							targetType = 0;
							target = Game.hero;

							aiMode = 4;
						}
					case 1:
					}
				}
				else {
					lastTargetX = target.attributes[8];
					lastTargetY = target.attributes[9];
					// The velocity is rebuilt each tick at the fixed step moveSpeed; facing is 0
					// when moving toward negative x, else 1, and the flags resync only when the
					// normalized facing changes.
					int angle = Collision.angle(lastTargetX - attributes[8], lastTargetY - attributes[9]);


					velX = Collision.cos(moveSpeed, angle);
					velY = Collision.sin(moveSpeed, angle);
					if (velX < 0) attributes[16] = 0;
					else attributes[16] = 1;
					nextState = normalizeFlag(attributes[16]);
					if (attributes[15] != nextState) {
						syncDefaultFlags();
						syncDefaultState();
					}
				}
				break;
			case 2:
				// Waits for the current action to go idle; only the first touching drop is
				// activated for the hero and removed, then the state returns to 0.
				if (isIdle())
				{
					for (int i = 0; i < drops.size(); i++) {
						Boat drop = (Boat)drops.elementAt(i);
						if (drop == null)
							continue;
						if (drop.hasFlag(1 << 13))
							drops.removeElementAt(i--);
						else if (drop.collidesWith(this)) {
							drop.activate(Game.hero);
							drops.removeElementAt(i);
							break;
						}
					}

					lastTargetX = (lastTargetY = 0); setDirection((short)0);
				}
				break;
			case 16:
				if (isIdle()) {
					setDirection((short)0);
				}
				break;
			}
			isFrameFinished();
		}
		// Returns false on every path.
		return false;
	}


	public final void setDirection(short direction)
	{
		// Accepted when speeds[2] exceeds 10 or for states 0, 2 and 16, and for 1 unless the
		// target is an actor; a rejected call changes nothing, including the frame and speeds[1].
		if ((this.speeds[2] > 10) || (direction == 0) || ((direction == 1) && (this.targetType != 1)) || (direction == 2) || (direction == 16))
		{
			this.direction = direction;
			savedDirection = attributes[3];
			lastDirection = attributes[3];
			attributes[3] = direction;
			update();
			this.speeds[1] = ((short)getMoveStep());
		}
	}

	public final void onInit()
	{
		if (this.speeds == null) this.speeds = new short[25];
		// speeds[14] picks the map-layer row for recalcStats, and the level speeds[0] always ends
		// as 1.
		this.speeds[14] = this.attributes[17];
		this.speeds[15] = 0;
		this.speeds[0] = 0;
		this.speeds[0] += 1;
		short level = this.speeds[0];

		this.speeds[15] = 0;

		recalcStats();
		// Example at level 1: row 3 gets speeds[22] = 10·2/100 = 0 and speeds[24] = 0; other rows
		// get speeds[19] = 0, speeds[20] = 3 and speeds[21] = 3.
		if (this.speeds[14] == 3)
		{
			this.speeds[23] = level;

			this.speeds[22] = ((short)(10 * (level + 1) / 100));

			this.speeds[24] = ((short)(level / 100));
		}
		else {
			this.speeds[19] = ((short)(10 * level / 100));

			this.speeds[20] = ((short)(level * 3));

			this.speeds[21] = ((short)(level <= 5 ? 3 : 2));
		}
		// Stats are recomputed after the derived values are set, then speeds[2] starts from
		// speeds[3].
		recalcStats();
		this.speeds[2] = this.speeds[3];

		// Without a hero the position is left as it was.
		if (Game.hero != null) {
			int x = (short)(Collision.nextInt(11) - 15);
			int y = (short)(Collision.nextInt(11) - 15);

			this.attributes[8] = ((short)(x + Game.hero.attributes[8]));
			this.attributes[9] = ((short)(y + Game.hero.attributes[9]));

			this.velX = (this.velY = 0);
		}
		this.attributes[7] = 0;
		moveSpeed=(short)getMoveStep();
		// A zero step falls back to 8, so movement never stalls.
		if (moveSpeed == 0) moveSpeed = 8;
		this.attributes[4] = 0;
		setDirection((short)0);
	}

	public final void onExit()
	{
		// Returns to state 0 only when the current action is idle.
		if (isIdle())
			setDirection((short)0);
	}
}
