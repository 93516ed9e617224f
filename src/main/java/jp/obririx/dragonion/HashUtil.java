package jp.obririx.dragonion;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1 of a string's UTF-8 bytes as lower-case hex.
 */
class HashUtil {
	static String sha1(String str) {
		try {
			final byte[] digest = MessageDigest.getInstance("SHA-1").digest(str.getBytes(StandardCharsets.UTF_8));
			final StringBuilder hex = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// b & 0xff gives 0..255 and %02x pads each byte to two digits, so a 20-byte SHA-1
				// digest gives 40 characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide SHA-1, so this exception is not expected.
			throw new IllegalStateException(e);
		}
	}
}
