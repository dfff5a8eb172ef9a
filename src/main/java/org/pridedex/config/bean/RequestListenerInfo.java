/*
 * Pairs a listener class name with its dependencies map; both are null until set, and nothing here
 * checks that the class exists.
 */
package org.pridedex.config.bean;

import java.util.Map;

/**
 * A default BO request listener declared in pridedex-bo.xml.
 */
public class RequestListenerInfo {

	private String className;
	private Map<String, String> dependencies;

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public Map<String, String> getDependencies() {
		return dependencies;
	}

	public void setDependencies(Map<String, String> dependencies) {
		this.dependencies = dependencies;
	}
}
