/*
 * Edits a table cell with a JG text field or a checkbox, optionally bound to a BeanManager field.
 * getTableCellEditorComponent moves the manager to the edited row, puts it in edit state,
 * registers listeners, binds the component to the field and loads the value. stopCellEditing
 * validates text input, then unregisters the listeners and unbinds the component before ending the
 * edit. A save on the manager commits the open cell, a cancel discards it, and losing focus also
 * tries to commit. A re-entry flag stops stopCellEditing from running inside itself.
 */
package org.pridedex.swing.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.border.LineBorder;

import org.pridedex.beanset.BeanManager;
import org.pridedex.beanset.BeanManagerEvent;
import org.pridedex.beanset.BeanManagerListener;
import org.pridedex.beanset.DefaultBeanManagerListener;
import org.pridedex.swing.JGAbstractTextField;
import org.pridedex.swing.JGDateTextField;

public class JGTableCellEditor extends DefaultCellEditor {
	private static final long serialVersionUID = -8478734497035015337L;
	
	/**
	 * Null for unbound columns; the bean branches in the editing methods check it before use.
	 */
	BeanManager beanManager;	
	
	/**
	 * True only while stopCellEditing runs, so a nested call, such as one from the focus-lost
	 * listener, returns false instead of repeating the work.
	 */
	boolean processingStopCellEditing;
	
	private PropertyChangeListener propertyChangelistener;
	private BeanManagerListener beanManagerListener;
	
	private String fieldName;
	
	private ActionListener cbActionListener;
	
	/**
	 * Use this constructor for JTable columns that are not bound to a BeanManager.
	 */
	public JGTableCellEditor(JGAbstractTextField jgTextField){
		// With no manager, init registers no bean listeners and getCellEditorValue reads the text
		// field itself.
		this(jgTextField, null, null);
	}
	
	public JGTableCellEditor(JGAbstractTextField jgTextField, BeanManager beanManager, String fieldName){
		super(jgTextField);

		//Input is validated in stopCellEditing instead of an input verifier
		((JGAbstractTextField) editorComponent).setInputVerifier(null);
		
		//Prevent auto select on text field
		((JGAbstractTextField) editorComponent).setFocusGainSelect(false);
		
		((JGAbstractTextField) editorComponent).setShowValidationDialogs(false);
		
		init(beanManager, fieldName);

		// A text cell needs two clicks to start editing; the checkbox constructor keeps
		// DefaultCellEditor's click count.
		clickCountToStart = 2;
	}

	public JGTableCellEditor(JCheckBox ckbDefault, BeanManager beanManager, String fieldName) {
		super(ckbDefault);
		init(beanManager, fieldName);
	}

