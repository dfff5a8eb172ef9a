package org.pridedex.dao;

/**
 * Unchecked exception thrown when a Data Access Object cannot perform an operation.
 */
public class DAOException extends RuntimeException {

	private static final long serialVersionUID = -7209420612950717637L;

	public DAOException() {
	}

	public DAOException(String message) {
		super(message);
	}

	public DAOException(String message, Throwable cause) {
		super(message, cause);
	}
}
