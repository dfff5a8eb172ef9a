/*
 * A Swing dialog that edits users, groups and components, each on its own tab and each backed by
 * its own BeanManager, which is given a bean class, a find-all query name and a find-by-id refresh
 * query name. Both constructors run init, which first builds and lays out every widget in
 * initComponents and then adjusts several fields; the form fields are tied to a manager through
 * setBeanManager with setFieldName, or through a BeanButtonModel for the check boxes. Nothing is
 * loaded until the window opens, when all three managers run find. Only the user manager has a
 * listener: before a save it checks the password against the retype field and can abort the save,
 * and on each state change back to display it clears the retype field.
 */
package org.pridedex.security.gui;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pridedex.bd.InfoBD;
import org.pridedex.beanset.BeanManager;
import org.pridedex.beanset.BeanManagerEvent;
import org.pridedex.beanset.BeanManagerListener;
import org.pridedex.security.bean.Component;
import org.pridedex.security.bean.Group;
import org.pridedex.security.bean.User;
import org.pridedex.swing.JGBeanNavigator;
import org.pridedex.swing.JGButtonPanel;
import org.pridedex.swing.JGDateTextField;
import org.pridedex.swing.JGFindButton;
import org.pridedex.swing.JGNumberTextField;
import org.pridedex.swing.JGStatusBar;
import org.pridedex.swing.JGTextField;
import org.pridedex.swing.models.BeanButtonModel;

public class FSecurity extends JDialog {
    /**
     * One logger shared by every instance; the instance methods reach it as this.log, which
     * resolves to this static field.
     */
    private static Log log = LogFactory.getLog(FSecurity.class);
    /**
     * The three managers are created at the top of initComponents, so they stay null until the
     * constructor has run; the listeners, the key listener and formWindowOpened all rely on them
     * being set.
     */
    private BeanManager beanManagerComponent;
    private BeanManager beanManagerGroup;
    private BeanManager beanManagerUser;
    private JButton jButtonClose;
    private JCheckBox jCheckBox1;
    private JCheckBox jCheckBox2;
    private JCheckBox jCheckBox3;
    private JGBeanNavigator jGBeanNavigator1;
    private JGBeanNavigator jGBeanNavigator2;
    private JGBeanNavigator jGBeanNavigator3;
    private JGButtonPanel jGButtonPanel1;
    private JGDateTextField jGDateTextField1;
    private JGDateTextField jGDateTextField2;
    private JGFindButton jGFindButton1;
    /**
     * Declared as JGTextField but created as JGMaskTextField in initComponents, so init can only
     * call setMaskPattern on it because JGTextField itself declares that method.
     */
    private JGTextField jGMaskTextField1;
    private JGTextField jGMaskTextField2;
    private JGNumberTextField jGNumberTextField1;
    private JGStatusBar jGStatusBar1;
    private JGTextField jGTextField1;
    private JGTextField jGTextField2;
    /**
     * The retype password field, which has no bean manager; beforeSave compares its text with
     * jGTextField3, which is bound to the user's password.
     */
    private JGTextField jGTextField3;
    private JGTextField jGTextField4;
    private JGTextField jGTextField5;
    private JGTextField jGTextField6;
    private JGTextField jGTextField7;
    private JGTextField jGTextField9;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JTabbedPane jTabbedPane1;

    /** Creates new form FSecurity */
    public FSecurity(Frame parent, boolean modal) {
        super(parent, modal);

        this.init();
    }

    /** Creates new form FSecurity */
    public FSecurity(Dialog parent, boolean modal) {
        super(parent, modal);

        this.init();
    }