	/**
	 * Listener objects are built once here but attached only while an edit is open;
	 * cbActionListener stays null unless the editor is a checkbox.
	 */
	private void init(BeanManager beanManager, final String fieldName) {
		if (beanManager != null){
			this.beanManager = beanManager;
			
			// The open cell is committed before the manager saves, so the typed value is not lost.
			this.beanManagerListener = new DefaultBeanManagerListener() {
				public void beforeSave(BeanManagerEvent beanManagerEvent) {
					stopCellEditing();
				}

				@Override
				public void afterCancel(BeanManagerEvent beanManagerEvent) {
					cancelCellEditing();
				}
			};
		
			// Does nothing on a change; it is only added to the bean set during an edit and
			// removed afterwards.
			this.propertyChangelistener = new PropertyChangeListener(){
				public void propertyChange(PropertyChangeEvent evt) {
					//No action on property changes
				}
			};
		}

		this.fieldName = fieldName;
		editorComponent.setBorder(new LineBorder(Color.black));
		
		editorComponent.addFocusListener(new FocusAdapter(){
			public void focusLost(FocusEvent e) {
				stopCellEditing();
			}
		});
		
		if (editorComponent instanceof JCheckBox){
			cbActionListener = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					//Write the checkbox state straight into the current bean
					beanManager.getCurrentBean().setFieldValue(fieldName, ((JCheckBox)editorComponent).getModel().isSelected());
				}
			};
		}
	}

	/**
	 * If the cell's row is not selected, the manager first jumps to it. Then, if the manager was
	 * already editing and its current row differs from this row, null is returned and no edit
	 * starts.
	 */
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		if (this.beanManager != null){
			if (!isSelected){
				this.beanManager.getBeanNavigate().absolute(row);
			}
	
			if (this.beanManager.isDisplayState()){
				this.beanManager.setEditState();
			}
			else if (row != this.beanManager.getBeanNavigate().getCurrentPosition()){
				return null;
			}
			
			this.beanManager.getBeanSet().addPropertyChangeListener(this.propertyChangelistener);
			this.beanManager.addBeanManagerListener(this.beanManagerListener);
		}
		
		//Bind the editor and set its value only after the checks above
		installBeanManager();
		setEditorValue(value);

		return editorComponent;
	}

	private void installBeanManager() {
		if (editorComponent instanceof JGAbstractTextField) {
			((JGAbstractTextField)editorComponent).setBeanManager(beanManager);
			((JGAbstractTextField)editorComponent).setFieldName(this.fieldName);			
		}
		else if (this.editorComponent instanceof JCheckBox){
			((JCheckBox)editorComponent).addActionListener(this.cbActionListener);
		}
	}
	
	public boolean isCellEditable(EventObject anEvent) {
		// Refuses only when the column is unbound or in display state and DefaultCellEditor also
		// rejects the event; in edit state a bound cell starts on any event, a single click
		// included.
		if ((this.beanManager == null || this.beanManager.isDisplayState()) && !super.isCellEditable(anEvent)){
			return false;
		}

		return true;
	}

	public boolean stopCellEditing() {
		if (this.processingStopCellEditing){
			return false;
		}
		
		try{
			this.processingStopCellEditing = true;
	
			// A bound editor reads the bean field, not the component text.
			Object value = getCellEditorValue();
			if ("".equals(value)){
				super.stopCellEditing(); //Stop editing at once if the value is empty
			}
			
			boolean valid = true;
			
			// Only text fields are validated; a checkbox always counts as valid.
			if (this.editorComponent instanceof JGAbstractTextField){
				valid = ((JGAbstractTextField)this.editorComponent).validateInput();
			}
			
			// On invalid input a date field also shows a localized message followed by the entered
			// text; focus returns to the editor and the edit stays open with its listeners still
			// attached.
			if (!valid){
				if (this.editorComponent instanceof JGDateTextField){
					JOptionPane.showMessageDialog(editorComponent, JGAbstractTextField.getResourceBundle().getString("JGDateTextField.messageInvalidDate") +  ((JGAbstractTextField)this.editorComponent).getText());
				}
				
				this.editorComponent.grabFocus();
				return false;
			}
			
			// Undoes the registration done in getTableCellEditorComponent, so a later edit can add
			// them again without duplicates.
			if (this.beanManager != null){
				this.beanManager.getBeanSet().removePropertyChangeListener(propertyChangelistener);
				this.beanManager.removeBeanManagerListener(beanManagerListener);
			}
			
			if (editorComponent instanceof JGAbstractTextField) {
				((JGAbstractTextField)editorComponent).removeBeanManager();
			}
			else if (editorComponent instanceof JCheckBox){
				((JCheckBox)editorComponent).removeActionListener(cbActionListener);
			}
			
			return valid && super.stopCellEditing();
		}
		finally{
			// Cleared in finally, so an early return or an exception cannot leave later calls
			// refused.
			this.processingStopCellEditing = false;
		}
	}

	/**
	 * Checked in order: bean field, then text field value, then checkbox state; null otherwise.
	 */
	public Object getCellEditorValue() {
		if (this.beanManager != null){
			return this.beanManager.getCurrentBean().getFieldValue(this.fieldName);
		}
		else if (this.editorComponent instanceof JGAbstractTextField){
			return ((JGAbstractTextField)this.editorComponent).getValue();
		}
		else if (this.editorComponent instanceof JCheckBox){
			return ((JCheckBox)this.editorComponent).isSelected();
		}
		
		return null;
	}
	
	public boolean isProcessingStopCellEditing(){
		return this.processingStopCellEditing;
	}
	
	/**
	 * Only the property listener is removed here before DefaultCellEditor ends the edit.
	 */
	public void cancelCellEditing(){
		if (this.beanManager != null){
			this.beanManager.getBeanSet().removePropertyChangeListener(propertyChangelistener);
		}
		super.cancelCellEditing();
	}

	/**
	 * A null or non-Boolean value leaves the checkbox unchecked.
	 */
	private void setEditorValue(Object value) {
		if (editorComponent instanceof JGAbstractTextField) {
			((JGAbstractTextField) editorComponent).setValue(value);	
		}
		else if (editorComponent instanceof JCheckBox){
			((JCheckBox)editorComponent).setSelected(Boolean.TRUE.equals(value));
		}
	}

}
