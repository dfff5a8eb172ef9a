/*
 * Listener interface with a single callback that receives a BeanSetDataChangedEvent.
 */
package org.pridedex.beanset;

import java.util.EventListener;

import org.pridedex.beanset.event.BeanSetDataChangedEvent;

public interface BeanSetDataChangedListener extends EventListener {

	public void beanSetDataChanged(BeanSetDataChangedEvent e);
}
