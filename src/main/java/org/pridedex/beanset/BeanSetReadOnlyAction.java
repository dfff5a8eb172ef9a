/*
 * Action that stores a read-only flag when it is built and passes that flag to the bean set when
 * executed.
 */
package org.pridedex.beanset;

public class BeanSetReadOnlyAction extends AbstractBeanSetAction {

	private boolean readOnly;
	
	public BeanSetReadOnlyAction(BeanSet beanSet, boolean readOnly) {
		super(beanSet);
		
		this.readOnly = readOnly;
	}
	
	public void execute() {
		beanSet.processChangeToReadOnly(readOnly);
	}
}
