package org.pridedex.swing;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.ParseException;

import javax.swing.UIManager;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.pridedex.helper.MaskFormat;
import org.pridedex.helper.MaskFormat.Position;
import org.pridedex.helper.MaskFormatException;
import org.pridedex.helper.Util;
import org.pridedex.swing.models.BaseTextDocument;
import org.pridedex.swing.models.BeanTextDocument;

/**
 * Text field with auto-tab and pass-word support.
 *
 * <p>
 * The <code>JGTextField</code> is an extension of the <code>JTextField</code>
 * with support of auto-tab (move to <i>next</i> field in the focus chain when
 * the maximul length is reached) and pass-word field (see
 * {@link #setPasswordEnable(boolean)}) with a configurable digest algorithm
 * (see {@link #setDigestAlgorithm(String)}).
 *
 * <p>
 * The <code>JGTextField</code> also is compatible with the JavaBeans standards
 * and can be used as a JavaBean in IDEs.
 *
 * <p>
 * The <code>JGTextField</code> also support the mask-pattern feature ({@link MaskFormat}).
 *
 * @see javax.swing.JTextField
 * @see BeanTextDocument
 * @see BaseTextDocument
 * @see MaskFormat
 */
public class JGTextField extends JGAbstractTextField {
  /**
   * Serial Version UID.
   */
  private static final long serialVersionUID = -5437778180626477731L;
  /**
   * Empty mask format instance shared by fields without a mask pattern.
   */
  private static final MaskFormat EMPTY_MASK_FORMAT = new MaskFormat();
  /**
   * Define the case mode (upper or lower) used for the input and output text
   * value.
   */
  private int caseMode;
  /**
   * The no change case mode. The input text is shown exactly how the user
   * (enter) type it.
   */
  public static final int NO_CASE = 0;
  /**
   * The upper case mode. The input text is toUpperCase() before the
   * insertion.
   */
  public static final int UPPER_CASE = 1;
  /**
   * The lower case mode. The input text is toLowerCase() before the insertion.
   */
  public static final int LOWER_CASE = 2;
  /**
   * The mask pattern used to proper format the input (and output) value.
   */
  protected String maskPattern;
  
  /**
   * Default constructor which has no mask.
   */
  public JGTextField() {
    // share the EMPTY_MASK_FORMAT instead of a per-field empty MaskFormat
    document.setMaskFormat(EMPTY_MASK_FORMAT);
    // Called from the constructor, so a subclass override runs before the subclass's own fields
    // are initialized.
    addListeners();
  }
  
  /**
   * Constructor which takes a mask pattern.
   *
   * @param maskPattern the mask pattern
   */
  public JGTextField(String maskPattern) {
    // Installs the shared empty format first, so setMaskPattern sees EMPTY_MASK_FORMAT and gives
    // this field its own MaskFormat.
    this();
    setMaskPattern(maskPattern);
  }

  /**
   * Add the focus and key listeners to this field.
   */
  protected void addListeners() {
    /*
     * add focus listener to select the text when get focus.
     */
    addFocusListener(new FocusAdapter() {
      /**
       * {@inheritDoc}
       */
      public void focusGained(FocusEvent evt) {
        // Read-only fields keep their caret and selection on focus.
        if (!isEditable()) {
          return;
        }

        // -1 marks the last editable position as unset; the first focus takes the current text
        // length.
        if (lastEditablePosition == -1) {
          lastEditablePosition = getText().length();
        }

        if (isFocusGainSelect() && !isEmpty()) {
          // Selects only up to the last editable position, so trailing mask characters stay
          // unselected.
          select(0, lastEditablePosition);
        }
      }
    });
    /*
     * add a key listener to use keyPressed() and keyTyped(). (keyTyped is
     * not called with non-printable keys, like left arrow, right arrow)
     */
    addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent evt) {
        keyEvent(evt);
      }

