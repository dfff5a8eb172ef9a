package org.pridedex.dao.id;

/**
 * Generates identifiers for the beans the framework stores itself (queries, log records).
 */
public final class UUID {

	private UUID() {
	}

	/**
	 * @return a new random universally unique identifier, as 32 hexadecimal digits.
	 */
	public static String generate() {
		return java.util.UUID.randomUUID().toString().replace("-", "");
	}
}
