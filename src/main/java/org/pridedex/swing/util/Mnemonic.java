package org.pridedex.swing.util;

/**
 * A label with its mnemonic marked by an ampersand: in "&amp;Save" the mnemonic is 'S' and the text
 * "Save".
 */
public class Mnemonic {

	private final String text;
	private final char displayedMnemonic;

	private Mnemonic(String text, char displayedMnemonic) {
		this.text = text;
		this.displayedMnemonic = displayedMnemonic;
	}

	/**
	 * Splits the label into its text, without the ampersand, and the mnemonic, the character after the
	 * ampersand.
	 */
	public static Mnemonic createMnemonic(String label) {
		int index = label.indexOf('&');
		if (index == -1 || index == label.length() - 1)
			return new Mnemonic(label, (char) 0);
		return new Mnemonic(label.substring(0, index) + label.substring(index + 1), label.charAt(index + 1));
	}

	/**
	 * @return the label without the ampersand.
	 */
	public String getText() {
		return text;
	}

	/**
	 * @return the mnemonic in upper case, which for letters and digits is also its key code; 0 if the
	 *         label has none.
	 */
	public char getDisplayedMnemonic() {
		return Character.toUpperCase(displayedMnemonic);
	}
}
