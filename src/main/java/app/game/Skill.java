/*
 * Tracks one skill's id, level, spent points, maximum level, cooldown and a forced-on switch,
 * together with the messages shown when points are spent. buildCosts makes a 7-slot array whose
 * first three values come from GameData tables for this skill id and grow linearly with the
 * requested level. The rate depends on where the skill sits in the hero's skill list.
 */
package app.game;

public final class Skill {
	/**
	 * In index order: point added, not enough skill points, level already full, no such skill.
	 */
	public static final String[] messages = new String[] { "加点成功!", "技能点不够!", "等级已满!", "无此技能" };
	private int skillId;
	public int level;
	private boolean forced;
	private int usedPoints;
	private int maxLevel;
	private int cooldown;
	private int bonus;
	byte slot = -1;
	private final byte kindA = 0;
	private final byte kindB = 1;
	private final byte kindC = 2;
	private final byte kindD = 3;
	private final byte kindE = 4;
	private final byte kindF = 5;

	public Skill(int skillId) {
		// The default maximum level is 5.
		this(skillId, 5);
	}

	public Skill(int skillId, int maxLevel) {
		this.skillId = skillId;
		this.level = 0;
		this.forced = false;
		this.usedPoints = 0;
		this.maxLevel = maxLevel;
		// New skills start at level 0 with a cooldown of 250.
		this.cooldown = 250;
		this.bonus = 0;
	}

	public final int getSkillId() {
		return this.skillId;
	}

	public final void setMaxLevel(int maxLevel) {
		this.maxLevel = maxLevel;
	}

	public final void setForced(boolean forced) {
		this.forced = forced;
	}

	public final int getLevel() {
		return this.level;
	}

	public final void setUsedPoints(int points) {
		this.usedPoints = points;
	}

	public final int getMaxLevel() {
		return this.maxLevel;
	}

	public final void setSkillId(int skillId) {
		this.skillId = skillId;
	}

	public final int getUsedPoints() {
		return this.usedPoints;
	}

	public final void setLevel(int level) {
		this.level = level;
	}

	public final int getCooldown() {
		return this.cooldown;
	}

	public final void setCooldown(int cooldown) {
		this.cooldown = cooldown;
	}

	// Active once learned, or when forced on.
	public final boolean isActive() {
		return (this.level > 0) ? true : this.forced;
	}

	/**
	 * Slots 3–6 of the result are left at 0, and values are narrowed to short.
	 */
	public final short[] buildCosts(int level) {
		short[] costs = new short[7];
		int cNum = 0;
		// The first match in the hero's list gives the position. A skill not in the list keeps
		// position 0.
		for (int i = 0; i < Game.hero.skillIds.length; ++i) {
			if (Game.hero.skillIds[i] == this.skillId) {
				cNum = i;
				break;
			}
		}
		// These base values grow by 2 per level past 1, and positions above 6 keep them. Positions
		// 0–6 then raise slots 0 and 2 to 5 per level; for example, base 10 at level 3 becomes 20
		// instead of 14. Slot 1 is the same in every case.
		costs[0] = (short) (GameData.labelOffsets[this.skillId][9] + (level - 1) * 2);
		costs[1] = (short) (GameData.labelWidths[this.skillId][4] + (level - 1) * 2);
		costs[2] = (short) (GameData.labelWidths[this.skillId][9] + (level - 1) * 2);
		switch (cNum) {
		case 0: {
			costs[0] = (short) (GameData.labelOffsets[this.skillId][9] + (level - 1) * 5);
			costs[1] = (short) (GameData.labelWidths[this.skillId][4] + (level - 1) * 2);
			costs[2] = (short) (GameData.labelWidths[this.skillId][9] + (level - 1) * 5);
			break;
		}
		case 1: {
			costs[0] = (short) (GameData.labelOffsets[this.skillId][9] + (level - 1) * 5);
			costs[1] = (short) (GameData.labelWidths[this.skillId][4] + (level - 1) * 2);
			costs[2] = (short) (GameData.labelWidths[this.skillId][9] + (level - 1) * 5);
			break;
		}
		case 2: {
			costs[0] = (short) (GameData.labelOffsets[this.skillId][9] + (level - 1) * 5);
			costs[1] = (short) (GameData.labelWidths[this.skillId][4] + (level - 1) * 2);
			costs[2] = (short) (GameData.labelWidths[this.skillId][9] + (level - 1) * 5);
			break;
		}
		case 3: {
			costs[0] = (short) (GameData.labelOffsets[this.skillId][9] + (level - 1) * 5);
			costs[1] = (short) (GameData.labelWidths[this.skillId][4] + (level - 1) * 2);
			costs[2] = (short) (GameData.labelWidths[this.skillId][9] + (level - 1) * 5);
			break;
		}
		case 4: {
			costs[0] = (short) (GameData.labelOffsets[this.skillId][9] + (level - 1) * 5);
			costs[1] = (short) (GameData.labelWidths[this.skillId][4] + (level - 1) * 2);
			costs[2] = (short) (GameData.labelWidths[this.skillId][9] + (level - 1) * 5);
			break;
		}
		case 5: {
			costs[0] = (short) (GameData.labelOffsets[this.skillId][9] + (level - 1) * 5);
			costs[1] = (short) (GameData.labelWidths[this.skillId][4] + (level - 1) * 2);
			costs[2] = (short) (GameData.labelWidths[this.skillId][9] + (level - 1) * 5);
			break;
		}
		case 6: {
			costs[0] = (short) (GameData.labelOffsets[this.skillId][9] + (level - 1) * 5);
			costs[1] = (short) (GameData.labelWidths[this.skillId][4] + (level - 1) * 2);
			costs[2] = (short) (GameData.labelWidths[this.skillId][9] + (level - 1) * 5);
			break;
		}
		}
		return costs;
	}
}
