package org.pridedex.gui.report;

import javax.swing.JComponent;

/**
 * Editor do valor de um {@link CriterionParameter} no formulário de relatórios.
 */
public interface CriterionEditor {

	/**
	 * Componente de edição mostrado no {@link CriteriaPanel}, ou null quando o critério não é visível.
	 */
	public JComponent getComponent();

	/**
	 * Valor informado, já no tipo passado para a consulta e para o relatório.
	 */
	public Object getValue();

	/**
	 * Limpa o valor informado.
	 */
	public void clear();

	/**
	 * Indica se o valor informado deve ser usado como critério.
	 */
	public boolean valueUsedAsCriterion();

}
