package org.pridedex.beanset;

import java.util.EventListener;

import org.pridedex.beanset.event.BeanSetStateEvent;

/**
 * Defines the basic interface to a <code>BeanSet</code> object state events listener.
 */
public interface BeanSetStateListener extends EventListener {

	/**
	 * Receives notification that a bean set object has changed its state.
	 * @param evt
	 */
	public void stateChanged(BeanSetStateEvent evt);
	/**
	 * Receives notification that a bean set object has changed read only to edit or vice-versa.
	 * @param evt
	 */
	
	public void readOnlyChanged(BeanSetStateEvent evt);
}
