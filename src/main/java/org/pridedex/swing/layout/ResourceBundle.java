package org.pridedex.swing.layout;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation for defining resource bundle, that is used for translation.
 * 
 * @see LayoutBuilder
 * 
 */
@Inherited
@Target({ ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface ResourceBundle {
	/**
	 * Optional resource bundle name.
	 */
	String value() default "";

}
