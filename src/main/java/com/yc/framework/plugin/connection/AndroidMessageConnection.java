package com.yc.framework.plugin.connection;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Telephony;
import android.telephony.gsm.SmsManager;
import android.telephony.gsm.SmsMessage;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;

import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import com.yc.framework.core.GameRuntime;
import com.yc.framework.plugin.gcf.util.BinaryMessageImpl;
import com.yc.framework.plugin.gcf.util.GcfHelper;
import com.yc.framework.plugin.gcf.util.SmsReceiverService;
import com.yc.framework.plugin.gcf.util.TextMessageImpl;

/**
 * SMS message connection backed by the Android SmsManager.
 */
public class AndroidMessageConnection extends BroadcastReceiver implements
		GcfHelper, MessageConnection {
	private MessageListener messageListener;
	
	private PendingIntent sentIntent;
	
	String address;
	
	public static boolean sendPending;
	
	public static volatile int sendResult;
	
	/** 0 = pending, 1 = sent, 2 = failed. */
	private volatile int sendStatus = 0;
	
	private SmsMessage lastMessage;

	/**
	 * 
	 * {@inheritDoc}
	 * 
	 * @see com.yc.framework.plugin.gcf.util.GcfHelper#onSmsReceived(android.telephony.gsm.SmsMessage)
	 */
	@Override
	public final void onSmsReceived(SmsMessage msg) {
		synchronized (this) {
			this.lastMessage = msg;
			notifyAll();
		}
		if (this.messageListener != null) {
			this.messageListener.notifyIncomingMessage(this);
		}
	}

	/**
	 * Creates a connection bound to the given address.
	 */
	public AndroidMessageConnection(String address) {
		GameRuntime.getInstance().setGcfHelper(this);
		this.address = address;
		// Incoming SMS reach onReceive while the connection is open.
		GameRuntime.getInstance().getHost().getActivity().registerReceiver(this,
				new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
	}

	/**
	 * Closes the current connection.
	 * <p>
	 * 
	 * {@inheritDoc}
	 * 
	 * @see javax.wireless.messaging.MessageConnection#close()
	 */
	@Override
	public void close() throws IOException {
		GameRuntime.getInstance().getHost().getActivity().unregisterReceiver(this);
	}

	/**
	 * Creates a new message.
	 * <p>
	 * 
	 * {@inheritDoc}
	 * 
	 * @see javax.wireless.messaging.MessageConnection#newMessage(java.lang.String)
	 */
	@Override
	public Message newMessage(String type) {
		return this.newMessage(type, null);
	}

	/**
	 * Creates a new message of the specific type for communicating with the
	 * specific address.
	 * <p>
	 * 
	 * {@inheritDoc}
	 * 
	 * @see javax.wireless.messaging.MessageConnection#newMessage(java.lang.String, java.lang.String)
	 */
	@Override
	public Message newMessage(String type, String address) {
		Message result;
		if (type.equals("text")) {
			result = new TextMessageImpl();
		} else if (type.equals("binary")) {
			result = new BinaryMessageImpl();
		} else {
			throw new IllegalArgumentException(type);
		}
		if (address != null) {
			result.setAddress(address);
		} else if (this.address != null) {
			result.setAddress(this.address);
		}
		return result;
	}

	/**
	 * Returns the number of segments contained in the message.
	 * <p>
	 * 
	 * {@inheritDoc}
	 * 
	 * @see javax.wireless.messaging.MessageConnection#numberOfSegments(javax.wireless.messaging.Message)
	 */
	@Override
	public int numberOfSegments(Message message) {
		if (message instanceof TextMessageImpl) {
			return SmsManager.getDefault().divideMessage(((TextMessage) message).getPayloadText()).size();
		}
		return 1;
	}

	/**
	 * BroadcastReceiver for receiving the SMS_SENT result and incoming SMS.
	 * <p>
	 * 
	 * {@inheritDoc}
	 * 
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		// Receive the SMS_SEND event
		if (intent.getAction().equals("SMS_SENT")) {

			if (this.getResultCode() == Activity.RESULT_OK) {
				this.sendStatus = 1;
			} else {
				this.sendStatus = 2;
			}
		} else if (intent.getAction().equals(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)) {
			// SmsReceiverService hands each message of the intent to onSmsReceived.
			SmsReceiverService.startWithWakeLock(context, intent.setClass(context, SmsReceiverService.class));
		}
	}

	/**
	 * Returns a previously received message.
	 * <p>
	 * 
	 * {@inheritDoc}
	 * 
	 * @see javax.wireless.messaging.MessageConnection#receive()
	 */
	@Override
	public synchronized Message receive() throws IOException, InterruptedIOException {
		TextMessageImpl message = null;
		// Waits until a message has arrived; each message is returned once.
		while (this.lastMessage == null) {
			try {
				wait();
			} catch (InterruptedException e) {
				throw new InterruptedIOException();
			}
		}
		if (this.lastMessage != null) {
			message = new TextMessageImpl();
			message.setAddress(this.lastMessage.getDisplayOriginatingAddress());
			message.setPayloadText(this.lastMessage.getDisplayMessageBody());
			this.lastMessage = null;
		}
		return message;
	}

	/**
	 * Splits the message and sends each part to the address.
	 * <p>
	 * 
	 * @param message
	 *            the message
	 */
	private void splitMessage(String address, String message) {
		SmsManager sms = SmsManager.getDefault();
		ArrayList<String> strList = sms.divideMessage(message);
		for(String iStr:strList){
			sms.sendTextMessage(address, null, iStr, this.sentIntent, null);
		}
	}
	
	/**
	 * Sends the specified message.
	 * <p>
	 * 
	 * {@inheritDoc}
	 * 
	 * @see javax.wireless.messaging.MessageConnection#send(javax.wireless.messaging.Message)
	 */
	@Override
	public void send(Message message) throws IOException, InterruptedIOException {
		if (sendPending) {

			// Holds this object's monitor for the whole wait, so wait(200) is legal and the poll
			// wakes at least every 200 ms.
			synchronized (this) {

				GameRuntime.getInstance().getHost().getHandler().post(new SmsSendTask(this));

				// Loops while the shared static result is 0; the posted task or other code must
				// set it for this loop to end. An interrupt ends the send with InterruptedIOException.
				while (sendResult == 0) {
					try {
						wait(200);
					} catch (InterruptedException e) {
						throw new InterruptedIOException();
					}
				}

				// Any result other than 1, including 2 or other values, aborts the send before any
				// SMS is built.
				if (sendResult != 1) {

					throw new InterruptedIOException();
				}
			}
		}

		Activity activity = GameRuntime.getInstance().getHost().getActivity();
		// Reset before the SMS goes so a status left from an earlier send cannot end the wait
		// below early.
		this.sendStatus = 0;
		// The same connection object is the receiver, so onReceive sets sendStatus for this send's
		// SMS_SENT broadcast; it is registered on the first send and stays until close.
		if (this.sentIntent == null) {
			activity.registerReceiver(this, new IntentFilter("SMS_SENT"));
		}
		this.sentIntent = PendingIntent.getBroadcast(activity, 0, new Intent(
				"SMS_SENT"), 0);

		if (message != null && message.getAddress().startsWith("sms://")) {
			message.setAddress(message.getAddress().substring(6)); // sms://
		}

		if (message instanceof TextMessageImpl) {
			TextMessage sms = (TextMessage) message;
			splitMessage(sms.getAddress(), sms.getPayloadText());
		} else if (message instanceof BinaryMessageImpl) {
			BinaryMessage sms = (BinaryMessage) message;
			short port = 0;
			String numLoc = sms.getAddress();
			// A ":port" suffix selects the data port, e.g. "5550100:5000" gives port 5000. With no
			// colon the port stays 0. A value above 32767 makes parseShort throw
			// NumberFormatException.
			int delimIndex = numLoc.indexOf(":");
			if (delimIndex != -1) {
				port = Short.parseShort(numLoc.substring(delimIndex + 1));
			}
			String address = delimIndex != -1 ? numLoc.substring(0, delimIndex) : numLoc;
			byte[] data = sms.getPayloadData();
			SmsManager.getDefault().sendDataMessage(address, null, port, data,
					this.sentIntent, null);
		}

		// Polls every 200 ms until onReceive stores 1 or 2. If no SMS_SENT broadcast ever arrives,
		// this loop returns only when the thread is interrupted.
		synchronized (this) {
			while (sendStatus == 0) {
				try {
					wait(200);
				} catch (InterruptedException e) {
					throw new InterruptedIOException();
				}
			}
		}

		// Status 2 means the broadcast carried a result code other than RESULT_OK.
		if (sendStatus == 2) {
			throw new InterruptedIOException();
		}
	}

	/**
	 * Sets the listener notified on incoming messages.
	 */
	@Override
	public void setMessageListener(MessageListener listener) throws IOException {
		this.messageListener = listener;
	}
}
