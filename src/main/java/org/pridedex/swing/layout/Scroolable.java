package org.pridedex.swing.layout;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Scroolable group.
 * 
 * @see LayoutBuilder
 * 
 */
@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface Scroolable {
	/**
	 * Whether the preferred size of the annotated scrollpane is adjusted.
	 */
	boolean adjustPreferredSize() default true;
}
