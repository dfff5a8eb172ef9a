package org.pridedex.gui.report;

/**
 * Listener que deve ser implementado para reagir as mudanças de todos os CriterionParameter
 *
 */
public interface ValueChangedListener<E> {

	public void valueChanged(ValueChangedEvent<E> evt);
}
