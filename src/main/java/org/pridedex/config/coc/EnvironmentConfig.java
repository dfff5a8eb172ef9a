/*
 * Reads settings from a Properties object, such as flags, class names, environment names, mapping
 * lists and hibernate.* entries. Each value passes through getProperty, which expands ${key}
 * placeholders by looking up other keys.
 */
package org.pridedex.config.coc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * This class represents the contents in an environment.properties.
 */
public class EnvironmentConfig {

	private final Properties properties;

	EnvironmentConfig(Properties properties) {
		this.properties = properties;
	}

	public boolean useAnnotations() {
		return Boolean.parseBoolean(getProperty("use_annotations"));
	}

	public String getDaoClassname() {
		return getProperty("dao_class");
	}

	/**
	 * Environment names are the key suffixes after "environment.", so a key environment.dev yields
	 * "dev". Their order follows the Properties hash iteration, not the order of the file.
	 */
	public String[] getEnvironments() {
		List<String> envs = new ArrayList<String>();
		Enumeration<Object> keys = properties.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			if (key.startsWith("environment.")) {
				envs.add(key.substring("environment.".length()));
			}
		}
		return envs.toArray(new String[envs.size()]);
	}

	/**
	 * Splits on commas and the whitespace around them, so "a.hbm.xml , b.hbm.xml" gives two names.
	 * When the key exists, the returned list is fixed-size.
	 */
	public List<String> getMappings() {
		if (!properties.containsKey("mappings")) {
			return Collections.EMPTY_LIST;
		}
		String property = getProperty("mappings");
		return Arrays.asList(property.split("\\s*,\\s*"));
	}

	/**
	 * Keys keep their hibernate. prefix, and each value is expanded through getProperty.
	 */
	public Map<String, String> getHibernateProperties() {
		Map<String, String> map = new HashMap<String, String>();
		Enumeration<Object> keys = properties.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			if (key.startsWith("hibernate.")) {
				map.put(key, getProperty(key));
			}
		}
		return map;
	}

	public String getDataSourceConfig(String environment) {
		return getProperty("environment." + environment);
	}

    public boolean hasQueryLoader() {
        return properties.containsKey("query_loader");
    }

    public String getQueryLoaderSchema() {
        if (!hasQueryLoader()) {
            return null;
        }
        return getProperty("query_loader");
    }

    public Properties getProperties() {
        return properties;
    }

	/**
	 * Returns the value of the key even if it was subproperty.
	 *
	 * @param key property's key
	 * @return value of this property
	 */
	public String getProperty(String key) {
		// An absent key gives null.
		if (!properties.containsKey(key)) {
			return null;
		}
		StringBuffer property = new StringBuffer(properties.getProperty(key));
		int start;
		// Each pass expands the first remaining placeholder, and the recursive call has already
		// expanded any placeholders inside the referenced value. With base=/opt and
		// home=${base}/app, getProperty("home") gives "/opt/app". An unclosed ${ stops the loop
		// and stays in the text.
		while ((start = property.indexOf("${")) != -1) {
			int end = property.indexOf("}", start);
			if (end == -1) {
				break;
			}
			String internalKey = property.substring(start + 2, end);
			String solved = getProperty(internalKey);
			property.replace(start, end + 1, solved);
		}
		return property.toString();
	}
}
