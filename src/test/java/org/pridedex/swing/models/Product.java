/*
 * Plain bean for the bound model tests, with id, name, quantity and active fields, all null until
 * set.
 */
package org.pridedex.swing.models;

import org.pridedex.bean.AbstractBean;

/**
 * Bean of the bound Swing model tests.
 */
public class Product extends AbstractBean {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String name;
	private Integer quantity;
	private Character active;

	public Product() {
	}

	public Product(Integer id, String name, Integer quantity) {
		this.id = id;
		this.name = name;
		this.quantity = quantity;
	}

	/**
	 * id is typed Object in its accessors but stored as Integer, so setId with a value of another
	 * type throws ClassCastException.
	 */
	public Object getId() {
		return id;
	}

	public void setId(Object id) {
		this.id = (Integer) id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getQuantity() {
		return quantity;
	}

	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}

	public Character getActive() {
		return active;
	}

	public void setActive(Character active) {
		this.active = active;
	}
}
