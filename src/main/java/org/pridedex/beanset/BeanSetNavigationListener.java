/*
 * Listener interface with one callback, which receives a navigation event when the cursor moves.
 */
package org.pridedex.beanset;

import java.util.EventListener;

import org.pridedex.beanset.event.BeanSetNavigationEvent;

public interface BeanSetNavigationListener extends EventListener {
    
	public void cursorMoved(BeanSetNavigationEvent evt);
}
