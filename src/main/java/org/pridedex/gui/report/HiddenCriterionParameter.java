/*
 * Holds a criterion parameter with no visible component, whose value is set in code rather than by
 * the user. Its anonymous editor reads the outer value field on each call, so later setValue calls
 * show up in getValue. The label is empty and the type is null.
 */
package org.pridedex.gui.report;

import javax.swing.JComponent;

public class HiddenCriterionParameter extends CriterionParameter {

    Object value;
    
    public HiddenCriterionParameter(String name, Object value) {
        // The delegated constructor installs the editor first, and that editor reads value lazily,
        // so assigning it afterwards still takes effect.
        this(name);
        this.value = value;
        
    }
    public HiddenCriterionParameter(String name) {
        super(name);
        setEditor(new AbstractCriterionEditor() {

            public JComponent getComponent() {
                return null;
            }

            public Object getValue() {
                return HiddenCriterionParameter.this.value;
            }

            // Does nothing, so a hidden value survives clearing.
            public void clear() {
            }

            public boolean valueUsedAsCriterion() {
                if(HiddenCriterionParameter.this.value != null)
                    return true;
                
                return false;
            }
            
        });
    }
    
    public String getLabel() {
        return "";
    }

    public Class getType() {
        return null;
    }
    
    public void setValue(Object value) {
        this.value = value;
    }
    
}
