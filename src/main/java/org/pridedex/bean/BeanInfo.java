package org.pridedex.bean;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Hibernate;
import org.pridedex.helper.BeanUtils;

/**
 * Information about the properties of a bean class, kept in a tree: each node holds one class and its
 * children hold its subclasses (or, on the root, classes outside its hierarchy). Property names may be
 * nested, joined by the nested property separator, like "owner.name".
 * <p>
 * A property value that Hibernate has not initialized is returned as an {@link InaccessibleProperty}.
 */
public abstract class BeanInfo
{
	protected static final Log log = LogFactory.getLog(BeanInfo.class);

	private static final char NESTED_PROPERTY_SEPARATOR = '.';

	private Class beanClass;
	private BeanInfo parent;
	private final Map<Class, BeanInfo> nodes = new LinkedHashMap<Class, BeanInfo>();
	private final Map<String, PropertyDescriptor> propertyDescriptors = new LinkedHashMap<String, PropertyDescriptor>();
	private List<String> propertyNames;

	protected BeanInfo()
	{
	}

	protected BeanInfo(Class beanClass)
	{
		init(beanClass, null);
	}

	/**
	 * Gets the character used to join nested property names.
	 */
	public static char getNestedPropertySeparator()
	{
		return NESTED_PROPERTY_SEPARATOR;
	}

	/**
	 * Tells if a property, nested or not, of the bean given is accessible (initialized by Hibernate).
	 */
	abstract boolean isAccessibleProperty(Object bean, String propertyName);

	/**
	 * Tells if a plain (not nested) property of the bean given is accessible.
	 */
	abstract boolean isAccessiblePlainProperty(Object bean, String propertyName);

	/**
	 * Tells if a property found by introspection is left out of this bean info.
	 */
	protected abstract boolean ignorePropertyOnMapping(String propertyName);

	/**
	 * Creates an empty bean info of the same kind, used for the nodes of the tree.
	 */
	protected abstract BeanInfo getNewInstance();

	/**
	 * Creates a new value for a property of the type given, used to fill the empty beans of a nested
	 * property being set.
	 */
	protected abstract Object getNewPropertyInstance(Class propertyType);

	private void init(Class beanClass, BeanInfo parent)
	{
		this.beanClass = beanClass;
		this.parent = parent;
		try
		{
			for (PropertyDescriptor descriptor : Introspector.getBeanInfo(beanClass).getPropertyDescriptors())
			{
				if (descriptor.getPropertyType() != null && !ignorePropertyOnMapping(descriptor.getName()))
					propertyDescriptors.put(descriptor.getName(), descriptor);
			}
		}
		catch (IntrospectionException e)
		{
			log.error("Error introspecting " + beanClass.getName(), e);
		}
		propertyNames = Collections.unmodifiableList(new ArrayList<String>(propertyDescriptors.keySet()));
	}

	private BeanInfo getRoot()
	{
		BeanInfo root = this;
		while (root.parent != null)
			root = root.parent;
		return root;
	}

	/**
	 * Gets the bean info of the class given, creating the nodes on the way when it is not known yet.
	 */
	public BeanInfo getChild(Class beanClass)
	{
		if (beanClass == this.beanClass)
			return this;
		if (!this.beanClass.isAssignableFrom(beanClass))
		{
			if (parent != null)
				return getRoot().getChild(beanClass);
			return getNode(beanClass);
		}
		// the subclass of this class on the way down to beanClass
		Class step = beanClass;
		while (step.getSuperclass() != null && step.getSuperclass() != this.beanClass)
			step = step.getSuperclass();
		if (step.getSuperclass() == null)
			step = beanClass;
		return getNode(step).getChild(beanClass);
	}

	private BeanInfo getNode(Class nodeClass)
	{
		synchronized (getRoot())
		{
			BeanInfo node = nodes.get(nodeClass);
			if (node == null)
			{
				node = getNewInstance();
				node.init(nodeClass, this);
				nodes.put(nodeClass, node);
			}
			return node;
		}
	}

