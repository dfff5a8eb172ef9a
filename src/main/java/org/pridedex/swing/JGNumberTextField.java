/*
 * A Swing text field that holds a Number and keeps its text formatted through the document's
 * NumberFormat after every edit. Key presses and pastes go to handleInput, which edits a copy of
 * the text, reformats it with format, and returns the new caret position and text together. The
 * integer-digit, fraction-digit and grouping settings are stored in fields and also pushed into
 * the shared NumberFormat, which format, isEmpty and getValue all read. Focus handling changes
 * that format's minimum integer digits: zero while editing, and 1 or the zero-fill width when
 * focus is lost.
 */
package org.pridedex.swing;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.SwingConstants;
import javax.swing.UIManager;

import org.pridedex.bean.InaccessibleProperty;
import org.pridedex.helper.Formatter;
import org.pridedex.swing.models.BeanTextDocument;

/**
 * TextField for editing numbers.<br>
 *
 * The value of this field is not a String, but an object of a subclass of Number.<br>
 *
 * Default text alignment is right based on the field usage.
 *
 */
public class JGNumberTextField extends JGAbstractTextField {

	/**
	 * Caret strategies that handleInput picks; after the text is reformatted, a switch turns the
	 * chosen strategy into the final caret index. This one keeps the computed caret index as it
	 * is.
	 */
	private static final long serialVersionUID = -58655389969656413L;

	private static final int CARET_POSITION = 0;

	/**
	 * Shifts the caret by the change in text length, or by diffLength when the length did not
	 * change, so the caret stays next to the edited digit after grouping separators are added or
	 * removed.
	 */
	private static final int DIFF_LENGTH_POSITION = 1;

	private static final int START_POSITION = 2;

	private static final int END_POSITION = 3;

	/**
	 * Puts the caret on the decimal separator; if the text has none, indexOf gives -1, which is
	 * clamped to 0.
	 */
	private static final int BEFORE_DECIMAL_SEPARATOR_POSITION = 4;

	private static final int AFTER_DECIMAL_SEPARATOR_POSITION = 5;

	/** Grouping separator character. */
	private char groupingSeparator;

	/** Maximum number of digits before decimal separator. */
	private int numberIntegerDigits = -1;

	/** Maximum number of digits after decimal separator. */
	private int numberFractionDigits = 0;

	/** Is formattor uses grouping separators. */
	private boolean numberUseGroup = true;

	/**
	 * When true and a digit limit is set, the integer part is padded with leading zeros up to
	 * numberIntegerDigits when focus is lost; with 5 digits, 42 shows as 00042.
	 */
	private boolean numberZeroFill;

	/**
	 * default constructor.
	 */
	public JGNumberTextField() {
		super();
		init();
		addListeners();
	}

