package org.pridedex.gui.report;

import java.util.ArrayList;
import java.util.List;

/**
 * Base dos editores de critério: avisa os {@link ValueChangedListener} quando o valor muda.
 */
public abstract class AbstractCriterionEditor implements CriterionEditor {

	private List<ValueChangedListener<CriterionEditor>> listeners = new ArrayList<ValueChangedListener<CriterionEditor>>();

	/**
	 * Último valor avisado aos listeners
	 */
	private Object oldValue;

	public void addValueChangedListener(ValueChangedListener<CriterionEditor> listener) {
		listeners.add(listener);
	}

	/**
	 * Avisa os listeners de que o valor do editor mudou.
	 */
	protected void notifyValueChanged() {
		ValueChangedEvent<CriterionEditor> evt = new ValueChangedEvent<CriterionEditor>(this, oldValue);
		oldValue = getValue();
		for (ValueChangedListener<CriterionEditor> listener : new ArrayList<ValueChangedListener<CriterionEditor>>(listeners)) {
			listener.valueChanged(evt);
		}
	}

}
