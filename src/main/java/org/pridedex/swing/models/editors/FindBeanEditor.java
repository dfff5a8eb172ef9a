/*
 * Edits a table cell that holds a bean. getTableCellEditorComponent keeps the cell's value and
 * shows the chosen fields of the bean in a label. The button clears the find dialog, attaches a
 * one-shot listener and shows the dialog. When the dialog fires, the listener detaches itself and
 * then either takes the dialog's current bean as the new value and stops editing, or cancels. Stop
 * and cancel tell the CellEditorListeners kept in the panel's own listener list.
 */
package org.pridedex.swing.models.editors;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.EventObject;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

import org.pridedex.bean.AbstractBean;
import org.pridedex.bean.BasicBeanWrapper;
import org.pridedex.helper.DateUtils;
import org.pridedex.swing.JGFindBean;

/**
 * Table cell editor of a property that holds a bean: the cell shows the <code>fieldsDisplay</code> of the
 * bean and a "..." button that opens a {@link JGFindBean}; the bean chosen there becomes the value of
 * the cell.
 */
public class FindBeanEditor extends JPanel implements TableCellEditor {

	private static final long serialVersionUID = 4118398006417396358L;

	private JGFindBean findBean;
	private String fieldsDisplay;
	private String delimiter;
	private Object value;

	private JLabel label = new JLabel();
	private JButton button = new JButton("...");

	private ActionListener findBeanListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			// The listener removes itself on its first event, so the button can add it again on
			// every opening without two copies answering one choice.
			findBean.removeActionListener(this);
			if (e.getID() == JGFindBean.OK) {
				// The cell value becomes the bean instance itself, not its wrapper.
				value = findBean.getBeanManager().getCurrentBean().getBeanInstance();
				stopCellEditing();
			} else {
				cancelCellEditing();
			}
		}
	};

	/**
	 * @param findBean the dialog in which the bean is found
	 * @param fieldsDisplay the fields of the bean shown in the cell, separated by ';'
	 * @param delimiter the text put between the fields shown
	 */
	public FindBeanEditor(JGFindBean findBean, String fieldsDisplay, String delimiter) {
		super(new BorderLayout());
		this.findBean = findBean;
		this.fieldsDisplay = fieldsDisplay;
		this.delimiter = delimiter == null ? "" : delimiter;

		add(label, BorderLayout.CENTER);
		button.setPreferredSize(new Dimension(18, 18));
		add(button, BorderLayout.EAST);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The listener is attached before the dialog is shown, so the dialog's answer
				// reaches this editor.
				FindBeanEditor.this.findBean.clear();
				FindBeanEditor.this.findBean.addActionListener(findBeanListener);
				FindBeanEditor.this.findBean.setVisible(true);
			}
		});
	}

	public String getFieldsDisplay() {
		return fieldsDisplay;
	}

	public String getDelimiter() {
		return delimiter;
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		// The incoming value is kept, so a cancelled edit still returns it from
		// getCellEditorValue.
		this.value = value;
		label.setFont(table.getFont());
		label.setText(getDisplayValue(value));
		return this;
	}

	private String getDisplayValue(Object bean) {
		// A value that is not a bean shows its toString, and null shows an empty label.
		if (!(bean instanceof AbstractBean))
			return bean == null ? "" : bean.toString();
		StringBuilder display = new StringBuilder();
		// Fields split on ';' plus any whitespace after it, so "name; code" gives name and code.
		String[] fields = fieldsDisplay.split(";\\s*");
		for (int i = 0; i < fields.length; i++) {
			Object fieldValue = BasicBeanWrapper.getFieldValue((AbstractBean) bean, fields[i]);
			if (fieldValue instanceof Date)
				fieldValue = DateUtils.format((Date) fieldValue);
			display.append(fieldValue == null ? "" : fieldValue);
			// A delimiter follows each field but the last, once something has been shown. With " -
			// ", null then "A1" gives "A1", while "Ann" then null gives "Ann - ".
			if (display.length() > 0 && i < fields.length - 1)
				display.append(delimiter);
		}
		return display.toString();
	}

	public Object getCellEditorValue() {
		return value;
	}

	/**
	 * Any event starts editing, so one click opens the editor.
	 */
	public boolean isCellEditable(EventObject anEvent) {
		return true;
	}

	public boolean shouldSelectCell(EventObject anEvent) {
		return true;
	}

	public boolean stopCellEditing() {
		ChangeEvent event = new ChangeEvent(this);
		CellEditorListener[] listeners = listenerList.getListeners(CellEditorListener.class);
		// Listeners are told last added first, and the edit is always accepted.
		for (int i = listeners.length - 1; i >= 0; i--)
			listeners[i].editingStopped(event);
		return true;
	}

	public void cancelCellEditing() {
		ChangeEvent event = new ChangeEvent(this);
		CellEditorListener[] listeners = listenerList.getListeners(CellEditorListener.class);
		for (int i = listeners.length - 1; i >= 0; i--)
			listeners[i].editingCanceled(event);
	}

	public void addCellEditorListener(CellEditorListener l) {
		listenerList.add(CellEditorListener.class, l);
	}

	public void removeCellEditorListener(CellEditorListener l) {
		listenerList.remove(CellEditorListener.class, l);
	}
}
