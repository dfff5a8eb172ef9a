/*
 * Lays out a read-only display field, an optional quick-typing field and an optional find button
 * in one row, and keeps a chosen bean in step with a field of a target bean manager. A bean is
 * chosen in one of two ways: typing a key into the quick-typing field runs a query through the
 * source bean manager or a generic "find" action, and pressing the find button opens a dialog
 * whose result arrives through a one-shot listener. setTargetValue writes the choice into the
 * target field. Listeners on the target bean set feed later changes back into currentBean and the
 * quick-typing field. The actionPerformed flag is set before each lookup and reset on focus gain,
 * so losing focus does not repeat a lookup that a key or the button already started.
 */
package org.pridedex.swing;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pridedex.bd.BasicBD;
import org.pridedex.bean.AbstractBean;
import org.pridedex.bean.BasicBeanWrapper;
import org.pridedex.bean.BeanInfo;
import org.pridedex.beanset.BeanManager;
import org.pridedex.beanset.BeanManagerEvent;
import org.pridedex.beanset.BeanManagerListener;
import org.pridedex.beanset.BeanSetDataChangedListener;
import org.pridedex.beanset.BeanSetStateListener;
import org.pridedex.beanset.JGInternalBeanManagerListener;
import org.pridedex.beanset.event.BeanSetDataChangedEvent;
import org.pridedex.beanset.event.BeanSetStateAdapter;
import org.pridedex.beanset.event.BeanSetStateEvent;
import org.pridedex.helper.BeanUtils;
import org.pridedex.security.ProccessAuthorization;
import org.pridedex.swing.util.ComponentFactory;

public class JGFindTextField extends JPanel implements AutoEditable {

	private static final long serialVersionUID = 532770798540484634L;

	protected static Log log = LogFactory.getLog(JGFindTextField.class);

    /**
     * Bit flags tested with &: FIND_MODE 2 and QUICK_TYPING_MODE 4 combine into
     * QUICK_TYPING_FIND_MODE 6, which passes both isFindMode and isQuickTypingMode. NONE is 1 and
     * shares no bit with either, so it passes neither.
     */
    public static final int NONE = 1;
	public static final int FIND_MODE = 2;
	public static final int QUICK_TYPING_MODE = 4;
	public static final int QUICK_TYPING_FIND_MODE = 6;

    /**
     * Action commands passed to registered ActionListeners by notifyActionPerformed, telling which
     * control started a lookup.
     */
    public static final String FIND_BEAN_ACTION = "findBeanAction";
	public static final String QUICK_TYPING_ACTION = "quickTypingAction";

	private JGFindButton findButton;

	private JGAbstractTextField quickTypingTextField;

	private JGTextField displayTextField;

	/**
	 * Bean last chosen or read back from the target field; null when nothing is chosen or the
	 * target value is not an AbstractBean.
	 */
	private AbstractBean currentBean;

	private String displayFieldName;
	private String targetFieldName;
	private BeanManager targetBeanManager;
	private String sourceFieldName;
	private BeanManager sourceBeanManager;
	private String findQueryName;
	private String quickTypingFieldName;
	/**
	 * Last segment of quickTypingFieldName, used as the query parameter key.
	 */
	private String quickTypingParameterName;
	private String quickTypingMask;
    private String quickTypingQueryName;
    /**
     * Value the quick-typing field held when it gained focus; a lookup runs only if the value now
     * differs from it or it was null.
     */
    private Object quickTypingInitialValue;
    /**
     * Class the typed value is converted to; null or Object means configureQuickTypingTextField
     * derives it from a bean field class.
     */
    private Class quickTypingClass;

	/**
	 * Created on first use and cleared before each later lookup.
	 */
	private Map<String,Object> quickTypingParams;

	private int mode; // NONE - no edit controls added, FIND_MODE - only find button added,
						// QUICK_TYPING_MODE - only quickTypingTextField added, QUICK_TYPING_FIND_MODE - all edit controls are added
	private int actionPerformed = NONE; // FIND_MODE - actionPerformed because of find bean
						// QUICK_TYPING_MODE - actionPerformed because of quickTyping
						// NONE - actionPerformed because of TextField or button focusLost
	private JGFindBean findBean;

