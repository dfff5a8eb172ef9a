package org.pridedex.beanset;

import org.pridedex.bean.AbstractBean;
import org.pridedex.bean.BasicBeanWrapper;
import org.pridedex.bean.BeanInfo;

/**
 * Wrapper of the current bean of a BeanSet. Setting a field through it puts the BeanSet in edit state
 * (or inserts a bean when the BeanSet is empty) and notifies the property change; setting the bean
 * instance replaces the current bean of the BeanSet.
 */
public class BeanSetBeanWrapper<T extends AbstractBean> extends BasicBeanWrapper<T> {

	private BeanSet<T> beanSet;

	public BeanSetBeanWrapper(BeanSet<T> beanSet, BeanInfo beanInfo) {
		super(beanInfo);

		this.beanSet = beanSet;
	}

	@Override
	public void setBeanInstance(T beanInstance) {
		setBeanInstance(beanInstance, false);
	}

	/**
	 * Sets the bean wrapped.
	 * @param quiet if false, the BeanSet takes the bean as its current one and notifies the change.
	 */
	void setBeanInstance(T beanInstance, boolean quiet) {
		super.setBeanInstance(beanInstance);
		if (beanInstance == null)
			beanInfo = ROOT_BEAN_INFO.getChild(beanSet.getBaseBeanClass());
		beanSet.setBeanInstance(beanInstance, quiet);
	}

	@Override
	public Object setFieldValue(String fieldName, Object value) {
		return setFieldValue(fieldName, value, false);
	}

	/**
	 * Sets a field of the current bean.
	 * @param synchronizingAssociation true when an association of the BeanSet sets it: the BeanSet is then
	 *            only marked changed, not put in edit state.
	 * @return the previous value of the field.
	 */
	Object setFieldValue(String fieldName, Object value, boolean synchronizingAssociation) {
		if (beanSet.isReadOnly() && !synchronizingAssociation) {
			if (log.isWarnEnabled())
				log.warn("Field " + fieldName + " not set: the BeanSet is read only.");
			return getFieldValue(fieldName);
		}
		beanSet.setFieldValueCheckState(synchronizingAssociation);
		// read after the state change, which may have put a new bean in this wrapper
		Object oldValue = getFieldValue(fieldName);
		super.setFieldValue(fieldName, value);
		beanSet.notifyPropertyChange(fieldName, oldValue, value);
		return oldValue;
	}
}
