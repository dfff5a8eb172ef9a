/*
 * Swing window for browsing and editing stored queries: a lazily loaded tree of query groups,
 * queries and query elements on the left, and on the right a panel with one text area for each
 * query section (basic, where, group by, having, order by), each bound to its own bean manager.
 * The query manager is linked to the five section managers by named associations. Tree selection
 * decides which element each section manager holds, and updateCurrentQueryPanel applies that
 * choice. Edit progress is tracked in two pieces of shared state, the elementChanged bit mask and
 * the persistentPropertyChanged flag; when both are clear, the query's bean set is put back into
 * display state. Focus and arrow-key handlers move between the section text areas and show the
 * header panel of the one that has focus.
 */
package org.pridedex.gui.query;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.BadLocationException;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

import org.apache.log4j.lf5.viewer.categoryexplorer.TreeModelAdapter;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;
import org.pridedex.bd.BasicBD;
import org.pridedex.bean.AbstractBean;
import org.pridedex.bean.query.Query;
import org.pridedex.bean.query.QueryElement;
import org.pridedex.bean.query.QueryGroup;
import org.pridedex.beanset.BeanManager;
import org.pridedex.beanset.BeanManagerEvent;
import org.pridedex.context.JGResponse;
import org.pridedex.swing.JGBeanNavigator;
import org.pridedex.swing.JGButtonPanel;
import org.pridedex.swing.JGComboBox;
import org.pridedex.swing.JGFindBean;
import org.pridedex.swing.JGFindButton;
import org.pridedex.swing.JGFindTextField;
import org.pridedex.swing.JGOptionPane;
import org.pridedex.swing.JGStatusBar;
import org.pridedex.swing.JGTextField;
import org.pridedex.swing.models.BeanButtonModel;
import org.pridedex.swing.models.BeanComboBoxModel;
import org.pridedex.swing.models.BeanTableModel;
import org.pridedex.swing.models.BeanTextDocument;
import org.pridedex.swing.models.QueryTreeModel;
import org.pridedex.swing.models.QueryTreeSelectionModel;

public class FQueryMainNew_safe extends javax.swing.JFrame {

    /**
     * Bit values summed into elementChanged, one per section manager. Each is a distinct power of
     * two, so a mask such as 5 (1 + 4) means the basic and where managers are both out of display
     * state. FROM_CODE belongs to beanManagerFrom, which has no text area on this form.
     */
    private static int BASIC_CODE=1, FROM_CODE=2, WHERE_CODE=4, GROUP_BY_CODE=8, HAVING_CODE=16, ORDER_BY_CODE=32;
    private JGFindBean jGFindBeanGrupo;
    private JGFindBean jGFindBeanQuery;
    /**
     * Caret offset saved before a section manager cancels or refreshes, so the same text area can
     * be put back at that offset afterwards. It is shared by all five areas, so it holds only the
     * most recently saved value.
     */
    private int elementCaretPosition;
    /**
     * Bit mask of section managers currently out of display state, built from the *_CODE values by
     * beanManagerBasicStateChanged. Zero means no section element is being edited.
     */
    private int elementChanged;
    /**
     * Set when the query bean changes a property other than its section associations, and cleared
     * on each state change of the query manager. While it is true, finishing section edits does
     * not return the query to display state.
     */
    private boolean persistentPropertyChanged;
    /**
     * Menu items reused for every right-click popup; jTQueryMouseClicked rebinds their actions to
     * the navigator of the clicked node's manager before each show.
     */
    private JMenuItem menuItemInsert = new JMenuItem();
    private JMenuItem menuItemDelete = new JMenuItem();
    private JMenuItem menuItemCancel = new JMenuItem();
    private JMenuItem menuItemSave = new JMenuItem();
    
