package org.pridedex.beanset.event;

import java.util.EventObject;

import org.pridedex.beanset.BeanSet;

/**
 * Event fired when the the bean manager is canceling an action.<br>
 * If the action can be canceled by the user, it can be used to prompt 
 * the user to confirm the action cancelling or to undo the current changes.
 * Use the setAborted method to prevent the cancel action from continuing.
 */
public class BeanSetCancelEvent extends EventObject {

	private static final long serialVersionUID = 3578451391347175854L;
	
	private BeanSet.State state;
	private boolean aborted;
	
	public BeanSetCancelEvent(BeanSet source) {
		super(source);
	}

	public BeanSetCancelEvent(BeanSet source, BeanSet.State state) {
		this(source);
		this.state = state;
	}	

	public BeanSet.State getState() {
		return state;
	}

	public void setState(BeanSet.State state) {
		this.state = state;
		this.aborted = false;
	}

	public boolean isAborted() {
		return aborted;
	}
	
	public void setAborted(boolean aborted) {
		this.aborted = aborted;
	}	
}
