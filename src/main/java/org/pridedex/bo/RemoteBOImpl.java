/*
 * Sends business-object actions to a remote server. Each doAction overload fills in the missing
 * arguments and delegates to the four-argument form. That form merges the thread's local context
 * attributes into the parameters, wraps everything in a request naming the configured remote BO
 * and the action, and passes it to the dispatcher. Remote access failures become a connection
 * exception. Invocation-target failures are unwrapped so that a BOException buried in their cause
 * chain reaches the caller directly.
 */
package org.pridedex.bo;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pridedex.bean.AbstractBean;
import org.pridedex.context.JGLocalContext;
import org.pridedex.context.JGRequest;
import org.pridedex.context.JGRequestImpl;
import org.pridedex.context.JGResponse;
import org.pridedex.server.JGConnectionException;
import org.pridedex.spring.JGDispatcher;
import org.springframework.remoting.RemoteAccessException;

public class RemoteBOImpl implements RemoteBO {
	
	protected static Log log = LogFactory.getLog(RemoteBOImpl.class);
	
	private String remoteBOName;
	
	private JGDispatcher dispatcher;

	/**
	 * @see RemoteBO#doAction(String, Map)
	 */
	@SuppressWarnings("unchecked")
	public JGResponse doAction(String actionName, Map parameters) {
		return doAction(actionName, null, null, parameters);
	}
	
	/**
	 * @see RemoteBO#doAction(String, AbstractBean)
	 */
	public JGResponse doAction(String actionName, AbstractBean currentBean) {
		return doAction(actionName, currentBean, null, null);
	}

	/**
	 * @see RemoteBO#doAction(String, AbstractBean, Map)
	 */
	public JGResponse doAction(String actionName, AbstractBean currentBean, Map parameters) {
		return doAction(actionName, currentBean, null, parameters);
	}

	public JGResponse doAction(String actionName, AbstractBean currentBean, AbstractBean unchangedBean, 
			Map<String, Object> parameters) throws BOException {
		// A null map is replaced by a fresh one so the context attributes below always have a
		// target.
		if (null == parameters)
			parameters = new HashMap<String, Object>();

		// Context attributes overwrite caller entries with the same key and are written into the
		// caller's own map; e.g. caller {"id":5} with context {"id":7} sends id 7.
		parameters.putAll(JGLocalContext.getInstance().getAttributes());

		return doRequest(new JGRequestImpl(currentBean, unchangedBean, remoteBOName, actionName, parameters));
	}
	
	private JGResponse doRequest(JGRequest request) {
		try {
			JGResponse resp = getDispatcher().doRequest(request);
			return resp;
		} catch (RemoteAccessException ex) {
			log.error("Erro ao tentar conectar ao servirdor", ex);
			// The underlying exception is only logged here; the thrown connection exception does
			// not carry it.
			throw new JGConnectionException();
		} catch (Exception ex) {
			if( ex instanceof InvocationTargetException) {
				InvocationTargetException ex2 = (InvocationTargetException) ex;

				Throwable cause = ex2.getCause();
				// Walks the cause chain until it reaches the first BOException, so business errors
				// raised remotely surface with their own type instead of the reflective wrapper.
				while( cause != null && !(cause instanceof BOException) )
					cause = cause.getCause();

				if( cause != null )
					throw (BOException) cause;
			}

			// Reached for anything that is not a remote access error or a wrapped BOException; it
			// is logged with "BOName.action" and then rethrown.
			if (log.isErrorEnabled())
				log.error("Request error on " + request.getBusinessObjectName() + "." + request.getActionName(), ex);

			throw (RuntimeException) ex;
		}
	}

	/**
	 * @see RemoteBO#setDispatcher(JGDispatcher)
	 */
	public void setDispatcher(JGDispatcher jGDispatcher) {
		this.dispatcher = jGDispatcher;
	}

	/**
	 * @see RemoteBO#getDispatcher()
	 */
	public JGDispatcher getDispatcher() {
		return dispatcher;
	}

	public String getRemoteBOName() {
		return remoteBOName;
	}

	public void setRemoteBOName(String remoteBOName) {
		this.remoteBOName = remoteBOName;
	}

}
