/*
 * Adapts a java.net HttpURLConnection to the MIDP HttpConnection interface so code written against
 * javax.microedition.io can make HTTP requests on Android. The constructor checks connectivity
 * through the runtime's ConnectivityManager, opens the connection for the URL and sets the input,
 * output and timeout flags. Every later method hands off either to that connection or to the
 * parsed URL. Request method and properties must be set before anything connects, because
 * getResponseCode, the header and content getters and the stream openers all make
 * HttpURLConnection connect, and after that it rejects request changes.
 */
package com.yc.framework.plugin.connection;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import com.yc.framework.core.GameRuntime;

/**
 * HttpConnection backed by an HttpURLConnection.
 */
final public class HttpConnectionImpl implements HttpConnection {

	/**
	 * Created once in the constructor and never replaced, so it stays non-null for the life of the
	 * object; every request and response call goes through it.
	 */
	private HttpURLConnection connection;

	/**
	 * Parsed form of the name passed in. The URL-part getters (host, port, file, query, ref) read
	 * from it without touching the network.
	 */
	private URL url;

	public HttpConnectionImpl(String name, int mode, boolean timeouts) throws IOException {
		// Checks connectivity first; without an active, connected network an IOException is
		// raised here.
		if(isNetworkAvailable()){
			// new URL throws MalformedURLException, itself an IOException, for a name it cannot
			// parse; openConnection does not contact the server yet.
			this.url = new URL(name);
			this.connection = (HttpURLConnection)this.url.openConnection();
		}else{
			throw new IOException("No avaliable connection.");
		}
		// Input is always enabled. Output is enabled only for Connector.WRITE or READ_WRITE, so
		// openOutputStream on a READ connection is refused by HttpURLConnection.
		this.connection.setDoInput(true);
		if (mode != Connector.READ) {
			this.connection.setDoOutput(true);
		}
		if (timeouts) {
			// Only the connect phase gets a 10000 ms limit and no read timeout is set, so a
			// stalled response read can still block. Without the flag the platform's default
			// connect timeout applies.
			this.connection.setConnectTimeout(10000);
		}
	}

