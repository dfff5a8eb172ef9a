/*
 * Builds a Swing form from annotations read by reflection. The container class's Layout annotation
 * gives the JGoodies FormLayout column and row specs, and each declared field's Title, Separator,
 * Label, Constraints and Scroolable annotations decide what goes into which cell. doLayout creates
 * the panel and calls build. build first looks for a BeanManager field, then walks the fields in
 * the order getDeclaredFields returns them. It wires buttons to container methods of the same name
 * through MethodAction, and gathers buttons without Constraints into a button bar appended as two
 * extra rows. Text keys are resolved through the ResourceManager only when the class carries a
 * ResourceBundle annotation.
 */
package org.pridedex.swing.layout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import org.pridedex.beanset.BeanManager;
import org.pridedex.swing.util.BasicAction;
import org.pridedex.swing.util.ResourceManager;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.debug.FormDebugPanel;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ConstantSize;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.Sizes;

/**
 * Util class for layout building.
 * 
 */
public class LayoutBuilder {
	/** Default button bar */
	private static ButtonBar DEFAULT_BUTTON_BAR;

	/** Resource manager */
	private ResourceManager rManager;
	/** Built container. */
	private Container container;
	/** Annotated container class to build. */
	private Class<? extends Container> containerClass;

	/**
	 * Annotations and declared fields come from the container's runtime class; the other
	 * constructor lets another class, such as a superclass, supply them instead.
	 */
	public LayoutBuilder(Container container) {
		this(container, container.getClass());
	}

	/**
	 * @param c
	 *            container class to be built
	 */
	public LayoutBuilder(Container container, Class<? extends Container> c) {
		this.container = container;
		this.containerClass = c;
		ResourceBundle bundle = c.getAnnotation(ResourceBundle.class);
		// An empty bundle value makes the ResourceManager work from the class itself, and a
		// non-empty value is passed as a bundle name. Without the annotation rManager stays null,
		// and getString then returns keys unchanged.
		if (bundle != null)
			rManager = bundle.value().length() == 0 ? new ResourceManager(c) : new ResourceManager(bundle.value());
	}

	public final Container getContainer() {
		return container;
	}

	public final Class<? extends Container> getContainerClass() {
		return containerClass;
	}

	public final ResourceManager getResourceManager() {
		return rManager;
	}

	public JComponent doLayout() {
		Layout layout = containerClass.getAnnotation(Layout.class);
		FormLayout formLayout = new FormLayout(layout.columnSpecs(), layout.rowSpecs());
		// A debug layout always gets a fresh FormDebugPanel, a JPanel container is filled
		// directly, and any other container gets a new JPanel.
		JPanel panel = layout.debug() ? new FormDebugPanel() : container instanceof JPanel ? (JPanel) container : new JPanel();
		build(new PanelBuilder(formLayout, panel));
		// When the form was built into a separate panel, the container switches to BorderLayout so
		// that panel fills its centre.
		if (panel != container) {
			container.setLayout(new BorderLayout());
			container.add(panel, BorderLayout.CENTER);
		}
		return panel;
	}

