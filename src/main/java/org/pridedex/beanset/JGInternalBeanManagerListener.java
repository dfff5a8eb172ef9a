package org.pridedex.beanset;

/**
 * Base listener for internal PrideDex classes.<br>
 * It records the name of the class that owns the listener, so it is possible
 * to know to which class a BeanManagerListener belongs.
 */
public class JGInternalBeanManagerListener implements BeanManagerListener {

	private String ownerName;
	
	public JGInternalBeanManagerListener(Object owner) {
		if(owner == null) {
			throw new IllegalArgumentException("The property " +
					"owner can't be null.");
		}
		
		ownerName = owner.getClass().getName();
	}
	
	public String getOwnerName() {
		return ownerName;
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

	public void afterRefresh(BeanManagerEvent evt) {
	}
	
	public void onException(BeanManagerEvent evt) {
	}
	
	public void itemChanged(BeanManagerEvent evt) {
	}
}
