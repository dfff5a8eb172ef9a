/*
 * Maps a named query group to the query_group table of the pridedex schema, keyed by a string id;
 * each Query refers to one through its id_group column.
 */
package org.pridedex.bean.query;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.pridedex.bean.AbstractBean;

/**
 * A group of queries of the query loader.
 */
@Entity
@Table(name = "query_group", schema = "pridedex")
public class QueryGroup extends AbstractBean {

	private static final long serialVersionUID = 3254086212365939547L;

	@Id
	private String id;

	private String name;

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
		// The cast throws ClassCastException for an id that is not a String.
		this.id = (String) id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
