/*
 * Business object that runs save, update, delete, find and load through a DAO. It takes the bean
 * and parameters from its context and writes results to its response. Each DAOException is logged
 * and rethrown as BOException. The deprecated overloads do not touch the DAO; they pass an action
 * name and arguments to the inherited doAction and read the result back. onPostAction flushes the
 * DAO, and onPostRequest delegates to it.
 */
package org.pridedex.bo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pridedex.annotation.ActionResourceBundleDescription;
import org.pridedex.annotation.LogAction;
import org.pridedex.bean.AbstractBean;
import org.pridedex.context.JGContextImpl;
import org.pridedex.dao.BasicHibernateDAO;
import org.pridedex.dao.DAOException;
import org.pridedex.dao.PrideDexDAO;

/**
 * Basic implementation of a BO (Business Object) class.
 * This BO manages the data of a given bean through a DAO.
 */
public class BasicBOImpl extends SimpleBOImpl implements PrideDexBO {

	protected static Log log = LogFactory.getLog(BasicBOImpl.class);

	/**
	 * This is the DAO that will be used for performing database operations,
	 * and should be set according to the application needs.
	 */
	protected PrideDexDAO dao;
	
	/**
	 * Constructor
	 */
	public BasicBOImpl() {
		super();
		
		if(log.isDebugEnabled()) {
			log.debug("Creating a new BasicBOImpl object.");
		}
	}
	
	/**
	 * Constructor.
	 * @param dao The DAO to be passed to this BasicBOImpl
	 */
	public BasicBOImpl(PrideDexDAO dao) {
		this();
		this.dao = dao;		
	}

	/**
	 * @see PrideDexBO#save()
	 */
	@LogAction
	@ActionResourceBundleDescription("saveActionDescription")
	public void save() {
		
		try {
			// Only DAOException is translated; any other runtime exception from the DAO or the
			// context passes through unchanged.
			dao.save(this.getContext().getCurrentBean());			

			if(log.isDebugEnabled()) {
				log.debug("Save method from BasicBOImpl executed successfully.");
			}
		}
		catch(DAOException daoException) {
			log.error(daoException.getMessage(), daoException);
			throw new BOException("Business Object could not perfom the " +
					"operation");
		}
	}

	/**
	 * @see PrideDexBO#update()
	 */
	@LogAction
	@ActionResourceBundleDescription("updateActionDescription")
	public void update() {
		
		// The bean that dao.update returns replaces the context's current bean, so later steps see
		// the returned instance. The cast requires the context to be a JGContextImpl; otherwise it
		// throws ClassCastException.
		try {
			((JGContextImpl)this.getContext()).setCuurrentBean(
					dao.update(this.getContext().getCurrentBean()));
			
			if(log.isDebugEnabled()) {
				log.debug("Update method from BasicBOImpl executed successfully.");
			}
		}
		catch(DAOException daoException) {
			log.error(daoException.getMessage(), daoException);
			throw new BOException("Business Object could not perfom the operation");
		}
	}

	/**
	 * @see PrideDexBO#delete()
	 */
	@LogAction
	@ActionResourceBundleDescription("deleteActionDescription")
	public void delete() {
		
		try {
			dao.delete(this.getContext().getCurrentBean());			

			if(log.isDebugEnabled()) {
				log.debug("Delete method from BasicBOImpl executed successfully.");
			}
		}
		catch(DAOException daoException) {
			log.error(daoException.getMessage(), daoException);
			throw new BOException("Business Object could not perfom the " +
					"operation");
		}
	}

