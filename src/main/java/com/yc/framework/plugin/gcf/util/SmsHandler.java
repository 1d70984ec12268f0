package com.yc.framework.plugin.gcf.util;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.gsm.SmsMessage;

import com.yc.framework.core.GameRuntime;

/**
 * Processes one start request of SmsReceiverService on its looper thread. It then always releases
 * the wake lock for that request.
 */
final class SmsHandler
    extends Handler
{
    final SmsReceiverService service;
    public SmsHandler(SmsReceiverService receiverService, Looper looper)
    {
        super(looper);
        service = receiverService;
    }

    public final void handleMessage(Message message)
    {
    	   // A null intent (the service restarted by the system) has no action and only finishes
    	   // the wake lock below.
    	   int id = message.arg1;
           final Intent intent = (Intent)message.obj;
           String strAction = intent == null ? null : intent.getAction();

           if (android.provider.Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(strAction)) {//当前收到的是一个SMS信息
        	   Bundle bundle = intent.getExtras();
        		GcfHelper gcfHelper = GameRuntime.getInstance().getGcfHelper();
        		// If the extras or the helper are missing, nothing is dispatched, but the wake
        		// lock is still finished below.
        		if((bundle == null) || (gcfHelper == null) ){
        		}
        		else{
        			
        			
					// "pdus" holds an Object[] whose elements are each a byte[].
					Object pdus[] = (Object[]) intent.getSerializableExtra("pdus");
					SmsMessage messages[] = null;
					if (pdus == null) {
						messages = null;
					} else if (pdus.length != 0) {
						byte pduBytes[][] = new byte[pdus.length][];
						for (int j = 0; j < pdus.length; j++)
							pduBytes[j] = (byte[]) pdus[j];

						byte pduCopies[][] = new byte[pduBytes.length][];
						int k = pduCopies.length;
						messages = new SmsMessage[k];
						for (int l = 0; l < k; l++) {
							pduCopies[l] = pduBytes[l];
							messages[l] = SmsMessage.createFromPdu(pduCopies[l]);
						}

					}

					if (messages != null) {
						for (int i = 0;  i < messages.length ; i++) {
							gcfHelper.onSmsReceived(messages[i]);
						}
					}
				}        	
           }

           // This is reached on every path, including for other actions, so each start id is
           // finished exactly once.
           SmsReceiverService.finishWakeLock(service, id);
           return;
 
    }
}
