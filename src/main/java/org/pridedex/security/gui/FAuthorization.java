/*
 * A Swing editor that records which groups may see or use the named parts of a chosen owner. A
 * radio button picks the kind of owner: window classes (JFrame and JDialog) or report forms found
 * by scanning the class path from basePath, or business-object beans taken from the Spring
 * context. Picking an owner loads or creates its Component record, gathers its component names
 * into componentNames, and proccessComponents shows, for the selected group, the names that still
 * lack a GroupComponentState. Insert turns the selected names into saved states, and deleting a
 * state row puts its name back into the free list. The owner, persistentNamedComponents and
 * inInsert fields carry state between these handlers.
 */
package org.pridedex.security.gui;

import java.awt.Container;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractListModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;

import org.pridedex.bd.BasicBD;
import org.pridedex.bo.SimpleBOImpl;
import org.pridedex.config.coc.JGClassPath;
import org.pridedex.context.JGResponse;
import org.pridedex.gui.report.JGReportForm;
import org.pridedex.gui.report.ReportItem;
import org.pridedex.helper.NamedParams;
import org.pridedex.security.ContainerIntrospector;
import org.pridedex.security.bean.Component;
import org.pridedex.security.bean.Group;
import org.pridedex.security.bean.GroupComponentState;
import org.pridedex.spring.ApplicationContextManager;

public class FAuthorization extends javax.swing.JFrame {

	/**
	 * List model over a mutable List that fires interval events, so the JList repaints after each
	 * change made through this model.
	 */
	class BasicListModel extends AbstractListModel {
		List list;

		BasicListModel() {
			this(new ArrayList());

		}

		BasicListModel(List list) {
			this.list = list;
		}

		public Object getElementAt(int index) {
			return list.get(index);
		}

		public int getSize() {
			return list.size();
		}

		/**
		 * Fires a one-row removal at the same index; an index outside the list makes list.remove
		 * throw before any event is fired.
		 */
		void remove(int index) {
			list.remove(index);
			fireIntervalRemoved(this, index, index);
		}

		/**
		 * Keeps the list ordered only if it is already in natural String order, because
		 * binarySearch needs that. Example: in [a, c], adding b makes binarySearch return -2, so
		 * pos becomes 1 and the list becomes [a, b, c]. A name that is already present is inserted
		 * beside its existing copy.
		 */
		void add(String name) {
			int pos = Collections.binarySearch(list, name);
			// binarySearch returns (-(insertion point) - 1) when the name is absent
			if (pos < 0) {
				pos = -pos - 1;
			}
			list.add(pos, name);
			fireIntervalAdded(this, pos, pos);
		}

		/**
		 * Removal is fired for the old range while the old size still applies, and only if the old
		 * list had rows. The new list is held as given, so later add and remove calls change the
		 * caller's list.
		 */
		void setList(List list) {
			if (this.list.size() > 0) {
				fireIntervalRemoved(this, 0, this.list.size() - 1);
			}
			this.list = list;
			fireIntervalAdded(this, 0, (this.list.size() > 0 ? this.list.size() - 1 : 0));
		}
	};

	/**
	 * Maps each business-object bean name to its qualified action names, for example "x" to
	 * "x.save". Filled by loadBOList and read when the Business Object mode is active.
	 */
	private Map<String, Collection<String>> boActions;
	private org.pridedex.swing.BeanSetTableManager beanSetTableManagerComponents;
	/**
	 * Every name found for the current owner before filtering by group; cleared and refilled on
	 * each owner selection.
	 */
	private List<String> componentNames = new ArrayList<String>();;
	private BasicListModel componentListModel = new BasicListModel();

	/**
	 * Component record of the selected owner. It stays null until the first selection, and until
	 * then proccessComponents does nothing.
	 */
	private Component owner;

	/**
	 * Components already stored under the owner. Insert binary-searches this list with
	 * componentComparator, so it must be in name order; new entries are added at their insertion
	 * point to keep that order.
	 */
	private List<Component> persistentNamedComponents;
	private Comparator<Component> componentComparator = new Comparator<Component>() {
		public int compare(Component c1, Component c2) {
			return c1.getName().compareTo(c2.getName());
		}
	};