    /**
     * Must call initComponents first, because every field touched afterwards is created there and
     * would still be null without it.
     */
    private void init() {
        this.initComponents();

        this.jGDateTextField1.setAutoTab(true);
        this.jGDateTextField2.setAutoTab(true);
        // Fills the second date field with ten spaces as its starting text.
        this.jGDateTextField2.setText("          ");

        this.jGMaskTextField1.setMaskPattern("####.UU-999");
        // The second mask field gets no mask and becomes a password field with the same "SHA"
        // digest setting as jGTextField3 and jGTextField4; the value read back is only logged.
        this.jGMaskTextField2.setMaskPattern(null);
        this.jGMaskTextField2.setPasswordEnable(true);
        this.jGMaskTextField2.setDigestAlgorithm("SHA");
        this.log.info("getDigestAlgorithm: " + this.jGMaskTextField2.getDigestAlgorithm());

        this.jGTextField3.setDigestAlgorithm("SHA");
        this.jGTextField4.setDigestAlgorithm("SHA");

        // The number field is set to two fraction digits.
        this.jGNumberTextField1.setNumberFractionDigits(2);

        // Makes Search the root pane's default button, so pressing Enter anywhere in the dialog
        // activates it.
        this.getRootPane().setDefaultButton(this.jGFindButton1);

        // These two calls on the InfoBD singleton run during construction, on the constructing
        // thread, and their results are only written to the log.
        this.log.info("isReachable: " + InfoBD.getInstance().isReachable());
        this.log.info("time: " + InfoBD.getInstance().getCurrentTime());

        // jGTextField4 is the only password field here that never gets a bean manager, so this
        // listener is what ties typing in it to the user manager: any key typed while the manager
        // is in display state switches it to edit state.
        this.jGTextField4.addKeyListener(new KeyAdapter() {
                public void keyTyped(KeyEvent e) {
                    if (beanManagerUser.isDisplayState()) {
                        beanManagerUser.setEditState();
                    }
                }
            });
    }

    /**
     * Creates every widget, sets up the three managers, fills the three tab panels, then puts the
     * tabs, the status bar and the button panel into the content pane and centers the window; the
     * managers are created first so that the fields can be bound to them.
     */
    private void initComponents() {
        this.beanManagerUser = new BeanManager();
        this.beanManagerGroup = new BeanManager();
        this.beanManagerComponent = new BeanManager();
        this.jTabbedPane1 = new JTabbedPane();
        this.jPanel1 = new JPanel();
        this.jPanel2 = new JPanel();
        this.jGTextField1 = new JGTextField();
        this.jLabel1 = new JLabel();
        this.jLabel2 = new JLabel();
        this.jGTextField2 = new JGTextField();
        this.jGTextField3 = new JGTextField();
        this.jLabel3 = new JLabel();
        this.jCheckBox1 = new JCheckBox();
        this.jGBeanNavigator1 = new JGBeanNavigator();
        this.jLabel6 = new JLabel();
        this.jGTextField4 = new JGTextField();
        this.jGTextField7 = new JGTextField();
        this.jGTextField9 = new JGTextField();
        this.jGNumberTextField1 = new JGNumberTextField();
        this.jGDateTextField1 = new JGDateTextField();
        this.jGDateTextField2 = new JGDateTextField();
        this.jGMaskTextField1 = new org.pridedex.swing.JGMaskTextField();
        this.jGMaskTextField2 = new org.pridedex.swing.JGMaskTextField();
        this.jPanel3 = new JPanel();
        this.jPanel4 = new JPanel();
        this.jLabel5 = new JLabel();
        this.jGTextField5 = new JGTextField();
        this.jCheckBox2 = new JCheckBox();
        this.jGBeanNavigator2 = new JGBeanNavigator();
        this.jPanel5 = new JPanel();
        this.jPanel6 = new JPanel();
        this.jLabel4 = new JLabel();
        this.jCheckBox3 = new JCheckBox();
        this.jGBeanNavigator3 = new JGBeanNavigator();
        this.jGTextField6 = new JGTextField();
        this.jGStatusBar1 = new JGStatusBar();
        this.jGButtonPanel1 = new JGButtonPanel();
        this.jButtonClose = new JButton();
        this.jGFindButton1 = new JGFindButton();

        // Users load through the "userFindAll" query, and a single user is reloaded with
        // "userFindById".
        this.beanManagerUser.setBeanClass(User.class);
        this.beanManagerUser.setFindQueryName("userFindAll");
        this.beanManagerUser.setRefreshQueryName("userFindById");
        // Only beforeSave and stateChanged do any work; the other methods are empty but still have
        // to be written, because the listener interface declares them.
        this.beanManagerUser.addBeanManagerListener(new BeanManagerListener() {
                public void afterCancel(BeanManagerEvent evt) {
                }

                public void afterDelete(BeanManagerEvent evt) {
                }

                public void afterFind(BeanManagerEvent evt) {
                }

                public void afterRefresh(BeanManagerEvent evt) {
                }

                public void afterSave(BeanManagerEvent evt) {
                }

                public void beforeCancel(BeanManagerEvent evt) {
                }

                public void beforeDelete(BeanManagerEvent evt) {
                }

                public void beforeFind(BeanManagerEvent evt) {
                }

                public void beforeRefresh(BeanManagerEvent evt) {
                }

                public void beforeSave(BeanManagerEvent evt) {
                    beanManagerUserBeforeSave(evt);
                }

                public void cursorMoved(BeanManagerEvent evt) {
                }

                public void itemChanged(BeanManagerEvent evt) {
                }

                public void onException(BeanManagerEvent evt) {
                }

                public void stateChanged(BeanManagerEvent evt) {
                    beanManagerUserStateChanged(evt);
                }
            });

        // Groups and components are set up the same way as users, but neither manager gets a
        // listener, so saves on them are never checked here.
        this.beanManagerGroup.setBeanClass(Group.class);
        this.beanManagerGroup.setFindQueryName("groupFindAll");
        this.beanManagerGroup.setRefreshQueryName("groupFindById");

        this.beanManagerComponent.setBeanClass(Component.class);
        this.beanManagerComponent.setFindQueryName("componentFindAll");
        this.beanManagerComponent.setRefreshQueryName("componentFindById");

        this.getContentPane().setLayout(new GridBagLayout());

        // DISPOSE_ON_CLOSE makes closing the window from its frame have the same effect as the
        // Close button.
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.setTitle("PrideDex - Security");
        this.setName("dialog");
        // Loading is put off until the window is first opened, not run in the constructor.
        this.addWindowListener(new WindowAdapter() {
                public void windowOpened(WindowEvent evt) {
                    formWindowOpened(evt);
                }
            });

        this.jPanel1.setLayout(new GridBagLayout());

        this.jPanel2.setLayout(new GridBagLayout());

        // On the user panel, column 0 holds the labels, column 1 the main fields and columns 2 and
        // 3 the Active box and the retype field; rows 1 to 3 hold name, full name and password,
        // and rows 4 to 7 hold the extra fields.
        this.jGTextField1.setBeanManager(this.beanManagerUser);
        this.jGTextField1.setFieldName("name");

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0D;
        gridBagConstraints.insets = new Insets(0, 6, 12, 0);
        this.jPanel2.add(this.jGTextField1, gridBagConstraints);

        this.jLabel1.setText("Name");

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 12, 0);
        this.jPanel2.add(this.jLabel1, gridBagConstraints);

