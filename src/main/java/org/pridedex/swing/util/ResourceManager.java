package org.pridedex.swing.util;

import java.io.Serializable;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * This class encapsulates a {@link ResourceBundle}.
 */
public class ResourceManager implements Serializable {

	private static final long serialVersionUID = -5241874955359394398L;

	/**
	 * Placeholder syntax for getString: a value may contain ${otherKey}, which is replaced by that
	 * key's own resolved value.
	 */
	private static final String START = "${";

	private static final String END = "}";
	
	private String iconPath;

	private String bundleName;

	/**
	 * Transient fields are not serialized; containsKey reloads the bundle and key list from
	 * bundleName when they are null, as they are after deserialization.
	 */
	private transient ResourceBundle bundle;

	private transient List<String> keys;

	/**
	 * Loads the resource bundle with the given name.
	 * 
	 * @param bundleName The bundle name.
	 */
	public ResourceManager(String bundleName) {
		this.bundleName = bundleName;
		bundle = ResourceBundle.getBundle(bundleName);
		iconPath = "/org/pridedex/swing/resources/";
		// Checked first because ResourceBundle.getString throws MissingResourceException for an
		// absent key.
		if (containsKey("icons")) {
			iconPath = bundle.getString("icons");
		}
	}

	/**
	 * Loads the resource bundle with the class name of the given class.
	 * 
	 * @param rootClass The class.
	 */
	public ResourceManager(Class rootClass) {
		this(rootClass.getName());
	}

	/**
	 * Gets the icon path of this bundle. Every class can and should define an
	 * icon path for your icons in a bundle with 'icons' key.
	 * 
	 * @return The icon path.
	 */
	public String getIconPath() {
		return iconPath;
	}

	/**
	 * Checks if key is in the bundle.
	 * 
	 * @param key A key for searching in bundle.
	 * @return true if key is in bundle, false otherwise.
	 */
	public boolean containsKey(String key) {
		if (bundle == null) {
			bundle = ResourceBundle.getBundle(bundleName);
		}
		if (keys == null) {
			keys = Collections.list(bundle.getKeys());
		}
		return keys.contains(key);
	}

	/**
	 * Gets the message value for a given key. Each string value can reference
	 * other keys with the ${key} syntax, allowing the use of nested
	 * resources.
	 * 
	 * @param key The resource to be found.
	 * @return The value for the key, or the key itself if it is not in the bundle.
	 */
	public String getString(String key) {
		// Unknown keys come back unchanged, so an unresolved ${foo} becomes plain "foo".
		if (!containsKey(key)) {
			return key;
		}
		StringBuffer message = new StringBuffer(bundle.getString(key));
		// Searching restarts at the beginning after each replacement, so a resolved value that
		// itself holds ${...} is expanded too. Example: a=Hi ${b}, b=${c}!, c=there gives "Hi
		// there!".
		while (true) {
			int start = message.indexOf(START);
			if (start == -1) {
				break;
			}
			// Searched from start, so a "}" before the "${" does not end the placeholder. Without
			// a closing brace the rest is left as-is.
			int end = message.indexOf(END, start);
			if (end == -1) {
				break;
			}
			String internalKey = message.substring(start + START.length(), end);
			String solved = getString(internalKey);
			// end + 1 also removes the closing brace.
			message.replace(start, end + 1, solved);
		}
		return message.toString();
	}

	/**
	 * Gets the formatted string for the given key. Calling this method is
	 * equivalent to calling:
	 * {@code MessageFormat.format(getString(key), args)}.
	 * 
	 * @param key the key for the desired string.
	 * @param args format arguments.
	 * @return the string for the given key.
	 */
	public String getString(String key, Object... args) {
		// Placeholders are resolved before formatting, so a nested value may carry {0}-style
		// arguments.
		return MessageFormat.format(getString(key), args);
	}

	/**
	 * Gets an array of strings for the give key.
	 * 
	 * @param key The resource to be found.
	 * @param regex the delimiting regular expression
	 * @return The value for the key.
	 */
	public String[] getStrings(String key, String regex) {
		return getString(key).split(regex);
	}

	/**
	 * Gets the formatted string for the given key, split by {@code regex}.
	 * Calling this method is equivalent to calling:
	 * {@code getString(key, args).split(regex)}.
	 * 
	 * @param key the key for the desired string.
	 * @param regex the delimiting regular expression
	 * @param args format arguments.
	 * @return the split strings for the given key.
	 */
	public String[] getStrings(String key, String regex, Object... args) {
		return getString(key, args).split(regex);
	}

	/**
	 * @return The bundle name.
	 */
	public final String getBundleName() {
		return bundleName;
	}
	
	public Icon getIcon(String iconName) {
		if (iconPath == null) {
			return null;
		}
		// Plain concatenation, so the icon path needs a trailing slash. A leading "/" makes
		// getResource look from the classpath root.
		String realPath = iconPath + iconName;
		URL url = getClass().getResource(realPath);
		if (url != null) {
			return new ImageIcon(url);
		} else {
			return null;
		}
	}

}
