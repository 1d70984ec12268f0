package com.yc.framework.plugin.connection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

import host.GameHost;
import host.GameTestRunner;

@RunWith(GameTestRunner.class)
public class AndroidMessageConnectionTest {
	/** A text SMS goes out (after SmsSendTask allows it) and send returns on the RESULT_OK broadcast. */
	@Test
	public void textSmsIsSent() throws Exception {
		GameHost.start();
		MessageConnection conn = (MessageConnection) Connector.open("sms://5550100");
		TextMessage msg = (TextMessage) conn.newMessage("text");
		msg.setPayloadText("stage 9 cleared");
		// Robolectric has no SMS service to name the subscription divideMessage asks for: the device has one
		ReflectionHelpers.setField(SmsManager.getDefault(), "mSubId", 1);
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		AndroidMessageConnection.sendPending = true;
		assertEquals(null, send(conn, msg, () -> sms.getLastSentTextMessageParams() == null ? null
				: sms.getLastSentTextMessageParams().getSentIntent(), Activity.RESULT_OK));
		AndroidMessageConnection.sendPending = false;
		assertEquals("5550100", sms.getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("stage 9 cleared", sms.getLastSentTextMessageParams().getText());
	}

	/** A binary SMS goes out on the address's port; a failure result makes send throw. */
	@Test
	public void binarySmsIsSentAndAFailureThrows() throws Exception {
		GameHost.start();
		MessageConnection conn = (MessageConnection) Connector.open("sms://5550100:5000");
		BinaryMessage msg = (BinaryMessage) conn.newMessage("binary");
		msg.setPayloadData(new byte[] { 1, 2, 3 });
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		Supplier<PendingIntent> sent = () -> sms.getLastSentDataMessageParams() == null ? null
				: sms.getLastSentDataMessageParams().getSentIntent();
		assertEquals(null, send(conn, msg, sent, Activity.RESULT_OK));
		assertEquals(5000, sms.getLastSentDataMessageParams().getDestinationPort());
		assertArrayEquals(new byte[] { 1, 2, 3 }, sms.getLastSentDataMessageParams().getData());
		sms.clearLastSentDataMessageParams();
		assertTrue(send(conn, msg, sent, SmsManager.RESULT_ERROR_GENERIC_FAILURE) instanceof InterruptedIOException);
	}

	/** An SMS_RECEIVED broadcast goes through SmsReceiverService to the listener and to receive. */
	@Test
	public void receivedSmsReachesTheListenerAndReceive() throws Exception {
		GameHost.start();
		MessageConnection conn = (MessageConnection) Connector.open("sms://:5000");
		int[] notified = new int[1];
		conn.setMessageListener(c -> notified[0]++);
		// SMS-DELIVER from +15551234567, then 2 septets: "hi" in the GSM 7-bit alphabet
		byte[] pdu = hex("00040B915155214365F7000021301121436500" + "02E834");
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).clearStartedServices();
		app.sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION).putExtra("pdus", new Object[] { pdu }));
		GameHost.idle();
		// the device starts the service the receiver asked for
		Intent started = shadowOf(app).getNextStartedService();
		Robolectric.buildService(SmsReceiverService.class, started).create().startCommand(0, 1);
		GameHost.waitFor("message", () -> notified[0] == 1 && receive(conn) != null);
		TextMessage msg = (TextMessage) conn.receive();
		assertEquals("+15551234567", msg.getAddress());
		assertEquals("hi", msg.getPayloadText());
	}

	/** Sends on a thread of its own, as a MIDlet does, answers SMS_SENT with the code, returns what send threw. */
	private static Throwable send(MessageConnection conn, Message msg, Supplier<PendingIntent> sent, int code)
			throws Exception {
		Throwable[] thrown = new Throwable[1];
		Thread sender = new Thread(() -> {
			try {
				conn.send(msg);
			} catch (Throwable e) {
				thrown[0] = e;
			}
		});
		sender.start();
		GameHost.waitFor("sms sent", () -> sent.get() != null);
		assertTrue(sender.isAlive());
		sent.get().send(RuntimeEnvironment.getApplication(), code, null);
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
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}
}
