package org.pridedex.bo;

import org.pridedex.helper.JGEvent;

/**
 * Event sent to the {@link JGRequestListener}s before and after a BO action request.
 */
public class JGRequestEvent extends JGEvent<SimpleBO> {

	private static final long serialVersionUID = -4185062417725939374L;

	private final String actionName;

	/**
	 * @param source the BO that executes the action.
	 * @param actionName name of the requested action.
	 */
	public JGRequestEvent(SimpleBO source, String actionName) {
		super(source);
		this.actionName = actionName;
	}

	@Override
	public String toString() {
		return getClass().getName() + "[" + "source=" + source + ", actionName=" + actionName + "]";
	}
}
