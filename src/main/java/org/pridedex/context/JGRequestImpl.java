/*
 * A request for one business action, carrying optional current and unchanged beans, a business
 * object name, an action name and a parameter map. The user and host are taken from JGLocalContext
 * when the request is built. The overloaded constructors only choose which of these values are
 * supplied.
 */
package org.pridedex.context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.pridedex.bean.AbstractBean;
import org.pridedex.security.bean.User;

public class JGRequestImpl implements JGRequest {

	private static final long serialVersionUID = -891649576699706500L;
	private User currentUser;
	private String host;
	private AbstractBean currentBean;
	private AbstractBean unchangedBean;
	private String businessObjectName;
	private String actionName;
	private Map<String, Object> parameters;

	/**
	 * Each short constructor delegates to the full one with null for the omitted values. For
	 * example, new JGRequestImpl("save") has null beans, a null business object name and an empty
	 * parameter map.
	 */
	public JGRequestImpl(String actionName) {
		this(null, null, null, actionName, null);
	}

	public JGRequestImpl(String boName, String actionName) {
		this(null, null, boName, actionName, null);
	}

	public JGRequestImpl(String actionName, Map<String, Object> requestParameters) {
		this(null, null, null, actionName, requestParameters);
	}

	public JGRequestImpl(String boName, String actionName, Map<String, Object> requestParameters) {
		this(null, null, boName, actionName, requestParameters);
	}

	public JGRequestImpl(AbstractBean currentBean, String actionName) {
		this(currentBean, null, null, actionName, null);
	}

	public JGRequestImpl(AbstractBean currentBean, String boName, String actionName) {
		this(currentBean, null, boName, actionName, null);
	}

	public JGRequestImpl(AbstractBean currentBean, String actionName, Map<String, Object> requestParameters) {
		this(currentBean, null, null, actionName, requestParameters);
	}

	public JGRequestImpl(AbstractBean currentBean, String boName, String actionName, Map<String, Object> requestParameters) {
		this(currentBean, null, boName, actionName, requestParameters);
	}

	public JGRequestImpl(AbstractBean currentBean, AbstractBean unchangedBean, String actionName, Map<String, Object> requestParameters) {
		this(currentBean, unchangedBean, null, actionName, requestParameters);
	}

	public JGRequestImpl(AbstractBean currentBean, AbstractBean unchangedBean, String boName, String actionName,
	        Map<String, Object> requestParameters) {
		this.currentBean = currentBean;
		this.unchangedBean = unchangedBean;
		this.businessObjectName = boName;
		this.actionName = actionName;
		// The transient user reference is captured now, so a later setCurrentUser on the local
		// context does not change this request. Only setCurrentUser on this request can replace
		// it.
		this.currentUser = JGLocalContext.getInstance().getTransientUser();
		this.host = JGLocalContext.getInstance().getHost();
		// A supplied map is kept as given, so later changes by its owner show through. Null gets a
		// fresh empty map, so the parameter methods never meet a null map.
		this.parameters = requestParameters != null ? requestParameters : new HashMap<String, Object>();
	}
	
	public AbstractBean getCurrentBean()
    {
        return currentBean;
    }

    public AbstractBean getUnchangedBean()
    {
        return unchangedBean;
    }

    public void setCurrentUser(User user) {
		this.currentUser = user;
	}

	public User getCurrentUser() {
		return currentUser;
	}

	public String getHost() {
		return host;
	}

	public String getBusinessObjectName() {
		return businessObjectName;
	}

	public String getActionName() {
		return actionName;
	}

	/**
	 * Returns the previous value for the name, or null if there was none.
	 */
	public Object addParameter(String parameterName, Object value) {
		return parameters.put(parameterName, value);
	}

	public Object getParameter(String parameterName) {
		return parameters.get(parameterName);
	}

	public Object removeParameter(String parameterName) {
		return parameters.remove(parameterName);
	}

	/**
	 * Returns a new list, so changing it leaves the parameters untouched; getParameters, by
	 * contrast, returns the live map.
	 */
	public List<String> getParameterNames() {
		return new ArrayList<String>(parameters.keySet());
	}

	public Map<String, Object> getParameters() {
		return parameters;
	}

}
