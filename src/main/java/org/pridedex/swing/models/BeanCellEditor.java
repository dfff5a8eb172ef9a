package org.pridedex.swing.models;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.TableCellEditor;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pridedex.bean.BeanWrapper;
import org.pridedex.beanset.BeanSet;
import org.pridedex.swing.JGComboBox;
import org.pridedex.swing.JGLookupComboBox;

@SuppressWarnings("unchecked")
public class BeanCellEditor extends AbstractCellEditor implements TableCellEditor {

    protected static Log log = LogFactory.getLog(BeanCellEditor.class);
    private static final long serialVersionUID = -201369963361022559L;

    // the component that the editor is used, also editing component
    private JComponent component;
    private EditorDelegate delegate;

    // number of mouse clicks needed to start editing
    private int clickCountToStart = 1;

    public BeanCellEditor(final JCheckBox checkBox) {

        checkBox.setHorizontalAlignment(JCheckBox.CENTER);
        component = checkBox;

        delegate = new EditorDelegate(
                ((BeanButtonModel) checkBox.getModel()).getBeanSet()) {
            private static final long serialVersionUID = -6419645630019644134L;

            public Object getCellEditorValue() {
                ((BeanButtonModel) checkBox.getModel()).refreshValue();
                return checkBox.isSelected() ? ((BeanButtonModel) checkBox
                        .getModel()).getSelectedValue()
                        : ((BeanButtonModel) checkBox.getModel())
                                .getUnselectedValue();
            }
        };
        checkBox.addActionListener(delegate);
    }

