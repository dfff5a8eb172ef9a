package org.pridedex.ofm;

import java.util.Date;

import org.pridedex.helper.DateUtils;
import org.pridedex.helper.Formatter;
import org.pridedex.helper.Getter;
import org.pridedex.helper.GetterFactory;
import org.pridedex.helper.NumberUtils;
import org.pridedex.helper.Util;

/**
 * Class which contains meta-data of a fixed length line type.
 * A fixed length line type it's formed by a {@link FixedLengthField} collection.
 * For a better understanding of what is a line type and how it works, please read {@link LineType} documentations.
 * A discriminator field can be set; it's used to detect the line type of a line read from the file.
 *
 */
public class FixedLengthLineType<T extends FixedLengthField> extends LineType<T> {

	int length;

	/**
	 *  Builds a new instance with a default line separator. It uses the <code>line.separator</code> property
	 *  for setting the default line.separator.
	 */
	public FixedLengthLineType() {
	}

	/**
	 * Builds a new instance to read from a text file using the passed line separator.
	 * @param lineSeparator
	 */
	public FixedLengthLineType(String lineSeparator) {
		this.lineSeparator = lineSeparator;
	}

	/**
	 * Build's a new instance setting the passed discriminator value.
	 * @param discriminator discriminator value.
	 * @param nullValue Default value to be written when the field's value is null.
	 * @param discriminatorPosition Beginning position of the discriminator field.
	 */
	public FixedLengthLineType(String discriminator, String nullValue, int discriminatorPosition) {
		setDiscriminatorValue(discriminator, nullValue, discriminatorPosition);
	}

	/**
	 * Build's a new instance setting the passed discriminator value.
	 * @param discriminator discriminator value.
	 * @param nullValue Default value to be written when the field's value is null.
	 * @param discriminatorPosition Beginning position of the discriminator field.
	 * @param lineSeparator
	 */
	public FixedLengthLineType(String discriminator, String nullValue, int discriminatorPosition, String lineSeparator) {
		this(discriminator, nullValue, discriminatorPosition);
		this.lineSeparator = lineSeparator;
	}

  public void addField(T field) {
    checkFieldOverlap(field.getName(),
                      field.getBegin(),
                      field.getEnd());
    length = Math.max(length, field.getEnd());
    super.addField(field);
  }

  /* (non-Javadoc)
   * @see org.pridedex.ofm.LineType#getLine(java.lang.Object)
   */
  public String getLine(Object bean) {
    StringBuilder line = new StringBuilder(length);
    for (T f : fields) {
      if ((f.getBegin() - line.length()) > 1)
        line.append(Formatter.fillString(' ', f.getBegin() - line.length() - 1));
      if (f == discriminatorField)
        line.append(discriminatorValue);
      else
        line.append(getStringValue(bean, f));
    }
    return line.append(lineSeparator).toString();
  }

	@Override
	protected T getDiscriminatorField(String discriminatorValue, int discriminatorPosition) {
		return (T) new FixedLengthField("discriminatorValue",
				discriminatorPosition,
				discriminatorPosition - 1 + discriminatorValue.length(),
				' ', 0, String.class, 0, '.', "", false, "", "");
	}

	/** 
   * Checks if positions of the field is not already registered. It throws a IllegalArgumentException when some line
   * position is already registered.
   * 
   * @param fieldName Name of the field.
   * @param begin Beginning position of the field.
   * @param end Ending position of the field.
   */
  void checkFieldOverlap(String fieldName, int begin, int end) {
    for (T field : fields) {
      if (field.getName().equals(fieldName))
        throw new IllegalArgumentException("Already exists a field named '" + fieldName + "' : " + field);
      else if (field.checkOverlap(begin, end))
        throw new IllegalArgumentException("'" + fieldName + "' field position overlaps with '" + field.getName() + "' field.");
    }
  }

	/**
	 * Checks if the line matches with the line disciminator of the instance using <code>String.equals</code>
	 * @param line Line read from text file.
	 * @return true if the line matches, false in otherwise.
	 */
	public boolean checkType(String line) {
		if (discriminatorValue == null) {
			return true;
		}
		if (line.length() == 0) {
			return false;
		}
		if (!Util.isEmpty(discriminatorValue) && discriminatorField != null) {
			String substr = line.substring(discriminatorField.getBegin() - 1, discriminatorField.getEnd());
			return substr.equals(discriminatorValue);
		}
		return true;
	}

	private String getStringValue(Object bean, T field) {
		Getter getter = GetterFactory.getInstance().get(bean.getClass());
		Object value = getter.getValue(bean, field.getName());
		String s = "";
		if (value == null)
			return Formatter.fillString(
					field.getNullValue(),
					field.getFillAlign(),
					field.getFillChar(),
					field.getEnd() - field.getBegin() + 1);
		else if (field.getType().equals(String.class)) {
			s = Formatter.fillString(
					value.toString(),
					field.getFillAlign(),
					field.getFillChar(),
					field.getEnd() - field.getBegin() + 1);
		}
		else if (field.getType().equals(double.class) ||
				field.getType().equals(Double.class) ||
				field.getType().equals(float.class) ||
				field.getType().equals(Float.class)) {
			double n = ((Number) value).doubleValue();
			if (field.isPlain()) {
				s = Formatter.fillString(
						String.valueOf((long)NumberUtils.round(n * field.decimalFactor(), 0)),
						field.getFillAlign(),
						field.getFillChar(),
						field.getEnd() - field.getBegin() + 1);
			}
			else {
				s = Formatter.fillString(
						Formatter.numberFormat(n, field.getDecimals(), field.getDecimalSeparator()),
						field.getFillAlign(),
						field.getFillChar(),
						field.getEnd() - field.getBegin() + 1);
			}
		}
		else if (field.getType().equals(long.class) ||
				field.getType().equals(Long.class) ||
				field.getType().equals(int.class) ||
				field.getType().equals(Integer.class) ||
				field.getType().equals(short.class) ||
				field.getType().equals(Short.class))
		{
			s = Formatter.fillString(
					String.valueOf(value),
					field.getFillAlign(),
					field.getFillChar(),
					field.getEnd() - field.getBegin() + 1);
		}
		else if (Date.class.isAssignableFrom(field.getType()))
		{
			String mask = "yyyyMMdd";
			if (!Util.isEmpty(field.getMask()))
				mask = field.getMask();
			s = Formatter.fillString(
					(DateUtils.format((Date)value, mask)),
					field.getFillAlign(),
					field.getFillChar(),
					field.getEnd() - field.getBegin() + 1);
		}
		else {
			s = Formatter.fillString(
					String.valueOf(value),
					field.getFillAlign(),
					field.getFillChar(),
					field.getEnd() - field.getBegin() + 1);
		}
		return s;
	}
}
