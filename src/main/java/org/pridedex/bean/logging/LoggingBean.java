/*
 * Records a logged action on an entity bean and converts between that bean and a map of string
 * property values. initPropertiesWithThisBean reads every property that LoggingBeanInfo marks
 * loggable from a live bean and passes each to addLoggingProperty. initBeanWithThisProperties goes
 * the other way: it creates a fresh instance of entity, converts each string value to its field's
 * type, sets it, then applies beanId. entity must be set before rebuilding, and isLoggable also
 * depends on it.
 */
package org.pridedex.bean.logging;

import java.util.Date;
import java.util.Map;

import org.pridedex.bean.AbstractBean;
import org.pridedex.bean.BeanWrapper;
import org.pridedex.helper.BeanUtils;
import org.pridedex.security.bean.User;

public class LoggingBean extends Logging {

	private static final long serialVersionUID = 1L;

	private AbstractBean bean;

	private Integer beanId;

	private Class entity;

	public LoggingBean(User user, Date timestamp, String host, String action) {
		super(user, timestamp, host, action);
	}
	
	public void setEntity(Class entity) {
		this.entity = entity;
	}
	
	public Class getEntity() {
		return entity;
	}
	
	public void setBean(AbstractBean bean) {
		this.bean = bean;
	}

	public AbstractBean getBean() {
		return bean;
	}

	public Integer getBeanId() {
		return beanId;
	}

	public void setBeanId(Integer beanId) {
		this.beanId = beanId;
	}
	
	public boolean isLoggable() {
		// Without an entity class there is no LoggingBeanInfo to consult, so the record counts as
		// not loggable.
		if (entity == null) {
			return false;
		} else {
			LoggingBeanInfo logInfo = LoggingBeanInfo.getInfo(entity);
			// getInfo returns EMPTY, which is null, for classes with no @LogEntity in their
			// hierarchy, so this comparison must come before isLoggable is called.
			if (logInfo != LoggingBeanInfo.EMPTY && logInfo.isLoggable()) {
				return true;
			} else {
				return false;
			}
		}
	}

	public void initPropertiesWithThisBean(AbstractBean bean) {
		this.bean = bean;
		this.entity = bean.getClass();
		addLoggableProperties(bean);
	}
	
	public void initBeanWithThisProperties() {
		initBeanWithThisProperties(getProperties());
	}

	public void initBeanWithThisProperties(Map<String,Object> properties) {
		if (entity == null) {
			throw new IllegalArgumentException("The entity could not to be null!");
		}
		
		try {
			// The entity class needs an accessible no-argument constructor; any failure is
			// rethrown unchecked.
			bean = (AbstractBean) entity.newInstance();
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
		LoggingBeanInfo info = LoggingBeanInfo.getInfo(entity);
		BeanWrapper beanWrapper = info.getBeanWrapper();
		beanWrapper.setBeanInstance(bean);
		for (String propertyName : properties.keySet()) {
			Class trueType;
			// nested bean references are logged by their id
			if (propertyName.endsWith(".id")) {
				trueType = Integer.class;
			} else {
				trueType = beanWrapper.getFieldClass(propertyName);
			}
			// The cast means every value in the map must be a String or null.
			String stringValue = (String) properties.get(propertyName);
			Object convertedValue = stringToValue(trueType, stringValue);
			beanWrapper.setFieldValue(propertyName, convertedValue);
		}
		// A field named id is never among the loggable properties, so the id is restored
		// separately from beanId.
		bean.setId(beanId);
	}

	private Object stringToValue(Class trueType, String originalValue) {
		Object value = originalValue;
		// Dates are held as a long number in text, for example "1000" becomes 1000L, before
		// convertValue is asked for a Date.
		if (trueType.equals(Date.class) && originalValue != null) {
			value = Long.parseLong(originalValue);
		}
		// A null value skips conversion and is set as null.
		if (value != null) {
			value = BeanUtils.convertValue(value, trueType);
		}
		return value;
	}
	
	private void addLoggableProperties(AbstractBean bean) {
		LoggingBeanInfo info = LoggingBeanInfo.getInfo(bean.getClass());
		BeanWrapper beanWrapper = info.getBeanWrapper();
		beanWrapper.setBeanInstance(bean);
		// Nested names such as "owner.id" are passed to getFieldValue as property paths.
		for(String propertyName : info.getLoggableProperties()) {
			Object value = beanWrapper.getFieldValue(propertyName);
			addLoggingProperty(propertyName, value);
		}
	}
}
