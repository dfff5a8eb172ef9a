package org.pridedex.ofm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation for setting the delimiter of the fields of the class. For custom
 * string delimiters for delimited fields, this annotation must be set.
 *
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Delimiter {

	/**
	 * The delimiter string of this class.
	 * @return
	 */
	String value() default ",";

	/**
	 * Indicates if the line begins with the delimiter.
	 * @return
	 */
	boolean lineInitializer() default false;
	/**
	 * Indicates if the line ends with the delimiter.
	 * @return
	 */
	boolean lineFinalizer() default false;

	/**
	 * Holds the default delimiter, used for a class that sets none.
	 */
	@Delimiter
	class Default {
	}

}
