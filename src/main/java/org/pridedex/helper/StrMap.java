package org.pridedex.helper;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/*
 * in: "User=usuario1;Password=null;Comment=I don\;t know;";
 */
/**
 * Esta classe é utilizada para transformar uma string que representa um conjunto
 * de entradas de uma Map, no formato: nome1=valor1;nome2=valor2;...nomeX=valorX;
 * Caso o VALOR seja uma referência a uma chamada, sua localização na chamada é
 * definido por {n}, onde "n" é a posição do parâmetro em uma chamda a um método
 *
 * {@code
 *     // Inclui o nome do usuário e sua senha no mapa
 *     Map<String, Object> p = new StrMap("user={0};password={1}", name, password);
 * }
 *
 */
public class StrMap implements Map<String, Object>, Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Caractere que separa as entradas no mapa
	 */
	public static final Character ENTRY_SEPARATOR = ';';
	/**
	 * Caractere separa chaves e valores
	 */
	public static final Character VALUE_SEPARATOR = '=';
	/**
	 * caractere de escape
	 */
	public static final Character ESCAPE_CHARACTER = '\\';

	/**
	 * Identificador para configuração de valor nulo
	 */
	public static final String NULL_VALUE = "null";
	/**
	 * Determina como os placeholders dos valores das entradas devem aparecer para
	 * serem posteriormente atribuidos de acordo com os parâmetros da chamada de um
	 * método
	 */
	private static final String PLACEHOLDER_PATTERN = "\\{[0-9]*\\}";
	/**
	 * Como a escapar um separador de entradas no mapa
	 */
	private static final String ESCAPE_SEPARATOR =
		ESCAPE_CHARACTER.toString() + ENTRY_SEPARATOR.toString();
	/**
	 * Escape do caracter de escape
	 */
	private static final String ESCAPE_ESCAPE =
		ESCAPE_CHARACTER.toString() + ENTRY_SEPARATOR.toString();

	/**
	 * Classe sendo encapsulada
	 */
	private Map<String, Object> realMap;

	public StrMap(String stringMap, Object... refs) {
		putValues(stringMap, refs);
	}

	public StrMap putValues(String stringMap, Object... refs) {
		Set<String> entries = splitMap(stringMap);
		if (this.realMap == null) {
			this.realMap = new HashMap<String, Object>(entries.size());
		}
		for (String element : entries) {
			String[] entry = splitEntry(element);
			String key = entry[0].trim();
			Object value = getValue(entry[1], refs);
			this.realMap.put(key, value);
		}
		return this;
	}

	/**
	 * Recupera do mapa o conjunto de entradas sendo que não basta o caractere ser
	 * separador para dividir uma entrada de outra, pois ele pode estar escapado.
	 *
	 * @param map
	 *            mapa em string
	 * @return coleção de strings contendo cada uma das entradas do mapa
	 */
	// TODO: reescrever usando expressão regular
	private Set<String> splitMap(String map) {
		char[] chars = map.toCharArray();
		Set<String> entries = new HashSet<String>();
		StringBuilder buffer = new StringBuilder();
		char previousChar = ' ';
		for (int i = 0; i < chars.length; i++) {
			char currentChar = chars[i];
			boolean quebra =
				currentChar == ENTRY_SEPARATOR
					&& previousChar != ESCAPE_CHARACTER;
			if (quebra) {
				entries.add(buffer.toString());
				buffer = new StringBuilder();
			} else {
				buffer.append(currentChar);
				boolean ultimo = i == chars.length - 1;
				if (ultimo) {
					entries.add(buffer.toString());
				}
			}
			previousChar = currentChar;
		}
		return entries;
	}

	/*
	 * Remover as sequências de escape que possam existir no valor do campo
	 */
	private String[] splitEntry(String entry) {
		int assignmentPos = entry.indexOf(VALUE_SEPARATOR);
		String k = entry.substring(0, assignmentPos);
		String v =
			entry.substring(assignmentPos + 1).replace(
				ESCAPE_SEPARATOR,
				ENTRY_SEPARATOR.toString()).replace(
				ESCAPE_ESCAPE,
				ESCAPE_CHARACTER.toString());
		return new String[] { k, v };
	}

	private Object getValue(String string, Object... refs) {
		Object result;
		if (string.matches(PLACEHOLDER_PATTERN)) {
			int indexRef =
				Integer.parseInt(string.substring(1, string.length() - 1));
			result = refs[indexRef];
		} else if (string.equals(NULL_VALUE)) {
			result = null;
		} else {
			result = Util.unescape(string, ESCAPE_CHARACTER);
		}
		return result;
	}

	@Override
	public void clear() {
		this.realMap.clear();
	}

	@Override
	public boolean containsKey(Object key) {
		return this.realMap.containsKey(key);
	}

	@Override
	public boolean containsValue(Object value) {
		return this.realMap.containsValue(value);
	}

	@Override
	public Set<Map.Entry<String, Object>> entrySet() {
		return this.realMap.entrySet();
	}

	@Override
	public Object get(Object key) {
		return this.realMap.get(key);
	}

	@Override
	public boolean isEmpty() {
		return this.realMap.isEmpty();
	}

	@Override
	public Set<String> keySet() {
		return this.realMap.keySet();
	}

	@Override
	public Object put(String key, Object value) {
		return this.realMap.put(key, value);
	}

	@Override
	public void putAll(Map<? extends String, ? extends Object> t) {
		this.realMap.putAll(t);
	}

	@Override
	public Object remove(Object key) {
		return this.realMap.remove(key);
	}

	@Override
	public int size() {
		return this.realMap.size();
	}

	@Override
	public Collection<Object> values() {
		return this.realMap.values();
	}

	@Override
	public String toString() {
		return this.realMap.toString();
	}
}
