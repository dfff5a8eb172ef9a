package org.pridedex.bo;

import java.util.Map;

import org.pridedex.bean.AbstractBean;
import org.pridedex.context.JGContext;
import org.pridedex.context.JGRequest;
import org.pridedex.context.JGResponse;

/**
 * Base interface for Business Objects (BO)
 *
 */
public interface SimpleBO {

	/**
	 * Executes an action specified in the request
	 * @param request request containing all information necessary to handle an action
	 * @return response for the action returned
	 */
	JGResponse doRequest(JGRequest request);
	
	/**
	 * Executes a new action in current BO
	 * @param actionName action to be executed
	 * @param parameters request parameters
	 * @return response from the action executed
	 */
	JGResponse doAction(String actionName, Map parameters);
	
	/**
	 * Executes a new action in current BO
	 * @param actionName action to be executed
	 * @param currentBean current bean (implied loaded parameter)
	 * @return response from the action executed
	 */
	JGResponse doAction(String actionName, AbstractBean currentBean);

	/**
	 * Executes a new action in current BO
	 * @param actionName action to be executed
	 * @param currentBean current bean (implied loaded parameter)
	 * @param parameters request parameters
	 * @return response from the action executed
	 */
	JGResponse doAction(String actionName, AbstractBean currentBean, Map parameters);

	/**
	 * Returns the context for current action
	 * @return action's context
	 */
	JGContext getContext();
	
	/**
	 * Called after a new action is executed (doAction)
	 */
	void onPostAction();

}
