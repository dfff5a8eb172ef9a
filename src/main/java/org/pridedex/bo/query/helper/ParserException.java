/*
 * A BOException raised by query parsers, carrying a message and its cause.
 */
package org.pridedex.bo.query.helper;

import org.pridedex.bo.BOException;

public class ParserException extends BOException {
	private static final long serialVersionUID = 311569886516907956L;

	public ParserException(String message, Throwable cause) {
		super(message, cause);
	}
	
}
