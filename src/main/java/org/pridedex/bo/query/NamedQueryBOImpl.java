/*
 * Runs named-query operations that read their inputs from the context and write their results to
 * the response. reload hands a group name and query name to the DAO and reports the count it
 * returns. save walks a list of NamedQueryInfo: it creates a group only when none is found by
 * name, and creates a query only when none is found, so existing queries are left unchanged.
 * doParseQuery checks a query string with the parser registered for its language. A DAOException
 * becomes a BOException with a generic message, so the DAOs must be injected through the setters
 * before any call.
 */
package org.pridedex.bo.query;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.hibernate.SessionFactory;
import org.pridedex.bean.query.NamedQueryInfo;
import org.pridedex.bean.query.Query;
import org.pridedex.bean.query.QueryElement;
import org.pridedex.bean.query.QueryGroup;
import org.pridedex.bo.BOException;
import org.pridedex.bo.SimpleBOImpl;
import org.pridedex.bo.query.helper.HQLParser;
import org.pridedex.bo.query.helper.QueryParser;
import org.pridedex.dao.DAOException;
import org.pridedex.dao.query.NamedQueryDAO;
import org.pridedex.dao.query.QueryDAO;
import org.pridedex.dao.query.QueryGroupDAO;
import org.pridedex.helper.NamedQueryUtils;

public class NamedQueryBOImpl extends SimpleBOImpl {

	/**
	 * Keyed by the "queryLang" parameter; the constructor registers only "hql", so any other key,
	 * or a null one, makes doParseQuery fail with "parserNotFound".
	 */
	protected Map<String, QueryParser> parsers = new HashMap<String, QueryParser>();
	protected ResourceBundle resourceBundle = ResourceBundle.getBundle("org.pridedex.resources.ResourceBundle");

	private QueryGroupDAO queryGroupDAO;
	private QueryDAO queryDAO;
	private NamedQueryDAO dao;
	private SessionFactory sessionFactory;
	
	public NamedQueryBOImpl() {
		if (log.isDebugEnabled()) {
			log.debug("Creating a new NamedQueryBOImpl object.");
		}
		
		parsers.put("hql", new HQLParser());
	}
	
	@SuppressWarnings("rawtypes")
	public void reload() {
		try {
			// Both names are cast to String from the context, and the DAO's return value is stored
			// under "count".
			getResponse().addParameter("count", dao.reload(((String) this.getContext().getParameter("groupName")), ((String) this.getContext().getParameter("queryName"))));
		} catch (DAOException daoException) {
			log.error(daoException.getMessage(), daoException);
			throw new BOException("Business Object could not perform the operation");
		}
	}
	
	@SuppressWarnings("rawtypes")
	public void save() {
		log.info("Classe: " + getClass());
		
		try {
			// The "queries" parameter must be a List of NamedQueryInfo; entries are saved in
			// order, and a DAOException stops the loop at that entry.
			for (NamedQueryInfo namedQueryInfo : (List<NamedQueryInfo>) this.getContext().getParameter("queries")) {
				save(namedQueryInfo);
			}
		} catch (DAOException daoException) {
			log.error(daoException.getMessage(), daoException);
			throw new BOException("Business Object could not perform the operation");
		}
	}
	
	@SuppressWarnings("unchecked")
	private void save(NamedQueryInfo namedQueryInfo) {
		QueryGroup queryGroup = new QueryGroup();
		queryGroup.setName(namedQueryInfo.getGroupName());
		// A probe holding only the name is the example passed to the "findByName" lookup, and the
		// variable is replaced by its result, which is null when no group matches.
		queryGroup = (QueryGroup) queryGroupDAO.find(queryGroup, "findByName");
		
		// A missing group is created first, so the query below always gets an owner.
		if (queryGroup == null) {
			queryGroup = new QueryGroup();
			queryGroup.setName(namedQueryInfo.getGroupName());
			queryGroupDAO.save(queryGroup);
			
			if (log.isInfoEnabled()) {
				log.info("QueryGroup created sucessfully: " + namedQueryInfo.getGroupName());
			}
		}
		
		Query query = new Query();
		query.setName(namedQueryInfo.getQueryName());
		query.setOwner(queryGroup);
		// The probe carries both the name and the owning group.
		query = (Query) queryDAO.find(query, "findByName");
		
		if (query == null) {
			query = new Query();
			query.setName(namedQueryInfo.getQueryName());
			query.setOwner(queryGroup);
			query.setLang(namedQueryInfo.getQueryLanguage());
			query.setEnabled('Y');
			query.setCached(namedQueryInfo.getCached());
			// NamedQueryUtils splits the query text into elements, and each element is pointed
			// back at the new query before the query is saved with them.
			List<QueryElement> queryElements = NamedQueryUtils.getQueryElements(namedQueryInfo.getQuery());
			
			for (QueryElement queryElement : queryElements) {
				queryElement.setOwner(query);
			}
			
			query.setQueryElements(queryElements);
			queryDAO.save(query);
			
			if (log.isInfoEnabled()) {
				log.info("Query created sucessfully. Group: " + namedQueryInfo.getGroupName() + " Query: " + namedQueryInfo.getQueryName());
			}
		} else if (log.isWarnEnabled()) {
			log.warn("Group: " + namedQueryInfo.getGroupName() + " Query: " + namedQueryInfo.getQueryName() + " already exists and will not be changed.");
		}
	}
	
	public void doParseQuery() {
		String query = (String) getContext().getParameter("query");
		String queryType = (String) getContext().getParameter("queryLang");
		QueryParser parser = parsers.get(queryType);
		
		if (parser == null) {
			throw new BOException((String) resourceBundle.getObject("parserNotFound"));
		}
		
		// Any exception from the parser, whether or not it is a ParserException, is wrapped with
		// the "parserFail" message, and "parserSuccessful" is added to the response only when
		// parsing returns normally.
		try {
			parser.doParser(query);
		} catch (Exception ex) {
			throw new BOException((String) resourceBundle.getObject("parserFail"), ex);
		}
		
		getResponse().addParameter("message", resourceBundle.getObject("parserSuccessful"));
	}
	
	public void doTranslateQuery() {
	}
	
	public QueryDAO getQueryDAO() {
		return queryDAO;
	}
	
	public void setQueryDAO(QueryDAO queryDAO) {
		this.queryDAO = queryDAO;
	}
	
	public QueryGroupDAO getQueryGroupDAO() {
		return queryGroupDAO;
	}
	
	public void setQueryGroupDAO(QueryGroupDAO queryGroupDAO) {
		this.queryGroupDAO = queryGroupDAO;
	}

	public NamedQueryDAO getDao() {
		return dao;
	}

	public void setDao(NamedQueryDAO dao) {
		this.dao = dao;
	}

	public SessionFactory getSessionFactory() {
		return sessionFactory;
	}

	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

}
