/*
 * Event whose source is a bean set and which carries the cursor index from before a move. The
 * one-argument constructor leaves oldIndex at 0 until setOldIndex is called.
 */
package org.pridedex.beanset.event;

import java.util.EventObject;

import org.pridedex.beanset.BeanSet;

public class BeanSetNavigationEvent extends EventObject {
    
	private static final long serialVersionUID = 3578451391347175854L;

	private int oldIndex;
	
	public BeanSetNavigationEvent(BeanSet source) {
		super(source);
	}

	public BeanSetNavigationEvent(BeanSet source, int oldIndex) {
		this(source);
		
		this.oldIndex = oldIndex;
	}

	public void setOldIndex(int oldIndex) {
		this.oldIndex = oldIndex;
	}

	public int getOldIndex() {
		return oldIndex;
	}
}
