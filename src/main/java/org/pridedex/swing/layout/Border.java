package org.pridedex.swing.layout;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation for setting border.
 * 
 * @see LayoutBuilder
 * 
 */
@Inherited
@Target({ ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface Border {
	/**
	 * Optional border title.
	 */
	String value() default "";
}
