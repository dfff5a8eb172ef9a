package org.pridedex.swing.layout;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation for placing labels to layout.
 * 
 * @see LayoutBuilder
 * @see Separator
 * @see Title
 * 
 */
@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface Label {
	/**
	 * Optional label title.
	 */
	String value() default "";

	/**
	 * Mandatory constraints.
	 */
	String constraints();
}
