package org.pridedex.swing;

import java.util.Collection;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

import org.pridedex.bean.BeanWrapper;
import org.pridedex.beanset.BeanManager;
import org.pridedex.beanset.BeanSet;
import org.pridedex.beanset.BeanSetDataChangedListener;
import org.pridedex.beanset.BeanSetStateListener;
import org.pridedex.beanset.event.BeanSetDataChangedEvent;
import org.pridedex.beanset.event.BeanSetStateAdapter;
import org.pridedex.beanset.event.BeanSetStateEvent;
import org.pridedex.security.ProccessAuthorization;
import org.pridedex.swing.models.BeanComboBoxModel;

/**
 * Properties explained:
 * <ul>
 * <li>editableMode</li> sets the editing type of the combo.
 * <ul>
 * <li>0 - the combo will be enabled depending on BeanSet state. If no target BeanSet has been set
 * the combo will remain disabled.</li>
 * <li>1 - the combo will be enabled.</li>
 * <li>2 - the combo will be disabled.</li>
 * </ul>
 * <li>targetBeanManager</li> the targetBeanManager handling multiple BeanSet objects.
 * <li>targetCollection</li> the collection wrapped into a single BeanSet object.
 * <li>targetFieldName</li> The name of the field used as the item value.
 * <li>fieldNamesDisplay</li> The field names used to display the values.
 * <li>delimiter</li> The delimiter to be used when displaying more then one name field.
 * </ul>
 */
public class JGComboBox extends JComboBox implements AutoEditable{

    private static final long serialVersionUID = 3282424357277358615L;
    private BeanComboBoxModel beanComboBoxModel;
    private int editableMode = 0;
    /**
     * The same listener instances are kept for the whole life of the combo, so every remove call
     * matches the earlier add call.
     */
    private BeanSetDataChangedListener beanSetDataListener = new BeanSetDataChangedListener() {
        @Override
        public void beanSetDataChanged(BeanSetDataChangedEvent event) {
            processAutoEnable();
        }
    };
    private BeanSetStateListener beanSetStateListener = new BeanSetStateAdapter() {
        @Override
        public void readOnlyChanged(BeanSetStateEvent event) {
            processAutoEnable();
        }
    };
    

    public JGComboBox() {
        setModel(new BeanComboBoxModel());
        init();
    }

    public JGComboBox(BeanComboBoxModel beanComboBoxModel) {
        setModel(beanComboBoxModel);
        init();
        // The listener ignores its event, so passing null just runs processAutoEnable now,
        // enabling the combo if the given model already has a non-empty target BeanSet.
        beanSetStateListener.readOnlyChanged(null);       
        
    }

    private void init (){
        // A new combo starts disabled and stays that way until an enable check finds a non-empty
        // target set.
        setEnabled(false);
    }
    
    /**
     * The combo is enabled only when a target BeanSet exists and holds at least one bean.
     * Focusability always changes together with the enabled state.
     */
    private void processAutoEnable() {
        boolean enable =
                beanComboBoxModel.getTargetBeanSet() != null && !beanComboBoxModel.getTargetBeanSet().isEmpty();

        // The authorization constraint decides how the BeanSet state is applied: EDITABLE follows
        // it, NOT_EDITABLE forces the combo off, and any other constraint changes the state only
        // when it differs from the current one.
        ProccessAuthorization.Constraints constraint = ProccessAuthorization.setState(this);

        if (constraint.equals(ProccessAuthorization.Constraints.EDITABLE)) {
            setEnabled(enable);
            setFocusable(enable);

        } else if (constraint.equals(ProccessAuthorization.Constraints.NOT_EDITABLE)) {
            setEnabled(false);
            setFocusable(false);

        } else if (enable != isEnabled()) {
            setEnabled(enable);
            setFocusable(enable);
        }
    }

    @Override
    public void setSelectedItem(Object anObject) {
        // With a bean model, selection goes straight to the model and skips the extra work
        // JComboBox.setSelectedItem does, such as firing action events.
        if (getModel() instanceof BeanComboBoxModel) {
            ((BeanComboBoxModel) getModel()).setSelectedItem(anObject);
        } else {
            super.setSelectedItem(anObject);
        }
    }

