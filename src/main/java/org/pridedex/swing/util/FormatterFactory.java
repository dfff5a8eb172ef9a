/*
 * Hands out formatter factories for JFormattedTextField by value type: whole numbers get a grouped
 * integer format, floating types a two-decimal format, dates a day/month/year format and anything
 * else a DefaultFormatter. The underlying Format objects are static and shared by every formatter,
 * while a formatter is created once per text field and kept in one cache shared by all four
 * factory kinds, so the first factory to serve a field decides its formatter from then on.
 */
package org.pridedex.swing.util;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import javax.swing.JFormattedTextField;
import javax.swing.JFormattedTextField.AbstractFormatter;
import javax.swing.JFormattedTextField.AbstractFormatterFactory;
import javax.swing.text.DateFormatter;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.NumberFormatter;

public class FormatterFactory {
	private static NumberFormat nf;
    private static DateFormat df;
    
    /**
     * Keyed by text field, not by type: a field first served by the integer factory keeps that
     * formatter even if a Double factory asks for it later.
     */
    private static Hashtable<JFormattedTextField, AbstractFormatter> fields = new Hashtable<JFormattedTextField, AbstractFormatter>();
    
    private static NumberFormat intFormat;
	
    static{
		df = new SimpleDateFormat("dd/MM/yyyy"); //$NON-NLS-1$
		
		// Strict parsing rejects an impossible day such as the 31st in February instead of rolling
		// it into the next month.
		df.setLenient(false);

		// With two fixed fraction digits, 1234.5 shows as 1,234.50 under English-locale symbols.
		nf = new DecimalFormat("#,###.0#"); //$NON-NLS-1$
		nf.setMinimumIntegerDigits(1);
		nf.setMinimumFractionDigits(2);
		nf.setMaximumFractionDigits(2);
		
		intFormat = new DecimalFormat("#,###");
		intFormat.setMinimumIntegerDigits(0);
		intFormat.setMaximumFractionDigits(0);
    }
    
    private static DateFormatter getDateFormatter(){
		DateFormatter dateFormatter = null;

    	dateFormatter = new DateFormatter(df);

    	// Unlike the number formatters, partial or invalid text may be typed; it is checked only
    	// when the edit is committed.
    	dateFormatter.setAllowsInvalid(true);
		
    	return dateFormatter;
    }

    private static NumberFormatter getCurrencyFormatter(){
    	NumberFormatter currencyFormatter = new NumberFormatter(nf);
    	currencyFormatter.setAllowsInvalid(false);
    	// Each keystroke that leaves a parseable number pushes it to the field's value at once,
    	// while keystrokes that would make it unparseable are refused.
    	currencyFormatter.setCommitsOnValidEdit(true);

    	return currencyFormatter;
    }

    private static NumberFormatter getIntegerFormatter(){
    	NumberFormatter integerFormatter = new NumberFormatter(intFormat);
    	integerFormatter.setAllowsInvalid(false);
    	integerFormatter.setCommitsOnValidEdit(true);

    	return integerFormatter;
    }
    
	public static AbstractFormatterFactory getFormatterFactory(Class clazz){
		if (clazz == null){
			return null;
		}
		else if (Long.class.isAssignableFrom(clazz) || Integer.class.isAssignableFrom(clazz) || Short.class.isAssignableFrom(clazz)
				|| long.class.isAssignableFrom(clazz) || int.class.isAssignableFrom(clazz) || short.class.isAssignableFrom(clazz)) { 
			return new AbstractFormatterFactory() {

				public AbstractFormatter getFormatter(JFormattedTextField tf) {
					AbstractFormatter format = (AbstractFormatter) fields
							.get(tf);
					if (format != null) {
						return format;
					}
					format = getIntegerFormatter();
					fields.put(tf, format);
					return format;
				}
			};
		}
		else if (Double.class.isAssignableFrom(clazz) || Float.class.isAssignableFrom(clazz) || double.class.isAssignableFrom(clazz) || float.class.isAssignableFrom(clazz)) { 
			return new AbstractFormatterFactory() {

				public AbstractFormatter getFormatter(JFormattedTextField tf) {
					AbstractFormatter format = (AbstractFormatter) fields
							.get(tf);
					if (format != null) {
						return format;
					}
					format = getCurrencyFormatter();
					fields.put(tf, format);
					return format;
				}
			};
		}
		else if (Date.class.isAssignableFrom(clazz)) { 
			return new AbstractFormatterFactory() {

				public AbstractFormatter getFormatter(JFormattedTextField tf) {
					AbstractFormatter format = (AbstractFormatter) fields
							.get(tf);
					if (format != null) {
						return format;
					}
					format = getDateFormatter();
					fields.put(tf, format);
					return format;
				}
			};
		}
		else {
			return new AbstractFormatterFactory() {

				public AbstractFormatter getFormatter(JFormattedTextField tf) {
					AbstractFormatter format = (AbstractFormatter) fields
							.get(tf);
					if (format != null) {
						return format;
					}
					format = new DefaultFormatter();
					fields.put(tf, format);
					return format;
				}
			};
		}
	}
}
