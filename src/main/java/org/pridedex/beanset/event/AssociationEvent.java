package org.pridedex.beanset.event;

import org.pridedex.beanset.BeanManager;

/**
 * Event describing an association between two bean managers.
 */
public class AssociationEvent {

	// Start member in the association
	private BeanManager startMember;
	 // End member in the association
	private BeanManager endMember;
	
	public AssociationEvent(BeanManager startMember, BeanManager endMember) {
		super();
		
		this.startMember = startMember;
		this.endMember = endMember;
	}

	public BeanManager getStartMember() {
		return startMember;
	}

	public BeanManager getEndMember() {
		return endMember;
	}
}
