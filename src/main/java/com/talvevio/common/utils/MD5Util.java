/*
 * Hashes text into a lower-case hex MD5 string. The checked exceptions from the digest and charset
 * lookups are rethrown unchecked, so callers need no try block.
 */
package com.talvevio.common.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

	/**
	 * The UTF-8 bytes' MD5 as 32 lower-case hex digits.
	 */
	public static String get32BitMD5String(String plain) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(plain.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns a negative byte into 0 to 255, and %02x pads it to two
				// digits, so 16 bytes always give 32 characters; -1 becomes "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
