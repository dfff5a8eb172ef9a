/*
 * Action holding a bean, a target index and a cursor position; executing it hands all three to the
 * bean set's add processing, with false as the last flag.
 */
package org.pridedex.beanset;

import org.pridedex.bean.AbstractBean;

public class BeanSetInsertAction extends AbstractBeanSetAction {

	private AbstractBean beanInstance;
	private int index;
	private int initialPosition;
	
	/**
	 * Creates a new BeanSetInsertAction instance.
	 * @param beanSet
	 */

	public BeanSetInsertAction(BeanSet beanSet, AbstractBean beanInstance, int index, int currentPosition) {
		super(beanSet);
		
		this.beanInstance = beanInstance;
		this.index = index;
		// The position is stored when the action is built, so getInitialPosition keeps that value
		// even after the cursor moves.
		initialPosition = currentPosition;
		
	}

	public AbstractBean getBeanInstance() {
		return beanInstance;
	}
	
	/* (non-Javadoc)
	 * @see org.pridedex.beanset.AbstractBeanSetAction#execute()
	 */
	public void execute() {
		beanSet.processAddBean(beanInstance, index, initialPosition, false);
	}
	
	public int getInitialPosition() {
		return initialPosition;
	}
}
