/*
 * Draws and switches the game's overlay screens: the item list, prompt boxes, the music toggle,
 * the result tally and the promo page. All state sits in static fields shared with Game,
 * UiAnimator and UiRenderer. setScreen stores the screen being left in previousScreen, frees or
 * loads the item-list images and may reload the promo background. paintScreen then runs each
 * frame, draws whichever screen currentScreen names and counts down transitionTimer to go back.
 * loadScreenAssets sorts a group's item ids into the lists in slotItems, which drawInventoryScreen
 * pages through twelve at a time. refreshQuestList separately rebuilds questList from
 * Quest.quests.
 */
package app.game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import yc.audio.MusicManager;
import yc.billing.ShopItems;

public final class ScreenManager {
   public static short stage = 0;
   /**
    * Screen that paintScreen draws. It is -1 before the first setScreen call, and no case matches
    * -1, so no screen-specific drawing happens then.
    */
   public static int currentScreen = -1;
   /**
    * Set by setScreen to the screen being left. Both the transition timer and Game.choice 2 on
    * screen 15 switch back to it.
    */
   public static int previousScreen = -1;
   public static int pendingScreen = -1;
   /**
    * Number of paintScreen calls left before the current screen is left. 0 means no transition is
    * pending.
    */
   public static int transitionTimer = 0;
   /**
    * Read when transitionTimer runs out and cleared by every setScreen call.
    */
   public static boolean returnFlag = false;
   /**
    * Promo image for drawAdScreen. When it is null, drawAdScreen shows the layer-11 prompt
    * instead.
    */
   public static Image background = null;
   private static String deathMessage = "你已意外阵亡，但是战斗尚未结束，死亡不是你最终命运，归来吧！购买死亡复活。需信息费2元，需发送1条短信，2元/条（不含通信费）是否发送？";
   /**
    * Message drawPromptDialog shows on screen 13.
    */
   private static String reviveConfirm = "是否花费200金币复活？";
   /**
    * Message drawPromptDialog shows on screen 16.
    */
   private static String shopPrompt = "金币不够是否进入商店购买？";
   public static short promoCount = 1;
   /**
    * Values shown by the four tallies on screen 8 as they count up: coins, score, combo and gems.
    * This class never sets them back to zero.
    */
   public static int[] displayCounts = new int[4];
   /**
    * Frames counted on screen 8 once every tally has reached its target. After it passes 100 the
    * game moves to state 6 and the counter resets.
    */
   private static int fadeCounter = 0;
   public static byte lastMode = 0;
   public static byte selectedCard = -1;
   public static int cardIndex = -1;
   public static int frameSelect = 0;
   /**
    * Pointer position. It is tested against a layer's regions to place hotspot badges when
    * showHotspots is on.
    */
   public static int pointerX;
   public static int pointerY;
   public static final int[] priceTable = new int[]{0, 100, 1500};
   public static int lastSelection;
   public static byte shopIndex = -1;
   public static boolean shopReady = false;
   public static byte[] slotIds = new byte[]{-1, -1, -1, -1, -1};
   private static byte equipA = -1;
   private static byte equipB = -1;
   private static byte equipC = -1;
   public static byte maxSlots = 4;
   public static byte slotPage = 0;
   public static int targetId = -1;
   public static int targetType = -1;
   public static int[] levelCosts = new int[]{25};
   public static boolean busy = false;
   private static String promptTitle = null;
   private static String weaponPriceText = "\u8d2d\u4e70\u6b64\u6b66\u5668\uff0c\u9700\u4fe1\u606f\u8d39";
   private static String smsText = "\u5143\uff0c\u9700\u53d1\u90011\u6761\u77ed\u4fe1,";
   private static String smsFeeText = "\u5143/\u6761\uff08\u4e0d\u542b\u901a\u4fe1\u8d39\uff09\u662f\u5426\u53d1\u9001?";
   private static String fullVersionText = "\u8d2d\u4e70\u6b63\u7248\uff0c\u5f00\u542f\u5168\u90e8\u5173\u5361\uff0c\u8ba9\u4f60\u52a0\u5165\u732b\u9f20\u4e24\u5927\u654c\u5bf9\u79cd\u65cf\u4e4b\u95f4\u7684\u5bbf\u547d\u5bf9\u51b3\uff01\u9700\u4fe1\u606f\u8d394\u5143\uff0c\u9700\u53d1\u90011\u6761\u77ed\u4fe1\uff0c4\u5143/\u6761\uff08\u4e0d\u542b\u901a\u4fe1\u8d39\uff09\u662f\u5426\u53d1\u9001\uff1f";
   private static String fullVersionSmsText = "\u8d2d\u4e70\u6b63\u7248\uff0c\u5f00\u542f\u5168\u90e8\u5173\u5361\uff0c\u8ba9\u4f60\u52a0\u5165\u732b\u9f20\u4e24\u5927\u654c\u5bf9\u79cd\u65cf\u4e4b\u95f4\u7684\u5bbf\u547d\u5bf9\u51b3\uff01\u9700\u4fe1\u606f\u8d394\u5143\uff0c\u9700\u53d1\u90011\u6761\u77ed\u4fe1\uff0c4\u5143/\u6761\uff08\u4e0d\u542b\u901a\u4fe1\u8d39\uff09\u662f\u5426\u53d1\u9001\uff1f";
   public static String[] confirmTexts = new String[]{
      "\u5730\u96f7\u7528\u5b8c\u4e86\uff0c\u9700\u8981100\u91d1\u5e01\u8d2d\u4e70\uff0c\u662f\u5426\u8d2d\u4e70\uff1f",
      "\u6805\u680f\u7528\u5b8c\u4e86\uff0c\u9700\u8981500\u91d1\u5e01\u8d2d\u4e70\uff0c\u662f\u5426\u8d2d\u4e70\uff1f",
      "\u8840\u74f6\u7528\u5b8c\u4e86\uff0c\u9700\u89811000\u91d1\u5e01\u8d2d\u4e70\uff0c\u662f\u5426\u8d2d\u4e70\uff1f",
      "\u52a0\u901f\u9774\u7528\u5b8c\u4e86\uff0c\u9700\u8981500\u91d1\u5e01\u8d2d\u4e70\uff0c\u662f\u5426\u8d2d\u4e70\uff1f",
      "\u67ab\u53f6\u7528\u5b8c\u4e86\uff0c\u9700\u8981500\u91d1\u5e01\u8d2d\u4e70\uff0c\u662f\u5426\u8d2d\u4e70\uff1f",
      "\u7167\u660e\u5f39\u7528\u5b8c\u4e86\uff0c\u9700\u8981500\u91d1\u5e01\u8d2d\u4e70\uff0c\u662f\u5426\u8d2d\u4e70\uff1f",
      "\u6d41\u661f\u7206\u7528\u5b8c\u4e86\uff0c\u9700\u8981500\u91d1\u5e01\u8d2d\u4e70\uff0c\u662f\u5426\u8d2d\u4e70\uff1f",
      "\u51b0\u7206\u5f39\u7528\u5b8c\u4e86\uff0c\u9700\u8981500\u91d1\u5e01\u8d2d\u4e70\uff0c\u662f\u5426\u8d2d\u4e70\uff1f",
      "\u91d1\u5e01\u4e0d\u8db3\uff0c10000\u91d1\u94b1\uff0c\u97002\u5143\uff0c\u662f\u5426\u8d2d\u4e70\u91d1\u5e01\uff1f",
      "\u4f60\u53d7\u5230\u4e86\u4e25\u91cd\u4f24\u5bb3\uff0c\u662f\u5426\u6362\u628a\u67aa\u652f\uff0c\u589e\u52a0\u624b\u611f\u3002"
   };
   public static int[] unlockLevels = new int[]{5, 9, 11, 12, 15, 18};
   public static int unlockIndex = -1;
   /**
    * Animation state for the hero preview on screen 3. Element 0 goes to paintWithState and the
    * whole array is passed to advanceFrame.
    */
   static short[] rewardTemp = new short[2];
   public static short[] stageIds = new short[]{3, 5, 6, 7, 8, 13};
   public static int hoverCard = -1;
   public static boolean hasSave = false;
   public static int saveCount = 0;
   static Image iconImage = null;
   public static short[] costPerTier = new short[]{0, 19, 22, 25, 28};
   public static String statusText = "";
   public static int nextState = 0;
   private static int questLayoutMode = 1;
   private static int animPhase = 0;
   private static int animStep = 0;
   public static boolean showHotspots;
   public static boolean bossMode = false;
   private static boolean buttonDown = false;
   private static boolean inBattle = false;
   private static int rollCounter = 0;
   private static int cooldownTicks = 0;
   public static int equipIndex = -1;
   public static int[] goldCosts = new int[]{100, 500, 1000, 500, 500, 500, 500, 500};
   public static int pendingTrack = -1;
   // slots 0 and 6 start unlocked
   public static boolean[] unlockedSlots = new boolean[]{
      true, false, false, false, false, false, true, false, false, false,
      false, false, false, false, false, false, false, false, false
   };
   /**
    * Stored level for each list position. Values 0..2 pick the xun3, xun2 and xun1 badges, and
    * loadScreenAssets turns them into item levels 1..3.
    */
   public static short[] slotLevels = new short[19];
   public static int itemCount = 0;
   public static byte groupType;
   public static int maxTurns = 31;
   public static byte groupIndex;
   public static byte lastGroup;
   public static int[][] layoutCoords = new int[][]{{9, 12, 15}, {18, 21, 24}, {28, 34, 35}};
   public static int[] layoutData = new int[]{6, 5, 16, 8, 5, 16, 11, 5, 16, 16, 5, 16, 18, 5, 16, 22, 11, 18, 26, 5, 16, 30, 5, 16, 33, 5, 16};
   public static short[] levelTiers = new short[]{7, 8, 9};
   public static int layoutIndex = 0;
   public static int slotGroup;
   /**
    * Item id lists built by loadScreenAssets. Lists 0..4 hold the categories from
    * GameData.descriptionOffsets, and lists 5 and 6 hold items of value 0 and value 2. It starts
    * with six rows, but loadScreenAssets replaces it with seven.
    */
   private static short[][] slotItems = new short[6][];
   public static int selectedId;
   /**
    * Page of twelve items shown from list slotGroup. This class never changes it, and pageCount is
    * recomputed on every draw.
    */
   private static int pageIndex;
   private static int pageCount;
   public static short totalCost;
   /**
    * Position in the whole list, not on the page, of the item drawn with Game.frameImage. -1
    * highlights nothing.
    */
   public static int highlightIndex = -1;
   // the equipped slot (shown with yzb); the hero plays its sound and fires its projectile
   public static int effectIndex = 6;
   /**
    * Item whose sprite, description and stats fill the detail frames of screen 3. null hides that
    * panel.
    */
   public static Item selectedItem = null;
   private static short tabIndex = 1;
   static boolean bottomBarDirty = false;
   static boolean sideBarDirty = false;
   static boolean entityListDirty = false;
   static boolean enemyListDirty = false;
   public static int hoverSlot = -1;
   public static int touchSlot = -1;
   public static int dragSlot = -1;
   public static int activeSlot = -1;
   public static int focusSlot = -1;
   public static int[][] tabSlots = new int[3][];
   private static int[] tabBuffer = null;
   private static short tabState = 0;
   /**
    * Item objects for the current page, rebuilt by loadScreenAssets. Positions past the end of the
    * list stay null.
    */
   public static Item[] items;
   static boolean weaponPromptPending = false;
   static boolean buyPromptPending = false;
   static boolean shopConfirmed = false;
   static boolean confirmResult = false;
   static boolean shopOpen = false;
   private static boolean questsLoaded = false;
   /**
    * Number of five-row pages in questList, rounded up.
    */
   private static byte questPages = 0;
   private static byte questPage = 0;
   private static int questRow = 0;
   private static int questCursor = 0;
   private static byte pendingAction = -1;
   private static int questScroll = 0;
   private static final String[] tabNames = new String[]{"买入", "卖出", "存入", "取出"};
   public static Vector questList = null;

