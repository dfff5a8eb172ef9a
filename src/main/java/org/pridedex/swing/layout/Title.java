package org.pridedex.swing.layout;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation for placing titles to layout.
 * 
 * @see LayoutBuilder
 * @see Label
 * @see Separator
 * 
 */
@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface Title {
	/**
	 * Mandatory title value.
	 */
	String value();

	/**
	 * Mandatory constraints.
	 */
	String constraints();

}
