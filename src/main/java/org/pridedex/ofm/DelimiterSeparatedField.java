package org.pridedex.ofm;

import java.util.regex.Pattern;

/**
 * Field of a {@link DelimiterSeparatedLineType}: the value at a position (the first one is 1) between
 * the delimiters of the line.
 */
public class DelimiterSeparatedField extends Field {

	private String delimiter;
	private int position;

	/**
	 * @param name Name of the bean property.
	 * @param delimiter Delimiter of the fields in the line.
	 * @param position Position of the field in the line (the first one is 1).
	 * @param type Type of the bean property.
	 * @param decimals Number of decimal places, only for numbers.
	 * @param decimalSeparator Decimal separator, only for numbers.
	 * @param mask Mask of dates.
	 * @param plainNumber Indicates if the number is written without decimal separator.
	 * @param defaultValue Value of an empty field; <code>"NULL"</code> stands for null.
	 * @param nullValue Value written when the property is <code>null</code>.
	 */
	public DelimiterSeparatedField(String name, String delimiter, int position, Class type, int decimals,
			char decimalSeparator, String mask, boolean plainNumber, String defaultValue, String nullValue) {
		super(name, type, decimals, decimalSeparator, mask, plainNumber, defaultValue, nullValue);
		if (position < 1)
			throw new IllegalArgumentException("The position of the field '" + name + "' must be greater than 0.");
		this.delimiter = delimiter;
		this.position = position;
	}

	/**
	 * Splits the line by the delimiter and converts the value at this field's position. A position past
	 * the end of the line is taken as empty.
	 */
	@Override
	public Object getValueInLine(String line) {
		String[] tokens = Pattern.compile(delimiter, Pattern.LITERAL).split(line, -1);
		return getValueOfToken(position <= tokens.length ? tokens[position - 1] : "");
	}

	/**
	 * Converts the text found between the delimiters at this field's position; spaces around a value
	 * that is not a String are left out.
	 */
	Object getValueOfToken(String token) {
		return getValue(type == String.class ? token : token.trim());
	}

	/**
	 * Fields are ordered by their position.
	 */
	public int compareTo(Field o) {
		int result = position - ((DelimiterSeparatedField) o).position;
		return result != 0 ? result : name.compareTo(o.name);
	}

	public int getPosition() {
		return position;
	}

	@Override
	public String toString() {
		return name + "[" + position + "]";
	}
}
