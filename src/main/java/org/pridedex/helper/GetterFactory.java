/*
 * Lazily created singleton that caches one Getter per class in a weak map, so introspection runs
 * once per class while that class stays reachable.
 */
package org.pridedex.helper;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Um getter para cada classe
 *
 */
public class GetterFactory {

	@SuppressWarnings("unchecked")
	private Map<Class, Getter> getters;

	private static GetterFactory instance;



	private GetterFactory() {
		getters = new WeakHashMap<Class, Getter>();
	}

	public static GetterFactory getInstance() {
		return instance == null ? (instance = new GetterFactory()) : instance;
	}

	@SuppressWarnings("unchecked")
	public <T> Getter<T> get(Class<T> clazz) {
		// A Getter whose construction throws is not cached, so the next call introspects again.
		if (getters.containsKey(clazz))
			return getters.get(clazz);
		Getter setter = new Getter<T>(clazz);
		getters.put(clazz, setter);
		return setter;
	}


	@SuppressWarnings("unchecked")
	public <T> Getter<T> get(String className) {
		try {
			// Loads the class through this factory's class loader; a missing class surfaces as a
			// RuntimeException wrapping ClassNotFoundException.
			Class clazz = getClass().getClassLoader().loadClass(className);
			return get(clazz);
		} catch (ClassNotFoundException ex) {
			throw new RuntimeException(ex);
		}
	}
}
