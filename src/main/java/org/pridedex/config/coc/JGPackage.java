/*
 * Models one node in a tree of packages, holding the class and resource names found directly in it
 * plus its child packages. Package-private add methods build the tree, and addPackage also links
 * the child to its parent. getClassNames gathers names down the tree but stops at any sub-package
 * with its own environment resource, and loadClasses turns those names into type-filtered Class
 * objects. getConfiguration reads that resource once and caches the result.
 */
package org.pridedex.config.coc;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

public class JGPackage {

	private final String name;

	private JGPackage parent;

	private List<String> classNames;

	private List<String> resourceNames;

	private Set<JGPackage> subPackages;

	private EnvironmentConfig environmentConfig;

	JGPackage(String packageName) {
		if (packageName == null) {
			throw new IllegalArgumentException("Package name must no be null.");
		}
		name = packageName;
		classNames = new ArrayList<String>();
		resourceNames = new ArrayList<String>();
		subPackages = new HashSet<JGPackage>();
	}

	void addClass(String className) {
		classNames.add(className);
	}

	void addResource(String resourceName) {
		resourceNames.add(resourceName);
	}

	/**
	 * subPackages is a HashSet and equality is by name, so adding a second package with an equal
	 * name leaves the set unchanged.
	 */
	void addPackage(JGPackage jPackage) {
		jPackage.parent = this;
		subPackages.add(jPackage);
	}

	public String getName() {
		return name;
	}

    public String getSessionFactoryName() {
        return name.concat(".SESSION_FACTORY");
    }

	public JGPackage getParent() {
		return parent;
	}

	public URL getURL() {
		return getClass().getResource(getPath());
	}

	/**
	 * For example, name org.pridedex.app gives /org/pridedex/app, an absolute path suitable for
	 * Class.getResource.
	 */
	public String getPath() {
		return "/" + name.replace('.', '/');
	}

	public <T> Set<Class<? extends T>> getClasses(Class<T> klass) {
		Set<Class<? extends T>> klasses = new HashSet<Class<? extends T>>();
		loadClasses(klasses, klass);
		return klasses;
	}

	<T> void loadClasses(Set<Class<? extends T>> klasses, Class<T> klass) {
		loadClasses(klasses, klass, false);
	}

	@SuppressWarnings("unchecked")
	<T> void loadClasses(Set<Class<? extends T>> klasses, Class<T> klass,
			boolean hasDefaultconstructor) {
		Set<String> classes = getClassNames();
		for (String className : classes) {
			Class<? extends T> subClass = (Class<? extends T>) JGClassPath
					.getClass(className);
			if (subClass != null && klass.isAssignableFrom(subClass)) {
				try {
					// getConstructor throws for a class without a public no-argument constructor,
					// so such a class is left out in both modes.
					Constructor c = subClass.getConstructor();
					if (hasDefaultconstructor) {
						if (c != null) {
							klasses.add(subClass);
						}
					} else {
						klasses.add(subClass);
					}
				} catch (NoSuchMethodException e) {
					// ignore, if hasn't a default constructor
				}

			}
		}
	}

	public Set<String> getClassNames() {
		Set<String> klasses = new HashSet<String>();
		klasses.addAll(classNames);
		for (JGPackage subPackage : subPackages) {
			klasses.addAll(subPackage.getClassesToParent());
		}
		return klasses;
	}

	private Set<String> getClassesToParent() {
		// A sub-package with its own environment resource contributes no names, which also cuts
		// off everything below it, since recursion runs through getClassNames.
		return hasConfiguration() ? Collections.EMPTY_SET : getClassNames();
	}

	public boolean hasConfiguration() {
		for (String resource : resourceNames) {
			if (resource.equals(JGClassPath.JG_ENVIRONMENT)) {
				return true;
			}
		}
		return false;
	}

	public EnvironmentConfig getConfiguration() {
		// Built on the first call and cached, so later calls return the same object.
		if (environmentConfig == null) {
			try {
				// Both files load into one Properties object, so a key in the package's file
				// replaces the same key from the defaults. An IOException is rethrown unchecked.
				Properties properties = new Properties();
				// defaults from this class' own package
                properties.load(getClass().getResourceAsStream("/" + getClass().getPackage().getName().replace('.', '/') + "/" + JGClassPath.JG_ENVIRONMENT));
                // settings of the represented package
                properties.load(getClass().getResourceAsStream(getPath() + "/" + JGClassPath.JG_ENVIRONMENT));
				environmentConfig = new EnvironmentConfig(properties);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return environmentConfig;
	}

	public Set<JGPackage> getSubPackages() {
		return subPackages;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final JGPackage other = (JGPackage) obj;
		if (name == null) {
			if (other.name == null) {
				return true;
			} else {
				return false;
			}
		}
		return name.equals(other.name);
	}

	@Override
	public String toString() {
		return toString(new StringBuffer(), "");
	}

	protected String toString(StringBuffer buffer, String start) {
		buffer.append(start).append("- ");
		if (parent == null) {
			buffer.append(name);
		} else {
			// Prints only the last segment: parent org.pridedex and child org.pridedex.app give
			// app, with the +1 skipping the dot.
			buffer.append(name.substring(parent.name.length() + 1));
		}
		buffer.append(" (");
		if (classNames.size() > 0) {
			// Counts print as, for example, (3C2R); empty parts are left out, so a package with no
			// classes or resources shows ().
			buffer.append(classNames.size()).append('C');
		}
		if (resourceNames.size() > 0) {
			buffer.append(resourceNames.size()).append('R');
		}
		buffer.append(')');
		buffer.append('\n');
		for (JGPackage jPackage : subPackages) {
			// Each nesting level adds "  |" to the prefix, and children print in HashSet iteration
			// order.
			jPackage.toString(buffer, start + "  |");
		}
		return buffer.toString();
	}
}
