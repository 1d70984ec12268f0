package yc.billing;

import cn.cmgame.billing.api.BillingResult;
import cn.cmgame.billing.api.GameInterface;

final class PurchaseCallback implements GameInterface.IPayCallback {
	 public final void onResult(int code, String code1, Object obj) {
	        // Any result other than SUCCESS, including cancellation, is reported as -1.
	        if (code != BillingResult.SUCCESS) {
	            BillingHelper.payState = -1;
	            return;
	        }
	        String  str = "购买道具：[" + code1 + "] 成功！";
	        BillingHelper.payState =  100;
	    }
}
