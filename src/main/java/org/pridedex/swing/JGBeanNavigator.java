/*
 * Builds a toolbar of buttons that drive a BeanSet, optionally through a BeanManager, covering
 * cursor moves and the insert, edit, save, refresh, cancel, delete and search operations. Each
 * button is backed by an inner AbstractAction subclass that calls the BeanManager when one is set
 * and otherwise the BeanSet directly. The same actions are bound to keyboard shortcuts in a
 * window-wide input map. Listeners registered on the BeanSet call updateButtons or
 * updateNavigationButtons whenever data, state or cursor change, so the enabled flags of the
 * actions follow the display, edit and insert states. Buttons can be hidden and shown again in
 * their original slot because each carries an integer position client property.
 */
package org.pridedex.swing;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.ComponentInputMap;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

import org.pridedex.beanset.AssociationStateChangedListener;
import org.pridedex.beanset.BeanManager;
import org.pridedex.beanset.BeanSet;
import org.pridedex.beanset.BeanSetDataChangedListener;
import org.pridedex.beanset.BeanSetException;
import org.pridedex.beanset.BeanSetNavigationListener;
import org.pridedex.beanset.BeanSetStateListener;
import org.pridedex.beanset.event.AssociationEvent;
import org.pridedex.beanset.event.BeanSetDataChangedEvent;
import org.pridedex.beanset.event.BeanSetNavigationEvent;
import org.pridedex.beanset.event.BeanSetStateEvent;

/**
 * Barra de botões de navegação. Permita a navegação do BeanSet.
 * 
 */
public class JGBeanNavigator extends JToolBar
{
	private static final long serialVersionUID = -6924156486075861457L;
	/**
	 * Maps each action key name to its default keystroke. The same names serve as input-map and
	 * action-map keys in initKeyBindings, and setVisible looks up a button's component name here
	 * to add or drop its binding.
	 */
	private static final Map<String, KeyStroke> KEYSTROKE_BY_KEY = new HashMap<String, KeyStroke>();
	/**
	 * Filled once at class load. Every shortcut uses Ctrl except edit (F2) and cancel (Escape),
	 * which take no modifier.
	 */
	static
	{
		KEYSTROKE_BY_KEY.put("insert", KeyStroke.getKeyStroke (KeyEvent.VK_INSERT, KeyEvent.CTRL_DOWN_MASK));
		KEYSTROKE_BY_KEY.put("edit", KeyStroke.getKeyStroke (KeyEvent.VK_F2, 0));
		KEYSTROKE_BY_KEY.put("delete", KeyStroke.getKeyStroke (KeyEvent.VK_DELETE, KeyEvent.CTRL_DOWN_MASK));
		KEYSTROKE_BY_KEY.put("cancel", KeyStroke.getKeyStroke (KeyEvent.VK_ESCAPE, 0));
		KEYSTROKE_BY_KEY.put("save", KeyStroke.getKeyStroke (KeyEvent.VK_S, KeyEvent.CTRL_DOWN_MASK));
		KEYSTROKE_BY_KEY.put("first", KeyStroke.getKeyStroke (KeyEvent.VK_HOME, KeyEvent.CTRL_DOWN_MASK));
		KEYSTROKE_BY_KEY.put("previous", KeyStroke.getKeyStroke (KeyEvent.VK_UP, KeyEvent.CTRL_DOWN_MASK));
		KEYSTROKE_BY_KEY.put("next", KeyStroke.getKeyStroke (KeyEvent.VK_DOWN, KeyEvent.CTRL_DOWN_MASK));
		KEYSTROKE_BY_KEY.put("last", KeyStroke.getKeyStroke (KeyEvent.VK_END, KeyEvent.CTRL_DOWN_MASK));
		KEYSTROKE_BY_KEY.put("refresh", KeyStroke.getKeyStroke (KeyEvent.VK_R, KeyEvent.CTRL_DOWN_MASK));
	}

	/**
	 * Icons are read from the classpath when the class loads and are shared by every navigator.
	 * The no-argument action constructors and setButtonsLayout both take their icons from here.
	 */
	public final static ImageIcon INSERT_ICON = new ImageIcon(JGBeanNavigator.class.getResource("/org/pridedex/swing/resources/insert16.png"));
	public final static ImageIcon EDIT_ICON = new ImageIcon(JGBeanNavigator.class.getResource("/org/pridedex/swing/resources/edit16.png"));
	public final static ImageIcon DELETE_ICON = new ImageIcon(JGBeanNavigator.class.getResource("/org/pridedex/swing/resources/delete16.png"));
	public final static ImageIcon STOP_ICON = new ImageIcon(JGBeanNavigator.class.getResource("/org/pridedex/swing/resources/stop16.png"));
	public final static ImageIcon SAVE_ICON = new ImageIcon(JGBeanNavigator.class.getResource("/org/pridedex/swing/resources/save16.png"));
	public final static ImageIcon UNDO_ICON = new ImageIcon(JGBeanNavigator.class.getResource("/org/pridedex/swing/resources/undo16.png"));
	public final static ImageIcon FIND_ICON = new ImageIcon(JGBeanNavigator.class.getResource("/org/pridedex/swing/resources/find16.png"));
	public final static ImageIcon FIRST_ICON = new ImageIcon(JGBeanNavigator.class.getResource("/org/pridedex/swing/resources/first16.png"));
	public final static ImageIcon NEXT_ICON = new ImageIcon(JGBeanNavigator.class.getResource("/org/pridedex/swing/resources/next16.png"));
	public final static ImageIcon PREVIOUS_ICON = new ImageIcon(JGBeanNavigator.class.getResource("/org/pridedex/swing/resources/previous16.png"));
	public final static ImageIcon LAST_ICON = new ImageIcon(JGBeanNavigator.class.getResource("/org/pridedex/swing/resources/last16.png"));
	
	/**
	 * Bundle holding every caption and tooltip. Its keys follow the
	 * JGBeanNavigator.<action>ActionText and JGBeanNavigator.<action>ActionDescription pattern.
	 */
	protected static ResourceBundle resourceBundle = ResourceBundle.getBundle ("org.pridedex.swing.resources.JGResourceBundle");

    public static final String PROP_MODIF_BUTTONS_VISIBLE = "modificationButtonsVisible";

    /**
     * Window-wide map built anew by initKeyBindings. It stays null until a non-null BeanSet is set
     * or an action is replaced.
     */
    private ComponentInputMap inputMap;

