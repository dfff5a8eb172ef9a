/*
 * Opens the real FQueryMain window and drives it through private members reached by reflection:
 * its query BeanManager and its preview editor pane. One test creates a new query, types into the
 * preview and calls the private tryAddElementFromEditorPane, which turns that text into the
 * query's first element. The other test checks that the preview's editable flag follows the bean
 * manager's insert and cancel. Each test disposes of the window in a finally block.
 */
package org.pridedex.gui.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.swing.JEditorPane;

import org.junit.Assume;
import org.junit.Test;
import org.pridedex.bean.query.Query;
import org.pridedex.bean.query.QueryElement;
import org.pridedex.beanset.BeanManager;

public class FQueryMainTest {

	/**
	 * A new query gets cached 'N' (the column takes no null) and the text typed in its (html)
	 * preview becomes its basic element without the preview's markup.
	 */
	@Test
	public void newQueryTypedInThePreviewGetsItAsBasicElement() throws Exception {
		// A window cannot be built without a display, so headless runs skip the test rather than
		// fail it.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		FQueryMain window = new FQueryMain();
		try {
			BeanManager beanManagerQuery = (BeanManager) field(window, "beanManagerQuery");
			JEditorPane preview = (JEditorPane) field(window, "jEditorPaneQuery");

			// createNewBean must come first: it makes a fresh Query the current bean, which the
			// later cast relies on.
			beanManagerQuery.createNewBean();
			// The text goes in through the document model, so the pane's html rendering wraps it
			// in markup that the element must not keep.
			preview.getDocument().insertString(0, "from User u", null);
			// The method is private, so it is looked up and opened with setAccessible before it is
			// invoked on the window.
			Method tryAdd = FQueryMain.class.getDeclaredMethod("tryAddElementFromEditorPane");
			tryAdd.setAccessible(true);
			tryAdd.invoke(window);

			Query query = (Query) beanManagerQuery.getCurrentBean().getBeanInstance();
			assertEquals(Character.valueOf('N'), query.getCached());
			assertEquals(1, query.getQueryElements().size());
			QueryElement element = query.getQueryElements().get(0);
			assertEquals("0:from User u", element.getElementType() + ":" + element.getContent());
		} finally {
			window.dispose();
		}
	}

	/** Out of insert and edit (here after a cancelled new query) the preview is read-only. */
	@Test
	public void previewIsReadOnlyOutsideInsertAndEdit() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		FQueryMain window = new FQueryMain();
		try {
			BeanManager beanManagerQuery = (BeanManager) field(window, "beanManagerQuery");
			JEditorPane preview = (JEditorPane) field(window, "jEditorPaneQuery");

			beanManagerQuery.createNewBean();
			assertTrue(preview.isEditable());
			// Cancelling the new query leaves insert mode, and the preview must turn read-only
			// again.
			beanManagerQuery.cancel();
			assertFalse(preview.isEditable());
		} finally {
			window.dispose();
		}
	}

	/**
	 * Reads a private field declared on the target's runtime class. getDeclaredField does not
	 * search superclasses, so each named field must be declared in FQueryMain itself.
	 */
	private static Object field(Object target, String name) throws Exception {
		Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(target);
	}
}
