package org.pridedex.swing.layout;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation for layout.
 * 
 * @see LayoutBuilder
 * 
 */
@Inherited
@Target({ ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface Layout {
	/**
	 * Mandatory column specification.
	 */
	String columnSpecs();

	/**
	 * Mandatory row specification.
	 */
	String rowSpecs();

	/**
	 * Debug mode.
	 */
	boolean debug() default false;
}
