/*
 * Action that, when executed, asks its bean set to change to display state.
 */
package org.pridedex.beanset;

public class BeanSetDisplayAction extends AbstractBeanSetAction {

	public BeanSetDisplayAction(BeanSet beanSet) {
		super(beanSet);
	}
	
	public void execute() {
		beanSet.processChangeToDisplayState();
	}
}
