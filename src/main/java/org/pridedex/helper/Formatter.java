/*
 * Static text helpers for fixed-width padding, number formatting, duration display and digit
 * filtering. Every numberFormat overload funnels into the String version. Doubles are first scaled
 * by 10 to the power of decimals and rounded to a long, then longs become their decimal digits.
 * The String version places the decimal separator decimals digits from the right and can add
 * grouping separators. zeroFill and timeFormat build on right-aligned fillString.
 */
package org.pridedex.helper;

import java.text.DecimalFormatSymbols;
import java.util.Arrays;

public class Formatter {

	public static final int
		ALIGN_LEFT = 0,
		ALIGN_RIGHT = 1,
		ALIGN_CENTER = 2;
	
	
	/**
	 * Cria um String com o tamanho informado preenchido com o caracter informado
	 * @param fillingChar
	 * @param length
	 * @return
	 */
	public static String fillString(char fillingChar, int length) {
		char[] result = new char[length];
		Arrays.fill(result, fillingChar);
		return new String(result);
	}

	/**
	 * Pads or truncates source to exactly length characters. A null source yields only filling
	 * characters, and an unknown alignment throws IllegalArgumentException.
	 */
	public static String fillString(String source, int alignment, char fillingChar, int length) {
		if (source == null)
			return fillString(fillingChar, length);
		if (source.length() == length)
			return source;
		if (alignment == ALIGN_LEFT) {
			if (source.length() <= length) {
				StringBuilder sb = new StringBuilder(length);
				sb.append(source);
				for (int i = source.length(); i < length; i++)
					sb.append(fillingChar);
				return sb.toString();
			} else {
				// Left alignment pads on the right and, when source is too long, keeps the first
				// length characters.
				return source.substring(0, length);
			}
		} else if (alignment == ALIGN_RIGHT) {
			if (source.length() <= length) {
				StringBuilder sb = new StringBuilder(length);
				for (int i = source.length(); i < length; i++)
					sb.append(fillingChar);
				sb.append(source);
				return sb.toString();
			} else {
				// Right alignment pads on the left and keeps the last length characters, so
				// "12345" at length 3 gives "345".
				return source.substring(source.length() - length);
			}
		} else if (alignment == ALIGN_CENTER) {
			if (source.length() <= length) {
				StringBuilder sb = new StringBuilder(length);
				// Odd padding puts the extra character on the right: "ab" centered in 5 with '*'
				// gives "*ab**".
				int leftFillingLength = (length - source.length()) / 2;
				int rightFillingLength = length - source.length() - leftFillingLength;
				for (int i = 0; i < leftFillingLength; i++)
					sb.append(fillingChar);
				sb.append(source);
				for (int i = 0; i < rightFillingLength; i++)
					sb.append(fillingChar);
				return sb.toString();
			} else {
				return source.substring(0, length);
			}
		} else {
			throw new IllegalArgumentException("Invalid alignment type: "+ alignment);
		}
	}

