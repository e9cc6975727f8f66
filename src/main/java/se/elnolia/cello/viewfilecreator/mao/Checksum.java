package se.elnolia.cello.viewfilecreator.mao;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A helper class for summarizing version data.
 */
public class Checksum {

	private static final String UTF8 = "UTF-8";
	private static final String SHA1 = "SHA-1";

	/**
	 * Holds the running XOR of 20-byte SHA-1 digests, so adding the same string twice cancels it
	 * out.
	 */
	private final byte[] myValue = new byte[20];

	/**
	 * Constructor.
	 */
	protected Checksum() {
		super();
	}

	/**
	 * Add the bytes representing the string.
	 * 
	 * @param aString
	 * @exception NoSuchAlgorithmException
	 * @exception UnsupportedEncodingException
	 */
	protected void addString(final String aString) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		// XOR makes the result independent of the order in which strings are added.
		addWithXor(calculateSha1(aString.getBytes(UTF8)));
	}

	private void addWithXor(final byte[] aValue) {
		for (int i = 0; i < 20; ++i) {
			myValue[i] = (byte) (myValue[i] ^ aValue[i]);
		}
	}

	/**
	 * Gets the checksum value as a colon separated hex string.
	 * 
	 * @return the value.
	 */
	protected String getValue() {
		return toColonHex(myValue);
	}

	/**
	 * Calculate the SHA1 value for byte[] aBytes.
	 * 
	 * @param aBytes
	 *            the bytes.
	 * @return the sha1 value.
	 * @exception NoSuchAlgorithmException
	 */
	protected static byte[] calculateSha1(final byte[] aBytes) throws NoSuchAlgorithmException {
		final MessageDigest sha1digest = MessageDigest.getInstance(SHA1);
		sha1digest.update(aBytes);
		return sha1digest.digest();
	}

	/**
	 * Each byte becomes two uppercase hex digits with ':' between bytes, so n bytes give 3n-1
	 * characters. For example, 20 bytes give 59 characters.
	 */
	private static String toColonHex(final byte[] aBytes) {
		if (null == aBytes) {
			return null;
		}

		final byte[] hexDigits = "0123456789ABCDEF".getBytes();
		byte[] hex = new byte[0];

		if (aBytes.length != 0) {
			hex = new byte[aBytes.length * 3 - 1];
		}

		for (int i = 0; i < aBytes.length; ++i) {
			if (i != 0) {
				hex[i * 3 - 1] = ':';
			}

			// The & 0x0f masks the sign bits that a shift of a negative byte brings in.
			hex[i * 3 + 0] = hexDigits[(aBytes[i] >> 4) & 0x0f];
			hex[i * 3 + 1] = hexDigits[aBytes[i] & 0x0f];
		}
		return new String(hex);
	}

}
