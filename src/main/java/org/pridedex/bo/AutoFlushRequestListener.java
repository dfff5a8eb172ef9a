/*
 * Request listener whose post-request callback calls onPostAction on the event's source.
 */
package org.pridedex.bo;

public class AutoFlushRequestListener extends DefaultJGRequestListener {

	@Override
	public void onPostRequest(JGRequestEvent evt) {
		evt.getSource().onPostAction();
	}

}
