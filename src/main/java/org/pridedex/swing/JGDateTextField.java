/*
 * Provides a masked text field for dates: a short date pattern is expanded into a digit mask and a
 * SimpleDateFormat pattern, the mask guides typing and a non-lenient format checks and converts
 * the text. Both constructors call setDatePattern, which installs the format that validateInput,
 * getValue and setValue depend on. Formats created before an application context exists are
 * collected in a static list shared by all instances, exposed through
 * getPendingDateFormatTimezones, so their time zone can be set later. Values are exchanged as Date
 * objects or, with useNumericDate, as numbers written in the date format pattern.
 */
package org.pridedex.swing;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.pridedex.helper.DateUtils;
import org.pridedex.helper.MaskFormat;
import org.pridedex.spring.ApplicationContextManager;
import org.pridedex.swing.models.BeanTextDocument;

public class JGDateTextField extends JGTextField {

	private static final long serialVersionUID = -3960674325237407288L;
	/**
	 * Read from the resource bundle once per class load; the static block below derives the
	 * default mask and format from it and relies on this field being initialized first.
	 */
	private static final String DEFAULT_DATE_PATTERN = getResourceBundle().getString("JGDateTextField.defaultDatePattern"); //$NON-NLS-1$
	private static final String DEFAULT_DATE_FORMAT_PATTERN;
	private static final String DEFAULT_MASK_PATTERN;
	private static final MaskFormat DEFAULT_DATE_FORMAT;
	/**
	 * Created lazily and stays null until a field is built while no application context exists.
	 */
	private static List<SimpleDateFormat> pendingDateFormatTimezones;
	static{
	    String[] patterns = getPatterns(DEFAULT_DATE_PATTERN);
		DEFAULT_MASK_PATTERN = patterns[0];
		DEFAULT_DATE_FORMAT = new MaskFormat(DEFAULT_MASK_PATTERN);
		DEFAULT_DATE_FORMAT_PATTERN = patterns[1];
	}

	private String datePattern;
	private String dateFormatPattern;
	private boolean allowInvalidDate;
	private boolean useNumericDate;

	public JGDateTextField(){
		this(null);
	}

	public JGDateTextField(String datePattern){
		setDatePattern(datePattern);
	}

	@Override
	public boolean validateInput() {
		if (!allowInvalidDate && !isEmpty()) {
			// Shorter text cannot match the pattern, so it fails before parsing: with format
			// "dd/MM/yyyy" (10 characters), the text "1/2/2020" (8) is rejected.
			if (getText().trim().length() < dateFormatPattern.trim().length()){
				handleInvalidDate();
				
				return false;
			}
			
			try {
				// The format is non-lenient, so impossible dates such as 31/02 throw here.
				document.getDateFormat().parse(getText());
			} catch (ParseException e) {
				handleInvalidDate();
				
				return false;
			}
		}
		
		return super.validateInput();
	}

	/**
	 * Logs the rejected text, then shows a dialog or falls back to the look and feel's error
	 * feedback.
	 */
	void handleInvalidDate() {
        if(log.isInfoEnabled()){
        	log.info(getResourceBundle().getString("JGDateTextField.messageInvalidDate")+getText()); //$NON-NLS-1$
        }
		
        if(isShowValidationDialogs()){
			JOptionPane.showMessageDialog(this, getResourceBundle().getString("JGDateTextField.messageInvalidDate")+getText()); //$NON-NLS-1$
        }else{
        	UIManager.getLookAndFeel().provideErrorFeedback(this);
        }
	}

	private void processDatePattern(String datePattern) {
	    String[] patterns = getPatterns(datePattern);
	    
		// A document still holding the shared default mask gets its own new MaskFormat; otherwise
		// super.setMaskPattern is called directly because this class's override throws.
		if(document.getMaskFormat() == DEFAULT_DATE_FORMAT){
			document.setMaskFormat(new MaskFormat(patterns[0]));
		}else{
			super.setMaskPattern(patterns[0]);
		}
		
		maskPattern = patterns[0];
		dateFormatPattern = patterns[1];
	}

	public boolean isAllowInvalidDate() {
		return allowInvalidDate;
	}

	public void setAllowInvalidDate(boolean allowInvalidDate) {
		this.allowInvalidDate = allowInvalidDate;
	}

	public String getDatePattern() {
		return datePattern;
	}

