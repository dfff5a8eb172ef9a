/*
 * Persists, updates, deletes and queries beans through the current Hibernate session of a
 * configured SessionFactory, and wraps Spring DataAccessException failures in DAOException. Query
 * lookups are routed by name. A DEFAULT_FIND_ALL_QUERY prefix lists a class through Criteria, and
 * a .REFRESH suffix with a bean reloads that bean by id. A name containing a comma is read as HQL
 * or SQL text from a NamedQueryDAO, and any other name is a mapped named query. Named queries,
 * stored queries and bulk updates sit in a shared set of running statements only while they
 * execute.
 */
package org.pridedex.dao;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Criteria;
import org.hibernate.Hibernate;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.engine.spi.EntityKey;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.internal.SessionImpl;
import org.hibernate.persister.entity.EntityPersister;
import org.hibernate.proxy.HibernateProxy;
import org.pridedex.bean.AbstractBean;
import org.pridedex.bean.IdManager;
import org.pridedex.bean.query.NamedQueryInfo;
import org.pridedex.dao.query.NamedQueryDAO;
import org.pridedex.helper.BeanUtils;
import org.pridedex.helper.Formatter;
import org.pridedex.helper.HibernateUtils;
import org.springframework.dao.DataAccessException;

/**
 * Implementacao básica de um DAO utilizando Hibernate como tecnologia. O objeto
 * utiliza um objeto {@link SessionFactory} para acessar uma sessão. Esse objeto
 * deve ser configurado pelo container ou através do spring.
 */
public class BasicHibernateDAO implements PrideDexDAO, PrideDexNamedQueryDAO {

	/**
	 * Records one executing statement and its parameters. Instances sort by start time only, so
	 * two statements started in the same millisecond compare equal, and the set that holds them
	 * keeps just one.
	 */
	public static class RunningStatment implements Comparable<RunningStatment> {

		String statment;
		long startTime;
		Map params;

		public RunningStatment(String statment, Map params) {
			this.statment = statment;
			this.params = params;
		}

		public RunningStatment(String statment, long startTime, Map params) {
			this(statment, params);
			this.startTime = startTime;
		}

		@Override
		public int compareTo(RunningStatment rs) {
			return (startTime == rs.startTime ? 0 : (startTime < rs.startTime ? -1
					: 1));
		}

		public long getStartTime() {
			return startTime;
		}

		public void setStartTime(long startTime) {
			this.startTime = startTime;
		}

		public String getStatment() {
			return statment;
		}

		public Map getParams() {
			return params;
		}

		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append(getRunnigTime()).append("- ").append(statment).append(
					" ").append(params.toString());
			return sb.toString();

		}

