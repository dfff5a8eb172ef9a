package org.pridedex.beanset.event;

import java.util.EventObject;

import org.pridedex.beanset.BeanSet;

/**
 * Event fired when the beans of a BeanSet change: what was done and at which row.
 */
public class BeanSetDataChangedEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public static enum Action {
		INSERT_ITEM, DELETE_ITEM, UPDATE_ITEM, UPDATE_ALL
	}

	private Action action;
	private int row;

	public BeanSetDataChangedEvent(BeanSet source) {
		super(source);
	}

	public Action getAction() {
		return action;
	}

	public void setAction(Action action) {
		this.action = action;
	}

	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
	}
}
