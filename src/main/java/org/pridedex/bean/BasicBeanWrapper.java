/*
 * Wraps an AbstractBean subtype together with the BeanInfo for its runtime class, obtained as a
 * child of one shared root BeanInfo built for AbstractBean. Static helpers look up that child on
 * every call to read, write or check a property of any bean. Instance methods use the beanInfo and
 * beanInstance inherited from BeanWrapper. setBeanInstance swaps beanInfo when the runtime class
 * changes, and setFieldValue creates an instance on demand before writing.
 */
package org.pridedex.bean;

import org.hibernate.Hibernate;

/**
 * Wrapper de beans. Sobre un bean(final) genera BeanInfos para acceder a sus property descriptor, y permite obtener
 * un objeto de la clase en la propiedad necesaria y poder setteaar.
 */

public class BasicBeanWrapper<T extends AbstractBean> extends BeanWrapper<T>
{
	/** elemento raiz */
     public static final BeanInfo ROOT_BEAN_INFO = new BasicBeanInfo(AbstractBean.class);

    public BasicBeanWrapper(T bean)
    {
        // A null bean falls back to the BeanInfo for AbstractBean itself, so an empty wrapper can
        // still be built.
        super(ROOT_BEAN_INFO.getChild(bean == null ? AbstractBean.class : bean.getClass()), bean);
    }

    public BasicBeanWrapper(Class<T> beanClass)
    {
        super(ROOT_BEAN_INFO.getChild(beanClass));
    }

    public BasicBeanWrapper(BeanInfo beanInfo)
    {
        super(beanInfo);
    }

    public BasicBeanWrapper(BeanInfo beanInfo, T beanInstance)
    {
        super(beanInfo, beanInstance);
    }

    public static void setFieldValue(AbstractBean bean, String fieldName, Object value)
    {
        // A null bean and a null or empty field name make this a silent no-op.
        if (bean != null && fieldName != null && !fieldName.equals(""))
        {
            ROOT_BEAN_INFO.getChild(bean.getClass()).setPropertyValue(fieldName, value, bean);
        }
    }

    public static Object getFieldValue(AbstractBean bean, String fieldName)
    {
        // Under the same conditions that make setFieldValue a no-op, this returns null.
        if (bean != null && fieldName != null && !fieldName.equals(""))
        {
            return ROOT_BEAN_INFO.getChild(bean.getClass()).getPropertyValue(fieldName, bean);
        }

        return null;
    }

    public static boolean isAccessibleProperty(AbstractBean bean, String propertyName)
    {
        // The bean is not null-checked here, so a null bean throws from getClass.
        return ROOT_BEAN_INFO.getChild(bean.getClass()).isAccessibleProperty(bean, propertyName);
    }

    @SuppressWarnings("unchecked")
	public void setFieldClass(String fieldName, Class clazz)
    {
        Object object;
        Object fieldValue = getFieldValue(fieldName);
        // The field is replaced when an instance exists and the field is empty, or when the
        // current value's class is not exactly clazz. Example: a value of class A with clazz B
        // gets a new B, while a value already of class B is kept.
        if ((getBeanInstance() != null && fieldValue == null) || (fieldValue != null && clazz != fieldValue.getClass()))
        {
            try
            {
                //This instance have the new Bean Class created by the user. (clazz)
                object = clazz.newInstance();
                // The new object is stored before its id is set. If clazz is not an AbstractBean
                // subtype, the cast then throws after the field was already changed.
                beanInfo.setPropertyValue(fieldName, object, beanInstance);
                ((AbstractBean) object).setId(AbstractBean.UNSAVED_VALUE);
            } catch (InstantiationException e)
            {
                // Instantiation failures are only printed, and the field keeps its previous value.
                e.printStackTrace();
            } catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }
        }
    }

    public void setBeanInstance(T beanInstance)
    {
        // A null instance keeps the current beanInfo.
        if (beanInstance != null && this.beanInfo.getBeanClass() != beanInstance.getClass())
        {
            this.beanInfo = ROOT_BEAN_INFO.getChild(beanInstance.getClass());
        }

        super.setBeanInstance(beanInstance);
    }

    /**
     * {@inheritDoc}
     */
    @Override
	@SuppressWarnings("unchecked")
    public Object getFieldValue(String fieldName)
    {
        try
        { return beanInfo.getPropertyValue(fieldName, getBeanInstance()); } 
        catch (Exception ex)
        {
            // Any read exception is logged with the class and field name and turned into null, so
            // null can mean an empty field or a failed read.
            log.error("Error getting property value: "+ beanInfo.getBeanClass().getName() + "." + fieldName);
            return null;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
	@SuppressWarnings("unchecked")
    public Object setFieldValue(String fieldName, Object value)
    {
        if (beanInstance == null)
        {
            // Going through setBeanInstance keeps beanInfo matched to the class of the created
            // instance.
            setBeanInstance((T)beanInfo.getNewBeanInstance());
        }

        if (log.isDebugEnabled())
        {
            // An uninitialized Hibernate proxy is not printed, since its toString could force it
            // to load.
            if (!Hibernate.isInitialized(value))
            {
                log.debug("Stting property:" + fieldName + "->InaccessibleProperty");
            }
            else
            {
                log.debug("Stting property:" + fieldName + "->" + value);
            }
        }

        return beanInfo.setPropertyValue(fieldName, value, beanInstance);
    }
}
