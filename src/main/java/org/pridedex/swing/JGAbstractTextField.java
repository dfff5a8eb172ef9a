package org.pridedex.swing;

import java.awt.HeadlessException;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.text.Document;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pridedex.beanset.BeanManager;
import org.pridedex.beanset.BeanSet;
import org.pridedex.beanset.BeanSetDataChangedListener;
import org.pridedex.beanset.BeanSetStateListener;
import org.pridedex.beanset.event.BeanSetDataChangedEvent;
import org.pridedex.beanset.event.BeanSetStateAdapter;
import org.pridedex.beanset.event.BeanSetStateEvent;
import org.pridedex.helper.Formatter;
import org.pridedex.helper.MaskFormatException;
import org.pridedex.security.ProccessAuthorization;
import org.pridedex.swing.models.BaseTextDocument;
import org.pridedex.swing.models.BeanTextDocument;

/**
 * This class is an abstract class that provides automatic validations for text 
 * inputs based in number format, may be used with masks, decimal expansion,
 * i.e., #.##0,00.
 * With this class is possible to validate if this field is empty and also
 * validate if the field in not empty.
 * With this class the developer can choose where it will be printed a error 
 * message, in a dialog window or in the error dialog form the swing look and feel,
 * the default is the dialog window. <br><br>
 * 
 * This class implements the <code>AutoEditable</code> interface that determines if 
 * the current state of the field is {@code AUTO}, if the user set a {@code BeanManager}
 * for this field, this field automatically changes its editable state according with
 * the bean manager state, and also disable the autoEditable mode and calls 
 * <code>setEditable</code>, it will not have any effect until that user change 
 * this field to the {@code EDITABLE} or {@code UNEDITABLE} mode.
 *
 */
public abstract class JGAbstractTextField extends JTextField implements AutoEditable {

	public static final int CARET_POSITION_INDEX = 0;
	public static final int TEXT_INDEX = 1;
	
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(
			"org.pridedex.swing.resources.JGResourceBundle");
	
	protected static Log log = LogFactory.getLog(JGAbstractTextField.class);
	
	protected BaseTextDocument document;
	
	private boolean allowEmpty = true;
	private boolean showValidationDialogs = true;
	private boolean focusGainSelect = true;
	private boolean autoTab = false;
	private String fieldName;
	private int editable = AUTO;
	/** Stores the postion to where the caret should move when end key is pressed. */
	protected int lastEditablePosition = -1;
	protected char decimalSeparator = Formatter.DECIMAL_SEPARATOR;
	private boolean autoTabInvoked = false;

	private BeanSetStateListener beanSetStateListener;
	private BeanSetDataChangedListener beanSetDataListener;
	
	public JGAbstractTextField() {		
		super(new BaseTextDocument(), null, 0);
		init();
	}
	
