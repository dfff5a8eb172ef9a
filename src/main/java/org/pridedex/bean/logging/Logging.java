/*
 * Abstract audit record holding the user, timestamp, host, action and severity of an event, plus a
 * free-form map of named values. propertiesToString flattens that map into a key=value; text, with
 * dates written as milliseconds and separators in values escaped. The id is held as a String.
 */
package org.pridedex.bean.logging;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.pridedex.bean.AbstractBean;
import org.pridedex.helper.Util;
import org.pridedex.security.bean.User;

public abstract class Logging extends AbstractBean {

	private static final long serialVersionUID = 1L;

	/** Char to separate a property-value assignment in properties serialization. */
	protected static final char ASSIGNMENT_CHAR = '=';
	
	/** Char to separate each property-value assignment in properties serialization. */
	protected static final char SEPARATOR_CHAR = ';';
	
	/** Char used as escape key in properties serialization. */
	protected static final char ESCAPE_CHAR = '\\';
	
	protected static final String NULL = "null";
	
	private String id;

	private String action;

	private AbstractBean user;

	private Date timestamp;

	private String host;
	
	/**
	 * New records start at NORMAL unless setLevel is called.
	 */
	private Level level = Level.NORMAL;

	private Map<String, Object> properties = new HashMap<String, Object>();

	public Logging(User user, Date timestamp, String host, String action) {
		this.user = user;
		this.timestamp = timestamp;
		this.host = host;
		this.action = action;
	}

	public String getHost() {
		return host;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public AbstractBean getUser() {
		return user;
	}
	
	public Level getLevel() {
		return level;
	}
	
	public void setLevel(Level level) {
		this.level = level;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String operation) {
		this.action = operation;
	}

	public Map<String, Object> getProperties() {
		return properties;
	}

	/**
	 * Replaces the map by reference, so later changes by the caller show up in this record.
	 */
	public void setProperties(Map<String, Object> properties) {
		this.properties = properties;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(Object id) {
		// Any id that is not a String throws ClassCastException.
		this.id = (String) id;
	}
	
	/**
	 * Emits key=value; for each entry in HashMap iteration order, so {count=3} gives "count=3;".
	 * Keys are not escaped, and a null value is written as the text null.
	 */
	public String propertiesToString() {
		StringBuilder props = new StringBuilder();
		
		for(Map.Entry<String, Object> property : properties.entrySet()) {
			props.append(property.getKey()).append('=');
			Object originalValue = property.getValue();
			if (originalValue != null) {
				String convertedValue = valueToString(originalValue);
				// Escaping the separator keeps a ';' inside a value from splitting the entry when
				// the text is read back.
				String escapedValue = Util.escape(convertedValue, ';', '\\');
				props.append(escapedValue);
			} else {
				props.append("null");
			}
			props.append(';');
		}
		return props.toString();
	}

	private String valueToString(Object originalValue) {
		String convertedValue;
		// Dates are written as epoch milliseconds, so new Date(0) becomes "0".
		if (originalValue instanceof Date) {
			Date date = (Date) originalValue;
			convertedValue = String.valueOf(date.getTime());
		} else {
			convertedValue = originalValue.toString();
		}
		return convertedValue;
	}

	public void addLoggingProperty(String propertyName, Object value) {
		properties.put(propertyName, value);
	}

	public Object getLoggingProperty(String propertyName) {
		return properties.get(propertyName);
	}

	public Object removeLoggingProperty(String propertyName) {
		return properties.remove(propertyName);
	}

	public List<String> getLoggingPropertyNames() {
		// Returns a copy, so changing the list does not touch the stored properties.
		return new ArrayList<String>(properties.keySet());
	}
}