    /**
     * Set through setBeanSet so the listeners move with it. Every action and updateButtons read
     * this field at the moment they run.
     */
    private BeanSet beanSet;
    /**
     * When non-null, insert, delete, cancel, save, refresh and search go through it instead of
     * calling the BeanSet directly. Refresh and search do nothing without it.
     */
    private BeanManager beanManager;

    /**
     * Tracks whether the modification buttons are in the toolbar, so setModificationButtonsVisible
     * only acts on a real change.
     */
    private boolean modificationButtons;
    /**
     * When true, updateButtons leaves every action disabled in each of the three BeanSet states,
     * navigation included.
     */
    private boolean associationChanged;
    
    /**
     * The three BeanSet listeners are created once in initNavigator, so setBeanSet can remove
     * exactly the same instances from an old BeanSet before attaching them to a new one.
     */
    private BeanSetDataChangedListener beanSetDataListener;
    private int orientacao = 0;
    private InsertAction insertAction;
    private DeleteAction deleteAction;
    private EditAction editAction;
    private LastAction lastAction;
    private PreviousAction previousAction;
    private SearchAction searchAction;
    private RefreshAction refreshAction;
    private FirstAction firstAction;
    private CancelAction cancelAction;
    private SaveAction saveAction;
    private NextAction nextAction;
    /**
     * Buttons are kept in fields so the visibility setters, the action setters and
     * setModificationButtonsVisible can reach them after construction.
     */
    private JButton searchButton;
    private JButton editButton;
    private JButton deleteButton;
    private JButton lastButton;
    private JButton previousButton;
    private JButton firstButton;
    private JButton refreshButton;
    private JButton insertButton;
    private JButton cancelButton;
    private JButton saveButton;
    private JButton nextButton;
    private BeanSetStateListener beanSetStateListener;
    private BeanSetNavigationListener beanSetNavigationListener;
    private AssociationStateChangedListener associationListener;
    
	/** Cria uma barra de ferramentas padrão de navegação */
	public JGBeanNavigator ()
	{
		// Leaves the navigator without a BeanSet. The actions keep the enabled flags they were
		// created with (all on except search), and no key bindings exist until setBeanSet or an
		// action setter runs.
		initNavigator ();
		modificationButtons = true;
	}
	
	/**
	 * Cria uma barra de ferramentas padrão de navegação, associada ao BeanManager
	 * passado como parâmetro.
	 * 
	 * @param beanManager O beanManager com o qual este componente deve interagir.
	 */
	public JGBeanNavigator (BeanManager beanManager)
	{
		super ();
		initNavigator ();
		// setBeanManager also attaches the manager's BeanSet, so both fields are set after this.
		setBeanManager (beanManager);
	}
	

	/** 
	 * PS: O argumento orientation não está fazendo nada */
	public JGBeanNavigator (BeanManager beanManager, int orientation)
	{
		super ();
		initNavigator ();
		setBeanManager (beanManager);
	}
	
	/**
	 * PS: O argumento orientation não está fazendo nada */
	public JGBeanNavigator (BeanSet beanSet, int orientation)
    {
        super ();
        initNavigator ();
        setBeanSet (beanSet);
    }
	
	/**
	 * Cria uma barra de ferramentas de navegação, associada ao BeanSet pasado como
	 * parâmetro.
	 * 
	 * @param beanSet O beanSet com o qual este componente de ter interação. 
	 */
	public JGBeanNavigator (BeanSet beanSet)
	{
		super ();
		initNavigator ();
		// With only a BeanSet, the actions work on it alone, so refresh and search do nothing when
		// triggered.
		setBeanSet (beanSet);
	}

	/**
	 * Método interno para incializar o componente.
	 */
	private void initNavigator ()
	{
	    // Set here as well as in the default constructor, so every constructor starts with the
	    // modification buttons shown.
	    this.modificationButtons = true; 
		setFloatable (false);
		// Any data change re-evaluates all actions, since emptiness and persistence of the current
		// bean decide edit, delete and refresh.
		beanSetDataListener = new BeanSetDataChangedListener ()
		{
			private static final long serialVersionUID = -3889124244081874632L;

			public void beanSetDataChanged (BeanSetDataChangedEvent e)
			{
				updateButtons ();
			}
		};
		// Read-only and state changes both recompute everything, because the display, edit and
		// insert branches of updateButtons depend on them.
		beanSetStateListener = new BeanSetStateListener()
        {
            public void readOnlyChanged (BeanSetStateEvent e)
            {
                updateButtons ();
            }
            public void stateChanged (BeanSetStateEvent e)
            {
                updateButtons();
            }            
        };
        // Cursor moves recompute only the four navigation actions, passing false so cursor
        // position alone decides them.
        beanSetNavigationListener = new BeanSetNavigationListener ()
        {
            public void cursorMoved (BeanSetNavigationEvent e)
            {
                updateNavigationButtons (false);
            }
        };
        // Registered with the BeanManager in setBeanManager and removed from the old manager when
        // the manager is replaced.
        associationListener = new AssociationStateChangedListener ()
        {
            public void stateChanged (AssociationEvent event)
            {
            }
        };
		// Actions must exist before initComponents runs, because it hands each action to its
		// button.
		initActions ();
        initComponents ();
	}
	

	/**
	 * Responsavel por aplicar o novo layout de botoes
	 */
	public void setButtonsLayout ()
	{
		// Puts the standard class icons back on all eleven actions, including actions built with
		// the (String, Icon) constructors and installed through the setters.
		insertAction.putValue (AbstractAction.SMALL_ICON, INSERT_ICON);
		editAction.putValue (AbstractAction.SMALL_ICON, EDIT_ICON);
		deleteAction.putValue (AbstractAction.SMALL_ICON, DELETE_ICON);
		cancelAction.putValue (AbstractAction.SMALL_ICON, STOP_ICON);
		saveAction.putValue (AbstractAction.SMALL_ICON, SAVE_ICON);
		refreshAction.putValue (AbstractAction.SMALL_ICON, UNDO_ICON);
		searchAction.putValue (AbstractAction.SMALL_ICON, FIND_ICON);
		firstAction.putValue (AbstractAction.SMALL_ICON, FIRST_ICON);
		nextAction.putValue (AbstractAction.SMALL_ICON, NEXT_ICON);
		previousAction.putValue (AbstractAction.SMALL_ICON, PREVIOUS_ICON);
		lastAction.putValue (AbstractAction.SMALL_ICON, LAST_ICON);
	}	
	
