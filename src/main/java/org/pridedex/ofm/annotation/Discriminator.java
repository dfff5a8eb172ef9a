package org.pridedex.ofm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marker annotation for setting the discriminator value of the class.
 *
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Discriminator {

	/**
	 * The discriminator value of this class.
	 * @return
	 */
	String value() default "";

	/**
	 * Beginning position of the discriminator in the line.
	 * @return
	 */
	int begin() default 1;
	
	/**
	 * Value passed to the line type as its default null value.
	 * @return
	 */
	String nullValue() default "";

}