        this.jLabel2.setText("Full name");

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 12, 0);
        this.jPanel2.add(this.jLabel2, gridBagConstraints);

        this.jGTextField2.setBeanManager(this.beanManagerUser);
        this.jGTextField2.setFieldName("fullName");

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        // Full name spans three columns, so it runs under both the Active box and the retype
        // column.
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0D;
        gridBagConstraints.insets = new Insets(0, 6, 12, 0);
        this.jPanel2.add(this.jGTextField2, gridBagConstraints);

        this.jGTextField3.setBeanManager(this.beanManagerUser);
        this.jGTextField3.setFieldName("password");
        this.jGTextField3.setPasswordEnable(true);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0D;
        gridBagConstraints.insets = new Insets(0, 6, 12, 0);
        this.jPanel2.add(this.jGTextField3, gridBagConstraints);

        this.jLabel3.setText("Password");

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 12, 0);
        this.jPanel2.add(this.jLabel3, gridBagConstraints);

        this.jCheckBox1.setText("Active");
        // The check box takes its selected state from the user's "active" field through a
        // BeanButtonModel instead of holding its own state.
        this.jCheckBox1.setModel(new BeanButtonModel(this.beanManagerUser, "active"));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0D;
        gridBagConstraints.insets = new Insets(0, 12, 12, 0);
        this.jPanel2.add(this.jCheckBox1, gridBagConstraints);

        this.jGBeanNavigator1.setBeanManager(this.beanManagerUser);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 12, 0);
        this.jPanel2.add(this.jGBeanNavigator1, gridBagConstraints);

        this.jLabel6.setText("Retype password");

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 12, 12, 0);
        this.jPanel2.add(this.jLabel6, gridBagConstraints);

        this.jGTextField4.setPasswordEnable(true);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0D;
        gridBagConstraints.insets = new Insets(0, 6, 12, 0);
        this.jPanel2.add(this.jGTextField4, gridBagConstraints);

        this.jGTextField7.setBeanManager(this.beanManagerUser);
        this.jGTextField7.setPasswordEnable(true);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        this.jPanel2.add(this.jGTextField7, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        this.jPanel2.add(this.jGTextField9, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        this.jPanel2.add(this.jGNumberTextField1, gridBagConstraints);

        // Bound to the same "name" field as jGTextField1, so both show the same user property.
        this.jGMaskTextField1.setBeanManager(this.beanManagerUser);
        this.jGMaskTextField1.setFieldName("name");

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        this.jPanel2.add(this.jGMaskTextField1, gridBagConstraints);

        // Both date fields accept invalid dates; the second one is set the same way below.
        this.jGDateTextField1.setAllowInvalidDate(true);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        this.jPanel2.add(this.jGDateTextField1, gridBagConstraints);

        // Bound to "password" like jGTextField3, so the password shows in two fields of the user
        // tab.
        this.jGMaskTextField2.setBeanManager(this.beanManagerUser);
        this.jGMaskTextField2.setFieldName("password");

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        this.jPanel2.add(this.jGMaskTextField2, gridBagConstraints);

        this.jGDateTextField2.setAllowInvalidDate(true);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        this.jPanel2.add(this.jGDateTextField2, gridBagConstraints);

        // The inner panel fills the tab with a 12-pixel margin, and its weights of 1 hand it all
        // the spare space.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0D;
        gridBagConstraints.weighty = 1.0D;
        gridBagConstraints.insets = new Insets(12, 12, 12, 12);
        this.jPanel1.add(this.jPanel2, gridBagConstraints);

        // Tabs are added in the order Users, Groups, Components, which gives them indexes 0, 1 and
        // 2.
        this.jTabbedPane1.addTab("Users", this.jPanel1);

        this.jPanel3.setLayout(new GridBagLayout());

        this.jPanel4.setLayout(new GridBagLayout());

        this.jLabel5.setText("Name");

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 12, 0);
        this.jPanel4.add(this.jLabel5, gridBagConstraints);

        this.jGTextField5.setBeanManager(this.beanManagerGroup);
        this.jGTextField5.setFieldName("name");

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0D;
        gridBagConstraints.insets = new Insets(0, 6, 12, 0);
        this.jPanel4.add(this.jGTextField5, gridBagConstraints);

        this.jCheckBox2.setText("Active");
        this.jCheckBox2.setModel(new BeanButtonModel(this.beanManagerGroup, "active"));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 12, 12, 0);
        this.jPanel4.add(this.jCheckBox2, gridBagConstraints);

        this.jGBeanNavigator2.setBeanManager(this.beanManagerGroup);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 12, 0);
        this.jPanel4.add(this.jGBeanNavigator2, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0D;
        gridBagConstraints.weighty = 1.0D;
        gridBagConstraints.insets = new Insets(12, 12, 12, 12);
        this.jPanel3.add(this.jPanel4, gridBagConstraints);

        this.jTabbedPane1.addTab("Groups", this.jPanel3);

        this.jPanel5.setLayout(new GridBagLayout());

        this.jPanel6.setLayout(new GridBagLayout());

        this.jLabel4.setText("Name");

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(0, 0, 12, 0);
        this.jPanel6.add(this.jLabel4, gridBagConstraints);

        this.jCheckBox3.setText("Top level container");
        // The component check box is bound to the "topLevel" field, not to "active" as on the
        // other two tabs.
        this.jCheckBox3.setModel(new BeanButtonModel(this.beanManagerComponent, "topLevel"));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(0, 12, 12, 0);
        this.jPanel6.add(this.jCheckBox3, gridBagConstraints);

        this.jGBeanNavigator3.setBeanManager(this.beanManagerComponent);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 12, 0);
        this.jPanel6.add(this.jGBeanNavigator3, gridBagConstraints);

        this.jGTextField6.setBeanManager(this.beanManagerComponent);
        this.jGTextField6.setFieldName("name");

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0D;
        gridBagConstraints.insets = new Insets(0, 12, 12, 0);
        this.jPanel6.add(this.jGTextField6, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0D;
        gridBagConstraints.weighty = 1.0D;
        gridBagConstraints.insets = new Insets(12, 12, 12, 12);
        this.jPanel5.add(this.jPanel6, gridBagConstraints);

        this.jTabbedPane1.addTab("Components", this.jPanel5);

        // The tab pane's weights of 100 let it take almost all of the extra height and width when
        // the dialog is resized. The button panel sits in row 3; row 2 holds nothing, and
        // GridBagLayout gives an empty row no height.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 100.0D;
        gridBagConstraints.weighty = 100.0D;
        gridBagConstraints.insets = new Insets(12, 12, 0, 12);
        this.getContentPane().add(this.jTabbedPane1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 12, 0, 12);
        this.getContentPane().add(this.jGStatusBar1, gridBagConstraints);

        this.jGButtonPanel1.setLayout(new GridBagLayout());

        // The icon is looked up on the classpath by an absolute resource path through this class.
        this.jButtonClose.setIcon(new ImageIcon(this.getClass().getResource(
                    "/org/pridedex/swing/resources/exit16.png")));
        // The mnemonic lets Alt+C press Close; Search below uses Alt+S.
        this.jButtonClose.setMnemonic('c');
        this.jButtonClose.setText("Close");
        this.jButtonClose.setActionCommand("Fe");
        this.jButtonClose.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    jButtonCloseActionPerformed(evt);
                }
            });

        gridBagConstraints = new GridBagConstraints();
        // Search sits in column 2 with weightx 1 and an EAST anchor, which pushes it and Close in
        // column 3 over to the right edge of the panel.
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 6, 0, 0);
        this.jGButtonPanel1.add(this.jButtonClose, gridBagConstraints);

        this.jGFindButton1.setEllipsesMode(false);
        this.jGFindButton1.setMnemonic('s');
        this.jGFindButton1.setText("Search");

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 1.0D;
        this.jGButtonPanel1.add(this.jGFindButton1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(18, 12, 12, 12);
        this.getContentPane().add(this.jGButtonPanel1, gridBagConstraints);

        // Centers a 544 by 391 window: on a 1280 by 800 screen, x = (1280 - 544) / 2 = 368 and y =
        // (800 - 391) / 2 = 204, because integer division drops the half. On a screen smaller than
        // the window, the origin goes negative.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        this.setBounds((screenSize.width - 544) / 2, (screenSize.height - 391) / 2, 544, 391);
    }

    /**
     * Runs on every state change of the user manager; each time it is back in display state, the
     * retype field is emptied so that its text is not carried over to the next record shown.
     */
    private void beanManagerUserStateChanged(BeanManagerEvent evt) {
        this.log.info("stateChanged");

        if (this.beanManagerUser.isDisplayState()) {
            this.jGTextField4.setPassword("");
        }
    }

    /**
     * Adds the stored password as the "oldPassword" request parameter before any check, so the
     * parameter is set even when the save is then aborted. It aborts only when the new password is
     * not null, differs from the stored one and differs from the retype field. For example, with
     * "abc" stored, leaving "abc" needs no retype; "xyz" with "xyz" retyped passes; "xyz" with
     * "xy" retyped shows a message that the passwords do not match, moves focus back to the
     * password field, clears the retype field and marks the event aborted.
     */
    private void beanManagerUserBeforeSave(BeanManagerEvent evt) {
        this.log.info("beforeSave");
        this.log.info("beforeSave2");

        this.beanManagerUser.addRequestParameter("oldPassword",
            this.beanManagerUser.getUnchangedBean().getFieldValue("password"));

        if ((this.jGTextField3.getPassword() != null) &&
                !this.jGTextField3.getPassword().equals(
                    this.beanManagerUser.getUnchangedBean().getFieldValue("password")) &&
                !this.jGTextField3.getPassword().equals(this.jGTextField4.getPassword())) {
            JOptionPane.showMessageDialog(this, "Senha não confere com senha redigitada.");
            this.jGTextField3.grabFocus();
            this.jGTextField4.setText("");
            evt.setAborted(true);
        }
    }

    /**
     * Loads all three tabs at once with their find-all queries, in the order users, groups,
     * components.
     */
    private void formWindowOpened(WindowEvent evt) {
        this.beanManagerUser.find();
        this.beanManagerGroup.find();
        this.beanManagerComponent.find();
    }

    /**
     * Dispose releases the dialog, the same as closing it from its frame, because of
     * DISPOSE_ON_CLOSE.
     */
    private void jButtonCloseActionPerformed(ActionEvent evt) {
        this.dispose();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        // Runs the dialog on its own, with no owner and not modal; the cast to Frame picks the
        // Frame constructor for the null argument.
        new FSecurity((Frame) null, false).setVisible(true);
    }
}
