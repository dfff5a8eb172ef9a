/*
 * Single-method callback that receives a thrown exception for the implementer to handle.
 */
package org.pridedex.helper;

public interface ExceptionTranslator {

	void translate(Throwable exception);

}
