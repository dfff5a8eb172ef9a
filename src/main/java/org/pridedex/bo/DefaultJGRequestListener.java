/*
 * Listener whose request, post-request and DAO-setting callbacks all do nothing, so subclasses
 * override them selectively.
 */
package org.pridedex.bo;

import org.pridedex.dao.PrideDexDAO;

public class DefaultJGRequestListener implements JGRequestListener {

	public void onRequest(JGRequestEvent evt) {
	}

	public void onPostRequest(JGRequestEvent evt) {
	}

	public void setDao(PrideDexDAO dao) {
	}
}
