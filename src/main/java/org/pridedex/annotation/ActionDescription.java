/*
 * Marks methods with a text label that stays readable at runtime.
 */
package org.pridedex.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Define a label for Controller Actions 
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ActionDescription {
	
	/**
	 * Required, since no default is given.
	 */
	public String value();
	
}
