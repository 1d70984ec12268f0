package javax.microedition.rms;

/**
 * Thrown when a record id does not name a record of the store.
 */
public class InvalidRecordIDException extends RecordStoreException
{
	public InvalidRecordIDException()
	{
		super();
	}

	/**
	 * RecordStore puts the missing id and the store name in the message.
	 */
	public InvalidRecordIDException(String message)
	{
		super(message);
	}
}