	/**
	 * Gets the bean info, among those already known, of the class with the name (full or simple) given;
	 * a class not known yet is loaded by its full name.
	 * @return the bean info or null if there is no such class.
	 */
	public BeanInfo getChild(String className)
	{
		BeanInfo result = findNode(getRoot(), className);
		if (result == null)
		{
			try
			{
				result = getChild(Class.forName(className, true, Thread.currentThread().getContextClassLoader()));
			}
			catch (ClassNotFoundException e)
			{
				if (log.isDebugEnabled())
					log.debug("Class not found: " + className);
			}
		}
		return result;
	}

	private static BeanInfo findNode(BeanInfo node, String className)
	{
		if (node.beanClass.getName().equals(className) || node.beanClass.getSimpleName().equals(className))
			return node;
		for (BeanInfo child : node.getNodes().values())
		{
			BeanInfo result = findNode(child, className);
			if (result != null)
				return result;
		}
		return null;
	}

	/**
	 * Gets the bean infos of the subclasses known under this one, keyed by class.
	 */
	public Map<Class, BeanInfo> getNodes()
	{
		synchronized (getRoot())
		{
			return new LinkedHashMap<Class, BeanInfo>(nodes);
		}
	}

	public Class getBeanClass()
	{
		return beanClass;
	}

	/**
	 * Gets the names of the (not nested) properties of the bean class.
	 */
	public List<String> getPropertyNames()
	{
		return propertyNames;
	}

	/**
	 * Gets the descriptor of a property, following the declared types of a nested name.
	 * @return the descriptor or null if there is no such property.
	 */
	protected PropertyDescriptor getPropertyDescriptor(String propertyName)
	{
		if (propertyName == null)
			return null;
		int pos = propertyName.indexOf(NESTED_PROPERTY_SEPARATOR);
		PropertyDescriptor descriptor = propertyDescriptors.get(pos == -1 ? propertyName : propertyName.substring(0, pos));
		if (pos == -1 || descriptor == null)
			return descriptor;
		return getRoot().getChild(descriptor.getPropertyType()).getPropertyDescriptor(propertyName.substring(pos + 1));
	}

	/**
	 * Gets the declared class of a property, following the declared types of a nested name.
	 * @return the class, or Object.class if there is no such property.
	 */
	public Class getPropertyClass(String propertyName)
	{
		PropertyDescriptor descriptor = getPropertyDescriptor(propertyName);
		return descriptor == null ? Object.class : descriptor.getPropertyType();
	}

	/**
	 * Gets the bean info of the value of a property: the class of the value if there is one, else the
	 * declared class of the property.
	 */
	public BeanInfo getPropertyBeanInfo(String propertyName, Object propertyValue)
	{
		if (propertyValue != null && !(propertyValue instanceof InaccessibleProperty))
			return getRoot().getChild(propertyValue.getClass());
		return getRoot().getChild(getPropertyClass(propertyName));
	}

	/**
	 * Tells if the bean given has the property, nested or not. Nested names are followed through the
	 * values of the bean, or through the declared types where a value is null or inaccessible.
	 */
	public boolean containsProperty(String propertyName, Object bean)
	{
		if (propertyName == null || bean == null)
			return false;
		BeanInfo info = getBeanInfo(bean);
		int pos = propertyName.indexOf(NESTED_PROPERTY_SEPARATOR);
		String name = pos == -1 ? propertyName : propertyName.substring(0, pos);
		if (!info.propertyDescriptors.containsKey(name))
			return false;
		if (pos == -1)
			return true;
		Object value = info.readProperty(name, bean);
		if (value == null || !Hibernate.isInitialized(value))
			return info.getPropertyDescriptor(propertyName) != null;
		return containsProperty(propertyName.substring(pos + 1), value);
	}

