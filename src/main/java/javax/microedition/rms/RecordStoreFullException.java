package javax.microedition.rms;

/**
 * MIDP's "store full" exception, declared where MIDP declares it. This implementation never
 * throws it: a failed write is reported as a plain RecordStoreException.
 */
public class RecordStoreFullException extends RecordStoreException
{
	/**
	 * A subclass, so any catch of RecordStoreException also catches this one.
	 */
	public RecordStoreFullException()
	{
		super();
	}

	public RecordStoreFullException(String message)
	{
		super(message);
	}
}
