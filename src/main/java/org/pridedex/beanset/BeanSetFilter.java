package org.pridedex.beanset;

import org.pridedex.bean.AbstractBean;

/**
 * Interface for bean set filters.<br>
 */
public interface BeanSetFilter {
	
	public boolean accept(AbstractBean bean);
}
