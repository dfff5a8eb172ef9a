package org.pridedex.security.bean;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.pridedex.bean.AbstractBean;

@Entity
@IdClass(value = SessionId.class)
@Table(schema = "pridedex", name = "user_session")

public class UserSession extends AbstractBean {

	public static final int MAX_SESSION_INACTIVE_TIME = 3; 

	public static final char ACTIVE_STATE  = 'A';
	public static final char CLOSED_STATE  = 'C';
	public static final char EXPIRED_STATE = 'E';
	public static final char INVALIDATED_STATE = 'I';
	
	private static final long serialVersionUID = -5281624516557262263L;

    @Id
    private User user;

	
    @Id
    private Date loginTime;
    
	@Transient
	private SessionId id;
	
	
	private Date accessTime;
	
	private Date logoffTime;
	
	private String host;
	
	private char state = ACTIVE_STATE;
	

	
	/**
	 * @return the id
	 */
	public Object getId() {
		return id;
	}
	
	/**
	 * @param id the id to set
	 */
	public void setId(Object id) {
		this.id = (SessionId)id;
	}
	
	/**
	 * @return the user
	 */
	public User getUser() {
		return user;
	}
	
	/**
	 * @param user the user to set
	 */
	public void setUser(User user) {
		this.user = user;
	}
	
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

	/**
	 * @return the accessTime
	 */
	public Date getAccessTime() {
		return accessTime;
	}

	/**
	 * @param lastAccess the accessTime to set
	 */
	public void setAccessTime(Date lastAccess) {
		this.accessTime = lastAccess;
	}

	/**
	 * @return the logoffTime
	 */
	public Date getLogoffTime() {
		return logoffTime;
	}

	/**
	 * @param logoffTime the logoffTime to set
	 */
	public void setLogoffTime(Date logoffTime) {
		this.logoffTime = logoffTime;
	}

	/**
	 * @return the host
	 */
	public String getHost() {
		return host;
	}

	/**
	 * @param host the host to set
	 */
	public void setHost(String host) {
		this.host = host;
	}
	
	/**
	 * @return the state
	 */
	public char getState() {
		return state;
	}

	/**
	 * @param state the state to set
	 */
	public void setState(char state) {
		this.state = state;
	}

	
}