	/**
	 * True while the insert handler creates and saves a state, so the group listener ignores the
	 * state changes those calls cause.
	 */
	private boolean inInsert;

	/**
	 * Root handed to JGClassPath when scanning for windows and report forms; the no-argument
	 * constructor passes an empty string.
	 */
	private String basePath;

	/**
	 * Set by main. When it is true, the Exit button ends the JVM instead of only disposing this
	 * frame.
	 */
	protected boolean exitOnClose;

	/** Creates new form FAuthorization */
	public FAuthorization() {
		this("");
	}

	/**
	 * initComponents must run first, because loadContainersList fills jComboBoxContainer, which it
	 * creates.
	 */
	public FAuthorization(String basePath) {
		this.basePath = basePath;
		initComponents();
		loadContainersList();
	}

	/** Builds the form's components, bean managers and layout. */
	// <editor-fold defaultstate="collapsed" desc="Generated Code">
private void initComponents() {
beanManagerComponents = new org.pridedex.beanset.BeanManager();
beanManagerGroup = new org.pridedex.beanset.BeanManager();
buttonGroup1 = new javax.swing.ButtonGroup();
jRadioButtonContainer = new javax.swing.JRadioButton();
jRadioButtonBO = new javax.swing.JRadioButton();
jComboBoxContainer = new javax.swing.JComboBox();
jGComboBoxGroup = new org.pridedex.swing.JGComboBox();
jLabel1 = new javax.swing.JLabel();
jScrollPane2 = new javax.swing.JScrollPane();
jListComponents = new javax.swing.JList();
jLabel2 = new javax.swing.JLabel();
jLabel3 = new javax.swing.JLabel();
jButtonInsert = new javax.swing.JButton();
jScrollPaneComponents = new javax.swing.JScrollPane();
jTableComponents = new javax.swing.JTable();
jButtonSave = new javax.swing.JButton();
jButtonDelete = new javax.swing.JButton();
jButtonDelete1 = new javax.swing.JButton();
jButtonDelete2 = new javax.swing.JButton();
jGBeanNavigator1 = new org.pridedex.swing.JGBeanNavigator();
jRadioButtonReport = new javax.swing.JRadioButton();

// This manager holds the GroupComponentState rows of one group and owner. Its listener saves every
// edit at once and returns the names of deleted rows to the free list.
beanManagerComponents.setBeanClass(GroupComponentState.class);
beanManagerComponents.setFindQueryName("groupComponentStateFind");
beanManagerComponents.addBeanManagerListener(new org.pridedex.beanset.BeanManagerListener() {
public void cursorMoved(org.pridedex.beanset.BeanManagerEvent evt) {
}
public void stateChanged(org.pridedex.beanset.BeanManagerEvent evt) {
beanManagerComponentsStateChanged(evt);
}
public void itemChanged(org.pridedex.beanset.BeanManagerEvent evt) {
}
public void beforeSave(org.pridedex.beanset.BeanManagerEvent evt) {
}
public void afterSave(org.pridedex.beanset.BeanManagerEvent evt) {
}
public void beforeCancel(org.pridedex.beanset.BeanManagerEvent evt) {
}
public void afterCancel(org.pridedex.beanset.BeanManagerEvent evt) {
}
public void beforeDelete(org.pridedex.beanset.BeanManagerEvent evt) {
beanManagerComponentsBeforeDelete(evt);
}
public void afterDelete(org.pridedex.beanset.BeanManagerEvent evt) {
beanManagerComponentsAfterDelete(evt);
}
public void beforeFind(org.pridedex.beanset.BeanManagerEvent evt) {
}
public void afterFind(org.pridedex.beanset.BeanManagerEvent evt) {
}
public void beforeRefresh(org.pridedex.beanset.BeanManagerEvent evt) {
}
public void afterRefresh(org.pridedex.beanset.BeanManagerEvent evt) {
}
public void onException(org.pridedex.beanset.BeanManagerEvent evt) {
}
});


beanManagerGroup.setBeanClass(Group.class);
beanManagerGroup.setFindQueryName("groupFindAllOrderByName");
// Every group is loaded by name order at construction, and the association ties the
// component-state manager to the current group through the group property.
beanManagerGroup.find();
beanManagerGroup.createAssociation("groupComponentState", 3, beanManagerComponents, "group");

beanManagerGroup.addBeanManagerListener(new org.pridedex.beanset.BeanManagerListener() {
public void cursorMoved(org.pridedex.beanset.BeanManagerEvent evt) {
}
public void stateChanged(org.pridedex.beanset.BeanManagerEvent evt) {
beanManagerGroupStateChanged(evt);
}
public void itemChanged(org.pridedex.beanset.BeanManagerEvent evt) {
}
public void beforeSave(org.pridedex.beanset.BeanManagerEvent evt) {
}
public void afterSave(org.pridedex.beanset.BeanManagerEvent evt) {
}
public void beforeCancel(org.pridedex.beanset.BeanManagerEvent evt) {
}
public void afterCancel(org.pridedex.beanset.BeanManagerEvent evt) {
}
public void beforeDelete(org.pridedex.beanset.BeanManagerEvent evt) {
}
public void afterDelete(org.pridedex.beanset.BeanManagerEvent evt) {
}
public void beforeFind(org.pridedex.beanset.BeanManagerEvent evt) {
}
public void afterFind(org.pridedex.beanset.BeanManagerEvent evt) {
}
public void beforeRefresh(org.pridedex.beanset.BeanManagerEvent evt) {
}
public void afterRefresh(org.pridedex.beanset.BeanManagerEvent evt) {
}
public void onException(org.pridedex.beanset.BeanManagerEvent evt) {
}
});


setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
buttonGroup1.add(jRadioButtonContainer);
jRadioButtonContainer.setSelected(true);
jRadioButtonContainer.setText("Container");
jRadioButtonContainer.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
jRadioButtonContainer.setMargin(new java.awt.Insets(0, 0, 0, 0));
jRadioButtonContainer.addActionListener(new java.awt.event.ActionListener() {
public void actionPerformed(java.awt.event.ActionEvent evt) {
jRadioButtonContainerActionPerformed(evt);
}
});


buttonGroup1.add(jRadioButtonBO);
jRadioButtonBO.setText("Business Object");
jRadioButtonBO.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
jRadioButtonBO.setMargin(new java.awt.Insets(0, 0, 0, 0));
jRadioButtonBO.addActionListener(new java.awt.event.ActionListener() {
public void actionPerformed(java.awt.event.ActionEvent evt) {
jRadioButtonBOActionPerformed(evt);
}
});


jComboBoxContainer.addActionListener(new java.awt.event.ActionListener() {
public void actionPerformed(java.awt.event.ActionEvent evt) {
jComboBoxContainerActionPerformed(evt);
}
});


// The group combo is bound to beanManagerGroup. Choosing a group re-runs proccessComponents for
// the same owner.
jGComboBoxGroup.setTargetBeanManager(beanManagerGroup);
jGComboBoxGroup.setFieldNamesDisplay("name");
jGComboBoxGroup.addActionListener(new java.awt.event.ActionListener() {
public void actionPerformed(java.awt.event.ActionEvent evt) {
jGComboBoxGroupActionPerformed(evt);
}
});


jLabel1.setText("Group");
// Selection changes only toggle the Insert button; see selectionChanged.
jListComponents.setModel(componentListModel);
jListComponents.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
public void valueChanged(javax.swing.event.ListSelectionEvent listSelectionEvent) {
selectionChanged(listSelectionEvent);
}
});
jScrollPane2.setViewportView(jListComponents);
jLabel2.setText("Free access components");
jLabel3.setText("Authorizated access components");
jButtonInsert.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/pridedex/swing/resources/insert16.png")));
jButtonInsert.setMnemonic('i');
jButtonInsert.setText("Insert");
jButtonInsert.addActionListener(new java.awt.event.ActionListener() {
public void actionPerformed(java.awt.event.ActionEvent evt) {
jButtonInsertActionPerformed(evt);
}
});


