/*
 * Holds one Spring application context for the whole process behind a lazily created singleton.
 * start builds a GenericApplicationContext, loads bean definitions for the given mode through
 * JGBeanDefinitionReader, refreshes it, runs the reader's post-refresh actions and logs how long
 * each phase took. close tears the context down so start can build it again. A web context can
 * register itself through setApplicationContext instead of being built here. getBean and close
 * need a context to be present.
 */
package org.pridedex.spring;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.support.AbstractApplicationContext;
import org.springframework.context.support.GenericApplicationContext;

public class ApplicationContextManager {
	
	protected Log log = LogFactory.getLog(ApplicationContextManager.class);
	
	private AbstractApplicationContext ctx;
	private static ApplicationContextManager appContextManager;
	
	private ApplicationContextManager() {
		// do nothing
	}
	
	public static ApplicationContextManager getInstance() {
		if (appContextManager == null) {
			appContextManager = new ApplicationContextManager();
		}
		return appContextManager;
	}
	
	/**
	 * Only the first call builds a context; later calls just log, until close resets the field to
	 * null.
	 */
	public synchronized void start(ApplicationMode appMode) {
		if (ctx == null) {
			ctx = new GenericApplicationContext();
			
			long startTime = System.currentTimeMillis();
			String message = new StringBuilder().append("Initializing Application Context in ").append(appMode).append("...").toString();
			System.out.println(message);
			log.info(message);
			
			long startBeanDefinitionsTime = System.currentTimeMillis();
			JGBeanDefinitionReader.getInstance().loadBeanDefinitions(appMode, ((GenericApplicationContext)ctx).getDefaultListableBeanFactory());
			long stopBeanDefinitionsTime = System.currentTimeMillis();
						
			// Definitions have to be registered on the bean factory before refresh, and
			// processActions runs only after refresh has completed.
			ctx.refresh();
			JGBeanDefinitionReader.getInstance().processActions();
			long stopRefreshTime = System.currentTimeMillis();
			
			// Times are milliseconds divided by 1000f, so 1500 ms prints as 1.5s.; the refresh
			// figure spans both refresh and processActions.
			String elapsedTime = new StringBuilder().append(((System.currentTimeMillis()-startTime)/1000f)).append("s.").toString();
			String beanDefinitionsTime = new StringBuilder().append(((stopBeanDefinitionsTime-startBeanDefinitionsTime)/1000f)).append("s.").toString();
			String refreshTime = new StringBuilder().append(((stopRefreshTime-stopBeanDefinitionsTime)/1000f)).append("s.").toString();
			message = new StringBuilder().append("Application Context initialized in ").append(elapsedTime)
										.append(" - beanDefinitionsTime: ").append(beanDefinitionsTime)
										.append(" - refreshTime: ").append(refreshTime).toString();
			System.out.println(message);
			log.info(message);
			
		} else {
			if (log.isInfoEnabled()) {
				log.info("Application context already exists.");
			}
		}
	}
	
	/**
	 * With no context present this throws NullPointerException; after it, start may create a fresh
	 * context.
	 */
	public void close() {
		ctx.close();
		ctx = null;
		if (log.isInfoEnabled()) {
			log.info("Application Context closed.");
		}
	}

	public AbstractApplicationContext getApplicationContext() {
		return ctx;
	}

	public void setApplicationContext(AbstractApplicationContext ctx) {
		this.ctx = ctx;
	}
	
	public Object getBean(String bean) {
		return ctx.getBean(bean);
	} 
}
