/*
 * Unchecked mask-input error, catchable as IllegalArgumentException.
 */
package org.pridedex.helper;

public class MaskFormatException extends IllegalArgumentException {

	public MaskFormatException() {
	}

	public MaskFormatException(String s) {
		super(s);
	}
	/**
	 * Wraps s in double quotes; a null s prints as null.
	 */
	static MaskFormatException forInputString(String s) {
		return new MaskFormatException("For input string: \"" + s + "\"");
	}
}