jTableComponents.setModel(new javax.swing.table.DefaultTableModel(
new Object [][] {
{null, null, null, null},
{null, null, null, null},
{null, null, null, null},
{null, null, null, null}
},
new String [] {
"Title 1", "Title 2", "Title 3", "Title 4"
}
));
org.pridedex.swing.models.BeanTableModel.Column[] colunas = new org.pridedex.swing.models.BeanTableModel.Column[3];
colunas[0] = new org.pridedex.swing.models.BeanTableModel.Column("component.name", "Componente", false, 140);
colunas[1] = new org.pridedex.swing.models.BeanTableModel.Column("visible", "Visivel", true, 25);
colunas[2] = new org.pridedex.swing.models.BeanTableModel.Column("enabled", "Habilitado", true, 35);
beanSetTableManagerComponents = new org.pridedex.swing.BeanSetTableManager(beanManagerComponents, colunas);
// The manager's own table replaces the placeholder table and model built above, and the scroll
// pane shows that replacement.
jTableComponents = beanSetTableManagerComponents.getJTable();
jScrollPaneComponents.setRowHeader(beanSetTableManagerComponents.getRowHeader());
jScrollPaneComponents.setViewportView(jTableComponents);
// Save and Cancel use actions from the hidden navigator bound to beanManagerGroup. The text and
// mnemonic are set after setAction, so they override the values the action supplies.
jButtonSave.setAction(jGBeanNavigator1.getSaveAction());
jButtonSave.setMnemonic('s');
jButtonSave.setText("Save");
jButtonSave.addActionListener(new java.awt.event.ActionListener() {
public void actionPerformed(java.awt.event.ActionEvent evt) {
jButtonSaveActionPerformed(evt);
}
});


