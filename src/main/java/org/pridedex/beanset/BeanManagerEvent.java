package org.pridedex.beanset;

import java.util.EventObject;

/**
 * Event of a BeanManager. Setting it aborted in a "before" event stops the action.
 */
public class BeanManagerEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private boolean aborted;

	public BeanManagerEvent(BeanManager source) {
		super(source);
	}

	public boolean isAborted() {
		return aborted;
	}

	public void setAborted(boolean aborted) {
		this.aborted = aborted;
	}
}
