/*
 * Works in three steps driven by the user. The file button picks a .hbm.xml file; loadFile parses
 * it through readNamedQueries and fills both the queries list and the read-only table; the Import
 * button stamps the typed group on every listed query and hands the whole list to NamedQueryBD.
 * The queries field is the state shared by these steps: it is replaced on each load and sent only
 * on import. The parsing methods are static and touch no widgets, so they can run without the
 * dialog.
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
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.pridedex.bd.query.NamedQueryBD;
import org.pridedex.bean.query.NamedQueryInfo;
import org.pridedex.bo.BOException;
import org.pridedex.config.JGEntityResolver;
import org.pridedex.swing.JGButtonPanel;
import org.pridedex.swing.JGStatusBar;

/**
 * Imports the named queries of a Hibernate mapping file (.hbm.xml) into the query loader: each
 * <code>&lt;query&gt;</code> (hql) and <code>&lt;sql-query&gt;</code> (sql) of the file becomes a
 * query of the chosen group, split in its elements, through namedQueryBO. The group is created when
 * it does not exist; a query that already exists in the group is left unchanged.
 */
public class FImportHbm extends JDialog {
	private static final long serialVersionUID = -6930484721590153382L;
	private static final Log log = LogFactory.getLog(FImportHbm.class);
	private static final String HBM_SUFFIX = ".hbm.xml";
	/**
	 * Replaced, not appended to, by every loadFile call; an import sends exactly what the last
	 * load found, with the group set on each element.
	 */
	private List<NamedQueryInfo> queries = new ArrayList<NamedQueryInfo>();
	private JFileChooser fileChooser;
	private JButton jButtonClose;
	private JButton jButtonFile;
	private JButton jButtonImport;
	private JGButtonPanel jGButtonPanel1;
	private JGStatusBar jGStatusBar1;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JPanel jPanel1;
	private JScrollPane jScrollPane1;
	private JTable jTableQueries;
	private JTextField jTextFieldFile;
	private JTextField jTextFieldGroup;
	private DefaultTableModel queriesModel;

	/**
	 * Creates the import dialog.
	 * 
	 * @param parent the owner of the dialog.
	 * @param modal whether the dialog blocks its owner.
	 */
	public FImportHbm(Frame parent, boolean modal) {
		super(parent, modal);
		// The dialog is fully built here, but no file is read until the user picks one.
		this.initComponents();
	}

