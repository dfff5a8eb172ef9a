/*
 * Modal search dialog that pushes the inherited criteria panel's values, plus hidden parameters,
 * into a BeanManager, runs its find, and lists the found beans in a read-only table so the user
 * can pick one or cancel. Two listeners keep the buttons and status bar in step with the manager:
 * one reacts to the start, end and failure of each find, the other to data changes in the bean
 * set. Each time the dialog is shown, installBeanManager forces the manager read-only and attaches
 * both listeners. OK, Enter or a double click in the table, Cancel, Escape and the window's close
 * box all end in notifyActionPerformed, which tells the registered listeners, restores the manager
 * and disposes the dialog.
 */
package org.pridedex.swing;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pridedex.beanset.BeanManager;
import org.pridedex.beanset.BeanManagerEvent;
import org.pridedex.beanset.BeanManagerExceptionEvent;
import org.pridedex.beanset.BeanManagerListener;
import org.pridedex.beanset.BeanSetDataChangedListener;
import org.pridedex.beanset.JGInternalBeanManagerListener;
import org.pridedex.beanset.event.BeanSetDataChangedEvent;
import org.pridedex.swing.models.BeanTableModel.Column;

public class JGFindBean extends JGCriteriaDialog
{
	private static final long serialVersionUID = -4610111284658079644L;

	private static Log log = LogFactory.getLog(JGFindBean.class);
	/**
	 * OK and CANCEL are the values kept in result and sent to listeners as the ActionEvent id.
	 */
	public static final int OK = 0;
	public static final int CANCEL = 1;
    private ResourceBundle resourceBundle;

    /**
     * notifyActionPerformed copies this list to an array before calling the listeners, so a
     * listener may remove itself while being notified.
     */
    private List<ActionListener> actionListeners = new Vector<ActionListener>();
    private JPanel searchButtonPanel;

    private JButton searchButton;
    private JButton cancelButton;
    private JButton okButton;
    private JButton maintenanceButton;

    private JPanel jPanel1;
    private JScrollPane tablePanel;
    private JGButtonPanel jGButtonPanel;

    private JTable resultTable;
    private Window maintenanceForm;
    private JGStatusBar statusBar;
    /**
     * The status bar's wait-stop text as it was when the dialog was built; afterFind always builds
     * from this base, so the found count is never appended twice.
     */
    private String stopWaitMensage;

    private BeanManager beanManager;
    private BeanManagerListener beanManagerListener;
    
    /**
     * Reset to CANCEL on each show and set to OK only by closeOk after validation.
     */
    private int result;
    /**
     * The manager's own read-only flag before installBeanManager forced it to true;
     * uninstallBeanManager puts it back.
     */
    private boolean beanManagerReadOnly; 
    /**
     * Find query name recorded by search(); beforeFind compares against it to decide whether the
     * parameters must be pushed again.
     */
    private String namedQueryUsedBeforeFindExecution;
    /**
     * True from beforeFind until afterFind or onException; it blocks a second search() and makes
     * onException ignore errors raised while no find is running.
     */
    private boolean searching;

    private ValidateOK validateOK;
    
    private BeanSetDataChangedListener beanSetListener;
    
    public JGFindBean(JFrame parent, String title, BeanManager beanManager)
    {
        this(parent, title, beanManager, null);
    }

    /**
     * A null resultColumns makes initResultTable build the columns from the bean class's
     * properties.
     */
    public JGFindBean(JFrame parent, String title, BeanManager beanManager, Column[] resultColumns)
    {
        super(parent, title, true);
        init(beanManager, resultColumns);
    }
    
    public JGFindBean(JDialog parent, String title, BeanManager beanManager, Column[] resultColumns)
    {
        super(parent, title, true);
        init(beanManager, resultColumns);
    }

    public JGFindBean(JDialog parent, String title, BeanManager beanManager)
    {
        this(parent, title, beanManager, null);
    }

    /**
     * Order matters: the listeners must exist before setBeanManager calls afterFind, and afterFind
     * uses the buttons and status bar made by initComponents; initResultTable runs last because it
     * introspects the manager set just before.
     */
    private void init(BeanManager beanManager, Column[] resultColumns)
    {
        resourceBundle = ResourceBundle.getBundle("org.pridedex.swing.resources.JGResourceBundle");

        initBeanManagerListeners();
        initComponents();
        setBeanManager(beanManager);
        
        initResultTable(resultColumns);
        getRootPane().setDefaultButton(searchButton);
        
        this.addComponentListener(new ComponentAdapter()
        {
			@Override
			public void componentShown(ComponentEvent e)
			{
		        // The cast assumes every criteria parameter is a CriteriaLabel; with no criteria
		        // nothing gets focus.
		        if (!criteriaPanel.getCriteriaParameters().isEmpty())
		        {
			        ((JGCriteriaPanel.CriteriaLabel) criteriaPanel.getCriteriaParameters().get(0))
			                .getEditorComponent().grabFocus();
		        }
			}
        });
    }

