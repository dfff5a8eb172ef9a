package org.pridedex.swing.layout;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation for grouping some actions.
 * 
 */
@Inherited
@Target({ ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface ButtonBar {
	/**
	 * Buttons alignment.
	 */
	int alignment() default 4;

	/**
	 * Height of layout rows. The default are preferred sizes.
	 */
	String height() default "pref";

	/**
	 * Gap between buttons.
	 */
	String gap() default "6dlu";
}
