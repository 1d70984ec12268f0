package javax.microedition.rms;

/**
 * Thrown when a record store is used after it was closed.
 */
public class RecordStoreNotOpenException extends RecordStoreException
{
	/**
	 * A subclass, so a catch of RecordStoreException also takes this one.
	 */
	public RecordStoreNotOpenException()
	{
		super();
	}

	public RecordStoreNotOpenException(String message)
	{
		super(message);
	}
}
