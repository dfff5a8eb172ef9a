package org.pridedex.ofm;

import org.pridedex.helper.Formatter;

/**
 * Field of a {@link FixedLengthLineType}: it takes the columns from <code>begin</code> to <code>end</code>
 * of the line (both included, the first column is 1). The value is filled with <code>fillChar</code> up to
 * the field's length, aligned as <code>fillAlign</code> says ({@link Formatter#ALIGN_LEFT},
 * {@link Formatter#ALIGN_RIGHT} or {@link Formatter#ALIGN_CENTER}).
 */
public class FixedLengthField extends Field {

	private int begin;
	private int end;
	private char fillChar;
	private int fillAlign;

	/**
	 * @param name Name of the bean property.
	 * @param begin Beginning column of the field (the first column is 1).
	 * @param end Ending column of the field, included.
	 * @param fillChar Character that fills the field up to its length.
	 * @param fillAlign Alignment of the value in the field, see {@link Formatter}.
	 * @param type Type of the bean property.
	 * @param decimals Number of decimal places, only for numbers.
	 * @param decimalSeparator Decimal separator, only for numbers.
	 * @param mask Mask of dates.
	 * @param plainNumber Indicates if the number is written without decimal separator.
	 * @param defaultValue Value of an empty field; <code>"NULL"</code> stands for null.
	 * @param nullValue Value written when the property is <code>null</code>.
	 */
	public FixedLengthField(String name, int begin, int end, char fillChar, int fillAlign, Class type,
			int decimals, char decimalSeparator, String mask, boolean plainNumber, String defaultValue, String nullValue) {
		super(name, type, decimals, decimalSeparator, mask, plainNumber, defaultValue, nullValue);
		if (begin < 1 || end < begin)
			throw new IllegalArgumentException("Invalid position of the field '" + name + "': " + begin + "-" + end);
		this.begin = begin;
		this.end = end;
		this.fillChar = fillChar;
		this.fillAlign = fillAlign;
	}

	/**
	 * Reads the field's columns from the line, removes the fill characters and converts the text
	 * to the field's type. Columns past the end of a shorter line are taken as empty.
	 */
	@Override
	public Object getValueInLine(String line) {
		String text = line.length() < begin ? "" : line.substring(begin - 1, Math.min(end, line.length()));
		// zeros that fill a number are part of it
		if (type == String.class || !Character.isDigit(fillChar)) {
			if (fillAlign != Formatter.ALIGN_LEFT)
				text = stripLeading(text, fillChar);
			if (fillAlign != Formatter.ALIGN_RIGHT)
				text = stripTrailing(text, fillChar);
		}
		if (type != String.class)
			text = text.trim();
		return getValue(text);
	}

	private static String stripLeading(String text, char c) {
		int i = 0;
		while (i < text.length() && text.charAt(i) == c)
			i++;
		return text.substring(i);
	}

	private static String stripTrailing(String text, char c) {
		int i = text.length();
		while (i > 0 && text.charAt(i - 1) == c)
			i--;
		return text.substring(0, i);
	}

	/**
	 * Checks if the columns from <code>begin</code> to <code>end</code> overlap this field's columns.
	 */
	public boolean checkOverlap(int begin, int end) {
		return begin <= this.end && end >= this.begin;
	}

	/**
	 * Fields are ordered by their beginning column.
	 */
	public int compareTo(Field o) {
		int result = begin - ((FixedLengthField) o).begin;
		return result != 0 ? result : name.compareTo(o.name);
	}

	public int getBegin() {
		return begin;
	}

	public int getEnd() {
		return end;
	}

	public char getFillChar() {
		return fillChar;
	}

	public int getFillAlign() {
		return fillAlign;
	}

	@Override
	public String toString() {
		return name + "[" + begin + "-" + end + "]";
	}
}
