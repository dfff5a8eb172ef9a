/*
 * JPA entity for a named item under access control, stored in pridedex.component. Items can form a
 * tree through the owner reference. The named queries look items up by name, by the owner's name,
 * by identity, or list them all in name order.
 */
package org.pridedex.security.bean;

import javax.persistence.Basic;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.pridedex.bean.AbstractBean;

/**
 * componentByOwnerName filters on the parent's name, not its id; componentFindById compares the
 * entity itself with the :bean parameter.
 */
@Entity
@SequenceGenerator(name = "COMPONENT_SEQUENCE", sequenceName = "pridedex.component_id_seq", allocationSize = 1)
@Table(name = "component", schema = "pridedex")
@NamedQueries({ @NamedQuery(name = "componentByName", query = "from Component where name = :name" ),
@NamedQuery(name = "componentByOwnerName", query = "from Component c where c.owner.name = :owner order by c.name" ),
@NamedQuery(name = "componentFindAll", query = "from Component c order by c.name"),
@NamedQuery(name = "componentFindById", query = "from Component c where c = :bean") })
public class Component extends AbstractBean {
	
	// An allocation size of 1 means each insert takes exactly one value from
	// pridedex.component_id_seq.
	@Id
	@GeneratedValue (strategy=GenerationType.SEQUENCE, generator="COMPONENT_SEQUENCE")
	private Integer id;

	private static final long serialVersionUID = 1L;
	
	@Basic(optional=false)
	private String name;
	
	// Declared as AbstractBean but mapped with targetEntity Component through column id_parent, so
	// only a Component can be stored here. Loaded lazily.
	@ManyToOne (targetEntity = Component.class, fetch=FetchType.LAZY)
	@JoinColumn(name = "id_parent")
	private AbstractBean owner;

	private boolean topLevel;

	public boolean isTopLevel() {
		return topLevel;
	}

	public void setTopLevel(boolean topLevel) {
		this.topLevel = topLevel;
	}

	public String getName() {
		return name;
	}

	
	
	
	/* (non-Javadoc)
	 * @see org.pridedex.bean.AbstractBean#getOwner()
	 */
	public AbstractBean getOwner() {
		return owner;
	}




	/* (non-Javadoc)
	 * @see org.pridedex.bean.AbstractBean#setOwner(org.pridedex.bean.AbstractBean)
	 */
	public void setOwner(AbstractBean owner) {
		this.owner = owner;
	}




	public void setName(String name) {
		this.name = name;
	}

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
		// A value that is not an Integer throws ClassCastException; null is accepted.
		this.id = (Integer)id;
	}

}
