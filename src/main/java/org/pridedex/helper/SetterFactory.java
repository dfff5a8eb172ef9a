package org.pridedex.helper;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Fábrica de objetos responsáveis por atribuir valores às propriedades de um
 * objeto. O objeto responsável pelas atribuições é cacheado pela fábrica
 */
public class SetterFactory {
	private Map<Class, Setter> setters = new WeakHashMap<Class, Setter>();

	private static SetterFactory instance;

	/**
	 * Construtor privado para garantir Singleton
	 */
	private SetterFactory() {
	}

	/**
	 * Obtém a instancia da fábrica
	 */
	public static SetterFactory getInstance() {
		return instance == null ? (instance = new SetterFactory()) : instance;
	}

	/**
	 * Obtém o setter para uma classe
	 * 
	 * @param <T>
	 *            Tipo do bean
	 * @param clazz
	 *            Tipo do bean
	 * @return Setter para atribuir parâmetros de forma controlada
	 */
	public <T> Setter<T> get(Class<T> clazz) {
		if (this.setters.containsKey(clazz)) {
			return this.setters.get(clazz);
		} else {
			Setter<T> setter = new Setter<T>(clazz);
			this.setters.put(clazz, setter);
			return setter;
		}
	}

	/**
	 * Obtém um setter pelo nome da classe
	 * 
	 * @param className
	 *            Nome da classe desejada
	 * @return Setter para atribuir parâmetros de forma controlada
	 */
	@SuppressWarnings("unchecked")
	public <T> Setter<T> get(String className) {
		try {
			Class clazz = getClass().getClassLoader().loadClass(className);
			return get(clazz);
		} catch (ClassNotFoundException ex) {
			throw new RuntimeException(ex);
		}
	}
}
