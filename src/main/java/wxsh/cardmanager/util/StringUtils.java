/*
 * Null-tolerant string checks plus number formatting for money, amounts and discounts; every
 * formatter goes through the private format helper, which fixes the rounding mode.
 */
package wxsh.cardmanager.util;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 字符串判断与金额、折扣格式化
 */
public class StringUtils {

	public static boolean isEmpty(String str) {
		// Whitespace-only text and the literal text "null" both count as empty, besides a real
		// null.
		return str == null || str.trim().length() == 0 || "null".equals(str);
	}

	/** 数字串（如手机号）为真，VIP_EXIST 之类的返回码为假 */
	public static boolean isValid(String str) {
		return isNumeric(str);
	}

	public static boolean isEqual(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	public static boolean equals(String a, String b) {
		return isEqual(a, b);
	}

	public static boolean isNumeric(String str) {
		// Only plain digits pass: "138" is true, while "-1", "1.5", "" and null are false.
		return !isEmpty(str) && str.matches("[0-9]+");
	}

	public static String toSafeString(String str) {
		return str == null ? "" : str;
	}

	public static String formatText(String str) {
		// Turns the two characters backslash and n into a real line break, e.g. a server text
		// "a\nb" becomes two lines.
		return toSafeString(str).replace("\\n", "\n");
	}

	private static String format(double value, String pattern) {
		DecimalFormat df = new DecimalFormat(pattern);
		// HALF_UP instead of DecimalFormat's default HALF_EVEN: 0.125 with "0.00" gives "0.13"
		// rather than "0.12".
		df.setRoundingMode(RoundingMode.HALF_UP);
		return df.format(value);
	}

	/** 金额，保留两位小数 */
	public static String formatMoney(double money) {
		return format(money, "0.00");
	}

	public static String formatPrice(double price) {
		return format(price, "0.00");
	}

	/** 去掉多余的0，最多两位小数 */
	public static String formatAmount(double amount) {
		// "0.##" drops trailing zeros: 12.50 gives "12.5" and 12.0 gives "12".
		return format(amount, "0.##");
	}

	public static String formatFloat(double value) {
		return format(value, "0.##");
	}

	public static String formatNumber(double value) {
		return format(value, "0.##");
	}

	/** 折扣，最多一位小数，如 8.5 */
	public static String formatDiscount(double discount) {
		// "0.#" keeps at most one decimal: 8.0 gives "8" and 8.5 stays "8.5".
		return format(discount, "0.#");
	}

	public static String formatDiscountValue(double discount) {
		return format(discount, "0.#");
	}
}
