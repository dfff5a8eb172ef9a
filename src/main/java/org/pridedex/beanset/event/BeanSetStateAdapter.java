/*
 * Empty implementations of the state listener callbacks, so a subclass overrides only the one it
 * needs.
 */
package org.pridedex.beanset.event;

import org.pridedex.beanset.BeanSetStateListener;

/**
 * Adapter for BeanSetStateListeners.
 */
public class BeanSetStateAdapter implements BeanSetStateListener {

	public void stateChanged(BeanSetStateEvent evt) {
	}

	public void readOnlyChanged(BeanSetStateEvent evt) {
	}
}
