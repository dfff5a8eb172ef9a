/*
 * Builds a Swing window for editing query records, each with a name, an owning group, a language,
 * an enabled flag, a description and an ordered list of query elements. A bean manager for the
 * current query drives the navigator and every bound field. Its listener keeps the element combo
 * box, the HTML preview and the reload button in step with that record. An association manager
 * follows the current query's elements, and two further managers feed the group and query search
 * dialogs. The preview is composed by NamedQueryUtils from the elements and namedQueryMap. Toolbar
 * buttons send that composed text to a business-object action for parsing or translation, or ask
 * NamedQueryBD to reload the query in its cache.
 */
package org.pridedex.gui.query;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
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
import javax.swing.JScrollPane;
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
 * Top-level frame: the window's close box ends the application (EXIT_ON_CLOSE), while the Exit
 * button only disposes the frame.
 */
public class CopyOfFQueryMain extends JFrame {

	private static final long serialVersionUID = -972929915731557138L;
	/**
	 * Assigned in the static block, after the look and feel is set, so it is ready before any
	 * instance exists.
	 */
	private static Log log;

	private JButton jButtonClose;
    private JButton jButtonDefaultQuery;
    private JButton jButtonImport;
    private JButton jButtonParse;
    private JButton jButtonQueryElement;
    private JButton jButtonReloadQuery;
    private JButton jButtonTranslate;
    private JCheckBox jCheckBoxActive;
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
    private JScrollPane jScrollPane3;
	/**
	 * Main manager for the edited query: the navigator, the name, group and description fields,
	 * the checkbox and combo models and both find buttons all target it.
	 */
	private BeanManager beanManagerQuery;
	private BeanManager beanManagerQueryGroup;
	/**
	 * Built from the "queryElements" association of beanManagerQuery, so its bean set follows the
	 * current query's element list; combo box indexes are used directly as positions in this set.
	 */
	private BeanManager beanManagerQueryElement;
	/**
	 * Group lookup dialog; jGFindButtonGroup writes its selection into the current query's owner
	 * field.
	 */
	private JGFindBean jGFindBeanGrupo;
	private JGFindBean jGFindBeanQuery;
	/**
	 * Separate manager used only by the query search, so browsing search results does not move the
	 * main manager until the search button hands the choice over.
	 */
	private BeanManager beanManagerFindQuery;
	/**
	 * Passed to every NamedQueryUtils.getQuery call; entries are written by setElementName from an
	 * element's type and name. It stays null until a refresh, an insert or the Default button
	 * installs a fresh empty map.
	 */
	private Map<String, String> namedQueryMap;
	/**
	 * Created on first use and reused, so later openings show the same dialog instance.
	 */
	private FQueryElement fQueryElement;
	/**
	 * Import dialog, also created lazily on the first click and then reused.
	 */
	private FImportHbm fImportHbm;
	
	static {
		// Runs in the static initializer, before the constructor creates any component, so every
		// widget is built under the chosen look and feel.
		JGConfiguration.setLookAndFeel();
		log = LogFactory.getLog(CopyOfFQueryMain.class);
	}
	
    /**
     * Order matters: the managers and search dialogs must exist before initComponents binds
     * widgets to them, and the reload button must exist before updateReloadQueryButton reads it.
     */
    public CopyOfFQueryMain() {
        // Must run before initBeanManagerQueryElement, which derives its manager from
        // beanManagerQuery.
        initBeanManagerQuery();
        initBeanManagerQueryElement();
        initBeanManagerQueryGroup();
        initBeanManagerFindQuery();
        initFindBeanGrupo();
        initFindBeanQuery();
        initComponents();
		updateReloadQueryButton();
    }

