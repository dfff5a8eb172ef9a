package org.pridedex.beanset;

import java.io.Serializable;

/**
 * An action on a BeanSet, run in turn by its BeanSetActionQueue.
 */
public abstract class AbstractBeanSetAction implements Serializable {

	private static final long serialVersionUID = 1L;

	protected BeanSet beanSet;

	public AbstractBeanSetAction(BeanSet beanSet) {
		this.beanSet = beanSet;
	}

	public abstract void execute();
}
