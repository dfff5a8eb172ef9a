/*
 * Adapts a BeanSet, given directly or through a BeanManager, to a Swing table model in which row n
 * is the bean wrapper at position n and each Column names the bean property shown in that column.
 * setBeanSet registers three listeners built by init, which turn the bean set's data, cursor and
 * state events into table events. When the row header is on, a synthetic column 0 shows an icon
 * for the bean set's state instead of a property value. setColumns reads field classes from the
 * bean set, so a bean set must be set before non-null columns are. Externalizable state holds only
 * the bean set, written only when Serializable, and the columns.
 */
package org.pridedex.swing.models;

import java.awt.Toolkit;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.table.AbstractTableModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pridedex.bean.BasicBeanWrapper;
import org.pridedex.bean.BeanInfo;
import org.pridedex.bean.BeanWrapper;
import org.pridedex.beanset.BeanManager;
import org.pridedex.beanset.BeanSet;
import org.pridedex.beanset.BeanSetDataChangedListener;
import org.pridedex.beanset.BeanSetException;
import org.pridedex.beanset.BeanSetNavigationListener;
import org.pridedex.beanset.event.BeanSetDataChangedEvent;
import org.pridedex.beanset.event.BeanSetNavigationEvent;
import org.pridedex.beanset.event.BeanSetStateAdapter;
import org.pridedex.beanset.event.BeanSetStateEvent;
import org.pridedex.swing.BeanSetTableManager;

public class BeanTableModel extends AbstractTableModel implements Externalizable {

    private static final long serialVersionUID = 2807932362177924617L;

    /**
     * One renderer instance shared by every row header column this class creates.
     */
    private static final RowStateRenderer ROW_STATE_RENDERER = new RowStateRenderer();

    /**
     * Loaded through BeanSetTableManager's class resources; getStateIcon picks one of these three
     * for the row header cells.
     */
    private static final ImageIcon EDIT_ICON = new ImageIcon(Toolkit.getDefaultToolkit()
            .getImage(BeanSetTableManager.class.getResource("/org/pridedex/swing/resources/edit_mode.png")));
    private static final ImageIcon INSERT_ICON = new ImageIcon(Toolkit.getDefaultToolkit()
            .getImage(BeanSetTableManager.class.getResource("/org/pridedex/swing/resources/insert_mode.png")));
    private static final ImageIcon DISPLAY_ICON = new ImageIcon(Toolkit.getDefaultToolkit()
            .getImage(BeanSetTableManager.class.getResource("/org/pridedex/swing/resources/display_mode.png")));

    protected static Log log = LogFactory.getLog(BeanTableModel.class);

    public static final boolean EDITABLE = true;

    public static final boolean READONLY = false;

    private BeanSet beanSet;

    private BeanManager beanManager;

    private Column[] columns;

    /**
     * Rebuilt by init, which readExternal calls, because writeExternal never stores the listeners.
     */
    private transient BeanSetDataChangedListener beanSetDataListener;

    /**
     * Holds the wrapper last fetched by getValueAt or setValueAt; each call overwrites it.
     */
    private transient BeanWrapper currentBeanWrapper;

    /**
     * When true, columns[0] is the header column made by insertRowHeaderColumn and the property
     * columns start at index 1.
     */
    private boolean hasRowHeader = true;

    private BeanSetNavigationListener beanSetNavigationListener;

    private BeanSetStateAdapter beanSetStateListener;

    /**
     * Describes one table column: either a single property name, or a polymorphic set of names
     * chosen by the bean class of the row.
     */
    public static final class Column implements Serializable, TableColumn {

        private static final long serialVersionUID = -3874856338476550674L;

        private static final char OPEN_CLASS_NAME_SEPARATOR = '{';
        private static final char CLOSE_CLASS_NAME_SEPARATOR = '}';

