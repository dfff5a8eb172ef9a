package org.pridedex.swing.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

import org.pridedex.bean.BasicBeanWrapper;
import org.pridedex.bean.BeanWrapper;
import org.pridedex.beanset.BeanManager;
import org.pridedex.beanset.BeanSet;

/**
 * Base of the combo box models bound to a <code>BeanSet</code>.
 * <p>
 * The items are {@link ComboItem}s: a value (a bean, or the value of a field) and the text displayed
 * for it. The selection is kept by index; {@link #setSelectedItem(Object)} selects an item of the list
 * or the first item whose value equals the object given. When <code>allowNull</code> is set, the
 * subclasses put an empty item (value <code>null</code>) at index 0.
 * <p>
 * Changes of the list itself are notified with <code>internalChange</code> set, so that the subclasses'
 * list data listeners react only to the selections.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public abstract class BaseBeanComboBoxModel extends AbstractListModel implements ComboBoxModel, Serializable {

	private static final long serialVersionUID = 4307441712893140217L;

	/** The BeanSet the model is bound to. */
	protected BeanSet targetBeanSet;
	/** The field names displayed for each item. */
	protected String[] fieldNamesDisplay;
	/** The field of the target bean that receives the selected value. */
	protected String targetFieldName;
	/** Set while the model itself changes the list or the selection. */
	protected transient boolean internalChange;

	private BeanManager targetBeanManager;
	private List<ComboItem> elements = new ArrayList<ComboItem>();
	private int selectedIndex = -1;
	private int defaultIndex = -1;
	private boolean allowNull;

	/**
	 * An item of the combo: the value it stands for and the text displayed.
	 */
	public static class ComboItem implements Serializable {

		private static final long serialVersionUID = -4960188251960233364L;

		private Object value;
		private Object display;

		/**
		 * Item displaying its own value.
		 */
		public ComboItem(Object value) {
			this(value, value);
		}

		public ComboItem(Object value, Object display) {
			this.value = value;
			this.display = display;
		}

		public Object getValue() {
			return value;
		}

		/**
		 * @return the text displayed for the item.
		 */
		public String toString() {
			return display == null ? "" : display.toString();
		}
	}

	public int getSize() {
		return elements.size();
	}

	public Object getElementAt(int index) {
		return index >= 0 && index < elements.size() ? elements.get(index) : null;
	}

	public Object getSelectedItem() {
		return getElementAt(selectedIndex);
	}

	/**
	 * @return the index of the selected item, -1 if none.
	 */
	public int getSelectedItemIndex() {
		return selectedIndex;
	}

	/**
	 * Selects the item at the index; an index out of the list clears the selection.
	 */
	public void setSelectedItem(int index) {
		if (index < 0 || index >= elements.size())
			index = -1;
		if (index != selectedIndex) {
			selectedIndex = index;
			fireContentsChanged(this, -1, -1);
		}
	}

	/**
	 * Selects an item of the list, or the first item whose value equals <code>anItem</code>.
	 */
	public void setSelectedItem(Object anItem) {
		int index = -1;
		if (anItem instanceof ComboItem) {
			index = elements.indexOf(anItem);
			if (index == -1)
				anItem = ((ComboItem) anItem).getValue();
		}
		if (index == -1)
			index = indexOfValue(anItem);
		setSelectedItem(index);
	}

	private int indexOfValue(Object value) {
		for (int i = 0; i < elements.size(); i++) {
			Object itemValue = elements.get(i).getValue();
			if (itemValue == null ? value == null : itemValue.equals(value))
				return i;
		}
		return -1;
	}

	/**
	 * Replaces the items of the list; the selection is cleared.
	 * @param elements the {@link ComboItem}s
	 */
	protected void setElements(List elements) {
		boolean oldInternalChange = internalChange;
		try {
			internalChange = true;
			int oldSize = this.elements.size();
			this.elements = new ArrayList<ComboItem>(elements);
			selectedIndex = -1;
			if (oldSize > 0)
				fireIntervalRemoved(this, 0, oldSize - 1);
			if (!this.elements.isEmpty())
				fireIntervalAdded(this, 0, this.elements.size() - 1);
			fireContentsChanged(this, -1, -1);
		} finally {
			internalChange = oldInternalChange;
		}
	}

	/**
	 * Inserts an item; the selected item stays selected.
	 */
	protected void insertElementAt(Object value, String display, int index) {
		boolean oldInternalChange = internalChange;
		try {
			internalChange = true;
			index = Math.max(0, Math.min(index, elements.size()));
			elements.add(index, new ComboItem(value, display));
			if (selectedIndex >= index)
				selectedIndex++;
			fireIntervalAdded(this, index, index);
		} finally {
			internalChange = oldInternalChange;
		}
	}

	/**
	 * Replaces the item at the index.
	 */
	protected void updateElementAt(Object value, String display, int index) {
		if (index < 0 || index >= elements.size())
			return;
		boolean oldInternalChange = internalChange;
		try {
			internalChange = true;
			elements.set(index, new ComboItem(value, display));
			fireContentsChanged(this, index, index);
		} finally {
			internalChange = oldInternalChange;
		}
	}

	/**
	 * Removes the item at the index. When it is the selected one, the item before it (or the next one
	 * when it is the first) becomes selected.
	 */
	protected void removeElementAt(int index) {
		if (index < 0 || index >= elements.size())
			return;
		if (index == selectedIndex)
			setSelectedItem(index == 0 ? (elements.size() > 1 ? 1 : -1) : index - 1);
		boolean oldInternalChange = internalChange;
		try {
			internalChange = true;
			elements.remove(index);
			if (selectedIndex > index)
				selectedIndex--;
			fireIntervalRemoved(this, index, index);
		} finally {
			internalChange = oldInternalChange;
		}
	}

	/**
	 * Sets the item selected when a new bean is inserted in the target BeanSet.
	 * @param defaultIndex index of the item, -1 for none
	 */
	public void setDefaultIndex(int defaultIndex) {
		this.defaultIndex = defaultIndex;
	}

	/**
	 * Selects the default item and notifies the selection even if it did not change, so that the listeners
	 * give its value to the bean just inserted.
	 */
	public void selectDefaultItem() {
		selectedIndex = defaultIndex >= 0 && defaultIndex < elements.size() ? defaultIndex : -1;
		fireContentsChanged(this, -1, -1);
	}

	public boolean isAllowNull() {
		return allowNull;
	}

	/**
	 * Sets whether an empty item (value <code>null</code>) comes first in the list.
	 */
	public void setAllowNull(boolean allowNull) {
		this.allowNull = allowNull;
	}

	/**
	 * @return a wrapper of the bean selected in the target BeanSet; its bean is <code>null</code> when
	 *         nothing, or the empty item, is selected.
	 */
	public BeanWrapper getCurrentBean() {
		return getCurrentBean(targetBeanSet);
	}

	/**
	 * @return a wrapper of the bean of <code>beanSet</code> at the selected index (the empty item apart),
	 *         <code>null</code> if there is no BeanSet.
	 */
	protected BeanWrapper getCurrentBean(BeanSet beanSet) {
		if (beanSet == null)
			return null;
		BeanWrapper beanWrapper = new BasicBeanWrapper(beanSet.getBaseBeanClass());
		int index = allowNull ? selectedIndex - 1 : selectedIndex;
		if (index >= 0 && index < beanSet.getSize())
			beanWrapper.setBeanInstance(beanSet.getBeanInstanceAt(index));
		return beanWrapper;
	}

	public BeanManager getTargetBeanManager() {
		return targetBeanManager;
	}

	/**
	 * Binds the model to the BeanSet of the BeanManager.
	 */
	public void setTargetBeanManager(BeanManager targetBeanManager) {
		this.targetBeanManager = targetBeanManager;
		this.targetBeanSet = targetBeanManager == null ? null : targetBeanManager.getBeanSet();
	}

	public BeanSet getTargetBeanSet() {
		return targetBeanSet;
	}

	public void setTargetBeanSet(BeanSet targetBeanSet) {
		this.targetBeanManager = null;
		this.targetBeanSet = targetBeanSet;
	}

	public String getTargetFieldName() {
		return targetFieldName;
	}

	public void setTargetFieldName(String targetFieldName) {
		this.targetFieldName = targetFieldName;
	}
}