	public void setDatePattern(String datePattern) {
		this.datePattern = datePattern;

		// A null pattern or the default one reuses the precomputed static values instead of
		// running getPatterns again.
		if(this.datePattern == null || datePattern.equals(DEFAULT_DATE_PATTERN)){
			this.datePattern = DEFAULT_DATE_PATTERN;
			dateFormatPattern = DEFAULT_DATE_FORMAT_PATTERN;
			maskPattern = DEFAULT_MASK_PATTERN;
			document.setMaskFormat(DEFAULT_DATE_FORMAT);
		}else{
			processDatePattern(datePattern);
		}

		//Adding a new timezone sensible date format
		SimpleDateFormat simpleDateFormat = (SimpleDateFormat) SimpleDateFormat.getInstance();
		
		// Without an application context the format is queued so its time zone can be set once a
		// context exists.
		if (ApplicationContextManager.getInstance().getApplicationContext() == null){
			if(pendingDateFormatTimezones == null){
				pendingDateFormatTimezones = new ArrayList<SimpleDateFormat>();
			}
			
			pendingDateFormatTimezones.add(simpleDateFormat);
			
			if(log.isInfoEnabled()){
				log.info("The timezone of this date format will be set later."); //$NON-NLS-1$
			}
		}
		
		document.setDateFormat(simpleDateFormat);
		((SimpleDateFormat)document.getDateFormat()).applyPattern(dateFormatPattern);
        // Non-lenient parsing makes out-of-range fields fail instead of rolling over.
        document.getDateFormat().setLenient(false);
	}

	/**
	 * Returns the value of the BeanTextDocument if one is used, otherwise the parsed java.util.Date,
	 * or a long containing the date if useNumericDate is set.
	 */
	@Override
	public Object getValue(){
	    Object value = null;
	    
	    if(document instanceof BeanTextDocument){
	    	value = ((BeanTextDocument)document).getValue();
	    }else{
            try {
                value = document.getDateFormat().parse(getText());

                if(useNumericDate){
                	// With date format "yyyyMMdd", 5 March 2021 becomes the string "20210305" and
                	// then the long 20210305.
                	value = Long.parseLong(DateUtils.dateToString((Date)value, dateFormatPattern));
                }
            } catch (ParseException e) {
            	// An unparsable text leaves value null, so callers get null rather than an
            	// exception.
            	log.debug(e);
            }
	    }

	    return value;
	}

	public boolean isUseNumericDate() {
		return useNumericDate;
	}

	public void setUseNumericDate(boolean useNumericDate) {
		this.useNumericDate = useNumericDate;
	}

	/**
	 * Use a String if useNumericDate, or a java.util.Date.
	 */
	@Override
	public void setValue(Object value){
		try {
			if(value == null){
				super.setValue(value);
			}else{
				if(useNumericDate){
					// The number is turned into its string form and passed to DateUtils.format
					// with the date format pattern before being shown.
					value = DateUtils.format(String.valueOf(value), dateFormatPattern);
				}

				// Strings go through format(String); any other object is rendered with the
				// document's date format.
				super.setValue(value instanceof String ? format((String)value) : document.getDateFormat().format(value), true);
			}
		} catch (Exception e) {
			if(log.isWarnEnabled()){
				log.warn(e);
			}
			
			super.setValue(null);
		}
	}

	/**
	 * You cannot set a JGDateTextField maskPattern directly. Use setDatePattern(String datePattern) instead.
	 * @param maskPattern
	 */
	@Override
	public void setMaskPattern(String maskPattern) {
		// processDatePattern goes through super.setMaskPattern, so only outside callers reach this
		// exception.
		throw new UnsupportedOperationException("You cannot set a JGDateTextField maskPattern directly. Use " +
				"setDatePattern(String datePattern) instead.");
	}
	
	/**
	 * Returns the live shared list, or null if nothing has been queued.
	 */
	public static List<SimpleDateFormat> getPendingDateFormatTimezones() {
		return pendingDateFormatTimezones;
	}
	
	/**
	 * Expands each pattern letter into mask digits and a SimpleDateFormat field and copies other
	 * characters to both; for example "d/M/Y h:m" gives mask "99/99/9999 99:99" and format
	 * "dd/MM/yyyy HH:mm".
	 */
	private static String[] getPatterns(String datePattern) {
        StringBuilder maskPattern = new StringBuilder();
        StringBuilder dateFormatPattern = new StringBuilder();
        
        for (int i=0; i<datePattern.length(); i++){
            switch (datePattern.charAt(i)) {
                case 'M':
                    maskPattern.append("99");
                    dateFormatPattern.append("MM");
                    
                    break;

                case 'S':
                    maskPattern.append("999");
                    dateFormatPattern.append("SSS");
                    
                    break;

                case 's':
                    maskPattern.append("99");
                    dateFormatPattern.append("ss");
                    
                    break;
                    
                case 'm':
                    maskPattern.append("99");
                    dateFormatPattern.append("mm");
                    
                    break;
                    
                case 'y':
                    maskPattern.append("99");
                    dateFormatPattern.append("yy");
                    
                    break;
                    
                case 'Y':
                    maskPattern.append("9999");
                    dateFormatPattern.append("yyyy");
                    
                    break;
                    
                case 'd':
                    maskPattern.append("99");
                    dateFormatPattern.append("dd");
                    
                    break;

                case 'h':
                    maskPattern.append("99");
                    // A lowercase h maps to the 24-hour field HH.
                    dateFormatPattern.append("HH");
                    
                    break;
                    
                default:
                    maskPattern.append(datePattern.charAt(i));
                    dateFormatPattern.append(datePattern.charAt(i));
                    
                    break;
            }
        }
        
        return new String[]{maskPattern.toString(), dateFormatPattern.toString()}; 
	}
	
}