   /**
    * Rebuilds questList in three passes over Quest.quests: in-progress quests, then finished but
    * unsubmitted ones, then completed ones. Titles get a status suffix and the paging state is
    * reset. Quest objects are changed in place, so later calls see the suffix already added.
    */
   public static void refreshQuestList() {
      questLayoutMode = 0;
      questScroll = 0;
      questRow = 0;
      Quest[] quests = Quest.quests;
      questList = new Vector();

      // active quests first
      for (int index = 0; index < quests.length; index++) {
         // Statuses 1..98 count as in progress. Status 0, null entries and statuses above 100
         // never enter the list.
         if (quests[index] != null && quests[index].status > 0 && quests[index].status < 99) {
            questList.addElement(quests[index]);
         }
      }

      // finished but not yet handed in
      for (int index = 0; index < quests.length; index++) {
         if (quests[index] != null && quests[index].status == 99) {
            // Any '(' in a title blocks the suffix, so repeated refreshes append the not-submitted
            // suffix only once.
            if (quests[index].title.indexOf("(") == -1) {
               Quest quest = quests[index];
               quest.title = quest.title + "(未提交)";
            }

            questList.addElement(quests[index]);
         }
      }

      // completed
      for (int index = 0; index < quests.length; index++) {
         if (quests[index] != null && quests[index].status == 100) {
            // A quest seen earlier as finished still carries the not-submitted suffix. The title
            // is cut at its first '(' and given the completed suffix, so "X(未提交)" becomes
            // "X(已完成)".
            if (quests[index].title.indexOf("(未提交)") != -1) {
               String title = quests[index].title;
               int bracket = title.indexOf("(");
               quests[index].title = title.substring(0, bracket) + "(已完成)";
            }

            // Handles titles that never had a suffix. A title rewritten just above now holds '('
            // and is left as it is.
            if (quests[index].title.indexOf("(") == -1) {
               Quest quest = quests[index];
               quest.title = quest.title + "(已完成)";
            }

            questList.addElement(quests[index]);
         }
      }

      // Ceiling of size / 5: 12 quests give 3 pages, 10 give 2 and 0 give 0.
      questPages = (byte)(questList.size() % 5 == 0 ? questList.size() / 5 : questList.size() / 5 + 1);
      // Mode 0 needs a count that is a nonzero multiple of three, for example 3 or 6 quests. An
      // empty list also gives 0 % 3 == 0, but questPages is 0, so it gets mode 1 like 4 or 5
      // quests.
      if (questList.size() % 3 == 0 && questPages != 0) {
         questLayoutMode = 0;
      } else {
         questLayoutMode = 1;
      }

      questPage = 0;
      questCursor = 0;
   }

