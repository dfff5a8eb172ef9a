/*
 * Wraps a JGFindTextField as a report criterion editor and reports value changes through
 * notifyValueChanged. A "quickTypingAction" from the field notifies at once. Any other action from
 * the field arms a listener on the field's find bean, and that listener notifies and then detaches
 * itself when the bean fires. The value is whatever the field holds.
 */
package org.pridedex.gui.report;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JFrame;

import org.pridedex.beanset.BeanManager;
import org.pridedex.swing.JGFindBean;
import org.pridedex.swing.JGFindTextField;
import org.pridedex.swing.models.BeanTableModel;

public class FindBeanCriterionEditor extends AbstractCriterionEditor {
    
    protected JGFindTextField findTextField;
    
    private ActionListener actionListener;
    
    /**Cria um novo {@link FindBeanCriterionEditor} com o total de argumentos
     * para descrever o {@link BeanManager}
     * 
     */
    public FindBeanCriterionEditor(JFrame parent,
            String findQueryName, String displayFieldName,
            String findBeanTitle, BeanTableModel.Column[] columns) {
        super();
        
        findTextField = new JGFindTextField();
        // The new BeanManager gets only the find query name before it is handed to the JGFindBean
        // that backs the field.
        BeanManager sourceBeanManager = new BeanManager();
        
        sourceBeanManager.setFindQueryName(findQueryName);
        findTextField.setJGFindBean(new JGFindBean(parent ,findBeanTitle, sourceBeanManager,columns));
        
        setFindTextField(findTextField);
    }

    /**
     * Leaves findTextField unset and registers no listeners.
     */
    public FindBeanCriterionEditor() {
    }

    public FindBeanCriterionEditor(JGFindTextField findTextField) {
        setFindTextField(findTextField);        
    }
    
    private void setFindTextField(JGFindTextField findTextField){
        this.findTextField = findTextField;
        
        // Kept in a field so that this same instance can be removed from the find bean inside its
        // own handler, making each arming good for one bean event.
        actionListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                notifyValueChanged();                
                FindBeanCriterionEditor.this.findTextField.getJGFindBean().removeActionListener(actionListener);
            }
        };
        
        this.findTextField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Typed input changes the value directly. Other commands defer notification until
                // the find bean fires.
                if(e.getActionCommand().equals("quickTypingAction"))
                    notifyValueChanged();
                else{
                    FindBeanCriterionEditor.this.findTextField.getJGFindBean().addActionListener(actionListener);
                }
            }
        });
    }
    
    public void clear() {
        findTextField.clear();
    }

    public JComponent getComponent() {
        return findTextField;
    }

    public Object getValue() {
        return findTextField.getValue();
    }

    public boolean valueUsedAsCriterion() {
        // Any non-null field value counts, so a cleared or empty field adds no criterion.
        if(getValue() != null)
            return true;
        
        return false;
    }

}
