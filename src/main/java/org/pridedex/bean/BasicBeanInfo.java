package org.pridedex.bean;

import java.beans.PropertyDescriptor;
import java.util.Comparator;
import java.util.TreeSet;

/**
 * Informaci&oacute;n b&aacute;sica de una clase. La misma es utilizada en los
 * beans de la capa de negocios principalmente en casos donde se requiere saber si estas 
 * propiedades puenden o no ser utilizadas para realizar l&oacute;gica por parte del dominio.
 * <p>
 */

public class BasicBeanInfo extends BeanInfo
{
	
	private static TreeSet<String> propertiesToIgnore = new TreeSet<String>(new Comparator<String>() {
		public int compare(String aString, String aOtherString) {
			return aString.hashCode() == aOtherString.hashCode() ? 0 : aString.hashCode() > aOtherString.hashCode() ? 1 : -1;
		}
	});	
	
	static {
		propertiesToIgnore.add("class");
		propertiesToIgnore.add("versionNumber");
		propertiesToIgnore.add("initializedProperties");
		propertiesToIgnore.add("persistentProperties");
		propertiesToIgnore.add("status");
		propertiesToIgnore.add("initialized");
	}

    protected BasicBeanInfo()
    {
        super();
    }

    public BasicBeanInfo(Class beanClass)
    {
        super(beanClass);
    }

    protected boolean ignorePropertyOnMapping(String propertyName) {
        return propertiesToIgnore.contains(propertyName);
    }

    protected BeanInfo getNewInstance()
    {
        return new BasicBeanInfo();
    }

    /**
     * Indica si una propiedad dada es accesible, o sea, est&aacute; inicializada en Hibernate.
     * 
     * @param bean el bean en el cual se encuentra la propiedad a verificar.
     * @param propertyName el nombre de la propiedad a verificar.
     * @return {@code true} si la propiedad indicada es accesible; {@code false} en caso contrario.
     */
    boolean isAccessibleProperty(Object bean, String propertyName)
    {
        if (bean == null || propertyName == null)
        {
            return false;
        }
        else
        {
            int startIndex;
            int endIndex;

            for (startIndex = 0; (endIndex = propertyName.indexOf(getNestedPropertySeparator(), startIndex)) != -1; startIndex = endIndex + 1)
            {
                bean = getPropertyValue(propertyName.substring(startIndex, endIndex), bean);
                if (bean == null || bean instanceof InaccessibleProperty)
                {
                    return false;
                }
            }
            if (startIndex > 0)
            {
                return BasicBeanWrapper.ROOT_BEAN_INFO.getChild(bean.getClass()).isAccessiblePlainProperty(bean, propertyName.substring(startIndex, propertyName.length()));
            }
            else
            {
                return isAccessiblePlainProperty(bean, propertyName);
            }
        }
    }

    /**
     * Indica si una propiedad simple dada es accesible, o sea, est&aacute; inicializada en
     * Hibernate.
     * 
     * @param bean el bean en el cual se encuentra la propiedad simple a verificar.
     * @param propertyName el nombre de la propiedad simple a verificar (sin usar el separador '.'
     *            de java beans).
     * @return {@code true} si la propiedad indicada es accesible; {@code false} en caso contrario.
     */
    boolean isAccessiblePlainProperty(Object bean, String propertyName)
    {
        try
        {
            return !(getPropertyValue(propertyName, bean) instanceof InaccessibleProperty);
        } catch (Exception ex)
        { }
        return false;
    }

    protected Object getNewPropertyInstance(Class propertyType)
    {
        AbstractBean bean;
        try
        {
            bean = (AbstractBean) propertyType.newInstance();
            bean.setId(AbstractBean.UNSAVED_VALUE);
            return bean;
        } catch (InstantiationException e)
        {
            log.error(e.getMessage(), e);
        } catch (IllegalAccessException e)
        {
            log.error(e.getMessage(), e);
        }
        return null;
    }
    
    public PropertyDescriptor getPropertyDescriptor(String fieldName) {
    	return super.getPropertyDescriptor(fieldName);
    }
}
