/*
 * Reads bean properties by name through reflection. The class is introspected once at
 * construction, and each property's descriptor is kept by name. The constructor is
 * package-private, and GetterFactory creates and caches instances.
 */
package org.pridedex.helper;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.WeakHashMap;

public class Getter<E> {

	private Class<E> clazz;

	private Map<String , PropertyDescriptor> gettersMap;
	
	Getter(Class<E> clazz) {
		this.clazz = clazz;
		initGettersMap();
	}

	private void initGettersMap() {
		try {
			gettersMap = new WeakHashMap<String, PropertyDescriptor>();
			BeanInfo info = Introspector.getBeanInfo(clazz);
			PropertyDescriptor[] propertyDescriptors = info.getPropertyDescriptors();
			for (PropertyDescriptor p : propertyDescriptors) {
				// Any property without a read method, such as one with only a setter, makes
				// construction fail with IllegalStateException.
				if (p.getReadMethod() == null)
					throw new IllegalStateException("Método get para a propriedade "+ p.getName()
							+ " não encontrado na classe "+ clazz.getName());
				gettersMap.put(p.getName(), p);
			}
		} catch (IntrospectionException ex) {
			throw new RuntimeException(ex);
		}
	}


	/**
	 * Obtem o valor da propriedade do objeto
	 * @param bean Object instance
	 * @param property Property name
	 * @return value
	 */
	@SuppressWarnings("unchecked")
	public Object getValue(E bean, String property) {
		if (bean == null)
			throw new IllegalStateException("Erro ao acessar a propriedade "+ property + ". O bean está nulo");

		try {
			// An unknown property name gives a null descriptor. The resulting
			// NullPointerException, like any failure of the invoked getter, is rethrown as a
			// RuntimeException naming the property.
			Method getter = gettersMap.get(property).getReadMethod();
			return getter.invoke(bean);
		} catch (Exception ex) {
			throw new RuntimeException("Error getting field value: "+ property, ex);
		}
	}
	
}
