package org.pridedex.gui.report;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import com.jgoodies.forms.factories.DefaultComponentFactory;

/**
 * Painel que mostra os editores dos critérios de um {@link ReportItem} e valida os valores informados.
 * <p>
 * Como no {@link org.pridedex.swing.JGCriteriaPanel}, o label do critério pode ter um '&' antes do caractere
 * do mnemonic e começar com '*' quando o critério é obrigatório. Os critérios ficam em linhas conforme
 * {@link ReportItem#getColumnsPerLine()}, com os separadores de {@link ReportItem#getSeparator(int)}.
 */
public class CriteriaPanel extends JPanel {

	private static final long serialVersionUID = -4163245813622710934L;

	private ResourceBundle resourceBundle = ResourceBundle.getBundle("org.pridedex.swing.resources.JGResourceBundle");

	/**
	 * Item de relatório mostrado no painel
	 */
	private ReportItem reportItem;

	public CriteriaPanel() {
		setLayout(new GridBagLayout());
	}

	/**
	 * Mostra os critérios do item de relatório, ou nenhum quando o item é null.
	 */
	public void render(ReportItem reportItem) {
		this.reportItem = reportItem;
		removeAll();

		if (reportItem != null) {
			int[] columnsPerLine = reportItem.getColumnsPerLine();
			List<CriterionParameter> params = reportItem.getCriteriaParameters();
			int line = 0;
			int column = 0;
			int y = 0;

			for (int i = 0; i < params.size(); i++) {
				String separator = reportItem.getSeparator(i);
				if (separator != null) {
					if (column > 0) {
						column = 0;
						line++;
						y++;
					}
					GridBagConstraints constraints = new GridBagConstraints();
					constraints.gridx = 0;
					constraints.gridy = y++;
					constraints.gridwidth = GridBagConstraints.REMAINDER;
					constraints.fill = GridBagConstraints.HORIZONTAL;
					constraints.insets = new Insets(6, 0, 6, 0);
					add(DefaultComponentFactory.getInstance().createSeparator(separator), constraints);
				}

				CriterionParameter param = params.get(i);
				JComponent component = param.getEditor().getComponent();
				if (param instanceof HiddenCriterionParameter || component == null) {
					continue;
				}

				String label = param.getLabel() == null ? "" : param.getLabel().replaceFirst("^\\*", "");
				JLabel jLabel = new JLabel(isRequired(param) ? "<html><font color=\"#CC0000\">*</font>" + getText(param) + "</html>" : getText(param));
				int mnemonicIndex = label.indexOf('&');
				if (mnemonicIndex != -1 && mnemonicIndex < label.length() - 1) {
					jLabel.setDisplayedMnemonic(label.charAt(mnemonicIndex + 1));
				}
				jLabel.setLabelFor(component);

				int columns = line < columnsPerLine.length ? columnsPerLine[line] : 1;

				GridBagConstraints constraints = new GridBagConstraints();
				constraints.anchor = GridBagConstraints.WEST;
				constraints.gridx = column * 2;
				constraints.gridy = y;
				constraints.insets = new Insets(0, column > 0 ? 12 : 0, 6, 6);
				add(jLabel, constraints);

				constraints = new GridBagConstraints();
				constraints.anchor = GridBagConstraints.WEST;
				constraints.fill = GridBagConstraints.HORIZONTAL;
				constraints.gridx = column * 2 + 1;
				constraints.gridy = y;
				constraints.weightx = 1.0;
				constraints.insets = new Insets(0, 0, 6, 0);
				if (column >= columns - 1) {
					constraints.gridwidth = GridBagConstraints.REMAINDER;
				}
				add(component, constraints);

				if (++column >= columns) {
					column = 0;
					line++;
					y++;
				}
			}

			// Mantém os critérios no topo do painel
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = y + 1;
			constraints.weighty = 1.0;
			add(new JLabel(), constraints);
		}

		revalidate();
		repaint();
	}

	/**
	 * Valida os critérios do item mostrado: os obrigatórios devem ter valor e um critério não pode ser usado junto
	 * com os critérios com que conflita. Avisa o usuário do primeiro problema encontrado.
	 * 
	 * @return true se os critérios são válidos
	 */
	public boolean validateCriteria() {
		if (reportItem == null) {
			return false;
		}

		for (CriterionParameter param : reportItem.getCriteriaParameters()) {
			if (isRequired(param) && !param.getEditor().valueUsedAsCriterion()) {
				JOptionPane.showMessageDialog(this, resourceBundle.getString("JGFindBean.criteriaParameterRequiredMessage") + getText(param),
						resourceBundle.getString("JGFindBean.requiredParameterDialogTitle"), JOptionPane.WARNING_MESSAGE);
				requestFocus(param);
				return false;
			}
		}

		for (CriterionParameter param : reportItem.getCriteriaParameters()) {
			if (param.getConflictsWith() == null || !param.getEditor().valueUsedAsCriterion()) {
				continue;
			}
			for (String name : param.getConflictsWith().split(",")) {
				CriterionParameter other = reportItem.getCriteriaParameter(name.trim());
				if (other != null && other.getEditor().valueUsedAsCriterion()) {
					JOptionPane.showMessageDialog(this, "\"" + getText(param) + "\" and \"" + getText(other) + "\" cannot be used together.",
							resourceBundle.getString("ReportUtils.errorDialogTitle"), JOptionPane.WARNING_MESSAGE);
					requestFocus(param);
					return false;
				}
			}
		}

		return true;
	}

	private static boolean isRequired(CriterionParameter param) {
		return param.getLabel() != null && param.getLabel().startsWith("*");
	}

	/**
	 * Label sem o '*' de obrigatório e sem o '&' do mnemonic
	 */
	private static String getText(CriterionParameter param) {
		return param.getLabel() == null ? "" : param.getLabel().replaceFirst("^\\*", "").replaceFirst("&", "");
	}

	private static void requestFocus(CriterionParameter param) {
		if (param.getEditor().getComponent() != null) {
			param.getEditor().getComponent().requestFocusInWindow();
		}
	}

}
