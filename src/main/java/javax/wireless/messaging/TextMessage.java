package javax.wireless.messaging;

/**
 * A message that carries text.
 */
public interface TextMessage extends Message
{
	String getPayloadText();

	/**
	 * The interface sets no rule on null or on the length of the text.
	 */
	void setPayloadText(String data);
}
