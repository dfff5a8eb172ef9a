/*
 * Runs named actions on the server side and keeps each thread's context and response in
 * ThreadLocals. doRequest is the outermost entry: it refuses to run if a context already exists,
 * then builds the context and response and refreshes the user session. After checking
 * authorization it fires listener events around the action, saves a log entry and finally clears
 * both ThreadLocals. doAction can nest inside a running action: the outer context and response are
 * pushed on per-thread stacks, the inner context inherits the current user and host, and the
 * finally block restores the outer pair. Actions are looked up by name in an injected map.
 */
package org.pridedex.bo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pridedex.annotation.ActionResourceBundleDescription;
import org.pridedex.bean.AbstractBean;
import org.pridedex.bean.AbstractBeanHelper;
import org.pridedex.bean.logging.LoggingBean;
import org.pridedex.context.JGContext;
import org.pridedex.context.JGContextImpl;
import org.pridedex.context.JGRequest;
import org.pridedex.context.JGResponse;
import org.pridedex.context.JGResponseImpl;
import org.pridedex.dao.PrideDexDAO;
import org.pridedex.dao.logging.LoggingDAO;
import org.pridedex.helper.BeanUtils;
import org.pridedex.helper.Util;
import org.pridedex.security.ProccessAuthorization;
import org.pridedex.security.bo.UserSessionBO;

public class SimpleBOImpl implements SimpleBO {
	
	protected static Log log = LogFactory.getLog(SimpleBO.class);

	/**
	 * Thread-bound, so concurrent calls on one shared BO instance each see their own context; a
	 * non-null value means an action is already running on this thread.
	 */
	protected static ThreadLocal<JGContext> context = new ThreadLocal<JGContext>();

	protected static ThreadLocal<JGResponse> response = new ThreadLocal<JGResponse>();
	
	/**
	 * Hold enclosing contexts and responses while a nested doAction runs; created lazily, once per
	 * thread.
	 */
	private static ThreadLocal<Stack<JGContext>> contextStack = new ThreadLocal<Stack<JGContext>>();
	
	private static ThreadLocal<Stack<JGResponse>> responseStack = new ThreadLocal<Stack<JGResponse>>();
	
	protected List<JGRequestListener> requestListeners;
	
	protected Map<String,BOAction> actions;
	
	private UserSessionBO userSessionBO;
	
	private LoggingDAO loggingDAO;

	public SimpleBOImpl() {
		if (log.isDebugEnabled())
			log.debug(String.format("Creating a new %s object.", this.getClass().getName()));
	}

	/**
	 * @see SimpleBO#doRequest(JGRequest)
	 */
	public JGResponse doRequest(JGRequest request) {
		// doRequest must be the outermost call on a thread; nested calls go through doAction,
		// which stacks the context instead of rejecting it.
		if (getContext() != null)
			throw new BOException("Invalid request for action '"
					+ request.getBusinessObjectName() + "."
					+ request.getActionName() + "'. Context already exists.");

		try {

			String actionName = request.getActionName();
			BOAction action = getAction(actionName);

			if (log.isDebugEnabled())
				log.debug("Processing request for action:"
						+ request.getBusinessObjectName() + "."
						+ actionName);

			// Context and response are published before the session update, authorization and
			// action, so code reached from them can read them through getContext and getResponse.
			JGContext context = new JGContextImpl(request, action);
			SimpleBOImpl.context.set(context);
			response.set( new JGResponseImpl(request) );

			accessUserSesion(action);

			// The permission key is "BOName.actionName"; a refusal throws before listeners or the
			// action run.
			if (!ProccessAuthorization
					.verifyAction(request.getBusinessObjectName() + "."
							+ actionName))
				throw new BOException("Current user not allowed to execute this action.");
			
			onRequest(actionName);

			action.execute();

			tryToProccessLoggingBean(action, context);
			
			onPostRequest(actionName);
			
			return getResponse();
		} finally {
			// Cleared even when the action fails, so the next request on a reused thread passes
			// the check at the top.
			SimpleBOImpl.context.remove();
			response.remove();
		}
	}