// Remove deletes the selected state row through the table manager, which triggers
// beanManagerComponentsBeforeDelete.
jButtonDelete.setAction(beanSetTableManagerComponents.getDeleteAction());
jButtonDelete.setMnemonic('r');
jButtonDelete.setText("Remove");
jButtonDelete1.setAction(jGBeanNavigator1.getCancelAction());
jButtonDelete1.setMnemonic('c');
jButtonDelete1.setText("Cancel");
jButtonDelete2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/pridedex/swing/resources/exit16.png")));
jButtonDelete2.setMnemonic('e');
jButtonDelete2.setText("Exit");
jButtonDelete2.addActionListener(new java.awt.event.ActionListener() {
public void actionPerformed(java.awt.event.ActionEvent evt) {
jButtonDelete2ActionPerformed(evt);
}
});


jGBeanNavigator1.setBeanManager(beanManagerGroup);
// The navigator is never shown; it exists only to supply the Save and Cancel actions.
jGBeanNavigator1.setVisible(false);
buttonGroup1.add(jRadioButtonReport);
jRadioButtonReport.setText("Report");
jRadioButtonReport.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
jRadioButtonReport.setMargin(new java.awt.Insets(0, 0, 0, 0));
jRadioButtonReport.addActionListener(new java.awt.event.ActionListener() {
public void actionPerformed(java.awt.event.ActionEvent evt) {
jRadioButtonReportActionPerformed(evt);
}
});


