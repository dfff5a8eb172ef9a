/*
 * Queued action that puts its BeanSet in edit state, passing on whether a field change started it.
 */
package org.pridedex.beanset;

public class BeanSetEditAction extends AbstractBeanSetAction {

	private boolean byFieldChanged;

	public BeanSetEditAction(BeanSet beanSet, boolean byFieldChanged) {
		super(beanSet);

		this.byFieldChanged = byFieldChanged;
	}

	public void execute() {
		beanSet.processChangeToEditState(byFieldChanged);
	}
}
