package org.pridedex.bean.query;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.pridedex.bean.AbstractBean;

/**
 * A part of a {@link Query}, its owner. The element type is one of '0' basic, '1' from, '2' where,
 * '3' group by, '4' having, '5' order by. An element without a name is the default one of its type.
 */
@Entity
@Table(name = "query_element", schema = "pridedex")
public class QueryElement extends AbstractBean {

	private static final long serialVersionUID = 5902471394265720138L;

	@Id
	private String id;

	@Column(name = "element_type")
	private Character elementType;

	@ManyToOne(targetEntity = Query.class)
	@JoinColumn(name = "id_query")
	private AbstractBean owner;

	private String name;

	private String content;

	public QueryElement() {
	}

	/**
	 * Creates a default element.
	 *
	 * @param elementType the element type, '0' to '5'.
	 * @param content the text of the element.
	 */
	public QueryElement(char elementType, String content) {
		this.elementType = elementType;
		this.content = content;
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

	public Character getElementType() {
		return elementType;
	}

	public void setElementType(Character elementType) {
		this.elementType = elementType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * @return <code>true</code> if the element has no name: it is the one a named query takes when it
	 *         names no element of this type.
	 */
	public boolean isDefault() {
		return name == null || name.trim().length() == 0;
	}
}