	/**
	 * Checks whether an active network connection exists.
	 * 
	 * @return true if connected
	 */
	private static boolean isNetworkAvailable() {
		// Returns true only when every check passes: the host supplies a ConnectivityManager, an
		// active NetworkInfo exists, it reports isConnected, and its state is CONNECTED. Any
		// exception is swallowed and reported as no network.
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
	 * {@inheritDoc}
	 * 
	 * @see javax.microedition.io.Connection#close()
	 */
	public final void close() throws IOException {
		// Only disconnects; the connection and url fields are kept as they are.
		this.connection.disconnect();
	}

	/**
	 * 
	 * {@inheritDoc}
	 * 
	 * @see javax.microedition.io.HttpConnection#getDate()
	 */
	public final long getDate() throws IOException {
		return this.connection.getDate();
	}

	/**
	 * 
	 * {@inheritDoc}
	 * 
	 * @see javax.microedition.io.HttpConnection#getEncoding()
	 */
	public final String getEncoding() {
		return this.connection.getContentEncoding();
	}

	/**
	 * 
	 * {@inheritDoc}
	 * 
	 * @see javax.microedition.io.HttpConnection#getExpiration()
	 */
	public final long getExpiration() throws IOException {
		return this.connection.getExpiration();
	}

	/**
	 * 
	 * {@inheritDoc}
	 * 
	 * @see javax.microedition.io.HttpConnection#getFile()
	 */
	public final String getFile() {
		return this.url.getFile();
	}

	/**
	 * 
	 * {@inheritDoc}
	 * 
	 * @see javax.microedition.io.HttpConnection#getHeaderField(int)
	 */
	public final String getHeaderField(int n) throws IOException {
		return this.connection.getHeaderField(n);
	}

	/**
	 * 
	 * {@inheritDoc}
	 * 
	 * @see javax.microedition.io.HttpConnection#getHeaderField(java.lang.String)
	 */
	public final String getHeaderField(String name) throws IOException {
		return this.connection.getHeaderField(name);
	}

	/**
	 * 
	 * {@inheritDoc}
	 * 
	 * @see javax.microedition.io.HttpConnection#getHeaderFieldDate(java.lang.String, long)
	 */
	public final long getHeaderFieldDate(String name, long def)
			throws IOException {
		return this.connection.getHeaderFieldDate(name, def);
	}

	/**
	 * 
	 * {@inheritDoc}
	 * 
	 * @see javax.microedition.io.HttpConnection#getHeaderFieldInt(java.lang.String, int)
	 */
	public final int getHeaderFieldInt(String name, int def) throws IOException {
		return this.connection.getHeaderFieldInt(name, def);
	}

	/**
	 * 
	 * {@inheritDoc}
	 * 
	 * @see javax.microedition.io.HttpConnection#getHeaderFieldKey(int)
	 */
	public final String getHeaderFieldKey(int n) throws IOException {
		return this.connection.getHeaderFieldKey(n);
	}

	/**
	 * 
	 * {@inheritDoc}
	 * 
	 * @see javax.microedition.io.HttpConnection#getHost()
	 */
	public final String getHost() {
		return this.url.getHost();
	}

	/**
	 * 
	 * {@inheritDoc}
	 * 
	 * @see javax.microedition.io.HttpConnection#getLastModified()
	 */
	public final long getLastModified() throws IOException {
		return this.connection.getLastModified();
	}

	/**
	 * 
	 * {@inheritDoc}
	 * 
	 * @see javax.microedition.io.HttpConnection#getLength()
	 */
	public final long getLength() {
		// HttpURLConnection gives -1 when the length is unknown; the int is widened to long.
		return this.connection.getContentLength();
	}

	/**
	 * 
	 * {@inheritDoc}
	 * 
	 * @see javax.microedition.io.HttpConnection#getPort()
	 */
	public final int getPort() {
		// URL.getPort returns -1 when the name has no explicit port, not the scheme default such
		// as 80.
		return this.url.getPort();
	}

	/**
	 * 
	 * {@inheritDoc}
	 * 
	 * @see javax.microedition.io.HttpConnection#getProtocol()
	 */
	public final String getProtocol() {
		return this.url.getProtocol();
	}

	/**
	 * 
	 * {@inheritDoc}
	 * 
	 * @see javax.microedition.io.HttpConnection#getQuery()
	 */
	public final String getQuery() {
		return this.url.getQuery();
	}

	/**
	 * 
	 * {@inheritDoc}
	 * 
	 * @see javax.microedition.io.HttpConnection#getRef()
	 */
	public final String getRef() {
		return this.url.getRef();
	}

	/**
	 * 
	 * {@inheritDoc}
	 * 
	 * @see javax.microedition.io.HttpConnection#getRequestMethod()
	 */
	public final String getRequestMethod() {
		return this.connection.getRequestMethod();
	}

	/**
	 * 
	 * {@inheritDoc}
	 * 
	 * @see javax.microedition.io.HttpConnection#getRequestProperty(java.lang.String)
	 */
	public final String getRequestProperty(String key) {
		return this.connection.getRequestProperty(key);
	}

	/**
	 * Gets the response code.
	 * 
	 * <br><p>
	 *            
	 * {@inheritDoc}
	 * 
	 * @see javax.microedition.io.HttpConnection#getResponseCode()
	 */
	public final int getResponseCode() throws IOException {
		String online = this.connection.getRequestProperty("X-Online-Host");
		// connect does nothing if the connection is already open, so calling this after the
		// streams were used is allowed; otherwise it sends the request here.
		this.connection.connect();
		return this.connection.getResponseCode();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see javax.microedition.io.HttpConnection#getResponseMessage()
	 */
	public final String getResponseMessage() throws IOException {
		return this.connection.getResponseMessage();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see javax.microedition.io.HttpConnection#getType()
	 */
	public final String getType() {
		return this.connection.getContentType();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see javax.microedition.io.HttpConnection#getURL()
	 */
	public final String getURL() {
		return this.url.toString();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see javax.microedition.io.InputConnection#openDataInputStream()
	 */
	public final DataInputStream openDataInputStream() throws IOException {
		return new DataInputStream(openInputStream());
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see javax.microedition.io.OutputConnection#openDataOutputStream()
	 */
	public final DataOutputStream openDataOutputStream() throws IOException {
		return new DataOutputStream(openOutputStream());
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see javax.microedition.io.InputConnection#openInputStream()
	 */
	public final InputStream openInputStream() throws IOException {
		// Opening the input stream connects and sends any body already written; HttpURLConnection
		// throws here for error status codes such as 404.
		return this.connection.getInputStream();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see javax.microedition.io.OutputConnection#openOutputStream()
	 */
	public final OutputStream openOutputStream() throws IOException {
		return this.connection.getOutputStream();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see javax.microedition.io.HttpConnection#setRequestMethod(java.lang.String)
	 */
	public final void setRequestMethod(String s) throws IOException {
		// Must come before any call that connects, because HttpURLConnection refuses a method
		// change once connected.
		this.connection.setRequestMethod(s);
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see javax.microedition.io.HttpConnection#setRequestProperty(java.lang.String, java.lang.String)
	 */
	public final void setRequestProperty(String key, String data)
			throws IOException {
		// Same ordering rule as setRequestMethod: a property set after connecting throws
		// IllegalStateException.
		this.connection.setRequestProperty(key, data);
	}

}
