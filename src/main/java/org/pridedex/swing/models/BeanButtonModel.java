package org.pridedex.swing.models;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JToggleButton;

import org.pridedex.beanset.BeanManager;
import org.pridedex.beanset.BeanSet;
import org.pridedex.beanset.BeanSetDataChangedListener;
import org.pridedex.beanset.BeanSetNavigationListener;
import org.pridedex.beanset.event.BeanSetDataChangedEvent;
import org.pridedex.beanset.event.BeanSetNavigationEvent;
import org.pridedex.beanset.event.BeanSetStateAdapter;
import org.pridedex.beanset.event.BeanSetStateEvent;

/**
 * Model of a check box (or any toggle button) bound to a field of the current bean of a
 * <code>BeanManager</code>.
 * <p>
 * The button is selected when the field equals <code>selectedValue</code>; selecting or unselecting it
 * writes <code>selectedValue</code> or <code>unselectedValue</code> to the field. It is enabled while the
 * BeanSet has beans and is not read only.
 */
@SuppressWarnings("rawtypes")
public class BeanButtonModel extends JToggleButton.ToggleButtonModel {

	private static final long serialVersionUID = -1318024432185937302L;

	private BeanSet beanSet;
	private String fieldName;
	private Object selectedValue;
	private Object unselectedValue;
	private transient boolean internalChange;

	/**
	 * Model of a Boolean field.
	 */
	public BeanButtonModel(BeanManager beanManager, String fieldName) {
		this(beanManager, fieldName, Boolean.TRUE, Boolean.FALSE);
	}

	/**
	 * @param selectedValue value of the field when the button is selected
	 * @param unselectedValue value of the field when the button is not selected
	 */
	public BeanButtonModel(BeanManager beanManager, String fieldName, Object selectedValue, Object unselectedValue) {
		this.beanSet = beanManager.getBeanSet();
		this.fieldName = fieldName;
		this.selectedValue = selectedValue;
		this.unselectedValue = unselectedValue;

		beanSet.addBeanSetNavigationListener(new BeanSetNavigationListener() {
			public void cursorMoved(BeanSetNavigationEvent evt) {
				refreshValue();
			}
		});
		beanSet.addBeanSetDataListener(new BeanSetDataChangedListener() {
			public void beanSetDataChanged(BeanSetDataChangedEvent e) {
				refreshValue();
			}
		});
		beanSet.addBeanSetStateListener(new BeanSetStateAdapter() {
			public void stateChanged(BeanSetStateEvent evt) {
				refreshValue();
			}

			public void readOnlyChanged(BeanSetStateEvent evt) {
				refreshValue();
			}
		});
		beanSet.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				if (BeanButtonModel.this.fieldName.equals(evt.getPropertyName()))
					refreshValue();
			}
		});
		refreshValue();
	}

	/**
	 * Shows the field of the current bean and enables the button when the BeanSet can be edited.
	 */
	public void refreshValue() {
		if (internalChange)
			return;
		try {
			internalChange = true;
			boolean empty = beanSet.isEmpty();
			super.setEnabled(!empty && !beanSet.isReadOnly());
			super.setSelected(!empty && selectedValue.equals(beanSet.getBeanWrapper().getFieldValue(fieldName)));
		} finally {
			internalChange = false;
		}
	}

	/**
	 * Selects the button and writes the matching value to the field.
	 */
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		if (!internalChange && !beanSet.isEmpty()) {
			try {
				internalChange = true;
				beanSet.getBeanWrapper().setFieldValue(fieldName, selected ? selectedValue : unselectedValue);
			} finally {
				internalChange = false;
			}
		}
	}

	public BeanSet getBeanSet() {
		return beanSet;
	}

	public Object getSelectedValue() {
		return selectedValue;
	}

	public Object getUnselectedValue() {
		return unselectedValue;
	}
}
