/*
 * Drives the FAuthorization form without showing it: it switches the form to Business Object mode,
 * picks infoBO in its plain combo box and reads its lists to check that the action
 * infoBO.getCurrentTime is offered. The test then stores that action as a component with a state
 * row disabling it for group 8001, and checks that a logged-in tstalice is refused when calling
 * it. Cleanup after the test logs out and deletes the session rows, then the component state rows,
 * then the child components, then infoBO itself, so no remaining row refers to a deleted component
 * and the inserts can run again.
 */
package org.pridedex.security.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;
import org.pridedex.ServerFixture;
import org.pridedex.bd.BasicBD;
import org.pridedex.bo.BOException;
import org.pridedex.swing.JGComboBox;

/**
 * FAuthorization in its Business Object mode, with the rows of server-fixture.sql (tstalice in tststaff).
 */
public class FAuthorizationTest {

	@After
	public void deleteInfoBOComponents() {
		ServerFixture.guest();
		ServerFixture.jdbc().update("delete from pridedex.user_session where id_user = 8001");
		ServerFixture.jdbc().update("delete from pridedex.group_component_state where id_component in"
				+ " (select id from pridedex.component where name like 'infoBO%')");
		ServerFixture.jdbc().update("delete from pridedex.component where name like 'infoBO.%'");
		ServerFixture.jdbc().update("delete from pridedex.component where name = 'infoBO'");
	}

	/** A BO action listed by FAuthorization and saved as not enabled for a group is refused to its users. */
	@Test
	public void boActionSavedAsDisabledIsRefused() throws Exception {
		// Only the call matters here; the returned template is dropped, and the fixture is used
		// again for the inserts below.
		ServerFixture.jdbc();
		FAuthorization form = new FAuthorization("org.pridedex.security.gui");
		// Flat list of every nested component, gathered once; the loops below find controls by
		// type and text instead of by field.
		List<java.awt.Component> all = components(form.getContentPane(), new ArrayList<java.awt.Component>());
		for (java.awt.Component component : all) {
			// Clicking the button labelled Business Object switches the form to listing BO
			// components.
			if (component instanceof AbstractButton && "Business Object".equals(((AbstractButton) component).getText()))
				((AbstractButton) component).doClick();
		}
		for (java.awt.Component component : all) {
			// JGComboBox is skipped so that only the plain combo box of components gets infoBO;
			// that selection is what fills the lists.
			if (component instanceof JComboBox && !(component instanceof JGComboBox))
				((JComboBox) component).setSelectedItem("infoBO");
		}
		// Three empty tasks are queued on the event thread and waited for; each runs only after
		// the events queued before it, so updates posted there by the selection have finished
		// before the lists are read.
		for (int i = 0; i < 3; i++) {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
				}
			});
		}
		// Item texts of every JList in the form; on failure the assertion message prints all names
		// found.
		List<String> names = new ArrayList<String>();
		for (java.awt.Component component : all) {
			if (component instanceof JList) {
				ListModel model = ((JList) component).getModel();
				for (int i = 0; i < model.getSize(); i++)
					names.add(model.getElementAt(i).toString());
			}
		}
		form.dispose();
		assertTrue(names.toString(), names.contains("infoBO.getCurrentTime"));

		// Makes the action a child of the infoBO component, with an id from the component
		// sequence.
		ServerFixture.jdbc().update("insert into pridedex.component (id, name, id_parent) select nextval('pridedex.component_id_seq'),"
				+ " 'infoBO.getCurrentTime', id from pridedex.component where name = 'infoBO'");
		// State row for group 8001 with enabled false but visible true, so only the enabled flag
		// denies the action.
		ServerFixture.jdbc().update("insert into pridedex.group_component_state (id, id_group, id_component, enabled, visible)"
				+ " select nextval('pridedex.group_component_state_id_seq'), 8001, id, false, true"
				+ " from pridedex.component where name = 'infoBO.getCurrentTime'");
		ServerFixture.login("tstalice");
		try {
			BasicBD.getInstance().doAction("infoBO", "getCurrentTime");
			fail("disabled action ran");
		} catch (BOException e) {
			assertEquals("Current user not allowed to execute this action.", e.getMessage());
		}
	}

	/**
	 * Depth-first walk: each child is added before its own children, and the same list is passed
	 * down and returned, so the order follows the container tree.
	 */
	private static List<java.awt.Component> components(Container container, List<java.awt.Component> found) {
		for (java.awt.Component component : container.getComponents()) {
			found.add(component);
			if (component instanceof Container)
				components((Container) component, found);
		}
		return found;
	}
}