	/**
	 * Creates the main manager and attaches the listener that validates before a save and redraws
	 * the element views after deletes, refreshes and state changes.
	 */
	private void initBeanManagerQuery() {
        beanManagerQuery = new BeanManager<Query>();
        beanManagerQuery.setBusinessObjectName("queryBO");
        beanManagerQuery.setBeanClass(Query.class);
        beanManagerQuery.addBeanManagerListener(new BasicBeanManagerListener(this){
        	@Override
        	public void beforeSave(final BeanManagerEvent event) {
        		// Runs before validation so that a query whose preview already holds text but has
        		// no elements gets one, and then passes the "at least one element" check.
        		tryAddElementFromEditorPane();
        		if(!verifyRequiredFields()){
        			// Marking the event aborted stops the save; the validation dialog has already
        			// told the user why.
        			event.setAborted(true);
        			return;
        		}
        	}
        	@Override
        	public void afterDelete(final BeanManagerEvent event) {
        		// The deleted record's elements are gone, so the combo box, the preview and the
        		// reload button must be redrawn.
        		updateQueryElementsComponents();
        		updateReloadQueryButton();
        	}
        	@Override
        	public void afterSave(final BeanManagerEvent event) {
        	}
        	@Override
        	public void afterRefresh(final BeanManagerEvent event) {
        		// A newly loaded record starts without any named-element choices, so the preview
        		// shows its default composition.
        		namedQueryMap = new HashMap<String, String>();
        		updateQueryElementsComponents();
        		updateReloadQueryButton();
        	}
        	@Override
        	public void stateChanged(final BeanManagerEvent event) {
        		// On entering insert state the new bean gets defaults: language "hql", enabled 'Y'
        		// and an empty element list. That list must not be null because
        		// tryAddElementFromEditorPane and verifyRequiredFields call size() on it.
        		if(beanManagerQuery.isInsertState()){
        			namedQueryMap = new HashMap<String, String>();
        			setEditorPaneQueryEditable(true);
        			// Clears the preview left over from the previously displayed record.
        			jEditorPaneQuery.setText(null);
        			beanManagerQuery.getCurrentBean().setFieldValue("lang", "hql");
        			beanManagerQuery.getCurrentBean().setFieldValue("enabled", 'Y');
        			beanManagerQuery.getCurrentBean().setFieldValue("queryElements", new ArrayList<QueryElement>());
        		}else{
        			// Outside insert, the pane is switched to read-only HTML.
        			setEditorPaneQueryEditable(false);
        		}
        		log.debug("queryElements - size: " + beanManagerQueryElement.getSize());
        		updateQueryElementsComponents();
        		updateReloadQueryButton();
        	}
        });
	}
	
	/**
	 * Turns the preview's plain text into a first element, only when the current query has no
	 * elements and the trimmed text is non-empty. For example, preview text "  select x  " becomes
	 * one element with content "select x" and type '0', saved through the element manager.
	 */
	private void tryAddElementFromEditorPane() {
		// the text of the (html) preview, without its markup
		String content;
		try {
			// Reading the Document gives the text without the HTML markup that setText rendered.
			content = jEditorPaneQuery.getDocument().getText(0, jEditorPaneQuery.getDocument().getLength()).trim();
		} catch (BadLocationException e) {
			// A null content makes the condition below false, so nothing is added.
			content = null;
		}
		// Needs getQueryElements() to be non-null; insert state sets an empty list for this
		// reason.
		if(getCurrentQuery().getQueryElements().size()==0 && 
				(content!=null && content.length()>0)){
			beanManagerQueryElement.createNewBean();
			beanManagerQueryElement.getCurrentBean().setFieldValue("content", content);
			beanManagerQueryElement.getCurrentBean().setFieldValue("elementType", '0');
			beanManagerQueryElement.save();
		}
	}

	/**
	 * The reload button is enabled only while a saved record is displayed and the manager is not
	 * empty; in insert or edit state it is always disabled.
	 */
	private void updateReloadQueryButton() {
		if(beanManagerQuery.isDisplayState()){
			jButtonReloadQuery.setEnabled(!beanManagerQuery.isEmpty());
		}else{
			jButtonReloadQuery.setEnabled(false);
		}
	}

	/**
	 * The association manager shares the current query with beanManagerQuery, so creating and
	 * saving elements here changes that query's element list.
	 */
	private void initBeanManagerQueryElement() {
		beanManagerQueryElement = beanManagerQuery.createAssociation("queryElements", QueryElement.class);
		beanManagerQueryElement.setBusinessObjectName("queryElementBO");
	}

	/**
	 * Checks in a fixed order (name, group, elements) and reports only the first failure. A name
	 * of only spaces fails because it is trimmed first.
	 */
	private boolean verifyRequiredFields() {
		if (jGTextFieldName.getText().trim().length() == 0) {
			showValidateMessage("Name field is required.");
			return false;
		}
		if (getCurrentQuery().getOwner() == null) {
			showValidateMessage("Group field is required.");
			return false;
		}
		if (getCurrentQuery().getQueryElements().size()==0) {
			showValidateMessage("Pelo menos um Elemento deve ser adicionado.");
			return false;
		}
		return true;
	}

