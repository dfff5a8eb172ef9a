/*
 * Describes the identity of beans whose key spans several properties, each reached through a
 * getter and setter stored at the same array index. The constructor derives each key part's type
 * and property name from its getter. hashCode and equals walk the getters in index order. equals
 * delegates to the descriptor registered with IdManager when a key part is itself a bean. getId
 * copies every key value into a fresh instance of the bean's target class, and reflection failures
 * are printed and leave null or partly filled results.
 */
package org.pridedex.bean;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.pridedex.helper.BeanUtils;

public class CompositeIdDescriptor implements IdDescriptor {

	/**
	 * Parallel to setters: index i of both arrays refers to the same key property.
	 */
	private Method[] getters;

	private Method[] setters;

	private Class[] types;

	private List<String> propertyNames;

	public CompositeIdDescriptor(Method[] getters, Method[] setters) {
		this.getters = getters;
		this.setters = setters;

		types = new Class[getters.length];
		propertyNames = new ArrayList<String>(getters.length);
		for (int i = 0; i < getters.length; i++) {
			types[i] = getters[i].getReturnType();
			propertyNames.add(getPropertyName(getters[i]));
		}
	}

	/**
	 * Drops the first three characters and lowercases the fourth, so "getCode" becomes "code"; the
	 * name must be at least four characters long.
	 */
	private String getPropertyName(Method method) {
		return method.getName().substring(3, 4).toLowerCase()
				+ method.getName().substring(4);
	}

	/**
	 * Starts at 37 and multiplies by 17 plus each part's hash, so parts hashing to 1 and 2 give
	 * 37*18=666, then 666*19=12654.
	 */
	public int hashCode(AbstractBean bean) {
		int hash = 37;
		for (int i = 0; i < getters.length; i++) {
			Object value = getValue(bean, i);

			if (value instanceof AbstractBean) {
				value = IdManager.getInstance().getIdDescriptor(
						BeanUtils.getTargetClass(value)).hashCode();
			}

			// A key with a missing part falls back to the identity hash, so such beans hash per
			// instance.
			if (value == null)
				return System.identityHashCode(bean);

			hash *= 17 + value.hashCode();
		}
		return hash;
	}

	public boolean equals(AbstractBean obj1, Object obj2) {
		if (obj1 == obj2) {
			return true;
		}

		if (obj2 == AbstractBean.UNSAVED_VALUE) {
			return false;
		}

		Class objClass1 = BeanUtils.getTargetClass(obj1);
		Class objClass2 = BeanUtils.getTargetClass(obj2);

		// Classes count as compatible when either is assignable from the other, so a subclass can
		// equal its parent.
		if (objClass1 != objClass2 && !isSublclass(objClass1, objClass2)) {
			return false;
		}

		boolean equals = true;
		// The loop stops at the first part that differs.
		for (int i = 0; equals && i < getters.length; i++) {
			Object val1 = null;
			val1 = getValue(obj1, i);
			if (val1 == AbstractBean.UNSAVED_VALUE) {
				equals = false;
			} else {
				Object val2 = getValue(obj2, i);

				if (val1 instanceof AbstractBean) {
					equals = IdManager.getInstance().getIdDescriptor(
							BeanUtils.getTargetClass(val1)).equals((AbstractBean)val1, val2);
				} else {
					equals = val1.equals(val2);
				}
			}
		}
		return equals;
	}

	private boolean isSublclass(Class objClass1, Class objClass2) {
		if (!objClass1.isAssignableFrom(objClass2)
				&& !objClass2.isAssignableFrom(objClass1)) {
			return false;
		}
		return true;
	}

	/**
	 * Returns null when the reflective call fails; the stack trace is only printed.
	 */
	public synchronized Object getValue(Object bean, int i) {
		Object result = null;
		try {
			result = getters[i].invoke(bean, null);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return result;
	}

	public void setValue(AbstractBean currentBean, int i, Object value) {
		try {
			setters[i].invoke(currentBean, value);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The target class needs an accessible no-argument constructor; on failure the result is null
	 * or only partly filled.
	 */
	public Serializable getId(AbstractBean bean) {
		AbstractBean id = null;
		try {
			id = (AbstractBean) BeanUtils.getTargetClass(bean).newInstance();

			for (int i = 0; i < setters.length; i++) {
				setters[i].invoke(id, getters[i].invoke(bean, null));
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return id;
	}

	public AbstractBean getEntityIdOnly(AbstractBean bean) {
		return (AbstractBean) getId(bean);
	}

	public Class[] getTypes() {
		return types;
	}

	public List<String> getPropertyNames() {
		return propertyNames;
	}
}
