/*
 * Puts a modal dialog over a BeanManager owned by the caller. The constructor first hooks a
 * validation listener on that manager, then builds the navigator, type combo, name field and
 * content area, each bound to the manager by field name. Edits go into the current element through
 * these bindings. Leaving the dialog goes through close(), which saves any pending change and
 * hides the dialog only when the manager is back in display state.
 */
package org.pridedex.gui.query;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pridedex.beanset.BasicBeanManagerListener;
import org.pridedex.beanset.BeanManager;
import org.pridedex.beanset.BeanManagerEvent;
import org.pridedex.helper.NamedQueryUtils;
import org.pridedex.swing.JGBeanNavigator;
import org.pridedex.swing.JGButtonPanel;
import org.pridedex.swing.JGComboBox;
import org.pridedex.swing.JGTextField;
import org.pridedex.swing.models.BeanComboBoxModel;
import org.pridedex.swing.models.BeanTextDocument;

/**
 * Edits the elements of a query (query_element): the type (basic, from, where, groupBy, having
 * or orderBy), the name, empty for the default element of its type, and the content.
 * <p>
 * It is bound to the BeanManager of the query's elements, the association "queryElements" of
 * {@link FQueryMain}'s query, and shows the element that is current when it opens. While the
 * query is being inserted, the elements are kept with it and saved with it; otherwise each
 * element is saved by queryElementBO.
 */
public class FQueryElement extends JDialog {
	private static final long serialVersionUID = -3215867504172469010L;
	private static final Log log = LogFactory.getLog(FQueryElement.class);
	/**
	 * Supplied by the caller and shared with it; this dialog adds a listener to it and binds every
	 * input to it.
	 */
	private BeanManager beanManagerQueryElement;
	/**
	 * Kept in a field so the key and focus listeners can switch its notification on and off.
	 */
	private BeanTextDocument contentDocument;
	private JButton jButtonClose;
	private JGBeanNavigator jGBeanNavigator1;
	private JGButtonPanel jGButtonPanel1;
	private JGComboBox jGComboBoxType;
	private JGTextField jGTextFieldName;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JPanel jPanel1;
	private JScrollPane jScrollPane1;
	private JTextArea jTextAreaContent;

	/**
	 * Creates the modal editor of query elements.
	 * 
	 * @param parent the owner of the dialog.
	 * @param beanManagerQueryElement the BeanManager of the
	 *            {@link org.pridedex.bean.query.QueryElement}s of the current query.
	 */
	public FQueryElement(Frame parent, BeanManager beanManagerQueryElement) {
		// Modal: the owner is blocked while elements are edited.
		super(parent, true);
		this.beanManagerQueryElement = beanManagerQueryElement;
		// The listener is added before the widgets are built, so validation is hooked up before
		// any binding exists.
		this.initBeanManagerQueryElement();
		this.initComponents();
	}

	private void initBeanManagerQueryElement() {
		this.beanManagerQueryElement.addBeanManagerListener(new BasicBeanManagerListener(this) {
			public void beforeSave(BeanManagerEvent event) {
				// Marks the save event aborted when a required field is empty; close() then finds
				// the manager still out of display state and keeps the form open.
				if (!verifyRequiredFields()) {
					event.setAborted(true);
				}
			}
		});
	}

	private boolean verifyRequiredFields() {
		// Checks run in order and stop at the first failure, so only one warning shows per save
		// attempt: a null type first, then content that is null or only whitespace, such as three
		// spaces.
		if (this.beanManagerQueryElement.getFieldValue("elementType") == null) {
			this.showValidateMessage("Type field is required.");
			return false;
		}
		Object content = this.beanManagerQueryElement.getFieldValue("content");
		if (content == null || content.toString().trim().length() == 0) {
			this.showValidateMessage("Content field is required.");
			return false;
		}
		return true;
	}

	private void showValidateMessage(String message) {
		// Shows one warning with the given text; verifyRequiredFields calls it once before
		// returning false.
		JOptionPane.showMessageDialog(this, message, "Atenção", JOptionPane.WARNING_MESSAGE);
	}

