package org.pridedex.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface LogEntity {
	
	/**
	 * Enable or disable logging for entity, in other words, 
	 * disable or enable default logging for all properties that not log entity reference. 
	 */
	public Loggable properties() default Loggable.NO;
	
}
