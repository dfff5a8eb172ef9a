package org.pridedex.swing.models;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.util.Date;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pridedex.bean.BeanWrapper;
import org.pridedex.bean.InaccessibleProperty;
import org.pridedex.beanset.BeanManager;
import org.pridedex.beanset.BeanSet;
import org.pridedex.beanset.BeanSetDataChangedListener;
import org.pridedex.beanset.BeanSetNavigationListener;
import org.pridedex.beanset.BeanSetStateListener;
import org.pridedex.beanset.event.BeanSetDataChangedEvent;
import org.pridedex.beanset.event.BeanSetNavigationEvent;
import org.pridedex.beanset.event.BeanSetStateAdapter;
import org.pridedex.beanset.event.BeanSetStateEvent;
import org.pridedex.helper.BeanUtils;

/**
 * Document bound to a field of the current bean of a <code>BeanManager</code>.
 * <p>
 * The text shows the field of the current bean, formatted with the document's formats, and follows the
 * BeanSet (navigation, data, state and property changes). While <code>notifyBeanSet</code> is set (the
 * text fields set it while the user types), each change of the text is parsed and written to the field:
 * with the date format for dates, the number format for numbers, without the mask characters otherwise;
 * a password field writes its digested password. An empty text writes <code>null</code>.
 */
@SuppressWarnings("rawtypes")
public class BeanTextDocument extends BaseTextDocument {

	private static final long serialVersionUID = 6455946123437380125L;

	private static final Log log = LogFactory.getLog(BeanTextDocument.class);

	private BeanManager beanManager;
	private String fieldName;
	private boolean notifyBeanSet;
	private transient boolean internalChange;
	private transient boolean replacing;