	private void initComponents() {
		this.jPanel1 = new JPanel();
		this.jGBeanNavigator1 = new JGBeanNavigator();
		this.jLabel1 = new JLabel();
		this.jGComboBoxType = new JGComboBox();
		this.jLabel2 = new JLabel();
		this.jGTextFieldName = new JGTextField();
		this.jLabel3 = new JLabel();
		this.jScrollPane1 = new JScrollPane();
		this.jTextAreaContent = new JTextArea();
		this.jGButtonPanel1 = new JGButtonPanel();
		this.jButtonClose = new JButton();

		// The window's close button does nothing by itself. windowClosing calls close(), so the
		// same save-and-check path runs as with the Close button, and a failed save keeps the
		// dialog open.
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		this.setTitle("Query Element");
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				close();
			}
		});

		this.getContentPane().setLayout(new GridBagLayout());
		this.jPanel1.setLayout(new GridBagLayout());

		// The refresh button is hidden; the navigator still moves through the elements of the
		// shared manager.
		this.jGBeanNavigator1.setRefreshVisible(false);
		this.jGBeanNavigator1.setBeanManager(this.beanManagerQueryElement);

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		// The navigator spans all four columns, above the type and name row.
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 0, 12, 0);
		this.jPanel1.add(this.jGBeanNavigator1, gridBagConstraints);

		this.jLabel1.setDisplayedMnemonic('t');
		this.jLabel1.setLabelFor(this.jGComboBoxType);
		this.jLabel1.setText("<html><font color=\"red\">*</font><u>T</u>ype</html>");

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(0, 0, 12, 0);
		this.jPanel1.add(this.jLabel1, gridBagConstraints);

		// Six types, with the codes '0' to '5': i = 2 gives (char)('0' + 2), the character '2'.
		// The names come from NamedQueryUtils for each code, and names and codes match by position
		// in the combo.
		Object[] typeNames = new Object[6];
		Object[] types = new Object[6];
		for (int i = 0; i < types.length; i++) {
			char type = (char) ('0' + i);
			types[i] = Character.valueOf(type);
			typeNames[i] = NamedQueryUtils.getElementTypeName(type);
		}
		// Binds the combo to the elementType field, translating the shown name into its character
		// code.
		BeanComboBoxModel typeModel = new BeanComboBoxModel(this.beanManagerQueryElement,
				"elementType", typeNames, types);
		// Index 0, the entry with code '0', is set as the model's default index.
		typeModel.setDefaultIndex(0);
		this.jGComboBoxType.setModel(typeModel);
		this.jGComboBoxType.setToolTipText("Tipo do elemento");

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 6, 12, 0);
		this.jPanel1.add(this.jGComboBoxType, gridBagConstraints);

		this.jLabel2.setDisplayedMnemonic('n');
		this.jLabel2.setLabelFor(this.jGTextFieldName);
		this.jLabel2.setText("Name");

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(0, 12, 12, 0);
		this.jPanel1.add(this.jLabel2, gridBagConstraints);

		// Name is optional: verifyRequiredFields does not check it.
		this.jGTextFieldName.setFieldName("name");
		this.jGTextFieldName.setToolTipText("Nome do elemento; vazio para o elemento padrão do tipo");
		this.jGTextFieldName.setBeanManager(this.beanManagerQueryElement);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(0, 6, 12, 0);
		this.jPanel1.add(this.jGTextFieldName, gridBagConstraints);

		this.jLabel3.setDisplayedMnemonic('o');
		this.jLabel3.setLabelFor(this.jTextAreaContent);
		this.jLabel3.setText("<html><font color=\"red\">*</font>C<u>o</u>ntent</html>");

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 0, 6, 0);
		this.jPanel1.add(this.jLabel3, gridBagConstraints);

		// the text is written to the element while the user types, as the bound text fields do
		this.contentDocument = new BeanTextDocument(this.beanManagerQueryElement, "content");
		this.jTextAreaContent.setDocument(this.contentDocument);
		this.jTextAreaContent.setFont(new Font("Monospaced", Font.PLAIN, 12));
		this.jTextAreaContent.setTabSize(4);
		// Wraps long lines at word boundaries so queries can be read without horizontal scrolling.
		this.jTextAreaContent.setLineWrap(true);
		this.jTextAreaContent.setWrapStyleWord(true);
		this.jTextAreaContent.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent evt) {
				// Notification is switched on by a key press in the area and off again when focus
				// leaves it, so it is on only from the user's typing until focus moves away.
				contentDocument.setNotifyBeanSet(true);
			}
		});
		this.jTextAreaContent.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent evt) {
				contentDocument.setNotifyBeanSet(false);
			}
		});
		this.jScrollPane1.setViewportView(this.jTextAreaContent);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		// Only the content area has weighty, so it takes all extra height when the dialog grows.
		gridBagConstraints.weighty = 1.0;
		this.jPanel1.add(this.jScrollPane1, gridBagConstraints);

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
		// Centres a 560 by 400 dialog: on a 1920 by 1080 screen the corner is at x 680 and y 340.
		this.setBounds((screenSize.width - 560) / 2, (screenSize.height - 400) / 2, 560, 400);
	}

	/**
	 * Saves the element being inserted or edited and hides the form; when the element is not
	 * saved (a required field is empty or the business object failed), the form stays open.
	 */
	private void close() {
		// In display state no save is tried and the dialog hides directly.
		if (!this.beanManagerQueryElement.isDisplayState()) {
			this.beanManagerQueryElement.save();
			// Checked again after save(): a manager still out of display state means the save was
			// refused or failed, so the dialog stays visible.
			if (!this.beanManagerQueryElement.isDisplayState()) {
				log.debug("Query element not saved, the form stays open.");
				return;
			}
		}
		// Hides rather than disposes, so the dialog and its listener on the manager remain and it
		// can be shown again.
		this.setVisible(false);
	}
}
