package org.pridedex.ofm;

import java.util.Arrays;
import java.util.Date;

import org.pridedex.helper.DateUtils;
import org.pridedex.helper.Formatter;
import org.pridedex.helper.Getter;
import org.pridedex.helper.GetterFactory;
import org.pridedex.helper.NumberUtils;
import org.pridedex.helper.Setter;
import org.pridedex.helper.SetterFactory;
import org.pridedex.helper.Util;
import org.pridedex.ofm.annotation.Delimiter;

/**
 * Class which contains meta-data of a delimiter separated line type.
 * A delimiter separated line type it's formed by a {@link DelimiterSeparatedField} collection, each one at
 * a position between the delimiters that the {@link Delimiter} of the line type sets.
 * For a better understanding of what is a line type and how it works, please read {@link LineType} documentations.
 * A discriminator can be set at a position; it's used to detect the line type of a line read from the file.
 */
public class DelimiterSeparatedLineType<T extends DelimiterSeparatedField> extends LineType<T> {

	private Delimiter delimiter;
	private Class lineClass;

	/**
	 * Builds a new instance with the delimiter and the system's line separator.
	 * @param delimiter Delimiter of the fields.
	 */
	public DelimiterSeparatedLineType(Delimiter delimiter) {
		this.delimiter = delimiter;
	}

	/**
	 * Builds a new instance with the delimiter and the system's line separator.
	 * @param delimiter Delimiter of the fields.
	 * @param nullValue Default value to be written when the field's value is null.
	 */
	public DelimiterSeparatedLineType(Delimiter delimiter, String nullValue) {
		this.delimiter = delimiter;
		this.defaultNullValue = nullValue;
	}

	/**
	 * Builds a new instance with the delimiter and the passed line separator.
	 * @param delimiter Delimiter of the fields.
	 * @param nullValue Default value to be written when the field's value is null.
	 * @param lineSeparator Line separator.
	 */
	public DelimiterSeparatedLineType(Delimiter delimiter, String nullValue, String lineSeparator) {
		this(delimiter, nullValue);
		this.lineSeparator = lineSeparator;
	}

	/**
	 * Build's a new instance setting the passed discriminator value.
	 * @param discriminator discriminator value.
	 * @param nullValue Default value to be written when the field's value is null.
	 * @param delimiter Delimiter of the fields.
	 * @param discriminatorPosition Position of the discriminator field.
	 */
	public DelimiterSeparatedLineType(String discriminator, String nullValue, Delimiter delimiter, int discriminatorPosition) {
		this.delimiter = delimiter;
		setDiscriminatorValue(discriminator, nullValue, discriminatorPosition);
	}

	/**
	 * Build's a new instance setting the passed discriminator value.
	 * @param discriminator discriminator value.
	 * @param nullValue Default value to be written when the field's value is null.
	 * @param discriminatorPosition Position of the discriminator field.
	 * @param delimiter Delimiter of the fields.
	 * @param lineSeparator Line separator.
	 */
	public DelimiterSeparatedLineType(String discriminator, String nullValue, int discriminatorPosition,
			Delimiter delimiter, String lineSeparator) {
		this(discriminator, nullValue, delimiter, discriminatorPosition);
		this.lineSeparator = lineSeparator;
	}

	/**
	 * Adds a field; its name and position must not be already registered.
	 */
	@Override
	public void addField(T field) {
		for (T f : fields) {
			if (f.getName().equals(field.getName()))
				throw new IllegalArgumentException("Already exists a field named '" + field.getName() + "' : " + f);
			else if (f.getPosition() == field.getPosition())
				throw new IllegalArgumentException("'" + field.getName() + "' field position is the same of '" + f.getName() + "' field.");
		}
		super.addField(field);
	}

	@Override
	protected T getDiscriminatorField(String discriminatorValue, int discriminatorPosition) {
		return (T) new DelimiterSeparatedField("discriminatorValue", delimiter.value(), discriminatorPosition,
				String.class, 0, '.', "", false, "", "");
	}

	/**
	 * Gets an instance of <code>clas</code> with the values of the line's tokens, the line split by the delimiter.
	 * When the line begins with the delimiter, the first token is the empty text before it.
	 *
	 * @param tokens Tokens of the line.
	 * @param clas Class of the bean.
	 * @return the bean.
	 */
	public Object getValue(String[] tokens, Class clas) {
		int first = delimiter.lineInitializer() ? 1 : 0;
		Object value = null;
		try {
			Setter setter = SetterFactory.getInstance().get(clas);
			value = clas.newInstance();
			for (T f : fields) {
				if (f == discriminatorField)
					continue;
				int i = first + f.getPosition() - 1;
				String token = i < tokens.length ? tokens[i] : "";
				if (!Util.isEmpty(defaultNullValue) && token.equals(defaultNullValue))
					token = "";
				setter.setValue(value, f.getName(), f.getValueOfToken(token));
			}
		}
		catch (Exception ex) {
			log.warn(ex.getMessage(), ex);
			throw new RuntimeException(ex);
		}
		return value;
	}

	/* (non-Javadoc)
	 * @see org.pridedex.ofm.LineType#getLine(java.lang.Object)
	 */
	public String getLine(Object bean) {
		int size = 0;
		for (T f : fields)
			size = Math.max(size, f.getPosition());
		String[] values = new String[size];
		Arrays.fill(values, "");
		for (T f : fields) {
			if (f == discriminatorField)
				values[f.getPosition() - 1] = discriminatorValue;
			else
				values[f.getPosition() - 1] = getStringValue(bean, f);
		}
		StringBuilder line = new StringBuilder();
		if (delimiter.lineInitializer())
			line.append(delimiter.value());
		for (int i = 0; i < values.length; i++) {
			if (i > 0)
				line.append(delimiter.value());
			line.append(values[i]);
		}
		if (delimiter.lineFinalizer())
			line.append(delimiter.value());
		return line.append(lineSeparator).toString();
	}

	private String getStringValue(Object bean, T field) {
		Getter getter = GetterFactory.getInstance().get(bean.getClass());
		Object value = getter.getValue(bean, field.getName());
		if (value == null) {
			if (!Util.isEmpty(field.getNullValue()) || defaultNullValue == null)
				return field.getNullValue();
			return defaultNullValue;
		}
		else if (field.getType().equals(double.class) ||
				field.getType().equals(Double.class) ||
				field.getType().equals(float.class) ||
				field.getType().equals(Float.class)) {
			double n = ((Number) value).doubleValue();
			if (field.isPlain())
				return String.valueOf((long) NumberUtils.round(n * field.decimalFactor(), 0));
			return Formatter.numberFormat(n, field.getDecimals(), field.getDecimalSeparator());
		}
		else if (value instanceof Date)
			return DateUtils.format((Date) value, Util.isEmpty(field.getMask()) ? Field.DEFAULT_DATE_MASK : field.getMask());
		return String.valueOf(value);
	}

	/**
	 * Gets the delimiter of the fields.
	 */
	public Delimiter getDelimiter() {
		return delimiter;
	}

	/**
	 * Gets the class of the beans of this line type.
	 */
	public Class getLineClass() {
		return lineClass;
	}

	/**
	 * Sets the class of the beans of this line type.
	 */
	public void setLineClass(Class lineClass) {
		this.lineClass = lineClass;
	}
}