    private void initBeanManagerListeners()
    {
    	// The null checks keep one listener of each kind, so add and remove calls on the manager
    	// always refer to the same objects.
    	if (this.beanManagerListener == null)
    	{
	        // afterFind is also called with a null event by setBeanManager, installBeanManager and
	        // the failure path of search() to reset the controls, so it must not read its event.
	        this.beanManagerListener = new JGInternalBeanManagerListener(this)
	        {
                public void afterFind(BeanManagerEvent event)
                {
                    setCursor(Cursor.getDefaultCursor());
                    searchButton.setEnabled(true);
                    // For a base text M and a manager holding 25 beans the status reads "M 25
                    // registros encontrados"; with no manager the count is 0.
                    statusBar.setWaitStopMessage(
                        new StringBuilder(stopWaitMensage)
                            .append(" ")
                            .append(beanManager == null ? 0 : beanManager.getSize())
                            .append(" registros encontrados").toString());
                    statusBar.setWaitState(false);
                    searching = false;
                    searchButton.transferFocus();
                    
                    // OK can only be pressed when there is at least one bean to select.
                    if (getBeanManager() == null || getBeanManager().isEmpty())
                    {
                        okButton.setEnabled(false);
                    }
                    else
                    {
                        okButton.setEnabled(true);
                    }
                }

                public void beforeFind(BeanManagerEvent event)
                {
                    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    statusBar.setWaitState(true);
                    searchButton.setEnabled(false);
                    searching = true;
                    
                    // A find started under a query name other than the one search() recorded gets
                    // the criteria and hidden parameters pushed again before it runs.
                    if (!beanManager.getFindQueryName().equals(namedQueryUsedBeforeFindExecution))
                    {
                	    setFindParameters();
                    }            
                }

                public void onException(BeanManagerEvent event)
                {
                    // Only a failure during a find that beforeFind has started turns the busy
                    // state off and warns the user.
                    if (!searching)
                        return;
                    setCursor(Cursor.getDefaultCursor());
                    searchButton.setEnabled(true);
                    statusBar.setWaitState(false);
                    searching = false;
                    // The cast assumes the manager reports failures with a
                    // BeanManagerExceptionEvent.
                    BeanManagerExceptionEvent exEvent = (BeanManagerExceptionEvent)event;
                    String message = exEvent.getException().getMessage();
                    String title = resourceBundle.getString("JGFindBean.searchExceptionMessage"); 
                                                                                
                    JOptionPane.showMessageDialog(JGFindBean.this, 
                                                  message,
                                                  title,
                                                  JOptionPane.WARNING_MESSAGE);
                }
	        };
    	}

    	if (this.beanSetListener == null)
    	{
    		// Keeps the OK button in step with data changes that happen outside the find cycle,
    		// such as clear().
    		this.beanSetListener = new BeanSetDataChangedListener()
    		{
				public void beanSetDataChanged(BeanSetDataChangedEvent event)
				{
                    okButton.setEnabled(beanManager != null && !beanManager.isEmpty());
				}
    		};
    	}
    }
    
