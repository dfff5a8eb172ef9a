package org.pridedex.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Define a label for Controller Actions
 * This annotation is used for extract descriptions from Resource Bundle 
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ActionResourceBundleDescription {
	
	public String value();
	
	public String resourceBundle() default "org.pridedex.resources.ResourceBundle";
	
}
