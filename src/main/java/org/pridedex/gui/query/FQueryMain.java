/*
 * Swing window for keeping named queries. Each query is a group, a name, a language, flags and an
 * ordered list of elements. `beanManagerQuery` holds the query being edited. Its "queryElements"
 * association feeds the element combo box and the HTML preview, while separate managers back the
 * group lookup and the query search. A listener on the query manager redraws the preview, combo
 * and reload button on state changes, refreshes and deletes, and checks the required fields before
 * a save. `namedQueryMap` is shared state that every render, copy and parse reads. It holds the
 * element name chosen per element type, and it is replaced with an empty map on refresh, on insert
 * and by the Default button.
 */
package org.pridedex.gui.query;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.WindowConstants;
import javax.swing.text.BadLocationException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;
import org.pridedex.bd.BasicBD;
import org.pridedex.bd.query.NamedQueryBD;
import org.pridedex.bean.query.Query;
import org.pridedex.bean.query.QueryElement;
import org.pridedex.bean.query.QueryGroup;
import org.pridedex.beanset.BasicBeanManagerListener;
import org.pridedex.beanset.BeanManager;
import org.pridedex.beanset.BeanManagerEvent;
import org.pridedex.bo.BOException;
import org.pridedex.context.JGResponse;
import org.pridedex.helper.NamedQueryUtils;
import org.pridedex.swing.JGBeanNavigator;
import org.pridedex.swing.JGButtonPanel;
import org.pridedex.swing.JGComboBox;
import org.pridedex.swing.JGConfiguration;
import org.pridedex.swing.JGFindBean;
import org.pridedex.swing.JGFindButton;
import org.pridedex.swing.JGStatusBar;
import org.pridedex.swing.JGTextField;
import org.pridedex.swing.models.BeanButtonModel;
import org.pridedex.swing.models.BeanComboBoxModel;
import org.pridedex.swing.models.BeanTableModel;

/**
 * Main frame. All fields are filled by the constructor's init chain, in the order that chain sets.
 */
public class FQueryMain extends JFrame {
	private static final long serialVersionUID = -972929915731557138L;
	/**
	 * Assigned in the static initializer, after the look and feel is set, so it is ready before
	 * any instance exists.
	 */
	private static Log log;
	private JButton jButtonClose;
	private JButton jButtonCopy;
	private JButton jButtonDefaultQuery;
	private JButton jButtonImport;
	private JButton jButtonParse;
	private JButton jButtonQueryElement;
	private JButton jButtonReloadQuery;
	private JCheckBox jCheckBoxActive;
	private JCheckBox jCheckBoxCached;
	private JComboBox jComboBoxQueryElements;
	private JEditorPane jEditorPaneQuery;
	private JGBeanNavigator jGBeanNavigator1;
	private JGButtonPanel jGButtonPanel1;
	private JGComboBox jGComboBoxLanguage;
	private JGFindButton jGFindButtonGroup;
	private JGFindButton jGFindButtonSearch;
	private JGStatusBar jGStatusBar1;
	private JGTextField jGTextFieldDescription;
	private JGTextField jGTextFieldGroup;
	private JGTextField jGTextFieldName;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JLabel jLabel6;
	private JPanel jPanelQueryPreview;
	private JScrollPane jScrollPane3;
	private JToggleButton jToggleButton1;
	private JToggleButton jToggleButton2;
	/**
	 * Master manager for the Query being shown or edited. Most form fields and the navigator bind
	 * to it.
	 */
	private BeanManager beanManagerQuery;
	/**
	 * Manager for query groups. The group find dialog and the group maintenance form both use it.
	 */
	private BeanManager beanManagerQueryGroup;
	/**
	 * Child manager over the current query's "queryElements" list. It is created from
	 * `beanManagerQuery`, so it follows that manager's current bean.
	 */
	private BeanManager beanManagerQueryElement;
	private JGFindBean jGFindBeanGrupo;
	private JGFindBean jGFindBeanQuery;
	/**
	 * Separate manager on the same business object as `beanManagerQuery`, used only by the Search
	 * dialog. Its results reach the editor through the Search button's target manager.
	 */
	private BeanManager beanManagerFindQuery;
	/**
	 * Element type to chosen element name. It is passed to `NamedQueryUtils` when the preview,
	 * status bar, copy text and parse text are built. It is swapped for a new map instead of being
	 * cleared.
	 */
	private Map<String, String> namedQueryMap;
	/**
	 * Created on first use by `showFQueryElement` and reused after that, so it always edits
	 * through `beanManagerQueryElement`.
	 */
	private FQueryElement fQueryElement;
	/**
	 * Created on the first Import click and reused after that.
	 */
	private FImportHbm fImportHbm;

	static {
		// Runs once when the class loads, before any component is built, so every component picks
		// up the configured look and feel.
		JGConfiguration.setLookAndFeel();
		log = LogFactory.getLog(FQueryMain.class);
	}

	/**
	 * The order matters. The element association needs `beanManagerQuery` to exist, and each find
	 * bean needs its manager. `initComponents` wires both find beans into buttons.
	 * `updateReloadQueryButton` touches `jButtonReloadQuery`, which only exists after
	 * `initComponents` has run.
	 */
	public FQueryMain() {
		this.initBeanManagerQuery();
		this.initBeanManagerQueryElement();
		this.initBeanManagerQueryGroup();
		this.initBeanManagerFindQuery();
		this.initFindBeanGrupo();
		this.initFindBeanQuery();
		this.initComponents();
		this.updateReloadQueryButton();
	}

