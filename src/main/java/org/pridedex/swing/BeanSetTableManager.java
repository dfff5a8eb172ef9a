package org.pridedex.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListSelectionModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pridedex.bean.BeanInfo;
import org.pridedex.beanset.BeanManager;
import org.pridedex.beanset.BeanSet;
import org.pridedex.beanset.BeanSetDataChangedListener;
import org.pridedex.beanset.BeanSetException;
import org.pridedex.beanset.BeanSetNavigationListener;
import org.pridedex.beanset.event.BeanSetDataChangedEvent;
import org.pridedex.beanset.event.BeanSetNavigationEvent;
import org.pridedex.beanset.event.BeanSetStateAdapter;
import org.pridedex.beanset.event.BeanSetStateEvent;
import org.pridedex.helper.DateUtils;
import org.pridedex.swing.models.BeanButtonModel;
import org.pridedex.swing.models.BeanCellEditor;
import org.pridedex.swing.models.BeanComboBoxModel;
import org.pridedex.swing.models.BeanTableModel;
import org.pridedex.swing.models.editors.FindBeanEditor;
import org.pridedex.swing.table.JGTableCellEditor;

/**
 * The BeanSetTableManager class is the class that manages interaction between
 * BeanSet and JTable.
 *
 * @see org.pridedex.beanset.BeanSet
 * @see org.pridedex.swing.models.BeanTableModel
 */
public class BeanSetTableManager {

	@SuppressWarnings("unused")
	private static Log log = LogFactory.getLog(BeanSetTableManager.class);

	private static final EmptyBorder EMPTY_BORDER = new EmptyBorder(1, 1, 1,
			1);

	private static final Border FOCUS_BORDER = UIManager.getBorder("Table.focusCellHighlightBorder");

	private static final int NO_EDITABLE_COLUNM = -1;

	private BeanSet beanSet;

	private BeanManager beanManager;

	private BeanSetDataChangedListener beanSetDataListener;

	private BeanSetStateAdapter beanSetStateListener;

	private JTable jTable;

	private ListSelectionListener tableSelectionListener;

	private ListSelectionModel columnSelectionModel;

	private TableColumnModel tableColumnModel;

	private BeanTableModel beanTableModel;

	private BeanTableModel.Column[] columns;

	private Boolean internalChange = false;

	private int firstEditableColumn = NO_EDITABLE_COLUNM;

	private InsertAction insertAction;

	private DeleteAction deleteAction;

	private EditAction editAction;

	private RefreshAction refreshAction;

	private CancelAction cancelAction;

	private SaveAction saveAction;

	private NewLineActionCurrentColumn newLineActionCurrentColumn;
	
	private BeanSetNavigationListener beanSetNavigationListener;

	private boolean autoCreateNewLine = true;

	private boolean striped = false;

	private Color stripeColor = SystemColor.window;

	private NewLineActionFirstColumn newLineActionFirstColumn;

	/**
	 * Construtor for the TableBeanManager object
	 */
	public BeanSetTableManager() {
		init();
	}

	/**
	 * Construtor for the TableBeanManager object
	 *
	 * @param jTable JTable
	 * @param beanManager BeanManager
	 */
	public BeanSetTableManager(JTable jTable, BeanManager beanManager) {
		init();

		setBeanManager(beanManager);

		// Assigned after setBeanManager(). Any setup initJTable() did went to the table created in
		// init(). setJTable() wires a given table.
		this.jTable = jTable;
	}

	/**
	 * Construtor for the TableBeanManager object
	 *
	 * @param beanManager The BeanManager to assign to this object
	 * @param columns     The columns used to initialized this JTable
	 */
	public BeanSetTableManager(BeanManager beanManager, BeanTableModel.Column[] columns) {
		init();

		setBeanManager(beanManager);
		setColumns(columns);
	}

	/**
	 * Construtor for the TableBeanManager object
	 *
	 * @param beanSet The BeanSet to assign to this object
	 * @param columns The columns used to initialized this JTable
	 */
	public BeanSetTableManager(BeanSet beanSet, BeanTableModel.Column[] columns) {
		init();

		setBeanSet(beanSet);
		setColumns(columns);
	}

	/**
	 * Initialized the object
	 */
	private void init() {
		jTable = new JTable();
		// Typing on a cell moves focus into the cell editor. This is what lets the Tab and Enter
		// bindings from configureEditor() act while editing.
		jTable.setSurrendersFocusOnKeystroke(true);

		beanSetDataListener = new BeanSetDataChangedListener() {

			public void beanSetDataChanged(BeanSetDataChangedEvent e) {
				// A full reload re-selects the current row and the first editable column. The
				// table is made unfocusable while the set is empty, so it cannot take focus with
				// no rows.
				if (e.getAction() == BeanSetDataChangedEvent.Action.UPDATE_ALL) {
					updateSelection(true);

					if (firstEditableColumn != NO_EDITABLE_COLUNM) {
						columnSelectionModel.setSelectionInterval(firstEditableColumn,
								firstEditableColumn);
					}

					updateActions();

					if (beanSet.isEmpty()) {
						jTable.setFocusable(false);
					} else {
						jTable.setFocusable(true);
					}
				} else if (e.getAction() == BeanSetDataChangedEvent.Action.DELETE_ITEM) {
					try {
						// The guard keeps the row selection below from being read back as a user
						// move.
						internalChange = true;

						if (!beanSet.isEmpty()) {
							jTable.setRowSelectionInterval(beanSet.getCurrentPosition(),
									beanSet.getCurrentPosition());
						}

						updateActions();
					} finally {
						internalChange = false;
					}
				} else if (e.getAction() == BeanSetDataChangedEvent.Action.INSERT_ITEM) {
					// The first inserted row makes the table focusable again after it was emptied.
					if (beanSet.getSize() == 1) {
						jTable.setFocusable(true);
					}

					updateSelection(false);
					updateActions();
				}
			}
		};
		
		beanSetNavigationListener = new BeanSetNavigationListener() {

			public void cursorMoved(BeanSetNavigationEvent event) {
				// Mirrors cursor moves made elsewhere. Moves started by this table are skipped
				// because the guard is up.
				if (!internalChange) {
					int index = beanSet.getCurrentPosition();
					jTable.changeSelection(index, index, false, false);
				}				
			}
			
		};

		beanSetStateListener = new BeanSetStateAdapter() {
			public void stateChanged(BeanSetStateEvent event) {
				// On leaving INSERT state, whether by save or cancel, the current row is
				// re-selected under the guard. The selection listener then does not move the
				// cursor.
				if (event.getOldState() == BeanSet.State.INSERT) {
					try {
						internalChange = true;

						if (!beanSet.isEmpty()) {
							int index = beanSet.getCurrentPosition();

							jTable.changeSelection(index, index, false, false);
						}
					} finally {
						internalChange = false;
					}
				}

				// On entering insert or edit, the first editable column is selected and the table
				// takes focus, unless a cell is already being edited or no column is editable.
				if (!beanSet.isDisplayState()) {
					if (firstEditableColumn != NO_EDITABLE_COLUNM) {
						if (!jTable.isEditing()) {
							columnSelectionModel.addSelectionInterval(firstEditableColumn,
									firstEditableColumn);
							jTable.grabFocus();
						}
					}
				} else {
					// On returning to display state, any open cell edit is closed. It is discarded
					// if the change came from a cancel and committed otherwise.
					if (jTable.isEditing()) {
						if (event.isProcessingCancel()) {
							jTable.getCellEditor().cancelCellEditing();
						} else {
							jTable.getCellEditor().stopCellEditing();
						}
					}
				}

				if (!beanSet.isReadOnly()) {
					updateActions();
				}
			}

			public void readOnlyChanged(BeanSetStateEvent e) {
				updateActions();
			}
		};

		initActions();
	}

