/*
 * Checks a query string written in one query language, throwing on failure.
 */
package org.pridedex.bo.query.helper;

public interface QueryParser {

	public void doParser(String query) throws ParserException;
	
}
