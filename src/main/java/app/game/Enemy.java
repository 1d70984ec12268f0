/*
 * Runs one kind of enemy actor: its state number in attributes[3], its health and floating damage
 * digits, a death bounce, and the reward and item drops paid out when it leaves play. onInit
 * copies spawn attributes into the speeds array, derives stats with applyLevelStats and calls
 * initPatrol, so it must run before any tick. Each isDying call first advances the bounce, then
 * either follows the scripted waypoint path or, once speeds[37] is nonzero, runs pickState and the
 * handler for the current state. pickState only chooses aiState and its zone timers. onReset turns
 * aiState 0 to 16 into a state change or a step, and setDirection applies every state change.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

public class Enemy extends Actor {
   private AnimPlayer bodySprite = new AnimPlayer(Game.effectGroup, (short)66, 0, 0, 0);
   private AnimPlayer hitSprite = new AnimPlayer(Game.effectGroup, (short)66, 0, 0, 0);
   private AnimPlayer trailSprite = new AnimPlayer(Game.effectGroup, (short)66, 0, 0, 0);
   /**
    * One row per state 0 to 8, each holding a single frame number equal to its state, which update
    * reads at element 0. State 9 falls past the end of the table and update handles it separately.
    */
   public static final short[][] stateFrames = new short[][]{new short[1], {1}, {2}, {3}, {4}, {5}, {6}, {7}, {8}};
   /**
    * Shared by all enemies. It lets onExit raise PlayerCharacter.comboCount only once while
    * Game.streak stays above 1, and it is cleared when a kill leaves the streak at 1 or below.
    */
   private static boolean rankBonusGiven = false;
   /**
    * Indexed by unit type minus 15 in displayName, so the nine entries cover types 15 to 23,
    * although displayName only accepts 15 to 22.
    */
   public static String[] unitNames;
   /**
    * Cleared by paint, together with the HUD fields, when an enemy's infoCountdown reaches zero.
    */
   public static boolean showingInfo;
   public static boolean ignoreWalls = false;
   /**
    * When true, addHealth shifts each digit sprite index up by 10, which selects the second digit
    * set.
    */
   boolean altDigits;
   boolean collected;
   /**
    * Ground line for the death bounce. isDying copies the current y into it on every tick when no
    * bounce is running, and snaps y back to it when the bounce lands.
    */
   public short homeY;
   /**
    * True while the death bounce runs. addHealth starts it and isDying ends it on landing.
    */
   public boolean returning;
   /**
    * Added to y on each bounce tick and then increased by fallAccel, so the path bends like a
    * thrown object.
    */
   public short fallSpeed;
   public short fallAccel;
   /**
    * Set by pickState on each AI tick to 0, to 1 through 16 from the hero's sector, or to 17
    * through 19. onReset acts on 0 to 16 and ignores the rest.
    */
   private int aiState;
   /**
    * When set, isDying forces state 0 unless the enemy is in state 1, 4, 6 or 7, and onReset
    * always forces state 0.
    */
   private boolean stunned;
   /**
    * Cleared when the enemy leaves state 0. pickState loads it with Collision.nextInt(3) whenever
    * it picks aiState 18.
    */
   private int waitTimer;
   /**
    * One row per patrol leg. [0] is the path id in MapTables.movePaths, [1] is how many times to
    * run the path, [2] counts the runs done, [3] is the next step in the path, and [4] is the
    * frame shown during the leg.
    */
   private short[][] waypoints;
   int cooldown;
   /**
    * Drawn at the enemy's screen position whenever speeds[2] is zero or less.
    */
   AnimPlayer mainSprite;
   /**
    * Exists only when speeds[49] is 1 at onInit. paint draws it under the same test, 16 units
    * above the enemy.
    */
   AnimPlayer rageSprite;
   /**
    * Seven zone timers used by pickState, one per branch, where a negative value means idle. Each
    * branch sets all the others to -1 and starts or counts down its own, so after a call at most
    * one is non-negative. That timer keeps its branch selected until it drops below zero. A timer
    * set to N keeps its branch for N + 2 calls: 15 gives 17 calls, 5 gives 7, and 2 gives 4.
    */
   public int stateTimerA = -1;
   public int stateTimerB = -1;
   public int stateTimerC = -1;
   public int stateTimerD = -1;
   public int stateTimerE = -1;
   public int stateTimerF = -1;
   public int stateTimerG = -1;
   /**
    * Read only by pickState. While it is false, every "!chance(50) || !lowHealth" test passes and
    * aiState 18 is chosen. When it is true, the outcome rests on Collision.chance(50).
    */
   private boolean lowHealth = false;
   /**
    * When true, onInit skips initPatrol. onInit sets it for enemies that carry flag 1024.
    */
   public boolean initialized = false;
   private short rewardBase = 0;
   /**
    * Twelve stats from applyLevelStats, one for each row of the growth table. Index 1 is the
    * level's maximum health.
    */
   public final short[] statValues = new short[12];
   final int baseRange = 50;
   private boolean attacking;
   /**
    * Id of the hero whose attack last hit this enemy. In state 3 the enemy only strikes Game.hero
    * when this matches the hero's attributes[1].
    */
   public short targetId;
   /**
    * Vertical drift for moveVertical: 0 moves up, 1 moves down, and any other value keeps y. It
    * starts at 2, so there is no drift until a new value is drawn.
    */
   public int facing;
   /**
    * Counts wandering ticks in states 1 and 2. At 20 a fresh facing is drawn and the count
    * restarts.
    */
   public int idleTicks;
   public int moveMode;
   /**
    * Vertical and horizontal parts of the chase step. Both are passed negated to stepMove.
    */
   public int slope;
   public int chaseSpeed;
   private int pendingDamage;
   /** How far a player bullet pushes an enemy with animation 21 or 22 (Projectile). */
   public short pushDistance;
   public int maxHp;
   public short moveSpeed;
   /**
    * stepCount counts moving ticks. When it reaches stepLimit, the enemy may enter state 8 and the
    * count restarts. Each restart raises stepLimit by one and wraps it from 16 to 0, so the gaps
    * between checks run 15, 1, 1, 2, 3 and so on up to 15 again.
    */
   public int stepCount;
   public int stepLimit;
   /**
    * Ticks spent in state 9. At 5 the enemy leaves that state and the count resets.
    */
   public short spawnTicks;
   public short skillCooldown;
   /**
    * Drawn at random on entering state 9. A value of 0 makes that state move down; any other value
    * moves it up.
    */
   public short facingFlag;
   /**
    * Chosen on the first displayName call and kept for the enemy's life.
    */
   public String rankSuffix;
   public short[] damageRange;
   public int infoCountdown;
   /**
    * Sector that zone C of pickState remembers while its timer is above 10. The initial -1 matches
    * no case there, so aiState stays 0 until a sector is stored.
    */
   int lastZone;
   float scale;
   /**
    * Extra passes already made over the full waypoint list when speeds[36] limits them.
    */
   int retryCount;
   public int currentHp;
   /**
    * Counts the AI ticks that isDying handles once the scripted path is done.
    */
   public int tickCount;

   static {
      unitNames = new String[]{"恶狼", "士兵", "法师", "天使", "术士", "僵尸", "强盗", "天使长", "暗天使长"};
      showingInfo = false;
   }

   /**
    * The constructor starts stepLimit at 15, so the first state-8 check comes after 15 moving
    * ticks. It sets facing to 2, so there is no vertical drift, and lastZone to -1, so zone C has
    * no sector yet.
    */
   public Enemy() {
      this.attacking = false;
      this.moveSpeed = 0;
      this.moveMode = 1;
      this.targetId = 0;
      this.facing = 2;
      this.idleTicks = 0;
      this.scale = 0.0F;
      this.pendingDamage = 0;
      this.chaseSpeed = 0;
      this.slope = 0;
      this.stepCount = 0;
      this.stepLimit = 15;
      this.spawnTicks = 0;
      this.skillCooldown = 0;
      this.facingFlag = 0;
      this.rankSuffix = null;
      this.damageRange = new short[2];
      this.infoCountdown = 0;
      this.lastZone = -1;
   }

   // maps the angle towards the target point to one of eight direction sectors
   private short sectorToward(int targetX, int targetY) {
      // The angle bands are 32 wide. An angle above 16 up to 48 gives 7, up to 80 gives 3, up to
      // 112 gives 6, up to 144 gives 0, up to 176 gives 4, up to 208 gives 2, and up to 240 gives
      // 5. Anything else, at most 16 or above 240, gives 1. For example, an angle of 100 falls in
      // the band above 80 and returns 6.
      int angle = Collision.angle(targetX - this.attributes[8], targetY - this.attributes[9]);
      return (short)(16 < angle && angle <= 48?7:(48 < angle && angle <= 80?3:(80 < angle && angle <= 112?6:(112 < angle && angle <= 144?0:(144 < angle && angle <= 176?4:(176 < angle && angle <= 208?2:(208 < angle && angle <= 240?5:1)))))));
   }

   /**
    * Drifts y by half the step, rounded toward zero, so a step of 1 gives no drift and a step of 5
    * gives 2. Case 1 falls into the empty default, which changes nothing.
    */
   private void moveVertical(short step) {
      switch(this.facing) {
      case 0:
         this.attributes[9] = (short)(this.attributes[9] - step / 2);
         return;
      case 1:
         this.attributes[9] = (short)(this.attributes[9] + step / 2);
      default:
      }
   }

   /**
    * Keeps y between 640 and 1270. x is not clamped, but an x below -10 calls Game.setState(5).
    */
   private void clampY() {
      if(this.attributes[9] < 640) {
         this.attributes[9] = 640;
      }

      if(this.attributes[9] > 1270) {
         this.attributes[9] = 1270;
      }

      if(this.attributes[8] < -10) {
         Game.setState((byte)5);
      }

   }

   /**
    * Shows the frame stored for the current state. State 9 borrows the frame of state 1 at full
    * health and the frame of state 4 otherwise. States above 9 keep their current frame.
    * setDirection calls this after each state change.
    */
   @Override
   public void update() {
      if(this.attributes[3] < stateFrames.length) {
         super.setFrame(stateFrames[this.attributes[3]][0]);
      } else if(this.attributes[3] == 9) {
         if(this.currentHp == this.maxHp) {
            super.setFrame(stateFrames[1][0]);
         } else {
            super.setFrame(stateFrames[4][0]);
         }
      }
   }

   @Override
   public final void addHealth(int amount) {
      // Health is clamped to the range 0 to maxHp, so healing past the cap or damage past zero is
      // cut off. The digits below still show the full amount.
      int index = 0;
      this.currentHp += amount;
      if(this.currentHp < 0) {
         this.currentHp = 0;
      } else if(this.currentHp > this.maxHp) {
         this.currentHp = this.maxHp;
      }

      // show the amount as floating digits above the enemy
      String digits = String.valueOf(Math.abs(amount));
      int digitBase;
      if(this.altDigits) {
         digitBase = 10;
      } else {
         digitBase = 0;
      }

      for(; index < digits.length(); ++index) {
         // Each digit becomes a sprite index: its char code minus '0', offset by 10 when altDigits
         // is set. Digits are spaced 15 units apart and drawn 52 above the enemy.
         ScreenEffect.addSizedObject(Game.effectGroup, (short)(digits.charAt(index) + digitBase - 48), this.attributes[8] + index * 15 - Game.cameraX, this.attributes[9] - 52 - Game.cameraY);
      }

      // On death the enemy switches to state 6 and starts a bounce. The knock-up values seed the fall
      // speed and acceleration, and homeY records where isDying lands it. The returning guard
      // keeps a second hit from resetting homeY mid-fall.
      if(this.currentHp <= 0) {
         this.setDirection((short)6);
         this.fallSpeed = (short)this.getKnockUpSpeed();
         this.fallAccel = (short)this.getKnockUpAccel();
         if(!this.returning) {
            this.returning = true;
            this.attributes[4] = 100;
            this.homeY = this.attributes[9];
         }

         // REMOVED is set on every hit that leaves health at zero, including hits that land while
         // a bounce is running.
         this.setFlag(REMOVED);
      }

   }

   @Override
   public void paint(Graphics graphics, int x, int y) {
      AnimationLoader animation = this.getAnimation();
      if(animation != null) {
         // While Game.freezeTimer is positive, states 1 to 4 and 8 are held on frame 0, states 5
         // to 7 keep their frame, and other states draw no body. In every frozen case an extra
         // frame from animation 8 is laid over the enemy: 31 for unit types 14 to 18 and 20, and
         // 32 for the rest.
         if(Game.freezeTimer <= 0) {
            animation.paintFrame(graphics, this.attributes[7], this.frameInfo[0], x, y, this.attributes[16] == 1);
         } else {
            switch(this.attributes[3]) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 8:
               animation.paintFrame(graphics, this.attributes[7], 0, x, y, this.attributes[16] == 1);
               break;
            case 5:
            case 6:
            case 7:
               animation.paintFrame(graphics, this.attributes[7], this.frameInfo[0], x, y, this.attributes[16] == 1);
            }

            if(this.attributes[6] == 14 || this.attributes[6] == 15 || this.attributes[6] == 16 || this.attributes[6] == 17 || this.attributes[6] == 18 || this.attributes[6] == 20) {
               Game.animations[8].paintFrame(graphics, 31, 0, x, y, false);
            } else {
               Game.animations[8].paintFrame(graphics, 32, 0, x, y, false);
            }
         }

         // HIDDEN enemies skip both the HUD update and the overlay.
         if(!this.hasFlag(HIDDEN)) {
            // While infoCountdown is positive the HUD shows this enemy's health and name. It is
            // cleared once, on the tick the countdown reaches 0, and after that the countdown
            // stays negative so nothing more happens.
            if(this.infoCountdown >= 0) {
               if(this.infoCountdown == 0) {
                  Game.hudValue = 0;
                  Game.hudMax = 0;
                  Game.hudText = "";
                  showingInfo = false;
               } else {
                  Game.hudValue = this.currentHp;
                  Game.hudMax = this.maxHp;
                  Game.hudText = this.displayName(this.attributes[6]);
               }

               --this.infoCountdown;
            }

            this.paintOverlay(graphics, x, y - 50);
         }

         // speeds[2] here is the enemy's own value. applyLevelStats seeds it from stat 1, and
         // onInit triples it when speeds[49] is 1. currentHp is kept separately.
         if(this.speeds[2] <= 0 && this.mainSprite != null) {
            this.mainSprite.draw(graphics, this.attributes[8] - Game.cameraX, this.attributes[9] - Game.cameraY);
         }

         if(this.speeds[49] == 1) {
            this.rageSprite.draw(graphics, this.attributes[8] - Game.cameraX, this.attributes[9] - Game.cameraY - 16);
         }

         // Types 21 and 22 get a red bar 100 wide above them, filled in proportion to health. For
         // example, 30 of 120 fills 25.
         if(this.attributes[6] == 21 || this.attributes[6] == 22) {
            graphics.setColor(16711680);
            graphics.drawRect(x - 60, y - 100, 100, 5);
            graphics.fillRect(x - 60, y - 100, this.currentHp * 100 / this.maxHp, 5);
         }

      }
   }

   @Override
   public final void setDirection(short direction) {
      // Records the old state before switching and restarts stateTicks. State 8 uses lastDirection
      // later to return to the state it interrupted.
      this.lastDirection = this.attributes[3];
      this.attributes[3] = direction;
      this.stateTicks = 0;
      this.syncDefaultFlags();
      this.syncDefaultState();
      // Leaving state 0 clears waitTimer.
      switch(this.lastDirection) {
      case 0:
         this.waitTimer = 0;
         break;
      default:
         break;
      }

      switch(this.attributes[3]) {
      case 6:
         // entries come in groups of four: target id at +1, goal at +2, progress at +3
         if(Game.questEntries != null) {
            for(int index = 0; index < Game.questEntries.size(); index += 4) {
               // Each entry whose target id equals speeds[44] has its progress raised by one,
               // unless progress already equals the goal. So 2 of 5 becomes 3, and 5 of 5 stays.
               // The entries must be numeric strings for Short.parseShort. Each entry into state 6
               // counts once more.
               short questTarget = Short.parseShort((String)Game.questEntries.elementAt(index + 1));
               if(this.speeds[44] == questTarget) {
                  int progress = Short.parseShort((String)Game.questEntries.elementAt(index + 3));
                  if(progress != Short.parseShort((String)Game.questEntries.elementAt(index + 2))) {
                     StringBuilder text = new StringBuilder(String.valueOf(progress + 1));
                     Game.questEntries.setElementAt(text.toString(), index + 3);
                  }
               }
            }
         }
         break;
      case 9:
         // State 9 starts with a random vertical direction and a skill cooldown from 3 to 5.
         // spawnTicks restarts so the state lasts five ticks.
         this.facingFlag = (short)Collision.randomRange(0, 1);
         this.skillCooldown = (short)Collision.randomRange(3, 5);
         this.spawnTicks = 0;
         break;
      default:
         break;
      }

      // The frame is refreshed after attributes[3] has changed, so update sees the new state.
      // speeds[1] is then recomputed from getMoveStep.
      this.update();
      this.speeds[1] = (short)this.getMoveStep();
   }

   @Override
   public boolean canCollideWith(Actor other, int damage) {
      if(this.currentHp == this.maxHp) {
         this.currentHp -= damage;
         if(this.currentHp < this.maxHp / 2) {
            this.setDirection((short)5);
         }

         if(this.currentHp > this.maxHp / 2) {
            this.setDirection((short)4);
         }

         if(this.currentHp <= 0) {
            this.setDirection((short)6);
         }
      } else if(this.currentHp < this.maxHp) {
         this.currentHp -= damage;
         switch(this.attributes[3]) {
         case 1:
            if(this.currentHp < 0) {
               this.setDirection((short)6);
            }
            break;
         case 2:
            if(this.currentHp < 0) {
               this.setDirection((short)7);
            }
            break;
         case 3:
            if(this.currentHp < 0) {
               this.setDirection((short)6);
            }
            break;
         case 4:
            if(this.currentHp < 0) {
               this.setDirection((short)6);
            }
            break;
         case 5:
            if(this.currentHp < 0) {
               this.setDirection((short)7);
            }
            break;
         case 8:
            if(this.currentHp < 0) {
               this.setDirection((short)6);
            }
            break;
         case 9:
            if(this.currentHp < 0) {
               this.setDirection((short)6);
            }
         }
      }

      return true;
   }

   public void applyLevelStats() {
      // The level is ScreenManager.stage * 5 + speeds[45], and the coefficients come from row
      // speeds[44] of GameData.mapLayers. Each term is divided by 100 on its own before they are
      // added. At level 3, coefficients 10, 200, 500 and 1000 give 2 + 18 + 15 + 10 = 45. The cast
      // to short keeps only the low 16 bits of large values.
      short levelOffset = this.speeds[45];
      int level = ScreenManager.stage * 5 + levelOffset;

      for(int statIndex = 0; statIndex < 12; ++statIndex) {
         short cubic = GameData.mapLayers[this.speeds[44]][statIndex][0];
         short quadratic = GameData.mapLayers[this.speeds[44]][statIndex][1];
         short linear = GameData.mapLayers[this.speeds[44]][statIndex][2];
         short constant = GameData.mapLayers[this.speeds[44]][statIndex][3];
         // cubic growth curve, coefficients are scaled by 100
         int value = cubic * (level * level * level) / 100 + quadratic * (level * level) / 100 + linear * level / 100 + constant / 100;
         if(statIndex == 1) {
            this.maxHp = value;
         }

         this.statValues[statIndex] = (short)value;
      }

      // Stat 1 seeds speeds[2] and [3], stat 3 seeds speeds[4] and [5], and stats 4 to 6 go to
      // speeds[6] to [8]. onInit later overwrites maxHp and currentHp from attributes[24], but
      // speeds[2] keeps the stat value.
      this.speeds[2] = this.statValues[1];
      this.speeds[3] = this.speeds[2];
      this.currentHp = this.maxHp;
      this.speeds[4] = this.statValues[3];
      this.speeds[5] = this.speeds[4];
      this.speeds[6] = this.statValues[4];
      this.speeds[7] = this.statValues[5];
      this.speeds[8] = this.statValues[6];
   }

   public final String displayName(int unitType) {
      // Only values 0 to 5 from randomRange set a suffix. Any other value leaves it null, and the
      // draw repeats on the next call.
      if(this.rankSuffix == null) {
         switch(Collision.randomRange(0, 5)) {
         case 0:
            this.rankSuffix = "甲";
            break;
         case 1:
            this.rankSuffix = "乙";
            break;
         case 2:
            this.rankSuffix = "丙";
            break;
         case 3:
            this.rankSuffix = "丁";
            break;
         case 4:
            this.rankSuffix = "戊";
            break;
         case 5:
            this.rankSuffix = "戌";
         }
      }

      // Types 15 to 19 get a suffix, or a fixed tag in its place when speeds[49] is 1. Types 20 to
      // 22 get the bare name, and any other type gets an empty string.
      if(unitType >= 15 && unitType <= 22) {
         return unitType < 20?(this.speeds[49] == 1?unitNames[unitType - 15] + "精英":unitNames[unitType - 15] + this.rankSuffix):unitNames[unitType - 15];
      } else {
         return "";
      }
   }

   @Override
   public void onInit() {
      this.speeds = new short[52];
      // Types 15, 18, 19 and 20 start with attributes[15] and [16] flipped: 0 becomes 1 and any
      // other value becomes 0. nextState and stateFlag then copy the flipped values.
      if(this.attributes[6] == 15 || this.attributes[6] == 18 || this.attributes[6] == 19 || this.attributes[6] == 20) {
         if(this.attributes[16] == 0) {
            this.attributes[16] = 1;
         } else {
            this.attributes[16] = 0;
         }

         if(this.attributes[15] == 0) {
            this.attributes[15] = 1;
         } else {
            this.attributes[15] = 0;
         }
      }

      this.nextState = this.attributes[15];
      this.stateFlag = this.attributes[16];
      // speeds[16] and [17] size zone B of pickState at 800 by 480. The copies below feed its
      // other zones, with widths and heights in speeds[18] to [27] and chances in speeds[28] to
      // [33]. speeds[33] is also the chance of entering state 8 while walking.
      this.speeds[16] = 800;
      this.speeds[17] = 480;
      this.speeds[18] = this.attributes[27];
      this.speeds[19] = this.attributes[28];
      this.speeds[20] = this.attributes[29];
      this.speeds[21] = this.attributes[30];
      this.speeds[22] = this.attributes[31];
      this.speeds[23] = this.attributes[32];
      this.speeds[24] = this.attributes[33];
      this.speeds[25] = this.attributes[34];
      this.speeds[26] = this.attributes[35];
      this.speeds[27] = this.attributes[36];
      this.speeds[28] = this.attributes[37];
      this.speeds[31] = this.attributes[40];
      this.speeds[32] = this.attributes[41];
      this.speeds[29] = this.attributes[38];
      this.speeds[30] = this.attributes[39];
      this.speeds[13] = this.attributes[23];
      this.speeds[33] = this.attributes[42];
      this.speeds[34] = this.attributes[43];
      this.speeds[38] = this.attributes[44];
      this.speeds[39] = this.attributes[47];
      this.speeds[40] = this.attributes[48];
      this.speeds[41] = this.attributes[49];
      this.speeds[42] = this.attributes[50];
      this.speeds[43] = this.attributes[51];
      this.speeds[51] = this.attributes[52];
      // speeds[44] picks the stat row and is matched against quest target ids. speeds[45] offsets
      // the level, speeds[46] and [48] give the drop count and drop chance, and speeds[49] set to
      // 1 selects the tripled-health variant below. All of these must be set before
      // applyLevelStats reads them.
      this.speeds[44] = this.attributes[45];
      this.speeds[45] = this.attributes[46];
      this.speeds[46] = this.attributes[55];
      this.speeds[48] = this.attributes[56];
      this.speeds[49] = this.attributes[53];
      this.speeds[50] = this.attributes[54];
      this.stateTimerA = -1;
      this.stateTimerB = -1;
      this.stateTimerC = -1;
      this.stateTimerD = -1;
      this.stateTimerE = -1;
      this.stateTimerG = -1;
      this.stateTimerF = -1;
      this.applyLevelStats();
      // applyLevelStats left stat 1 in maxHp, but this line replaces it with attributes[24]. Only
      // speeds[2] and [3] keep the level value.
      this.maxHp = this.attributes[24];
      this.currentHp = this.maxHp;
      this.mainSprite = new AnimPlayer(Game.effectGroup, (short)51, 0, 0, 0);
      // When speeds[49] is 1, health becomes three times speeds[2]. A stat of 40 gives 120 for
      // both currentHp and maxHp, replacing attributes[24].
      if(this.speeds[49] == 1) {
         this.rageSprite = new AnimPlayer(Game.effectGroup, (short)52, 0, 0, -1);
         this.speeds[2] = (short)(this.speeds[2] * 3);
         this.speeds[3] = this.speeds[2];
         this.currentHp = this.speeds[2];
         this.maxHp = this.currentHp;
      }

      // Flag 1024 marks a preset enemy. It skips initPatrol, so it has no route yet (speeds[37]
      // is 1), and keeps its current frame as rewardBase.
      if(this.hasFlag(1024)) {
         this.initialized = true;
         this.speeds[37] = 1;
         this.rewardBase = this.attributes[7];
      }

      // initPatrol does one of two things. It either builds the waypoint list and sets speeds[37]
      // to 0, or, for route id -1, sets speeds[37] to 1 and enters state speeds[38].
      if(!this.initialized) {
         this.initPatrol();
      }

      // moveSpeed and attackDamage are read from attributes only after the path setup, which may
      // already have called setDirection.
      this.moveSpeed = this.attributes[23];
      this.attackDamage = this.attributes[25];
   }

   @Override
   public byte[][] getCollisionMap() {
      return null;
   }

   @Override
   public boolean isOnGround() {
      // The enemy counts as present while health is zero or more (or speeds is not yet allocated),
      // the state is not 6, LIVED and VISIBLE are set, and HIDDEN is clear. isDying requires this
      // before a hero attack can switch the enemy to state 3.
      return (this.speeds == null || this.currentHp >= 0) && this.attributes[3] != 6 && this.hasFlag(LIVED) && this.hasFlag(VISIBLE) && !this.hasFlag(HIDDEN);
   }

   @Override
   public boolean isDying() {
      // Runs one tick and returns false on every path. The bounce step comes first. With fallSpeed
      // -6 and fallAccel 2, y moves by -6, -4, -2, 0, 2, 4 and 6, so it is back at homeY on the
      // seventh tick. There it snaps into place and attributes[4] returns to 0.
      if(this.returning) {
         this.attributes[9] += this.fallSpeed;
         this.fallSpeed += this.fallAccel;
         if(this.attributes[9] >= this.homeY) {
            this.attributes[9] = this.homeY;
            this.attributes[4] = 0;
            this.returning = false;
         }
      } else {
         this.homeY = this.attributes[9];
      }

      // A stunned enemy is sent to state 0 on every tick unless it is in state 1, 4, 6 or 7.
      if(this.stunned && this.attributes[3] != 6 && this.attributes[3] != 4 && this.attributes[3] != 7 && this.attributes[3] != 1) {
         this.setDirection((short)0);
      }

      // speeds[37] == 0 means the enemy still follows its scripted path
      if(this.speeds[37] == 0) {
         if(this.speeds[37] != 1) {
            // Each tick moves the enemy by one offset pair from the leg's path, read at 2 * step
            // and 2 * step + 1. The target is then clamped to half a cell inside the collision
            // zone, so a target at x 0 or less lands at half a cell width.
            short[][] paths = MapTables.movePaths;
            short pathId = this.waypoints[this.speeds[35]][0];
            short step = this.waypoints[this.speeds[35]][3];
            int targetX = this.attributes[8] + paths[pathId][step << 1];
            int targetY = paths[pathId][(step << 1) + 1] + this.attributes[9];
            if(targetX <= 0) {
               targetX = Game.collisionZone.getCellW() >> 1;
            } else if(targetX >= Game.collisionZone.getZoneWidth()) {
               targetX = Game.collisionZone.getZoneWidth() - (Game.collisionZone.getCellW() >> 1);
            }

            if(targetY <= 0) {
               targetY = Game.collisionZone.getCellH() >> 1;
            } else if(targetY >= Game.collisionZone.getZoneHeight()) {
               targetY = Game.collisionZone.getZoneHeight() - (Game.collisionZone.getCellH() >> 1);
            }

            this.setPosition((short)targetX, (short)targetY);
            // After the last pair, the leg's run count rises. Further runs restart at step 1, so
            // the pair at step 0 is not reused. When the runs reach the leg's count, the next leg
            // starts with its own frame.
            ++this.waypoints[this.speeds[35]][3];
            if(this.waypoints[this.speeds[35]][3] >= paths[this.waypoints[this.speeds[35]][0]].length / 2) {
               ++this.waypoints[this.speeds[35]][2];
               if(this.waypoints[this.speeds[35]][2] < this.waypoints[this.speeds[35]][1]) {
                  this.waypoints[this.speeds[35]][3] = 1;
               } else {
                  ++this.speeds[35];
                  if(this.speeds[35] < this.waypoints.length) {
                     this.waypoints[this.speeds[35]][2] = 0;
                     this.setFrame(this.waypoints[this.speeds[35]][4]);
                  } else if(this.speeds[36] == -1) {
                     this.speeds[35] = 0;

                     for(int row = 0; row < this.waypoints.length; ++row) {
                        for(int column = 0; column < this.waypoints[0].length; ++column) {
                           this.waypoints[row][2] = 0;
                           this.waypoints[row][3] = 1;
                        }
                     }
                  } else {
                     if(this.speeds[36] > this.retryCount + 1) {
                        this.speeds[35] = 0;

                        for(int row = 0; row < this.waypoints.length; ++row) {
                           for(int column = 0; column < this.waypoints[0].length; ++column) {
                              this.waypoints[row][2] = 0;
                              this.waypoints[row][3] = 1;
                           }
                        }

                        ++this.retryCount;
                        return false;
                     }

                     this.speeds[37] = 1;
                     this.setDirection(this.speeds[38]);
                  }
               }
            }
         }
      } else if(!this.tryInteract()) {
         ++this.stateTicks;
         ++this.tickCount;
         this.pickState();
         switch(this.attributes[3]) {
         case 1:
         case 2:
            if(Game.freezeTimer <= 0) {
               short speed;
               // Game.slowActive halves the speed but keeps it at least 1. A moveSpeed of 3 gives
               // 1, and a moveSpeed of 1 gives 0, which is raised to 1.
               if(Game.slowActive) {
                  speed = (short)(this.moveSpeed / 2);
                  if(speed <= 0) {
                     speed = 1;
                  }
               } else {
                  speed = this.moveSpeed;
               }

               ++this.stepCount;
               // The chase starts when Game.hero.isLeftmost() holds and the enemy's x is above the
               // hero's x minus 60.
               if(Game.hero != null && Game.hero.isLeftmost() && this.attributes[8] + 60 > Game.hero.attributes[8]) {
                  if(this.attributes[3] != 3) {
                     int deltaX = Game.hero.attributes[8] - this.attributes[8];
                     int deltaY = Game.hero.attributes[9] - this.attributes[9];
                     // The vertical step is speed * deltaY / deltaX, so the enemy heads along the
                     // line to the hero; with deltaX 0 it moves only horizontally.
                     if(deltaX != 0) {
                        this.slope = speed * deltaY / deltaX;
                     } else {
                        this.slope = 0;
                     }

                     this.chaseSpeed = speed;
                  } else {
                     this.chaseSpeed = 0;
                     this.slope = 0;
                  }

                  // With speed 4, deltaX -100 and deltaY 50, slope is 4 * 50 / -100 = -2, and
                  // stepMove receives -1, -4 and 2.
                  this.stepMove(-1, -this.chaseSpeed, -this.slope);
                  if(this.stepCount >= this.stepLimit) {
                     // When stepCount reaches stepLimit, the speeds[33] chance decides whether the
                     // enemy breaks off into state 8. States 2 and 5 never do.
                     if(this.speeds[33] != 0 && Collision.chance(this.speeds[33]) && this.speeds[33] != 0 && this.attributes[3] != 5 && this.attributes[3] != 2) {
                        this.setDirection((short)8);
                     }

                     this.stepCount = 0;
                  }
               } else {
                  // Outside chase range the enemy wanders left, by speed in state 1 and by speed +
                  // 2 in state 2. It also drifts vertically through moveVertical and draws a new
                  // facing every 20 ticks.
                  ++this.idleTicks;
                  switch(this.attributes[3]) {
                  case 1:
                     if(this.idleTicks == 20) {
                        this.facing = Collision.randomRange(0, 2);
                        this.idleTicks = 0;
                     }

                     this.attributes[8] = (short)(this.attributes[8] - speed);
                     this.moveVertical(speed);
                     break;
                  case 2:
                     if(this.idleTicks == 20) {
                        this.facing = Collision.randomRange(0, 2);
                        this.idleTicks = 0;
                     }

                     this.attributes[8] = (short)(this.attributes[8] - (speed + 2));
                     this.moveVertical(speed);
                     break;
                  case 3:
                     if(this.idleTicks == 20) {
                        this.facing = Collision.randomRange(0, 2);
                        this.idleTicks = 0;
                     }

                     if(this.attributes[6] == 20 || this.attributes[6] == 22) {
                        this.attributes[8] = (short)(this.attributes[8] - speed);
                     }

                     this.moveVertical(speed);
                     break;
                  case 4:
                     if(this.idleTicks == 20) {
                        this.facing = Collision.randomRange(0, 2);
                        this.idleTicks = 0;
                     }

                     this.attributes[8] = (short)(this.attributes[8] - (speed + 1));
                     this.moveVertical(speed);
                     break;
                  default:
                     this.moveVertical(speed);
                  }

                  if(this.stepCount >= this.stepLimit) {
                     if(this.speeds[33] != 0 && Collision.chance(this.speeds[33]) && this.speeds[33] != 0 && this.attributes[3] != 5 && this.attributes[3] != 2) {
                        this.setDirection((short)8);
                     }

                     this.stepCount = 0;
                  }
               }

               // stepCount is 0 only right after a check, so stepLimit advances once per check, as
               // traced at the field.
               if(this.stepCount == 0) {
                  ++this.stepLimit;
                  if(this.stepLimit > 15) {
                     this.stepLimit = 0;
                  }
               }

               // Clamping runs after both the chase move and the wander move.
               this.clampY();
            }
            break;
         case 3:
            // Once isIdle holds in state 3, the strike resolves. If targetId matches the hero,
            // type 17 removes itself and lowers QuestStepTask.stepProgress. Types 20 and 22 always
            // deal attackDamage, and other types deal it only when the hero's attack bounds
            // overlap this enemy's hit box. If targetId does not match, type 17 is removed in the
            // same way and the other types move into state 9.
            if(this.isIdle()) {
               if(this.targetId == Game.hero.attributes[1]) {
                  if(this.attributes[6] != 17) {
                     if(this.attributes[6] != 20 && this.attributes[6] != 22) {
                        if(Collision.rectsOverlap(Game.hero.getAttackBounds(), this.getHitBounds())) {
                           Game.hero.speeds[2] -= this.attackDamage;
                        }
                     } else {
                        Game.hero.speeds[2] -= this.attackDamage;
                     }
                  } else {
                     --QuestStepTask.stepProgress;
                     this.setFlag(HIDDEN);
                     this.clearFlag(LIVED);
                     this.clearFlag(VISIBLE);
                  }
               } else if(this.attributes[6] != 17) {
                  this.setDirection((short)9);
               } else {
                  this.setFlag(HIDDEN);
                  this.clearFlag(LIVED);
                  this.clearFlag(VISIBLE);
                  --QuestStepTask.stepProgress;
               }
            }

            // Types 20 and 22 also keep sliding left by moveSpeed during the attack.
            if(this.attributes[6] == 20 || this.attributes[6] == 22) {
               this.attributes[8] = (short)(this.attributes[8] - this.moveSpeed);
            }
            break;
         case 4:
            // States 4 and 5 wait for isIdle and then resume walking: 4 in state 1, and 5 in the
            // faster state 2.
            if(this.isIdle()) {
               this.setDirection((short)1);
            }
            break;
         case 5:
            if(this.isIdle()) {
               this.setDirection((short)2);
            }
            break;
         case 6:
            // States 6 and 7 call onExit on every tick. onExit pays out and hides the enemy once
            // isIdle holds, and it steps the enemy on each call.
            this.onExit();
            break;
         case 7:
            this.onExit();
            break;
         case 8:
            // When a frame finishes, applySpeedBoost runs. A frame tagged 7 in the unit's
            // animation also spawns a projectile whose id is that frame's id plus 48.
            if(this.isFrameFinished()) {
               this.applySpeedBoost();
               if(Game.animations[this.attributes[6]].getFrameTag(this.attributes[7], this.frameInfo[0]) == 7) {
                  Projectile.spawn((short)(Game.animations[this.attributes[6]].getFrameId(this.attributes[7], this.frameInfo[0]) + 48), this);
               }
            }

            // The enemy leaves state 8 for lastDirection once it is idle and one of these holds:
            // it is at or left of the camera edge, or the quest progress allows it. With
            // lastStepIndex 30, progress from 21 to 30 returns at once, 11 to 20 needs a roll of
            // about 50 percent, and anything lower needs a roll of about 20 percent.
            if(this.isIdle() && (this.attributes[8] - Game.cameraX <= 0 || QuestStepTask.stepProgress <= QuestStepTask.lastStepIndex && QuestStepTask.stepProgress > QuestStepTask.lastStepIndex * 2 / 3 || (QuestStepTask.stepProgress <= QuestStepTask.lastStepIndex * 2 / 3 && QuestStepTask.stepProgress > QuestStepTask.lastStepIndex / 3?Collision.randomRange(0, 100) < 50:Collision.randomRange(0, 100) < 20))) {
               this.setDirection(this.lastDirection);
            }
            break;
         case 9:
            // State 9 moves the enemy right and up or down by moveSpeed each tick. After five
            // ticks, which is 15 units each way at moveSpeed 3, it returns to state 1 at full
            // health or to state 4 otherwise.
            this.attributes[8] = (short)(this.attributes[8] + this.moveSpeed);
            if(this.facingFlag == 0) {
               this.attributes[9] = (short)(this.attributes[9] + this.moveSpeed);
            } else {
               this.attributes[9] = (short)(this.attributes[9] - this.moveSpeed);
            }

            ++this.spawnTicks;
            if(this.spawnTicks == 5) {
               if(this.currentHp == this.maxHp) {
                  this.setDirection((short)1);
               } else {
                  this.setDirection((short)4);
               }

               this.spawnTicks = 0;
            }

            this.clampY();
         }

         // frameInfo[1] gains getFramePriority each time a frame finishes, unless collected is
         // set.
         if(this.isFrameFinished() && !this.collected) {
            this.frameInfo[1] += this.getFramePriority();
         }

         if(Game.freezeTimer <= 0) {
            // In state 3, a hero attack that still overlaps leaves the state as it is, and the
            // isIdle result is not used. Once the attack no longer overlaps and isIdle holds, the
            // enemy walks again in state 1.
            if(Game.hero != null && Game.hero.isAttacking() && this.attributes[3] == 3) {
               if(Collision.rectsOverlap(Game.hero.getAttackBounds(), this.getHitBounds())) {
                  this.isIdle();
               } else if(this.isIdle()) {
                  this.setDirection((short)1);
               }
            } else if(Game.hero != null && (this.attributes[3] != 6 && this.attributes[3] != 7) && Game.hero.isAttacking() && this.isOnGround() && Game.hero.isLeftmost() && Collision.rectsOverlap(Game.hero.getAttackBounds(), this.getHitBounds()) && Game.freezeTimer <= 0) {
               this.targetId = Game.hero.attributes[1];
               if(this.attributes[3] != 5 && this.attributes[3] != 2) {
                  this.setDirection((short)3);
               }
            }
         }
      }

      return false;
   }

   @Override
   public void onExit() {
      // The payout runs once isIdle holds, but every call ends with stepMove whether or not the
      // enemy is idle. The payout clears the HUD fields and sets PlayerCharacter.pendingUse.
      if(this.isIdle()) {
         PlayerCharacter.pendingUse = true;
         Game.hudValue = 0;
         Game.hudMax = 0;
         Game.hudText = "";
         short reward;
         // Only states 6 and 7 count as kills. Called from any other state, the reward is 0 and no
         // scores change.
         if(this.attributes[3] != 6 && this.attributes[3] != 7) {
            reward = 0;
         } else {
            --QuestStepTask.stepProgress;
            ++Game.comboTally;
            // Game.streak is raised before the test. When the streak reaches 2,
            // PlayerCharacter.comboCount rises once, and later kills in the same streak add
            // nothing. A kill that leaves the streak at 1 clears rankBonusGiven.
            if(++Game.streak > 1) {
               if(!rankBonusGiven) {
                  rankBonusGiven = true;
                  ++PlayerCharacter.comboCount;
               }
            } else {
               rankBonusGiven = false;
            }

            // the reward scales with the kill streak; types 21 and 22 give a random amount
            if(this.attributes[6] != 21 && this.attributes[6] != 22) {
               // Each unit type pays a fixed amount per streak step. Type 14 gives 2, types 15, 17
               // and 18 give 3, types 16 and 19 give 4, and type 20 gives 5, so a type 16 kill at
               // streak 4 yields 8. Each of these types also adds Game.bonusBase + 1 to all three
               // scores, while other types give nothing.
               if(this.attributes[6] == 14) {
                  reward = (short)(Game.streak * 2);
                  Game.scoreA += Game.bonusBase + 1;
                  Game.scoreB += Game.bonusBase + 1;
                  Game.scoreC += Game.bonusBase + 1;
               } else if(this.attributes[6] == 15 || this.attributes[6] == 17 || this.attributes[6] == 18) {
                  reward = (short)(Game.streak * 3);
                  Game.scoreA += Game.bonusBase + 1;
                  Game.scoreB += Game.bonusBase + 1;
                  Game.scoreC += Game.bonusBase + 1;
               } else if(this.attributes[6] != 16 && this.attributes[6] != 19) {
                  if(this.attributes[6] == 20) {
                     reward = (short)(Game.streak * 5);
                     Game.scoreA += Game.bonusBase + 1;
                     Game.scoreB += Game.bonusBase + 1;
                     Game.scoreC += Game.bonusBase + 1;
                  } else {
                     reward = 0;
                  }
               } else {
                  reward = (short)(Game.streak * 4);
                  Game.scoreA += Game.bonusBase + 1;
                  Game.scoreB += Game.bonusBase + 1;
                  Game.scoreC += Game.bonusBase + 1;
               }
            } else {
               // Types 21 and 22 draw a value from 45 to 55 and add three times it to each score,
               // so a draw of 50 adds 150.
               int bonus = Collision.randomRange(45, 55);
               reward = (short)bonus;
               Game.scoreA += bonus * 3;
               Game.scoreB += bonus * 3;
               Game.scoreC = bonus * 3 + Game.scoreC;
            }

            Game.refreshAfterPurchase();
         }

         // Drops happen only when speeds[46] is nonzero and the speeds[48] chance passes. Each of
         // the speeds[46] drops is cloned from the Boat.spriteIdB template, which must be a Bomb;
         // otherwise an error line is printed and nothing spawns. Each drop is placed 3 below
         // homeY, so it sits on the bounce's ground line rather than mid-bounce, carries the
         // reward, and is tracked in Monster.drops.
         if(this.speeds[46] != 0 && Collision.chance(this.speeds[48])) {
            if(this.speeds[48] != 0) {
               for(int dropIndex = 0; dropIndex < this.speeds[46]; ++dropIndex) {
                  Actor template = Game.getObject(Boat.spriteIdB);
                  if(template instanceof Bomb) {
                     Bomb drop = (Bomb)Game.spawnActor(template, false);
                     if(drop != null) {
                        drop.setPosition(this.attributes[8], (short)(this.homeY + 3));
                        drop.reward = reward;
                        Monster.drops.addElement(drop);
                     }
                  } else {
                     System.out.println(">>ERROR: XDestructible 物品蓝本为无效蓝本!!");
                  }
               }
            }
         }

         // After the payout the enemy is hidden and taken out of play, and the kill count and two
         // refresh flags are raised.
         PlayerCharacter.pauseRequested = false;
         ++Game.kills;
         Game.dirtyFlag1 = true;
         Game.dirtyFlag2 = true;
         this.setFlag(HIDDEN);
         this.clearFlag(LIVED);
         this.clearFlag(VISIBLE);
         this.cooldown = 0;
      }

      // Runs on every onExit call, so the enemy keeps stepping in direction attributes[15] while
      // it waits for isIdle.
      this.stepMove(this.attributes[15], this.getMoveStep(), this.speeds[1]);
   }

   @Override
   public final void onReset() {
      // Turns pickState's aiState into action. A stunned enemy, or aiState 0, goes to state 0. For
      // aiState 1 to 8, the default flags and state are re-synced when attributes[15] differs from
      // nextState, and then the enemy steps by speeds[1]. aiState 9 to 16 goes to state 1, and
      // values 17 to 19 change nothing here.
      if(this.stunned) {
         this.setDirection((short)0);
      } else {
         switch(this.aiState) {
         case 0:
            this.setDirection((short)0);
            return;
         case 1:
         case 2:
         case 3:
         case 4:
         case 5:
         case 6:
         case 7:
         case 8:
            if(this.attributes[15] != this.nextState) {
               this.syncDefaultFlags();
               this.syncDefaultState();
            }

            this.stepMove(this.attributes[15], this.speeds[1], this.speeds[1]);
            return;
         case 9:
         case 10:
         case 11:
         case 12:
         case 13:
         case 14:
         case 15:
         case 16:
            this.setDirection((short)1);
            return;
         default:
         }
      }

   }

   // each zone test checks the hero's foot box against a range centred on this enemy
   public void pickState() {
      // aiState is reset first, so a branch that picks nothing leaves it at 0. distance is
      // Euclidean through Collision.sqrt, and distanceY is the vertical gap. The close tests need
      // distance at most 48 (16 in zone E) and distanceY at most 4. An enemy 30 across and 3 down
      // from the hero, at a distance of about 30, counts as close.
      this.aiState = 0;
      int distance = Collision.sqrt(Math.abs((this.attributes[8] - Game.hero.attributes[8]) * (this.attributes[8] - Game.hero.attributes[8]) + (this.attributes[9] - Game.hero.attributes[9]) * (this.attributes[9] - Game.hero.attributes[9])));
      int distanceY = Math.abs(this.attributes[9] - Game.hero.attributes[9]);
      // Out of camera view, widened by 10 on each side, the enemy heads toward the hero. About 80%
      // of the time it uses state 2 beside a blocked tile, else the states 9..16 set by sector,
      // otherwise often states 1..8, and occasionally state 18.
      if(!Collision.isPointInRect(this.attributes[8], this.attributes[9], new short[]{(short)(Game.viewBounds[0] - 10), Game.viewBounds[1], (short)(Game.viewBounds[2] + 10), Game.viewBounds[3]})) {
         this.stateTimerA = -1;
         this.stateTimerC = -1;
         this.stateTimerD = -1;
         this.stateTimerE = -1;
         this.stateTimerF = -1;
         this.stateTimerG = -1;
         // The off-screen branch shares stateTimerB with zone B, so zone B carries on right after
         // the enemy comes into view.
         if(this.stateTimerB < 0) {
            this.stateTimerB = 15;
         } else if(this.stateTimerB >= 0) {
            --this.stateTimerB;
         }

         short direction = this.sectorToward(Game.hero.attributes[8], Game.hero.attributes[9]);
         if(Collision.chanceOf(80, 100)) {
            if(Game.collisionZone.isBlocked(this.attributes[8] + 16, this.attributes[9]) || Game.collisionZone.isBlocked(this.attributes[8] - 16, this.attributes[9])) {
               this.aiState = 2;
            } else switch(direction) {
            case 0:
               this.aiState = 11;
               break;
            case 1:
               this.aiState = 12;
               break;
            case 2:
               this.aiState = 9;
               break;
            case 3:
               this.aiState = 10;
               break;
            case 4:
               this.aiState = 13;
               break;
            case 5:
               this.aiState = 14;
               break;
            case 6:
               this.aiState = 15;
               break;
            case 7:
               this.aiState = 16;
               break;
            default:
               break;
            }
         } else if(Collision.chanceOf(80, 100)) {
            switch(direction) {
            case 0:
               this.aiState = 3;
               break;
            case 1:
               this.aiState = 4;
               break;
            case 2:
               this.aiState = 1;
               break;
            case 3:
               this.aiState = 2;
               break;
            case 4:
               this.aiState = 5;
               break;
            case 5:
               this.aiState = 6;
               break;
            case 6:
               this.aiState = 7;
               break;
            case 7:
               this.aiState = 8;
               break;
            default:
               break;
            }
         } else if(!Collision.chance(50) || !this.lowHealth) {
            this.aiState = 18;
         }
      } else if(this.stateTimerB >= 0 && this.stateTimerA < 0 && this.stateTimerC < 0 && this.stateTimerD < 0 && this.stateTimerE < 0 && this.stateTimerF < 0 && this.stateTimerG < 0
            || Collision.rectsOverlap(new short[]{(short)(Game.hero.attributes[8] - 5), (short)(Game.hero.attributes[9] - 20), (short)(Game.hero.attributes[8] + 5), Game.hero.attributes[9]},
            new short[]{(short)(this.attributes[8] - this.speeds[16] / 2), (short)(this.attributes[9] - this.speeds[17] / 2), (short)(this.attributes[8] + this.speeds[16] / 2), (short)(this.attributes[9] + this.speeds[17] / 2)})
            && Collision.chance(this.speeds[28]) && this.stateTimerA < 0 && this.stateTimerC < 0 && this.stateTimerD < 0 && this.stateTimerE < 0 && this.stateTimerF < 0 && this.stateTimerG < 0) {
         // Zone B, 800 by 480 around the enemy, is taken when stateTimerB alone is running, or
         // when three things hold: the hero's foot box (10 wide, 20 tall above the feet) overlaps
         // the zone, the speeds[28] chance passes, and no other timer runs. Up close it hands over
         // to timer E and may pick 18. Otherwise it runs timer B and picks aiState 1 to 8 from the
         // hero's sector.
         if(distance <= 48 && distanceY <= 4) {
            this.stateTimerB = -1;
            this.stateTimerA = -1;
            this.stateTimerC = -1;
            this.stateTimerD = -1;
            this.stateTimerG = -1;
            this.stateTimerF = -1;
            if(this.stateTimerE < 0) {
               this.stateTimerE = 1;
            } else if(this.stateTimerE >= 0) {
               --this.stateTimerE;
            }

            if(!Collision.chance(50) || !this.lowHealth) {
               this.aiState = 18;
               this.waitTimer = Collision.nextInt(3);
            }
         } else {
            this.stateTimerA = -1;
            this.stateTimerC = -1;
            this.stateTimerD = -1;
            this.stateTimerE = -1;
            this.stateTimerF = -1;
            this.stateTimerG = -1;
            if(this.stateTimerB < 0) {
               this.stateTimerB = 15;
            } else if(this.stateTimerB >= 0) {
               --this.stateTimerB;
            }

            switch(this.sectorToward(Game.hero.attributes[8], Game.hero.attributes[9])) {
            case 0:
               this.aiState = 3;
               break;
            case 1:
               this.aiState = 4;
               break;
            case 2:
               this.aiState = 1;
               break;
            case 3:
               this.aiState = 2;
               break;
            case 4:
               this.aiState = 5;
               break;
            case 5:
               this.aiState = 6;
               break;
            case 6:
               this.aiState = 7;
               break;
            case 7:
               this.aiState = 8;
               break;
            default:
               break;
            }
         }
      } else if(this.stateTimerA >= 0 && this.stateTimerB < 0 && this.stateTimerC < 0 && this.stateTimerD < 0 && this.stateTimerE < 0 && this.stateTimerF < 0 && this.stateTimerG < 0
            || Collision.rectsOverlap(new short[]{(short)(Game.hero.attributes[8] - 5), (short)(Game.hero.attributes[9] - 20), (short)(Game.hero.attributes[8] + 5), Game.hero.attributes[9]},
            new short[]{(short)(this.attributes[8] - this.speeds[18] / 2), (short)(this.attributes[9] - this.speeds[19] / 2), (short)(this.attributes[8] + this.speeds[18] / 2), (short)(this.attributes[9] + this.speeds[19] / 2)})
            && Collision.chance(this.speeds[31]) && this.stateTimerB < 0 && this.stateTimerC < 0 && this.stateTimerD < 0 && this.stateTimerE < 0 && this.stateTimerF < 0 && this.stateTimerG < 0) {
         // Zone A, sized by speeds[18] and [19] with chance speeds[31], runs timer A from 15. It
         // maps the sector after passing it through reverse, not the direct sector.
         this.stateTimerB = -1;
         this.stateTimerC = -1;
         this.stateTimerD = -1;
         this.stateTimerE = -1;
         this.stateTimerG = -1;
         this.stateTimerF = -1;
         if(this.stateTimerA < 0) {
            this.stateTimerA = 15;
         } else if(this.stateTimerA >= 0) {
            --this.stateTimerA;
         }

         switch(reverse(this.sectorToward(Game.hero.attributes[8], Game.hero.attributes[9]))) {
         case 0:
            this.aiState = 3;
            break;
         case 1:
            this.aiState = 4;
            break;
         case 2:
            this.aiState = 1;
            break;
         case 3:
            this.aiState = 2;
            break;
         case 4:
            this.aiState = 5;
            break;
         case 5:
            this.aiState = 6;
            break;
         case 6:
            this.aiState = 7;
            break;
         case 7:
            this.aiState = 8;
            break;
         default:
            break;
         }
      } else if(this.stateTimerE >= 0 && this.stateTimerA < 0 && this.stateTimerC < 0 && this.stateTimerD < 0 && this.stateTimerB < 0 && this.stateTimerF < 0 && this.stateTimerG < 0
            || Collision.rectsOverlap(new short[]{(short)(Game.hero.attributes[8] - 5), (short)(Game.hero.attributes[9] - 20), (short)(Game.hero.attributes[8] + 5), Game.hero.attributes[9]},
            new short[]{(short)(this.attributes[8] - this.speeds[20] / 2), (short)(this.attributes[9] - this.speeds[21] / 2), (short)(this.attributes[8] + this.speeds[20] / 2), (short)(this.attributes[9] + this.speeds[21] / 2)})
            && Collision.chance(this.speeds[32]) && this.stateTimerA < 0 && this.stateTimerC < 0 && this.stateTimerD < 0 && this.stateTimerB < 0 && this.stateTimerF < 0 && this.stateTimerG < 0) {
         // Zone E, speeds[20] by [21] with chance speeds[32], always sets
         // PlayerCharacter.pauseRequested. Within distance 16 it switches to timer A without
         // choosing a state. Otherwise it runs timer E from 5 and may pick 18.
         PlayerCharacter.pauseRequested = true;
         if(distance <= 16 && distanceY <= 4) {
            this.stateTimerB = -1;
            this.stateTimerC = -1;
            this.stateTimerD = -1;
            this.stateTimerE = -1;
            this.stateTimerG = -1;
            this.stateTimerF = -1;
            if(this.stateTimerA < 0) {
               this.stateTimerA = 15;
            } else if(this.stateTimerA >= 0) {
               --this.stateTimerA;
            }
         } else {
            this.stateTimerB = -1;
            this.stateTimerA = -1;
            this.stateTimerC = -1;
            this.stateTimerD = -1;
            this.stateTimerG = -1;
            this.stateTimerF = -1;
            if(this.stateTimerE < 0) {
               this.stateTimerE = 5;
            } else if(this.stateTimerE >= 0) {
               --this.stateTimerE;
            }

            if(!Collision.chance(50) || !this.lowHealth) {
               this.aiState = 18;
               this.waitTimer = Collision.nextInt(3);
            }
         }
      } else if(this.stateTimerD >= 0 && this.stateTimerA < 0 && this.stateTimerC < 0 && this.stateTimerE < 0 && this.stateTimerB < 0 && this.stateTimerF < 0 && this.stateTimerG < 0
            || Collision.rectsOverlap(new short[]{(short)(Game.hero.attributes[8] - 5), (short)(Game.hero.attributes[9] - 20), (short)(Game.hero.attributes[8] + 5), Game.hero.attributes[9]},
            new short[]{(short)(this.attributes[8] - this.speeds[22] / 2), (short)(this.attributes[9] - this.speeds[23] / 2), (short)(this.attributes[8] + this.speeds[22] / 2), (short)(this.attributes[9] + this.speeds[23] / 2)})
            && Collision.chance(this.speeds[29]) && this.stateTimerA < 0 && this.stateTimerC < 0 && this.stateTimerE < 0 && this.stateTimerB < 0 && this.stateTimerF < 0 && this.stateTimerG < 0) {
         // Zone D, speeds[22] by [23] with chance speeds[29], fixes nextState to the hero's sector
         // only when its timer starts. It keeps aiState 17 for the seven calls the timer lasts.
         this.stateTimerB = -1;
         this.stateTimerA = -1;
         this.stateTimerC = -1;
         this.stateTimerE = -1;
         this.stateTimerG = -1;
         this.stateTimerF = -1;
         if(this.stateTimerD < 0) {
            this.nextState = this.sectorToward(Game.hero.attributes[8], Game.hero.attributes[9]);
            this.stateTimerD = 5;
         } else if(this.stateTimerD >= 0) {
            --this.stateTimerD;
         }

         this.aiState = 17;
      } else if(this.stateTimerC >= 0 && this.stateTimerA < 0 && this.stateTimerD < 0 && this.stateTimerE < 0 && this.stateTimerB < 0 && this.stateTimerF < 0 && this.stateTimerG < 0
            || Collision.rectsOverlap(new short[]{(short)(Game.hero.attributes[8] - 5), (short)(Game.hero.attributes[9] - 20), (short)(Game.hero.attributes[8] + 5), Game.hero.attributes[9]},
            new short[]{(short)(this.attributes[8] - this.speeds[24] / 2), (short)(this.attributes[9] - this.speeds[25] / 2), (short)(this.attributes[8] + this.speeds[24] / 2), (short)(this.attributes[9] + this.speeds[25] / 2)})
            && Collision.chance(this.speeds[30]) && this.stateTimerA < 0 && this.stateTimerD < 0 && this.stateTimerE < 0 && this.stateTimerB < 0 && this.stateTimerF < 0 && this.stateTimerG < 0) {
         // Zone C, speeds[24] by [25] with chance speeds[30], hands over to timer E up close, as
         // zone B does. Otherwise timer C runs from 15, and while it is above 10 (the first five
         // calls) lastZone takes the current sector. The later calls keep that sector and give
         // aiState 9 to 16.
         if(distance <= 48 && distanceY <= 4) {
            this.stateTimerB = -1;
            this.stateTimerA = -1;
            this.stateTimerC = -1;
            this.stateTimerD = -1;
            this.stateTimerG = -1;
            this.stateTimerF = -1;
            if(this.stateTimerE < 0) {
               this.stateTimerE = 1;
            } else if(this.stateTimerE >= 0) {
               --this.stateTimerE;
            }

            if(!Collision.chance(50) || !this.lowHealth) {
               this.aiState = 18;
               this.waitTimer = Collision.nextInt(3);
            }
         } else {
            this.stateTimerB = -1;
            this.stateTimerA = -1;
            this.stateTimerE = -1;
            this.stateTimerD = -1;
            this.stateTimerG = -1;
            this.stateTimerF = -1;
            if(this.stateTimerC < 0) {
               this.stateTimerC = 15;
            } else if(this.stateTimerC >= 0) {
               --this.stateTimerC;
            }

            if(this.stateTimerC > 10) {
               this.lastZone = this.sectorToward(Game.hero.attributes[8], Game.hero.attributes[9]);
            }

            switch(this.lastZone) {
            case 0:
               this.aiState = 11;
               break;
            case 1:
               this.aiState = 12;
               break;
            case 2:
               this.aiState = 9;
               break;
            case 3:
               this.aiState = 10;
               break;
            case 4:
               this.aiState = 13;
               break;
            case 5:
               this.aiState = 14;
               break;
            case 6:
               this.aiState = 15;
               break;
            case 7:
               this.aiState = 16;
               break;
            default:
               break;
            }
         }
      } else if(this.stateTimerF >= 0 && this.stateTimerA < 0 && this.stateTimerC < 0 && this.stateTimerE < 0 && this.stateTimerB < 0 && this.stateTimerD < 0 && this.stateTimerG < 0
            || Collision.rectsOverlap(new short[]{(short)(Game.hero.attributes[8] - 5), (short)(Game.hero.attributes[9] - 20), (short)(Game.hero.attributes[8] + 5), Game.hero.attributes[9]},
            new short[]{(short)(this.attributes[8] - this.speeds[26] / 2), (short)(this.attributes[9] - this.speeds[27] / 2), (short)(this.attributes[8] + this.speeds[26] / 2), (short)(this.attributes[9] + this.speeds[27] / 2)})
            && Collision.chance(this.speeds[33]) && this.stateTimerA < 0 && this.stateTimerC < 0 && this.stateTimerE < 0 && this.stateTimerB < 0 && this.stateTimerD < 0 && this.stateTimerG < 0) {
         // Zone F, speeds[26] by [27] with chance speeds[33], runs timer F from 5 with aiState 19.
         // Unlike zone D, it refreshes nextState on every call.
         this.stateTimerB = -1;
         this.stateTimerA = -1;
         this.stateTimerC = -1;
         this.stateTimerE = -1;
         this.stateTimerG = -1;
         this.stateTimerD = -1;
         if(this.stateTimerF < 0) {
            this.stateTimerF = 5;
         } else if(this.stateTimerF >= 0) {
            --this.stateTimerF;
         }

         this.nextState = this.sectorToward(Game.hero.attributes[8], Game.hero.attributes[9]);
         this.aiState = 19;
      } else if(distance <= 48 && distanceY <= 4) {
         // Close to the hero with no zone chosen, timer A starts or counts down and aiState stays
         // 0. The running timer A then keeps the zone A branch on the next call.
         this.stateTimerB = -1;
         this.stateTimerC = -1;
         this.stateTimerD = -1;
         this.stateTimerE = -1;
         this.stateTimerG = -1;
         this.stateTimerF = -1;
         if(this.stateTimerA < 0) {
            this.stateTimerA = 15;
         } else if(this.stateTimerA >= 0) {
            --this.stateTimerA;
         }
      } else {
         // Otherwise timer G runs from 2 and aiState is 0. While G is non-negative, every zone's
         // overlap test and continuation test fails, so for its four calls only the off-screen,
         // close and fallback branches can run.
         this.stateTimerB = -1;
         this.stateTimerA = -1;
         this.stateTimerC = -1;
         this.stateTimerE = -1;
         this.stateTimerF = -1;
         this.stateTimerD = -1;
         if(this.stateTimerG < 0) {
            this.stateTimerG = 2;
         } else if(this.stateTimerG >= 0) {
            --this.stateTimerG;
         }

         this.aiState = 0;
      }

   }

   public final void initPatrol() {
      // Route id -1 means no path: speeds[37] becomes 1 and the enemy goes straight to state
      // speeds[38]. Any other route must have at least one leg, since the first leg's frame is
      // shown at once.
      if(this.attributes[21] != -1) {
         System.out.println(this.attributes[21]);
         short[][][] patrolTables = MapTables.patrolRoutes;
         // Each leg copies its path id, run count and frame from the route table, with runs done
         // set to 0 and step set to 1. Setting speeds[37] to 0 then lets isDying follow the path.
         this.waypoints = new short[patrolTables[this.attributes[21]].length][5];

         for(int row = 0; row < this.waypoints.length; ++row) {
            for(int column = 0; column < this.waypoints[0].length; ++column) {
               this.waypoints[row][0] = patrolTables[this.attributes[21]][row][0];
               this.waypoints[row][1] = patrolTables[this.attributes[21]][row][1];
               this.waypoints[row][2] = 0;
               this.waypoints[row][3] = 1;
               this.waypoints[row][4] = patrolTables[this.attributes[21]][row][2];
            }
         }

         this.setFrame(this.waypoints[0][4]);
         this.speeds[37] = 0;
      } else {
         this.speeds[37] = 1;
         this.setDirection(this.speeds[38]);
      }

   }
}
