/*
 * Web application context whose bean definitions come from JGBeanDefinitionReader in web server
 * mode rather than from config files. While loading, it registers itself with
 * ApplicationContextManager so lookups through getBean reach it, and after each refresh it runs
 * the reader's actions.
 */
package org.pridedex.spring;

import java.io.IOException;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.web.context.support.AbstractRefreshableWebApplicationContext;

public class JGWebApplicationContext extends AbstractRefreshableWebApplicationContext {

	@Override
	public void setConfigLocations(String[] locations) {
		// Null or empty location arrays are ignored, keeping any locations set before.
		if(locations != null && locations.length > 0) {
			super.setConfigLocations(locations);
		}
	}

	@Override
	protected void loadBeanDefinitions(DefaultListableBeanFactory beanFactory)
			throws IOException, BeansException {
		System.out.println("loading Bean Definitions!");
		ApplicationContextManager.getInstance().setApplicationContext(this);
		JGBeanDefinitionReader.getInstance().loadBeanDefinitions(ApplicationMode.WEB_SERVER_MODE, beanFactory);
	}

	@Override
	protected void onRefresh() {
		System.out.println("refreshing Bean Definitions!");
		super.onRefresh();
		JGBeanDefinitionReader.getInstance().processActions();
	}
}