        /**
         * Set to -1 by the full constructor; toString shows it when the title is null.
         */
        int index;
        private String columnTitle;
        private String defaultValue;
        private boolean enabled;
        /**
         * Only built for polymorphic columns; the null key holds the entry without a class, and
         * values already carry the rootProperty prefix.
         */
        private HashMap<Class, String> columnNamesByClass;
        /**
         * For polymorphic columns it is derived from the property types of the class-qualified
         * entries; otherwise it is set by setColumnClass.
         */
        private Class defaultColumnClass;
        boolean hasDefaultProperty;
        private int columnWidth;
        private JComponent columnEditor;
        private JComponent columnRenderer;
        /**
         * Stored trimmed; when set, getPropertyName picks the entry by the runtime class of this
         * property's value instead of by the bean's class.
         */
        private String rootProperty;
        private boolean polymorphicColumn;
        private String columnName;

        public Column() {
        }

        public Column(String propertyNames, 
                      String rootProperty, 
                      String columnTitle, 
                      boolean enabled, 
                      int columnWidth) {

            this(propertyNames, rootProperty, columnTitle, enabled, null, columnWidth);
        }

        public Column(String propertyNames, String columnTitle, boolean enabled, int columnWidth) {
            this(propertyNames, columnTitle, enabled, null, columnWidth);
        }

        public Column(String propertyNames, 
                      String rootProperty, 
                      String columnTitle, 
                      boolean enabled) {
            
            this(propertyNames, rootProperty, columnTitle, enabled, null, 0);
        }

        public Column(String propertyNames, String columnTitle, boolean enabled) {
            this(propertyNames, columnTitle, enabled, null, 0);
        }

        public Column(String propertyNames, 
                      String rootProperty, 
                      String columnTitle, 
                      boolean enabled, 
                      JComponent columnEditor, 
                      Object columnRenderModel) {
            
            this(propertyNames, rootProperty, columnTitle, enabled, columnEditor, 0);
        }

        public Column(String propertyNames, 
                      String columnTitle, 
                      boolean enabled, 
                      JComponent columnEditor, 
                      Object columnRenderModel) {
            
            this(propertyNames, columnTitle, enabled, columnEditor, 0);
        }

        public Column(String propertyNames, 
                      String rootProperty, 
                      String columnTitle, 
                      boolean enabled, 
                      JComponent columnEditor,
                      int columnWidth) {
            
            this(propertyNames, rootProperty, columnTitle, enabled, columnEditor, null, columnWidth);
        }

        public Column(String propertyNames, 
                      String columnTitle, 
                      boolean enabled, 
                      JComponent columnEditor, 
                      int columnWidth) {
                
            this(propertyNames, columnTitle, enabled, columnEditor, null, columnWidth);
        }

        public Column(String propertyNames, 
                      String columnTitle, 
                      boolean enabled, 
                      JComponent columnEditor,
                      JComponent columnRenderer, 
                      int columnWidth) {
                
            this(propertyNames, null, columnTitle, enabled, columnEditor, columnRenderer, columnWidth);
        }

