/*
 * Provides a Swing window for editing, per group, whether a named screen component or
 * business-object action is enabled and visible, stored as GroupComponentState records. The left
 * pane picks a source (a JFrame or JDialog class found on the class path, or a SimpleBOImpl bean
 * from the Spring context) and lists its component or action names. The right pane shows the state
 * for the selected name and group. Selection changes flow from the source combo box to the list,
 * then to updateState, which queries the "authorizationBO" persistence layer and fills the shared
 * state field. The save and delete handlers then write that field back.
 */
package org.pridedex.security.gui;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JOptionPane;

import org.pridedex.bd.PersistentBD;
import org.pridedex.bean.AbstractBean;
import org.pridedex.beanset.BeanManager;
import org.pridedex.bo.SimpleBOImpl;
import org.pridedex.config.coc.JGClassPath;
import org.pridedex.helper.NamedParams;
import org.pridedex.security.ContainerIntrospector;
import org.pridedex.security.bean.Group;
import org.pridedex.security.bean.GroupComponentState;
import org.pridedex.spring.ApplicationContextManager;
import org.pridedex.swing.JGComboBox;
import org.pridedex.swing.models.BaseBeanComboBoxModel;

/**
 * <p>
 * Formulario para gerência das autorizações visuais baseado em grupos.
 * </p>
 */
