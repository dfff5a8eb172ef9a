package org.pridedex.security.bean;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.pridedex.annotation.LogEntity;
import org.pridedex.annotation.LogProperty;
import org.pridedex.bean.AbstractBean;

@LogEntity
@Entity
@Table(name = "user", schema = "pridedex")
@Inheritance (strategy = InheritanceType.JOINED )
@SequenceGenerator(name = "USER_SEQUENCE", sequenceName = "pridedex.user_id_seq")
@NamedQueries({ @NamedQuery(name = "userFindAll", query = "from User u order by u.name"),
@NamedQuery(name = "userFindById", query = "from User u where u = :bean") })
public class User extends AbstractBean {

    public static final User GUEST = new User();
    private static final long serialVersionUID = 4764777361549981753L;

    static {
        GUEST.setId(-99999);
        GUEST.setName("");
        GUEST.setGroups(Collections.EMPTY_SET);
    }

    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "USER_SEQUENCE")
    private Integer id;

    private String name;

    private Boolean active;

    private String password;
    
    @Column(name="full_name")
    private String fullName;
    
    @Column(name="last_password_change")
    private Date lastPasswordChange;
    
    @Column(name="temp_password")
    private Boolean tempPassword;

    @LogProperty
    @Column(name="max_password_age")
    private Integer maxPasswordAge;
    
    @ManyToMany(fetch = FetchType.EAGER)
    @JoinTable(schema = "pridedex", name = "group_user", inverseJoinColumns = @JoinColumn(name = "id_group"), joinColumns = @JoinColumn(name = "id_user"))
    private Set<Group> groups = new HashSet<Group>(); 
    
    @Column(name="max_sessions")
    private short maxSessions;

    /**
	     * Data de entrada no sistema. Campo não persistido    
     */
    @Transient    
    private Date loginTime;

    
    @Transient    
    private Date accessTime;

    
	/* (non-Javadoc)
	 * @see org.pridedex.bean.AbstractBean#getId()
	 */
	public Object getId() {
		return id;
	}


	/* (non-Javadoc)
	 * @see org.pridedex.bean.AbstractBean#setId(java.lang.Object)
	 */
	public void setId(Object id) {
		this.id = (Integer)id;
	}

	/**
	 * @return the active
	 */
	public Boolean isActive() {
		return active;
	}

	public Boolean getActive() {
		return active;
	}

	/**
	 * @param active the active to set
	 */
	public void setActive(Boolean active) {
		this.active = active;
	}

	
	/**
	 * @return the fullName
	 */
	public String getFullName() {
		return fullName;
	}


	/**
	 * @param fullName the fullName to set
	 */
	public void setFullName(String fullName) {
		this.fullName = fullName;
	}


	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}


	/**
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}


	/**
	 * @param password the password to set
	 */
	public void setPassword(String password) {
		this.password = password;
	}


	/**
	 * @return the groups
	 */
	public Set<Group> getGroups() {
		return groups;
	}


	/**
	 * @param groups the groups to set
	 */
	public void setGroups(Set<Group> groups) {
		this.groups = groups;
	}



	/**
	 * @return the lastPasswordChange
	 */
	public Date getLastPasswordChange() {
		return lastPasswordChange;
	}
	
	/**
	 * @param lastPasswordChange the lastPasswordChange to set
	 */
	public void setLastPasswordChange(Date lastPasswordChange) {
		this.lastPasswordChange = lastPasswordChange;
	}

	/**
	 * @return the maxPasswordAge
	 */
	public Integer getMaxPasswordAge() {
		return maxPasswordAge;
	}


	/**
	 * @param maxPasswordAge the maxPasswordAge to set
	 */
	public void setMaxPasswordAge(Integer maxPasswordAge) {
		this.maxPasswordAge = maxPasswordAge;
	}


	/**
	 * @return the tempPassword
	 */
	public Boolean isTempPassword() {
		return tempPassword;
	}
	
	public Boolean getTempPassword() {
		return tempPassword;
	}


	/**
	 * @param tempPassword the tempPassword to set
	 */
	public void setTempPassword(Boolean tempPassword) {
		this.tempPassword = tempPassword;
	}


	/**
	 * @return the maxSessions
	 */
	public short getMaxSessions() {
		return maxSessions;
	}


	/**
	 * @param maxSessions the maxSessions to set
	 */
	public void setMaxSessions(short maxSessions) {
		this.maxSessions = maxSessions;
	}
	
	/**
	 * @return the accessTime
	 */
	public Date getAccessTime() {
		return accessTime;
	}


	/**
	 * @param loginTime the accessTime to set
	 */
	public void setAccessTime(Date loginTime) {
		this.accessTime = loginTime;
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



}
