/*
 * Turns Spring data-access failures into an OptimisticLockingException about concurrent edits.
 */
package org.pridedex.dao;

import org.pridedex.helper.ExceptionTranslator;
import org.springframework.dao.DataAccessException;

public class SpringDAOExceptionTranslator implements ExceptionTranslator {

	/* (non-Javadoc)
	 * @see org.pridedex.helper.ExceptionTranslator#translate(java.lang.Throwable)
	 */
	public void translate(Throwable exception) {
		// Any DataAccessException subtype gets this message, not only locking conflicts; other
		// throwables return normally, so the caller must rethrow them.
		if (exception instanceof DataAccessException) {
			throw new OptimisticLockingException("Erro na tentativa de atualização do objeto. " +
					"As informações devem ter sido alteradas por outros usuários");
		}
	}

}
