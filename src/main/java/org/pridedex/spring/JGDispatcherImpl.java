/*
 * Looks up the business-object bean named in the request, falling back to basicBO when no name is
 * given, and delegates the request to it.
 */
package org.pridedex.spring;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pridedex.bo.SimpleBO;
import org.pridedex.context.JGRequest;
import org.pridedex.context.JGResponse;
import org.pridedex.server.JGConnectionException;
import org.springframework.remoting.RemoteLookupFailureException;

public class JGDispatcherImpl implements JGDispatcher {

	protected static Log log = LogFactory.getLog(JGDispatcher.class);	
	
	@Override
	public JGResponse doRequest(JGRequest req) {
		String boName = req.getBusinessObjectName();
		SimpleBO bo = (SimpleBO)ApplicationContextManager.getInstance().getBean(boName==null?"basicBO":boName);
		try {
			return bo.doRequest(req);
		} catch(RemoteLookupFailureException e) {
			log.error("Erro ao tentar conectar ao servirdor", e );
			throw new JGConnectionException();
		}
	}
}
