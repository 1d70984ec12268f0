package com.yc.framework.plugin.gcf.util;

import android.telephony.gsm.SmsMessage;

/**
 * Receives the SMS messages that arrive for the MIDlet's message connection.
 */
public interface GcfHelper
{
	/**
	 * The message is Android's own SmsMessage type, not a MIDP Message.
	 */
	void onSmsReceived(SmsMessage message);
}