	private void initComponents() {
		this.jPanel1 = new JPanel();
		this.jLabel1 = new JLabel();
		this.jTextFieldFile = new JTextField();
		this.jButtonFile = new JButton();
		this.jLabel2 = new JLabel();
		this.jTextFieldGroup = new JTextField();
		this.jScrollPane1 = new JScrollPane();
		this.jTableQueries = new JTable();
		this.jGStatusBar1 = new JGStatusBar();
		this.jGButtonPanel1 = new JGButtonPanel();
		this.jButtonImport = new JButton();
		this.jButtonClose = new JButton();

		// Hiding rather than disposing keeps the widgets, the file chooser and the loaded queries
		// for the next time the dialog is shown.
		this.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		this.setTitle("Import queries from Hibernate Mapping");

		this.getContentPane().setLayout(new GridBagLayout());
		this.jPanel1.setLayout(new GridBagLayout());

		this.jLabel1.setDisplayedMnemonic('m');
		this.jLabel1.setLabelFor(this.jTextFieldFile);
		this.jLabel1.setText("<html><font color=\"red\">*</font><u>M</u>apping file</html>");

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(0, 0, 12, 0);
		this.jPanel1.add(this.jLabel1, gridBagConstraints);

		// Not editable: the path is set only by choosing a file, so the text matches the file that
		// was last picked.
		this.jTextFieldFile.setEditable(false);
		this.jTextFieldFile.setToolTipText("Arquivo de mapeamento do Hibernate (.hbm.xml)");

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(0, 6, 12, 0);
		this.jPanel1.add(this.jTextFieldFile, gridBagConstraints);

		this.jButtonFile.setText("...");
		this.jButtonFile.setToolTipText("Escolha o arquivo de mapeamento");
		this.jButtonFile.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonFileActionPerformed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new Insets(0, 6, 12, 0);
		this.jPanel1.add(this.jButtonFile, gridBagConstraints);

		this.jLabel2.setDisplayedMnemonic('g');
		this.jLabel2.setLabelFor(this.jTextFieldGroup);
		this.jLabel2.setText("<html><font color=\"red\">*</font><u>G</u>roup</html>");

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(0, 0, 12, 0);
		this.jPanel1.add(this.jLabel2, gridBagConstraints);

		this.jTextFieldGroup.setToolTipText("Grupo das queries importadas, criado se não existir");

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(0, 6, 12, 0);
		this.jPanel1.add(this.jTextFieldGroup, gridBagConstraints);

		// Four columns, filled by loadFile in the same order: name, language, cached flag and
		// query text.
		this.queriesModel = new DefaultTableModel(new Object[] { "Query", "Language", "Cached",
				"Content" }, 0) {
			private static final long serialVersionUID = 1L;

			// Every cell is read-only; the table only previews what will be imported.
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		this.jTableQueries.setModel(this.queriesModel);
		this.jTableQueries.getColumnModel().getColumn(0).setPreferredWidth(140);
		this.jTableQueries.getColumnModel().getColumn(1).setPreferredWidth(50);
		this.jTableQueries.getColumnModel().getColumn(2).setPreferredWidth(40);
		this.jTableQueries.getColumnModel().getColumn(3).setPreferredWidth(300);
		this.jScrollPane1.setViewportView(this.jTableQueries);
		// the table takes the room left, its preferred size must not squeeze the labels
		this.jScrollPane1.setPreferredSize(new Dimension(100, 100));

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		this.jPanel1.add(this.jScrollPane1, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(12, 12, 0, 12);
		this.getContentPane().add(this.jPanel1, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(3, 12, 0, 12);
		this.getContentPane().add(this.jGStatusBar1, gridBagConstraints);

		this.jGButtonPanel1.setLayout(new GridBagLayout());

		this.jButtonImport.setIcon(new ImageIcon(this.getClass().getResource(
				"/org/pridedex/swing/resources/import.gif")));
		this.jButtonImport.setMnemonic('i');
		this.jButtonImport.setText("Import");
		// Disabled until a load finds at least one query.
		this.jButtonImport.setEnabled(false);
		this.jButtonImport.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonImportActionPerformed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.weightx = 1.0;
		this.jGButtonPanel1.add(this.jButtonImport, gridBagConstraints);

		this.jButtonClose.setIcon(new ImageIcon(this.getClass().getResource(
				"/org/pridedex/swing/resources/exit16.png")));
		this.jButtonClose.setMnemonic('c');
		this.jButtonClose.setText("Close");
		this.jButtonClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				setVisible(false);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(0, 6, 0, 0);
		this.jGButtonPanel1.add(this.jButtonClose, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(18, 12, 12, 12);
		this.getContentPane().add(this.jGButtonPanel1, gridBagConstraints);

		// centraliza na tela
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres a 600 by 420 dialog: on a 1920 by 1080 screen it starts at x 660 and y 330.
		this.setBounds((screenSize.width - 600) / 2, (screenSize.height - 420) / 2, 600, 420);
	}

	private void jButtonFileActionPerformed(ActionEvent evt) {
		// Created on first use and kept, so later choices open in the directory used last.
		if (this.fileChooser == null) {
			this.fileChooser = new JFileChooser();
			this.fileChooser.setFileFilter(new FileFilter() {
				public boolean accept(File file) {
					// Directories are accepted so the user can browse into them. Files match the
					// suffix case-insensitively, so Customer.HBM.XML is listed too.
					return file.isDirectory() || file.getName().toLowerCase().endsWith(HBM_SUFFIX);
				}

				public String getDescription() {
					return "Hibernate Mapping (*" + HBM_SUFFIX + ")";
				}
			});
		}
		// Cancelling leaves the current file, group and list as they were.
		if (this.fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			this.loadFile(this.fileChooser.getSelectedFile());
		}
	}

	/**
	 * Reads the named queries of a mapping file and lists them; the group is named after the file
	 * (Customer.hbm.xml: Customer).
	 */
	private void loadFile(File file) {
		this.jTextFieldFile.setText(file.getAbsolutePath());
		String group = file.getName();
		// The suffix test ignores case, so Order.HBM.XML gives Order. Customer.hbm.xml has 16
		// characters; taking away the 8 of the suffix gives substring(0, 8), which is Customer. A
		// name without the suffix is kept whole.
		if (group.toLowerCase().endsWith(HBM_SUFFIX)) {
			group = group.substring(0, group.length() - HBM_SUFFIX.length());
		}
		// The derived name is only a proposal; the user may change the group before importing.
		this.jTextFieldGroup.setText(group);

		try {
			// A parse failure leaves an empty list rather than the previous one, so Import cannot
			// send queries from an earlier file.
			this.queries = readNamedQueries(file);
		} catch (DocumentException e) {
			log.error("Mapping file could not be read: " + file, e);
			this.queries = new ArrayList<NamedQueryInfo>();
			JOptionPane.showMessageDialog(this, "The file could not be read: " + e.getMessage(),
					"Error", JOptionPane.ERROR_MESSAGE);
		}

		// Clears the old rows before listing the new queries, keeping the rows and the list in
		// step.
		this.queriesModel.setRowCount(0);
		for (NamedQueryInfo query : this.queries) {
			this.queriesModel.addRow(new Object[] { query.getQueryName(), query.getQueryLanguage(),
					query.getCached(), query.getQuery() });
		}
		// An empty list, from a failed read or from a file with no named queries, disables Import.
		this.jButtonImport.setEnabled(!this.queries.isEmpty());
		this.jGStatusBar1.showMessage(this.queries.size() + " named queries found.");
	}

	/**
	 * Reads the named queries of a Hibernate mapping file: the <code>query</code> (hql) and
	 * <code>sql-query</code> (sql) elements, at the top of the mapping or inside a class.
	 * 
	 * @param file the mapping file.
	 * @return the queries, without group name.
	 * @throws DocumentException when the file is not a readable XML document.
	 */
	static List<NamedQueryInfo> readNamedQueries(File file) throws DocumentException {
		// A new reader is made for each call; nothing is cached between files.
		SAXReader reader = new SAXReader();
		// the mapping DTD is read from hibernate-core instead of hibernate.org
		reader.setEntityResolver(new JGEntityResolver("/org/hibernate/hibernate-mapping-3.0.dtd"));
		// Throws DocumentException for unreadable XML, which loadFile turns into an error message.
		Document document = reader.read(file);
		List<NamedQueryInfo> result = new ArrayList<NamedQueryInfo>();
		// Starts at the root and collects the queries in document order.
		addNamedQueries(document.getRootElement(), result);
		return result;
	}

	@SuppressWarnings("unchecked")
	private static void addNamedQueries(Element element, List<NamedQueryInfo> result) {
		// Walks the direct children. Any element that is not a query is searched recursively, so
		// queries nested in a class or deeper are found, while the children of a query or
		// sql-query element are not searched.
		for (Iterator<Element> i = element.elementIterator(); i.hasNext();) {
			Element child = i.next();
			String lang = null;
			if ("query".equals(child.getName())) {
				lang = "hql";
			} else if ("sql-query".equals(child.getName())) {
				lang = "sql";
			}
			if (lang == null) {
				addNamedQueries(child, result);
			} else {
				NamedQueryInfo query = new NamedQueryInfo();
				// A query without a name attribute gets a null name.
				query.setQueryName(child.attributeValue("name"));
				query.setQueryLanguage(lang);
				// Only the exact text true gives Y; a missing attribute or any other value, such
				// as TRUE or false, gives N.
				query.setCached("true".equals(child.attributeValue("cacheable")) ? 'Y' : 'N');
				// the text of the element itself, without the return elements of an sql-query
				query.setQuery(child.getText().trim());
				result.add(query);
			}
		}
	}

	private void jButtonImportActionPerformed(ActionEvent evt) {
		// Trimmed, so a group made only of spaces counts as empty.
		String group = this.jTextFieldGroup.getText().trim();
		if (group.length() == 0) {
			JOptionPane.showMessageDialog(this, "Group field is required.", "Atenção",
					JOptionPane.WARNING_MESSAGE);
			// Focus returns to the group field and nothing is sent.
			this.jTextFieldGroup.grabFocus();
			return;
		}
		// Sets the group on the same objects the list holds, so a second import after changing the
		// group sends them again under the new group.
		for (NamedQueryInfo query : this.queries) {
			query.setGroupName(group);
		}
		try {
			// The whole list goes in one call; the messages that follow repeat the list size, not
			// a count returned by the save.
			NamedQueryBD.getInstance().save(this.queries);
			this.jGStatusBar1.showMessage(this.queries.size() + " named queries sent to group " + group
					+ ".");
			JOptionPane.showMessageDialog(this, this.queries.size() + " named queries sent to group "
					+ group + ".\nNew queries were created; queries that already existed in the group"
					+ " were left unchanged.");
		} catch (BOException ex) {
			// Only BOException is caught here. It is logged with its stack trace and its message
			// is shown, and the list stays as it was so the user can retry.
			log.error(ex.getMessage(), ex);
			JOptionPane.showMessageDialog(this, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
	}
}
