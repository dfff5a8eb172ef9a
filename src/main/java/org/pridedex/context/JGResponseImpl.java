package org.pridedex.context;

import java.util.HashMap;
import java.util.Map;

import org.pridedex.bean.AbstractBean;

/**
 * <p>
 * Implementação da resposta do PrideDex.
 * </p>
 *
 */
public class JGResponseImpl implements JGResponse {

    private static final long serialVersionUID = 8902327507847071953L;

	Map<String,Object> parameters = new HashMap<String,Object>();

	AbstractBean currentBean;

	/**
	 * Construtor padrão.
	 */
	public JGResponseImpl() {}

	/**
	 * <p>
	 * Cria uma resposta baseada em uma requisição.
	 * </p>
	 *
	 * @param request Requisição que será usada para construir a resposta.
	 */
	public JGResponseImpl(JGRequest request) {
		this(request.getCurrentBean());
	}

	/**
	 * <p>
	 * Cria uma resposta baseada em um modelo.
	 * </p>
	 *
	 * @param currentBean Um modelo sobre o qual uma ação deveria ser executada.
	 */
	public JGResponseImpl(AbstractBean currentBean) {
        this.currentBean = currentBean;
	}

	/* (non-Javadoc)
     * @see org.pridedex.context.JGResponse#getCurrentBean()
     */
    public AbstractBean getCurrentBean() {
        return currentBean;
    }

    /*
	 * (non-Javadoc)
	 * @see org.pridedex.context.JGResponse#addParameter(java.lang.String, java.lang.Object)
	 */
	public void addParameter(String parameterName, Object value) {
		parameters.put(parameterName,value);
	}

	/*
	 * (non-Javadoc)
	 * @see org.pridedex.context.JGResponse#getParameter(java.lang.String)
	 */
	public Object getParameter(String parameterName) {
		return parameters.get(parameterName);
	}

    /*
     * (non-Javadoc)
     * @see org.pridedex.context.JGResponse#removeParameter(java.lang.String)
     */
    public Object removeParameter(String parameterName) {
        return parameters.remove(parameterName);
    }


	/* (non-Javadoc)
     * @see org.pridedex.context.JGResponse#setCurrentBean(org.pridedex.bean.AbstractBean)
     */
    public void setCurrentBean(AbstractBean currentBean) {
        this.currentBean = currentBean;
    }
}