	/**
	 * Modal warning dialog parented on this frame; the caller returns false right after it closes.
	 */
	private void showValidateMessage(final String message) {
		JOptionPane.showMessageDialog(this, message, "Aten\u00e7\u00e3o",
				JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Preview first, then the combo, both read from the current query.
	 */
	private void updateQueryElementsComponents() {
        updateEditorPaneAndStatusBar();
        updateQueryElementsComboBox();
	}

	/**
	 * Only ever locks the pane. When editable is false, or the manager is in neither edit nor
	 * insert state, the pane becomes read-only HTML. A call with true in edit or insert state
	 * leaves the pane unchanged.
	 */
	private void setEditorPaneQueryEditable(boolean editable) {
		if (!editable || !(beanManagerQuery.isEditState() || beanManagerQuery.isInsertState())) {
			jEditorPaneQuery.setContentType("text/html");
			jEditorPaneQuery.setEditable(false);
		}
	}

	/**
	 * More than one element forces read-only; zero or one passes true, which per
	 * setEditorPaneQueryEditable still locks the pane outside edit and insert. The preview is then
	 * rebuilt as HTML (flag true), and the status bar lists the named elements from namedQueryMap.
	 */
	private void updateEditorPaneAndStatusBar() {
		// The field value may be null; the editable step is skipped and the null is handed to
		// NamedQueryUtils.getQuery as is.
		final List<QueryElement> queryElements = (List<QueryElement>) this.beanManagerQuery.getCurrentBean().getFieldValue("queryElements");
		if(queryElements!=null){
			if(queryElements.size()>1){
				setEditorPaneQueryEditable(false);
			}else{
				setEditorPaneQueryEditable(true);
			}
		}
		jEditorPaneQuery.setText(NamedQueryUtils.getQuery(
				queryElements,
				namedQueryMap,
				true));
		jGStatusBar1.showMessage(NamedQueryUtils.getNamedElements(namedQueryMap, true));
	}

	/**
	 * The dialog is bound to beanManagerQueryElement, so it edits whichever element that manager
	 * is positioned on.
	 */
	private void showFQueryElement() {
		if(fQueryElement==null){
			fQueryElement = new FQueryElement(this, beanManagerQueryElement);
		}
		fQueryElement.setVisible(true);
	}

	/**
	 * Builds one HTML label per element, in list order, so combo index i is element i. An element
	 * whose type name is T and whose name is "byId" gives "T: byId" before htmlFormat styles it
	 * for its type and the html tags wrap it. A blank or null name leaves just T.
	 */
	private void updateQueryElementsComboBox() {
		Vector<String> elements = new Vector<String>();
		if(this.getCurrentQuery()!=null && 
		   this.getCurrentQuery().getQueryElements()!=null){
			for (QueryElement queryElement : this.getCurrentQuery().getQueryElements()) {
				String typeName = NamedQueryUtils.getElementTypeName(queryElement.getElementType());
				StringBuilder sb = new StringBuilder(typeName);
				if(queryElement.getName()!=null && queryElement.getName().trim().length()>0){
					sb.append(": ").append(queryElement.getName());
				}
				NamedQueryUtils.htmlFormat(sb, queryElement.getElementType());
				sb.insert(0, "<html>").append("</html>");
				elements.add(sb.toString());
			}
		}
		// A new model is set on each call rather than editing the old one, so stale entries from
		// the previous record never remain.
		jComboBoxQueryElements.setModel(new DefaultComboBoxModel<String>(elements));
	}

	/**
	 * Casts the current bean's instance; callers rely on beanManagerQuery always having a current
	 * bean.
	 */
	private Query getCurrentQuery() {
		return (Query)beanManagerQuery.getCurrentBean().getBeanInstance();
	}

	/**
	 * The group search looks groups up with the named query "findByNameLike".
	 */
	private void initBeanManagerQueryGroup() {
        beanManagerQueryGroup = new BeanManager<QueryGroup>();
        beanManagerQueryGroup.setBusinessObjectName("queryGroupBO");
        beanManagerQueryGroup.setBeanClass(QueryGroup.class);
        beanManagerQueryGroup.setFindQueryName("findByNameLike");
	}

    /**
     * One-column finder over group names with a single "name" criterion. FQueryGroup, bound to the
     * same group manager, is given as its maintenance form.
     */
    private void initFindBeanGrupo() {
        BeanTableModel.Column[] cols = new BeanTableModel.Column[1];
        cols[0] = new BeanTableModel.Column("name", "Group", false);
        jGFindBeanGrupo = new JGFindBean(this, 
        		"Find Query Group", 
        		beanManagerQueryGroup, 
        		cols);
        jGFindBeanGrupo.addCriteriaParam("name", "&Group");
        jGFindBeanGrupo.setMaintenanceForm(
        		new FQueryGroup(this, beanManagerQueryGroup));
	}

	/**
	 * The query search uses "findByNameLike" on its own manager, separate from beanManagerQuery.
	 */
	private void initBeanManagerFindQuery() {
        beanManagerFindQuery = new BeanManager<Query>();
        beanManagerFindQuery.setBusinessObjectName("queryBO");
        beanManagerFindQuery.setBeanClass(Query.class);
        beanManagerFindQuery.setFindQueryName("findByNameLike");
	}
    
    /**
     * Two result columns: the owner's name reached through the nested path "owner.name", and the
     * query name. Criteria "group" and "query" are supplied to the finder.
     */
    private void initFindBeanQuery() {
        BeanTableModel.Column[] cols = new BeanTableModel.Column[2];
        cols[0] = new BeanTableModel.Column("owner.name", "Group", false);
        cols[1] = new BeanTableModel.Column("name", "Query", false);
        jGFindBeanQuery = new JGFindBean(this, 
        		"Find Query", 
        		beanManagerFindQuery, 
        		cols);
        jGFindBeanQuery.addCriteriaParam("group", "&Group");
        jGFindBeanQuery.addCriteriaParam("query", "&Query");
	}

    /**
     * Creates the widgets, binds them to the bean managers, lays them out with GroupLayout and
     * centres the frame.
     */
    private void initComponents() {
        jGBeanNavigator1 = new JGBeanNavigator();
        jButtonReloadQuery = new JButton();
        jButtonImport = new JButton();
        jButtonParse = new JButton();
        jButtonTranslate = new JButton();
        jLabel1 = new JLabel();
        jGTextFieldName = new JGTextField();
        jLabel2 = new JLabel();
        jGTextFieldGroup = new JGTextField();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        jGTextFieldDescription = new JGTextField();
        jCheckBoxActive = new JCheckBox();
        jGComboBoxLanguage = new JGComboBox();
        jGStatusBar1 = new JGStatusBar();
        jGFindButtonGroup = new JGFindButton();
        // Group picks are written into beanManagerQuery; the target field "owner" is set further
        // down.
        jGFindButtonGroup.setJGFindBean(jGFindBeanGrupo);
        jGFindButtonGroup.setTargetBeanManager(beanManagerQuery);
        jGButtonPanel1 = new JGButtonPanel();
        jGFindButtonSearch = new JGFindButton();
        jButtonClose = new JButton();
        jScrollPane3 = new JScrollPane();
        jEditorPaneQuery = new JEditorPane();
        jLabel6 = new JLabel();
        jComboBoxQueryElements = new JComboBox();
        jButtonQueryElement = new JButton();
        jButtonDefaultQuery = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Query");
        // Record-moving buttons are hidden; records reach this frame through the Search button
        // instead.
        jGBeanNavigator1.setFirstVisible(false);
        jGBeanNavigator1.setLastVisible(false);
        jGBeanNavigator1.setNextVisible(false);
        jGBeanNavigator1.setPreviuosVisible(false);
        jGBeanNavigator1.setRefreshVisible(false);
        jGBeanNavigator1.setBeanManager(beanManagerQuery);

        jButtonReloadQuery.setIcon(new ImageIcon(
        		getClass().getResource("/org/pridedex/swing/resources/refresh16.png"))); // NOI18N
        jButtonReloadQuery.setToolTipText("Reload Query"); // NOI18N
        jButtonReloadQuery.setBorderPainted(false);
        jButtonReloadQuery.setContentAreaFilled(false);
        jButtonReloadQuery.setMaximumSize(new Dimension(32, 32)); // NOI18N
        jButtonReloadQuery.setMinimumSize(new Dimension(20, 20)); // NOI18N
        jButtonReloadQuery.setPreferredSize(new Dimension(28, 28)); // NOI18N
        // Rollover effect shared by the four toolbar buttons: fill and border show only while the
        // pointer is over a button. The casts hold because this listener is attached only to
        // JButtons.
        MouseListener mouseListener = new MouseAdapter() {

            public void mouseEntered(final MouseEvent e) {
                ((JButton) e.getSource()).setContentAreaFilled(true);
                ((JButton) e.getSource()).setBorderPainted(true);
            }

            public void mouseExited(final MouseEvent e) {
                ((JButton) e.getSource()).setContentAreaFilled(false);
                ((JButton) e.getSource()).setBorderPainted(false);
            }
        };
        jButtonReloadQuery.addMouseListener(mouseListener);
        jButtonReloadQuery.addActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent evt) {
                jButtonReloadQueryActionPerformed(evt);
            }
        });
        // Added into the navigator's own toolbar, next to its remaining buttons.
        jGBeanNavigator1.add(jButtonReloadQuery);

