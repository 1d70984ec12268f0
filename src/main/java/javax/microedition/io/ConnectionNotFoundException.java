package javax.microedition.io;

import java.io.IOException;

/**
 * Thrown when no connection or handler exists for a name.
 */
public class ConnectionNotFoundException extends IOException
{
	public ConnectionNotFoundException()
	{
	}

	/**
	 * Connector passes the whole name that matched no prefix as the message.
	 */
	public ConnectionNotFoundException(String name)
	{
		super(name);
	}
}
