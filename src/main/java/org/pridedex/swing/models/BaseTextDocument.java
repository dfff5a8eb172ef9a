package org.pridedex.swing.models;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pridedex.helper.Formatter;
import org.pridedex.helper.MaskFormat;

/**
 * Document of the PrideDex text fields.
 * <p>
 * It holds the formats the fields use (number, date and mask), limits the text to
 * <code>maxLength</code> characters, and keeps the password of a password field: the document then shows
 * one <code>passwordEchoChar</code> per character, and the password, digested with
 * <code>digestAlgorithm</code> when one is set, is given by {@link #getDigestPassword()}.
 *
 * @see BeanTextDocument
 */
public class BaseTextDocument extends PlainDocument {

	private static final long serialVersionUID = -2203870862425962442L;

	private static final Log log = LogFactory.getLog(BaseTextDocument.class);

	private int maxLength = -1;
	private NumberFormat numberFormat;
	private DateFormat dateFormat;
	private MaskFormat maskFormat;

	private boolean passwordEnable;
	private char passwordEchoChar = '*';
	private String password;
	private String digestAlgorithm;
	private String digestPassword;

	/**
	 * Inserts the string, cut to the room <code>maxLength</code> leaves.
	 */
	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
		if (str == null)
			return;
		if (maxLength > 0 && getLength() + str.length() > maxLength)
			str = str.substring(0, Math.max(0, maxLength - getLength()));
		if (str.length() > 0)
			super.insertString(offs, str, a);
	}

	/**
	 * @return the whole text of the document.
	 */
	protected String getText() {
		try {
			return getText(0, getLength());
		} catch (BadLocationException e) {
			return "";
		}
	}

	/**
	 * Replaces the whole text.
	 */
	protected void setText(String text) {
		try {
			replace(0, getLength(), text, null);
		} catch (BadLocationException e) {
			log.debug(e.getMessage());
		}
	}

	/**
	 * Formats the text again with the number format, after the format was changed.
	 */
	public void refreshValue() {
		if (passwordEnable || numberFormat == null || getLength() == 0)
			return;
		try {
			setText(numberFormat.format(numberFormat.parse(getText())));
		} catch (ParseException e) {
			log.debug(e.getMessage());
		}
	}

	/**
	 * @return the maximum number of characters, 0 or less for no limit.
	 */
	public int getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public NumberFormat getNumberFormat() {
		return numberFormat;
	}

	public void setNumberFormat(NumberFormat numberFormat) {
		this.numberFormat = numberFormat;
	}

	public DateFormat getDateFormat() {
		return dateFormat;
	}

	public void setDateFormat(DateFormat dateFormat) {
		this.dateFormat = dateFormat;
	}

	public MaskFormat getMaskFormat() {
		return maskFormat;
	}

	public void setMaskFormat(MaskFormat maskFormat) {
		this.maskFormat = maskFormat;
	}

	public boolean isPasswordEnable() {
		return passwordEnable;
	}

	/**
	 * Turns the password mode on or off, keeping the value: the text becomes the password, or the
	 * password the text.
	 */
	public void setPasswordEnable(boolean passwordEnable) {
		if (this.passwordEnable == passwordEnable)
			return;
		if (passwordEnable) {
			String text = getText();
			this.passwordEnable = true;
			setPassword(text);
		} else {
			this.passwordEnable = false;
			setText(password == null ? "" : password);
		}
	}

	public char getPasswordEchoChar() {
		return passwordEchoChar;
	}

	public void setPasswordEchoChar(char passwordEchoChar) {
		this.passwordEchoChar = passwordEchoChar;
		if (passwordEnable)
			setText(echo(password));
	}

	/**
	 * @return the password as typed.
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * Sets the password, digests it, and shows one echo character for each of its characters.
	 */
	public void setPassword(String password) {
		if (password != null && maxLength > 0 && password.length() > maxLength)
			password = password.substring(0, maxLength);
		this.password = password;
		this.digestPassword = digest(password);
		if (passwordEnable)
			setText(echo(password));
	}

	public String getDigestAlgorithm() {
		return digestAlgorithm;
	}

	/**
	 * Sets the <code>MessageDigest</code> algorithm (e.g. "SHA", "MD5") of the password; none keeps the
	 * password as typed.
	 */
	public void setDigestAlgorithm(String digestAlgorithm) {
		this.digestAlgorithm = digestAlgorithm;
		this.digestPassword = digest(password);
	}

	/**
	 * @return the password digested, in lower case hexadecimal, or the password itself when no algorithm
	 *         is set or it is empty.
	 */
	public String getDigestPassword() {
		return digestPassword;
	}

	public void setDigestPassword(String digestPassword) {
		this.digestPassword = digestPassword;
	}

	private String echo(String value) {
		return Formatter.fillString(passwordEchoChar, value == null ? 0 : value.length());
	}

	private String digest(String value) {
		if (value == null || value.length() == 0 || digestAlgorithm == null || digestAlgorithm.length() == 0)
			return value;
		try {
			byte[] hash = MessageDigest.getInstance(digestAlgorithm).digest(value.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder(hash.length * 2);
			for (byte b : hash) {
				hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalArgumentException("Unknown digest algorithm: " + digestAlgorithm, e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
