package org.pridedex.bean;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.Id;

/**
 * An instance of this class is responsible to create and maintain
 * {@link IdDescriptor} objects.
 */
public class IdManager {

	/** A map used to maintain IdDescriptors. */
	Map<Class, IdDescriptor> idDescriptors = new HashMap<Class, IdDescriptor>();

	private static IdManager instance = new IdManager();

	private static final DefaultIdDescriptor DEFAULT_ID_DESCRIPTOR = new DefaultIdDescriptor();

	private IdManager() {
		// Nothing
	}

	/** Get the manager's instance. */
	public static IdManager getInstance() {
		return instance;
	}

	/**
	 * Get the IdDescriptor for specified class.
	 * 
	 * @param beanClass
	 *            is the class to get IdDescriptor
	 * @return the IdDescriptor for the class.
	 */
	public IdDescriptor getIdDescriptor(Class beanClass) {
		IdDescriptor descriptor = idDescriptors.get(beanClass);
		if (descriptor == null) {
			descriptor = createIdDescryptor(beanClass);
			idDescriptors.put(beanClass, descriptor);
		}
		return descriptor;
	}

	/**
	 * Create the IdDescriptor for specified class.
	 * <p>
	 * To create the IdDescriptor the bean class hierarchy (from
	 * <code>beanClass</code> up to <code>AbstractBean</code>) is searched for fields with <code>@Id</code> annotation. 
	 * For each one a PropertyDescriptor is used to get the getter and setter used in <code>equals</code>, 
	 * <code>hashCode</code> and others methods.
	 * 
	 * @param beanClass is the class to get IdDescriptor
	 */
	private IdDescriptor createIdDescryptor(Class beanClass) {
		List<Method> setters = new ArrayList<Method>();
		List<Method> getters = new ArrayList<Method>();
		
		do {
			for (Field f : beanClass.getDeclaredFields()) {
				if (f.isAnnotationPresent(Id.class)) {
					PropertyDescriptor propDesc = new BasicBeanInfo(beanClass)
							.getPropertyDescriptor(f.getName());
					setters.add(propDesc.getWriteMethod());
					getters.add(propDesc.getReadMethod());
				}
			}
		} while ((beanClass = beanClass.getSuperclass()) != AbstractBean.class);
		
		if (getters.isEmpty() || 
				(getters.size() == 1 && getters.get(0).getName().equals("getId"))) {
			return DEFAULT_ID_DESCRIPTOR;
		}

		return new CompositeIdDescriptor(getters
				.toArray(new Method[getters.size()]), setters
				.toArray(new Method[setters.size()]));
	}
}
