/*
 * Tests that group, component and state rows are saved through BasicBD, with a per-test tag in
 * every name. Each saved bean is deleted after the test, in the reverse of the order it was saved.
 * The first test lets ProccessAuthorization.initialize load the user's states. The others place a
 * state map in the local context attribute "userComponents" directly, and every test removes that
 * attribute in a finally block so no later test sees it. ProccessAuthorization.execute then shows,
 * disables or hides the components it finds by name, and flushEventQueue waits for the event
 * thread before results are checked.
 */
package org.pridedex.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;
import org.pridedex.bd.BasicBD;
import org.pridedex.bean.AbstractBean;
import org.pridedex.context.JGLocalContext;
import org.pridedex.gui.report.JGReportForm;
import org.pridedex.gui.report.ReportItem;
import org.pridedex.helper.NamedParams;
import org.pridedex.security.bean.Component;
import org.pridedex.security.bean.Group;
import org.pridedex.security.bean.GroupComponentState;
import org.pridedex.security.bean.User;

/**
 * ProccessAuthorization over the group_component_state rows that FAuthorization saves, found with the
 * named query groupComponentStateFind through basicBO.
 */
public class ProccessAuthorizationTest {

	private final BasicBD bd = BasicBD.getInstance();

	/**
	 * The nanoTime suffix makes the names saved in one run differ from those of any other run.
	 */
	private final String tag = Long.toString(System.nanoTime());

	private final List<AbstractBean> saved = new ArrayList<AbstractBean>();

	@After
	public void deleteSaved() {
		// Deleting newest first removes each state and the user before the component and group
		// they refer to.
		Collections.reverse(saved);
		for (AbstractBean bean : saved) {
			bd.doAction("delete", bean);
		}
	}

	@Test
	public void groupStatesShowDisableAndHideTheWindowComponents() throws Exception {
		Group group = new Group();
		group.setName("group" + tag);
		// The bean returned by the save is kept, because later steps read its id.
		group = (Group) save(group);
		Component window = component("demo.Window" + tag, null);
		// save is visible and enabled, and print is visible but disabled. delete has no state for
		// this group.
		state(group, component("save" + tag, window), true, true);
		state(group, component("print" + tag, window), true, false);
		User user = new User();
		user.setName("user" + tag);
		user.getGroups().add(group);
		user = (User) save(user);

		// The named query finds both states by the group's id and the id of their owner window.
		assertEquals(2, bd.find("groupComponentStateFind",
				new NamedParams("groupId", group.getId(), "componentOwnerId", window.getId())).size());

		JPanel panel = new JPanel();
		JButton save = button(panel, "save" + tag);
		JButton print = button(panel, "print" + tag);
		JButton delete = button(panel, "delete" + tag);
		ProccessAuthorization.initialize(user);
		try {
			ProccessAuthorization.execute(panel);
			flushEventQueue();
		} finally {
			// Removing the attribute in finally keeps this user's states from reaching the other
			// tests, even when execute fails.
			JGLocalContext.getInstance().removeLocalAttribute("userComponents");
		}
		assertTrue(save.isVisible() && save.isEnabled());
		assertTrue(print.isVisible() && !print.isEnabled());
		// A component with no state for the user's group ends up neither visible nor enabled.
		assertFalse(delete.isVisible() || delete.isEnabled());
	}

	/** A panel that is empty when it is inspected still has the components added to it later configured. */
	@Test
	public void componentAddedLaterToAnEmptyPanelIsConfigured() throws Exception {
		JPanel panel = new JPanel();
		// An empty map means no component has a state.
		JGLocalContext.getInstance().addLocalAttribute("userComponents", new HashMap<String, GroupComponentState>());
		try {
			ProccessAuthorization.execute(panel);
			flushEventQueue();
			// The button is added only after execute has run. The second flush lets any work
			// queued by the addition finish before visibility is checked.
			JButton delete = button(panel, "delete" + tag);
			flushEventQueue();
			assertFalse(delete.isVisible());
		} finally {
			JGLocalContext.getInstance().removeLocalAttribute("userComponents");
		}
	}

	private static void flushEventQueue() throws Exception {
		// invokeAndWait with an empty task returns only after every event queued before it on the
		// event thread has been dispatched.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}

	/** The report items not visible for the user's group leave the form's list, once or again. */
	@Test
	public void hiddenReportItemsLeaveTheReportForm() {
		ReportItem byDay = new ReportItem("byDay" + tag, "By day");
		ReportItem byClient = new ReportItem("byClient" + tag, "By client");
		JGReportForm form = new JGReportForm();
		form.addReportItem(byDay);
		form.addReportItem(byClient);
		form.setVisible(true);
		GroupComponentState visible = new GroupComponentState();
		visible.setVisible(true);
		Map<String, GroupComponentState> states = new HashMap<String, GroupComponentState>();
		// Only byDay gets a state, so byClient is the item that must leave the list.
		states.put(byDay.getReportName(), visible);
		JGLocalContext.getInstance().addLocalAttribute("userComponents", states);
		try {
			ProccessAuthorization.execute(form);
			// A second execute over the same form must succeed with byClient already gone.
			ProccessAuthorization.execute(form);
		} finally {
			JGLocalContext.getInstance().removeLocalAttribute("userComponents");
			form.dispose();
		}
		form.setSelectedItem(byClient);
		// Selecting an item that is no longer in the list leaves nothing selected.
		assertNull(form.getSelectecReportItem());
		form.setSelectedItem(byDay);
		assertEquals(byDay, form.getSelectecReportItem());
	}

	/**
	 * Saves a component under the given owner; null makes it a top-level window.
	 */
	private Component component(String name, Component owner) {
		Component component = new Component();
		component.setName(name);
		component.setOwner(owner);
		return (Component) save(component);
	}

	private void state(Group group, Component component, boolean visible, boolean enabled) {
		GroupComponentState state = new GroupComponentState();
		state.setGroup(group);
		state.setComponent(component);
		state.setVisible(visible);
		state.setEnabled(enabled);
		save(state);
	}

	/**
	 * Saves through the "save" action, keeps the bean the action returns, and records it for
	 * deletion after the test.
	 */
	private AbstractBean save(AbstractBean bean) {
		bean = bd.doAction("save", bean).getCurrentBean();
		saved.add(bean);
		return bean;
	}

	private static JButton button(JPanel panel, String name) {
		JButton button = new JButton(name);
		// The name, not the text, is what gets matched against the stored component names.
		button.setName(name);
		panel.add(button);
		return button;
	}
}