    private void initComponents()
    {
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        jPanel1 = new JPanel();
        jPanel1.setLayout(new GridBagLayout());
        searchButtonPanel = new JPanel();
        tablePanel = new JScrollPane();
        statusBar = new JGStatusBar();
        // Saved before any search changes the status bar's message.
        stopWaitMensage = statusBar.getWaitStopMessage();
        jGButtonPanel = new JGButtonPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        maintenanceButton = new JButton();
        GridBagConstraints gridBagConstraints;
        
        getContentPane().setLayout(new GridBagLayout());
        
        // Lets the criteria panel start the same search() as the search button.
        criteriaPanel.setSearchAction(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                search();
            }
        });

        criteriaPanel.addContainerListener(new ContainerListener()
        {            
            public void componentAdded(ContainerEvent e)
            {
                // The search button is only shown while the panel holds criteria; componentRemoved
                // calls this method because removals need the same check.
                boolean hasCriterias = criteriaPanel.getCriteriaParameters().size() > 0;
                
                searchButton.setVisible(hasCriterias);
            }

            public void componentRemoved(ContainerEvent e)
            {
                componentAdded(e);
            }
        });
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        jPanel1.add(criteriaPanel, gridBagConstraints);

        searchButtonPanel.setLayout(new GridBagLayout());

        searchButton = new JButton();
        searchButton.setText(resourceBundle.getString("JGFindBean.searchButtonText")); 
        // Takes the first character of the resource text, so that text must not be empty.
        searchButton.setMnemonic(resourceBundle.getString("JGFindBean.searchButtonMnemonic").charAt(0));  
        searchButton.setIcon(new ImageIcon(getClass()
                .getResource("/org/pridedex/swing/resources/find16.png")));
        searchButton.setFont(new Font("Dialog", Font.PLAIN, 12));
        searchButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                search();
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(0, 0, 12, 0);
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        
        searchButtonPanel.add(searchButton, gridBagConstraints);
        // The height is fixed at 38 pixels, while the BOTH fill below stretches the width.
        searchButtonPanel.setPreferredSize(new Dimension(1, 38));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        jPanel1.add(searchButtonPanel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        // The criteria and button rows have no vertical weight, so the table row receives all
        // extra height when the dialog grows.
        gridBagConstraints.weighty = 0.7;
        jPanel1.add(tablePanel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(12, 12, 0, 12);
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        getContentPane().add(jPanel1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 12, 0, 12);
        getContentPane().add(statusBar, gridBagConstraints);

        jGButtonPanel.setLayout(new GridBagLayout());

        maintenanceButton.setIcon(new ImageIcon(getClass().getResource("/org/pridedex/swing/resources/insert16.png")));
        maintenanceButton.setText(resourceBundle.getString("JGFindBean.maintenanceButtonText")); 
        maintenanceButton.setMnemonic(resourceBundle.getString("JGFindBean.maintenanceButtonMnemonic").charAt(0)); 
        // The button is hidden until setMaintenanceForm supplies a window, and it only shows that
        // window.
        maintenanceButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if (maintenanceForm != null)
                {
                    maintenanceForm.setVisible(true);
                }
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 6, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 1.0;
        jGButtonPanel.add(maintenanceButton, gridBagConstraints);

        maintenanceButton.setVisible(false);

        okButton.setIcon(new ImageIcon(getClass().getResource("/org/pridedex/swing/resources/ok16.png")));
        okButton.setText(resourceBundle.getString("JGFindBean.okButtonText")); 
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                closeOk();
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 6, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 1.0;
        jGButtonPanel.add(okButton, gridBagConstraints);

        cancelButton.setIcon(new ImageIcon(getClass().getResource(
                "/org/pridedex/swing/resources/cancel16.png")));
        cancelButton.setText(resourceBundle.getString("JGFindBean.cancelButtonText")); 
        cancelButton.setActionCommand("Fe");
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                closeCancel();
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 6, 0, 0);
        jGButtonPanel.add(cancelButton, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(18, 12, 12, 12);
        getContentPane().add(jGButtonPanel, gridBagConstraints);

        // Closing from the title bar goes through closeCancel, so listeners see CANCEL and the
        // manager is restored.
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                closeCancel();
            }

        });
        
        // Runs on every show, so a dialog shown again after closing re-attaches the listeners that
        // uninstallBeanManager removed.
        addComponentListener(new ComponentAdapter()
		{
            public void componentShown(ComponentEvent e)
            {
                installBeanManager();
            }
        });
        
        // Escape anywhere in the dialog cancels; the action below is always enabled and ignores
        // its key/value properties.
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
            .put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                 "closeCancel");
        getRootPane().getActionMap()
            .put("closeCancel", new Action()
            {
				public Object getValue(String key)
				{
					return null;
				}
				
				public void putValue(String key, Object value)
				{
				}
				
				public void setEnabled(boolean b)
				{
				}
				
				public boolean isEnabled()
				{
					return true;
				}
				
				public void addPropertyChangeListener(PropertyChangeListener listener)
				{
				}
				
				public void removePropertyChangeListener(PropertyChangeListener listener)
				{
				}
				
				public void actionPerformed(ActionEvent e)
				{
					JGFindBean.this.closeCancel();
				}
            });        
        
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centers a 544 by 391 dialog: on a 1920 by 1080 screen it is placed at x 688, y 344, the
        // integer division dropping the half pixel.
        setBounds((screenSize.width - 544) / 2, (screenSize.height - 391) / 2, 544, 391);
    }

    /**
     * Given columns are only made non-editable; when both the columns and the manager are null,
     * null columns go to the table manager.
     */
    private void initResultTable(Column[] resultColumns)
    {
        /*
         * When no columns were passed, builds them from the bean properties.
         */
        BeanSetTableManager tableManager = null;
        
        if ((resultColumns != null) || (beanManager == null))
        {
            for (int i = 0; resultColumns != null && i < resultColumns.length; i++)
            {
                resultColumns[i].setEditable(false);
            }
        }
        else
        {
            try
            {
                PropertyDescriptor[] properties = Introspector.getBeanInfo(beanManager.getBeanSet()
                        .getBeanWrapper().getBeanClass()).getPropertyDescriptors();
                // The array is one shorter than the descriptors because Introspector always
                // reports Object's "class" property and the loop below always skips it, so it
                // cannot overflow.
                resultColumns = new Column[properties.length - 1];

                int fieldsCount = 0;

                for (int i = 0; i < properties.length; i++)
                    if (!properties[i].getName().equals("class") && !properties[i].getName().equals("owner") && !Collection.class.isAssignableFrom(properties[i].getPropertyType()))
                    {
                        resultColumns[fieldsCount] = new Column(properties[i].getName(),
                            properties[i].getDisplayName(), false);
                        resultColumns[fieldsCount++].setEditable(false);
                    }

                Column[] columnsAux = new Column[fieldsCount];
                System.arraycopy(resultColumns, 0, columnsAux, 0, fieldsCount);
                resultColumns = columnsAux;
            }
            catch (IntrospectionException e)
            {
                // Introspection fails before resultColumns is reassigned, so the table manager
                // then receives null columns.
                e.printStackTrace();
            }
        }

        /*
         * Enter and double click in the table close the dialog with OK.
         */
        tableManager = new BeanSetTableManager(beanManager, resultColumns);
        resultTable = tableManager.getJTable();
        
        // Enter on the focused table selects the current row through closeOk.
        resultTable.getInputMap(JComponent.WHEN_FOCUSED)
            .remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
        
        resultTable.getInputMap(JComponent.WHEN_FOCUSED)
            .put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "closeOk");
        
        resultTable.getActionMap().put("closeOk", new Action()
	    {
			public Object getValue(String key)
			{
				return null;
			}
			
			public void putValue(String key, Object value)
			{
			}
			
			public void setEnabled(boolean b)
			{
			}
			
			public boolean isEnabled()
			{
				return true;
			}
			
			public void addPropertyChangeListener(PropertyChangeListener listener)
			{
			}
			
			public void removePropertyChangeListener(PropertyChangeListener listener)
			{
			}
			
			public void actionPerformed(ActionEvent e)
			{
	            JGFindBean.this.closeOk();
			}
	    });        
        
        resultTable.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
            	// A double click anywhere on the table closes with OK.
            	if (e.getClickCount() == 2)
            	{
            		closeOk();
            	}
            }
        });
        tablePanel.setViewportView(resultTable);
        tablePanel.setRowHeader(tableManager.getRowHeader());
    }
    
    /**
     * Forcing the manager read-only keeps the dialog from editing beans; the final afterFind(null)
     * syncs the status bar and OK button with what the manager already holds.
     */
    private void installBeanManager()
    {
        if (this.beanManager != null)
        {
	        beanManagerReadOnly = beanManager.isReadOnly();
            beanManager.setReadOnly(true);
	        result = CANCEL;
            beanManager.addBeanManagerListener(beanManagerListener);
            beanManager.getBeanSet().addBeanSetDataListener(beanSetListener);
            beanManagerListener.afterFind(null);
        }    	
    }

    /**
     * Undoes installBeanManager: restores the saved read-only flag and detaches both listeners.
     */
    private void uninstallBeanManager()
    {
        if (this.beanManager != null)
        {
            beanManager.setReadOnly(beanManagerReadOnly);
            beanManager.removeBeanManagerListener(beanManagerListener);
            beanManager.getBeanSet().removeBeanSetDataListener(beanSetListener);
        }    	
    }
    
    private void closeOk()
    {
        // A validator returning false leaves the dialog open and result unchanged.
        if (this.validateOK == null || this.validateOK.validate())
        {
        	result = OK;
        	notifyActionPerformed();
        }
    }

    private void closeCancel()
    {
    	result = CANCEL;
    	notifyActionPerformed();
    }
    
    /**
     * Listeners run before the manager is restored and detached, so they still see it read-only
     * and with its current beans; they are called in reverse order of registration.
     */
    private void notifyActionPerformed()
    {
		ActionEvent event = new ActionEvent(this, result, "JGFindBeanActionPerformed"); 
		ActionListener[] listeners = actionListeners.toArray(new ActionListener[actionListeners.size()]);
		
		for (int i = listeners.length - 1; i >= 0; i--)
		{
			listeners[i].actionPerformed(event);
		}
	
		uninstallBeanManager();
	    dispose();    	
    }
    
    /**
     * Criteria-panel values are added first and the inherited hidden parameters after them.
     */
    private void setFindParameters()
    {
        for (Map.Entry<String, Object> param : this.criteriaPanel.getParams().entrySet())
        {
            beanManager.addRequestParameter(param.getKey(), param.getValue());
        }
        for (Map.Entry<String, Object> param : this.hiddenParameters.entrySet())
        {
			beanManager.addRequestParameter(param.getKey(), param.getValue());
		}
	}
    
    /**
     * Does nothing without a manager or while a find is running, and stops silently when the
     * criteria panel rejects its values.
     */
    private void search()
    {
        if (beanManager != null && !searching)
        {
            if (!criteriaPanel.validateCriteriaParams())
            {
                return;
            }

            try
            {
        	    setFindParameters();
        	    // Recorded before find() so that beforeFind sees the same name and skips pushing
        	    // the parameters a second time.
        	    namedQueryUsedBeforeFindExecution = beanManager.getFindQueryName();
        	    // Each new search starts from the first page of results.
        	    beanManager.restartPaging();
                beanManager.find();
            }
            catch (Exception ex)
            {
                // A failed find leaves an empty manager, and afterFind(null) clears the busy state
                // that beforeFind may have set.
                this.beanManager.clear();

                this.beanManagerListener.afterFind(null);
                
                JOptionPane
			        .showMessageDialog(this,
			                           resourceBundle.getString("JGFindBean.searchExceptionMessage"),
			                           resourceBundle.getString("JGFindBean.searchExceptionDialogTitle"),
			                           JOptionPane.ERROR_MESSAGE);
                
                log.error(resourceBundle.getString("JGFindBean.searchExceptionMessage"), ex);
            }
        }
    }

    /**
     * Empties both the manager's beans and the criteria values.
     */
    public void clear()
    {
        if (beanManager != null)
        {
            beanManager.clear();
        }
        
        criteriaPanel.clearCriteriaParams();
    }

    public BeanManager getBeanManager()
    {
        return beanManager;
    }

    /**
     * Does not rebuild the result table or move the listeners, which are attached only when the
     * dialog is shown; afterFind(null) refreshes the count and the OK button.
     */
    public void setBeanManager(BeanManager beanManager)
    {
        this.beanManager = beanManager;
        this.beanManagerListener.afterFind(null);
    }

    public int getResult()
    {
        return result;
    }

    /**
     * Overwritten by installBeanManager on each show and by closeOk or closeCancel on close.
     */
    public void setResult(int result)
    {
        this.result = result;
    }

    public JTable getResultTable()
    {
        return resultTable;
    }

    public Window getMaintenanceForm()
    {
        return maintenanceForm;
    }

    /**
     * The maintenance button is visible exactly when a window is set.
     */
    public void setMaintenanceForm(Window maintenanceForm)
    {
        this.maintenanceForm = maintenanceForm;
        if (maintenanceForm != null)
        {
            maintenanceButton.setVisible(true);
        }
        else
        {
            maintenanceButton.setVisible(false);
        }
    }
    
    /**
     * Removal takes effect on the next notification, since notifyActionPerformed works on a copy
     * of the list.
     */
    public void removeActionListener(ActionListener listener)
    {
    	actionListeners.remove(listener);
    }
    
    public void addActionListener(ActionListener listener)
    {
    	actionListeners.add(listener);
    }

	public ValidateOK getValidateOK()
    {
	    return validateOK;
    }

	public void setValidateOK(ValidateOK validateOK)
    {
	    this.validateOK = validateOK;
    }
	
	/**
	 * Optional veto on OK: returning false keeps the dialog open.
	 */
	public static interface ValidateOK
	{
		public boolean validate();
	}
}
