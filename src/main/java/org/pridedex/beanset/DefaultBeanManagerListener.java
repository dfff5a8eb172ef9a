/*
 * Gives every BeanManagerListener callback an empty body, so a subclass overrides only the events
 * it needs, from save, delete, find, refresh and cancel to cursor, state and item changes or
 * exceptions, and the rest are ignored.
 */
package org.pridedex.beanset;

public class DefaultBeanManagerListener implements BeanManagerListener {

	public void onException(BeanManagerEvent evt) {
	}

	public void afterCancel(BeanManagerEvent evt) {
	}

	public void afterDelete(BeanManagerEvent evt) {
	}

	public void afterSave(BeanManagerEvent evt) {
	}

	public void beforeCancel(BeanManagerEvent evt) {
	}

	public void beforeDelete(BeanManagerEvent evt) {
	}

	public void beforeSave(BeanManagerEvent evt) {
	}

	public void beforeFind(BeanManagerEvent evt) {
	}

	public void afterFind(BeanManagerEvent evt) {
	}
	
	public void beforeRefresh(BeanManagerEvent evt) {
	}

	public void cursorMoved(BeanManagerEvent evt) {
	}

	public void stateChanged(BeanManagerEvent evt) {
	}

	public void itemChanged(BeanManagerEvent evt) {
	}

	public void afterRefresh(BeanManagerEvent evt) {
	}
}
