/*
 * Computes SHA-1 digests and compares them. makeDigest(byte[]) returns the 20-byte hash, or
 * returns null and records the exception text in errorMsg when the algorithm is unavailable. main
 * prints a digest's length, then its hex form, then its Base64 form.
 */
package com.alderia.secure;

import com.alderia.Debug;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import java.util.Base64;

public class DataDigest {
	static String errorMsg = null;

	public static byte[] makeDigest(String user, String password, long t1, double ql) {
		return null;
	}

	public static byte[] makeDigest(byte[] inData) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			return md.digest(inData);
		} catch (NoSuchAlgorithmException e) {
			errorMsg = "NoSuchAlgorithmException: " + e.toString();
			return null;
		}
	}

	/**
	 * MessageDigest.isEqual compares both the lengths and every byte.
	 */
	public static boolean isEqual(byte[] digesta, byte[] digestb) {
		return MessageDigest.isEqual(digesta, digestb);
	}

	public static void main(String[] args) {
		byte[] digest = DataDigest.makeDigest("".getBytes());
		Debug.trace(Integer.valueOf(digest.length));
		// BigInteger reads the bytes as signed two's complement, so the hex text may start with a
		// minus sign and drops leading zero nibbles.
		BigInteger bigInt = new BigInteger(digest);
		Debug.trace(bigInt.toString(16));

		Base64.Encoder base64Enc = Base64.getEncoder();
		String base64Pwd = base64Enc.encodeToString(digest);
		Debug.trace(base64Pwd);
	}
}
