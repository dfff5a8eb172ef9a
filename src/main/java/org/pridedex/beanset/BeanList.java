package org.pridedex.beanset;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.pridedex.bean.AbstractBean;
import org.pridedex.bean.BasicBeanWrapper;
import org.pridedex.bean.BeanWrapper;

/**
 * The beans of a BeanSet in order, over the collection that the BeanSet encapsulates, and the cursor
 * position. Changes go to both the list and the collection, so the owner of the collection sees them.
 * When the BeanSet has a filter, only the beans it accepts are listed.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
class BeanList<T extends AbstractBean> implements Serializable {

	private static final long serialVersionUID = 1L;

	private BeanSet<T> beanSet;
	private Collection<T> collection;
	private List<T> beans = new ArrayList<T>();

	int currentPosition;

	BeanList(BeanSet<T> beanSet, Collection<T> collection) {
		this.beanSet = beanSet;
		this.collection = collection;
		listBeans();
		beanSet.setInitialized(true);
	}

	private void listBeans() {
		beans.clear();
		for (T bean : collection) {
			if (beanSet.getFilter() == null || beanSet.getFilter().accept(bean))
				beans.add(bean);
		}
	}

	/**
	 * Lists again the beans of the collection, which may have been changed from outside, and puts the bean
	 * at the cursor (kept within the list) in the wrapper of the BeanSet.
	 */
	void synchronize() {
		listBeans();
		if (beanSet.isInsertState())
			return;
		if (beans.isEmpty())
			useEmptyBeanWrapper();
		else
			updateCurrentBeanWrapper(Math.min(Math.max(currentPosition, 0), beans.size() - 1));
	}

	Collection<T> getCollenction() {
		return collection;
	}

	int getCurrentPosition() {
		return currentPosition;
	}

	/**
	 * Moves the cursor to the bean at index and puts that bean in the wrapper of the BeanSet.
	 */
	void updateCurrentBeanWrapper(int index) {
		currentPosition = index;
		getWrapper().setBeanInstance(beans.get(index), true);
	}

	/**
	 * Puts the bean at the cursor in the wrapper of the BeanSet again.
	 */
	void updateCurrentBeanWrapper() {
		updateCurrentBeanWrapper(currentPosition);
	}

	/**
	 * Empties the wrapper of the BeanSet, with the cursor at the first position.
	 */
	void useEmptyBeanWrapper() {
		useEmptyBeanWrapper(0);
	}

	/**
	 * Empties the wrapper of the BeanSet, with the cursor at the position given (where a bean is inserted,
	 * before the first or after the last).
	 */
	void useEmptyBeanWrapper(int index) {
		currentPosition = index;
		getWrapper().setBeanInstance(null, true);
	}

	int size() {
		return beans.size();
	}

	boolean isEmpty() {
		return beans.isEmpty();
	}

	boolean contains(Object bean) {
		return beans.contains(bean);
	}

	int indexOf(T bean) {
		return beans.indexOf(bean);
	}

	T getBeanInstance(int index) {
		return beans.get(index);
	}

	/**
	 * Gets a wrapper of the bean at index.
	 */
	BeanWrapper<T> get(int index) {
		return new BasicBeanWrapper<T>(beans.get(index));
	}

	void add(T bean) {
		beans.add(bean);
		collection.add(bean);
	}

	/**
	 * Inserts a bean at index; in a list collection, before the bean that was at index.
	 */
	void add(int index, T bean) {
		if (index >= beans.size()) {
			add(bean);
			return;
		}
		int position = collection instanceof List ? indexInCollection(beans.get(index)) : -1;
		beans.add(index, bean);
		if (position == -1)
			collection.add(bean);
		else
			((List<T>) collection).add(position, bean);
	}

	void addAll(Collection<T> newBeans) {
		for (T bean : newBeans)
			add(bean);
	}

	void set(int index, T bean) {
		T old = beans.set(index, bean);
		int position = indexInCollection(old);
		if (collection instanceof List && position != -1) {
			((List<T>) collection).set(position, bean);
		} else {
			removeFromCollection(old);
			collection.add(bean);
		}
	}

	T remove(int index) {
		T bean = beans.remove(index);
		removeFromCollection(bean);
		return bean;
	}

	/**
	 * Empties the list. The collection is left as it was (it may belong to a bean that is no longer
	 * shown) and a new empty one takes its place.
	 */
	void clear() {
		beans.clear();
		collection = beanSet.getNewCollection();
	}

	private BeanSetBeanWrapper<T> getWrapper() {
		if (beanSet.beanWrapper == null)
			beanSet.beanWrapper = beanSet.getEmptyBeanWrapper();
		return beanSet.beanWrapper;
	}

	private int indexInCollection(T bean) {
		int i = 0;
		for (T item : collection) {
			if (item == bean)
				return i;
			i++;
		}
		return -1;
	}

	private void removeFromCollection(T bean) {
		for (Iterator<T> iterator = collection.iterator(); iterator.hasNext();) {
			if (iterator.next() == bean) {
				iterator.remove();
				return;
			}
		}
	}
}
