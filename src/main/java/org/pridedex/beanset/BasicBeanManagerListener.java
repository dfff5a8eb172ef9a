/*
 * Logs each failure with its stack trace before showing it, and ignores events that are not
 * BeanManagerExceptionEvent or carry no exception.
 */
package org.pridedex.beanset;

import java.awt.Component;

import javax.swing.JOptionPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * BeanManager listener of a window: shows the exceptions of the business object in a dialog over it.
 */
public class BasicBeanManagerListener extends DefaultBeanManagerListener {

	private static final Log log = LogFactory.getLog(BasicBeanManagerListener.class);

	/**
	 * Component the dialog is placed over; with null, JOptionPane uses a default frame.
	 */
	private Component parent;

	public BasicBeanManagerListener(Component parent) {
		this.parent = parent;
	}

	public void onException(BeanManagerEvent evt) {
		Throwable exception = evt instanceof BeanManagerExceptionEvent ? ((BeanManagerExceptionEvent) evt).getException() : null;
		if (exception == null)
			return;
		log.error(exception.getMessage(), exception);
		// A throwable without a message shows its toString instead, so the dialog still names the
		// exception.
		JOptionPane.showMessageDialog(parent,
				exception.getMessage() == null ? exception.toString() : exception.getMessage(),
				"Error", JOptionPane.ERROR_MESSAGE);
	}
}
