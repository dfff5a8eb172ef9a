/*
 * Works out, for each bean class, which properties are logged, and caches the result. getInfo
 * looks up or builds an entry; proccessBeanClass walks the class and its superclasses up to the
 * first one annotated with @LogEntity, collecting their declared fields. It keeps non-static
 * fields whose @LogProperty setting, or else the entity's default, is not NO. Basic-typed fields
 * other than id are kept by name, while fields holding another bean become "name.id" plus any
 * listed nested paths.
 */
package org.pridedex.bean.logging;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.pridedex.annotation.LogEntity;
import org.pridedex.annotation.LogProperty;
import org.pridedex.annotation.Loggable;
import org.pridedex.bean.AbstractBean;
import org.pridedex.bean.BasicBeanWrapper;
import org.pridedex.bean.BeanWrapper;
import org.pridedex.helper.BeanUtils;

public class LoggingBeanInfo {

	private static Map<Class<? extends AbstractBean>, LoggingBeanInfo> cache = new HashMap<Class<? extends AbstractBean>, LoggingBeanInfo>();

	/**
	 * The comma is escaped for use as a regular expression in split.
	 */
	private static final String SPLIT_PROPERTIES_PATTERN = "\\,";

	private static final String EMPTY_STR = "";

	private static final String WITHESPACE_STR = " ";

	/**
	 * EMPTY is null, so callers must compare against it before using a result.
	 */
	public static final LoggingBeanInfo EMPTY = null;

	private Class<? extends AbstractBean> beanClass;

	private boolean loggable;

	private Collection<String> loggableProperties;

	private LoggingBeanInfo(Class<? extends AbstractBean> beanClass,
			boolean loggable, Collection<String> loggableProperties) {

		this.beanClass = beanClass;
		this.loggable = loggable;
		this.loggableProperties = loggableProperties;
	}

	public Class<? extends AbstractBean> getBeanClass() {
		return beanClass;
	}

	public boolean isLoggable() {
		return loggable;
	}

	public Collection<String> getLoggableProperties() {
		return loggableProperties;
	}

	/**
	 * A new wrapper is built on each call, so callers that set a bean instance on it do not share
	 * that state.
	 */
	public BeanWrapper getBeanWrapper() {
		return new BasicBeanWrapper<>(beanClass);
	}

	/**
	 * Synchronized because the cache is a plain static HashMap.
	 */
	public static synchronized LoggingBeanInfo getInfo(
			Class<? extends AbstractBean> beanClass) {
		if (!cache.containsKey(beanClass)) {
			LoggingBeanInfo logInfo = proccessBeanClass(beanClass);
			if (logInfo != EMPTY) {
				cache.put(beanClass, logInfo);
			}
			return logInfo;
		} else {
			return cache.get(beanClass);
		}
	}

	@SuppressWarnings("unchecked")
	private static LoggingBeanInfo proccessBeanClass(Class beanClass) {
		List<Field> fields = new ArrayList<Field>();
		// The walk stops at the first annotated class, so fields of its superclasses are not
		// collected; if none is annotated, the loop ends with beanClass null.
		for (; beanClass != null; beanClass = beanClass.getSuperclass()) {
			fields.addAll(Arrays.asList(beanClass.getDeclaredFields()));
			if (beanClass.isAnnotationPresent(LogEntity.class)) {
				break;
			}
		}
		boolean loggable = beanClass != null;

		Set<String> loggableFields = new HashSet<String>();

		if (loggable) {
			LogEntity logEntity = (LogEntity) beanClass.getAnnotation(LogEntity.class);
			Loggable defaultConf = logEntity.properties();
			for (Field p : fields) {
				if (Modifier.isStatic(p.getModifiers())) {
					continue;
				}
				LogProperty logProperty = (LogProperty) p.getAnnotation(LogProperty.class);
				// A field-level @LogProperty overrides the entity's default setting.
				Loggable fieldConf = logProperty == null ? defaultConf : logProperty.loggable();
				if (fieldConf == Loggable.NO) {
					continue;
				}
				Class type = p.getType();
				// id is skipped because LoggingBean restores it from beanId.
				if (BeanUtils.isBasicType(type) && !"id".equals(p.getName())) {
					loggableFields.add(p.getName());
				} else if (BeanUtils.isAbstractBean(type)) {
					addNestedProperties(loggableFields, p.getName(),
							logProperty != null ? logProperty.path() : ".");
				}
			}
			return new LoggingBeanInfo((Class<? extends AbstractBean>) beanClass, loggable, loggableFields);
		} else {
			return EMPTY;
		}
	}

	private static void addNestedProperties(Set<String> loggableFields,
			String property, String nestedProperties) {
		// The reference id is always added, for example field owner gives "owner.id".
		loggableFields.add(property + ".id");
		if (".".equals(nestedProperties)) {
			return;
		}
		// For example, path "name, city" loses its spaces to become "name,city", then splits into
		// "owner.name" and "owner.city".
		String noWithespaces = nestedProperties.replaceAll(WITHESPACE_STR,
				EMPTY_STR);
		String[] paths = noWithespaces.split(SPLIT_PROPERTIES_PATTERN);
		for (int i = 0; i < paths.length; i++) {
			loggableFields.add(property + "." + paths[i]);
		}
	}
}
