/*
 * Action that, when executed, asks its bean set to process a cancel.
 */
package org.pridedex.beanset;

public class BeanSetCancelAction extends AbstractBeanSetAction {

	public BeanSetCancelAction(BeanSet beanSet) {
		super(beanSet);
	}
	
	public void execute() {
		beanSet.processCancel();
	}
}