   /**
    * Reloads UiAnimator data and then draws every frame entry of one layer in index order. Callers
    * pass the layer id that matches their screen, and layer must be a valid row of
    * UiAnimator.frameData.
    */
   public static void drawAnimLayer(Graphics g, int layer) {
      UiAnimator.reloadData();
      int count = UiAnimator.frameData[layer].length;

      for (int index = 0; index < count; index++) {
         UiAnimator.drawAnimAtIndex(g, layer, index);
      }
   }

   public static void update() {
   }

   /**
    * Loads the overlay images used by screens 3 and 11. releaseAssets nulls the same thirteen
    * fields, so an image added here must also be cleared there. The selection frame is
    * Game.frameImage, which stays loaded for the whole game.
    */
   private static void loadScreenAssets() {
      ResourcePaths.imgNo2 = Collision.loadImage("tupian/2");
      ResourcePaths.imgNo3 = Collision.loadImage("tupian/3");
      ResourcePaths.imgNo4 = Collision.loadImage("tupian/4");
      ResourcePaths.imgNo5 = Collision.loadImage("tupian/5");
      ResourcePaths.imgNo6 = Collision.loadImage("tupian/6");
      ResourcePaths.imgXun3 = Collision.loadImage("tupian/xun3");
      ResourcePaths.imgXun2 = Collision.loadImage("tupian/xun2");
      ResourcePaths.imgXun1 = Collision.loadImage("tupian/xun1");
      ResourcePaths.imgLv1 = Collision.loadImage("tupian/LV1");
      ResourcePaths.imgLv2 = Collision.loadImage("tupian/LV2");
      ResourcePaths.imgLv3 = Collision.loadImage("tupian/LV3");
      ResourcePaths.imgYgm = Collision.loadImage("tupian/ygm");
      ResourcePaths.imgYzb = Collision.loadImage("tupian/yzb");
      highlightIndex = -1;
      // Seven lists: five categories and two value groups. A fresh array on each load drops lists
      // left over from an earlier group.
      slotItems = new short[7][];
      lastGroup = groupType;
      // Track 5 starts only in game state 17 with music enabled.
      if (Game.gameState == 17 && MusicManager.musicEnabled) {
         MusicManager.playTrack(5);
      }

      switch (groupType) {
         case 0 :
            highlightIndex = -1;
            slotGroup = 0;
            // totalCost becomes ten times the group's first spriteData value, so 12 gives 120. The
            // short cast wraps for products above 32767.
            totalCost = GameData.spriteData[groupIndex][0];
            totalCost = (short)(totalCost * 10);

            // sort the group's items into five categories
            short[][] categories = new short[5][GameData.animData[groupIndex].length];
            short[] categoryCounts = new short[5];

            for (int index = 0; index < categories[0].length; index++) {
               short itemId = GameData.animData[groupIndex][index];
               // Column 3 of descriptionOffsets is the category. It must be 0..4 or the row index
               // is out of range.
               short category = GameData.descriptionOffsets[itemId][3];
               categories[category][categoryCounts[category]++] = itemId;
            }

            for (int index = 0; index < 5; index++) {
               slotItems[index] = new short[categoryCounts[index]];
               System.arraycopy(categories[index], 0, slotItems[index], 0, categoryCounts[index]);
            }

            // Items of value 0 go to list 5 and items of value 2 to list 6. Items with any other
            // value are dropped.
            short[][] extraGroups = new short[2][GameData.animOffsets[groupIndex].length];
            short[] extraCounts = new short[2];

            for (int index = 0; index < extraGroups[0].length; index++) {
               short itemId = GameData.animOffsets[groupIndex][index];
               Item item = Item.create((short)0, itemId);
               if (item.getValue() == 0) {
                  extraGroups[0][extraCounts[0]++] = itemId;
               } else if (item.getValue() == 2) {
                  extraGroups[1][extraCounts[1]++] = itemId;
               }
            }

            for (int index = 0; index < 2; index++) {
               slotItems[index + 5] = new short[extraCounts[index]];
               System.arraycopy(extraGroups[index], 0, slotItems[index + 5], 0, extraCounts[index]);
            }

            // Twelve entries for page pageIndex of list slotGroup. For example, page 1 of a
            // 15-item list fills entries 0..2 and leaves 3..11 null.
            items = new Item[12];
            if (groupType == 0) {
               for (int index = 0; index < items.length; index++) {
                  if (pageIndex * 12 + index < slotItems[slotGroup].length) {
                     items[index] = Item.create((short)1, slotItems[slotGroup][pageIndex * 12 + index]);
                     // Items with baseStats[3] below 5 get level slotLevels + 1, so stored 0..2
                     // give 1..3. slotLevels is read at the position in the whole list, the same
                     // index used for the badges.
                     if (items[index].baseStats[3] < 5) {
                        items[index].attrValues[4] = (short)(slotLevels[pageIndex * 12 + index] + 1);
                     }
                  }
               }
            }
            break;
         default :
            break;
      }
   }

