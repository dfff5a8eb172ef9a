/*
 * Tests text fields bound to one field of a BeanManager's current bean. The displayed text follows
 * the cursor, while only setValue writes into the bean, after case conversion, removal of the
 * mask, number parsing or password digesting. The last test runs the navigator's save action on
 * the event thread and waits for the dialog that reports the refused save.
 */
package org.pridedex.swing.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;
import org.pridedex.beanset.BeanManager;
import org.pridedex.beanset.BeanSetException;
import org.pridedex.swing.JGBeanNavigator;
import org.pridedex.swing.JGNumberTextField;
import org.pridedex.swing.JGTextField;

public class BeanTextDocumentTest {

	private List<Product> products;
	private BeanManager<Product> beanManager;

	@Before
	public void createBeanManager() {
		products = new ArrayList<Product>(Arrays.asList(new Product(1, "Ann", 5), new Product(2, "Bob", 7)));
		beanManager = new BeanManager<Product>(Product.class);
		// The manager's set works over this list, so every write can be checked on products
		// directly.
		beanManager.getBeanSet().setBeanCollection(products);
	}

	@Test
	public void textFieldShowsTheCurrentBeanAndWritesWhatIsSetAsValue() {
		JGTextField field = new JGTextField();
		field.setCaseMode(JGTextField.UPPER_CASE);
		field.setBeanManager(beanManager);
		field.setFieldName("name");
		assertEquals("Ann", field.getText());

		beanManager.getBeanSet().next();
		// Moving the cursor changes the displayed text to the new bean's value.
		assertEquals("Bob", field.getText());

		// plain setText does not notify the bean
		field.setText("xyz");
		assertEquals("Bob", products.get(1).getName());

		field.setValue("zoe");
		// UPPER_CASE turns "zoe" into "ZOE" before it is stored, and the write puts the manager in
		// edit state.
		assertEquals("ZOE", products.get(1).getName());
		assertTrue(beanManager.isEditState());
	}

	@Test
	public void maskAndNumberAreParsedToTheFieldType() {
		JGTextField masked = new JGTextField("999-999");
		masked.setBeanManager(beanManager);
		masked.setFieldName("name");
		beanManager.getBeanSet().getBeanWrapper().setFieldValue("name", "654321");
		// A value written to the bean is shown through the mask "999-999", so "654321" appears as
		// "654-321".
		assertEquals("654-321", masked.getText());
		masked.setValue("112233");
		// setValue stores the digits as given, without mask characters.
		assertEquals("112233", products.get(0).getName());

		JGNumberTextField number = new JGNumberTextField();
		number.setBeanManager(beanManager);
		number.setFieldName("quantity");
		// Ann's quantity 5 is shown as text and written back as an Integer.
		assertEquals("5", number.getText());
		number.setValue(Integer.valueOf(42));
		assertEquals(Integer.valueOf(42), products.get(0).getQuantity());
	}

	@Test
	public void passwordIsWrittenDigestedAndTextIsCutToMaxLength() {
		JGTextField password = new JGTextField();
		password.setBeanManager(beanManager);
		password.setFieldName("name");
		password.setDigestAlgorithm("SHA");
		password.setPasswordEnable(true);
		assertEquals("***", password.getText());

		// The field keeps the plain text for getPassword and shows only stars.
		password.setValue("abc");
		assertEquals("***", password.getText());
		assertEquals("abc", password.getPassword());
		// "SHA" is SHA-1 in Java. The bean receives the lowercase hex digest of "abc", the
		// standard SHA-1 test value.
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", products.get(0).getName());

		JGTextField limited = new JGTextField();
		limited.setMaxLength(3);
		limited.setText("abcdef");
		// Text longer than the maximum length is cut to its first three characters.
		assertEquals("abc", limited.getText());
	}

	/** A save that the BeanManager refuses is shown to the user in a dialog. */
	@Test(timeout = 20000)
	public void refusedSaveIsShownInADialog() throws Exception {
		// This manager refuses every save by throwing a BeanSetException.
		BeanManager<Product> refusing = new BeanManager<Product>(Product.class) {
			public void save() {
				throw new BeanSetException("Refused");
			}
		};
		refusing.getBeanSet().setBeanCollection(products);
		refusing.setEditState();
		final Action save = new JGBeanNavigator(refusing).getSaveAction();
		// The action runs on the event thread, so a modal dialog blocks that thread and not the
		// test thread, which polls for it below.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				save.actionPerformed(null);
			}
		});
		JDialog dialog = null;
		// The window list is checked every 100 ms until a JDialog is showing. The 20 s timeout
		// ends the test if none appears.
		while (dialog == null) {
			Thread.sleep(100);
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()) {
					dialog = (JDialog) window;
				}
			}
		}
		// The dialog's first content component is the JOptionPane, and its message is the
		// exception's text.
		assertEquals("Refused", ((JOptionPane) dialog.getContentPane().getComponent(0)).getMessage());
		dialog.dispose();
	}
}