	/**
	 * @see PrideDexBO#find()
	 */
	@ActionResourceBundleDescription("findActionDescription")
	public void find() {
		
		try {
			// queryName is fetched through removeParameter before the context's parameters are
			// handed to the DAO.
			String queryName = (String) this.getContext().removeParameter("queryName");
			
			// With a current bean, the result becomes the response's current bean. If queryName is
			// null as well, the response is left untouched.
			if(this.getContext().getCurrentBean() != null) {
				if(queryName != null) {				
					this.getResponse().setCurrentBean(dao.find(
							this.getContext().getCurrentBean(),
							queryName,
							this.getContext().getParameters()
					));
				}				
			}
			else {
				// Without a current bean, FIND_RESULT is always written, as null when queryName is
				// missing, so callers can read that key in either case.
				Object result = null;
				
				if(queryName != null) {
					result = dao.find(queryName, this.getContext().getParameters());
				}
				
				this.getResponse().addParameter(FIND_RESULT, result);
			}
			
			if(log.isDebugEnabled()) {
				log.debug("find method from BasicBOImpl executed successfully.");
			}
		}
		catch(DAOException daoException) {
			log.error(daoException.getMessage(), daoException);
			throw new BOException("Business Object could not perfom the operation");
		}
	}

	@Deprecated
	public AbstractBean save(AbstractBean bean) {
		// Like the other deprecated overloads, this passes an action name and the bean to doAction
		// and returns the current bean of the result.
		return (AbstractBean) doAction(SAVE_ACTION_NAME, bean).getCurrentBean();
	}
	
	public void load() {
		// The cast needs a BasicHibernateDAO; any other PrideDexDAO throws ClassCastException. The
		// loaded bean goes to the response, not to the context.
		this.getResponse().setCurrentBean(
				((BasicHibernateDAO)this.getDao()).load(this.getContext().getCurrentBean()));
	}

	@Deprecated
	@SuppressWarnings("unchecked")
	public AbstractBean save(AbstractBean bean, Map parameters) {
		return (AbstractBean) doAction(SAVE_ACTION_NAME, bean, parameters).getCurrentBean();
	}

	@Deprecated
	public AbstractBean update(AbstractBean bean) {
		return (AbstractBean) doAction(UPDATE_ACTION_NAME, bean).getCurrentBean();
	}

	@Deprecated
	@SuppressWarnings("unchecked")
	public AbstractBean update(AbstractBean bean, Map parameters) {
		return (AbstractBean) doAction(UPDATE_ACTION_NAME, bean, parameters).getCurrentBean();
	}

	@Deprecated
	public void delete(AbstractBean bean) {
		doAction(DELETE_ACTION_NAME, bean);
	}

	@Deprecated
	@SuppressWarnings("unchecked")
	public void delete(AbstractBean bean, Map parameters) {
		doAction(DELETE_ACTION_NAME, bean, parameters);
	}

	@Deprecated
	@SuppressWarnings("unchecked")
	public List find(String queryName, Map params) {
		
		// A caller's map is reused and gains a queryName entry, while null gets a fresh HashMap.
		// For example, find("q", null) sends {queryName=q} and casts the FIND_RESULT parameter to
		// List.
		Map parameters = (params != null) ? params : new HashMap();
		parameters.put("queryName", queryName);
		
		return (List) doAction(FIND_ACTION_NAME, parameters).getParameter(FIND_RESULT);
	}

	@SuppressWarnings("unchecked")
	@Deprecated
	public AbstractBean find(AbstractBean bean, String queryName, Map params) {
		
		// Same map handling, but the bean also goes to doAction and the result's current bean is
		// returned.
		Map parameters = (params != null) ? params : new HashMap();
		parameters.put("queryName", queryName);
		
		return (AbstractBean) doAction(FIND_ACTION_NAME, bean, parameters).getCurrentBean();
	}
	
	public void onPostAction() {
		// With no DAO set, this does nothing; otherwise a failed flush becomes a BOException.
		if(this.getDao() != null) {
			try {
				this.getDao().flush();
			}
			catch(DAOException daoException) {
				log.error(daoException.getMessage(), daoException);
				throw new BOException("Business Object could not perfom the operation");
			}
		}
	}

	public void onPostRequest() {
		onPostAction();
	}

	public PrideDexDAO getDao() {
		return dao;
	}

	public void setDao(PrideDexDAO dao) {
		this.dao = dao;
	}
}
