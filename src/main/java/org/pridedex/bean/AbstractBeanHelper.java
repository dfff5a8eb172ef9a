/*
 * Static pass-through to an AbstractBean's status accessors, plus a check that a bean has the
 * LOADED status.
 */
package org.pridedex.bean;

/**
 * Acceso y control de algunas caracteristicas publicas del AbstractBean
 * <p>
 */

public class AbstractBeanHelper
{

    public AbstractBeanHelper()
    {
    }

    public static void setStatus(AbstractBean bean, int status)
    {
        bean.setStatus(status);
    }

    public static int getStatus(AbstractBean bean)
    {
        return bean.getStatus();
    }

    public static boolean isLoaded(AbstractBean bean)
    {
        // A null bean counts as not loaded instead of throwing, while setStatus and getStatus
        // above throw a NullPointerException on null.
        if (bean != null && bean.getStatus() == AbstractBean.LOADED)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

}