	/**
	 * 0 follows the target bean set through listeners, 1 forces the controls editable, 2 forces
	 * them read-only, as handled in setEditableMode.
	 */
	private int editableMode;

    /**
     * Bound to F2 on both edit controls; disabled while no find button exists, since it calls the
     * button directly.
     */
    private EditAction editAction = new EditAction();

	private List<ActionListener> actionListeners = new ArrayList<ActionListener>();

    /**
     * initComponents runs first because it builds the display field and find button that
     * processAutoEnable enables or disables.
     */
    public JGFindTextField() {
		initComponents();
		processAutoEnable();
	}

    /**
     * True for FIND_MODE and QUICK_TYPING_FIND_MODE, since both have the 2 bit set.
     */
    public boolean isFindMode() {
        if((mode & FIND_MODE) == FIND_MODE) {
            return true;
        }
        return false;
    }

    public boolean isQuickTypingMode() {
        if((mode & QUICK_TYPING_MODE) == QUICK_TYPING_MODE) {
            return true;
        }
        return false;
    }

    /**
     * A null find bean is stored but leaves the source manager, the find query and the button's
     * find bean untouched. Otherwise the find bean's manager becomes the source manager, and its
     * find query becomes the one restored on each button press.
     */
    public void setJGFindBean(JGFindBean findBean) {
		this.findBean = findBean;
		if(findBean == null) {
			return;
		}
		setSourceBeanManager(findBean.getBeanManager());
		findQueryName = findBean.getBeanManager().getFindQueryName();
		findButton.setJGFindBean(findBean);
	}

    /**
     * Listeners move from the old bean set to the new one so that only one set drives this
     * component. The property change listener is always attached, but data and state listeners are
     * attached only in editable mode 0. readOnlyChanged(null) applies the new set's empty and
     * read-only state at once instead of waiting for an event.
     */
    public void setTargetBeanManager(BeanManager targetBeanManager) {
        if(this.targetBeanManager != null) {
            this.targetBeanManager.getBeanSet().removeBeanSetDataListener(beanSetDataListener);
            this.targetBeanManager.getBeanSet().removeBeanSetStateListener(beanSetStateListener);
            this.targetBeanManager.getBeanSet().removePropertyChangeListener(targertPropertyChangeListener);
        }
		this.targetBeanManager = targetBeanManager;
		if(isFindMode()) {
			findButton.setTargetBeanManager(targetBeanManager);
		}
		displayTextField.setBeanManager(targetBeanManager);
		if(isQuickTypingMode()) {
			configureQuickTypingTextField();
		}
		if(this.targetBeanManager.getBeanSet() != null) {
			this.targetBeanManager.getBeanSet().addPropertyChangeListener(targertPropertyChangeListener);
            if(editableMode == 0) {
				this.targetBeanManager.getBeanSet().addBeanSetDataListener(beanSetDataListener);
                this.targetBeanManager.getBeanSet().addBeanSetStateListener(beanSetStateListener);
				beanSetStateListener.readOnlyChanged(null);
			}
		}
	}

	public BeanManager getTargetBeanManager() {
		return targetBeanManager;
	}

    /**
     * The source manager's listener supplies the quick-typing parameter before each find, so it is
     * moved on swap. The field is rebuilt because its class may come from the source bean.
     */
    public void setSourceBeanManager(BeanManager sourceBeanManager) {
		if(this.sourceBeanManager != null) {
			this.sourceBeanManager.removeBeanManagerListener(sourceBeanManagerListener);
		}
		this.sourceBeanManager = sourceBeanManager;
		if(this.sourceBeanManager != null) {
			this.sourceBeanManager.addBeanManagerListener(sourceBeanManagerListener);
		}
		if(isQuickTypingMode()) {
			configureQuickTypingTextField();
		}
	}

	public BeanManager getSourceBeanManager() {
		return sourceBeanManager;
	}

	/**
	 * Reads the find bean from the button, so it is null whenever find mode is off, even after
	 * setJGFindBean.
	 */
	public JGFindBean getJGFindBean() {
		return findButton == null ? null : findButton.getJGFindBean();
	}