        /**
         * Fields are assigned before parsing, because the loop may set enabled to false and reads
         * rootProperty to build the stored names.
         */
        public Column(String propertyNames, 
                      String rootProperty,
                      String columnTitle, 
                      boolean enabled, 
                      JComponent columnEditor,
                      JComponent columnRenderer, 
                      int columnWidth) {
                
            this.columnTitle = columnTitle;
            this.enabled = enabled;
            this.columnEditor = columnEditor;
            this.columnRenderer = columnRenderer;
            this.columnWidth = columnWidth;
            if (rootProperty != null) {
                this.rootProperty = rootProperty.trim();
            }

            index = -1;
            // Several ";"-separated entries of the form "property{BeanName}"; an entry without a class is the default.
            String[] names = propertyNames.split("\\s*;");
            // Only a list with two or more entries becomes polymorphic; a single entry, even one
            // containing braces, is stored unparsed in columnName.
            if (names.length > 1) {
                polymorphicColumn = true;
                columnNamesByClass = new HashMap<Class, String>();

                // start carries the result of indexOf into the name extraction below, where -1
                // means the entry had no "{...}" part.
                int start = 0;
                for (String name : names) {
                    BeanInfo beanInfo = null;
                    if ((start = name.indexOf(OPEN_CLASS_NAME_SEPARATOR)) != -1) {
                        int end = name.indexOf(CLOSE_CLASS_NAME_SEPARATOR, start + 1);
                        if (end == -1) {
                            throw new BeanSetException("Esperado '}' na defini\u00e7\u00e3o da propriedade "
                                    + name);
                        }
                        // The text between the braces is trimmed and looked up as a child of
                        // ROOT_BEAN_INFO; an unknown name throws.
                        beanInfo = BasicBeanWrapper.ROOT_BEAN_INFO.getChild(name.substring(start + 1, end).trim());
                        if (beanInfo == null) {
                            throw new BeanSetException("Imposs\u00edvel determinar classe para a propriedade "
                                    + name);
                        }
                    } else {
                        // Only one entry may lack a class, since it becomes the null-key fallback;
                        // a second one throws and the message names the first.
                        if (hasDefaultProperty) {
                            throw new BeanSetException("Imposs\u00edvel determinar a classe das propriedades "
                                    + columnNamesByClass.get(null)
                                    + " e "
                                    + name);
                        }
                        hasDefaultProperty = true;
                    }
                    
                    // For "code{Item}" the property name is "code"; for " code" it is "code".
                    String propertyName = (start == -1 ? name.trim() : name.substring(0, start).trim());
                    // The first typed entry fixes the column class. A later type related to it in
                    // either direction leaves it unchanged, so Number then Integer stays Number,
                    // while an unrelated type such as String after Integer turns it into Object
                    // and makes the column read-only.
                    if (beanInfo != null) {
                        if (defaultColumnClass == null) {
                            defaultColumnClass = beanInfo.getPropertyClass(propertyName);
                        } else {
                            if ((!defaultColumnClass.isAssignableFrom(beanInfo.getPropertyClass(propertyName))) &&
                                (!beanInfo.getPropertyClass(propertyName).isAssignableFrom(defaultColumnClass))) {
                                defaultColumnClass = Object.class;
                                this.enabled = false;
                            }
                        }
                    }

                    // For rootProperty "owner" and entry "name{Person}", this maps Person's class
                    // to "owner", the nested separator and "name".
                    columnNamesByClass.put(beanInfo == null ? null : beanInfo.getBeanClass(), (this.rootProperty == null ? propertyName : (this.rootProperty + BeanInfo.getNestedPropertySeparator() + propertyName)));
                }
            } else {
                columnName = propertyNames;
            }
        }

        public Class getDefaultColumnClass() {
            return defaultColumnClass;
        }

        /**
         * The first call sets the class. A later class that is not a subtype of the current one,
         * for example String against Number, collapses it to Object and disables editing. Integer
         * against Number keeps Number.
         */
        public void setColumnClass(Class defaultColumnClass) {
            if (this.defaultColumnClass == null) {
                this.defaultColumnClass = defaultColumnClass;
            } else if (!this.defaultColumnClass.isAssignableFrom(defaultColumnClass)) {
                this.defaultColumnClass = Object.class;
                enabled = false;
            }
        }

        /**
         * Lookup is by exact class through HashMap.get, so a subclass without its own entry falls
         * back to the null entry. That entry may itself be null when every entry named a class. A
         * null root value also falls to the null entry.
         */
        public String getPropertyName(BeanWrapper currentItem) {
            if (polymorphicColumn) {
                Class clazz = null;
                if (currentItem == null) {
                    return columnNamesByClass.get(null);
                }
                
                if (rootProperty == null) {
                    clazz = currentItem.getBeanClass();
                } else {
                    Object value = currentItem.getFieldValue(rootProperty);
                    if (value != null) {
                        clazz = value.getClass();
                    }
                }

                String result = columnNamesByClass.get(clazz);
                return (result != null ? result : columnNamesByClass.get(null));
            } 
            
            return columnName;
        }

