package org.pridedex.config.bean;

import java.util.Map;

/**
 * A data source declared in pridedex.xml.
 */
public class DataSourceInfo {

	private String name;
	private String className;
	private String[] environments;
	private Map<String, String> properties;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	/**
	 * @return the environments where this data source is used, or <code>null</code> for all of them.
	 */
	public String[] getEnvironments() {
		return environments;
	}

	public void setEnvironments(String[] environments) {
		this.environments = environments;
	}

	public Map<String, String> getProperties() {
		return properties;
	}

	public void setProperties(Map<String, String> properties) {
		this.properties = properties;
	}
}