	/**
	 * Initialization of the object.
	 */
	private void init() {
		// The format must be installed before the setters run, because each setter does nothing to
		// the format while getNumberFormat() is null.
		this.document.setNumberFormat(DecimalFormat.getInstance());
		// The default of -1 is stored back as Integer.MAX_VALUE, meaning no integer-digit limit.
		this.setNumberIntegerDigits(this.numberIntegerDigits);
		this.setNumberFractionDigits(this.numberFractionDigits);
		this.setNumberUseGroup(this.numberUseGroup);

		this.setHorizontalAlignment(SwingConstants.RIGHT);
		this.groupingSeparator = Formatter.GROUPING_SEPARATOR;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.pridedex.swing.JGAbstractTextField#addListeners()
	 */
	@Override
	protected void addListeners() {
		this.addFocusListener(new FocusAdapter() {

			@Override
			public void focusGained(final FocusEvent evt) {
				// Read-only fields keep their formatting and caret untouched.
				if (!JGNumberTextField.this.isEditable()) {
					return;
				}
				// drop leading zeros while editing
				JGNumberTextField.this.document.getNumberFormat().setMinimumIntegerDigits(0);
				// With the minimum integer digits now 0, reformatting text that starts with '0'
				// drops the padding; a value of zero with no fraction digits becomes an empty
				// field.
				if ((JGNumberTextField.this.getText().length() > 0) && (JGNumberTextField.this.getText().charAt(0) == '0')) {
					if (JGNumberTextField.this.document instanceof BeanTextDocument) {
						// The reformat only changes how the value is shown, so the document's
						// notifyBeanSet flag is turned off for it and restored in the finally
						// block even if setText throws.
						boolean oldNotifyBeanSet = ((BeanTextDocument) JGNumberTextField.this.document).isNotifyBeanSet();
						try {
							((BeanTextDocument) JGNumberTextField.this.document).setNotifyBeanSet(false);
							JGNumberTextField.this.setText(JGNumberTextField.this.format(JGNumberTextField.this.getText()));
						} finally {
							((BeanTextDocument) JGNumberTextField.this.document).setNotifyBeanSet(oldNotifyBeanSet);
						}
					} else {
						JGNumberTextField.this.setText(JGNumberTextField.this.format(JGNumberTextField.this.getText()));
					}
				}
				// A non-empty value is either fully selected or gets the caret on the decimal
				// separator; with no separator the caret goes to 0.
				if (!JGNumberTextField.this.isEmpty()) {
					if (JGNumberTextField.this.isFocusGainSelect()) {
						JGNumberTextField.this.selectAll();
					} else {
						final int i = JGNumberTextField.this.getText().indexOf(JGNumberTextField.this.decimalSeparator);
						JGNumberTextField.this.setCaretPosition(i != -1 ? i : 0);
					}
				} else {
					JGNumberTextField.this.setCaretPosition(0);
				}
			}

			@Override
			public void focusLost(final FocusEvent evt) {
				// The bound Integer.MAX_VALUE is excluded because the setter uses it to mean no
				// limit, and it must not be used as a padding width.
				if (JGNumberTextField.this.numberZeroFill && (JGNumberTextField.this.numberIntegerDigits >= 0)
						&& (JGNumberTextField.this.numberIntegerDigits != Integer.MAX_VALUE)) {
					JGNumberTextField.this.document.getNumberFormat()
							.setMinimumIntegerDigits(JGNumberTextField.this.numberIntegerDigits);
				} else {
					JGNumberTextField.this.document.getNumberFormat().setMinimumIntegerDigits(1);
				}
				// Reformats with the restored minimum, so digits typed as "5" show as "5" or as
				// the zero-filled width.
				JGNumberTextField.this.setText(JGNumberTextField.this.format(JGNumberTextField.this.getText()));
			}
		});
		// Both pressed and typed events go to keyEvent, which is defined outside this class.
		this.addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(final KeyEvent e) {
				JGNumberTextField.this.keyEvent(e);
			}

			@Override
			public void keyTyped(final KeyEvent evt) {
				JGNumberTextField.this.keyEvent(evt);
			}
		});
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.pridedex.swing.JGAbstractTextField#autoTab()
	 */
	@Override
	public void autoTab() {
		// Moves on only when the caret sits at the end of the text, and then only if fraction
		// digits are configured or the text length equals the integer-digit limit; with a limit of
		// 4, "1234" moves on but "123" does not.
		if (this.isAutoTab() && (this.getCaretPosition() == this.getText().length())) {
			if ((this.numberFractionDigits > 0) || (this.getText().length() == this.numberIntegerDigits)) {
				super.autoTab();
			}
		}
	}

