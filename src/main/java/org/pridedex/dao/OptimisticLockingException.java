/*
 * Exception for a DAO update that failed because the data was changed concurrently.
 */
package org.pridedex.dao;

public class OptimisticLockingException extends DAOException {
	private static final long serialVersionUID = 2729388094339552838L;
	
	public OptimisticLockingException() {
	}
	public OptimisticLockingException(String message) {
		super(message);
	}
}