	public String getDisplayFieldName() {
		return displayFieldName;
	}

    public void setDisplayFieldName(String displayFieldName) {
		this.displayFieldName = displayFieldName;
		displayTextField.setFieldName(displayFieldName);
	}

	public JGTextField getDisplayTextField() {
		return displayTextField;
	}

    public void setDisplayTextField(JGTextField displayTextField) {
		this.displayTextField = displayTextField;
	}

	public String getQuickTypingFieldName() {
		return quickTypingFieldName;
	}

	/**
	 * Returns the sourceFieldName value of the chosen bean, or the bean itself when no source
	 * field is set; null when nothing is chosen.
	 */
	public Object getValue() {
		return currentBean != null && sourceFieldName != null ? BasicBeanWrapper.getFieldValue(currentBean, sourceFieldName)
                : currentBean;
	}

    /**
     * With a separator of ".", "customer.code" gives the parameter "code". Without a separator,
     * lastIndexOf returns -1 and the whole name is kept.
     */
    public void setQuickTypingFieldName(String quickTypingFieldName) {
		if(quickTypingFieldName != null) {
            quickTypingParameterName = quickTypingFieldName.substring(quickTypingFieldName.lastIndexOf(BeanInfo.getNestedPropertySeparator()) + 1);
		}
		this.quickTypingFieldName = quickTypingFieldName;
		if(isQuickTypingMode()) {
			configureQuickTypingTextField();
		}
	}

	public String getQuickTypingQueryName() {
        return quickTypingQueryName;
    }

    public void setQuickTypingQueryName(String quickTypingQueryName) {
        this.quickTypingQueryName = quickTypingQueryName;
    }

    public JGAbstractTextField getQuickTypingTextField() {
		return quickTypingTextField;
	}

    public void setQuickTypingTextField(JGAbstractTextField quickTypingTextField) {
		this.quickTypingTextField = quickTypingTextField;
	}

	public String getSourceFieldName() {
		return sourceFieldName;
	}

    public void setSourceFieldName(String sourceFieldName) {
		this.sourceFieldName = sourceFieldName;
	}

	public String getTargetFieldName() {
		return targetFieldName;
	}

    /**
     * Forwarded to the button only in find mode.
     */
    public void setTargetFieldName(String targetFieldName) {
		this.targetFieldName = targetFieldName;
		if(isFindMode()) {
			findButton.setTargetField(targetFieldName);
		}
	}

	public int getMode() {
		return mode;
	}

    /**
     * Adds or removes controls to match the bits of the new mode. In combined mode the button
     * starts unfocusable and becomes focusable once the quick-typing field gains focus.
     */
    public void setMode(int typingMode) {
		this.mode = typingMode;
		if(isQuickTypingMode()) {
			configureQuickTypingTextField();
		} else {
			if(quickTypingTextField != null) {
				remove(quickTypingTextField);
				quickTypingTextField = null;
			}
		}
		if(isFindMode()) {
			configureFindButton();
			findButton.setFocusable(!isQuickTypingMode());
		} else {
			if(findButton != null) {
				remove(findButton);
				findButton = null;
				// Otherwise F2 would call performeAction on a null button.
				editAction.setEnabled(false);
			}
		}
	}

	@Override
	public int getEditableMode() {
		return editableMode;
	}

	@Override
    public void setEditableMode(int editableMode) {
		// Repeating the current mode returns early, so listeners are never added twice.
		if(this.editableMode == editableMode) {
			return;
		}
        // Leaving mode 0 detaches the auto-enable listeners; the switch re-attaches them only when
        // mode 0 is chosen again.
        if(this.editableMode == 0 && targetBeanManager != null) {
            targetBeanManager.getBeanSet().removeBeanSetDataListener(beanSetDataListener);
            targetBeanManager.getBeanSet().removeBeanSetStateListener(beanSetStateListener);
        }
		switch(editableMode) {
            case 0: {
				if(targetBeanManager != null) {
					targetBeanManager.getBeanSet().addBeanSetDataListener(beanSetDataListener);
                    targetBeanManager.getBeanSet().addBeanSetStateListener(beanSetStateListener);
					// Applies the target's current read-only and empty state right away.
					beanSetStateListener.readOnlyChanged(null);
				}
				break;
			}
			case 1: {
				if(quickTypingTextField != null) {
					quickTypingTextField.setEditable(true);
					quickTypingTextField.setFocusable(true);
				}
				if(findButton != null) {
					findButton.setEnabled(true);
					findButton.setFocusable(true);
				}
				break;
			}
			case 2: {
				if(quickTypingTextField != null) {
					quickTypingTextField.setEditable(false);
					quickTypingTextField.setFocusable(false);
				}
				if(findButton != null) {
					findButton.setEnabled(false);
					findButton.setFocusable(false);
				}
				break;
			}
		}
		this.editableMode = editableMode;
	}

