package org.pridedex.beanset;

/**
 * Thrown when a cancelable action is aborted by the user or by some other listener.
 */
public class UpdateAbortedException extends BeanSetException {
	
	private static final long serialVersionUID = 7040453633988016677L;

	public UpdateAbortedException(String mesage) {
		super(mesage);
	}
}
