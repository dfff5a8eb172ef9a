/*
 * Unchecked exception whose message is read from a resource bundle under the key
 * JGConnectionException, optionally wrapping the cause.
 */
package org.pridedex.server;

import java.util.ResourceBundle;

public class JGConnectionException extends
		RuntimeException {
	
	private static final ResourceBundle resourceBundle = ResourceBundle.getBundle("org.pridedex.resources.ResourceBundle");

	public JGConnectionException() {
		super(resourceBundle.getString("JGConnectionException"));
	}
	
	public JGConnectionException( Exception e ) {
		super(resourceBundle.getString("JGConnectionException"), e);
	}
}