GroupLayout layout = new GroupLayout(getContentPane());
getContentPane().setLayout(layout);
layout.setHorizontalGroup(
layout.createParallelGroup(GroupLayout.Alignment.LEADING)
.addGroup(layout.createSequentialGroup()
.addContainerGap()
.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
.addComponent(jScrollPane2, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 559, Short.MAX_VALUE)
.addComponent(jScrollPaneComponents, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 559, Short.MAX_VALUE)
.addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
.addComponent(jLabel3)
.addGap(238, 238, 238))
.addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
.addComponent(jRadioButtonContainer)
.addGap(6, 6, 6)
.addComponent(jRadioButtonReport)
.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
.addComponent(jRadioButtonBO))
.addComponent(jComboBoxContainer, GroupLayout.Alignment.LEADING, 0, 559, Short.MAX_VALUE)
.addComponent(jLabel1, GroupLayout.Alignment.LEADING)
.addComponent(jGComboBoxGroup, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 559, Short.MAX_VALUE)
.addComponent(jLabel2, GroupLayout.Alignment.LEADING)
.addComponent(jButtonInsert)
.addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
.addComponent(jButtonSave)
.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
.addComponent(jButtonDelete)
.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
.addComponent(jButtonDelete1)
.addGap(152, 152, 152)
.addComponent(jGBeanNavigator1, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 72, Short.MAX_VALUE)
.addComponent(jButtonDelete2)))
.addContainerGap())
);
layout.setVerticalGroup(
layout.createParallelGroup(GroupLayout.Alignment.LEADING)
.addGroup(layout.createSequentialGroup()
.addContainerGap()
.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
.addComponent(jRadioButtonContainer)
.addComponent(jRadioButtonBO)
.addComponent(jRadioButtonReport))
.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
.addComponent(jComboBoxContainer, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
.addComponent(jLabel1)
.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
.addComponent(jGComboBoxGroup, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
.addComponent(jLabel2)
.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
.addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 126, GroupLayout.PREFERRED_SIZE)
.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
.addGroup(layout.createSequentialGroup()
.addGap(32, 32, 32)
.addComponent(jLabel3))
.addGroup(layout.createSequentialGroup()
.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
.addComponent(jButtonInsert)))
.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
.addComponent(jScrollPaneComponents, GroupLayout.DEFAULT_SIZE, 158, Short.MAX_VALUE)
.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
.addGroup(layout.createSequentialGroup()
.addGap(6, 6, 6)
.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
.addComponent(jButtonDelete2, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
.addComponent(jButtonSave)
.addComponent(jButtonDelete)
.addComponent(jButtonDelete1)))
.addGroup(layout.createSequentialGroup()
.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
.addComponent(jGBeanNavigator1, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)))
.addContainerGap())
);
pack();
}
// </editor-fold>

private void jButtonDelete2ActionPerformed(java.awt.event.ActionEvent evt) {
// Exit stops the whole JVM only when the frame was started from main.
if(exitOnClose) {
System.exit(0);
} else {
dispose();
}
}

private void beanManagerComponentsBeforeDelete(org.pridedex.beanset.BeanManagerEvent evt) {
// Runs before the delete, while the current bean is still the row being removed, and puts its
// component name back into the free list at its sorted position.
componentListModel.add(beanManagerComponents.getCurrentBean().getFieldValue("component.name").toString());
}

private void beanManagerComponentsAfterDelete(org.pridedex.beanset.BeanManagerEvent evt) {
}

protected void selectionChanged(ListSelectionEvent listSelectionEvent) {
// Insert is usable only while at least one free name is selected.
if(jListComponents.getSelectedIndex() != -1) {
jButtonInsert.setEnabled(true);
}  else {
jButtonInsert.setEnabled(false);
}
}

private void beanManagerComponentsStateChanged(org.pridedex.beanset.BeanManagerEvent evt) {
// A visible or enabled checkbox edit puts the manager into edit state, and it is saved right away,
// so no separate Save step is needed for rows.
if(beanManagerComponents.isEditState()) {
beanManagerComponents.save();
}
}

private void beanManagerGroupStateChanged(org.pridedex.beanset.BeanManagerEvent evt) {
	// State changes caused by jButtonInsertActionPerformed must not switch the update mode or
	// re-enable Insert.
	if(inInsert) {
		return;
	}
// While a group is being edited, the component manager uses update mode 1 and Insert is disabled;
// otherwise it uses mode 0 and Insert is enabled.
if(beanManagerGroup.isEditState()) {
beanManagerComponents.setUpdateMode(1);
jButtonInsert.setEnabled(false);
} else {
beanManagerComponents.setUpdateMode(0);
jButtonInsert.setEnabled(true);
}
}

