/*
 * Tests for a bean wrapper that reads and writes properties by dotted path, such as
 * "address.street", reaching through the nested bean. They also cover BeanUtils value conversion.
 * setFieldValue returns the value it replaced. A Hibernate collection that is still uninitialized
 * is never loaded: the wrapper returns an InaccessibleProperty marker that carries the whole path
 * instead.
 */
package org.pridedex.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.GregorianCalendar;

import org.hibernate.collection.internal.PersistentBag;
import org.junit.Test;
import org.pridedex.helper.BeanUtils;

public class BasicBeanWrapperTest {

	@Test
	public void nestedPropertyIsSetThroughANewBeanAndReadBack() {
		Person person = new Person(1, "Ann");
		BasicBeanWrapper<Person> wrapper = new BasicBeanWrapper<Person>(person);

		// The first write returns null because there was no previous street. Afterwards the person
		// holds an address, so the nested bean exists when the line below reads it.
		assertNull(wrapper.setFieldValue("address.street", "Main St"));
		assertEquals("Main St", person.getAddress().getStreet());
		assertEquals("Main St", wrapper.getFieldValue("address.street"));
		// The second write returns the value it overwrote, "Main St".
		assertEquals("Main St", wrapper.setFieldValue("address.street", "High St"));

		assertEquals(String.class, wrapper.getFieldClass("address.street"));
		assertTrue(wrapper.containsProperty("address.street"));
		assertFalse(wrapper.containsProperty("address.city"));
		// versionNumber is not among the names the wrapper reports.
		assertFalse(wrapper.getPropertyNames().contains("versionNumber"));
	}

	@Test
	public void uninitializedCollectionIsInaccessibleWithItsWholePath() {
		Person person = new Person(1, "Ann");
		person.setAddress(new Person.Address());
		// A PersistentBag built without a session is an uninitialized Hibernate collection.
		person.getAddress().setPhones(new PersistentBag());

		Object value = BasicBeanWrapper.getFieldValue(person, "address.phones");
		assertTrue(value instanceof InaccessibleProperty);
		// The marker names the full dotted path, not only the last segment "phones".
		assertEquals("address.phones", ((InaccessibleProperty) value).getPropertyName());
		assertFalse(BasicBeanWrapper.isAccessibleProperty(person, "address.phones"));
		// A plain property on the same address counts as accessible, even though its value is
		// null.
		assertTrue(BasicBeanWrapper.isAccessibleProperty(person, "address.street"));
	}

	/** BeanInfo converts a property's value with BeanUtils: numbers are cast between numeric types. */
	@Test
	public void numbersAreConvertedBetweenNumericTypes() {
		// Double 3.0 becomes Integer 3. A primitive target class such as double.class yields the
		// boxed Double 5.0.
		assertEquals(Integer.valueOf(3), BeanUtils.convertValue(Double.valueOf(3.0), Integer.class));
		assertEquals(Double.valueOf(5), BeanUtils.convertValue(Integer.valueOf(5), double.class));
	}

	/** A date text shorter than the pattern is parsed, not replaced by today. */
	@Test
	public void dateTextIsParsedWhateverItsLength() {
		// GregorianCalendar months start at zero, so month 4 is May and the expected date is 5 May
		// 2014.
		assertEquals(new GregorianCalendar(2014, 4, 5).getTime(), BeanUtils.convertValue("5/5/2014", Date.class));
	}
}
