/*
 * Gives persistent-bean identifiers value equality by reading each JavaBeans property through
 * introspection, skipping the synthetic "class" property. Both equals and hashCode lazily fill the
 * shared descriptor cache and then walk the same properties, so objects that compare equal also
 * hash alike. Reflection failures are logged as warnings rather than thrown.
 */
package org.pridedex.bean;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Clase base para todos los identificadores de los beans persistentes.
 */
public abstract class AbstractIdentifier implements Serializable
{

    /** el log */
    protected static Log log = LogFactory.getLog(AbstractIdentifier.class);

    /** Las propiedades */
    private transient PropertyDescriptor[] properties;

    public AbstractIdentifier()
    {
        super();
    }

    /**
     * Two identifiers are equal only when their runtime classes are identical; a subclass instance
     * is never equal to its parent class.
     */
    @SuppressWarnings("unchecked")
	public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }

        try
        {
            // The descriptor array is built on first use and reused afterwards; because the field
            // is transient, a deserialized instance rebuilds it here.
            if (properties == null)
            {
                properties = Introspector.getBeanInfo(getClass()).getPropertyDescriptors();
            }

            Object prop;
            Object propOther;
            for (PropertyDescriptor property : properties)
            {
                // Both values are read before the name check, so the "class" getter is still
                // invoked but its result is ignored.
                prop = property.getReadMethod().invoke(this, (Object[]) null);
                propOther = property.getReadMethod().invoke(obj, (Object[]) null);
                if (!"class".equals(property.getName()))
                {
                    // A null property matches only another null; a non-null one is compared with
                    // its own equals.
                    if (prop == null)
                    {
                        if (propOther != null)
                        {
                            return false;
                        }
                    }
                    else if (!prop.equals(propOther))
                    {
                        return false;
                    }
                }
            }
        } catch (IntrospectionException e)
        {
            log.warn(e.getMessage(), e);
        } catch (IllegalArgumentException e)
        {
            log.warn(e.getMessage(), e);
        } catch (IllegalAccessException e)
        {
            log.warn(e.getMessage(), e);
        } catch (InvocationTargetException e)
        {
            log.warn(e.getMessage(), e);
        }

        // Reached when no compared property differed.
        return true;
    }

    @SuppressWarnings("unchecked")
	public int hashCode()
    {
        // based only on the properties, consistent with equals
        int hash = 1;
        try
        {
            if (properties == null)
            {
                properties = Introspector.getBeanInfo(getClass()).getPropertyDescriptors();
            }

            Object obj;
            int varCode;
            // Every property except "class" contributes to the hash, so any property added to a
            // subclass changes both equality and hashing.
            for (PropertyDescriptor property : properties)
            {
                obj = property.getReadMethod().invoke(this, (Object[]) null);
                if (!"class".equals(property.getName()))
                {
                    Class type = property.getPropertyType();
                    if (type.equals(Long.TYPE) || type.equals(Long.class))
                    {
                        // A null Long counts as 0. The upper 32 bits are folded into the lower:
                        // for l = 4294967301 (2^32 + 5), 1 ^ 5 gives 4.
                        long l = (obj == null ? 0L : (Long) obj);
                        varCode = (int) (l ^ (l >>> 32));
                    }
                    else if (type.equals(Float.TYPE) || type.equals(Float.class))
                    {
                        varCode = (obj == null ? 0 : Float.floatToIntBits((Float) obj));
                    }
                    else if (type.equals(Double.TYPE) || type.equals(Double.class))
                    {
                        long l = (obj == null ? 0L : Double.doubleToLongBits((Double) obj));
                        varCode = (int) (l ^ (l >>> 32));
                    }
                    else if (type.equals(Boolean.TYPE) || type.equals(Boolean.class))
                    {
                        // Booleans contribute 1 for true and 0 for false or null.
                        varCode = (obj == null ? 0 : ((Boolean) obj) ? 1 : 0);
                    }
                    else
                    {
                        varCode = (obj == null ? 0 : obj.hashCode());
                    }

                    // The hash accumulates as 31 * hash + varCode per property: two properties
                    // with codes 4 and 1 give 31 * (31 * 1 + 4) + 1 = 1086.
                    hash = 31 * hash + varCode;
                }
            }
        } catch (IntrospectionException e)
        {
            log.warn(e.getMessage(), e);
        } catch (IllegalArgumentException e)
        {
            log.warn(e.getMessage(), e);
        } catch (IllegalAccessException e)
        {
            log.warn(e.getMessage(), e);
        } catch (InvocationTargetException e)
        {
            log.warn(e.getMessage(), e);
        }

        // Stays 1 when there are no properties besides "class".
        return hash;
    }
}
