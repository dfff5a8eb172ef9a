/*
 * Tests a JTable built by BeanSetTableManager over a BeanManager's set. Column 0 of the table is a
 * row header, so the first bean property sits in column 1. Cell editors write into the beans, and
 * an editor whose stop is refused keeps its value until a valid one is given. The table follows a
 * replacement BeanManager and a replaced bean collection. It also reports which header cells
 * change when the cursor moves.
 */
package org.pridedex.swing.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.junit.Test;
import org.pridedex.beanset.BeanManager;
import org.pridedex.security.bean.User;
import org.pridedex.swing.BeanSetTableManager;
import org.pridedex.swing.JGAbstractTextField;
import org.pridedex.swing.models.BeanTableModel;

public class JGTableCellEditorTest {

	@Test
	public void nullBooleanCellIsTickedToTrue() {
		User user = new User();
		BeanManager<User> beanManager = new BeanManager<User>(User.class);
		JTable jTable = new BeanSetTableManager(beanManager,
				new BeanTableModel.Column[] { new BeanTableModel.Column("active", "Active", true, 50) }).getJTable();
		// The collection is set after the table exists, and the table still shows its bean.
		beanManager.getBeanSet().setBeanCollection(new ArrayList<User>(Arrays.asList(user)));

		jTable.editCellAt(0, 1); //column 0 is the row header
		((JCheckBox) jTable.getEditorComponent()).doClick();
		// One click on a cell whose Boolean is null stores TRUE.
		assertEquals(Boolean.TRUE, user.getActive());
	}

	@Test
	public void correctionAfterARefusedStopReachesTheBean() {
		User user = new User();
		BeanManager<User> beanManager = new BeanManager<User>(User.class);
		JTable jTable = new BeanSetTableManager(beanManager,
				new BeanTableModel.Column[] { new BeanTableModel.Column("name", "Name", true, 50) }).getJTable();
		beanManager.getBeanSet().setBeanCollection(new ArrayList<User>(Arrays.asList(user)));

		jTable.editCellAt(0, 1);
		JGAbstractTextField field = (JGAbstractTextField) jTable.getEditorComponent();
		field.setAllowEmpty(false);
		// The editor's text is empty and empty is not allowed, so the stop is refused and editing
		// continues.
		assertFalse(jTable.getCellEditor().stopCellEditing());
		field.setValue("ann");
		// After a valid value the stop succeeds and "ann" reaches the bean.
		assertTrue(jTable.getCellEditor().stopCellEditing());
		assertEquals("ann", user.getName());
	}

	@Test
	public void tableShowsTheBeanSetOfANewBeanManager() {
		BeanSetTableManager manager = new BeanSetTableManager(new BeanManager<User>(User.class),
				new BeanTableModel.Column[] { new BeanTableModel.Column("active", "Active", true, 50) });
		BeanManager<User> second = new BeanManager<User>(User.class);
		second.getBeanSet().setBeanCollection(new ArrayList<User>(Arrays.asList(new User(), new User())));

		manager.setBeanManager(second);
		// After the swap, the table's rows come from the second manager's two beans.
		assertEquals(2, manager.getJTable().getRowCount());
	}

	/** The row header marks the current row: moving repaints the header cells of the row left and the row reached. */
	@Test
	public void navigationRepaintsTheRowHeaderOfBothRows() {
		BeanManager<User> beanManager = new BeanManager<User>(User.class);
		BeanSetTableManager manager = new BeanSetTableManager(beanManager,
				new BeanTableModel.Column[] { new BeanTableModel.Column("active", "Active", true, 50) });
		beanManager.getBeanSet().setBeanCollection(new ArrayList<User>(Arrays.asList(new User(), new User())));
		final List<String> cells = new ArrayList<String>();
		manager.getJTable().getModel().addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				// Records the first row and the column of every model change.
				cells.add(e.getFirstRow() + "," + e.getColumn());
			}
		});

		beanManager.getBeanSet().next();
		// Moving from row 0 to row 1 updates header column 0 of the row left, then of the row
		// reached.
		assertEquals(Arrays.asList("0,0", "1,0"), cells);
	}
}
