package org.pridedex.security.gui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

/**
 * JComboBoxModel to manage a list of class.
 */

public class ClassComboBoxModel extends DefaultComboBoxModel {
    
    private static final long serialVersionUID = -1753295189157565217L;

    private List<Class> classes = new ArrayList<Class>();

    /**
     * Constructor
     * @param classes a list of class.
     */
    public ClassComboBoxModel (List<Class> classes){
        super(classes.toArray());
        this.classes = classes;
    }
    
    /* (non-Javadoc)
     * @see javax.swing.DefaultComboBoxModel#getElementAt(int)
     */
    public Object getElementAt(int index) {
        return ((Class)super.getElementAt(index)).getSimpleName();
    }
    
    /**
     * get the class corresponding to the index.
     * 
     * @param index
     * @return the class corresponding to the index.
     */
    public Class getSelectedClass(int index){
        return classes.get(index);
    }

}
