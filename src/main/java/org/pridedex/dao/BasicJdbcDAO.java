/*
 * Implements the DAO contract over JDBC by reflection: each query name resolves to a method on the
 * concrete subclass that takes the parameter map as its only argument. The finders then normalise
 * that method's return value. Single-bean lookups copy the bean into a fresh map under "bean", so
 * the caller's map is left unchanged.
 */
package org.pridedex.dao;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pridedex.bean.AbstractBean;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

public abstract class BasicJdbcDAO extends JdbcDaoSupport implements PrideDexDAO {
	
	protected Log log = LogFactory.getLog(getClass());
	private String schema;
	
	public List find(String queryName) {
		return find(queryName, EMPTY_PARAMS);
	}
	
	@SuppressWarnings("unchecked")
	public List find(String queryName, Map params) {
		return (List)find(queryName, params, null);
	}
	
	public AbstractBean find(AbstractBean bean, String queryName) {
		return find(bean, queryName, EMPTY_PARAMS);
	}
	
	public AbstractBean find(AbstractBean bean, String queryName, Map params) {
		// The cast to Object selects the private overload below instead of calling this method
		// again.
		return find(bean, (Object)queryName, params);
	}
		
	private AbstractBean find(AbstractBean bean, Object namedQuery, Map params) {
		if (params == null) {
			params = new HashMap<String,Object>();
		}		
		Object result = find(namedQuery, params, bean);
		// The invoked method may return a bean, a list or null; a list yields its first element,
		// or null when empty, and any other type is rejected.
		if (result == null || result instanceof AbstractBean) {
			return (AbstractBean)result;	
		} else if (result instanceof List){
			@SuppressWarnings("unchecked")
			List<AbstractBean> list = (List)result; 
			return list.size() == 0 ? null : list.get(0);
		}
		throw new DAOException("Invalid query result type: " + result.getClass().getName());
	}

	/**
	 * Executa, por reflexao, o metodo desta classe cujo nome corresponde a query,
	 * recebendo os parametros como unico argumento.
	 */
	protected Object find(Object namedQuery, Map params, AbstractBean bean) {
		
		if (bean!= null) {
			if (log.isDebugEnabled()) {
				log.debug("setando bean para pesquisa: " + bean );
			}
			// Copying first leaves EMPTY_PARAMS and the caller's map unmodified.
			params = new HashMap<String,Object>(params);
			params.put("bean", bean);
		} 		
		if (log.isDebugEnabled()) {
			log.debug("executing query: " + namedQuery);
		}
		
		try {
			long startTime = System.currentTimeMillis();			
			Object result = null;
			try {
				
				if (!(namedQuery instanceof String)) {
					throw new DAOException("namedQuery parameter must be instance of String.");
				}
				String actionName;
				// DEFAULT_REFRESH_QUERY maps to findById and any DEFAULT_FIND_ALL_QUERY prefix
				// maps to findAll; other names are used as the method name itself.
				if (DEFAULT_REFRESH_QUERY.equals(namedQuery)) {
					actionName = "findById";
				} else if (namedQuery.toString().startsWith(DEFAULT_FIND_ALL_QUERY)) {
					actionName = "findAll";
				} else {
					actionName = namedQuery.toString(); 
				}
			
				// getDeclaredMethod finds only methods declared on the runtime class itself, not
				// inherited ones, and only those with exactly one Map parameter.
				result = this.getClass().getDeclaredMethod(actionName, new Class[] {Map.class}).invoke(this, params);
				
			} catch (IllegalArgumentException e) {
				throw new DAOException("IllegalArgumentException.", e);
			} catch (SecurityException e) {
				throw new DAOException("SecurityException.", e);
			} catch (IllegalAccessException e) {
				throw new DAOException("IllegalAccessException.", e);
			} catch (InvocationTargetException e) {
				// A result-size exception that reports zero rows counts as no result, so result
				// stays null instead of the call failing.
				if (e.getCause() instanceof IncorrectResultSizeDataAccessException
						&& ((IncorrectResultSizeDataAccessException) e.getCause()).getActualSize() == 0) {
					if (log.isInfoEnabled()) {
						log.info(namedQuery + " found no result.");
					}
				} else {
					throw new DAOException("InvocationTargetException.", e);
				}
			} catch (NoSuchMethodException e) {
				throw new DAOException("NoSuchMethodException.", e);
			}

			if (log.isInfoEnabled()) {
				// Elapsed milliseconds are printed as seconds, so 1250 ms appears as 1.25s.
				log.info(new StringBuilder("Query: ").append(namedQuery)
						.append(" - ").append(
								result == null ? 0 : ((result instanceof List)? ((List) result).size() : 1))
						.append(" object(s) found - Execution Time: ")
						.append((System.currentTimeMillis() - startTime) / 1000F).append("s").toString());
			}
			return result;
		} catch (DataAccessException e) {
			throw new DAOException(new StringBuilder("Query execution error in ")
					.append(namedQuery.toString()).toString(), e);
		}
		
	}
	
	public String getSchema() {
		return schema;
	}
	public void setSchema(String schema) {
		// Stores the schema ready to prefix names: "app" becomes "app.", while null or empty
		// becomes "".
		this.schema = schema == null || schema.length() == 0 ? "" : (schema + ".");
	}
	
	public int update(String queryName, Map params) {
		throw new IllegalStateException("TODO implementation");
	}

	/**
	 * With no session to attach to, the entity is returned as given.
	 */
	public AbstractBean merge(AbstractBean entity) {
		return entity;
	}

	public void clear() {
		throw new IllegalStateException("TODO implementation");
	}
	
	public void flush() {
		
	}

}
