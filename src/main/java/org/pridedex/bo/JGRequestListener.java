/*
 * Listener interface with two callbacks taking a JGRequestEvent, one on a request and one after
 * it.
 */
package org.pridedex.bo;

public interface JGRequestListener {

	public void onRequest(JGRequestEvent evt);
	public void onPostRequest(JGRequestEvent evt);
}