	@Override
	protected Object[] handleInput(final String input) {
		// Works on a copy of the text in sb and leaves the field itself unchanged; char 127 is
		// Delete and '\b' is Backspace.
		char key = input.charAt(0);
		int caretPosition = this.getCaretPosition();
		int positionType = CARET_POSITION;
		int diffLength = 0;
		StringBuffer sb = new StringBuffer(this.getText());

		/** DELETE ACTION ************************************************** */
		if (key == 127) {
			// delete at cursor
			if (this.getSelectionStart() == this.getSelectionEnd()) {
				// Deleting at the decimal separator removes the first fraction digit after it;
				// deleting at a grouping separator removes the digit after it and moves the caret
				// past both.
				if ((caretPosition < sb.length()) && (sb.charAt(this.getCaretPosition()) == this.decimalSeparator)) {
					sb.deleteCharAt(this.getCaretPosition() + 1);
				} else if ((this.getCaretPosition() < this.getText().length())
						&& (this.getText().charAt(this.getCaretPosition()) == this.groupingSeparator)) {
					sb.deleteCharAt(this.getCaretPosition() + 1);
					caretPosition += 2;
				} else if (caretPosition < sb.length()) {
					sb.deleteCharAt(caretPosition);
					// Deleting an integer digit shortens the text in front of the separator, so
					// the caret is moved up by one to stay at the same place.
					if (this.getCaretPosition() <= this.getText().indexOf(this.decimalSeparator)) {
						caretPosition++;
					}
				} else {
					UIManager.getLookAndFeel().provideErrorFeedback(this);
				}
				positionType = DIFF_LENGTH_POSITION;
			} else if ((this.getSelectionStart() == 0) && (this.getSelectionEnd() == this.getText().length())) {
				// Clearing the whole text formats as zero or as an empty string, and the caret
				// goes to the decimal separator.
				sb.delete(this.getSelectionStart(), this.getSelectionEnd());
				positionType = BEFORE_DECIMAL_SEPARATOR_POSITION;
			} else {
				sb.delete(this.getSelectionStart(), this.getSelectionEnd());
				positionType = DIFF_LENGTH_POSITION;
			}
			/** BACKSPACE ACTION ************************************************* */
		} else if (key == '\b') {
			// backspace
			if (this.getSelectionStart() == this.getSelectionEnd()) {
				// Backspace just after the separator removes the last integer digit instead;
				// "12.50" with the caret at 3 becomes "1.50" with the caret at 2 before the length
				// adjustment.
				if ((caretPosition > 0) && (sb.charAt(caretPosition - 1) == this.decimalSeparator)) {
					if (caretPosition > 1) {
						sb.deleteCharAt(caretPosition - 2);
						caretPosition--;
					} else {
						caretPosition--;
					}
				} else if ((caretPosition > 1) && (sb.charAt(caretPosition - 1) == this.groupingSeparator)) {
					// Backspace after a grouping separator skips it and deletes the digit in front
					// of it.
					sb.deleteCharAt(caretPosition - 2);
				} else if (caretPosition > 0) {
					sb.deleteCharAt(caretPosition - 1);
					if ((this.numberFractionDigits > 0) && (this.getCaretPosition() > this.getText().indexOf(this.decimalSeparator))) {
						caretPosition--;
					}
				} else {
					UIManager.getLookAndFeel().provideErrorFeedback(this);
				}
				positionType = DIFF_LENGTH_POSITION;
			} else if ((this.getSelectionStart() == 0) && (this.getSelectionEnd() == this.getText().length())) {
				sb.delete(this.getSelectionStart(), this.getSelectionEnd());
				positionType = BEFORE_DECIMAL_SEPARATOR_POSITION;
			} else {
				sb.delete(this.getSelectionStart(), this.getSelectionEnd());
				positionType = DIFF_LENGTH_POSITION;
			}
		} else if (input.length() > 1) {
			// ex : CTRL-V
			if ((this.getText().length() == 0) || ((this.getSelectionStart() == 0) && (this.getSelectionEnd() == this.getText().length()))) {
				// A paste that replaces everything puts the caret at the end when the pasted text
				// has a decimal part, and otherwise before the separator.
				if (input.contains(String.valueOf(this.decimalSeparator))) {
					positionType = END_POSITION;
				} else {
					positionType = BEFORE_DECIMAL_SEPARATOR_POSITION;
				}
				sb = new StringBuffer(input);
			} else if (this.getSelectionStart() != this.getSelectionEnd()) {
				positionType = DIFF_LENGTH_POSITION;
				// The selection bounds are ordered, so start and end work whichever way the
				// selection was made.
				int startPos = Math.min(this.getSelectionStart(), this.getSelectionEnd());
				int endPos = Math.max(this.getSelectionStart(), this.getSelectionEnd());
				caretPosition = endPos;
				sb.delete(startPos, endPos);
				sb.insert(startPos, input);
			} else {
				positionType = DIFF_LENGTH_POSITION;
				sb.insert(caretPosition, input);
			}
		} else {
			if (this.isValidChar(key)) {
				// This branch covers non-empty text that is not fully selected; empty or fully
				// selected text is handled by the zero branch further down.
				if ((this.getText().length() != 0) && !this.getText().equals(this.getSelectedText())) {
					/** CHAR SELECTED ************************************************** */
					// selection -> replace
					if (this.getSelectionStart() != this.getSelectionEnd()) {
						positionType = DIFF_LENGTH_POSITION;
						int startPos = Math.min(this.getSelectionStart(), this.getSelectionEnd());
						int endPos = Math.max(this.getSelectionStart(), this.getSelectionEnd());
						caretPosition = endPos;
						sb.delete(startPos, endPos);
						// look for valid character
						if ((key >= '0') && (key <= '9')) {
							/** NUMBER SELECTED *********************************** */
							sb.insert(startPos, key);
						}
						/** DECIMAL SEPARATOR SELECTED ************************** */
					} else if ((key == this.decimalSeparator) && (this.document.getNumberFormat().getMinimumFractionDigits() > 0)) {
						positionType = AFTER_DECIMAL_SEPARATOR_POSITION;
						if ((caretPosition == this.getText().length()) || (this.getText().charAt(caretPosition) != this.decimalSeparator)) {
							// Rebuilds the text without any separators, puts the decimal separator
							// at the caret and cuts the fraction to the maximum; "1234" with the
							// caret at 2 and 2 fraction digits becomes "12.34", and "12345"
							// becomes "12.34".
							StringBuffer sb1 = new StringBuffer();
							int newPos = -1;
							for (int i = 0; i < sb.length(); i++) {
								if (i == caretPosition) {
									sb1.append(this.decimalSeparator);
									newPos = sb1.length();
								}
								if ((sb.charAt(i) != this.decimalSeparator) && (sb.charAt(i) != this.groupingSeparator)) {
									if ((newPos != -1) && ((sb1.length() - newPos) >= this.document.getNumberFormat().getMaximumFractionDigits())) {
										break;
									}
									sb1.append(sb.charAt(i));
								}
							}
							// A caret at the end of the text is never reached by the loop, so the
							// separator is appended there.
							if (newPos == -1) {
								sb1.append(this.decimalSeparator);
								newPos = sb1.length();
							}
							sb = sb1;
						}
						/** GROUPING SEPARATOR SELECTED ************************* */
					} else if (key == this.groupingSeparator) {
						// Typing the grouping separator only steps over an existing one; the text
						// itself is not changed.
						if ((caretPosition < this.getText().length()) && (this.getText().charAt(caretPosition) == this.groupingSeparator)) {
							diffLength = 1;
						}
						/** - SELECTED ***************************************** */
					} else if ((key == '-') && (this.getText().charAt(0) != '-')) {
						sb.insert(0, '-');
						diffLength = 1;
					} else if ((key == '+') && (this.getText().charAt(0) == '-')) {
						sb.deleteCharAt(0);
						diffLength = -1;
						/** NUMBER SELECTED ******************************** */
						// look for valid character
					} else if ((key >= '0') && (key <= '9')) {
						positionType = DIFF_LENGTH_POSITION;
						int integerDigits = 0, fractionDigits = 0, decimalSeparatorPos = -1;
						// Counts the digits on each side of the decimal separator to find out
						// whether the side being typed on has reached the format's maximum.
						for (int i = 0; i < sb.length(); i++) {
							if (sb.charAt(i) == this.decimalSeparator) {
								decimalSeparatorPos = i;
							} else if ((sb.charAt(i) >= '0') && (sb.charAt(i) <= '9')) {
								if (decimalSeparatorPos == -1) {
									integerDigits++;
								} else {
									fractionDigits++;
								}
							}
						}
						// digits full on the caret's side: overwrite instead of insert
						if (((((decimalSeparatorPos == -1) && (caretPosition < sb.length())) || (caretPosition < decimalSeparatorPos))
								&& (integerDigits == this.document.getNumberFormat().getMaximumIntegerDigits()))
								|| (((decimalSeparatorPos != -1) && (caretPosition > decimalSeparatorPos))
										&& (fractionDigits == this.document.getNumberFormat().getMaximumFractionDigits()))) {
							// On a full side the digit replaces the one at the caret; with a
							// 3-digit limit, "123" with the caret at 1 and key '9' gives "193"
							// with the caret at 2.
							if (caretPosition < sb.length()) {
								if (sb.charAt(caretPosition) == this.groupingSeparator) {
									caretPosition++;
								}
								sb.replace(caretPosition, caretPosition + 1, String.valueOf(key));
							}
							diffLength = 1;
						} else {
							sb.insert(caretPosition, key);
							// A digit inserted at the separator's index lands in the integer part
							// and shifts the separator to the right.
							if (caretPosition != decimalSeparatorPos) {
								diffLength = 1;
							}
						}
					}
				} else {
					/** ZERO / NO SELECTION ***************************************** */
					if ((key > '0') && (key <= '9')) {
						sb = new StringBuffer(String.valueOf(key));
						caretPosition = 1;
					} else {
						sb = new StringBuffer("0");
						if (key == this.decimalSeparator) {
							caretPosition = 1;
						} else {
							caretPosition = 0;
						}
					}
				}
			}
		}
		// Every path reformats the edited text; if it cannot be parsed, format returns the current
		// text unchanged.
		String text = this.format(sb.toString());
		switch (positionType) {
		default:
		case CARET_POSITION:
			break;
		case START_POSITION:
			caretPosition = 0;
			break;
		case END_POSITION:
			caretPosition = text.length();
			break;
		case DIFF_LENGTH_POSITION: {
			// For inserts and deletes the real change in length wins over diffLength; typing '9'
			// at the end of "999" gives "9,999", so the caret moves 3+2=5.
			int lengthDiff = text.length() - this.getText().length();
			if (lengthDiff != 0) {
				diffLength = lengthDiff;
			}
			caretPosition += diffLength;
			break;
		}
		case BEFORE_DECIMAL_SEPARATOR_POSITION:
			caretPosition = text.indexOf(this.decimalSeparator);
			break;
		case AFTER_DECIMAL_SEPARATOR_POSITION:
			caretPosition = text.indexOf(this.decimalSeparator) + 1;
			break;
		}

		// The strategies above can give -1, for example a separator index that is not there, so
		// the caret is clamped to 0.
		if (caretPosition < 0) {
			caretPosition = 0;
		}
		// The caller gets the new caret position as an Integer at index 0 and the formatted text
		// at index 1.
		Object[] result = new Object[2];
		result[0] = Integer.valueOf(caretPosition);
		result[1] = text;
		return result;
	}