	/**
	 * @param builder
	 *            panel builder
	 */
	void build(PanelBuilder builder) {
		setBorder(builder);
		Field[] fields = containerClass.getDeclaredFields();
		BeanManager beanManager = null;
		// The loop ends at the first field of a BeanManager type that holds a non-null value; a
		// null one is passed over.
		for (int i = 0; i < fields.length && beanManager == null; i++)
			if (BeanManager.class.isAssignableFrom(fields[i].getType()))
				beanManager = (BeanManager) getFieldValue(fields[i]);

		List<JButton> buttons = new ArrayList<JButton>();
		for (Field field : fields) {
			// Synthetic fields, such as the outer-instance reference of an inner class, are
			// skipped.
			if (field.isSynthetic())
				continue;
			Title title = field.getAnnotation(Title.class);
			if (title != null)
				builder.addTitle(getString(title.value()), new CellConstraints(title.constraints()));
			Separator separator = field.getAnnotation(Separator.class);
			if (separator != null)
				builder.addSeparator(getString(separator.value()), new CellConstraints(separator.constraints()));

			// The value is read before the Label check so that the label can be linked to the
			// component with setLabelFor.
			Object value = getFieldValue(field);
			Label label = field.getAnnotation(Label.class);
			if (label != null) {
				// An empty label value falls back to the field name as the key, so a field named
				// name looks up key name.
				JLabel jLabel = builder.addLabel(getString(label.value().length() == 0 ? field.getName() : label.value()),
						new CellConstraints(label.constraints()));
				if (value instanceof Component)
					jLabel.setLabelFor((Component) value);
			}
			// Fields that are not components contribute only their title, separator or label.
			if (!(value instanceof Component))
				continue;

			Component component = (Component) value;
			if (component instanceof AbstractButton)
				findAndAddActionToButton(field.getName(), (AbstractButton) component, builder.getPanel());
			Constraints constraints = field.getAnnotation(Constraints.class);
			if (constraints == null) {
				// buttons without constraints are grouped in the button bar
				if (component instanceof JButton)
					buttons.add((JButton) component);
				continue;
			}
			setBeanManager(beanManager, field, component);
			Scroolable scroolable = field.getAnnotation(Scroolable.class);
			if (scroolable != null) {
				JScrollPane scrollPane = component instanceof JScrollPane ? (JScrollPane) component : new JScrollPane(component);
				// the scroll pane takes the size of its view instead of the default viewport size of the view
				Component view = scrollPane.getViewport().getView();
				// Sizing the viewport to the view's preferred size replaces the scroll pane's
				// default viewport size. The view can be null when an existing JScrollPane has no
				// view yet.
				if (scroolable.adjustPreferredSize() && view != null)
					scrollPane.getViewport().setPreferredSize(view.getPreferredSize());
				component = scrollPane;
			}
			// CellConstraints parses the annotation string, for example "1, 3" for column 1, row
			// 3.
			builder.add(component, new CellConstraints(constraints.value()));
		}
		if (!buttons.isEmpty())
			addButtonBar(builder, buttons.toArray(new JButton[buttons.size()]));
	}

	/**
	 * @param key
	 *            message id
	 */
	private String getString(String key) {
		// Empty keys, and builders without a bundle, return the key itself, so literal text can be
		// written directly in annotations.
		if (rManager == null || key.length() == 0)
			return key;
		return rManager.getString(key);
	}

	private Object getFieldValue(Field field) {
		try {
			// Private fields of the container class become readable; any remaining access failure
			// becomes an IllegalStateException that names the field.
			field.setAccessible(true);
			return field.get(container);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException("Cannot read field " + field.getName(), e);
		}
	}