	private transient BeanSetNavigationListener navigationListener = new BeanSetNavigationListener() {
		public void cursorMoved(BeanSetNavigationEvent evt) {
			refreshValue();
		}
	};
	private transient BeanSetDataChangedListener dataListener = new BeanSetDataChangedListener() {
		public void beanSetDataChanged(BeanSetDataChangedEvent e) {
			refreshValue();
		}
	};
	private transient BeanSetStateListener stateListener = new BeanSetStateAdapter() {
		public void stateChanged(BeanSetStateEvent evt) {
			refreshValue();
		}
	};
	private transient PropertyChangeListener propertyListener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent evt) {
			String name = evt.getPropertyName();
			if (fieldName != null && name != null
					&& (fieldName.equals(name) || fieldName.startsWith(name + BeanWrapper.getNestedPropertySeparator())))
				refreshValue();
		}
	};

	public BeanTextDocument() {
	}

	public BeanTextDocument(BeanManager beanManager, String fieldName) {
		this.fieldName = fieldName;
		setBeanManager(beanManager);
	}

	public BeanManager getBeanManager() {
		return beanManager;
	}

	/**
	 * Binds the document to the BeanManager (<code>null</code> unbinds it) and shows the field.
	 */
	public void setBeanManager(BeanManager beanManager) {
		if (this.beanManager != null) {
			BeanSet beanSet = this.beanManager.getBeanSet();
			beanSet.removeBeanSetNavigationListener(navigationListener);
			beanSet.removeBeanSetDataListener(dataListener);
			beanSet.removeBeanSetStateListener(stateListener);
			beanSet.removePropertyChangeListener(propertyListener);
		}
		this.beanManager = beanManager;
		if (beanManager != null) {
			BeanSet beanSet = beanManager.getBeanSet();
			beanSet.addBeanSetNavigationListener(navigationListener);
			beanSet.addBeanSetDataListener(dataListener);
			beanSet.addBeanSetStateListener(stateListener);
			beanSet.addPropertyChangeListener(propertyListener);
		}
		refreshValue();
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
		refreshValue();
	}

	public boolean isNotifyBeanSet() {
		return notifyBeanSet;
	}

	/**
	 * @param notifyBeanSet whether the changes of the text are written to the bean.
	 */
	public void setNotifyBeanSet(boolean notifyBeanSet) {
		this.notifyBeanSet = notifyBeanSet;
	}

	private boolean isBound() {
		return beanManager != null && fieldName != null && fieldName.length() > 0;
	}

	/**
	 * @return the field of the current bean, or, when the document is not bound, the text parsed with the
	 *         date format, the number format or the mask, the one the document has.
	 */
	public Object getValue() {
		if (isBound())
			return beanManager.getCurrentBean().getFieldValue(fieldName);
		try {
			return toFieldValue(getText(), getDateFormat() != null ? Date.class : getNumberFormat() != null ? Number.class
					: String.class);
		} catch (RuntimeException e) {
			log.debug(e.getMessage());
			return null;
		}
	}

	/**
	 * Turns the password mode on or off and shows the field again.
	 */
	public void setPasswordEnable(boolean passwordEnable) {
		boolean oldInternalChange = internalChange;
		try {
			internalChange = true;
			super.setPasswordEnable(passwordEnable);
		} finally {
			internalChange = oldInternalChange;
		}
		refreshValue();
	}

	/**
	 * Shows the field of the current bean again.
	 */
	public void refreshValue() {
		if (!isBound()) {
			super.refreshValue();
			return;
		}
		if (internalChange)
			return;
		try {
			internalChange = true;
			Object value = beanManager.getBeanSet().isEmpty() ? null : beanManager.getCurrentBean().getFieldValue(fieldName);
			if (isPasswordEnable()) {
				String password = value == null || value instanceof InaccessibleProperty ? null : value.toString();
				setPassword(password);
				// the field holds the password already digested
				setDigestPassword(password);
			} else {
				setText(toText(value));
			}
		} finally {
			internalChange = false;
		}
	}

	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
		super.insertString(offs, str, a);
		if (!replacing)
			updateBean();
	}

	public void remove(int offs, int len) throws BadLocationException {
		super.remove(offs, len);
		if (!replacing)
			updateBean();
	}

	/**
	 * Replaces the text, writing the bean once with the new text.
	 */
	public void replace(int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
		boolean oldReplacing = replacing;
		try {
			replacing = true;
			super.replace(offset, length, text, attrs);
		} finally {
			replacing = oldReplacing;
		}
		if (!replacing)
			updateBean();
	}

	/**
	 * Writes the text to the field of the current bean.
	 */
	private void updateBean() {
		if (!notifyBeanSet || internalChange || !isBound() || beanManager.getBeanSet().isEmpty())
			return;
		Object value;
		if (isPasswordEnable()) {
			value = getDigestPassword();
		} else {
			Class fieldClass = beanManager.getCurrentBean().getFieldClass(fieldName);
			try {
				value = toFieldValue(getText(), fieldClass == null ? String.class : fieldClass);
			} catch (RuntimeException e) {
				log.debug("Text not converted to " + fieldClass + ": " + e.getMessage());
				return;
			}
		}
		try {
			internalChange = true;
			beanManager.getCurrentBean().setFieldValue(fieldName, value);
		} finally {
			internalChange = false;
		}
	}

	/**
	 * Formats a field value for display.
	 */
	String toText(Object value) {
		if (value == null || value instanceof InaccessibleProperty)
			return "";
		if (value instanceof Date && getDateFormat() != null)
			return getDateFormat().format(value);
		if (value instanceof Number && getNumberFormat() != null)
			return getNumberFormat().format(value);
		String text = value.toString();
		if (getMaskFormat() != null) {
			try {
				return getMaskFormat().format(text);
			} catch (RuntimeException e) {
				log.debug("Value does not fit the mask: " + e.getMessage());
			}
		}
		return text;
	}

	/**
	 * Parses a text to a value of the field class.
	 */
	@SuppressWarnings("unchecked")
	Object toFieldValue(String text, Class fieldClass) {
		if (text.trim().length() == 0)
			return BeanUtils.convertValue(null, fieldClass);
		if (Date.class.isAssignableFrom(fieldClass) && getDateFormat() != null) {
			try {
				Date date = getDateFormat().parse(text);
				if (fieldClass.isInstance(date))
					return date;
				return fieldClass.getConstructor(long.class).newInstance(date.getTime());
			} catch (ParseException e) {
				// incomplete date
				return null;
			} catch (Exception e) {
				throw new IllegalArgumentException(e);
			}
		}
		if (isNumber(fieldClass) && getNumberFormat() != null) {
			try {
				return toNumber(getNumberFormat().parse(text), fieldClass);
			} catch (ParseException e) {
				throw new IllegalArgumentException(e);
			}
		}
		String value = text;
		if (getMaskFormat() != null) {
			try {
				value = getMaskFormat().parse(text);
			} catch (ParseException e) {
				throw new IllegalArgumentException(e);
			}
		}
		if (value.length() == 0)
			return BeanUtils.convertValue(null, fieldClass);
		if (fieldClass == String.class || fieldClass == Object.class)
			return value;
		if (isNumber(fieldClass))
			value = value.trim();
		return BeanUtils.convertValue(value, fieldClass);
	}

	private static boolean isNumber(Class type) {
		return Number.class.isAssignableFrom(type) || type == int.class || type == long.class || type == short.class
				|| type == byte.class || type == double.class || type == float.class;
	}

	private static Number toNumber(Number number, Class type) {
		if (type == Integer.class || type == int.class)
			return Integer.valueOf(number.intValue());
		if (type == Long.class || type == long.class)
			return Long.valueOf(number.longValue());
		if (type == Short.class || type == short.class)
			return Short.valueOf(number.shortValue());
		if (type == Byte.class || type == byte.class)
			return Byte.valueOf(number.byteValue());
		if (type == Double.class || type == double.class)
			return Double.valueOf(number.doubleValue());
		if (type == Float.class || type == float.class)
			return Float.valueOf(number.floatValue());
		if (type == BigDecimal.class)
			return new BigDecimal(number.toString());
		if (type == BigInteger.class)
			return new BigDecimal(number.toString()).toBigInteger();
		return number;
	}
}
