package javax.wireless.messaging;

/**
 * A message that carries bytes.
 */
public interface BinaryMessage extends Message
{
	byte[] getPayloadData();

	/**
	 * The interface sets no rule on null data or on copying the array.
	 */
	void setPayloadData(byte[] data);
}
