/*
 * Marks methods with a logging level, kept at runtime so reflection can read it.
 */
package org.pridedex.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.pridedex.bean.logging.Level;

/**
 * Identify methods for log information 
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface LogAction {
	
	/**
	 * Uses without an argument get Level.NORMAL.
	 */
	public Level level() default Level.NORMAL;
	
}