	/**
	 * @param builder
	 *            panel builder
	 */
	void setBorder(PanelBuilder builder) {
		Border border = containerClass.getAnnotation(Border.class);
		if (border == null)
			return;
		// An empty value gives the plain dialog border. Otherwise a titled border with the
		// resolved title is used, padded 2 dialog units at the top, 4 at the bottom and 4 at each
		// side.
		if (border.value().length() == 0) {
			builder.setBorder(Borders.DIALOG_BORDER);
			return;
		}
		ConstantSize gap = Sizes.DLUX4;
		builder.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(getString(border.value())),
				Borders.createEmptyBorder(Sizes.DLUY2, gap, Sizes.DLUY4, gap)));
	}

	private void setBeanManager(BeanManager beanManager, Field field, Component component) {
		if (beanManager == null)
			return;
		try {
			// binds the components that have a bean manager property and no bean manager of their own
			Method setter = component.getClass().getMethod("setBeanManager", BeanManager.class);
			Method getter = component.getClass().getMethod("getBeanManager");
			if (getter.invoke(component) == null)
				setter.invoke(component, beanManager);
		} catch (NoSuchMethodException e) {
			return;
		} catch (Exception e) {
			throw new IllegalStateException("Cannot set the bean manager of field " + field.getName(), e);
		}
	}

	/**
	 * Buttons grouping.
	 * 
	 * @param builder
	 *            panel builder
	 * @param buttons
	 *            array of buttons
	 */
	void addButtonBar(PanelBuilder builder, JButton... buttons) {
		ButtonBar buttonBar = containerClass.getAnnotation(ButtonBar.class);
		if (buttonBar == null) {
			// Lazily creates the shared default: right alignment, a 6dlu gap row and a pref-height
			// bar row.
			if (DEFAULT_BUTTON_BAR == null)
				DEFAULT_BUTTON_BAR = new DefaultButtonBar();
			buttonBar = DEFAULT_BUTTON_BAR;
		}
		// A gap row is appended, then the bar row. The bar fills the last row across every column:
		// with 3 columns and 5 rows before the call, it lands at column 1, row 7, width 3.
		builder.appendRow(RowSpec.decode(buttonBar.gap()));
		builder.appendRow(RowSpec.decode(buttonBar.height()));
		JPanel bar;
		switch (buttonBar.alignment()) {
		case SwingConstants.LEFT:
			bar = ButtonBarFactory.buildLeftAlignedBar(buttons);
			break;
		case SwingConstants.CENTER:
			bar = ButtonBarFactory.buildCenteredBar(buttons);
			break;
		// Any alignment other than LEFT or CENTER gives a right-aligned bar.
		default:
			bar = ButtonBarFactory.buildRightAlignedBar(buttons);
		}
		builder.add(bar, new CellConstraints(1, builder.getRowCount(), builder.getColumnCount(), 1));
	}

	/**
	 * @param fieldName
	 *            field name
	 * @param button
	 * @param component
	 */
	private void findAndAddActionToButton(String fieldName, AbstractButton button, JComponent component) {
		// callback: method of the container named as the field, with or without an ActionEvent param
		Method method;
		boolean forwardActionEvent = true;
		try {
			// The ActionEvent overload is tried first, then a no-argument method; with neither,
			// the button is left unwired. getDeclaredMethod searches only the container class
			// itself, not its superclasses.
			method = containerClass.getDeclaredMethod(fieldName, ActionEvent.class);
		} catch (NoSuchMethodException e) {
			try {
				method = containerClass.getDeclaredMethod(fieldName);
				forwardActionEvent = false;
			} catch (NoSuchMethodException e1) {
				return;
			}
		}
		String text = button.getText();
		// A button without text gets the resolved field name, and the action takes the button's
		// final text as its name.
		if (text == null || text.length() == 0)
			button.setText(getString(fieldName));
		MethodAction action = new MethodAction(button.getText(), method, forwardActionEvent);
		button.addActionListener(action);
		// Registering the action under the field name in the panel's ActionMap makes it reachable
		// by key bindings.
		component.getActionMap().put(fieldName, action);
	}

	private static class DefaultButtonBar implements ButtonBar {
		private DefaultButtonBar() {
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public int alignment() {
			return SwingConstants.RIGHT;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public String gap() {
			return "6dlu";
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public String height() {
			return "pref";
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public Class<? extends Annotation> annotationType() {
			return ButtonBar.class;
		}
	}

	/**
	 * Non-static, so the callback runs on the enclosing builder's container.
	 */
	private class MethodAction extends BasicAction {
		private static final long serialVersionUID = 4325399042086467501L;
		/** Callback method. */
		private Method method;
		/** Indicate that callback method has ActionEvent param. */
		private boolean forwardActionEvent;

		/**
		 * @param name
		 * @param method
		 * @param forwardActionEvent
		 */
		public MethodAction(String name, Method method, boolean forwardActionEvent) {
			super(name);
			this.method = method;
			this.forwardActionEvent = forwardActionEvent;
			// Lets private callback methods be invoked.
			method.setAccessible(true);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void actionPerformed(ActionEvent ev) {
			try {
				if (forwardActionEvent)
					method.invoke(container, ev);
				else
					method.invoke(container);
			} catch (InvocationTargetException e) {
				// Unchecked exceptions and errors from the callback are rethrown as they are;
				// checked ones are wrapped in IllegalStateException.
				if (e.getCause() instanceof RuntimeException)
					throw (RuntimeException) e.getCause();
				if (e.getCause() instanceof Error)
					throw (Error) e.getCause();
				throw new IllegalStateException(e.getCause());
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