	/** Cria as ações. */
	private void initActions ()
	{
		// Each no-argument action constructor reads its caption from the bundle. A missing key
		// makes getString throw MissingResourceException, and construction fails.
		insertAction = new InsertAction ();
		editAction = new EditAction ();
		deleteAction = new DeleteAction ();
		cancelAction = new CancelAction ();
		saveAction = new SaveAction ();
		refreshAction = new RefreshAction ();
		searchAction = new SearchAction ();
		firstAction = new FirstAction ();
		previousAction = new PreviousAction ();
		nextAction = new NextAction ();
		lastAction = new LastAction ();
		
		// Tooltips come from the bundle; only cancel gets its shortcut appended to the text.
		insertAction.putValue (AbstractAction.SHORT_DESCRIPTION, resourceBundle.getString ("JGBeanNavigator.insertActionDescription"));
		editAction.putValue (AbstractAction.SHORT_DESCRIPTION, resourceBundle.getString ("JGBeanNavigator.editActionDescription"));
		deleteAction.putValue (AbstractAction.SHORT_DESCRIPTION, resourceBundle.getString ("JGBeanNavigator.deleteActionDescription"));
		cancelAction.putValue (AbstractAction.SHORT_DESCRIPTION, resourceBundle.getString ("JGBeanNavigator.cancelActionDescription")+" (ESC)");
		saveAction.putValue (AbstractAction.SHORT_DESCRIPTION, resourceBundle.getString ("JGBeanNavigator.saveActionDescription"));
		firstAction.putValue (AbstractAction.SHORT_DESCRIPTION, resourceBundle.getString ("JGBeanNavigator.firstActionDescription"));
		previousAction.putValue (AbstractAction.SHORT_DESCRIPTION, resourceBundle.getString ("JGBeanNavigator.previousActionDescription"));
		nextAction.putValue (AbstractAction.SHORT_DESCRIPTION, resourceBundle.getString ("JGBeanNavigator.nextActionDescription"));
		lastAction.putValue (AbstractAction.SHORT_DESCRIPTION, resourceBundle.getString ("JGBeanNavigator.lastActionDescription"));
		refreshAction.putValue (AbstractAction.SHORT_DESCRIPTION, resourceBundle.getString ("JGBeanNavigator.refreshActionDescription"));
		searchAction.putValue (AbstractAction.SHORT_DESCRIPTION, resourceBundle.getString ("JGBeanNavigator.searchActionDescription"));
		// Por padrão desabilitamos as ações de search
		searchAction.setEnabled (false);

	}
	
	/**
	 * Inicializa o atalho de teclado das ações.
	 */
	private void initKeyBindings ()
	{
        // A ComponentInputMap is required for WHEN_IN_FOCUSED_WINDOW, so these shortcuts fire
        // anywhere in the window holding the toolbar, not only when it has focus. A fresh map
        // replaces the previous one on every call, so each rebuild reflects the actions current at
        // that time.
        inputMap = new ComponentInputMap (this);
		
		inputMap.put (KEYSTROKE_BY_KEY.get("insert"), "insert");
		// The action map points each name at the current action object, so after a setter replaces
		// an action this call makes the shortcut invoke the new one.
		getActionMap ().put ("insert", insertAction);
		
		inputMap.put (KEYSTROKE_BY_KEY.get("edit"), "edit");
		getActionMap ().put ("edit", editAction);
		
		inputMap.put (KEYSTROKE_BY_KEY.get("delete"), "delete");
		getActionMap ().put ("delete", deleteAction);
		
		inputMap.put (KEYSTROKE_BY_KEY.get("cancel"), "cancel");
		getActionMap ().put ("cancel", cancelAction);
		
		inputMap.put (KEYSTROKE_BY_KEY.get("save"), "save");
        getActionMap ().put ("save", saveAction);
		
		inputMap.put (KEYSTROKE_BY_KEY.get("first"), "first");
		getActionMap ().put ("first", firstAction);
		
		// Previous answers to both Ctrl+Left and Ctrl+Up; next is likewise bound to Ctrl+Right and
		// Ctrl+Down.
		inputMap.put (KeyStroke.getKeyStroke (KeyEvent.VK_LEFT, KeyEvent.CTRL_DOWN_MASK), "previous");
		inputMap.put (KEYSTROKE_BY_KEY.get("previous"), "previous");
		getActionMap ().put ("previous", previousAction);
		
		inputMap.put (KEYSTROKE_BY_KEY.get("next"), "next");
		inputMap.put (KeyStroke.getKeyStroke (KeyEvent.VK_RIGHT, KeyEvent.CTRL_DOWN_MASK), "next");
		getActionMap ().put ("next", nextAction);
		
		inputMap.put (KEYSTROKE_BY_KEY.get("last"), "last");
		getActionMap ().put ("last", lastAction);

		// Refresh has two shortcuts, F5 and Ctrl+R. Only Ctrl+R is in KEYSTROKE_BY_KEY, so
		// setVisible adds or removes just that one.
		inputMap.put (KeyStroke.getKeyStroke (KeyEvent.VK_F5, 0), "refresh");
		inputMap.put (KEYSTROKE_BY_KEY.get("refresh"), "refresh");
		getActionMap ().put ("refresh", refreshAction);

		// Search gets an action-map entry but no keystroke.
		getActionMap ().put ("search", searchAction);
		
		setInputMap (JComponent.WHEN_IN_FOCUSED_WINDOW, inputMap);
	}
	
	
	/**
	 * Visibility and the enabled flag move together here. updateButtons later sets the search
	 * action's flag from the BeanSet state regardless of visibility.
	 */
	public void setSearchButtonVisible (boolean visible)
	{
		searchButton.setVisible (visible);
		searchAction.setEnabled (visible);
	}

