package org.pridedex.context;

import java.io.Serializable;

import org.pridedex.bean.AbstractBean;

/**
 * <p>
 * Resposta do PrideDex.
 * </p>
 *
 */
public interface JGResponse extends Serializable {
	
	/**
	 * @return o bean atual após as alterações, sobre o qual a Ação foi realizada.
	 * Caso a Ação seja de remoção, este método retornará nulo.
	 */
	AbstractBean getCurrentBean();

	/**
	 * <p>
	 * Define o bean atual após as alterações, sobre o qual a Ação foi realizada.
	 * Caso a Ação seja de remoção, nulo deve ser passado como parâmetro.
	 * </p>
	 * 
	 * @param model Bean atual
	 */
	void setCurrentBean(AbstractBean model);

	/**
	 * Define um atributo.
	 */
	void addParameter(String parameterName, Object value);

	/**
	 * Retorna um atributo pelo nome.
	 */
	Object getParameter(String parameterName);

	/**
	 * Remove um atributo pelo nome.
	 */
	Object removeParameter(String parameterName);

	
}
