/*
 * Checks BeanButtonModel on a check box bound to Product.active with 'Y' as the selected and 'N'
 * as the unselected value: the box follows the current bean, and a click writes the matching value
 * and puts the manager in edit state.
 */
package org.pridedex.swing.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;

import org.junit.Test;
import org.pridedex.beanset.BeanManager;

public class BeanButtonModelTest {

	@Test
	public void checkBoxFollowsTheFieldAndWritesTheSelectedOrUnselectedValue() {
		List<Product> products = new ArrayList<Product>(Arrays.asList(new Product(1, "Ann", 5), new Product(2, "Bob", 7)));
		// Ann's active stays null, matching neither value, so the box starts unticked; Bob's 'Y'
		// ticks it after next().
		products.get(1).setActive('Y');
		BeanManager<Product> beanManager = new BeanManager<Product>(Product.class);
		beanManager.getBeanSet().setBeanCollection(products);

		JCheckBox checkBox = new JCheckBox();
		checkBox.setModel(new BeanButtonModel(beanManager, "active", 'Y', 'N'));
		assertFalse(checkBox.isSelected());
		assertTrue(checkBox.isEnabled());

		beanManager.getBeanSet().next();
		assertTrue(checkBox.isSelected());

		// Unticking Bob's box writes the unselected value 'N' to him.
		checkBox.doClick();
		assertEquals(Character.valueOf('N'), products.get(1).getActive());
		assertTrue(beanManager.isEditState());
	}
}
