/*
 * Feeds a collection of beans to JasperReports one row at a time. next moves a cursor through the
 * list and loads each element into a single reused bean wrapper. getFieldValue reads the named
 * property from that wrapper. clear empties the list and also the manager when the source was
 * built from a BeanManager.
 */
package org.pridedex.report;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pridedex.bean.AbstractBean;
import org.pridedex.bean.BasicBeanWrapper;
import org.pridedex.bean.InaccessibleProperty;
import org.pridedex.beanset.BeanManager;

public class JRBeanManagerDataSource implements JRDataSource {

    protected static Log log = LogFactory.getLog(JRBeanManagerDataSource.class);

    /**
     * A List is used as given, so clear also empties the caller's list; any other collection is
     * copied first.
     */
    private List elements;
    /**
     * Starts at zero. With three elements, next returns true for indexes 0, 1 and 2 and false on
     * the fourth call, after which the index stays at 3.
     */
    private int currentIndex;

    private BasicBeanWrapper currentItem = new BasicBeanWrapper<AbstractBean>(AbstractBean.class);

    private BeanManager beanManager;

    public JRBeanManagerDataSource(Collection beanCollection) {
        if (beanCollection instanceof List) {
            elements = (List)beanCollection;
        } else {
            elements = new ArrayList(beanCollection);
        }
    }

    public JRBeanManagerDataSource(BeanManager beanManager) {
        this(beanManager.getBeanCollection());
        this.beanManager = beanManager;
    }

    public boolean next() throws JRException {
        if (currentIndex <= elements.size() - 1) {
            // Each element must be an AbstractBean, or this cast throws ClassCastException.
            currentItem.setBeanInstance((AbstractBean)elements.get(currentIndex++));
            return true;
        } else {
            return false;
        }
    }

    public Object getFieldValue(JRField field) throws JRException {

        Object result = currentItem.getFieldValue(field.getName());

        // Properties the wrapper cannot read come back as an InaccessibleProperty; each is logged
        // and handed to the report as null instead of failing the fill.
        if (result instanceof InaccessibleProperty) {
            if (log.isWarnEnabled()) {
                log.warn("Tentando acessar InaccessibleProperty " + ((InaccessibleProperty)result).getPropertyName());
            }
            result = null;
        }

        return result;
    }

    public void clear() {
        if (beanManager != null) {
            beanManager.clear();
        }
        elements.clear();
    }
}
