/*
 * Tests BeanSet, a cursor over a list of three people, and the states it passes through: display,
 * insert and edit. The setup registers navigation, data and state listeners that all append to one
 * events list, so a test can compare the exact order of notifications. Tests that care only about
 * later notifications clear that list first. Edits made through the bean wrapper reach the list
 * only on setDisplayState, while cancel undoes them. Association and BeanManager clone behaviour
 * are checked at the end.
 */
package org.pridedex.beanset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.hibernate.collection.internal.PersistentBag;
import org.junit.Before;
import org.junit.Test;
import org.pridedex.bean.Person;
import org.pridedex.beanset.event.BeanSetCancelEvent;
import org.pridedex.beanset.event.BeanSetDataChangedEvent;
import org.pridedex.beanset.event.BeanSetNavigationEvent;
import org.pridedex.beanset.event.BeanSetStateAdapter;
import org.pridedex.beanset.event.BeanSetStateEvent;

public class BeanSetTest {

	private List<Person> people;
	private BeanSet<Person> beanSet;
	/**
	 * JUnit builds a new instance for each test, so this list starts empty every time.
	 */
	private List<Object> events = new ArrayList<Object>();

	@Before
	public void createBeanSet() {
		people = new ArrayList<Person>(Arrays.asList(new Person(1, "Ann"), new Person(2, "Bob"), new Person(3, "Cid")));
		beanSet = new BeanSet<Person>(people);
		beanSet.addBeanSetNavigationListener(new BeanSetNavigationListener() {
			public void cursorMoved(BeanSetNavigationEvent evt) {
				// Records the position the cursor left, not the one it reached.
				events.add("moved from " + evt.getOldIndex());
			}
		});
		beanSet.addBeanSetDataListener(new BeanSetDataChangedListener() {
			public void beanSetDataChanged(BeanSetDataChangedEvent e) {
				events.add(e.getAction());
			}
		});
		beanSet.addBeanSetStateListener(new BeanSetStateAdapter() {
			public void stateChanged(BeanSetStateEvent evt) {
				// Records the previous state and then whether the set is now in edit state. For
				// example, "DISPLAY to false" means it left display for a state other than edit.
				events.add(evt.getOldState() + " to " + ((BeanSet) evt.getSource()).isEditState());
			}
		});
	}

	/**
	 * Reads the name of the bean under the cursor through the set's wrapper.
	 */
	private String currentName() {
		return (String) beanSet.getBeanWrapper().getFieldValue("name");
	}

	@Test
	public void navigatesWithinTheBeansAndNotifiesTheOldPosition() {
		assertTrue(beanSet.isFirst());
		assertTrue(beanSet.next());
		assertEquals("Bob", currentName());
		assertTrue(beanSet.last());
		assertTrue(beanSet.isLast());
		// Moving past the end, or to an absolute row beyond the three beans, returns false and
		// leaves the cursor at 2.
		assertFalse(beanSet.next());
		assertFalse(beanSet.absolute(5));
		assertEquals(2, beanSet.getCurrentPosition());
		assertTrue(beanSet.previous());
		assertEquals("Bob", currentName());
		// Only the three successful moves notify: next from 0, last from 1 and previous from 2.
		// Failed moves and the isFirst/isLast checks send nothing.
		assertEquals(Arrays.asList("moved from 0", "moved from 1", "moved from 2"), events);

		beanSet.beforeFirst();
		assertTrue(beanSet.isBeforeFirst());
		// Before the first bean, the wrapper holds no bean at all.
		assertNull(beanSet.getBeanWrapper().getBeanInstance());
	}

	@Test
	public void insertIsCommittedAtTheCursor() {
		beanSet.next();
		events.clear();
		Person dan = new Person();
		// The pending bean is counted in the set's size (4) but is not added to the backing list
		// (3) until it is committed.
		beanSet.insertBean(dan);
		assertTrue(beanSet.isInsertState());
		assertEquals(4, beanSet.getSize());
		assertEquals(3, people.size());

		beanSet.getBeanWrapper().setFieldValue("name", "Dan");
		beanSet.setDisplayState();
		assertTrue(beanSet.isDisplayState());
		// The commit puts the new bean at the cursor's index 1, which moves Bob to index 2.
		assertSame(dan, people.get(1));
		assertEquals("Dan", people.get(1).getName());
		assertEquals(4, people.size());
		// The order is the state leaving DISPLAY, then the INSERT_ITEM data event, then the state
		// leaving INSERT. No navigation event occurs.
		assertEquals(Arrays.asList("DISPLAY to false", BeanSetDataChangedEvent.Action.INSERT_ITEM, "INSERT to false"), events);
	}

	@Test
	public void cancelledInsertReturnsToThePreviousBean() {
		beanSet.last();
		beanSet.insertBean(new Person());
		// Cancelling an insert made on the last bean brings the cursor back to position 2 and
		// leaves the list untouched.
		beanSet.cancel();
		assertTrue(beanSet.isDisplayState());
		assertEquals(3, beanSet.getSize());
		assertEquals(2, beanSet.getCurrentPosition());
		assertEquals("Cid", currentName());
		assertEquals(3, people.size());
	}

