package yc.billing;

import android.app.Activity;

import cn.cmgame.billing.api.GameInterface;

/**
 * Holds the result of the last payment. 0 means idle, 100 means success and -1 means failure.
 * ShopItems polls it and resets it to 0.
 */
public final class BillingHelper {
	public static byte payState = 0;

	 static final GameInterface.IPayCallback callback = new PurchaseCallback();

	    public static byte getPayState() {
	        return payState;
	    }

	    /**
	     * The code must be a billing code such as ShopItems.itemCodes. The callback updates
	     * payState asynchronously.
	     */
	    public static void purchaseItem(Activity activity, String  code, boolean enabled) {
	        GameInterface.doBilling(activity, true, enabled, code, null, callback);
	    }
	
}
