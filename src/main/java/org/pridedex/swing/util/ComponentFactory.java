package org.pridedex.swing.util;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import org.pridedex.helper.NumericDate;
import org.pridedex.swing.JGAbstractTextField;
import org.pridedex.swing.JGDateTextField;
import org.pridedex.swing.JGNumberTextField;
import org.pridedex.swing.JGTextField;

/**
 * Creates basic components based on field types or selected properties (like numeric data).
 */
public class ComponentFactory {
	private ComponentFactory(){
	}
	
	public static JGAbstractTextField getTextFieldComponent(Class type){
		JGAbstractTextField textField;
		
		if (Date.class.isAssignableFrom(type) || NumericDate.class.isAssignableFrom(type)){
			textField = new JGDateTextField();
			textField.setAutoTab(true);
			((JGDateTextField)textField).setUseNumericDate(NumericDate.class.isAssignableFrom(type));
		}
		else if (type == int.class || type == Integer.class || type == long.class || type == Long.class || type == short.class || type == Short.class) {
			textField = new JGNumberTextField();
			((JGNumberTextField)textField).setShowGroupingSeparator(true);
		}
		else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
			textField = new JGNumberTextField();
			((JGNumberTextField)textField).setNumberFractionDigits(2);
		}
		else{
			textField = new JGTextField();
		}
		
		return textField;
	}
	
	/**
	 * Creates a default <code>JLabel</code> for most controls.<br>
	 * <br>
	 * Configuration:
	 * <ul>
	 * <li>Sets a mnemonic based on an ampersand (&) sign if available</li>
	 * <li>Shows a leading asterisk (*) in red</li>
	 * <li>Uses a plain font</li>
	 * </ul>
	 * 
	 * 
	 * @param text the label text, if the text has an '&' (ampersand) then the mnemonic is displayed accordingly with convention
	 */
	public static JLabel getLabel(String text){
		String cleanString;
		char mnemonic = (char)0;
		
		int mnPosition = text.indexOf('&');
		if (mnPosition != -1){
			//Remove the ampersand; the letter following it becomes the mnemonic
			cleanString = text.substring(0, mnPosition) + text.substring(mnPosition+1);
			mnemonic = cleanString.charAt(mnPosition);
		}
		else{
			cleanString = text;
		}
		
		String decorated =  "<html>";
		if (cleanString.startsWith("*")){
			text = cleanString.substring(1);
			mnPosition--;
			decorated =  "<html><font color=\"#CC0000\">*</font>";
		}
		else{
			text = cleanString;
		}

		if (mnPosition >= 0){
			decorated += text.substring(0, mnPosition) + "<u>" + mnemonic + "</u>" + text.substring(mnPosition + 1) + "</html>";
		}
		else{
			decorated += text + "</html>";
		}
		
		JLabel label = new JLabel(decorated);		
		label.setDisplayedMnemonic(mnemonic);
		label.setFont(label.getFont().deriveFont(-1));		
		
		return label;
		
	}
	
	/**
	 * Removes ampersands and asterisks from a label text.
	 * @param label
	 * @return the string with the mnemonic and asterisk signs removed
	 */
    public static String getPlainLabel(String label) {
        StringBuilder text = new StringBuilder(label.length());
        for (int i = 0; i < label.length(); i++) {
            char c = label.charAt(i);
            if (c != '*' && c != '&')
                text.append(c);
        }
        return text.toString();
    }
	
	public static TitleSeparator getTitleSeparator(String title){
		return new TitleSeparator(title);
	}
	
	public static class TitleSeparator extends JPanel{
		private static final long serialVersionUID = 7212704696587583973L;

		private JLabel labelTitle;
		
		public TitleSeparator(String title){
			super();
			
			setLayout(new GridBagLayout());
			
			labelTitle = getLabel(title);

			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.insets = new java.awt.Insets(6, 0, 6, 3);
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			add(labelTitle, gridBagConstraints);

			JSeparator separatorTitle = new JSeparator();
			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 1;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.insets = new java.awt.Insets(6, 0, 6, 0);
			gridBagConstraints.weightx = 1.0;
			add(separatorTitle, gridBagConstraints);			
		}
		
		public JLabel getLableTitle(){
			return labelTitle;
		}		
	}
}
