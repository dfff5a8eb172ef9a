/*
 * Listener interface with two callbacks, each receiving a BeanSetCancelEvent, one for before a
 * cancel and one for after it.
 */
package org.pridedex.beanset;

import java.util.EventListener;

import org.pridedex.beanset.event.BeanSetCancelEvent;

public interface BeanSetCancelListener extends EventListener {

	public void beforeCancel(BeanSetCancelEvent e);
	public void afterCancel(BeanSetCancelEvent e);
}