	/** Método interno para criar os botões da barra de ferramentas agrupados pelos
	 * componentes: Navegação, Atualização, Ações, edição, persistencia, etc....
	 */
	private void initComponents ()
	{
		firstButton = new javax.swing.JButton ();
		previousButton = new javax.swing.JButton ();
		nextButton = new javax.swing.JButton ();
		lastButton = new javax.swing.JButton ();
		cancelButton = new javax.swing.JButton ();
		insertButton = new javax.swing.JButton ();
		editButton = new javax.swing.JButton ();
		searchButton = new javax.swing.JButton ();
		deleteButton = new javax.swing.JButton ();
		saveButton = new javax.swing.JButton ();
		refreshButton = new javax.swing.JButton ();
		        
        // BoxLayout along X keeps the buttons in one row and honours their maximum size. The
        // buttons therefore stay at most 32 by 32 pixels instead of stretching.
        setLayout (new javax.swing.BoxLayout (this, javax.swing.BoxLayout.X_AXIS));
        
        // One rollover listener is shared by all buttons. Buttons are drawn flat and gain fill and
        // border only while the mouse is over them. It casts the event source to JButton, so it
        // must only be attached to buttons.
        MouseListener mouseListener = new java.awt.event.MouseAdapter () 
        {
        	public void mouseEntered(java.awt.event.MouseEvent evt)
        	{
        		((JButton)evt.getSource()).setContentAreaFilled (true);
                ((JButton)evt.getSource()).setBorderPainted (true);        		
       		}

        	public void mouseExited (java.awt.event.MouseEvent evt)
    		{
        		((JButton)evt.getSource()).setContentAreaFilled (false);
        		((JButton)evt.getSource()).setBorderPainted (false);
    		}
        };
 
        // The position property fixes each button's slot, numbered 0 to 10 in this order.
        // getActualButtonPosition reads it to put a re-shown button back between its neighbours.
        firstButton.putClientProperty ("position", 0);
        firstButton.setAction (firstAction);
        // The action carries a caption, but only its icon shows on the button.
        firstButton.setHideActionText (true);
        firstButton.setMaximumSize (new java.awt.Dimension(32, 32));
        firstButton.setMinimumSize (new java.awt.Dimension(20, 20));
        firstButton.setPreferredSize (new java.awt.Dimension(28, 28));
        firstButton.setBorderPainted (false);
        firstButton.addMouseListener (mouseListener);
        firstButton.setContentAreaFilled (false);
        add (firstButton);

        previousButton.putClientProperty ("position", 1);
        previousButton.setAction (previousAction);
        previousButton.setHideActionText (true);
        previousButton.setMaximumSize (new java.awt.Dimension(32, 32));
        previousButton.setMinimumSize (new java.awt.Dimension(20, 20));
        previousButton.setPreferredSize (new java.awt.Dimension(28, 28));
        previousButton.setBorderPainted (false);
        previousButton.addMouseListener (mouseListener);
        previousButton.setContentAreaFilled (false);
        add (previousButton);
        
        nextButton.putClientProperty ("position", 2);
        nextButton.setAction (nextAction);
        nextButton.setHideActionText (true);
        nextButton.setMaximumSize (new java.awt.Dimension(32, 32));
        nextButton.setMinimumSize (new java.awt.Dimension(20, 20));
        nextButton.setPreferredSize (new java.awt.Dimension(28, 28));
        nextButton.setBorderPainted (false);
        nextButton.addMouseListener (mouseListener);
        nextButton.setContentAreaFilled (false);
        add (nextButton);
        
        lastButton.putClientProperty ("position", 3);
        lastButton.setAction (lastAction);
        lastButton.setHideActionText (true);
        lastButton.setMaximumSize (new java.awt.Dimension(32, 32));
        lastButton.setMinimumSize (new java.awt.Dimension(20, 20));
        lastButton.setPreferredSize (new java.awt.Dimension(28, 28));
        lastButton.setBorderPainted (false);
        lastButton.addMouseListener (mouseListener);
        lastButton.setContentAreaFilled (false);
        add (lastButton);
        
        insertButton.putClientProperty ("position", 4);
        insertButton.setAction (insertAction);
        insertButton.setHideActionText (true);
        insertButton.setMaximumSize (new java.awt.Dimension(32, 32));
        insertButton.setMinimumSize (new java.awt.Dimension(20, 20));
        insertButton.setPreferredSize (new java.awt.Dimension(28, 28));
        insertButton.setBorderPainted (false);
        insertButton.addMouseListener (mouseListener);
        insertButton.setContentAreaFilled (false);
        add (insertButton);
        
        editButton.putClientProperty ("position", 5);
        editButton.setAction (editAction);
        editButton.setHideActionText (true);
        editButton.setMaximumSize (new java.awt.Dimension(32, 32));
        editButton.setMinimumSize (new java.awt.Dimension(20, 20));
        editButton.setPreferredSize (new java.awt.Dimension(28, 28));
        editButton.setBorderPainted (false);
        editButton.addMouseListener (mouseListener);
        editButton.setContentAreaFilled (false);
        add (editButton);
        
        saveButton.putClientProperty ("position", 6);
        saveButton.setAction (saveAction);
        saveButton.setHideActionText (true);
        saveButton.setMaximumSize (new java.awt.Dimension(32, 32));
        saveButton.setMinimumSize (new java.awt.Dimension(20, 20));
        saveButton.setPreferredSize (new java.awt.Dimension(28, 28));
        saveButton.setBorderPainted (false);
        saveButton.addMouseListener (mouseListener);
        saveButton.setContentAreaFilled (false);
        add (saveButton);
        
        refreshButton.putClientProperty ("position", 7);
        refreshButton.setAction (refreshAction);
        refreshButton.setHideActionText (true);
        refreshButton.setMaximumSize (new java.awt.Dimension(32, 32));
        refreshButton.setMinimumSize (new java.awt.Dimension(20, 20));
        refreshButton.setPreferredSize (new java.awt.Dimension(28, 28));
        refreshButton.setBorderPainted (false);
        refreshButton.addMouseListener (mouseListener);
        refreshButton.setContentAreaFilled (false);
        add (refreshButton);

        cancelButton.putClientProperty ("position", 8);
        cancelButton.setAction (cancelAction);
        cancelButton.setHideActionText (true);
        cancelButton.setMaximumSize (new java.awt.Dimension(32, 32));
        cancelButton.setMinimumSize (new java.awt.Dimension(20, 20));
        cancelButton.setPreferredSize (new java.awt.Dimension(28, 28));
        cancelButton.setBorderPainted (false);
        cancelButton.addMouseListener (mouseListener);
        cancelButton.setContentAreaFilled (false);
        add (cancelButton);

        deleteButton.putClientProperty ("position", 9);
        deleteButton.setAction (deleteAction);
        deleteButton.setHideActionText (true);
        deleteButton.setMaximumSize (new java.awt.Dimension(32, 32));
        deleteButton.setMinimumSize (new java.awt.Dimension(20, 20));
        deleteButton.setPreferredSize (new java.awt.Dimension(28, 28));
        deleteButton.setBorderPainted (false);
        deleteButton.addMouseListener (mouseListener);
        deleteButton.setContentAreaFilled (false);
        add (deleteButton);
        
        searchButton.putClientProperty ("position", 10);
        searchButton.setAction (searchAction);
        searchButton.setHideActionText (true);
        searchButton.setMaximumSize (new java.awt.Dimension(32, 32));
        searchButton.setMinimumSize (new java.awt.Dimension(20, 20));
        searchButton.setPreferredSize (new java.awt.Dimension(28, 28));
        // Search starts hidden, matching the disabled action from initActions;
        // setSearchButtonVisible turns both on.
        searchButton.setVisible (false);
        searchButton.setBorderPainted (false);
        searchButton.addMouseListener (mouseListener);
        searchButton.setContentAreaFilled (false);
        add(searchButton);
        
        // Applied after all buttons are added; it sets the orientation of the toolbar component
        // itself.
        setComponentOrientation (java.awt.ComponentOrientation.RIGHT_TO_LEFT);
	}