        /**
         * With no row, a polymorphic column yields its class-less entry or null; setColumns and
         * getColumnField rely on this form.
         */
        public String getPropertyName() {
            return getPropertyName(null);
        }

        public int getIndex() {
            return index;
        }

        public String getTitle() {
            return columnTitle;
        }

        public boolean isEditable() {
            return enabled;
        }

        /**
         * Enabling is refused once the class has collapsed to Object, so conflicting columns and
         * the row header column cannot be made editable.
         */
        public void setEditable(boolean enabled) {
            if (!(enabled && this.defaultColumnClass == Object.class)) {
                this.enabled = enabled;
            }
        }

        public void setDefaultValue(String defaultValue) {
            this.defaultValue = defaultValue;
        }

        public String getDefaultValue() {
            return defaultValue;
        }

        public String toString() {
            return columnTitle + " (" + (columnTitle != null ? columnTitle : Integer.toString(index)) + ") " + (enabled ? " [EDITABLE]" : "");
        }

        public String getJavaInitializationString() {
            return "";
        }

        public int getColumnWidth() {
            return columnWidth;
        }

        public void setColumnWidth(int columnWidth) {
            this.columnWidth = columnWidth;
        }

        public JComponent getColumnEditor() {
            return columnEditor;
        }

        public JComponent getColumnRenderer() {
            return columnRenderer;
        }

        public void setColumnEditor(JComponent columnEditor) {
            this.columnEditor = columnEditor;
        }
    }

    public BeanTableModel() {
        init();
    }

    public BeanTableModel(BeanSet beanSet) {
        init();
        setBeanSet(beanSet);
    }

    public BeanTableModel(BeanManager beanManager) {
        init();
        setBeanManager(beanManager);
    }

    public BeanTableModel(BeanSet beanSet, Column[] columns) {
        init();
        setBeanSet(beanSet);
        setColumns(columns);
    }

    public BeanTableModel(BeanManager beanManager, Column[] columns) {
        init();
        setBeanManager(beanManager);
        setColumns(columns);
    }

    /**
     * Builds the listeners but does not register them; setBeanSet attaches them to a bean set.
     * Each constructor calls this and so does readExternal.
     */
    private void init() {
        beanSetDataListener = new BeanSetDataChangedListener() {
            public void beanSetDataChanged(BeanSetDataChangedEvent event) {
                // UPDATE_ALL may carry a different bean set as its source, which refreshTable
                // adopts. Insert, delete and any other action are reported for the single row at
                // the cursor, so they assume the cursor sits on the affected row.
                if (event.getAction() == BeanSetDataChangedEvent.Action.UPDATE_ALL) {
                    refreshTable((BeanSet) event.getSource());
                } else if (event.getAction() == BeanSetDataChangedEvent.Action.INSERT_ITEM) {
                    fireTableRowsInserted(beanSet.getCurrentPosition(), beanSet.getCurrentPosition());
                } else if (event.getAction() == BeanSetDataChangedEvent.Action.DELETE_ITEM) {
                    fireTableRowsDeleted(beanSet.getCurrentPosition(), beanSet.getCurrentPosition());
                } else {
                    fireTableRowsUpdated(beanSet.getCurrentPosition(), beanSet.getCurrentPosition());
                }
            }
        };

        // Repaints only the header cells of the row being left and the row arrived at.
        beanSetNavigationListener = new BeanSetNavigationListener() {
            public void cursorMoved(BeanSetNavigationEvent event) {
                // the row header marks the current row; row -1 would be the header row
                if (hasRowHeader && event.getOldIndex() >= 0) {
                    fireTableCellUpdated(event.getOldIndex(), 0);
                }
                if (hasRowHeader && beanSet.getCurrentPosition() >= 0) {
                    fireTableCellUpdated(beanSet.getCurrentPosition(), 0);
                }
            }
        };

        // The guard keeps an existing state listener when init runs again, while the data and
        // navigation listeners are always replaced.
        if (beanSetStateListener == null) {
            beanSetStateListener = new BeanSetStateAdapter() {
                public void stateChanged(BeanSetStateEvent event) {
                    // Cancelling an insert removes the pending row, which is the one at the
                    // cursor.
                    if (event.getOldState() == BeanSet.State.INSERT && event.isProcessingCancel()) {
                        fireTableRowsDeleted(beanSet.getCurrentPosition(), beanSet.getCurrentPosition());
                    }
                    // The header cell at the cursor is repainted on every state change, since
                    // getStateIcon depends on the state.
                    if (hasRowHeader) {
                        fireTableCellUpdated(beanSet.getCurrentPosition(), 0);
                    }
                }
            };
        }
    }

