/*
 * Keeps a combo box list in step with a BeanSet, or with fixed arrays of display texts and key
 * values. With no target bean set the model runs in VALUE_MODE. Otherwise it runs in BEAN_MODE,
 * where either each bean of the set becomes a list item (keyValues is null) or the list holds
 * fixed keys and the chosen key is written into targetFieldName of the set's current bean.
 * Listeners on the bean set carry data, cursor and state changes into the list, and a
 * ListDataListener carries the user's choice back. The inherited internalChange flag stops each
 * direction from echoing into the other.
 */
package org.pridedex.swing.models;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.pridedex.beanset.BeanManager;
import org.pridedex.beanset.BeanSet;
import org.pridedex.beanset.BeanSetDataChangedListener;
import org.pridedex.beanset.BeanSetException;
import org.pridedex.beanset.BeanSetNavigationListener;
import org.pridedex.beanset.event.BeanSetDataChangedEvent;
import org.pridedex.beanset.event.BeanSetNavigationEvent;
import org.pridedex.beanset.event.BeanSetStateAdapter;
import org.pridedex.beanset.event.BeanSetStateEvent;

public class BeanComboBoxModel extends BaseBeanComboBoxModel implements
        Externalizable {

    private static final long serialVersionUID = 2788244759980686529L;
    /**
     * VALUE_MODE and BEAN_MODE are only set by init and only read through getMode.
     */
    public static final int VALUE_MODE = 1;
    public static final int BEAN_MODE = 2;

    /**
     * Goes between the texts of the display fields when several are joined into one item's text.
     */
    private String delimiter = "";
    /**
     * Holds the ComboItems handed to setElements; when allowNull is on and the items come from the
     * bean set, index 0 is the empty item.
     */
    private List displayValues;
    /**
     * Non-null only after setValues; its being null is what makes the bean set the source of the
     * items.
     */
    private List keyValues;
    private int mode;
    /**
     * Created once per instance, so later calls to init do not add a second list listener.
     */
    private transient ListDataListener listDataListener;

    /**
     * The public no-arg constructor is what Externalizable needs to rebuild an instance.
     */
    public BeanComboBoxModel() {
        this(new BeanManager(), "", "");
    }

    public BeanComboBoxModel(BeanManager targetBeanManager,
            String fieldNamesDisplay) {
        this(targetBeanManager, fieldNamesDisplay, "");
    }

    public BeanComboBoxModel(BeanManager targetBeanManager,
            String fieldNamesDisplay, String delimiter) {

        if (fieldNamesDisplay == null || targetBeanManager == null
                || delimiter == null)
            throw new IllegalArgumentException(
                    "Nenhum dos parâmetros pode estar nulo.");

        this.targetBeanSet = targetBeanManager.getBeanSet();
        // Splitting on a semicolon plus any following whitespace turns "code; name" into the two
        // field names code and name.
        this.fieldNamesDisplay = fieldNamesDisplay.split(";\\s*");
        this.delimiter = delimiter;
        setDisplayValues();
        init();
    }

    /**
     * With no target bean set, init chooses VALUE_MODE and the keys are only held in keyValues.
     */
    public BeanComboBoxModel(Object[] displayValues, Object[] keyValues) {
        setValues(displayValues, keyValues);
        init();
    }

    public BeanComboBoxModel(BeanManager targetBeanManager, String fieldName,
            Object[] displayValues, Object[] keyValues) {
        targetBeanSet = targetBeanManager.getBeanSet();
        targetFieldName = fieldName;
        setValues(displayValues, keyValues);
        init();
    }

    /**
     * Each key is also its own display text, so the items show the raw key values.
     */
    public BeanComboBoxModel(BeanManager targetBeanManager, String fieldName,
            Object[] keyValues) {
        this.targetBeanSet = targetBeanManager.getBeanSet();
        this.targetFieldName = fieldName;
        setValues(keyValues, keyValues);
        init();
    }

    public BeanComboBoxModel(Collection sourceBeanCollection,
            String fieldNamesDisplay) {
        if (fieldNamesDisplay == null || sourceBeanCollection == null)
            throw new IllegalArgumentException(
                    "Nenhum dos parâmetros pode estar nulo.");
        this.targetBeanSet = new BeanSet(sourceBeanCollection);
        this.fieldNamesDisplay = fieldNamesDisplay.split(";\\s*");
        setDisplayValues();
        init();
    }

    /**
     * Must run after targetBeanSet and keyValues are set, since it picks the mode and the
     * listeners from them; a second call on a new set registers a fresh group of listeners there.
     */
    private void init() {

        if (targetBeanSet == null) {
            this.mode = VALUE_MODE;
        } else {
            this.mode = BEAN_MODE;
            // Source mode: list positions follow bean set positions, moved by one when a leading
            // empty item exists.
            if (useTargetBeanSetAsSource()) {
                targetBeanSet
                        .addBeanSetDataListener(new BeanSetDataChangedListener() {
                            public void beanSetDataChanged(
                                    BeanSetDataChangedEvent event) {
                                // A full reload of the set rebuilds every item and selects the
                                // current row again.
                                if (event.getAction() == BeanSetDataChangedEvent.Action.UPDATE_ALL) {
                                    setDisplayValues();
                                    refreshComboBox();
                                } else if (event.getAction() == BeanSetDataChangedEvent.Action.DELETE_ITEM) {
                                    // Only source mode has one list item per bean to remove; in
                                    // key mode the list stays and only the selection is updated.
                                    if (keyValues == null) {
                                        try {
                                            internalChange = true;
                                            // With rows A, B, C and no empty item, deleting C at
                                            // position 2 leaves the cursor on B at 1; the item at
                                            // 1 is B, which is the current bean, so index goes to
                                            // 2 and C is removed.
                                            int index = isAllowNull() ? targetBeanSet
                                                    .getCurrentPosition() + 1
                                                    : targetBeanSet
                                                            .getCurrentPosition();
                                            // deleting the last record moves the cursor back to the one before it
                                            if (!targetBeanSet.isEmpty()
                                                    && targetBeanSet.getBeanWrapper().getBeanInstance() == ((BaseBeanComboBoxModel.ComboItem) getElementAt(index)).getValue())
                                                index++;
                                            removeElementAt(index);
                                        } finally {
                                            internalChange = false;
                                        }
                                    } else
                                        updateSelection(targetBeanSet
                                                .getCurrentPosition());
                                } else if (event.getAction() == BeanSetDataChangedEvent.Action.INSERT_ITEM) {
                                    // The new bean is placed at the cursor position, one further
                                    // down when the empty item leads the list.
                                    int index = isAllowNull() ? targetBeanSet
                                            .getCurrentPosition() + 1
                                            : targetBeanSet
                                                    .getCurrentPosition();
                                    insertElementAt(targetBeanSet
                                            .getBeanWrapper().getBeanInstance(),
                                            getDisplayValue(), index);
                                }
                            }
                        });
                // Only edits to fields that are shown refresh an item, and only the current bean's
                // item is rebuilt.
                targetBeanSet.addPropertyChangeListener(new PropertyChangeListener() {
                    public void propertyChange(PropertyChangeEvent evt) {
                        for (String fieldName : fieldNamesDisplay) {
                            if (fieldName.equals(evt.getPropertyName())) {
                                int index = isAllowNull() ? targetBeanSet
                                        .getCurrentPosition() + 1
                                        : targetBeanSet.getCurrentPosition();
                                updateElementAt(targetBeanSet.getBeanWrapper()
                                        .getBeanInstance(), getDisplayValue(),
                                        index);
                            }
                        }
                    }
                });
                targetBeanSet.addBeanSetStateListener(new BeanSetStateAdapter() {
                    public void stateChanged(BeanSetStateEvent event) {
                        // Leaving INSERT state, whether saved or cancelled, can change the row
                        // set, so source mode rebuilds the whole list under internalChange.
                        if (event.getOldState() == BeanSet.State.INSERT) {
                            if (keyValues == null) {
                                try {
                                    internalChange = true;
                                    refreshComboBox();
                                } finally {
                                    internalChange = false;
                                }
                            } else
                                updateSelection(targetBeanSet
                                        .getCurrentPosition());
                        }
                    }
                });
            } else {
                // Key mode: moving to another bean selects the key that matches that bean's target
                // field.
                targetBeanSet
                        .addBeanSetNavigationListener(new BeanSetNavigationListener() {
                            public void cursorMoved(BeanSetNavigationEvent event) {
                                updateSelection();
                            }
                        });
                targetBeanSet.addBeanSetDataListener(new BeanSetDataChangedListener() {
                    private static final long serialVersionUID = -896204044808345931L;

                    public void beanSetDataChanged(BeanSetDataChangedEvent event) {
                        // A bean that the set creates itself gets the default item; any other data
                        // change just resyncs the selection.
                        if ((event.getAction() == BeanSetDataChangedEvent.Action.INSERT_ITEM)
                                && targetBeanSet.isInstantiatedInternally()) {
                            selectDefaultItem();
                        } else
                            updateSelection();
                    }
                });
                targetBeanSet.addBeanSetStateListener(new BeanSetStateAdapter() {
                    public void stateChanged(BeanSetStateEvent event) {
                        if (event.getOldState() == BeanSet.State.INSERT) {
                            updateSelection();
                        }
                    }
                });
            }
        }

        if (listDataListener == null) {
            listDataListener = new ListDataListener() {
                public void contentsChanged(ListDataEvent event) {
                    try {
                        // Skipped while the model is changing its own selection, so a bean set
                        // event does not write back into the bean set.
                        if (!internalChange) {
                            try {
                                internalChange = true;
                                if (useTargetBeanSetAsSource()) {
                                    // The selection is shifted back by one past the empty item;
                                    // for example, item 3 with allowNull on moves the cursor to
                                    // row 2.
                                    int index = isAllowNull() ? getSelectedItemIndex() - 1
                                            : getSelectedItemIndex();
                                    if (index != targetBeanSet
                                            .getCurrentPosition())
                                        targetBeanSet.absolute(index);
                                } else if (!targetBeanSet.isEmpty()) {
                                    if (!targetBeanSet.isReadOnly()) {
                                        // No selection (index -1) writes null into the target
                                        // field.
                                        Object value = getSelectedItemIndex() < 0 ? null
                                                : keyValues
                                                        .get(getSelectedItemIndex());
                                        // The setter is called only when the value differs, or
                                        // when the new value is null.
                                        if ((value == null)
                                                || (!value.equals(targetBeanSet
                                                        .getBeanWrapper()
                                                        .getFieldValue(
                                                                targetFieldName))))
                                            targetBeanSet
                                                    .getBeanWrapper()
                                                    .setFieldValue(
                                                            targetFieldName,
                                                            value);
                                    }
                                } else
                                    setSelectedItem(-1);
                            } finally {
                                internalChange = false;
                            }
                        }
                    } catch (NullPointerException ex) {
                        ex.printStackTrace();
                    } catch (BeanSetException beanSetEx) {
                        beanSetEx.printStackTrace();
                    }
                }

                public void intervalAdded(ListDataEvent event) {
                }

                public void intervalRemoved(ListDataEvent event) {
                }
            };
            addListDataListener(listDataListener);
        }
    }

    /**
     * In BEAN_MODE this gives the current bean from the parent; otherwise it is the key at the
     * selected index, or null when nothing is selected.
     */
    public Object getCurrentValue() {
        if (targetBeanSet != null) {
            return getCurrentBean();
        }
        return getSelectedItemIndex() < 0 ? null : keyValues
                .get(getSelectedItemIndex());
    }

    private boolean useTargetBeanSetAsSource() {
        if (keyValues == null)
            return true;
        return false;
    }

    private void updateSelection() {
        updateSelection(targetBeanSet.getCurrentPosition());
    }

    /**
     * In key mode the index argument is ignored; the key equal to the current bean's field is
     * selected, and indexOf gives -1 when it is absent, which clears the selection.
     */
    private void updateSelection(int index) {
        if (!internalChange)
            try {
                internalChange = true;
                if (keyValues == null)
                    setSelectedItem(index);
                else
                    setSelectedItem(keyValues.indexOf(targetBeanSet
                            .getBeanWrapper().getFieldValue(targetFieldName)));
            } catch (BeanSetException ex) {
                ex.printStackTrace();
            } finally {
                internalChange = false;
            }
    }

    /**
     * Switching target rebinds listeners and rebuilds the items from the new set.
     */
    @Override
    public void setTargetBeanManager(BeanManager beanManager) {
        super.setTargetBeanManager(beanManager);
        init();
        setDisplayValues();
    }

    @Override
    public void setTargetBeanSet(BeanSet targetBeanSet) {
        super.setTargetBeanSet(targetBeanSet);
        init();
        setDisplayValues();
    }

    /**
     * Reloads all items, then selects what matches the bean set's current row or field value.
     */
    private void refreshComboBox() {
        try {

            if (displayValues == null)
                return;
            setElements(displayValues);
            if (targetBeanSet != null) {
                try {
                    if (useTargetBeanSetAsSource())
                        setSelectedItem(isAllowNull() ? targetBeanSet
                                .getCurrentPosition() + 1 : targetBeanSet
                                .getCurrentPosition());
                    else
                        setSelectedItem(keyValues.indexOf(targetBeanSet
                                .getBeanWrapper().getFieldValue(targetFieldName)));
                } finally {
                    internalChange = false;
                }
            }
        } catch (BeanSetException ex) {
            ex.printStackTrace();
        }
    }

    private String getDisplayValue() {
        return getDisplayValue(targetBeanSet.getCurrentPosition());
    }

    /**
     * Joins the shown fields of the bean at index: with fields code and name, delimiter " - ", and
     * values 7 and null, the text is "7 - ".
     */
    private String getDisplayValue(int index) {
        StringBuilder displayValue = new StringBuilder();
        for (int i = 0; i < fieldNamesDisplay.length; i++) {
            Object value = targetBeanSet.getBeanWrapperAt(index).getFieldValue(
                    fieldNamesDisplay[i]);
            displayValue.append(value == null ? "" : value);
            if (i < fieldNamesDisplay.length - 1)
                displayValue.append(delimiter);
        }
        return displayValue.toString();
    }

    /**
     * Rebuilds the list in the ";" form that setFieldNamesDisplay takes; with no display fields it
     * gives the target field name.
     */
    public String getFieldNamesDisplay() {
        if (fieldNamesDisplay == null)
            return targetFieldName;
        StringBuilder displayValue = new StringBuilder();
        for (int i = 0; i < fieldNamesDisplay.length; i++) {
            displayValue.append(fieldNamesDisplay[i]);
            if (i < fieldNamesDisplay.length - 1)
                displayValue.append(";");
        }
        return displayValue.toString();
    }

    public void setFieldNamesDisplay(String fieldNamesDisplay) {
        this.fieldNamesDisplay = fieldNamesDisplay.split(";\\s*");
        setDisplayValues();
    }

    public Object[] getDisplayValues() {
        return displayValues != null ? displayValues.toArray() : null;
    }

    public Object[] getKeyValues() {
        return keyValues != null ? keyValues.toArray() : null;
    }

    public void setValues(Object[] keyValues) {
        setValues(null, keyValues);
    }

    /**
     * Does nothing until both display fields and a target bean set exist, so it can be called
     * safely early in a constructor.
     */
    private void setDisplayValues() {
        if (fieldNamesDisplay == null || targetBeanSet == null)
            return;

        displayValues = new ArrayList();

        for (int i = 0; i < targetBeanSet.getSize(); i++) {
            displayValues.add(new BaseBeanComboBoxModel.ComboItem(targetBeanSet
                    .getBeanInstanceAt(i), getDisplayValue(i)));
        }
        // The empty item goes first, which is why position lookups elsewhere add or subtract one
        // when allowNull is on.
        if (isAllowNull())
            displayValues.add(0, new BaseBeanComboBoxModel.ComboItem(null, ""));
        refreshComboBox();
        if (isAllowNull())
            setSelectedItem(0);
    }

    /**
	 * Define valores manualmente para o componente.
	 */
    public void setValues(Object[] displayValues, Object[] keyValues) {

        // The item count is the shorter of the two arrays when display texts are given; with 3
        // texts and 2 keys only 2 items are made.
        int numElements = displayValues != null
                && (displayValues.length < keyValues.length) ? displayValues.length
                : keyValues.length;

        this.displayValues = new ArrayList();
        this.keyValues = new Vector();

        for (int i = 0; i < numElements; i++) {
            BaseBeanComboBoxModel.ComboItem item = null;
            // Without display texts each item is built from its key alone.
            if (displayValues == null)
                item = new BaseBeanComboBoxModel.ComboItem(keyValues[i]);
            else
                item = new BaseBeanComboBoxModel.ComboItem(keyValues[i],
                        displayValues[i]);
            this.displayValues.add(item);
            this.keyValues.add(keyValues[i]);
        }
        refreshComboBox();
    }

    public String getDelimiter() {
        return delimiter;
    }

    public void setDelimiter(String delimiter) {
        this.delimiter = delimiter;
        setDisplayValues();
    }

    /**
     * The externalized form carries no fields, so a read instance holds only what the no-arg
     * constructor builds.
     */
    public void readExternal(ObjectInput in) throws IOException,
            ClassNotFoundException {
    }

    public void writeExternal(ObjectOutput out) throws IOException {
    }

    @Override
    public BeanSet getTargetBeanSet() {
        return targetBeanSet;
    }

    @Override
    public void setAllowNull(boolean allowNull) {
        // Skipped only when the flag is off both before and after, since then the items would not
        // change.
        if (isAllowNull() | allowNull) {
            super.setAllowNull(allowNull);
            setDisplayValues();
        }
    }

    /**
     * Reports the mode that the last call to init chose.
     */
    public int getMode() {
        return mode;
    }
}
