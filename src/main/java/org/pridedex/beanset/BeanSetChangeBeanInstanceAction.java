/*
 * Action that only carries a bean instance, which callers read through its getter; executing it
 * does nothing to the bean set.
 */
package org.pridedex.beanset;

import org.pridedex.bean.AbstractBean;

public class BeanSetChangeBeanInstanceAction extends AbstractBeanSetAction {

	private AbstractBean beanInstance;
	
	public BeanSetChangeBeanInstanceAction(BeanSet beanSet, AbstractBean beanInstance) {
		super(beanSet);
		
		this.beanInstance = beanInstance;
	}	
	
	public AbstractBean getBeanInstance() {
		return beanInstance;
	}
	
	public void execute() {					
	}
}
