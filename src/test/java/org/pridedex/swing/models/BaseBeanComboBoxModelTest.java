/*
 * Tests the bean-bound combo box models over a BeanManager of two Product beans, Ann and Bob,
 * rebuilt before each test. The key/value model shows the label for a field value and writes the
 * key back; the plain model lists beans and can put a blank item first; the lookup model lists
 * source beans and copies one of their fields into the target bean. Selection follows the current
 * bean of the target bean set, and choosing an item writes to that bean.
 */
package org.pridedex.swing.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.pridedex.beanset.BeanManager;
import org.pridedex.swing.JGComboBox;
import org.pridedex.swing.JGLookupComboBox;

public class BaseBeanComboBoxModelTest {

	/**
	 * Backing list given to the bean set; tests read the beans from it to see what the combos
	 * wrote.
	 */
	private List<Product> products;
	private BeanManager<Product> beanManager;

	@Before
	public void createBeanManager() {
		products = new ArrayList<Product>(Arrays.asList(new Product(1, "Ann", 5), new Product(2, "Bob", 7)));
		beanManager = new BeanManager<Product>(Product.class);
		beanManager.getBeanSet().setBeanCollection(products);
	}

	@Test
	public void keyValueComboSelectsByFieldValueAndWritesTheKey() {
		// Only Bob gets 'N'; Ann's active stays null, which matches no key, so nothing is selected
		// at first.
		products.get(1).setActive('N');
		BeanComboBoxModel model = new BeanComboBoxModel(beanManager, "active", new Object[] { "Yes", "No" },
				new Object[] { 'Y', 'N' });
		JGComboBox combo = new JGComboBox(model);
		assertEquals(-1, combo.getSelectedIndex());

		// Moving to Bob selects the label at the index of his value: 'N' is key 1, shown as No.
		beanManager.getBeanSet().next();
		assertEquals("No", combo.getSelectedItem().toString());

		// Index 0 writes key 'Y' into the current bean, Bob.
		combo.setSelectedIndex(0);
		assertEquals(Character.valueOf('Y'), products.get(1).getActive());
	}

	@Test
	public void allowNullPutsAnEmptyItemFirst() {
		// Model over a copy of the list, not a bean manager, so the items are the beans shown by
		// name.
		JGComboBox combo = new JGComboBox(new BeanComboBoxModel(new ArrayList<Product>(products), "name"));
		combo.setAllowNull(true);
		// Two beans plus the blank: the blank shifts every bean down by one, so index 2 is Bob.
		assertEquals(3, combo.getItemCount());
		assertEquals("", combo.getItemAt(0).toString());

		combo.setSelectedIndex(2);
		assertSame(products.get(1), combo.getCurrentBean().getBeanInstance());
		combo.setSelectedIndex(0);
		// Choosing the blank leaves a current bean wrapper with no instance rather than no
		// wrapper.
		assertNull(combo.getCurrentBean().getBeanInstance());
	}

	@Test
	public void lookupComboPutsTheChosenSourceValueInTheTarget() {
		List<Product> source = Arrays.asList(new Product(10, "Gold", 1), new Product(20, "Iron", 2));
		// Ann's quantity 5 matches no source quantity (1 or 2), so nothing is selected at first.
		BeanLookupComboBoxModel model = new BeanLookupComboBoxModel(beanManager, "quantity", source, "quantity", "name", "");
		JGLookupComboBox combo = new JGLookupComboBox(model);
		assertEquals(-1, combo.getSelectedIndex());

		// Picking Iron copies its quantity 2 into Ann, the current target, and makes Iron, id 20,
		// the combo's current bean.
		combo.setSelectedIndex(1);
		assertEquals(Integer.valueOf(2), products.get(0).getQuantity());
		assertEquals(Integer.valueOf(20), combo.getCurrentBean().getFieldValue("id"));

		// Setting Ann's quantity to 1 through the wrapper reselects the source bean with that
		// quantity, Gold.
		beanManager.getBeanSet().getBeanWrapper().setFieldValue("quantity", 1);
		assertEquals("Gold", combo.getSelectedItem().toString());
	}

	@Test
	public void comboBuiltWithAModelFollowsItsTargetBeanSet() {
		// With no collection in the target bean set the combo starts disabled, and it is enabled
		// once the set gets beans.
		BeanManager<Product> target = new BeanManager<Product>(Product.class);
		JGComboBox combo = new JGComboBox(new BeanComboBoxModel(target, "name"));
		assertFalse(combo.isEnabled());

		target.getBeanSet().setBeanCollection(products);
		assertTrue(combo.isEnabled());
	}

	/** With allow-null the blank item comes first; deleting the last record moves the cursor back one. */
	@Test
	public void deletingARecordRemovesItsOwnItem() {
		// Three beans, Ann, Bob and Cid; removing the first and then the last leaves only Bob, so
		// the items are the blank plus Bob, each removal having taken out its own bean's item.
		products.add(new Product(3, "Cid", 9));
		beanManager.getBeanSet().setBeanCollection(products);
		BeanComboBoxModel model = new BeanComboBoxModel(beanManager, "name");
		model.setAllowNull(true);

		beanManager.getBeanSet().removeCurrentItem();
		beanManager.getBeanSet().last();
		beanManager.getBeanSet().removeCurrentItem();
		assertEquals(2, model.getSize());
		assertEquals("", model.getElementAt(0).toString());
		assertEquals("Bob", model.getElementAt(1).toString());
	}

	@Test
	public void lookupItemJoinsSeveralFieldsWithoutNull() {
		List<Product> source = Arrays.asList(new Product(10, "Gold", 1));
		// Display fields separated by ';' are joined with nothing between them: id 10 and name
		// Gold give 10Gold.
		BeanLookupComboBoxModel model = new BeanLookupComboBoxModel(beanManager, "quantity", source, "quantity", "id;name");

		assertEquals("10Gold", model.getElementAt(0).toString());
	}
}
