package javax.microedition.io;

import java.io.IOException;

/**
 * A TCP socket connection and its options.
 */
public interface SocketConnection extends StreamConnection
{
	/**
	 * Byte codes naming the option that setSocketOption and getSocketOption read or write.
	 */
	byte DELAY = 0;

	byte LINGER = 1;

	byte KEEPALIVE = 2;

	byte RCVBUF = 3;

	byte SNDBUF = 4;

	void setSocketOption(byte option, int value) throws IOException;

	int getSocketOption(byte option) throws IOException;

	String getLocalAddress() throws IOException;

	int getLocalPort() throws IOException;

	String getAddress() throws IOException;

	int getPort() throws IOException;
}
