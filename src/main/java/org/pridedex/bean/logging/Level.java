/*
 * Three severity levels, each mapped by toChar to a one-letter code.
 */
package org.pridedex.bean.logging;

public enum Level {
	NORMAL,
	MEDIUM,
	CRITIC;
	
	public char toChar() {
		switch (this) {
			case NORMAL:
				return 'N';
			case MEDIUM:
				return 'M';
			case CRITIC:
				return 'C';
			default:
				throw new IllegalStateException("Não há representação em Caracter para o Level: " + this);
		}
	}
}
