/*
 * JPA entity for a user group, stored in pridedex.groups with joined-table inheritance. It owns
 * its list of per-component states. The query groupComponentStateFindByUser loads a user's groups
 * with their states, components and groups in one select, and ProccessAuthorization.initialize
 * merges the result.
 */
package org.pridedex.security.bean;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.pridedex.bean.AbstractBean;

/**
 * No allocationSize is given on the sequence generator, so the JPA default of 50 applies.
 */
@Entity
@Table(name = "groups", schema="pridedex")
@SequenceGenerator(name = "GROUP_SEQUENCE", sequenceName = "pridedex.group_id_seq" )
@Inheritance(strategy =InheritanceType.JOINED)
@NamedQueries({ @NamedQuery(name = "groupFindAllOrderByName", query = "from Group g order by g.name"),
@NamedQuery(name = "groupFindAll", query = "from Group g order by g.name"),
@NamedQuery(name = "groupFindById", query = "from Group g where g = :bean"),
@NamedQuery(name = "groupComponentStateFindByUser", 
query = " select ug from User u" +
"	join u.groups ug" +
"	join fetch ug.groupComponentState s " +
"   join fetch s.component c "+ 
"   join fetch s.group g "+ 
" where u.id = :userId " +
" order by c.name" ) })
public class Group extends AbstractBean {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue (strategy=GenerationType.SEQUENCE, generator="GROUP_SEQUENCE") 
	private Integer id;
	
	private String name;
	
	private boolean active;

	// Self reference through id_parent. initialize reads only each group's own states, so a
	// parent's states are not applied to its children there.
	@ManyToOne
	@JoinColumn(name = "id_parent")
	private Group  parent;
	
	// The state side owns the link (mappedBy "group"). Saving or removing a group cascades to its
	// states. The list loads lazily unless it is fetched, as in the user query.
	@OneToMany (mappedBy = "group", cascade = CascadeType.ALL, fetch=FetchType.LAZY)
	@OrderBy("component")
	private List<GroupComponentState> groupComponentState = new ArrayList<GroupComponentState>();
	  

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
	public boolean isActive() {
		return active;
	}

	/**
	 * @param active the active to set
	 */
	public void setActive(boolean active) {
		this.active = active;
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
	 * @return the parent
	 */
	public Group getParent() {
		return parent;
	}

	/**
	 * @param parent the parent to set
	 */
	public void setParent(Group parent) {
		this.parent = parent;
	}

	
	/**
	 * @param groupComponentState the groupComponentState to set
	 */
	public void setGroupComponentState(List<GroupComponentState> groupComponentState) {
		// Replaces the whole list. Each state must also reference this group, because the state
		// side holds the foreign key.
		this.groupComponentState = groupComponentState;
	}

	/**
	 * @return the groupComponentState
	 */
	public List<GroupComponentState> getGroupComponentState() {
		return groupComponentState;
	}

	


}
