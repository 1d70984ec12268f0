package javax.microedition.midlet;

/**
 * Thrown when a MIDlet cannot make the state change it was asked for.
 */
public class MIDletStateChangeException extends Exception
{
	public MIDletStateChangeException()
	{
	}

	/**
	 * The message is what getMessage returns; the no-argument form leaves it null.
	 */
	public MIDletStateChangeException(String message)
	{
		super(message);
	}
}
