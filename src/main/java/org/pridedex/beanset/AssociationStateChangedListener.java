package org.pridedex.beanset;

import java.util.EventListener;

import org.pridedex.beanset.event.AssociationEvent;

/**
 * Receives the state changes of an association between two bean managers.
 */
public interface AssociationStateChangedListener extends EventListener {

	/**
	 * Receives one state change of the association, described by the event.
	 */
	public void stateChanged(AssociationEvent event);
}