	/**
	 * Only the space character is removed; tabs and other whitespace stay.
	 */
	public static String toLowerRemoveEspace(String str) {
		StringBuilder sb = new StringBuilder(str.length());
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) != ' ') {
				sb.append(Character.toLowerCase(str.charAt(i)));
			}
		}
		return sb.toString();
	}

	/**
	 * Read once from the default locale when the class loads.
	 */
	public static final char
		DECIMAL_SEPARATOR = DecimalFormatSymbols.getInstance().getDecimalSeparator(),
		GROUPING_SEPARATOR = DecimalFormatSymbols.getInstance().getGroupingSeparator();

	public static String numberFormat(double number, int decimals) {
		return numberFormat(number, decimals, true);
	}
	public static String numberFormat(long number) {
		return numberFormat(number, 0, true);
	}
	public static String numberFormat(double number, int decimals, char decimalSeparator) {
		return numberFormat(number, decimals, false, decimalSeparator, '\0');
	}

	public static String numberFormat(double number, int decimals, boolean groupingUsed) {
		return numberFormat(number, decimals, groupingUsed, DECIMAL_SEPARATOR, GROUPING_SEPARATOR);
	}

	public static String numberFormat(double number, int decimals, boolean groupingUsed, char decimalSeparator, char groupingSeparator) {
		// Math.round on the positive magnitude rounds halves away from zero: 2.5 with 0 decimals
		// gives 3, and -2.5 gives -3.
		number = number * Math.pow(10, decimals);
		final long longNumber;
		if (number > 0) {
			longNumber = Math.round(number);
		} else {
			longNumber = -Math.round(-number);
		}
		return numberFormat(longNumber, decimals, groupingUsed, decimalSeparator, groupingSeparator);
	}

	public static String numberFormat(long number, int decimals, boolean groupingUsed) {
		return numberFormat(number, decimals, groupingUsed, DECIMAL_SEPARATOR, GROUPING_SEPARATOR);
	}
	/**
	 * The long is taken as already scaled, so 12345 with 2 decimals formats as 123.45.
	 */
	public static String numberFormat(long number, int decimals, boolean groupingUsed, char decimalSeparator, char groupingSeparator) {
		return numberFormat(String.valueOf(number), decimals, groupingUsed, decimalSeparator, groupingSeparator);
	}
	
	public static String numberFormat(String value, int decimals, boolean groupingUsed) {
		return numberFormat(value, decimals, groupingUsed, DECIMAL_SEPARATOR, GROUPING_SEPARATOR);
	}

	/**
	 * Numero sem o separador de grupo
	 * @param value
	 * @param decimals
	 * @param decimalSeparator
	 * @return
	 */
	public static String numberFormat(String value, int decimals, char decimalSeparator) {
		return numberFormat(value, decimals, false, decimalSeparator, (char) 0);
	}

	/**
	 * value must be digits with an optional leading minus; an empty string throws
	 * StringIndexOutOfBoundsException.
	 */
	public static String numberFormat(String value, int decimals, boolean groupingUsed, char decimalSeparator, char groupingSeparator) {
		int sign = 0;
		if (value.charAt(0) == '-') {
			value = value.substring(1);
			sign = 1;
		}
		// Zero-padding to decimals plus one keeps at least one integer digit, so "5" with 2
		// decimals becomes "005" and then "0.05".
		if (value.length() < decimals + 1) {
			value = zeroFill(value, decimals + 1);
		}
		StringBuffer sb = new StringBuffer(value.length() + ((value.length() - (decimals + 1)) / 3) + sign + 1);

		if (sign > 0) {
			sb.append('-');
		}
		int pos = 0;
		if (groupingUsed) {
			// The leftover integer digits form the first group, written on its own only when it is
			// non-empty and there are more than three integer digits. For "1234567" with 2
			// decimals the integer part is "12345" and pos is 2, so "12," is written, the loop is
			// skipped and "345" follows, giving "12,345.67".
			pos = (value.length() - decimals) % 3; 
			if (pos > 0 && value.length() > 3 + decimals) {
				sb.append(value.substring(0, pos));
				sb.append(groupingSeparator);
			} else {
				pos = 0;//volta para a posicao inicial
			}
			// Full three-digit groups stop before the last three integer digits, which are
			// appended below without a trailing separator.
			for (; pos < value.length() - (3 + decimals); pos += 3) {
				sb.append(value.substring(pos, pos + 3));
				sb.append(groupingSeparator);
			}
		}
		sb.append(value.substring(pos, value.length() - decimals));
		if (decimals > 0) {
			sb.append(decimalSeparator);
			sb.append(value.substring(value.length() - decimals));
		}
		return sb.toString();
	}


/**
 * Builds a fixed layout of hours, minutes, seconds and milliseconds. Leading units stay blank
 * until the first non-zero one, and every later unit is zero-filled. For example, 61001 ms gives "
 * 01m01s001ms ".
 */
public static String timeFormat(long milliseconds) {
	StringBuilder sb = new StringBuilder(14);
	if (milliseconds >= 3600000L) {
		sb.append(zeroFill(String.valueOf(milliseconds / 3600000L), 2)).append("h");
		milliseconds = milliseconds % 3600000L;
	} else {
		sb.append("   ");
	}
	if (milliseconds >= 60000L) {
		sb.append(zeroFill(String.valueOf(milliseconds / 60000L), 2)).append("m");
		milliseconds = milliseconds % 60000L;
	} else {
		// Index 0 is blank only when hours were skipped, which keeps the minutes blank too.
		sb.append(sb.charAt(0) == ' ' ? "   " : "00m");
	}
	if (milliseconds >= 1000L) {
		sb.append(zeroFill(String.valueOf(milliseconds / 1000L), 2)).append("s");
		milliseconds = milliseconds % 1000L;
	} else {
		// Index 4 lies inside the minutes field and is blank only when both hours and minutes were
		// skipped.
		sb.append(sb.charAt(4) == ' ' ? "   " : "00s");
	}
	sb.append(zeroFill(String.valueOf(milliseconds), 3)).append("ms ");
	return sb.toString();
}

public static String zeroFill(String number, int length) {
	// Longer input is cut to its last length characters, as right-aligned fillString does.
	return fillString(number, Formatter.ALIGN_RIGHT, '0', length);
}


	/**
	 * Mantém apenas os dígitos e um sinal negativo inicial.
	 */
	public static String clearNumber(String value) {
		// Keeps digits at any position and a minus only at index 0, so "-1.234,5" gives "-12345".
		// A non-empty value with no digits gives an empty string.
		if (Util.isEmpty(value))
			return "0";
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (Character.isDigit(c) || (i == 0 && c == '-'))
				sb.append(c);
		}
		return sb.toString();
	}
}
