/*
 * Declares a persistence contract over AbstractBean entities, where reads and bulk updates are
 * selected by a query name plus an optional map of named parameters.
 */
package org.pridedex.dao;

import java.util.List;
import java.util.Map;

import org.pridedex.bean.AbstractBean;
import org.pridedex.helper.NamedParams;

public interface PrideDexDAO {

	/**
	 * One shared empty parameter map for named-query calls that take no parameters.
	 */
	public static final Map EMPTY_PARAMS = new NamedParams();
	/**
	 * Query names are this interface's fully qualified name plus a suffix, giving
	 * org.pridedex.dao.PrideDexDAO.REFRESH here and org.pridedex.dao.PrideDexDAO.FIND_ALL below.
	 */
	public static final String DEFAULT_REFRESH_QUERY = PrideDexDAO.class.getName().concat(".REFRESH");
	public static final String DEFAULT_FIND_ALL_QUERY = PrideDexDAO.class.getName().concat(".FIND_ALL");

	AbstractBean save(AbstractBean bean);

	AbstractBean update(AbstractBean bean);
	
	int update(String queryName, Map params);

	void delete(AbstractBean bean);

	List find(String queryName);

	List find(String queryName, Map params);

	
	/**
	 * bean.id tem o valor pesquisa e queryName retorna o objeto a ser pesquisado.
	 *
	 */
	AbstractBean find(AbstractBean bean, String queryName);
	
	AbstractBean find(AbstractBean bean, String queryName, Map params);

	AbstractBean merge(AbstractBean entity);
	
	void clear();
	
	void flush();
	
}
