package org.pridedex.bean;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pridedex.helper.Util;

/**
 * Provides helper methods to manage a bean generically: get property names, get property values, set property values, get property classes, set property classes.
 */
public abstract class BeanWrapper<T extends AbstractBean> 
{
	protected final static Log log = LogFactory.getLog(BeanWrapper.class);
	protected T beanInstance;
	protected BeanInfo beanInfo;

	
	/**
	 * Creates a new bean wrapper object for a bean instance.
	 * @param beanInfo information about the bean being wrapped by this object.
	 * @param beanInstance bean instance being wrapped by this object.
	 */
	public BeanWrapper (BeanInfo beanInfo, T beanInstance) 
	{
		this.beanInfo = beanInfo;
		this.beanInstance = beanInstance;
	}


	/**
	 * Creates a new bean wrapper object for a bean class. It is useful to call some of the methods that begins with get...(), like getFieldClass() and getPropertyNames().
	 * @param beanInfo information about the bean being wrapped by this object.
	 */
	public BeanWrapper (BeanInfo beanInfo) 
	{
		this.beanInfo = beanInfo;
	}

	
	/**
	 * Gets the character used to navigate nested property names.
	 * @see #getFieldValue(String)
	 * @see #setFieldValue(String, Object)
	 * @see #getFieldClass(String)
	 * @see #setFieldClass(String, Class)
	 * @see #containsProperty(String)
	 */
	public static char getNestedPropertySeparator() 
	{
		return BeanInfo.getNestedPropertySeparator();
	}


	/** 
	 * <p>Gets the class of a property of the bean wrapped by this object. Nested properties are allowed, like "const.value", where the property names
	 * are joined by the nested property separator.</p>
	 * <p>If the whole name is not known directly, the nested property names are walked one by one, following the value of each intermediate property.</p>
	 *   
	 * @param fieldName expression in string form that indicate a bean property name or a list of nested property names.
	 * @return the class of the property evaluated, or Object.class if the name is null.
	 * @see #containsProperty(String)
	 * @see #getFieldValue(String)
	 */
	public Class getFieldClass (String fieldName) 
	{	
		Object bean;
		int start, pos;
		BeanInfo beanInfo;
		String fieldNameAux;
		Class clazz;
		
		if (fieldName == null)
			return Object.class;
		
		clazz = this.beanInfo.getPropertyClass(fieldName);
		if (clazz != Object.class)
			return clazz;
		else 
		{
			start = 0;
			
			bean = beanInstance;
			for (beanInfo = this.beanInfo; beanInfo != null && (pos = fieldName.indexOf (BeanInfo.getNestedPropertySeparator(), start)) != -1; start = pos + 1)
			{
				fieldNameAux = fieldName.substring (start, pos);
				clazz = beanInfo.getPropertyClass (fieldNameAux);
				bean = this.beanInfo.getPropertyValue(fieldNameAux, bean);
				
				// the path can't be followed further: the last class found is returned
				if (clazz == null || bean == null || !clazz.isAssignableFrom(bean.getClass()))
				{
					beanInfo = null;
					break;
				}
				
				beanInfo = beanInfo.getPropertyBeanInfo(fieldNameAux, bean);
			}
			
			if (beanInfo != null)
				clazz = beanInfo.getPropertyClass(fieldName.substring (start));
			
			return clazz;
		}
	}
	
	
	/**
	 * Set the class of the property specified, in order to set the type of property at execution.
	 * @param fieldName name of the field we want to access.
	 * @param fieldClass class for the field we want to access.
	 * @see #setFieldValue(String, Object)
	 * @see #containsProperty(String)
	 */
	public abstract void setFieldClass (String fieldName, Class fieldClass) ;
	

	/** 
	 * <p>Test if a property is a valid property of the bean wrapped by this object. Nested properties are allowed, like "const.value", where the property names
	 * are joined by the nested property separator.</p>
	 *   
	 * @param fieldName expression in string form that indicate a bean property name or a list of nested property names.
	 * @return true if the property is accessible and false if not, or if the name is empty or there is no bean instance.
	 * @see #getFieldValue(String)
	 * @see #setFieldValue(String, Object)
	 */
	public boolean containsProperty (String fieldName) 
	{
		return !Util.isEmpty(fieldName) && beanInstance != null ? beanInfo.containsProperty(fieldName, beanInstance) : false;
	}
	
	
	/**
	 * Get the bean property value specified by the fieldName parameter.
	 * @param fieldName name, or property specifier, or nested property specifiers of the property that we want to retrieve.
	 * @return value of the field or the parameter specified.
	 * @see #isAccessibleProperty(String)
	 * @see #setFieldValue(String, Object)
	 * @see #getFieldClass(String)
	 */
	public abstract Object getFieldValue (String fieldName) ;
		

	/**
	 * Sets the bean property value given by the fieldName parameter to the value given by the value parameter.
	 * @param fieldName name, or property specifier, or nested property specifiers of the property that we want to modify.
	 * @param value value we want assign to the field or the parameter specified. 
	 * @return previous value of the field specified
	 * @see #isAccessibleProperty(String)
	 * @see #getFieldValue(String)
	 * @see #getFieldClass(String)
	 */
	public abstract Object setFieldValue (String fieldName, Object value) ;


	/**
	 * <p>Test if a property of the bean wrapped by this object is accessible.</p>
	 * @param propertyName name of a property of the bean wrapped by this object.
	 * @return true if propery is accessible to read its value, false if not, or if the property doesn't exist.
	 * @see #getFieldValue(String)
	 */
	public boolean isAccessibleProperty (String propertyName)
	{
		return beanInfo.isAccessibleProperty(beanInstance, propertyName);
	}


	/**
	 * Tell if the bean contained in the bean wrapper has been already persisted.
	 * @return true if the bean contained has an id other than the unsaved value, and false on the contrary (no bean, or it has no identification, and therefore it is 
	 * recognized as a transient instance yet to be persisted). 
	 */
	public boolean isPersistent ()
	{
		if (beanInstance == null || beanInstance.getId() == AbstractBean.UNSAVED_VALUE)
			return false;
		else
			return true;
	}

	
	public T getBeanInstance()
	{
		return beanInstance;
	}


	public void setBeanInstance(T beanInstance)
	{
		this.beanInstance = beanInstance;
	}


	public Class getBeanClass() 
	{
		return beanInfo.getBeanClass();
	}


	public List<String> getPropertyNames() 
	{
		return beanInfo.getPropertyNames();
	}


	public BeanInfo getBeanInfo()
	{
		return beanInfo;
	}

}