   /**
    * Draws screen 3, which also sits under the screen 11 prompt. It shows layer 3 and gold, the
    * hero preview, one page of up to twelve item icons with highlight, unlock and level badges,
    * and the detail panel when selectedItem is set. loadScreenAssets must have run since the last
    * releaseAssets, because the overlay images come from it.
    */
   private static void drawInventoryScreen(Graphics g) {
      Game.fillScreen(g, 0);
      drawAnimLayer(g, 3);
      UiRenderer.drawGold(g, "" + Game.gold);
      // Hotspot badges appear only in game state 17 and on screen 3 itself, not under the screen
      // 11 overlay.
      if (Game.gameState == 17 && showHotspots && currentScreen == 3) {
         for (int region = 1; region <= 26; region++) {
            if (UiRenderer.isInRegion(3, region, pointerX, pointerY)) {
               UiAnimator.drawCountBadgeAt(g, 3, region);
            }
         }
      }

      short[] heroRect = UiAnimator.getFrameRectOffset(3, 29);
      // The hero is drawn 45 px left of and 40 px above the bottom-right corner of frame 29.
      Game.hero
         .getAnimation()
         .paintWithState(
            g,
            PlayerCharacter.skillLevelTable[PlayerCharacter.skillStep * 5 + 0][0],
            rewardTemp[0],
            heroRect[0] + heroRect[2] - 45,
            heroRect[3] + heroRect[1] - 40,
            false,
            Game.hero.status
         );
      Game.hero.getAnimation().advanceFrame(PlayerCharacter.skillLevelTable[PlayerCharacter.skillStep * 5 + 0][0], rewardTemp);
      if (slotGroup != -1) {
         // Ceiling of list length / 12: 25 items give 3 pages.
         pageCount = slotItems[slotGroup].length % 12 == 0 ? slotItems[slotGroup].length / 12 : slotItems[slotGroup].length / 12 + 1;

         // index is the position in the whole list, and index % 12 + 9 maps it to frames 9..20.
         // For example, item 14 on page 1 uses frame 11.
         for (int index = pageIndex * 12; index < slotItems[slotGroup].length && index < (pageIndex + 1) * 12; index++) {
            // Only group type 0 supplies a sprite id. Other group types pass -1.
            short spriteId = -1;
            if (groupType == 0) {
               spriteId = GameData.descriptionOffsets[slotItems[slotGroup][index]][0];
            }

            UiRenderer.drawSprite(g, index % 12 + 9, spriteId);
            int frame = index % 12 + 9;
            short slot = (short)index;
            short[] rect = UiAnimator.getFrameRect(3, frame);
            int x = rect[0] - UiAnimator.offsetX;
            // The unlock badge sits at the frame's left edge, 20 px below its top.
            int y = rect[1] - UiAnimator.offsetY + 20;
            if (highlightIndex == slot) {
               g.drawImage(
                  Game.frameImage,
                  rect[0] - UiAnimator.offsetX - 4,
                  rect[1] - UiAnimator.offsetY - 6,
                  0
               );
            }

            // unlockedSlots has 19 entries, so positions above 18 get no badge. The slot equal to
            // effectIndex shows yzb, and every other unlocked slot shows ygm.
            if (slot <= 18 && unlockedSlots[slot]) {
               if (effectIndex == slot) {
                  g.drawImage(ResourcePaths.imgYzb, x, y, 0);
               } else {
                  g.drawImage(ResourcePaths.imgYgm, x, y, 0);
               }
            }

            if (index <= 18) {
               int levelFrame = index % 12 + 9;
               short levelSlot = (short)index;
               if (unlockedSlots[levelSlot]) {
                  short[] levelRect = UiAnimator.getFrameRect(3, levelFrame);
                  int right = levelRect[0] - UiAnimator.offsetX + levelRect[2];
                  int top = levelRect[1] - UiAnimator.offsetY;
                  // Stored levels 0, 1 and 2 draw xun3, xun2 and xun1 at the frame's top-right,
                  // moved left by xun3's height. Other values draw nothing.
                  switch (slotLevels[levelSlot] + 1) {
                     case 1 :
                        g.drawImage(ResourcePaths.imgXun3, right - ResourcePaths.imgXun3.getHeight(), top, 0);
                        break;
                     case 2 :
                        g.drawImage(ResourcePaths.imgXun2, right - ResourcePaths.imgXun3.getHeight(), top, 0);
                        break;
                     case 3 :
                        g.drawImage(ResourcePaths.imgXun1, right - ResourcePaths.imgXun3.getHeight(), top, 0);
                        break;
                     default :
                        break;
                  }
               }
            }
         }
      }

      if (selectedItem != null) {
         UiRenderer.drawSprite(g, 33, selectedItem.getMainStat());
         // Only these main stat values get a number image beside frame 42. Stats 12 and 13 share
         // no6, and 8 and 21 share no4.
         if (selectedItem.getMainStat() == 3
            || selectedItem.getMainStat() == 7
            || selectedItem.getMainStat() == 8
            || selectedItem.getMainStat() == 9
            || selectedItem.getMainStat() == 12
            || selectedItem.getMainStat() == 13
            || selectedItem.getMainStat() == 21) {
            short[] statRect = UiAnimator.getFrameRect(3, 42);
            // Anchor 24 is BOTTOM | RIGHT, so the image's bottom-right corner sits 8 px right of
            // frame 42's right edge.
            int x = statRect[0] - UiAnimator.offsetX + statRect[2] + 8;
            int y = statRect[1] - UiAnimator.offsetY + 18;
            switch (selectedItem.getMainStat()) {
               case 3 :
                  g.drawImage(ResourcePaths.imgNo2, x, y, 24);
                  break;
               case 7 :
                  g.drawImage(ResourcePaths.imgNo3, x, y, 24);
                  break;
               case 8 :
                  g.drawImage(ResourcePaths.imgNo4, x, y, 24);
                  break;
               case 9 :
                  g.drawImage(ResourcePaths.imgNo5, x, y, 24);
                  break;
               case 12 :
                  g.drawImage(ResourcePaths.imgNo6, x, y, 24);
                  break;
               case 13 :
                  g.drawImage(ResourcePaths.imgNo6, x, y, 24);
                  break;
               case 21 :
                  g.drawImage(ResourcePaths.imgNo4, x, y, 24);
                  break;
               default :
                  break;
            }
         }

         UiAnimator.drawTextInFrame(g, selectedItem.getDescription(), 3, 34, 20, '\uf2fb', 0);
         // Shows the level icon and four stats only for items with baseStats[3] below 5. This is
         // the same test loadScreenAssets uses before setting attrValues[4].
         if (selectedItem.baseStats[3] < 5) {
            short level = selectedItem.attrValues[4];
            short[] levelRect = UiAnimator.getFrameRect(3, 41);
            int x = levelRect[0] - UiAnimator.offsetX;
            int y = levelRect[1] - UiAnimator.offsetY;
            switch (level) {
               case 1 :
                  g.drawImage(ResourcePaths.imgLv1, x, y, 0);
                  break;
               case 2 :
                  g.drawImage(ResourcePaths.imgLv2, x, y, 0);
                  break;
               case 3 :
                  g.drawImage(ResourcePaths.imgLv3, x, y, 0);
                  break;
               default :
                  break;
            }

            // Frames 37..40 show baseStats 4, 0, 1 and 2 in that order.
            String text = "" + selectedItem.baseStats[4];
            UiAnimator.drawTextInFrame(g, text, 3, 37, 20, '\uf2fb', 0);
            text = "" + selectedItem.baseStats[0];
            UiAnimator.drawTextInFrame(g, text, 3, 38, 20, '\uf2fb', 0);
            text = "" + selectedItem.baseStats[1];
            UiAnimator.drawTextInFrame(g, text, 3, 39, 20, '\uf2fb', 0);
            text = "" + selectedItem.baseStats[2];
            UiAnimator.drawTextInFrame(g, text, 3, 40, 20, '\uf2fb', 0);
         }
      }
   }

