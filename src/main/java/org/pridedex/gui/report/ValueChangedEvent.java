/*
 * Event that carries the value held before a change alongside its source; the new value is not
 * stored here.
 */
package org.pridedex.gui.report;

import org.pridedex.helper.JGEvent;

public class ValueChangedEvent<E> extends JGEvent<E> {

	private Object oldValue;

	private static final long serialVersionUID = 3623182962543723491L;

	public ValueChangedEvent(E source, Object oldValue) {
		super(source);
		this.oldValue = oldValue;
	}

	public Object getOldValue() {
		return oldValue;
	}
}