private void jButtonInsertActionPerformed(java.awt.event.ActionEvent evt) {
Component comp;
Component compAnt = null;
// Values and indices are taken before the model changes; the removal loop below uses the indices
// after the inserts are done.
Object[] selectedItens = (Object[]) jListComponents.getSelectedValues().clone();
int[] selectedIndexes = jListComponents.getSelectedIndices();
for(int i = 0; i < selectedItens.length; i++){
comp = new Component();
comp.setName(selectedItens[i].toString());
// Reuses the stored Component with this name when one exists. Otherwise a new one is saved under
// the owner and placed at the insertion point. Example: in [A, C], B gives pos -2, so the saved B
// goes to index 1.
int pos = Collections.binarySearch(persistentNamedComponents, comp, componentComparator);
if(pos >= 0) {
comp = persistentNamedComponents.get(pos);
} else {
comp.setOwner(owner);
comp = ((Component)BasicBD.getInstance().doAction("save", comp).getCurrentBean());
// convert binarySearch's (-(insertion point) - 1) into the insertion point
pos  = -pos - 1;
persistentNamedComponents.add(pos, comp);
}
// When a Component equals the one from the previous pass, the method returns at once, and no names
// are removed from the free list.
if(compAnt == null) {
compAnt = comp;
} else if(!compAnt.equals(comp)) {
compAnt = comp;
} else if(compAnt.equals(comp)) {
return;
} else if(beanManagerComponents.isInsertState()) {
return;
}
// Each new state links the component to the group that is current in beanManagerGroup.
GroupComponentState gcState = new GroupComponentState();
gcState.setComponent(comp);
gcState.setGroup((Group) beanManagerGroup.getCurrentBean().getBeanInstance());
try {
// The finally block clears the flag even if createNewBean or save throws.
inInsert = true;
beanManagerComponents.createNewBean(gcState);
beanManagerComponents.setUpdateMode(0);
beanManagerComponents.save();
} finally {
    inInsert = false;
}
}
// Indices are removed from highest to lowest so no removal shifts one still pending. Example: for
// [1, 3], index 3 goes first, then 1.
for(int i = selectedIndexes.length - 1; i >= 0; i--){
componentListModel.remove(selectedIndexes[i]);
}
}

private void jButtonSaveActionPerformed(java.awt.event.ActionEvent evt) {
}

/**
 * Collects JFrame and JDialog subclasses under basePath, sorted by simple name, as the choices for
 * Container mode.
 */
private void loadContainersList() {
JGClassPath cp = JGClassPath.newInstance(basePath);
List<Class> classes = new ArrayList<Class>();
classes.addAll(cp.getClasses(JFrame.class));
classes.addAll(cp.getClasses(JDialog.class));
Collections.sort(classes, new Comparator<Class>(){
public int compare(Class o1, Class o2) {
return o1.getSimpleName().compareTo(o2.getSimpleName());
}
});
jComboBoxContainer.setModel(new ClassComboBoxModel(classes));
}

/**
 * Same scan as loadContainersList, but for JGReportForm subclasses, used in Report mode.
 */
private void loadReportFormList() {
JGClassPath cp = JGClassPath.newInstance(basePath);
List<Class> classes = new ArrayList<Class>();
classes.addAll(cp.getClasses(JGReportForm.class));
Collections.sort(classes, new Comparator<Class>(){
public int compare(Class o1, Class o2) {
return o1.getSimpleName().compareTo(o2.getSimpleName());
}
});
jComboBoxContainer.setModel(new ClassComboBoxModel(classes));
}

/**
 * Each SimpleBOImpl bean in the Spring context becomes one combo entry under its bean name, in the
 * map's iteration order without sorting. Its action keys are stored in boActions prefixed with
 * that bean name.
 */
