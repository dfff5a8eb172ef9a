/*
 * Read access to an action's current and unchanged beans, acting user, logging bean and action.
 * Also provides a named parameter store that callers can add to, read from and remove from.
 */
package org.pridedex.context;

import java.util.List;
import java.util.Map;

import org.pridedex.bean.AbstractBean;
import org.pridedex.bean.logging.LoggingBean;
import org.pridedex.bo.BOAction;
import org.pridedex.security.bean.User;

public interface JGContext {

	public AbstractBean getCurrentBean();

	public AbstractBean getUnchangedBean();

	public User getCurrentUser();

	public LoggingBean getLoggingBean();

	public BOAction getAction();

	public void addParameter(String parameterName, Object value);

	public Object getParameter(String parameterName);

	public Object removeParameter(String parameterName);

	public List<String> getParameterNames();

	public Map getParameters();
}
