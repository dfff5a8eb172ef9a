package org.pridedex.beanset;

import java.util.EventListener;

/**
 * Receives the events of a BeanManager. A listener of a "before" event can stop the action with
 * {@link BeanManagerEvent#setAborted(boolean)}.
 */
public interface BeanManagerListener extends EventListener {

	public void beforeCancel(BeanManagerEvent evt);

	public void afterCancel(BeanManagerEvent evt);

	/**
	 * Receives a {@link BeanManagerExceptionEvent} when the business object failed.
	 */
	public void onException(BeanManagerEvent evt);

	public void beforeSave(BeanManagerEvent evt);

	public void afterSave(BeanManagerEvent evt);

	public void beforeDelete(BeanManagerEvent evt);

	public void afterDelete(BeanManagerEvent evt);

	public void beforeFind(BeanManagerEvent evt);

	public void afterFind(BeanManagerEvent evt);

	public void beforeRefresh(BeanManagerEvent evt);

	public void afterRefresh(BeanManagerEvent evt);

	public void cursorMoved(BeanManagerEvent evt);

	public void stateChanged(BeanManagerEvent evt);

	public void itemChanged(BeanManagerEvent evt);
}
