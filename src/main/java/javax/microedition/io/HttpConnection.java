package javax.microedition.io;

import java.io.IOException;

/**
 * An HTTP request and its response.
 */
public interface HttpConnection extends StreamConnection
{
	String getURL();

	String getProtocol();

	String getHost();

	String getFile();

	String getRef();

	String getQuery();

	int getPort();

	String getRequestMethod();

	void setRequestMethod(String method) throws IOException;

	String getRequestProperty(String key);

	void setRequestProperty(String key, String value) throws IOException;

	int getResponseCode() throws IOException;

	String getResponseMessage() throws IOException;

	String getType();

	String getEncoding();

	/**
	 * -1 when the length is not known.
	 */
	long getLength();

	long getExpiration() throws IOException;

	long getDate() throws IOException;

	long getLastModified() throws IOException;

	String getHeaderField(String name) throws IOException;

	/**
	 * n counts header fields from 0; null past the last one.
	 */
	String getHeaderField(int n) throws IOException;

	/**
	 * def is returned when the header is missing or does not parse as a number.
	 */
	int getHeaderFieldInt(String name, int def) throws IOException;

	long getHeaderFieldDate(String name, long def) throws IOException;

	String getHeaderFieldKey(int n) throws IOException;
}
