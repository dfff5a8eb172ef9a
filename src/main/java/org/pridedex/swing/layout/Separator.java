package org.pridedex.swing.layout;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation for placing separators to layout.
 * 
 * @see LayoutBuilder
 * @see Label
 * @see Title
 * 
 */
@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface Separator {
	/**
	 * Optional separator title.
	 */
	String value() default "";

	/**
	 * Mandatory constraints.
	 */
	String constraints();

}