	public String getQuickTypingMask() {
		return quickTypingMask;
	}

    /**
     * The mask is applied now only to an existing JGTextField in quick-typing mode; otherwise it
     * is applied when the field is built.
     */
    public void setQuickTypingMask(String quickTypingMask) {
		this.quickTypingMask = quickTypingMask;
		if(isQuickTypingMode() && quickTypingTextField instanceof JGTextField) {
			((JGTextField)quickTypingTextField).setMaskPattern(this.quickTypingMask);
		}
	}

    public void addActionListener(ActionListener listener) {
		actionListeners.add(listener);
	}

    public void removeActionListener(ActionListener listener) {
		actionListeners.remove(listener);
	}

    public String getFindQueryName() {
        return findQueryName;
    }

    public void setFindQueryName(String findQueryName) {
        this.findQueryName = findQueryName;
    }

    /**
     * Writes null into the target field, or into the display field when there is no target
     * manager, then refreshes the quick-typing field.
     */
    public void clear() {
        currentBean = null;
        setTargetValue(null);
        updateQuickTypingValue();
    }

    public Class getQuickTypingClass() {
        return quickTypingClass;
    }

    public void setQuickTypingClass(Class quickTypingClass) {
        this.quickTypingClass = quickTypingClass;
    }

    /**
     * The display field sits at column 1 with weight 0.7 and the quick-typing field at column 0
     * with 0.3, so extra width splits 7:3.
     */
    private void initComponents() {

        displayTextField = new JGTextField();

		setLayout(new java.awt.GridBagLayout());

		// Only shows the chosen bean, so it is read-only and skipped by focus traversal.
		displayTextField.setEditableMode(2);
		displayTextField.setFieldName(displayFieldName);
		displayTextField.setFocusable(false);
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weightx = 0.7;
		gridBagConstraints.weighty = 0.7;
		add(displayTextField, gridBagConstraints);

		// Default layout is the find button alone; callers change it with setMode.
		setMode(FIND_MODE);

        // Focus given to the panel passes to the quick-typing field in quick-typing modes,
        // otherwise to the find button.
        addFocusListener(new FocusAdapter() {

            @Override
            public void focusGained(FocusEvent e) {
				if(isQuickTypingMode()) {
					quickTypingTextField.grabFocus();
				} else if(findButton != null) {
					findButton.grabFocus();
				}
			}
		});

	}

