package org.pridedex.config.bean;

import java.util.Map;

/**
 * Transaction attributes, method name pattern to attribute definition, of a BO or of all BOs.
 */
public class TransactionAttributesInfo {

	private Map<String, String> properties;

	public Map<String, String> getProperties() {
		return properties;
	}

	public void setProperties(Map<String, String> properties) {
		this.properties = properties;
	}
}
