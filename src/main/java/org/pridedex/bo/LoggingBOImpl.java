package org.pridedex.bo;

import java.util.List;

import org.pridedex.bean.AbstractBean;

/**
 * BO that offers further log related findings beyond the default ones
 * offered with @see LogAction, such as finding log entries by bean.
 */
public class LoggingBOImpl extends SimpleBOImpl {

	public void findByBean() {
		try {
			AbstractBean bean = (AbstractBean)this.getContext().getParameters().get("bean");
		    List result = getLoggingDAO().findByBean(bean);
		    this.getResponse().addParameter("findResult", result);
		} catch (Exception e) {
			throw new BOException(e);
		}
	}
	
}