    /** Creates new form FQueryMainNew_safe */
    public FQueryMainNew_safe() {
        // initComponents must run first because it creates every bean manager and component that
        // the rest of the constructor wires together.
        initComponents();
        // Links the query manager to each section manager under a name. updateCurrentQueryPanel
        // removes and re-creates associations under these same names when it swaps an element, so
        // the names must match there.
        beanManagerQuery.createAssociation("basic", beanManagerBasic);
        beanManagerQuery.createAssociation("where", beanManagerWhere);
        beanManagerQuery.createAssociation("groupBy", beanManagerGroupBy);
        beanManagerQuery.createAssociation("having", beanManagerHaving);
        beanManagerQuery.createAssociation("orderBy", beanManagerOrderBy);
        PropertyChangeListener propertyChangeListener = new PropertyChangeListener(){
            public void propertyChange(PropertyChangeEvent evt){
                // Any property name that occurs as a substring of the concatenated association
                // names, for example "where" or "orderBy", is treated as a section swap and
                // ignored. Any other name marks the query as having unsaved fields of its own.
                if(!"basicwheregroupByhavingorderBy".contains(evt.getPropertyName())){
                    persistentPropertyChanged = true;
                }
            }
        };
        beanManagerQuery.addPropertyChangeListener(propertyChangeListener);
        // Tab mnemonics come from the first character of resource strings, so indexes 0 and 1 must
        // match the order in which initComponents adds the current query tab and the SQL tab.
        jTabbedPaneQuery.setMnemonicAt(0, java.util.ResourceBundle.getBundle("org/pridedex/swing/resources/FQueryMain").getString("current_query_mnemonic").charAt(0));
        jTabbedPaneQuery.setMnemonicAt(1, java.util.ResourceBundle.getBundle("org/pridedex/swing/resources/FQueryMain").getString("sql_mnemonic").charAt(0));
        // All section headers and text areas start hidden. They become visible once a tree
        // selection loads an element into a section or a section manager changes state.
        jPanelBasic.setVisible(false);
        jTABasic.setVisible(false);
        jPanelWhere.setVisible(false);
        jTAWhere.setVisible(false);
        jPanelGroupBy.setVisible(false);
        jTAGroupBy.setVisible(false);
        jPanelHaving.setVisible(false);
        jTAHaving.setVisible(false);
        jPanelOrderBy.setVisible(false);
        jTAOrderBy.setVisible(false);
        // The find helpers are built here because initComponents hands the group field and the
        // search button find-bean fields that are still null at that point. These calls attach the
        // real objects.
        initFindBeanGrupo();
        initFindBeanQuery();
        // The selection model receives every manager so it can decide which tree paths are
        // selectable. The renderer below asks this same instance.
        QueryTreeSelectionModel selectionModel = new QueryTreeSelectionModel();
        selectionModel.setBeanManagerQuery(beanManagerQuery);
        selectionModel.setBeanManagerBasic(beanManagerBasic);
        selectionModel.setBeanManagerWhere(beanManagerWhere);
        selectionModel.setBeanManagerGroupBy(beanManagerGroupBy);
        selectionModel.setBeanManagerHaving(beanManagerHaving);
        selectionModel.setBeanManagerOrderBy(beanManagerOrderBy);
        jTQuery.setSelectionModel(selectionModel);
        // Renderer that draws unselectable nodes as disabled and never highlighted or focused, and
        // draws nodes that report isDisplaying in bold.
        jTQuery.setCellRenderer(new DefaultTreeCellRenderer(){

            @Override
            public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
                // Every value reaching the renderer is cast to NamedQueryNode, so the tree model
                // must supply only that node type.
                boolean selectable = selectionModel.isSelectablePath((QueryTreeModel.NamedQueryNode)value);
                // The selection and focus flags are masked with selectable, so an unselectable row
                // is never painted as selected or focused, even when the tree passes true for it.
                Component comp = super.getTreeCellRendererComponent(tree, value, sel && selectable, expanded, leaf, row, hasFocus && selectable);
                comp.setEnabled(selectable);
                if(comp instanceof JLabel){
                    if(value instanceof QueryTreeModel.NamedQueryNode && ((QueryTreeModel.NamedQueryNode) value).isDisplaying()){
                        ((JLabel) comp).setFont(((JLabel) comp).getFont().deriveFont(Font.BOLD));
                    } else {
                        ((JLabel) comp).setFont(((JLabel) comp).getFont().deriveFont(Font.PLAIN));
                    }
                }
                return comp;
            }
        });
        // treeSelectionListener is an instance field initialised before the constructor body runs,
        // so it is already set here.
        jTQuery.getSelectionModel().addTreeSelectionListener(treeSelectionListener);
        // When nodes are inserted, the first new child is selected if its manager is in insert
        // state. The selection listener then loads the newly inserted element into the current
        // query panel.
        jTQuery.getModel().addTreeModelListener(new TreeModelAdapter(){
            @Override
            public void treeNodesInserted(TreeModelEvent e) {
                // An insertion event without children is ignored, which avoids indexing into an
                // empty array.
                if(e.getChildren().length > 0){
                    QueryTreeModel.NamedQueryNode node = (QueryTreeModel.NamedQueryNode) e.getChildren()[0];
                    if(node.getBeanManager()!=null && node.getBeanManager().isInsertState()){
                        jTQuery.setSelectionPath(new TreePath(node.getPathToRoot()));
                    }
                }
            }
        });
    }
    
    /**
     * Builds the search dialog for query groups. It has one Group column on the name field, a name
     * criterion, and an FQueryGroup form for maintaining groups. The dialog is then attached to
     * the group field of the query form.
     */
    private void initFindBeanGrupo(){
        BeanTableModel.Column[] cols = new BeanTableModel.Column[1];
        cols[0] = new BeanTableModel.Column("name", "Group", false);
        jGFindBeanGrupo = new JGFindBean(this, "Find Query Group", beanManagerQueryGroup, cols);
        jGFindBeanGrupo.addCriteriaParam("name", "&Group");
        jGFindBeanGrupo.setMaintenanceForm(new FQueryGroup(this, beanManagerQueryGroup));
        // Needed because initComponents set this field's find bean while jGFindBeanGrupo was still
        // null.
        jGFindTextFieldGroup.setJGFindBean(jGFindBeanGrupo);
    }
    
    /**
     * Builds the query search dialog with Group and Query columns and criteria for both. Its
     * listener rebuilds the tree around the query picked in the dialog.
     */
    private void initFindBeanQuery(){
        BeanTableModel.Column[] cols = new BeanTableModel.Column[2];
        cols[0] = new BeanTableModel.Column("owner.name", "Group", false);
        cols[1] = new BeanTableModel.Column("name", "Query", false);
        jGFindBeanQuery = new JGFindBean(this, "Find Query", beanManagerFindQuery, cols);
        jGFindBeanQuery.addCriteriaParam("group", "&Group");
        jGFindBeanQuery.addCriteriaParam("query", "&Query");
        jGFindBeanQuery.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                // Acts only on events whose id is 0; events with any other id leave the tree
                // untouched.
                if(e.getID() == 0){
                    // Rebuilds the tree from the top down. The root gets one child, the owner
                    // group of the current query; that group gets every bean in the query
                    // manager's collection; its first query node gets the current query's
                    // elements. The found query therefore has to be the first bean in that
                    // collection.
                    QueryTreeModel.NamedQueryNode rootNode = (QueryTreeModel.NamedQueryNode) jTQuery.getModel().getRoot();
                    List<AbstractBean> groupList = new ArrayList();
                    groupList.add((AbstractBean) beanManagerQuery.getCurrentBean().getFieldValue("owner"));
                    rootNode.setChildren(groupList);
                    QueryTreeModel.NamedQueryNode groupNode = (QueryTreeModel.NamedQueryNode) rootNode.getChildAt(0);
                    groupNode.setChildren((List) beanManagerQuery.getBeanCollection());
                    QueryTreeModel.NamedQueryNode queryNode = (QueryTreeModel.NamedQueryNode) groupNode.getChildAt(0);
                    queryNode.setChildren((List) beanManagerQuery.getCurrentBean().getFieldValue("queryElements"));
                    // The query node is expanded and added to the model as a path before the panel
                    // update, so updateCurrentQueryPanel sees the sections of the found query.
                    jTQuery.expandPath(new TreePath(queryNode.getPathToRoot()));
                    ((QueryTreeModel)jTQuery.getModel()).addPath(queryNode);
                    updateCurrentQueryPanel(queryNode);
                }
            }
        });
        // Attaches the find bean again, because initComponents gave the search button this field
        // while it was still null.
        jGFindButtonSearch.setJGFindBean(jGFindBeanQuery);
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Nine managers: one for the query being edited, one each for the group search and the
        // query search, five for the query sections, and beanManagerFrom, which gets listeners
        // below but no bean class or business object.
        beanManagerQuery = new BeanManager();
        beanManagerQueryGroup = new BeanManager();
        beanManagerFindQuery = new BeanManager();
        beanManagerBasic = new BeanManager();
        beanManagerWhere = new BeanManager();
        beanManagerGroupBy = new BeanManager();
        beanManagerHaving = new BeanManager();
        beanManagerOrderBy = new BeanManager();
        beanManagerFrom = new BeanManager();
        jPopupMenuElement = new JPopupMenu();
        jPanel1 = new JPanel();
        jGBeanNavigator2 = new JGBeanNavigator();
        jLabel5 = new JLabel();
        jGTextFieldName = new JGTextField();
        jLabel6 = new JLabel();
        jGFindTextFieldGroup = new JGFindTextField();
        jLabel7 = new JLabel();
        jGComboBoxLanguage = new JGComboBox();
        jLabel8 = new JLabel();
        jGTextFieldDescription = new JGTextField();
        jCheckBoxActive = new JCheckBox();
        jSplitPane1 = new JSplitPane();
        jTabbedPaneQuery = new JTabbedPane();
        jSPCurrentQuery = new JScrollPane();
        jPanelCurrentQuery = new JPanel();
        jPanelBasic = new JPanel();
        jLBasic = new JLabel();
        jGBNBasic = new JGBeanNavigator();
        jgTFBasicName = new JGTextField();
        jTABasic = new JTextArea();
        jSeparatorBasic = new JSeparator();
        jPanelWhere = new JPanel();
        jLWhere = new JLabel();
        jGBNWhere = new JGBeanNavigator();
        jgTFWhereName = new JGTextField();
        jTAWhere = new JTextArea();
        jSeparatorWhere = new JSeparator();
        jPanelGroupBy = new JPanel();
        jLGroupBy = new JLabel();
        jGBNGroupBy = new JGBeanNavigator();
        jgTFGroupByName = new JGTextField();
        jTAGroupBy = new JTextArea();
        jSeparatorGroupBy = new JSeparator();
        jPanelHaving = new JPanel();
        jLHaving = new JLabel();
        jGBNHaving = new JGBeanNavigator();
        jgTFHavingName = new JGTextField();
        jTAHaving = new JTextArea();
        jSeparatorHaving = new JSeparator();
        jPanelOrderBy = new JPanel();
        jLOrderBy = new JLabel();
        jGBNOrderBy = new JGBeanNavigator();
        jgTFOrderByName = new JGTextField();
        jTAOrderBy = new JTextArea();
        jTAGap = new JTextArea();
        jSPSql = new JScrollPane();
        jTextArea1 = new JTextArea();
        jScrollPane1 = new JScrollPane();
        jTQuery = new JTree();
        jGButtonPanel1 = new JGButtonPanel();
        jGFindButtonSearch = new JGFindButton();
        jButtonClose = new JButton();
        jGStatusBar1 = new JGStatusBar();

        // The query manager routes its refresh, save and state events to the handlers below. Of
        // these, only the state-change handler has a body.
        beanManagerQuery.setBeanClass(org.pridedex.bean.query.Query.class);
        beanManagerQuery.setBusinessObjectName("queryBO");
        beanManagerQuery.addBeanManagerListener(new org.pridedex.beanset.BeanManagerListener() {
            public void afterCancel(org.pridedex.beanset.BeanManagerEvent evt) {
            }
            public void afterDelete(org.pridedex.beanset.BeanManagerEvent evt) {
            }
            public void afterFind(org.pridedex.beanset.BeanManagerEvent evt) {
            }
            public void afterRefresh(org.pridedex.beanset.BeanManagerEvent evt) {
                beanManagerQueryAfterRefresh(evt);
            }
            public void afterSave(org.pridedex.beanset.BeanManagerEvent evt) {
                beanManagerQueryAfterSave(evt);
            }
            public void beforeCancel(org.pridedex.beanset.BeanManagerEvent evt) {
            }
            public void beforeDelete(org.pridedex.beanset.BeanManagerEvent evt) {
            }
            public void beforeFind(org.pridedex.beanset.BeanManagerEvent evt) {
            }
            public void beforeRefresh(org.pridedex.beanset.BeanManagerEvent evt) {
                beanManagerQueryBeforeRefresh(evt);
            }
            public void beforeSave(org.pridedex.beanset.BeanManagerEvent evt) {
                beanManagerQueryBeforeSave(evt);
            }
            public void cursorMoved(org.pridedex.beanset.BeanManagerEvent evt) {
            }
            public void itemChanged(org.pridedex.beanset.BeanManagerEvent evt) {
            }
            public void onException(org.pridedex.beanset.BeanManagerEvent evt) {
            }
            public void stateChanged(org.pridedex.beanset.BeanManagerEvent evt) {
                beanManagerQueryStateChanged(evt);
            }
        });

        beanManagerQueryGroup.setBeanClass(org.pridedex.bean.query.QueryGroup.class);
        beanManagerQueryGroup.setBusinessObjectName("queryGroupBO");
        beanManagerQueryGroup.setFindQueryName("findByNameLike");

        // A separate manager over the same query business object backs the search dialog, so a
        // search does not replace the query held by beanManagerQuery.
        beanManagerFindQuery.setBeanClass(org.pridedex.bean.query.Query.class);
        beanManagerFindQuery.setBusinessObjectName("queryBO");
        beanManagerFindQuery.setFindQueryName("findByNameLike");
        beanManagerFindQuery.addBeanManagerListener(new org.pridedex.beanset.BeanManagerListener() {
            public void afterCancel(org.pridedex.beanset.BeanManagerEvent evt) {
            }
            public void afterDelete(org.pridedex.beanset.BeanManagerEvent evt) {
            }
            public void afterFind(org.pridedex.beanset.BeanManagerEvent evt) {
                beanManagerFindQueryAfterFind(evt);
            }
            public void afterRefresh(org.pridedex.beanset.BeanManagerEvent evt) {
            }
            public void afterSave(org.pridedex.beanset.BeanManagerEvent evt) {
            }
            public void beforeCancel(org.pridedex.beanset.BeanManagerEvent evt) {
            }
            public void beforeDelete(org.pridedex.beanset.BeanManagerEvent evt) {
            }
            public void beforeFind(org.pridedex.beanset.BeanManagerEvent evt) {
            }
            public void beforeRefresh(org.pridedex.beanset.BeanManagerEvent evt) {
            }
            public void beforeSave(org.pridedex.beanset.BeanManagerEvent evt) {
            }
            public void cursorMoved(org.pridedex.beanset.BeanManagerEvent evt) {
            }
            public void itemChanged(org.pridedex.beanset.BeanManagerEvent evt) {
            }
            public void onException(org.pridedex.beanset.BeanManagerEvent evt) {
            }
            public void stateChanged(org.pridedex.beanset.BeanManagerEvent evt) {
            }
        });

        // The five section managers share one set of handlers named after Basic. Each handler
        // checks the event source to pick the matching text area or code, so adding a section
        // means extending every one of those branch chains.
        beanManagerBasic.setBeanClass(org.pridedex.bean.query.QueryElement.class);
        beanManagerBasic.setBusinessObjectName("queryElementBO");
        beanManagerBasic.addBeanManagerListener(new org.pridedex.beanset.BeanManagerListener() {
            public void afterCancel(org.pridedex.beanset.BeanManagerEvent evt) {
                beanManagerBasicAfterCancel(evt);
            }
            public void afterDelete(org.pridedex.beanset.BeanManagerEvent evt) {
                beanManagerBasicAfterDelete(evt);
            }
            public void afterFind(org.pridedex.beanset.BeanManagerEvent evt) {
            }
            public void afterRefresh(org.pridedex.beanset.BeanManagerEvent evt) {
                beanManagerBasicAfterRefresh(evt);
            }
            public void afterSave(org.pridedex.beanset.BeanManagerEvent evt) {
            }
            public void beforeCancel(org.pridedex.beanset.BeanManagerEvent evt) {
                beanManagerBasicBeforeCancel(evt);
            }
            public void beforeDelete(org.pridedex.beanset.BeanManagerEvent evt) {
                beanManagerBasicBeforeDelete(evt);
            }
            public void beforeFind(org.pridedex.beanset.BeanManagerEvent evt) {
            }
            public void beforeRefresh(org.pridedex.beanset.BeanManagerEvent evt) {
                beanManagerBasicBeforeRefresh(evt);
            }
            public void beforeSave(org.pridedex.beanset.BeanManagerEvent evt) {
                beanManagerBasicBeforeSave(evt);
            }
            public void cursorMoved(org.pridedex.beanset.BeanManagerEvent evt) {
            }
            public void itemChanged(org.pridedex.beanset.BeanManagerEvent evt) {
            }
            public void onException(org.pridedex.beanset.BeanManagerEvent evt) {
            }
            public void stateChanged(org.pridedex.beanset.BeanManagerEvent evt) {
                beanManagerBasicStateChanged(evt);
            }
        });

        beanManagerWhere.setBeanClass(org.pridedex.bean.query.QueryElement.class);
        beanManagerWhere.setBusinessObjectName("queryElementBO");
        beanManagerWhere.addBeanManagerListener(new org.pridedex.beanset.BeanManagerListener() {
            public void afterCancel(org.pridedex.beanset.BeanManagerEvent evt) {
                beanManagerBasicAfterCancel(evt);
            }
            public void afterDelete(org.pridedex.beanset.BeanManagerEvent evt) {
                beanManagerBasicAfterDelete(evt);
            }
            public void afterFind(org.pridedex.beanset.BeanManagerEvent evt) {
            }
            public void afterRefresh(org.pridedex.beanset.BeanManagerEvent evt) {
                beanManagerBasicAfterRefresh(evt);
            }
            public void afterSave(org.pridedex.beanset.BeanManagerEvent evt) {
            }
            public void beforeCancel(org.pridedex.beanset.BeanManagerEvent evt) {
                beanManagerBasicBeforeCancel(evt);
            }
            public void beforeDelete(org.pridedex.beanset.BeanManagerEvent evt) {
                beanManagerBasicBeforeDelete(evt);
            }
            public void beforeFind(org.pridedex.beanset.BeanManagerEvent evt) {
            }
            public void beforeRefresh(org.pridedex.beanset.BeanManagerEvent evt) {
                beanManagerBasicBeforeRefresh(evt);
            }
            public void beforeSave(org.pridedex.beanset.BeanManagerEvent evt) {
                beanManagerBasicBeforeSave(evt);
            }
            public void cursorMoved(org.pridedex.beanset.BeanManagerEvent evt) {
            }
            public void itemChanged(org.pridedex.beanset.BeanManagerEvent evt) {
            }
            public void onException(org.pridedex.beanset.BeanManagerEvent evt) {
            }
            public void stateChanged(org.pridedex.beanset.BeanManagerEvent evt) {
                beanManagerBasicStateChanged(evt);
            }
        });

        beanManagerGroupBy.setBeanClass(org.pridedex.bean.query.QueryElement.class);
        beanManagerGroupBy.setBusinessObjectName("queryElementBO");
        beanManagerGroupBy.addBeanManagerListener(new org.pridedex.beanset.BeanManagerListener() {
            public void afterCancel(org.pridedex.beanset.BeanManagerEvent evt) {
                beanManagerBasicAfterCancel(evt);
            }
            public void afterDelete(org.pridedex.beanset.BeanManagerEvent evt) {
                beanManagerBasicAfterDelete(evt);
            }
            public void afterFind(org.pridedex.beanset.BeanManagerEvent evt) {
            }
            public void afterRefresh(org.pridedex.beanset.BeanManagerEvent evt) {
                beanManagerBasicAfterRefresh(evt);
            }
            public void afterSave(org.pridedex.beanset.BeanManagerEvent evt) {
            }
            public void beforeCancel(org.pridedex.beanset.BeanManagerEvent evt) {
                beanManagerBasicBeforeCancel(evt);
            }
            public void beforeDelete(org.pridedex.beanset.BeanManagerEvent evt) {
                beanManagerBasicBeforeDelete(evt);
            }
            public void beforeFind(org.pridedex.beanset.BeanManagerEvent evt) {
            }
            public void beforeRefresh(org.pridedex.beanset.BeanManagerEvent evt) {
                beanManagerBasicBeforeRefresh(evt);
            }
            public void beforeSave(org.pridedex.beanset.BeanManagerEvent evt) {
                beanManagerBasicBeforeSave(evt);
            }
            public void cursorMoved(org.pridedex.beanset.BeanManagerEvent evt) {
            }
            public void itemChanged(org.pridedex.beanset.BeanManagerEvent evt) {
            }
            public void onException(org.pridedex.beanset.BeanManagerEvent evt) {
            }
            public void stateChanged(org.pridedex.beanset.BeanManagerEvent evt) {
                beanManagerBasicStateChanged(evt);
            }
        });

        beanManagerHaving.setBeanClass(org.pridedex.bean.query.QueryElement.class);
        beanManagerHaving.setBusinessObjectName("queryElementBO");
        beanManagerHaving.addBeanManagerListener(new org.pridedex.beanset.BeanManagerListener() {
            public void afterCancel(org.pridedex.beanset.BeanManagerEvent evt) {
                beanManagerBasicAfterCancel(evt);
            }
            public void afterDelete(org.pridedex.beanset.BeanManagerEvent evt) {
                beanManagerBasicAfterDelete(evt);
            }
            public void afterFind(org.pridedex.beanset.BeanManagerEvent evt) {
            }
            public void afterRefresh(org.pridedex.beanset.BeanManagerEvent evt) {
                beanManagerBasicAfterRefresh(evt);
            }
            public void afterSave(org.pridedex.beanset.BeanManagerEvent evt) {
            }
            public void beforeCancel(org.pridedex.beanset.BeanManagerEvent evt) {
                beanManagerBasicBeforeCancel(evt);
            }
            public void beforeDelete(org.pridedex.beanset.BeanManagerEvent evt) {
                beanManagerBasicBeforeDelete(evt);
            }
            public void beforeFind(org.pridedex.beanset.BeanManagerEvent evt) {
            }
            public void beforeRefresh(org.pridedex.beanset.BeanManagerEvent evt) {
                beanManagerBasicBeforeRefresh(evt);
            }
            public void beforeSave(org.pridedex.beanset.BeanManagerEvent evt) {
                beanManagerBasicBeforeSave(evt);
            }
            public void cursorMoved(org.pridedex.beanset.BeanManagerEvent evt) {
            }
            public void itemChanged(org.pridedex.beanset.BeanManagerEvent evt) {
            }
            public void onException(org.pridedex.beanset.BeanManagerEvent evt) {
            }
            public void stateChanged(org.pridedex.beanset.BeanManagerEvent evt) {
                beanManagerBasicStateChanged(evt);
            }
        });

        beanManagerOrderBy.setBeanClass(org.pridedex.bean.query.QueryElement.class);
        beanManagerOrderBy.setBusinessObjectName("queryElementBO");
        beanManagerOrderBy.addBeanManagerListener(new org.pridedex.beanset.BeanManagerListener() {
            public void afterCancel(org.pridedex.beanset.BeanManagerEvent evt) {
                beanManagerBasicAfterCancel(evt);
            }
            public void afterDelete(org.pridedex.beanset.BeanManagerEvent evt) {
                beanManagerBasicAfterDelete(evt);
            }
            public void afterFind(org.pridedex.beanset.BeanManagerEvent evt) {
            }
            public void afterRefresh(org.pridedex.beanset.BeanManagerEvent evt) {
                beanManagerBasicAfterRefresh(evt);
            }
            public void afterSave(org.pridedex.beanset.BeanManagerEvent evt) {
            }
            public void beforeCancel(org.pridedex.beanset.BeanManagerEvent evt) {
                beanManagerBasicBeforeCancel(evt);
            }
            public void beforeDelete(org.pridedex.beanset.BeanManagerEvent evt) {
                beanManagerBasicBeforeDelete(evt);
            }
            public void beforeFind(org.pridedex.beanset.BeanManagerEvent evt) {
            }
            public void beforeRefresh(org.pridedex.beanset.BeanManagerEvent evt) {
                beanManagerBasicBeforeRefresh(evt);
            }
            public void beforeSave(org.pridedex.beanset.BeanManagerEvent evt) {
                beanManagerBasicBeforeSave(evt);
            }
            public void cursorMoved(org.pridedex.beanset.BeanManagerEvent evt) {
            }
            public void itemChanged(org.pridedex.beanset.BeanManagerEvent evt) {
            }
            public void onException(org.pridedex.beanset.BeanManagerEvent evt) {
            }
            public void stateChanged(org.pridedex.beanset.BeanManagerEvent evt) {
                beanManagerBasicStateChanged(evt);
            }
        });

        // beanManagerFrom is hooked only to the delete, save and state handlers. The cancel and
        // refresh handlers, which restore a text area's caret, are not registered for it.
        beanManagerFrom.addBeanManagerListener(new org.pridedex.beanset.BeanManagerListener() {
            public void afterCancel(org.pridedex.beanset.BeanManagerEvent evt) {
            }
            public void afterDelete(org.pridedex.beanset.BeanManagerEvent evt) {
            beanManagerBasicAfterDelete(evt);
            }
            public void afterFind(org.pridedex.beanset.BeanManagerEvent evt) {
            }
            public void afterRefresh(org.pridedex.beanset.BeanManagerEvent evt) {
            }
            public void afterSave(org.pridedex.beanset.BeanManagerEvent evt) {
            }
            public void beforeCancel(org.pridedex.beanset.BeanManagerEvent evt) {
            }
            public void beforeDelete(org.pridedex.beanset.BeanManagerEvent evt) {
                beanManagerBasicBeforeDelete(evt);
            }
            public void beforeFind(org.pridedex.beanset.BeanManagerEvent evt) {
            }
            public void beforeRefresh(org.pridedex.beanset.BeanManagerEvent evt) {
            }
            public void beforeSave(org.pridedex.beanset.BeanManagerEvent evt) {
            beanManagerBasicBeforeSave(evt);
            }
            public void cursorMoved(org.pridedex.beanset.BeanManagerEvent evt) {
            }
            public void itemChanged(org.pridedex.beanset.BeanManagerEvent evt) {
            }
            public void onException(org.pridedex.beanset.BeanManagerEvent evt) {
            }
            public void stateChanged(org.pridedex.beanset.BeanManagerEvent evt) {
            beanManagerBasicStateChanged(evt);
            }
        });

        jPopupMenuElement.addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuCanceled(PopupMenuEvent evt) {
            }
            public void popupMenuWillBecomeInvisible(PopupMenuEvent evt) {
                jPopupMenuElementPopupMenuWillBecomeInvisible(evt);
            }
            public void popupMenuWillBecomeVisible(PopupMenuEvent evt) {
            }
        });

        // Closing the window exits the JVM, while the Close button only disposes the frame.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

        // jPanel1 uses grid rows 0 to 6: navigator, name and group, language and description,
        // enabled checkbox, tree split pane, status bar, then buttons.
        jPanel1.setLayout(new GridBagLayout());

        // The top navigator drives the query manager with its first, previous, next and last
        // buttons hidden, so queries are reached through the tree and the search dialog rather
        // than by stepping.
        jGBeanNavigator2.setBeanManager(beanManagerQuery);
        jGBeanNavigator2.setFirstVisible(false);
        jGBeanNavigator2.setLastVisible(false);
        jGBeanNavigator2.setNextVisible(false);
        jGBeanNavigator2.setPreviuosVisible(false);
        jGBeanNavigator2.setMaximumSize(new Dimension(3200, 32));
        jGBeanNavigator2.setMinimumSize(new Dimension(32, 32));
        jGBeanNavigator2.setPreferredSize(new Dimension(192, 32));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        jPanel1.add(jGBeanNavigator2, gridBagConstraints);

        jLabel5.setDisplayedMnemonic(java.util.ResourceBundle.getBundle("org/pridedex/swing/resources/FQueryMain").getString("name_mnemonic").charAt(0));
        jLabel5.setLabelFor(jGTextFieldName);
        jLabel5.setText(java.util.ResourceBundle.getBundle("org/pridedex/swing/resources/FQueryMain").getString("name"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(6, 6, 0, 6);
        jPanel1.add(jLabel5, gridBagConstraints);

        jGTextFieldName.setBeanManager(beanManagerQuery);
        jGTextFieldName.setFieldName("name");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(6, 0, 0, 6);
        jPanel1.add(jGTextFieldName, gridBagConstraints);

        jLabel6.setDisplayedMnemonic(java.util.ResourceBundle.getBundle("org/pridedex/swing/resources/FQueryMain").getString("group_mnemonic").charAt(0));
        jLabel6.setLabelFor(jGFindTextFieldGroup);
        jLabel6.setText(java.util.ResourceBundle.getBundle("org/pridedex/swing/resources/FQueryMain").getString("group"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(6, 0, 0, 6);
        jPanel1.add(jLabel6, gridBagConstraints);

        // jGFindBeanGrupo is still null here; initFindBeanGrupo sets it again after this method
        // returns. Picking a group writes it into the query's owner field, and the field displays
        // owner.name.
        jGFindTextFieldGroup.setJGFindBean(jGFindBeanGrupo);
        jGFindTextFieldGroup.setDisplayFieldName("owner.name");
        jGFindTextFieldGroup.setSourceBeanManager(beanManagerQueryGroup);
        jGFindTextFieldGroup.setTargetBeanManager(beanManagerQuery);
        jGFindTextFieldGroup.setTargetFieldName("owner");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(6, 0, 0, 6);
        jPanel1.add(jGFindTextFieldGroup, gridBagConstraints);

        jLabel7.setDisplayedMnemonic(java.util.ResourceBundle.getBundle("org/pridedex/swing/resources/FQueryMain").getString("language_mnemonic").charAt(0));
        jLabel7.setLabelFor(jGComboBoxLanguage);
        jLabel7.setText(java.util.ResourceBundle.getBundle("org/pridedex/swing/resources/FQueryMain").getString("language"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(6, 6, 0, 6);
        jPanel1.add(jLabel7, gridBagConstraints);

        // This plain model is replaced three lines later by a bean-bound model. That model shows
        // HQL or SQL and stores hql or sql in the query's lang field, defaulting to index 0, HQL.
        jGComboBoxLanguage.setModel(new DefaultComboBoxModel<String>(new String[] { "HQL", "SQL" }));
        BeanComboBoxModel langModel = new BeanComboBoxModel(beanManagerQuery, "lang", new Object[]{"HQL", "SQL"}, new Object[]{"hql", "sql"});
        langModel.setDefaultIndex(0);
        jGComboBoxLanguage.setModel(langModel);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(6, 0, 0, 6);
        jPanel1.add(jGComboBoxLanguage, gridBagConstraints);

        jLabel8.setDisplayedMnemonic(java.util.ResourceBundle.getBundle("org/pridedex/swing/resources/FQueryMain").getString("description_mnemonic").charAt(0));
        jLabel8.setLabelFor(jGTextFieldDescription);
        jLabel8.setText(java.util.ResourceBundle.getBundle("org/pridedex/swing/resources/FQueryMain").getString("description"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(6, 0, 0, 6);
        jPanel1.add(jLabel8, gridBagConstraints);

        jGTextFieldDescription.setBeanManager(beanManagerQuery);
        jGTextFieldDescription.setFieldName("description");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(6, 0, 0, 6);
        jPanel1.add(jGTextFieldDescription, gridBagConstraints);

        jCheckBoxActive.setMnemonic(java.util.ResourceBundle.getBundle("org/pridedex/swing/resources/FQueryMain").getString("enabled_mnemonic").charAt(0));
        jCheckBoxActive.setText(java.util.ResourceBundle.getBundle("org/pridedex/swing/resources/FQueryMain").getString("enabled"));
        jCheckBoxActive.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jCheckBoxActive.setMargin(new Insets(0, 0, 0, 0));
        // The checkbox is bound to the query's enabled field, with the characters Y and N as its
        // two values.
        BeanButtonModel enabledModel = new BeanButtonModel(beanManagerQuery, "enabled", Character.valueOf('Y'), Character.valueOf('N'));
        jCheckBoxActive.setModel(enabledModel);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(6, 6, 0, 0);
        jPanel1.add(jCheckBoxActive, gridBagConstraints);

        jSplitPane1.setDividerLocation(250);
        jSplitPane1.setDividerSize(8);
        // jPanelCurrentQuery stacks the sections in grid rows: basic 0 to 2, where 3 to 5, group
        // by 6 to 8, having 9 to 11, order by 12 and 13 with no separator, and the gap area in row
        // 14.
        jPanelCurrentQuery.setLayout(new GridBagLayout());

        jPanelCurrentQuery.setBackground(UIManager.getDefaults().getColor("TextArea.background"));
        // When the panel itself loses focus, the header logic runs with the panel as the
        // component. The panel matches no text area, so any visible header panel is hidden.
        jPanelCurrentQuery.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                jPanelCurrentQueryFocusLost(evt);
            }
        });

        jPanelBasic.setLayout(new GridBagLayout());

        jPanelBasic.setBackground(UIManager.getDefaults().getColor("TextArea.background"));
        // Each header panel holds a navigator, a label and the bound name field of its element.
        // The 24 by 24 preferred size keeps the header row short.
        jPanelBasic.setPreferredSize(new Dimension(24, 24));
        jPanelBasic.setVisible(false);
        jLBasic.setBackground(UIManager.getDefaults().getColor("TextArea.background"));
        jLBasic.setDisplayedMnemonic('b');
        jLBasic.setLabelFor(jgTFBasicName);
        jLBasic.setText("Basic:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 6);
        jPanelBasic.add(jLBasic, gridBagConstraints);

        // Unlike the other four section navigators, the basic navigator keeps its delete button
        // visible and stays focusable.
        jGBNBasic.setBeanManager(beanManagerBasic);
        jGBNBasic.setEditVisible(false);
        jGBNBasic.setFirstVisible(false);
        jGBNBasic.setLastVisible(false);
        jGBNBasic.setNextVisible(false);
        jGBNBasic.setPreviuosVisible(false);
        jGBNBasic.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        jGBNBasic.setOpaque(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 6);
        jPanelBasic.add(jGBNBasic, gridBagConstraints);

        jgTFBasicName.setBeanManager(beanManagerBasic);
        jgTFBasicName.setFieldName("name");
        jgTFBasicName.setBackground(UIManager.getDefaults().getColor("TextArea.background"));
        jgTFBasicName.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        jgTFBasicName.setFont(new Font("Dialog", 1, 12));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 6);
        jPanelBasic.add(jgTFBasicName, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        jPanelCurrentQuery.add(jPanelBasic, gridBagConstraints);

        jTABasic.setColumns(20);
        // BeanTextDocument binds the area's text to the content field of the basic manager's
        // current bean, so typing edits that element.
        jTABasic.setDocument(new BeanTextDocument(beanManagerBasic, "content"));
        jTABasic.setRows(1);
        jTABasic.setTabSize(4);
        // Gaining focus shows this section's header panel; losing focus hides it unless focus
        // moves into that header.
        jTABasic.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                jTABasicFocusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                jTABasicFocusLost(evt);
            }
        });
        // Up and Down at the first or last line move focus to the neighbouring visible section.
        // The same handler is registered on all five section areas.
        jTABasic.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                jTABasicKeyPressed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        jPanelCurrentQuery.add(jTABasic, gridBagConstraints);

        jSeparatorBasic.setForeground(UIManager.getDefaults().getColor("TextArea.inactiveForeground"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        jPanelCurrentQuery.add(jSeparatorBasic, gridBagConstraints);

        jPanelWhere.setLayout(new GridBagLayout());

        jPanelWhere.setBackground(UIManager.getDefaults().getColor("TextArea.background"));
        jPanelWhere.setPreferredSize(new Dimension(24, 24));
        jLWhere.setBackground(UIManager.getDefaults().getColor("TextArea.background"));
        jLWhere.setDisplayedMnemonic('w');
        jLWhere.setLabelFor(jgTFWhereName);
        jLWhere.setText("Where:");
        jPanelWhere.setVisible(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 6);
        jPanelWhere.add(jLWhere, gridBagConstraints);

        jGBNWhere.setBeanManager(beanManagerWhere);
        jGBNWhere.setDeleteVisible(false);
        jGBNWhere.setEditVisible(false);
        jGBNWhere.setFirstVisible(false);
        jGBNWhere.setLastVisible(false);
        jGBNWhere.setNextVisible(false);
        jGBNWhere.setPreviuosVisible(false);
        jGBNWhere.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        jGBNWhere.setFocusable(false);
        jGBNWhere.setOpaque(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 6);
        jPanelWhere.add(jGBNWhere, gridBagConstraints);

        jgTFWhereName.setBeanManager(beanManagerWhere);
        jgTFWhereName.setFieldName("name");
        jgTFWhereName.setBackground(UIManager.getDefaults().getColor("TextArea.background"));
        jgTFWhereName.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        jgTFWhereName.setFont(new Font("Dialog", 1, 12));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 6);
        jPanelWhere.add(jgTFWhereName, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        jPanelCurrentQuery.add(jPanelWhere, gridBagConstraints);

        jTAWhere.setColumns(20);
        jTAWhere.setDocument(new BeanTextDocument(beanManagerWhere, "content"));
        jTAWhere.setRows(1);
        jTAWhere.setTabSize(4);
        jTAWhere.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                jTAWhereFocusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                jTAWhereFocusLost(evt);
            }
        });
        jTAWhere.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                jTABasicKeyPressed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        jPanelCurrentQuery.add(jTAWhere, gridBagConstraints);

        jSeparatorWhere.setForeground(UIManager.getDefaults().getColor("TextField.inactiveForeground"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        jPanelCurrentQuery.add(jSeparatorWhere, gridBagConstraints);

        jPanelGroupBy.setLayout(new GridBagLayout());

        jPanelGroupBy.setBackground(UIManager.getDefaults().getColor("TextArea.background"));
        jPanelGroupBy.setPreferredSize(new Dimension(24, 24));
        jLGroupBy.setBackground(UIManager.getDefaults().getColor("TextArea.background"));
        jLGroupBy.setDisplayedMnemonic('g');
        jLGroupBy.setLabelFor(jgTFGroupByName);
        jLGroupBy.setText("GroupBy:");
        jPanelGroupBy.setVisible(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 6);
        jPanelGroupBy.add(jLGroupBy, gridBagConstraints);

        jGBNGroupBy.setBeanManager(beanManagerGroupBy);
        jGBNGroupBy.setDeleteVisible(false);
        jGBNGroupBy.setEditVisible(false);
        jGBNGroupBy.setFirstVisible(false);
        jGBNGroupBy.setLastVisible(false);
        jGBNGroupBy.setNextVisible(false);
        jGBNGroupBy.setPreviuosVisible(false);
        jGBNGroupBy.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        jGBNGroupBy.setFocusable(false);
        jGBNGroupBy.setOpaque(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 6);
        jPanelGroupBy.add(jGBNGroupBy, gridBagConstraints);

        jgTFGroupByName.setBeanManager(beanManagerGroupBy);
        jgTFGroupByName.setFieldName("name");
        jgTFGroupByName.setBackground(UIManager.getDefaults().getColor("TextArea.background"));
        jgTFGroupByName.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        jgTFGroupByName.setFont(new Font("Dialog", 1, 12));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 6);
        jPanelGroupBy.add(jgTFGroupByName, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        jPanelCurrentQuery.add(jPanelGroupBy, gridBagConstraints);

        jTAGroupBy.setColumns(20);
        jTAGroupBy.setDocument(new BeanTextDocument(beanManagerGroupBy, "content"));
        jTAGroupBy.setRows(1);
        jTAGroupBy.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                jTAGroupByFocusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                jTAGroupByFocusLost(evt);
            }
        });
        jTAGroupBy.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                jTABasicKeyPressed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        jPanelCurrentQuery.add(jTAGroupBy, gridBagConstraints);

        jSeparatorGroupBy.setForeground(UIManager.getDefaults().getColor("TextField.inactiveForeground"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        jPanelCurrentQuery.add(jSeparatorGroupBy, gridBagConstraints);

        jPanelHaving.setLayout(new GridBagLayout());

        jPanelHaving.setBackground(UIManager.getDefaults().getColor("TextArea.background"));
        jPanelHaving.setPreferredSize(new Dimension(24, 24));
        jLHaving.setBackground(UIManager.getDefaults().getColor("TextArea.background"));
        jLHaving.setDisplayedMnemonic('h');
        jLHaving.setLabelFor(jgTFHavingName);
        jLHaving.setText("Having:");
        jPanelHaving.setVisible(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 6);
        jPanelHaving.add(jLHaving, gridBagConstraints);

        jGBNHaving.setBeanManager(beanManagerHaving);
        jGBNHaving.setDeleteVisible(false);
        jGBNHaving.setEditVisible(false);
        jGBNHaving.setFirstVisible(false);
        jGBNHaving.setLastVisible(false);
        jGBNHaving.setNextVisible(false);
        jGBNHaving.setPreviuosVisible(false);
        jGBNHaving.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        jGBNHaving.setFocusable(false);
        jGBNHaving.setOpaque(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 6);
        jPanelHaving.add(jGBNHaving, gridBagConstraints);

        jgTFHavingName.setBeanManager(beanManagerHaving);
        jgTFHavingName.setFieldName("name");
        jgTFHavingName.setBackground(UIManager.getDefaults().getColor("TextArea.background"));
        jgTFHavingName.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        jgTFHavingName.setFont(new Font("Dialog", 1, 12));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 6);
        jPanelHaving.add(jgTFHavingName, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        jPanelCurrentQuery.add(jPanelHaving, gridBagConstraints);

        jTAHaving.setColumns(20);
        jTAHaving.setDocument(new BeanTextDocument(beanManagerHaving, "content"));
        jTAHaving.setRows(1);
        jTAHaving.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                jTAHavingFocusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                jTAHavingFocusLost(evt);
            }
        });
        jTAHaving.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                jTABasicKeyPressed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        jPanelCurrentQuery.add(jTAHaving, gridBagConstraints);

        jSeparatorHaving.setForeground(UIManager.getDefaults().getColor("TextField.inactiveForeground"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        jPanelCurrentQuery.add(jSeparatorHaving, gridBagConstraints);

        jPanelOrderBy.setLayout(new GridBagLayout());

        jPanelOrderBy.setBackground(UIManager.getDefaults().getColor("TextArea.background"));
        jPanelOrderBy.setPreferredSize(new Dimension(24, 24));
        jLOrderBy.setBackground(UIManager.getDefaults().getColor("TextArea.background"));
        jLOrderBy.setDisplayedMnemonic('o');
        jLOrderBy.setLabelFor(jgTFOrderByName);
        jLOrderBy.setText("OrderBy:");
        jPanelOrderBy.setVisible(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 6);
        jPanelOrderBy.add(jLOrderBy, gridBagConstraints);

        jGBNOrderBy.setBeanManager(beanManagerOrderBy);
        jGBNOrderBy.setDeleteVisible(false);
        jGBNOrderBy.setEditVisible(false);
        jGBNOrderBy.setFirstVisible(false);
        jGBNOrderBy.setLastVisible(false);
        jGBNOrderBy.setNextVisible(false);
        jGBNOrderBy.setPreviuosVisible(false);
        jGBNOrderBy.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        jGBNOrderBy.setFocusable(false);
        jGBNOrderBy.setOpaque(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 6);
        jPanelOrderBy.add(jGBNOrderBy, gridBagConstraints);

        jgTFOrderByName.setBeanManager(beanManagerOrderBy);
        jgTFOrderByName.setFieldName("name");
        jgTFOrderByName.setBackground(UIManager.getDefaults().getColor("TextArea.background"));
        jgTFOrderByName.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        jgTFOrderByName.setFont(new Font("Dialog", 1, 12));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 6);
        jPanelOrderBy.add(jgTFOrderByName, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        jPanelCurrentQuery.add(jPanelOrderBy, gridBagConstraints);

        jTAOrderBy.setColumns(20);
        jTAOrderBy.setDocument(new BeanTextDocument(beanManagerOrderBy, "content"));
        jTAOrderBy.setRows(1);
        jTAOrderBy.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                jTAOrderByFocusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                jTAOrderByFocusLost(evt);
            }
        });
        jTAOrderBy.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                jTABasicKeyPressed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        jPanelCurrentQuery.add(jTAOrderBy, gridBagConstraints);

        // Non-editable, non-focusable filler whose weighty of 1 takes up the extra height, keeping
        // the sections packed at the top of the scroll pane.
        jTAGap.setColumns(20);
        jTAGap.setEditable(false);
        jTAGap.setRows(5);
        jTAGap.setFocusable(false);
        jTAGap.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                jTAGapFocusGained(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 14;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanelCurrentQuery.add(jTAGap, gridBagConstraints);

        jSPCurrentQuery.setViewportView(jPanelCurrentQuery);

        jTabbedPaneQuery.addTab(java.util.ResourceBundle.getBundle("org/pridedex/swing/resources/FQueryMain").getString("current_query"), jSPCurrentQuery);

        // The second tab holds a plain text area that is not bound to any manager.
        jTextArea1.setColumns(20);
        jTextArea1.setRows(5);
        jSPSql.setViewportView(jTextArea1);

        jTabbedPaneQuery.addTab(java.util.ResourceBundle.getBundle("org/pridedex/swing/resources/FQueryMain").getString("sql"), jSPSql);

        jSplitPane1.setRightComponent(jTabbedPaneQuery);
        jTabbedPaneQuery.getAccessibleContext().setAccessibleName("");
        jTQuery.setEditable(true);
        // The tree model is built from the query manager and the five section managers;
        // beanManagerFrom is not passed to it.
        jTQuery.setModel(new QueryTreeModel(beanManagerQuery, beanManagerBasic, beanManagerWhere, beanManagerGroupBy, beanManagerHaving, beanManagerOrderBy));
        // Right clicks open the element popup. Expansion loads children on demand, and collapse
        // clears the displaying marks below the node.
        jTQuery.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jTQueryMouseClicked(evt);
            }
        });
        jTQuery.addTreeExpansionListener(new TreeExpansionListener() {
            public void treeCollapsed(TreeExpansionEvent evt) {
                jTQueryTreeCollapsed(evt);
            }
            public void treeExpanded(TreeExpansionEvent evt) {
                jTQueryTreeExpanded(evt);
            }
        });
        jScrollPane1.setViewportView(jTQuery);

        jSplitPane1.setLeftComponent(jScrollPane1);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(6, 6, 0, 6);
        jPanel1.add(jSplitPane1, gridBagConstraints);

        // The search button targets the query manager and is set to refresh it when the dialog
        // closes. jGFindBeanQuery is still null at this point and is attached again in
        // initFindBeanQuery.
        jGFindButtonSearch.setEllipsesMode(false);
        jGFindButtonSearch.setMnemonic(java.util.ResourceBundle.getBundle("org/pridedex/swing/resources/FQueryMain").getString("search_mnemonic").charAt(0));
        jGFindButtonSearch.setRefreshTargetBeanManagerOnClose(true);
        jGFindButtonSearch.setText(java.util.ResourceBundle.getBundle("org/pridedex/swing/resources/FQueryMain").getString("search"));
        jGFindButtonSearch.setJGFindBean(jGFindBeanQuery);
        jGFindButtonSearch.setTargetBeanManager(beanManagerQuery);
        jButtonClose.setIcon(new ImageIcon(this.getClass().getResource("/org/pridedex/swing/resources/exit16.png")));
        jButtonClose.setMnemonic(java.util.ResourceBundle.getBundle("org/pridedex/swing/resources/FQueryMain").getString("exit_mnemonic").charAt(0));
        jButtonClose.setText(java.util.ResourceBundle.getBundle("org/pridedex/swing/resources/FQueryMain").getString("exit"));
        jButtonClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonCloseActionPerformed(evt);
            }
        });

        GroupLayout jGButtonPanel1Layout = new GroupLayout(jGButtonPanel1);
        jGButtonPanel1.setLayout(jGButtonPanel1Layout);
        // Buttons sit at the right edge: a stretchable gap of at least 594 pixels comes before the
        // search button, and the Close button has a fixed width of 103 pixels.
        jGButtonPanel1Layout.setHorizontalGroup(
            jGButtonPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jGButtonPanel1Layout.createSequentialGroup()
                .addContainerGap(594, Short.MAX_VALUE)
                .add(jGFindButtonSearch, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jButtonClose, GroupLayout.PREFERRED_SIZE, 103, GroupLayout.PREFERRED_SIZE))
        );
        jGButtonPanel1Layout.setVerticalGroup(
            jGButtonPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jGButtonPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                .add(jButtonClose)
                .add(jGFindButtonSearch, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(6, 6, 0, 6);
        jPanel1.add(jGButtonPanel1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(6, 6, 6, 6);
        jPanel1.add(jGStatusBar1, gridBagConstraints);

        getContentPane().add(jPanel1, BorderLayout.CENTER);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * A right click selects the row nearest the pointer. If that node has an element manager, a
     * popup is shown whose insert, cancel, save and delete items run the actions of that manager's
     * navigator.
     */
    private void jTQueryMouseClicked(MouseEvent evt) {//GEN-FIRST:event_jTQueryMouseClicked
        if(SwingUtilities.isRightMouseButton(evt)){
            // getClosestRowForLocation returns the nearest row even when the click lands below the
            // last row, so in that case the popup targets the last row.
            int row = jTQuery.getClosestRowForLocation(evt.getX(), evt.getY());
            jTQuery.setSelectionRow(row);
            TreePath selectedPath = jTQuery.getSelectionPath();
            // The clicked node is the last component of the path that was just selected.
            QueryTreeModel.NamedQueryNode node = (QueryTreeModel.NamedQueryNode) selectedPath.getPath()[selectedPath.getPathCount()-1];
            if(node.getBeanManager() != null){
                BeanManager source = node.getBeanManager();
                JGBeanNavigator nav = getBeanNavigator(source);
                menuItemInsert.setAction(nav.getInsertAction());
                menuItemCancel.setAction(nav.getCancelAction());
                menuItemSave.setAction(nav.getSaveAction());
                menuItemDelete.setAction(nav.getDeleteAction());
                // The menu is emptied and refilled on each click so that it holds the four items
                // exactly once.
                jPopupMenuElement.removeAll();
                jPopupMenuElement.add(menuItemInsert);
                jPopupMenuElement.add(menuItemCancel);
                jPopupMenuElement.add(menuItemSave);
                jPopupMenuElement.add(menuItemDelete);
                jPopupMenuElement.show(jTQuery, evt.getX(), evt.getY());
            }
        }
    }//GEN-LAST:event_jTQueryMouseClicked

    private void jPopupMenuElementPopupMenuWillBecomeInvisible(PopupMenuEvent evt) {//GEN-FIRST:event_jPopupMenuElementPopupMenuWillBecomeInvisible
        // Prints the popup's source to standard output when the menu closes; nothing else happens.
        System.out.println(evt.getSource());
    }//GEN-LAST:event_jPopupMenuElementPopupMenuWillBecomeInvisible

    /**
     * Asks for confirmation, showing the element's name in the message. Only an explicit No sets
     * the abort flag, so closing the dialog lets the delete go ahead.
     */
    private void beanManagerBasicBeforeDelete(BeanManagerEvent evt) {//GEN-FIRST:event_beanManagerBasicBeforeDelete
        BeanManager source = (BeanManager) evt.getSource();
        int response = JGOptionPane.showConfirmDialog(this, new StringBuilder(java.util.ResourceBundle.getBundle("org/pridedex/swing/resources/FQueryMain").getString("beforeDeleteElementMensage")).append(source.getFieldValue("name")).toString(), java.util.ResourceBundle.getBundle("org/pridedex/swing/resources/FQueryMain").getString("beforeDeleteElementTitle"), JOptionPane.YES_NO_OPTION);
        if(response==JOptionPane.NO_OPTION){
            evt.setAborted(true);
        }
    }//GEN-LAST:event_beanManagerBasicBeforeDelete

    /**
     * After an element is deleted, selects a displaying tree node of the same section type so that
     * the section is driven from the tree again. The query is then returned to display state if
     * nothing else is pending.
     */
    private void beanManagerBasicAfterDelete(BeanManagerEvent evt) {//GEN-FIRST:event_beanManagerBasicAfterDelete
        BeanManager source = (BeanManager) evt.getSource();
        char type = getElementType(source);
        // Entries in this array can be null; the check below skips them.
        QueryTreeModel.NamedQueryNode[] nodes = ((QueryTreeModel)jTQuery.getModel()).getDisplayingNodes();
        for(QueryTreeModel.NamedQueryNode node : nodes){
            // Types are matched with getElementType. For example, deleting through
            // beanManagerHaving gives '4', and the first displaying element node whose type is '4'
            // is selected.
            if(node!=null && node instanceof QueryTreeModel.QueryElementNode && ((QueryElement)node.getUserObject()).getElementType()==type){
                jTQuery.clearSelection();
                // The TreePath here is built from the node alone, not from its path to the root.
                jTQuery.setSelectionPath(new TreePath(node));
                break;
            }
        }
        // The query goes back to display state only if its own fields are unchanged and no section
        // manager is mid-edit, which means a mask of 0.
        if(!persistentPropertyChanged && elementChanged==0){
            beanManagerQuery.getBeanSet().setDisplayState();
        }
    }//GEN-LAST:event_beanManagerBasicAfterDelete

    /**
     * Stamps the section type code on the element before it is saved. For example, an element
     * saved through the where manager is stored with type '2'.
     */
    private void beanManagerBasicBeforeSave(BeanManagerEvent evt) {//GEN-FIRST:event_beanManagerBasicBeforeSave
        BeanManager source = (BeanManager) evt.getSource();
        source.setFieldValue("elementType", getElementType(source));
    }//GEN-LAST:event_beanManagerBasicBeforeSave

    private void beanManagerQueryAfterSave(BeanManagerEvent evt) {//GEN-FIRST:event_beanManagerQueryAfterSave
    }//GEN-LAST:event_beanManagerQueryAfterSave

    private void beanManagerQueryBeforeSave(BeanManagerEvent evt) {//GEN-FIRST:event_beanManagerQueryBeforeSave
    }//GEN-LAST:event_beanManagerQueryBeforeSave

    private void beanManagerQueryAfterRefresh(BeanManagerEvent evt) {//GEN-FIRST:event_beanManagerQueryAfterRefresh
    }//GEN-LAST:event_beanManagerQueryAfterRefresh

    private void beanManagerQueryBeforeRefresh(BeanManagerEvent evt) {//GEN-FIRST:event_beanManagerQueryBeforeRefresh
    }//GEN-LAST:event_beanManagerQueryBeforeRefresh

    private void beanManagerFindQueryAfterFind(BeanManagerEvent evt) {//GEN-FIRST:event_beanManagerFindQueryAfterFind
    }//GEN-LAST:event_beanManagerFindQueryAfterFind

    private void jTABasicFocusGained(FocusEvent evt) {//GEN-FIRST:event_jTABasicFocusGained
        handleTextAreaElementFocus(evt);
    }//GEN-LAST:event_jTABasicFocusGained

    private void jTABasicFocusLost(FocusEvent evt) {//GEN-FIRST:event_jTABasicFocusLost
        hiddenElementPanel(evt);
    }//GEN-LAST:event_jTABasicFocusLost

    private void jTABasicKeyPressed(KeyEvent evt) {//GEN-FIRST:event_jTABasicKeyPressed
        try {
            JTextArea source = (JTextArea) evt.getSource();
            if(evt.getKeyCode()==KeyEvent.VK_DOWN && source.getLineOfOffset(source.getCaretPosition())==source.getLineCount()-1){
                setNextTextAreaFocus(source);
            }else if(evt.getKeyCode()==KeyEvent.VK_UP && source.getLineOfOffset(source.getCaretPosition())==0){
                setPreviousTextAreaFocus(source);
            }
        } catch (BadLocationException ex) {
            // getLineOfOffset throws only for an offset outside the document. In that case the
            // trace is printed and the key press has no further effect.
            ex.printStackTrace();
        }
    }//GEN-LAST:event_jTABasicKeyPressed

    private void jTAWhereFocusGained(FocusEvent evt) {//GEN-FIRST:event_jTAWhereFocusGained
        handleTextAreaElementFocus(evt);
    }//GEN-LAST:event_jTAWhereFocusGained

    private void jTAWhereFocusLost(FocusEvent evt) {//GEN-FIRST:event_jTAWhereFocusLost
        hiddenElementPanel(evt);
    }//GEN-LAST:event_jTAWhereFocusLost

    private void jTAGroupByFocusGained(FocusEvent evt) {//GEN-FIRST:event_jTAGroupByFocusGained
        handleTextAreaElementFocus(evt);
    }//GEN-LAST:event_jTAGroupByFocusGained

    private void jTAGroupByFocusLost(FocusEvent evt) {//GEN-FIRST:event_jTAGroupByFocusLost
        hiddenElementPanel(evt);
    }//GEN-LAST:event_jTAGroupByFocusLost

    private void jTAHavingFocusGained(FocusEvent evt) {//GEN-FIRST:event_jTAHavingFocusGained
        handleTextAreaElementFocus(evt);
    }//GEN-LAST:event_jTAHavingFocusGained

    private void jTAHavingFocusLost(FocusEvent evt) {//GEN-FIRST:event_jTAHavingFocusLost
        hiddenElementPanel(evt);
    }//GEN-LAST:event_jTAHavingFocusLost

    private void jTAOrderByFocusGained(FocusEvent evt) {//GEN-FIRST:event_jTAOrderByFocusGained
        handleTextAreaElementFocus(evt);
    }//GEN-LAST:event_jTAOrderByFocusGained

    private void jTAOrderByFocusLost(FocusEvent evt) {//GEN-FIRST:event_jTAOrderByFocusLost
        hiddenElementPanel(evt);
    }//GEN-LAST:event_jTAOrderByFocusLost

    /**
     * Runs the header logic with the gap as the component. The gap matches no section, so any
     * visible header is hidden.
     */
    private void jTAGapFocusGained(FocusEvent evt) {//GEN-FIRST:event_jTAGapFocusGained
        handleTextAreaElementFocus(evt);
    }//GEN-LAST:event_jTAGapFocusGained

    private void jPanelCurrentQueryFocusLost(FocusEvent evt) {//GEN-FIRST:event_jPanelCurrentQueryFocusLost
        handleTextAreaElementFocus(evt);
    }//GEN-LAST:event_jPanelCurrentQueryFocusLost

    /**
     * Any state change of the query manager clears the unsaved-field flag. treeDidChange then lays
     * out and repaints the tree, so changes in bold or enabled rendering appear.
     */
    private void beanManagerQueryStateChanged(BeanManagerEvent evt) {//GEN-FIRST:event_beanManagerQueryStateChanged
        persistentPropertyChanged = false;
        jTQuery.treeDidChange();
    }//GEN-LAST:event_beanManagerQueryStateChanged

    /**
     * Restores the caret saved before the cancel in the text area of the manager that fired. Any
     * source other than the first four falls through to the order by area.
     */
    private void beanManagerBasicAfterCancel(BeanManagerEvent evt) {//GEN-FIRST:event_beanManagerBasicAfterCancel
        JTextArea source;
        if(evt.getSource()==beanManagerBasic){
            source = jTABasic;
        }else if(evt.getSource()==beanManagerWhere){
            source = jTAWhere;
        }else if(evt.getSource()==beanManagerGroupBy){
            source = jTAGroupBy;
        }else if(evt.getSource()==beanManagerHaving){
            source = jTAHaving;
        }else{
            source = jTAOrderBy;
        }
        // Clamps the offset, because a cancel can shorten the text and setCaretPosition rejects
        // offsets past the end. For example, a saved 40 with 25 characters left becomes 25, and
        // the clamped value is also stored back in the field.
        elementCaretPosition = Math.min(elementCaretPosition, source.getDocument().getLength());
        source.setCaretPosition(elementCaretPosition);
    }//GEN-LAST:event_beanManagerBasicAfterCancel

    private void beanManagerBasicBeforeCancel(BeanManagerEvent evt) {//GEN-FIRST:event_beanManagerBasicBeforeCancel
        // Saves the caret of the text area matching the event source before the cancel replaces
        // its text; beanManagerFrom and unknown sources read the order by area.
        elementCaretPosition = evt.getSource()==beanManagerBasic ? jTABasic.getCaretPosition() : (evt.getSource()==beanManagerWhere ? jTAWhere.getCaretPosition() : (evt.getSource()==beanManagerGroupBy ? jTAGroupBy.getCaretPosition() : (evt.getSource()==beanManagerHaving ? jTAHaving.getCaretPosition() : jTAOrderBy.getCaretPosition())));
    }//GEN-LAST:event_beanManagerBasicBeforeCancel

    private void beanManagerBasicBeforeRefresh(BeanManagerEvent evt) {//GEN-FIRST:event_beanManagerBasicBeforeRefresh
        // Saves the caret of the matching text area before the refresh reloads its text, so
        // beanManagerBasicAfterRefresh can restore it.
        elementCaretPosition = evt.getSource()==beanManagerBasic ? jTABasic.getCaretPosition() : (evt.getSource()==beanManagerWhere ? jTAWhere.getCaretPosition() : (evt.getSource()==beanManagerGroupBy ? jTAGroupBy.getCaretPosition() : (evt.getSource()==beanManagerHaving ? jTAHaving.getCaretPosition() : jTAOrderBy.getCaretPosition())));
    }//GEN-LAST:event_beanManagerBasicBeforeRefresh

    /**
     * Tracks which sections are being edited. Once all of them are back in display state and the
     * query has no pending field changes, it returns the query itself to display state.
     */
    private void beanManagerBasicStateChanged(BeanManagerEvent evt) {//GEN-FIRST:event_beanManagerBasicStateChanged
        final BeanManager source = (BeanManager) evt.getSource();
        // A source other than the six managers leaves code at 0, so it changes neither the mask
        // nor the query's state.
        int code = 0;
        if(source==beanManagerBasic){
            code = BASIC_CODE;
        }else if(source==beanManagerFrom){
            code = FROM_CODE;
        }else if(source==beanManagerWhere){
            code = WHERE_CODE;
        }else if(source==beanManagerGroupBy){
            code = GROUP_BY_CODE;
        }else if(source==beanManagerHaving){
            code = HAVING_CODE;
        }else if(source==beanManagerOrderBy){
            code = ORDER_BY_CODE;
        }
        // Leaving display state adds the code; returning subtracts it only if its bit is set.
        // Trace: where starts editing (mask 4), basic starts editing (5), where saves (5 & 4 is 4,
        // so the mask becomes 1), basic saves (mask 0).
        if(!source.isDisplayState()){
            elementChanged+=code;
        }else if(elementChanged>0 && code>0){
            if((elementChanged&code)==code){
                elementChanged-=code;
            }
            // The switch of the query to display state is posted with invokeLater, so it runs
            // after the current state-change event has been delivered.
            if(elementChanged==0 && !persistentPropertyChanged){
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        beanManagerQuery.getBeanSet().setDisplayState();
                    }
                });
            }
        }
        // The having area and its separator are made visible on each section state change, and
        // then the source's own section is shown.
        jTAHaving.setVisible(true);
        jSeparatorHaving.setVisible(true);
        setElementPanelVisible(source);
        jTQuery.revalidate();
    }//GEN-LAST:event_beanManagerBasicStateChanged

    /**
     * After a section refresh, the reloaded bean replaces the old one in the query's element list.
     * The caret saved before the refresh is then restored, clamped to the new text length.
     */
    private void beanManagerBasicAfterRefresh(BeanManagerEvent evt) {//GEN-FIRST:event_beanManagerBasicAfterRefresh
        updateQueryElemnet(evt);
        if(evt.getSource()==beanManagerBasic){
            jTABasic.setCaretPosition(Math.min(elementCaretPosition, jTABasic.getDocument().getLength()));
        }else if(evt.getSource()==beanManagerWhere){
            jTAWhere.setCaretPosition(Math.min(elementCaretPosition, jTAWhere.getDocument().getLength()));
        }else if(evt.getSource()==beanManagerGroupBy){
            jTAGroupBy.setCaretPosition(Math.min(elementCaretPosition, jTAGroupBy.getDocument().getLength()));
        }else if(evt.getSource()==beanManagerHaving){
            jTAHaving.setCaretPosition(Math.min(elementCaretPosition, jTAHaving.getDocument().getLength()));
        }else{
            jTAOrderBy.setCaretPosition(Math.min(elementCaretPosition, jTAOrderBy.getDocument().getLength()));
        }
    }//GEN-LAST:event_beanManagerBasicAfterRefresh

    /**
     * Loads a node's children from the server the first time it is expanded. Later expansions
     * return at once because the node reports that its children are initialised.
     */
    private void jTQueryTreeExpanded(TreeExpansionEvent evt) {//GEN-FIRST:event_jTQueryTreeExpanded
        QueryTreeModel.NamedQueryNode node = (QueryTreeModel.NamedQueryNode) evt.getPath().getLastPathComponent();
        if(node.isChildrenInitialized()){
            return;
        }
        // The server node lists every query group through findAll on queryGroupBO.
        if(node instanceof QueryTreeModel.ServerNode){
            Map<String,Object> params = new HashMap<String,Object>();
            params.put("queryName", "findAll");
            JGResponse response = BasicBD.getInstance().doAction("queryGroupBO", "find", params);
            List<AbstractBean> children = (List<AbstractBean>) response.getParameter("findResult");
            node.setChildren(children);
        }else if(node instanceof QueryTreeModel.QueryGroupNode){
            // A group node lists, through findByGroup, the queries belonging to its group's id.
            Map<String,Object> params = new HashMap<String,Object>();
            params.put("queryName", "findByGroup");
            params.put("group", ((QueryGroup)node.getUserObject()).getId());
            JGResponse response = BasicBD.getInstance().doAction("queryBO", "find", params);
            List<AbstractBean> children = (List<AbstractBean>) response.getParameter("findResult");
            node.setChildren(children);
        }else if(node instanceof QueryTreeModel.QueryNode){
            // A query node loads its elements by query id and also stores them on the Query bean.
            // Code that reads queryElements from the query manager then sees the same list that
            // serves as the tree children.
            Query query = (Query) node.getUserObject();
            Map<String,Object> params = new HashMap<String,Object>();
            params.put("queryName", "findByQueryId");
            params.put("id", query.getId());
            JGResponse response = BasicBD.getInstance().doAction("queryElementBO", "find", params);
            List<QueryElement> children = (List<QueryElement>) response.getParameter("findResult");
            query.setQueryElements(children);
            node.setChildren(children);
        }
    }//GEN-LAST:event_jTQueryTreeExpanded

    /**
     * Collapsing clears the displaying mark of the node and of its loaded descendants, then
     * rebuilds the current query panel once.
     */
    private void jTQueryTreeCollapsed(TreeExpansionEvent evt) {//GEN-FIRST:event_jTQueryTreeCollapsed
        QueryTreeModel.NamedQueryNode node = (QueryTreeModel.NamedQueryNode) evt.getPath().getLastPathComponent();
        hiddenElementFromNode(node);
    }//GEN-LAST:event_jTQueryTreeCollapsed

    private void jButtonCloseActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonCloseActionPerformed
        dispose();
    }//GEN-LAST:event_jButtonCloseActionPerformed

    /**
    * @param args the command line arguments
    */
    public static void main(String args[]) {
        new FQueryMainNew_safe().setVisible(true);
    }

    /**
     * Walks forward through the section order, skipping hidden areas. For example, from basic with
     * where hidden and group by shown, focus lands on group by. If no later area is visible, focus
     * does not move.
     */
    private void setNextTextAreaFocus(JTextArea textArea){
        while((textArea=getNextTextArea(textArea))!=null && !textArea.isVisible());
        if(textArea!=null){
            textArea.grabFocus();
        }
    }

    /**
     * Fixed order: basic, where, group by, having, order by. Order by and any other area give
     * null, which ends the search in setNextTextAreaFocus.
     */
    private JTextArea getNextTextArea(JTextArea textArea){
        if(textArea==jTABasic){
            return jTAWhere;
        }else if(textArea==jTAWhere){
            return jTAGroupBy;
        }else if(textArea==jTAGroupBy){
            return jTAHaving;
        }else if(textArea==jTAHaving){
            return jTAOrderBy;
        }else{
            return null;
        }
    }

    /**
     * Maps a section manager to its header navigator. beanManagerFrom has none and yields null,
     * and any manager not matched earlier falls through to the order by navigator.
     */
    private JGBeanNavigator getBeanNavigator(BeanManager source ){
        JGBeanNavigator nav;
        if(source==beanManagerBasic){
            nav = jGBNBasic;
        }else if(source==beanManagerFrom){
            nav = null;
        }else if(source==beanManagerWhere){
            nav = jGBNWhere;
        }else if(source==beanManagerGroupBy){
            nav = jGBNGroupBy;
        }else if(source==beanManagerHaving){
            nav = jGBNHaving;
        }else{ /*beanManagerOrderBy*/
            nav = jGBNOrderBy;
        }
        return nav;
    }

    /**
     * Section type codes stored in an element's elementType: '0' basic, '1' from, '2' where, '3'
     * group by, '4' having, '5' order by, with '5' also given to any unmatched manager. The same
     * codes are used when saving and when matching nodes after a delete.
     */
    private char getElementType(BeanManager source ){
        char type;
        if(source==beanManagerBasic){
            type = '0';
        }else if(source==beanManagerFrom){
            type = '1';
        }else if(source==beanManagerWhere){
            type = '2';
        }else if(source==beanManagerGroupBy){
            type = '3';
        }else if(source==beanManagerHaving){
            type = '4';
        }else{ /*beanManagerOrderBy*/
            type = '5';
        }
        return type;
    }

    /**
     * Shows the header, text area and separator of the manager's section. The from branch shows
     * nothing, and order by has no separator.
     */
    private void setElementPanelVisible(BeanManager source){
        if(source==beanManagerBasic){
            jPanelBasic.setVisible(true);
            jTABasic.setVisible(true);
            jSeparatorBasic.setVisible(true);
        }else if(source==beanManagerFrom){

        }else if(source==beanManagerWhere){
            jPanelWhere.setVisible(true);
            jTAWhere.setVisible(true);
            jSeparatorWhere.setVisible(true);
        }else if(source==beanManagerGroupBy){
            jPanelGroupBy.setVisible(true);
            jTAGroupBy.setVisible(true);
            jSeparatorGroupBy.setVisible(true);
        }else if(source==beanManagerHaving){
            jPanelHaving.setVisible(true);
            jTAHaving.setVisible(true);
            jSeparatorHaving.setVisible(true);
        }else{
            jPanelOrderBy.setVisible(true);
            jTAOrderBy.setVisible(true);
        }
    }

    /**
     * Mirror of setNextTextAreaFocus: walks backward, skipping hidden areas, and leaves focus
     * where it is when no earlier area is visible.
     */
    private void setPreviousTextAreaFocus(JTextArea textArea){
        while((textArea=getPreviousTextArea(textArea))!=null && !textArea.isVisible());
        if(textArea!=null){
            textArea.grabFocus();
        }
    }

    /**
     * Reverse order of getNextTextArea; basic and any other area give null.
     */
    private JTextArea getPreviousTextArea(JTextArea textArea){
        if(textArea==jTAWhere){
            return jTABasic;
        }else if(textArea==jTAGroupBy){
            return jTAWhere;
        }else if(textArea==jTAHaving){
            return jTAGroupBy;
        }else if(textArea==jTAOrderBy){
            return jTAHaving;
        }else{
            return null;
        }
    }
    /**
     * Header panel last shown by handleTextAreaElementFocus, or null. hiddenElementPanel hides it
     * and resets this field.
     */
    private JPanel visibleElementPanel;

    /**
     * Maps the focused text area to its header panel and swaps the visible header: the previous
     * one is hidden and the new one shown. For any other component the result is null, which hides
     * the previous header but leaves this field pointing at it.
     */
    private void handleTextAreaElementFocus(FocusEvent evt) {
        JPanel elementPanel = null;
        if(evt.getComponent() instanceof JTextArea){
            JTextArea jTextArea = (JTextArea) evt.getComponent();
            if(jTextArea==jTABasic){
                elementPanel = jPanelBasic;
            }else if(jTextArea==jTAWhere){
                elementPanel = jPanelWhere;
            }else if(jTextArea==jTAGroupBy){
                elementPanel = jPanelGroupBy;
            }else if(jTextArea==jTAHaving){
                elementPanel = jPanelHaving;
            }else if(jTextArea==jTAOrderBy){
                elementPanel = jPanelOrderBy;
            }
        }
        // Nothing changes when focus returns to the area whose header is already shown.
        if(visibleElementPanel!=elementPanel){
            if(visibleElementPanel!=null){
                visibleElementPanel.setVisible(false);
            }
            if(elementPanel!=null){
                elementPanel.setVisible(true);
                visibleElementPanel = elementPanel;
            }
        }
    }

    /**
     * Hides the visible header unless focus moved to a component inside it, so tabbing from a
     * section's text into its name field keeps the header open. A null opposite component, as when
     * focus leaves the window, also hides it, because isAncestorOf returns false for null.
     */
    private void hiddenElementPanel(FocusEvent evt) {
        if(visibleElementPanel!=null && !visibleElementPanel.isAncestorOf(evt.getOppositeComponent())){
            visibleElementPanel.setVisible(false);
            visibleElementPanel = null;
        }
    }

    /**
     * Puts the section manager's current bean back into the query's queryElements list, in the
     * slot of the matching entry, after setting the current query as its owner.
     */
    private void updateQueryElemnet(BeanManagerEvent evt) {
        BeanManager source = (BeanManager) evt.getSource();
        List<AbstractBean> elements = (List<AbstractBean>) beanManagerQuery.getCurrentBean().getFieldValue("queryElements");
        // The display state is read before owner is assigned and re-applied afterwards, so the
        // manager keeps the display state it had before the assignment.
        boolean displayState = source.isDisplayState();
        // indexOf matches by equals, so the slot found is the first entry equal to the current
        // instance, and set overwrites that slot.
        int index = elements.indexOf(source.getCurrentBean().getBeanInstance());
        source.getCurrentBean().setFieldValue("owner", beanManagerQuery.getCurrentBean().getBeanInstance());
        if(displayState){
            source.setDisplayState();
        }
        elements.set(index, source.getCurrentBean().getBeanInstance());
    }

    /**
     * Top-level entry point: clears the displaying marks from the node downward, then updates the
     * current query panel once.
     */
    private void hiddenElementFromNode(QueryTreeModel.NamedQueryNode node){
        hiddenElementFromNode(node,true);
    }

    /**
     * Recursive step. A node not marked as displaying ends the walk, leaving its subtree as it is.
     * Only children that are already loaded are visited, so no server call is made. Children are
     * called with false so that only the outermost call rebuilds the panel.
     */
    private void hiddenElementFromNode(QueryTreeModel.NamedQueryNode node, boolean updateCurrentQueryPanel){
        if(node.isDisplaying()) {
            node.setDisplaying(false);
            if(node.isChildrenInitialized()){
                Enumeration<QueryTreeModel.NamedQueryNode> children = node.children();
                while(children.hasMoreElements()){
                    hiddenElementFromNode(children.nextElement(), false);
                }
            }
            if(updateCurrentQueryPanel){
                updateCurrentQueryPanel(node);
            }
        }
    }
    /**
     * Reacts only to newly added selection paths. Selecting a group, query or element-type node
     * first points the query manager at the owning query; selecting an element node requires its
     * own manager to be in display state. In both cases the path is then added to the model and
     * the current query panel is rebuilt.
     */
    TreeSelectionListener treeSelectionListener = new TreeSelectionListener(){

        public void valueChanged(TreeSelectionEvent e) {

            if(e.isAddedPath()){
                QueryTreeModel.NamedQueryNode selNode = (QueryTreeModel.NamedQueryNode) e.getPath().getLastPathComponent();
                if(selNode instanceof QueryTreeModel.QueryNode || selNode instanceof QueryTreeModel.QueryGroupNode || selNode instanceof QueryTreeModel.QueryElementTypeNode){
                    // While the query is being edited, selections of query-level nodes are
                    // ignored, so the edited bean is not swapped out.
                    if(!beanManagerQuery.isDisplayState()){
                        return;
                    }
                    // A group node leaves query null, so the current query stays as it is.
                    Query query = null;
                    if(selNode instanceof QueryTreeModel.QueryNode){
                        query = (Query)selNode.getUserObject();
                    }else if(selNode instanceof QueryTreeModel.QueryElementTypeNode){
                        // An element-type node's parent is the query node, whose user object is
                        // the Query.
                        query = (Query)((QueryTreeModel.NamedQueryNode)selNode.getParent()).getUserObject();
                    }else if(selNode instanceof QueryTreeModel.QueryElementNode){
                        query = (Query)((QueryTreeModel.NamedQueryNode)selNode.getParent().getParent()).getUserObject();
                    }
                    // Compared by identity. An empty manager gets the query added and is set to
                    // display state; otherwise the current bean's instance is replaced in place.
                    if(query!=null && query!=beanManagerQuery.getCurrentBean().getBeanInstance()){
                        if(beanManagerQuery.isEmpty()){
                            beanManagerQuery.getBeanSet().addBean(query);
                            beanManagerQuery.getBeanSet().setDisplayState();
                        }else{
                            beanManagerQuery.getCurrentBean().setBeanInstance(query);
                        }
                    }
                }else if(selNode instanceof QueryTreeModel.QueryElementNode){
                    // An element node whose manager is mid-edit is ignored, leaving that element
                    // loaded in its section.
                    if(!selNode.getBeanManager().isDisplayState()){
                        return;
                    }
                }
                // addPath runs before updateCurrentQueryPanel because the panel update reads which
                // nodes the model reports as displaying.
                QueryTreeModel model = (QueryTreeModel) jTQuery.getModel();
                model.addPath(selNode);
                updateCurrentQueryPanel(selNode);
                jTQuery.revalidate();
            }
        }
    };

    /**
     * Brings each of the five sections in line with the model, in the order basic, where, group
     * by, having, order by. A section the model reports as displaying gets that element loaded
     * into its manager and set on the Query bean. A section that is not displaying has its manager
     * cleared, its value on the Query set to null, and its text area hidden.
     */
    private void updateCurrentQueryPanel (QueryTreeModel.NamedQueryNode selNode){
        QueryTreeModel model = (QueryTreeModel) jTQuery.getModel();
        //Basic
        if(model.isBasicDisplaying()){
            QueryElement element = (QueryElement) model.getBasicDisplayingNode().getUserObject();
            // Only a different element triggers the swap; an equal one leaves the manager, and any
            // edit in it, as it is.
            if(!element.equals(beanManagerBasic.getCurrentBean().getBeanInstance())){
                // The association is removed before the swap and re-created after it, so the new
                // instance and display state are set while the two managers are unlinked.
                beanManagerQuery.removeAssociation("basic");
                beanManagerBasic.getCurrentBean().setBeanInstance(element);
                beanManagerBasic.getBeanSet().setDisplayState();
                ((Query)beanManagerQuery.getCurrentBean().getBeanInstance()).setBasic(element);
                beanManagerQuery.createAssociation("basic", beanManagerBasic);
                jSeparatorBasic.setVisible(true);
                jTABasic.setVisible(true);
            }
        }else{
            // With no displaying basic node, the section is emptied on both sides: the manager is
            // cleared and the Query's basic is set to null.
            beanManagerQuery.removeAssociation("basic");
            beanManagerBasic.clear();
            ((Query)beanManagerQuery.getCurrentBean().getBeanInstance()).setBasic(null);
            jTABasic.setVisible(false);
            jSeparatorBasic.setVisible(false);
        }
        //Where
        if(model.isWhereDisplaying()){
            // Same steps as the basic section, under the where association name.
            QueryElement element = (QueryElement) model.getWhereDisplayingNode().getUserObject();
            if(!element.equals(beanManagerWhere.getCurrentBean().getBeanInstance())){
                beanManagerQuery.removeAssociation("where");
                beanManagerWhere.getCurrentBean().setBeanInstance(element);
                beanManagerWhere.getBeanSet().setDisplayState();
                ((Query)beanManagerQuery.getCurrentBean().getBeanInstance()).setWhere(element);
                beanManagerQuery.createAssociation("where", beanManagerWhere);
                jTAWhere.setVisible(true);
                jSeparatorWhere.setVisible(true);
            }
        }else{
            beanManagerQuery.removeAssociation("where");
            beanManagerWhere.clear();
            ((Query)beanManagerQuery.getCurrentBean().getBeanInstance()).setWhere(null);
            jTAWhere.setVisible(false);
            jSeparatorWhere.setVisible(false);
        }
        //GroupBy
        if(model.isGroupByDisplaying()){
            // Same steps as the basic section, under the groupBy association name.
            QueryElement element = (QueryElement) model.getGroupByDisplayingNode().getUserObject();
            if(!element.equals(beanManagerGroupBy.getCurrentBean().getBeanInstance())){
                beanManagerQuery.removeAssociation("groupBy");
                beanManagerGroupBy.getCurrentBean().setBeanInstance(element);
                beanManagerGroupBy.getBeanSet().setDisplayState();
                ((Query)beanManagerQuery.getCurrentBean().getBeanInstance()).setGroupBy(element);
                beanManagerQuery.createAssociation("groupBy", beanManagerGroupBy);
                jTAGroupBy.setVisible(true);
                jSeparatorGroupBy.setVisible(true);
            }
        }else{
            beanManagerQuery.removeAssociation("groupBy");
            beanManagerGroupBy.clear();
            ((Query)beanManagerQuery.getCurrentBean().getBeanInstance()).setGroupBy(null);
            jTAGroupBy.setVisible(false);
            jSeparatorGroupBy.setVisible(false);
        }
        //Having
        if(model.isHavingDisplaying()){
            // Same steps as the basic section, under the having association name.
            QueryElement element = (QueryElement) model.getHavingDisplayingNode().getUserObject();
            if(!element.equals(beanManagerHaving.getCurrentBean().getBeanInstance())){
                beanManagerQuery.removeAssociation("having");
                beanManagerHaving.getCurrentBean().setBeanInstance(element);
                beanManagerHaving.getBeanSet().setDisplayState();
                ((Query)beanManagerQuery.getCurrentBean().getBeanInstance()).setHaving(element);
                beanManagerQuery.createAssociation("having", beanManagerHaving);
                jTAHaving.setVisible(true);
                jSeparatorHaving.setVisible(true);
            }
        }else{
            beanManagerQuery.removeAssociation("having");
            beanManagerHaving.clear();
            ((Query)beanManagerQuery.getCurrentBean().getBeanInstance()).setHaving(null);
            jTAHaving.setVisible(false);
            jSeparatorHaving.setVisible(false);
        }
        //OrderBy
        if(model.isOrderByDisplaying()){
            // Same steps as the basic section, under the orderBy association name; this section
            // has no separator to toggle.
            QueryElement element = (QueryElement) model.getOrderByDisplayingNode().getUserObject();
            if(!element.equals(beanManagerOrderBy.getCurrentBean().getBeanInstance())){
                beanManagerQuery.removeAssociation("orderBy");
                beanManagerOrderBy.getCurrentBean().setBeanInstance(element);
                beanManagerOrderBy.getBeanSet().setDisplayState();
                ((Query)beanManagerQuery.getCurrentBean().getBeanInstance()).setOrderBy(element);
                beanManagerQuery.createAssociation("orderBy", beanManagerOrderBy);
                jTAOrderBy.setVisible(true);
            }
        }else{
            beanManagerQuery.removeAssociation("orderBy");
            beanManagerOrderBy.clear();
            ((Query)beanManagerQuery.getCurrentBean().getBeanInstance()).setOrderBy(null);
            jTAOrderBy.setVisible(false);
        }
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private BeanManager beanManagerBasic;
    private BeanManager beanManagerFindQuery;
    /**
     * Registered with listeners and present in the code and type maps, but given no bean class,
     * text area or navigator on this form.
     */
    private BeanManager beanManagerFrom;
    private BeanManager beanManagerGroupBy;
    private BeanManager beanManagerHaving;
    private BeanManager beanManagerOrderBy;
    /**
     * Manager for the query being edited; the five section managers are attached to it through
     * named associations.
     */
    private BeanManager beanManagerQuery;
    private BeanManager beanManagerQueryGroup;
    private BeanManager beanManagerWhere;
    private JButton jButtonClose;
    private JCheckBox jCheckBoxActive;
    private JGBeanNavigator jGBNBasic;
    private JGBeanNavigator jGBNGroupBy;
    private JGBeanNavigator jGBNHaving;
    private JGBeanNavigator jGBNOrderBy;
    private JGBeanNavigator jGBNWhere;
    private JGBeanNavigator jGBeanNavigator2;
    private JGButtonPanel jGButtonPanel1;
    private JGComboBox jGComboBoxLanguage;
    private JGFindButton jGFindButtonSearch;
    private JGFindTextField jGFindTextFieldGroup;
    private JGStatusBar jGStatusBar1;
    private JGTextField jGTextFieldDescription;
    private JGTextField jGTextFieldName;
    private JLabel jLBasic;
    private JLabel jLGroupBy;
    private JLabel jLHaving;
    private JLabel jLOrderBy;
    private JLabel jLWhere;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JPanel jPanel1;
    private JPanel jPanelBasic;
    private JPanel jPanelCurrentQuery;
    private JPanel jPanelGroupBy;
    private JPanel jPanelHaving;
    private JPanel jPanelOrderBy;
    private JPanel jPanelWhere;
    private JPopupMenu jPopupMenuElement;
    private JScrollPane jSPCurrentQuery;
    private JScrollPane jSPSql;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparatorBasic;
    private JSeparator jSeparatorGroupBy;
    private JSeparator jSeparatorHaving;
    private JSeparator jSeparatorWhere;
    private JSplitPane jSplitPane1;
    private JTextArea jTABasic;
    private JTextArea jTAGap;
    private JTextArea jTAGroupBy;
    private JTextArea jTAHaving;
    private JTextArea jTAOrderBy;
    private JTextArea jTAWhere;
    private JTree jTQuery;
    private JTabbedPane jTabbedPaneQuery;
    private JTextArea jTextArea1;
    private JGTextField jgTFBasicName;
    private JGTextField jgTFGroupByName;
    private JGTextField jgTFHavingName;
    private JGTextField jgTFOrderByName;
    private JGTextField jgTFWhereName;
    // End of variables declaration//GEN-END:variables
}
