/*
 * Small string helpers: one truncates text with an optional ellipsis, and two test for integers in
 * different senses, one on signed digit strings and one on text with a single ".0" fraction.
 */
package info.lanreno.stepcounter.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

	/**
	 * @description 过长的字符串显示省略号
	 * @param str
	 * @param len
	 * @param ispoint
	 * @return
	 */
	public static String LimitStringLength(String str, int len, boolean ispoint) {
		// Null or empty input gives "". Longer text keeps its first len chars, e.g. ("abcdef", 3,
		// true) gives "abc...", so output can be len+3 long. len must be non-negative or substring
		// throws.
		if (TextUtils.isEmpty(str)) {
			return "";
		}
		if (str.length() > len) {
			return ispoint ? str.substring(0, len) + "..." : str.substring(0, len) ;
		}
		return str;
	}
	/**
	 * 是否为整数
	 *
	 * @param input
	 * @return
	 */

	public static boolean isInteger(String input) {

		// The anchored pattern accepts an optional sign followed by one or more digits, e.g. "+12"
		// and "-7", but not "1.0" or "".
		Matcher matcher = Pattern.compile("^[+-]?[0-9]+$").matcher(input);

		return matcher.find();
	}

	public static boolean isInteger2(String input) {
		try {
			// True only when splitting on '.' gives two parts and the second is "0": "5.0" passes,
			// while "5", "5.00" and "5.5" fail. A null input throws inside the try and yields
			// false.
			return input.split("\\.").length == 2 && "0".equals(input.split("\\.")[1]);
		} catch (Exception e) {
			return false;
		}

	}
}
