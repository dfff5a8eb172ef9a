package org.pridedex.context;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.pridedex.bean.AbstractBean;
import org.pridedex.security.bean.User;

public interface JGRequest extends Serializable {
	
	/**
	 * @return o bean atual sobre o qual a ação será executada, ou nulo, se não houver.
	 */
	AbstractBean getCurrentBean();
	
	/**
	 * @return um objeto que contenha algum modelo ou DB antes das alterações, ou nulo, se não houver.
	 */
	AbstractBean getUnchangedBean();
	
	User getCurrentUser();

	String getHost();

	String getBusinessObjectName();

	String getActionName();

	Object addParameter(String parameterName, Object value);

	Object getParameter(String parameterName);

	Object removeParameter(String parameterName);

	List<String> getParameterNames();

	Map<String,Object> getParameters();

}