	private void initBeanManagerQuery() {
		this.beanManagerQuery = new BeanManager();
		this.beanManagerQuery.setBusinessObjectName("queryBO");
		this.beanManagerQuery.setBeanClass(Query.class);
		this.beanManagerQuery
				.addBeanManagerListener(new BasicBeanManagerListener(this) {
					// The text typed into the preview becomes the first element before validation
					// runs. Without this step, a new query entered straight into the pane would
					// always fail the "at least one element" check. Aborting the event stops the
					// save.
					public void beforeSave(BeanManagerEvent event) {
						tryAddElementFromEditorPane();
						if (!verifyRequiredFields()) {
							event.setAborted(true);
							return;
						}
					}

					// After a delete the current bean changes, so the element combo, the preview
					// and the reload button are rebuilt for whatever bean is now current.
					public void afterDelete(BeanManagerEvent event) {
						updateQueryElementsComponents();
						updateReloadQueryButton();
					}

					public void afterSave(BeanManagerEvent event) {
					}

					// A fresh empty map drops the element names chosen for the previous bean, so
					// the newly loaded query renders with no names selected.
					public void afterRefresh(BeanManagerEvent event) {
						namedQueryMap = new HashMap<String, String>();
						updateQueryElementsComponents();
						updateReloadQueryButton();
					}

					// Runs on every manager state change. In insert state it seeds the new bean
					// with defaults before redrawing. For the flags it uses the 'Y'/'N' chars the
					// check box models expect. For the language it uses the "hql" value that index
					// 0 of the language combo stores.
					public void stateChanged(BeanManagerEvent event) {
						if (beanManagerQuery.isInsertState()) {
							namedQueryMap = new HashMap<String, String>();
							setEditorPaneQueryEditable(true);
							// Empties the preview so the text of the previous query cannot be
							// picked up by `tryAddElementFromEditorPane` on save.
							jEditorPaneQuery.setText(null);
							beanManagerQuery.getCurrentBean().setFieldValue(
									"lang", "hql");
							beanManagerQuery.getCurrentBean().setFieldValue(
									"enabled", 'Y');
							beanManagerQuery.getCurrentBean().setFieldValue(
									"cached", 'N');
							// An empty list, rather than null, lets `verifyRequiredFields` and
							// `tryAddElementFromEditorPane` call `size()` on a new query.
							beanManagerQuery.getCurrentBean().setFieldValue(
									"queryElements", new ArrayList());
						} else {
							// Outside insert state the pane is made read-only here.
							// `updateQueryElementsComponents` below may make it editable again,
							// but only in edit state with at most one element.
							setEditorPaneQueryEditable(false);
						}
						log.debug("queryElements - size: "
								+ beanManagerQueryElement.getSize());

						updateQueryElementsComponents();
						updateReloadQueryButton();
					}
				});
	}

	/**
	 * Turns the preview text into a single element of type '0', but only when the query has no
	 * elements yet. The document text is read through the Swing model, so the HTML tags are left
	 * out. If that read throws, or the trimmed text is empty, nothing is added. For example, "
	 * from Foo " in a new query becomes one element whose content is "from Foo".
	 */
	private void tryAddElementFromEditorPane() {
		// the text of the (html) preview, without its markup
		String content;
		try {
			content = this.jEditorPaneQuery.getDocument().getText(0,
					this.jEditorPaneQuery.getDocument().getLength()).trim();
		} catch (BadLocationException e) {
			content = null;
		}
		// Once any element exists the pane text is ignored, so editing a multi-element preview
		// never creates stray elements.
		if (this.getCurrentQuery().getQueryElements().size() == 0) {
			if (content != null && content.length() > 0) {
				this.beanManagerQueryElement.createNewBean();
				this.beanManagerQueryElement.getCurrentBean().setFieldValue(
						"content", content);
				this.beanManagerQueryElement.getCurrentBean().setFieldValue(
						"elementType", '0');
				// Saves through the child manager, so the new element lands in the current query's
				// "queryElements" list before `verifyRequiredFields` counts it.
				this.beanManagerQueryElement.save();
			}
		}
	}

	/**
	 * Reload sends the stored group and query name, so it is allowed only in display state with a
	 * current bean. The button is off in edit and insert states, and when the manager is empty.
	 */
	private void updateReloadQueryButton() {
		if (this.beanManagerQuery.isDisplayState()) {
			this.jButtonReloadQuery.setEnabled(!this.beanManagerQuery.isEmpty());
		} else {
			this.jButtonReloadQuery.setEnabled(false);
		}
	}

	/**
	 * The association must be created after `beanManagerQuery` exists. It gets its own business
	 * object, which it uses to save elements.
	 */
	private void initBeanManagerQueryElement() {
		this.beanManagerQueryElement = this.beanManagerQuery
				.createAssociation("queryElements", QueryElement.class);
		this.beanManagerQueryElement.setBusinessObjectName("queryElementBO");
	}

	/**
	 * Checks the fields in a fixed order: name, group, then elements. It stops at the first
	 * failure, so the user sees at most one warning per save attempt. The name is read from the
	 * text field rather than the bean, and a blank or all-space name fails.
	 */
	private boolean verifyRequiredFields() {
		if (this.jGTextFieldName.getText().trim().length() == 0) {
			this.showValidateMessage("Name field is required.");
			return false;
		}
		if (this.getCurrentQuery().getOwner() == null) {
			this.showValidateMessage("Group field is required.");
			return false;
		}
		if (this.getCurrentQuery().getQueryElements().size() == 0) {
			this.showValidateMessage("Pelo menos um Elemento deve ser adicionado.");
			return false;
		}
		return true;
	}

	/**
	 * Modal warning dialog owned by this frame. The save stays blocked until the user closes it.
	 */
	private void showValidateMessage(String message) {
		JOptionPane.showMessageDialog(this, message, "Atenção",
				JOptionPane.WARNING_MESSAGE);
	}

