package org.pridedex.beanset;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * Runs the actions of a BeanSet one after the other. An action added while another one is running (by a
 * listener of its events) waits until that one has finished.
 */
public class BeanSetActionQueue implements Serializable {

	private static final long serialVersionUID = 1L;

	private LinkedList<AbstractBeanSetAction> actions = new LinkedList<AbstractBeanSetAction>();
	private boolean running;

	public void addAction(AbstractBeanSetAction action) {
		actions.add(action);
		if (running)
			return;
		running = true;
		try {
			while (!actions.isEmpty())
				actions.removeFirst().execute();
		} finally {
			actions.clear();
			running = false;
		}
	}
}