	private void init() {
		document = (BaseTextDocument)getDocument();
		setInputVerifier(new InputVerifier() {
			public boolean verify(JComponent input) {
				return validateInput();
			}
		});
		beanSetStateListener = new BeanSetStateAdapter() {
			public void readOnlyChanged(BeanSetStateEvent event) {
				processAutoEnable((BeanSet)event.getSource());
			}

			public void stateChanged(BeanSetStateEvent event) {
				processAutoEnable((BeanSet)event.getSource());
			}
		};
		beanSetDataListener = new BeanSetDataChangedListener() {
			public void beanSetDataChanged(BeanSetDataChangedEvent event) {
				processAutoEnable((BeanSet)event.getSource());
			}
		};
		addFocusListener(new FocusAdapter() {
		
			public void focusLost(FocusEvent evt) {
				if(document instanceof BeanTextDocument) {
					((BeanTextDocument) document).setNotifyBeanSet(false);
				}
			}
		});
		addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent evt) {
				if(document instanceof BeanTextDocument) {
					((BeanTextDocument) document).setNotifyBeanSet(true);
				}
			}
		});
	}
	private void processAutoEnable(BeanSet beanSet) {
		// check if the field has data and if the beanset is readonly
		boolean enable = (!beanSet.isEmpty() && !beanSet.isReadOnly());

		// check if the field must be enabled
		ProccessAuthorization.Constraints constraint = ProccessAuthorization.setState(this); 
		if(constraint.equals(ProccessAuthorization.Constraints.EDITABLE)){
			setEditable(enable);
            setFocusable(enable);
		}else if(constraint.equals(ProccessAuthorization.Constraints.NOT_EDITABLE)){
			setEditable(false);
            setFocusable(false);
		}else{
			if(enable != isEditable()) {
				setEditable(enable);
				setFocusable(enable);
			}
		}		
	}
	
	protected void keyEvent(KeyEvent evt) {
		
		if(!validateKeyboardInput(evt)) {
			return;
		}
		
		try {
			if (handleMovementKeys(evt)) {
				return;
			}
			if (evt.getKeyChar() == '\uffac') {
				evt.setKeyChar(decimalSeparator);
			} 
			Object[] result = handleInput(String.valueOf(evt.getKeyChar()));
			int caretPosition = ((Integer)result[CARET_POSITION_INDEX]).intValue();
			String text = (String)result[TEXT_INDEX];
			setText(text);
			updateCaretPosition(caretPosition);
			autoTab();
		} catch (MaskFormatException e) {
			log.debug(e.getMessage());
			UIManager.getLookAndFeel().provideErrorFeedback(this);
		}
	}

	protected abstract Object[] handleInput(String value);

	protected abstract void addListeners();

	public void replaceSelection(String content) {
		setValue(content);
	}
	
	public void paste() {
		try {
            Transferable t = getToolkit().getSystemClipboard().getContents(null);
            String str = (String) t.getTransferData(DataFlavor.stringFlavor);
			Object[] result = handleInput(String.valueOf(str));
			int caretPosition = ((Integer)result[CARET_POSITION_INDEX]).intValue();
			String text = (String)result[TEXT_INDEX];
			setText(text);
			updateCaretPosition(caretPosition);
			autoTab();
		} catch (HeadlessException e) {
			UIManager.getLookAndFeel().provideErrorFeedback(this);
			log.debug(e.getMessage());
		} catch (UnsupportedFlavorException e) {
			UIManager.getLookAndFeel().provideErrorFeedback(this);
			log.debug(e.getMessage());
		} catch (IOException e) {
			UIManager.getLookAndFeel().provideErrorFeedback(this);
			log.debug(e.getMessage());
		} catch (MaskFormatException e) {
			log.debug(e.getMessage());
			UIManager.getLookAndFeel().provideErrorFeedback(this);
		}
	}
	
	/**
	 * This method is used in inputVerifier to verify if the text field
	 * is empty.
	 * 
	 * The method verifies if the field is empty based in <code>allowEmpty</code>
	 * property and shows a message to the user about that restriction and also
	 * make a feedback request to <code>look and feel</code> if it is not possible
	 * to show a dialog message.
	 * 
	 * @return <code>false</code> if field is empty and field does not allow
	 * empty inputs.
	 */
	public boolean validateInput() {
		if (allowEmpty || !isEmpty()) {
			select(0, 0);
			return true;
		} else {
			if (log.isInfoEnabled()) {
				log.info(RESOURCE_BUNDLE.getString("JGAbstractTextField.messageEmptyField"));
			}
			if (showValidationDialogs) {
				JOptionPane.showMessageDialog(this,
					RESOURCE_BUNDLE.getString("JGAbstractTextField.messageEmptyField"));
	        } else {
				UIManager.getLookAndFeel().provideErrorFeedback(this);
	        }
			return false;
		}
	}
	
	protected boolean handleMovementKeys(KeyEvent evt) {

		int keyCode = evt.getKeyCode();
		int caretPosition = getCaretPosition();

		if (keyCode == KeyEvent.VK_HOME) {
			caretPosition = 0;
		} else if (keyCode == KeyEvent.VK_END) {
			caretPosition = lastEditablePosition >= 0 ? lastEditablePosition : getText().length();
		} else if (keyCode == KeyEvent.VK_RIGHT) {
			caretPosition++;
		} else if (keyCode == KeyEvent.VK_LEFT) {
			caretPosition--;
		} else {
			return false;
		}
		updateCaretPosition(caretPosition, evt.isShiftDown());
		return true;
	}

	protected void updateCaretPosition(int caretPosition) {
		updateCaretPosition(caretPosition, false);
	}
	
	protected void updateCaretPosition(int caretPosition, boolean doSelection) {
		if (caretPosition < 0) {
			caretPosition = 0;
			UIManager.getLookAndFeel().provideErrorFeedback(this);
		} else if (caretPosition > getText().length()) {
			caretPosition = getText().length();
			UIManager.getLookAndFeel().provideErrorFeedback(this);
		}
		if (doSelection) {
			moveCaretPosition(caretPosition);
		} 
		else {
			setCaretPosition(caretPosition);
		}
	}

	protected boolean validateKeyboardInput(KeyEvent evt) {
		char key = evt.getKeyChar();
		int keyCode = evt.getKeyCode();
		if(isEditable() && (evt.getModifiers() == 0 || evt.getModifiers() == KeyEvent.SHIFT_MASK) && key != KeyEvent.VK_ESCAPE && key != KeyEvent.VK_ENTER) {
			if (evt.getID() == KeyEvent.KEY_PRESSED && (key != KeyEvent.VK_DELETE &&
					key != KeyEvent.VK_BACK_SPACE &&
					keyCode != KeyEvent.VK_END &&
					keyCode != KeyEvent.VK_HOME &&
					keyCode != KeyEvent.VK_RIGHT &&
					keyCode != KeyEvent.VK_LEFT)) {
				
				return false;
			} else if (evt.getID() == KeyEvent.KEY_TYPED && (key == KeyEvent.VK_DELETE ||
					key == KeyEvent.VK_BACK_SPACE ||
					keyCode == KeyEvent.VK_END ||
					keyCode == KeyEvent.VK_HOME ||
					keyCode == KeyEvent.VK_RIGHT ||
					keyCode == KeyEvent.VK_LEFT)) {
				
				evt.consume();
				return false;
			}
			
			evt.consume();
			return true;
		} else {
			return false;
		}
	}

	protected abstract boolean isEmpty();
	
	public abstract Object getValue();
	
	public abstract void setValue(Object value ) ;
	
	public boolean isAutoTab() {
		return autoTab;
	}

	public void setAutoTab(boolean autoTab) {
		this.autoTab = autoTab;
	}
	
	public boolean isFocusGainSelect() {
		return focusGainSelect;
	}

	public void setFocusGainSelect(boolean focusGainSelect) {
		this.focusGainSelect = focusGainSelect;
	}
	
	public boolean isShowValidationDialogs() {
		return showValidationDialogs;
	}

	public void setShowValidationDialogs(boolean showValidationDialogs) {
		this.showValidationDialogs = showValidationDialogs;
	}
	
	/**
	 * Returns <code>true</code> if this field allows empty otherwise <code>false</code>.
	 * @return <code>true</code> if this field allows empty otherwise <code>false</code>.
	 * @see #setAllowEmpty(boolean)
	 */
	public boolean isAllowEmpty() {
		return allowEmpty;
	}
	
	/**
     * Sets the value that informs if the field allows empty data.
	 * @param allowEmpty a <code>boolean</code> with <code>true</code>
	 * if the field allows empty otherwise <code>false</code> if field does not allow empty.
	 * @see #isAllowEmpty()
	 * @see #validateInput()
	 */	
	public void setAllowEmpty(boolean allowEmpty) {
		this.allowEmpty = allowEmpty;
	}
		
	/**
	 * Returns the current <code>BeanManager</code> object or <code>null</code>
	 * if there is no <code>BeanManager</code> defined.
	 * @return <code>BeanManager</code> object.
	 * @see #setBeanManager(BeanManager)
	 * @see #removeBeanManager()
	 */
	public BeanManager getBeanManager() {
		if(document instanceof BeanTextDocument) {
			return ((BeanTextDocument)document).getBeanManager();
		}
		return null;
	}

	/**
	 * Sets a <code>BeanManager</code> that will share its bean set with 
	 * this text field.
	 * @param beanManager The <code>BeanManager</code> object.
	 * @see #getBeanManager()
	 * @see #removeBeanManager()
	 */
	public void setBeanManager(BeanManager beanManager) {
		BeanTextDocument beanTextDocument;
		if(!(document instanceof BeanTextDocument)) {
			beanTextDocument = new BeanTextDocument();
			beanTextDocument.setBeanManager(beanManager);
			beanTextDocument.setNumberFormat(document.getNumberFormat());
			beanTextDocument.setDateFormat(document.getDateFormat());
			beanTextDocument.setMaskFormat(document.getMaskFormat());
			setDocument(beanTextDocument);	// dont move - see setDocument method
			document = beanTextDocument;
		} else {
			beanTextDocument = (BeanTextDocument)document;
		}
		
		// detaches the listeners from the current bm if exists
		if(beanTextDocument.getBeanManager() != null) {
			beanTextDocument.getBeanManager().getBeanSet().removeBeanSetStateListener(beanSetStateListener);
			beanTextDocument.getBeanManager().getBeanSet().removeBeanSetDataListener(beanSetDataListener);
		}
		
		beanTextDocument.setBeanManager(beanManager);
		// attach the state listener if there is a bean manager
		// and the field is autoeditable
		if(beanTextDocument.getBeanManager() != null && editable == AUTO) {
			beanTextDocument.getBeanManager().getBeanSet().addBeanSetStateListener(beanSetStateListener);
			beanTextDocument.getBeanManager().getBeanSet().addBeanSetDataListener(beanSetDataListener);
			beanSetStateListener.readOnlyChanged(new BeanSetStateEvent(beanTextDocument.getBeanManager().getBeanSet()));
		}
		
		if(fieldName != null) {
			beanTextDocument.setFieldName(fieldName);
		}
	}
	
	/**
	 * Disassociate a bean from this text field.
	 * @see #getBeanManager()
	 * @see #setBeanManager(BeanManager)
	 */
	public void removeBeanManager() {
		setBeanManager(null);
	}

	/**
	 * Sets the <code>Document</code> to use as the model for the text
	 * field. If <code>doc</code> is a <code>BaseTextDocument</code> it also
	 * becomes the document used by this field.
	 * @see JTextField#setDocument
	 * @param doc The <code>Document</code> to be the model.
	 */
	public void setDocument(Document doc) {
		if(doc instanceof BaseTextDocument) {
			document = (BaseTextDocument)doc;
		}
		super.setDocument(doc);
	}

	/**
     * Gets the field name.
	 * @return a <code>String</code> with the field name. 
	 */
	public String getFieldName() {
		return fieldName;
	}

	/**
     * Sets the field name.
	 * @param fieldName a <code>String</code> with the field name.
	 */
	public void setFieldName(String fieldName) {
		if(document instanceof BeanTextDocument) {
			((BeanTextDocument)document).setFieldName(fieldName);
		}
		this.fieldName = fieldName;
	}

	/**
	 * Sets the field mode for editable state. It's possible set AUTO, EDITABLE and
	 * UNEDITABLE mode.
	 * @param editable a <code>int</code> with the editable mode. 
	 */
	public void setEditableMode(int editable) {
		if(this.editable == editable) {
			return;
		}
		if(this.editable == AUTO && document instanceof BeanTextDocument && 
				((BeanTextDocument)document).getBeanManager() != null) {
			((BeanTextDocument)document).getBeanManager().getBeanSet().removeBeanSetStateListener(beanSetStateListener);
			((BeanTextDocument)document).getBeanManager().getBeanSet().removeBeanSetDataListener(beanSetDataListener);			
		}
		switch(editable) {
			case AUTO:
				if(document instanceof BeanTextDocument && ((BeanTextDocument)document).getBeanManager() != null) {
					((BeanTextDocument)document).getBeanManager().getBeanSet().addBeanSetStateListener(beanSetStateListener);
					((BeanTextDocument)document).getBeanManager().getBeanSet().addBeanSetDataListener(beanSetDataListener);			
					beanSetStateListener.stateChanged(new BeanSetStateEvent(((BeanTextDocument)document).getBeanManager().getBeanSet()));				
				}
				break;
			case EDITABLE:
				setEditable(true);
                setFocusable(true);
			    break;
			case UNEDITABLE:
			    setEditable(false);
                setFocusable(false);
				break;
			default:
				// do nothing
		}
		this.editable = editable;
	}

	/**
	 * Gets the mode of editable state. It could be one of <code>AUTO</code>,
	 * <code>EDITABLE</code> or <code>UNEDITABLE</code>.
	 * @return a <code>int</code> with the field editable state mode. 
	 */	
	public int getEditableMode() {
		return editable;
	}
	
	public boolean isAutoTabInvoked() {
		boolean result = autoTabInvoked;
		autoTabInvoked = false;
		return result;
	}

	public void autoTab() {
		super.transferFocus();
		autoTabInvoked = true;
	}
	
	public static ResourceBundle getResourceBundle() {
		return RESOURCE_BUNDLE;
	}
}