	/**
	 * Formats the given text with the field's number format.
	 *
	 * @param str
	 *          the text to format
	 * @return the formatted text, or the current text if it cannot be parsed
	 */
	protected String format(final String str) {
		try {
			String s = str;
			// Null or empty input is parsed as zero.
			if ((s == null) || (s.length() == 0)) {
				s = "0";
			}
			Number value;
			value = this.document.getNumberFormat().parse(s);
			// Zero is shown as an empty string only when neither integer nor fraction digits are
			// forced, which is the editing state set on focus gain with no fraction digits.
			if ((value.doubleValue() == 0) && (this.document.getNumberFormat().getMinimumFractionDigits() == 0)
					&& (this.document.getNumberFormat().getMinimumIntegerDigits() == 0)) {
				return "";
			}
			return this.document.getNumberFormat().format(value);
		} catch (ParseException e) {
			UIManager.getLookAndFeel().provideErrorFeedback(this);
			log.debug(e.getMessage());
		} catch (NumberFormatException e) {
			UIManager.getLookAndFeel().provideErrorFeedback(this);
			log.debug(e.getMessage());
		}
		// Unparseable input signals an error to the user and keeps the current text.
		return this.getText();
	}

	@Override
	protected boolean isEmpty() {
		String text = this.getText();
		try {
			// Any text that parses to zero, such as "0" or "0.00", counts as empty.
			if (this.document.getNumberFormat().parse(text).doubleValue() == 0) {
				return true;
			}
		} catch (ParseException e) {
			log.debug(e.getMessage());
		}
		if ((text == null) || (text.length() == 0)) {
			return true;
		}
		return false;
	}

