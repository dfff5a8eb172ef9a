package org.pridedex.swing.models;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * Renderer of the row header column of a {@link BeanTableModel}: shows the state icon of the BeanSet
 * (the value of the column) on the row of the current bean, and nothing on the others.
 */
public class RowStateRenderer extends JLabel implements TableCellRenderer {

	private static final long serialVersionUID = -6553713406720069838L;

	public RowStateRenderer() {
		setHorizontalAlignment(SwingConstants.CENTER);
		setOpaque(true);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		boolean currentRow = table.getModel() instanceof BeanTableModel
				&& ((BeanTableModel) table.getModel()).getBeanSet() != null
				&& ((BeanTableModel) table.getModel()).getBeanSet().getCurrentPosition() == row;
		setIcon(currentRow && value instanceof Icon ? (Icon) value : null);
		setBackground(UIManager.getColor("TableHeader.background"));
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		return this;
	}
}