public class FAuthorizationOrg
        extends javax.swing.JFrame {

    private static final long serialVersionUID = -6409874227081403030L;
    /**
     * Supplies the group combo box; it is created and its find is called before postInitComponent
     * binds the combo box to it.
     */
    private BeanManager beanManagerGrupo;
    private javax.swing.ButtonGroup buttonGroupTipoComponente;
    private javax.swing.JButton jButtonDelete;
    private javax.swing.JButton jButtonSave;
    private javax.swing.JCheckBox jCheckBoxEnable;
    private javax.swing.JCheckBox jCheckBoxVisible;
    private javax.swing.JComboBox jComboBoxContainer;
    private JGComboBox jGComboBoxGroup;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JList jListComponents;
    private javax.swing.JPanel jPanelComponents;
    private javax.swing.JPanel jPanelGroupComponent;
    private javax.swing.JPanel jPanelState;
    private javax.swing.JRadioButton jRadioButtonBO;
    private javax.swing.JRadioButton jRadioButtonContainer;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JSplitPane jSplitPaneAll;

    /**
     * Creates new form FAuthorizationOrg
     */
    public FAuthorizationOrg() {
        // Order matters: the bean manager must exist before postInitComponent attaches it, and the
        // widgets built by initComponents must exist before anything touches them. The container
        // list is loaded last, matching the Container radio button that initComponents selects by
        // default.
        initBeanManager();
        initComponents();
        postInitComponent();
        loadContainersList();
    }

    /**
     * Binds the group combo box to the group bean manager, shows each group by its "name" field,
     * and starts with both checkboxes cleared. Both buttons start disabled.
     */
    private void postInitComponent() {
        jGComboBoxGroup.setTargetBeanManager(beanManagerGrupo);
        jGComboBoxGroup.setFieldNamesDisplay("name");
        jCheckBoxEnable.setSelected(false);
        jCheckBoxVisible.setSelected(false);
        enableEdit(false, false);
    }

    /**
     * Fills the source combo box with every JFrame and JDialog subclass that JGClassPath reports,
     * each wrapped in a ClassComboBoxModel so the selected index can be mapped back to a Class.
     */
    private void loadContainersList() {
        JGClassPath cp = JGClassPath.newInstance();
        List<Class> classes = new ArrayList<Class>();
        classes.addAll(cp.getClasses(javax.swing.JFrame.class));
        classes.addAll(cp.getClasses(javax.swing.JDialog.class));

        // Orders entries by simple class name, ignoring package, so for example "MainFrame" comes
        // before "OrderDialog".
        Collections.sort(classes, new Comparator<Class>() {
            public int compare(Class o1, Class o2) {
                return o1.getSimpleName().compareTo(o2.getSimpleName());
            }
        });

        jComboBoxContainer.setModel(new ClassComboBoxModel(classes));
    }

    /**
     * Maps each business-object bean name to its action names; it is rebuilt only by loadBOList
     * and read when the BO radio button is active.
     */
    private Map<String, Collection<String>> boActions;

    /**
     * Replaces the source combo box model with plain bean-name strings for every SimpleBOImpl bean
     * in the Spring context. It also records each bean's action keys in boActions so the list can
     * be refilled without querying the context again.
     */
    private void loadBOList() {
        ApplicationContextManager conf = ApplicationContextManager.getInstance();
        Map<String, SimpleBOImpl> beans = conf.getApplicationContext().getBeansOfType(SimpleBOImpl.class);
        // Sized to the number of beans; counter walks it in the map's iteration order, and no
        // sorting is applied.
        String boList[] = new String[beans.entrySet().size()];

        int counter = 0;
        boActions = new HashMap<String, Collection<String>>();
        for (Map.Entry<String, SimpleBOImpl> bean : beans.entrySet()) {
            boList[counter] = bean.getKey();
            counter++;
            SimpleBOImpl bo = bean.getValue();
            List<String> actions = new ArrayList<String>();
            for (String action : bo.getActions().keySet()) {
                actions.add(action);
            }
            boActions.put(bean.getKey(), actions);
        }
        jComboBoxContainer.setModel(new DefaultComboBoxModel(boList));
    }

    private void initBeanManager() {
        beanManagerGrupo = new BeanManager();
        beanManagerGrupo.setBeanClass(Group.class);
        beanManagerGrupo.find();
    }

    /**
     * Returns the Group wrapped in the selected ComboItem, or null when no group is selected;
     * callers pass that null straight into queries and new states.
     */
    private Group getGroup() {
        Group grupo = null;
        if (jGComboBoxGroup.getSelectedItem() != null) {
            grupo = (Group) ((BaseBeanComboBoxModel.ComboItem) jGComboBoxGroup.getSelectedItem()).getValue();
        }
        return grupo;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Generated form code: builds the widgets, wires each listener to its handler method, and
        // lays out the split pane.
        buttonGroupTipoComponente = new javax.swing.ButtonGroup();
        jSplitPaneAll = new javax.swing.JSplitPane();
        jPanelComponents = new javax.swing.JPanel();
        jScrollPane2 = new javax.swing.JScrollPane();
        jListComponents = new javax.swing.JList();
        jComboBoxContainer = new javax.swing.JComboBox();
        jRadioButtonContainer = new javax.swing.JRadioButton();
        jRadioButtonBO = new javax.swing.JRadioButton();
        jPanelGroupComponent = new javax.swing.JPanel();
        jPanelState = new javax.swing.JPanel();
        jCheckBoxVisible = new javax.swing.JCheckBox();
        jCheckBoxEnable = new javax.swing.JCheckBox();
        jGComboBoxGroup = new org.pridedex.swing.JGComboBox();
        jButtonSave = new javax.swing.JButton();
        jButtonDelete = new javax.swing.JButton();
        jLabel1 = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Component Authorization");

        jSplitPaneAll.setBorder(null);
        jSplitPaneAll.setDividerLocation(300);

        // Single selection keeps getSelectedValue and getComponentName tied to exactly one
        // component name.
        jListComponents.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jListComponents.addListSelectionListener(new javax.swing.event.ListSelectionListener() {

            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                jListComponentsValueChanged(evt);
            }
        });
        jScrollPane2.setViewportView(jListComponents);

        jComboBoxContainer.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jComboBoxContainerActionPerformed(evt);
            }
        });

        // Adding both radio buttons to one ButtonGroup makes them mutually exclusive, so each
        // handler's isSelected check tells which mode is active.
        buttonGroupTipoComponente.add(jRadioButtonContainer);
        jRadioButtonContainer.setSelected(true);
        jRadioButtonContainer.setText("Container");
        jRadioButtonContainer.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jRadioButtonContainer.setMargin(new java.awt.Insets(0, 0, 0, 0));
        jRadioButtonContainer.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButtonContainerActionPerformed(evt);
            }
        });

        buttonGroupTipoComponente.add(jRadioButtonBO);
        jRadioButtonBO.setText("Business Object");
        jRadioButtonBO.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jRadioButtonBO.setMargin(new java.awt.Insets(0, 0, 0, 0));
        jRadioButtonBO.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButtonBOActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanelComponentsLayout = new org.jdesktop.layout.GroupLayout(jPanelComponents);
        jPanelComponents.setLayout(jPanelComponentsLayout);
        jPanelComponentsLayout.setHorizontalGroup(
                jPanelComponentsLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, jPanelComponentsLayout.createSequentialGroup().add(jPanelComponentsLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING).add(org.jdesktop.layout.GroupLayout.LEADING, jPanelComponentsLayout.createSequentialGroup().add(jRadioButtonContainer).add(23, 23, 23).add(jRadioButtonBO)).add(org.jdesktop.layout.GroupLayout.LEADING, jComboBoxContainer, 0, 288, Short.MAX_VALUE).add(jScrollPane2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 288, Short.MAX_VALUE)).addContainerGap()));
        jPanelComponentsLayout.setVerticalGroup(
                jPanelComponentsLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jPanelComponentsLayout.createSequentialGroup().add(jPanelComponentsLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(jRadioButtonContainer).add(jRadioButtonBO)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(jComboBoxContainer, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(jScrollPane2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 124, Short.MAX_VALUE)));

        jSplitPaneAll.setLeftComponent(jPanelComponents);

        jPanelState.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createTitledBorder("State")));

        jCheckBoxVisible.setText("Visible");
        jCheckBoxVisible.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jCheckBoxVisible.setMargin(new java.awt.Insets(0, 0, 0, 0));

        jCheckBoxEnable.setText("Enabled");
        jCheckBoxEnable.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jCheckBoxEnable.setMargin(new java.awt.Insets(0, 0, 0, 0));

        org.jdesktop.layout.GroupLayout jPanelStateLayout = new org.jdesktop.layout.GroupLayout(jPanelState);
        jPanelState.setLayout(jPanelStateLayout);
        jPanelStateLayout.setHorizontalGroup(
                jPanelStateLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jPanelStateLayout.createSequentialGroup().addContainerGap().add(jPanelStateLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jCheckBoxEnable).add(jCheckBoxVisible)).addContainerGap(84, Short.MAX_VALUE)));
        jPanelStateLayout.setVerticalGroup(
                jPanelStateLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jPanelStateLayout.createSequentialGroup().add(jCheckBoxVisible).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(jCheckBoxEnable)));

        jGComboBoxGroup.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jGComboBoxGroupActionPerformed(evt);
            }
        });

        jButtonSave.setText("Save");
        jButtonSave.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonSaveActionPerformed(evt);
            }
        });

        jButtonDelete.setText("Delete");
        jButtonDelete.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonDeleteActionPerformed(evt);
            }
        });

        jLabel1.setText("Group");

        org.jdesktop.layout.GroupLayout jPanelGroupComponentLayout = new org.jdesktop.layout.GroupLayout(jPanelGroupComponent);
        jPanelGroupComponent.setLayout(jPanelGroupComponentLayout);
        jPanelGroupComponentLayout.setHorizontalGroup(
                jPanelGroupComponentLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jPanelGroupComponentLayout.createSequentialGroup().addContainerGap().add(jPanelGroupComponentLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, jPanelGroupComponentLayout.createSequentialGroup().add(jButtonDelete).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(jButtonSave)).add(jPanelGroupComponentLayout.createSequentialGroup().add(jLabel1).addContainerGap(142, Short.MAX_VALUE)).add(org.jdesktop.layout.GroupLayout.TRAILING, jPanelState, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(org.jdesktop.layout.GroupLayout.TRAILING, jPanelGroupComponentLayout.createSequentialGroup().add(jGComboBoxGroup, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 168, Short.MAX_VALUE).addContainerGap()))));
        jPanelGroupComponentLayout.setVerticalGroup(
                jPanelGroupComponentLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jPanelGroupComponentLayout.createSequentialGroup().add(jPanelState, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(jLabel1).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(jGComboBoxGroup, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 30, Short.MAX_VALUE).add(jPanelGroupComponentLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(jButtonSave).add(jButtonDelete))));

        jSplitPaneAll.setRightComponent(jPanelGroupComponent);

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(jSplitPaneAll, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 502, Short.MAX_VALUE).addContainerGap()));
        layout.setVerticalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(jSplitPaneAll, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 174, Short.MAX_VALUE).addContainerGap()));

        java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        // Centres a 536 by 228 window; on a 1920 by 1080 screen the origin is ((1920-536)/2,
        // (1080-228)/2) = (692, 426).
        setBounds((screenSize.width - 536) / 2, (screenSize.height - 228) / 2, 536, 228);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Switches to business-object mode. reset runs first so the old list, state and checkboxes do
     * not leak into the new mode. The combo box is then reloaded and its first entry selected,
     * which refills the list through the combo box handler.
     */
    private void jRadioButtonBOActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jRadioButtonBOActionPerformed
        if (jRadioButtonBO.isSelected()) {
            reset();
            loadBOList();
            updateComponentList();
            jCheckBoxVisible.setEnabled(false);
        }
    }//GEN-LAST:event_jRadioButtonBOActionPerformed

    /**
     * Mirror of the BO handler for window classes. It restores the ClassComboBoxModel that
     * getSelectedClass depends on and re-enables the Visible checkbox.
     */
    private void jRadioButtonContainerActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jRadioButtonContainerActionPerformed
        if (jRadioButtonContainer.isSelected()) {
            reset();
            loadContainersList();
            updateComponentList();
            jCheckBoxVisible.setEnabled(true);
        }
    }//GEN-LAST:event_jRadioButtonContainerActionPerformed

    /**
     * Selecting index 0 fires the combo box action listener, so this is what triggers the
     * component list refresh. An empty combo box leaves the list untouched.
     */
    private void updateComponentList() {
        if (jComboBoxContainer.getItemCount() > 0) {
            jComboBoxContainer.setSelectedIndex(0);
        }
    }

    /**
     * Rebuilds the component list for the selected source. In container mode it instantiates the
     * selected class through its no-argument constructor and lists the names that
     * ContainerIntrospector reports. In BO mode it lists the actions cached in boActions. Any
     * failure is printed, shown in a dialog, and followed by reset, so the form never keeps a list
     * from a source that failed to load.
     */
    private void jComboBoxContainerActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jComboBoxContainerActionPerformed
        try {
            List<String> names = new ArrayList<String>();
            if (jRadioButtonContainer.isSelected()) {
                // Constructs a real instance of the window class without showing it. Only this
                // branch calls getSelectedClass, because only the Container mode installs a
                // ClassComboBoxModel.
                Container container = (Container) getSelectedClass().newInstance();

                ContainerIntrospector introspector = new ContainerIntrospector(container);
                List<? extends Component> namedComponents = introspector.getNamedComponents();
                for (Component component : namedComponents) {
                    names.add(component.getName());
                }
                jListComponents.setListData(names.toArray());
            } else {
                Collection<String> actions = boActions.get(jComboBoxContainer.getSelectedItem());
                jListComponents.setListData(actions.toArray());
            }
            // An empty list clears the state panel; otherwise selecting the first name fires the
            // list listener, which loads that name's stored state.
            if (jListComponents.getModel().getSize() < 1) {
                reset();
            } else {
                jListComponents.setSelectedIndex(0);
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, "Container does not have a constructor with no parameters.", "Error", JOptionPane.ERROR_MESSAGE);
            reset();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            reset();
        }

    }//GEN-LAST:event_jComboBoxContainerActionPerformed

    /**
     * Returns the form to its "nothing selected" condition: empty list, no current state, both
     * checkboxes cleared and both buttons disabled.
     */
    private void reset() {
        jListComponents.setListData(new Object[0]);
        state = null;
        jCheckBoxEnable.setSelected(false);
        jCheckBoxVisible.setSelected(false);
        enableEdit(false, false);
    }

    /**
     * Maps the combo box's selected index back to its Class through the ClassComboBoxModel; the
     * cast holds only while container mode is active.
     */
    private Class getSelectedClass() {
        return ((ClassComboBoxModel) jComboBoxContainer.getModel()).getSelectedClass(jComboBoxContainer.getSelectedIndex());
    }

    private void jGComboBoxGroupActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jGComboBoxGroupActionPerformed
        updateState();
    }//GEN-LAST:event_jGComboBoxGroupActionPerformed

    /**
     * Skips intermediate events while the selection is still being adjusted, so updateState
     * queries once per finished selection.
     */
    private void jListComponentsValueChanged(javax.swing.event.ListSelectionEvent evt) {//GEN-FIRST:event_jListComponentsValueChanged
        if (!evt.getValueIsAdjusting()) {
            updateState();
        }
    }//GEN-LAST:event_jListComponentsValueChanged

    /**
     * The record currently shown for the selected group and component. It is null when none is
     * stored, and an unsaved instance may be created by the save handler. Save and delete both act
     * on it.
     */
    private GroupComponentState state;

    @SuppressWarnings("unchecked")
    private List find(String queryName, Object... queryParams) {
        Map params = new NamedParams(queryParams);

        org.pridedex.context.JGResponse response = PersistentBD.getInstance().find("authorizationBO", queryName, params);
        return (java.util.List) response.getParameter("findResult");
    }

    /**
     * Looks up the stored state for the selected group and component name and mirrors it into the
     * checkboxes. If a record exists, both buttons are enabled and Save reads "Update". If none
     * exists, Save reads "Insert" and is enabled only while a list entry is selected. Only the
     * first query result is used.
     */
    private void updateState() {

        System.out.println("Group: " + getGroup() + "\nComponent: " + getComponentName());
        List result = find("groupComponentState", "group", getGroup(), "componentName", getComponentName());
        if (result != null && !result.isEmpty()) {
            state = (GroupComponentState) result.get(0);

            jCheckBoxEnable.setEnabled(true);
            jCheckBoxVisible.setEnabled(true);

            jCheckBoxEnable.setSelected(state.isEnabled());
            jCheckBoxVisible.setSelected(state.isVisible());

            enableEdit(true, true);
        } else {
            state = null;
            jCheckBoxEnable.setSelected(false);
            jCheckBoxVisible.setSelected(false);
            // With no list selection, getComponentName returns an empty string, and the query
            // above still runs with that value.
            enableEdit(jListComponents.getSelectedValue() != null, false);
        }
    }

    /**
     * Deletes the current state only if it has been persisted, meaning its id differs from
     * AbstractBean.UNSAVED_VALUE, and only after the user answers Yes. Any other answer, including
     * Cancel, leaves it in place.
     */
    private void jButtonDeleteActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonDeleteActionPerformed
        if (state != null && state.getId() != AbstractBean.UNSAVED_VALUE) {
            int delete = JOptionPane.showConfirmDialog(null, "Delete State?");
            if (delete == JOptionPane.YES_OPTION) {
                PersistentBD.getInstance().delete("authorizationBO", state, null);
                // Dropping the reference makes the next Save create a fresh record. The checkboxes
                // keep their values, so pressing Insert immediately would store them again.
                state = null;
                enableEdit(true, false);
                JOptionPane.showMessageDialog(null, "State deleted!");
            } else {
                JOptionPane.showMessageDialog(null, "State not deleted.");
            }
        } else {
            JOptionPane.showMessageDialog(null, "Component authorization has not been saved.", "Error", JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_jButtonDeleteActionPerformed

    /**
     * Saves the checkbox values for the selected component and group. The group is copied only
     * when a new state is created; an existing state keeps the group it was loaded with.
     */
    private void jButtonSaveActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonSaveActionPerformed
        if (jListComponents.getSelectedValue() == null) {
            JOptionPane.showMessageDialog(null, "Component not selected.", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (jGComboBoxGroup.getSelectedItem() == null) {
            JOptionPane.showMessageDialog(null, "Group not selected.", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (state == null) {
            state = new GroupComponentState();
            state.setGroup(getGroup());
        }


        // Components are shared by name: an existing Component record is reused, and otherwise one
        // is created and saved before the state refers to it.
        org.pridedex.security.bean.Component component = null;
        String name = getComponentName();
        List components = find("componentByName", "name", name);
        if (components != null && !components.isEmpty()) {
            component = ((org.pridedex.security.bean.Component) components.get(0));
        } else {
            component = new org.pridedex.security.bean.Component();
            component.setName(name);
            PersistentBD.getInstance().save("authorizationBO", component, null);
        }

        state.setComponent(component);
        state.setEnabled(jCheckBoxEnable.isSelected());
        state.setVisible(jCheckBoxVisible.isSelected());
        // The id decides between insert and update: a state built above still carries
        // UNSAVED_VALUE and is saved, while one loaded by updateState is updated.
        if (state.getId() == AbstractBean.UNSAVED_VALUE) {
            PersistentBD.getInstance().save("authorizationBO", state, null);
        } else {
            PersistentBD.getInstance().update("authorizationBO", state, null);
        }
        // After a successful write the record exists, so Delete becomes available and Save
        // switches to "Update".
        enableEdit(true, true);
        JOptionPane.showMessageDialog(null, "State saved!");
    }//GEN-LAST:event_jButtonSaveActionPerformed

    /**
     * Builds the key under which authorizations are stored. In Container mode this is the plain
     * component name. In BO mode it is the bean name, a dot, and the action, so the action "save"
     * on the bean "customerBO" becomes "customerBO.save". With no selection it returns an empty
     * string.
     */
    private String getComponentName() {
        if (jListComponents.getSelectedValue() != null) {
            String name = jListComponents.getSelectedValue().toString();
            if (jRadioButtonBO.isSelected()) {
                return jComboBoxContainer.getSelectedItem() + "." + name;
            }
            return name;
        }
        return "";
    }

    /**
     * The delete flag also sets the Save label, so enableEdit(true, false) shows an enabled
     * "Insert" button with Delete disabled, and enableEdit(true, true) shows "Update" with Delete
     * enabled.
     */
    private void enableEdit(boolean save, boolean delete) {
        jButtonSave.setText(delete ? "Update" : "Insert");
        jButtonSave.setEnabled(save);
        jButtonDelete.setEnabled(delete);
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Builds and shows an FAuthorization frame on the Swing event dispatch thread, where Swing
        // components should be created.
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                new FAuthorization().setVisible(true);
            }
        });
    }
}