		/**
		 * Elapsed time is measured against the current clock, so a statement started 1500 ms ago
		 * passes 1500 to Formatter.timeFormat.
		 */
		public String getRunnigTime() {
			return Formatter.timeFormat(System.currentTimeMillis() - startTime);
		}

	}

	protected Log log = LogFactory.getLog(getClass());
	/**
	 * Must be set before any data method runs, because getSession dereferences it.
	 */
	protected SessionFactory sessionFactory;
	private NamedQueryDAO namedQueryDAO;
	/**
	 * A thread-safe view over a TreeSet ordered by start time, shared by find and update calls on
	 * this instance; entries are added just before execution and removed in finally blocks.
	 */
	private Set<RunningStatment> runningStatments = Collections.synchronizedSet(new TreeSet<RunningStatment>());

	public BasicHibernateDAO() {
		if (log.isDebugEnabled()) {
			log.debug("Creating a new BasicHibernateDAO object.");
		}
	}

	protected Session getSession() {
		// getCurrentSession returns the session bound to the factory's current context, so these
		// methods rely on a session or transaction scope established outside this class.
		return sessionFactory.getCurrentSession();
	}

	public SessionFactory getSessionFactory() {
		return sessionFactory;
	}

	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	public AbstractBean save(AbstractBean bean) {
		try {
			getSession().save(bean);
			if (log.isDebugEnabled()) {
				log
						.debug("Bean object inserted into the data store: "
								+ bean);
			}
			return bean;
		} catch (DataAccessException e) {
			throw new DAOException(
					"Could not perform save operation in " + bean, e);
		}
	}

	/**
	 * After saveOrUpdate, the persister and identifier for the bean's class locate its entity key,
	 * and the instance registered under that key in the persistence context is returned; with no
	 * persister or no id, the argument itself comes back.
	 */
	public AbstractBean update(AbstractBean bean) {
		try {
			// The cast to SessionImpl gives access to the persister lookup and persistence context
			// used below.
			SessionImpl session = (SessionImpl) this.getSession();
			session.saveOrUpdate(bean);
			if (log.isDebugEnabled()) {
				log.debug("Bean object updated into the data store: " + bean);
			}

			Class entityClass = BeanUtils.getTargetClass(bean);
			EntityPersister persister = session.getEntityPersister(entityClass
					.getName(), bean);
			if (persister == null) {
				return bean;
			}

			Serializable id = persister.getIdentifier(bean, session);
			if (id == null) {
				return bean;
			}
			EntityKey key = session.generateEntityKey(id, persister);
			return (AbstractBean) session.getPersistenceContext().getEntity(
					key);
		} catch (DataAccessException e) {
			throw new DAOException(new StringBuilder(
					"Could not perform update operation in ").append(bean)
					.toString(), e);
		}
	}

	public void delete(AbstractBean bean) {
		try {
			getSession().delete(bean);
		} catch (DataAccessException e) {
			throw new DAOException(new StringBuilder(
					"Could not perform delete operation in ").append(bean)
					.toString(), e);
		}
		if (log.isDebugEnabled()) {
			log.debug(new StringBuilder("Bean object deleted from the data store:")
							.append(bean).toString());
		}

	}

	public List find(String queryName) {
		return find(queryName, EMPTY_PARAMS);
	}

	public List find(String queryName, Map params) {
		return find(queryName, params, null);
	}

	/**
	 * The bean itself is passed as the identifier, and toString is called on the result so a lazy
	 * proxy is initialized while the session is still open.
	 */
	public AbstractBean load(AbstractBean bean) {

		AbstractBean b = (AbstractBean) getSession().load(
				HibernateUtils.getBeanClass(bean), bean);
		b.toString();
		return b;
	}

	public AbstractBean find(AbstractBean bean, String queryName) {
		return find(bean, queryName, new HashMap());
	}

	public AbstractBean find(AbstractBean bean, String namedQuery, Map params) {
		
		// A fresh map replaces null so the bean can be stored in it; a non-null map is used as
		// given and gains a "bean" entry, and only the first row is returned, or null when there
		// are none.
		if (params == null) {
			params = new HashMap();
		}
		List result = find(namedQuery, params, bean);
		if (result == null || result.size() == 0) {
			return null;
		}
		return (AbstractBean) result.get(0);

	}

	/**
	 * Shared query path: it puts the bean under "bean" in params, picks the query source by name,
	 * binds params through HibernateUtils.executeQuery and logs the row count and elapsed time.
	 */
	private List find(String namedQuery, Map<String,Object> params,
			AbstractBean bean) {
		
		if (bean!= null) {
			if (log.isDebugEnabled()) {
				log.debug("setando bean para pesquisa: " + bean );
			}
			params.put("bean", bean);
		}
		
		
		if (log.isDebugEnabled()) {
			log.debug("executing query: " + namedQuery);
		}
		RunningStatment rs = new RunningStatment(namedQuery, params);

		try {
			if (namedQuery == null) {
				throw new DAOException("Named query cannot be null.");
			}

			Query query = null;

			if (bean != null) {
				// With a bean, a name ending in .REFRESH reloads that bean by its IdManager id;
				// other names fall through to the query lookup below.
				if (namedQuery.endsWith(".REFRESH")) {
					Class beanClass = HibernateUtils.getBeanClass(bean);
					Serializable id = IdManager.getInstance().getIdDescriptor(
							beanClass).getId(bean);
					Object object = getSession().load(beanClass, id);
					if (object != null) {
						// A proxy is initialized and then unproxied so the caller receives the
						// real entity instead of a lazy wrapper.
						if (object instanceof HibernateProxy) {
							((HibernateProxy) object).getHibernateLazyInitializer()
									.initialize();
							object = ((SessionImplementor) getSession()).getPersistenceContext()
									.unproxy(object);
						}
						return Collections.singletonList(object);
					}
				}
								
			} else {
				// Without a bean, the text after the DEFAULT_FIND_ALL_QUERY prefix is taken as a
				// fully qualified class name, and every row of that class is listed through a
				// cacheable Criteria; an unknown class surfaces as a RuntimeException.
				if (namedQuery.startsWith(DEFAULT_FIND_ALL_QUERY)) {
					String classname = namedQuery.substring(DEFAULT_FIND_ALL_QUERY.length());
					Class<?> beanClass = null;
					try {
						beanClass = Class.forName(classname);
					} catch (ClassNotFoundException e) {
						throw new RuntimeException(e);
					}
					return getSession().createCriteria(beanClass)
							.setCacheable(true)
							.list();
				}							
			}

			// Names containing a comma are not mapped queries: their text and language come from
			// namedQueryDAO, which must be configured.
			if (namedQuery.indexOf(',') >= 0) {
				// carrega a query do banco de dados...
				if (namedQueryDAO == null) {
					throw new DAOException(
							"Named query loader not properly configured or named query not found: "
									+ namedQuery);
				}
				NamedQueryInfo queryInfo = namedQueryDAO
						.findQueryInfo(namedQuery);
				// HQL is cacheable only when the stored flag is 'Y'. SQL rows come back as
				// alias-keyed maps unless params holds a "projectionMap" key, and any other
				// language is rejected.
				if ("hql".equals(queryInfo.getQueryLanguage())) {
					query = getSession().createQuery(queryInfo.getQuery())
							.setCacheable(queryInfo.getCached() == 'Y');
				} else if ("sql".equals(queryInfo.getQueryLanguage())) {
					query = getSession().createSQLQuery(queryInfo.getQuery());
					if (params == null || !params.containsKey("projectionMap")) {
						query.setResultTransformer(Criteria.ALIAS_TO_ENTITY_MAP);
					}
				} else {
					throw new DAOException("Invalid query language "
							+ queryInfo.getQueryLanguage() + " in "
							+ namedQuery);
				}
			} else {
				query = getSession().getNamedQuery(namedQuery);
			}

			// The start time is set before the entry joins the sorted set, because changing it
			// afterwards would break the TreeSet ordering.
			long startTime = System.currentTimeMillis();
			rs.setStartTime(startTime);

			runningStatments.add(rs);

			List result = HibernateUtils.executeQuery(query, params);

			if (log.isInfoEnabled()) {
				log.info("Query: " + namedQuery + " - "
						+ (result == null ? 0 : result.size())
						+ " object(s) found - Execution Time: "
						+ Formatter.timeFormat(System.currentTimeMillis()
								- startTime));
			}

			return result;
		} catch (DataAccessException e) {
			throw new DAOException(new StringBuilder(
					"Query execution error in ").append(namedQuery.toString())
					.toString(), e);
		} finally {
			// Removing in finally keeps the set limited to statements still running, even when the
			// query throws.
			runningStatments.remove(rs);

		}
	}

	public void clear() {
		getSession().clear();
	}

	public void flush() {
		
	}

	/**
	 * Runs the name as a native CALL statement and discards the returned rows.
	 */
	public void call(String storedProcedureName) {
		getSession().createSQLQuery("CALL " + storedProcedureName).list();
	}
 
	/**
	 * Uses the same name-based lookup as find, but runs executeUpdate and returns the affected row
	 * count; each named parameter is read from params, so params must be non-null when the query
	 * declares any.
	 */
	public int update(String statmentName, Map params ) {
		
		RunningStatment rs = new RunningStatment(statmentName, params);
		
		try {
			Query query = null;
							
			if (statmentName == null) {
				throw new DAOException("Named query cannot be null.");
			}
			
			
			if (statmentName.indexOf(',') >= 0) {
				// carrega a query do banco de dados...
				if (namedQueryDAO == null) {
					throw new DAOException("Named query loader not properly configured or named query not found: " + statmentName);
				}
				NamedQueryInfo queryInfo = namedQueryDAO.findQueryInfo(statmentName);
				if ("hql".equals(queryInfo.getQueryLanguage())) {
					query = getSession().createQuery(queryInfo.getQuery()).setCacheable(queryInfo.getCached() == 'Y');
				} else if ("sql".equals(queryInfo.getQueryLanguage())) {
					query = getSession().createSQLQuery(queryInfo.getQuery());
					if (params == null || !params.containsKey("projectionMap")) {
						query.setResultTransformer(Criteria.ALIAS_TO_ENTITY_MAP);
					}
				} else {
					throw new DAOException("Invalid query language " + queryInfo.getQueryLanguage() + " in " + statmentName);
				}
			} else {				
				query = getSession().getNamedQuery(statmentName);
			}

			long startTime = System.currentTimeMillis();
			rs.setStartTime(startTime);
			 
			runningStatments.add(rs);
			
			String[] parameterNames = query.getNamedParameters();
			
			for (int i = 0; i < parameterNames.length; i++) {
				Object param = params.get(parameterNames[i]);
				if (log.isDebugEnabled()) {
					Object logParam = param;
					// Uninitialized proxies are logged as a placeholder so debug logging does not
					// force them to load.
					if (!Hibernate.isInitialized(param)) {
						logParam = "Objeto proxy não inicializado";
					}
					log.debug("Setando parametro de pesquisa: " + parameterNames[i] + ", valor: "
							+ logParam);
				}
				// Collections are bound as parameter lists for IN clauses; a missing key binds
				// null.
				if (param instanceof Collection) {
					query.setParameterList(parameterNames[i], (Collection) param);
				} else {					
					query.setParameter(parameterNames[i], param);
				}
			}
			
			int result =  query.executeUpdate();
			
			if (log.isInfoEnabled()) {
				log.info("Update: " + statmentName + " - " + result
						+ " object(s) updated - Execution Time: "
						+ Formatter.timeFormat(System.currentTimeMillis()
								- startTime));
			}

			return result;
		} finally {
			runningStatments.remove(rs);
		}

	}

	public NamedQueryDAO getNamedQueryDAO() {
		return namedQueryDAO;
	}

	public void setNamedQueryDAO(NamedQueryDAO namedQueryDAO) {
		this.namedQueryDAO = namedQueryDAO;
	}
	
	/**
	 * Returns the managed instance produced by merge, which may be a different object than the
	 * argument.
	 */
	public AbstractBean merge(AbstractBean entity) {
		return (AbstractBean)getSession().merge(entity);
	}
	
	
}
