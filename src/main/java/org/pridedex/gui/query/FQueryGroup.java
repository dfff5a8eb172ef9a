/*
 * Modal dialog that edits query groups through a BeanManager it receives and shares with its
 * owner. The constructor stores the manager, builds a listener that checks the name before a save,
 * and binds a navigator and a name text field to the manager. Showing the dialog lifts the
 * manager's read-only flag and attaches the listener; hiding it detaches the listener and puts the
 * previous flag back. Closing by button or window first saves any pending insert or edit, and
 * hides the dialog only once the manager is back in display state.
 */
package org.pridedex.gui.query;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pridedex.beanset.BasicBeanManagerListener;
import org.pridedex.beanset.BeanManager;
import org.pridedex.beanset.BeanManagerEvent;
import org.pridedex.beanset.BeanManagerListener;
import org.pridedex.swing.JGBeanNavigator;
import org.pridedex.swing.JGButtonPanel;
import org.pridedex.swing.JGTextField;

/**
 * Maintenance of the query groups (query_group): insert, edit and delete a group.
 * <p>
 * It is the maintenance form of the group finder of {@link FQueryMain} and shares the finder's
 * BeanManager, so the groups it saves are in the finder's list when it closes. While it is shown,
 * the BeanManager, that the finder keeps read only, can be changed.
 */
public class FQueryGroup extends JDialog {
	private static final long serialVersionUID = 4107533628012856193L;
	private static final Log log = LogFactory.getLog(FQueryGroup.class);
	/**
	 * Set only in the constructor, so every edit made here lands in the owner's manager.
	 */
	private BeanManager beanManagerQueryGroup;
	private BeanManagerListener beanManagerListener;
	/**
	 * Read-only flag the manager had when the dialog was shown, restored when it is hidden.
	 */
	private boolean beanManagerReadOnly;
	private JButton jButtonClose;
	private JGBeanNavigator jGBeanNavigator1;
	private JGButtonPanel jGButtonPanel1;
	private JGTextField jGTextFieldName;
	private JLabel jLabel1;
	private JPanel jPanel1;

	/**
	 * Creates the modal maintenance form of query groups.
	 * 
	 * @param parent the owner of the dialog.
	 * @param beanManagerQueryGroup the BeanManager of {@link org.pridedex.bean.query.QueryGroup}
	 *            (queryGroupBO) the form edits.
	 */
	public FQueryGroup(Frame parent, BeanManager beanManagerQueryGroup) {
		// Modal, so setVisible(true) blocks the caller until the dialog is hidden.
		super(parent, true);
		// Must be set before initComponents, which binds the navigator and the name field to this
		// manager.
		this.beanManagerQueryGroup = beanManagerQueryGroup;
		this.initBeanManagerListener();
		this.initComponents();
	}

	private void initBeanManagerListener() {
		// beforeSave vetoes the save when the "name" field is null or only whitespace (for example
		// "   " trims to length 0), warns the user and marks the event aborted.
		this.beanManagerListener = new BasicBeanManagerListener(this) {
			public void beforeSave(BeanManagerEvent event) {
				Object name = beanManagerQueryGroup.getFieldValue("name");
				if (name == null || name.toString().trim().length() == 0) {
					JOptionPane.showMessageDialog(FQueryGroup.this, "Name field is required.",
							"Atenção", JOptionPane.WARNING_MESSAGE);
					event.setAborted(true);
				}
			}
		};
	}

	/**
	 * Lets the BeanManager be changed while the form is shown.
	 */
	private void installBeanManager() {
		// The flag is read before it is forced off, so uninstallBeanManager restores exactly what
		// the owner had.
		this.beanManagerReadOnly = this.beanManagerQueryGroup.isReadOnly();
		this.beanManagerQueryGroup.setReadOnly(false);
		// The listener is attached only while the dialog is shown, so the name check does not stay
		// on the shared manager afterwards.
		this.beanManagerQueryGroup.addBeanManagerListener(this.beanManagerListener);
		this.jGTextFieldName.grabFocus();
	}

