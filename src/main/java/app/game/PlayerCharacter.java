/*
 * Implements the player actor: it turns key input into actions, drives a per-tick state machine,
 * paints the character with its HUD overlays, and manages gold, HP, MP and item collections. Each
 * tick, isDying advances the key sequences in comboTable, resolves pressedAction through
 * updateActionState, picks nextState and the facing flag from it, and then runs the branch for the
 * state code held in attributes[3]. setDirection is the one entry point for changing that state,
 * and onReset handles the action once an animation step ends. recalcStats rebuilds stats and the
 * derived speeds entries from the level curve, equipped storage items, flat bonuses and active
 * buffs. Many statics here are shared HUD and flow flags that other classes read or set.
 */
package app.game;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import yc.audio.MusicManager;
import yc.audio.SoundIds;

public final class PlayerCharacter
extends Actor {
    static int flashTimer;
    /**
     * While positive, paint draws animation 74 as an icon that eases toward a point above the
     * player.
     */
    public static int effectTimer;
    static boolean pendingUse;
    /** One-shot: show the counter digits on next paint */
    static boolean showDamage;
    /**
     * One-shot flag: paint starts a randomly chosen effect in fixed slot 5 once that slot is free,
     * then clears the flag.
     */
    static boolean showRecovery;
    static boolean showLevelUp;

    /* ---- UI / HUD state ---- */
    static int idleTicks;
    /**
     * Position handed to ScreenEffect.setFixedSlot5 when the recovery effect fires.
     */
    static int effectX;
    static int effectY;
    /**
     * Sound ids indexed by ScreenManager.effectIndex when an attack frame tagged 7 spawns a
     * projectile; there are 19 entries, so that index must stay in 0..18.
     */
    public static final int[] skillIds = {
        SoundIds.soundSlot28, SoundIds.soundSlot29, SoundIds.soundSlot30, SoundIds.soundSlot31, SoundIds.soundSlot32,
        SoundIds.soundSlot33, SoundIds.soundSlot34, SoundIds.soundSlot35, SoundIds.soundSlot36, SoundIds.soundSlot37,
        SoundIds.soundSlot38, SoundIds.soundSlot39, SoundIds.soundSlot40, SoundIds.soundSlot41, SoundIds.soundSlot42,
        SoundIds.soundSlot43, SoundIds.soundSlot44, SoundIds.soundSlot45, SoundIds.soundSlot46
    };
    /**
     * Twenty-six one-element rows whose value equals the row index; update() reads row
     * attributes[3] + skillStep * 5 as the animation frame, so with skillStep 2 state 3 reads row
     * 13 and sets frame 13.
     */
    public static final short[][] skillLevelTable = {
        new short[1], new short[]{1}, new short[]{2}, new short[]{3}, new short[]{4},
        new short[]{5}, new short[]{6}, new short[]{7}, new short[]{8}, new short[]{9},
        new short[]{10}, new short[]{11}, new short[]{12}, new short[]{13}, new short[]{14},
        new short[]{15}, new short[]{16}, new short[]{17}, new short[]{18}, new short[]{19},
        new short[]{20}, new short[]{21}, new short[]{22}, new short[]{23}, new short[]{24},
        new short[]{25}
    };

    /**
     * Multiplier for the row offset update() adds to the state code; states whose offset row
     * reaches 26 or more leave the frame unchanged.
     */
    public static short skillStep = 2;
    public static Vector messages = new Vector();

    /** 属性加成 */
    public static int[] statBonus = new int[4];
    public static short upgradeCap = 10;
    public static short comboCount = 0;
    /**
     * Only indices 3, 5, 6 and 7 are read here, as flat additions in recalcStats.
     */
    public static short[] equipBonus = new short[12];
    public static int hitCount = 0;

    public static short maxLevelCap = 99;

    /**
     * Both input flags are cleared by onInit; pauseRequested is also cleared by onExit.
     */
    public static boolean inputLocked = false;
    public static boolean pauseRequested = false;
    public static boolean autoFire = true;
    public static byte mode = 0;
    /**
     * Set by onInit; while true, action 18 goes straight to attack state 2 and collectDrop is
     * never tried.
     */
    public static boolean skillsReady = false;

    private static final int slotWidth = UiStyle.chineseCharWidth * 3;
    /**
     * Column indices into each comboTable row: stateColumn holds the sequence step (-2 disabled,
     * -1 completed, 0 and up in progress), and priorityColumn decides which completed row wins.
     */
    public static int stateColumn = 0;
    public static int priorityColumn = 1;

    /** 计时列索引 */
    public static int timerColumn = 2;
    /**
     * A value of 1 marks a holdable combo that stays completed while its last key is held;
     * actionColumn is the action it yields, and periodColumn is the timeout for a sequence in
     * progress.
     */
    public static int typeColumn = 3;
    public static int actionColumn = 4;
    public static int periodColumn = 5;
    /**
     * While set, setDirection does not change state; it only counts rounds and spawns projectiles.
     * It clears itself and forces state 0 once the animation is idle.
     */
    public static boolean isRetreating = false;
    public static boolean isBlocked = false;

    public static int aggroRange = 50;

    public static final String[] equipMessages = {"装备成功!", "等级不够!", "这是其它职业的装备!", "这件装备你已经穿上了!"};
    public static final String[] useMessages = {"使用成功!", "没有此物品!", "魔法值已满!", "生命值已满!", "体力值已满"};
    public static boolean hasTarget = false;
    /** Picked-up drops fly to the player only while set (Boat). */
    public static boolean magnetActive;
    /** Knockback of the player's bullets, 0 to 4 (Projectile). */
    public static int powerLevel;

    /**
     * Filled from the twelfth level-curve row (index 11) in recalcStats rather than being stored
     * in stats.
     */
    public int attackPower;
    int ageTicks;

    int defense;

    int regenTicks;
    /**
     * Adds up the damage of every hit taken in canCollideWith; nothing here resets it.
     */
    int lastHitAmount;
    int totalDamageTaken;
    /** While set the companion neither acts nor shows (Monster). */
    public boolean frozen;
    /**
     * Counts ticks of the current fall; position and fall speed advance only on even counts, which
     * halves the fall rate.
     */
    public int stepCounter;
    /**
     * Screen position of the storage item shown for slotItems[5]; paint moves it a quarter of the
     * way toward its target on each frame.
     */
    public int bubbleX;
    /** Ground Y position for jumping/falling */
    public short groundY;
    /** Whether the character is currently falling */
    public boolean isFalling;
    /** Fall speed (downward velocity) */
    public short fallSpeed;
    /** Fall acceleration */
    public short fallAccel;
    boolean wasBusy;
    /** 当前消息 */
    public String message;
    public int maxGold;
    /**
     * Adds up Game.scrollDelta on every paint.
     */
    public int cameraYOffset;
    /**
     * Switches isDying to simple four-way movement and paint to the base-class paint, with none of
     * the HUD overlays.
     */
    public boolean inCombat;
    public int bubbleY;
    public int iconX;

    public int iconY;
    /**
     * Progress from 0 to 49: paint draws and advances the bar only while shakeFrame % 50 < 49, so
     * the starting value of 49 keeps it hidden until something lowers it.
     */
    public int shakeFrame;
    /** Set while the player's last bullet frame landed a normal hit (Projectile). */
    public boolean attackHit;
    /**
     * hasPopup, hasAlert and hasDialog are recomputed on each paint from whether fixed effect
     * slots 2, 0 and 5 hold a busy effect.
     */
    boolean hasPopup;
    boolean hasAlert;
    boolean hasDialog;
    /**
     * Queues effect 53 at the player in fixed slot 2; paint fires it once that slot is free.
     * setDirection cancels it.
     */
    boolean pendingPopup;
    /**
     * The action from the previous call of updateActionState.
     */
    int prevAction;
    /**
     * Action for this tick: 0 for none, 1..4 from direct keys, otherwise the action column of a
     * completed combo row. isDying and onReset dispatch on it.
     */
    public int pressedAction;
    /**
     * True when this tick's nextState faces the opposite way to the current attributes[15];
     * onReset then drops back to state 0 instead of moving.
     */
    public boolean turnChanged;
    /**
     * -1 means not stunned. A hit sets it to 5 and isDying counts it down while it is at least 0;
     * while it is above 0, hits are ignored and isOnGround reports false.
     */
    public int stunTicks;
    public int hitStreak;
    /**
     * Divided by 50, this gives the tier that paint shows as digits and as a bonus percentage.
     */
    public int attackRaw;
    public int depth;

    public int classId;
    public int[] skillLevels = new int[5];
    public boolean[] unlockedFlags = new boolean[30];
    /** 物品栏槽位映射 */
    public int[] slotItems = new int[6];
    /**
     * onReset actions 19..22 set state equipSlots[k] + equipCount[k]; with the defaults that is -1
     * + 0 = -1, which setDirection ignores because it is negative.
     */
    public short[] equipSlots = {-1, -1, -1, -1};
    public short[] equipCount = new short[4];

    /**
     * Fixed at 2 by the constructor.
     */
    public final int classIdFinal;
    public int comboMode;
    /**
     * Cleared by isDying whenever current HP equals speeds[3].
     */
    public boolean damaged;
    /**
     * While positive, updateActionState reports no action and counts it down once per call.
     */
    int cooldown;
    int castCount;
    boolean isCasting;

    boolean isChanneling;

    public int lockedTarget = -1;
    /**
     * Distinct key codes stored as strings; recordKey skips one that is already present.
     */
    public Vector recordedKeys;
    /**
     * Seven skills built by onInit from the even entries of a GameData.mapData row.
     */
    public Skill[] skills;
    short[] skillIdList;
    /** 属性数组: 0-10=属性 */
    public short[] stats;
    /**
     * Only entries 0 and 1 are added into stats by recalcStats.
     */
    public short[] bonusStats;
    /**
     * Walk target while a cutscene runs: entry 0 is x and entry 1 is y; isDying steps the player
     * toward it.
     */
    public int[] targetPos;
    /**
     * Each two-entry array keeps entry 0 as the current frame of its overlay, advanced by
     * AnimationLoader.advanceFrame; all buff overlays share buffFrame.
     */
    public short[] buffFrame;
    public short[] bubbleFrame;
    public short[] iconFrame;
    /** Key sequence of each combo */
    public int[][] keyCombos;
    /** Combo rows: state, priority, timer, type, action, period */
    public int[][] comboTable;
    /**
     * Actor index held by the grab in onReset, or -1 for none; being hit releases it by setting
     * that actor back to state 0.
     */
    int grabbedSlot;
    public boolean messageShown;
    /**
     * Keyed by the item code as a string; addNewItem gives each entry a distinct code and a count
     * of 1, and recalcStats reads equipped entries from here.
     */
    public Hashtable storageItems;
    /**
     * Stackable items keyed by code string, with the stack size in attrValues[2]; a new item is
     * merged into any existing entry that Item.hasSameName matches.
     */
    public Hashtable inventory;
    public Hashtable shopItems;
    public Monster companion;
    public int level;
    public int spawnIndex;
    boolean firstRun;
    /**
     * Starts one below Game.tickCount and is advanced once per isDying tick.
     */
    int fallTicks;
    public int slotIndex;
    private int spawnIdx;

    public PlayerCharacter() {
        this.classIdFinal = 2;
        this.stunTicks = -1;
        this.recordedKeys = new Vector();
        this.skills = null;
        this.skillIdList = null;
        this.stats = new short[12];
        this.bonusStats = new short[12];
        // Starts one tick behind the global counter so the first isDying increment brings them
        // level.
        this.fallTicks = (int)(Game.tickCount - 1L);
        this.comboMode = 0;
        this.damaged = false;
        this.cooldown = 0;
        this.isCasting = false;
        this.isChanneling = false;
        this.castCount = 0;
        this.targetPos = new int[4];
        this.buffFrame = new short[2];
        this.bubbleFrame = new short[2];
        this.iconFrame = new short[2];
        this.shakeFrame = 49;
        // Row 0 is empty and never used. Rows 1..8 need one key; rows 9..12 need the same key
        // twice in a row.
        this.keyCombos = new int[][]{new int[0], {32}, {128}, {2048}, {8192}, {16384}, {32768}, {262656}, {262656},
            {260, 260}, {1032, 1032}, {65, 65}, {4098, 4098}};
        // Columns are state, priority, timer, type, action and period. Row 0 is disabled (-2).
        // Rows 7 and 8 share key 262656 and action 18 with priority 2, so they beat the priority-1
        // rows; row 8 and rows 9..12 are holdable.
        this.comboTable = new int[][]{
            {-2, -1, 0, 1, 0, 1},
            {0, 1, 0, 0, 19, 6},
            {0, 1, 0, 0, 20, 6},
            {0, 1, 0, 0, 21, 6},
            {0, 1, 0, 0, 22, 6},
            {0, 1, 0, 0, 30, 6},
            {0, 1, 0, 0, 31, 6},
            {0, 2, 0, 0, 18, 1},
            {0, 2, 0, 1, 18, 1},
            {0, 1, 0, 1, 11, 6},
            {0, 1, 0, 1, 12, 6},
            {0, 1, 0, 1, 9, 6},
            {0, 1, 0, 1, 10, 6}
        };
        this.grabbedSlot = -1;
        this.messageShown = false;
        this.storageItems = new Hashtable();
        this.inventory = new Hashtable();
        this.shopItems = new Hashtable(2);
        this.companion = null;
        this.level = 1;
        this.firstRun = true;
        this.spawnIndex = -1;
        this.slotIndex = -1;
        this.classId = -2;
        this.spawnIdx = 0;
    }

    /**
     * Takes at most one drop per call: the first Boat in Monster.drops that collides with the
     * player receives Game.lastMoveGain through addHealth and is removed. Returns whether a drop
     * was taken.
     */
    private boolean collectDrop() {
        boolean active = false;
        // find which projectile (if any) collides with this player
        for (int i = 0; i < Monster.drops.size(); ++i) {
            Boat p = (Boat)Monster.drops.elementAt(i);
            if (p != null && p.collidesWith(this)) {
                p.addHealth(Game.lastMoveGain);
                Monster.drops.removeElementAt(i);
                active = true;
                break;
            }
        }
        return active;
    }

    /**
     * Resolves pressedAction for this tick. Outside game states 4 and 9 it is cleared, and while
     * cooldown runs it stays 0.
     */
    private void updateActionState() {
        prevAction = pressedAction;
        if (Game.gameState != 4 && Game.gameState != 9) {
            pressedAction = 0;
            return;
        }
        pressedAction = 0;
        if (cooldown > 0) {
            --cooldown;
            return;
        }
        // Direct keys are checked in a fixed order, so when several are held the earlier test
        // wins.
        if (KeyInput.isHeld(65)) {
            pressedAction = 1;
        } else if (KeyInput.isHeld(4098)) {
            pressedAction = 2;
        } else if (KeyInput.isHeld(260)) {
            pressedAction = 3;
        } else if (KeyInput.isHeld(1032)) {
            pressedAction = 4;
        }
        // bestRow starts at the disabled row 0, whose priority is -1, so the first completed row
        // found overrides even a direct key action; resetCombo(0) is a no-op because row 0 is -2.
        int bestRow = 0;
        for (int row = 0; row < comboTable.length; ++row) {
            if (comboTable[row][stateColumn] == -1) {
                // The first completed row takes the action. A holdable row whose last key is still
                // held stays completed so it fires again next tick; any other row is reset after
                // firing. Outside hardMode, a holdable action-18 row yields no action.
                if (pressedAction == 0) {
                    pressedAction = comboTable[row][actionColumn];
                    if (comboTable[row][typeColumn] == 1 && KeyInput.isHeld(keyCombos[row][keyCombos[row].length - 1])) {
                        if (!Game.hardMode && comboTable[row][actionColumn] == 18) {
                            pressedAction = 0;
                            this.resetCombo(row);
                            bestRow = row;
                            continue;
                        }
                        bestRow = row;
                        continue;
                    }
                    if (!Game.hardMode && comboTable[row][typeColumn] == 1 && comboTable[row][actionColumn] == 18) {
                        pressedAction = 0;
                    }
                    this.resetCombo(row);
                    bestRow = row;
                    continue;
                }
                // A later completed row replaces the current best only with strictly higher
                // priority; the beaten row is reset so it cannot fire again.
                if (comboTable[row][priorityColumn] <= comboTable[bestRow][priorityColumn]) continue;
                this.resetCombo(bestRow);
                pressedAction = comboTable[row][actionColumn];
                if (comboTable[row][typeColumn] == 1 && KeyInput.isHeld(keyCombos[row][keyCombos[row].length - 1])) {
                    if (!Game.hardMode && comboTable[row][actionColumn] == 18) {
                        pressedAction = 0;
                        this.resetCombo(row);
                        bestRow = row;
                        continue;
                    }
                    bestRow = row;
                    continue;
                }
                if (!Game.hardMode && comboTable[row][typeColumn] == 1 && comboTable[row][actionColumn] == 18) {
                    pressedAction = 0;
                }
                this.resetCombo(row);
                bestRow = row;
                continue;
            }
            // For a sequence in progress the timer counts ticks since its last matched key; when
            // it reaches a multiple of the period (6 for most rows, so the sixth tick) the row
            // goes back to step 0.
            if (comboTable[row][stateColumn] < 0) continue;
            ++comboTable[row][timerColumn];
            if (comboTable[row][timerColumn] % comboTable[row][periodColumn] != 0) continue;
            this.resetCombo(row);
        }
    }

    /**
     * Returns its argument unchanged.
     */
    public static PlayerCharacter orNull(PlayerCharacter player) {
        return player == null ? null : player;
    }

    /**
     * An argument of -1 resets every row; otherwise only row n is reset. Rows marked -2 are left
     * alone in both cases, so they stay disabled.
     */
    private void resetCombo(int n) {
        if (n == -1) {
            for (int i = 0; i < comboTable.length; ++i) {
                if (comboTable[i][stateColumn] == -2) continue;
                comboTable[i][stateColumn] = 0;
                comboTable[i][timerColumn] = 0;
            }
            return;
        }
        if (comboTable[n][stateColumn] != -2) {
            comboTable[n][stateColumn] = 0;
            comboTable[n][timerColumn] = 0;
        }
    }

    public static void clearHook() {
    }

    @Override
    public final void update() {
        // Sets the animation frame for the current state from skillLevelTable; death state 8 is
        // skipped, as are states whose row index would reach 26.
        if (attributes[3] + skillStep * 5 < 26 && skillLevelTable[attributes[3] + skillStep * 5][0] >= 0 && attributes[3] != 8) {
            super.setFrame(skillLevelTable[attributes[3] + skillStep * 5][0]);
        }
    }

    /**
    * Adds HP and shows the amount as floating text.
    */
    @Override
    public final void addHealth(int amount) {
        // A zero amount is ignored, with no floating text. Any other amount changes speeds[2],
        // shows FloatText kind 0 at the player, and then clampStats runs.
        if (amount != 0) {
            this.speeds[2] += amount;
            // emit floating text
            Game.floatTexts.addElement(new FloatText(0, amount,
                this.attributes[8], this.attributes[9]));
            this.clampStats();
        }
    }

    /**
     * Gold changes for any n, but the floating text appears only for gains.
     */
    public final void addMoney(int n, Boat effect) {
        this.addGold(n);
        if (n > 0) {
            Game.floatTexts.addElement(new FloatText(3, new StringBuffer().append("+ ").append(n).append("金币").toString(), this.attributes[8], this.attributes[9], effect));
        }
    }

    /**
     * Paints the overlays, the character and the HUD pieces around it, and updates several effect
     * slots and flags on the way. screenX is shifted by Game.cameraX before any drawing.
     */
    @Override
    public final void paint(Graphics g, int screenX, int screenY) {
        screenX += Game.cameraX;
        // Effect 50 stays in fixed slot 1 while speeds[40] is positive and is removed from it
        // otherwise.
        if (this.speeds[40] > 0) {
            if (ScreenEffect.fixedSlots[1] == null) {
                ScreenEffect.setFixedSlot((byte)1,
                    Game.effectGroup,
                    (short)50, 45, 50, null, (byte)-1);
            }
        } else {
            ScreenEffect.fixedSlots[1] = null;
        }
        int delta = Game.scrollDelta;
        this.cameraYOffset += delta;
        // The last SaveStore counter also takes in the scroll delta, so SaveStore.count must be at
        // least 1 here.
        SaveStore.counters[SaveStore.count - 1] += delta;
        if (!this.inCombat) {
            // Paint effect overlays on top of the character
            int i = 0;
            // One overlay per active buff, using animation 64 + buff index.
            while (i < Buffs.active.length) {
                if (Buffs.active[i]) {
                    AnimationLoader anim = Game.animations[Game.effectGroup];
                    // buff flag effects
                    anim.paintFrame(g, i + 64, this.buffFrame[0], screenX, screenY, false);
                    anim.advanceFrame((short)(i + 64), this.buffFrame);
                }
                ++i;
            }
            if (this.slotItems[5] != -1) {
                Item item = (Item)this.storageItems.get(String.valueOf(this.slotItems[5]));
                if (item != null) {
                    AnimationLoader anim = Game.animations[Game.effectGroup];
                    if (anim == null) {
                        // A missing effect animation ends paint here, which also skips the
                        // character and HUD for this frame.
                        return;
                    }
                    // Eases the floating item toward a point 40 px to one side of the player plus
                    // a 3 px bias. For example, with bubbleX 100, screenX 200 and attributes[15]
                    // 0: diff = 103, (40 + 103) >> 2 = 35, so bubbleX becomes 135.
                    int offsetX = this.attributes[15] == 0 ? 40 : -40;
                    int currX = this.bubbleX;
                    int diff = currX < screenX ? screenX - currX + 3 : screenX - currX - 3;
                    this.bubbleX = (offsetX + diff >> 2) + currX;
                    int currY = this.bubbleY;
                    // The vertical target is 10 px above the player. With the arithmetic shift,
                    // currY 300 and screenY 300 give diffY = -13, and -13 >> 2 = -4, so bubbleY
                    // becomes 296.
                    int diffY = currY < screenY ? screenY - currY + 3 - 10 : screenY - currY - 3 - 10;
                    this.bubbleY = (diffY >> 2) + currY;
                    // The animation drawn is the item id plus 44.
                    int slot = item.getId() + 69;
                    anim.paintFrame(g, slot - 25, this.bubbleFrame[0], this.bubbleX, this.bubbleY, this.attributes[15] == 1);
                    anim.advanceFrame((short)(slot - 25), this.bubbleFrame);
                }
            }
            if (effectTimer > 0) {
                AnimationLoader anim = Game.animations[Game.effectGroup];
                // Same easing as the floating item, but 30 px above the player, and mirrored when
                // attributes[15] is 0 rather than 1.
                int offsetX = this.attributes[15] == 0 ? 40 : -40;
                int currX = this.iconX;
                int diff = currX < screenX ? screenX - currX + 3 : screenX - currX - 3;
                this.iconX = (offsetX + diff >> 2) + currX;
                int currY = this.iconY;
                int diffY = currY < screenY ? screenY - currY + 3 - 30 : screenY - currY - 3 - 30;
                this.iconY = (diffY >> 2) + currY;
                anim.paintFrame(g, 74, this.iconFrame[0], this.iconX, this.iconY, this.attributes[15] == 0);
                anim.advanceFrame((short)74, this.iconFrame);
            }
            AnimationLoader anim2 = this.getAnimation();
            if (anim2 != null) {
                anim2.paintWithState(g, this.attributes[7], this.frameInfo[0], screenX, screenY, this.attributes[16] == 1, this.status);
                if (!this.hasFlag(HIDDEN)) {
                    this.paintOverlay(g, screenX, screenY - 50);
                }
                // When the alert slot is free, a pending wasBusy is cleared, but only after the
                // first counted paint.
                this.hasAlert = ScreenEffect.fixedSlots[0] != null && !ScreenEffect.fixedSlots[0].isIdle();
                if (this.wasBusy && !this.hasAlert && idleTicks != 0) {
                    this.wasBusy = false;
                }
                ++idleTicks;
                // one-shot: show the counter digits on next paint
                if (showDamage) {
                    showDamage = false;
                    // Draws the tier digits as effects 20..29 placed right to left so they end at
                    // x 695, then effect 30 at 715. For example, attackRaw 1250 gives "25": effect
                    // 22 at 665, effect 25 at 680, then 30 at 715. A tier of 0 draws nothing.
                    String countText = String.valueOf(this.attackRaw / 50);
                    if (this.attackRaw / 50 != 0) {
                        int k = 0;
                        while (k < countText.length()) {
                            short digit = (short)(countText.charAt(k) + 20 - 48);
                            ScreenEffect.addObject(Game.effectGroup, digit, 695 - (countText.length() - k) * 15);
                            if (k == countText.length() - 1) {
                                ScreenEffect.addObject(Game.effectGroup, (short)30, 715);
                            }
                            ++k;
                        }
                    }
                }

                this.hasDialog = ScreenEffect.fixedSlots[5] != null && !ScreenEffect.fixedSlots[5].isIdle();
                // The recovery effect waits until fixed slot 5 is free; the flag stays set until
                // then.
                if (showRecovery && !this.hasDialog) {
                    short r = (short)(Collision.nextInt(3) + 37);
                    ScreenEffect.setFixedSlot5(Game.effectGroup, r, effectX, effectY);
                    Game.triggerEffect(2, 400);
                    showRecovery = false;
                }
                this.hasPopup = ScreenEffect.fixedSlots[2] != null && !ScreenEffect.fixedSlots[2].isIdle();
                if (this.pendingPopup && !this.hasPopup) {
                    ScreenEffect.setFixedSlot((byte)2,
                        Game.effectGroup, (short)53, this.attributes[8] - Game.cameraX, this.attributes[9] - Game.cameraY,
                        this, (byte)1);
                    this.pendingPopup = false;
                }
                // progress bar
                if (this.shakeFrame % 50 < 49) {
                    ++this.shakeFrame;
                    final int barW = 71;
                    final int barX = 633;
                    final int barY = 92;
                    g.drawImage(Game.frameImage, 708, 93, 10);
                    g.setColor(16769536);
                    g.fillRect(barX + this.shakeFrame * barW / 50, barY, barW - this.shakeFrame * barW / 50, 1);
                    g.setColor(16719360);
                    g.fillRect(barX + this.shakeFrame * barW / 50, barY + 1, barW - this.shakeFrame * barW / 50, 1);
                }
                // attack bonus percentage display
                int tier = this.attackRaw / 50;
                StringBuffer pctBuf = new StringBuffer();
                pctBuf.append("\u653b\u51fb\u529b+");
                int bonus = 0;
                if (tier >= 200) {
                    bonus = 100;
                } else if (tier >= 150) {
                    bonus = 50;
                } else if (tier >= 100) {
                    bonus = 30;
                } else if (tier >= 50) {
                    bonus = 10;
                } else if (tier >= 20) {
                    bonus = 5;
                }
                if (bonus != 0) {
                    pctBuf.append(bonus);
                }
                pctBuf.append("%");
                // The four-character prefix plus "%" has length 5 exactly when no bonus number was
                // appended, so a zero bonus draws no text; otherwise the text is right-aligned to
                // x 715 over a translucent strip.
                if (pctBuf.length() != 5) {
                    // text background
                    int pctW = pctBuf.length() * TextDraw.charWidth;
                    int pctX = 715 - pctW;
                    UiRenderer.fillTranslucentRect(g, pctX, pctW, UiStyle.fontHeight);
                    TextDraw.drawString(g, pctBuf.toString(), pctX + pctW / 2, UiStyle.fontHeight / 2 + 98, 3, 7729884);
                }

                if (this.messageShown) {
                    UiRenderer.drawMessagePanel(g, this.message);
                }
            }
        } else {
            super.paint(g, screenX, screenY);
        }
    }

    @Override
    public final void setDirection(short direction) {
        // Changes the state code in attributes[3]; a negative code does nothing.
        if (direction >= 0) {
            // retreat animation handling
            if (isRetreating) {
                // During a retreat, each turn frame uses up a round. When roundsLeft drops below 0
                // it is refilled and HUD slot 0 is set to state 4; otherwise a frame tagged 7
                // spawns a projectile.
                if (this.hasTurn()) {
                    --Game.roundsLeft;
                    if (Game.roundsLeft < 0) {
                        Game.roundsLeft = Game.roundsMax;
                        Game.hudSlots[0].setDirection((short)4);
                    } else if (Game.animations[this.attributes[6]].getFrameTag(this.attributes[7], this.frameInfo[0]) == 7) {
                        Projectile.spawn((short)(Game.animations[this.attributes[6]].getFrameId(this.attributes[7], this.frameInfo[0]) + ScreenManager.effectIndex), this);
                    }
                }
                if (this.isIdle()) {
                    isRetreating = false;
                    this.attributes[3] = 0;
                }
                return;
            }
            this.direction = direction;
            // The previous state is kept in both savedDirection and lastDirection before the new
            // one is written, and stateTicks restarts so state 0's 40-tick idle timer measures
            // from this change.
            this.savedDirection = this.attributes[3];
            resetEffects();
            this.lastDirection = this.attributes[3];
            this.attributes[3] = direction;
            this.stateTicks = 0;
            this.syncDefaultFlags();
            this.syncDefaultState();

            switch (this.lastDirection) {
                case 0:
                    this.hitStreak = 0;
                    break;
                case 1:
                    this.hitStreak = 0;
                    break;
            }

            // Entering attack state 2 or 3 zeroes castCount and hitStreak and forgets the grab
            // index without releasing the grabbed actor.
            switch (this.attributes[3]) {
                case 2:
                    this.castCount = 0;
                    this.hitStreak = 0;
                    this.grabbedSlot = -1;
                    break;
                case 3:
                    this.castCount = 0;
                    this.hitStreak = 0;
                    this.grabbedSlot = -1;
                    break;
            }

            this.pendingPopup = false;

            // update() must run after attributes[3] changes so the frame is picked for the new
            // state.
            this.update();
            // Movement speed is always twice getMoveStep after a state change.
            this.speeds[1] = (short)(this.getMoveStep() * 2);
        }
    }

    public final boolean removeItem(int itemId, int quantity) {
        // Returns false and logs the id masked to its low 12 bits when the item is absent. The
        // quantity is not checked against the stock: removing 5 from a stack of 3 stores -2 and
        // then deletes the entry, returning true.
        Item item = (Item)this.inventory.get(String.valueOf(itemId));
        if (item == null) {
            System.out.println(new StringBuffer().append("丢弃的物品不存在，id =  ").append(itemId & 4095).toString());
            return false;
        }
        int remaining = item.attrValues[2] - quantity;
        if (remaining > 0) {
            item.attrValues[2] = (short)remaining;
            return true;
        }
        item.attrValues[2] = (short)remaining;
        this.inventory.remove(String.valueOf(itemId));
        return true;
    }

    public final boolean canTarget(Actor actor) {
        // An enemy with speeds[50] other than 100 is targetable only within 14 px vertically of
        // groundY, unless it is an EnemyMonster or Crawler; types other than Enemy and Crawler are
        // never targetable.
        if (actor instanceof Enemy) {
            if (((Enemy)actor).speeds[50] != 100) {
                Enemy enemy = (Enemy)actor;
                if (!(actor instanceof EnemyMonster) && !(actor instanceof Crawler) && Math.abs(this.groundY - enemy.attributes[9]) > 14) {
                    return false;
                }
            }
            return true;
        }
        if (actor instanceof Crawler) {
            if (((Crawler)actor).speeds[50] != 100) {
                Crawler crawler = (Crawler)actor;
                if (!(actor instanceof Crawler) && Math.abs(this.groundY - crawler.attributes[9]) > 14) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public final boolean canCollideWith(Actor actor, int damage) {
        // Hits are ignored while hidden or while stunTicks is above 0; each accepted hit sets
        // stunTicks to 5, which gives a short window of immunity.
        if (this.hasFlag(HIDDEN) || this.stunTicks > 0) {
            return false;
        }
        // A knock-up with nonzero speed starts a fall from the current y, which becomes the
        // landing height; a fall already running keeps its own groundY.
        this.fallSpeed = (short)this.getKnockUpSpeed();
        this.fallAccel = (short)this.getKnockUpAccel();
        if (!this.isFalling && this.fallSpeed != 0) {
            this.isFalling = true;
            this.stepCounter = 0;
            this.attributes[4] = 100;
            this.groundY = this.attributes[9];
        }
        // Damage is reduced by speeds[7]; if nothing is left, a random Collision.nextInt(6) is
        // used instead. Game.flags[51] equal to 0 zeroes all damage. For example, 50 damage
        // against 10 defense deals 40.
        damage -= this.speeds[7];
        int finalDamage = damage <= 0 ? Collision.nextInt(6) : damage;
        if (Game.flags[51] == 0) {
            finalDamage = 0;
        }
        this.stunTicks = 5;
        // With Game.flags[44] set, a hit larger than the current HP leaves the player at 1 HP; a
        // hit exactly equal to HP still brings it to 0 and sets REMOVED.
        if (Game.flags[44] > 0 && this.speeds[2] < finalDamage) {
            this.speeds[2] = 1;
        } else {
            this.speeds[2] = (short)(this.speeds[2] - finalDamage);
        }
        this.clampStats();
        this.lastHitAmount += finalDamage;
        Game.floatTexts.addElement(new FloatText(14, finalDamage,
            this.attributes[8] - 20, this.attributes[9]));
        if (this.speeds[2] <= 0) {
            this.setFlag(REMOVED);
        }
        if (this.grabbedSlot != -1) {
            Game.actors[this.grabbedSlot].setDirection((short)0);
            this.grabbedSlot = -1;
        }
        return true;
    }

    // ===== Item Methods =====

    public final boolean addItems(Item item, int count) {
        // Items outside categories 2 and 3 stack: count is added to the first existing entry with
        // the same name, or else to the item itself, which is then stored under its code. Returns
        // true in every case.
        if (item.getCategory() != 3 && item.getCategory() != 2) {
            Enumeration keys = this.inventory.keys();
            while (keys.hasMoreElements()) {
                String key = (String)keys.nextElement();
                Item existing = (Item)this.inventory.get(key);
                if (Item.hasSameName(existing, item)) {
                    existing.attrValues[2] += count;
                    return true;
                }
            }
            item.attrValues[2] += count;
            this.inventory.put(String.valueOf(item.getCode()), item);
            return true;
        }
        // categories 2 and 3 are added one by one
        for (int i = 0; i < count; ++i) {
            this.addToInventory(Item.create((short)0, item.attrValues[1]), false, null);
        }
        return true;
    }

    /**
     * 添加新物品到存储
     * @param item 物品对象
     * @param showFloat 是否显示浮动文字
     * @return 是否添加成功
     */
    public final boolean addNewItem(Item item, boolean showFloat) {
        // Gives the item a code distinct among same-id items in storage: it finds the largest code
        // among them (0 if none) and adds that plus 100 to attrValues[3]. For example, stored
        // codes 1203 and 1303 add 1403. The count is forced to 1.
        int maxId = 0;
        Enumeration items = this.storageItems.elements();
        while (items.hasMoreElements()) {
            Item existing = (Item)items.nextElement();
            if (existing.getId() != item.getId()) {
                continue;
            }
            maxId = existing.getCode() > maxId ? existing.getCode() : maxId;
        }
        item.attrValues[3] = (short)(item.attrValues[3] + (maxId += 100));
        item.attrValues[2] = 1;
        this.storageItems.put(String.valueOf(item.getCode()), item);
        if (showFloat) {
            Game.floatTexts.addElement(new FloatText(5, item.getName(),
                this.attributes[8], this.attributes[9], null));
        }
        return true;
    }

    /**
     * Increments the count of the first same-named inventory entry, or stores the item with its
     * count raised by one. Either path shows FloatText kind 4 when showFloat is set and returns
     * true.
     */
    public final boolean addToInventory(Item item, boolean showFloat, Boat effect) {
        Enumeration keys = this.inventory.keys();
        while (keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            Item existing = (Item)this.inventory.get(key);
            if (!Item.hasSameName(existing, item)) continue;
            ++existing.attrValues[2];
            if (showFloat) {
                Game.floatTexts.addElement(new FloatText(4, item.getName(),
                    this.attributes[8], this.attributes[9], effect));
            }
            return true;
        }
        ++item.attrValues[2];
        this.inventory.put(String.valueOf(item.getCode()), item);
        if (showFloat) {
            Game.floatTexts.addElement(new FloatText(4, item.getName(),
                this.attributes[8], this.attributes[9], effect));
        }
        return true;
    }

    @Override
    public final void onInit() {
        // Replaces speeds with a fresh 48-entry array, so every earlier speed value is lost and
        // must be set up again below.
        inputLocked = false;
        pauseRequested = false;
        this.speeds = new short[48];
        // Copies five attribute values into speeds slots 15, 16, 12, 17 and 18.
        this.speeds[15] = this.attributes[23];
        this.speeds[16] = this.attributes[24];
        this.speeds[12] = this.attributes[25];
        this.speeds[17] = this.attributes[26];
        this.speeds[18] = this.attributes[27];
        this.speeds[47] = 300;
        // speeds[20] selects the data row used here and in recalcStats, and speeds[22..27] become
        // 0..5, so equipment slot i maps to slotItems[i].
        this.speeds[20] = 0;
        this.speeds[22] = 0;
        this.speeds[23] = 1;
        this.speeds[24] = 2;
        this.speeds[25] = 3;
        this.speeds[26] = 4;
        this.speeds[27] = 5;
        int i = 0;
        while (i < 6) {
            this.slotItems[i] = -1;
            ++i;
        }
        this.maxGold = Game.gold;
        this.skills = new Skill[7];
        this.skillIdList = new short[7];
        // The mapData row needs at least 13 entries, because the seven skills read indices 0, 2,
        // ..., 12.
        short[] rows = GameData.mapData[this.speeds[20]];
        int j = 0;
        while (j < 7) {
            this.skills[j] = new Skill(rows[j * 2], j);
            this.skillIdList[j] = rows[j * 2];
            ++j;
        }
        // Level 1 and state 0; HP starts full at the maximum taken from attributes[21].
        this.speeds[0] = 1;
        this.attributes[3] = 0;
        this.nextState = this.attributes[15];
        this.stateFlag = this.attributes[16];
        this.stunTicks = -1;
        this.speeds[4] = this.speeds[5];
        this.speeds[3] = this.attributes[21];
        this.speeds[2] = this.speeds[3];
        this.speeds[4] = this.speeds[5];
        // When Game.unlocks[0][2] is false, gold and rank are overwritten with fixed values;
        // isDying likewise refills HP and MP every tick in that case.
        if (!Game.unlocks[0][2]) {
            Game.gold = 500000;
            Game.rank = 500;
        }
        skillsReady = true;
    }

    public final void recordKey(int n) {
        if (!this.recordedKeys.contains(String.valueOf(n))) {
            this.recordedKeys.addElement(String.valueOf(n));
        }
    }

    @Override
    public final int getFrameTicks() {
        return Game.animations[this.attributes[6]].getFrameId(this.attributes[7], this.frameInfo[0]);
    }

    /**
     * Unlike addHealth, zero is not skipped, so a zero amount still shows floating text.
     */
    public final void addMp(int n) {
        this.speeds[4] += n;
        Game.floatTexts.addElement(new FloatText(1, n,
            this.attributes[8], this.attributes[9]));
        this.clampStats();
    }

    /**
     * Get the collision map for the player.
     */
    @Override
    public final byte[][] getCollisionMap() {
        return null;
    }

    public final void shiftDepth(int n) {
        this.depth += n;
    }

    @Override
    public final boolean isOnGround() {
        // An HP value of exactly -1 marks the player as unavailable. Otherwise the player must be
        // LIVED and VISIBLE, not HIDDEN, and not stunned.
        if (this.speeds != null && this.speeds[2] == -1) {
            return false;
        }
        return this.hasFlag(LIVED) && this.hasFlag(VISIBLE) && !this.hasFlag(HIDDEN) && this.stunTicks <= 0;
    }

    /**
     * Adds gold and records the new total in maxGold.
     * @param amount the gold to add.
     */
    @Override
    public final void addGold(int amount) {
        // speeds[10] mirrors Game.gold as a short capped at Short.MAX_VALUE; for example, gold
        // 40000 stores 32767. Before adding, maxGold is first raised to that mirror.
        if (this.maxGold < this.speeds[10]) {
            this.maxGold = this.speeds[10];
        }
        Game.gold += amount;
        // When gold has reached Integer.MAX_VALUE, totalGain and the mirror are left unchanged and
        // maxGold is pinned at Integer.MAX_VALUE.
        if (Game.gold < Integer.MAX_VALUE) {
            Game.totalGain += amount;
            if (Game.gold <= Short.MAX_VALUE) {
                this.speeds[10] = (short)Game.gold;
            } else {
                this.speeds[10] = Short.MAX_VALUE;
            }
            this.maxGold = Game.gold;
        } else {
            this.maxGold = Integer.MAX_VALUE;
        }
    }

    @Override
    public final boolean isDying() {
        // Runs the whole per-tick update for the player and returns false on every path.
        --Game.tickA;
        --Game.tickB;
        // Combat mode uses a fixed speed of 6 and only the four direct actions, which pick facing
        // states 2, 3, 0 and 1 and then step the player; the full state machine below is skipped.
        if (this.inCombat) {
            this.speeds[1] = 6;
            this.updateActionState();
            switch (this.pressedAction) {
                case 0: {
                    return false;
                }
                case 1: {
                    this.attributes[7] = 0;
                    this.nextState = 2;
                    break;
                }
                case 2: {
                    this.attributes[7] = 0;
                    this.nextState = 3;
                    break;
                }
                case 3: {
                    this.attributes[7] = 0;
                    this.nextState = 0;
                    this.stateFlag = (short)((reverse(this.nextState) + 1) % 2);
                    this.syncDefaultFlags();
                    break;
                }
                case 4: {
                    this.attributes[7] = 0;
                    this.nextState = 1;
                    this.stateFlag = (short)((reverse(this.nextState) + 1) % 2);
                    this.syncDefaultFlags();
                    break;
                }
            }
            if (this.attributes[15] != this.nextState) {
                this.syncDefaultState();
            }
            this.stepMove(this.attributes[15], this.speeds[1], this.speeds[1]);
            return false;
        }
        if (CloudSprite.cutsceneStarted) {
            // Cutscene walk at 4 px per tick on each axis, snapping once within 4 px. For example,
            // x 100 toward 110 goes to 104, then 108, then snaps to 110.
            int targetX = this.targetPos[0] - this.attributes[8];
            int targetY = this.targetPos[1] - this.attributes[9];
            if (this.attributes[8] != this.targetPos[0]) {
                if (targetX <= 4 && targetX >= -4) {
                    this.attributes[8] = (short)this.targetPos[0];
                } else if (targetX > 0) {
                    this.attributes[8] += 4;
                } else {
                    this.attributes[8] -= 4;
                }
            }
            if (this.attributes[9] != this.targetPos[1]) {
                if (targetY <= 4 && targetY >= -4) {
                    this.attributes[9] = (short)this.targetPos[1];
                } else if (targetY > 0) {
                    this.attributes[9] += 4;
                } else {
                    this.attributes[9] -= 4;
                }
            }
        }
        // Game.flags[11] is raised the first time HP is found below speeds[3].
        if (Game.flags[11] == 0 && this.speeds[2] < this.speeds[3]) {
            Game.flags[11] = 1;
        }
        if (!Game.unlocks[0][2]) {
            this.speeds[2] = this.speeds[3];
            this.speeds[4] = this.speeds[5];
        }
        // Falls advance every other tick: y += fallSpeed, then fallSpeed += fallAccel. For
        // example, speed -8 and accel 2 move y by -8, then -6, rising and then dropping back until
        // y reaches groundY. With an accel of 0 the fall ends after the first step.
        if (this.isFalling) {
            if (this.stepCounter % 2 == 0) {
                this.attributes[9] += this.fallSpeed;
                this.fallSpeed += this.fallAccel;
            }
            if (this.attributes[9] >= this.groundY || this.fallAccel == 0) {
                this.attributes[9] = this.groundY;
                this.attributes[4] = 0;
                this.isFalling = false;
            }
            ++this.stepCounter;
        } else {
            // While not falling, the landing height follows the current y.
            this.groundY = this.attributes[9];
        }
        ++this.fallTicks;
        // States 1, and 2 or 3 when idle, resolve the action before combo keys advance, so a
        // sequence completing this tick is only seen on the next one.
        switch (this.attributes[3]) {
            case 1: {
                this.updateActionState();
                break;
            }
            case 2: {
                if (this.isIdle()) {
                    this.updateActionState();
                    break;
                }
                break;
            }
            case 3: {
                if (this.isIdle()) {
                    this.updateActionState();
                    break;
                }
                break;
            }
        }
        // Advances each sequence in progress: a tick where the expected key reads as held moves it
        // one step and resets its timer, and reaching the end marks it completed (-1). Any other
        // key press resets it to step 0.
        if (KeyInput.isAnyPressed()) {
            int i = 0;
            while (i < comboTable.length) {
                int step = comboTable[i][stateColumn];
                if (step >= 0) {
                    if (KeyInput.isHeld(keyCombos[i][step])) {
                        ++comboTable[i][stateColumn];
                        comboTable[i][timerColumn] = 0;
                        if (comboTable[i][stateColumn] >= keyCombos[i].length) {
                            comboTable[i][stateColumn] = -1;
                        }
                    } else {
                        this.resetCombo(i);
                    }
                }
                ++i;
            }
        }
        // States 1, and 2 or 3 when idle, have resolved this tick's action above already.
        if (this.attributes[3] != 1 && !((this.attributes[3] == 2 || this.attributes[3] == 3) && this.isIdle())) {
            this.updateActionState();
        }
        this.turnChanged = false;
        // Odd actions 3, 5, 7 and their +8 forms set stateFlag 0; even actions 4, 6, 8 and their
        // +8 forms set 1. Actions 1, 2, 9 and 10 keep the current flag.
        switch (this.pressedAction) {
            case 3:
            case 5:
            case 7:
            case 11:
            case 13:
            case 15: {
                this.stateFlag = 0;
                break;
            }
            case 4:
            case 6:
            case 8:
            case 12:
            case 14:
            case 16: {
                this.stateFlag = 1;
                break;
            }
        }
        // Action a and a + 8 pick the same facing: 1 picks 2, 2 picks 3, 3 picks 0, 4 picks 1, and
        // 5..8 pick 4..7. Action 0 and actions 17 and up leave nextState as it was.
        switch (this.pressedAction) {
            case 1:
            case 9: {
                this.nextState = 2;
                break;
            }
            case 2:
            case 10: {
                this.nextState = 3;
                break;
            }
            case 3:
            case 11: {
                this.nextState = 0;
                break;
            }
            case 4:
            case 12: {
                this.nextState = 1;
                break;
            }
            case 5:
            case 13: {
                this.nextState = 4;
                break;
            }
            case 6:
            case 14: {
                this.nextState = 5;
                break;
            }
            case 7:
            case 15: {
                this.nextState = 6;
                break;
            }
            case 8:
            case 16: {
                this.nextState = 7;
                break;
            }
        }
        // Opposite facings come in pairs: 2 and 3, 0 and 1, 4 and 7, 5 and 6.
        if (this.nextState == 2 && this.attributes[15] == 3) {
            this.turnChanged = true;
        } else if (this.nextState == 3 && this.attributes[15] == 2) {
            this.turnChanged = true;
        } else if (this.nextState == 0 && this.attributes[15] == 1) {
            this.turnChanged = true;
        } else if (this.nextState == 1 && this.attributes[15] == 0) {
            this.turnChanged = true;
        } else if (this.nextState == 4 && this.attributes[15] == 7) {
            this.turnChanged = true;
        } else if (this.nextState == 7 && this.attributes[15] == 4) {
            this.turnChanged = true;
        } else if (this.nextState == 5 && this.attributes[15] == 6) {
            this.turnChanged = true;
        } else if (this.nextState == 6 && this.attributes[15] == 5) {
            this.turnChanged = true;
        }
        this.hasTurn();
        if (this.stunTicks >= 0) {
            // decrement stun
            --this.stunTicks;
        }
        switch (this.attributes[3]) {
            case 0: {
                switch (this.pressedAction) {
                    case 0: {
                        // After more than 40 ticks without an action, idle state 0 restarts
                        // itself, which resets stateTicks.
                        ++this.stateTicks;
                        if (this.stateTicks > 40) {
                            this.setDirection((short)0);
                        }
                    }
                    break;
                    case 1:
                    case 2:
                    case 3:
                    case 4: 
                    case 6: 
                    case 7:
                    case 8:
                    case 13: {
                        if (this.attributes[15] != this.nextState) {
                            this.syncDefaultFlags();
                            this.syncDefaultState();
                            this.setDirection((short)1);
                        } else {
                            this.setDirection((short)1);
                        }
                    }
                    break;
                    case 9:
                    case 10:
                    case 11:
                    case 12: {
                        if (this.attributes[15] != this.nextState) {
                            this.syncDefaultFlags();
                            this.syncDefaultState();
                            this.setDirection((short)1);
                        } else {
                            this.setDirection((short)1);
                        }
                    }
                    break;
                    // Outside skillsReady, a drop in reach is picked up instead of attacking.
                    case 18: {
                        if (skillsReady || !this.collectDrop()) {
                            this.setDirection((short)2);
                        }
                    }
                    break;
                }
            }
            break;
            case 2: {
                // On each turn frame of an attack, a round is used up. When roundsLeft drops below
                // 0 it is refilled and HUD slot 0 is set to state 4; otherwise a frame tagged 7
                // plays the sound for ScreenManager.effectIndex and spawns projectile frame +
                // effectIndex.
                if (this.hasTurn()) {
                    --Game.roundsLeft;
                    if (Game.roundsLeft < 0) {
                        Game.roundsLeft = Game.roundsMax;
                        Game.hudSlots[0].setDirection((short)4);
                        break;
                    }
                    if (Game.animations[this.attributes[6]].getFrameTag(this.attributes[7], this.frameInfo[0]) == 7) {
                        int frame = Game.animations[this.attributes[6]].getFrameId(this.attributes[7], this.frameInfo[0]);
                        MusicManager.effects.play(skillIds[ScreenManager.effectIndex]);
                        Projectile.spawn((short)(frame + ScreenManager.effectIndex), this);
                    }
                }
                switch (this.pressedAction) {
                    case 0: {
                        if (!this.isIdle()) break;
                        if (this.castCount > 0) {
                            --this.castCount;
                            ++this.hitStreak;
                            if (this.hitStreak > 2) {
                                this.hitStreak = 0;
                                this.setDirection((short)0);
                                break;
                            }
                            this.setDirection((short)2);
                            break;
                        }
                        if (this.isCasting) break;
                        this.setDirection((short)0);
                    }
                    break;
                }
            }
            break;
            case 3: {
                if (this.hasTurn()) {
                    --Game.roundsLeft;
                    if (Game.roundsLeft < 0) {
                        Game.roundsLeft = Game.roundsMax;
                        Game.hudSlots[0].setDirection((short)4);
                        break;
                    }
                    if (Game.animations[this.attributes[6]].getFrameTag(this.attributes[7], this.frameInfo[0]) == 7) {
                        int frame = Game.animations[this.attributes[6]].getFrameId(this.attributes[7], this.frameInfo[0]);
                        MusicManager.effects.play(skillIds[ScreenManager.effectIndex]);
                        Projectile.spawn((short)(frame + ScreenManager.effectIndex), this);
                    }
                }
                // State 3 returns to state 1 as soon as its animation is idle and no cast is
                // running.
                if (this.isIdle() && !this.isCasting) {
                    this.setDirection((short)1);
                    break;
                }
                switch (this.pressedAction) {
                    case 18: {
                        if (!this.isIdle()) break;
                        if (this.castCount > 0) {
                            --this.castCount;
                            ++this.hitStreak;
                            if (this.hitStreak > 2) {
                                this.hitStreak = 0;
                                this.setDirection((short)1);
                                break;
                            }
                            this.setDirection((short)3);
                            break;
                        }
                        if (this.isCasting) break;
                        this.setDirection((short)1);
                    }
                    break;
                }
            }
            break;
            case 4: {
                if (this.attributes[3] != 4) break;
                // Turn frames tagged 6 play a sound. Once idle, the state moves to 2 or 3 if
                // casting and to 0 or 1 otherwise, depending on whether Game.selectedSlot is -1.
                if (this.hasTurn() && Game.animations[this.attributes[6]].getFrameTag(this.attributes[7], this.frameInfo[0]) == 6) {
                    MusicManager.effects.play(SoundIds.soundSlot47);
                }
                if (!this.isIdle()) break;
                if (this.isCasting) {
                    if (Game.selectedSlot == -1) {
                        this.setDirection((short)2);
                        break;
                    }
                    this.setDirection((short)3);
                    break;
                }
                if (Game.selectedSlot == -1) {
                    this.setDirection((short)0);
                    break;
                }
                this.setDirection((short)1);
            }
            break;
            case 8: {
                // After the death animation finishes, the game switches to state 17 and screen 13.
                if (this.attributes[3] != 8 || !this.isIdle()) break;
                Game.setState((byte)17);
                ScreenManager.setScreen(13);
            }
            break;
        }
        if (this.speeds[2] == this.speeds[3]) {
            this.damaged = false;
        }
        // HP at or below 0 enters death state 8 once; the state check stops it from restarting
        // every tick.
        if (this.attributes[3] != 8 && this.speeds[2] <= 0) {
            this.setDirection((short)8);
        }
        // The player is kept inside the area x 0..690 and y 548..1270.
        if (this.attributes[9] < 548) {
            this.attributes[9] = 548;
        }
        if (this.attributes[9] > 1270) {
            this.attributes[9] = 1270;
        }
        if (this.attributes[8] > 690) {
            this.attributes[8] = 690;
        }
        if (this.attributes[8] < 0) {
            this.attributes[8] = 0;
        }
        return false;
    }

    @Override
    public final void onExit() {
        // Only acts once the animation is idle: it goes to game state 78 if a save exists,
        // otherwise it clears the save slot, mode and name and goes to state 17.
        pauseRequested = false;
        if (this.isIdle()) {
            if (Game.hasSave) {
                Game.setState((byte)78);
                return;
            }
            Game.saveSlot = 0;
            Game.saveMode = 0;
            Game.saveName = "";
            Game.setState((byte)17);
        }
    }

    @Override
    public final void onReset() {
        // On a turn frame with nothing held, the first actor in Game.actorOrder that is in range,
        // stunned, on the ground and overlapping the attack bounds is grabbed. It is turned to
        // face the player and placed 1 px to the side and 1 px higher, which ends the call.
        if (this.hasTurn() && this.grabbedSlot == -1) {
            this.grabbedSlot = -1;
            boolean hasTarget = false;
            int i = 0;
            while (i < Game.actorCount) {
                if (Game.actors[Game.actorOrder[i]] != null && this.isInRange(Game.actors[Game.actorOrder[i]]) && Game.actors[Game.actorOrder[i]].isStunned() && Game.actors[Game.actorOrder[i]].isOnGround() && Collision.rectsOverlap(this.getAttackBounds(), Game.actors[Game.actorOrder[i]].getHitBounds())) {
                    this.grabbedSlot = Game.actorOrder[i];
                    hasTarget = true;
                    break;
                }
                ++i;
            }
            if (hasTarget) {
                Game.actors[this.grabbedSlot].stateFlag = this.attributes[16] == 0 ? (short)1 : (short)0;
                if (this.attributes[16] == 0) {
                    Game.actors[this.grabbedSlot].attributes[8] = (short)(this.attributes[8] - 1);
                } else {
                    Game.actors[this.grabbedSlot].attributes[8] = (short)(this.attributes[8] + 1);
                }
                Game.actors[this.grabbedSlot].attributes[9] = (short)(this.attributes[9] - 1);
                return;
            }
        }
        // A turn away from the current facing drops back to state 0 instead of stepping.
        if (this.turnChanged) {
            this.setDirection((short)0);
            return;
        }
        switch (this.pressedAction) {
            case 0: {
                this.setDirection((short)0);
                break;
            }
            case 1:
            case 2:
            case 3:
            case 4: 
            case 5: 
            case 6: 
            case 7:
            // Movement actions sync the facing first if it differs from nextState, then step by
            // speeds[1] on both axes.
            case 8: {
                if (this.attributes[15] != this.nextState) {
                    this.syncDefaultFlags();
                    this.syncDefaultState();
                }
                this.stepMove(this.attributes[15], this.speeds[1], this.speeds[1]);
                break;
            }
            case 9:
            case 10:
            case 11:
            case 12: 
            case 13: 
            case 14: 
            case 15:
            case 16: {
                if (this.attributes[15] != this.nextState) {
                    this.syncDefaultFlags();
                    this.syncDefaultState();
                }
                this.stepMove(this.attributes[15], this.speeds[1], this.speeds[1]);
                break;
            }
            case 18: {
                // Picking up a drop is only tried when skillsReady is false; otherwise action 18
                // always attacks.
                boolean consumed = false;
                if (!skillsReady) {
                    consumed = this.collectDrop();
                }
                if (!consumed) {
                    this.setDirection((short)2);
                    break;
                }
                break;
            }
            case 19: {
                // The equipment actions enter the state computed from equipSlots and equipCount
                // for slots 0..3; a negative result is ignored by setDirection.
                this.setDirection((short)(this.equipSlots[0] + this.equipCount[0]));
                break;
            }
            case 20: {
                this.setDirection((short)(this.equipSlots[1] + this.equipCount[1]));
                break;
            }
            case 21: {
                this.setDirection((short)(this.equipSlots[2] + this.equipCount[2]));
                break;
            }
            case 22: {
                this.setDirection((short)(this.equipSlots[3] + this.equipCount[3]));
            }
        }
    }

    /**
     * Returns true when no guard is to the right of the player, and also when Game.guardIds is
     * empty.
     */
    public final boolean isLeftmost() {
        int i = 0;
        while (i < Game.guardIds.length) {
            // Guard x is made screen-relative by subtracting cameraX before comparing. Each guard
            // id must refer to a non-null actor.
            if (Game.actors[Game.guardIds[i]].attributes[8] - Game.cameraX > this.attributes[8]) {
                return false;
            }
            ++i;
        }
        return true;
    }

    /**
     * Spawns six projectiles of id 52, rewriting Game.spawnOffset after each spawn to columns 360
     * apart: the first row at 512, the second at 1024 and shifted 100.
     */
    public final void playEffects() {
        int i = 0;
        while (i < 3) {
            Projectile.spawn((short)52, this);
            Game.spawnOffset[0] = i * 360;
            Game.spawnOffset[1] = 512;
            ++i;
        }
        i = 0;
        while (i < 3) {
            Projectile.spawn((short)52, this);
            Game.spawnOffset[0] = i * 360 + 100;
            Game.spawnOffset[1] = 1024;
            ++i;
        }
    }

    /**
     * True only for attack states 2 and 3.
     */
    public final boolean isAttacking() {
        return this.attributes[3] == 2 || this.attributes[3] == 3;
    }

    /**
     * Does nothing without a companion. Its attributes[1] holds its actor slot; if that slot is
     * out of range or holds no Monster, a free slot is taken, and if none is free the call gives
     * up without showing it.
     */
    public final void spawnCompanion() {
        if (this.companion == null) {
            return;
        }
        if (this.companion.attributes[1] >= Game.actors.length || !(Game.actors[this.companion.attributes[1]] instanceof Monster)) {
            int slot = Game.findFreeSlot();
            if (slot == -1) {
                return;
            }
            Game.actors[slot] = this.companion;
            this.companion.attributes[1] = (short)slot;
        }
        // The companion is made shown, active, LIVED and VISIBLE, set to state 0, and placed 10 px
        // above the player.
        this.companion.clearFlag(HIDDEN);
        this.companion.active = true;
        if (!this.companion.hasFlag(LIVED)) {
            this.companion.setFlag(LIVED);
        }
        if (!this.companion.hasFlag(VISIBLE)) {
            this.companion.setFlag(VISIBLE);
        }
        this.companion.setDirection((short)0);
        this.companion.setPosition(this.attributes[8], (short)(this.attributes[9] - 10));
    }

    public final void recalcStats() {
        // Rebuilds stats from scratch, so bonuses from earlier calls are never added twice.
        this.stats = new short[12];
        short level = this.speeds[0];
        int i = 0;
        while (i < 12) {
            short coefA = GameData.mapLayers[this.speeds[20]][i][0];
            short coefB = GameData.mapLayers[this.speeds[20]][i][1];
            short coefC = GameData.mapLayers[this.speeds[20]][i][2];
            short coefD = GameData.mapLayers[this.speeds[20]][i][3];
            // Each term is divided by 100 on its own. For example, level 10 with coefficients 5,
            // 20, 300 and 1000 gives 50 + 20 + 30 + 10 = 110.
            int value = coefA * (level * level * level) / 100 + coefB * (level * level) / 100 + level * coefC / 100 + coefD / 100;
            if (i == 11) {
                this.attackPower = value;
            } else {
                this.stats[i] = (short)value;
            }
            ++i;
        }
        i = 0;
        while (i < 6) {
            // Equipment slot i is read through speeds[22 + i]. Any code other than -1 must be
            // present in storageItems, because the lookup result is used without a null check.
            short slot = this.speeds[i + 22];
            int itemCode = this.slotItems[slot];
            if (itemCode != -1) {
                Item item = (Item)this.storageItems.get(String.valueOf(itemCode));
                short[] equipStats = item.getStatArray();
                // Works on a copy, so the item's own stat array is not changed by the bonus pairs.
                short[] itemBonuses = new short[equipStats.length];
                int k = 0;
                while (k < itemBonuses.length) {
                    itemBonuses[k] = equipStats[k];
                    ++k;
                }
                // statBonus is a flat list of (stat index, amount) pairs, so its length must be
                // even.
                short[] itemBonusStats = item.statBonus;
                if (itemBonusStats != null) {
                    k = 0;
                    while (k < itemBonusStats.length) {
                        short statIndex = itemBonusStats[k];
                        itemBonuses[statIndex] += itemBonusStats[k + 1];
                        k += 2;
                    }
                }
                k = 0;
                while (k < 12) {
                    this.stats[k] += itemBonuses[k];
                    ++k;
                }
            }
            ++i;
        }
        i = 0;
        // Only the first two stats receive bonusStats.
        while (2 != i) {
            this.stats[i] += this.bonusStats[i];
            ++i;
        }
        // Derived values: speeds[3] is the HP cap, speeds[6] is stats[4] raised by stats[9]
        // percent, and speeds[7] is stats[5] raised by stats[10] + equipBonus[7] percent. For
        // example, stats[4] 200 with stats[9] 15 gives 230.
        this.speeds[3] = (short)(this.stats[1] + equipBonus[3]);
        this.speeds[5] = (short)(this.stats[3] + equipBonus[5]);
        this.speeds[6] = this.stats[4];
        this.speeds[7] = this.stats[5];
        this.speeds[6] += this.speeds[6] * this.stats[9] / 100;
        this.speeds[7] += this.speeds[7] * (this.stats[10] + equipBonus[7]) / 100;
        this.speeds[8] = (short)(this.stats[6] + equipBonus[6]);
        this.speeds[13] = 0;
        this.speeds[3] += statBonus[0];
        this.speeds[5] += statBonus[1];
        this.speeds[6] += statBonus[2];
        this.speeds[7] += statBonus[3];
        // buff index 0
        if (Buffs.active[0]) {
            this.speeds[6] = (short)(this.speeds[6] + Buffs.values[0] * this.speeds[6] / 100);
        }
        // buff index 1
        if (Buffs.active[1]) {
            this.speeds[13] += Buffs.values[1];
        }
        // buff index 2
        if (Buffs.active[2]) {
            this.speeds[8] += Buffs.values[2];
        }
        // buff index 3
        if (Buffs.active[3]) {
            this.speeds[7] += this.speeds[7] * Buffs.values[3] / 100;
        }
        this.clampStats();
        Buffs.reset();
    }
}