	/**
	 * Gets the value of a property, nested or not, of the bean given.
	 * @return the value; null if the bean or a bean on the way is null; an InaccessibleProperty if a value
	 *         on the way is not initialized.
	 * @throws IllegalArgumentException if the bean has no such readable property.
	 */
	public Object getPropertyValue(String propertyName, Object bean)
	{
		if (bean == null || propertyName == null)
			return null;
		BeanInfo info = getBeanInfo(bean);
		int pos = propertyName.indexOf(NESTED_PROPERTY_SEPARATOR);
		String name = pos == -1 ? propertyName : propertyName.substring(0, pos);
		Object value = info.readProperty(name, bean);
		if (value != null && !Hibernate.isInitialized(value))
			return new InaccessibleProperty(value, name, bean instanceof AbstractBean ? (AbstractBean) bean : null);
		if (pos == -1 || value == null)
			return value;
		Object result = getPropertyValue(propertyName.substring(pos + 1), value);
		if (result instanceof InaccessibleProperty)
			((InaccessibleProperty) result).addPathToPropertyName(name);
		return result;
	}

	/**
	 * Sets the value of a property, nested or not, of the bean given. The value is converted to the type of
	 * the property. A null bean on the way of a nested name is replaced with a new one, unless the value
	 * to set is null.
	 * @return the previous value of the property.
	 * @throws IllegalArgumentException if the bean has no such writable property.
	 */
	public Object setPropertyValue(String propertyName, Object value, Object bean)
	{
		if (bean == null || propertyName == null)
			return null;
		BeanInfo info = getBeanInfo(bean);
		int pos = propertyName.indexOf(NESTED_PROPERTY_SEPARATOR);
		if (pos == -1)
			return info.writeProperty(propertyName, value, bean);
		String name = propertyName.substring(0, pos);
		Object child = info.readProperty(name, bean);
		if (child == null)
		{
			if (value == null)
				return null;
			child = getNewPropertyInstance(info.getPropertyClass(name));
			if (child == null)
				throw new IllegalArgumentException("Cannot create a value for " + info.beanClass.getName() + "." + name);
			info.writeProperty(name, child, bean);
		}
		return setPropertyValue(propertyName.substring(pos + 1), value, child);
	}

	/**
	 * Creates a new instance of the bean class.
	 */
	public Object getNewBeanInstance()
	{
		return getNewPropertyInstance(beanClass);
	}

	private BeanInfo getBeanInfo(Object bean)
	{
		return bean.getClass() == beanClass ? this : getRoot().getChild(bean.getClass());
	}

	private Object readProperty(String name, Object bean)
	{
		PropertyDescriptor descriptor = propertyDescriptors.get(name);
		if (descriptor == null || descriptor.getReadMethod() == null)
			throw new IllegalArgumentException("Property not readable: " + beanClass.getName() + "." + name);
		return invoke(descriptor.getReadMethod(), bean);
	}

	private Object writeProperty(String name, Object value, Object bean)
	{
		PropertyDescriptor descriptor = propertyDescriptors.get(name);
		if (descriptor == null || descriptor.getWriteMethod() == null)
			throw new IllegalArgumentException("Property not writable: " + beanClass.getName() + "." + name);
		Object oldValue = descriptor.getReadMethod() == null ? null : invoke(descriptor.getReadMethod(), bean);
		invoke(descriptor.getWriteMethod(), bean, BeanUtils.convertValue(value, descriptor.getPropertyType()));
		return oldValue;
	}

	private Object invoke(Method method, Object bean, Object... args)
	{
		try
		{
			return method.invoke(bean, args);
		}
		catch (InvocationTargetException e)
		{
			if (e.getCause() instanceof RuntimeException)
				throw (RuntimeException) e.getCause();
			throw new IllegalArgumentException("Error calling " + method, e.getCause());
		}
		catch (IllegalAccessException e)
		{
			throw new IllegalArgumentException("Error calling " + method, e);
		}
	}
}
