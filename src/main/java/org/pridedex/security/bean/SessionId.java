/*
 * Composite key pairing a user with a login time; UserSession names it as its IdClass, matching
 * its two @Id fields, user and loginTime.
 */
package org.pridedex.security.bean;

import java.util.Date;

import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.pridedex.bean.AbstractIdentifier;

public class SessionId extends AbstractIdentifier {
	
	/**
	 * Stored through the id_user join column.
	 */
	@ManyToOne
	@JoinColumn(name="id_user")
	User user;
	Date loginTime;
	/**
	 * @return the loginTime
	 */
	public Date getLoginTime() {
		return loginTime;
	}
	/**
	 * @param loginTime the loginTime to set
	 */
	public void setLoginTime(Date loginTime) {
		this.loginTime = loginTime;
	}
	
	
	

}
