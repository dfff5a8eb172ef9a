/*
 * Builds one window around a single BeanManager. The constructor sets its bean class and query
 * names, then binds each field and the table to it by field name, so moving through the navigator
 * or typing in a field works on the same shared beans. Opening the window starts the search and
 * closing it ends the process; main only schedules construction on the Swing event thread.
 */
package org.pridedex.example;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.pridedex.beanset.BasicBeanManagerListener;
import org.pridedex.beanset.BeanManager;
import org.pridedex.security.bean.User;
import org.pridedex.swing.BeanSetTableManager;
import org.pridedex.swing.JGBeanNavigator;
import org.pridedex.swing.JGComboBox;
import org.pridedex.swing.JGDateTextField;
import org.pridedex.swing.JGNumberTextField;
import org.pridedex.swing.JGTextField;
import org.pridedex.swing.models.BeanComboBoxModel;
import org.pridedex.swing.models.BeanTableModel;

/**
 * Example of the data binding: a BeanManager of the framework's users, found with the named query
 * userFindAll through basicBO, bound to a navigator, a text, a number, a date and a combo field and
 * to a table of the same BeanSet. Without -Dpridedex.environment the back end runs in-process
 * (environment "local" of pridedex-bo.xml) on the database of pridedex.xml.
 */
public class BindingExample extends JFrame {

	private static final long serialVersionUID = 1L;

	/**
	 * The one manager shared by the navigator, the four fields and the table; it is created with
	 * the frame and never replaced.
	 */
	private BeanManager beanManagerUser = new BeanManager();

	/**
	 * Filled row by row by addField, with the labels in column 0 and the fields in column 1.
	 */
	private JPanel jPanelFields = new JPanel(new GridBagLayout());

	public BindingExample() {
		this.beanManagerUser.setBeanClass(User.class);
		this.beanManagerUser.setFindQueryName("userFindAll");
		this.beanManagerUser.setRefreshQueryName("userFindById");
		this.beanManagerUser.addBeanManagerListener(new BasicBeanManagerListener(this));

		JGTextField jGTextFieldName = new JGTextField();
		jGTextFieldName.setBeanManager(this.beanManagerUser);
		jGTextFieldName.setFieldName("name");
		jGTextFieldName.setColumns(14);

		JGNumberTextField jGNumberTextFieldAge = new JGNumberTextField();
		// Zero fraction digits, so the age is shown and edited as a whole number.
		jGNumberTextFieldAge.setNumberFractionDigits(0);
		jGNumberTextFieldAge.setBeanManager(this.beanManagerUser);
		jGNumberTextFieldAge.setFieldName("maxPasswordAge");

		JGDateTextField jGDateTextFieldChange = new JGDateTextField();
		jGDateTextFieldChange.setBeanManager(this.beanManagerUser);
		jGDateTextFieldChange.setFieldName("lastPasswordChange");

		JGComboBox jGComboBoxActive = new JGComboBox();
		// Display values and bean values match by position: "Yes" stands for Boolean.TRUE and "No"
		// for Boolean.FALSE in the active field.
		jGComboBoxActive.setModel(new BeanComboBoxModel(this.beanManagerUser, "active",
				new Object[] { "Yes", "No" }, new Object[] { Boolean.TRUE, Boolean.FALSE }));

		// Rows 0 to 3 in the order given; a repeated row number would put two fields in the same
		// grid cell.
		this.addField("Name", jGTextFieldName, 0);
		this.addField("Max. password age (days)", jGNumberTextFieldAge, 1);
		this.addField("Last password change", jGDateTextFieldChange, 2);
		this.addField("Active", jGComboBoxActive, 3);

		BeanTableModel.Column[] columns = { new BeanTableModel.Column("name", "Name", false, 120),
				new BeanTableModel.Column("fullName", "Full name", false, 180),
				new BeanTableModel.Column("maxPasswordAge", "Max. age", false, 60),
				new BeanTableModel.Column("lastPasswordChange", "Last change", false, 90),
				new BeanTableModel.Column("active", "Active", false, 50) };
		BeanSetTableManager tableManager = new BeanSetTableManager(this.beanManagerUser, columns);
		JScrollPane jScrollPaneUsers = new JScrollPane(tableManager.getJTable());
		// The table manager's row header goes on the scroll pane, so it scrolls vertically along
		// with the rows.
		jScrollPaneUsers.setRowHeader(tableManager.getRowHeader());

		this.getContentPane().add(new JGBeanNavigator(this.beanManagerUser), BorderLayout.NORTH);
		JPanel jPanelWest = new JPanel(new BorderLayout());
		// Placed at NORTH of its own BorderLayout panel, so the field grid keeps its preferred
		// height instead of stretching to the window's height.
		jPanelWest.add(this.jPanelFields, BorderLayout.NORTH);
		this.getContentPane().add(jPanelWest, BorderLayout.WEST);
		this.getContentPane().add(jScrollPaneUsers, BorderLayout.CENTER);

		this.setTitle("PrideDex - Binding example");
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.addWindowListener(new WindowAdapter() {
				public void windowOpened(WindowEvent evt) {
					// Runs the search only once the window is shown, not in the constructor.
					beanManagerUser.find();
				}

				public void windowClosed(WindowEvent evt) {
					// DISPOSE_ON_CLOSE leads to windowClosed after disposal, and this exit then
					// ends the JVM even if other threads are still running.
					System.exit(0);
				}
			});
		this.setSize(980, 340);
		this.setLocationRelativeTo(null);
	}

	private void addField(String label, JComponent field, int row) {
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridy = row;
		// Labels are right-aligned against their field; the insets give 6 pixels above and below,
		// 12 on the left and 6 before the field.
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(6, 12, 6, 6);
		this.jPanelFields.add(new JLabel(label), gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = row;
		// The field fills its cell's width; the 12-pixel right inset keeps it off the panel edge.
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(6, 0, 6, 12);
		this.jPanelFields.add(field, gridBagConstraints);
	}

	/**
	 * @param args not used
	 */
	public static void main(String[] args) {
		// Builds and shows the frame on the event dispatch thread, as Swing components require.
		SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					new BindingExample().setVisible(true);
				}
			});
	}
}
