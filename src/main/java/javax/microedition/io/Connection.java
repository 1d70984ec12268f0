package javax.microedition.io;

import java.io.IOException;

/**
 * A connection that Connector hands out.
 */
public interface Connection
{
	/**
	 * The one method shared by every connection Connector returns.
	 */
	void close() throws IOException;
}
