package javax.microedition.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import host.GameHost;
import host.GameTestRunner;

@RunWith(GameTestRunner.class)
public class ConnectorTest {
	private HttpServer server;

	private String url;

	/** The app runs (the connections ask its host for the network) and a server answers on 127.0.0.1. */
	@Before
	public void setUp() throws Exception {
		GameHost.start();
		// Port 0 lets the system pick a free port; the url below is built from the one chosen.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			// The reply is the method, a space and the request body, so a GET with no body reads
			// "GET ".
			byte[] body = (exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes(),
					"UTF-8")).getBytes("UTF-8");
			// POST answers 201, so the test can tell the POST path's status from a GET's 200.
			exchange.sendResponseHeaders(exchange.getRequestMethod().equals("POST") ? 201 : 200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/score?id=7";
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void httpGetReturnsTheStatusAndBody() throws Exception {
		HttpConnection conn = (HttpConnection) Connector.open(url, Connector.READ);
		assertEquals(url, conn.getURL());
		assertEquals(200, conn.getResponseCode());
		assertEquals("GET ", new String(conn.openInputStream().readAllBytes(), "UTF-8"));
		conn.close();
	}

	@Test
	public void httpPostSendsTheBodyAndReturnsTheStatusAndBody() throws Exception {
		HttpConnection conn = (HttpConnection) Connector.open(url);
		conn.setRequestMethod("POST");
		OutputStream out = conn.openOutputStream();
		out.write("level=3".getBytes("UTF-8"));
		// The body is closed before the response code is asked for.
		out.close();
		assertEquals(201, conn.getResponseCode());
		assertEquals("POST level=3", new String(conn.openInputStream().readAllBytes(), "UTF-8"));
		conn.close();
	}

	@Test
	public void socketEchoesThroughALoopbackServer() throws Exception {
		// Port 0 and loopback only, with a backlog of 1 for the single client.
		try (ServerSocket echo = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			new Thread(() -> {
				try (Socket s = echo.accept()) {
					// Echoes until the client closes its side.
					s.getInputStream().transferTo(s.getOutputStream());
				} catch (Exception e) {
				}
			}).start();
			SocketConnection conn = (SocketConnection) Connector.open("socket://127.0.0.1:" + echo.getLocalPort());
			DataOutputStream out = conn.openDataOutputStream();
			// writeUTF puts a two-byte length before the text: "card 12" goes out as 2 + 7 = 9
			// bytes, and readUTF takes exactly those back.
			out.writeUTF("card 12");
			out.flush();
			assertEquals("card 12", new DataInputStream(conn.openInputStream()).readUTF());
			conn.close();
		}
	}

	@Test
	public void badUrlsThrowAndOtherNamesAreNotFound() throws Exception {
		// A port that is not a number must throw an IOException of some kind.
		assertThrows(IOException.class, () -> Connector.open("http://127.0.0.1:port/"));
		try {
			// ConnectionNotFoundException is itself an IOException, so try and fail() check for
			// that exact type where assertThrows(IOException) would not.
			Connector.open("file:///save.dat");
			fail();
		} catch (ConnectionNotFoundException e) {
		}
	}
}