	/**
	 * Indicates if the character is valid.
	 *
	 * @param c
	 *          char
	 * @return boolean
	 */
	private boolean isValidChar(final char c) {
		if ((c >= '0') && (c <= '9')) {
			return true;
		}
		if ((c == '+') || (c == '-')) {
			return true;
		}
		// The char value 0 means no separator is set, so that comparison is skipped for it.
		if ((this.decimalSeparator != (char) 0) && (c == this.decimalSeparator)) {
			return true;
		}
		if ((this.groupingSeparator != (char) 0) && (c == this.groupingSeparator)) {
			return true;
		}
		if ((c == 127) || (c == '\b')) {
			return true;
		}
		// Any other character signals an error to the user and is rejected, so handleInput leaves
		// the text as it is.
		UIManager.getLookAndFeel().provideErrorFeedback(this);
		return false;
	}

	/**
	 * @return the maximum number of digits after decimal separator
	 */
	public int getNumberFractionDigits() {
		return this.numberFractionDigits;
	}

	/**
	 * @param numberFractionDigits
	 *          the maximum number of digits after decimal separator
	 */
	public void setNumberFractionDigits(final int numberFractionDigits) {
		this.getNumberFractionDigits();
		this.numberFractionDigits = numberFractionDigits;
		// Minimum and maximum fraction digits are set to the same value, so a value always shows
		// exactly that many decimals; a negative count is stored but not applied to the format.
		if ((this.document.getNumberFormat() != null) && (numberFractionDigits >= 0)) {
			this.document.getNumberFormat().setMaximumFractionDigits(numberFractionDigits);
			this.document.getNumberFormat().setMinimumFractionDigits(numberFractionDigits);
			this.document.refreshValue();
		}
	}