	private void updateQueryElementsComponents() {
		this.updateEditorPaneAndStatusBar();
		this.updateQueryElementsComboBox();
	}

	/**
	 * Because && binds tighter than ||, the pane becomes editable only when `editable` is true and
	 * the manager is in edit or insert state. For example, `editable` true in display state still
	 * gives read-only. The read-only path also resets the content type to HTML, so the next
	 * `setText` is rendered as markup.
	 */
	private void setEditorPaneQueryEditable(boolean editable) {
		if (!editable || !this.beanManagerQuery.isEditState()
				&& !this.beanManagerQuery.isInsertState()) {
			this.jEditorPaneQuery.setContentType("text/html");
			this.jEditorPaneQuery.setEditable(false);
		} else {
			this.jEditorPaneQuery.setEditable(true);
		}
	}

	/**
	 * A query with two or more elements gets a read-only preview. With zero or one element the
	 * pane is editable only in edit or insert state, and a null list leaves the editability
	 * unchanged. The preview passes true to `NamedQueryUtils.getQuery`, while parse and copy pass
	 * false. The status bar lists the names currently held in `namedQueryMap`.
	 */
	private void updateEditorPaneAndStatusBar() {
		List<QueryElement> queryElements = (List<QueryElement>) this.beanManagerQuery
				.getCurrentBean().getFieldValue("queryElements");
		if (queryElements != null) {
			if (queryElements.size() > 1) {
				this.setEditorPaneQueryEditable(false);
			} else {
				this.setEditorPaneQueryEditable(true);
			}
		}
		this.jEditorPaneQuery.setText(NamedQueryUtils.getQuery(queryElements,
				this.namedQueryMap, true));
		this.jGStatusBar1.showMessage(NamedQueryUtils.getNamedElements(
				this.namedQueryMap, true));
	}

	/**
	 * Creates the element dialog once, bound to the child manager, and shows it again on later
	 * calls. The caller refreshes the components after `setVisible` returns.
	 */
	private void showFQueryElement() {
		if (this.fQueryElement == null) {
			this.fQueryElement = new FQueryElement(this,
					this.beanManagerQueryElement);
		}
		this.fQueryElement.setVisible(true);
	}

	/**
	 * Builds one combo entry per element, in list order. This keeps combo index i pointing at
	 * element i, which the item listener and the "..." button rely on. A label is the type name,
	 * plus ": name" when the name is non-blank. A name of "   " shows only the type. The label is
	 * then formatted by type and wrapped in html tags so the combo renders it as markup. A null
	 * query or list gives an empty combo.
	 */
	private void updateQueryElementsComboBox() {
		Vector<String> elements = new Vector<String>();
		if (this.getCurrentQuery() != null
				&& this.getCurrentQuery().getQueryElements() != null) {
			for (QueryElement queryElement : this.getCurrentQuery()
					.getQueryElements()) {
				String typeName = NamedQueryUtils.getElementTypeName(queryElement
						.getElementType());
				StringBuilder sb = new StringBuilder(typeName);
				if (queryElement.getName() != null) {
					if (queryElement.getName().trim().length() > 0) {
						sb.append(": ").append(queryElement.getName());
					}
				}
				NamedQueryUtils.htmlFormat(sb, queryElement.getElementType());
				sb.insert(0, "<html>").append("</html>");
				elements.add(sb.toString());
			}
		}
		// Replaces the whole model rather than editing it, so entries left over from the previous
		// bean cannot linger.
		this.jComboBoxQueryElements
				.setModel(new DefaultComboBoxModel<String>(elements));
	}

	/**
	 * Casts the current bean's instance to `Query`. Callers assume a current bean is present.
	 */
	private Query getCurrentQuery() {
		return (Query) this.beanManagerQuery.getCurrentBean()
				.getBeanInstance();
	}

	/**
	 * Group searches use the "findByNameLike" find query of "queryGroupBO".
	 */
	private void initBeanManagerQueryGroup() {
		this.beanManagerQueryGroup = new BeanManager();
		this.beanManagerQueryGroup.setBusinessObjectName("queryGroupBO");
		this.beanManagerQueryGroup.setBeanClass(QueryGroup.class);
		this.beanManagerQueryGroup.setFindQueryName("findByNameLike");
	}

	/**
	 * One-column "Group" result table. The "name" criterion is labelled "&Group". `FQueryGroup`
	 * shares `beanManagerQuery`'s group manager, so groups it edits are the ones the search lists.
	 */
	private void initFindBeanGrupo() {
		BeanTableModel.Column columns[] = { new BeanTableModel.Column("name", "Group", false) };
		this.jGFindBeanGrupo = new JGFindBean(this, "Find Query Group",
				this.beanManagerQueryGroup, columns);
		this.jGFindBeanGrupo.addCriteriaParam("name", "&Group");
		this.jGFindBeanGrupo.setMaintenanceForm(new FQueryGroup(this,
				this.beanManagerQueryGroup));
	}

	/**
	 * Same business object and find query name as the group manager. It is kept apart from
	 * `beanManagerQuery` so search results sit in their own bean set.
	 */
	private void initBeanManagerFindQuery() {
		this.beanManagerFindQuery = new BeanManager();
		this.beanManagerFindQuery.setBusinessObjectName("queryBO");
		this.beanManagerFindQuery.setBeanClass(Query.class);
		this.beanManagerFindQuery.setFindQueryName("findByNameLike");
	}

