/*
 * HTTP invoker proxy factory whose remote calls go through the zip-compressing
 * JGHttpInvokerRequestExecutor.
 */
package org.pridedex.spring;

import org.springframework.remoting.httpinvoker.HttpInvokerProxyFactoryBean;

public class JGHttpInvokerProxyFactoryBean extends HttpInvokerProxyFactoryBean {

	public JGHttpInvokerProxyFactoryBean() {
		setHttpInvokerRequestExecutor(new JGHttpInvokerRequestExecutor());
	}
}
