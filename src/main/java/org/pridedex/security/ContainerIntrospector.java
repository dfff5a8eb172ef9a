package org.pridedex.security;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pridedex.helper.Util;
import org.springframework.util.StringUtils;

/**
 * Utility class used to inspect a Container and get all Components with,
 * ideally, name, identifier or ID set.
 * </p>
 * This inspector crawl the component tree given, searching for Swing 
 * Container instances. If a container is found, this inspector crawl 
 * recursively in the same way, capturing components which has name 
 * identifier and no set "frame" or "dialog" substring inside.
 */
public class ContainerIntrospector {
	
	/**
	 * Logger
	 */
	protected static Log log = LogFactory.getLog(ContainerIntrospector.class);
	private List<Component> results;
	private final Container container;
	/**
	 * Comparator implementation used to create a order to Components names
	 * in result collection.
	 */
	private final Comparator<Component> componentComaparator =     
		     new Comparator<Component>() {
		        public int compare(Component o1, Component o2) {
		        	return o1.getName().compareTo(o2.getName());
		        }
		    }; 
	/**
	 * Creates a new Inspector with reference of Container to be inspected
	 * @param container Container instance to be analyzed
	 */
	public ContainerIntrospector(Container container) {
		if (container == null)
			throw new NullPointerException();
		this.container = container;
	}
	/**
	 * Returns the container setted to inspection
	 * @return
	 */
	public Container getContainer() {
		return container;
	}
	/**
	 * Returns all named Components inside Container to be analyzed.
	 * The returned collection is sorted.
	 * 
	 * @see ContainerIntrospector.componentComaparator - Anonymous Comparator class
	 * inner
	 * @return Collection of Component instances
	 */
	public List<? extends Component> getNamedComponents() {
		if (results == null ) {
			results = new ArrayList<Component>();
			addComponentIfNamed(getContainer());
			inspect(getContainer()); // Inspect the container to the first time
		}
		return results;
	}
	/**
	 * Inspect the container tree setted in result Components collection
	 * @param container
	 */
	protected void inspect(Container container) {
		inspect(container,0);
		Collections.sort(results,componentComaparator);
	}
	/**
	 * Method used to crawl the container, using recursiveness, to get all 
	 * components contained inside. Is verificated if has name or header 
	 * (identifier), and is inspected recursively.
	 * </p>
	 * The inspection is only done when Container has components.
	 * @param container
	 * @param level Inspection level (not used)
	 */
	private void inspect(Container container,int level) {
		int componentCount = container.getComponentCount();
		if (log.isDebugEnabled()) {
			log.debug(new StringBuilder("Inspecting container: ")
					.append(container).append(" (").append(container.getName()).append(")")
					.toString());

		}
		container.addContainerListener(new ContainerAdapter() {
			public void componentAdded(ContainerEvent e) {
				if (e.getID() == ContainerEvent.COMPONENT_ADDED
						&& !Util.isEmpty(e.getChild().getName())) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							Component comp = e.getChild();
							ProccessAuthorization.configureComponent(comp);
							if (comp instanceof Container
									&& ((Container) comp).getComponentCount() > 0) {
								ProccessAuthorization.execute((Container) comp);
							} else if (comp instanceof JMenu
									&& ((JMenu) comp).getPopupMenu()
											.getComponentCount() > 0) {
								ProccessAuthorization.execute(((JMenu) comp)
										.getPopupMenu());

							}
						}
					});
				}
			}
		});
		if (componentCount == 0)
			return;

		for (int i = 0; i < componentCount; i++) {
			 
			Component childComponent = container.getComponent(i);
			addComponentIfNamed(childComponent);
			if (log.isDebugEnabled() ) {
				log.debug(new StringBuilder("Inspecting component: ")
					.append(childComponent).append(" (").append(childComponent.getName()).append(")")
					.toString());

			}
			if (Container.class.isInstance(childComponent)) {
				if (childComponent instanceof JMenu)
					inspect(((JMenu)childComponent).getPopupMenu(),0);
					else 
					inspect((Container) childComponent, 0);
			}
		}  
	}
	
	/**
	 * Adds a given component with name, to result collection.
	 * This checking is done, to prevente components that are "openings"
	 * of new windows
	 * @param component Component instance to be checked
	 * @throws IllegalStateException if result collection is not initiated
	 */
	protected void addComponentIfNamed(Component component){
		if (results == null)
			throw new IllegalStateException();
		if (component == null)
			throw new IllegalArgumentException();
		String name = component.getName();
		boolean hasText = StringUtils.hasText(component.getName());
		if (hasText && (name.contains("frame") || name.contains("dialog")))
			return;
		if (hasText && !component.getName().startsWith("null."))
			results.add(component);

	}
	

}
