/*
 * Produces password encodings of a string's UTF-8 bytes. The MD5, SHA-1 and SHA-256 methods share
 * one helper that hashes and hex-encodes, while BASE64 encodes the bytes directly.
 */
package com.brivovia.commons;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

/**
 * Password encodings: the digests give lower-case hex, BASE64 the standard alphabet, all over the
 * UTF-8 bytes of the text.
 */
public class EncryptUtil {

	public static String encodeMD5(String str) throws Exception {
		return digest("MD5", str);
	}

	public static String encodeSHA1(String str) throws Exception {
		return digest("SHA-1", str);
	}

	public static String encodeSHA256(String str) throws Exception {
		return digest("SHA-256", str);
	}

	public static String encodeBASE64(String str) {
		return Base64.getEncoder().encodeToString(str.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Each byte becomes two lower-case hex digits, so an MD5 result is 32 characters and SHA-256
	 * is 64.
	 */
	private static String digest(String algorithm, String str) throws Exception {
		byte[] bytes = MessageDigest.getInstance(algorithm).digest(str.getBytes(StandardCharsets.UTF_8));
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			// Formatting a byte with %02x treats it as unsigned and pads it, so -1 gives "ff" and
			// 10 gives "0a".
			sb.append(String.format("%02x", bytes[i]));
		}
		return sb.toString();
	}
}