        jButtonImport.setIcon(new ImageIcon(
        		getClass().getResource(
        		"/org/pridedex/swing/resources/import.gif"))); // NOI18N
        jButtonImport.setToolTipText("Import queries from Hibernate Mapping"); // NOI18N
        jButtonImport.setBorderPainted(false);
        jButtonImport.setContentAreaFilled(false);
        jButtonImport.setMaximumSize(new Dimension(32, 32)); // NOI18N
        jButtonImport.setMinimumSize(new Dimension(20, 20)); // NOI18N
        jButtonImport.setPreferredSize(new Dimension(28, 28)); // NOI18N
        jButtonImport.addMouseListener(mouseListener);
        jButtonImport.addActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent evt) {
                jButtonImportActionPerformed(evt);
            }
        });
        jGBeanNavigator1.add(jButtonImport);

        jButtonParse.setIcon(new ImageIcon(
        		getClass().getResource("/org/pridedex/swing/resources/info32.png"))); // NOI18N
        jButtonParse.setToolTipText("Parser current query"); // NOI18N
        jButtonParse.setBorderPainted(false);
        jButtonParse.setContentAreaFilled(false);
        jButtonParse.setMaximumSize(new Dimension(32, 32)); // NOI18N
        jButtonParse.setMinimumSize(new Dimension(20, 20)); // NOI18N
        jButtonParse.setPreferredSize(new Dimension(28, 18)); // NOI18N
        jButtonParse.addMouseListener(mouseListener);
        jButtonParse.addActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent evt) {
                jButtonParseActionPerformed(evt);
            }
        });
        jGBeanNavigator1.add(jButtonParse);

        jButtonTranslate.setIcon(new ImageIcon(
        		getClass().getResource("/org/pridedex/swing/resources/info32.png"))); // NOI18N
        jButtonTranslate.setToolTipText("Parser current query"); // NOI18N
        jButtonTranslate.setBorderPainted(false);
        jButtonTranslate.setContentAreaFilled(false);
        jButtonTranslate.setMaximumSize(new Dimension(32, 32)); // NOI18N
        jButtonTranslate.setMinimumSize(new Dimension(20, 20)); // NOI18N
        jButtonTranslate.setPreferredSize(new Dimension(28, 18)); // NOI18N
        jButtonTranslate.addMouseListener(mouseListener);
        jButtonTranslate.addActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent evt) {
                jButtonTranslateActionPerformed(evt);
            }
        });
        jGBeanNavigator1.add(jButtonTranslate);

        jLabel1.setDisplayedMnemonic('N');
        jLabel1.setLabelFor(jGTextFieldName);
        // The red asterisk marks required fields. Name and group are enforced by
        // verifyRequiredFields; language is instead set to "hql" on insert.
        jLabel1.setText("<html><font color=\"red\">*</font><u>N</u>ame</html>"); // NOI18N

        jGTextFieldName.setFieldName("name");
        jGTextFieldName.setToolTipText("Nome da query"); // NOI18N
        jGTextFieldName.setBeanManager(beanManagerQuery);

        jLabel2.setDisplayedMnemonic('g');
        jLabel2.setLabelFor(jGFindButtonGroup);
        jLabel2.setText("<html><font color=\"red\">*</font><u>G</u>roup</html>"); // NOI18N

        jGTextFieldGroup.setEditableMode(2);
        // Shows the owning group's name via a nested property path; the value is filled by
        // jGFindButtonGroup.
        jGTextFieldGroup.setFieldName("owner.name");
        jGTextFieldGroup.setBeanManager(beanManagerQuery);

        jLabel3.setDisplayedMnemonic('l');
        jLabel3.setLabelFor(jGComboBoxLanguage);
        jLabel3.setText("<html><font color=\"red\">*</font><u>L</u>anguage</html>"); // NOI18N

        jLabel4.setDisplayedMnemonic('d');
        jLabel4.setLabelFor(jGTextFieldDescription);
        jLabel4.setText("Description"); // NOI18N

        jGTextFieldDescription.setFieldName("description");
        jGTextFieldDescription.setToolTipText("Breve descrição da query"); // NOI18N
        jGTextFieldDescription.setBeanManager(beanManagerQuery);

        jCheckBoxActive.setMnemonic('b');
        jCheckBoxActive.setText("Enabled"); // NOI18N
        jCheckBoxActive.setToolTipText("Habilita ou desabilita uma query para o uso"); // NOI18N
        jCheckBoxActive.setBorder(BorderFactory.createEmptyBorder(0, 0, 0,
                0));
        jCheckBoxActive.setMargin(new Insets(0, 0, 0, 0));
        // Maps the checkbox to the char field "enabled": checked stores 'Y' and unchecked stores
        // 'N', matching the 'Y' default set on insert.
        BeanButtonModel enabledModel = new BeanButtonModel(
                beanManagerQuery, "enabled", 'Y', 'N');
        jCheckBoxActive.setModel(enabledModel);
        
        jGComboBoxLanguage.setToolTipText("Escolha a linguagem da query");
        // The combo shows "HQL" and "SQL" but stores "hql" or "sql" in the "lang" field; index 0
        // ("hql") is the default.
        BeanComboBoxModel langModel = new BeanComboBoxModel(beanManagerQuery, 
        		"lang", 
        		new Object[]{"HQL","SQL" },
        		new Object[]{"hql","sql" });
        langModel.setDefaultIndex(0);
        jGComboBoxLanguage.setModel(langModel);
        
        jGFindButtonGroup.setTargetField("owner");
        // The group picker starts disabled.
        jGFindButtonGroup.setEnabled(false);
        jGFindButtonGroup.setToolTipText("Escolha o grupo da query");

        jGFindButtonSearch.setEllipsesMode(false);
        jGFindButtonSearch.setMnemonic('s');
        // When the finder closes, the main manager is refreshed so the chosen query becomes the
        // displayed record.
        jGFindButtonSearch.setRefreshTargetBeanManagerOnClose(true);
        jGFindButtonSearch.setText("Search"); // NOI18N
        jGFindButtonSearch.setJGFindBean(jGFindBeanQuery);
        jGFindButtonSearch.setTargetBeanManager(beanManagerQuery);

        jButtonClose.setIcon(new ImageIcon(
        		getClass().getResource("/org/pridedex/swing/resources/exit16.png"))); // NOI18N
        jButtonClose.setMnemonic('x');
        jButtonClose.setText("Exit"); // NOI18N
        jButtonClose.addActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent evt) {
                jButtonCloseActionPerformed(evt);
            }
        });

        // Search and Exit sit at the right; the leading gap of 311 can grow without limit, keeping
        // them right-aligned as the frame widens.
        GroupLayout jGButtonPanel1Layout = new GroupLayout(
                jGButtonPanel1);
        jGButtonPanel1.setLayout(jGButtonPanel1Layout);
        jGButtonPanel1Layout.setHorizontalGroup(jGButtonPanel1Layout
                .createParallelGroup(GroupLayout.LEADING).add(
                        GroupLayout.TRAILING,
                        jGButtonPanel1Layout
                                .createSequentialGroup()
                                .addContainerGap(311, Short.MAX_VALUE)
                                .add(jGFindButtonSearch, GroupLayout.PREFERRED_SIZE,
                                        GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(
                                        jButtonClose,
                                        GroupLayout.PREFERRED_SIZE, 95,
                                        GroupLayout.PREFERRED_SIZE)));
        jGButtonPanel1Layout.setVerticalGroup(jGButtonPanel1Layout
                .createParallelGroup(GroupLayout.LEADING).add(
                        jGButtonPanel1Layout.createParallelGroup(
                                GroupLayout.BASELINE).add(jButtonClose)
                                .add(jGFindButtonSearch,
                                        GroupLayout.PREFERRED_SIZE,
                                        GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.PREFERRED_SIZE)));

        // The preview starts as read-only HTML; the "tabSize" document property makes a tab render
        // four spaces wide.
        jEditorPaneQuery.setEditable(false);
        jEditorPaneQuery.setContentType("text/html");
        jEditorPaneQuery.getDocument().putProperty("tabSize", 4);
        jScrollPane3.setViewportView(jEditorPaneQuery);

        jLabel6.setDisplayedMnemonic('e');
        jLabel6.setLabelFor(jComboBoxQueryElements);
        jLabel6.setText("Element:"); // NOI18N

        // A JComboBox sends an item event for the deselected item as well as the selected one, so
        // the handler runs twice per change and reads the current selected index each time.
        jComboBoxQueryElements.addItemListener(new ItemListener() {

            public void itemStateChanged(final ItemEvent evt) {
                jComboBoxQueryElementsItemStateChanged(evt);
            }
        });

        jButtonQueryElement.setText("..."); // NOI18N
        jButtonQueryElement.setToolTipText("Editar o elemento selecionado");

        jButtonQueryElement.addActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent evt) {
                jButtonQueryElementActionPerformed(evt);
            }
        });
        
        jButtonDefaultQuery.setMnemonic('f');
        jButtonDefaultQuery.setText("Default");
        // Its action resets the named-element choices; see jButtonDefaultQueryActionPerformed.
        jButtonDefaultQuery.setToolTipText("Exibe todos os elementos sem nome");

        jButtonDefaultQuery.addActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent evt) {
                jButtonDefaultQueryActionPerformed(evt);
            }
        });
        
        // Main layout: navigator, then name and language on the left beside group and description
        // on the right, the enabled checkbox, the element row, the preview (the only part that
        // grows vertically), the status bar and the button panel.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(
                GroupLayout.LEADING).add(jGBeanNavigator1,
                GroupLayout.DEFAULT_SIZE, 530, Short.MAX_VALUE).add(
                layout.createSequentialGroup().addContainerGap().add(
                        jGStatusBar1, GroupLayout.DEFAULT_SIZE, 506,
                        Short.MAX_VALUE).addContainerGap()).add(
                layout.createSequentialGroup().addContainerGap().add(
                        jGButtonPanel1, GroupLayout.DEFAULT_SIZE,
                        GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addContainerGap()).add(
                layout.createSequentialGroup().addContainerGap().add(
                        layout.createParallelGroup(
                                GroupLayout.LEADING)
                                .add(jLabel3).add(jGTextFieldName,
                                        GroupLayout.DEFAULT_SIZE, 230,
                                        Short.MAX_VALUE).add(
                                        jGComboBoxLanguage,
                                        GroupLayout.DEFAULT_SIZE, 230,
                                        Short.MAX_VALUE).add(jLabel1))
                        .add(12, 12, 12).add(
                                layout.createParallelGroup(
                                        GroupLayout.LEADING).add(
                                        jGTextFieldDescription,
                                        GroupLayout.DEFAULT_SIZE, 264,
                                        Short.MAX_VALUE).add(
                                        GroupLayout.TRAILING,
                                        layout.createSequentialGroup()
                                                .add(
                                                        jGTextFieldGroup,
                                                        GroupLayout.DEFAULT_SIZE,
                                                        239,
                                                        Short.MAX_VALUE)
                                                .addPreferredGap(
                                                        LayoutStyle.RELATED)
                                                .add(
                                                        jGFindButtonGroup,
                                                        GroupLayout.PREFERRED_SIZE,
                                                        GroupLayout.DEFAULT_SIZE,
                                                        GroupLayout.PREFERRED_SIZE))
                                .add(jLabel4).add(jLabel2))
                        .addContainerGap()).add(
                layout.createSequentialGroup().addContainerGap().add(
                        jCheckBoxActive).addContainerGap(452,
                        Short.MAX_VALUE)).add(
                layout.createSequentialGroup().addContainerGap().add(
                        layout.createParallelGroup(GroupLayout.LEADING)
                                .add(jScrollPane3, GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(layout.createSequentialGroup()
                                        .add(jLabel6)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(jComboBoxQueryElements,
                                                GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.DEFAULT_SIZE,
                                                Short.MAX_VALUE)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(jButtonQueryElement)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(jButtonDefaultQuery)))
                        .addContainerGap()));
        layout.setVerticalGroup(layout.createParallelGroup(
                GroupLayout.LEADING).add(	
                layout.createSequentialGroup().add(
                        jGBeanNavigator1, GroupLayout.PREFERRED_SIZE,
                        GroupLayout.DEFAULT_SIZE,
                        GroupLayout.PREFERRED_SIZE).addPreferredGap(
                        LayoutStyle.RELATED).add(
                        layout.createParallelGroup(
                                GroupLayout.LEADING).add(
                                layout.createSequentialGroup().add(
                                        layout.createParallelGroup(
                                                GroupLayout.BASELINE)
                                                .add(jLabel2).add(
                                                        jLabel1))
                                        .addPreferredGap(
                                                LayoutStyle.RELATED)
                                        .add(
                                                jGTextFieldName,
                                                GroupLayout.PREFERRED_SIZE,
                                                GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.PREFERRED_SIZE)).add(
                                layout.createSequentialGroup().add(21,
                                        21, 21).add(
                                        layout.createParallelGroup(
                                                GroupLayout.BASELINE)
                                                .add(
                                                        jGFindButtonGroup,
                                                        GroupLayout.PREFERRED_SIZE,
                                                        GroupLayout.DEFAULT_SIZE,
                                                        GroupLayout.PREFERRED_SIZE)
                                                .add(
                                                        jGTextFieldGroup,
                                                        GroupLayout.PREFERRED_SIZE,
                                                        GroupLayout.DEFAULT_SIZE,
                                                        GroupLayout.PREFERRED_SIZE))))
                        .addPreferredGap(LayoutStyle.RELATED).add(
                                layout.createParallelGroup(
                                        GroupLayout.LEADING).add(jLabel3)
                                        .add(jLabel4)).addPreferredGap(
                                LayoutStyle.RELATED).add(
                                layout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(jGComboBoxLanguage,
                                                GroupLayout.PREFERRED_SIZE,
                                                GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.PREFERRED_SIZE).add(
                                                jGTextFieldDescription,
                                                GroupLayout.PREFERRED_SIZE,
                                                GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.PREFERRED_SIZE))
                        .add(16, 16, 16).add(jCheckBoxActive).add(14,
                                14, 14).addPreferredGap(
                                LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(GroupLayout.BASELINE)
                                .add(jLabel6)
                                .add(jComboBoxQueryElements,
                                        GroupLayout.PREFERRED_SIZE,
                                        GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.PREFERRED_SIZE)
                                .add(jButtonQueryElement)
                                .add(jButtonDefaultQuery))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jScrollPane3, GroupLayout.DEFAULT_SIZE,
                                GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                       
                        .add(jGStatusBar1,
                                GroupLayout.PREFERRED_SIZE,
                                GroupLayout.DEFAULT_SIZE,
                                GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(
                                jGButtonPanel1,
                                GroupLayout.PREFERRED_SIZE,
                                GroupLayout.DEFAULT_SIZE,
                                GroupLayout.PREFERRED_SIZE)
                        .addContainerGap()));

        // calculate position to display on screen center
        Dimension screenSize = Toolkit.getDefaultToolkit()
                .getScreenSize();
        // Centres a 540 by 524 frame. On a 1920 by 1080 screen: x = (1920 - 540) / 2 = 690 and y =
        // (1080 - 524) / 2 = 278.
        setBounds((screenSize.width - 540) / 2,
                (screenSize.height - 524) / 2, 540, 524);
    }

    /**
     * Composes the query as plain text (flag false) from the current elements and namedQueryMap,
     * sends it as "query" to the "doTranslateQuery" action of "namedQueryBO", and shows the
     * reply's "message" parameter.
     */
    private void jButtonTranslateActionPerformed(final ActionEvent evt) {
		List<QueryElement> queryElements = (List<QueryElement>) this.beanManagerQuery
				.getCurrentBean().getFieldValue("queryElements");
		String query = NamedQueryUtils.getQuery(queryElements, namedQueryMap, false);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("query", query);
		try {
			JGResponse response = BasicBD.getInstance().doAction("namedQueryBO", "doTranslateQuery", params);
			JOptionPane.showMessageDialog(this, response.getParameter("message"));
		} catch (Exception ex) {
			// On failure the dialog joins the exception message and its cause's message with ". ".
			JOptionPane.showMessageDialog(this, ex.getMessage() + ". " + ex.getCause().getMessage());
		}
	}
	
    /**
     * Works like the translate action, but also sends the record's "lang" value as "queryLang" and
     * calls "doParseQuery".
     */
    private void jButtonParseActionPerformed(final ActionEvent evt) {
		List<QueryElement> queryElements = (List<QueryElement>) this.beanManagerQuery
				.getCurrentBean().getFieldValue("queryElements");
		String query = NamedQueryUtils.getQuery(queryElements, namedQueryMap, false);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("query", query);
		params.put("queryLang", this.beanManagerQuery.getCurrentBean().getFieldValue("lang"));
		try {
			JGResponse response = BasicBD.getInstance().doAction("namedQueryBO", "doParseQuery", params);
			JOptionPane.showMessageDialog(this, response.getParameter("message"));
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(this, ex.getMessage() + ". " + ex.getCause().getMessage());
		}
	}

    /**
     * Opens the import dialog, creating it only on the first click.
     */
    private void jButtonImportActionPerformed(final ActionEvent evt) {
		if(fImportHbm==null){
			fImportHbm = new FImportHbm(this, true);
		}
		fImportHbm.setVisible(true);
	}

    private void jButtonReloadQueryActionPerformed(final ActionEvent evt) {
		reloadCurrentQueryInCache();
	}

	/**
	 * Reloads by the owning group's name and the query name. The button is enabled only for a
	 * displayed saved record, and a save requires an owner. A result of 0 gives the not-found
	 * message; 3 gives "3 queries reloaded successfully.".
	 */
	private void reloadCurrentQueryInCache() {
		Query query = getCurrentQuery();
		QueryGroup group = (QueryGroup)query.getOwner();
		int queriesReloaded = NamedQueryBD.getInstance().reload(group.getName(), query.getName());
		JOptionPane.showMessageDialog(this, 
				queriesReloaded==0 ? "Query was not found in cache and was not reloaded." : 
				queriesReloaded + " queries reloaded successfully.");
	}

    /**
     * Takes the element at the combo's selected index, which matches list order (see
     * updateQueryElementsComboBox). Its name is recorded in namedQueryMap under its type, then the
     * preview and status bar are rebuilt so the composed query uses that element.
     */
    private void jComboBoxQueryElementsItemStateChanged(final ItemEvent evt) {
		List<QueryElement> queryElements = getCurrentQuery().getQueryElements();
		QueryElement queryElement = queryElements.get(jComboBoxQueryElements.getSelectedIndex());
		NamedQueryUtils.setElementName(namedQueryMap, 
				queryElement.getElementType(), 
				queryElement.getName());
        updateEditorPaneAndStatusBar();
	}

	private void jButtonQueryElementActionPerformed(final ActionEvent evt) {
		// Positions the element manager on the selected element so FQueryElement opens on the same
		// element the combo shows.
		this.beanManagerQueryElement.getBeanSet().absolute(jComboBoxQueryElements.getSelectedIndex());
		log.debug("queryElements - size: " + beanManagerQueryElement.getSize());
		showFQueryElement();
        // Redraws the combo and the preview so that element edits are reflected.
        updateQueryElementsComponents();
	}

	/**
	 * Installs an empty namedQueryMap and rebuilds the preview from it. If elements exist, index 0
	 * is then selected. When that changes the selection, the item listener runs and records the
	 * first element's name in the new map.
	 */
	private void jButtonDefaultQueryActionPerformed(final ActionEvent evt) {
		namedQueryMap = new HashMap<String, String>();
        updateEditorPaneAndStatusBar();
        if(beanManagerQueryElement.getSize()>0){
        	jComboBoxQueryElements.setSelectedIndex(0);
        }
	}
    
    private void jButtonCloseActionPerformed(final ActionEvent evt) {
        // Releases only this frame; it does not call System.exit the way the close box does.
        dispose();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(final String... args) {
        // Building the frame runs the constructor's full initialisation order before it is shown.
        new CopyOfFQueryMain().setVisible(true);
    }
}
