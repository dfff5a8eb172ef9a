/*
 * Maps one row of the pridedex.group_component_state table, pairing a Group and a Component with
 * the enabled and visible flags for that pair. groupComponentStateFind lists a group's states for
 * the components of one owner, ordered by component name. groupComponentState fetches a group's
 * state for a component with the given name.
 */
package org.pridedex.security.bean;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.pridedex.bean.AbstractBean;

/**
 * Whether the members of a group see and may use a component.
 */
@Entity
@SequenceGenerator(name = "GROUP_COMPONENT_STATE_SEQUENCE", sequenceName = "pridedex.group_component_state_id_seq", allocationSize = 1)
@Table(name = "group_component_state", schema = "pridedex")
@NamedQueries({ @NamedQuery(name = "groupComponentStateFind", query = "from GroupComponentState s"
		+ " where s.group.id = :groupId and s.component.owner.id = :componentOwnerId order by s.component.name"),
@NamedQuery(name = "groupComponentState", query = "from GroupComponentState s"
		+ " where s.group = :group and s.component.name = :componentName") })
public class GroupComponentState extends AbstractBean {

	private static final long serialVersionUID = 1L;

	// allocationSize = 1 makes each insert take the next sequence value directly, so ids match the
	// sequence one for one.
	@Id
	@GeneratedValue (strategy=GenerationType.SEQUENCE, generator="GROUP_COMPONENT_STATE_SEQUENCE")
	private Integer id;

	@ManyToOne
	@JoinColumn(name = "id_group")
	private Group group;

	@ManyToOne
	@JoinColumn(name = "id_component")
	private Component component;

	// Both flags are primitives that default to false, so a new state is disabled and hidden until
	// set.
	private boolean enabled;

	private boolean visible;

	/* (non-Javadoc)
	 * @see org.pridedex.bean.AbstractBean#getId()
	 */
	public Object getId() {
		return id;
	}

	/* (non-Javadoc)
	 * @see org.pridedex.bean.AbstractBean#setId(java.lang.Object)
	 */
	public void setId(Object id) {
		// A non-Integer id fails here with ClassCastException, while null passes through.
		this.id = (Integer) id;
	}

	public Group getGroup() {
		return group;
	}

	public void setGroup(Group group) {
		this.group = group;
	}

	public Component getComponent() {
		return component;
	}

	public void setComponent(Component component) {
		this.component = component;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
