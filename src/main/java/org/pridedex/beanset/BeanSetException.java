package org.pridedex.beanset;

/**
 * Thrown when a BeanSet or a BeanManager cannot do what was asked.
 */
public class BeanSetException extends RuntimeException {

	private static final long serialVersionUID = -2846353466349342286L;

	public BeanSetException(String message) {
		super(message);
	}

	public BeanSetException(String message, Throwable cause) {
		super(message, cause);
	}
}