    /** Sets the data model object for this combo box. */
    @Override
    public void setModel(ComboBoxModel model) {
        super.setModel(model);

        // A non-bean model leaves beanComboBoxModel pointing at the last bean model, so the bean
        // setters below keep acting on that one.
        if (model instanceof BeanComboBoxModel) {
            // Listeners come off the previous bean model's set before the field is replaced,
            // because afterwards that set can no longer be reached for removal.
            if (beanComboBoxModel != null && beanComboBoxModel.getTargetBeanSet() != null) {
                beanComboBoxModel.getTargetBeanSet().removeBeanSetDataListener(beanSetDataListener);
                beanComboBoxModel.getTargetBeanSet().removeBeanSetStateListener(beanSetStateListener);
            }

            beanComboBoxModel = (BeanComboBoxModel) model;

            if (beanComboBoxModel.getTargetBeanSet() != null) {
                beanComboBoxModel.getTargetBeanSet().addBeanSetDataListener(beanSetDataListener);
                beanComboBoxModel.getTargetBeanSet().addBeanSetStateListener(beanSetStateListener);
            }
        }
    }

    /**
     * Sets the <code>targetBeanManager</code> containing the <code>BeanSet</code> associated with
     * the combo box.
     * 
     * @param targetBeanManager
     */
    public void setTargetBeanManager(BeanManager targetBeanManager) {
        // The order matters: detach from the old set, switch the manager, recompute the enabled
        // state, then attach to whatever set the manager now exposes. Skipping the detach would
        // leave the old set still driving this combo.
        if (beanComboBoxModel.getTargetBeanSet() != null) {
            beanComboBoxModel.getTargetBeanSet().removeBeanSetDataListener(beanSetDataListener);
            beanComboBoxModel.getTargetBeanSet().removeBeanSetStateListener(beanSetStateListener);
        }

        beanComboBoxModel.setTargetBeanManager(targetBeanManager);
        beanSetStateListener.readOnlyChanged(null);

        if (beanComboBoxModel.getTargetBeanSet() != null) {
            beanComboBoxModel.getTargetBeanSet().addBeanSetDataListener(beanSetDataListener);
            beanComboBoxModel.getTargetBeanSet().addBeanSetStateListener(beanSetStateListener);

        }
    }

    /**
     * Gets the <code>targetBeanManager</code> containing the <code>BeanSet</code> associated with
     * the combo box.
     * 
     * @return The targetBeanManager used.
     */
    public BeanManager getTargetBeanManager() {
        return beanComboBoxModel.getTargetBeanManager();
    }

    /**
     * Sets the collection associated with the combo box, wrapped into a new <code>BeanSet</code>.
     * 
     * @param targetBeanCollection
     */
    public void setTargetCollection(Collection targetBeanCollection) {
        // Each call wraps the collection in a new BeanSet, so the listeners have to move from the
        // previous set to this one.
        BeanSet targetBeanSet = new BeanSet(targetBeanCollection);

        if (beanComboBoxModel.getTargetBeanSet() != null) {
            beanComboBoxModel.getTargetBeanSet().removeBeanSetDataListener(beanSetDataListener);
            beanComboBoxModel.getTargetBeanSet().removeBeanSetStateListener(beanSetStateListener);
        }

        beanComboBoxModel.setTargetBeanSet(targetBeanSet);
        beanSetStateListener.readOnlyChanged(null);

        if (beanComboBoxModel.getTargetBeanSet() != null) {
            beanComboBoxModel.getTargetBeanSet().addBeanSetDataListener(beanSetDataListener);
            beanComboBoxModel.getTargetBeanSet().addBeanSetStateListener(beanSetStateListener);

        }
    }

    /**
     * Gets the collection of the <code>BeanSet</code> associated with the combo box.
     * 
     * @return The collection used, or null if there is none.
     */
    public Collection getTargetCollection() {
        // Both null checks make this return null rather than throw when there is no model or no
        // target set.
        if (beanComboBoxModel != null && beanComboBoxModel.getTargetBeanSet() != null) {
            return beanComboBoxModel.getTargetBeanSet().getBeanCollection();
        }
        return null;
    }

    @Override
    public int getEditableMode() {
        return editableMode;
    }

