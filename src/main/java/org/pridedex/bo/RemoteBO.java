package org.pridedex.bo;

import java.util.Map;

import org.pridedex.bean.AbstractBean;
import org.pridedex.context.JGResponse;
import org.pridedex.spring.JGDispatcher;

/**
 * Interface definition for RemoteBO
 * @see RemoteBO
 *
 */
public interface RemoteBO {
	/**
	 * Executes a new action on the local SimpleBO or on remote BO throw a dispatcher
	 * @param actionName action to be executed
	 * @param parameters request parameters
	 * @return response returned by the request
	 */
	JGResponse doAction(String actionName, Map parameters);
	
	/**
	 * Executes a new action on the local SimpleBO or on remote BO throw a dispatcher
	 * @param actionName action to be executed
	 * @param currentBean current bean (implied loaded parameter)
	 * @return response returned by the request
	 */
	JGResponse doAction(String actionName, AbstractBean currentBean);
	
	/**
	 * Executes a new action on the local SimpleBO or on remote BO throw a dispatcher
	 * @param actionName action to be executed
	 * @param currentBean current bean (implied loaded parameter)
	 * @param parameters request parameters
	 * @return response returned by the request
	 */
	JGResponse doAction(String actionName, AbstractBean currentBean, Map parameters);

	/**
	 * Sets the dispatcher to be used
	 * @param jGDispatcher dispatcher to be used
	 */
	public void setDispatcher(JGDispatcher jGDispatcher);

	/**
	 * Returns current dispatcher
	 * @return dispatcher
	 */
	public JGDispatcher getDispatcher();
	
}
