package se.elnolia.cello.moframework;

/**
 * Stand-in for the checked exception of a managed-object read.
 */
public class MoAccessException extends Exception {

	private static final long serialVersionUID = 1L;

	public MoAccessException(String aMessage) {
		super(aMessage);
	}
}
