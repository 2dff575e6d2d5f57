/*
 * Static MD5 helper; a missing algorithm is rethrown unchecked, so callers need no try block.
 */
package cn.gov.quanenex.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

	/**
	 * UTF-8 字节的 MD5，32位小写十六进制
	 */
	public static String md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(Charset.forName("UTF-8")));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// OR-ing in 0x100 forces three hex digits and substring(1) drops the leading 1,
				// keeping the zero pad: byte 0x0a gives "10a" then "0a".
				sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}
}