	/**
	 * Adiciona o BeanSet ao event.
	 */
	public void setBeanSet (BeanSet beanSet)
	{
		// Listeners come off the old BeanSet first, so it no longer drives this toolbar.
		if (this.beanSet != null) 
		{
			this.beanSet.removeBeanSetDataListener (beanSetDataListener);
			this.beanSet.removeBeanSetStateListener (beanSetStateListener);
			this.beanSet.removeBeanSetNavigationListener (beanSetNavigationListener);
		}
		this.beanSet = beanSet;
		// Passing null only detaches the old BeanSet; key bindings and enabled flags stay as they
		// were.
		if (this.beanSet != null)
		{
			this.beanSet.addBeanSetDataListener (beanSetDataListener);
			this.beanSet.addBeanSetStateListener (beanSetStateListener);
			this.beanSet.addBeanSetNavigationListener (beanSetNavigationListener);
			// Key bindings are created on the first non-null BeanSet and rebuilt on each later
			// one.
			initKeyBindings ();
			// Initial sync, so the actions match the new BeanSet before any event arrives.
			updateButtons ();
		}
	}
	
	public void setFirstVisible(boolean first)
	{
		// Each of these visibility setters goes through the private setVisible. That method also
		// moves the button in or out of the toolbar and moves its shortcut in or out of the input
		// maps.
		setVisible (firstButton, first);
	}
	
	public void setPreviuosVisible(boolean previous)
	{
		setVisible (previousButton, previous);
	}
	
	public void setNextVisible(boolean next)
	{
		setVisible (nextButton, next);
	}
	
	public void setLastVisible(boolean last)
	{
		setVisible (lastButton, last);
	}
	
	public void setInsertVisible(boolean insert)
	{
		setVisible (insertButton, insert);
	}
	
	public void setEditVisible(boolean edit)
	{
		setVisible (editButton, edit);
	}
	
	public void setSaveVisible (boolean save)
	{
		setVisible (saveButton, save);
	}
	
	public void setRefreshVisible (boolean refresh)
	{
		setVisible (refreshButton, refresh);
	}
	
	public void setCancelVisible (boolean cancel)
	{
		setVisible (cancelButton, cancel);
	}
	
	public void setDeleteVisible (boolean delete)
	{
		setVisible (deleteButton, delete);
	}
	
	
    public void getBeanSet (BeanSet beanSet)
    {
        // Assigns the field directly, without the listener moves, key bindings and updateButtons
        // call that setBeanSet performs.
        this.beanSet = beanSet;
    }

    public boolean isLastVisible () 
    {
    	// The visibility getters report the button's own flag, which setVisible keeps in step with
    	// the button's presence in the toolbar.
    	return lastButton.isVisible ();
    }
    
    public boolean isFirstVisible () 
    {
    	return firstButton.isVisible ();
    }
    
    public boolean isSaveVisible ()
    {
    	return saveButton.isVisible ();
    }
    
    public boolean isDeleteVisible ()
    {
    	return deleteButton.isVisible ();
    }
    
    public boolean isEditVisible ()
    {
    	return editButton.isVisible ();
    }
    
    public boolean isInsertVisible ()
    {
    	return insertButton.isVisible ();
    }
    
    public boolean isRefreshVisible ()
    {
    	return refreshButton.isVisible ();
    }
    
    public boolean isPreviuosVisible ()
    {
    	return previousButton.isVisible ();
    }
    
    public boolean isNextVisible ()
    {
    	return nextButton.isVisible ();
    }
    
    public boolean isCancelVisible ()
    {
    	return cancelButton.isVisible ();
    }
    

    /**
     * Quando true, todos os botoes de modificao de beans inseridos, salvos, estao visiveis.  Quando falso, os botoes sao omitidos. 
     */
    
    public void setModificationButtonsVisible (boolean showButtons)
    {
        // Returns early when the flag already matches, so repeated calls leave the toolbar
        // untouched.
        if (this.modificationButtons != showButtons)
        {
            this.modificationButtons = showButtons;

            if (this.modificationButtons)
            {
                // Refresh is taken out and re-added so that, after the call, the tail of the
                // toolbar reads delete, insert, edit, cancel, refresh, save, whatever order the
                // buttons had before.
                remove (refreshButton);
                add (deleteButton); 
                add (insertButton); 
                add (editButton); 
                add (cancelButton); 
                add (refreshButton); 
                add (saveButton);
            }
            else
            {
                // Refresh stays in the toolbar; only save, delete, insert, edit and cancel are
                // removed. Their actions keep their enabled flags and their key bindings.
                remove (saveButton);
                remove (deleteButton);
                remove (insertButton);
                remove (editButton);
                remove (cancelButton);
            }
        }
    }

