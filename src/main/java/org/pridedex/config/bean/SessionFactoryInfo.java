/*
 * Carries one session factory's settings as plain properties: its name, the name of its data
 * source, a config file, an annotations flag, Hibernate properties, mapping resource paths and
 * annotated classes. No field is checked or defaulted here, and the object fields stay null until
 * set.
 */
package org.pridedex.config.bean;

import java.util.List;
import java.util.Map;

/**
 * A Hibernate session factory declared in pridedex.xml.
 */
public class SessionFactoryInfo {

	private String name;
	private String dataSourceName;
	private String configFile;
	/**
	 * Defaults to false as a Java primitive, so a factory reads as not using annotations unless
	 * this is set.
	 */
	private boolean useAnnotations;
	private Map<String, String> properties;
	private List<String> mappingResources;
	/**
	 * Holds loaded Class objects rather than names, so whoever fills it must already be able to
	 * load these classes.
	 */
	private Class<?>[] annotatedClasses;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	public void setDataSourceName(String dataSourceName) {
		this.dataSourceName = dataSourceName;
	}

	public String getConfigFile() {
		return configFile;
	}

	public void setConfigFile(String configFile) {
		this.configFile = configFile;
	}

	public boolean isUseAnnotations() {
		return useAnnotations;
	}

	public void setUseAnnotations(boolean useAnnotations) {
		this.useAnnotations = useAnnotations;
	}

	/**
	 * @return the Hibernate properties, with their "hibernate." prefix.
	 */
	public Map<String, String> getProperties() {
		return properties;
	}

	public void setProperties(Map<String, String> properties) {
		this.properties = properties;
	}

	public List<String> getMappingResources() {
		return mappingResources;
	}

	public void setMappingResources(List<String> mappingResources) {
		this.mappingResources = mappingResources;
	}

	public Class<?>[] getAnnotatedClasses() {
		return annotatedClasses;
	}

	public void setAnnotatedClasses(Class<?>[] annotatedClasses) {
		this.annotatedClasses = annotatedClasses;
	}
}
