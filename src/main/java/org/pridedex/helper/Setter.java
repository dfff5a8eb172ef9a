package org.pridedex.helper;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Defines a bean's setter
 * 
 * @param <E>
 *            Clazz that the setter is responsible for
 */
public class Setter<E> {
	private Class<E> clazz;
	private Map<String, PropertyDescriptor> settersMap;

	/**
	 * Internal constructor. Do not use it. All instances are created by
	 * SetterFactory.
	 * 
	 * @param clazz
	 */
	Setter(Class<E> clazz) {
		this.clazz = clazz;
		initSettersMap();
	}

	private void initSettersMap() {
		try {
			this.settersMap = new WeakHashMap<String, PropertyDescriptor>();
			BeanInfo info = Introspector.getBeanInfo(this.clazz);
			PropertyDescriptor[] propertyDescriptors = info
					.getPropertyDescriptors();
			for (PropertyDescriptor p : propertyDescriptors) {
				this.settersMap.put(p.getName(), p);
			}
		} catch (IntrospectionException ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Cria uma instância do objeto setado com os parametros informados
	 * 
	 * @param params
	 *            Parâmetros para setar no objeto
	 * @return Objeto criado conforme valores informados
	 */
	public E create(Object... params) {
		try {
			return setProperties(this.clazz.newInstance(), params);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Cria uma instância do objeto setado com os parametros informados
	 * 
	 * @param params
	 *            Parâmetros para setar no objeto
	 * @return Objeto criado conforme valores informados
	 */
	public E create(Map<String, Object> params) {
		return setProperties(create(), params);
	}

	/**
	 * Cria uma instância do objeto sem setar parâmetros.
	 *
	 * @return Objeto criado conforme valores informados
	 */
	public E create() {
		try {
			return this.clazz.newInstance();
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Atribui os parâmetros a um objeto
	 * 
	 * @param obj
	 *            Objeto alvo cujas propriedades serão atribuídas
	 * @param params
	 *            Parâmetros a serem atribuídos
	 * @return Objeto alvo com os parâmetros atribuídos
	 */
	public E setProperties(E obj, Map<String, Object> params) {
		for (Map.Entry<String, Object> param : params.entrySet()) {
			String property = param.getKey().trim();
			Object value = param.getValue();
			setValue(obj, property, value);
		}
		return obj;
	}

	/**
	 * Atribui os parâmetros a um objeto
	 * 
	 * @param obj
	 *            Objeto alvo cujas propriedades serão atribuídas
	 * @param params
	 *            Parâmetros a serem atribuídos
	 * @return Objeto alvo com os parâmetros atribuídos
	 * @see NamedParams
	 */
	public E setProperties(E obj, Object... params) {
		return setProperties(obj, new NamedParams(params));
	}

	public E setValue(E bean, String property, Object value) {
		try {
			Method setter = this.settersMap.get(property).getWriteMethod();
			Class trueType = setter.getParameterTypes()[0];
			/*
			 * Converte o valor para o tipo do parâmetro do setter quando os
			 * tipos diferem
			 */
			if (value != null && value.getClass() != trueType) {
				value = BeanUtils.convertValue(value, trueType);
			}
			setter.invoke(bean, value);
			return bean;
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}
}
