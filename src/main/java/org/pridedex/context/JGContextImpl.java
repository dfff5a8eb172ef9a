package org.pridedex.context;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.pridedex.bean.AbstractBean;
import org.pridedex.bean.logging.LoggingBean;
import org.pridedex.bo.BOAction;
import org.pridedex.security.bean.User;

/**
 * <p>
 * Implementação do contexto do PrideDex.
 * </p>
 *
 */
public class JGContextImpl implements JGContext {

    AbstractBean currentBean;
	AbstractBean unchangedBean;
	BOAction action;
	Map<String,Object> parameters = new HashMap<String,Object>();
	LoggingBean loggingBean;
	User currentUser;

	/**
	 * <p>
	 * Cria um contexto baseado em uma requisição e uma ação.
	 * </p>
	 *
	 * @param request Requisição recebida.
	 * @param action Ação a ser executada.
	 */
	public JGContextImpl(JGRequest request, BOAction action) {
		loggingBean = new LoggingBean(request.getCurrentUser(), new Date(), request
		        .getHost(), action.getDescription());
		this.currentBean = request.getCurrentBean();
		this.unchangedBean = request.getUnchangedBean();
		this.action = action;
		this.currentUser = request.getCurrentUser();
		List<String> names = request.getParameterNames();
		if (names != null) {
			for(String name : names) {
				parameters.put(name, request.getParameter(name));
			}
		}
	}

	/**
	 * <p>
	 * Cria um contexto baseado em um bean atual, uma ação a ser executada
	 * e um conjunto de parâmetros de entrada para essa ação.
	 * </p>
	 *
	 * @param currentBean Bean atual sobre o que a ação será executada.
	 * @param params Parâmetros de entrada para a ação.
	 * @param action Ação a ser executada.
	 */
    public JGContextImpl(AbstractBean currentBean, Map params, BOAction action) {
        this.currentUser = (User) params.remove("currentUser");
        this.loggingBean = new LoggingBean(currentUser, new Date(), (String)params.remove("host"), action.getDescription());

        this.currentBean = currentBean;
        this.action = action;
        this.unchangedBean = (AbstractBean) params.remove("unchangedBean");
        this.parameters = params;
	}


	/*
	 * (non-Javadoc)
	 * @see org.pridedex.context.JGContext#getCurrentBean()
	 */
	public AbstractBean getCurrentBean() {
		return currentBean;
	}

	public void setCuurrentBean(AbstractBean currentBean) {
		this.currentBean = currentBean;
	}

	/*
	 * (non-Javadoc)
	 * @see org.pridedex.context.JGContext#getUnchangedBean()
	 */
	public AbstractBean getUnchangedBean() {
		return unchangedBean;
	}

	public void setCurrentUser(User currentUser) {
		this.currentUser = currentUser;
	}

	/* (non-Javadoc)
	 * @see org.pridedex.context.JGContext#getCurrentUser()
	 */
	public User getCurrentUser() {
		return currentUser;
	}

	/* (non-Javadoc)
	 * @see org.pridedex.context.JGContext#getLoggingBean()
	 */
	public LoggingBean getLoggingBean() {
		return loggingBean;
	}

	/* (non-Javadoc)
	 * @see org.pridedex.context.JGContext#getAction()
	 */
	public BOAction getAction() {
		return action;
	}

	/* (non-Javadoc)
	 * @see org.pridedex.context.JGContext#addParameter(java.lang.String, java.lang.Object)
	 */
	public void addParameter(String parameterName, Object value) {
	    parameters.put(parameterName, value);
	}

	/* (non-Javadoc)
	 * @see org.pridedex.context.JGContext#getParameter(java.lang.String)
	 */
	public Object getParameter(String parameterName) {
		return parameters.get(parameterName);
	}

	/* (non-Javadoc)
	 * @see org.pridedex.context.JGContext#removeParameter(java.lang.String)
	 */
	public Object removeParameter(String parameterName) {
		return parameters.remove(parameterName);
	}

	/* (non-Javadoc)
	 * @see org.pridedex.context.JGContext#getParameterNames()
	 */
	public List<String> getParameterNames() {
		List<String> result = new ArrayList<String>(parameters.keySet());
		return result;
	}


	/* (non-Javadoc)
	 * @see org.pridedex.context.JGContext#getParameters()
	 */
	public Map getParameters() {
		return parameters;
	}

}
