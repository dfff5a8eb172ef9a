package org.pridedex.bo.query.helper;

import java.util.ResourceBundle;

public class HQLParser implements QueryParser {

	protected ResourceBundle resourceBundle = ResourceBundle.getBundle("org.pridedex.resources.ResourceBundle");
	
	public void doParser(String query) throws ParserException {
		// No validation is performed; every query is accepted.
	}
	
}