   /**
    * Draws the layer-11 box with its hotspots and wraps the message for the current screen inside
    * frame 2. Screen 13 gets reviveConfirm and screen 16 gets shopPrompt.
    */
   private static void drawPromptDialog(Graphics g) {
      Game.fillScreen(g, 0);
      drawAnimLayer(g, 11);
      if (showHotspots) {
         for (int region = 1; region <= 6; region++) {
            if (UiRenderer.isInRegion(11, region, pointerX, pointerY)) {
               UiAnimator.drawCountBadgeAt(g, 11, region);
            }
         }
      }

      String message = null;
      if (currentScreen == 13) {
         message = reviveConfirm;
      }

      if (currentScreen == 16) {
         message = shopPrompt;
      }

      short[] textRect = UiAnimator.getFrameRectOffset(11, 2);
      TextRenderer.drawWrappedText(g, message, -1, textRect[0], textRect[1], textRect[2], textRect[3], 17, -1, 255);
   }

   /**
    * Covers the 720x1280 area, then draws either the promo background with promoCount at (410, 19)
    * or the layer-11 prompt with promptTitle. Screens 18 and 19 both use it.
    */
   private static void drawAdScreen(Graphics g) {
      Collision.fillAlphaRect(g, 0, 0, 720, 1280, 1862270976);
      if (background != null) {
         g.drawImage(background, 0, 0, 0);
         UiRenderer.drawNumber(g, promoCount + "", 410, 19, 10);
      } else {
         drawAnimLayer(g, 11);
         if (showHotspots) {
            for (int region = 1; region <= 6; region++) {
               if (UiRenderer.isInRegion(11, region, pointerX, pointerY)) {
                  UiAnimator.drawCountBadgeAt(g, 11, region);
               }
            }
         }

         short[] textRect = UiAnimator.getFrameRectOffset(11, 2);
         TextRenderer.drawWrappedText(g, promptTitle, -1, textRect[0], textRect[1], textRect[2], textRect[3], 17, -1, 255);
      }
   }

