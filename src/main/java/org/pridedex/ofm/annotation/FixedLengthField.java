/*
 * Marks a field for fixed-length mapping at runtime; the annotation reader and writer both copy
 * every attribute, with the field's name and type, into an ofm FixedLengthField.
 */
package org.pridedex.ofm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface FixedLengthField {

	int begin();
	int end();
	int decimals() default 0;
	String mask() default "";
	char fillChar() default ' ';
	String nullValue() default "";
	String defaultValue() default "NULL";
	int fillAlign() default 0;
	char decimalSeparator() default '.';
	boolean plainNumber() default false;
}
