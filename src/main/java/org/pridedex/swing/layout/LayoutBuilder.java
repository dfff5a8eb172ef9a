package org.pridedex.swing.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;

import org.pridedex.beanset.BeanManager;
import org.pridedex.swing.util.BasicAction;
import org.pridedex.swing.util.ResourceManager;

import com.jgoodies.forms.builder.PanelBuilder;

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

	public LayoutBuilder(Container container) {
		throw new Error("Unresolved compilation problems: \n\tThe import com.jgoodies.forms cannot be resolved\n\tThe import com.jgoodies.forms cannot be resolved\n\tThe import com.jgoodies.forms cannot be resolved\n\tThe import com.jgoodies.forms cannot be resolved\n\tThe import com.jgoodies.forms cannot be resolved\n\tThe import com.jgoodies.forms cannot be resolved\n\tThe import com.jgoodies.forms cannot be resolved\n\tThe import com.jgoodies.forms cannot be resolved\n\tThe import com.jgoodies.forms cannot be resolved\n\tFormLayout cannot be resolved to a type\n\tFormLayout cannot be resolved to a type\n\tFormDebugPanel cannot be resolved to a type\n\tThe method build(PanelBuilder) from the type LayoutBuilder refers to the missing type PanelBuilder\n\tPanelBuilder cannot be resolved to a type\n\tPanelBuilder cannot be resolved to a type\n\tCellConstraints cannot be resolved to a type\n\tCellConstraints cannot be resolved to a type\n\tCellConstraints cannot be resolved to a type\n\tCellConstraints cannot be resolved to a type\n\tPanelBuilder cannot be resolved to a type\n\tConstantSize cannot be resolved to a type\n\tSizes cannot be resolved\n\tSizes cannot be resolved\n\tSizes cannot be resolved\n\tSizes cannot be resolved\n\tSizes cannot be resolved\n\tSizes cannot be resolved\n\tSizes cannot be resolved\n\tSizes cannot be resolved\n\tBorders cannot be resolved\n\tPanelBuilder cannot be resolved to a type\n\tRowSpec cannot be resolved to a type\n\tRowSpec cannot be resolved to a type\n\tButtonBarFactory cannot be resolved\n\tButtonBarFactory cannot be resolved\n\tButtonBarFactory cannot be resolved\n\tCellConstraints cannot be resolved to a type\n");
	}

	/**
	 * @param c
	 *            container class to be built
	 */
	public LayoutBuilder(Container container, Class<? extends Container> c) {
		throw new Error("Unresolved compilation problems: \n\tThe import com.jgoodies.forms cannot be resolved\n\tThe import com.jgoodies.forms cannot be resolved\n\tThe import com.jgoodies.forms cannot be resolved\n\tThe import com.jgoodies.forms cannot be resolved\n\tThe import com.jgoodies.forms cannot be resolved\n\tThe import com.jgoodies.forms cannot be resolved\n\tThe import com.jgoodies.forms cannot be resolved\n\tThe import com.jgoodies.forms cannot be resolved\n\tThe import com.jgoodies.forms cannot be resolved\n\tFormLayout cannot be resolved to a type\n\tFormLayout cannot be resolved to a type\n\tFormDebugPanel cannot be resolved to a type\n\tThe method build(PanelBuilder) from the type LayoutBuilder refers to the missing type PanelBuilder\n\tPanelBuilder cannot be resolved to a type\n\tPanelBuilder cannot be resolved to a type\n\tCellConstraints cannot be resolved to a type\n\tCellConstraints cannot be resolved to a type\n\tCellConstraints cannot be resolved to a type\n\tCellConstraints cannot be resolved to a type\n\tPanelBuilder cannot be resolved to a type\n\tConstantSize cannot be resolved to a type\n\tSizes cannot be resolved\n\tSizes cannot be resolved\n\tSizes cannot be resolved\n\tSizes cannot be resolved\n\tSizes cannot be resolved\n\tSizes cannot be resolved\n\tSizes cannot be resolved\n\tSizes cannot be resolved\n\tBorders cannot be resolved\n\tPanelBuilder cannot be resolved to a type\n\tRowSpec cannot be resolved to a type\n\tRowSpec cannot be resolved to a type\n\tButtonBarFactory cannot be resolved\n\tButtonBarFactory cannot be resolved\n\tButtonBarFactory cannot be resolved\n\tCellConstraints cannot be resolved to a type\n");
	}

	public final Container getContainer() {
		throw new Error("Unresolved compilation problem: \n");
	}

	public final Class<? extends Container> getContainerClass() {
		throw new Error("Unresolved compilation problem: \n");
	}

	public final ResourceManager getResourceManager() {
		throw new Error("Unresolved compilation problem: \n");
	}

	public JComponent doLayout() {
		throw new Error("Unresolved compilation problems: \n\tFormLayout cannot be resolved to a type\n\tFormLayout cannot be resolved to a type\n\tFormDebugPanel cannot be resolved to a type\n\tThe method build(PanelBuilder) from the type LayoutBuilder refers to the missing type PanelBuilder\n\tPanelBuilder cannot be resolved to a type\n");
	}

	/**
	 * @param builder
	 *            panel builder
	 */
	void build(PanelBuilder builder) {
		throw new Error("Unresolved compilation problems: \n\tPanelBuilder cannot be resolved to a type\n\tCellConstraints cannot be resolved to a type\n\tCellConstraints cannot be resolved to a type\n\tCellConstraints cannot be resolved to a type\n\tCellConstraints cannot be resolved to a type\n");
	}

	/**
	 * @param key
	 *            message id
	 */
	private String getString(String key) {
		throw new Error("Unresolved compilation problem: \n");
	}

	private Object getFieldValue(Field field) {
		throw new Error("Unresolved compilation problem: \n");
	}

	/**
	 * @param builder
	 *            panel builder
	 */
	void setBorder(PanelBuilder builder) {
		throw new Error("Unresolved compilation problems: \n\tPanelBuilder cannot be resolved to a type\n\tConstantSize cannot be resolved to a type\n\tSizes cannot be resolved\n\tSizes cannot be resolved\n\tSizes cannot be resolved\n\tSizes cannot be resolved\n\tSizes cannot be resolved\n\tSizes cannot be resolved\n\tSizes cannot be resolved\n\tSizes cannot be resolved\n\tBorders cannot be resolved\n");
	}

	private void setBeanManager(BeanManager beanManager, Field field, Component component) {
		throw new Error("Unresolved compilation problem: \n");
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
		throw new Error("Unresolved compilation problems: \n\tPanelBuilder cannot be resolved to a type\n\tRowSpec cannot be resolved to a type\n\tRowSpec cannot be resolved to a type\n\tButtonBarFactory cannot be resolved\n\tButtonBarFactory cannot be resolved\n\tButtonBarFactory cannot be resolved\n\tCellConstraints cannot be resolved to a type\n");
	}

	/**
	 * @param fieldName
	 *            field name
	 * @param button
	 * @param component
	 */
	private void findAndAddActionToButton(String fieldName, AbstractButton button, JComponent component) {
		throw new Error("Unresolved compilation problem: \n");
	}

	private static class DefaultButtonBar implements ButtonBar {
		private DefaultButtonBar() {
			throw new Error("Unresolved compilation problems: \n\tThe import com.jgoodies.forms cannot be resolved\n\tThe import com.jgoodies.forms cannot be resolved\n\tThe import com.jgoodies.forms cannot be resolved\n\tThe import com.jgoodies.forms cannot be resolved\n\tThe import com.jgoodies.forms cannot be resolved\n\tThe import com.jgoodies.forms cannot be resolved\n\tThe import com.jgoodies.forms cannot be resolved\n\tThe import com.jgoodies.forms cannot be resolved\n\tThe import com.jgoodies.forms cannot be resolved\n\tFormLayout cannot be resolved to a type\n\tFormLayout cannot be resolved to a type\n\tFormDebugPanel cannot be resolved to a type\n\tThe method build(PanelBuilder) from the type LayoutBuilder refers to the missing type PanelBuilder\n\tPanelBuilder cannot be resolved to a type\n\tPanelBuilder cannot be resolved to a type\n\tCellConstraints cannot be resolved to a type\n\tCellConstraints cannot be resolved to a type\n\tCellConstraints cannot be resolved to a type\n\tCellConstraints cannot be resolved to a type\n\tPanelBuilder cannot be resolved to a type\n\tConstantSize cannot be resolved to a type\n\tSizes cannot be resolved\n\tSizes cannot be resolved\n\tSizes cannot be resolved\n\tSizes cannot be resolved\n\tSizes cannot be resolved\n\tSizes cannot be resolved\n\tSizes cannot be resolved\n\tSizes cannot be resolved\n\tBorders cannot be resolved\n\tPanelBuilder cannot be resolved to a type\n\tRowSpec cannot be resolved to a type\n\tRowSpec cannot be resolved to a type\n\tButtonBarFactory cannot be resolved\n\tButtonBarFactory cannot be resolved\n\tButtonBarFactory cannot be resolved\n\tCellConstraints cannot be resolved to a type\n");
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public int alignment() {
			throw new Error("Unresolved compilation problem: \n");
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public String gap() {
			throw new Error("Unresolved compilation problem: \n");
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public String height() {
			throw new Error("Unresolved compilation problem: \n");
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public Class<? extends Annotation> annotationType() {
			throw new Error("Unresolved compilation problem: \n");
		}
	}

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
			throw new Error("Unresolved compilation problems: \n\tThe import com.jgoodies.forms cannot be resolved\n\tThe import com.jgoodies.forms cannot be resolved\n\tThe import com.jgoodies.forms cannot be resolved\n\tThe import com.jgoodies.forms cannot be resolved\n\tThe import com.jgoodies.forms cannot be resolved\n\tThe import com.jgoodies.forms cannot be resolved\n\tThe import com.jgoodies.forms cannot be resolved\n\tThe import com.jgoodies.forms cannot be resolved\n\tThe import com.jgoodies.forms cannot be resolved\n\tFormLayout cannot be resolved to a type\n\tFormLayout cannot be resolved to a type\n\tFormDebugPanel cannot be resolved to a type\n\tThe method build(PanelBuilder) from the type LayoutBuilder refers to the missing type PanelBuilder\n\tPanelBuilder cannot be resolved to a type\n\tPanelBuilder cannot be resolved to a type\n\tCellConstraints cannot be resolved to a type\n\tCellConstraints cannot be resolved to a type\n\tCellConstraints cannot be resolved to a type\n\tCellConstraints cannot be resolved to a type\n\tPanelBuilder cannot be resolved to a type\n\tConstantSize cannot be resolved to a type\n\tSizes cannot be resolved\n\tSizes cannot be resolved\n\tSizes cannot be resolved\n\tSizes cannot be resolved\n\tSizes cannot be resolved\n\tSizes cannot be resolved\n\tSizes cannot be resolved\n\tSizes cannot be resolved\n\tBorders cannot be resolved\n\tPanelBuilder cannot be resolved to a type\n\tRowSpec cannot be resolved to a type\n\tRowSpec cannot be resolved to a type\n\tButtonBarFactory cannot be resolved\n\tButtonBarFactory cannot be resolved\n\tButtonBarFactory cannot be resolved\n\tCellConstraints cannot be resolved to a type\n");
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void actionPerformed(ActionEvent ev) {
			throw new Error("Unresolved compilation problem: \n");
		}
	}
}