   /**
    * Called by setScreen when leaving screen 3 or 11. After it, drawInventoryScreen must not run
    * until loadScreenAssets has run again.
    */
   private static void releaseAssets() {
      ResourcePaths.imgNo2 = null;
      ResourcePaths.imgNo3 = null;
      ResourcePaths.imgNo4 = null;
      ResourcePaths.imgNo5 = null;
      ResourcePaths.imgNo6 = null;
      ResourcePaths.imgXun3 = null;
      ResourcePaths.imgXun2 = null;
      ResourcePaths.imgXun1 = null;
      ResourcePaths.imgLv1 = null;
      ResourcePaths.imgLv2 = null;
      ResourcePaths.imgLv3 = null;
      ResourcePaths.imgYgm = null;
      ResourcePaths.imgYzb = null;
   }

   /**
    * Records the screen being left, frees its images if it is 3 or 11, then sets up the new
    * screen. Screen 3 resets to list 0 and group type 0 and loads images, 11 loads images, 6
    * pauses music, and 8 loads the win image. Going from 3 to 11 or 11 to 3 frees the images and
    * then loads them again.
    */
   public static void setScreen(int screen) {
      // remember the screen being left and free its assets
      switch (previousScreen = currentScreen) {
         case 3 :
            releaseAssets();
            break;
         case 11 :
            releaseAssets();
            break;
         default :
            break;
      }

      // The background is cleared on every switch. When Game.unlocks[0][2] is false, it is reloaded
      // along with a new random promo number in 100..999 that drawAdScreen shows.
      background = null;
      currentScreen = screen;
      if (!Game.unlocks[0][2]) {
         promoCount = (short)Collision.randomRange(100, 999);
         background = Collision.loadImage("tupian/xuanchuan");
      }

      switch (screen) {
         case 3 :
            // pageIndex and selectedItem are kept as they were, so the list can reopen on a later
            // page.
            highlightIndex = -1;
            slotGroup = 0;
            groupType = 0;
            loadScreenAssets();
            break;
         case 6 :
            MusicManager.pauseMusic();
            break;
         case 8 :
            ResourcePaths.winImage = Collision.loadImage("tupian/shengli");
            break;
         case 11 :
            loadScreenAssets();
            break;
         case 13 : {
            boolean[][] flags = Game.unlocks;
            break;
         }
         case 20 : {
            if (Game.mapType != 6 && Game.mapType != 8 && Game.mapType != 9) {
               break;
            }

            if (Game.mapType == 9) {
               for (int index = 0; index < unlockLevels.length && unlockLevels[index] != selectedId; index++) {
               }
               break;
            }

            byte mapType = Game.mapType;
            break;
         }
         default :
            break;
      }

      // A return requested before this switch is dropped.
      returnFlag = false;
   }

