package yc.billing;

import com.yc.framework.core.YiCaiGameActivity;

import app.game.Game;
import app.game.StageConfig;
import app.game.UiAnimator;

/**
 * Index i of descriptions, itemNames, itemCodes and itemEnabled refers to the same shop item, 0 to
 * 9.
 */
public final class ShopItems {
	protected static String[] productIds;
	  public static int purchaseCount;
	    public static boolean[] itemEnabled = {false, true, true, true, true, true, true, true, true,true};
	    public static String[] descriptions;
	    public static boolean tipShown = false;
		public static boolean rewardClaimed = false; 
	    public static boolean[] achievementFlags = new boolean[6];
	static {
	        String[] strings = new String[10];
			strings[0] = "游戏试玩已结束，更多精彩在后面，激活后续关卡，需4元，是否购买?";
			strings[1] = "射速极快的突击步枪，威力一般，需2元，是否购买?";
			strings[2] = "最优秀的突击步枪，需4元，是否购买?";
			strings[3] = "防爆散弹枪，弹夹容量很高，散射能力强，需2元，是否购买?";
			strings[4] = "特质散弹枪，火力压制的首选，需4元，是否购买?";
			strings[5] = "火神炮，拥有此枪，再多敌人都可轻易扫平，需6元，是否购买?";
			strings[6] = "狙击枪之王，装甲车的克星，数量5颗，需2元，是否购买?";
			strings[7] = "超值大礼包，包含10颗地雷、5个血瓶、5个栅栏，另外附送3000金币。是否花费2元购买？";
			strings[8] = "你已死亡，是否花费两元复活？";
			strings[9] = "流星爆数量为零，是否花费0.1元购买一发流星爆？";
			
			 descriptions = strings;
	 }
	 
	    public static int pendingItem = -1;
		public static boolean levelUnlocked = false;
	    /**
	     * Call this repeatedly, for example once per frame. It only does work after the callback
	     * has set payState, and it resets payState to 0 so each result is applied once.
	     */
	    public static void handlePurchaseResult() {
	        if (BillingHelper.getPayState() == 100) {
	        	BillingHelper.payState = 0;
	            // pendingItem is the index passed to the last purchase call.
	            int item = pendingItem;
	            // Item 0 unlocks the remaining levels and ends the wait for payment.
	            if (item == 0) {
	            	levelUnlocked = true;
				    Game.waitingForPayment = false;
	            }
	            if (item == 1) {
	                StageConfig.stageCounts[0]++;
	                UiAnimator.setCurrentText("购买成功！");
	            }
		            if (item == 4) {
		                StageConfig.stageCounts[0] += 60;
		                UiAnimator.setCurrentText("购买成功！");
		            }
		            if (item == 7) {
		                StageConfig.stageCounts[1] += 10;
		                UiAnimator.setCurrentText("购买成功！");
		            }
		            if (item == 8) {
		                StageConfig.stageCounts[1] += 50;
		                UiAnimator.setCurrentText("购买成功！");
		            }
		            if (item == 2) {
		                StageConfig.stageCounts[2] += 5;
		                UiAnimator.setCurrentText("购买成功！");
		            }
		            if (item == 5) {
		                StageConfig.stageCounts[2] += 50;
		                UiAnimator.setCurrentText("购买成功！");
		            }
		            if (item == 3) {
		                StageConfig.stageCounts[3] += 10;
		                UiAnimator.setCurrentText("购买成功！");
		            }
		            if (item == 6) {
		                StageConfig.stageCounts[3] += 50;
		                UiAnimator.setCurrentText("购买成功！");
		            }
		            // Item 9 adds 50 to each of the four counters.
		            if (item == 9) {
		                StageConfig.stageCounts[0] += 50;
		                StageConfig.stageCounts[1] += 50;
		                StageConfig.stageCounts[2] += 50;
		                StageConfig.stageCounts[3] += 50;
		                UiAnimator.setCurrentText("购买成功！");
			            	}
	         
	                Game.refreshAfterPurchase();
	        }
	        // On failure, only item 0 changes the game state. Other items simply stay unpurchased.
	        if (BillingHelper.getPayState() == -1) {
	        	BillingHelper.payState = 0;
	            if (pendingItem == 0) {
	                Game.waitingForPayment = false;
	                Game.setState((byte) 2);
	            }
	        }
	    }
	    public static String[] prices;
	    public static String[] itemNames;
	    public static String[] itemCodes;
	    static {
	        // Holds nine ids, while the other item tables have ten entries.
	        String[] ids = new String[9];
	        ids[0] = "30000628006101";
	        ids[1] = "30000628006102";
	        ids[2] = "30000628006103";
	        ids[3] = "30000628006104";
	        ids[4] = "30000628006105";
	        ids[5] = "30000628006106";
	        ids[6] = "30000628006107";
	        ids[7] = "30000628006108";
	        ids[8] = "30000628006109";
	        productIds = ids;

	        prices = new String[]{"4", "2", "4","2", "4", "6","3", "2","2"};
	        itemNames = new String[]{"关卡激活", "致命蝎刺步枪", "起源步枪", "打击者霰弹枪", "艾奇逊霰弹枪",  "加特林机关枪","巴特雷狙击枪", "大礼包","死亡复活","流星爆"};
	        itemCodes = new String[]{"001", "002", "004", "006", "003", "005","007", "008","009","010"};
	    }
	    
	    
	    /**
	     * Records the index before billing starts, so that the asynchronous result is applied to
	     * this item. The index must be 0 to 9.
	     */
	    public static void purchase(int index) {
	        ShopItems.pendingItem = index;
			BillingHelper.purchaseItem(YiCaiGameActivity.activity, itemCodes[index],
	                itemEnabled[index]);
	    }  
	    
	    
	    public static final int[] crystalCosts = new int[]{5, 7, 12, 14, 16, 20};
	    public static final String[] crystalMessages = new String[]{"已购买", "魔晶不足,请到商城购买魔晶", "购买成功"};
	    public static boolean[] purchased = new boolean[8];
	    public static final int[] crystalPrices = new int[]{0, 6, 10, 20, 30, 50, 70, 100};
	    public static final String[] exchangeMessages = new String[]{"消费不够", "兑换成功", "已经兑换"};
}
