package org.pridedex.helper;

import java.util.LinkedHashMap;

/**
 * Map of named parameters built from name/value pairs, keeping the order they were given in.<br>
 * <b>Example:</b> <code>new NamedParams("userId", 10, "state", 'A')</code>
 */
public class NamedParams extends LinkedHashMap<String, Object> {

	private static final long serialVersionUID = -6915428739514231683L;

	public NamedParams() {
	}

	/**
	 * @param nameValuePairs parameter names, each followed by its value.
	 * @throws IllegalArgumentException if a name has no value or is not a String.
	 */
	public NamedParams(Object... nameValuePairs) {
		if (nameValuePairs.length % 2 != 0)
			throw new IllegalArgumentException("Each parameter name must be followed by its value.");
		for (int i = 0; i < nameValuePairs.length; i += 2) {
			if (!(nameValuePairs[i] instanceof String))
				throw new IllegalArgumentException("Parameter name is not a String: " + nameValuePairs[i]);
			put((String) nameValuePairs[i], nameValuePairs[i + 1]);
		}
	}
}