   /**
    * Runs once per frame. It fills the 720x1280 area when ShopItems.tipShown is false, draws the
    * screen named by currentScreen and then advances transitionTimer. Screens not listed, and -1,
    * draw nothing of their own.
    */
   public static void paintScreen(Graphics g) {
      if (!ShopItems.tipShown) {
         Collision.fillAlphaRect(g, 0, 0, 720, 1280, 1862270976);
      }

      switch (currentScreen) {
         case 3 :
            drawInventoryScreen(g);
            break;
         case 6 :
            Game.fillScreen(g, 0);
            drawAnimLayer(g, 6);
            if (showHotspots) {
               for (int region = 1; region <= 6; region++) {
                  if (UiRenderer.isInRegion(6, region, pointerX, pointerY)) {
                     UiAnimator.drawCountBadgeAt(g, 6, region);
                  }
               }
            }

            // Shows the on or off music icon at frame 6, depending on MusicManager.musicEnabled.
            short[] musicRect = UiAnimator.getFrameRectOffset(6, 6);
            if (MusicManager.musicEnabled) {
               g.drawImage(ResourcePaths.musicOnImage, musicRect[0], musicRect[1], 20);
            } else {
               g.drawImage(ResourcePaths.musicOffImage, musicRect[0], musicRect[1], 20);
            }
            break;
         case 8 :
            Collision.fillAlphaRect(g, 0, 0, 720, 1280, 1862270976);
            Game.fillScreen(g, 0);
            drawAnimLayer(g, 8);
            // Hotspots show only while Game.stepCount is below 36. The move to the next state
            // below waits for exactly 36.
            if (Game.stepCount < 36 && showHotspots) {
               for (int region = 1; region <= 16; region++) {
                  if (UiRenderer.isInRegion(8, region, pointerX, pointerY)) {
                     UiAnimator.drawCountBadgeAt(g, 8, region);
                  }
               }
            }

            UiAnimator.drawCountBadgeAt(g, 8, 3);
            short[] winRect = UiAnimator.getFrameRectOffset(8, 17);
            g.drawImage(ResourcePaths.winImage, winRect[0], winRect[1], 0);
            // counters tick up towards their targets; each flag marks one that arrived
            boolean[] reached = new boolean[4];
            short[] numberRect = UiAnimator.getFrameRectOffset(8, 9);
            // Coins and combo count up by 5 per frame, score and gems by 100. A counter can pass
            // its target: against 98 it goes from 95 to 100, and from then on the target itself is
            // drawn and marked as reached.
            if (displayCounts[0] < Game.targetCoins) {
               UiRenderer.drawNumber(g, displayCounts[0] + "", numberRect[0], numberRect[1], 6);
               displayCounts[0] += 5;
            } else {
               UiRenderer.drawNumber(g, Game.targetCoins + "", numberRect[0], numberRect[1], 6);
               reached[0] = true;
            }

            numberRect = UiAnimator.getFrameRectOffset(8, 10);
            if (displayCounts[1] < Game.targetScore) {
               UiRenderer.drawNumber(g, displayCounts[1] + "", numberRect[0], numberRect[1], 2);
               displayCounts[1] += 100;
            } else {
               UiRenderer.drawNumber(g, Game.targetScore + "", numberRect[0], numberRect[1], 2);
               reached[1] = true;
            }

            numberRect = UiAnimator.getFrameRectOffset(8, 11);
            if (displayCounts[2] < PlayerCharacter.comboCount) {
               UiRenderer.drawNumber(g, displayCounts[2] + "", numberRect[0], numberRect[1], 5);
               displayCounts[2] += 5;
            } else {
               UiRenderer.drawNumber(g, PlayerCharacter.comboCount + "", numberRect[0], numberRect[1], 5);
               reached[2] = true;
            }

            numberRect = UiAnimator.getFrameRectOffset(8, 12);
            if (displayCounts[3] < Game.targetGems) {
               UiRenderer.drawNumber(g, displayCounts[3] + "", numberRect[0], numberRect[1], 7);
               displayCounts[3] += 100;
            } else {
               UiRenderer.drawNumber(g, Game.targetGems + "", numberRect[0], numberRect[1], 7);
               reached[3] = true;
            }

            // Once all four tallies have been reached at stepCount 36, the counter must pass 100,
            // which takes 101 frames, before Game.setState(6).
            if (Game.stepCount == 36 && reached[0] && reached[1] && reached[2] && reached[3]) {
               fadeCounter++;
               if (fadeCounter > 100) {
                  Game.setState(6);
                  fadeCounter = 0;
               }
            }
            break;
         case 9 :
            Collision.fillAlphaRect(g, 0, 0, 720, 1280, 1862270976);
            Game.fillScreen(g, 0);
            drawAnimLayer(g, 9);
            if (showHotspots) {
               for (int region = 1; region <= 3; region++) {
                  if (UiRenderer.isInRegion(9, region, pointerX, pointerY)) {
                     UiAnimator.drawCountBadgeAt(g, 9, region);
                  }
               }
            }
            break;
         case 11 :
            // Draws the item list underneath, covers it with fillAlphaRect, then draws the
            // promptTitle box on top.
            drawInventoryScreen(g);
            Collision.fillAlphaRect(g, 0, 0, 720, 1280, 1862270976);
            drawAnimLayer(g, 11);
            if (showHotspots) {
               for (int region = 1; region <= 6; region++) {
                  if (UiRenderer.isInRegion(11, region, pointerX, pointerY)) {
                     UiAnimator.drawCountBadgeAt(g, 11, region);
                  }
               }
            }

            short[] textRect = UiAnimator.getFrameRectOffset(11, 2);
            TextRenderer.drawWrappedText(g, promptTitle, -1, textRect[0], textRect[1], textRect[2], textRect[3], 17, -1, 255);
            break;
         case 13 :
            // The revive prompt appears only while Game.unlocks[0][2] is false. Otherwise nothing
            // screen-specific is drawn.
            if (!Game.unlocks[0][2]) {
               drawPromptDialog(g);
            }
            break;
         case 15 :
            // Choices 0 and 1 draw a full-screen menu image. Choice 2 switches back to
            // previousScreen at once and resets choice to 0, and layer 12 is still drawn this
            // frame.
            if (Game.choice == 0) {
               g.drawImage(ResourcePaths.menuImage1, 0, 0, 0);
            } else if (Game.choice == 1) {
               g.drawImage(ResourcePaths.menuImage2, 0, 0, 0);
            } else if (Game.choice == 2) {
               setScreen(previousScreen);
               Game.choice = 0;
            }

            drawAnimLayer(g, 12);
            UiAnimator.drawCountBadgeAt(g, 12, 1);
            break;
         case 16 :
            drawPromptDialog(g);
            break;
         case 18 :
            drawAdScreen(g);
            break;
         case 19 :
            drawAdScreen(g);
            break;
         case 20 :
            if (Game.mapType != 6 && Game.mapType != 8 && Game.mapType != 9 || Game.mapType != 9) {
               break;
            }

            for (int index = 0; index < unlockLevels.length; index++) {
               int[] levels = unlockLevels;
               int id = selectedId;
            }
            break;
         default :
            break;
      }

      // Counts paintScreen calls, so a timer of 30 ends on the 30th frame after it was set.
      if (transitionTimer != 0) {
         transitionTimer--;
         if (transitionTimer <= 0) {
            transitionTimer = 0;
            // Without returnFlag, the game state goes back to Game.returnState, and the screen
            // switches back only if that state is 17. With returnFlag set, only the screen goes
            // back.
            if (!returnFlag) {
               Game.setState(Game.returnState);
               if (Game.gameState == 17) {
                  setScreen(previousScreen);
               }
            } else {
               setScreen(previousScreen);
               returnFlag = false;
            }
         }
      }
   }

   /**
    * Draws screen 7: the fill, layer 7 with hotspots for regions 1..8, a badge on region 8 and
    * screen7Image at frame 9. paintScreen has no case for 7, so callers draw it directly.
    */
   public static void drawScreen7(Graphics g) {
      Collision.fillAlphaRect(g, 0, 0, 720, 1280, 1862270976);
      Game.fillScreen(g, 0);
      drawAnimLayer(g, 7);
      if (showHotspots) {
         for (int region = 1; region <= 8; region++) {
            if (UiRenderer.isInRegion(7, region, pointerX, pointerY)) {
               UiAnimator.drawCountBadgeAt(g, 7, region);
            }
         }
      }

      UiAnimator.drawCountBadgeAt(g, 7, 8);
      short[] imageRect = UiAnimator.getFrameRectOffset(7, 9);
      g.drawImage(ResourcePaths.screen7Image, imageRect[0], imageRect[1], 0);
   }

   /**
    * Returns lastSelection as stored. This class never assigns it.
    */
   public static int getSelectedLevel() {
      return lastSelection;
   }
}
