/*
 * Adapts a java.net.Socket to the MIDP SocketConnection interface. The constructor checks
 * connectivity, parses the name as a URI and opens the TCP connection at once, so a constructed
 * object is already connected. The stored mode decides which streams may be opened. Socket options
 * map the MIDP option bytes onto the Socket setters and getters, and close releases the socket and
 * clears the reference.
 */
package com.yc.framework.plugin.connection;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URI;
import java.net.UnknownHostException;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

import com.yc.framework.core.GameRuntime;

/**
 * SocketConnection backed by a java.net.Socket.
 */
final public class SocketConnectionImpl implements SocketConnection {

	/**
	 * Connected in the constructor; null only after close.
	 */
	private Socket socket;
	
	/**
	 * Connector mode: READ forbids output streams, WRITE forbids input streams, READ_WRITE allows
	 * both.
	 */
	private int mode;

	/**
	 * @throws IOException 
	 * @throws UnknownHostException 
	 */
	public SocketConnectionImpl(String name, int mode) throws UnknownHostException, IOException {
		this.mode = mode;
		try {
			if(isNetworkAvailable()){
				URI sockURI = new URI(name);
				this.socket = new Socket(sockURI.getHost(), sockURI.getPort());
			}else{
				throw new IOException("No avaliable connection.");
			}
		} catch (Exception e) {
			// Any exception from the block reaches the caller as a new IOException with this fixed
			// message and no cause. That includes the no-network IOException above, a failed
			// connect and an invalid port.
			throw new IOException("URISyntaxException");
		}
	}
	
	
	/**
	 * Checks whether an active network connection exists.
	 * 
	 * @return true if connected
	 */
	private static boolean isNetworkAvailable() {
		// True only with a ConnectivityManager, an active NetworkInfo that is connected, and state
		// CONNECTED; any exception yields false.
		try {
			ConnectivityManager connectivity = GameRuntime.getInstance().getHost().getConnectivityManager();
			if (connectivity != null) {
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null) {
					if (info.isConnected()) {
						if (info.getState() == NetworkInfo.State.CONNECTED) {
							return true;
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * 
	 * {@inheritDoc}
	 * @throws IOException 
	 * 
	 * @see javax.microedition.io.SocketConnection#setSocketOption(byte, int)
	 */
	public final void setSocketOption(byte option, int value) throws IllegalArgumentException, IOException {
		switch(option){
			case DELAY:
				// Any nonzero value enables the boolean options. For LINGER the same value is also
				// the linger time in seconds, so 0 turns lingering off. Option bytes not listed
				// fall through and are ignored without error.
				this.socket.setTcpNoDelay((value!=0)?true:false);
				break;
			case LINGER:
				this.socket.setSoLinger((value!=0)?true:false, value);
				break;
			case KEEPALIVE:
				this.socket.setKeepAlive((value!=0)?true:false);
				break;
			case RCVBUF:
				this.socket.setReceiveBufferSize(value);
				break;
			case SNDBUF:
				this.socket.setSendBufferSize(value);
				break;
		}

	}
	
	/**
	 * 
	 * {@inheritDoc}
	 * @throws IOException 
	 * 
	 * @see javax.microedition.io.SocketConnection#getSocketOption(byte)
	 */
	public final int getSocketOption(byte option) throws IllegalArgumentException, IOException {
		int retorno;
		switch(option){
			case DELAY:
				// Boolean options come back as 1 or 0, matching how setSocketOption reads them.
				retorno = (this.socket.getTcpNoDelay())?1:0;
				break;
			case LINGER:
				// getSoLinger returns -1 when lingering is off, otherwise the seconds that were
				// set.
				retorno =  this.socket.getSoLinger();
				break;
			case KEEPALIVE:
				retorno =  (this.socket.getKeepAlive())?1:0;
				break;
			case RCVBUF:
				retorno = this.socket.getReceiveBufferSize();
				break;
			case SNDBUF:
				retorno = this.socket.getSendBufferSize();
				break;
			default:
				// Unlike setSocketOption, an unknown option is rejected here.
				throw new IllegalArgumentException("Invalid socket option");
		}
		return retorno;
	}

	/**
	 * 
	 * {@inheritDoc}
	 * @throws IOException 
	 * 
	 * @see javax.microedition.io.SocketConnection#openDataOutputStream()
	 */
	public final DataOutputStream openDataOutputStream() throws IOException {
		return new DataOutputStream(openOutputStream());
	}

	/**
	 * 
	 * {@inheritDoc}
	 * @throws IOException 
	 * 
	 * @see javax.microedition.io.SocketConnection#openOutputStream()
	 */
	public final OutputStream openOutputStream() throws IOException {
		if(this.mode == Connector.READ){
			throw new IOException("Connection is read only.");
		}
		return this.socket.getOutputStream();
	}

	/**
	 * 
	 * {@inheritDoc}
	 * @throws IOException 
	 * 
	 * @see javax.microedition.io.SocketConnection#openInputStream()
	 */
	public final InputStream openInputStream() throws IOException {
		if(this.mode == Connector.WRITE){
			throw new IOException("Connection is write only.");
		}
		return this.socket.getInputStream();
	}

	/**
	 * 
	 * {@inheritDoc}
	 * @throws IOException 
	 * 
	 * @see javax.microedition.io.SocketConnection#openDataInputStream()
	 */
	public final DataInputStream openDataInputStream() throws IOException {
		return new DataInputStream(openInputStream());
	}

	/**
	 * 
	 * {@inheritDoc}
	 * @throws IOException 
	 * 
	 * @see javax.microedition.io.SocketConnection#getPort()
	 */
	public final int getPort() throws IOException {
		return this.socket.getPort();
	}

	/**
	 * 
	 * {@inheritDoc}
	 * @throws IOException 
	 * 
	 * @see javax.microedition.io.SocketConnection#getLocalPort()
	 */
	public final int getLocalPort() throws IOException {
		return this.socket.getLocalPort();
	}

	/**
	 * 
	 * {@inheritDoc}
	 * @throws IOException 
	 * 
	 * @see javax.microedition.io.SocketConnection#getLocalAddress()
	 */
	public final String getLocalAddress() throws IOException {
		// Returned as a numeric address string, not a host name.
		return this.socket.getLocalAddress().getHostAddress();
	}

	/**
	 * 
	 * {@inheritDoc}
	 * @throws IOException 
	 * 
	 * @see javax.microedition.io.SocketConnection#getAddress()
	 */
	public final String getAddress() throws IOException {
		return this.socket.getInetAddress().getHostAddress();
	}

	/**
	 * 
	 * {@inheritDoc}
	 * @throws IOException 
	 * 
	 * @see javax.microedition.io.Connection#close()
	 */
	public final void close() throws IOException {
		if (this.socket == null) {
			return;
		}
		this.socket.close();
		// The reference is cleared after closing, so a second close does nothing and any other
		// later call on this object throws NullPointerException.
		this.socket = null;
		System.gc();
	}

}
