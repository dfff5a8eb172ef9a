/*
 * Test bean with an Integer id exposed as Object, a name, one nested Address and a list of
 * Addresses. Address is a bean of its own with an id, a street and a list of phone strings.
 * Together they give the tests single paths such as "address.street" and collection paths such as
 * "addresses" and "address.phones".
 */
package org.pridedex.bean;

import java.util.List;

/**
 * Plain bean of the bean and beanset tests.
 */
public class Person extends AbstractBean {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String name;
	private Address address;
	private List<Address> addresses;

	/**
	 * Leaves every field null; the insert tests use it to start blank beans.
	 */
	public Person() {
	}

	public Person(Integer id, String name) {
		this.id = id;
		this.name = name;
	}

	public Object getId() {
		return id;
	}

	/**
	 * Casts to Integer, so an id of any other type throws ClassCastException.
	 */
	public void setId(Object id) {
		this.id = (Integer) id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Address getAddress() {
		return address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}

	public List<Address> getAddresses() {
		return addresses;
	}

	public void setAddresses(List<Address> addresses) {
		this.addresses = addresses;
	}

	public static class Address extends AbstractBean {

		private static final long serialVersionUID = 1L;

		private Integer id;
		private String street;
		private List<String> phones;

		public Object getId() {
			return id;
		}

		/**
		 * Same cast as in Person: only Integer ids are accepted.
		 */
		public void setId(Object id) {
			this.id = (Integer) id;
		}

		public String getStreet() {
			return street;
		}

		public void setStreet(String street) {
			this.street = street;
		}

		public List<String> getPhones() {
			return phones;
		}

		public void setPhones(List<String> phones) {
			this.phones = phones;
		}
	}
}