    /**
     * A structure change is fired only when the bean set instance differs; a data change is always
     * fired, so an UPDATE_ALL from the same set just reloads rows.
     */
    protected void refreshTable(BeanSet beanSet) {
        if (this.beanSet != beanSet) {
            this.beanSet = beanSet;
            fireTableStructureChanged();
        }
        fireTableDataChanged();
    }

    /**
     * Detaches from the old bean set before refreshTable replaces the field, then attaches to the
     * new one. A null bean set is accepted and leaves the table with zero rows.
     */
    public void setBeanSet(BeanSet beanSet) {
        if (this.beanSet != null) {
            this.beanSet.removeBeanSetDataListener(beanSetDataListener);
            this.beanSet.removeBeanSetNavigationListener(beanSetNavigationListener);
            this.beanSet.removeBeanSetStateListener(beanSetStateListener);
        }
        refreshTable(beanSet);
        if (this.beanSet != null) {
            this.beanSet.addBeanSetDataListener(beanSetDataListener);
            this.beanSet.addBeanSetNavigationListener(beanSetNavigationListener);
            this.beanSet.addBeanSetStateListener(beanSetStateListener);
        }
    }

    public int getRowCount() {
        return (beanSet != null ? beanSet.getSize() : 0);
    }

    public BeanManager getBeanManager() {
        return beanManager;
    }

    /**
     * The manager must be non-null, because its bean set is read at once and passed to setBeanSet.
     */
    public void setBeanManager(BeanManager beanManager) {
        this.beanManager = beanManager;
        setBeanSet(beanManager.getBeanSet());
    }

    /**
     * The index counts the row header column when it is on, so index 0 is then the header and not
     * a property column.
     */
    public Column getColumn(int index) {
        return columns[index];
    }

    public int getColumnCount() {
        return (columns == null ? 0 : columns.length);
    }

    /**
     * Indexes at or past the end give null instead of throwing; a negative index still throws.
     */
    public String getColumnName(int index) {
        return (index < columns.length ? columns[index].getTitle() : null);
    }

    public String getColumnField(int index) {
        return (index < columns.length ? columns[index].getPropertyName() : null);
    }

    public Class getColumnClass(int index) {
        return columns[index].getDefaultColumnClass();
    }

    public BeanSet getBeanSet() {
        return beanSet;
    }

    /**
     * This reduces to: in edit state only the row at the cursor may be edited, for example with
     * the cursor on 3, row 5 gives false. Outside edit state, the column's editable flag decides
     * for every row.
     */
    public boolean isCellEditable(int row, int col) {
        return (beanSet.isEditState() && (!beanSet.isEditState() || row != beanSet.getCurrentPosition())) ? false : columns[col].isEditable();
    }

    /**
     * The header icon depends only on the bean set's state, so it is the same for every row. Other
     * cells resolve the property name per row, which lets polymorphic columns read different
     * properties on different beans.
     */
    public Object getValueAt(int row, int col) {
        if (hasRowHeader && col == 0) {
            return getStateIcon();
        }
        currentBeanWrapper = beanSet.getBeanWrapperAt(row);
        return currentBeanWrapper.getFieldValue(columns[col].getPropertyName(currentBeanWrapper));
    }

