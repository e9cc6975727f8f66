/*
 * Checked exception that keeps only the message of the exception it wraps, not the cause.
 */
package se.elnolia.cello.viewfilecreator.mao;

public class CPPClientException extends Exception {
	private static final long serialVersionUID = 6619080346534636512L;

	public CPPClientException(Exception cause) {
		super(cause.getMessage());
	}
}
