/*
 * Event from a bean set that carries the state held before a transition and a flag for whether a
 * cancel is being processed. Both values can also be set after construction.
 */
package org.pridedex.beanset.event;

import java.util.EventObject;

import org.pridedex.beanset.BeanSet;

/**
 * Represents information about state transition. 
 */
public class BeanSetStateEvent extends EventObject {
    
	private static final long serialVersionUID = 3578451391347175854L;

	private BeanSet.State oldState;

	private boolean processingCancel;	
	
	/**
	 * With only a source, oldState stays null and processingCancel stays false until the setters
	 * are called.
	 */
	public BeanSetStateEvent(BeanSet source) {
		super(source);
	}

	/**
	 * Delegates with processingCancel set to false, so only the three-argument constructor can
	 * mark a cancel.
	 */
	public BeanSetStateEvent(BeanSet source, BeanSet.State oldState) {
		this(source, oldState, false);		
	}

	public BeanSetStateEvent(BeanSet source, BeanSet.State oldState, boolean processingCancel) {
		super(source);
		
		this.oldState = oldState;
		this.processingCancel = processingCancel;
	}

	public BeanSet.State getOldState() {
		return oldState;
	}

	public void setOldState(BeanSet.State oldState) {
		this.oldState = oldState;
	}

	public boolean isProcessingCancel() {
		return processingCancel;
	}

	public void setProcessingCancel(boolean processingCancel) {
		this.processingCancel = processingCancel;
	}
}