	/**
	 * Initialized the JTable with a BeanTableModel object and fills the columns.
	 */
	private void initJTable() {
		// Runs from several setters and does nothing until both a BeanSet and either a model or
		// columns are present.
		if (beanSet == null || (beanTableModel == null && columns == null)) {
			return;
		}

		if (beanTableModel == null) {
			beanTableModel = new BeanTableModel(beanSet, columns);
		} else {
			beanTableModel.setBeanSet(beanSet);
			beanTableModel.setColumns(columns);
		}

		// Each run registers another listener on the model.
		beanTableModel.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				// Header row changed: rebuild the column model
				if ((e.getFirstRow() == -1) && (e.getType() == TableModelEvent.UPDATE)) {
					initColumnModel();
				}
			}
		});

		tableSelectionListener = new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// While the BeanSet is inserting or editing, any row the user clicks is snapped
				// back to the current position. The row being edited cannot be left by mouse
				// selection.
				if (!beanSet.isDisplayState()) {
					updateSelection(false);
				} else {
					ListSelectionModel listModel = (ListSelectionModel) e.getSource();

					// Ignore changes made by this class itself. Otherwise moving the BeanSet
					// cursor would feed back into absolute() here.
					if (internalChange) {
						return;
					}

					// Only a selection that differs from the BeanSet position moves the cursor.
					// The guard is raised first so cursorMoved does not re-select the row.
					if (!listModel.isSelectedIndex(beanSet.getCurrentPosition())) {
						try {
							internalChange = true;

							int index = listModel.getLeadSelectionIndex();

							// With no lead row, or if absolute() refuses the index, the selection
							// is forced back to the BeanSet position. This keeps the two in step.
							if (index == -1 || !beanSet.absolute(index)) {
								updateSelection(true);
							}
						} finally {
							internalChange = false;
						}
					}
				}
			}
		};

		// The model is set before the column model is built, because initColumnModel() reads the
		// columns from beanTableModel.
		jTable.setModel(beanTableModel);
		configureSelectionModel(jTable);
		jTable.getSelectionModel().addListSelectionListener(tableSelectionListener);
		initColumnModel();
		initKeyBindings();
		// The first selection is forced so it applies even when a guard is up.
		updateSelection(true);
		updateActions();
	}

	/**
	 * Configures the jTable selection model
	 *
	 * @param jTable The JTable to configure the selection
	 */
	private void configureSelectionModel(JTable jTable) {
		jTable.setCellSelectionEnabled(false);
		jTable.setRowSelectionAllowed(true);
		jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}

	/**
	 * Updates the JTable selection according to the BeanSet
	 */
	private void updateSelection(boolean force) {
		updateSelection(force, beanSet.getCurrentPosition());
	}

	/**
	 * Updates the JTable selection according to the specified index
	 *
	 * @param force Force selection change
	 * @param index The index of the row to be selected
	 */
	private void updateSelection(boolean force, int index) {
		// Returns early on a nested call unless force is set. This lets the selection listeners
		// below skip the echo of a change this class made itself. A forced call still runs while
		// the guard is up.
		if (internalChange && !force) {
			return;
		}

		try {
			// The caller's guard value is saved in force and put back in finally, so a forced call
			// nested inside a guarded block does not lower the outer guard. For example, a call
			// from the selection listener while internalChange is true leaves it true afterwards.
			force = internalChange;

			internalChange = true;

			// An index outside the table's rows is ignored. This covers -1 on an empty BeanSet and
			// a position the model has not yet counted.
			if ((index >= 0) && (index < jTable.getRowCount())) {
				jTable.changeSelection(index, index, false, false);
			}
		} finally {
			internalChange = force;
		}
	}

	/**
	 * Initializes the JTable column model according to the specified columns
	 */
	private void initColumnModel() {
		int firstModelColumn;

		if (log.isDebugEnabled())
			log.debug("initializing column model");

		tableColumnModel = new DefaultTableColumnModel();
		firstEditableColumn = NO_EDITABLE_COLUNM;

		// The row header column is a fixed 18 pixels wide, shows model column 0, and shifts data
		// columns to start at model index 1.
		if (beanTableModel.hasRowHeader()) {
			firstModelColumn = 1;

			BeanTableModel.Column column = beanTableModel.getColumn(0);
			TableColumn tableColumn = new TableColumn(0);
			tableColumn.setMinWidth(18);
			tableColumn.setMaxWidth(18);
			tableColumn.setCellRenderer((TableCellRenderer) column.getColumnRenderer());
			tableColumnModel.addColumn(tableColumn);

			// With a row header the header column is view index 0. Selecting it is redirected to
			// firstEditableColumn, so focus lands on a data cell. For example, a click on the
			// header of row 3 selects row 3 in the first editable column.
			columnSelectionModel = new DefaultListSelectionModel() {
				private static final long serialVersionUID = 1L;

				public void setSelectionInterval(int index0, int index1) {
					if (index0 == 0) {
						index0 = firstEditableColumn;
						index1 = firstEditableColumn;
					}

					super.setSelectionInterval(index0, index1);
				}
			};
		} else {
			firstModelColumn = 0;
			columnSelectionModel = new DefaultListSelectionModel();
		}

		tableColumnModel.setSelectionModel(columnSelectionModel);

		for (int i = firstModelColumn; i < beanTableModel.getColumnCount(); i++) {
			final BeanTableModel.Column column = beanTableModel.getColumn(i);

			// A positive Column width is in characters and is multiplied by the table font size.
			// For example, width 10 with a 12-point font gives a preferred width of 120 pixels. A
			// width of 0 or less keeps TableColumn's default.
			final TableColumn tableColumn = (column.getColumnWidth() > 0)
					? new TableColumn(i, column.getColumnWidth()
					* jTable.getFont().getSize()) : new TableColumn(i);

			// The minimum width takes the raw column width, not the scaled one.
			tableColumn.setMinWidth(column.getColumnWidth());

			tableColumn.setHeaderValue(column.getTitle());
			
			// Records the first editable model index. This is reset on every rebuild and used when
			// the BeanSet enters edit state.
			if (firstEditableColumn == NO_EDITABLE_COLUNM && column.isEditable())
				firstEditableColumn = i;

			if (column.getColumnEditor() == null) {
				
				if (column.getDefaultColumnClass() == Object.class) {
					// A column declared as Object cannot get a typed editor until the bean wrapper
					// knows the real field class. This listener waits for a data change that
					// reveals it, swaps in the matching editor and renderer, and then removes
					// itself, so it fires its swap only once.
					beanSet.addBeanSetDataListener(new BeanSetDataChangedListener() {

						public void beanSetDataChanged(BeanSetDataChangedEvent event) {
							Class fieldClass = beanSet.getBeanWrapper().getFieldClass(column.getPropertyName());
							
							if (fieldClass != Object.class) {
								tableColumn.setCellEditor(getCellEditor(fieldClass, column.getPropertyName()));
								tableColumn.setCellRenderer(getCellRenderer(fieldClass));
		
								beanSet.removeBeanSetDataListener(this);
							}
						}
						
					});
				}
				
				// Until then the column uses the editor and renderer for its declared class.
				// Object falls through to the text versions.
				tableColumn.setCellRenderer(getCellRenderer(column.getDefaultColumnClass()));
				tableColumn.setCellEditor(getCellEditor(column.getDefaultColumnClass(), column.getPropertyName()));
			} else if (column.getColumnEditor() instanceof JComboBox) {

				if (column.getColumnEditor() instanceof JGComboBox) {
					((JGComboBox) column.getColumnEditor()).setEditableMode(1);
				}

				// A BeanComboBoxModel without a target BeanSet is drawn from the model itself.
				// With a target BeanSet, the configured display fields are read from the bean
				// instead.
				if(((JComboBox) column.getColumnEditor()).getModel() instanceof BeanComboBoxModel) {
					BeanComboBoxModel comboBoxModel = ((BeanComboBoxModel) ((JComboBox) column.getColumnEditor()).getModel());
					
					tableColumn.setCellEditor(new BeanCellEditor((JComboBox) column.getColumnEditor()));
	
					if (comboBoxModel.getTargetBeanSet() == null) {
						tableColumn.setCellRenderer(new JGComboValueRenderer(comboBoxModel));
					} else {
						tableColumn.setCellRenderer(new DefaultFieldRenderer(beanSet, column.getPropertyName(), comboBoxModel.getFieldNamesDisplay(), comboBoxModel.getDelimiter()));
					}
				} else {
					tableColumn.setCellEditor(new DefaultCellEditor((JComboBox) column.getColumnEditor()));
					tableColumn.setCellRenderer(new DefaultFieldRenderer(beanSet, column.getPropertyName(), column.getPropertyName(), ""));
				}
			} else if (column.getColumnEditor() instanceof JGDateTextField) {
				final JGDateTextField dateEditor = (JGDateTextField) column.getColumnEditor();
				final DateRenderer dateRender = new DateRenderer(dateEditor.getDatePattern());

				dateRender.setUseNumericDate(dateEditor.isUseNumericDate());
				// Keeps the date renderer's pattern in step with later pattern changes on the
				// editor.
				dateEditor.addPropertyChangeListener("datePattern",
						new PropertyChangeListener() {
							public void propertyChange(PropertyChangeEvent evt) {
								dateRender.setDatePattern((String)evt.getNewValue());
							}
						}
				);

				tableColumn.setCellRenderer(dateRender);
				tableColumn.setCellEditor(new JGTableCellEditor(
						dateEditor, beanManager,
						column.getPropertyName()));
			} else if (column.getColumnEditor() instanceof JGTextField) {
				final JGTextField textEditor = (JGTextField) column.getColumnEditor() ;
				final TextRenderer textRender = new TextRenderer();

				textRender.setMaskPattern(textEditor.getMaskPattern());				
				// Keeps the text renderer's mask in step with later mask changes on the editor.
				textEditor.addPropertyChangeListener("maskPattern",
						new PropertyChangeListener() {
							public void propertyChange(PropertyChangeEvent evt) {
								textRender.setMaskPattern((String)evt.getNewValue());
							}
						}
				);

				tableColumn.setCellRenderer(textRender);
				tableColumn.setCellEditor(new JGTableCellEditor(
						textEditor, beanManager,
						column.getPropertyName()));
			} else if (column.getColumnEditor() instanceof JCheckBox) {
				JCheckBox jCheckBoxEdit = (JCheckBox) column.getColumnEditor();

				tableColumn.setCellEditor(new BeanCellEditor(jCheckBoxEdit));
				// The checkbox editor's model must be a BeanButtonModel. Its selected and
				// unselected values decide what the renderer shows as checked.
				tableColumn.setCellRenderer(new ToggleButtonRenderer(((BeanButtonModel) jCheckBoxEdit.getModel()).getSelectedValue(),
						((BeanButtonModel) jCheckBoxEdit.getModel()).getUnselectedValue()));
				
			} else if ((Object) column.getColumnEditor() instanceof FindBeanEditor) {
				// The cast goes through Object so the test and cast compile whatever the relation
				// between FindBeanEditor and the editor's declared type.
				FindBeanEditor searchEditor = (FindBeanEditor) (Object) column.getColumnEditor();
				
				tableColumn.setCellEditor(searchEditor);
				tableColumn.setCellRenderer(new FindBeanRender(beanSet, column.getPropertyName(), searchEditor.getFieldsDisplay(), searchEditor.getDelimiter()));
			}

			// Every explicitly supplied editor gets the Tab and Enter bindings. Generated editors
			// get them inside getCellEditor().
			if (column.getColumnEditor() != null) {
				configureEditor(column.getColumnEditor());
			}

			tableColumnModel.addColumn(tableColumn);
		}

		jTable.setColumnModel(tableColumnModel);
	}

	/**
	 * Updates the enable/disable state of the actions
	 */
	private void updateActions() {
		// Nothing is updated while internalChange is set. Insert needs a writable set in display
		// state. Delete and edit also need at least one row. Save and cancel are enabled only
		// outside display state.
		if (!internalChange) {
			insertAction.setEnabled(!beanSet.isReadOnly() && beanSet.isDisplayState());
			deleteAction.setEnabled(!beanSet.isReadOnly() && beanSet.isDisplayState() && beanSet.getSize() > 0);
			saveAction.setEnabled(!beanSet.isDisplayState());
			editAction.setEnabled(!beanSet.isReadOnly() && beanSet.isDisplayState() && beanSet.getSize() > 0);
			cancelAction.setEnabled(!beanSet.isDisplayState());
		}
	}

	/**
	 * Configures the specified editor fixing keybindings
	 *
	 * @param editor Editor to configure
	 */
	private void configureEditor(JComponent editor) {
		// Bound on the editor itself because a focused editor handles these keys before the table.
		// The action names only have to match within this component's own input and action maps.
		editor.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "newLineFirstColumn");
		editor.getActionMap().put("newLineFirstColumn", newLineActionFirstColumn);

		editor.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "newLineCurrenttColumn");
		editor.getActionMap().put("newLineCurrenttColumn", newLineActionCurrentColumn);
	}

	/**
	 * Returns the the cell editor according to the specified field class
	 *
	 * @param type Field class
	 * @return Cell editor for th the specified field
	 */
	private TableCellEditor getCellEditor(Class type, String fieldName) {
		JComponent editor = null;
		TableCellEditor cellEditor;

		if (Date.class.isAssignableFrom(type)) {
			editor = new JGDateTextField();
			cellEditor = new JGTableCellEditor((JGDateTextField) editor, beanManager, fieldName);
			((JGAbstractTextField)((JGTableCellEditor) cellEditor).getComponent()).setAutoTab(true);
		} else if (type == int.class || type == Integer.class || type == long.class
				|| type == Long.class || type == short.class
				|| type == Short.class) {
			editor = new JGNumberTextField();
			cellEditor = new JGTableCellEditor((JGNumberTextField) editor, beanManager, fieldName);
		} else if (type == float.class || type == Float.class
				|| type == double.class || type == Double.class) {
			editor = new JGNumberTextField();
			cellEditor = new JGTableCellEditor((JGNumberTextField) editor, beanManager, fieldName);
			((JGNumberTextField)((JGTableCellEditor) cellEditor).getComponent()).setNumberFractionDigits(2);
		} else if (type == boolean.class || type == Boolean.class) {
			JCheckBox checkBox = new JCheckBox();

			checkBox.setHorizontalAlignment(SwingConstants.CENTER);
			checkBox.setBackground(UIManager.getLookAndFeelDefaults().getColor(SystemColor.controlText));
			editor = checkBox;
			cellEditor = new JGTableCellEditor(checkBox, beanManager, fieldName);
		} else {
			editor = new JGTextField();
			cellEditor = new JGTableCellEditor((JGTextField) editor, beanManager, fieldName);
		}

		configureEditor(editor);

		return cellEditor;
	}

	/**
	 * Returns the the cellRender according to the specified field class
	 *
	 * @param type Field class
	 * @return Cell render for th the specified field
	 */
	private TableCellRenderer getCellRenderer(Class type) {
		TableCellRenderer renderer;

		if (type == int.class || type == Integer.class || type == long.class
				|| type == Long.class || type == short.class
				|| type == Short.class) {
			renderer = new NumberRenderer();
		} else if (type == float.class || type == Float.class
				|| type == double.class || type == Double.class) {
			// Same type grouping as getCellEditor(). Floating-point values are shown with 2
			// fraction digits.
			renderer = new NumberRenderer();
			((JGNumberTextField) renderer).setNumberFractionDigits(2);
		} else if (Date.class.isAssignableFrom(type)) {
			renderer = new DateRenderer();
		} else if (type == boolean.class || type == Boolean.class) {
			renderer = new ToggleButtonRenderer(Boolean.TRUE, Boolean.FALSE);
		} else {
			renderer = new TextRenderer();
		}

		return renderer;
	}

	/**
	 * Return the table scroll header (optional)
	 *
	 * @return Row header viewport
	 */
	public JViewport getRowHeader() {
		// Always returns null.
		return null;
	}

	/**
	 * Defines whether use a rows header to the table scroll
	 *
	 * @param useRowHeader Use row header
	 */
	public void useRowHeader(boolean useRowHeader) {
		// Requires a table model to be set.
		beanTableModel.useRowHeader(useRowHeader);
	}

	/**
	 * Return the current JTable component
	 *
	 * @return JTable component
	 * @see javax.swing.JTable
	 */
	public synchronized JTable getJTable() {
		return jTable;
	}

	/**
	 * Sets the JTable component
	 *
	 * @param jTable Table component
	 * @see javax.swing.JTable
	 */
	public void setJTable(JTable jTable) {
		this.jTable = jTable;

		initJTable();
	}

	/**
	 * Returns the BeanTableModel
	 *
	 * @return Table model
	 * @see org.pridedex.swing.models.BeanTableModel
	 */
	public synchronized BeanTableModel getTableModel() {
		return beanTableModel;
	}

	/**
	 * Initializes the actions
	 */
	public void initActions() {
		insertAction = new InsertAction("", JGBeanNavigator.INSERT_ICON);
		insertAction.putValue(Action.SHORT_DESCRIPTION, "Inserir um novo item (Ctrl + Insert)");

		editAction = new EditAction("", JGBeanNavigator.EDIT_ICON);
		editAction.putValue(Action.SHORT_DESCRIPTION, "Editar o item atual (Ctrl + E)");

		deleteAction = new DeleteAction("", JGBeanNavigator.DELETE_ICON);
		deleteAction.putValue(Action.SHORT_DESCRIPTION, "Excluir item atual (Ctrl + Delete)");

		cancelAction = new CancelAction("", JGBeanNavigator.STOP_ICON);
		cancelAction.putValue(Action.SHORT_DESCRIPTION, "Cancelar alterações no item atual (ESC)");

		saveAction = new SaveAction("", JGBeanNavigator.SAVE_ICON);
		saveAction.putValue(Action.SHORT_DESCRIPTION, "Salvar alterações no item atual (Ctrl + S, Enter)");

		refreshAction = new RefreshAction("", JGBeanNavigator.UNDO_ICON);
		refreshAction.putValue(Action.SHORT_DESCRIPTION, "Atualizar item atual (Ctrl + A)");

		// The delegates are the table's own "selectNextRow" and "selectNextColumnCell" actions,
		// read from the JTable that exists when this runs.
		newLineActionCurrentColumn = new NewLineActionCurrentColumn("", null, jTable.getActionMap().get("selectNextRow"));
		newLineActionFirstColumn = new NewLineActionFirstColumn("", null, jTable.getActionMap().get("selectNextColumnCell"));
	}

	/**
	 * Initializes the JTable hotkeys to move between fields and to manipulate rows
	 */
	private void initKeyBindings() {
		jTable.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, ActionEvent.CTRL_MASK), "insert");
		jTable.getActionMap().put("insert", insertAction);

		jTable.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_E, ActionEvent.CTRL_MASK), "edit");
		jTable.getActionMap().put("edit", editAction);

		jTable.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, ActionEvent.CTRL_MASK), "delete");
		jTable.getActionMap().put("delete", deleteAction);

		jTable.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
		jTable.getActionMap().put("cancel", cancelAction);

		jTable.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK), "save");
		jTable.getActionMap().put("save", saveAction);

		jTable.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_A, ActionEvent.CTRL_MASK), "refresh");
		jTable.getActionMap().put("refresh", refreshAction);

		jTable.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "newLineCurrentColumn");
		jTable.getActionMap().put("newLineCurrentColumn", newLineActionCurrentColumn);

		jTable.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "newLineFirstColumn");
		jTable.getActionMap().put("newLineFirstColumn", newLineActionFirstColumn);
	}

	/**
	 * Return the BeanManager component of this BeanSetTableManager
	 *
	 * @return BeanManager component
	 */
	public BeanManager getBeanManager() {
		return beanManager;
	}

	/**
	 * Sets the BeanManager component to this BeanSetTableManager
	 *
	 * @param beanManager BeanManager component
	 */
	public void setBeanManager(BeanManager beanManager) {
		this.beanManager = beanManager;

		// A null manager also clears the BeanSet.
		setBeanSet(beanManager == null ? null : beanManager.getBeanSet());
	}

	public BeanSet getBeanSet() {
		return beanSet;
	}

	public void setBeanSet(BeanSet beanSet) {
		// The old set's listeners are detached first so its events no longer drive this table. A
		// null set leaves the table as it is.
		if (this.beanSet != null) {
			this.beanSet.removeBeanSetDataListener(beanSetDataListener);
			this.beanSet.removeBeanSetNavigationListener(beanSetNavigationListener);
			this.beanSet.removeBeanSetStateListener(beanSetStateListener);
		}

		this.beanSet = beanSet;

		if (this.beanSet != null) {
			this.beanSet.addBeanSetDataListener(beanSetDataListener);
			this.beanSet.addBeanSetNavigationListener(beanSetNavigationListener);
			this.beanSet.addBeanSetStateListener(beanSetStateListener);

			updateActions();

			initJTable();
		}
	}

	/**
	 * Return the current BeanTableModel component
	 *
	 * @return a BeanTableModel
	 * @see BeanTableModel
	 */
	public BeanTableModel getBeanTableModel() {
		return beanTableModel;
	}

	/**
	 * Sets the current BeanTableModel to this BeanSetTableManager
	 *
	 * @param beanTableModel BeanTableModel table model component
	 * @see BeanTableModel
	 */
	public void setBeanTableModel(BeanTableModel beanTableModel) {
		this.beanTableModel = beanTableModel;

		// setBeanManager() may already set the BeanSet from the manager. The model's own set is
		// used only when none was set.
		setBeanManager(beanTableModel.getBeanManager());

		if (beanSet == null) {
			setBeanSet(beanTableModel.getBeanSet());
		}

		initJTable();
	}

	/**
	 * Sets JTable columns
	 *
	 * @param columns Columns array
	 * @see BeanTableModel
	 */
	public void setColumns(BeanTableModel.Column[] columns) {
		this.columns = columns;

		initJTable();
	}

	/**
	 * Gets selection listener to JTable
	 *
	 * @return List selection listener
	 * @see javax.swing.event.ListSelectionListener
	 */
	public ListSelectionListener getSelectionListener() {
		return tableSelectionListener;
	}

	/**
	 * Sets selection listener to JTable
	 *
	 * @param selectionListener Listerner
	 * @see javax.swing.event.ListSelectionListener
	 */
	public void setSelectionListener(ListSelectionListener selectionListener) {
		// Only replaces the field. The listener already registered on the table's selection model
		// stays in place.
		tableSelectionListener = selectionListener;
	}

	/**
	 * Gets insert action
	 *
	 * @return The insert action
	 * @see javax.swing.Action
	 */
	public Action getInsertAction() {
		return insertAction;
	}

	/**
	 * Gets delete action
	 *
	 * @return The delete action
	 * @see javax.swing.Action
	 */
	public Action getDeleteAction() {
		return deleteAction;
	}

	/**
	 * Gets edit action
	 *
	 * @return The edit action
	 * @see javax.swing.Action
	 */
	public Action getEditAction() {
		return editAction;
	}

	/**
	 * Gets save action
	 *
	 * @return The save action
	 * @see javax.swing.Action
	 */
	public Action getSaveAction() {
		return saveAction;
	}

	/**
	 * Gets cancel action
	 *
	 * @return The cancel action
	 * @see javax.swing.Action
	 */
	public Action getCancelAction() {
		return cancelAction;
	}

	/**
	 * Gets refresh action
	 *
	 * @return The refresh action
	 * @see javax.swing.Action
	 */
	public Action getRefreshAction() {
		return refreshAction;
	}

	/**
	 * The NewLineAction class defines a enter behavior on table cells.
	 *
	 * @see javax.swing.AbstractAction
	 */
	class NewLineActionCurrentColumn extends AbstractAction {
		private static final long serialVersionUID = -5976891975452761519L;

		private Action selectNextRow;

		/**
		 * Constructor for the NewLineAction object
		 *
		 * @param text Text label of the action
		 * @param icon Icon label of the action
		 */
		public NewLineActionCurrentColumn(String text, Icon icon, Action selectNextRow) {
			super(text, icon);

			this.selectNextRow = selectNextRow;
		}

		/**
		 * Creates a new behavior for the Enter key.
		 * If the BeanSet is on DISPLAY STATE goes to next row or creates a new row.
		 * Otherwise stops cell editing, saves the BeanSet and goes to next row.
		 *
		 * @param e Action event
		 */
		public void actionPerformed(ActionEvent e) {
			if (beanSet != null) {
				if (beanSet.isDisplayState()) {
					// Enter on the last row in display state appends a new bean instead of moving,
					// unless autoCreateNewLine is off.
					if (autoCreateNewLine && beanSet.isLast()) {
						beanSet.addBean();
					} else {
						selectNextRow.actionPerformed(new ActionEvent(jTable, 0, "newLineCurrentColumn"));
					}
				} else {
					// Editing is stopped before saving so the value in the open editor reaches the
					// bean first.
					if (jTable.getCellEditor() != null) {
						jTable.getCellEditor().stopCellEditing();
					}

					beanManager.save();

					selectNextRow.actionPerformed(new ActionEvent(jTable, 0, "newLineCurrentColumn"));
				}
			}
		}
	}

	/**
	 * The NewLineAction class defines a tab behavior on table cells.
	 *
	 * @see javax.swing.AbstractAction
	 */
	class NewLineActionFirstColumn extends AbstractAction {
		private static final long serialVersionUID = -5976891975452761519L;

		private Action selectNextRow;

		/**
		 * Constructor for the NewLineAction object
		 *
		 * @param text Text label of the action
		 * @param icon Icon label of the action
		 */
		public NewLineActionFirstColumn(String text, Icon icon, Action selectNextRow) {
			super(text, icon);

			this.selectNextRow = selectNextRow;
		}

		/**
		 * Creates a new behavior for the Tab key.
		 * If the BeanSet is on DISPLAY STATE goes to the next cell.
		 * Otherwise stops cell editing, saves the BeanSet if on the last column
		 * and goes to the next cell.
		 *
		 * @param e Action event
		 */
		public void actionPerformed(ActionEvent e) {
			if (beanSet != null) {
				if (beanSet.isDisplayState()) {
					selectNextRow.actionPerformed(new ActionEvent(jTable, 0, ""));
				} else {
					if (jTable.getCellEditor() != null) {
						jTable.getCellEditor().stopCellEditing();
					}

					// Saves only when Tab leaves the last view column. For example, with 4
					// columns, Tab on column 3 saves and Tab on column 1 just moves. The row
					// header counts as a column.
					if (jTable.getSelectedColumn() + 1 == jTable.getColumnCount()) {
						beanManager.save();
					}

					selectNextRow.actionPerformed(new ActionEvent(jTable, 0, ""));
				}
			}
		}
	}

	/**
	 * Toggle the current BeanSet state to insert state
	 */
	class InsertAction extends AbstractAction {
		private static final long serialVersionUID = -2699131178979119079L;

		/**
		 * Constructor for the InsertAction object
		 *
		 * @param text Text label of the action
		 * @param icon Icon label of the action
		 */
		public InsertAction(String text, Icon icon) {
			super(text, icon);
		}

		/**
		 * Toggle the current BeanSet state to insert state
		 *
		 * @param e Action event
		 */
		public void actionPerformed(ActionEvent e) {
			if (beanSet != null) {
				try {
					beanSet.insertBean();
				} catch (BeanSetException beanSetEx) {
					// Failures are printed and not passed on to Swing.
					beanSetEx.printStackTrace();
				}
			}
		}
	}

	/**
	 * Deletes the current BeanSet row
	 */
	class DeleteAction extends AbstractAction {
		private static final long serialVersionUID = 4909341654407025422L;

		/**
		 * Constructor for the DeleteAction object
		 *
		 * @param text Text label of the action
		 * @param icon Icon label of the action
		 */
		public DeleteAction(String text, Icon icon) {
			super(text, icon);
		}

		/**
		 * Deletes the current BeanSet row
		 *
		 * @param e Action event
		 */
		public void actionPerformed(ActionEvent e) {
			if (beanSet != null) {
				try {
					if (beanManager != null) {
						beanManager.delete();
					} else {
						beanSet.removeCurrentItem();
					}
				} catch (BeanSetException beanSetEx) {
					beanSetEx.printStackTrace();
				}
			}
		}
	}

	/**
	 * Toggle the current BeanSet state to edit state
	 */
	class EditAction extends AbstractAction {
		private static final long serialVersionUID = 6582064629338408303L;

		/**
		 * Constructor for the EditAction object
		 *
		 * @param text Text label of the action
		 * @param icon Icon label of the action
		 */
		public EditAction(String text, Icon icon) {
			super(text, icon);
		}

		/**
		 * Toggle the current BeanSet state to edit state
		 *
		 * @param e Action event
		 */
		public void actionPerformed(ActionEvent e) {
			if (beanManager != null) {
				beanManager.editCurrentBean();
			} else {
				// Without a manager, edit state is set on the BeanSet directly.
				beanSet.setEditState();	
			}
		}
	}

	/**
	 * Reverts any changes to the current BeanSet row
	 */
	class RefreshAction extends AbstractAction {
		private static final long serialVersionUID = -4198947375032650979L;

		/**
		 * Constructor for the RefreshAction object
		 *
		 * @param text Text label of the action
		 * @param icon Icon label of the action
		 */
		public RefreshAction(String text, Icon icon) {
			super(text, icon);
		}

		/**
		 * Reverts any changes to the current BeanSet row
		 *
		 * @param e Action event
		 */
		public void actionPerformed(ActionEvent e) {
			if (beanSet != null) {
				try {
					if (beanManager != null) {
						beanManager.refresh();
					}
				} catch (BeanSetException beanSetEx) {
					beanSetEx.printStackTrace();
				}
			}
		}
	}

	/**
	 * Reverts to original values if the current BeanSet is on edit state
	 */
	class CancelAction extends AbstractAction {
		private static final long serialVersionUID = 9121508743915138866L;

		/**
		 * Constructor for the CancelAction object
		 *
		 * @param text Text label of the action
		 * @param icon Icon label of the action
		 */

		public CancelAction(String text, Icon icon) {
			super(text, icon);
		}

		/**
		 * Reverts to original values if the current BeanSet is on edit state
		 *
		 * @param e Action event
		 */
		public void actionPerformed(ActionEvent e) {
			if (beanSet != null) {
				try {
					if (beanManager != null) {
						beanManager.cancel();
					} else {
						beanSet.cancel();
					}
				} catch (BeanSetException beanSetEx) {
					beanSetEx.printStackTrace();
				}
			}
		}
	}

	/**
	 * Saves any changes to the data source if the current BeanSet is on edit
	 * state
	 */
	class SaveAction extends AbstractAction {

		private static final long serialVersionUID = 3477387676302443319L;

		/**
		 * Constructor for the SaveAction object
		 *
		 * @param text Text label of the action
		 * @param icon Icon label of the action
		 */
		public SaveAction(String text, Icon icon) {
			super(text, icon);
		}

		/**
		 * Save changes to data source
		 *
		 * @param e Action event
		 */
		public void actionPerformed(ActionEvent e) {
			try {
				if (beanManager != null) {
					beanManager.save();
				} else {
					// Without a manager, saving only returns the BeanSet to display state.
					beanSet.setDisplayState();
				}
			} catch (BeanSetException beanSetEx) {
				beanSetEx.printStackTrace();
			}
		}
	}

	/**
	 * Format graphic state of the rendered cell
	 *
	 * @param renderer Rendered component
	 * @param state Renderer state
	 * @param hasFocus Has focus
	 * @param isSelected Cell is selected
	 * @param row Rendered row
	 *
	 * @return Returns the current state (focused, selected or unseleted)
	 */
	private int formatRendererState(JComponent renderer, int state, boolean hasFocus, boolean isSelected, int row) {
		// Focus takes priority over selection. A focused cell uses the table's normal colors with
		// the focus border. The incoming state value is ignored, and the result is 0 for focused,
		// 1 for selected, 2 otherwise.
		if (hasFocus) {
			state = 0;

			renderer.setForeground(jTable.getForeground());
			renderer.setBackground(jTable.getBackground());
			renderer.setBorder(FOCUS_BORDER);
		} else if (isSelected) {
			state = 1;

			renderer.setForeground(jTable.getSelectionForeground());
			renderer.setBackground(jTable.getSelectionBackground());
			renderer.setBorder(EMPTY_BORDER);
		} else {
			state = 2;
			renderer.setForeground(jTable.getForeground());
			// Striping applies to even rows only. For example, rows 0, 2 and 4 get stripeColor,
			// and rows 1 and 3 get the table background.
			renderer.setBackground((striped && (row % 2) == 0) ? stripeColor : jTable.getBackground());
			renderer.setBorder(EMPTY_BORDER);
		}

		return state;
	}

	/**
	 * Cell renderer of the JTable component
	 */
	abstract class FieldRenderer implements TableCellRenderer {
		BeanSet sourceBeanSet;

		String fieldData;

		String delimiter = "";

		String[] fieldsDisplay;

		private FieldRenderer(BeanSet sourceBeanSet, String fieldData, String fieldsDisplay, String delimiter) {
			this.sourceBeanSet = sourceBeanSet;
			this.fieldData = fieldData;
			this.delimiter = delimiter;

			// Display fields are separated by ";" with optional spaces after it. For example,
			// "name; code" gives two fields.
			this.fieldsDisplay = fieldsDisplay.split(";\\s*");

			if (fieldData != null) {
				for (int i = 0; i < this.fieldsDisplay.length; i++) {
					// Each display field becomes a nested path under fieldData. For example,
					// "client" and "name" join with the nested separator into one path.
					this.fieldsDisplay[i] = fieldData + BeanInfo.getNestedPropertySeparator() + this.fieldsDisplay[i];
				}
			}
		}

		/**
		 * Gets the value of the field on the specified row
		 *
		 * @param row The row to gets the value
		 */
		protected String getDisplayValue(int row) {
			StringBuffer displayValue = new StringBuffer();
			Object value;

			for (int i = 0; i < fieldsDisplay.length; i++) {
				value = sourceBeanSet.getBeanWrapperAt(row).getFieldValue(fieldsDisplay[i]);

				// Dates are formatted through DateUtils before being joined.
				if (value instanceof Date) {
					value = DateUtils.format((Date)value);
				}

				displayValue.append((value != null) ? value : "");

				// A delimiter is added only after non-empty text and never after the last field.
				// For example, values null and "B" give "B". Values "A", null and "C" with "-"
				// give "A--C".
				if (displayValue.length() > 0 && i < fieldsDisplay.length - 1) {
					displayValue.append(delimiter);
				}
			}

			return displayValue.toString();
		}
	}

	/**
	 * The FindBeanRender class defines a custom look to find fields
	 * on JTable cells.
	 *
	 * @see javax.swing.table.TableCellRenderer
	 */
	class FindBeanRender extends FieldRenderer {
		private JPanel panel;
		private JButton button = new JButton();
		private JLabel label = new JLabel();
		private int state;

		/**
		 * Constructor for the FindBeanRender object
		 *
		 * @param fieldData Field who contains the rendered data
		 * @param fieldsDisplay Field who will be rendered to the user
		 * @param delimiter The delimiter caractere to separate values
		 */
		FindBeanRender(BeanSet sourceBeanSet, String fieldData, String fieldsDisplay, String delimiter) {
			super(sourceBeanSet, fieldData, fieldsDisplay, delimiter);

			// The label is opaque and fills the panel, so the background set by
			// formatRendererState() is passed on to it. Otherwise the label would show its own
			// color over the panel.
			panel = new JPanel() {

				@Override
				public void setBackground(Color bg) {
					super.setBackground(bg);
					label.setBackground(bg);
				};
			};
			panel.setLayout(new GridBagLayout());

			label.setText("");
			label.setOpaque(true);
			label.setBorder(EMPTY_BORDER);

			GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
			gridBagConstraints.weightx = 1.0;
			panel.add(label, gridBagConstraints);

			button.setText("...");
			button.setBorder(EMPTY_BORDER);
			button.setPreferredSize(new Dimension(18, 18));
			button.setMinimumSize(new Dimension(18, 18));

			gridBagConstraints = new java.awt.GridBagConstraints();
			gridBagConstraints.gridx = 1;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.weightx = 0.0;
			gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
			// The "..." button is only drawn here. Clicks on the cell go to the FindBeanEditor set
			// as the column editor.
			panel.add(button, gridBagConstraints, -1);
		}

		/**
		 * Returns the renderer component for draw cells on JTable component
		 *
		 * @param table JTable
		 * @param value Cell value
		 * @param isSelected is Cell selected
		 * @param hasFocus has Cell focus
		 * @param row Cell row
		 *
		 * @see javax.swing.table.TableCellRenderer
		 */
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row,
				int column) {
			label.setText(getDisplayValue(row));

			label.setFont(table.getFont());

			state = formatRendererState(panel, state, hasFocus,
					isSelected, row);

			return panel;
		}
	}

	/**
	 * The JGComboValueRenderer is used to render the value of the JComboBox
	 * instead of the item itself.
	 *
	 * @see javax.swing.JLabel
	 * @see javax.swing.table.TableCellRenderer
	 */
	class JGComboValueRenderer extends JLabel implements TableCellRenderer {

		private static final long serialVersionUID = 1L;

		private BeanComboBoxModel model;

		private int state;

		/**
		 * Creates a new instance of JGComboValueRenderer
		 */
		public JGComboValueRenderer(BeanComboBoxModel model) {
			this.model = model;
			setOpaque(true);
			setBorder(EMPTY_BORDER);
			setFont(getFont().deriveFont(-1));
		}

		/**
		 * Returns the renderer component for draw cells on JTable component
		 *
		 * @param table JTable
		 * @param value Cell value
		 * @param isSelected is Cell selected
		 * @param hasFocus has Cell focus
		 * @param row Cell row
		 *
		 * @see javax.swing.table.TableCellRenderer
		 */
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
			Object item;
			state = formatRendererState(this, state, hasFocus, isSelected, row);
			// The model is asked to select the cell value, and the item it then reports is shown.
			// A null item shows empty text.
			model.setSelectedItem(value);
			item = model.getSelectedItem();

			setText((item != null) ? item.toString() : "");

			return this;
		}
	}

	/**
	 * The TextRenderer class defines a custom look and feel to show strings
	 * on JTable cells.
	 *
	 * @see JGTextField
	 * @see javax.swing.table.TableCellRenderer
	 */
	class TextRenderer extends JGTextField implements TableCellRenderer {
		private static final long serialVersionUID = -9178306572926573856L;
		private int state;

		/**
		 * Constructor for the TextRenderer object
		 */
		public TextRenderer() {
			setBorder(EMPTY_BORDER);
			setEditable(false);
		}

		/**
		 * Returns the renderer component for draw cells on JTable component
		 *
		 * @param table JTable
		 * @param value Cell value
		 * @param isSelected is Cell selected
		 * @param hasFocus has Cell focus
		 * @param row Cell row
		 *
		 * @see javax.swing.table.TableCellRenderer
		 */
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
			state = formatRendererState(this, state, hasFocus, isSelected, row);

			setValue(value);

			return this;
		}
	}

	/**
	 * The DefaultFieldRenderer class defines a custom look and feel to show fields
	 * on JTable cells.
	 *
	 * @see javax.swing.JLabel
	 * @see javax.swing.table.TableCellRenderer
	 */
	class DefaultFieldRenderer extends FieldRenderer {
		private JLabel label = new JLabel();
		private int state;

		/**
		 * Constructor for the DefaultFieldRenderer object
		 *
		 * @param fieldData Field who contains the rendered data
		 * @param fieldsDisplay Field who will be rendered to the user
		 * @param delimiter The delimiter caractere to separate values
		 */
		public DefaultFieldRenderer(BeanSet sourceBeanSet, String fieldData, String fieldsDisplay, String delimiter) {
			super(sourceBeanSet, fieldData, fieldsDisplay, delimiter);

			label.setBorder(EMPTY_BORDER);
			label.setOpaque(true);
			label.setFont(label.getFont().deriveFont(-1));
		}

		/**
		 * Returns the renderer component for draw cells on JTable component
		 *
		 * @param table JTable
		 * @param value Cell value
		 * @param isSelected is Cell selected
		 * @param hasFocus has Cell focus
		 * @param row Cell row
		 *
		 * @see javax.swing.table.TableCellRenderer
		 */
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
			label.setText(getDisplayValue(row));

			state = formatRendererState(label, state, hasFocus,
					isSelected, row);

			return label;
		}
	}

	/**
	 * The NumberRenderer class defines a custom look and feel to show numbers
	 * on JTable cells.
	 *
	 * @see JGNumberTextField
	 * @see javax.swing.table.TableCellRenderer
	 */
	class NumberRenderer extends JGNumberTextField implements TableCellRenderer {
		private static final long serialVersionUID = -9178306572926573856L;
		private int state;

		/**
		 * Constructor for the NumberRenderer object
		 */
		public NumberRenderer() {
			setBorder(EMPTY_BORDER);
			setEditable(false);
		}

		/**
		 * Returns the renderer component for draw cells on JTable component
		 *
		 * @param table JTable
		 * @param value Cell value
		 * @param isSelected is Cell selected
		 * @param hasFocus has Cell focus
		 * @param row Cell row
		 *
		 * @see javax.swing.table.TableCellRenderer
		 */
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
			state = formatRendererState(this, state, hasFocus, isSelected, row);
			setValue(value);

			return this;
		}
	}

	/**
	 * The DateRenderer class defines a custom look and feel to show date values
	 * on JTable cells.
	 *
	 * @see JGDateTextField
	 * @see javax.swing.table.TableCellRenderer
	 */
	class DateRenderer extends JGDateTextField implements TableCellRenderer {
		private static final long serialVersionUID = -8653900895172519276L;
		private int state;

		/**
		 * Constructor for the DateRenderer object
		 */
		public DateRenderer() {
			setBorder(EMPTY_BORDER);
		}

		/**
		 * Constructor for the DateRenderer object
		 */
		public DateRenderer(String datePattern) {
			super(datePattern);

			setBorder(EMPTY_BORDER);
		}

		/**
		 * Returns the renderer component for draw cells on JTable component
		 *
		 * @param table JTable
		 * @param value Cell value
		 * @param isSelected is Cell selected
		 * @param hasFocus has Cell focus
		 * @param row Cell row
		 *
		 * @see javax.swing.table.TableCellRenderer
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			state = formatRendererState(this, state, hasFocus, isSelected, row);
			setValue(value);

			return this;
		}

	}

	/**
	 * The ToggleButtonRenderer class defines a custom look and feel to show tha state of a toggle button
	 * on JTable cells.
	 *
	 * @see javax.swing.JCheckBox
	 * @see javax.swing.table.TableCellRenderer
	 */
	class ToggleButtonRenderer extends JCheckBox implements TableCellRenderer {
		private static final long serialVersionUID = -2664834039935276894L;

		private Object selectedValue;
		private Object unselectedValue;

		private int state;

		/**
		 * Constructor for the ToggleButtonRenderer object
		 */
		public ToggleButtonRenderer(Object selectedValue, Object unselectedValue) {
			this.selectedValue = selectedValue;
			this.unselectedValue = unselectedValue;

			setHorizontalAlignment(SwingConstants.CENTER);
			setBorderPainted(true);
		}

		/**
		 * Returns the renderer component for draw cells on JTable component
		 *
		 * @param table JTable
		 * @param value Cell value
		 * @param isSelected is Cell selected
		 * @param hasFocus has Cell focus
		 * @param row Cell row
		 *
		 * @see javax.swing.table.TableCellRenderer
		 */
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
			state = formatRendererState(this, state, hasFocus, isSelected, row);

			// A value matching neither the selected nor the unselected value leaves the check
			// state of the cell painted before it, since the renderer is reused.
			if (selectedValue.equals(value)) {
				setSelected(true);
			} else if (unselectedValue.equals(value)) {
				setSelected(false);
			}
				
			return this;
		}
	}

	public boolean isAutoCreateNewLine() {
		return autoCreateNewLine;
	}

	public void setAutoCreateNewLine(boolean autoCreateNewLine) {
		this.autoCreateNewLine = autoCreateNewLine;
	}

	/**
	 * @return the striped
	 */
	public boolean isStriped() {
		return striped;
	}

	/**
	 * @param striped the striped to set
	 */
	public void setStriped(boolean striped) {
		this.striped = striped;
	}

	/**
	 * @return the stripeColor
	 */
	public Color getStripeColor() {
		return stripeColor;
	}

	/**
	 * @param stripeColor the stripeColor to set
	 */
	public void setStripeColor(Color stripeColor) {
		this.stripeColor = stripeColor;
	}
}
