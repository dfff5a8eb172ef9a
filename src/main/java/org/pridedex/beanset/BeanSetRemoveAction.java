/*
 * Action that, when executed, asks its bean set to remove its current item.
 */
package org.pridedex.beanset;

public class BeanSetRemoveAction extends AbstractBeanSetAction {

	public static final int CURRENT_ITEM = -1;
	
	public BeanSetRemoveAction(BeanSet beanSet) {
		super(beanSet);
	}
	
	public void execute() {
		beanSet.processRemoveCurrentItem();
	}
}
