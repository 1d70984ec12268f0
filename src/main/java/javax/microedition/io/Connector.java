package javax.microedition.io;

import java.io.IOException;

import com.yc.framework.plugin.connection.AndroidMessageConnection;
import com.yc.framework.plugin.connection.HttpConnectionImpl;
import com.yc.framework.plugin.connection.SocketConnectionImpl;

/**
 * Opens the connection a name asks for: http and https, socket:// and sms://.
 */
public class Connector
{
	public static final int READ = 1;

	public static final int WRITE = 2;

	public static final int READ_WRITE = 3;

	/**
	 * Mode defaults to READ_WRITE and timeouts to false.
	 */
	public static Connection open(String name) throws IOException
	{
		return open(name, READ_WRITE);
	}

	public static Connection open(String name, int mode) throws IOException
	{
		return open(name, mode, false);
	}

	public static Connection open(String name, int mode, boolean timeouts) throws IOException
	{
		if (name.startsWith("http://") || name.startsWith("https://"))
		{
			return new HttpConnectionImpl(name, mode, timeouts);
		}
		if (name.startsWith("socket://"))
		{
			return new SocketConnectionImpl(name, mode);
		}
		if (name.startsWith("sms://"))
		{
			return new AndroidMessageConnection(name);
		}
		throw new ConnectionNotFoundException(name);
	}
}