    /** (Des)Habilita os botões de acordo com a atual situação (data-state, association-state) do BeanSet */
    public void updateButtons ()
    {
        // Without a BeanSet nothing is recomputed and the actions keep their current flags. A
        // BeanSet in none of the three checked states also leaves every flag unchanged.
        if (beanSet == null)
        {
            return;
        }
        
        // Display state: modifications need a writable BeanSet, and edit, delete and refresh also
        // need a current bean. Example: a writable set with three beans whose current bean is not
        // persistent gives insert, edit and delete on, and refresh, save and cancel off.
        if (beanSet.isDisplayState ())
        {
            insertAction.setEnabled (!associationChanged && !beanSet.isReadOnly ());
            editAction.setEnabled (!associationChanged && !beanSet.isReadOnly () && !beanSet.isEmpty ());
            deleteAction.setEnabled (!associationChanged && !beanSet.isReadOnly () && !beanSet.isEmpty ());
            cancelAction.setEnabled (false);
            saveAction.setEnabled (false);
            // getBeanWrapper is only reached for a non-empty set, because && stops at the first
            // false operand.
            refreshAction.setEnabled (!associationChanged && !beanSet.isReadOnly () && !beanSet.isEmpty () && 
            		beanSet.getBeanWrapper ().isPersistent ());
            searchAction.setEnabled (!associationChanged);
         	// Navigation follows the cursor unless an association change blocks it.
         	updateNavigationButtons (associationChanged);
        }
        else if (beanSet.isEditState ())
        {
        	// Edit state: only cancel, save and, for a persistent bean, refresh can be on, and all
        	// four navigation actions are off.
        	insertAction.setEnabled (false);
            editAction.setEnabled (false);
            deleteAction.setEnabled (false);
            cancelAction.setEnabled (!associationChanged);
            saveAction.setEnabled (!associationChanged);
            refreshAction.setEnabled (!associationChanged && beanSet.getBeanWrapper ().isPersistent ());
            searchAction.setEnabled (false);
            updateNavigationButtons (true);
        }
        else if (beanSet.isInsertState ())
        {
        	// Insert state: the same as edit, except that refresh is off too.
        	insertAction.setEnabled (false);
            editAction.setEnabled (false);
            deleteAction.setEnabled (false);
            cancelAction.setEnabled (!associationChanged);
            saveAction.setEnabled (!associationChanged);
            refreshAction.setEnabled (false);
            searchAction.setEnabled (false);
            updateNavigationButtons (true);
        }
    }
    
    /**
     * disableAll forces all four actions off. Otherwise, backward moves need the cursor past the
     * first bean and forward moves need it before the last. Example: with the cursor on the first
     * of three beans, first and previous are off while next and last are on. A single bean is both
     * first and last, so all four are off.
     */
    private void updateNavigationButtons (boolean disableAll)
    {
    	boolean backward = !disableAll;
    	boolean forward = !disableAll;
    	
    	if (!disableAll && (beanSet.isFirst () || beanSet.isBeforeFirst ())) 
    	{
    		backward = false;
    	}
    	if (!disableAll && (beanSet.isLast () || beanSet.isAfterLast ())) 
    	{
    		forward = false;
    	}
    	
    	// An empty BeanSet disables all four actions regardless of the cursor flags.
    	firstAction.setEnabled (backward && !beanSet.isEmpty ());
        previousAction.setEnabled (backward && !beanSet.isEmpty ());
        nextAction.setEnabled (forward && !beanSet.isEmpty ());
        lastAction.setEnabled (forward && !beanSet.isEmpty ());
    }
    
    /**
     * Only the toolbar's own enabled flag changes; the buttons and actions keep their state.
     */
    public void setEnabled (boolean enable)
    {
    	super.setEnabled (enable);
    }

	/**
	 * Creates a new bean through the BeanManager when one is set, otherwise through the BeanSet.
	 * Like the other actions, it holds no state of its own and reads the enclosing navigator's
	 * fields when it fires.
	 */
	public class InsertAction extends AbstractAction
	{
		private static final long serialVersionUID = -7291154492460935782L;

		public InsertAction ()
		{
			// Caption comes from the bundle and the icon from the class constants; the (String,
			// Icon) constructor takes both from the caller instead.
			super (resourceBundle.getString ("JGBeanNavigator.insertActionText"), INSERT_ICON);
		}

		public InsertAction (String text, Icon icon)
		{
			super (text, icon);
		}

		public void setEnabled (boolean newValue)
        {
		    super.setEnabled (newValue);
        }
		
		/**
		 * Buttons hide action text, so this renames the action without changing the button's face.
		 */
		public void setText (String text)
		{
			putValue (AbstractAction.NAME, text);
		}

		public void actionPerformed (ActionEvent evt)
		{
            if (beanManager != null)
            {
            	try
				{
            		// A BeanSetException is only printed here; unlike in save, the user sees no
            		// dialog.
            		beanManager.createNewBean ();
				}
            	catch (BeanSetException beanSetEx)
				{
					beanSetEx.printStackTrace();
				}
            }
            else
            {
                // Without a BeanManager, the BeanSet must be set, since it is used here without a
                // null check.
                beanSet.insertBean ();
            }
		}
	}

	public class DeleteAction extends AbstractAction
	{
		private static final long serialVersionUID = 9015576515325404670L;
		
		public DeleteAction ()
		{
			super (resourceBundle.getString ("JGBeanNavigator.deleteActionText"), DELETE_ICON);
		}
		
		public DeleteAction (String text, Icon icon)
		{
			super (text, icon);
		}
		
		public void setText (String text)
		{
			putValue (AbstractAction.NAME, text);
		}

		public void actionPerformed (ActionEvent evt)
		{
			// Does nothing without a BeanSet, even when a BeanManager is set. Otherwise it deletes
			// through the manager when one is present, and through the BeanSet's current item when
			// not.
			if (beanSet != null)
            {
				if (beanManager != null)
				{
				    beanManager.delete ();
				}
				else if (beanSet != null)
				{
				    beanSet.removeCurrentItem ();
				}
			}	
		}
	}

	public class EditAction extends AbstractAction
	{
		private static final long serialVersionUID = 3719120765712053794L;
		
		public EditAction ()
		{
			super (resourceBundle.getString ("JGBeanNavigator.editActionText"), EDIT_ICON);
		}

		public EditAction (String text, Icon icon)
		{
			super (text, icon);
		}

		public void setText (String text)
		{
			putValue (AbstractAction.NAME, text);
		}

		public void actionPerformed (ActionEvent evt)
		{
			if (beanSet != null)
            {
				// Only switches the BeanSet into edit state; no BeanManager is involved.
				beanSet.setEditState ();
			}
		}
	}
	
