package com.zalrinia.steinsgate.modify;

/**
 * Base64 text of a byte array (BaseApplication stores the encoded MAC address in the key file).
 */
public class Base64 {
	/**
	 * Standard alphabet with "=" padding and no line breaks, e.g. "ab" gives "YWI=".
	 */
	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}
}
