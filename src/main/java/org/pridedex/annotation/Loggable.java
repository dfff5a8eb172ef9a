package org.pridedex.annotation;

/**
 * Define how an entity or property can be logged
 */
public enum Loggable {
	/**
	 * Can be logged
	 */
	YES,
	/**
	 * Can't be logged
	 */
	NO, 
	/**
	 * Can be logged if you define how to serialize the entity
	 */
	CHANGED;
}
