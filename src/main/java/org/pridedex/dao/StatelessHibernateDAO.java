/*
 * Runs inserts, updates, deletes and bulk update statements through a Hibernate stateless session,
 * keeping one session per thread. The session is opened with a transaction on first use and stays
 * in a static ThreadLocal until commit or rollback ends that transaction, clears the ThreadLocal
 * and closes the session. Bulk updates take a query name: a name containing a comma is looked up
 * through NamedQueryDAO, and any other name is read from the Hibernate mapping. The read
 * operations, clear and merge all throw IllegalStateException, and flush does nothing. Each unit
 * of work must end with commit or rollback on the same thread, or the session stays bound to that
 * thread.
 */
package org.pridedex.dao;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Criteria;
import org.hibernate.Hibernate;
import org.hibernate.Query;
import org.hibernate.StatelessSession;
import org.hibernate.Transaction;
import org.hibernate.internal.StatelessSessionImpl;
import org.pridedex.bean.AbstractBean;
import org.pridedex.bean.query.NamedQueryInfo;
import org.pridedex.dao.query.NamedQueryDAO;
import org.springframework.dao.DataAccessException;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class StatelessHibernateDAO extends HibernateDaoSupport implements PrideDexDAO,
      PrideDexNamedQueryDAO {
   
   /**
    * Static, so every instance of this DAO shares it, and a thread has one session whichever
    * instance opened it; getStatelessSession fills it and commit or rollback empties it.
    */
   private static ThreadLocal<StatelessSession> statelessSession = new ThreadLocal<StatelessSession>();
   
   protected Log log = LogFactory.getLog(getClass());
   
   private NamedQueryDAO namedQueryDAO;
   
   public StatelessHibernateDAO() {
      if (log.isDebugEnabled()) {
         log.debug("Creating a new BasicHibernateDAO object.");
      }
   }
   
   public AbstractBean save(AbstractBean bean) {
      // Starts as the bean so an error message has something to print; after a successful insert
      // it holds the identifier that insert returns, and that is what the debug line shows.
      Serializable entity = bean;
      
      try {
         // The cast needs the session factory to return Hibernate's own implementation; any other
         // session type fails with ClassCastException.
         StatelessSessionImpl session = (StatelessSessionImpl) getStatelessSession();
         entity = session.insert(bean);
         
         if (log.isDebugEnabled()) {
            log.debug("Bean object inserted into the data store: " + entity);
         }
         return bean;
      }
      catch(DataAccessException e) {
         throw new DAOException("Could not perform save operation in " + entity, e);
      }
   }
   
   public AbstractBean update(AbstractBean bean) {
      try {
         StatelessSessionImpl session = (StatelessSessionImpl) getStatelessSession();
         // The row is written at once inside the thread's open transaction, but it is only made
         // permanent by a later commit.
         session.update(bean);
         
         if (log.isDebugEnabled()) {
            log.debug("Bean object updated into the data store: " + bean);
         }
         return bean;
      }
      catch(DataAccessException e) {
         throw new DAOException("Could not perform update operation in " + bean, e);
      }
   }
   
   public void delete(AbstractBean bean) {
      try {
         StatelessSessionImpl session = (StatelessSessionImpl) getStatelessSession();
         session.delete(bean);
      }
      catch(DataAccessException e) {
         throw new DAOException("Could not perform delete operation in " + bean, e);
      }
      
      // Placed after the try, so it runs only when delete did not throw.
      if (log.isDebugEnabled()) {
         log.debug("Bean object deleted from the data store:" + bean);
      }
   }
   
   public List find(String queryName) {
      // Goes to the two-argument find, so this overload also throws IllegalStateException.
      return find(queryName, EMPTY_PARAMS);
   }
   
   public List find(String queryName, Map params) {
      throw new IllegalStateException("Operação de find não pode ser excutada em StatelessDAO");
   }
   
   public AbstractBean find(AbstractBean bean, String queryName) {
      throw new IllegalStateException("Operação de find não pode ser excutada em StatelessDAO");
   }
   
   @Override
   public AbstractBean find(AbstractBean bean, String namedQuery, Map params) {
      throw new IllegalStateException("Operação de find não pode ser excutada em StatelessDAO");
   }
   
   public void call(String storedProcedureName) {
      throw new IllegalStateException("Operação de find não pode ser excutada em StatelessDAO");
   }
   
   public NamedQueryDAO getNamedQueryDAO() {
      return namedQueryDAO;
   }
   
   /**
    * Nothing to do: a stateless session has no persistence context, so each insert, update or
    * delete is sent when it is called.
    */
   public void flush() {
   }
   
   public void clear() {
      throw new IllegalStateException("Operação de clear não pode ser excutada em StatelessDAO");
   }
   
   public void commit() {
      // With no session bound to this thread, nothing was opened and the method returns without
      // doing anything.
      StatelessSession session = (StatelessSession) statelessSession.get();
      
      if (session != null) {
         Transaction transaction = getStatelessSession().getTransaction();
         try {
            transaction.commit();
         }
         finally {
            // These steps sit in finally, so a failed commit still unbinds and closes the session,
            // and the next call on this thread opens a new session and transaction.
            statelessSession.remove();
            session.close();
         }
      }
   }
   
   public void rollback() {
      StatelessSession session = (StatelessSession) statelessSession.get();
      
      if (session != null) {
         Transaction transaction = getStatelessSession().getTransaction();
         try {
            transaction.rollback();
         }
         finally {
            statelessSession.remove();
            session.close();
         }
      }
   }
   
   public void setNamedQueryDAO(NamedQueryDAO namedQueryDAO) {
      this.namedQueryDAO = namedQueryDAO;
   }
   
   private StatelessSession getStatelessSession() {
      // Opens the session lazily and begins its transaction at once, so every later operation on
      // this thread runs inside that one transaction until commit or rollback.
      StatelessSession session = (StatelessSession) statelessSession.get();
      
      if (session == null) {
         session = getSessionFactory().openStatelessSession();
         session.beginTransaction();
         statelessSession.set(session);
      }
      return session;
   }
   
   public int update(String queryName, Map params) {
      Query query = null;
      
      if (queryName != null) {
         StatelessSession session = getStatelessSession();
         // A comma marks a name kept in the database tables, which NamedQueryDAO resolves; a name
         // without a comma must be a query mapped in Hibernate.
         if (queryName.indexOf(',') >= 0) {
            if (namedQueryDAO == null) {
               throw new DAOException(
                     "Named query loader not properly configured or named query not found: "
                           + queryName);
            }
            
            NamedQueryInfo queryInfo = namedQueryDAO.findQueryInfo(queryName);
            
            if ("hql".equals(queryInfo.getQueryLanguage())) {
               // The HQL query is cacheable only when the stored cached flag is 'Y'.
               query = session.createQuery(queryInfo.getQuery()).setCacheable(
                     queryInfo.getCached() == 'Y');
            }
            else if ("sql".equals(queryInfo.getQueryLanguage())) {
               query = session.createSQLQuery(queryInfo.getQuery());
               // Rows come back as alias-keyed maps unless the caller passes a "projectionMap"
               // entry; a null params map also gets the map transformer.
               if (params == null || !params.containsKey("projectionMap")) {
                  query.setResultTransformer(Criteria.ALIAS_TO_ENTITY_MAP);
               }
            }
            else {
               throw new DAOException("Invalid query language "
                     + queryInfo.getQueryLanguage() + " in " + queryName);
            }
         }
         else {
            query = session.getNamedQuery(queryName);
         }
      }
      else {
         throw new DAOException("Named query cannot be null.");
      }
      
      // Elapsed milliseconds are divided by 1000f for the log, so 1500 ms is shown as 1.5s.
      long startTime = System.currentTimeMillis();
      setParameters(query, params);
      int result = query.executeUpdate();
      
      if (log.isInfoEnabled()) {
         log.info("Update: " + queryName + " - " + result + " object(s) updated - Execution Time: "
               + ((System.currentTimeMillis() - startTime) / 1000f) + "s");
      }
      return result;
   }
   
   /**
    * Binds every named parameter the query declares, looked up by name in params; a missing key
    * binds null, and params must not be null whenever the query declares a parameter.
    */
   private void setParameters(Query query, Map params) {
      String[] parameterNames = query.getNamedParameters();
      
      for (int i = 0; i < parameterNames.length; i++) {
         Object param = params.get(parameterNames[i]);
         
         if (log.isDebugEnabled()) {
            log.debug("Setando parametro de pesquisa: " + parameterNames[i] + ", valor: "
                  + (Hibernate.isInitialized(param) ? param : "Objeto proxy não inicializado"));
         }
         
         // A Collection is bound as a list, so a parameter such as :ids expands into one
         // placeholder for each element.
         if (param instanceof Collection) {
            query.setParameterList(parameterNames[i], (Collection) param);
         }
         else {
            query.setParameter(parameterNames[i], param);
         }
      }
   }
   
   @Override
   public AbstractBean merge(AbstractBean bean) {
      throw new IllegalStateException("Operação de merge não pode ser excutada em StatelessDAO");
   }
}
