package javax.microedition.rms;

/**
 * Thrown when a record store to open or delete does not exist.
 */
public class RecordStoreNotFoundException extends RecordStoreException
{
	/**
	 * A subclass, so a catch of RecordStoreException also takes this one.
	 */
	public RecordStoreNotFoundException()
	{
		super();
	}

	public RecordStoreNotFoundException(String message)
	{
		super(message);
	}
}