	/**
	 * Results show the group name and the query name. The criteria parameters "group" and "query"
	 * are what the find dialog sends to the find query.
	 */
	private void initFindBeanQuery() {
		BeanTableModel.Column columns[] = { new BeanTableModel.Column("owner.name", "Group", false),
				new BeanTableModel.Column("name", "Query", false) };
		this.jGFindBeanQuery = new JGFindBean(this, "Find Query",
				this.beanManagerFindQuery, columns);

		this.jGFindBeanQuery.addCriteriaParam("group", "&Group");
		this.jGFindBeanQuery.addCriteriaParam("query", "&Query");
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {
		// Every component is constructed first, and only then configured and laid out. The find
		// buttons get their find beans here, which is why those beans are built earlier in the
		// constructor.
		this.jGBeanNavigator1 = new JGBeanNavigator();
		this.jButtonReloadQuery = new JButton();
		this.jButtonImport = new JButton();
		this.jButtonParse = new JButton();
		this.jLabel1 = new JLabel();
		this.jGTextFieldName = new JGTextField();
		this.jLabel2 = new JLabel();
		this.jGTextFieldGroup = new JGTextField();
		this.jLabel3 = new JLabel();
		this.jLabel4 = new JLabel();
		this.jGTextFieldDescription = new JGTextField();
		this.jCheckBoxActive = new JCheckBox();
		this.jGComboBoxLanguage = new JGComboBox();
		this.jGStatusBar1 = new JGStatusBar();
		this.jGFindButtonGroup = new JGFindButton();
		this.jGFindButtonGroup.setJGFindBean(this.jGFindBeanGrupo);
		// The group picked in this dialog is written into `beanManagerQuery`'s current bean, under
		// the target field set further down.
		this.jGFindButtonGroup.setTargetBeanManager(this.beanManagerQuery);
		this.jGButtonPanel1 = new JGButtonPanel();
		this.jPanelQueryPreview = new JPanel();
		this.jLabel6 = new JLabel();
		this.jComboBoxQueryElements = new JComboBox();
		this.jButtonQueryElement = new JButton();
		this.jButtonDefaultQuery = new JButton();
		this.jScrollPane3 = new JScrollPane();
		this.jEditorPaneQuery = new JEditorPane();
		this.jToggleButton1 = new JToggleButton();
		this.jToggleButton2 = new JToggleButton();
		this.jCheckBoxCached = new JCheckBox();
		this.jButtonCopy = new JButton();
		this.jButtonClose = new JButton();
		this.jGFindButtonSearch = new JGFindButton();

		// Closing the window through its frame control ends the application.
		this.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		this.setTitle("Query");

		// Only the navigator's remaining actions stay visible, because records are reached through
		// Search rather than by stepping. Bound to the query manager, it drives the state changes
		// the listener reacts to.
		this.jGBeanNavigator1.setFirstVisible(false);
		this.jGBeanNavigator1.setLastVisible(false);
		this.jGBeanNavigator1.setNextVisible(false);
		this.jGBeanNavigator1.setPreviuosVisible(false);
		this.jGBeanNavigator1.setRefreshVisible(false);
		this.jGBeanNavigator1.setBeanManager(this.beanManagerQuery);

		// The icon is loaded from the classpath. If the resource is missing, `getResource` returns
		// null and building the `ImageIcon` fails, so the frame cannot be constructed.
		this.jButtonReloadQuery.setIcon(new ImageIcon(this.getClass()
				.getResource("/org/pridedex/swing/resources/refresh16.png")));
		this.jButtonReloadQuery.setToolTipText("Reload Query");
		this.jButtonReloadQuery.setBorderPainted(false);
		this.jButtonReloadQuery.setContentAreaFilled(false);
		this.jButtonReloadQuery.setMaximumSize(new Dimension(32, 32));
		this.jButtonReloadQuery.setMinimumSize(new Dimension(20, 20));
		this.jButtonReloadQuery.setPreferredSize(new Dimension(28, 28));
		// Shared by the three toolbar buttons: a border and fill are painted only while the
		// pointer is over a button. It casts the event source to `JButton`, so attach it only to
		// `JButton`s.
		MouseListener mouseListener = new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				((JButton) e.getSource()).setContentAreaFilled(true);
				((JButton) e.getSource()).setBorderPainted(true);
			}

			public void mouseExited(MouseEvent e) {
				((JButton) e.getSource()).setContentAreaFilled(false);
				((JButton) e.getSource()).setBorderPainted(false);
			}
		};
		this.jButtonReloadQuery.addMouseListener(mouseListener);
		this.jButtonReloadQuery.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonReloadQueryActionPerformed(evt);
			}
		});
		// The toolbar buttons are appended to the navigator so they sit in its bar.
		this.jGBeanNavigator1.add(this.jButtonReloadQuery);

		this.jButtonImport.setIcon(new ImageIcon(this.getClass().getResource(
				"/org/pridedex/swing/resources/import.gif")));
		this.jButtonImport.setToolTipText("Import queries from Hibernate Mapping");
		this.jButtonImport.setBorderPainted(false);
		this.jButtonImport.setContentAreaFilled(false);
		this.jButtonImport.setMaximumSize(new Dimension(32, 32));
		this.jButtonImport.setMinimumSize(new Dimension(20, 20));
		this.jButtonImport.setPreferredSize(new Dimension(28, 28));
		this.jButtonImport.addMouseListener(mouseListener);
		this.jButtonImport.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonImportActionPerformed(evt);
			}
		});
		this.jGBeanNavigator1.add(this.jButtonImport);

		this.jButtonParse.addMouseListener(mouseListener);
		this.jButtonParse.setIcon(new ImageIcon(this.getClass().getResource(
				"/org/pridedex/swing/resources/ok16.png")));
		this.jButtonParse.setToolTipText("Parse actual query");
		this.jButtonParse.setBorderPainted(false);
		this.jButtonParse.setContentAreaFilled(false);
		this.jButtonParse.setMaximumSize(new Dimension(32, 32));
		this.jButtonParse.setMinimumSize(new Dimension(20, 20));
		this.jButtonParse.setPreferredSize(new Dimension(28, 28));
		this.jButtonParse.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonParseActionPerformed(evt);
			}
		});
		this.jGBeanNavigator1.add(this.jButtonParse);

		// The mnemonic plus `setLabelFor` moves focus to the name field on Alt+N. The underlined N
		// in the HTML text only draws the hint.
		this.jLabel1.setDisplayedMnemonic('N');
		this.jLabel1.setLabelFor(this.jGTextFieldName);
		this.jLabel1.setText("<html><font color=\"red\">*</font><u>N</u>ame</html>");

		this.jGTextFieldName.setFieldName("name");
		this.jGTextFieldName.setToolTipText("Nome da query");
		this.jGTextFieldName.setBeanManager(this.beanManagerQuery);

		this.jLabel2.setDisplayedMnemonic('g');
		// Focus goes to the group's find button, because the group text field is display-only.
		this.jLabel2.setLabelFor(this.jGFindButtonGroup);
		this.jLabel2.setText("<html><font color=\"red\">*</font><u>G</u>roup</html>");

		this.jGTextFieldGroup.setEditableMode(2);
		// Shows the nested group name of the current query's owner.
		this.jGTextFieldGroup.setFieldName("owner.name");
		this.jGTextFieldGroup.setBeanManager(this.beanManagerQuery);

		this.jLabel3.setDisplayedMnemonic('l');
		this.jLabel3.setLabelFor(this.jGComboBoxLanguage);
		this.jLabel3.setText("<html><font color=\"red\">*</font><u>L</u>anguage</html>");

		this.jLabel4.setDisplayedMnemonic('d');
		this.jLabel4.setLabelFor(this.jGTextFieldDescription);
		this.jLabel4.setText("Description");

		this.jGTextFieldDescription.setFieldName("description");
		this.jGTextFieldDescription.setToolTipText("Breve descrição da query");
		this.jGTextFieldDescription.setBeanManager(this.beanManagerQuery);

		this.jCheckBoxActive.setMnemonic('b');
		this.jCheckBoxActive.setText("Enabled");
		this.jCheckBoxActive
				.setToolTipText("Habilita ou desabilita uma query para o uso");
		this.jCheckBoxActive.setBorder(BorderFactory.createEmptyBorder(0, 0, 0,
				0));
		this.jCheckBoxActive.setMargin(new Insets(0, 0, 0, 0));
		// Checked stores 'Y' and unchecked stores 'N' in "enabled". These match the insert
		// defaults set in `stateChanged`.
		BeanButtonModel enabledModel = new BeanButtonModel(
				this.beanManagerQuery, "enabled", 'Y', 'N');
		this.jCheckBoxActive.setModel(enabledModel);

		this.jGComboBoxLanguage.setToolTipText("Escolha a linguagem da query");
		// Shows "HQL"/"SQL" but stores "hql"/"sql" in "lang". `jButtonParseActionPerformed` reads
		// back the stored lowercase value.
		BeanComboBoxModel langModel = new BeanComboBoxModel(
				this.beanManagerQuery, "lang", new Object[] { "HQL", "SQL" },
				new Object[] { "hql", "sql" });
		// Index 0 maps to "hql", the same default the insert branch of `stateChanged` sets.
		langModel.setDefaultIndex(0);
		this.jGComboBoxLanguage.setModel(langModel);

		// The selected group bean is stored in the query's "owner" field, which
		// `verifyRequiredFields` and `reloadCurrentQueryInCache` read.
		this.jGFindButtonGroup.setTargetField("owner");
		this.jGFindButtonGroup.setEnabled(false);
		this.jGFindButtonGroup.setToolTipText("Escolha o grupo da query");

		// Empty panel sized by layout only: 180 wide and 0 high at minimum, free to grow.
		GroupLayout jGButtonPanel1Layout = new GroupLayout(this.jGButtonPanel1);
		this.jGButtonPanel1.setLayout(jGButtonPanel1Layout);
		jGButtonPanel1Layout.setHorizontalGroup(jGButtonPanel1Layout
				.createParallelGroup(GroupLayout.LEADING).add(0, 180,
						Short.MAX_VALUE));
		jGButtonPanel1Layout.setVerticalGroup(jGButtonPanel1Layout
				.createParallelGroup(GroupLayout.LEADING).add(0, 0,
						Short.MAX_VALUE));

		this.jPanelQueryPreview.setBorder(BorderFactory
				.createTitledBorder("Preview"));

		this.jLabel6.setDisplayedMnemonic('e');
		this.jLabel6.setLabelFor(this.jComboBoxQueryElements);
		this.jLabel6.setText("Element:");

		// Called whenever the combo selection changes, so the chosen element's name goes into
		// `namedQueryMap`.
		this.jComboBoxQueryElements.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent evt) {
				jComboBoxQueryElementsItemStateChanged(evt);
			}
		});

		this.jButtonQueryElement.setText("...");
		this.jButtonQueryElement.setToolTipText("Editar o elemento selecionado");
		this.jButtonQueryElement.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonQueryElementActionPerformed(evt);
			}
		});
		this.jButtonDefaultQuery.setMnemonic('f');
		this.jButtonDefaultQuery.setText("Default");
		this.jButtonDefaultQuery.setToolTipText("Exibe todos os elementos sem nome");
		this.jButtonDefaultQuery.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonDefaultQueryActionPerformed(evt);
			}
		});

		// HTML content type is set up front, so the formatted preview from `NamedQueryUtils`
		// renders as markup.
		this.jEditorPaneQuery.setContentType("text/html");
		this.jScrollPane3.setViewportView(this.jEditorPaneQuery);

		this.jToggleButton1.setText("HQL");

		this.jToggleButton2.setText("SQL");

		GroupLayout jPanelQueryPreviewLayout = new GroupLayout(
				this.jPanelQueryPreview);
		this.jPanelQueryPreview.setLayout(jPanelQueryPreviewLayout);
		// Preview panel: the toggle row is on top, the scroll pane grows from a preferred 588 by
		// 248, and the element row below holds the label, combo, edit button and Default button.
		jPanelQueryPreviewLayout
				.setHorizontalGroup(jPanelQueryPreviewLayout
								.createParallelGroup(
										GroupLayout.LEADING)
								.add(
										jPanelQueryPreviewLayout
												.createSequentialGroup()
												.addContainerGap()
												.add(
														jPanelQueryPreviewLayout
																.createParallelGroup(
																		GroupLayout.LEADING)
																.add(
																		jScrollPane3,
																		GroupLayout.DEFAULT_SIZE,
																		588,
																		Short.MAX_VALUE)
																.add(
																		GroupLayout.TRAILING,
																		jPanelQueryPreviewLayout
																				.createSequentialGroup()
																				.add(
																						jLabel6)
																				.addPreferredGap(
																						LayoutStyle.RELATED)
																				.add(
																						jComboBoxQueryElements,
																						0,
																						325,
																						Short.MAX_VALUE)
																				.addPreferredGap(
																						LayoutStyle.RELATED)
																				.add(
																						jButtonQueryElement,
																						GroupLayout.PREFERRED_SIZE,
																						25,
																						GroupLayout.PREFERRED_SIZE)
																				.add(
																						87,
																						87,
																						87)
																				.add(
																						jButtonDefaultQuery,
																						GroupLayout.PREFERRED_SIZE,
																						80,
																						GroupLayout.PREFERRED_SIZE))
																.add(
																		jPanelQueryPreviewLayout
																				.createSequentialGroup()
																				.add(
																						jToggleButton1)
																				.addPreferredGap(
																						LayoutStyle.RELATED)
																				.add(
																						jToggleButton2)))
												.addContainerGap()));
		// Vertically only the scroll pane stretches. The toggle row and the element row keep their
		// preferred heights.
		jPanelQueryPreviewLayout
				.setVerticalGroup(jPanelQueryPreviewLayout
						.createParallelGroup(GroupLayout.LEADING)
						.add(
								GroupLayout.TRAILING,
								jPanelQueryPreviewLayout
										.createSequentialGroup()
										.add(
												jPanelQueryPreviewLayout
														.createParallelGroup(
																GroupLayout.BASELINE)
														.add(jToggleButton1)
														.add(jToggleButton2))
										.addPreferredGap(LayoutStyle.RELATED)
										.add(jScrollPane3,
												GroupLayout.DEFAULT_SIZE, 248,
												Short.MAX_VALUE)
										.addPreferredGap(LayoutStyle.RELATED)
										.add(
												jPanelQueryPreviewLayout
														.createParallelGroup(
																GroupLayout.BASELINE)
														.add(jLabel6)
														.add(jButtonDefaultQuery)
														.add(
																jComboBoxQueryElements,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.add(
																jButtonQueryElement))
										.addContainerGap()));

		// Bound the same way as Enabled: 'Y'/'N' are stored in "cached", and the insert default is
		// 'N'.
		this.jCheckBoxCached.setText("Cached");
		this.jCheckBoxCached.setBorder(BorderFactory.createEmptyBorder(0, 0, 0,
				0));
		this.jCheckBoxCached.setMargin(new Insets(0, 0, 0, 0));
		BeanButtonModel cachedModel = new BeanButtonModel(this.beanManagerQuery,
				"cached", 'Y', 'N');
		this.jCheckBoxCached.setModel(cachedModel);

		this.jButtonCopy.setIcon(new ImageIcon(this.getClass().getResource(
				"/org/pridedex/swing/resources/copy-clipboard16.png")));
		this.jButtonCopy.setMnemonic('c');
		this.jButtonCopy.setText("Copy");
		this.jButtonCopy.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonCopyActionPerformed(evt);
			}
		});

		this.jButtonClose.setIcon(new ImageIcon(this.getClass().getResource(
				"/org/pridedex/swing/resources/exit16.png")));
		this.jButtonClose.setMnemonic('x');
		this.jButtonClose.setText("Exit");
		this.jButtonClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonCloseActionPerformed(evt);
			}
		});

		// With ellipses off the button shows plain "Search". Refreshing on close reloads
		// `beanManagerQuery` after a result is chosen, which fires `afterRefresh`.
		this.jGFindButtonSearch.setEllipsesMode(false);
		this.jGFindButtonSearch.setMnemonic('s');
		this.jGFindButtonSearch.setRefreshTargetBeanManagerOnClose(true);
		this.jGFindButtonSearch.setText("Search");
		this.jGFindButtonSearch.setJGFindBean(this.jGFindBeanQuery);
		this.jGFindButtonSearch.setTargetBeanManager(this.beanManagerQuery);

		GroupLayout layout = new GroupLayout(this.getContentPane());
		this.getContentPane().setLayout(layout);
		// Main layout: the navigator runs full width, followed by the name/group and
		// language/description rows, the two flags, the preview, the status bar and the bottom
		// buttons.
		layout
				.setHorizontalGroup(layout
						.createParallelGroup(GroupLayout.LEADING)
						.add(
								jGBeanNavigator1,
								GroupLayout.DEFAULT_SIZE,
								646,
								Short.MAX_VALUE)
						.add(
								layout.createSequentialGroup().add(161, 161,
										161).add(jGButtonPanel1,
										GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
										.add(305, 305, 305)).add(
								layout
										.createSequentialGroup()
										.addContainerGap()
										.add(
												layout
														.createParallelGroup(
																GroupLayout.LEADING)
														.add(jPanelQueryPreview,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.DEFAULT_SIZE,
																Short.MAX_VALUE)
														.add(
																layout
																		.createSequentialGroup()
																		.add(
																				layout
																						.createParallelGroup(
																								GroupLayout.TRAILING)
																						.add(
																								GroupLayout.LEADING,
																								layout
																										.createSequentialGroup()
																										.add(
																												jCheckBoxActive)
																										.addPreferredGap(
																												LayoutStyle.RELATED,
																												494,
																												Short.MAX_VALUE)
																										.add(
																												jCheckBoxCached))
																						.add(
																								GroupLayout.LEADING,
																								layout
																										.createSequentialGroup()
																										.add(
																												layout
																														.createParallelGroup(
																																GroupLayout.LEADING,
																																false)
																														.add(
																																jLabel1)
																														.add(
																																jGTextFieldName,
																																GroupLayout.DEFAULT_SIZE,
																																264,
																																Short.MAX_VALUE)
																														.add(
																																jLabel3)
																														.add(
																																layout
																																		.createSequentialGroup()
																																		.add(
																																				jGComboBoxLanguage,
																																				GroupLayout.PREFERRED_SIZE,
																																				296,
																																				GroupLayout.PREFERRED_SIZE)
																																		.addPreferredGap(
																																				LayoutStyle.RELATED)))
																										.addPreferredGap(
																												LayoutStyle.RELATED)
																										.add(
																												layout
																														.createParallelGroup(
																																GroupLayout.LEADING)
																														.add(
																																layout
																																		.createSequentialGroup()
																																		.add(
																																				layout
																																						.createParallelGroup(
																																								GroupLayout.LEADING)
																																						.add(
																																								jLabel4)
																																						.add(
																																								jLabel2)
																																						.add(
																																								layout
																																										.createSequentialGroup()
																																										.add(
																																												jGTextFieldGroup,
																																												GroupLayout.PREFERRED_SIZE,
																																												281,
																																												GroupLayout.PREFERRED_SIZE)
																																										.addPreferredGap(
																																												LayoutStyle.RELATED)
																																										.add(
																																												jGFindButtonGroup,
																																												GroupLayout.PREFERRED_SIZE,
																																												GroupLayout.DEFAULT_SIZE,
																																												GroupLayout.PREFERRED_SIZE)))
																																		.addPreferredGap(
																																				LayoutStyle.RELATED))
																														.add(
																																jGTextFieldDescription,
																																GroupLayout.DEFAULT_SIZE,
																																312,
																																Short.MAX_VALUE)))
														.add(
																jGStatusBar1,
																GroupLayout.DEFAULT_SIZE,
																622,
																Short.MAX_VALUE)
														.add(
																layout
																		.createSequentialGroup()
																		.add(
																				jButtonCopy)
																		.addPreferredGap(
																				LayoutStyle.RELATED)
																		.add(
																				jGFindButtonSearch,
																				GroupLayout.PREFERRED_SIZE,
																				GroupLayout.DEFAULT_SIZE,
																				GroupLayout.PREFERRED_SIZE)
																		.addPreferredGap(
																				LayoutStyle.RELATED)
																		.add(
																				jButtonClose,
																				GroupLayout.PREFERRED_SIZE,
																				95,
																				GroupLayout.PREFERRED_SIZE)))
										.addPreferredGap(LayoutStyle.RELATED)))
						.addContainerGap()));
		// Vertical order matches the horizontal groups, and only the preview panel grows with the
		// window height.
		layout
				.setVerticalGroup(layout
						.createParallelGroup(GroupLayout.LEADING)
						.add(
								layout
										.createSequentialGroup()
										.add(
												jGBeanNavigator1,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(
												LayoutStyle.RELATED)
										.add(
												layout
														.createParallelGroup(
																GroupLayout.BASELINE)
														.add(jLabel1).add(
																jLabel2))
										.addPreferredGap(
												LayoutStyle.RELATED)
										.add(
												layout
														.createParallelGroup(
																GroupLayout.BASELINE)
														.add(
																jGTextFieldName,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.add(
																jGTextFieldGroup,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.add(
																jGFindButtonGroup,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(
												LayoutStyle.RELATED)
										.add(
												layout
														.createParallelGroup(
																GroupLayout.BASELINE)
														.add(jLabel3).add(
																jLabel4))
										.addPreferredGap(
												LayoutStyle.RELATED)
										.add(
												layout
														.createParallelGroup(
																GroupLayout.BASELINE)
														.add(
																jGTextFieldDescription,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.add(
																jGComboBoxLanguage,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.add(16, 16, 16)
										.add(
												layout
														.createParallelGroup(
																GroupLayout.BASELINE)
														.add(jCheckBoxActive)
														.add(jCheckBoxCached))
										.add(14, 14, 14)
										.add(
												jPanelQueryPreview,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)
										.addPreferredGap(LayoutStyle.RELATED)
										.add(jGStatusBar1,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(
												LayoutStyle.RELATED)
										.add(
												layout
														.createParallelGroup(
																GroupLayout.TRAILING)
														.add(
																jGButtonPanel1,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.add(
																layout
																		.createParallelGroup(
																				GroupLayout.BASELINE)
																		.add(
																				jButtonClose)
																		.add(
																				jGFindButtonSearch,
																				GroupLayout.PREFERRED_SIZE,
																				GroupLayout.DEFAULT_SIZE,
																				GroupLayout.PREFERRED_SIZE)
																		.add(
																				jButtonCopy)))
										.addContainerGap()));

		// centraliza na tela
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres a fixed 648 by 624 frame. For example, on a 1920 by 1080 screen this gives x =
		// (1920-648)/2 = 636 and y = (1080-624)/2 = 228.
		this.setBounds((screenSize.width - 648) / 2,
				(screenSize.height - 624) / 2, 648, 624);
	}

	/**
	 * Copies "group, name, named elements" as one line. The list of names comes from
	 * `namedQueryMap` with the false flag. A null field value is appended as the text "null" by
	 * `StringBuilder`.
	 */
	private void jButtonCopyActionPerformed(ActionEvent evt) {
		StringBuilder query = new StringBuilder();
		query.append(this.beanManagerQuery.getFieldValue("owner.name"))
				.append(", ").append(this.beanManagerQuery.getFieldValue("name"))
				.append(", ").append(
						NamedQueryUtils.getNamedElements(this.namedQueryMap,
								false));
		StringSelection stringSelection = new StringSelection(query.toString());
		Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
		// A null owner means no callback is made when another program takes the clipboard.
		clpbrd.setContents(stringSelection, null);
	}

	/**
	 * Rebuilds the query text with the false flag and the currently chosen names, then asks
	 * "namedQueryBO" to parse it in the bean's stored language. The server's "message" parameter
	 * is shown on success. A `BOException` shows its message and logs it with its cause.
	 */
	private void jButtonParseActionPerformed(ActionEvent evt) {
		List<QueryElement> queryElements = (List<QueryElement>) this.beanManagerQuery
				.getCurrentBean().getFieldValue("queryElements");
		String query = NamedQueryUtils.getQuery(queryElements,
				this.namedQueryMap, false);
		String lang = (String) this.beanManagerQuery.getCurrentBean()
				.getFieldValue("lang");

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("queryLang", lang);
		params.put("query", query);
		try {
			JGResponse req = BasicBD.getInstance().doAction("namedQueryBO",
					"doParseQuery", params);
			JOptionPane.showMessageDialog(this,
					(String) req.getParameter("message"));
		} catch (BOException ex) {
			JOptionPane.showMessageDialog(this, ex.getMessage());
			log.error(ex.getMessage(), ex.getCause());
		}
	}

	/**
	 * Built lazily with this frame as owner and reused on later clicks.
	 */
	private void jButtonImportActionPerformed(ActionEvent evt) {
		if (this.fImportHbm == null) {
			this.fImportHbm = new FImportHbm(this, true);
		}
		this.fImportHbm.setVisible(true);
	}

	private void jButtonReloadQueryActionPerformed(ActionEvent evt) {
		this.reloadCurrentQueryInCache();
	}

	/**
	 * Asks the named-query cache to reload by group name and query name, then reports the count it
	 * returns. A result of 0 means "not found in cache". A result of 3 shows "3 queries reloaded
	 * successfully." The query needs an owner here, which the button's enable rule and the save
	 * validation provide.
	 */
	private void reloadCurrentQueryInCache() {
		Query query = this.getCurrentQuery();
		QueryGroup group = (QueryGroup) query.getOwner();
		int queriesReloaded = NamedQueryBD.getInstance().reload(
				group.getName(), query.getName());
		JOptionPane.showMessageDialog(this, queriesReloaded == 0 ? "Query was not found in cache and was not reloaded."
				: queriesReloaded + " queries reloaded successfully.");
	}

	/**
	 * Picks the element whose list index equals the combo index, which holds because the combo is
	 * built in list order. It records that element's name under its type in `namedQueryMap`, then
	 * redraws. Swing sends a deselect and a select event for each change, and both read the same
	 * current selection.
	 */
	private void jComboBoxQueryElementsItemStateChanged(ItemEvent evt) {
		List<QueryElement> queryElements = this.getCurrentQuery()
				.getQueryElements();
		QueryElement queryElement = queryElements.get(this.jComboBoxQueryElements
				.getSelectedIndex());
		NamedQueryUtils.setElementName(this.namedQueryMap, queryElement
				.getElementType(), queryElement.getName());
		this.updateEditorPaneAndStatusBar();
	}

	/**
	 * Moves the child manager to the element at the 0-based combo index, so the dialog edits that
	 * element. Afterwards it rebuilds the combo and preview to show any edits.
	 */
	private void jButtonQueryElementActionPerformed(ActionEvent evt) {
		this.beanManagerQueryElement.getBeanSet().absolute(
				this.jComboBoxQueryElements.getSelectedIndex());
		log.debug("queryElements - size: "
				+ this.beanManagerQueryElement.getSize());
		this.showFQueryElement();
		this.updateQueryElementsComponents();
	}

	/**
	 * Starts from an empty name map and redraws. Selecting index 0 fires the item listener only if
	 * the selection actually changes. If entry 0 was already selected, the map stays empty. If
	 * another entry was selected, element 0's name is recorded into the map and the preview is
	 * drawn again.
	 */
	private void jButtonDefaultQueryActionPerformed(ActionEvent evt) {
		this.namedQueryMap = new HashMap<String, String>();
		this.updateEditorPaneAndStatusBar();
		if (this.beanManagerQueryElement.getSize() > 0) {
			this.jComboBoxQueryElements.setSelectedIndex(0);
		}
	}

	/**
	 * Releases this frame. Unlike the window close control, it does not request an exit of its
	 * own.
	 */
	private void jButtonCloseActionPerformed(ActionEvent evt) {
		this.dispose();
	}

	/**
	 * @param args
	 *            the command line arguments
	 */
	public static void main(String... args) {
		// Creates and shows one frame. The look and feel was already applied by the static
		// initializer.
		new FQueryMain().setVisible(true);
	}

}