	private void configureQuickTypingTextField() {

        // With no explicit class, the class is read from the source bean's quickTypingFieldName,
        // or else from the target bean's nested path (targetFieldName, separator,
        // quickTypingFieldName). If it matches the stored class, the existing field is kept. Once
        // a class other than Object is stored, this block is skipped and every call rebuilds the
        // field.
        if(quickTypingClass == null || quickTypingClass == Object.class) {
            Class fieldClass = Object.class;
			if(sourceBeanManager != null) {
                fieldClass = sourceBeanManager.getCurrentBean().getFieldClass(quickTypingFieldName);
			} else if(targetBeanManager != null) {
				fieldClass = targetBeanManager.getCurrentBean().getFieldClass(targetFieldName
                        + BeanInfo.getNestedPropertySeparator() + quickTypingFieldName);
			}
			if(quickTypingClass == fieldClass) {
				return;
			}
            quickTypingClass = fieldClass;
		}

		// The old field leaves the panel before ComponentFactory creates one for the chosen class.
		if(quickTypingTextField != null) {
			remove(quickTypingTextField);
		}

        quickTypingTextField = ComponentFactory.getTextFieldComponent(quickTypingClass);
		// A fixed height of 19 and a minimum width of 40 stop the layout from shrinking the field
		// further; the border matches the display field.
		int height = 19;
		if(quickTypingTextField instanceof JGTextField && quickTypingMask != null) {
			((JGTextField)quickTypingTextField).setMaskPattern(quickTypingMask);
		}
		quickTypingTextField.setPreferredSize(new Dimension(40,height));
		quickTypingTextField.setMinimumSize(new Dimension(40,height));
		quickTypingTextField.setBorder(displayTextField.getBorder());

        quickTypingTextField.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
				quickTypingTextFieldActionPerformed();
			}
		});

        quickTypingTextField.addFocusListener(new FocusAdapter() {

            @Override
            public void focusLost(FocusEvent e) {
				// Enter or F2 has already set actionPerformed, so the lookup runs on focus loss
				// only when neither happened. Focus moving to the find button still asks for a
				// transfer, so a found bean moves focus past the button.
				if(actionPerformed == NONE) {
					quickTypingTextFieldActionPerformed(e.getOppositeComponent() == findButton);
				}
				// Always rewrites the field from currentBean, or from the target's current bean
				// when nothing is chosen.
				updateQuickTypingValue();
			}

            @Override
            public void focusGained(FocusEvent e) {
				// Resets the flag so a later focus loss can run the lookup, and records the
				// starting value for change detection.
				actionPerformed = NONE;
				if(isFindMode()) {
					findButton.setFocusable(true);
				}
				quickTypingInitialValue = quickTypingTextField.getValue();
			}
		});

        // F2 opens the find dialog from the quick-typing field.
        quickTypingTextField.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0), "edit");
        quickTypingTextField.getActionMap().put("edit", editAction);

		GridBagConstraints gridBagConstraints;
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.3;
		gridBagConstraints.weighty = 0.3;
        add(quickTypingTextField, gridBagConstraints);
	}

	private void quickTypingTextFieldActionPerformed() {
		quickTypingTextFieldActionPerformed(true);
	}

	/**
	 * Listeners are told first; the lookup runs only if the value changed, so gaining focus on
	 * "A1" and leaving it unchanged sends no query and keeps the choice. With a source manager,
	 * its find query switches to quickTypingQueryName and beforeFind adds the typed value.
	 * Otherwise the generic "find" action gets the parameter name, the value and queryName. The
	 * first result, or null if there is none, becomes the target value.
	 */
	private void quickTypingTextFieldActionPerformed(boolean transferFocus) {
		notifyActionPerformed(QUICK_TYPING_ACTION);
		if(quickTypingInitialValue == null || !quickTypingInitialValue.equals(quickTypingTextField.getValue())) {
			// Set before the find so that beforeFind adds the typed value as a request parameter
			// and a later focus loss does not repeat the lookup.
			actionPerformed = QUICK_TYPING_MODE;
			Object value = BeanUtils.convertValue(quickTypingTextField.getValue(), quickTypingClass);
			if(quickTypingParams == null) {
				quickTypingParams = new HashMap<String,Object>();
			} else {
				quickTypingParams.clear();
			}
			AbstractBean result = null;
			if(sourceBeanManager != null) {
				sourceBeanManager.setFindQueryName(quickTypingQueryName);
				sourceBeanManager.find();
				if(!sourceBeanManager.isEmpty()) {
					result = sourceBeanManager.getCurrentBean().getBeanInstance();
				}
			} else {
				quickTypingParams.put(quickTypingParameterName, value);
				quickTypingParams.put("queryName", quickTypingQueryName);
				List findResult = (List)BasicBD.getInstance().doAction("find",quickTypingParams).getParameter("findResult");
				if(!findResult.isEmpty()) {
					result = (AbstractBean)findResult.get(0);
				}
			}
			setTargetValue(result);
		}
		// After a bean is chosen and the button shows, focus moves past the button; otherwise it
		// moves on from the text field.
		if(transferFocus) {
			if(currentBean != null && findButton != null && findButton.isVisible()) {
				findButton.transferFocus();
			} else {
				quickTypingTextField.transferFocus();
			}
		}
	}

    /**
     * Re-enables F2; an existing button is only made visible again, so its listener and key
     * binding are added once.
     */
    private void configureFindButton() {
		editAction.setEnabled(true);
		if(findButton != null) {
			findButton.setVisible(true);
		} else {
			findButton = new JGFindButton();
			findButton.setJGFindBean(findBean);
			findButton.setEllipsesMode(true);
			findButton.setAlignmentY(0.0f);

            findButton.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0), "edit");
            findButton.getActionMap().put("edit", editAction);

            findButton.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
					// Each press marks the action as a find and tells listeners. It then hooks the
					// one-shot result listener onto the find bean and restores the find query that
					// quick typing may have replaced with quickTypingQueryName.
					if(findBean != null) {
						actionPerformed = FIND_MODE;
						notifyActionPerformed(FIND_BEAN_ACTION);
						findBean.addActionListener(findBeanActionListener);
						sourceBeanManager.setFindQueryName(findQueryName);
					}
				}
			});
			GridBagConstraints gridBagConstraints;
			gridBagConstraints = new GridBagConstraints();
			// Column 2 with no weight, so the button keeps its preferred width.
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			gridBagConstraints.gridx = 2;
			gridBagConstraints.gridy = 0;
			add(findButton, gridBagConstraints);
		}
	}

	/**
	 * Does nothing without a quick-typing field; with neither a chosen bean nor a target manager,
	 * the shown value stays as is.
	 */
	private void updateQuickTypingValue() {
		if(quickTypingTextField != null) {
			if(currentBean != null) {
                quickTypingTextField.setValue(BasicBeanWrapper.getFieldValue(currentBean,quickTypingFieldName));
			} else if(targetBeanManager != null) {
				quickTypingTextField.setValue(targetBeanManager.getCurrentBean().getFieldValue(quickTypingFieldName));
			}
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Mode 0 ignores enable requests; the constructor sets FIND_MODE before this is first
		// reached.
		if(mode == 0) {
			return;
		}
		super.setEnabled(enabled);
		if(quickTypingTextField != null) {
			quickTypingTextField.setEditable(enabled);
			quickTypingTextField.setFocusable(enabled);
		}
		if(findButton != null) {
			findButton.setEnabled(enabled);
			findButton.setFocusable(enabled);
		}
	}

    private void processAutoEnable() {
		// Enabled when there is no target manager, or when the target holds a bean and is not
		// read-only. NOT_EDITABLE forces everything off; any other constraint uses this value.
		boolean enable = targetBeanManager == null || (!targetBeanManager.isEmpty() && !targetBeanManager.isReadOnly());
		ProccessAuthorization.Constraints constraint = ProccessAuthorization.setState(this);
        if(constraint.equals(ProccessAuthorization.Constraints.EDITABLE)) {
			setEnabled(enable);
			setFocusable(enable);
			enableComponents(enable);
        } else if(constraint.equals(ProccessAuthorization.Constraints.NOT_EDITABLE)){
			setEnabled(false);
			setFocusable(false);
			enableComponents(false);
		} else {
			setEnabled(enable);
			setFocusable(enable);
			enableComponents(enable);
		}

	}

	private void enableComponents(boolean enable) {
		if(quickTypingTextField != null) {
			quickTypingTextField.setEditable(enable);
			quickTypingTextField.setFocusable(enable);
		}
		if(findButton != null) {
			findButton.setEnabled(enable);
			findButton.setFocusable(enable);
		}
	}

    /**
     * Delivers to a snapshot array so that a listener may add or remove listeners without
     * disturbing the loop.
     */
    private void notifyActionPerformed(String command) {
        ActionEvent event = new ActionEvent(this, 0, command);
        ActionListener[] listeners = actionListeners.toArray(new ActionListener[actionListeners.size()]);
        for(ActionListener listener : listeners) {
            listener.actionPerformed(event);
        }
    }

    /**
     * With a target manager, the chosen bean, or its sourceFieldName value, goes into
     * targetFieldName. Without one, the display and quick-typing fields are set straight from the
     * bean.
     */
    private void setTargetValue(AbstractBean value) {
        currentBean = value;
		if(targetBeanManager != null) {
			targetBeanManager.getCurrentBean().setFieldValue(targetFieldName,
					sourceFieldName != null ? BasicBeanWrapper.getFieldValue(currentBean, sourceFieldName)
                            : currentBean);
        } else {
            displayTextField.setValue(BasicBeanWrapper.getFieldValue(currentBean, displayFieldName));
            if(isQuickTypingMode()) {
                quickTypingTextField.setValue(BasicBeanWrapper.getFieldValue(currentBean, quickTypingFieldName));
            }
		}
	}

    /**
     * Adds the typed value as a request parameter only for finds started by quick typing, not for
     * those from the find dialog.
     */
    private BeanManagerListener sourceBeanManagerListener = new JGInternalBeanManagerListener(this) {

        @Override
        public void beforeFind(BeanManagerEvent event) {
            if(actionPerformed == QUICK_TYPING_MODE) {
                sourceBeanManager.addRequestParameter(quickTypingParameterName,
                        BeanUtils.convertValue(quickTypingTextField.getValue(),quickTypingClass));
            }
        }
    };

	/**
	 * Both events re-run processAutoEnable. stateChanged also rereads the target field into
	 * currentBean, or clears it with a warning when the property is not accessible.
	 */
	private BeanSetStateListener beanSetStateListener = new BeanSetStateAdapter() {

        @Override
        public void readOnlyChanged(BeanSetStateEvent event) {
			processAutoEnable();
		}

        @Override
        public void stateChanged(BeanSetStateEvent event) {
            processAutoEnable();
            if(targetBeanManager.getCurrentBean().isAccessibleProperty(targetFieldName)) {
                currentBean = (AbstractBean)targetBeanManager.getCurrentBean().getFieldValue(targetFieldName);
				updateQuickTypingValue();
			} else {
				currentBean = null;
				if(log.isWarnEnabled()) {
					log.warn("TargetTextField "+targetFieldName+" on "+targetBeanManager.getCurrentBean().getBeanClass()+" is unaccessible!");
				}
			}
		}
	};

    /**
     * A value that is not an AbstractBean, including null, leaves no chosen bean.
     */
    private BeanSetDataChangedListener beanSetDataListener = new BeanSetDataChangedListener() {

        @Override
        public void beanSetDataChanged(BeanSetDataChangedEvent event) {
            processAutoEnable();
            Object value = targetBeanManager.getCurrentBean().getFieldValue(targetFieldName);
            currentBean = value instanceof AbstractBean ? (AbstractBean)value : null;
            updateQuickTypingValue();
        }
    };

    /**
     * Registered in every editable mode, so the quick-typing field follows the target field even
     * while the controls are forced editable or read-only.
     */
    private PropertyChangeListener targertPropertyChangeListener = new PropertyChangeListener() {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            if(evt.getPropertyName().equals(targetFieldName)) {
				currentBean = (AbstractBean)targetBeanManager.getCurrentBean().getFieldValue(targetFieldName);
				updateQuickTypingValue();
			}
		}
	};

    /**
     * Sets FIND_MODE before opening the dialog so that the quick-typing field's focus loss skips
     * its own lookup.
     */
    private class EditAction extends AbstractAction {

		private static final long serialVersionUID = 7306487883293708998L;

        @Override
        public void actionPerformed(ActionEvent e) {
			actionPerformed = FIND_MODE;
			findButton.performeAction();
		}

	}

	/**
	 * An event ID equal to JOptionPane.OK_OPTION takes the find bean manager's current bean; any
	 * other ID clears the choice. The listener removes itself after each result, since the button
	 * adds it again on every press.
	 */
	private ActionListener findBeanActionListener = new ActionListener() {

        @Override
        public void actionPerformed(ActionEvent e) {
            if(e.getID() == JOptionPane.OK_OPTION) {
				findButton.transferFocus();
				actionPerformed = FIND_MODE;
				setTargetValue(findBean.getBeanManager().getCurrentBean().getBeanInstance());
			} else {
				setTargetValue(null);
			}
			findBean.removeActionListener(this);
		}

	};

}
