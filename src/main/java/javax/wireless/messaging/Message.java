package javax.wireless.messaging;

/**
 * A message sent or received through a MessageConnection.
 */
public interface Message
{
	String getAddress();

	/**
	 * The interface sets no format and no null rule for the address.
	 */
	void setAddress(String address);
}
