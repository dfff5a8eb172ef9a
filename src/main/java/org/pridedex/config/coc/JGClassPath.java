/*
 * Builds a map from package names to JGPackage objects by finding the resource /pridedex-bo.xml
 * and scanning the directory or class path jars it came from. Each .class file becomes a class of
 * its package, and every other file becomes a resource. After scanning, initialize links each
 * package to its nearest recorded ancestor. Queries such as getClasses and
 * getConfigurationPackages only walk the recorded packages, so initialize must run first, as
 * newInstance does. A static cache shared across the JVM maps class names to loaded Class objects.
 */
package org.pridedex.config.coc;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class JGClassPath {

	private static Log log = LogFactory.getLog(JGClassPath.class);

	/**
	 * Shared by all instances. A name whose lookup failed is stored with a null value, so it is
	 * not looked up again.
	 */
	private static final Map<String, Class<?>> CLASSES = new HashMap<String, Class<?>>();

	/**
	 * Configuration name
	 */
	static final String PRIDEDEX_BO_XML = "/pridedex-bo.xml";

	/**
	 * Environment name
	 */
	static final String JG_ENVIRONMENT = "environment.properties";

	static final String CLASS_FILE = ".class";


	private final Map<String, JGPackage> packages = new HashMap<String, JGPackage>();

	/**
	 * Compared with dotted class names, so a base path is written like a package prefix, for
	 * example "org.pridedex".
	 */
	private final String basePath;

	JGClassPath() {
		this("");
	}

	JGClassPath(String basePath) {
		this.basePath = basePath;
	}

	public Set<JGPackage> getConfigurationPackages() {
		Set<JGPackage> packs = new HashSet<JGPackage>();
		for (JGPackage jPackage : packages.values()) {
			if (jPackage.hasConfiguration()) {
				packs.add(jPackage);
			}
		}
		return packs;
	}

	public <T> Set<Class<? extends T>> getClasses(Class<T> klass) {
		return this.getClasses(klass, true);
	}

	/**
	 * Every package adds its matching classes into one shared set, and the filtering by type and
	 * constructor happens in JGPackage.loadClasses.
	 */
	public <T> Set<Class<? extends T>> getClasses(Class<T> klass, boolean hasDefaultConstructor) {
		Set<Class<? extends T>> klasses = new HashSet<Class<? extends T>>();
		for (JGPackage jPackage : packages.values()) {
			jPackage.loadClasses(klasses, klass, hasDefaultConstructor);
		}
		return klasses;
	}

	public JGPackage getPackage(String packageName) {
		return getPackage(packageName, false);
	}

	protected JGPackage getPackage(String packageName, boolean create) {
		JGPackage jPackage = packages.get(packageName);
		if (jPackage == null && create){
			jPackage = new JGPackage(packageName);
			packages.put(packageName, jPackage);
		}
		return jPackage;
	}

	void initialize() {
		URL url;
		String msg;
		if ((url = this.getClass().getResource(PRIDEDEX_BO_XML)) == null) {
			msg = "Resource not found: " + PRIDEDEX_BO_XML;
			log.warn(msg);
			throw new RuntimeException(msg);
		}

		String protocol = url.getProtocol();
		String file = url.getFile();
		if (protocol.equals("file")) {
			try {
				// Decoding through the URI turns escapes such as %20 into real characters, so File
				// can open the directory.
				file = url.toURI().getPath();
			} catch (URISyntaxException e) {
				// an unencoded URL: its file is the path already
			}
		}

		if (protocol.equals("file")) {
			// The scan root is the directory holding the configuration resource, that is, the path
			// before "/pridedex-bo.xml".
			Crawler crawler = new FileCrawler(file.substring(0, file.indexOf(PRIDEDEX_BO_XML)));
			crawler.scan();
		} else if (protocol.equals("jar")) {
			if (log.isDebugEnabled()) {
				log.debug("url: " + url.toString());
			}
			// the class path entries: Java 9+ class loaders are not URLClassLoaders
			for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
				// Every class path entry is scanned, not only the jar holding the resource.
				// Directories are crawled as files, and other entries are opened as jars.
				if (new File(entry).isDirectory()) {
					new FileCrawler(entry).scan();
					continue;
				}
				try {
					URL httpUrl = new File(entry).toURI().toURL();
					if (log.isDebugEnabled()) {
						log.debug("openning url: " + httpUrl.toString());
					}
					URL urlJar = new URL("jar:" + httpUrl.toString() + "!/");
					URLConnection conn = urlJar.openConnection();
					conn.connect();
					JarFile jarFile = ((JarURLConnection) conn).getJarFile();
					Crawler jarCrawler = new JarCrawler(jarFile);
					jarCrawler.scan();
				} catch (IOException e) {
					e.printStackTrace();
					throw new RuntimeException(e);
				}
			}
		} else {
			throw new RuntimeException("Unresolve protocol: " + protocol);
		}

		// link each package to its nearest known ancestor package
		packageLoop: for (JGPackage jPackage : packages.values()) {
			String pack = jPackage.getName();
			int last = pack.length();
			JGPackage parent;
			while (true) {
				// Searching from the original length still starts at the end of the shortened
				// name. Given packages org and org.x.y but no org.x, the name org.x.y tries org.x
				// and then org, and becomes a child of org. A name with no dot stays a root.
				int lastPoint = pack.lastIndexOf('.', last);
				if (lastPoint == -1) {
					continue packageLoop;
				}
				pack = pack.substring(0, lastPoint);
				parent = packages.get(pack);
				if (parent != null) {
					parent.addPackage(jPackage);
					break;
				}
			}
		}
	}

	private void addClass(String entry) {
		String className = entry.substring(0, entry.length() - CLASS_FILE.length());
		// Nested and anonymous classes, whose names contain $, are left out. For example,
		// "org/x/Foo.class" arrives as "org.x.Foo.class" and yields class org.x.Foo in package
		// org.x.
		if (className.contains("$")) {
			return;
		}
		if (!entry.startsWith(basePath)) {
			if (log.isWarnEnabled()) {
				log.warn(String.format("Class %s not starts with basePath: %s. Ignoring.", entry, basePath));
			}
			return;
		}
		int lastPoint = className.lastIndexOf('.');
		// Classes in the default package have no dot and are skipped.
		if (lastPoint < 0) {
			return;
		}
		this.getPackage(className.substring(0, lastPoint), true).addClass(className);
	}

	private void addResource(String entry, char separator) {
		int lastSeparator = entry.lastIndexOf(separator);
		if (lastSeparator < 0) {
			return;
		}
		int start;
		// A leading separator is dropped, so "/org/x/a.xml" gives package org.x and resource
		// a.xml. In "/a.xml" the separator sits at index 0, so the resource goes to the package
		// named by the empty string.
		if ((lastSeparator > 0) && (entry.charAt(0) == separator)) {
			start = 1;
		} else {
			start = 0;
		}
		this.getPackage(entry.substring(start, lastSeparator).replace(separator, '.'), true)
				.addResource(entry.substring(lastSeparator + 1));
	}

	@Override
	public String toString() {
		StringBuffer toString = new StringBuffer(super.toString())
				.append(" [\n");
		for (JGPackage jPackage : packages.values()) {
			if (jPackage.getParent() == null) {
				toString.append(jPackage);
			}
		}
		toString.append("]");
		return toString.toString();
	}

	// Crawlers

	private interface Crawler {

		void scan();
	}

	private class JarCrawler implements Crawler {

		private final JarFile jarFile;

		public JarCrawler(JarFile jarFile) {
			this.jarFile = jarFile;
		}

		public void scan() {
			if (log.isDebugEnabled()) {
				log.debug("Scanning jar file: " + jarFile);
			}
			Enumeration<JarEntry> entries = jarFile.entries();
			while (entries.hasMoreElements()) {
				JarEntry entry = entries.nextElement();
				String entryName = entry.getName();
				if (!entry.isDirectory()) {
					if (entryName.endsWith(CLASS_FILE)) {
						addClass(entryName.replace('/', '.'));
					} else {
						// A slash is prepended so that addResource sees the same leading-separator
						// form the directory crawler produces.
						addResource('/' + entryName, '/');
					}
				}
			}
		}
	}

	private class FileCrawler implements Crawler {

		private final File directory;

		public FileCrawler(String directory) {
			this.directory = new File(directory);
		}

		public void scan() {
			scanDir(directory);
		}

		private void scanDir(File baseDir) {
			for (File file : baseDir.listFiles()) {
				if (file.isDirectory()) {
					scanDir(file);
				} else {
					String name = file.getAbsolutePath();
					if (name.endsWith(CLASS_FILE)) {
						// The path is made relative to the scan root, the extra character removes
						// the separator after the root, and separators then become dots.
						addClass(name.substring(directory.getAbsolutePath().length() + 1).replace(File.separatorChar, '.'));
					} else {
						addResource(name.substring(directory.getAbsolutePath().length()), File.separatorChar);
					}
				}
			}
		}
	}

	// static helpers methods

	public static Class<?> getClass(String className) {
		Class<?> subClass = CLASSES.get(className);
		if (subClass == null) {
			try {
				if (log.isDebugEnabled()) {
					log.debug("Getting class: " + className);
				}
				// Passing false loads the class without running its static initializers. The
				// context class loader finds classes visible to the calling thread.
				subClass = Class.forName(className, false,
						Thread.currentThread().getContextClassLoader());
			} catch (Exception e) {
				log.error(e);
			} catch (Throwable e) {
				log.error(e);
			}
			CLASSES.put(className, subClass);
		}
		return subClass;
	}

	public static JGClassPath newInstance(String basePath) {
		JGClassPath cp = new JGClassPath(basePath);
		// Because scanning happens here, a missing configuration resource or an unreadable jar
		// surfaces as a RuntimeException from newInstance.
		cp.initialize();
		return cp;
	}

	public static JGClassPath newInstance() {
		return newInstance("");
	}
}