	/**
	 * Merges the current bean and every bean parameter that is in the loaded
	 * status back through the DAO, replacing them in the context.
	 */
	private void reattachLoadedEntities() {
		// Does nothing unless this is a BasicBOImpl with a DAO; each parameter is written back
		// under its own name, and non-bean values are kept as they are.
		if( !(this instanceof BasicBOImpl) || ((BasicBOImpl)this).getDao() == null )
			return;

		BasicBOImpl basicBO = (BasicBOImpl)this;
		JGContext context = getContext();
		reattachEntityIfLoaded(context.getCurrentBean(), basicBO.getDao());

		for( String name : context.getParameterNames() ) {
			Object param = context.getParameter(name);
			context.addParameter(name, reattachEntityIfLoaded(param, basicBO.getDao()));
		}
	}

	private Object reattachEntityIfLoaded(Object entity, PrideDexDAO dao) {
		if( entity instanceof AbstractBean )
			entity = reattachEntityIfLoaded((AbstractBean)entity, dao);

		return entity;
	}

	private AbstractBean reattachEntityIfLoaded(AbstractBean entity, PrideDexDAO dao) {
		// status 1: bean was loaded
		if( entity != null && AbstractBeanHelper.getStatus(entity) == 1 )
			entity = dao.merge(entity);

		return entity;
	}

	private void accessUserSesion(BOAction action) {
		// Access time is refreshed for active sessions, except when this BO is the session BO
		// itself or the action is logoff.
		if (userSessionBO != null
				&& userSessionBO.isActive()
				&& !(this instanceof UserSessionBO)
				&& !action.getName().equals("logoff"))
			userSessionBO.updateAccessTime();
	}
	
	private void tryToProccessLoggingBean(BOAction action, JGContext context){
		// Saves nothing when there is no logging DAO, the action lacks the logging annotation,
		// there is no current bean, or the logging bean reports itself not loggable.
		if( loggingDAO == null || !action.hasLogginAnnotation() || context.getCurrentBean() == null )
			return;

		LoggingBean loggingBean = context.getLoggingBean();
		loggingBean.setEntity(context.getCurrentBean().getClass());
		
		if( !loggingBean.isLoggable() )
			return;

		// Load the logging level from the action
		loggingBean.setLevel(action.getLoggingLevel());

		// Persistent beans take their logged properties from the unchanged snapshot when one was
		// supplied.
		if( BeanUtils.isPersistentBean(context.getCurrentBean()) ){
			AbstractBean uBean = context.getUnchangedBean();

			// Without an unchangedBean, fall back to the current bean.
			if( null == uBean ){
				if( log.isWarnEnabled() )
					log.warn("Logando operação em bean persistente sem unchangedBean.");

				loggingBean.initPropertiesWithThisBean(context.getCurrentBean());
			}
			else{
				loggingBean.initPropertiesWithThisBean(uBean);
			}
		}
		else {
			// for non-persistent beans, the current bean contains all
			// static and non-static properties
			loggingBean.initPropertiesWithThisBean(context.getCurrentBean());
		}

		loggingDAO.save(context.getLoggingBean());
	}

	/**
	 * Executes an action without a current bean or parameters.
	 */
	public JGResponse doAction(String actionName) {
		return doAction(actionName, null, null);
	}

	/**
	 * @see SimpleBO#doAction(String, AbstractBean)
	 */
	public JGResponse doAction(String actionName, AbstractBean currentBean) {
		return doAction(actionName, currentBean, null);
	}

	/**
	 * @see SimpleBO#doAction(String, Map)
	 */
	@SuppressWarnings("unchecked")
	public JGResponse doAction(String actionName, Map parameters) {
		return doAction(actionName, null, parameters);
	}
	
