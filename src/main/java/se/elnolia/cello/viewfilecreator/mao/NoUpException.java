/*
 * Checked exception with only a message; ViewfileCreator.start catches it and logs that no upgrade
 * package is available.
 */
package se.elnolia.cello.viewfilecreator.mao;

public class NoUpException extends Exception {

	private static final long serialVersionUID = 1L;

	public NoUpException(String aMessage) {
		super(aMessage);
	}
}