	public class SearchAction extends AbstractAction 
	{
		private static final long serialVersionUID = 4417561691343952382L;
	
		public SearchAction ()
		{
			super (resourceBundle.getString ("JGBeanNavigator.searchActionText"), FIND_ICON);
		}

		public SearchAction (String text, Icon icon)
		{
			super (text, icon);
		}

		public void setText (String text)
		{
			putValue (AbstractAction.NAME, text);
		}
		
		public void actionPerformed (ActionEvent e)
		{
			// A busca depende do BeanManager
			if (beanSet != null && beanManager != null)
			{
				try
				{
					beanManager.find ();
				}
				catch (BeanSetException beanSetEx)
				{
					beanSetEx.printStackTrace ();
				}
			}
		}
	}
	
	public class RefreshAction extends AbstractAction
	{
		private static final long serialVersionUID = -8198673649060501182L;
		
		public RefreshAction ()
		{
			super (resourceBundle.getString ("JGBeanNavigator.refreshActionText"), UNDO_ICON);
		}
		
		public RefreshAction (String text, Icon icon)
		{
			super (text, icon);
		}

		public void setText (String text)
		{
			putValue (AbstractAction.NAME, text);
		}

		public void actionPerformed (ActionEvent evt)
		{
			try
            {
				// Refresh works only through a BeanManager; with a BeanSet alone it does nothing.
				// Errors are printed, not shown.
				if (beanManager != null)
				{
				    beanManager.refresh ();
				}
            }
            catch (BeanSetException beanSetEx)
            {
                beanSetEx.printStackTrace ();
            }      
		}
	}

	public class PreviousAction extends AbstractAction
	{
		private static final long serialVersionUID = 9184911402251833080L;
		
		public PreviousAction ()
		{
			super (resourceBundle.getString ("JGBeanNavigator.previousActionText"), PREVIOUS_ICON);
		}

		public PreviousAction (String text, Icon icon)
		{
			super (text, icon);
		}

		public void setText (String text)
		{
			putValue (AbstractAction.NAME, text);
		}

		public void actionPerformed (ActionEvent evt)
		{
			// Navigation actions call the BeanSet directly and do nothing without one; the
			// BeanManager is not consulted.
			if (beanSet != null)
			{
				beanSet.previous ();
			}
		}
	}

	public class LastAction extends AbstractAction
	{
		private static final long serialVersionUID = -7060024010959466808L;
		
		public LastAction ()
		{
			super (resourceBundle.getString ("JGBeanNavigator.lastActionText"), LAST_ICON);
		}

		public LastAction (String text, Icon icon)
		{
			super (text, icon);
		}

		public void setText (String text)
		{
			putValue (AbstractAction.NAME, text);
		}

		public void actionPerformed (ActionEvent evt)
		{
			if (beanSet != null)
			{
				beanSet.last ();
			}
		}
	}

	public class FirstAction extends AbstractAction
	{
		private static final long serialVersionUID = 8013622126696190322L;
		
		public FirstAction ()
		{
			super (resourceBundle.getString ("JGBeanNavigator.firstActionText"), FIRST_ICON);
		}

		public FirstAction (String text, Icon icon)
		{
			super (text, icon);
		}

		public void setText (String text)
		{
			putValue (AbstractAction.NAME, text);
		}

		public void actionPerformed (ActionEvent evt)
		{
			if (beanSet != null)
			{
				beanSet.first ();
			}
		}
	}

	public class NextAction extends AbstractAction
	{
		private static final long serialVersionUID = 8478659557514425331L;

		public NextAction ()
		{
			super (resourceBundle.getString ("JGBeanNavigator.nextActionText"), NEXT_ICON);
		}

		public NextAction (String text, Icon icon)
		{
			super (text, icon);
		}

		public void setText (String text)
		{
			putValue (AbstractAction.NAME, text);
		}

		public void actionPerformed (ActionEvent evt)
		{
			if (beanSet != null)
			{
				beanSet.next ();
			}
		}
	}

	public class CancelAction extends AbstractAction
	{	
		private static final long serialVersionUID = 1415426998052660933L;

		public CancelAction ()
		{
			super (resourceBundle.getString ("JGBeanNavigator.cancelActionText"), STOP_ICON);
		}

		public CancelAction (String text, Icon icon)
		{
			super (text, icon);
		}

		public void setText (String text)
		{
			putValue (AbstractAction.NAME, text);
		}

		public void actionPerformed (ActionEvent evt)
		{
			// Cancel goes through the BeanManager when one is present, otherwise through the
			// BeanSet, which must then be non-null.
			if (beanManager != null)
            {
				beanManager.cancel ();
            }
			else
			{
			    beanSet.cancel ();
			}
		}
	}

	public class SaveAction extends AbstractAction
	{	
		private static final long serialVersionUID = 6995872893549429274L;

		public SaveAction ()
		{
			super (resourceBundle.getString ("JGBeanNavigator.saveActionText"), SAVE_ICON);
		}

		public SaveAction (String text, Icon icon)
		{
			super (text, icon);
		}

		public void setText (String text)
		{
			putValue (AbstractAction.NAME, text);
		}

		public void actionPerformed (ActionEvent evt)
		{
		    try
		    {
                if (beanManager != null)
                {
                	// With a manager, save runs only in insert or edit state, so triggering it in
                	// display state does nothing. The BeanSet must be non-null here.
                	if (beanSet.isInsertState () || beanSet.isEditState ()) 
                	{
                        beanManager.save ();
                	}
                }
                else
                {
                    // Without a manager, saving consists of switching the BeanSet back to display
                    // state.
                    beanSet.setDisplayState ();
                }		        
		    }
		    catch (BeanSetException beanSetEx)
		    {
                // Failures are printed and also shown in an error dialog over the toolbar, titled
                // with the save caption.
                beanSetEx.printStackTrace ();
                JOptionPane.showMessageDialog (JGBeanNavigator.this, beanSetEx.getMessage (),
                        resourceBundle.getString ("JGBeanNavigator.saveActionText"), JOptionPane.ERROR_MESSAGE);
		    }
		}
	}

