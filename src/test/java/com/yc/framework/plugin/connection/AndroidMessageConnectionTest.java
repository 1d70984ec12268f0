package com.yc.framework.plugin.connection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsManager;

import com.yc.framework.plugin.gcf.util.SmsReceiverService;

import java.io.InterruptedIOException;
import java.util.function.Supplier;

import javax.microedition.io.Connector;
import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

import host.GameHost;
import host.GameTestRunner;

@RunWith(GameTestRunner.class)
public class AndroidMessageConnectionTest {
	/**
	 * A text SMS goes to the connection's address, in parts, once the user allows it in the dialog
	 * naming the address; refused, send throws.
	 */
	@Test
	public void textSmsIsSentWhenAllowed() throws Exception {
		GameHost.start();
		MessageConnection conn = (MessageConnection) Connector.open("sms://5550100");
		TextMessage msg = (TextMessage) conn.newMessage("text");
		// three parts of at most 153 characters, the last "stage 9 cleared"
		msg.setPayloadText("x".repeat(306) + "stage 9 cleared");
		// Robolectric has no SMS service to name the subscription divideMessage asks for: the device has one
		ReflectionHelpers.setField(SmsManager.getDefault(), "mSubId", 1);
		// 306 + 15 = 321 characters, so there are two full parts of 153 and a third holding "stage
		// 9 cleared".
		assertEquals(3, conn.numberOfSegments(msg));
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		Supplier<PendingIntent> sent = () -> sms.getLastSentTextMessageParams() == null ? null
				: sms.getLastSentTextMessageParams().getSentIntent();
		AndroidMessageConnection.sendPending = true;
		// Refused: send throws InterruptedIOException and nothing reaches SmsManager, as the next
		// line checks.
		assertTrue(send(conn, msg, AlertDialog.BUTTON_NEGATIVE, null, 0) instanceof InterruptedIOException);
		assertEquals(null, sent.get());
		// The dialog names the address the SMS would go to.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("5550100"));
		assertEquals(null, send(conn, msg, AlertDialog.BUTTON_POSITIVE, sent, Activity.RESULT_OK));
		AndroidMessageConnection.sendPending = false;
		assertEquals("5550100", sms.getLastSentTextMessageParams().getDestinationAddress());
		// The shadow keeps the last part sent, which is the 15 characters after the 306.
		assertEquals("stage 9 cleared", sms.getLastSentTextMessageParams().getText());
	}

	/** A binary SMS goes to the number passed, on its port; a failure result makes send throw. */
	@Test
	public void binarySmsIsSentAndAFailureThrows() throws Exception {
		GameHost.start();
		MessageConnection conn = (MessageConnection) Connector.open("sms://5550100:5000");
		// The message's address, 5550199, differs from the connection's 5550100, and the send goes
		// to the message's.
		BinaryMessage msg = (BinaryMessage) conn.newMessage("binary", "sms://5550199:5000");
		msg.setPayloadData(new byte[] { 1, 2, 3 });
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		Supplier<PendingIntent> sent = () -> sms.getLastSentDataMessageParams() == null ? null
				: sms.getLastSentDataMessageParams().getSentIntent();
		// Button 0: no dialog is answered, so the send completes on the SMS_SENT result alone.
		assertEquals(null, send(conn, msg, 0, sent, Activity.RESULT_OK));
		assertEquals("5550199", sms.getLastSentDataMessageParams().getDestinationAddress());
		assertEquals(5000, sms.getLastSentDataMessageParams().getDestinationPort());
		assertArrayEquals(new byte[] { 1, 2, 3 }, sms.getLastSentDataMessageParams().getData());
		// Cleared so sent.get() stays null until the second send posts its own intent; otherwise
		// the helper would answer the first send's intent.
		sms.clearLastSentDataMessageParams();
		assertTrue(send(conn, msg, 0, sent, SmsManager.RESULT_ERROR_GENERIC_FAILURE) instanceof InterruptedIOException);
	}

	/** An SMS_RECEIVED broadcast goes through SmsReceiverService to the listener, whose receive gets it. */
	@Test
	public void receivedSmsReachesTheListenerAndReceive() throws Exception {
		GameHost.start();
		MessageConnection conn = (MessageConnection) Connector.open("sms://:5000");
		Message[] received = new Message[1];
		conn.setMessageListener(c -> received[0] = receive(c));
		// SMS-DELIVER from +15551234567, then 2 septets: "hi" in the GSM 7-bit alphabet
		byte[] pdu = hex("00040B915155214365F7000021301121436500" + "02E834");
		Application app = RuntimeEnvironment.getApplication();
		// Cleared so getNextStartedService returns the service this broadcast started.
		shadowOf(app).clearStartedServices();
		app.sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION).putExtra("pdus", new Object[] { pdu }));
		GameHost.idle();
		// the device starts the service the receiver asked for
		Intent started = shadowOf(app).getNextStartedService();
		SmsReceiverService service = Robolectric.buildService(SmsReceiverService.class, started).create().get();
		// a restart by the system hands the service a null intent first
		service.onStart(null, 1);
		// Start id 2 carries the broadcast's intent, which delivers the message to the listener.
		service.onStart(started, 2);
		GameHost.waitFor("message", () -> received[0] != null);
		TextMessage msg = (TextMessage) received[0];
		assertEquals("+15551234567", msg.getAddress());
		assertEquals("hi", msg.getPayloadText());
		// receive waits for the next message, which it returns once
		conn.setMessageListener(null);
		received[0] = null;
		// The listener is off, so the message can reach the test only through a blocking receive.
		Thread waiting = new Thread(() -> received[0] = receive(conn));
		waiting.start();
		waiting.join(300);
		// After 300 ms with no message, receive is still blocked.
		assertTrue(waiting.isAlive());
		// The same intent delivered again is the next message, which wakes the waiting receive.
		service.onStart(started, 3);
		waiting.join(5000);
		assertEquals("hi", ((TextMessage) received[0]).getPayloadText());
	}

	/**
	 * Sends on a thread of its own, as a MIDlet does; answers the dialog, if a button is given, and
	 * SMS_SENT with the code, if sent is given; returns what send threw.
	 */
	private static Throwable send(MessageConnection conn, Message msg, int button, Supplier<PendingIntent> sent,
			int code) throws Exception {
		// A one-element array, since the lambda can capture only effectively final locals.
		Throwable[] thrown = new Throwable[1];
		Thread sender = new Thread(() -> {
			try {
				conn.send(msg);
			} catch (Throwable e) {
				thrown[0] = e;
			}
		});
		sender.start();
		// 0 means no dialog is expected for this send.
		if (button != 0) {
			GameHost.waitFor("the dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
			ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		}
		if (sent != null) {
			GameHost.waitFor("sms sent", () -> sent.get() != null);
			// The sender must still be blocked in send, waiting for the SMS_SENT result.
			assertTrue(sender.isAlive());
			// Fires the sent intent with the result code, as SmsManager does once the message is
			// out.
			sent.get().send(RuntimeEnvironment.getApplication(), code, null);
		}
		GameHost.waitFor("send returned", () -> !sender.isAlive());
		return thrown[0];
	}

	private static Message receive(MessageConnection conn) {
		try {
			return conn.receive();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static byte[] hex(String s) {
		// Two hex digits per byte, e.g. "0AFF" gives {10, -1}; an odd last digit is dropped.
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}
}
