package org.pridedex.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface LogProperty {
	
	public static final String DEFAULT_PATH = ".";  
	
	/**
	 * Enable or disable the log for this property
	 */
	public Loggable loggable() default Loggable.YES;

	/**
	 * Defines a path (such as java package notation) to log specified property.
	 * Eg. loggable = YES, path = "..[your property name]" ->
	 * will replace he default log property value from the entity of the property 
	 * (see propertyOwner element of log table)
	 */	
	public String path() default DEFAULT_PATH;
	
}