	/**
	 * @return the maximum number of digits before decimal separator
	 */
	public int getNumberIntegerDigits() {
		return this.numberIntegerDigits;
	}

	/**
	 * @param numberIntegerDigits
	 *          the maximum number of digits before decimal separator
	 */
	public void setNumberIntegerDigits(int numberIntegerDigits) {
		if (this.document.getNumberFormat() != null) {
			// A negative limit is replaced by Integer.MAX_VALUE, and that replaced value is what
			// gets stored in the field.
			if (numberIntegerDigits < 0) {
				numberIntegerDigits = Integer.MAX_VALUE;
			}
			this.document.getNumberFormat().setMaximumIntegerDigits(numberIntegerDigits);
			// Zero-fill only sets a minimum for a real limit; otherwise at least one integer digit
			// is always shown.
			if (this.numberZeroFill && (numberIntegerDigits != Integer.MAX_VALUE)) {
				this.document.getNumberFormat().setMinimumIntegerDigits(numberIntegerDigits);
			} else {
				this.document.getNumberFormat().setMinimumIntegerDigits(1);
			}
		}
		this.numberIntegerDigits = numberIntegerDigits;
	}

	public boolean isNumberZeroFill() {
		return this.numberZeroFill;
	}

	/**
	 * Only the flag is stored; it affects the format on the next setNumberIntegerDigits call or
	 * the next focus loss.
	 */
	public void setNumberZeroFill(final boolean numberZeroFill) {
		this.numberZeroFill = numberZeroFill;
	}

	/**
	 * @return is the formattor uses grouping separator
	 */
	public boolean isNumberUseGroup() {
		return this.numberUseGroup;
	}

	/**
	 * @param useGroup
	 *          is the formattor uses grouping separator
	 */
	public void setNumberUseGroup(final boolean useGroup) {
		this.numberUseGroup = useGroup;
		if (this.document.getNumberFormat() != null) {
			this.document.getNumberFormat().setGroupingUsed(useGroup);
		}
	}

	@Override
	public Object getValue() {
		Object value = null;
		// A bean-backed document supplies its own value; otherwise the text is parsed, and a parse
		// failure is logged and returns null.
		if (this.document instanceof BeanTextDocument) {
			value = ((BeanTextDocument) this.document).getValue();
		} else {
			try {
				value = this.document.getNumberFormat().parse(this.getText());
			} catch (ParseException e) {
				log.error(e);
			}
		}
		return value;
	}

	@Override
	public void setValue(final Object value) {
		boolean oldNotifyBeanSet = false;
		try {
			// notifyBeanSet is turned on for the duration of the set, and the previous value is
			// restored in the finally block.
			if (this.document instanceof BeanTextDocument) {
				oldNotifyBeanSet = ((BeanTextDocument) this.document).isNotifyBeanSet();
				((BeanTextDocument) this.document).setNotifyBeanSet(true);
			}
			// Strings and null go through format, an InaccessibleProperty shows as the formatted
			// empty value, and any other object is formatted directly as a number.
			this.setText(((value instanceof String) || (value == null)) ? this.format((String) value)
					: (value instanceof InaccessibleProperty) ? this.format("") : this.document.getNumberFormat().format(value));
		} finally {
			if (this.document instanceof BeanTextDocument) {
				((BeanTextDocument) this.document).setNotifyBeanSet(oldNotifyBeanSet);
			}
		}
	}

	/**
	 * Unlike setNumberUseGroup, this leaves numberUseGroup unchanged and refreshes the document's
	 * displayed value.
	 */
	public void setShowGroupingSeparator(final boolean show) {
		this.document.getNumberFormat().setGroupingUsed(show);
		this.document.refreshValue();
	}

	public boolean isShowGroupingSeparator() {
		return this.document.getNumberFormat().isGroupingUsed();
	}
}
