package org.pridedex.swing.table;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JCheckBox;
import javax.swing.JTable;

import org.junit.Test;
import org.pridedex.beanset.BeanManager;
import org.pridedex.security.bean.User;
import org.pridedex.swing.BeanSetTableManager;
import org.pridedex.swing.models.BeanTableModel;

public class JGTableCellEditorTest {

	@Test
	public void nullBooleanCellIsTickedToTrue() {
		User user = new User();
		BeanManager<User> beanManager = new BeanManager<User>(User.class);
		JTable jTable = new BeanSetTableManager(beanManager,
				new BeanTableModel.Column[] { new BeanTableModel.Column("active", "Active", true, 50) }).getJTable();
		beanManager.getBeanSet().setBeanCollection(new ArrayList<User>(Arrays.asList(user)));

		jTable.editCellAt(0, 1); //column 0 is the row header
		((JCheckBox) jTable.getEditorComponent()).doClick();
		assertEquals(Boolean.TRUE, user.getActive());
	}
}
