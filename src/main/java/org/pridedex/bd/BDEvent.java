/*
 * Carries a replaceable JGRequest source and is the event type handed to BDListener.beforeRequest.
 */
package org.pridedex.bd;

import org.pridedex.context.JGRequest;

public class BDEvent {

	JGRequest source;

	public BDEvent(JGRequest source) {
		this.source = source;
	}

	public JGRequest getSource() {
		return source;
	}

	public void setSource(JGRequest source) {
		this.source = source;
	}
	
}
