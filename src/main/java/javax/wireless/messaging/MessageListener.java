package javax.wireless.messaging;

/**
 * Told when a message arrives on a MessageConnection.
 */
public interface MessageListener
{
	/**
	 * Only the connection is passed, not the message that arrived.
	 */
	void notifyIncomingMessage(MessageConnection conn);
}
