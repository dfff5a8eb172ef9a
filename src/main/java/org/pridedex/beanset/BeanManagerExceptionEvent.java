package org.pridedex.beanset;

/**
 * Event of a BeanManager whose business object failed, with the exception.
 */
public class BeanManagerExceptionEvent extends BeanManagerEvent {

	private static final long serialVersionUID = 1L;

	private Throwable exception;

	public BeanManagerExceptionEvent(BeanManager source, Throwable exception) {
		super(source);

		this.exception = exception;
	}

	public Throwable getException() {
		return exception;
	}
}
