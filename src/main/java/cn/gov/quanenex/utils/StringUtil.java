/*
 * A single static null-or-blank string check.
 */
package cn.gov.quanenex.utils;

public class StringUtil {

	/**
	 * null 或去掉首尾空白后为空
	 */
	public static boolean isNullOrEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