	@Test
	public void editByFieldThenCancelRestoresTheBean() {
		final List<String> changes = new ArrayList<String>();
		beanSet.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				changes.add(evt.getPropertyName() + ": " + evt.getOldValue() + " -> " + evt.getNewValue());
			}
		});
		beanSet.next();
		// A field write in display state switches to edit and changes the list's own bean at once.
		// The property change event carries both the old and the new name.
		beanSet.getBeanWrapper().setFieldValue("name", "Bobby");
		assertTrue(beanSet.isEditState());
		assertEquals("Bobby", people.get(1).getName());
		assertEquals(Arrays.asList("name: Bob -> Bobby"), changes);

		// Cancel puts back "Bob" on that same bean, without removing or replacing it.
		beanSet.cancel();
		assertTrue(beanSet.isDisplayState());
		assertEquals("Bob", currentName());
		assertEquals("Bob", people.get(1).getName());
		assertEquals(3, people.size());
	}

	@Test
	public void cancelAbortedByAListenerKeepsTheEdit() {
		beanSet.addBeanSetCancelListener(new BeanSetCancelListener() {
			public void beforeCancel(BeanSetCancelEvent e) {
				// Aborting in beforeCancel stops the cancel, so the set stays in edit state with
				// the new name.
				e.setAborted(true);
			}

			public void afterCancel(BeanSetCancelEvent e) {
			}
		});
		beanSet.getBeanWrapper().setFieldValue("name", "Annie");
		beanSet.cancel();
		assertTrue(beanSet.isEditState());
		assertEquals("Annie", currentName());
	}

	@Test
	public void removingTheLastBeanMovesToThePreviousOne() {
		beanSet.last();
		events.clear();
		// Removing the bean at position 2 leaves the cursor on position 1. Only a DELETE_ITEM data
		// event follows, with no navigation event.
		beanSet.removeCurrentItem();
		assertEquals(2, beanSet.getSize());
		assertEquals(1, beanSet.getCurrentPosition());
		assertEquals("Bob", currentName());
		assertEquals(2, people.size());
		assertEquals(Arrays.asList(BeanSetDataChangedEvent.Action.DELETE_ITEM), events);
	}

	@Test
	public void settingAFieldOfAnEmptyBeanSetInsertsABean() {
		BeanSet<Person> empty = new BeanSet<Person>(Person.class);
		// The set is built from the bean class with no beans. Writing a field therefore starts an
		// insert of a new Person instead of an edit.
		empty.getBeanWrapper().setFieldValue("name", "Eve");
		assertTrue(empty.isInsertState());
		assertEquals(1, empty.getSize());

		empty.setDisplayState();
		// The commit creates the bean collection holding that one inserted bean.
		assertEquals(1, empty.getBeanCollection().size());
		assertEquals("Eve", ((Person) empty.getBeanCollection().iterator().next()).getName());
	}

	@Test
	public void detailFollowsTheMasterAndWritesIntoItsCollection() {
		Person ann = people.get(0);
		Person.Address home = new Person.Address();
		ann.setAddresses(new ArrayList<Person.Address>(Arrays.asList(home)));
		people.get(1).setAddresses(new PersistentBag());
		// The detail set shows the "addresses" collection of the master's current bean and follows
		// the master's cursor.
		BeanSet detail = beanSet.createAssociation("addresses");
		assertSame(home, detail.getBeanWrapper().getBeanInstance());

		beanSet.next();
		// Bob's addresses are an empty PersistentBag, so the detail set is empty. Ann's list is
		// not changed by the move.
		assertTrue(detail.isEmpty());
		assertEquals(Arrays.asList(home), ann.getAddresses());

		beanSet.previous();
		Person.Address work = new Person.Address();
		detail.addBean(work);
		detail.setDisplayState();
		// Committing the detail insert appends to the master bean's own list after home and sets
		// the owner of the new address to the master bean.
		assertEquals(Arrays.asList(home, work), ann.getAddresses());
		assertSame(ann, work.getOwner());
	}

	/** Removing a bean still being inserted cancels the insert: the other beans stay as they were. */
	@Test
	public void removingAPendingInsertLeavesTheOtherBeans() {
		beanSet.insertBean(new Person());
		beanSet.removeCurrentItem();
		assertTrue(beanSet.isDisplayState());
		// A second commit finds nothing pending, so the list keeps its three people and the cursor
		// is back on Ann.
		beanSet.setDisplayState();
		assertEquals(3, people.size());
		assertEquals("Ann", currentName());
	}

	@Test
	public void beanManagerCloneIsACopyOverTheSameBeanSet() {
		BeanManager<Person> manager = new BeanManager<Person>(Person.class);
		BeanManager<Person> copy = (BeanManager<Person>) manager.clone();
		assertTrue(copy != manager);
		// The clone is a distinct manager that shares the original's BeanSet.
		assertSame(manager.getBeanSet(), copy.getBeanSet());
	}
}
