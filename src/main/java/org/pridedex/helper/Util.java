package org.pridedex.helper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Util {
	public static final String LINE_SEPARATOR = System
			.getProperty("line.separator");

	private Util() {
	}

	public static String formatJavaAttributeName(String name) {
		String javaAttributeName = name;

		// Only all-uppercase names or names with "_" are converted; others return unchanged.
		// "CUSTOMER_ID" and "customer_id" give "customerId", "ID" gives "id", "_a" gives "A". A
		// double underscore keeps one: "A__B" gives "a_B".
		if (name.equals(name.toUpperCase()) || (name.indexOf("_") > -1)) {
			javaAttributeName = "";

			for (int i = 0; i < name.length(); i++) {
				if ((i > 0) && name.substring(i - 1, i).equals("_")) {
					javaAttributeName += name.substring(i, i + 1).toUpperCase();
				} else if (!name.substring(i, i + 1).equals("_")) {
					javaAttributeName += name.substring(i, i + 1).toLowerCase();
				}
			}

			return javaAttributeName;
		} else {
			return javaAttributeName;
		}
	}

	/**
	 * Colocar primeiro caracater em uppercase.
	 */
	public static String capitalize(String name) {
		// Needs a non-empty string; "" throws StringIndexOutOfBoundsException, here and in
		// uncapitalize.
		return name.substring(0, 1).toUpperCase() + name.substring(1);
	}

	/**
	 * Colocar primeiro caracater em lowercase.
	 */
	public static String uncapitalize(String name) {
		return name.substring(0, 1).toLowerCase() + name.substring(1);
	}

	public static String replace(String sourceStr, String oldStr, String newStr) {
		String str = sourceStr;
		int pos = 0;

		// An empty oldStr leaves the source unchanged. pos skips the inserted text, so a newStr
		// containing oldStr cannot loop: replace("a", "a", "aa") gives "aa".
		while (oldStr.length() > 0 && (pos = str.indexOf(oldStr, pos)) != -1) {
			str =
					str.substring(0, pos) + newStr
							+ str.substring(pos + oldStr.length());
			pos += newStr.length();
		}

		return str;
	}

	/**
	 * Escapa no String informado os caracteres "escaped" e o próprio
	 * "escapeChar" com o "escapeChar"
	 * 
	 * @param source
	 *            String cuja informação deve ser escapada
	 * @param escaped
	 *            caractere sendo escapado
	 * @param escapeChar
	 *            caractere que deve ser repetido quando um caractere é
	 *            escapado, inclusive no caso do próprio caractere de escape
	 * @return retorna o string de origem com as informações escapadas
	 */
	public static String escape(String source, char escaped, char escapeChar) {
		StringBuilder result = new StringBuilder();
		char[] pedacos = source.toCharArray();
		for (char caractereAtual : pedacos) {
			// Example: escape("it's", '\'', '\'') gives "it''s".
			if (caractereAtual == escaped || caractereAtual == escapeChar) {
				result.append(escapeChar);
			}
			result.append(caractereAtual);
		}
		return result.toString();
	}

	/**
	 * Remove todas as ocorrências do caractere de escape do originador
	 * 
	 * @param source
	 *            String cuja informação deve ser deescapada
	 * @param escapeChar
	 *            caractere de escape a ser removido
	 * @return retorna o string de origem sem os caracteres de escape
	 */
	public static String unescape(String source, char escapeChar) {		
		StringBuilder result = new StringBuilder();
		char[] atual = source.toCharArray();
		for (int i = 0; i < atual.length; i++) {
			// Every escapeChar is dropped, doubled ones too, so an escaped escapeChar is not
			// restored: unescape("it''s", '\'') gives "its".
			if(atual[i] != escapeChar) {
				result.append(atual[i]);
			}
		}
		return result.toString();
	}

	/**
	 * Returns only -1, 0 or 1, without the overflow that n1 - n2 could produce.
	 */
	public static int compareTo(long n1, long n2) {
		if (n1 > n2) {
			return 1;
		} else if (n1 < n2) {
			return -1;
		} else {
			return 0;
		}
	}

	public static boolean isEmpty(String string) {
		// Whitespace-only strings also count as empty.
		if ((string == null) || (string.length() == 0)
				|| (string.trim().length() == 0)) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isEmpty(Collection collection) {
		if ((collection == null) || collection.isEmpty()) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isEmpty(Map map) {
		if ((map == null) || map.isEmpty()) {
			return true;
		} else {
			return false;
		}
	}

	public static String memoryInfo() {
		StringBuffer sb = new StringBuffer();
		// Byte counts are divided as floats by 1024 * 1024, so 536870912 bytes shows as 512.
		sb.append("Memory: ").append(
				NumberUtils.round(
						Runtime.getRuntime().totalMemory() / (1024 * 1024f), 2))
				.append("MB ").append("Free: ").append(
						NumberUtils.round(
								Runtime.getRuntime().freeMemory() / (1024 * 1024f),
								2)).append("MB ").append("Max: ").append(
						NumberUtils.round(
								Runtime.getRuntime().maxMemory() / (1024 * 1024f),
								2)).append("MB ");
		return sb.toString();
	}

	/**
	 * Retorna um objeto collection vazio, basedo na classe informada.
	 */
	public static Collection getNewCollection(Class collectionClass) {
		// Any List type, even LinkedList, yields an ArrayList, and any Set type a HashSet, so the
		// requested class's ordering is lost. Other classes need an accessible no-arg constructor;
		// interfaces such as Queue give null.
		if (collectionClass == null || collectionClass == Collection.class
				|| List.class.isAssignableFrom(collectionClass)) {
			return new ArrayList();
		} else if (Set.class.isAssignableFrom(collectionClass)) {
			return new HashSet();
		} else {
			try {
				return (Collection) collectionClass.newInstance();
			} catch (InstantiationException e) {
				return null;
			} catch (IllegalAccessException e) {
				return null;
			}
		}
	}

	/**
	 * null counts as false.
	 */
	public static boolean isTrue(Boolean boo) {
		if (boo != null && boo) {
			return true;
		} else {
			return false;
		}
	}
}