    /**
     * Sets the edit mode.
     * <ul>
     * <li>0 - means flexible mode - the state of the associated BeanSet will determine the
     * editability.
     * <li>1 - means the combo will be enabled
     * <li>2 - means the combo will be disabled
     * </ul>
     */
    @Override
    public void setEditableMode(int editableMode) {
        // Returning early on an unchanged mode keeps mode 0 from adding its listeners twice.
        if (this.editableMode == editableMode) {
            return;
        }
        // Leaving mode 0 detaches the listeners, so BeanSet changes no longer override a fixed
        // enabled or disabled state.
        if (this.editableMode == 0 && beanComboBoxModel.getTargetBeanSet() != null) {
            beanComboBoxModel.getTargetBeanSet().removeBeanSetDataListener(beanSetDataListener);
            beanComboBoxModel.getTargetBeanSet().removeBeanSetStateListener(beanSetStateListener);
        }

        switch (editableMode) {
            case 0:
                if (beanComboBoxModel.getTargetBeanSet() != null) {
                    beanComboBoxModel.getTargetBeanSet().addBeanSetDataListener(beanSetDataListener);
                    beanComboBoxModel.getTargetBeanSet().addBeanSetStateListener(beanSetStateListener);
                    // Re-evaluates the state at once on entering mode 0, instead of waiting for
                    // the next BeanSet event.
                    beanSetDataListener.beanSetDataChanged(null);
                }
                break;

            case 1:
                setEnabled(true);
                setFocusable(true);
                break;

            case 2:
                setEnabled(false);
                setFocusable(false);
                break;

            // An unknown mode changes no enabled state, but it is still stored, and any mode-0
            // listeners have already been removed.
            default:
                break;
        }

        // The new mode is stored last because the removal check above needs the old value.
        this.editableMode = editableMode;
    }

    /**
     * Returns the currently selected bean.
     * 
     * @return the current selected bean
     */
    public BeanWrapper getCurrentBean() {
        return beanComboBoxModel == null ? null : beanComboBoxModel.getCurrentBean();
    }

    /**
     * Set the name of the field that is used as the item value in the list.
     * 
     * @param targetFieldName
     */
    public void setTargetFieldName(String targetFieldName) {
        beanComboBoxModel.setTargetFieldName(targetFieldName);
    }

    /**
     * Get the name of the field that is used as the item value in the list.
     * 
     * @return String value of <code>targetFieldName</code> property.
     */
    public String getTargetFiedName() {
        return beanComboBoxModel.getTargetFieldName();
    }

    /**
     * Set the field names that will be used to display the values in the combo list.
     * 
     * @param fieldNamesDisplay
     */
    public void setFieldNamesDisplay(String fieldNamesDisplay) {
        beanComboBoxModel.setFieldNamesDisplay(fieldNamesDisplay);
    }

    /**
     * Get the field names used to display the values.
     * 
     * @return String value of the <code>fieldNamesDisplay</code> property.
     */
    public String getFieldNamesDisplay() {
        return beanComboBoxModel.getFieldNamesDisplay();
    }

    /**
     * Set the delimiter to be used when displaying more then one name field.
     * 
     * @param delimiter
     */
    public void setDelimiter(String delimiter) {
        beanComboBoxModel.setDelimiter(delimiter);
    }

    /**
     * Get the delimiter used on multiple fields display.
     * 
     * @return string value of the <code>delimiter</code> property.
     */
    public String getDelimiter() {
        return beanComboBoxModel.getDelimiter();
    }

    /**
     * Sets the values for the combo.
     * 
     * @param values
     *            the values to be set into the model.
     * @param displayValues
     *            the values to be used for display.
     */
    public void setValues(Object[] values, Object[] displayValues) {
        beanComboBoxModel.setValues(displayValues, values);
    }

    /**
     * Sets the values for the combo.
     * 
     * @param values
     *            the values to be set into the model.
     */
    public void setValues(Object[] values) {
        beanComboBoxModel.setValues(values);
    }

    /**
     * Sets whether a null value is allowed in the combo box.
     * 
     * @param allowNull
     */
    public void setAllowNull(boolean allowNull) {
        beanComboBoxModel.setAllowNull(allowNull);
    }

    /**
     * Returns the state of the property allowNull.
     * 
     * @return boolean true or false
     */
    public boolean isAllowNull() {
        return beanComboBoxModel.isAllowNull();
    }
}