    /**
     * States are checked in the order display, insert, edit; null is returned when none holds,
     * leaving the header cell without an icon.
     */
    private ImageIcon getStateIcon() {
        if (beanSet.isDisplayState()) {
            return DISPLAY_ICON;
        } 
        if (beanSet.isInsertState()) {
            return INSERT_ICON;
        } 
        
        if (beanSet.isEditState()) {
            return EDIT_ICON;
        }
        
        return null;
    }

    /**
     * As in getValueAt, the property name is resolved against the row's own wrapper before the
     * value is written through it.
     */
    public void setValueAt(Object value, int row, int col) {
        if (log.isDebugEnabled()) {
            log.debug("Setting value to cell: " + row + ", " + col);
        }
        currentBeanWrapper = beanSet.getBeanWrapperAt(row);
        currentBeanWrapper.setFieldValue(columns[col].getPropertyName(currentBeanWrapper), value);
    }

    /**
     * A bean set that is not Serializable is written as null, so the restored model has no bean
     * set. The stored columns include the row header column when it is on. readExternal must read
     * in the same order.
     */
    public final void writeExternal(ObjectOutput out) throws IOException {
        if (beanSet instanceof Serializable) {
            out.writeObject(beanSet);
        } else {
            out.writeObject(null);
        }
        out.writeObject(columns);
    }

    /**
     * Fields are assigned directly, so no listeners are attached to the restored bean set;
     * hasRowHeader is not stored and keeps its initial value.
     */
    public final void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        beanSet = (BeanSet) in.readObject();
        columns = (Column[]) in.readObject();
        init();
    }

    public Column[] getColumns() {
        return columns;
    }

    /**
     * With non-null columns the bean set must already be set, because each column's default
     * property is resolved through beanSet.getBeanWrapper(). Each column's class is then narrowed
     * by setColumnClass. Columns whose default name is null, such as polymorphic ones without a
     * class-less entry, are skipped. The header column is prepended only after this loop, so it is
     * never resolved as a property.
     */
    public void setColumns(Column[] columns) {
        if (columns != null) {
            for (int i = 0; i < columns.length; i++) {
                if (columns[i] == null) {
                    throw new IllegalArgumentException("Column " + i + " is null.");
                }
                Class clazz = (columns[i].getPropertyName() == null ? null : beanSet.getBeanWrapper().getFieldClass(columns[i].getPropertyName()));
                if (clazz != null) {
                    columns[i].setColumnClass(clazz);
                }
            }
        }
        this.columns = columns;
        if (hasRowHeader) {
            insertRowHeaderColumn();
        }
        fireTableStructureChanged();
    }

    /**
     * Nothing is fired when the flag is unchanged. With no columns set yet only the flag changes,
     * and setColumns adds the header later.
     */
    public void useRowHeader(boolean useRowHeader) {
        if (hasRowHeader == useRowHeader) {
            return;
        }
        hasRowHeader = useRowHeader;

        if (columns != null) {
            if (hasRowHeader) {
                insertRowHeaderColumn();
            } else {
                removeRowHeader();
            }
        }
        fireTableStructureChanged();
    }

    public boolean hasRowHeader() {
        return hasRowHeader;
    }

    /**
     * Builds a new array with a read-only header column of width 10 at index 0. Its empty property
     * name is never read, because getValueAt returns the state icon for column 0.
     */
    private void insertRowHeaderColumn() {
        Column[] newColumns = new Column[columns.length + 1];
        newColumns[0] = new Column("", "", false, null, ROW_STATE_RENDERER, 10);
        newColumns[0].setColumnClass(Object.class);
        System.arraycopy(columns, 0, newColumns, 1, columns.length);
        columns = newColumns;
    }

    /**
     * Drops whatever is at index 0, which useRowHeader only calls while that slot holds the header
     * column.
     */
    private void removeRowHeader() {
        Column[] newColumns = new Column[columns.length - 1];
        System.arraycopy(columns, 1, newColumns, 0, columns.length - 1);
        columns = newColumns;
    }
}