private void loadBOList() {
ApplicationContextManager conf = ApplicationContextManager.getInstance();
Map<String, SimpleBOImpl> beans = conf.getApplicationContext().getBeansOfType(SimpleBOImpl.class);
String[] boList = new String[beans.entrySet().size()];
int counter = 0;
boActions = new HashMap<String, Collection<String>>();
for(Map.Entry<String, SimpleBOImpl> bean : beans.entrySet()) {
boList[counter] = bean.getKey();
counter++;
SimpleBOImpl bo = bean.getValue();
List<String> actions = new ArrayList<String>();
for(String action : bo.getActions().keySet()) {
actions.add(bean.getKey() + "." + action);
}
boActions.put(bean.getKey(), actions);
}
jComboBoxContainer.setModel(new DefaultComboBoxModel(boList));
}

private void jGComboBoxGroupActionPerformed(java.awt.event.ActionEvent evt) {
proccessComponents();
}

/**
 * Casts the combo's model to ClassComboBoxModel, so this call fits only Container and Report
 * modes, not the string model of Business Object mode.
 */
private Class getSelectedClass() {
return ((ClassComboBoxModel)jComboBoxContainer.getModel()).getSelectedClass(jComboBoxContainer.getSelectedIndex());
}

private void jComboBoxContainerActionPerformed(java.awt.event.ActionEvent evt) {
// Deferred with invokeLater so the combo finishes its own event first. Container and Report modes
// create the selected class through its no-argument constructor; if none exists,
// InstantiationException leads to the dedicated message.
SwingUtilities.invokeLater(new Runnable(){
public void run() {
try {
if(jRadioButtonContainer.isSelected()) {
Container container = (Container)getSelectedClass().newInstance();
ContainerIntrospector introspector = new ContainerIntrospector(container);
// loadOwner must run before proccessComponents, which needs the owner's id, and before any later
// insert, which binary-searches persistentNamedComponents.
loadOwner(container.getClass().getName());
componentNames.clear();
List<? extends java.awt.Component> namedComponents = introspector.getNamedComponents();
for(java.awt.Component component : namedComponents) {
componentNames.add(component.getName());
}
} else if(jRadioButtonReport.isSelected()) {
JGReportForm reportForm = (JGReportForm)getSelectedClass().newInstance();
loadOwner(reportForm.getClass().getName());
componentNames.clear();
List<? extends ReportItem> reportItens = reportForm.getReportItens();
for(ReportItem item : reportItens) {
componentNames.add(item.getReportName());
}
} else {
// In this mode the owner's name is the bean name, so the boActions lookup on owner.getName() uses
// the same key that loadBOList stored.
loadOwner((String)jComboBoxContainer.getSelectedItem());
componentNames.clear();
componentNames.addAll(boActions.get(owner.getName()));
}
proccessComponents();
} catch(InstantiationException e) {
e.printStackTrace();
javax.swing.JOptionPane.showMessageDialog(FAuthorization.this, "Container does not have a constructor with no parameters.", "Error", JOptionPane.ERROR_MESSAGE);
} catch(Exception e) {
e.printStackTrace();
javax.swing.JOptionPane.showMessageDialog(FAuthorization.this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
}
}
});
}

/** Finds the owner component of the given name, saving it when missing, and the components it owns. */
private void loadOwner(String name) {
// Finds the owner by name. If none is found, a new Component with that name is saved and becomes
// the owner; otherwise the first match is used.
JGResponse response = BasicBD.getInstance().doAction("find", new NamedParams(
"queryName", "componentByName", "name", name));
List result = (List)response.getParameter("findResult");
if(result.isEmpty()) {
owner = new Component();
owner.setName(name);
owner = ((Component)BasicBD.getInstance().doAction("save", owner).getCurrentBean());
} else {
owner = (Component)result.get(0);
}
// Replaces persistentNamedComponents with the components stored under this owner's name.
response = BasicBD.getInstance().doAction("find", new NamedParams(
 "queryName", "componentByOwnerName", "owner", owner.getName()));
persistentNamedComponents = (List<Component>)response.getParameter("findResult");
}

/**
 * Queued on the event thread after any pending loads. The free list becomes componentNames minus
 * every name that already has a state for this group and owner. Example: names [a, b, c] with a
 * state for b leave [a, c]. Each remove drops only one occurrence of a name.
 */
private void proccessComponents() {
SwingUtilities.invokeLater(new Runnable(){
public void run() {
if(owner == null) {
return;
}
// Both request parameters are set before find, so the query is limited to the selected group and
// the current owner.
beanManagerComponents.addRequestParameter("groupId", jGComboBoxGroup.getCurrentBean().getBeanInstance().getId());
beanManagerComponents.addRequestParameter("componentOwnerId", owner.getId());
beanManagerComponents.find();
List<String> names = new ArrayList<String>(componentNames);
if(!beanManagerComponents.isEmpty()) {
Collection<GroupComponentState> groupComponentStates = beanManagerComponents.getBeanCollection();
for(GroupComponentState componentState : groupComponentStates) {
names.remove(componentState.getComponent().getName());
}
}
componentListModel.setList(names);
// Selecting the first free name enables Insert through selectionChanged.
if(jListComponents.getModel().getSize() > 0) {
jListComponents.setSelectedIndex(0);
}
}
});
}

private void updateComponentList() {
// Selecting the first entry fires the combo's action listener, which loads that owner and its
// names.
if(jComboBoxContainer.getItemCount() > 0) {
jComboBoxContainer.setSelectedIndex(0);
}
}

private void jRadioButtonReportActionPerformed(java.awt.event.ActionEvent evt) {
// Handler for the Report radio button; like the other two mode handlers, it refills the combo for
// its mode and then picks the first entry.
if(jRadioButtonReport.isSelected()) {
loadReportFormList();
updateComponentList();
}
}

private void jRadioButtonBOActionPerformed(java.awt.event.ActionEvent evt) {
if(jRadioButtonBO.isSelected()) {
loadBOList();
updateComponentList();
}
}

private void jRadioButtonContainerActionPerformed(java.awt.event.ActionEvent evt) {
if(jRadioButtonContainer.isSelected()) {
loadContainersList();
updateComponentList();
}
}

/**
* @param args the command line arguments
*/
public static void main(final String args[]) {
// An optional first argument becomes basePath. exitOnClose is set only for a frame started here.
java.awt.EventQueue.invokeLater(new Runnable() {
public void run() {
FAuthorization fa = null;
if(args.length > 0) {
fa = new FAuthorization(args[0]);
} else {
fa = new FAuthorization();
}
fa.setVisible(true);
fa.exitOnClose = true;
}
});
}

	// Variables declaration
	private org.pridedex.beanset.BeanManager beanManagerComponents;
	/**
	 * Holds every group in name order; its current bean is the group whose states are listed and
	 * inserted.
	 */
	private org.pridedex.beanset.BeanManager beanManagerGroup;
	private javax.swing.ButtonGroup buttonGroup1;
	private javax.swing.JButton jButtonDelete;
	private javax.swing.JButton jButtonDelete1;
	private javax.swing.JButton jButtonDelete2;
	private javax.swing.JButton jButtonInsert;
	private javax.swing.JButton jButtonSave;
	private javax.swing.JComboBox jComboBoxContainer;
	private org.pridedex.swing.JGBeanNavigator jGBeanNavigator1;
	private org.pridedex.swing.JGComboBox jGComboBoxGroup;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JLabel jLabel2;
	private javax.swing.JLabel jLabel3;
	private javax.swing.JList jListComponents;
	private javax.swing.JRadioButton jRadioButtonBO;
	private javax.swing.JRadioButton jRadioButtonContainer;
	private javax.swing.JRadioButton jRadioButtonReport;
	private javax.swing.JScrollPane jScrollPane2;
	private javax.swing.JScrollPane jScrollPaneComponents;
	private javax.swing.JTable jTableComponents;
	// End of variables declaration

}
