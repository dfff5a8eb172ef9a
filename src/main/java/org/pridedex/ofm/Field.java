package org.pridedex.ofm;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

import org.pridedex.helper.DateUtils;
import org.pridedex.helper.Util;

/**
 * Meta-data of a field of a {@link LineType}: its name, the type of the bean property it maps,
 * and how its value is written as text (decimals, decimal separator, mask, plain number, null value).
 * Fields are ordered by their position in the line.
 * <p/>
 * When read, a field whose text is equal to the {@code nullValue} gives <code>null</code>; an empty field
 * gives the {@code defaultValue}, where <code>"NULL"</code> stands for <code>null</code>. Primitive
 * properties get zero (or <code>false</code>) instead of <code>null</code>.
 */
public abstract class Field implements Comparable<Field> {

	/** Default value meaning <code>null</code>. */
	static final String NULL = "NULL";

	/** Mask of dates when the field has none. */
	static final String DEFAULT_DATE_MASK = "yyyyMMdd";

	protected String name;
	protected Class type;
	protected int decimals;
	protected char decimalSeparator;
	protected String mask;
	protected boolean plain;
	protected String defaultValue;
	protected String nullValue;

	protected Field(String name, Class type, int decimals, char decimalSeparator, String mask,
			boolean plain, String defaultValue, String nullValue) {
		this.name = name;
		this.type = type;
		this.decimals = decimals;
		this.decimalSeparator = decimalSeparator;
		this.mask = mask;
		this.plain = plain;
		this.defaultValue = defaultValue;
		this.nullValue = nullValue;
	}

	/**
	 * Gets the value of this field read from the line, converted to the field's type.
	 *
	 * @param line Line read from the file.
	 * @return the typed value.
	 */
	public abstract Object getValueInLine(String line);

	/**
	 * Converts the text of this field to the field's type.
	 *
	 * @param text Text of the field, without fill characters.
	 * @return the typed value.
	 * @throws IllegalArgumentException if the text is not a valid value of the field's type.
	 */
	protected Object getValue(String text) {
		Object value;
		// A field whose text equals nullValue gives null without being parsed. A blank nullValue
		// turns this check off.
		if (text != null && text.length() > 0 && !Util.isEmpty(nullValue) && text.equals(nullValue))
			value = null;
		else if (text == null || text.length() == 0)
			value = Util.isEmpty(defaultValue) || NULL.equals(defaultValue) ? null : parse(defaultValue);
		else
			value = parse(text);
		// Null becomes false for boolean, char 0 for char, and parse("0") for the other
		// primitives. For example, an int gives 0, and a plain double with 2 decimals gives
		// 0/100.0 = 0.0.
		if (value == null && type.isPrimitive())
			value = type == boolean.class ? Boolean.FALSE : type == char.class ? Character.valueOf((char) 0) : parse("0");
		return value;
	}

	private Object parse(String text) {
		try {
			if (type == String.class)
				return text;
			if (type == char.class || type == Character.class)
				return Character.valueOf(text.charAt(0));
			if (type == boolean.class || type == Boolean.class)
				return Boolean.valueOf(text);
			if (type == int.class || type == Integer.class)
				return Integer.valueOf(text);
			if (type == long.class || type == Long.class)
				return Long.valueOf(text);
			if (type == short.class || type == Short.class)
				return Short.valueOf(text);
			if (type == byte.class || type == Byte.class)
				return Byte.valueOf(text);
			if (type == double.class || type == Double.class)
				return Double.valueOf(parseDecimal(text));
			if (type == float.class || type == Float.class)
				return Float.valueOf((float) parseDecimal(text));
			if (type == BigDecimal.class)
				return plain && text.indexOf('.') < 0 ? new BigDecimal(new BigInteger(text), decimals) : new BigDecimal(text.replace(decimalSeparator, '.'));
			if (type == BigInteger.class)
				return new BigInteger(text);
			if (Date.class.isAssignableFrom(type)) {
				Date date = DateUtils.format(text, Util.isEmpty(mask) ? DEFAULT_DATE_MASK : mask);
				// Subclasses of Date are built through their long constructor from the parsed
				// time.
				return type == Date.class ? date : type.getConstructor(long.class).newInstance(date.getTime());
			}
			return text;
		}
		catch (IllegalArgumentException ex) {
			// NumberFormatException is an IllegalArgumentException, so number errors are rethrown
			// here with the field name added.
			throw new IllegalArgumentException("Invalid value '" + text + "' for the field '" + name + "': " + ex.getMessage(), ex);
		}
		catch (Exception ex) {
			throw new IllegalArgumentException("Cannot convert '" + text + "' to " + type.getName() + " for the field '" + name + "'", ex);
		}
	}

	private double parseDecimal(String text) {
		// A plain number must be a whole long with no separator. "12345" with 2 decimals gives
		// 12345/100.0 = 123.45.
		if (plain)
			return Long.parseLong(text) / decimalFactor();
		return Double.parseDouble(text.replace(decimalSeparator, '.'));
	}

	/**
	 * Factor that turns the number into a plain number without decimal separator (10 to the power of decimals).
	 */
	public double decimalFactor() {
		return Math.pow(10, decimals);
	}

	public String getName() {
		return name;
	}

	public Class getType() {
		return type;
	}

	public int getDecimals() {
		return decimals;
	}

	public char getDecimalSeparator() {
		return decimalSeparator;
	}

	public String getMask() {
		return mask;
	}

	/**
	 * Indicates if the field is a plain number, without decimal separator.
	 */
	public boolean isPlain() {
		return plain;
	}

	/**
	 * Value to write when the field's value is <code>null</code>.
	 */
	public String getNullValue() {
		return nullValue;
	}
}