	/**
	 * @see SimpleBO#doAction(String, AbstractBean, Map)
	 */
	public JGResponse doAction( String actionName, AbstractBean currentBean, Map parameters ){
		try{
			JGContext context = getContext();
			Stack<JGContext> contextStack = SimpleBOImpl.contextStack.get();
			if( contextStack == null ){
				contextStack = new Stack<JGContext>();
				SimpleBOImpl.contextStack.set(contextStack);
			}

			BOAction action = getAction(actionName);
			parameters = parameters == null ? new HashMap() : parameters;

			// Nested call: the outer context is pushed, and its user and host are copied into the
			// parameters, overwriting caller values under those keys.
			if( context != null ){
				contextStack.add(context);
				
				parameters.put("currentUser", context.getCurrentUser());
				parameters.put("host", context.getLoggingBean().getHost());
				context = new JGContextImpl(currentBean, parameters, action);
				SimpleBOImpl.context.set(context);

				Stack<JGResponse> responseStack = SimpleBOImpl.responseStack.get();
				if( responseStack == null ){
					responseStack = new Stack<JGResponse>();
					SimpleBOImpl.responseStack.set(responseStack);
				}
				// The outer response is stacked only for nested calls; at top level the response
				// stack stays empty.
				responseStack.add(getResponse());
			}
			else{
				context = new JGContextImpl(currentBean, parameters, action);
				SimpleBOImpl.context.set(context);
			}

			// Each action gets its own response, replacing the outer one in the ThreadLocal until
			// the finally block restores it.
			response.set( new JGResponseImpl(currentBean) );

			action.execute();

			onPostAction();

			tryToProccessLoggingBean(action, context);

			return response.get();
		}finally {
			// Example: doRequest's action calls doAction; during the inner action the stack holds
			// the outer context, and popping it here lets the outer action continue with its own
			// context. At top level the context is removed, while the response ThreadLocal is only
			// restored when one was stacked.
			if( !Util.isEmpty(contextStack.get()) )
				SimpleBOImpl.context.set(contextStack.get().pop());
			else
				SimpleBOImpl.context.remove();
			if( !Util.isEmpty(responseStack.get()) )
				response.set(responseStack.get().pop());
		}
	}
	
	/**
	 * @see SimpleBO#onPostAction()
	 */
	public void onPostAction() {}

	protected void onRequest(String actionName){
		JGRequestEvent evt = new JGRequestEvent(this, actionName);
		// Listeners run in list order, and the list has to be set before doRequest because it is
		// iterated without a null check.
		for( JGRequestListener requestListener : requestListeners )
			requestListener.onRequest(evt);
	}
	
	protected void onPostRequest(String actionName){
		JGRequestEvent evt = new JGRequestEvent(this, actionName);
		for( JGRequestListener requestListener : requestListeners )
			requestListener.onPostRequest(evt);
	}

	/**
	 * Empty block. Just to be implemented by sub-classes.
	 */
	public void afterInitialized() {
	}

	/**
	 * @see SimpleBO#getContext()
	 */
	public JGContext getContext() {
		return context.get();
	}

	protected final JGResponse getResponse() {
		return response.get();
	}

	/**
	 * Default action when calling a BO without a call to a specific BOAction.
	 * Default BOAction.
	 */
	@ActionResourceBundleDescription("defaultActionDescription")
	public void defaultAction() {
		throw new IllegalStateException("DefaultAction not implemented!");
	}

	private BOAction getAction(String actionName) {
		// A null or empty name selects the "defaultAction" entry.
		actionName = actionName == null || actionName.length() == 0 ? "defaultAction" : actionName;
		
		// A missing map and an unknown name both raise BOException before any context is built.
		if( actions == null )
			throw new BOException("Actions not defined.");
		
		BOAction action = actions.get(actionName);
		if( action == null )
			throw new BOException("Action not found: " + actionName);
		
		return action;
	}

	public Map<String, BOAction> getActions() {
		return actions;
	}

	public void setActions(Map<String, BOAction> actions) {
		this.actions = actions;
	}

	public LoggingDAO getLoggingDAO() {
		return loggingDAO;
	}

	public void setLoggingDAO(LoggingDAO logginDao) {
		this.loggingDAO = logginDao;
	}

	protected boolean isUserSessionActive(){
		if (userSessionBO != null && userSessionBO.isActive())
			return true;
		return false;
	}

	protected UserSessionBO getUserSessionBO() {
		return userSessionBO;
	}

	public void setUserSessionBO(UserSessionBO userSessionBO) {
		this.userSessionBO = userSessionBO;
	}

	public void setRequestListeners(List<JGRequestListener> requestListeners) {
		this.requestListeners = requestListeners;
	}
}
