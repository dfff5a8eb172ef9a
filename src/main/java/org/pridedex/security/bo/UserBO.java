package org.pridedex.security.bo;

import java.util.Date;
import java.util.Map;

import org.pridedex.bean.AbstractBean;
import org.pridedex.bo.BasicBOImpl;
import org.pridedex.security.bean.User;

/**
 * Business Object for handling User beans.<br>
 * <br>
 * On save, this Business Object updates the lastPasswordChange date with the current date.<br>
 * On update, this Business Object updates the lastPasswordChange date if and only if the password has been changed from the previous value.<br>
 * <br>
 * It is necessary to pass the previous value of the password in the BOContext's parameters map as follows:<br><br>
 * <code>bo.execute("update", newUserValue, PrideDexContext.mapFromString("oldPassword: " + oldUserValue.getPassword()));</code>
 * <br>
 */
public class UserBO extends BasicBOImpl {

    /** @see org.pridedex.bo.BasicBO#save(AbstractBean) */
    public AbstractBean save(AbstractBean bean) {
        ((User) bean).setLastPasswordChange(new Date());
        return doAction("save", bean).getCurrentBean();
    }

    /** @see org.pridedex.bo.BasicBO#save(AbstractBean, Map) */
    public AbstractBean save(AbstractBean bean, Map parameters) {
        ((User) bean).setLastPasswordChange(new Date());
        return doAction("save", bean, parameters).getCurrentBean();
    }

    public AbstractBean update(AbstractBean bean) {
        ((User) bean).setLastPasswordChange(new Date());
        return doAction("update", bean).getCurrentBean();
    }

    /** @see org.pridedex.bo.BasicBO#update(AbstractBean, Map) */
    public AbstractBean update(AbstractBean bean, Map parameters) {
        if (!((String) parameters.get("oldPassword")).equals(((User) bean).getPassword())) {
            ((User) bean).setLastPasswordChange(new Date());
        }
        
        return doAction("update", bean, parameters).getCurrentBean();
    }
}