      @Override
      public void keyTyped(KeyEvent evt) {
        keyEvent(evt);
      }
    });
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void autoTab() {
    // Example: with a five-character mask pattern, focus moves on when the caret reaches 5.
    if (isAutoTab() && (
          (getCaretPosition() == document.getMaxLength()) // not mask-pattern
          ||
          ((maskPattern != null) && (maskPattern.length() > 0) && (getCaretPosition() == maskPattern.length())) // with mask-pattern
         )) {
      super.autoTab();
    }
  }

  /**
   * Handle the user input.
   *
   * @param str The input value
   *
   * @return An array with the next Position (caret position) and the next String
   *         (text) to be set on JTextField
   */
  protected Object[] handleInput(String str) {
    // str must be non-empty, because handleInput reads str.charAt(0).
    return handleInput(str, false);
  }
  
  /**
   * Handle the user input.
   *
   * @param str The input value.
   * @param formated <code>true</code> means that the <code>str</code> is already formated.
   *
   * @return An array with the next Position (caret position) and the next String
   *         (text) to be set on JTextField
   */
  protected Object[] handleInput(String str, boolean formated) {
    String text = null;
    int caretPosition = getCaretPosition();

    try {
      /*
       * sanity check. Clean/reset the "password" property if the the field was
       * changed.
       */
      if (isPasswordEnable() && (getText() != null) && ((getPassword() == null)
            || (getText().length() != getPassword().length()))) {
        // In password mode the text holds one echo character per password character, so a length
        // mismatch means the text changed and the stored password no longer matches.
        setPassword("");
      }

      /*
       * get the selection
       */
      Position position = null;

      // Normalizes the selection so the begin index is never greater than the end index.
      if (getSelectionStart() <= getSelectionEnd()) {
        position = new Position(getSelectionStart(), getSelectionEnd(),
            lastEditablePosition);
      } else {
        position = new Position(getSelectionEnd(), getSelectionStart(),
            lastEditablePosition);
      }

      /*
       * Using MaskFormat parse/format
       */
      if (str.charAt(0) == 127) {
        //delete

        //clean the "old" formated text
        text = document.getMaskFormat()
                       .parse(isPasswordEnable() ? getPassword() : getText(),
                         position);

        //prepare the string buffer
        StringBuilder sb = new StringBuilder(text);

        // A Delete key press (ASCII DEL, 127) at or past the end of the unformatted text has
        // nothing to remove.
        if (position.getBeginIndex() < sb.length()) {
          if (position.getBeginIndex() == position.getEndIndex()) {
            sb.deleteCharAt(position.getBeginIndex());
          } else {
            sb.delete(position.getBeginIndex(), position.getEndIndex());
          }
          
          //reformat the text and get the new caretPosition
          text = document.getMaskFormat().format(sb.toString(), position);
          caretPosition = position.getBeginIndex();
        } else {
          //beep
          UIManager.getLookAndFeel().provideErrorFeedback(JGTextField.this);
        }
      } else if (str.charAt(0) == '\b') { //backspace

        //clean the "old" formated text
        text = document.getMaskFormat()
                       .parse(isPasswordEnable() ? getPassword() : getText(),
                         position);

        //prepare the string buffer
        StringBuilder sb = new StringBuilder(text);

        if (position.getBeginIndex() == position.getEndIndex()) {
          if (position.getBeginIndex() > 0) {
            sb.deleteCharAt(position.getBeginIndex() - 1);
          } else {
            //beep
            UIManager.getLookAndFeel().provideErrorFeedback(JGTextField.this);
          }
        } else {
          sb.delete(position.getBeginIndex(), position.getEndIndex());
        }
        
        //reformat the text and get the new caretPosition
        text = document.getMaskFormat().format(sb.toString(), position);

        if (position.getBeginIndex() == position.getEndIndex()) {
          caretPosition = position.getBeginIndex() - 1;
        } else {
          caretPosition = position.getBeginIndex();
        }

        // when has a mask pattern and at this new caretPosition
        // there is a mask pattern char goto before this mask pattern char
        while (
            (caretPosition > 0)
            && (caretPosition < position.getLastEditablePosition())
            && (maskPattern != null)
            && (caretPosition < maskPattern.length())
            && !MaskFormat.isMaskPatternChar(
              maskPattern.charAt(caretPosition))
        ) {
          caretPosition--;
        }
      } else {
        if (position.getBeginIndex() == position.getEndIndex()) {
          // simple insert

          //clean the "old" formated text
          text = document.getMaskFormat()
                         .parse(isPasswordEnable() ? getPassword() : getText(),
                           position);

          //prepare the string buffer
          StringBuilder sb = new StringBuilder(text);

          // if the mask pattern is not empty
          // and the last editable position is at max length,
          //  then replace the next char
          if (
            (maskPattern != null)
            && (maskPattern.length() != 0)
            &&
            (
              position.getLastEditablePosition() >=
              document.getMaskFormat().getMaxUnformattedLength()
            )
          ) {
            // With the mask already full, typing overwrites the character at the caret instead of
            // inserting.
            sb.replace(position.getBeginIndex(), position.getBeginIndex() + 1, str);
            if (formated) {
              text = str;
            } else {
              text = document.getMaskFormat().format(sb.toString(), position);
            }
          } else {
            // keep the old position: if the text no longer fits the mask,
            // drop the char after the insertion point and format again
            Position oldPos = (Position) position.clone();
            
            //insert the string at the cursor position
            sb.insert(position.getBeginIndex(), str);
  
            //reformat the text and get the next caretPostion
            
            try {
              text = document.getMaskFormat().format(sb.toString(), position);
            } catch (MaskFormatException e) {
              position = oldPos;
              // Drops the character the insert pushed right, turning the insert into an overwrite.
              // Example: "1234" with "9" inserted at 1 gives "19234"; on failure index 2 is
              // removed, giving "1934".
              sb.delete(position.getBeginIndex() + 1, position.getBeginIndex() + 2);
              text = document.getMaskFormat().format(sb.toString(), position);
            }
          }
        } else {
          // when paste a text on a selection
          if (formated) {
            text = str;
          } else {
            // Formats str alone, so the pasted text replaces the whole content, not just the
            // selection.
            text = document.getMaskFormat().format(str, position);
          }
        }

        // The caret moves past the inserted characters.
        caretPosition = position.getBeginIndex() + str.length();

        //ignore the mask pattern char when counting the caret position
        if (maskPattern != null) {
          int end = str.length();

          for (int i = caretPosition; i < end; i++) {
            if (!MaskFormat.isMaskPatternChar(maskPattern.charAt(i))) {
              caretPosition++;
            }
          }
        }
      }

      // Kept for the next focus gain and for the next Position built here.
      lastEditablePosition = position.getLastEditablePosition();
    } catch (ParseException e) {
      log.debug(e.getMessage());

      //beep
      UIManager.getLookAndFeel().provideErrorFeedback(JGTextField.this);
    }

    // text is null when parsing failed before anything was built; setText ignores null.
    return new Object[] { caretPosition, text };
  }
  
  public void setText(String text) {
    setText(text, false);
  }

  /**
   * Sets the text applying the case mode.
   *
   * @param text the text
   * @param formated <code>true</code> means that the <code>text</code> is already formated.
   */
  protected void setText(String text, boolean formated) {
    // Case conversion happens before password storage or formatting, using the default locale.
    if (caseMode == UPPER_CASE && text != null) {
      text = text.toUpperCase();
    } else if (caseMode == LOWER_CASE && text != null) {
      text = text.toLowerCase();
    }

    if (text != null) {
      // In password mode the text goes to the document's password and is not mask-formatted.
      if (isPasswordEnable()) {
        setPassword(text);
      } else {
        try {
          // Replaces the whole document content.
          document.replace(0, document.getLength(), formated? text : format(text), null);
        } catch (BadLocationException e) {
          //beep
          UIManager.getLookAndFeel().provideErrorFeedback(JGTextField.this);
        }
      }
    }
  }

  /**
   * Format the text chunk with the document's <tt>MaskFormat</tt>.
   *
   * @param str the text chunk (without formatation)
   *
   * @return the formatted text chunk
   */
  protected String format(String str) {
    return format(str, null);
  }

  /**
   * Format the text chunk with the document's <tt>MaskFormat</tt>.
   *
   * @param str the text chunk (without formatation)
   * @param position the Position with the cursor position 
   *
   * @return the formatted text chunk
   */
  protected String format(String str, Position position) {
    return document.getMaskFormat().format(str, position);
  }
  
  /**
   * Check if the field is "empty", ignoring the mask pattern chars.
   * 
   * @return <code>true</code> if the field is empty
   */
  protected boolean isEmpty() {
    try {
      // Parsing strips the mask characters; a parse failure counts as not empty.
      if (document.getMaskFormat().parse(getText()).length() != 0) {
        return false;
      }
      return true;
    } catch (ParseException e) {
      log.debug(e.getMessage());
      return false;
    }
  }
  
  /**
   * Associates the specified model with the text component. Only
   * <code>BaseTextDocument</code> instances are accepted.
   * 
   * @param document Doc to be set.
   */
  public void setDocument(Document document) {
    // Any other Document type is ignored, and the current document stays in place.
    if (document instanceof BaseTextDocument) {
      super.setDocument(document);
      this.document = (BaseTextDocument) document;
      
      // Bean notification is off by default and is turned on only while setValue runs.
      if (document instanceof BeanTextDocument) {
        // inject the beanManager on document in the JTextComponent
        // to the field can update the bean prop on our document
        setBeanManager(((BeanTextDocument) document).getBeanManager());
        ((BeanTextDocument) document).setNotifyBeanSet(false);
      }
    }
  }
  
  public int getMaxLength() {
    return document.getMaxLength();
  }

  public void setMaxLength(int maxLength) {
    document.setMaxLength(maxLength);
  }
  
  
  public char getPasswordEchoChar() {
    return document.getPasswordEchoChar();
  }

  public void setPasswordEchoChar(char passwordEchoChar) {
    document.setPasswordEchoChar(passwordEchoChar);
  }
  
  public boolean isPasswordEnable() {
    return document.isPasswordEnable();
  }

  public void setPasswordEnable(boolean passwordEnable) {
    document.setPasswordEnable(passwordEnable);
  }
  
  /**
   * Gets the value of the field.
   *
   * @return the bean value (for a <code>BeanTextDocument</code>), otherwise
   *         the text without the mask pattern chars
   */
  public Object getValue() {
    if (document instanceof BeanTextDocument) {
      return ((BeanTextDocument) document).getValue();
    }
    
    try {
      return document.getMaskFormat().parse(getText());
    } catch (ParseException e) {
      // A text that cannot be parsed yields null.
      log.error(e);
      return null;
    }
  }

  /**
   * Set the value using the current mask pattern.
   * 
   * @param value the value
   */
  public void setValue(Object value) {
    setValue(value, false);
  }
  
  /**
   * Set the value using the current mask pattern.
   * 
   * @param value the value.
   * @param formated <code>true</code> means that the <code>value</code> is already formated.
   */
  protected void setValue(Object value, boolean formated) {
    // Null clears the field.
    if (value == null) {
      value = "";
    }

    boolean oldNotifyBeanSet = false;

    try {
      if (document instanceof BeanTextDocument) {
        // enable the bean notification while the value is set,
        // restoring the previous state afterwards
        oldNotifyBeanSet = ((BeanTextDocument) document).isNotifyBeanSet();
        ((BeanTextDocument) document).setNotifyBeanSet(true);
      }
      
      if (!Util.isEmpty(value.toString())) {
        // When the field already has text, the selection makes handleInput take its
        // replace-selection branch, so the new value replaces everything.
        selectAll();

        Object[] result = handleInput(value.toString(), formated);
        // The result is already formatted, so it is not formatted again; case mode still applies.
        setText((String) result[1], true);
        updateCaretPosition(((Integer) result[0]).intValue());
      } else {
        // Empty values skip handleInput, which needs at least one character.
        setText(value.toString());
      }
    } finally {
      // Restores the previous notification state even if handleInput throws.
      if (document instanceof BeanTextDocument) {
        ((BeanTextDocument) document).setNotifyBeanSet(oldNotifyBeanSet);
      }
    }
  }
  
  public int getCaseMode() {
    return caseMode;
  }

  public void setCaseMode(int caseMode) {
    // Values other than UPPER_CASE and LOWER_CASE behave as NO_CASE. The mode only affects later
    // setText calls.
    this.caseMode = caseMode;
  }
  
  public String getDigestAlgorithm() {
    return document.getDigestAlgorithm();
  }

  public void setDigestAlgorithm(String digestAlgorithm) {
    document.setDigestAlgorithm(digestAlgorithm);
  }
  
  public String getPassword() {
    return document.getPassword();
  }

  /**
   * Set the password on the document.
   *
   * @param password the password value
   */
  public void setPassword(String password) {
    document.setPassword(password);
  }
  
  public String getDigestPassword() {
    return document.getDigestPassword();
  }

  public void setDigestPassword(String digestPassword) {
    document.setDigestPassword(digestPassword);
  }
  
  /**
   * Get the mask pattern used on formatation.
   *
   * @return the mask pattern
   */
  public String getMaskPattern() {
    return maskPattern;
  }

  /**
   * Sets the mask pattern used on formatation.
   *
   * @param maskPattern the mask pattern to set
   */
  public void setMaskPattern(String maskPattern) {
    // The shared empty format is replaced by a field-owned instance before setPattern, so the
    // shared one is never changed here.
    if (document.getMaskFormat() == EMPTY_MASK_FORMAT) {
      document.setMaskFormat(new MaskFormat(maskPattern));
    }
    
    document.getMaskFormat().setPattern(maskPattern);

    // raise the property change
    final String oldValue = this.maskPattern;
    this.maskPattern = maskPattern;
    firePropertyChange("maskPattern", oldValue, maskPattern);
  }
}
