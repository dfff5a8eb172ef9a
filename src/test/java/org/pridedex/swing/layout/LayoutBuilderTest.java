/*
 * Checks that LayoutBuilder lays out a panel from annotations: a FormLayout from @Layout, a title,
 * a label and a field at the cells their constraints give, a separator, and a button bar for the
 * buttons with no annotation. Each button is bound to the panel method named like its field, and
 * one without text gets the field name as text.
 */
package org.pridedex.swing.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.Test;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

public class LayoutBuilderTest {

	/**
	 * Five declared rows: title, gap, name row, gap, separator; cell constraints read as column,
	 * row, column span, row span.
	 */
	@Layout(columnSpecs = "pref, 4dlu, 100dlu", rowSpecs = "pref, 3dlu, pref, 3dlu, pref")
	static class Form extends JPanel {
		@Title(value = "Data", constraints = "1, 1, 3, 1")
		@Label(value = "Name", constraints = "1, 3")
		@Constraints("3, 3")
		JTextField name = new JTextField();
		@Separator(value = "Other", constraints = "1, 5, 3, 1")
		JButton ok = new JButton();
		JButton cancel = new JButton("Cancel");
		int okCalls;
		ActionEvent cancelEvent;

		void ok() {
			okCalls++;
		}

		void cancel(ActionEvent event) {
			cancelEvent = event;
		}
	}

	@Test
	public void laysOutAnnotatedFieldsAndBindsButtons() {
		Form form = new Form();
		assertSame(form, new LayoutBuilder(form).doLayout());

		FormLayout layout = (FormLayout) form.getLayout();
		Component[] components = form.getComponents();
		// Five children in order: title, label, name field, separator, and one bar holding both
		// buttons, which is why the buttons are not children of the form.
		assertEquals(5, components.length);
		assertCell(layout, components[0], 1, 1, 3);
		assertEquals("Data", ((JLabel) components[0]).getText());
		JLabel label = (JLabel) components[1];
		assertEquals("Name", label.getText());
		assertSame(form.name, label.getLabelFor());
		assertCell(layout, label, 1, 3, 1);
		assertCell(layout, form.name, 3, 3, 1);
		assertCell(layout, components[3], 1, 5, 3);
		// button bar in the rows appended after the declared ones
		assertEquals(7, layout.getRowCount());
		assertCell(layout, components[4], 1, 7, 3);
		assertSame(components[4], form.ok.getParent());

		// The button had no text, so it takes the name of its field.
		assertEquals("ok", form.ok.getText());
		form.ok.doClick();
		form.cancel.doClick();
		assertEquals(1, form.okCalls);
		assertSame(form.cancel, form.cancelEvent.getSource());
	}

	/**
	 * Compares only column, row and column span; row span and alignment are not checked.
	 */
	private static void assertCell(FormLayout layout, Component component, int x, int y, int width) {
		CellConstraints cc = layout.getConstraints(component);
		assertEquals(x, cc.gridX);
		assertEquals(y, cc.gridY);
		assertEquals(width, cc.gridWidth);
	}
}
