package org.pridedex.ofm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marker annotation to describe the field of the current line type. Only can be used
 * for delimited files.
 *
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface DelimiterSeparatedField {

	/**
	 * Position of the field.
	 * @return
	 */
	int position();

	/**
	 * Number of decimal places of the field, only avaliable for numbers.
	 * @return
	 */
	int decimals() default 0;

	/**
	 * Mask to read the Date or Timestamp.
	 * @return
	 */
	String mask() default "";

	/**
	 * Value to write when the value of field is <code>null</code>.
	 *
	 * @return
	 */
	String nullValue() default "";

	/**
	 * Default value of the field.
	 * @return
	 */
	String defaultValue() default "NULL";

	/**
	 * Character to be used as decimal separator.
	 * The dot it's the default character.
	 * @return
	 */
	char decimalSeparator() default '.';

	/**
	 * Indicates if the fild is a plain number, withou decimal separator character.
	 * @return
	 */
	boolean plainNumber() default false;

}
