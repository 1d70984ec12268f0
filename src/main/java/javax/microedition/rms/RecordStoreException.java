package javax.microedition.rms;

/**
 * Base exception of the record store API.
 */
public class RecordStoreException extends Exception
{
	/**
	 * Without a message, getMessage returns null.
	 */
	public RecordStoreException()
	{
		super();
	}

	public RecordStoreException(String message)
	{
		super(message);
	}
}
