package org.pridedex.bean.query;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

import org.pridedex.bean.AbstractBean;

/**
 * A query of the query loader, made of {@link QueryElement}s. Its owner is its {@link QueryGroup}.
 */
@Entity
@Table(name = "query", schema = "pridedex")
public class Query extends AbstractBean {

	private static final long serialVersionUID = -2875407424327236167L;

	@Id
	private String id;

	private String name;

	/** Query language: hql or sql. */
	private String lang;

	private String description;

	@ManyToOne(targetEntity = QueryGroup.class)
	@JoinColumn(name = "id_group")
	private AbstractBean owner;

	/** 'Y' if the query is served by the query loader. */
	private Character enabled;

	/** 'Y' if the query results are cached. */
	private Character cached;

	@OneToMany(mappedBy = "owner", targetEntity = QueryElement.class, cascade = CascadeType.ALL, fetch = FetchType.LAZY)
	@OrderBy("elementType")
	private List<QueryElement> queryElements = new ArrayList<QueryElement>();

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
		this.id = (String) id;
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Character getEnabled() {
		return enabled;
	}

	public void setEnabled(Character enabled) {
		this.enabled = enabled;
	}

	public Character getCached() {
		return cached;
	}

	public void setCached(Character cached) {
		this.cached = cached;
	}

	public List<QueryElement> getQueryElements() {
		return queryElements;
	}

	public void setQueryElements(List<QueryElement> queryElements) {
		this.queryElements = queryElements;
	}
}
