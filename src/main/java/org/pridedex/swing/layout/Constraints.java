package org.pridedex.swing.layout;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation for field that is constraints.
 * 
 * @see Label
 * @see Separator
 * @see Title
 * @see LayoutBuilder
 * 
 */
@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface Constraints {

	/**
	 * Mandatory constraints value.
	 */
	String value();
}
