/*
 * Null-safe emptiness test. Whitespace-only text such as " " counts as not empty.
 */
package hl.tools;

/**
 * 字符串工具
 */
public class StringUtil {

	/**
	 * null 或 "" 时返回 true
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