    public BeanCellEditor(JComboBox comboBox) {
        this.component = comboBox;

        BeanSet beanSet = null;
        String fieldName = null;
        if (comboBox.getModel() instanceof BeanComboBoxModel) {
            beanSet = ((BeanComboBoxModel) comboBox.getModel())
                    .getTargetBeanSet();
            comboBox.addPopupMenuListener(new PopupMenuListener() {
                public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                }

                public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                    // only stop editing while the combobox popup is still showing
                    if (((JComboBox) e.getSource()).isPopupVisible()) {
                        stopCellEditing();
                    }
                }

                public void popupMenuCanceled(PopupMenuEvent e) {
                    cancelCellEditing();
                }
            });
        } else {
            beanSet = new BeanSet(((BeanLookupComboBoxModel) comboBox
                    .getModel()).getSourceCollection());
            fieldName = ((BeanLookupComboBoxModel) comboBox.getModel())
                    .getFieldNameData();
        }
        delegate = new EditorDelegate(beanSet, fieldName);
    }

    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column) {

        if (row != ((BeanTableModel) table.getModel()).getBeanSet()
                .getCurrentPosition())
            return null;

        if (component instanceof JCheckBox) {
            component.setForeground(table.getForeground());
            component.setBackground(table.getBackground());
        } else if (component instanceof JComboBox) {
            delegate.value = value;
            if (value != null)
                ((BaseBeanComboBoxModel) ((JComboBox) component).getModel())
                        .setSelectedItem(value);
        }
        return component;
    }

    /**
     * Forwards the message from the CellEditor to the delegate.
     * 
     * @see EditorDelegate#getCellEditorValue
     */
    public Object getCellEditorValue() {
        return delegate.getCellEditorValue();
    }

    /**
     * Forwards the message from the CellEditor to the delegate.
     * 
     * @see EditorDelegate#isCellEditable(EventObject)
     */
    public boolean isCellEditable(EventObject anEvent) {
        return delegate.isCellEditable(anEvent);
    }

    /**
     * Forwards the message from the CellEditor to the delegate.
     * 
     * @see EditorDelegate#shouldSelectCell(EventObject)
     */
    public boolean shouldSelectCell(EventObject anEvent) {
        return delegate.shouldSelectCell(anEvent);
    }

    /**
     * Forwards the message from the CellEditor to the delegate.
     * 
     * @see EditorDelegate#stopCellEditing
     */
    public boolean stopCellEditing() {
        return delegate.stopCellEditing();
    }

    /**
     * Forwards the message from the CellEditor to the delegate.
     * 
     * @see EditorDelegate#cancelCellEditing
     */
    public void cancelCellEditing() {
        delegate.cancelCellEditing();
    }

    /**
     * The protected BeanCellEditor.EditorDelegate class.
     */
    protected class EditorDelegate implements ActionListener, Serializable {
        private static final long serialVersionUID = -201157043432245176L;
        protected Object value;
        protected BeanSet sourceBeanSet;
        protected String fieldName;

        protected EditorDelegate(BeanSet beanSet) {
            this(beanSet, null);
        }

        protected EditorDelegate(BeanSet beanSet, String fieldName) {
            sourceBeanSet = beanSet;
            this.fieldName = fieldName;
        }

        /**
         * Returns the value of this cell.
         * 
         * @return the new value of this cell
         */
        public Object getCellEditorValue() {
            return value;
        }

        /**
         * Returns true if <code>anEvent</code> is <b>not</b> a MouseEvent.
         * Otherwise, it returns true if the necessary number of clicks have
         * occurred, and returns false otherwise.
         * 
         * @param anEvent
         *            the event
         * @return true if cell is ready for editing, false otherwise
         * @see #shouldSelectCell
         */
        public boolean isCellEditable(EventObject anEvent) {
            if (anEvent instanceof MouseEvent) {
                if (((MouseEvent) anEvent).getClickCount() >= clickCountToStart)
                    return true;
                return false;
            }
            return true;
        }

        /**
         * Returns true to indicate that the editing cell may be selected.
         * 
         * @param anEvent
         *            the event
         * @return true
         * @see #isCellEditable
         */
        public boolean shouldSelectCell(EventObject anEvent) {
            return true;
        }

        /**
         * Returns true to indicate that editing has begun.
         * 
         * @param anEvent
         *            the event
         */
        public boolean startCellEditing(EventObject anEvent) {
            return true;
        }

        /**
         * Stops editing and returns true to indicate that editing has stopped.
         * This method calls <code>fireEditingStopped</code> when the value
         * changed, otherwise it cancels editing.
         * 
         * @return true
         */
        public boolean stopCellEditing() {
            Object sourceValue = null;
            BeanWrapper currentBean = null;
            if (component instanceof JGComboBox) {
                if (log.isDebugEnabled())
                    log.debug("Getting current bean from JGComboBox");
                currentBean = ((JGComboBox) component).getCurrentBean();
                if (currentBean.getBeanInstance() == null)
                    sourceValue = ((BeanComboBoxModel) ((JGComboBox) component)
                            .getModel()).getCurrentValue();
            } else if (component instanceof JGLookupComboBox) {
                if (log.isDebugEnabled())
                    log.debug("Getting current bean from JGLookupComboBox");
                currentBean = ((JGLookupComboBox) component).getCurrentBean();
            } else if (component instanceof JComboBox) {
                if (log.isDebugEnabled())
                    log.debug("Getting current bean from JGLookupComboBox");
                currentBean = ((BaseBeanComboBoxModel) ((JComboBox) component)
                        .getModel()).getCurrentBean();
            } else {
                if (log.isDebugEnabled())
                    log.debug("Getting current bean from sourceBeanSet");
                currentBean = sourceBeanSet.getBeanWrapper();
            }

            if (currentBean.getBeanInstance() != null)
                sourceValue = fieldName == null ? currentBean
                        .getBeanInstance() : currentBean
                        .getFieldValue(fieldName);

            if (log.isDebugEnabled())
                log.debug("CellEditor current value: " + value + ", new value: "
                        + sourceValue);

            // só deve atualizar se os valores forem diferentes
            if ((sourceValue == null) || (!sourceValue.equals(value))) {
                value = sourceValue;
                fireEditingStopped();
            } else
                cancelCellEditing();

            return true;
        }

        /**
         * Cancels editing. This method calls <code>fireEditingCanceled</code>.
         */
        public void cancelCellEditing() {
            fireEditingCanceled();
        }

        /**
         * When an action is performed, editing is ended.
         * 
         * @param e
         *            the action event
         * @see #stopCellEditing
         */
        public void actionPerformed(ActionEvent e) {
            stopCellEditing();
        }
    }
}
