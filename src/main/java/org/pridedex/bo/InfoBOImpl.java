package org.pridedex.bo;

import java.util.Date;
import java.util.TimeZone;

import org.pridedex.spring.JGBeanDefinitionReader;

/**
 * BO that offers general info about the system.<br>
 * PrideDex client applications can use this BO to inquire about the server state.
 */
public class InfoBOImpl extends SimpleBOImpl {

	public void getCurrentTime() {
		this.getResponse().addParameter("currentTime", new Date());	
	}

	public void getCurrentTimeMillis() {
		this.getResponse().addParameter("currentTimeMillis", System.currentTimeMillis());
	}
	
	public void isReachable() {
		this.getResponse().addParameter("reachable", true);
	}
	
	public void getDefaultTimeZone() {
		this.getResponse().addParameter("defaultTimeZone", TimeZone.getDefault());
	}
	
	public void isUseAuthorization() {
		this.getResponse().addParameter("useAuthorization",
				JGBeanDefinitionReader.getInstance().isUseAuthorization());
	}
	
	public void hasUserSession() {
		this.getResponse().addParameter("hasUserSession", isUserSessionActive());
	}
	
}
