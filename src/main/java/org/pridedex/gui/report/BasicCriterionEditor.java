/*
 * Criterion editor that picks a text field suited to a parameter type and converts what the user
 * types back to that type; every document change is reported through notifyValueChanged.
 */
package org.pridedex.gui.report;

import java.util.Date;

import javax.swing.JComponent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.pridedex.helper.BeanUtils;
import org.pridedex.helper.DateUtils;
import org.pridedex.helper.NumericDate;
import org.pridedex.swing.JGAbstractTextField;
import org.pridedex.swing.JGDateTextField;
import org.pridedex.swing.JGNumberTextField;
import org.pridedex.swing.JGTextField;

/**
 * Editor de critério com o campo de texto adequado ao tipo do parâmetro (data, número ou texto), como no
 * {@link org.pridedex.swing.JGCriteriaPanel}.
 */
public class BasicCriterionEditor extends AbstractCriterionEditor {

	private Class type;

	private JGAbstractTextField textField;

	public BasicCriterionEditor(Class type) {
		this.type = type;

		// Date and NumericDate types share the date field; getValue later turns a NumericDate back
		// into an integer.
		if (Date.class.isAssignableFrom(type) || NumericDate.class.isAssignableFrom(type)) {
			textField = new JGDateTextField();
			textField.setAutoTab(true);
		} else if (type == Integer.TYPE || type == Integer.class || type == Long.TYPE || type == Long.class
				|| type == Short.TYPE || type == Short.class) {
			textField = new JGNumberTextField();
			((JGNumberTextField) textField).setShowGroupingSeparator(false);
		} else if (type == Float.TYPE || type == Float.class || type == Double.TYPE || type == Double.class) {
			textField = new JGNumberTextField();
			((JGNumberTextField) textField).setNumberFractionDigits(2);
		} else {
			textField = new JGTextField();
		}

		// Insert, remove and attribute changes all notify, so listeners hear every keystroke.
		textField.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				notifyValueChanged();
			}

			public void removeUpdate(DocumentEvent e) {
				notifyValueChanged();
			}

			public void changedUpdate(DocumentEvent e) {
				notifyValueChanged();
			}
		});
	}

	public JComponent getComponent() {
		return textField;
	}

	public Object getValue() {
		// NumericDate somente para datas
		if (NumericDate.class.isAssignableFrom(type)) {
			Date date = (Date) textField.getValue();
			// DateUtils expands "YMd" to yyyyMMdd, so 15 July 2014 becomes the integer 20140715; a
			// null date stays null.
			return date == null ? null : new Integer(DateUtils.dateToString(date, "YMd"));
		}
		return BeanUtils.convertValue(textField.getValue(), type);
	}

	public void clear() {
		textField.setText("");
	}

	public boolean valueUsedAsCriterion() {
		// Blank text, or text that converts to null, does not count as a criterion.
		return textField.getText().trim().length() > 0 && getValue() != null;
	}

}