	/**
	 * Getters return the live action objects, so setEnabled or putValue on them affects the
	 * buttons directly. updateButtons may overwrite the enabled flags on the next BeanSet event.
	 */
	public CancelAction getCancelAction ()
	{
		return cancelAction;
	}
	public DeleteAction getDeleteAction ()
	{
		return deleteAction;
	}
	public EditAction getEditAction ()
	{
		return editAction;
	}
	public FirstAction getFirstAction ()
	{
		return firstAction;
	}
	public InsertAction getInsertAction ()
	{
		return insertAction;
	}
	public LastAction getLastAction ()
	{
		return lastAction;
	}
	public NextAction getNextAction ()
	{
		return nextAction;
	}
	public PreviousAction getPreviousAction ()
	{
		return previousAction;
	}
	public RefreshAction getRefreshAction ()
	{
		return refreshAction;
	}
	public SaveAction getSaveAction ()
	{
		return saveAction;
	}
	public SearchAction getSearchAction ()
	{
		return searchAction;
	}
    public void setCancelAction (CancelAction cancelAction)
    {
        // Each action setter rebinds the button, re-derives the enabled flags and rebuilds the key
        // bindings so the shortcut invokes the new action. updateButtons runs first, so the new
        // action gets its flag when a BeanSet is present; without one, it keeps its own.
        this.cancelAction = cancelAction;
        this.cancelButton.setAction (cancelAction);
        updateButtons ();
        initKeyBindings ();
    }
    public void setDeleteAction (DeleteAction deleteAction)
    {
        this.deleteAction = deleteAction;
        this.deleteButton.setAction (deleteAction);
        updateButtons ();
        initKeyBindings ();
    }
    public void setEditAction (EditAction editAction)
    {
        this.editAction = editAction;
        this.editButton.setAction (editAction);
        updateButtons ();
        initKeyBindings ();
    }
    public void setFirstAction (FirstAction firstAction)
    {
        this.firstAction = firstAction;
        this.firstButton.setAction (firstAction);
        updateButtons ();
        initKeyBindings ();
    }
    public void setInsertAction (InsertAction insertAction)
    {
        this.insertAction = insertAction;
        this.insertButton.setAction (insertAction);
        updateButtons ();
        initKeyBindings ();
    }
    public void setLastAction (LastAction lastAction)
    {
        this.lastAction = lastAction;
        this.lastButton.setAction (lastAction);
        updateButtons ();
        initKeyBindings ();
    }
    public void setNextAction (NextAction nextAction)
    {
        this.nextAction = nextAction;
        this.nextButton.setAction (nextAction);
        updateButtons ();
        initKeyBindings ();
    }
    public void setPreviousAction (PreviousAction previousAction)
    {
        this.previousAction = previousAction;
        this.previousButton.setAction (previousAction);
        updateButtons ();
        initKeyBindings ();
    }
    public void setRefreshAction (RefreshAction refreshAction)
    {
        this.refreshAction = refreshAction;
        this.refreshButton.setAction (refreshAction);
        updateButtons ();
        initKeyBindings ();
    }
    public void setSaveAction (SaveAction saveAction)
    {
        this.saveAction = saveAction;
        this.saveButton.setAction (saveAction);
        updateButtons ();
        initKeyBindings ();
    }
    public void setSearchAction (SearchAction searchAction)
    {
        this.searchAction = searchAction;
        this.searchButton.setAction (searchAction);
        updateButtons ();
        initKeyBindings ();
    }

	public int getOrientacao () 
	{
		return orientacao;
	}

    public BeanManager getBeanManager ()
    {
        return beanManager;
    }
    
    public void setBeanManager (BeanManager beanManager)
    {
        // The association listener moves with the manager, just as the BeanSet listeners do in
        // setBeanSet.
        if (this.beanManager != null) 
        {
            this.beanManager.removeAssociationStateListener (associationListener);
        }
        this.beanManager = beanManager;
        // Setting null detaches from the old manager but keeps the current BeanSet attached.
        if (beanManager != null)
        {
            // The manager's BeanSet is attached, with its listeners and key bindings, before the
            // association listener is added.
            setBeanSet (beanManager.getBeanSet ());
            this.beanManager.addAssociationStateListener (associationListener);
        }
    }
    
    /**
     * Keeps a button's visibility, enabled flag, toolbar membership and shortcut in step. The
     * button's component name is the key into KEYSTROKE_BY_KEY and the action map.
     */
    private void setVisible (JButton component, boolean visible)
    {
        // XOR is false when both flags match, so an unchanged request returns at once and never
        // adds a button twice.
        if (!(visible ^ component.isVisible ()))   // visible == component.isVisible () 
        {
            return;
        }

        component.setVisible (visible);
        component.setEnabled (visible);
        if (visible)
        {
            // The insert index comes from the position property, so the button returns to its
            // original slot among the buttons currently present.
            add (component, getActualButtonPosition(((Integer)component.getClientProperty ("position")).intValue ()));
            // The binding goes into both the window-wide and the focused input maps, and the
            // button's action is registered under the same name.
            getInputMap (JComponent.WHEN_IN_FOCUSED_WINDOW).put (KEYSTROKE_BY_KEY.get (component.getName ()), component.getName ());
            getInputMap ().put (KEYSTROKE_BY_KEY.get (component.getName ()), component.getName ());
            getActionMap ().put (component.getName (), component.getAction ());
        }
        else
        {
            // Hiding drops the bindings from both maps and removes the action-map entry, so the
            // shortcut stops working as well.
            remove (component);
            getInputMap ().remove (KEYSTROKE_BY_KEY.get (component.getName ()));
            getInputMap (JComponent.WHEN_IN_FOCUSED_WINDOW).remove (KEYSTROKE_BY_KEY.get (component.getName ()));
            getActionMap ().remove (component.getName ());
        }
    }
    
    /**
     * Returns the index of the first child whose position is at least the requested one, or the
     * child count when there is none. Example: children with positions 0, 1 and 3 and a request
     * for 2 stop at index 2, where the child with position 3 sits, so the new button lands before
     * it. Every child must be a JComponent with an Integer position property, as each button from
     * initComponents is.
     */
    private int getActualButtonPosition (int position)
    {
        int aPosition = 0;
        int cPosition;
        Component []comps = getComponents ();
        for (; aPosition < comps.length; aPosition++)
        {
            if ((cPosition = ((Integer)((JComponent)comps[aPosition]).getClientProperty ("position")).intValue ()) >= position)
            {
                break;
            }
        }
        return aPosition;
    }
}