	private void uninstallBeanManager() {
		// Reverses installBeanManager and runs on every hide, including the one triggered by
		// close().
		this.beanManagerQueryGroup.removeBeanManagerListener(this.beanManagerListener);
		this.beanManagerQueryGroup.setReadOnly(this.beanManagerReadOnly);
	}

	private void initComponents() {
		this.jPanel1 = new JPanel();
		this.jGBeanNavigator1 = new JGBeanNavigator();
		this.jLabel1 = new JLabel();
		this.jGTextFieldName = new JGTextField();
		this.jGButtonPanel1 = new JGButtonPanel();
		this.jButtonClose = new JButton();

		// The window's close box must go through close(), which may refuse to hide the dialog, so
		// the default close action is turned off.
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		this.setTitle("Query Group");
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				close();
			}
		});
		// Install and uninstall are tied to show and hide events, so each showing of the same
		// instance gets a matched pair.
		this.addComponentListener(new ComponentAdapter() {
			public void componentShown(ComponentEvent evt) {
				installBeanManager();
			}

			public void componentHidden(ComponentEvent evt) {
				uninstallBeanManager();
			}
		});

		this.getContentPane().setLayout(new GridBagLayout());
		this.jPanel1.setLayout(new GridBagLayout());

		this.jGBeanNavigator1.setBeanManager(this.beanManagerQueryGroup);

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		// The navigator spans both columns of row 0, above the label and the field.
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 0, 12, 0);
		this.jPanel1.add(this.jGBeanNavigator1, gridBagConstraints);

		this.jLabel1.setDisplayedMnemonic('N');
		this.jLabel1.setLabelFor(this.jGTextFieldName);
		this.jLabel1.setText("<html><font color=\"red\">*</font><u>N</u>ame</html>");

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(0, 0, 12, 0);
		this.jPanel1.add(this.jLabel1, gridBagConstraints);

		this.jGTextFieldName.setFieldName("name");
		this.jGTextFieldName.setToolTipText("Nome do grupo de queries");
		this.jGTextFieldName.setBeanManager(this.beanManagerQueryGroup);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		// Only the field gets horizontal weight, so any extra width goes to it rather than to the
		// label.
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(0, 6, 12, 0);
		this.jPanel1.add(this.jGTextFieldName, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(12, 12, 0, 12);
		this.getContentPane().add(this.jPanel1, gridBagConstraints);

		this.jGButtonPanel1.setLayout(new GridBagLayout());

		this.jButtonClose.setIcon(new ImageIcon(this.getClass().getResource(
				"/org/pridedex/swing/resources/exit16.png")));
		this.jButtonClose.setMnemonic('c');
		this.jButtonClose.setText("Close");
		this.jButtonClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				close();
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.weightx = 1.0;
		this.jGButtonPanel1.add(this.jButtonClose, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(18, 12, 12, 12);
		this.getContentPane().add(this.jGButtonPanel1, gridBagConstraints);

		// centraliza na tela
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres a 420x180 dialog; on a 1920x1080 screen, x = (1920-420)/2 = 750 and y =
		// (1080-180)/2 = 450.
		this.setBounds((screenSize.width - 420) / 2, (screenSize.height - 180) / 2, 420, 180);
	}

	/**
	 * Saves the group being inserted or edited and hides the form; when the group is not saved
	 * (a required field is empty or the business object failed), the form stays open.
	 */
	private void close() {
		// In display state nothing is pending, so the dialog simply hides.
		if (!this.beanManagerQueryGroup.isDisplayState()) {
			this.beanManagerQueryGroup.save();
			// If the manager is still not in display state after save(), the save did not
			// complete, so the dialog stays open for the user to correct the data.
			if (!this.beanManagerQueryGroup.isDisplayState()) {
				log.debug("Query group not saved, the form stays open.");
				return;
			}
		}
		// Hiding fires componentHidden, which detaches the listener and restores the read-only
		// flag.
		this.setVisible(false);
	}
}
