/*
 * Parses two decimal strings with BigDecimal, multiplies or adds them exactly, and passes the
 * result through toText so that the text has no trailing fractional zeros and no exponent
 * notation.
 */
package hl.view.shoppingcart;

import java.math.BigDecimal;

/**
 * 精确的十进制运算。结果不带多余的小数位：整数相乘、相加得到整数文本（"3" × "4" = "12"）。
 */
public class DecimalUtil {

	/** 乘法 */
	public static String multiply(String v1, String v2) {
		BigDecimal b1 = new BigDecimal(v1);
		BigDecimal b2 = new BigDecimal(v2);
		return toText(b1.multiply(b2));
	}

	/** 加法 */
	public static String add(String v1, String v2) {
		BigDecimal b1 = new BigDecimal(v1);
		BigDecimal b2 = new BigDecimal(v2);
		return toText(b1.add(b2));
	}

	/** 去掉小数部分末尾的0，且不用科学计数法（"41.50" → "41.5"，"0.00" → "0"） */
	private static String toText(BigDecimal value) {
		// Zero is answered directly, whatever its scale.
		if (value.signum() == 0) {
			return "0";
		}
		BigDecimal stripped = value.stripTrailingZeros();
		// Stripping zeros from a whole number can leave a negative scale, as 1200 becomes 12E+2,
		// so the scale is reset to 0 before printing.
		if (stripped.scale() < 0) {
			stripped = stripped.setScale(0);
		}
		return stripped.toPlainString();
	}
}
