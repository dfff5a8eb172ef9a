package org.pridedex.bo;

/**
 * Unchecked exception thrown when a Business Object cannot perform an operation.
 */
public class BOException extends RuntimeException {

	private static final long serialVersionUID = -2364180460224537516L;

	public BOException() {
	}

	public BOException(String message) {
		super(message);
	}

	public BOException(String message, Throwable cause) {
		super(message, cause);
	}

	public BOException(Throwable cause) {
		super(cause);
	}
}
